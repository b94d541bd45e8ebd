/*
 * A LinearLayout that sizes itself from the system status-bar height, which is read on KitKat and
 * later and is 0 otherwise. With the XML type attribute at 0, the default, the view measures
 * exactly that height and acts as a spacer. With type 1, it measures normally and uses the height
 * as top padding so children start below the bar. Any other type value measures normally with no
 * added padding.
 */
package com.peldadex.temperaturegun.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.peldadex.temperaturegun.R;

public class StatusBarHeightView extends LinearLayout {
    private int statusBarHeight;
    private int type;

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attributeSet) {

        // The platform dimen is looked up by name. If it is not found, resId is 0 and
        // statusBarHeight stays 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            }
        } else {
            statusBarHeight = 0;
        }

        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet,
                    R.styleable.StatusBarHeightView);

            // A missing attribute gives type 0.
            type = typedArray.getInt(R.styleable.StatusBarHeightView_type, 0);

            typedArray.recycle();
        }
        if (type == 1) {
            // This replaces any top padding set in XML rather than adding to it.
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (type == 0) {
            // The width follows the spec as usual, but the height ignores heightMeasureSpec
            // entirely, and children are not measured in this mode.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
