/*
 * A bottom-anchored dialog that lists temperature readings and reports either a row tap or a
 * cancel tap to a caller-supplied listener. The caller passes the list through setDatas, before or
 * after the dialog is shown. onCreate inflates the layout and looks up the views. It then wires
 * the clicks and builds the adapter, in that order, because the later steps use the views the
 * lookup fills in. Each row shows the reading in °C or °F, a count-down ordinal with the formatted
 * test time, and a result description.
 */
package com.peldadex.temperaturegun.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.btcomlib.models.https.responses.GetTempertureData;
import com.peldadex.btcomlib.utils.TimeUtils;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.app.TemUtils;
import com.peldadex.temperaturegun.utils.TemGunUtil;

import java.util.List;

public class ListViewDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional. Both callbacks are skipped while it is null, and neither click path dismisses the
     * dialog, so the listener has to do that itself.
     */
    private IListener listener;
    private Context mContext;

    /**
     * The no-title feature is requested here because Android only accepts feature requests before
     * content is set, and setContentView runs later in onCreate.
     */
    public ListViewDialog(Context context) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        this.mContext = context;
        mGravity = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root's XML layout params are not applied; the window
        // size is set in code below instead.
        final View view = View.inflate(mContext, R.layout.listview_dialog, null);
        //  ===============    此部分可以设置dialog的显示的位置 begin    ===============
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout
                    () {
                // The listener removes itself on its first callback, so the window attributes are
                // applied once rather than on every layout pass.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Window dialogWindow = getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setGravity(Gravity.BOTTOM);  //可以改为Bottom和Left等值,改变dialog的位置
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                    // The width is the shorter screen side, so 1080x2340 portrait and 2340x1080
                    // landscape both give 1080, and the dialog never spans a landscape screen.
                    lp.width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    dialogWindow.setAttributes(lp);
                }
            }
        });
        //  ===============    此部分可以设置dialog的显示的位置 end    ===============
        setContentView(view);
        // Bottom gravity is set right away, ahead of the layout callback, which sets it again
        // together with the width.
        getWindow().setGravity(Gravity.BOTTOM);
        // FV can only find views after setContentView. setListeners and initDatas then use the
        // fields FV fills, so this order must stay.
        FV();
        setListeners();
        initDatas();
    }

    /**
     * Works only after onCreate has run FV; before that, tv_toptitle is still null.
     */
    public void setTopTitle(String s) {
        ViewUtils.setTextViewStr(tv_toptitle, s);
    }

    /**
     * Holds the caller's list by reference, and getView reads it on every bind. Changes to it
     * appear only after notifyDataSetChanged, which setDatas triggers.
     */
    List<GetTempertureData.ResultDataBean.DataBean> datas;

    /**
     * This can run before show, when the adapter does not exist yet; initDatas later builds the
     * adapter over the stored list.
     */
    public void setDatas(List<GetTempertureData.ResultDataBean.DataBean> datas) {
        this.datas = datas;
        if (mDialogListViewAdapter != null) {
            mDialogListViewAdapter.notifyDataSetChanged();
        }
    }

    public interface IListener {
        void cancel(Dialog dialog);

        void selectItem(Dialog dialog, GetTempertureData.ResultDataBean.DataBean dataBean);
    }

    private int mGravity = 2;

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    private void initDatas() {
        // The unit is read once, when the dialog is created. In getView, 0 means Celsius and any
        // other value means Fahrenheit, so a later unit change is not reflected.
        unitModel = TemUtils.getUerUnit();
        mDialogListViewAdapter = new DialogListViewAdapter();
        listviewdialog_lv.setAdapter(mDialogListViewAdapter);
        listviewdialog_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored when there is no list or the position no longer maps to an
                // item, for example if the list shrank without a notify.
                if (datas != null) {
                    if (position >= 0 && position < datas.size()) {
                        if (listener != null) {
                            listener.selectItem(ListViewDialog.this, datas.get(position));
                        }
                    }
                }
            }
        });
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    private void setListeners() {
        // Title clicks also reach onClick but match no branch there.
        tv_toptitle.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    private TextView tv_toptitle;
    private ListView listviewdialog_lv;
    private DialogListViewAdapter mDialogListViewAdapter;
    private LinearLayout date_root_ll;
    private TextView tv_cancel;

    /**
     * findViewById returns null until the content view is set, so this must follow setContentView.
     */
    private void FV() {
        date_root_ll = (LinearLayout) findViewById(R.id.date_root_ll);

        tv_toptitle = (TextView) findViewById(R.id.tv_toptitle);
        listviewdialog_lv = (ListView) findViewById(R.id.listviewdialog_lv);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.cancel(ListViewDialog.this);
            }
        }
    }

    int unitModel;

    /**
     * Rows are built straight from datas. The item-click handler also reads datas directly instead
     * of going through getItem.
     */
    class DialogListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as an empty list rather than failing.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VH vh;
            // A new row is inflated only when there is no recycled view. Its three TextViews are
            // cached in a VH kept in the tag, so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.listviewdialog_item, null);
                vh = new VH();
                vh.value = (TextView) convertView.findViewById(R.id.listdialog_value_tv);
                // Despite its name, this field shows the ordinal followed by the test time.
                vh.test_date = (TextView) convertView.findViewById(R.id.listdialog_num_tv);
                vh.desc = (TextView) convertView.findViewById(R.id.listdialog_desc_tv);
                convertView.setTag(vh);
            } else {
                vh = (VH) convertView.getTag();
            }

            GetTempertureData.ResultDataBean.DataBean mData = datas.get(position);
            if (unitModel == 0) {
                ViewUtils.setTextViewStr(vh.value, TemGunUtil.getDisTemC(mData.getTemperature()) + " \u00b0C");
            } else {
                ViewUtils.setTextViewStr(vh.value, TemGunUtil.getDisTemF(mData.getTemperature()) + " \u00b0F");
            }

            // The testDate string is parsed into epoch milliseconds and then reformatted for
            // display.
            long time = TimeUtils.parseFormatter1Time(mData.testDate).getTime();
            // The builder is shared by all rows and cleared before each bind. getView runs on the
            // UI thread, so the rows never use it at the same time.
            sb.setLength(0);
            // The ordinal is count minus position, so with 5 items row 0 shows 5 and row 4 shows
            // 1; it is passed to the format as a string.
            sb.append(String.format(CommonLib.getString(R.string.di_n_ciceliang), getCount() - position + ""))
                    .append(TimeUtils.formatTime_shf(getContext(), time));
            ViewUtils.setTextViewStr(vh.test_date, sb.toString());

            ViewUtils.setTextViewStr(vh.desc, TemUtils.getResultDesc(mData.getTemperature()));
            return convertView;
        }
    }

    StringBuilder sb = new StringBuilder();

    class VH {
        TextView value;
        TextView test_date;
        TextView desc;
    }
}
