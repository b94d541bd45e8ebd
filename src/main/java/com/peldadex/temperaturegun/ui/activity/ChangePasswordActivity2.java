/*
 * Second step of a password change: it takes the email and verification code from
 * ChangePasswordActivity1, collects a new password twice and submits it. initData reads the Bundle
 * under EMAIL and EMAILCODE. complete validates the password, hashes it with MD5 and calls
 * findPassWord with the stored email and code. On success it closes both steps through
 * ActivityManagers by their TAGs and finishes.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldadex.btcomlib.models.https.NetUtils;
import com.peldadex.btcomlib.models.https.interfaces.HttpResponse;
import com.peldadex.btcomlib.models.https.responses.BaseResponse;
import com.peldadex.btcomlib.utils.MD5Utils;
import com.peldadex.btcomlib.utils.ToastUtil;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.btcomlib.utils.activity_manager.ActivityManagers;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.http.TGNetUtils;

public class ChangePasswordActivity2 extends TBaseActivity {
    public static final String TAG = "ChangePasswordActivity2";
    /**
     * These Bundle keys are shared with ChangePasswordActivity1, which writes the values that
     * initData reads back.
     */
    public static final String EMAIL ="EMAIL";
    public static final String EMAILCODE = "EMAILCODE";
    @Override
    protected int setContentViewId() {
        return R.layout.change_password2;
    }


    private String emailStr,emailCodeStr;
    @Override
    protected void initData() {
        // Both values are fixed here for the life of the screen, and complete sends them unchanged
        // with the new password.
        Bundle bundle = getBundle();
        emailStr = bundle.getString(EMAIL);
        emailCodeStr = bundle.getString(EMAILCODE);
    }

    private ImageView top_iv;
    private TextView top_tv1;
    private EditText et_pwd_changepsw2,et_repwd_changepsw2;
    @Override
    protected void initView() {
        top_iv = findViewById(R.id.top_iv);
        top_tv1 = findViewById(R.id.top_tv1);
        top_tv1.setText(R.string.xgmm);
        ViewUtils.displayView(top_tv1);
        top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_pwd_changepsw2 = findViewById(R.id.et_pwd_changepsw2);
        et_repwd_changepsw2= findViewById(R.id.et_repwd_changepsw2);
    }

    /**
     * Checks run in order: empty, shorter than 6, longer than 20, then a mismatch with the repeat
     * field, so lengths of exactly 6 or 20 pass. The repeat field is compared only after the
     * length checks, and each failure shows a toast and returns.
     */
    public void complete(View view){
        String pswStr = et_pwd_changepsw2.getText().toString().trim();
        String repswStr = et_repwd_changepsw2.getText().toString().trim();
        if (TextUtils.isEmpty(pswStr)){
            ToastUtil.show(R.string.The_Password_cannot_be_empty);//密码不能为空
            return;
        }
        if (pswStr.length()<6){//密码过短
            ToastUtil.show(R.string.psw_less_tip);
            return;
        }
        if (pswStr.length()>20){//密码过长
            ToastUtil.show(R.string.psw_over_tip);
            return;
        }
        if (!TextUtils.equals(repswStr,pswStr)){
            ToastUtil.show(R.string.The_password_is_inconsistency_twice);// 密码两次不一致
            return;
        }
        if (!NetUtils.available()){//网络不可用
            ToastUtil.show(R.string.Network_error);
        }else {
            showLoadingDialog("");
            // Only the MD5 digest of the password is sent. The loading dialog shown just before is
            // dismissed first thing in the callback, so it closes on every outcome.
            TGNetUtils.getInstance().findPassWord(this, emailStr, MD5Utils.getMd5(pswStr), emailCodeStr, new HttpResponse<BaseResponse>() {
                @Override
                public void result(boolean b, String s, BaseResponse baseResponse, String s1) {
                    dissLoadingDialog();
                    if (b) {
                        // resultCode picks the message: 0 is success, 117, 106, 107 and 110 have
                        // their own toasts, and any other code shows a generic failure. No failure
                        // path closes the screen, so the user can try again.
                        if (baseResponse.resultCode == 0) {
                            ToastUtil.show(R.string.Modify_Success);
                            // Closing the first step by its tag keeps back navigation from
                            // returning to the email form after the change.
                            ActivityManagers.getInstance().closeActivity(ChangePasswordActivity1.TAG);
                            ActivityManagers.getInstance().closeActivity(TAG);
                            finish();
                        }else if (baseResponse.resultCode== 117){
                            ToastUtil.show(R.string.Email_is_not_registered);
                        }else if (baseResponse.resultCode== 106){//验证码过期
                            ToastUtil.show(R.string.Email_verification_code_has_expired);
                        }else if (baseResponse.resultCode == 107){
                            ToastUtil.show(R.string.Wrong_email_verification_code);
                        }else if (baseResponse.resultCode== 110){///服务器异常
                            ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                        }else {//修改失败
                            ToastUtil.show(R.string.Modify_Failed);
                        }
                    }else {//网络连接异常
                        ToastUtil.show(R.string.Network_connection_error);
                    }
                }
            });
        }
    }




}
