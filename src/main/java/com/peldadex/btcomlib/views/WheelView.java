/*
 * A ScrollView holding one vertical LinearLayout of rows of fixed height, padded with offset empty
 * rows at each end so the first and last items can reach the middle. selectedIndex counts the
 * padding rows, and every path that changes it clamps it to the real items and recolours the rows.
 * Only clicks and touch scrolling call the listener. The touching flag separates user scrolling,
 * which changes the selection, from scrolling done by code, which only centres it.
 */
package com.peldadex.btcomlib.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldadex.btcomlib.utils.DipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下各留 offset 个空行，中间一行为选中项。拖动停下后对齐到选中行，点某一行也选中它。
 * onSelected 的 index 含 offset：offset 为 1 时第一项是 1。
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private LinearLayout views;
    //含上下空行的全部行
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex = 1;
    private int itemHeight;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        itemHeight = DipUtil.dip2px(context, 40);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /**
     * Takes effect with the next setItems.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        // Example: three items with offset 1 give five rows, and the real items sit at indices 1
        // to 3.
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(18);
            tv.setText(items.get(i));
            final int index = i;
            // Padding rows get no click listener, so a tap can never select them.
            if (i >= offset && i < items.size() - offset) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index - offset turns the row back into the 0-based position that
                        // setSeletion expects.
                        setSeletion(index - offset);
                        onSelectedCallBack();
                    }
                });
            }
            views.addView(tv);
        }
        // The previous selection is kept when it still points at a real item; otherwise it is
        // clamped to the first or last one.
        selectedIndex = Math.min(Math.max(selectedIndex, offset), items.size() - offset - 1);
        refreshItemView();
    }

    /**
     * position is 0-based over the given items (without the empty rows).
     */
    public void setSeletion(int position) {
        // position is clamped to 0..n-1, where n is the real item count, before the padding is
        // added: with 111 items and offset 1, position 200 gives selectedIndex 111.
        selectedIndex = Math.min(Math.max(position, 0), items.size() - offset * 2 - 1) + offset;
        refreshItemView();
        // Scrolling to (selectedIndex - offset) rows puts the selected row in the middle, with
        // offset rows visible above it.
        scrollTo(0, (selectedIndex - offset) * itemHeight);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void onSelectedCallBack() {
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void refreshItemView() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(i == selectedIndex ? Color.parseColor("#0176ff") : Color.parseColor("#bbbbbb"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shows the selected row with offset rows above and below it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A ScrollView cannot scroll past content it has not laid out yet, so the selected row is
        // put in the middle again after each layout.
        if (!touching) {
            scrollTo(0, (selectedIndex - offset) * itemHeight);
        }
    }

    //手指拖动或甩动中：只有这时滚动才改变选中项
    private boolean touching;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolls made by code, including the final snap, return here, so they never change the
        // selection.
        if (!touching) {
            return;
        }
        // The scroll position is rounded to the nearest row: with itemHeight 120 px and a scroll
        // of 190 px, 1.58 rounds to 2, so selectedIndex becomes 3.
        int index = Math.round((float) t / itemHeight) + offset;
        index = Math.min(Math.max(index, offset), items.size() - offset - 1);
        // The listener fires only when the row actually changes, not on every pixel of scroll.
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshItemView();
            onSelectedCallBack();
        }
    }

    private int lastScrollY;
    //滚动停下后对齐到选中行
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            // Polls every 50 ms. While a fling is still moving, the position differs and the check
            // is posted again, and touching stays true so the fling keeps updating the selection.
            if (lastScrollY != getScrollY()) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
            } else {
                // touching is cleared before smoothScrollTo so the snap is not read as a new
                // selection.
                touching = false;
                smoothScrollTo(0, (selectedIndex - offset) * itemHeight);
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            // A new touch cancels any pending snap so the snap cannot fight the finger.
            removeCallbacks(scrollerTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            postDelayed(scrollerTask, 50);
        }
        return super.dispatchTouchEvent(ev);
    }
}
