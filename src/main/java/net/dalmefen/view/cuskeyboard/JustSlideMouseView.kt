/*
 * Draws a slide-mouse rocker knob that follows touches inside a circular area. Callers feed onDown
 * and onScroll events. getRockerPositionPoint turns each event into a knob position, moveRocker
 * stores it and invalidates, and onDraw scales the knob bitmap into a square, twice mRockerRadius
 * wide, centered there. onDown sets mCenterPoint, which onScroll measures from, so it must come
 * first.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import net.dalmefen.R
import net.dalmefen.base.CtrlProxy
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class JustSlideMouseView(context: Context) : View(context) {
    val TAG: String = JustSlideMouseView::class.java.simpleName
    var attrView: CusKeyAttrView? = null

    private var mousePressedDrawable: Bitmap? = null

    private val mRockerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mRockerPosition: Point = Point()
    private val mCenterPoint: Point = Point()

    var ctrlProxy: CtrlProxy? = null

    private val mAreaRadius: Int by lazy { context.dip(60) }
    private val mRockerRadius: Int by lazy { context.dip(20) }

    init {
        // Resources are loaded in a posted task rather than in the constructor; until it runs the
        // bitmap is null and onDraw paints nothing over the background.
        post {
            initView()
        }
    }

    fun initView() {
        mousePressedDrawable =
            BitmapFactory.decodeResource(resources, R.mipmap.slidemouserocker_pressed, null)
        backgroundResource = R.mipmap.slidemouse_pressed
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mousePressedDrawable != null) {
            canvas.drawBitmap(
                mousePressedDrawable!!,
                Rect(0, 0, mousePressedDrawable!!.width, mousePressedDrawable!!.height),
                Rect(
                    mRockerPosition.x - mRockerRadius,
                    mRockerPosition.y - mRockerRadius,
                    mRockerPosition.x + mRockerRadius,
                    mRockerPosition.y + mRockerRadius
                ),
                mRockerPaint
            )
        }
    }

    /**
     * 移位
     */
    fun onDown(e: MotionEvent?) {
        e?.let {
            // The center only moves on a new down, so scroll distances are measured from where
            // this press began.
            mCenterPoint.set(it.x.toInt(), it.y.toInt())
            mRockerPosition = getRockerPositionPoint(mCenterPoint)
            moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
        }

    }

    fun onScroll(e2: MotionEvent?) {
        e2?.let {
            mRockerPosition = getRockerPositionPoint(Point(it.x.toInt(), it.y.toInt()))
            moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
        }
    }

    private fun getRockerPositionPoint(touchPoint: Point): Point {
        val tempRockerPoint: Point
        //两点在X轴的距离
        val lenX = (touchPoint.x - mCenterPoint.x).toFloat()
        //两点在Y轴距离
        val lenY = (touchPoint.y - mCenterPoint.y).toFloat()
        //两点距离
        val lenXY = sqrt((lenX * lenX + lenY * lenY).toDouble()).toFloat()
        //计算弧度
        val radian = acos(lenX.toDouble() / lenXY) * if (touchPoint.y < mCenterPoint.y) -1 else 1
        // Inside the area the knob sits at the touch point offset by the view's own x and y; the
        // angle is not used in this branch.
        if (lenXY + mRockerRadius <= mAreaRadius) { //触屏距离小于摇杆摇动区域半径
            tempRockerPoint =
                Point(touchPoint.x - this.x.toInt(), touchPoint.y - this.y.toInt())
        } else { //触屏距离大于摇杆摇动区域半径，计算摇杆处在摇动区域边缘的位置
            // Outside, the knob is clamped to mAreaRadius minus mRockerRadius from a fixed point
            // at 60dp, 60dp; at density 1, a touch 100px right of center gives radian 0 and
            // (60+40, 60) = (100, 60).
            tempRockerPoint = Point(
                (context.dip(60) + (mAreaRadius - mRockerRadius) * cos(radian)).toInt(),
                (context.dip(60) + (mAreaRadius - mRockerRadius) * sin(radian)).toInt()
            )
        }
        return tempRockerPoint
    }

    private fun moveRocker(x: Float, y: Float) {
        mRockerPosition.set(x.toInt(), y.toInt())
        Log.i(TAG, "onTouchEvent: x = " + mRockerPosition.x + " y = " + mRockerPosition.y)
        invalidate()
    }
}
