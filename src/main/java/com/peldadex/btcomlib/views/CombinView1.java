/*
 * A LinearLayout that inflates a layout holding one EditText into itself and exposes that text
 * through setTitle1 and getTitle1.
 */
package com.peldadex.btcomlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.peldadex.btcomlib.R;

//组合控件：一行可编辑的文字（如修改昵称）
public class CombinView1 extends LinearLayout {

    private EditText title1_et;

    public CombinView1(Context context) {
        this(context, null);
    }

    public CombinView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated layout as a child, so findViewById on the
        // next line can find the EditText.
        View.inflate(context, R.layout.lib_combin_view1, this);
        title1_et = (EditText) findViewById(R.id.lib_cb1_title1_et);
    }

    public void setTitle1(String title1) {
        title1_et.setText(title1);
    }

    public String getTitle1() {
        return title1_et.getText().toString();
    }
}
