/*
 * Lets the user choose between two temperature units, 0 and 1, and marks the current one with an
 * image. A choice is only staged in willUnit until the save button is pressed. Saving writes the
 * choice to the "unit" preference, posts a CommonEventBus with cmd CHANGE and the new unit as
 * content, and closes the screen. Leaving by the back icon discards the choice.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldadex.btcomlib.models.eventbus.CommonEventBus;
import com.peldadex.btcomlib.utils.ToastUtil;
import com.peldadex.btcomlib.utils.UserSpUtil;
import com.peldadex.btcomlib.utils.ViewUtils;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.app.TemUtils;

import org.greenrobot.eventbus.EventBus;

public class UnitSwitchActivity extends TBaseActivity {
    /**
     * Command value of the event posted by save, which lets receivers recognise a unit change.
     */
    public static final int CHANGE = 1;
    /**
     * True from onResume to onPause; because it is static, other code can read it without a
     * reference to the activity.
     */
    public static boolean isResume;
    public static final String TAG = "UnitSwitchActivity";
    private ImageView top_iv, su_du_iv, su_f_iv;
    private TextView top_tv1, top_tv2;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_unit_switch;
    }

    @Override
    protected void initView() {
        top_iv = (ImageView) findViewById(R.id.top_iv);
        top_tv1 = (TextView) findViewById(R.id.top_tv1);
        top_tv2 = (TextView) findViewById(R.id.top_tv2);


        ViewUtils.displayView(top_tv1);
        ViewUtils.displayView(top_tv2);


        su_du_iv = (ImageView) findViewById(R.id.su_du_iv);
        su_f_iv = (ImageView) findViewById(R.id.su_f_iv);


        top_tv1.setText(R.string.dwqh);
        top_tv2.setText(R.string.baocun);


        top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        top_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });


        oriUnit = TemUtils.getUerUnit();
        // saving without a new choice keeps the current unit
        willUnit = oriUnit;
        selectUint(oriUnit);
    }

    /**
     * Hides both marks and then shows one: index 0 shows su_du_iv and any other value shows
     * su_f_iv.
     */
    private void selectUint(int unitindex) {
        ViewUtils.hideView(su_du_iv);
        ViewUtils.hideView(su_f_iv);
        ViewUtils.displayView(unitindex == 0 ? su_du_iv : su_f_iv);
    }

    private void save() {
        UserSpUtil.writeInt("unit", willUnit);
        // The receiver string joins two activity tags. Subscribers such as UserInfoActivity accept
        // an event when whichReceive contains their TAG, so one post can reach both screens.
        CommonEventBus eventBus = new CommonEventBus("UnitSwitchActivity", "MainActivitySettingActivity", CHANGE, "单位改变了");
        eventBus.setContent(willUnit);
        EventBus.getDefault().post(eventBus);

        ToastUtil.show(R.string.Set_success);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }


    private int oriUnit;
    private int willUnit;

    public void du(View view) {
        selectUint(0);
        willUnit = 0;
    }

    public void f(View view) {
        selectUint(1);
        willUnit = 1;
    }
}
