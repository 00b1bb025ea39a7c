/*
 * Implements a vertical picker wheel that draws text rows, lets the user drag and fling them,
 * settles on a whole row and reports the row in the center band. Each row keeps a shown string and
 * a separate returned string. measureData computes the row height, scroll limits and center band
 * lazily while isStart is set. Touch events change scrollY directly. On release,
 * checkStateAndPosition starts a Scroller animation, and computeScroll copies its position back
 * into scrollY each frame. onDraw turns scrollY into the first visible index and paints the rows
 * plus two divider lines.
 */
package net.dalmefen.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.xuexiang.xupdate.utils.UpdateUtils;

import java.util.ArrayList;

/**
 * 可以使用HashStr，即显示的时候显示" 你大爷 "，实际上却是" 道可道，非常道 "
 */
public class WheelView extends View {

    //限制显示的行数（默认显示5行）  奇数
    private int showSize = 5;

    //每项item的高度
    private int itemHeight;

    //最近一次MotionEvent事件的Y值
    private float lastY;
    //按下事件的Y值
    private float downY;
    //按下的时间，用于计算松手后的滑动速度
    private long downTime;


    //View的高和宽
    private int width;
    private int height;
    //所有数据的总高度
    private int realHeight;

    //滑动状态控制和滑动过程监听
    private Scroller mScroller;

    //可滑动最大和最小范围   滑动范围为 [minScrollY,maxScrollY]  向下滑动的时候相当于原点向上偏移，负值   向上滑动原点向下偏移，正值
    private int minScrollY;
    private int maxScrollY;

    //当前偏移量
    private int scrollY = 0;
    private int scrollX = 0;


    //是否是循环列表
    private boolean isCircle = false;
    //列表经过OnTouch后的滑动速度的影响因子
    private int rate = 120;
    //字体
    private float textSize = 40;


    //选中颜色
    private int selectColor = 0xff0ab188;

    //非选中颜色
    private int normalColor = Color.BLACK;
    //分割线颜色
    private int lineColor = 0x1a606060;
    /*
    画笔
     */
    private Paint paint;//原始画笔
    //画笔---选中状态
    private Paint selectPaint;
    //画笔---非选中状态
    private Paint normalPaint;


    //view的数据
    private ArrayList<HashBean> data;

    private Shader shader;

    //待定位的item下标
    private int cacheNowItem = -1;///-1表示未指定
    private int currentItem = -1;

    //itemX
    private int itemX;
    /**
     * X coordinate of customText; measureData replaces 0 with 80 px.
     */
    private int customItemX;

    //扩展自定义文字字符串
    private String customText = null;

    /**
     * Top and bottom of the center band where the divider lines are drawn, set by measureData.
     */
    private float centerItemHeight, centerItemTop, centerItemBottom;

    /**
     * Row count used by drawing and position math. It is kept by addData and clearData, and is not
     * read from the list.
     */
    private int dataSize = 0;

    /**
     * While true, the next measureData recomputes all layout values.
     */
    public boolean isStart = true;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every paint draws text centered on itemX. showSize is forced odd so that exactly one row
     * sits in the middle.
     */
    private void init() {
        mScroller = new Scroller(getContext());
        data = new ArrayList<HashBean>();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        normalPaint = new Paint();
        selectPaint = new Paint();

        normalPaint.setAntiAlias(true);
        normalPaint.setTextSize(textSize);
        normalPaint.setTextAlign(Paint.Align.CENTER);

        selectPaint.setAntiAlias(true);
        selectPaint.setTextSize(textSize);
        selectPaint.setTextAlign(Paint.Align.CENTER);
        // 保证显示行数为奇数
        if (showSize % 2 == 0) {
            showSize++;
        }
    }

    /*
    用户接口
     */
    public void addData(String showStr, String backData) {
        data.add(new HashBean(showStr, backData));
        // dataSize is counted here. clearData resets it, and getDataSize(true) resyncs
        // it with the list.
        dataSize++;
    }

    /**
     * The same string is shown and returned by getCenterItem.
     */
    public void addData(String show) {
        addData(show, show);
    }

    /**
     * isStart is not set here, so call notifyDataSetChanged afterwards to recompute the scroll
     * limits.
     */
    public void clearData() {
        data.clear();
        dataSize = 0;
    }

    public void setCircle(boolean isCircle) {
        this.isCircle = isCircle;
    }

    //设置被选项的颜色
    public void setSelectTextColor(int selectTextColor) {
        this.selectColor = selectTextColor;
        invalidate();
    }

