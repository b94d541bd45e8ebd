/*
 * Feeds temperature history records into a list view, showing for each row the date, the time, the
 * reading in the user's chosen unit, the measurement site and a result description. Rows reuse a
 * holder stored in the view tag. The date label shows only on the first row and on rows whose
 * formatted day differs from the previous row's, so rows look grouped by day only when records
 * arrive in date order. unitModel is read from TemUtils on construction and re-read by updateUnit
 * or notifyUnit, which both redraw every row.
 */
package com.peldadex.temperaturegun.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.btcomlib.models.https.responses.GetTempertureData;
import com.peldadex.btcomlib.utils.TimeUtils;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.app.TemUtils;
import com.peldadex.temperaturegun.utils.TemGunUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainHisLvAdapter extends BaseAdapter {
    /**
     * Created on demand by addDatas and addData; setDatas replaces it by reference and may set it
     * to null, which getCount treats as an empty list.
     */
    private List<GetTempertureData.ResultDataBean.DataBean> datas;

    private Context mContext;
    /**
     * 0 selects Celsius display; any other value selects Fahrenheit with TemGunUtil's conversion.
     */
    public int unitModel;

    public void updateUnit() {
        unitModel = TemUtils.getUerUnit();
        notifyDataSetChanged();
    }

    public List<GetTempertureData.ResultDataBean.DataBean> getDatas() {
        return datas;
    }

    public MainHisLvAdapter(Context mContext) {
        this.mContext = mContext;
        unitModel = TemUtils.getUerUnit();
    }

    /**
     * Appends at the end, so the incoming list should continue the existing order for the day
     * labels to group correctly.
     */
    public void addDatas(List<GetTempertureData.ResultDataBean.DataBean> list) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(int position, GetTempertureData.ResultDataBean.DataBean data) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Position must lie in 0..size or ArrayList throws IndexOutOfBoundsException; 0 puts the
        // record first.
        datas.add(position, data);
        notifyDataSetChanged();
    }

    public void setDatas(List<GetTempertureData.ResultDataBean.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Vh vh;
        if (view == null) {
            view = View.inflate(mContext, R.layout.mainhislv_item, null);
            vh = new Vh();
            vh.m_his_time_date_tv = (TextView) view.findViewById(R.id.m_his_time_date_tv);

            vh.m_his_time_tv = (TextView) view.findViewById(R.id.m_his_time_tv);
            vh.m_his_display_tv = (TextView) view.findViewById(R.id.m_his_display_tv);
            vh.m_his_weizhi_tv = (TextView) view.findViewById(R.id.m_his_weizhi_tv);
            vh.m_his_station_tv = (TextView) view.findViewById(R.id.m_his_station_tv);
            view.setTag(vh);
        } else {
            vh = (Vh) view.getTag();
        }
        // Both the date label and the time text come from this single parsed testDate timestamp.
        GetTempertureData.ResultDataBean.DataBean dataBean = datas.get(i);
        Date date = TimeUtils.parseFormatter1Time(dataBean.testDate);
        long current_this = date.getTime();
        dealDateTv(vh.m_his_time_date_tv, current_this, i);
        ViewUtils.setTextViewStr(vh.m_his_time_tv, TimeUtils.formatTime_shf(mContext, current_this));
        if (unitModel == 0) {
            ViewUtils.setTextViewStr(vh.m_his_display_tv, TemGunUtil.saveBottomOneNum(dataBean.getTemperature()) + " °C");
        } else {
            ViewUtils.setTextViewStr(vh.m_his_display_tv, TemGunUtil.getDisTemF(dataBean.getTemperature()) + " °F");
        }
        // tempType 1 picks the erwenceliang label; any other value, including 0, picks
        // ewenceliang.
        if (dataBean.tempType == 1) {
            ViewUtils.setTextViewStr(vh.m_his_weizhi_tv, CommonLib.getString(R.string.erwenceliang));
        } else {
            ViewUtils.setTextViewStr(vh.m_his_weizhi_tv, CommonLib.getString(R.string.ewenceliang));
        }
        // The status text is built from the raw temperature field, not from the unit-converted
        // display string.
        ViewUtils.setTextViewStr(vh.m_his_station_tv, TemUtils.getResultDesc(dataBean.temperature));

        return view;
    }

    /**
     * Compares formatted day strings, not timestamps: rows at 09:00 and 18:00 on the same day
     * format to equal strings, so the second row hides its label, while a row from the next day
     * shows it. The text is set before visibility is decided so a recycled view never keeps an old
     * date.
     */
    private void dealDateTv(TextView m_his_time_date_tv, long current_this, int i) {
        String current_this_date_str = TimeUtils.formatDate_nyr(mContext, current_this);
        ViewUtils.setTextViewStr(m_his_time_date_tv, current_this_date_str);
        if (i == 0) {
            //第一条显示日期
            ViewUtils.displayView(m_his_time_date_tv);
        } else if (i > 0) {
            GetTempertureData.ResultDataBean.DataBean before = datas.get(i - 1);
            Date before_date = TimeUtils.parseFormatter1Time(before.testDate);
            long current_before = before_date.getTime();
            if (TextUtils.equals(current_this_date_str, TimeUtils.formatDate_nyr(mContext, current_before))) {
                //如果日期相同
                ViewUtils.goneView(m_his_time_date_tv);
            } else {
                ViewUtils.displayView(m_his_time_date_tv);
            }
        }
    }

    /**
     * Same effect as updateUnit: re-reads the unit and redraws all rows.
     */
    public void notifyUnit() {
        unitModel = TemUtils.getUerUnit();
        notifyDataSetChanged();
    }

    /**
     * Caches the five TextViews found on first inflation so recycled rows skip findViewById.
     */
    class Vh {
        TextView m_his_time_date_tv;
        TextView m_his_time_tv;
        TextView m_his_display_tv;
        TextView m_his_weizhi_tv;
        TextView m_his_station_tv;
    }
}
