/*
 * A compound RelativeLayout that inflates a layout holding a top header view and a chart form
 * view, then forwards data, selection, unit and listener calls to those two children. Data,
 * selection and scroll listeners go to the form child, while the unit mode goes to the top child.
 * Each forwarding method does nothing, or returns null, when its child was not found. Public
 * static fields hold axis labels, layout weights and a normal temperature range.
 */
package com.peldadex.temperaturegun.ui.view.temview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.peldadex.btcomlib.utils.DipUtil;
import com.peldadex.temperaturegun.R;

import java.util.List;

public class TemHisChartView extends RelativeLayout
{

    /**
     * Both label arrays have nine entries, one per axis step, so index i in one matches index i in
     * the other.
     */
    public static final String[] Y_ITEMS_C = {"33.5", "34.5", "35.5", "36.5", "37.5", "38.5", "39.5", "40.5", "41.5"};
    /**
     * Each entry is the Celsius label at the same index converted with F = C × 1.8 + 32, for
     * example 33.5 × 1.8 + 32 = 92.3, so each step is 1.8 degrees.
     */
    public static final String[] Y_ITEMS_F = {"92.3", "94.1", "95.9", "97.7", "99.5", "101.3", "103.1", "104.9", "106.7"};

    public static final float TopHeightWeight = 0.03f;
    public static final float ButtomHeightWeight = 0.12f;//底部轴高度占..

    /**
     * Not final: initView assigns it the pixel size of 70dp on each construction, so it holds the
     * value from the most recent view and stays 0 until one is built.
     */
    public static float ItemIntervalWeight;

    public static final int EdgeIntervalNum = 2;//左右两边所空出的间隔的相对个数

    /**
     * Mutable bounds, 36.0 to 37.4, shared by every instance.
     */
    public static float normalMinTem = 36.0f;
    public static float normalMaxTem = 37.4f;

    private TemHisChartViewTop mTemHisChartViewTop;
    private TemHisChartViewForm mTemHisChartViewForm;


    public TemHisChartView(Context context)
    {
        this(context, null);
    }

    public TemHisChartView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TemHisChartView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(getContext());
    }

    private void initView(Context context)
    {
        ItemIntervalWeight = DipUtil.dip2px(getContext(), 70.0f);
        // Inflating with this as root attaches the layout's children to this view, so the returned
        // view can find both children by id.
        View view = View.inflate(context, R.layout.temhischartview, this);

        mTemHisChartViewForm = (TemHisChartViewForm) view.findViewById(R.id.temhischartviewform);
        mTemHisChartViewTop = (TemHisChartViewTop) view.findViewById(R.id.temhischartviewtop);

    }

    public void setDatas(List<ItemBean> datas, int selectIndex)
    {
        if (null != mTemHisChartViewForm)
        {
            // The list is set before the index, so the index is applied once the new list is in
            // place.
            mTemHisChartViewForm.setDatas(datas);
            mTemHisChartViewForm.setSelectIndex(selectIndex);
        }
    }

    public void addDatas(List<ItemBean> datas)
    {
        if (null != mTemHisChartViewForm)
        {
            mTemHisChartViewForm.addDatas(datas);
        }
    }

    public ItemBean getSelectItem()
    {
        if (null != mTemHisChartViewForm)
        {
            return mTemHisChartViewForm.getSelectItem();
        }
        return null;
    }


    public void setUnitModel(int unitModel)
    {
        if (null != mTemHisChartViewTop)
        {
            mTemHisChartViewTop.setUnitModel(unitModel);
        }
    }

    public void setSelect(int index)
    {
        if (null != mTemHisChartViewForm)
        {
            mTemHisChartViewForm.setSelectIndex(index);
        }
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener)
    {
        if (null != mTemHisChartViewForm)
        {
            mTemHisChartViewForm.setItemSelectListener(itemSelectListener);
        }
    }

    public void setLeftRightScorllListener(TemHisChartViewForm.LeftRightScorllListener leftRightScorllListener)
    {
        if (null != mTemHisChartViewForm){
            mTemHisChartViewForm.setLeftRightScorllListener(leftRightScorllListener);
        }
    }

    /**
     * Receives the previously selected index together with the newly selected item.
     */
    public interface ItemSelectListener
    {
        void selectChange(int oldIndex, ItemBean newItem);
    }


    /**
     * Mutable holder for one measurement; toString prints all seven fields.
     */
    public static class ItemBean
    {
        public int index;//排序：总元素个数数/（0，1，2，3，4）

        public float value;//数值,通常大数部分32....

        public String date;//测量日期

        public String time;//测量时间

        public int itemTotalNum;//一页统一展示元素个数

        public int tempType;//温度单位

        public String testDate;//测量时间

        @Override
        public String toString()
        {
            return "ItemBean{" +
                    "index=" + index +
                    ", value=" + value +
                    ", date='" + date + '\'' +
                    ", time='" + time + '\'' +
                    ", itemTotalNum=" + itemTotalNum +
                    ", tempType=" + tempType +
                    ", testDate='" + testDate + '\'' +
                    '}';
        }
    }


}
