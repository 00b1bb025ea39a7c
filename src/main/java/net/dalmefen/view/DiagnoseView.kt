/*
 * Draws a half-ring gauge and animates a coloured arc that grows toward a target angle. The parent
 * passes angles already scaled to 0–180 degrees. setLevel stores the band boundaries, and
 * startResultShow picks the arc colour from the band of the target and restarts the growth from
 * zero. onDraw paints the arcs and, while the sweep is short of the target, advances it and
 * requests another frame; reset clears both angles.
 */
package net.dalmefen.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import net.dalmefen.utils.LogUtil
import org.jetbrains.anko.dip

/**
 *
 * @ClassName:      DiagnoseView
 */

class DiagnoseView : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, styleable: Int) : super(context, attributeSet, styleable)

    private val TAG = "DiagnoseView"
    private var mCenterPoint: Point = Point()
    private var bgpaint =Paint()
    private var bgRingpaint =Paint()
    private var foreRingpaint = Paint()

    private var curSweepAngle = 0f
    /**
     * This is the target sweep in degrees; onDraw grows curSweepAngle toward it.
     */
    private var bigestSweepAngle = 0f

    private var isRevers: Boolean = false
    /**
     * Maps a band index to a colour: 0 is the low band, 1 the middle and 2 the high;
     * startResultShow swaps 0 and 2 when isRevers is set.
     */
    private var colorMap: MutableMap<Int, Int> = hashMapOf()

    private  var lowLevel: Float = 60f
    private  var hightLevel: Float = 120f

    init {
        init()
    }

    private fun init() {
        colorMap[0] = Color.parseColor("#0DEDB6")
        colorMap[1] = Color.parseColor("#FFCB64")
        colorMap[2] = Color.parseColor("#FF635D")

        with(bgpaint) {
            color = Color.parseColor("#1affffff")
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        with(bgRingpaint) {
            color = Color.parseColor("#33ffffff")
            isAntiAlias = true
            strokeWidth = dip(2).toFloat()
            style = Paint.Style.STROKE
        }

        with(foreRingpaint) {
            color = colorMap[0] ?: Color.parseColor("#0DEDB6")
            isAntiAlias = true
            strokeWidth = dip(2).toFloat()
            style = Paint.Style.STROKE
        }

        invalidate()
    }



    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val chartWidth = measuredWidth
        val chartHeight = measuredHeight
        val centerX = chartWidth/2
        val centerY = chartHeight/2
        mCenterPoint.set(centerX, centerY)

        //底层半圆形
        var oval = RectF()
        oval.left = dip(2).toFloat()
        oval.top = dip(2).toFloat()
        oval.bottom = (chartWidth - dip(2)).toFloat()
        oval.right = (chartWidth - dip(2)).toFloat()

        // A start of 180 with a sweep of 180 runs clockwise from the left edge over the top to the
        // right edge, giving the upper half. Both axes of the bounds come from the width.
        canvas?.drawArc(oval, 180f, 180f, false, bgpaint)

        //环形外圈
        oval = RectF()
        // This ring is inset 6 dp instead of 2 dp, so it sits inside the filled half-disc; the
        // progress arc below uses the same bounds so it overlays this ring.
        oval.left = dip(6).toFloat()
        oval.top = dip(6).toFloat()
        oval.bottom = (chartWidth - dip(6)).toFloat()
        oval.right = (chartWidth - dip(6)).toFloat()
        canvas?.drawArc(oval, 180f, 180f, false, bgRingpaint)

        //进度层
        oval = RectF()
        oval.left = dip(6).toFloat()
        oval.top = dip(6).toFloat()
        oval.bottom = (chartWidth - dip(6)).toFloat()
        oval.right = (chartWidth - dip(6)).toFloat()
        canvas?.drawArc(oval, 180f, curSweepAngle, false, foreRingpaint)

        // Each frame adds 2 degrees and asks for another draw. With a target of 91, the arc is
        // drawn at 0, 2, …, 90 and then 92, and it stops there because 92 is not below 91.
        if (curSweepAngle < bigestSweepAngle) {
            curSweepAngle += 2
            invalidate()
        }
    }

    fun startResultShow(level: Float, isRevers: Boolean = false) {

        LogUtil.i(TAG, "startResultShow $level revers:$isRevers")
        this.isRevers = isRevers
        bigestSweepAngle = level
        curSweepAngle = 0f

        // These thresholds are in degrees, like level, because both were scaled by the same factor
        // in the parent.
        if (level < lowLevel) {

            foreRingpaint.color = if (isRevers) colorMap[2] ?:  Color.parseColor("#0DEDB6") else colorMap[0] ?:  Color.parseColor("#0DEDB6")

        } else if (level < hightLevel) {
            foreRingpaint.color =  colorMap[1] ?:  Color.parseColor("#FFCB64")
        } else {
            foreRingpaint.color = if (isRevers) colorMap[0] ?: Color.parseColor("#FF635D") else colorMap[2] ?: Color.parseColor("#FF635D")
        }
        invalidate()
    }

    fun setLevel(lowlevel: Float, highLevel: Float) {

        LogUtil.i(TAG, "lowlevel:$lowlevel highlevel:$highLevel")
        lowLevel = lowlevel
        hightLevel = highLevel
    }

    fun reset() {
        // Zeroing the target as well keeps onDraw from growing the arc again.
        curSweepAngle = 0f
        bigestSweepAngle = 0f
        invalidate()
    }
}
