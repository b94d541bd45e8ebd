/*
 * Wraps one WheelView. The view tree is built in the constructor, so every setter works before
 * show. Wheel setup calls pass straight to the wheel, and button clicks go only to the listener
 * set by setListener.
 */
package com.peldadex.btcomlib.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.peldadex.btcomlib.R;
import com.peldadex.btcomlib.views.WheelView;

import java.util.List;

/**
 * 单个滚轮的选择对话框。与 TextTipDialog 一样不自己关闭：确定、取消都交给 listener。
 */
public class WheelViewDialog extends Dialog implements View.OnClickListener {

    private View topView;
    private WheelView wheelView;
    private TextTipDialog.ICancelOkBtListener listener;
    //同 TextTipDialog：2 在底部，1 居中
    private int mGravity = TextTipDialog.Gravity_CENTER;

    public WheelViewDialog(Context context) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_picker_dialog);
        topView = findViewById(R.id.lib_picker_top);
        findViewById(R.id.lib_picker_cancel).setOnClickListener(this);
        findViewById(R.id.lib_picker_ok).setOnClickListener(this);
        // Width 0 with weight 1 makes the wheel take its width from the container's weight share
        // rather than from its own content.
        wheelView = new WheelView(context);
        ((ViewGroup) findViewById(R.id.lib_picker_wheels)).addView(wheelView,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * mGravity is read in show(), so a change applies at the next show.
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    /**
     * Call before setItems.
     */
    public void setOffeset(int offset) {
        wheelView.setOffset(offset);
    }

    public void setItems(List<String> items) {
        wheelView.setItems(items);
    }

    public void setOnWheelViewListener(WheelView.OnWheelViewListener onWheelViewListener) {
        wheelView.setOnWheelViewListener(onWheelViewListener);
    }

    /**
     * position is 0-based; onSelected reports position + offset.
     */
    public void setSelectPosition(int position) {
        // The wheel clamps positions that are out of range and makes no onSelected call.
        wheelView.setSeletion(position);
    }

    public void setListener(TextTipDialog.ICancelOkBtListener listener) {
        this.listener = listener;
    }

    //标题栏（取消、确定所在行）的背景色
    public void setBackgroundColor(int color) {
        topView.setBackgroundColor(color);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Gravity and size are applied after super.show(). A value of 2 anchors the dialog to the
        // bottom, any other value centres it, and the window spans the full width.
        window.setGravity(mGravity == TextTipDialog.Gravity_BUTTOM ? Gravity.BOTTOM : Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, both buttons do nothing and the dialog stays open.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.lib_picker_cancel) {
            listener.cancel(this);
        } else if (v.getId() == R.id.lib_picker_ok) {
            listener.ok(this);
        }
    }
}
