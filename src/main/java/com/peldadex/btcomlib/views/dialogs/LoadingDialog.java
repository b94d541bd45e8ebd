/*
 * A dialog built entirely in its constructor, so setTip can be called before show; touches outside
 * it do not close it.
 */
package com.peldadex.btcomlib.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peldadex.btcomlib.R;

//加载中对话框：转圈加提示文字
public class LoadingDialog extends Dialog {

    private TextView tipTv;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.lib_loading_dialog);
        tipTv = (TextView) findViewById(R.id.lib_loading_tip);
    }

    /**
     * An empty tip hides the text and leaves the spinner alone.
     */
    public void setTip(String tip) {
        // The text is set even when hidden, so an empty tip also clears any earlier text.
        tipTv.setText(tip);
        tipTv.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }
}
