/*
 * Provides a small floating button that can be dragged only within the surface bounds held in
 * Consts, and that carries a SurfaceMoveFloatBigButon along with it. Once it has been sized, it
 * places itself centered horizontally with its top at mid-height. A press is timed by an Rx
 * interval, and a short release with little movement counts as a tap. A single tap toggles the big
 * button after 200 ms, while a second tap inside that window calls onBackCenter instead.
 * toggleShow shows or hides both buttons together.
 */
package net.dalmefen.view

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
import net.dalmefen.application.Consts
import net.dalmefen.utils.LogUtil

class SurfaceMoveFloatButon : AppCompatImageView, View.OnTouchListener {

    private val TAG = "MenuFloatButon"
    var disposable: Disposable? = null
    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()
    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()

    /**
     * Companion view that is kept offset from this one on every move and toggled by a single tap.
     * While it is null, moves and taps affect no other view.
     */
    var floatBigButon: SurfaceMoveFloatBigButon? = null

    private var listener: OnSurfaceMoveFloatListener? = null

    // 1: delayed single tap, 2: second tap within the delay
    private val mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            1 -> {
                floatBigButon?.toggleShow(this)
            }
            2 -> {
                listener?.onBackCenter()
            }
            else -> throw RuntimeException("Unknown message $msg")
        }
        true
    })

    var time: Int = 0

    constructor(context: Context) : super(context) {
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.mipmap.bg_scalemove_close)
        setOnTouchListener(this)
        // Deferred with post so the measured width is used. For example, a surfaceWidth of 1080
        // and a width of 100 give translationX 490.
        post {
            translationX = (Consts.surfaceWidth / 2 - width / 2).toFloat()
            translationY = (Consts.surfaceHeight / 2).toFloat()
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.mipmap.bg_scalemove_close)
        setOnTouchListener(this)
        post {
            translationX = (Consts.surfaceWidth / 2 - width / 2).toFloat()
            translationY = (Consts.surfaceHeight / 2).toFloat()
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.mipmap.bg_scalemove_close)
        setOnTouchListener(this)
        post {
            translationX = (Consts.surfaceWidth / 2 - width / 2).toFloat()
            translationY = (Consts.surfaceHeight / 2).toFloat()
        }
    }

    fun setListener(l: OnSurfaceMoveFloatListener) {
        this.listener = l
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        when (event?.action) {

            MotionEvent.ACTION_DOWN -> {

                LogUtil.i(TAG, "action ACTION_DOWN")

                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y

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

                // event.x is relative to this view, which shifts with each step, so its offset
                // from downX gives the movement since the view last moved. Each axis is clamped to
                // the range from 0 to the surface size minus the view size. For example, with
                // translationX 900, a 200 px step, surfaceWidth 1080 and width 100, the result of
                // 1100 is over 980 and is clamped to 980.
                if (translationX + event.x - downX < 0) {
                    translationX = 0f
                } else if (translationX + event.x - downX > Consts.surfaceWidth - width) {
                    translationX = (Consts.surfaceWidth - width).toFloat()
                } else {
                    translationX += (event.x - downX)
                }

                if (translationY + event.y - downY < 0) {
                    translationY = 0f
                } else if (translationY + event.y - downY > Consts.surfaceHeight - height) {
                    translationY = (Consts.surfaceHeight - height).toFloat()
                } else {
                    translationY += (event.y - downY)
                }

                // The big button follows every move step, including while it is hidden.
                floatBigButon?.changTranslation(translationX, translationY)
            }
            MotionEvent.ACTION_UP -> {
                LogUtil.i(TAG, "action ACTION_UP")


                // Same tap test as in the big button: fewer than two 100 ms ticks, and within
                // touch slop on both axes. Drags never reach the handler.
                if (time < 2 && Math.abs(event.x - downX) <= ViewConfiguration.getTouchSlop() && Math.abs(event.y - downY) <= ViewConfiguration.getTouchSlop()) {
                    if (mHandler.hasMessages(1)) {
                        mHandler.removeMessages(1)
                        mHandler.sendEmptyMessage(2)
                    } else {
                        // Message 1 fires after 200 ms unless a second tap removes it first.
                        mHandler.sendEmptyMessageDelayed(1, 200)
                    }
                }

                time = 0
                disposable?.dispose()
                disposable = null
            }
        }

        return true
    }

    /**
     * Stops a press timer that may still be running, for example when the view is torn down in the
     * middle of a press.
     */
    fun destory() {
        disposable?.dispose()
        disposable = null
    }

    /**
     * Showing reveals this button and pops the big one out beside it. Hiding sets both to GONE at
     * once, with no animation.
     */
    fun toggleShow(isShow: Boolean) {

        if (isShow) {
            if (visibility == View.GONE) {
                visibility = View.VISIBLE
                floatBigButon?.toggleShow(this)
            }
        } else {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
                floatBigButon?.visibility = View.GONE
            }
        }

    }

}
