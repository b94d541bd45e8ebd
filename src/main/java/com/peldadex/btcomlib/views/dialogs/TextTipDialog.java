/*
 * A two-button tip dialog with no title that outside touches do not cancel. The constructor stores
 * the tip text and the chosen position. onCreate inflates the layout, finds the views, wires the
 * clicks and shows the text. The window's gravity and width are set after the first layout pass.
 * Each button click goes to ICancelOkBtListener with this dialog, and the dialog never dismisses
 * itself, so the listener must do it. setTip, setNative_btBg and setPositive_btBg use the views
 * without a null check, so call them only after onCreate has run, which happens on show().
 */
package com.peldadex.btcomlib.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.btcomlib.R;

//自定义 dialog
public class TextTipDialog extends Dialog implements View.OnClickListener {
    /**
     * Both callbacks receive this dialog so the listener can dismiss it or read its state.
     */
    public interface ICancelOkBtListener {
        void cancel(Dialog dialog);

        void ok(Dialog dialog);
    }

    private ICancelOkBtListener listener;
    private Context mContext;

    public TextTipDialog(Context context, String tip) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        this.mContext = context;
        this.tip = tip;
        // Center is the default until setGravity is called, and setGravity must be called before
        // the first layout to take effect.
        mGravity = Gravity_CENTER;
    }

    private String tip;

    public int mGravity;
    /**
     * Any value other than 1 or 2 leaves the window's gravity as the style set it.
     */
    public static final int Gravity_BUTTOM = 2;
    public static final int Gravity_CENTER = 1;

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    /**
     * Before onCreate the button is null, so the call is ignored and the visibility is not
     * remembered.
     */
    public void setNativebtVisibility(int visible) {
        if (native_bt != null) {
            native_bt.setVisibility(visible);
        }
    }

    public boolean isPingBiBack;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isPingBiBack) {
                LogUtils.i("TextTipDialog","------KeyEvent.KEYCODE_BACK");
                // Returning false without calling super means the dialog never handles the back
                // key, so it stays open.
                return false;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = View.inflate(mContext, R.layout.temtexttipdialog_ly, null);
        //  ===============    此部分可以设置dialog的显示的位置 begin    ===============
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the window settings run only once, not on
                // every relayout.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Window dialogWindow = getWindow();
                if (dialogWindow != null) {
                    if (mGravity == Gravity_BUTTOM) {
                        dialogWindow.setGravity(Gravity.BOTTOM);  //可以改为Bottom和Left等值,改变dialog的位置
                    } else if (mGravity == Gravity_CENTER) {
                        dialogWindow.setGravity(Gravity.CENTER);
                    }
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                    // The width is 82 % of the shorter screen side, so it is the same in portrait
                    // and landscape. For example, on a 1080×1920 screen it is 1080 × 0.82 = 885.6,
                    // which becomes 885 px.
                    lp.width = (int) (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 0.82);
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    dialogWindow.setAttributes(lp);
                }
            }
        });
        //  ===============    此部分可以设置dialog的显示的位置 end    ===============
        setContentView(view);
        // The views must be found first, because setListeners and initDatas both dereference these
        // fields.
        FV();
        setListeners();
        initDatas();
    }

    private TextView content;
    private Button native_bt;
    private Button positive_bt;

    private void FV() {
        content = (TextView) findViewById(R.id.texttipdialog_content);
        native_bt = (Button) findViewById(R.id.texttipdialog_nativebt);
        positive_bt = (Button) findViewById(R.id.texttipdialog_positionbt);
    }

    /**
     * An id of 1 means the text, 2 the cancel button and 3 the OK button. Other ids do nothing.
     */
    public void setTextColor(int id, int color) {
        if (id == 1) {
            if (content != null) {
                content.setTextColor(color);
            }
        } else if (id == 2) {
            if (native_bt != null) {
                native_bt.setTextColor(color);
            }
        } else if (id == 3) {
            if (positive_bt != null) {
                positive_bt.setTextColor(color);
            }
        }
    }

    public void setTittleDrawableLeft(int drawable) {
        if (content != null) {
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to the drawable's minimum size.
            Drawable drawableLeft = getContext().getResources().getDrawable(drawable);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            content.setCompoundDrawables(drawableLeft, null, null, null);
        }
    }

    public void setNative_btBg(int backgroundResId) {
        native_bt.setBackgroundResource(backgroundResId);
    }

    public void setPositive_btBg(int backgroundResId) {
        positive_bt.setBackgroundResource(backgroundResId);
    }

    private void initDatas() {
        content.setText(tip);
    }

    public void setTip(String tip) {
        content.setText(tip);
    }

    public void setListener(ICancelOkBtListener listener) {
        this.listener = listener;
    }

    private void setListeners() {
        native_bt.setOnClickListener(this);
        positive_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id. With no listener set, a click does nothing and the dialog
        // stays open.
        if (v.getId() == R.id.texttipdialog_nativebt) {
            if (listener != null) {
                listener.cancel(TextTipDialog.this);
            }
        } else if (v.getId() == R.id.texttipdialog_positionbt) {
            if (listener != null) {
                listener.ok(TextTipDialog.this);
            }
        }
    }
}
