/*
 * Shows a scrollable history chart of per-day temperature records for the logged-in user, in one
 * of two curve types chosen from a wheel dialog opened by the title. getReportData requests a page
 * of daily records, and dealDatas converts it into chart items and appends them. Each left scroll
 * on the chart asks for the next page, with a separate page counter for each type. Selecting a
 * point fills the status, value, unit and count labels. Opening a point either shows that record's
 * detail or fetches all of that day's records into a list dialog, and replies that arrive after
 * the type or page has changed are discarded.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.btcomlib.models.https.interfaces.HttpResponse;
import com.peldadex.btcomlib.models.https.responses.GetTempertureData;
import com.peldadex.btcomlib.models.https.responses.GetTempertureData3;
import com.peldadex.btcomlib.utils.NumUtils;
import com.peldadex.btcomlib.utils.TimeUtils;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.btcomlib.views.WheelView;
import com.peldadex.btcomlib.views.dialogs.TextTipDialog;
import com.peldadex.btcomlib.views.dialogs.WheelViewDialog;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.app.TemUtils;
import com.peldadex.temperaturegun.model.http.TGNetUtils;
import com.peldadex.temperaturegun.ui.view.ListViewDialog;
import com.peldadex.temperaturegun.ui.view.temview.TemHisChartView;
import com.peldadex.temperaturegun.ui.view.temview.TemHisChartViewForm;
import com.peldadex.temperaturegun.utils.TemGunUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TemperatureCurveActivity extends TBaseActivity {
    private static final String TAG = "TemperatureCurve";
    private ImageView top_iv;
    private TextView top_tv1;
    /**
     * Committed curve selection, starting at 1; the value 1 maps to request tempType 2 and any
     * other value maps to tempType 1.
     */
    private int quxianIndex1 = 1;
    /**
     * Staged choice while the wheel dialog is open; it is copied into quxianIndex1 only on ok, so
     * cancelling keeps the current curve.
     */
    private int quxianIndex2 = 1;
    private TemHisChartView temhischarview;

    private TextView qx_status_tv, qx_value_tv, qx_unit_tv, qx_mesureCount_tv;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_temperature_curve;
    }

    @Override
    protected void initView() {
        top_iv = (ImageView) findViewById(R.id.top_iv);
        top_tv1 = (TextView) findViewById(R.id.top_tv1);
        top_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                top_tv1_Click();
            }
        });
        top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qx_status_tv = findViewById(R.id.qx_status_tv);
        qx_value_tv = findViewById(R.id.qx_value_tv);
        qx_unit_tv = findViewById(R.id.qx_unit_tv);
        qx_mesureCount_tv = findViewById(R.id.qx_mesureCount_tv);
        temhischarview = findViewById(R.id.temhischarview);
        // Unit 0 from TemUtils shows the value in °C and any other unit shows °F; the count label
        // formats the item's itemTotalNum into a string resource.
        temhischarview.setItemSelectListener(new TemHisChartView.ItemSelectListener() {
            @Override
            public void selectChange(int selectIndex, TemHisChartView.ItemBean itemBean) {
                Log.i(TAG, "selectIndex = " + selectIndex + "---" + itemBean.toString());
                ViewUtils.setTextViewStr(qx_status_tv, TemUtils.getResultDesc(itemBean.value));
                if (TemUtils.getUerUnit() == 0) {
                    ViewUtils.setTextViewStr(qx_value_tv, "" + TemGunUtil.getDisTemC(itemBean.value));
                    ViewUtils.setTextViewStr(qx_unit_tv, "°C");
                } else {
                    ViewUtils.setTextViewStr(qx_value_tv, "" + TemGunUtil.getDisTemF(itemBean.value));
                    ViewUtils.setTextViewStr(qx_unit_tv, "°F");

                }
                ViewUtils.setTextViewStr(qx_mesureCount_tv, String.format(CommonLib.getString(R.string.gong_n_ciceliang), itemBean.itemTotalNum + ""));
            }
        });

        // Only a left scroll loads data, fetching the next page of the current type; a right
        // scroll is just logged.
        temhischarview.setLeftRightScorllListener(new TemHisChartViewForm.LeftRightScorllListener() {
            @Override
            public void leftLoad() {
                LogUtils.i(TAG, "---temhischarview--左加载");
                getReportData();
            }

            @Override
            public void rightLoad() {
                LogUtils.i(TAG, "---temhischarview--右加载");

            }
        });

        temhischarview.setUnitModel(TemUtils.getUerUnit());
    }

    private void top_tv1_Click() {
        // Starts the staged value from the committed one, so a choice from an earlier cancelled
        // dialog does not carry over.
        quxianIndex2 = quxianIndex1;
        WheelViewDialog wheelViewDialog = new WheelViewDialog(this);
        wheelViewDialog.setGravity(TextTipDialog.Gravity_BUTTOM);
        List<String> list = new ArrayList<>();
        list.add(CommonLib.getString(R.string.ewenquxian));
        list.add(CommonLib.getString(R.string.erwenquxian));
        wheelViewDialog.setOffeset(1);
        wheelViewDialog.setItems(list);
        wheelViewDialog.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.i(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
                quxianIndex2 = selectedIndex;

            }
        });
        wheelViewDialog.setListener(new TextTipDialog.ICancelOkBtListener() {
            @Override
            public void cancel(Dialog dialog) {
                Log.i(TAG, "cancel");
                dialog.cancel();
            }

            @Override
            public void ok(Dialog dialog) {
                Log.i(TAG, "ok");
                dialog.cancel();
                quxianIndex1 = quxianIndex2;
                if (temhischarview != null) {
                    // The old type's points are cleared and both page counters reset, so the new
                    // type loads from page 0; quxianIndex1 is updated before getReportData because
                    // the request type is derived from it.
                    temhischarview.setDatas(null, -1);
                }

                updateTopTitle();
                resetStartPageIndex();
                getReportData();
            }
        });
        // The wheel position is zero-based, so curve 1 opens at position 0 and curve 2 at position
        // 1.
        wheelViewDialog.setSelectPosition(quxianIndex1 - 1);
        wheelViewDialog.show();
        wheelViewDialog.setBackgroundColor(Color.parseColor("#0176ff"));

    }

    private void updateTopTitle() {
        ViewUtils.setTextViewStr(top_tv1, CommonLib.getString(quxianIndex1 == 1 ? R.string.ewenquxian : R.string.erwenquxian));
    }

    private void addCeshiValue() {
        List<TemHisChartView.ItemBean> list = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < 40; i++) {
            TemHisChartView.ItemBean itemBean = new TemHisChartView.ItemBean();
            itemBean.index = i;
            itemBean.value = getRandom(random, 0, 6) + 34;
            itemBean.date = "i = " + i;
            itemBean.time = "17:30";
            itemBean.itemTotalNum = (int) getRandom(random, 0, 6);

            list.add(itemBean);
        }

        temhischarview.setDatas(list, 0);
    }

    private float getRandom(Random random, float min, float max) {
        return NumUtils.numBaoLiuWei0(random.nextFloat() * (max - min) + min);
    }

    /**
     * Does nothing when no point is selected. A point that stands for exactly one record opens its
     * detail directly; any other count fetches that day's records so the user can pick one from a
     * list.
     */
    public void quxian2right(View view) {
        TemHisChartView.ItemBean itemBean = temhischarview.getSelectItem();
        if (itemBean == null) return;
        LogUtils.i(TAG, "--quxian2right--选中的item = " + itemBean.toString());
        if (itemBean.itemTotalNum == 1) {
            DetailShowActivity.openDetailShowActivity(this, itemBean.testDate, itemBean.tempType, itemBean.value);
        } else {
            getThisDayDatas(itemBean.testDate, itemBean.tempType);
        }
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    private void getThisDayDatas(String testDate, int tempType) {
        long userId = TemUtils.getUerID();

        // Both bounds are dates (yyyy-MM-dd): the record's day and the day after, so the query
        // covers that whole calendar day.
        long time = TimeUtils.parseFormatter1Time(testDate).getTime();
        String startTime = TimeUtils.formatTime3(time);
        String endTime = TimeUtils.formatTime3(time + ONE_DAY);
        LogUtils.i(TAG, "--getThisDayDatas--startTime = " + startTime + "--endTime = " + endTime + "---tempType = " + tempType);

        // The dialog is dismissed in the callback whatever the outcome; the list opens only on
        // success with resultCode 0 and non-null data.
        showLoadingDialog("加载中...");
        TGNetUtils.getInstance().getTempertureData12(this, userId, tempType, startTime, endTime, new HttpResponse<GetTempertureData>() {
            @Override
            public void result(boolean isSuc, String s, GetTempertureData getTempertureData, String json) {
                LogUtils.i(TAG, "---getTempertureData12-- s = " + json);
                LogUtils.i(TAG, "---getTempertureData12-- getTempertureData = " + getTempertureData);
                dissLoadingDialog();
                if (isSuc && getTempertureData != null && getTempertureData.resultCode == 0) {
                    if (getTempertureData.getResultData() != null && getTempertureData.getResultData().getData() != null) {
                        showListView(startTime, getTempertureData.getResultData().getData(), tempType);
                    }
                }
            }
        });
    }

    /**
     * Created on first use and reused afterwards; its listener is attached only at that first
     * creation.
     */
    private ListViewDialog mListViewDialog;

    //列表对话框当前显示的类型, 选中的记录按它打开详情
    private int listTempType;

    private void showListView(String title, List<GetTempertureData.ResultDataBean.DataBean> datas, final int tempType) {
        // The listener below is built only once, so it reads this field; the tempType argument it
        // could capture would stay fixed at the first call's value.
        listTempType = tempType;
        if (mListViewDialog == null) {
            mListViewDialog = new ListViewDialog(this);
            mListViewDialog.setListener(new ListViewDialog.IListener() {
                @Override
                public void cancel(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void selectItem(Dialog dialog, GetTempertureData.ResultDataBean.DataBean dataBean) {
                    LogUtils.i(TAG, "---选中了 dataBean=" + dataBean);
                    DetailShowActivity.openDetailShowActivity(TemperatureCurveActivity.this, dataBean.testDate, listTempType, dataBean.getTemperature());

                }
            });
        }
        // The title is the start date string of the queried day, built in getThisDayDatas.
        mListViewDialog.setTopTitle(title);
        mListViewDialog.setDatas(datas);
        mListViewDialog.show();
        mListViewDialog.setTopTitle(title);
    }

    @Override
    protected void initData() {
        // Both counters start at 0, so the first request asks for page 0 of the default type.
        resetStartPageIndex();
        getReportData();
    }

    /**
     * Next page to request for each type, _erwen for tempType 1 and _ewen for tempType 2; only
     * dealDatas advances them.
     */
    private int startPageIndex_erwen;
    private int startPageIndex_ewen;

    private void resetStartPageIndex() {
        startPageIndex_erwen = 0;
        startPageIndex_ewen = 0;
    }

    private void getReportData() {
        final long userId = TemUtils.getUerID();
        // The type and page are captured as finals so the callback can compare them with the
        // fields as they stand when the reply arrives.
        final int tempType = quxianIndex1 == 1 ? 2 : 1;
        final int startPageIndex = tempType == 1 ? startPageIndex_erwen : startPageIndex_ewen;
        TGNetUtils.getInstance().getEveryDayLastDatas(this, userId, tempType, startPageIndex, new HttpResponse<GetTempertureData3>() {
            @Override
            public void result(boolean isSuc, String s, GetTempertureData3 getTempertureData3, String json) {
                LogUtils.i(TAG, "---userId = " + userId + "--tempType = " + tempType + "--startPageIndex = " + startPageIndex);
                LogUtils.i(TAG, "---getReportData--s = " + json);
                // 切换类型或已加载过这一页后到达的回复丢掉, 不混入当前曲线
                if (tempType != (quxianIndex1 == 1 ? 2 : 1) || startPageIndex != (tempType == 1 ? startPageIndex_erwen : startPageIndex_ewen)) {
                    return;
                }
                // Example: two left scrolls before any reply both request page 0. The first reply
                // advances the counter to 1, so the second reply fails the check above and is
                // dropped. A failed or empty reply leaves the counter unchanged, so the next
                // scroll asks for the same page again.
                if (isSuc && getTempertureData3 != null && getTempertureData3.resultCode == 0) {
                    LogUtils.i(TAG, "--getEveryDayLastDatas--成功--getTempertureData3=" + getTempertureData3.toString());
                    if (getTempertureData3.resultData != null && getTempertureData3.resultData.data.size() > 0) {
                        dealDatas(tempType, getTempertureData3.resultData.data);
                    }
                } else {
                    LogUtils.i(TAG, "--getEveryDayLastDatas--失败");
                }
            }
        });
    }

    private void dealDatas(int tempType, List<GetTempertureData3.ResultDataBean.DataBean> data) {
        // The counter advances when a non-empty page arrives, not when the request is sent; the
        // stale-reply check in getReportData depends on this.
        if (tempType == 1) {
            startPageIndex_erwen++;
        } else {
            startPageIndex_ewen++;
        }

        List<TemHisChartView.ItemBean> itemList = new ArrayList<>();
        for (GetTempertureData3.ResultDataBean.DataBean dataBean : data) {
            TemHisChartView.ItemBean itemBean = new TemHisChartView.ItemBean();
            itemBean.value = dataBean.temperature;
            // testDate is parsed once for the date and time labels, and the raw string is also
            // kept because quxian2right passes it on for the detail and day queries.
            long time = TimeUtils.parseFormatter1Time(dataBean.testDate).getTime();
            itemBean.testDate = dataBean.testDate;
            itemBean.date = TimeUtils.formatDate_yr(CommonLib.APPContext, time);
            itemBean.time = TimeUtils.formatTime_shf(CommonLib.APPContext, time);
            itemBean.itemTotalNum = dataBean.dayCount;
            itemBean.tempType = dataBean.tempType;

            itemList.add(itemBean);
        }

        // addDatas appends to the points already shown, unlike setDatas, which is used when the
        // type is switched.
        if (temhischarview != null) temhischarview.addDatas(itemList);
    }
}
