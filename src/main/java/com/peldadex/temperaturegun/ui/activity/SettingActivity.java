/*
 * Shows the stored high-temperature warning value and the display unit, and lets the user change
 * either. The unit is changed in UnitSwitchActivity. The unit label is refreshed when that screen
 * returns for request code 1, and when a CommonEventBus event addressed to this screen carries
 * UnitSwitchActivity.CHANGE. The warning value is edited in a TemperatureSelectDialog and saved to
 * user preferences only on OK. The activity registers with EventBus in initView and unregisters in
 * onDestroy.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldadex.btcomlib.models.eventbus.CommonEventBus;
import com.peldadex.btcomlib.utils.NumUtils;
import com.peldadex.btcomlib.utils.UserSpUtil;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.btcomlib.views.TemperatureSelectDialog;
import com.peldadex.btcomlib.views.dialogs.TextTipDialog;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.app.IConstant;
import com.peldadex.temperaturegun.model.app.TemUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends TBaseActivity {

    private ImageView top_iv;
    private TextView top_tv1;
    private TextView st_gwjjzh_tv, st_unit_switch_tv;

    public static final String TAG = "SettingActivity";

    @Override
    protected int setContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        top_iv = (ImageView) findViewById(R.id.top_iv);
        top_tv1 = (TextView) findViewById(R.id.top_tv1);
        st_gwjjzh_tv = (TextView) findViewById(R.id.st_gwjjzh_tv);
        st_unit_switch_tv = (TextView) findViewById(R.id.st_unit_switch_tv);

        ViewUtils.displayView(top_tv1);
        top_tv1.setText(R.string.setting);
        top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

        updateWarringUnit();

        updateUnitMode();
    }

    private void updateWarringUnit() {

        float warringTemUnit = TemUtils.getUerWarringUnit();
        // The value is always shown in °C with a ≥ prefix, whatever unit mode is chosen.
        ViewUtils.setTextViewStr(st_gwjjzh_tv, "≥" + NumUtils.numBaoLiuWei1(warringTemUnit) + "°C");
    }


    private void updateUnitMode() {
        int unitMode = TemUtils.getUerUnit();

        // Mode 0 shows °C; any other value shows °F.
        ViewUtils.setTextViewStr(st_unit_switch_tv, unitMode == 0 ? "°C" : "°F");

    }

    public void switchUnit(View view) {
        Intent intent = new Intent(this, UnitSwitchActivity.class);
        startActivityForResult(intent, 1);
    }

    //选择中的预警值（摄氏度），确定后才保存
    private float warringTem;

    public void modifyWarringtem(View view) {
        // Seeded with the stored value, so pressing OK without a change rewrites the same value.
        // change() replaces it whenever the dialog reports a new value, and Cancel leaves the
        // stored value untouched.
        warringTem = TemUtils.getUerWarringUnit();
        TemperatureSelectDialog dialog = new TemperatureSelectDialog(this, true);
        dialog.show(warringTem);
        dialog.setValueChange(new TemperatureSelectDialog.ValueChange() {
            @Override
            public void change(float value) {
                warringTem = value;
            }
        });
        dialog.setBackgroundColor(Color.parseColor("#0176ff"));
        dialog.setListener(new TextTipDialog.ICancelOkBtListener() {
            @Override
            public void cancel(Dialog dialog) {
            }

            @Override
            public void ok(Dialog dialog) {
                // Saved only on OK, after which the label is rebuilt from the stored value rather
                // than from the dialog.
                UserSpUtil.writeFloat(IConstant.IUserSpCon.WARRING_UNIT, warringTem);
                updateWarringUnit();
            }
        });
    }

    public void userInfo(View view) {
        startActivity(UserInfoActivity.class, null);
    }

    public void about(View view) {
        startActivity(AboutActivity.class, null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for request code 1 whatever the result code, so the label also updates when
        // the unit screen closes without a choice.
        if (requestCode == 1) {
            updateUnitMode();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEventBus event) {
        // Only events whose whichReceive contains this screen's TAG are handled; all others return
        // here.
        if (!event.whichReceive.contains(TAG))
            return;
        LogUtils.i(TAG, "SettingActivity--onEventMainThread接收到CommonEventBus信息--" + event.toString());
        if (event.cmd == UnitSwitchActivity.CHANGE) {//单位切换
            updateUnitMode();
        }
    }
}
