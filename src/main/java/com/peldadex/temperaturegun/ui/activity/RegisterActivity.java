/*
 * Creates an account. The user enters a nickname, an email, the password twice, an emailed
 * verification code and a birthday; register() checks them in order, hashes the password with MD5
 * and sends everything through TGNetUtils.registerRequest. The code button calls
 * countDownTextViewClick, which validates the email and asks the server to mail a code, starting
 * the countdown only when the server accepts. The birthday label is filled only by the picker's OK
 * button, and register() reads the date from that label. On success the nickname and password are
 * returned to the caller under ResultCode.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldadex.btcomlib.models.https.NetUtils;
import com.peldadex.btcomlib.models.https.interfaces.HttpResponse;
import com.peldadex.btcomlib.models.https.responses.RegisterResponse;
import com.peldadex.btcomlib.models.https.responses.getEmailValidateCodeResponse;
import com.peldadex.btcomlib.utils.MD5Utils;
import com.peldadex.btcomlib.utils.ToastUtil;
import com.peldadex.btcomlib.utils.VerifyUtils;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.btcomlib.views.CountDownTextView;
import com.peldadex.btcomlib.views.dialogs.TextTipDialog;
import com.peldadex.btcomlib.views.dialogs.picktime2.CustomDatePicker;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.http.TGNetUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 注册页面
 */
public class RegisterActivity extends TBaseActivity {


    private ImageView top_iv;
    private TextView top_tv1, top_tv2;
    private EditText et_name_register, et_email_register, et_pwd_register, et_repwd_register, et_emailcode_register;
    private CountDownTextView countDownTextView;
    private TextView tv_birthday_register;

    private static final String TAG = "RegisterActivity";
    public static final int RequestCode=45;
    public static final int ResultCode=68;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        top_iv = (ImageView) findViewById(R.id.top_iv);
        top_tv1 = (TextView) findViewById(R.id.top_tv1);
        top_tv2 = (TextView) findViewById(R.id.top_tv2);

