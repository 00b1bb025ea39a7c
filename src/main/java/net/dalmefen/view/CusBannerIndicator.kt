/*
 * Draws a banner page indicator as a row: unselected pages as normalColor circles, and the current
 * page as a bitmap scaled to a selectedWidth square. The radii come from the config widths, set on
 * construction and again in onMeasure, which also sets maxRadius. onDraw uses maxRadius as the
 * circle centre height, so it relies on a measure pass having run. With one page or none,
 * measuring keeps the base size and nothing is drawn.
 */
package net.dalmefen.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import com.youth.banner.indicator.BaseIndicator
import net.dalmefen.R
import net.dalmefen.utils.LogUtil

class CusBannerIndicator: BaseIndicator {
    constructor(context: Context?) : super(context){
        initview(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        initview(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initview(context)
    }

    private val TAG = "CusBannerIndicator"
    private var selectBitmap:Bitmap? = null
    private var bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mNormalRadius:Int = 0
    private var mSelectedRadius:Int = 0
    private var maxRadius:Int = 0
    fun initview(context: Context?){
        mNormalRadius = config.normalWidth / 2
        mSelectedRadius = config.selectedWidth / 2
        context?.let {
            // A null context leaves the bitmap null, and the selected page then only logs and
            // draws nothing.
            selectBitmap = BitmapFactory.decodeResource(it.resources,R.mipmap.ic_select_indicator,null)
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val indicatorSize = config.indicatorSize
        if (indicatorSize <= 1) {
            return
        }
        mNormalRadius = config.normalWidth / 2
        mSelectedRadius = config.selectedWidth / 2
        maxRadius = mSelectedRadius.coerceAtLeast(mNormalRadius)
        // Example: 3 pages, spacing 10, selected 20 and normal 10 give width 10*2 + 20 + 10*2 = 60
        // and height 20.
        setMeasuredDimension(
            config.indicatorSpace * (indicatorSize - 1) + (config.selectedWidth + config.normalWidth * (indicatorSize - 1)),
            config.normalWidth.coerceAtLeast(config.selectedWidth)
        )


    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val indicatorSize = config.indicatorSize
        if (indicatorSize <= 1) {
            return
        }
        var left = 0f

        for (i in 0 until indicatorSize) {
            mPaint.color = config.normalColor
            val width: Int = if (config.currentPosition == i) config.selectedWidth else config.normalWidth
            var radius: Int = mNormalRadius
            if (config.currentPosition == i) {
                radius = mSelectedRadius
                if(selectBitmap==null){
                    LogUtil.i(TAG,"selectBitmap=null")
                }else{
                    // The whole bitmap is scaled into the square from left to left +
                    // selectedWidth, with its top at 0.
                    canvas.drawBitmap(selectBitmap!!,Rect(0,0,selectBitmap!!.width,selectBitmap!!.height),RectF(left,0f,(left+config.selectedWidth), config.selectedWidth.toFloat()),bitmapPaint)
                }

            }else{
                // Centre x is left + radius so the circle starts at its slot's left edge; y is
                // maxRadius for every circle.
                canvas.drawCircle(left + radius, maxRadius.toFloat(), radius.toFloat(), mPaint)

            }
            // Every slot advances by its own width plus spacing; the selected one uses selectedWidth.
            left += (width + config.indicatorSpace).toFloat()
        }
    }
}
