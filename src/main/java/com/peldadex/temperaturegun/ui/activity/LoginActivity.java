/*
 * Login screen. initView finishes at once when a launcher intent arrives on a task that already
 * has a root. Otherwise it restores the saved nickname and, if a saved password exists, logs in
 * immediately. login validates the form and hashes the password, and login2Service sends the
 * request. On success it saves the profile, opens MainActivity and stores the hash for the next
 * automatic login. Registration comes back through onActivityResult, which fills the form and
 * calls login.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldadex.btcomlib.models.https.NetUtils;
import com.peldadex.btcomlib.models.https.interfaces.HttpResponse;
import com.peldadex.btcomlib.models.https.responses.LoginResponse;
import com.peldadex.btcomlib.utils.MD5Utils;
import com.peldadex.btcomlib.utils.StringUtils;
import com.peldadex.btcomlib.utils.ToastUtil;
import com.peldadex.btcomlib.utils.UserSpUtil;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.http.TGNetUtils;

public class LoginActivity extends TBaseActivity {
    public static final String TAG = "LoginActivity";
    @Override
    protected int setContentViewId() {
        return R.layout.activity_login;
    }

    EditText et_name_login, et_pwd_login;
    TextView btn_login, tv_forgot_password, btn_register;

    @Override
    protected void initView() {  //如果这个activity不是task根activity
        // Finishing here keeps a launcher start on an existing task from putting a second login
        // screen over the activities already running.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // 如果是action_main并且有categroy_luncher的filter则直接退出
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                LogUtils.i(TAG, "-----isTaskRoot方法里面退出" );
                finish();
                return;
            }
        }
        et_name_login = findViewById(R.id.et_name_login);
        et_pwd_login = findViewById(R.id.et_pwd_login);
        btn_login = findViewById(R.id.btn_login);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        btn_register = findViewById(R.id.btn_register);

        String nickname = UserSpUtil.readString("nickname");
        // The saved psw is already the MD5 digest that login2Service stored, so it is passed on
        // without hashing again. A nickname with no saved password only fills the name field.
        final String psw = UserSpUtil.readString("psw");
        if (!TextUtils.isEmpty(nickname)) {//如果已登陆过，默认直接登陆到主页面
            et_name_login.setText(nickname);
            if (!TextUtils.isEmpty(psw)) {
                login2Service(nickname, psw);
            }

        }

    }


    /**
     * 注册
     */
    public void gotoRegister(View view) {
        // The request code lets onActivityResult recognize the return from RegisterActivity.
        startActivityForResult(new Intent(this, RegisterActivity.class), RegisterActivity.RequestCode);
    }

    /**
     * 忘记密码
     */
    public void tv_forgot_password(View view) {
        startActivity(ChangePasswordActivity1.class, null);
    }

    /**
     * 登陆
     */

    public void login(View view) {
        String nickname = et_name_login.getText().toString().trim();
        String psw = et_pwd_login.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(R.string.Nikename_cannot_be_empty);// 昵称不能为空
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            ToastUtil.show(R.string.The_password_cannot_be_empty);//密码不能为空
            return;
        }
        if (!NetUtils.available()) {//网络不可用
            ToastUtil.show(R.string.Network_error);
            return;
        }
        // The typed password is replaced by its MD5 digest here, so login2Service always receives
        // a hash, whether called from the form or with the saved value.
        psw = MD5Utils.getMd5(psw);
        login2Service(nickname, psw);
    }


    private void login2Service(final String nickname, final String psw) {
        showLoadingDialog(StringUtils.getResStr(R.string.Log_in));
        TGNetUtils.getInstance().loginRequest(this, false, nickname, psw, new HttpResponse<LoginResponse>() {
            @Override
            public void result(boolean success, String error, LoginResponse loginResponse, String s) {
                // Dismissed first so the loading dialog closes on every outcome.
                dissLoadingDialog();
                if (success) {
                    LogUtils.i(TAG, "---loginRequest--loginResponse=" + loginResponse);
                    if (loginResponse.resultCode == 0) {//登陆成功
                        // saveUserDatas clears all preferences, so psw must be written after it;
                        // writing it earlier would erase it.
                        saveUserDatas(loginResponse.getResultData());
                        startActivity(MainActivity.class, null);
                        UserSpUtil.writeString("psw", psw);
                        finish();
                    } else if (loginResponse.getResultCode() == 109) {//邮箱或昵称不存在
                        ToastUtil.show(R.string.mail_nickname_no_exist);
                    } else if (loginResponse.getResultCode() == 111) {//密码错误
                        ToastUtil.show(R.string.psw_error);
                    } else if (loginResponse.getResultCode() == 110) {///服务器异常
                        ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                    }
                } else {//网络连接异常
                    ToastUtil.show(R.string.Network_connection_error);
                }
            }
        });
    }

    /**
     * Reads unit (default 0) and warring_unit (default 37.0f) before removeAll and writes them
     * back, then stores the new account's id, nickname, email, sex and birthday. Everything else
     * in preferences, including the old psw, is dropped.
     */
    private void saveUserDatas(LoginResponse.ResultDataBean resultDataBean) {
        int unit = UserSpUtil.readInt("unit",0);
        float warringUnit = UserSpUtil.readFloat("warring_unit",37.0f);
        UserSpUtil.removeAll();
        UserSpUtil.writeInt("unit",unit);
        UserSpUtil.writeFloat("warring_unit",warringUnit);
        UserSpUtil.writeLong("userid", resultDataBean.getUserId());
        UserSpUtil.writeString("nickname", resultDataBean.getNickName());
        UserSpUtil.writeString("email", resultDataBean.getEmail());
        UserSpUtil.writeInt("sex", resultDataBean.getSex());
        UserSpUtil.writeString("birthday", resultDataBean.birthday);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so a cancelled registration or any other request does nothing,
        // and data is read only after this check.
        if (RegisterActivity.RequestCode == requestCode && RegisterActivity.ResultCode == resultCode) {//注册界面回来
            LogUtils.i(TAG, "---注册界面回来" );
            // n and p are the extras RegisterActivity returns. The password goes into the form as
            // text, and login hashes it as if it had been typed.
            String nickname = data.getStringExtra("n");
            String psw = data.getStringExtra("p");
            LogUtils.i(TAG, "----nickname = " + nickname);
            ViewUtils.setTextViewStr(et_name_login, nickname);
            ViewUtils.setTextViewStr(et_pwd_login, psw);
            login(null);
        }
    }
}
