/*
 * Lets the user record one temperature reading by hand and upload it at once for the logged-in
 * user. The date, time and site pickers each write to their text view only when OK is pressed.
 * addTemperature opens a wheel in the user's unit and commits selectTem on OK. Saving through
 * complte rejects a missing value, converts Fahrenheit to Celsius, and joins the shown date and
 * time with a tail of the current time string. It also ignores repeat taps and, on success, sets
 * RESULT_CODE and finishes.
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
import com.peldadex.btcomlib.models.https.responses.BaseResponse;
import com.peldadex.btcomlib.utils.TimeUtils;
import com.peldadex.btcomlib.utils.ToastUtil;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.btcomlib.views.TemperatureSelectDialog;
import com.peldadex.btcomlib.views.WheelView;
import com.peldadex.btcomlib.views.dialogs.TextTipDialog;
import com.peldadex.btcomlib.views.dialogs.WheelViewDialog;
import com.peldadex.btcomlib.views.dialogs.picktime2.CustomDatePicker;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.TgManager;
import com.peldadex.temperaturegun.model.app.TemUtils;
import com.peldadex.temperaturegun.model.http.TGNetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddTemperatureActivity extends TBaseActivity implements View.OnClickListener {
    private TextView addt_date_tv;
    private TextView addt_time_tv;
    private TextView addt_weizhi_tv;
    private ImageView top_iv;
    private TextView top_tv1;
    private TextView top_tv2;
    private String timeStr;
    private String dateStr;
    /**
     * weizhiIndex1 is the confirmed site, where 1 shows R.string.ewen and any other value shows
     * R.string.erwen; weizhiIndex2 holds the wheel selection until OK copies it over.
     */
    private int weizhiIndex1=1;
    private int weizhiIndex2=1;
    public static final int REQUEST_CODE=23;
    /**
     * Set as the activity result after a successful upload, just before finishing.
     */
    public static final int RESULT_CODE=77;
    private TextView add_djtj;
    private TextView add_add;

    private static final String TAG="AddTemperatureActivity";
    @Override
    protected int setContentViewId() {
        return R.layout.activity_add_temperature;
    }

    @Override
    protected void initView() {
        addt_date_tv = findViewById(R.id.addt_date_tv);
        addt_time_tv = findViewById(R.id.addt_time_tv);
        addt_weizhi_tv = findViewById(R.id.addt_weizhi_tv);
        top_iv = findViewById(R.id.top_iv);
        top_tv1 = findViewById(R.id.top_tv1);
        top_tv2 = findViewById(R.id.top_tv2);
        ViewUtils.displayView(top_tv2);
        ViewUtils.displayView(top_tv1);
        ViewUtils.setTextViewStr(top_tv2, CommonLib.getString(R.string.baocun));
        ViewUtils.setTextViewStr(top_tv1, CommonLib.getString(R.string.tjwd));
        add_djtj = findViewById(R.id.add_djtj);
        add_add = findViewById(R.id.add_add);
        addt_date_tv.setOnClickListener(this);
        addt_time_tv.setOnClickListener(this);
        addt_weizhi_tv.setOnClickListener(this);
        top_iv.setOnClickListener(this);
        top_tv2.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String time=TimeUtils.getCurrentTime1();
        String dateT= time.substring(0, 10);
        ViewUtils.setTextViewStr(addt_date_tv,dateT);
        // Takes characters 0-9 of the current time string as the date and characters 11-15 as hour
        // and minute, so that string must start with a date, one separator and HH:mm.
        String timeT= time.substring(11, 16);
        ViewUtils.setTextViewStr(addt_time_tv,timeT);
        updateWeiZhi();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_iv:
                finish();
                break;
            case R.id.addt_date_tv:
                dateClick();
                break;
            case R.id.addt_time_tv:
                timeClick();
                break;
            case R.id.addt_weizhi_tv:
                weizhiClick();
                break;
            case R.id.top_tv2:
                complte();
                break;
        }
    }

    private void complte() {
        // Any value below 30 is refused with a toast, whatever the unit.
        if (selectTem<30){
            ToastUtil.show(CommonLib.getString(R.string.qxxzwdzh));
            return;
        }
        long userId = TemUtils.getUerID();
        // With no logged-in user id above zero, the save tap does nothing, not even a toast.
        if (userId > 0) {
            float centent2=selectTem;
            // isShshd is the unit that was in force when the value was picked; Fahrenheit values
            // go through TgManager.fahrenheit2Centigrade before upload.
            if (!isShshd) {
                centent2 = (float)TgManager.fahrenheit2Centigrade(centent2,2);
            }
            // Site 2 is sent as location 1 and any other site as location 2.
            int location=weizhiIndex1==2?1:2;
            String curT = new com.peldadex.temperaturegun.utils.TimeUtils().stampToDate(""+System.currentTimeMillis(),5);
            // The upload time is built as the shown date, a space, the shown HH:mm, a colon, and
            // then the characters from index 17 onward of the current time string.
            String curTime = addt_date_tv.getText().toString() + " " + addt_time_tv.getText().toString() + ":"+curT.substring(17,curT.length());
            // Taps within 2000 ms of the last request are ignored; lastUploadTime is set only
            // after the value and user checks pass, so refused taps do not start the window.
            if (System.currentTimeMillis()-lastUploadTime<2000){
                return;
            }
            lastUploadTime=System.currentTimeMillis();
            // On failure the activity stays open with the same inputs, so the user can tap save
            // again once 2 s have passed.
            TGNetUtils.getInstance().uploadTem(this, userId, centent2, location, curTime, new HttpResponse<BaseResponse>() {
                @Override
                public void result(boolean b, String msg, BaseResponse baseResponse, String s) {
                    LogUtils.i(TAG,"uploadTem s = "+s);
                    if (b && baseResponse != null && baseResponse.resultCode == 0) {
                        LogUtils.i(TAG, "TgUpLoadDataUtil 数据上传 成功 ");
                        ToastUtil.show(R.string.shchchg);
                        setResult(RESULT_CODE);
                        finish();
                    } else {
                        LogUtils.i(TAG, "TgUpLoadDataUtil 数据上传 失败");
                        ToastUtil.show(R.string.shchshb);
                    }
                }
            });
        }
    }
    private long lastUploadTime;
    private void weizhiClick() {
        // Starts the pending choice at the confirmed site, so OK without scrolling keeps it and
        // cancel changes nothing.
        weizhiIndex2=weizhiIndex1;

        WheelViewDialog dialog = new WheelViewDialog(this);
        dialog.setGravity(TextTipDialog.Gravity_BUTTOM);
        List<String> data = new ArrayList<>();
        data.add(CommonLib.getString(R.string.ewen));
        data.add(CommonLib.getString(R.string.erwen));
        dialog.setOffeset(1);
        dialog.setItems(data);
        dialog.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.i(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
                weizhiIndex2=selectedIndex;
            }
        });
        dialog.setListener(new TextTipDialog.ICancelOkBtListener() {
            @Override
            public void cancel(Dialog dialog) {
                Log.i(TAG, "cancel");
                dialog.cancel();
            }

            @Override
            public void ok(Dialog dialog) {
                Log.i(TAG, "ok");
                dialog.cancel();
                weizhiIndex1=weizhiIndex2;
                updateWeiZhi();
            }
        });
        dialog.setSelectPosition(weizhiIndex1 - 1);
        dialog.show();
        dialog.setBackgroundColor(Color.parseColor("#0176ff"));
    }
    /** 更新温度位置值*/
    private void updateWeiZhi() {
        ViewUtils.setTextViewStr(addt_weizhi_tv, CommonLib.getString(weizhiIndex1 == 1 ? R.string.ewen : R.string.erwen));
    }

    private void dateClick() {
        // The current minute is the picker's upper bound, so no future date can be chosen.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        String startStr = now.split(" ")[0];
        CustomDatePicker datePicker1=new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String str) {
                LogUtils.i(TAG, str);
                dateStr=str;
            }
        }, "1945-01-01 00:00", now);
        datePicker1.showSpecificTime(false);
        datePicker1.setIsLoop(false);
        datePicker1.setDayIsLoop(true);
        datePicker1.setMonIsLoop(true);
        datePicker1.show(startStr); // 初始化显示数据
        // Reset to now on every open, so OK without scrolling picks today rather than the date
        // already shown; handle() replaces the value as the wheels move.
        dateStr = TimeUtils.getCurrentTime1();
        datePicker1.setSelectedTime(dateStr);
        datePicker1.setBackgroundColor(Color.parseColor("#0176ff"));
        datePicker1.setListener(new TextTipDialog.ICancelOkBtListener() {
            // Cancel leaves the text view as it was; any value that handle() stored in dateStr is
            // replaced on the next open.
            @Override
            public void cancel(Dialog dialog) {
            }

            @Override
            public void ok(Dialog dialog) {
                ViewUtils.setTextViewStr(addt_date_tv, dateStr.substring(0, 10));
            }

        });
    }

    private void timeClick() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        String startStr = now.split(" ")[0];
        CustomDatePicker datePicker1=new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String str) {
                LogUtils.i(TAG, str);
                timeStr=str;
            }
        }, "1945-01-01 00:00", now);
        // Built like the date picker but shown through showSpecificTime2; OK copies characters
        // 11-15 of timeStr, the hour and minute, into the time text.
        datePicker1.showSpecificTime2();
        datePicker1.setIsLoop(false);
        datePicker1.setDayIsLoop(true);
        datePicker1.setMonIsLoop(true);
        datePicker1.show(startStr); // 初始化显示数据
        // Reset to now on each open, so OK without scrolling sets the current time.
        timeStr = TimeUtils.getCurrentTime1();
        datePicker1.setSelectedTime(timeStr);
        datePicker1.setBackgroundColor(Color.parseColor("#0176ff"));
        datePicker1.setListener(new TextTipDialog.ICancelOkBtListener() {
            @Override
            public void cancel(Dialog dialog) {
            }

            @Override
            public void ok(Dialog dialog) {
                ViewUtils.setTextViewStr(addt_time_tv, timeStr.substring(11, 16));
            }

        });
    }
    boolean isShshd;
    public void addTemperature(View view) {
        // A user unit of 0 means Celsius and any other value means Fahrenheit; the flag is kept
        // for complte and for the unit label.
        isShshd = TemUtils.getUerUnit() == 0;
        TemperatureSelectDialog temperatureSelectDialog = new TemperatureSelectDialog(this, isShshd);
        // The starting values 36.5 °C and 97.7 °F are the same temperature, since (97.7 - 32) × 5
        // / 9 = 36.5.
        pickTem=36.5f;
        if (!isShshd){
            pickTem=97.7f;
        }
        temperatureSelectDialog.show(pickTem);
        temperatureSelectDialog.setValueChange(new TemperatureSelectDialog.ValueChange() {
            @Override
            public void change(float value) {
                // Updated on every scroll; selectTem takes it only when OK is pressed.
                pickTem=value;
            }
        });
        temperatureSelectDialog.setBackgroundColor(getResources().getColor(R.color.themeblack));
        temperatureSelectDialog.setListener(new TextTipDialog.ICancelOkBtListener() {
            @Override
            public void cancel(Dialog dialog) {

            }

            @Override
            public void ok(Dialog dialog) {
                // Only OK commits the scrolled value; cancel leaves selectTem and the label
                // unchanged.
                selectTem=pickTem;
                LogUtils.i(TAG, "--TemperatureSelectDialog--setValueChange--value = " + selectTem);
                String centent_unit = isShshd ? " °C" :" °F";
                ViewUtils.setTextViewStr(add_djtj, selectTem+"" + centent_unit);
                ViewUtils.setTextColor(add_djtj, Color.parseColor("#ffffff"));
                // Hides the add prompt once a value is shown.
                ViewUtils.goneView(add_add);
            }
        });
        temperatureSelectDialog.setBackgroundColor(Color.parseColor("#0176ff"));
    }

    /**
     * Stays 0 until a value is confirmed with OK, which complte rejects.
     */
    float selectTem ;
    //温度选择框中当前滚动到的值
    private float pickTem;
}
