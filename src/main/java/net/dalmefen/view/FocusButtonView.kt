/*
 * Draws a follow button whose background is a rounded rectangle painted under its text, and morphs
 * that shape between states. onMeasure records how far the shape may shrink. updateStatus sets the
 * text and colors for the target state and starts three parallel animators. The animators write
 * the color, radius and padding fields, and onDraw reads them on every frame. While an animation
 * runs, any further status change is dropped.
 */
package net.dalmefen.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import org.jetbrains.anko.textColor
import kotlin.math.abs

class FocusButtonView : AppCompatTextView {
    /**
     * Set when an animation set starts and cleared only in its end callback; updateStatus ignores
     * every call while it is true.
     */
    private var isAniming = false
    /**
     * Inset from each edge of the view to the drawn shape, written by the shape animator; onDraw
     * caps it per axis.
     */
    private var mCurrentPadding: Int = 0
    /**
     * Half the difference between measured width and height, which is the inset that turns the
     * shape into a square of the shorter side.
     */
    private var maxPadding: Int = 0
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mRectF = RectF()
    private val mDuration = 500L
    /**
     * Last status accepted by updateStatus; initStatus never changes it.
     */
    private var mCurrentStaus = FocusStatus.NOFOCUS
    private val mNormalBgColor = Color.parseColor("#0AB188")
    private val mFocusedBgColor = Color.parseColor("#E2E2E2")
    private var mPaintColor = mFocusedBgColor
    /**
     * Shorter measured side; onDraw keeps the shape at least this large on each axis.
     */
    private var minSize = 20
    private var mRadius = 5.0F

    constructor (context: Context) : super(context) {
        initView()
    }

    constructor (context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    public fun getCurrentStatus() : FocusStatus{
        return mCurrentStaus
    }

    /**
     * Runs from every constructor, so a new view shows the NOFOCUS label, text color and fill
     * before any status is given.
     */
    public fun initView() {
        mPaintColor = mNormalBgColor
        mPaint.isDither = true
        initStatus(FocusStatus.NOFOCUS)
        invalidate()
    }

    /**
     * Applies the label, text color and fill at once, with no animation; LOADING changes nothing,
     * and the status that updateStatus compares against stays as it was.
     */
    public fun initStatus(focusStatus: FocusStatus){
        when (focusStatus) {
            FocusStatus.NOFOCUS -> {
                text = "+关注"
                this.textColor = Color.WHITE
                mPaintColor = mNormalBgColor
            }
            FocusStatus.FOCUSED -> {
                text = "取消关注"
                this.textColor = Color.BLACK
                mPaintColor = mFocusedBgColor
            }
            FocusStatus.LOADING -> {
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = measuredWidth
        val h = measuredHeight
        // For a 200x60 measurement: padding is 140, maxPadding is 70 and minSize is 60.
        val padding = abs(w - h)
        maxPadding = padding / 2
        minSize = if  (w <= h) w else h
    }

    override fun onDraw(canvas: Canvas?) {
        // Limit the padding so the drawn shape never shrinks below minSize
        val size_w = if (width - 2 * mCurrentPadding < minSize) {
            (width - minSize) / 2
        } else {
            mCurrentPadding
        }
        // With 200x60 and padding 70, the width check gives 200-140=60, which is not below 60, so
        // size_w is 70. The height check gives 60-140, which is below 60, so size_h is
        // (60-60)/2=0, leaving a 60x60 square spanning x 70..130.
        val size_h = if (height - 2 * mCurrentPadding < minSize) {
            (height - minSize) / 2
        } else {
            mCurrentPadding
        }
        mPaint.color = mPaintColor
        mRectF.set(
            size_w.toFloat(),
            size_h.toFloat(),
            (width - size_w).toFloat(),
            (height - size_h).toFloat()
        )
        // Clipping before super.onDraw also cuts the text to the shape; the fill is painted first
        // so the text lands on top.
        canvas?.clipRect(mRectF)
        canvas?.drawRoundRect(mRectF, mRadius, mRadius, mPaint)
        super.onDraw(canvas)
    }

    /**
     * A repeated status, or any call made while animating, returns early and leaves mCurrentStaus
     * unchanged.
     */
    fun updateStatus(focusStatus: FocusStatus) {
        if (focusStatus == mCurrentStaus) return
        if (isAniming) return
        when (focusStatus) {
            // Switches the colors at once and only redraws; padding and radius keep their current
            // values.
            FocusStatus.NOFOCUS -> {
                text = "+关注"
                this.textColor = Color.WHITE
                mPaintColor = mNormalBgColor
                invalidate()
            }
            FocusStatus.FOCUSED -> {
                text = "取消关注"
                this.textColor = Color.BLACK
                // Widens the shape back out: radius goes from height/2 to 5 and padding from
                // maxPadding to 0, with the fill held at the focused color.
                starteAnimSet(
                    mFocusedBgColor, mFocusedBgColor,
                    this.height / 2,
                    5,
                    maxPadding, 0
                )
            }
            FocusStatus.LOADING -> {
                text = ""
                // Shrinks toward a circle of the shorter side: the fill fades from the normal to
                // the focused color, the radius grows from 5 to height/2 and the padding from 0 to
                // maxPadding. The label is cleared first.
                starteAnimSet(
                    mNormalBgColor, mFocusedBgColor,
                    5,
                    this.height / 2,
                    0, maxPadding
                )
            }
        }
        mCurrentStaus = focusStatus
    }

    private fun starteAnimSet(
        colorFrom: Int, colorTo: Int,
        radiusFrom: Int, radiusTo: Int,
        paddingFrom: Int, paddingTo: Int
    ) {
        isAniming = true
        val animSet = AnimatorSet()
        val anim1 = getColorAnim(colorFrom, colorTo)
        val anim2 = getRadiusAnim(radiusFrom, radiusTo)
        val anim3 = getShapeAnim(paddingFrom, paddingTo)
        // All three run in parallel for mDuration. Only the color animator invalidates, and that
        // per-frame redraw also picks up the radius and padding written by the other two.
        animSet.playTogether(anim1, anim2, anim3)
        animSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                isAniming = false
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        animSet.start()
    }

    private fun getColorAnim(colorFrom: Int, colorTo: Int): ValueAnimator {
        val anim = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        anim.duration = mDuration
        anim.addUpdateListener {
            // ArgbEvaluator blends each channel, so the animated value is a packed ARGB Int.
            mPaintColor = it.animatedValue as Int
            invalidate()
        }
        return anim
    }

    private fun getRadiusAnim(radiusFrom: Int, radiusTo: Int): ValueAnimator {
        val anim = ValueAnimator.ofFloat(radiusFrom.toFloat(), radiusTo.toFloat())
        anim.duration = mDuration
        anim.addUpdateListener {
            mRadius = it.animatedValue as Float
        }
        return anim
    }

    private fun getShapeAnim(padding: Int, padding2: Int): ValueAnimator {
        val anim = ValueAnimator.ofInt(padding, padding2)
        anim.duration = mDuration
        anim.addUpdateListener {
            mCurrentPadding = it.animatedValue as Int
        }
        return anim
    }
}
