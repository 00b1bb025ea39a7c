/*
 * Custom view whose touchable area is a slanted shape. The top edge spans the full width, and the
 * right edge slopes inward toward the bottom. onLayout stores the width, and onDraw rebuilds mPath
 * from it but does not paint the path; drawRegion paints it when called. On ACTION_UP,
 * onTouchEvent builds a Region from the current path and calls the listener only when the touch
 * point lies inside it. The hit test therefore depends on at least one onDraw having run after
 * layout.
 */
package net.dalmefen.fragment.cloudhome

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import net.dalmefen.utils.ScreenUtil

class RegionViewLeft : View {
    private var mPath: Path? = null
    private var mPaint: Paint? = Paint()
    /**
     * Set through setRegionListener; while it is null, releases inside the shape are consumed and
     * nothing else happens.
     */
    var mRegionListener: CloudHomeContract.RegionListenerLeft? = null
    /**
     * The same Region object is reused, and its shape is replaced on every hit test.
     */
    var region: Region? = null
    var TAG = "RegionView"

    constructor(context: Context) : super(context, null) {
        mPaint?.color = Color.GREEN
        mPaint?.strokeWidth = 3f
        mPath = Path()
        region = Region()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet, 0) {
        mPaint?.color = Color.GREEN
        mPaint?.strokeWidth = 3f
        mPath = Path()
        region = Region()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        mPaint?.color = Color.GREEN
        mPaint?.strokeWidth = 3f
        mPath = Path()
        region = Region()
    }

    private var mWidth = 0
    private var mHeight = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Without the reset, each draw would add another outline to the path left from the
        // previous frame.
        mPath?.reset()
        mPath?.moveTo(0f, 0f) //起始点坐标
        mPath?.lineTo(mWidth.toFloat(), 0f) //第二个点坐标
        // 斜边底部的内缩量随设备类型而不同
        if (ScreenUtil.isPadStates(context!!) == "1") {
            mPath?.lineTo((mWidth - 120).toFloat(), height.toFloat())
        } else if (ScreenUtil.isPadStates(context!!) == "2") {
            mPath?.lineTo((mWidth - 196).toFloat(), height.toFloat())
        } else {
            mPath?.lineTo((mWidth - 260).toFloat(), height.toFloat())
        }
        // Closes the shape at the bottom-left corner and back at the origin.
        mPath?.lineTo(0f, height.toFloat())
        mPath?.lineTo(0f, 0f)
    }

    /**
     * The region argument is not used; the method strokes or fills mPath with the given paint, and
     * does nothing when the canvas is null.
     */
    fun drawRegion(canvas: Canvas?, region: Region, paint: Paint) {
        mPath?.let { canvas?.drawPath(it, paint) }
    }

    /**
     * 给自定义视图传递宽高
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // onDraw reads this stored width when it places its corners.
        mWidth = width
        mHeight = height
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return super.dispatchTouchEvent(event)
    }

    /**
     * 处理当前View能够用范围内的事件处理
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the release is hit-tested, but returning true for down and move keeps the gesture
        // coming to this view so the release arrives.
        if (event.action == MotionEvent.ACTION_UP) {
            if (!isInRegion(event)) {
                // Returning false for a release outside the shape lets the event go on to the
                // views behind it.
                return false
            } else {
                mRegionListener?.viewClick()
            }
        }
        return true
    }

    /**
     * 判断当前触摸区域是否在可用范围内
     */
    fun isInRegion(event: MotionEvent): Boolean {
        val rectF = RectF()
        // The exact bounds of the path serve as the clip, so setPath yields the path's own area.
        mPath?.computeBounds(rectF, true)
        mPath?.let {
            region?.setPath(
                it,
                Region(
                    rectF.left.toInt(),
                    rectF.top.toInt(),
                    rectF.right.toInt(),
                    rectF.bottom.toInt()
                )
            )
        }
        // Touch coordinates are truncated to whole pixels; an empty path, as before the first
        // draw, gives an empty region, so the result is false.
        return region?.contains(event.x.toInt(), event.y.toInt()) ?: false
    }

    fun setRegionListener(regionListener: CloudHomeContract.RegionListenerLeft) {
        mRegionListener = regionListener
    }
}
