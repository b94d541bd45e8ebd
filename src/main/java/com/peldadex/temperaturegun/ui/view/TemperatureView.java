/*
 * Draws a temperature gauge. It is a thick horizontal bar: blue on the left half, yellow on the
 * right, and green over the middle third. Low, normal and high labels sit underneath, and the
 * normal-range bounds sit above. A marker bitmap over the bar is placed by the current value.
 * Comparisons are made in Celsius, and unitModel only switches the bound labels to Fahrenheit. The
 * setters do not redraw, so callers must invalidate. Sizes are captured in onLayout.
 */
package com.peldadex.temperaturegun.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.btcomlib.utils.DipUtil;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.temperaturegun.R;

public class TemperatureView extends View {

    private static final String TAG = "TemperatureView";
    /**
     * These are the scale ends, in °C, used by the marker interpolation.
     */
    private float minTemperatureValue = 33.5f;
    private float maxTemperatureValue = 43f;
    /**
     * These normal-range bounds are compared directly with displayTemperatureValue, so that value
     * is expected in Celsius.
     */
    private float displayTemperatureValueMin = 36.1f;
    private float displayTemperatureValueMax = 37.3f;

    /**
     * These are used only as labels. They are the Celsius bounds converted: 36.1×9/5+32 = 96.98,
     * and 37.3 gives 99.14.
     */
    private float displayTemperatureValueMin_F = 96.98f;
    private float displayTemperatureValueMax_F = 99.14f;

    private float displayTemperatureValue = 37.0f;
    /**
     * The marker bitmap is drawn only while this is true.
     */
    private boolean isDisplayValueSjx = true;

    private int blueColor = Color.parseColor("#3870EE");
    private int greenColor = Color.parseColor("#629C36");
    private int yellowColor = Color.parseColor("#EFC355");

    private Paint mPaint;
    private int mWidth, mHeight;
    /**
     * getContext() is already valid here, because field initializers run after the super
     * constructor has stored the context.
     */
    float valueTextSize = DipUtil.dip2px(getContext(), 15);
    float dp1 = DipUtil.dip2px(getContext(), 1);

