/*
 * First step of a password change: the user enters an email, requests a verification code, then
 * moves on with both. initView fills the email field with the stored user email and keeps the next
 * button disabled. Tapping the countdown label validates the email and sends the code request, and
 * only a reply with resultCode 0 enables next. next checks both inputs again and hands them in a
 * Bundle to ChangePasswordActivity2, which reads them under its EMAIL and EMAILCODE keys.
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
import com.peldadex.btcomlib.models.https.responses.getEmailValidateCodeResponse;
import com.peldadex.btcomlib.utils.ToastUtil;
import com.peldadex.btcomlib.utils.VerifyUtils;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.btcomlib.views.CountDownTextView;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.app.TemUtils;
import com.peldadex.temperaturegun.model.http.TGNetUtils;

public class ChangePasswordActivity1 extends TBaseActivity implements View.OnClickListener{
    /**
     * ChangePasswordActivity2 passes this tag to ActivityManagers to close this screen once the
     * password change succeeds.
     */
    public static final String TAG="ChangePasswordActivity1";

    @Override
    protected int setContentViewId() {
        return R.layout.change_password;
    }


    private ImageView top_iv;
    private TextView top_tv1,btn_next;
    private EditText et_email_changepsw1,et_emailcode_changepsw1;
    private CountDownTextView changepsw1_countDownTv;
    @Override
    protected void initView() {
        top_iv = findViewById(R.id.top_iv);
        top_tv1 = findViewById(R.id.top_tv1);
        top_tv1.setText(R.string.xgmm);
        ViewUtils.displayView(top_tv1);

        et_email_changepsw1 = findViewById(R.id.et_email_changepsw1);
        et_emailcode_changepsw1 = findViewById(R.id.et_emailcode_changepsw1);
        changepsw1_countDownTv = findViewById(R.id.changepsw1_countDownTv);

        btn_next = findViewById(R.id.btn_next);
        // Stays disabled until a code request returns resultCode 0, so the second step cannot be
        // reached before a code has been sent.
        btn_next.setEnabled(false);
        ViewUtils.setTextViewStr( et_email_changepsw1,TemUtils.getUerEmail());//默认原始邮箱获取验证码
        top_iv.setOnClickListener(this);
        changepsw1_countDownTv.setOnClickListener(this);
    }

    /**
     * The email is checked again here because the field can still be edited after the code was
     * sent. The checks run in order (empty email, email format, empty code), and the first failure
     * shows its toast and stops.
     */
    public void next(View view){
        String emailStr  = et_email_changepsw1.getText().toString().trim();
        String codeStr = et_emailcode_changepsw1.getText().toString().trim();
        if (TextUtils.isEmpty(emailStr)){
            ToastUtil.show(R.string.Email_must_not_be_empty);//邮箱不能为空
            return;
        }
        if (!VerifyUtils.emailFormat(emailStr)){
            ToastUtil.show(R.string.Incorrect_email_format);//请输入正确的邮箱格式
            return;
        }
        if (TextUtils.isEmpty(codeStr)){
            ToastUtil.show(R.string.Mail_verification_code_cannot_be_empty);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(ChangePasswordActivity2.EMAIL,emailStr);
        bundle.putString(ChangePasswordActivity2.EMAILCODE,codeStr);
        startActivity(ChangePasswordActivity2.class,bundle);

    }


    @Override
    public void onClick(View v) {
        // Only the back arrow and the countdown label are registered with this listener in
        // initView; any other id falls through and does nothing.
        switch (v.getId()){
            case R.id.top_iv:
                finish();
                break;
            case R.id.changepsw1_countDownTv:
                countDownTextViewClick();
                break;
        }
    }


    // 倒计时的
    private void countDownTextViewClick(){
        String emailStr  = et_email_changepsw1.getText().toString().trim();
        if (TextUtils.isEmpty(emailStr)){
            ToastUtil.show(R.string.Email_must_not_be_empty);
        }else if (!VerifyUtils.emailFormat(emailStr)){
            ToastUtil.show(R.string.Incorrect_email_format);
        }else if (!NetUtils.available()){//网络不可用
            ToastUtil.show(R.string.Network_error);
        }else {

            // The label's click() is called only from this reply, and only for resultCode 0, so a
            // rejected or failed request never triggers it and next stays disabled.
            TGNetUtils.getInstance().getEmailValidateCodeRequest(this, emailStr, 2, new HttpResponse<getEmailValidateCodeResponse>() {
                                @Override
                                public void result(boolean b, String s, getEmailValidateCodeResponse response, String s1) {
                                    LogUtils.i(TAG, "-- s = " + s1);
                                    // b tells whether the request completed, and response is read
                                    // only in that case. Its resultCode picks the toast: 0 is
                                    // success, 102 and 110 have their own messages, and any other
                                    // code shows a generic send failure.
                                    if (b) {
                                        if (response.resultCode == 0) {
                                            if (changepsw1_countDownTv !=null){
                                                changepsw1_countDownTv.click();
                                            }
                                            ToastUtil.show(R.string.The_email_has_been_sent);
                                            btn_next.setEnabled(true);
                                        }else if(response.resultCode == 102){//邮件已被注册
                                            ToastUtil.show(R.string.Email_has_been_registered);
                                        }else if (response.resultCode == 110){//服务器异常
                                            ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                                        }else {
                                            ToastUtil.show(R.string.Failed_to_send_mail);
                                        }
                                    }else {
                                        ToastUtil.show(R.string.Network_connection_error);
                                    }
                                }
                            });

        }
    }


}
