/*
 * Once click() is called, this text view disables itself and counts down 60 seconds, then restores
 * its earlier text and enables itself again. The timer field also serves as the running flag: it
 * is set on start and cleared on finish or detach.
 */
package com.peldadex.btcomlib.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.peldadex.btcomlib.R;

//发送验证码按钮：邮件发出后 click() 开始倒计时，倒计时中不能再点
public class CountDownTextView extends TextView {

    //倒计时秒数
    private static final int COUNT_DOWN_SECONDS = 60;

    private CharSequence normalText;
    private CountDownTimer timer;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the resend countdown; the view is disabled until it ends and then shows its own
     * text again.
     */
    public void click() {
        // Repeated calls during a running countdown are ignored.
        if (timer != null) {
            return;
        }
        normalText = getText();
        setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 before the integer division rounds up: 58,990 ms left shows 59, not
                // 58.
                setText(getContext().getString(R.string.lib_count_down, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                timer = null;
                setText(normalText);
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the ticks once the view leaves the window, and clearing the field lets
        // a later click start again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
