/*
 * Provides a larger floating image button that pops out beside a smaller draggable button and then
 * hides itself again. It starts GONE. toggleShow scales it in relative to the view it is given,
 * and autoHideMenu arms a five-second timer that shrinks it back out and sets it GONE. Its touches
 * reach the listener as movement deltas and as double taps. A release rearms the auto-hide timer
 * and a drag cancels it. Two Rx subscriptions are kept: disposable times a press for tap
 * detection, and menudisposable drives the auto-hide.
 */
package net.dalmefen.view

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import net.dalmefen.R
import net.dalmefen.adapter.AnimationListenerAdapter
import net.dalmefen.utils.LogUtil

class SurfaceMoveFloatBigButon : AppCompatImageView, View.OnTouchListener {

    private val TAG = "MenuFloatBigButon"

    /**
     * Pending auto-hide timer. autoHideMenu disposes it before creating a new one, and it is also
     * disposed when the view is detached.
     */
    private var menudisposable: Disposable? = null
    /**
     * Press timer started on ACTION_DOWN. It increments time every 100 ms until the finger is
     * released.
     */
    var disposable: Disposable? = null
    /**
     * Position of the ACTION_DOWN, used on release to check that the finger stayed within touch
     * slop.
     */
    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()
    /**
     * Position of the previous event, so each ACTION_MOVE reports only the change since the last
     * event.
     */
    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()

    private var listener: OnSurfaceMoveFloatListener? = null

    // 1: delayed single tap, 2: second tap within the delay
    private val mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            1 -> {

            }
            2 -> {
                listener?.onBackCenter()
            }
            else -> throw RuntimeException("Unknown message $msg")
        }
        true
    })

    /**
     * Number of 100 ms ticks since ACTION_DOWN. A release with fewer than 2 ticks (under about 200
     * ms) can count as a tap.
     */
    var time: Int = 0

    fun setListener(l: OnSurfaceMoveFloatListener) {
        this.listener = l
    }

    /**
     * Every constructor shows the open image centered, handles its own touches and starts hidden
     * until toggleShow shows it.
     */
    constructor(context: Context) : super(context) {
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.mipmap.bg_scalemove_open)
        setOnTouchListener(this)
        visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.mipmap.bg_scalemove_open)
        setOnTouchListener(this)
        visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.mipmap.bg_scalemove_open)
        setOnTouchListener(this)
        visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        menudisposable?.dispose()
    }


    /**
     * Flowable.interval acts as a one-shot delay here. The first tick, after 5000 ms, disposes the
     * subscription and then runs the same shrink-and-slide-out animation as the hiding branch of
     * toggleShow.
     */
    private fun autoHideMenu() {

        menudisposable?.dispose()

        menudisposable = Flowable.interval(5000, TimeUnit.MILLISECONDS)
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            ?.doOnError { }
            ?.subscribe({
                menudisposable?.dispose()
                // The pivot is set to the center so the scale to zero shrinks toward the middle of
                // the view.
                pivotX = width / 2f
                pivotY = height / 2f
                // Translation targets are computed from the current values, so the view ends 320
                // px right of and 30 px above where it was when the timer fired.
                animate().scaleX(0f).scaleY(0f).alpha(0f)
                    .translationX(translationX + 320)
                    .translationY(translationY - 30f)
                    .setListener(object : AnimationListenerAdapter() {

                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // The view becomes GONE only when the animation ends. toggleShow
                            // checks for GONE to decide whether to show or hide.
                            visibility = View.GONE
                            menudisposable?.dispose()
                        }

                    }).setDuration(100).start()
            }, {

            })

    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.i(TAG, "action ACTION_DOWN")
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y

                // Drops any timer left from an earlier press, so its ticks cannot inflate time.
                disposable?.dispose()
                time = 0
                disposable = Flowable.interval(100, 100, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    ?.doOnError { }
                    ?.subscribe({
                        time++
                    }, {

                    })
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging cancels the pending auto-hide, and ACTION_UP rearms it.
                menudisposable?.dispose()
                listener?.onFloatMove(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_UP -> {
                LogUtil.i(TAG, "action ACTION_UP")
                // A release is a tap only if it comes before the second tick and within touch slop
                // of the down point on both axes. For example, a release at 150 ms with a 3 px
                // shift gives time 1 and qualifies, while a release at 250 ms gives time 2 and
                // does not.
                if (time < 2 && Math.abs(event.x - downX) <= ViewConfiguration.getTouchSlop() && Math.abs(event.y - downY) <= ViewConfiguration.getTouchSlop()) {
                    // A pending message 1 means a first tap happened less than 200 ms ago. This
                    // tap therefore completes a double tap, so message 1 is replaced with message
                    // 2.
                    if (mHandler.hasMessages(1)) {
                        mHandler.removeMessages(1)
                        mHandler.sendEmptyMessage(2)
                    } else {
                        mHandler.sendEmptyMessageDelayed(1, 200)
                    }
                }
                // Every release, whether a tap or a drag, restarts the five-second countdown.
                autoHideMenu()
                time = 0
                disposable?.dispose()
                disposable = null
            }
        }

        return true
    }

    fun destory() {
        disposable?.dispose()
        disposable = null
    }

    fun toggleShow(view: View) {

        // Deferred with post, so the visibility check, the width and height reads and the
        // animation run on a later main-thread loop.
        post {
            if (visibility == View.GONE) {

                visibility = View.VISIBLE
                scaleX = 0f
                scaleY = 0f
                pivotX = width / 2f
                pivotY = height / 2f

                if (alpha > 0) {
                    alpha = 0f
                }

                // The view is moved to 60 px right of and below the given view only when it sits
                // to that view's left. The animation then moves it 320 px left and 30 px down,
                // ending at the view's translation minus 260 in x and plus 90 in y, the same
                // offset changTranslation keeps. For example, with the view at (100, 400) it
                // starts at (160, 460) and ends at (-160, 490).
                if (translationX < view.translationX) {
                    translationX = view.translationX + 60
                    translationY = view.translationY + 60
                }

                animate().scaleX(1f).scaleY(1f).alpha(1f)
                    .translationX(translationX - 320)
                    .translationY(translationY + 30)
                    .setListener(null)
                    .setDuration(100)
                    .start()

                // Showing arms the auto-hide, so the button disappears after five idle seconds.
                autoHideMenu()

            } else {


                // Hiding uses the same animation as autoHideMenu, moving 320 px right and 30 px up
                // while shrinking.
                pivotX = width / 2f
                pivotY = height / 2f
                animate().scaleX(0f).scaleY(0f).alpha(0f)
                    .translationX(translationX + 320)
                    .translationY(translationY - 30)
                    .setListener(object : AnimationListenerAdapter() {

                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            visibility = View.GONE
                            menudisposable?.dispose()

                        }

                    }).setDuration(100)
                    .start()

            }
        }
    }

    /**
     * Keeps this view at a fixed offset from the given point, 260 px left of it and 90 px below
     * it. SurfaceMoveFloatButon calls this on every drag step, whether or not this view is
     * visible.
     */
    fun changTranslation(transX: Float, transY: Float) {
        translationX = transX - 260
        translationY = transY + 90
    }

}
