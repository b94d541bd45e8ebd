/*
 * Lets the user change their nickname. initView fills the input with the stored nickname and keeps
 * a copy in oriName. doneBtClick validates the edited text, skips the network when the name is
 * unchanged, and otherwise sends userId and nickName through TGNetUtils.updateInfo. On a zero
 * result code it writes the new name to user preferences, sets ModifyName_Success as the activity
 * result, posts a CommonEventBus event with the same code, and closes the screen.
 */
package com.peldadex.temperaturegun.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.peldadex.btcomlib.models.eventbus.CommonEventBus;
import com.peldadex.btcomlib.models.https.NetUtils;
import com.peldadex.btcomlib.models.https.interfaces.HttpResponse;
import com.peldadex.btcomlib.models.https.responses.BaseResponse;
import com.peldadex.btcomlib.utils.ToastUtil;
import com.peldadex.btcomlib.utils.UserSpUtil;
import com.peldadex.btcomlib.views.CombinView1;
import com.peldadex.temperaturegun.R;
import com.peldadex.temperaturegun.model.app.TemUtils;
import com.peldadex.temperaturegun.model.http.TGNetUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ModifyNameActivity extends TBaseActivity {


    private ImageView top_iv;
    private CombinView1 cb1_modify_name;
    /**
     * Nickname as it was when the screen opened; doneBtClick compares the edited text against it
     * so that an unchanged name closes the screen without a request.
     */
    private String oriName;
    public static final int ModifyName_Success=76;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_modify_name;
    }

    @Override
    protected void initView() {
        cb1_modify_name = (CombinView1) findViewById(R.id.cb1_modify_name);
        top_iv = (ImageView) findViewById(R.id.top_iv);
        oriName = TemUtils.getUerNickName();
        cb1_modify_name.setTitle1(oriName);
        top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void doneBtClick(View view) {

        // The text is trimmed first, so input made only of spaces counts as empty and is rejected
        // by the next check.
        final String newName = cb1_modify_name.getTitle1().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.show(R.string.Nikename_cannot_be_empty);
            return;
        }

        if (newName.length()>20) {//昵称长度20字符之内
            ToastUtil.show(R.string.nikename_over_tip);
            return;
        }

        // An unchanged name is reported as a success and the screen closes, with no request sent
        // and no activity result set.
        if (TextUtils.equals(newName,oriName)){
            ToastUtil.show(R.string.Modify_Success);
            finish();
            return;
        }

        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }
        Map<String, Serializable> map = new HashMap<>();
        map.put("userId", TemUtils.getUerID());
        map.put("nickName", newName);
        TGNetUtils.getInstance().updateInfo(this, map, new HttpResponse<BaseResponse>() {
            @Override
            public void result(boolean success, String s, BaseResponse baseResponse, String s1) {

                if (!success) {
                    ToastUtil.show(R.string.Network_connection_error);
                    return;
                }
                // Result codes handled: 0 is success, 112 means the nickname is already taken, and
                // 110 is a server error. Any other code shows a generic failure, and the screen
                // stays open for all of these except 0.
                if (baseResponse.resultCode == 0) {
                    ToastUtil.show( R.string.Modify_Success);
                    UserSpUtil.writeString("nickname",  newName);
                    setResult(ModifyName_Success);
                    // The event carries ModifyName_Success as its code, the same value passed to
                    // setResult just above.
                    CommonEventBus commonEventBus=new CommonEventBus<>("TBaseActivity","MainActivity--UserInfoActivity", ModifyName_Success, "昵称修改了");
                    EventBus.getDefault().post(commonEventBus);
                    finish();
                } else if (baseResponse.resultCode == 112) {
                    ToastUtil.show( R.string.nickname_have_been_registered);
                } else if (baseResponse.resultCode == 110) {
                    ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                } else {
                    ToastUtil.show( R.string.Modify_Failed);
                }

            }
        });
    }

}
