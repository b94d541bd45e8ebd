/*
 * Shows the installed version and lets the user check for an update and download it. A tap on the
 * update row fetches version info through TGNetUtils. Only a server version code above the
 * installed one opens a dialog, and its OK starts TemUpdateService with the bean. The activity
 * stays registered on EventBus from initView to onDestroy, and events addressed to it carry
 * download progress, which is shown as a percentage toast.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldadex.btcomlib.models.beans.UpdateVersionBean;
import com.peldadex.btcomlib.models.eventbus.CommonEventBus;
import com.peldadex.btcomlib.models.https.NetUtils;
import com.peldadex.btcomlib.models.https.interfaces.HttpResponse;
import com.peldadex.btcomlib.utils.AppUtils;
import com.peldadex.btcomlib.utils.NumUtils;
import com.peldadex.btcomlib.utils.StringUtils;
import com.peldadex.btcomlib.utils.ToastUtil;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.btcomlib.views.dialogs.TextTipDialog;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.http.TGNetUtils;
import com.peldadex.temperaturegun.model.http.TemUpdateService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends TBaseActivity {
    private ImageView top_iv;
    private TextView top_tv1;
    private RelativeLayout about_djgx_rl;
    private TextView ab_version_tv;
    public static final String TAG="AboutActivity";

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy so that events stop arriving once the activity
        // is gone.
        EventBus.getDefault().register(this);
        // Read once here because the event handler uses it as the prefix of every progress toast.
        haveDownedStr =getString(R.string.yxz_d);
        top_iv = findViewById(R.id.top_iv);
        top_tv1 = findViewById(R.id.top_tv1);
        about_djgx_rl = findViewById(R.id.about_djgx_rl);
        ab_version_tv = findViewById(R.id.ab_version_tv);
        top_tv1.setText(R.string.str_About);
        ViewUtils.displayView(top_tv1);
        top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 点击检查更新，和主界面一样：服务器上的版本号更高时弹出更新对话框
        about_djgx_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getNetVersion();
            }
        });
        String verName= AppUtils.getVerName(this);
        // Drops the first 16 characters of the version name; a name shorter than that makes
        // substring throw.
        ab_version_tv.setText(verName.substring(16,verName.length()));
    }

    private void getNetVersion() {
        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }
        // Read before the request so that the callback compares against the installed code.
        final int verCode = AppUtils.getVersionCode(this);
        TGNetUtils.getInstance().getUpdateVersionJson(this, new HttpResponse<UpdateVersionBean>() {
            @Override
            public void result(boolean s, String m, UpdateVersionBean versionBean, String json) {
                LogUtils.i(TAG, "version.json---" + json);
                // An equal or lower server code, a failed request or a null bean shows nothing;
                // for example, a server "12" against an installed 11 opens the dialog.
                if (s && versionBean != null && NumUtils.string2Int(versionBean.getVerCode()) > verCode) {
                    showUpdateDialog(AboutActivity.this, versionBean);
                }
            }
        });
    }

    private TextTipDialog dialog;
    private void showUpdateDialog(Activity mActivity,final UpdateVersionBean updateVersionBean){
        // Shows nothing if the activity is finishing or destroyed by the time the callback runs,
        // or if there is no bean.
        if (mActivity==null||mActivity.isFinishing()||mActivity.isDestroyed()||updateVersionBean==null){
            return;
        }
        // Cancels a dialog left from an earlier tap so that repeated checks do not stack dialogs.
        if (dialog!=null){
            dialog.cancel();
            dialog=null;
        }
        dialog = new TextTipDialog(mActivity, StringUtils.getResStr(R.string.New_version_is_available_touch_to_update));
        dialog.isPingBiBack=true;
        dialog.show();
        dialog.setPositive_btBg( R.drawable.sp_s0176ff_r6);
        dialog.setListener(new TextTipDialog.ICancelOkBtListener() {
            @Override
            public void cancel(Dialog dialog) {
                dialog.cancel();
            }
            @Override
            public void ok(Dialog dialog) {
                dialog.cancel();
                update(updateVersionBean);
            }
        });
    }

    private String haveDownedStr;
    /**
     * Reports a missing network; otherwise hands the version bean to TemUpdateService, which
     * downloads the apk (its progress comes back to onEventMainThread) and opens the installer.
     */
    private void update(UpdateVersionBean updateVersionBean) {
        if (!NetUtils.available()){
            ToastUtil.show(R.string.Network_error);
            return;
        }
        Intent intent = new Intent(this, TemUpdateService.class);
        intent.putExtra(TemUpdateService.DownloadSer, updateVersionBean);
        startService(intent);
    }



    @Override
    protected int setContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEventBus event) {
        // Only events whose whichReceive contains "AboutActivity" are handled; others, such as the
        // upload success event for MainActivity, are ignored.
        if (!event.whichReceive.contains(TAG))return;
        LogUtils.i(TAG,"AboutActivity--onEventMainThread接收到CommonEventBus信息--"+event.toString());
        // The content must be a boxed Float and is treated as a fraction, so 0.5 becomes 50 before
        // NumUtils.numBaoLiuWei1 formats it; any other content type throws ClassCastException.
        float cententO_1_float=(float)event.getContent();
        ToastUtil.show(haveDownedStr+" : "+NumUtils.numBaoLiuWei1(cententO_1_float*100)+"%");
    }
}