        et_name_register = (EditText) findViewById(R.id.et_name_register);//昵称
        et_email_register = (EditText) findViewById(R.id.et_email_register);//邮箱
        countDownTextView = (CountDownTextView) findViewById(R.id.register_countDownTv);
        et_pwd_register = (EditText) findViewById(R.id.et_pwd_register);
        et_repwd_register = (EditText) findViewById(R.id.et_repwd_register);
        et_emailcode_register = (EditText) findViewById(R.id.et_emailcode_register);
        tv_birthday_register = (TextView) findViewById(R.id.tv_birthday_register);
        tv_birthday_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBirthday();
            }
        });

        top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        countDownTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTextViewClick();
            }
        });
        // Initial picker position before any selection; it is copied into birthday only when the
        // picker's OK button is pressed.
        tempBirthday = "1990-06-30 10:00:00";
    }

    //最终选择的生日
    private String birthday;
    //临时选择的生日
    private String tempBirthday;

    /**
     * A new picker is built on each open, with a range from 1945-01-01 up to the current minute,
     * and it opens at tempBirthday. A date scrolled to earlier is therefore where the next open
     * starts, even if that pick was cancelled.
     */
    private void selectBirthday() {
        String dateStr1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        String dateStr2 = dateStr1.split(" ")[0];

        CustomDatePicker datePicker = new CustomDatePicker(RegisterActivity.this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                LogUtils.i(TAG, time);
                tempBirthday = time;
            }
        }, "1945-01-01 00:00", dateStr1);
        datePicker.showSpecificTime(false);
        datePicker.setIsLoop(false);
        datePicker.setDayIsLoop(true);
        datePicker.setMonIsLoop(true);
        datePicker.show(dateStr2);

        datePicker.setSelectedTime(tempBirthday);
        datePicker.setBackgroundColor(Color.parseColor("#0176ff"));
        datePicker.setListener(new TextTipDialog.ICancelOkBtListener() {
            @Override
            public void ok(Dialog dialog) {
                // The label takes the first ten characters, the date part; for the default
                // "1990-06-30 10:00:00" it shows 1990-06-30. Cancel leaves both birthday and the
                // label as they were.
                birthday = tempBirthday;
                ViewUtils.setTextViewStr(tv_birthday_register, birthday.substring(0, 10));
            }

            @Override
            public void cancel(Dialog dialog) {

            }
        });
    }

    /**
     * Validates the email the same way register() does (non-empty, valid format, network
     * available) before asking the server for a code. The 1 passed alongside the email is also
     * passed to registerRequest.
     */
    private void countDownTextViewClick() {
        final String email = et_email_register.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(R.string.Email_must_not_be_empty);
            return;
        }

        if (!VerifyUtils.emailFormat(email)) {
            ToastUtil.show( R.string.Incorrect_email_format);
            return;
        }

        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }

        TGNetUtils.getInstance().getEmailValidateCodeRequest(this, email, 1, new HttpResponse<getEmailValidateCodeResponse>() {
            @Override
            public void result(boolean success, String s, getEmailValidateCodeResponse response, String s1) {
                LogUtils.i(TAG, "-- s = " + s1);

                if (success) {
                    if (response.resultCode == 0) {
                        // The countdown starts only after the server accepts, so a failed send
                        // does not start it.
                        if (countDownTextView != null)
                            countDownTextView.click();
                        ToastUtil.show( R.string.The_email_has_been_sent);
                    } else if (response.resultCode == 102) {//已经注册，不需要验证码
                        ToastUtil.show(R.string.Email_has_been_registered);
                    } else if (response.resultCode == 110) {
                        ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                    } else {
                        ToastUtil.show( R.string.Failed_to_send_mail);
                    }
                } else {
                    ToastUtil.show(R.string.Network_connection_error);
                }

            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure: nickname present and at most 20
     * characters, email present and well formed, verification code present, birthday label set,
     * password present and 6 to 20 characters, both passwords equal, network available. Every
     * field is trimmed first, so spaces at the ends of a password are dropped before its length is
     * checked and before it is hashed.
     */
    public void register(View view) {
        final String name = et_name_register.getText().toString().trim();
        final String email = et_email_register.getText().toString().trim();
        final String password = et_pwd_register.getText().toString().trim();
        String repassword = et_repwd_register.getText().toString().trim();
        String emailCode = et_emailcode_register.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {//昵称不能为空
            ToastUtil.show(R.string.Nikename_cannot_be_empty);
            return;
        }
        if (name.length()>20) {//昵称长度20字符之内
            ToastUtil.show(R.string.nikename_over_tip);
            return;
        }
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(R.string.Email_must_not_be_empty);
            return;
        }
        if (!VerifyUtils.emailFormat(email)) {
            ToastUtil.show( R.string.Incorrect_email_format);
            return;
        }

        if (TextUtils.isEmpty(emailCode)) {
            ToastUtil.show(R.string.Mail_verification_code_cannot_be_empty);
            return;
        }

        // The birthday is read from the label, not the birthday field. The label is empty until a
        // date is confirmed with OK, so a user who never confirmed one is stopped here.
        String birStr = tv_birthday_register.getText().toString().trim();
        if (TextUtils.isEmpty(birStr)) {
            ToastUtil.show(R.string.shrbnwk);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show( R.string.The_Password_cannot_be_empty);
            return;
        }
        // For example, "abc12" (5 characters) is rejected and "abc123" passes; 21 or more
        // characters fails the next check.
        if (password.length() < 6) {
            ToastUtil.show( R.string.psw_less_tip);
            return;
        }

        if (password.length() > 20) {
            ToastUtil.show( R.string.psw_over_tip);
            return;
        }
        if (!TextUtils.equals(repassword, password)) {
            ToastUtil.show( R.string.The_password_is_inconsistency_twice);
            return;
        }

        if (!NetUtils.available()) {
            ToastUtil.show( R.string.Network_error);
            return;
        }

        // The loading dialog is dismissed first thing in the callback, so it closes whatever the
        // outcome.
        showLoadingDialog("");
        // Only the MD5 hash of the password is sent in this request.
        TGNetUtils.getInstance().registerRequest(this, name, email, MD5Utils.getMd5(password), birStr,
                0, 0, 0, 0, emailCode, 1, new HttpResponse<RegisterResponse>() {
                    @Override
                    public void result(boolean success, String s, RegisterResponse registerResponse, String s2) {
                        LogUtils.i(TAG, "-- s = " + s2);
                        dissLoadingDialog();
                        LogUtils.i(TAG, (registerResponse != null ? registerResponse.toString() : ""));
                        if (success && registerResponse != null) {
                            if (registerResponse.resultCode == 0) {
                                LogUtils.i(TAG, "--------注册成功");
                                ToastUtil.show(R.string.Registered_successfully);
                                // The result is set and the screen closed one second after the
                                // success toast. The caller receives the nickname under "n" and
                                // the trimmed, unhashed password under "p".
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent=new Intent();
                                        intent.putExtra("n",name);
                                        intent.putExtra("p",password);
                                        setResult(ResultCode,intent);
                                        finish();
                                    }
                                }, 1000);

                            } else if (registerResponse.resultCode == 106) {
                                ToastUtil.show( R.string.Email_verification_code_has_expired);
                            } else if (registerResponse.resultCode == 107) {
                                ToastUtil.show( R.string.Wrong_email_verification_code);
                            } else if (registerResponse.resultCode == 103) {
                                ToastUtil.show(R.string.The_email_or_nickname_has_been_registered);
                            } else if (registerResponse.resultCode == 110) {
                                ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                            } else {
                                ToastUtil.show( R.string.Registration_failed);
                            }

                        } else {
                            LogUtils.i(TAG, "----注册失败");
                        }

                    }
                });
    }
}
