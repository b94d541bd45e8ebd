/*
 * Lets the user choose between the account identity (0) and visitor mode (1); visitor mode needs a
 * birthday picked in a date picker. initData seeds both the original mode and the selected mode
 * from TAppConfig.isVisitorModel. The two click handlers change the selection and clear
 * VISITER_BIR, and the visitor handler also opens the picker, whose OK button fills VISITER_BIR.
 * Both the top icon and the back key go through back(), which calls closeActivity after 100 ms.
 * closeActivity refuses to close in visitor mode with no birthday, returns whether the mode
 * changed, and flips the global flag when it did.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.btcomlib.utils.TimeUtils;
import com.peldadex.btcomlib.utils.ToastUtil;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.btcomlib.views.dialogs.TextTipDialog;
import com.peldadex.btcomlib.views.dialogs.picktime2.CustomDatePicker;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.TAppConfig;
import com.peldadex.temperaturegun.model.app.TemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择使用身份
 */
public class PeopleChooseActivity extends TBaseActivity {

    public static final String IsChange = "isChange";

    private ImageView top_iv;
    private TextView top_tv1;
    private TextView pc_user1_tv, pc_user2_tv;
    private ImageView pc_user1_guo_iv, pc_user2_guo_iv;

    private int selectUserModel;//选着的模式  0:用户身份，1：访客模式
    private int srcUserModel;//原来的模式  0:用户身份，1：访客模式
    /**
     * Birthday confirmed for visitor mode. It is static, so it outlives this screen, and it stays
     * null until the picker's OK button is pressed.
     */
    public static String VISITER_BIR;
    public static final int REQUEST_CODE = 12;
    public static final int RESULT_CODE = 33;

    @Override
    protected boolean isInitMainBaseHandle() {
        return true;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_people_choose;
    }

    @Override
    protected void initView() {
        top_iv = (ImageView) findViewById(R.id.top_iv);
        top_tv1 = (TextView) findViewById(R.id.top_tv1);
        top_tv1.setText(CommonLib.getString(R.string.chy));
        ViewUtils.displayView(top_tv1);
        top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        pc_user1_tv = (TextView) findViewById(R.id.pc_user1_tv);
        pc_user2_tv = (TextView) findViewById(R.id.pc_user2_tv);
        pc_user1_guo_iv = (ImageView) findViewById(R.id.pc_user1_guo_iv);
        pc_user2_guo_iv = (ImageView) findViewById(R.id.pc_user2_guo_iv);

        //用户模式名字
        ViewUtils.setTextViewStr(pc_user1_tv, TemUtils.getUerNickName());

    }

    private void back() {
        mMainBaseHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeActivity();
            }
        }, 100);
    }


    @Override
    protected void initData() {
        if (TAppConfig.isVisitorModel) {
            srcUserModel = 1;
        } else {
            srcUserModel = 0;
        }
        selectUserModel = srcUserModel;
        updateSelectUserUI(selectUserModel);
    }

    private void updateSelectUserUI(int selectUserModel) {

        ViewUtils.hideView(pc_user1_guo_iv);
        ViewUtils.hideView(pc_user2_guo_iv);
        ViewUtils.displayView(selectUserModel == 0 ? pc_user1_guo_iv : pc_user2_guo_iv);
    }

    private void closeActivity() {
        // Visitor mode cannot be confirmed without a birthday. The toast shows and the screen
        // stays open, so the user cannot leave until they press OK in the picker or switch back to
        // the account identity.
        if (selectUserModel == 1 && TextUtils.isEmpty(VISITER_BIR)) {
            ToastUtil.show(R.string.shrbnwk);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(IsChange, selectUserModel != srcUserModel);
        setResult(RESULT_CODE, intent);
        // srcUserModel was read from this flag, so flipping it makes the flag match the selection.
        // For example, flag false gives src 0; with selection 1, isChange is true and the flag
        // becomes true.
        if (selectUserModel != srcUserModel) {
            TAppConfig.isVisitorModel = !TAppConfig.isVisitorModel;
        }
        finish();
    }

    public void userModelClick(View view) {
        selectUserModel = 0;
        updateSelectUserUI(selectUserModel);
        VISITER_BIR = null;

    }

    public void visiterModelClick(View view) {
        selectUserModel = 1;
        updateSelectUserUI(selectUserModel);
        // Cleared before the picker opens so that a birthday from an earlier pick is not reused;
        // only the OK button sets it again.
        VISITER_BIR = null;
        picktime2();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    CustomDatePicker datePicker;
    private String dateStr;

    /**
     * 带背景的
     */
    private void picktime2() {
        String dateStrS1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        String dateStrS2 = dateStrS1.split(" ")[0];
        // The picker is built once and then reused, so its range stays fixed at the time it was
        // first opened.
        if (datePicker == null) {
            datePicker = new CustomDatePicker(PeopleChooseActivity.this, new CustomDatePicker.ResultHandler() {
                @Override
                public void handle(String time) {
                    LogUtils.i("TBaseActivity", time);
                    dateStr = time;
                }
            }, "1945-01-01 00:00", dateStrS1);
            datePicker.showSpecificTime(false);
            datePicker.setIsLoop(false);
            datePicker.setDayIsLoop(true);
            datePicker.setMonIsLoop(true);
        }
        datePicker.show(dateStrS2);
        // On the first open the picker defaults to about 30 years ago: 365*24*3600*1000*30 =
        // 946,080,000,000 ms, with leap days not counted. Later opens start from the last value
        // the handler reported.
        if (TextUtils.isEmpty(dateStr))
            dateStr = TimeUtils.formatTime1(System.currentTimeMillis() - 365 * 24 * 3600 * 1000L * 30L);
        datePicker.setSelectedTime(dateStr);
        datePicker.setBackgroundColor(Color.parseColor("#0176ff"));
        // The listener is replaced on every open. Cancel clears VISITER_BIR, so closing is then
        // refused while visitor mode is selected.
        datePicker.setListener(new TextTipDialog.ICancelOkBtListener() {
            @Override
            public void ok(Dialog dialog) {
                VISITER_BIR = dateStr;
            }

            @Override
            public void cancel(Dialog dialog) {
                VISITER_BIR = null;
            }
        });
    }




}