    public TemperatureView(Context context) {
        this(context, null);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void initBase() {
        // The cached measured size drives every draw call, so anything drawn before the first
        // layout uses 0.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    /**
     * This does not call invalidate; the new value shows on the next redraw.
     */
    public void setDisplayTemperatureValue(float displayTemperatureValue) {
        this.displayTemperatureValue = displayTemperatureValue;
    }

    public float getDisplayTemperatureValue() {
        return this.displayTemperatureValue;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TemperatureView, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            // The temperatureValue attribute replaces the 37.0 default.
            if (attr == R.styleable.TemperatureView_temperatureValue) {
                displayTemperatureValue = a.getFloat(attr, -1f);
            }
        }
        a.recycle();
        // The bitmap is decoded once. Its size sets the marker rectangle and its vertical offset.
        wenduXsjBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_wendu_xsj);
        srcWenduXsjBitmap = new Rect(0, 0, wenduXsjBitmap.getWidth(), wenduXsjBitmap.getHeight());
        LogUtils.i(TAG, "----wenduXsjBitmap.getWidth()=" + wenduXsjBitmap.getWidth() + "----wenduXsjBitmap.getHeight()=" + wenduXsjBitmap.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is refreshed only when the bounds actually change.
        if (changed) {
            initBase();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text is drawn first, so the bar and marker paint over any overlap.
        drawBaseText(canvas);
        drawPic(canvas);
    }

    private Bitmap wenduXsjBitmap;
    private Rect srcWenduXsjBitmap;
    private Rect destWenduXsjBitmap;

    private void drawPic(Canvas canvas) {
        // The stroke is 30 raw pixels, not dp. Round caps extend past each endpoint, which is why
        // the outer ends are inset by 5 dp.
        mPaint.setStrokeWidth(30);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(blueColor);
        // For example, at 900x200 the bar runs at y = 140: blue from 5 dp to 450, yellow from 450
        // to 900 minus 5 dp.
        canvas.drawLine(0 + dp1 * 5, mHeight * .7f, mWidth / 2, mHeight * .7f, mPaint);

        mPaint.setColor(yellowColor);
        canvas.drawLine(mWidth / 2, mHeight * .7f, mWidth - dp1 * 5, mHeight * .7f, mPaint);

        mPaint.setColor(greenColor);
        // The square-capped green segment is drawn last, so it covers the blue/yellow join across
        // the middle third.
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawLine(mWidth / 3, mHeight * .7f, mWidth * 2 / 3, mHeight * .7f, mPaint);


        if (isDisplayValueSjx) {
            float wp;
            float left;
            LogUtils.i(TAG, "mWidth = " + mWidth);
            // There are three cases. At or below the normal minimum, the marker sits at the left
            // edge. Inside (min, max], it is placed proportionally. Above max, it sits at the
            // right edge.
            if (displayTemperatureValue <= displayTemperatureValueMin) {
                wp = (displayTemperatureValueMin == displayTemperatureValue ? 1 : ((displayTemperatureValue - minTemperatureValue) / ((displayTemperatureValueMin - minTemperatureValue))));
                left = mWidth * 1 / 3 * wp;
                LogUtils.i(TAG, "wp1=" + wp + "--left=" + left);
                // low values pin the marker to the left edge
                left = 0;
            } else if (displayTemperatureValue > displayTemperatureValueMin && displayTemperatureValue <= displayTemperatureValueMax) {
                // wp is the fraction through the normal range. For 37.0 that is
                // (37.0−36.1)/(37.3−36.1) = 0.75. mWidth*1/3 uses integer division, so a width of
                // 900 gives 300×1.75 = 525, before half the bitmap width is subtracted to center
                // the marker.
                wp = (displayTemperatureValueMin == displayTemperatureValueMax ? 1 : ((displayTemperatureValue - displayTemperatureValueMin) / ((displayTemperatureValueMax - displayTemperatureValueMin))));
                left = mWidth * 1 / 3 * (1 + wp);
                LogUtils.i(TAG, "wp2=" + wp + "--left=" + left);
                left -= wenduXsjBitmap.getWidth() / 2;
                left += dp1 * 5;
            } else {
                wp = (displayTemperatureValueMax == maxTemperatureValue ? 1 : ((displayTemperatureValue - displayTemperatureValueMin) / ((maxTemperatureValue - displayTemperatureValueMax))));
                left = mWidth * 1 / 3 * (2 + wp);
                LogUtils.i(TAG, "wp3=" + wp + "--left=" + left);
                // high values pin the marker to the right edge
                left = mWidth - wenduXsjBitmap.getWidth();
            }
            // The marker's bottom edge ends 40 px above the bar's center line at 0.7 of the
            // height.
            int top = (int) (mHeight * 0.7 - 40 - wenduXsjBitmap.getHeight());
            int bitmapWidth = wenduXsjBitmap.getWidth();
            int bitmapHeight = wenduXsjBitmap.getHeight();
            LogUtils.i(TAG, "left1="+(int) left+"--top="+top+"--width="+bitmapWidth+"--height="+bitmapHeight);
            destWenduXsjBitmap = new Rect((int) left, top, (int) left + bitmapWidth, top + bitmapHeight);
            canvas.drawBitmap(wenduXsjBitmap, srcWenduXsjBitmap, destWenduXsjBitmap, mPaint);
        }
    }

    /**
     * At 0 the bound labels show Celsius; any other value shows the Fahrenheit strings.
     */
    private int unitModel;

    private void drawBaseText(Canvas canvas) {
        //画文字
        mPaint.setColor(Color.parseColor("#ffffff"));
        mPaint.setTextSize(valueTextSize);

        String s1 = CommonLib.getString(R.string.piandi);
        // The low label is centered in the left third, at (w/3 − textWidth)/2. The normal label is
        // centered on the full width, which is also the middle third's center.
        canvas.drawText(s1, (mWidth / 3 - DipUtil.getTextWidth(mPaint, s1)) / 2, mHeight - dp1 * 2f, mPaint);
        String s2 = CommonLib.getString(R.string.zhengchang);
        canvas.drawText(s2, (mWidth - DipUtil.getTextWidth(mPaint, s2)) / 2, mHeight - dp1 * 2f, mPaint);
        String s3 = CommonLib.getString(R.string.piangao);
        // The high label is centered at 5/6 of the width, the middle of the right third.
        canvas.drawText(s3, (mWidth * 5 / 6) - DipUtil.getTextWidth(mPaint, s3) / 2, mHeight - dp1 * 2f, mPaint);
        //画数字
        String s4 = unitModel == 0 ? (displayTemperatureValueMin + "") : (displayTemperatureValueMin_F + "");
        String s5 = unitModel == 0 ? (displayTemperatureValueMax + "") : (displayTemperatureValueMax_F + "");
        // Each bound value is centered over a third boundary, one text height plus 2 dp from the
        // top. Both values use s4's height so they share a baseline.
        canvas.drawText(s4, (mWidth / 3) - DipUtil.getTextWidth(mPaint, s4) / 2, (DipUtil.getTextHeight(mPaint, s4) + dp1 * 2f), mPaint);
        canvas.drawText(s5, (mWidth * 2 / 3) - DipUtil.getTextWidth(mPaint, s5) / 2, (DipUtil.getTextHeight(mPaint, s4) + dp1 * 2f), mPaint);
    }

    /**
     * Like the value setter, this does not call invalidate.
     */
    public void setUnitModel(int unitModel) {
        this.unitModel = unitModel;
    }
}
