/*
 * Builds a polygon covering the view except a triangle at the top-left corner, and treats only
 * touches inside it as clicks. onDraw rebuilds the shared path on every draw, taking the
 * triangle's top width from ScreenUtil.isPadStates, while onLayout records the width the path
 * spans. On each touch release, isInRegion turns the current path into a Region and, on a hit,
 * calls the listener's viewClick. The path stays empty until the first onDraw, so releases before
 * then never count as hits.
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
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil

/**
 * pad适配
 */

class RegionViewRight : View {
    var TAG: String = "RegionView"
    /**
     * onDraw fills this path, and isInRegion and drawRegion read it.
     */
    private var mPath: Path? = null
    private val mPaint: Paint = Paint()
    /**
     * Set in onLayout and used by onDraw as the path's right edge, while the path's bottom comes
     * straight from height.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    var mRegionListener: CloudHomeContract.RegionListenerRight? = null
    /**
     * Reused by every isInRegion call, which overwrites it with the current path.
     */
    var region: Region? = null

    constructor(context: Context) : super(context, null) {
        this.mPaint.color = Color.GREEN
        this.mPaint.strokeWidth = 3f
        mPath = Path()
        region = Region()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        this.mPaint.color = Color.GREEN
        this.mPaint.strokeWidth = 3f
        mPath = Path()
        region = Region()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.mPaint.color = Color.GREEN
        this.mPaint.strokeWidth = 3f
        mPath = Path()
        region = Region()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The clickable area is the view minus a triangle on the left edge whose width depends on the pad state
        val mContext = context
        mPath?.reset()
        // Pad state "1" puts the top edge's start at x=120. With width 500 and height 300, the cut
        // line runs from (120,0) to (0,300), so at y=20 it sits at x=112 and a touch at (30,20)
        // falls outside.
        if (ScreenUtil.isPadStates(mContext) == "1") {
            mPath?.moveTo(120f, 0f)
            mPath?.lineTo(mWidth.toFloat(), 0f)
            mPath?.lineTo(mWidth.toFloat(), height.toFloat())
            mPath?.lineTo(0f, height.toFloat())
            mPath?.lineTo(120f, 0f)
        } else if (ScreenUtil.isPadStates(mContext) == "2") {
            mPath?.moveTo(196f, 0f)
            mPath?.lineTo(mWidth.toFloat(), 0f)
            mPath?.lineTo(mWidth.toFloat(), height.toFloat())
            mPath?.lineTo(0f, height.toFloat())
            mPath?.lineTo(196f, 0f)
        } else {
            // Any state other than "1" or "2" uses the widest cut, 260 pixels.
            mPath?.moveTo(260.toFloat(), 0f)
            mPath?.lineTo(mWidth.toFloat(), 0f)
            mPath?.lineTo(mWidth.toFloat(), height.toFloat())
            mPath?.lineTo(0f, height.toFloat())
            mPath?.lineTo(260.toFloat(), 0f)
        }
        LogUtil.d(TAG, "PAD:" + ScreenUtil.isPadStates(mContext))

    }

    fun drawRegion(canvas: Canvas?, region: Region, paint: Paint) {
        val path = mPath
        if (path != null && canvas != null) {
            canvas.drawPath(path, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mWidth = this.width
        mHeight = this.height
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return super.dispatchTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every action except a release outside the path returns true, and consuming ACTION_DOWN
        // this way is what keeps the later ACTION_UP coming to this view.
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                if (isInRegion(event)) {
                    this.mRegionListener?.viewClick()
                } else {
                    // Returning false reports the release as unhandled, and the listener is not
                    // called.
                    return false
                }
            }
        }
        return true
    }


    /**
     * Rebuilds region from the path clipped to the path's own bounds, then tests the touch point
     * truncated to whole pixels; a null region yields false.
     */
    fun isInRegion(event: MotionEvent): Boolean {
        val bounds = RectF()
        mPath?.computeBounds(bounds, true)
        val path = mPath
        if (path != null) {
            region?.setPath(path, Region(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt()))
        }
        return region?.contains(event.x.toInt(), event.y.toInt()) ?: false
    }

    /**
     * Has the same effect as assigning mRegionListener directly.
     */
    fun setRegionListener(regionListener: CloudHomeContract.RegionListenerRight) {
        this.mRegionListener = regionListener
    }
}
