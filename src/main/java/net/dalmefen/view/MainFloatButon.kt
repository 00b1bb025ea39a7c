/*
 * Provides a floating button that the user can drag anywhere on screen and that snaps back to the
 * nearer left or right edge when released. The view handles its own touches: a press records the
 * touch point and starts a 100 ms ticker, moves shift the view within the screen bounds, and a
 * release decides whether the gesture was a click before snapping. `init` should be called before
 * use to set the three backgrounds, the listener and the starting side. The ticker is disposed on
 * release, on detach and in `destory`.
 */
package net.dalmefen.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil

import org.jetbrains.anko.dip

class MainFloatButon : FrameLayout, View.OnTouchListener {

    private val TAG = "MainFloatButon"
    /**
     * Touch position at press, in view coordinates; because dragging moves the view with the
     * finger, `event.x - downX` on each move is the step since the previous move.
     */
    private var downX = 0.0f
    private var downY = 0.0f
    var count = 0
    private var floatClickListener: OnFloatClickListener? = null
    /**
     * Background resources for docked left, mid-drag and docked right, replaced by `init`.
     */
    private var leftBgImage = R.mipmap.float_left_green
    private var centerBgImage = R.mipmap.float_center
    private var rightBgImage = R.mipmap.float_right_green
    var disposable: Disposable? = null
    /**
     * Number of 100 ms ticks counted since the last press; reset on press and release.
     */
    var time = 0

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_mainfloatbutton, this, true)
        setBackgroundResource(R.mipmap.float_left_green)
        setOnTouchListener(this)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_mainfloatbutton, this, true)
        setBackgroundResource(R.mipmap.float_left_green)
        setOnTouchListener(this)
    }

    constructor(context: Context, attributeSet: AttributeSet, def: Int) : super(
        context,
        attributeSet,
        def
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_mainfloatbutton, this, true)
        setBackgroundResource(R.mipmap.float_left_green)
        setOnTouchListener(this)
    }

    /**
     * The context must be an Activity, since the screen width is read through a cast. The view
     * starts at the left edge or at screen width minus the dimension `qb_px_60`, 200 dp from the
     * top.
     */
    fun init(
        inLeft: Boolean,
        left: Int,
        center: Int,
        right: Int,
        bottomTxt: String,
        floatClickListener: OnFloatClickListener
    ) {
        leftBgImage = left
        centerBgImage = center
        rightBgImage = right
        this.floatClickListener = floatClickListener

        val tX = if (inLeft) 0.0f else ScreenUtil.getScreenWidth(context as Activity) - resources.getDimension(R.dimen.qb_px_60)
        translationX = tX
        translationY = dip(200f).toFloat()

        findViewById<TextView>(R.id.txt_bottom).text = bottomTxt
        // Picks the left or right background by which half of the screen the starting position
        // lies in.
        setBackgroundResource(if (translationX < ScreenUtil.getScreenWidth(context as Activity).toFloat() / 2) leftBgImage else rightBgImage)
    }

    /**
     * `suffix` is appended to the count, so count 5 and suffix "+" show "5+"; a null `content`
     * leaves the bottom text unchanged.
     */
    fun updateInfo(count: Int, suffix: String? = null, content: String? = null) {
        this.count = count
        findViewById<TextView>(R.id.txt_top).text = "${count}${suffix ?: ""}"
        content?.let { findViewById<TextView>(R.id.txt_bottom).text = content }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable?.dispose()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {

            MotionEvent.ACTION_DOWN -> {
                LogUtil.i(TAG, "action ACTION_DOWN")
                downX = event.x
                downY = event.y
                // Disposes any ticker left from an earlier press so that only one counts at a
                // time.
                disposable?.dispose()
                time = 0
                // Counts 100 ms ticks while pressed, so a short press can be told apart from a drag
                disposable = Flowable.interval(100, 100, TimeUnit.MILLISECONDS).onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread()).doOnError {

                    }
                    .subscribe({
                        time++
                    }, {

                    })
            }
            MotionEvent.ACTION_MOVE -> {
                LogUtil.i(TAG, "action ACTION_MOVE")
                setBackgroundResource(centerBgImage)
                // Clamps each axis to [0, screen size − view size]; with width 1080 and view width
                // 150, translationX 900 plus a step of 50 gives 950, which is capped at 930.
                if (translationX + event.x - downX < 0.0f) {
                    translationX = 0.0f
                } else if (translationX + event.x - downX > ScreenUtil.getScreenWidth(context as Activity).toFloat() - this.width) {
                    translationX = ScreenUtil.getScreenWidth(context as Activity).toFloat() - this.width
                } else {
                    translationX += event.x - downX
                }

                if (translationY + event.y - downY < 0.0f) {
                    translationY = 0.0f
                } else if (translationY + event.y - downY > ScreenUtil.getScreenHeight(context as Activity).toFloat() - this.height) {
                    translationY = ScreenUtil.getScreenHeight(context as Activity).toFloat() - this.height
                } else {
                    translationY += event.y - downY
                }
            }
            MotionEvent.ACTION_UP -> {
                LogUtil.i(TAG, "action ACTION_UP")
                // Counts as a click only if released within two ticks (about 200 ms) and within 3
                // px of the press point on both axes.
                if (time < 2 && Math.abs(event.x - downX) <= 3.0f && Math.abs(event.y - downY) <= 3.0f) floatClickListener?.onClick()

                // Snap to the nearer screen edge unless already docked at one
                when (translationX) {

                    // Already at an edge: only the background is updated, with no animation.
                    0.0f -> setBackgroundResource(leftBgImage)
                    ScreenUtil.getScreenWidth(context as Activity).toFloat() - this.width -> setBackgroundResource(
                        rightBgImage
                    )
                    else -> animate()
                        .translationX(if (translationX < ScreenUtil.getScreenWidth(context as Activity) / 2) 0f else ScreenUtil.getScreenWidth(context as Activity).toFloat() - this.width)
                        .setDuration(200).setListener(object : AnimatorListenerAdapter() {
                            // Sets the background after the 200 ms slide ends; for example, on a
                            // 1080-wide screen a release at 400 is below 540, so the view goes to
                            // 0 and gets the left image.
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                setBackgroundResource(if (translationX < ScreenUtil.getScreenWidth(context as Activity).toFloat() / 2) leftBgImage else rightBgImage)
                            }
                        }).setInterpolator(AccelerateInterpolator()).start()
                }
                time = 0
                disposable?.dispose()
                disposable = null
            }
        }
        return true
    }

    /**
     * Stops the ticker without waiting for detach.
     */
    fun destory() {
        disposable?.dispose()
        disposable = null
    }
}
