/*
 * Draws the fixed background layer of a temperature history chart: a shaded band for the normal
 * range, the Y-axis temperature labels and a two-entry legend at the top. onSizeChanged splits the
 * measured height into top, middle and bottom bands using weights from TemHisChartView, and onDraw
 * positions everything from those bands. One Paint is shared by every drawing step, so each step
 * sets its own color and style first. setUnitModel picks Celsius or Fahrenheit labels.
 */
package com.peldadex.temperaturegun.ui.view.temview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.btcomlib.utils.DipUtil;
import com.peldadex.temperaturegun.R;

public class TemHisChartViewTop extends View {
    private static final String TAG = "TemHisChartViewTop";

    public TemHisChartViewTop(Context context) {
        this(context, null);
    }

    public TemHisChartViewTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    Paint mPaint;
    int mWidth, mHeight;
    private int topHeight, middleHeight, buttomHeight;

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Rounded to whole pixels, so at 1.5x density one dp becomes 2px and every dp offset below
        // grows with it.
        dp1 = DipUtil.dip2px(getContext(), 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initBaseData();
    }

    private void initBaseData() {
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        topHeight = (int) (mHeight * TemHisChartView.TopHeightWeight);
        buttomHeight = (int) (mHeight * TemHisChartView.ButtomHeightWeight);
        // middleHeight is the remainder, so the three bands add up to mHeight exactly even though
        // the other two are truncated to int.
        middleHeight = mHeight - topHeight - buttomHeight;

        out("---initBaseData--mWidth = " + mWidth + "--mHeight = " + mHeight + "---topHeight=" + topHeight
                + "---middleHeight=" + middleHeight + "---" + buttomHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        out("-----------onDraw--Start");
        mPaint.setColor(Color.parseColor("#886D6C6E"));
        // FILL is set again because drawTopLayout leaves the shared paint in STROKE from the
        // previous frame. The band maps 9 degrees onto middleHeight, with 32.5 at the bottom of
        // the middle area; with middleHeight 180, 37.0 lands 90px above it, and the higher
        // normalMaxTem gives the top edge.
        mPaint.setStyle(Paint.Style.FILL);
        //顶部---温度正常范围（纵轴 32.5 ~ 41.5）
        canvas.drawRect(0, (float) (mHeight - buttomHeight - ((TemHisChartView.normalMaxTem - 32.5) / 9.0) *
                        middleHeight),
                mWidth, (float) (mHeight - buttomHeight - ((TemHisChartView.normalMinTem - 32.5) / 9.0) *
                        middleHeight), mPaint);
        drawTopLayout(canvas);
    }

    private int unitModel;

    public int dp1;

    private void drawTopLayout(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#90A3DA"));
        mPaint.setTextSize(DipUtil.sp2px(getContext(), 12));
        mPaint.setStyle(Paint.Style.FILL);

        //Y轴坐标温度--根据刻度的个数求出
        int Y_ITEMS_SIZE = TemHisChartView.Y_ITEMS_C.length;

        // Integer division: with middleHeight 182 and 6 labels each slot is 30px, and the spare
        // 2px stay above the top label.
        int tempHeight = middleHeight / Y_ITEMS_SIZE;
        // Label 0 sits in the lowest slot and each next label one slot higher; the 13dp offset
        // moves the baseline down into its slot. Y_ITEMS_F is read with Y_ITEMS_C's length, so it
        // needs at least as many entries.
        for (int i = 0; i < Y_ITEMS_SIZE; i++) {
            // Only 0 selects Celsius labels; any other value uses Fahrenheit.
            if (unitModel == 0) {//C
                canvas.drawText(TemHisChartView.Y_ITEMS_C[i], 4 * dp1,
                        topHeight + (middleHeight - (i + 1) * tempHeight) + 13 * dp1, mPaint);
            } else {//F
                canvas.drawText(TemHisChartView.Y_ITEMS_F[i], 4 * dp1,
                        topHeight + (middleHeight - (i + 1) * tempHeight) + 13 * dp1, mPaint);
            }
        }

        String zhchtwen = CommonLib.getString(R.string.zhchtwen);
        int[] wh = DipUtil.getTextWHeight(mPaint, zhchtwen);
        // Right-aligns the first legend text 3dp from the right edge, with its baseline 8dp below
        // the text height.
        int width = mWidth - wh[0] - 3 * dp1;//文本右边距
        int realHeight = wh[1] + 8 * dp1;
        canvas.drawText(zhchtwen, width, realHeight, mPaint);

        mPaint.setColor(Color.parseColor("#8E826A"));
        // Swatch 15dp wide and 6dp tall, ending 5dp left of the text and reaching 1dp below its
        // baseline.
        canvas.drawRect(width - 20 * dp1, realHeight - 5 * dp1, width - 5 * dp1, realHeight + 1 * dp1, mPaint);

        mPaint.setColor(Color.parseColor("#90A3DA"));
        String yichi = CommonLib.getString(R.string.yichtiwen);
        // The second text ends 20dp left of the swatch.
        width = width - 20 * dp1 - DipUtil.getTextWHeight(mPaint, yichi)[0] - 20 * dp1;//文本右边距+图例的大小
        canvas.drawText(yichi, width, realHeight, mPaint);

        mPaint.setColor(Color.parseColor("#76A3F3"));
        mPaint.setStrokeWidth(2 * dp1);
        mPaint.setStyle(Paint.Style.STROKE);
        // Ring of radius 5dp centred 10dp left of the second text, so it ends 5dp before that
        // text.
        canvas.drawCircle(width - 10 * dp1, realHeight - 5 * dp1, 5 * dp1, mPaint);
    }

    /**
     * Only stores the value; the labels change on the next onDraw.
     */
    public void setUnitModel(int unitModel) {
        this.unitModel = unitModel;
    }

    private void out(String str) {
        Log.i(TAG, str);
    }
}
