/*
 * Draws a horizontally scrollable temperature trend chart: a plot band with grid rows and columns,
 * a bottom band with each reading's date and time, and one dot per reading joined by line
 * segments. Item i sits at x = mWidth - (i + 2) * ItemIntervalWeight + xInit, so item 0 is near
 * the right edge and higher indices lie further left. xInit is the shared scroll offset, kept
 * within [minXInit, maxXInit], which initBaseData derives from the measured size and item count.
 * onTouchEvent drags xInit on move, and on finger-up tests for a tap on a dot or label, starts a
 * fling animation and may ask the LeftRightScorllListener for more items. The selected index is
 * drawn enlarged and reported through ItemSelectListener, and data arrives through setDatas, which
 * resets the offset, or addDatas, which appends and keeps it.
 */
package com.peldadex.temperaturegun.ui.view.temview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.peldadex.btcomlib.utils.DipUtil;
import com.peldadex.btcomlib.utils.log.LogUtils;
import com.peldadex.temperaturegun.ui.view.temview.TemHisChartView.ItemBean;
import com.peldadex.temperaturegun.ui.view.temview.TemHisChartView.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里绘制 走势图表
 */
public class TemHisChartViewForm extends View {

    private static final String TAG = "TemHisChartViewForm";
    /**
     * Fills the top and plot bands, the inner fill of out-of-range dots and the date/time text.
     */
    private static final int huiBanColor = Color.parseColor("#4B5774");
    /**
     * Fill of the bottom band that holds the date and time labels.
     */
    private static final int ButtomBgColor = Color.parseColor("#202737");
    private static final int FormColor = Color.parseColor("#353E55");
    private static final int lineColor = Color.parseColor("#76A3F3");

    /**
     * Copied from the measured size in initBaseData; 0 until the view has been measured.
     */
    int mWidth, mHeight;//View实际宽高
    /**
     * topHeight and buttomHeight are fractions of mHeight given by the TemHisChartView weights;
     * the plot band lies between them.
     */
    private int topHeight;
    private int buttomHeight;
    private int middleHeight;//中间绘制区域高度
    /**
     * Spacing of the horizontal grid rows: plot height divided by the number of Y_ITEMS_C entries.
     */
    private float middleItemHeght;
    /**
     * mPaint draws backgrounds, grid, segments and text; mPaint2 only the dots.
     */
    Paint mPaint;
    Paint mPaint2;
    /**
     * Pixel size of 1dp; strokes, dot radii, label gaps and touch margins are multiples of it.
     */
    public int dp1;

    /***********************/
    private List<ItemBean> datas;
    /**
     * Told the index and item whenever the selection changes by tap, setSelectIndex or addDatas.
     */
    private ItemSelectListener itemSelectListener;