    //设置非选中项颜色
    public void setNormalTextColor(int normalTextColor) {
        this.normalColor = normalTextColor;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    //设置选中项字体大小
    public void setTextSize(int textSize) {
        // The value is in dp, converted to px; only the center row uses it, and setNormalTextSize
        // sizes the other rows.
        selectPaint.setTextSize(UpdateUtils.dip2px(textSize, getContext()));
        invalidate();
    }

    public void setNormalTextSize(int textSize) {
        normalPaint.setTextSize(UpdateUtils.dip2px(textSize, getContext()));
        invalidate();
    }

    /**
     * Scales the fling distance computed in checkStateAndPosition.
     */
    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * scrollY is kept as is; only sizes and limits are recomputed on the next draw.
     */
    public void notifyDataSetChanged() {
        isStart = true;

        invalidate();
    }

    public void setCustomText(String value) {
        customText = value;
    }

    /**
     * The value is in dp; 0 makes measureData use width / 2.
     */
    public void setItemX(int itemX) {
        this.itemX = UpdateUtils.dip2px(itemX, getContext());
    }

    public void setCustomItemX(int itemX) {
        this.customItemX = UpdateUtils.dip2px(itemX, getContext());
    }

    private void measureData() {
        // Sizes and scroll limits are computed once, on the first draw or on a getCenterItem
        // before it. notifyDataSetChanged sets isStart so they are computed again.
        if (isStart) {
            width = getWidth();
            if (itemX == 0)
                itemX = width / 2;
            if (customItemX == 0)
                customItemX = 80;
            height = getHeight();
            // Integer division drops the remainder; for example, a content height of 500 with
            // showSize 5 gives rows of 100 px.
            itemHeight = (height - getPaddingTop() - getPaddingBottom()) / showSize;

            realHeight = dataSize * itemHeight;

            // With 10 rows of 100 px: realHeight is 1000, minScrollY is -700 (center row 700/100+2
            // = 9) and maxScrollY is 200 (center row -2+2 = 0).
            minScrollY = -(realHeight - (showSize + 1) / 2 * itemHeight);
            maxScrollY = (showSize - 1) / 2 * itemHeight;

            centerItemHeight = itemHeight;
            // For a 500 px content height, the band runs from 200 to 300, which matches the top of
            // cell 2 when scrollY is a multiple of itemHeight.
            centerItemTop = (height - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop() - centerItemHeight / 2;
            centerItemBottom = (height - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop() + centerItemHeight / 2;

            isStart = false;
        }
    }

    /**
     * While the Scroller runs, each frame copies its Y into scrollY and invalidates, which leads
     * to another computeScroll until the animation ends.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            scrollY = mScroller.getCurrY();
            invalidate();
        }
        super.computeScroll();
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        measureData();

        int currentPosition;

        // Applies a pending setCenterItem index: for index 4 and showSize 5, scrollY = -(4-2)*100
        // = -200, which puts row 4 in the center cell.
        if (cacheNowItem >= 0) {//滑动前的定位工作
            scrollY = -(cacheNowItem - (showSize - 1) / 2) * itemHeight;
            cacheNowItem = -1;
        }

        // Division truncates toward zero: scrollY -250 gives 2, and scrollY 150 gives -1. Negative
        // indices are drawn only in circular mode.
        currentPosition = -scrollY / itemHeight;//第一个可见item的下标

        for (int i = currentPosition, cellOrder = 0; i < currentPosition + showSize + 2; i++, cellOrder++) {

            // This is the cell top. The remainder keeps the sign of scrollY: at 150, row -1 starts
            // at 50 and row 0 at 150. The two extra cells cover rows that are partly visible.
            float baseLineY = cellOrder * itemHeight + scrollY % itemHeight;


            if (i >= 0 && i < dataSize) {//在数据范围内
                // In circular mode this call can also wrap scrollY back into range.
                if (i == getCenterPostion()) {//中心项
                    selectPaint.setColor(selectColor);
                    // The paint field keeps the last paint used, and the custom text and divider
                    // lines below draw with it.
                    paint = selectPaint;
                } else {
                    normalPaint.setColor(normalColor);
                    // setColor also sets alpha, so the dimming to 100 of 255 must come after it.
                    normalPaint.setAlpha(100);
                    paint = normalPaint;
                }
                Log.d("wheelview", "onDraw: " + data.get(i).showStr);

                canvas.drawText(data.get(i).showStr, itemX, getBaseLine(paint, baseLineY, itemHeight), paint);
            } else {
                if (isCircle && dataSize > 0) {
                    // The remainder can be negative: -1 with 10 rows gives -1, which the next
                    // lines shift to 9.
                    int index = i % dataSize;
                    if ((index < 0 ? index + dataSize : index) == getCenterPostion()) {
                        selectPaint.setColor(selectColor);
                        paint = selectPaint;
                    } else {
                        normalPaint.setColor(normalColor);
                        normalPaint.setAlpha(100);
                        paint = normalPaint;
                    }
                    canvas.drawText(data.get(index < 0 ? index + dataSize : index).showStr, itemX, getBaseLine(paint, baseLineY, itemHeight), paint);
                }
            }
        }

        // Drawn in cell 2 counted from the view top, ignoring padding and scroll, at the fixed
        // textSize; the paint's size is restored afterwards.
        if (customText != null) {
            paint.setColor(0xff0ab188);
            float rowTextSize = paint.getTextSize();
            paint.setTextSize(textSize);
            canvas.drawText(customText, customItemX, getBaseLine(2), paint);
            paint.setTextSize(rowTextSize);
        }


        // 选中线
        paint.setColor(lineColor);
        // The lines span the width inside the horizontal padding.
        canvas.drawLine(getPaddingLeft(), centerItemTop, width - getPaddingRight(), centerItemTop, paint);
        canvas.drawLine(getPaddingLeft(), centerItemBottom, width - getPaddingRight(), centerItemBottom, paint);
    }

    /**
     * Returns the list size; passing true also copies that size into dataSize.
     */
    public int getDataSize(boolean isSet) {
        if (isSet) {
            dataSize = data.size();
        }
        return data.size();
    }

    /**
     * 设置中心项的下标
     */
    public void setCenterItem(int index) {
        // An out-of-range index is ignored, but the view still redraws. A valid index takes effect
        // on the next onDraw.
        if (index >= 0 && index < dataSize) {
            cacheNowItem = index;
        }
        invalidate();

    }

    /**
     * Picks the first row whose shown string equals value, which must not be null. With no match,
     * nothing changes and nothing is redrawn.
     */
    public void setCenterItem(String value) {

        int size = data.size();
        for (int i = 0; i < size; i++) {
            if (value.equals(data.get(i).showStr)) {
                cacheNowItem = i;
                invalidate();
                return;
            }
        }
    }

    /**
     * 返回当前中心项的下标
     *
     * @return
     */
    public int getCenterPostion() {

        int currentPosition = 0;

        if (!isCircle) {
            System.out.println(scrollY + "" + 0 + "-----" + "!circle");

            if (scrollY < minScrollY) {
                currentPosition = dataSize - 1;
            } else if (scrollY > maxScrollY) {
                currentPosition = 0;
            } else {
                currentPosition = (-scrollY / itemHeight) + (showSize - 1) / 2;
            }
        } else {

            if (scrollY < minScrollY || scrollY >= maxScrollY) {

                //计算后下标，并且赋值给原点，保证在范围内
                int temp = (scrollY - minScrollY) % realHeight;
                scrollY = minScrollY + (temp < 0 ? temp + realHeight : temp);
            }

            System.out.println(scrollY + "" + 0 + "-----" + "circle");
            currentPosition = (-scrollY / itemHeight) + (showSize - 1) / 2;
        }

        System.out.println(currentPosition + "" + "-----getchecked");

        return currentPosition;
    }

    /**
     * A pending setCenterItem index is returned as is. Otherwise scrollY is snapped to a row
     * boundary at once, the animation stops, and the index is found the same way as in
     * getCenterPostion.
     */
    public String getCenterItem() {

        int currentPosition = 0;

        if (cacheNowItem >= 0) {
            return data.get(cacheNowItem).backData;
        }

        // A wheel laid out but not yet drawn has no row height yet; it is measured here.
        if (getHeight() > 0) measureData();

        int trampleData = scrollY % itemHeight;  //得到移动的距离, 平均 过渡的范围
        // With 100 px rows: -260 has remainder -60 and snaps to -300, -240 snaps to -200, and 170
        // snaps to 200.
        if (Math.abs(trampleData) > itemHeight / 2) {
            if (scrollY < 0) {
                scrollY = scrollY - itemHeight - trampleData;
            } else {
                scrollY = scrollY + itemHeight - trampleData;
            }
        } else {
            scrollY = scrollY - trampleData;
        }
        mScroller.forceFinished(true);
        invalidate();

        if (!isCircle) {
            if (scrollY < minScrollY) {
                currentPosition = dataSize - 1;
            } else if (scrollY > maxScrollY) {
                currentPosition = 0;
            } else {
                currentPosition = (-scrollY / itemHeight) + (showSize - 1) / 2;
            }
        } else {

            if (scrollY < minScrollY || scrollY >= maxScrollY) {

                //计算后下标，并且赋值给原点，保证在范围内
                int temp = (scrollY - minScrollY) % realHeight;
                scrollY = minScrollY + (temp < 0 ? temp + realHeight : temp);
            }

            currentPosition = (-scrollY / itemHeight) + (showSize - 1) / 2;
        }

        // Returns null when there are no rows.
        return dataSize > 0 ? data.get(currentPosition).backData : null;
    }

    /**
     * Always consumes the event. Raw screen Y is used, so deltas do not depend on the view
     * position. Down stops any animation and records the start time and position.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                downTime = System.currentTimeMillis();
                lastY = downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = event.getRawY();
                pretendScrollY(nowY - lastY);
                lastY = nowY;
                break;
            case MotionEvent.ACTION_UP:
                checkStateAndPosition();
                invalidate();
        }

        return true;
    }

    /**
     * Computed only while still 0.
     */
    private int getRealHeight() {
        if (realHeight == 0) {
            realHeight = dataSize * itemHeight;
        }
        return realHeight;
    }

    /**
     * 各种状态下的位移计算和监控
     */
    private void checkStateAndPosition() {


        /**
         ****** 不是循环 **********
         */
        if (!isCircle && scrollY < -(getRealHeight() - (showSize + 1) / 2 * itemHeight)) {
            // Past the last row: animates back over 400 ms to the same limit as minScrollY (-700
            // for 10 rows of 100 px).
            mScroller.startScroll(0, scrollY, 0, (showSize + 1) / 2 * itemHeight - getRealHeight() - scrollY, 400);

            return;
        }

        // Above the first row: animates back to maxScrollY (200 in the same example).
        if (!isCircle && scrollY > ((showSize - 1) / 2 * itemHeight)) {
            mScroller.startScroll(0, scrollY, 0, (showSize - 1) / 2 * itemHeight - scrollY, 400);

            return;
        }

        long nowTime = System.currentTimeMillis();

        // A release within 250 ms after a move of at least half a row counts as a fling. For
        // scrollY -200, a move of -300 px in 150 ms and rate 120: -200 + 120*(-300)/150 = -440,
        // truncated to -400.
        if ((nowTime - downTime) <= 250 && (Math.abs(lastY - downY) >= itemHeight / 2)) {
            //计算滑动的加速度
            int endY = (int) (scrollY + rate * (lastY - downY) / (nowTime - downTime)) / itemHeight * itemHeight;

            if (!isCircle) {
                // Without wrapping, the fling target is clamped to [minScrollY, maxScrollY].
                endY = (endY >= minScrollY ? (endY > maxScrollY ? maxScrollY : endY) : minScrollY);
            }

            //滑动到endY
            mScroller.startScroll(0, scrollY, 0, endY - scrollY, 400);
        } else {
            //根据位置，计算所在的格子，滑动到指定位置

            int trampleData = scrollY % itemHeight;  //得到移动的距离, 平均 过渡的范围
            // A slow release settles on the nearest row using the Scroller's default duration,
            // with the same rounding as in getCenterItem.
            if (Math.abs(trampleData) > itemHeight / 2) {
                if (scrollY < 0) {
                    mScroller.startScroll(0, scrollY, 0, -itemHeight - trampleData);
                } else {
                    mScroller.startScroll(0, scrollY, 0, itemHeight - trampleData);
                }
            } else {
                mScroller.startScroll(0, scrollY, 0, -trampleData);
            }
        }
    }

    /**
     * The compound assignment truncates the sum to int, so fractional movement is dropped on each
     * event. Dragging down is positive and moves the rows down.
     */
    private void pretendScrollY(float y) {
        scrollY += y;
        invalidate();
    }

    //返回基线的高度
    private float getBaseLine(int cellOrder) {
        return getBaseLine(paint, cellOrder * itemHeight, itemHeight);
    }

    /**
     * Centers the text vertically: top is negative, so a cell at 0 of height 100 with top -38 and
     * bottom 10 gives (100-10+38)/2 = 64.
     */
    private float getBaseLine(Paint textPaint, float cellTop, float cellHeight) {
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        return (cellTop * 2 + cellHeight - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
    }

    /**
     * 只存储HashStr对象
     */
    private class HashBean {
        public String showStr;
        public String backData;

        public HashBean(String showStr, String backData) {
            this.showStr = showStr;
            this.backData = backData;
        }
    }
}
