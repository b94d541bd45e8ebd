/*
 * Shows one temperature reading in detail: a gauge view, the reading's date and time, an icon
 * chosen by reading type, the value in the user's unit, and a low, normal or high verdict with
 * advice text. Callers open it through openDetailShowActivity, which packs the date string, type
 * and value as Intent extras. initView reads them back, loads the user's unit and fills every view
 * in one pass. The value is shown as-is with °C when the unit setting is 0 and converted for °F
 * otherwise, while the verdict is always computed from the raw value.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.btcomlib.utils.AppUtils;
import com.peldadex.btcomlib.utils.TimeUtils;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.app.TemUtils;
import com.peldadex.temperaturegun.ui.view.TemperatureView;
import com.peldadex.temperaturegun.utils.TemGunUtil;

public class DetailShowActivity extends TBaseActivity {
    public static final String TAG = "DetailShowActivity";
    @Override
    protected int setContentViewId() {
        return R.layout.activity_tem_detail_show;
    }

    /**
     * These extra keys are written by openDetailShowActivity and read in initView, so the two must
     * stay in step.
     */
    public static final String TempType = "TempType";
    public static final String TestDate = "testDate";
    public static final String Value = "value";

    /**
     * This writes all three extras that initView reads. testDate must be in the format that
     * TimeUtils.parseFormatter1Time parses.
     */
    public static void openDetailShowActivity(Activity activity,String testDate,int tempType,float value){
        Intent intent = new Intent(activity,DetailShowActivity.class);
        intent.putExtra(DetailShowActivity.TempType,tempType);
        intent.putExtra(DetailShowActivity.TestDate,testDate);
        intent.putExtra(DetailShowActivity.Value,value);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    private TemperatureView temperatureView;
    private TextView detail_nyr_tv,detail_shf_tv,dl_wendu_value_tv,dl_wendu_unit_tv,main_warring_tv,detail_tip_tv;
    private TextView detail_tip1_tv,detail_tip2_tv,detail_tip3_tv,detail_tip4_tv;
    private ImageView dl_wenduweizhi_flag_iv;

    private ImageView detail_back_iv;
    private TextView detai_tv1,detai_tv2,detai_tv3,detai_tv4;
    @Override
    protected void initView() {
        detail_back_iv = findViewById(R.id.detail_back_iv);
        detail_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        temperatureView = findViewById(R.id.temperatureView);
        detail_nyr_tv = findViewById(R.id.detail_nyr_tv);
        detail_shf_tv = findViewById(R.id.detail_shf_tv);

        dl_wenduweizhi_flag_iv = findViewById(R.id.dl_wenduweizhi_flag_iv);
        dl_wendu_value_tv = findViewById(R.id.dl_wendu_value_tv);
        dl_wendu_unit_tv = findViewById(R.id.dl_wendu_unit_tv);

        detail_tip1_tv = findViewById(R.id.detail_tip1_tv);
        detail_tip2_tv = findViewById(R.id.detail_tip2_tv);
        detail_tip3_tv = findViewById(R.id.detail_tip3_tv);
        detail_tip4_tv = findViewById(R.id.detail_tip4_tv);
        detail_tip_tv = findViewById(R.id.detail_tip_tv);
        main_warring_tv = findViewById(R.id.main_warring_tv);

        detai_tv1 = findViewById(R.id.detai_tv1);
        detai_tv2 = findViewById(R.id.detai_tv2);
        detai_tv3 = findViewById(R.id.detai_tv3);
        detai_tv4 = findViewById(R.id.detai_tv4);
        // For an English locale, the four detai labels and the four tip labels are set to size 15;
        // other locales keep the layout size.
        if ("en".equals(AppUtils.getLocalStr())){
            ViewUtils.setTextSize(detai_tv1,15);
            ViewUtils.setTextSize(detai_tv2,15);
            ViewUtils.setTextSize(detai_tv3,15);
            ViewUtils.setTextSize(detai_tv4,15);

            ViewUtils.setTextSize(detail_tip1_tv,15);
            ViewUtils.setTextSize(detail_tip2_tv,15);
            ViewUtils.setTextSize(detail_tip3_tv,15);
            ViewUtils.setTextSize(detail_tip4_tv,15);
        }

        Intent intent = getIntent();
        // A missing type becomes 1 and a missing value becomes 0f; testDate has no default and is
        // parsed further down.
        tempType = intent.getIntExtra(TempType,1);
        testDate = intent.getStringExtra(TestDate);
        value = intent.getFloatExtra(Value,0f);
        LogUtils.i(TAG,"--getIntent--tempType="+tempType+" testDate="+testDate+"  value="+value);

        // unitModel must be loaded before setTemperatureViewValue, which hands it to the gauge
        // ahead of the value.
        unitModel = TemUtils.getUerUnit();
        setTemperatureViewValue(value);

        // The date string is parsed once to milliseconds and formatted twice: by formatDate_nyr,
        // and by formatTime_shf prefixed with the celiangshijian string.
        long longTime =TimeUtils.parseFormatter1Time(testDate).getTime();
        ViewUtils.setTextViewStr(detail_nyr_tv, TimeUtils.formatDate_nyr(CommonLib.APPContext,longTime));
        ViewUtils.setTextViewStr(detail_shf_tv, CommonLib.getString(R.string.celiangshijian)+TimeUtils.formatTime_shf(CommonLib.APPContext,longTime));

        // Type 1 selects ic_erwen, and every other type selects ic_ewen.
        ViewUtils.setImageResource(dl_wenduweizhi_flag_iv,tempType==1?R.drawable.ic_erwen :R.drawable.ic_ewen);

        // Unit 0 shows the raw value through saveBottomOneNum with °C and keeps the layout's tip
        // texts. Any other unit shows getDisTemF(value) with °F and swaps in the four F tip
        // strings.
        if (unitModel == 0){
            ViewUtils.setTextViewStr(dl_wendu_value_tv,""+ TemGunUtil.saveBottomOneNum(value));
            ViewUtils.setTextViewStr(dl_wendu_unit_tv,"\u00B0C");
        }else {
            ViewUtils.setTextViewStr(dl_wendu_value_tv,""+ TemGunUtil.getDisTemF(value));
            ViewUtils.setTextViewStr(dl_wendu_unit_tv,"\u00B0F");

            ViewUtils.setTextViewStr(detail_tip1_tv,CommonLib.getString(R.string.tip1F));
            ViewUtils.setTextViewStr(detail_tip2_tv,CommonLib.getString(R.string.tip2F));
            ViewUtils.setTextViewStr(detail_tip3_tv,CommonLib.getString(R.string.tip3F));
            ViewUtils.setTextViewStr(detail_tip4_tv,CommonLib.getString(R.string.tip4F));
        }

        // getResultDesc2 classifies the raw value whatever the display unit. Results 1, 2 and 3
        // set both the warning and the tip text; any other result only clears the tip and leaves
        // main_warring_tv as the layout has it.
        int type = TemUtils.getResultDesc2(value);
        if (type == 1){
            ViewUtils.setTextViewStr(main_warring_tv,CommonLib.getString(R.string.piandi));//偏低
            ViewUtils.setTextViewStr(detail_tip_tv,R.string.low_tip);
        }else if (type == 2){
            ViewUtils.setTextViewStr(main_warring_tv,CommonLib.getString(R.string.zhengchang));
            ViewUtils.setTextViewStr(detail_tip_tv,R.string.normal_tip);
        }else if (type == 3){
            ViewUtils.setTextViewStr(main_warring_tv,CommonLib.getString(R.string.piangao));
            ViewUtils.setTextViewStr(detail_tip_tv,R.string.high_tip);
        }else {
            ViewUtils.setTextViewStr(detail_tip_tv,"");
        }


    }

    /**
     * These are set once in initView from the Intent and the user's unit setting and are not
     * changed afterwards.
     */
    private int tempType;
    private String testDate;
    private float value;
    private int unitModel ;

    /**
     * Pushes the unit before the value, then invalidate() asks the view to redraw with both.
     */
    public void setTemperatureViewValue(float value){
        LogUtils.i(TAG,"----setTemperatureViewValue--value="+value);
        temperatureView.setUnitModel(unitModel);
        temperatureView.setDisplayTemperatureValue(value);
        temperatureView.invalidate();
    }

}
