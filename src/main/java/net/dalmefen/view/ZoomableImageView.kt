/*
 * Pans and pinch-zooms an image by editing a Matrix that is applied through ScaleType.MATRIX.
 * onTouchEvent passes every event to a ScaleGestureDetector and then runs its own state machine.
 * mode chooses between dragging from the saved start point and zooming by the ratio of finger
 * spacings around their midpoint. Both branches rebuild matrix from savedMatrix, which is captured
 * when a gesture begins.
 */
package net.dalmefen.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.sqrt

class ZoomableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        const val NONE = 0
        const val DRAG = 1
        const val ZOOM = 2
    }

    /**
     * 触摸模式
     */
    private var mode = NONE
    private val matrix = Matrix()
    /**
     * Snapshot of matrix taken at ACTION_DOWN and at a two-finger start; moves apply their offset
     * or scale to this copy, so they do not add up across events.
     */
    private val savedMatrix = Matrix()

    /**
     * 拖拉照片模式
     */
    // 用于记录开始时候的坐标位置
    private val start = PointF()
    /**
     * 缩放照片模式
     */
    // 用于记录放大时候的中点
    private val mid = PointF()
    /**
     * Finger spacing when the second finger came down; it is the divisor of the zoom ratio.
     */
    private var oldDist = 1f

    private val scaleDetector: ScaleGestureDetector

    init {
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        setImageMatrix(matrix)
        scaleType = ScaleType.MATRIX
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // This runs before the when below, so in ZOOM mode any scale the detector applied is
        // overwritten by matrix.set(savedMatrix) whenever the ZOOM branch runs.
        scaleDetector.onTouchEvent(event)
        // 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255
        when (event.action and MotionEvent.ACTION_MASK) {
            // 手指压下屏幕
            MotionEvent.ACTION_DOWN -> {
                mode = DRAG
                // 记录ImageView当前的移动位置
                savedMatrix.set(matrix)
                start.set(event.x, event.y)
            }
            // 手指离开屏幕
            MotionEvent.ACTION_UP -> mode = NONE
            /*当屏幕上已经有触点(手指)按住的情况下,
            * 有另一个手指也按到屏幕上,系统就会生成这个事件*/
            MotionEvent.ACTION_POINTER_DOWN -> {
                oldDist = spacing(event)
                // 如果连续两点距离大于10，则判定为多点模式
                if (oldDist > 10f) {
                    savedMatrix.set(matrix)
                    midPoint(mid, event)
                    mode = ZOOM
                }
            }
            /*当屏幕上已经有触点(手指)按住的情况下,
            * 如果有一个手指离开屏幕,系统就会生成这个事件*/
            MotionEvent.ACTION_POINTER_UP -> mode = NONE
            // 手指在屏幕上移动
            MotionEvent.ACTION_MOVE -> {
                if (mode == DRAG) {
                    matrix.set(savedMatrix)
                    // 设置位移
                    matrix.postTranslate(event.x - start.x, event.y - start.y)
                } else if (mode == ZOOM) {
                    val newDist = spacing(event)
                    if (newDist > 10f) {
                        // Example: oldDist 100 and newDist 150 scale savedMatrix by 1.5 around
                        // mid.
                        matrix.set(savedMatrix)
                        // 获得缩放倍数
                        val scale = newDist / oldDist
                        // 以(mid.x, mid.y)为中心点进行缩放
                        matrix.postScale(scale, scale, mid.x, mid.y)
                    }
                }
            }
        }
        imageMatrix = matrix
        invalidate()
        return true
    }

    private fun spacing(event: MotionEvent): Float {
        // Needs at least two pointers; points (0, 0) and (30, 40) are 50 apart.
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    private fun midPoint(point: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        point.set(x / 2, y / 2)
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scales step by step around the focus, on the live matrix rather than on savedMatrix.
            matrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageMatrix = matrix
            return true
        }
    }
}