    /***************横向滑动**相关*****************/
    private float startX;
    /**
     * minXInit is always 0; maxXInit depends on item count and view width.
     */
    private float minXInit, maxXInit;//左右滑动时的最小最大值
    /**
     * Horizontal offset in pixels added to every x position; 0 leaves item 0 two intervals from
     * the right edge, larger values shift the content right to reveal higher indices.
     */
    private float xInit;//初始化偏移值
    //记录手指滑动设置
    int mCurrentPosX;//移动偏移量
    int mCurrentPosY;//移动偏移量
    int mPosY;//最后一个-Y值
    /**
     * mPosX_down and mPosX_up hold the x of the gesture's down and up events; listenerZYScorlling
     * compares them to tell the drag direction.
     */
    int mPosX, mPosX_down, mPosX_up;//最后一个-X值
    private LeftRightScorllListener mLeftRightScorllListener;
    /**
     * -1 means no selection; drawLine enlarges the dot whose index equals this value.
     */
    private int selectIndex = -1;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex, boolean isInvalidate) {
        if (datas == null)
            return;
        // Clamps to the last item, then to 0. On an empty list only the lower bound applies and
        // the listener is not called.
        if (datas.size() > 0 && selectIndex >= datas.size()) {
            selectIndex = datas.size() - 1;
        }
        if (selectIndex < 0)
            selectIndex = 0;
        this.selectIndex = selectIndex;
        if (isInvalidate) {
            invalidate();
            if (itemSelectListener != null && datas.size() > 0) {
                itemSelectListener.selectChange(selectIndex, datas.get(selectIndex));
            }
        }
    }

    public void setSelectIndex(int selectIndex) {
        setSelectIndex(selectIndex, true);
    }

    public TemHisChartViewForm(Context context) {
        this(context, null);
    }

    public TemHisChartViewForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Two anti-aliased paints: mPaint for backgrounds, grid, segments and labels, mPaint2 for the
     * dots.
     */
    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(dp1);
        mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint2.setStrokeWidth(dp1 * 3);
        dp1 = DipUtil.dip2px(getContext(), 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize recomputes the bands and scroll bounds and resets xInit to 0, showing item 0 at
        // the right again.
        initBaseData(true);
    }

    /**
     * 初始化基础数据
     */
    private void initBaseData(boolean xZero) {
        // Called from onSizeChanged and from both data setters; before the first layout the
        // measured size is 0, and the next onSizeChanged recomputes everything with the real size.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        topHeight = (int) (mHeight * TemHisChartView.TopHeightWeight);
        buttomHeight = (int) (mHeight * TemHisChartView.ButtomHeightWeight);
        middleHeight = mHeight - topHeight - buttomHeight;//中间绘制区域高度
        // Both operands are int, so the quotient is truncated before it is stored: a 305 px plot
        // band with 6 rows gives 50, not 50.83.
        middleItemHeght = middleHeight / TemHisChartView.Y_ITEMS_C.length;

        // setDatas resets the scroll offset, while addDatas keeps it so the visible position does
        // not jump when items are appended.
        if (xZero)
            xInit = 0;

        //左右滑动支持
        if (datas != null) {
            minXInit = 0;
            // Room for the items plus 5 spare slots, minus what the view shows: with a 100 px
            // interval, 10 items and a 600 px width, maxXInit = 100 * 15 - 600 = 900. When datas
            // is null the previous bounds stay.
            maxXInit = TemHisChartView.ItemIntervalWeight * (datas.size() + 5) - mWidth;
        }

        out("---initBaseData--mWidth = " + mWidth + "--mHeight = " + mHeight
                + "---topHeight=" + topHeight + "---middleHeight=" + middleHeight
                + "---" + buttomHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        out("-----------onDraw--Start");
        // Paint order matters: backgrounds first, then the grid, then segments and dots on top of
        // the grid.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(huiBanColor);
        // One rectangle covers both the top and plot bands; drawButtomBg fills the rest down to
        // mHeight.
        canvas.drawRect(0, 0, mWidth, topHeight + middleHeight, mPaint);
        drawButtomBg(canvas);

        //绘制表格
        drawForm(canvas);

        // With no items only the empty grid is drawn.
        if (datas != null && datas.size() > 0)
            drawDatas(canvas, datas);
    }

    private void drawButtomBg(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ButtomBgColor);
        canvas.drawRect(0, topHeight + middleHeight, mWidth, mHeight, mPaint);
    }

    /**
     * 绘制表格
     */
    private void drawForm(Canvas canvas) {
        mPaint.setColor(FormColor);
        mPaint.setStrokeWidth(dp1);
        mPaint.setStyle(Paint.Style.FILL);

        //绘制Y方向条目横向
        for (int i = 0; i < TemHisChartView.Y_ITEMS_C.length; i++) {
            // Rows start at i = 0, so the first row lies on the top edge of the plot band and the
            // last one a row's height above its bottom edge.
            float itemY = topHeight + i * middleItemHeght;
            // While xInit is not negative these rows start at or left of the view's edge, so they
            // span the whole width at any scroll offset.
            canvas.drawLine(-xInit, itemY, mWidth, itemY, mPaint);
        }

        //绘制X方向 竖纵向
        int dxCount = (int) (mWidth / TemHisChartView.ItemIntervalWeight);
        if (datas != null)
            dxCount = (datas.size() + 4) >= dxCount ? (datas.size() + 4) : dxCount;

        for (int i = 1; i <= dxCount; i++) {
            // Column i is i intervals left of the right edge, shifted by xInit; item k's dot lies
            // on column k + 2.
            float itemX = mWidth - i * TemHisChartView.ItemIntervalWeight + xInit;
            canvas.drawLine(itemX, topHeight, itemX, topHeight + middleHeight, mPaint);
        }
    }

    /**
     * 绘制数据
     */
    private void drawDatas(Canvas canvas, List<ItemBean> datas) {
        mPaint.setColor(lineColor);

        mPaint.setStrokeWidth(dp1);
        // Each call also draws the segment to the next item, so the last item draws only its dot
        // and labels.
        for (int i = 0; i < datas.size(); i++) {
            drawLine(canvas, datas, i);
        }
    }

    //温度按 32.5~41.7 截取, 纵向按 9 度映射到中间区域
    private void drawLine(Canvas canvas, List<ItemBean> datas, int currentIndex) {
        // Readings are clamped to [32.5, 41.7] before drawing, so 43.0 is plotted and classified
        // as 41.7; item.value itself is left unchanged.
        ItemBean item = datas.get(currentIndex);
        float value = item.value;
        float nextValue;
        if (item.value > 41.7) {
            value = 41.7F;
        } else if (item.value < 32.5) {
            value = 32.5F;
        }

        if ((currentIndex + 1) < datas.size()) {
            //画线
            mPaint.setColor(lineColor);
            ItemBean nextItem = datas.get(currentIndex + 1);
            nextValue = nextItem.value;
            if (nextItem.value > 41.7) {
                nextValue = 41.7F;
            } else if (nextItem.value < 32.5) {
                nextValue = 32.5F;
            }
            //画线
            canvas.drawLine(mWidth - (currentIndex + 2) * TemHisChartView.ItemIntervalWeight + xInit,
                    (float) (topHeight + middleHeight * (1 - (value - 32.5) * 1.0 / 9.0)),
                    mWidth - (currentIndex + 3) * TemHisChartView.ItemIntervalWeight + xInit,
                    (float) (topHeight + middleHeight * (1 - (nextValue - 32.5) * 1.0 / 9.0)),
                    mPaint);//画线
        }

        float posX = mWidth - (currentIndex + 2) * TemHisChartView.ItemIntervalWeight + xInit;
        // 32.5 maps to the bottom of the plot band and each degree rises one ninth of its height:
        // with topHeight 40, middleHeight 270 and a 37.0 reading, y = 40 + 270 * (1 - 4.5 / 9) =
        // 175.
        float posY = (float) (topHeight + middleHeight * (1 - (value - 32.5) * 1.0 / 9.0));

        //正常范围&&描驻点
        if (value <= TemHisChartView.normalMaxTem && value > TemHisChartView.normalMinTem) {
            //内圆绘制
            mPaint2.setStyle(Paint.Style.FILL);
            // Within (normalMinTem, normalMaxTem], lower bound excluded and tested on the clamped
            // value, the dot is a solid 3dp circle.
            mPaint2.setColor(lineColor);
            canvas.drawCircle(posX,//X
                    posY,//Y
                    3 * dp1,//R
                    mPaint2);//画点
        } else {// 离开正常范围
            // Outside that range the dot is a 3dp ring in lineColor with its middle filled in the
            // background grey, so it reads as hollow.
            mPaint2.setColor(lineColor);
            //外圈描边
            mPaint2.setStyle(Paint.Style.STROKE);
            mPaint2.setStrokeWidth(dp1);
            canvas.drawCircle(posX,//X
                    posY,//Y
                    3 * dp1,//R
                    mPaint2);

            mPaint2.setColor(huiBanColor);
            mPaint2.setStyle(Paint.Style.FILL);
            canvas.drawCircle(posX,//X
                    posY,//Y
                    (float) (2.5 * dp1),//R
                    mPaint2);//内圆  灰色
        }

        //选中点 高亮效果
        if (selectIndex == currentIndex) {
            // The selected item gets the same style at twice the size, painted over the small dot
            // drawn above.
            if (value <= TemHisChartView.normalMaxTem && value > TemHisChartView.normalMinTem) {//正常范围
                //内圆绘制
                mPaint2.setStyle(Paint.Style.FILL);
                mPaint2.setColor(lineColor);
                canvas.drawCircle(posX,//X
                        posY,//Y
                        6 * dp1,//R
                        mPaint2);//画点
            } else {// 离开正常范围
                mPaint2.setColor(lineColor);
                //外圈描边
                mPaint2.setStyle(Paint.Style.STROKE);
                mPaint2.setStrokeWidth(dp1);
                canvas.drawCircle(posX,//X
                        posY,//Y
                        6 * dp1,//R
                        mPaint2);

                mPaint2.setColor(huiBanColor);
                mPaint2.setStyle(Paint.Style.FILL);
                canvas.drawCircle(posX,//X
                        posY,//Y
                        (float) (5.5 * dp1),//R
                        mPaint2);//内圆  灰色
            }

        }


        mPaint.setColor(huiBanColor);
        // This text size stays on mPaint after drawing, and clickAction measures label widths with
        // mPaint, so its hit areas match these labels.
        mPaint.setTextSize(DipUtil.sp2px(getContext(), 12));
        //显示日期
        int[] wh = DipUtil.getTextWHeight(mPaint, item.date);
        // Date centred under the dot, its baseline 5dp below the plot band plus the text height.
        canvas.drawText(item.date,
                posX - wh[0] / 2,
                topHeight + middleHeight + 5 * dp1 + wh[1],
                mPaint);
        //显示时间
        int[] wh2 = DipUtil.getTextWHeight(mPaint, item.time);
        // Time placed under the date, another 5dp lower.
        canvas.drawText(item.time,
                posX - wh2[0] / 2,
                topHeight + middleHeight + 10 * dp1 + wh[1] + wh2[1],
                mPaint);

    }

    /**
     * Keeps the caller's list object, so a later addDatas appends into that same list. selectIndex
     * is not clamped here; getSelectItem returns null if it now falls outside the list.
     */
    public void setDatas(List<ItemBean> datas) {
        this.datas = datas;
        initBaseData(true);

        invalidate();//刷新
    }

    public void addDatas(List<ItemBean> datas) {
        // The first batch creates the backing list when none has been set.
        if (null == this.datas) {
            this.datas = new ArrayList<>();
        }

        // New (older) items go to the end, so they take the highest indices and are drawn further
        // left. The items already shown keep their indices and places.
        this.datas.addAll(datas);
        // Keeps xInit but recomputes maxXInit for the longer list, so the user can scroll further.
        // When nothing was selected yet (-1), the following setSelectIndex clamps it to 0, so the
        // first non-empty batch selects and reports item 0.
        initBaseData(false);

        // The selected index number is kept, so after appending it still points to the same
        // item. An empty batch only redraws and does not call
        // the listener.
        if (datas.size() > 0) //只有每次添加的数大于0的时候  选中状态才有变化
            setSelectIndex(selectIndex);
        else
            invalidate();

    }

    private void out(String stirng) {
        Log.i(TAG, stirng);
    }


    /**
     * Obtained lazily on the first event of a gesture and recycled on ACTION_UP or ACTION_CANCEL;
     * its x velocity drives the fling.
     */
    private VelocityTracker velocityTracker;
    /**
     * True while the fling animation runs; onTouchEvent then hands events to the superclass, so a
     * new drag cannot fight the animation.
     */
    private boolean isScrolling = false;//正在滚动

    /**
     * When false, no velocity is tracked and scrollAfterActionUp returns at once, so dragging
     * still works but nothing flings.
     */
    private boolean isScroll = true;//是否支持滚动
    /**
     * Returns true for every event it handles so the view keeps receiving the rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (isScrolling) {
            return super.onTouchEvent(event);
        }

        obtainVelocityTracker(event);

        switch (event.getAction()) {
            // On finger-up the order matters: the fling reads the tracker before it is recycled,
            // and the load check sees the offset where the drag ended because the animation has
            // only just started.
            case MotionEvent.ACTION_UP:
                mPosX_up = (int) event.getX();
                out("---ACTION_UP");
                clickAction(event);
                scrollAfterActionUp();
                recycleVelocityTracker();
                listenerZYScorlling();
                // Lets the parent intercept touches again once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                out("---ACTION_CANCEL");
                recycleVelocityTracker();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                mPosX = (int) event.getX();
                mPosX_down = (int) event.getX();
                mPosY = (int) event.getY();
                out("---onTouchEvent");
                // startX is the reference for the per-move scroll delta; mPosX_down is kept for
                // the direction test at finger-up.
                startX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                out("---ACTION_MOVE");

                mCurrentPosX = (int) event.getX() - mPosX;
                mCurrentPosY = (int) event.getY() - mPosY;
                mPosX = (int) event.getX();
                mPosY = (int) event.getY();

                if (datas != null) {
                    // Dragging is allowed only when the items plus two slots are wider than the
                    // view: with a 100 px interval and a 600 px width that takes at least 5 items
                    // (700 > 600).
                    if (TemHisChartView.ItemIntervalWeight * (datas.size() + 2) > mWidth) { //横向数量超出边界时才允许滑动
                        // Delta since the previous move event; a rightward drag gives a positive
                        // delta and raises xInit, bringing higher-indexed items into view.
                        float xVa = event.getX() - startX;
                        startX = event.getX();
                        LogUtils.i(TAG, "----MotionEvent.ACTION_MOVE---dis=" + xVa + "--xInit=" + xInit + "--minXInit=" + minXInit + "--maxXInit=" + maxXInit);
                        // The new offset is clamped: with bounds [0, 900], xInit 880 and a +50
                        // drag it becomes 900 rather than 930.
                        if (xInit + xVa < minXInit) {
                            xInit = minXInit;
                            LogUtils.i(TAG, "------A----xInit = minXInit");
                        } else if (xInit + xVa > maxXInit) {
                            xInit = maxXInit;
                            LogUtils.i(TAG, "------B----xInit = maxXInit");
                        } else {
                            xInit = xInit + xVa;
                            LogUtils.i(TAG, "------C----xInit = xInit + dis");
                        }

                        invalidate();
                    }
                }
                break;

        }
        return true;
    }


    //处理点击事件
    private void clickAction(MotionEvent event) {
        // Runs on every finger-up and tests items in index order against two areas: a square 8dp
        // around the dot and the date/time column in the bottom band. A dot hit on an item other
        // than the selected one selects it and ends the loop; a label hit selects its item but the
        // loop goes on, so a later item whose area also contains the point ends up selected.
        if (datas == null)
            return;

        int offSetW = 8 * dp1;

        float mX = event.getX();
        float mY = event.getY();
        for (int i = 0; i < datas.size(); i++) {
            float value = datas.get(i).value;
            if (value > 41.7) {
                value = 41.7F;
            } else if (value < 32.5) {
                value = 32.5F;
            }

            // Same position formula and clamping as drawLine, so the hit areas follow the dots at
            // the current scroll offset.
            float posX = mWidth - (i + 2) * TemHisChartView.ItemIntervalWeight + xInit;
            float posY = (float) (topHeight + middleHeight * (1 - (value - 32.5) * 1.0 / 9.0));

            if (mX >= posX - offSetW && mX <= posX + offSetW &&
                    mY >= posY - offSetW && mY <= posY + offSetW
                    && selectIndex != i) {//图点的匹配点击, 选中与上次选中不一样 执行
                selectIndex = i;
                out("--------clickAction--A");

                invalidate();
                if (itemSelectListener != null) {
                    itemSelectListener.selectChange(i, datas.get(i));
                }
                return;
            }


            int[] onLoc = DipUtil.getTextWHeight(mPaint, datas.get(i).date);
            DipUtil.getTextWHeight(mPaint, datas.get(i).time);
            // The label area reaches 8dp past the left of the date text and 4dp past its right,
            // and vertically from 2dp below the plot band to 2dp above the view's bottom.
            if (mX >= posX - onLoc[0] / 2 - offSetW && mX <= posX + onLoc[0] / 2 + offSetW/2 &&
                    mY >= topHeight + middleHeight + 2 * dp1 && mY <= mHeight - 2 * dp1) {//日期时间匹配
                if (selectIndex != i) {//选中与上次选中不一样 执行
                    selectIndex = i;
                    out("---------clickAction--B");

                    invalidate();
                    if (itemSelectListener != null) {
                        itemSelectListener.selectChange(i, datas.get(i));
                    }
                }
            }

        }
    }

    /**
     * 抬手后按横向速度惯性滑动
     */
    private void scrollAfterActionUp() {
        if (!isScroll)
            return;
        // Velocities of 10000 px/s or more scroll the whole range; slower ones scroll range * |v|
        // / 50000, and the duration is that length's share of 5000 ms. With range 900 and v =
        // -5000: 90 px over 500 ms, at linear speed.
        final float velocity = getVelocity();
        out("velocity=" + velocity);
        float scrollLength = maxXInit - minXInit;
        if (Math.abs(velocity) < 10000)
            scrollLength = (maxXInit - minXInit) * Math.abs(velocity) / 50000;
        out("--velocity=" + velocity + "--scrollLength=" + scrollLength + "--Duration=" + (long) (scrollLength / (maxXInit - minXInit) * 5000));
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, scrollLength);
        valueAnimator.setDuration((long) (scrollLength / (maxXInit - minXInit) * 5000));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            //上一帧已滑动的距离
            private float lastValue;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the distance since the last frame is applied, so the whole fling moves
                // scrollLength.
                float animatedValue = (float) animation.getAnimatedValue() - lastValue;
                lastValue += animatedValue;
                // A negative velocity, finger moving left, lowers xInit and a positive one raises
                // it; each step is clamped at the bound and, once there, the guards stop further
                // changes until the animation ends.
                if (velocity < 0 && xInit > minXInit) {//左-滑动
                    if ((xInit - animatedValue) <= minXInit) {
                        xInit = minXInit;
                    } else {
                        xInit = xInit - animatedValue;
                    }
                } else if (velocity > 0 && xInit < maxXInit) {//右+
                    if ((xInit + animatedValue) >= maxXInit) {
                        xInit = maxXInit;
                    } else {
                        xInit = xInit + animatedValue;
                    }
                }

                invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set at start and cleared on end or cancel, so touch handling resumes only after
                // the fling is over.
                isScrolling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScrolling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Returns 0 when no tracker exists, as when isScroll is false, which makes the fling length 0.
     */
    private float getVelocity() {
        float v = 0;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000); // px每秒
            v = velocityTracker.getXVelocity();
        }
        return v;
    }

    //横向左右滑动 记录滑动速度 方便甩动效果
    private void obtainVelocityTracker(MotionEvent event) {
        if (!isScroll)
            return;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    //手势结束时释放, 下一个手势重新获取
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 向左 向右滑动载入监听
     */
    public void setLeftRightScorllListener(LeftRightScorllListener listener) {
        // Receives leftLoad requests from listenerZYScorlling at finger-up.
        this.mLeftRightScorllListener = listener;
    }

    /**
     * 监听向坐向右载入
     */
    private void listenerZYScorlling() {
        // chazhi is negative when the finger ended right of where it went down, the drag that
        // raises xInit toward maxXInit. leftLoad is requested if such a drag ends with xInit above
        // maxXInit or exactly at a non-zero maxXInit, the far end of the scroll range.
        int chazhi = mPosX_down - mPosX_up;
        LogUtils.i(TAG, "--listenerZYScorlling--mPosX_down=" + mPosX_down + "--mPosX_up=" + mPosX_up + "--chazhi=" + chazhi + "--xInit=" + xInit + "--minXInit=" + minXInit + "--maxXInit=" + maxXInit);
        int extCount = 0;
        // extCount is how many whole intervals fit in the width; the guard avoids dividing by
        // zero.
        if (TemHisChartView.ItemIntervalWeight > 0)
            extCount = (int) (mWidth / TemHisChartView.ItemIntervalWeight);

        if (chazhi < 0 && xInit > maxXInit) {
            out("------向左1-加载");
            if (mLeftRightScorllListener != null)
                mLeftRightScorllListener.leftLoad();
            return;
        } else if (chazhi < 0 && xInit == maxXInit && xInit != 0) {
            out("------向左2-加载");
            if (mLeftRightScorllListener != null)
                mLeftRightScorllListener.leftLoad();
            return;
        }

        if (extCount > 0) {//可以显示
            // When the list does not fill a page, any rightward swipe asks for more: with a 600 px
            // width and 100 px interval extCount is 6, so up to 4 items trigger leftLoad.
            if (chazhi < 0 && datas != null && datas.size() + 2 <= extCount) {//不满一页时 向左滑动
                out("------向左3-加载");
                if (mLeftRightScorllListener != null)
                    mLeftRightScorllListener.leftLoad();
            }
        }
    }

    /**
     * Only leftLoad is called from this class.
     */
    public interface LeftRightScorllListener {
        void leftLoad();

        void rightLoad();
    }

    /**
     * Null when there is no data or selectIndex is -1 or beyond the list, as after setDatas with a
     * shorter list.
     */
    public ItemBean getSelectItem() {
        if (datas != null && datas.size() > 0) {
            if (selectIndex >= 0 && selectIndex < datas.size())
                return datas.get(selectIndex);
        }
        return null;
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }


}
