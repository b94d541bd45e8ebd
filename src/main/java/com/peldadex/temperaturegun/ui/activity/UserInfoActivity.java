/*
 * Shows the logged-in user's nickname and email, read through TemUtils, and offers logout,
 * password change and nickname change. The screen is subscribed to the EventBus from initView
 * until onDestroy and refreshes the nickname when ModifyNameActivity reports success. Logging out
 * clears the stored user id and password, opens the login screen, and closes the main and settings
 * screens before finishing.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldadex.btcomlib.models.eventbus.CommonEventBus;
import com.peldadex.btcomlib.utils.StringUtils;
import com.peldadex.btcomlib.utils.UserSpUtil;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.btcomlib.utils.activity_manager.ActivityManagers;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.app.TemUtils;
import com.peldadex.temperaturegun.ui.view.TemTextTipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends TBaseActivity {
    public static final String TAG = "UserInfoActivity";
    private TextView uf_email_tv, uf_nickname_tv;
    private TextView top_tv1;
    private ImageView top_iv;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        // Registered during onCreate, through TBaseActivity calling initView, and unregistered in
        // onDestroy, so events arrive for the whole life of the screen, even while it is in the
        // background.
        EventBus.getDefault().register(this);

        top_iv = (ImageView) findViewById(R.id.top_iv);

        top_tv1 = (TextView) findViewById(R.id.top_tv1);
        uf_email_tv = (TextView) findViewById(R.id.uf_email_tv);
        uf_nickname_tv = (TextView) findViewById(R.id.uf_nickname_tv);


        top_tv1.setText(R.string.zhhxx);
        ViewUtils.displayView(top_tv1);
        ViewUtils.displayView(top_tv1);


        top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        updateLocalUI();
    }

    /**
     * The email is set only here; later, onEventMainThread refreshes just the nickname.
     */
    private void updateLocalUI() {
        ViewUtils.setTextViewStr(uf_nickname_tv, TemUtils.getUerNickName());
        ViewUtils.setTextViewStr(uf_email_tv, TemUtils.getUerEmail());
    }

    public void exitLogin(View view) {
        TemTextTipDialog d = new TemTextTipDialog(UserInfoActivity.this, StringUtils.getResStr(R.string.exit_tip));
        d.setListener(new TemTextTipDialog.ICancelOkBtListener() {
            @Override
            public void cancel(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public void ok(Dialog dialog) {
                dialog.cancel();
                // Login state is cleared before LoginActivity starts, and MainActivity and
                // SettingActivity are closed by TAG so they do not stay beneath the login screen.
                UserSpUtil.writeLong("userid", -1L);
                UserSpUtil.writeString("psw", null);
                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                startActivity(intent);
                ActivityManagers.getInstance().closeActivity(MainActivity.TAG);
                ActivityManagers.getInstance().closeActivity(SettingActivity.TAG);
                finish();
            }
        });
        d.show();
    }

    public void modifPsw(View view) {
        // Passes a null bundle, so ChangePasswordActivity1 receives no "bundle" extra.
        startActivity(ChangePasswordActivity1.class, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEventBus event) {
        // Each posted CommonEventBus reaches this subscriber; it is handled only when its
        // whichReceive string contains this TAG, and is otherwise ignored.
        if (!event.whichReceive.contains(TAG)) {
            return;
        }
        LogUtils.i(TAG, "UserInfoActivity--onEventMainThread接收到CommonEventBus信息--" + event.toString());
        // nickname was changed
        if (event.cmd == ModifyNameActivity.ModifyName_Success) {
            // The new name is read again through TemUtils instead of being taken from the event.
            ViewUtils.setTextViewStr(uf_nickname_tv, TemUtils.getUerNickName());
        }
    }

    public void modifyname(View view) {
        startActivity(ModifyNameActivity.class, null);
    }
}
