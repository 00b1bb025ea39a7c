/*
 * Draggable floating tip that shows the zoom level and offers lock and exit buttons. Each
 * constructor inflates the same layout and registers itself as the touch listener. It then posts a
 * block that centres the tip horizontally, 20 dp from the top, and wires the buttons to the
 * OnZoomTipListener. onTouch moves the tip within Consts.surfaceWidth by Consts.surfaceHeight
 * while an RxJava interval times the press. A short, still press shows the buttons and reports
 * onZoomUnlock, and the lock button hides them again. isMoved, set by any drag, decides whether
 * resetPosition recentres the tip or only pulls it back inside the right edge.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.TextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.utils.DisplayUtils
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick

class ZoomTipView : FrameLayout, View.OnTouchListener {
    /**
     * Interval subscription that times the current press; onTouch replaces it on each down and
     * destory disposes it.
     */
    var disposable: Disposable? = null
    private val TAG = "MenuFloatButon"
    internal var listener: OnZoomTipListener? = null
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var isMoved = false
    /**
     * Number of 100 ms ticks since the last down; ACTION_UP counts fewer than 2 as a tap.
     */
    var time = 0

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_zoomtipview, this, true)
        setOnTouchListener(this)
        post {
            // Posted so that width is the laid-out width; with integer division, surfaceWidth 1080
            // and width 301 give 540 - 150 = 390.
            translationX = (Consts.surfaceWidth / 2 - width / 2).toFloat()
            translationY =
                (DisplayUtils.dip2px(context, 20f)).toFloat()
            findViewById<TextView>(R.id.zoomtip_lock).onClick {
                listener?.onZoomLock()
                findViewById<TextView>(R.id.zoomtip_lock).visibility = View.GONE
                findViewById<TextView>(R.id.zoomtip_exit).visibility = View.GONE
                // Hiding both buttons changes the tip's width, so its position is checked again
                // afterwards.
                resetPosition()
            }
            findViewById<TextView>(R.id.zoomtip_exit).onClick {
                listener?.onZoomExit()
            }


        }

    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_zoomtipview, this, true)
        setOnTouchListener(this)
        post {
            translationX = (Consts.surfaceWidth / 2 - width / 2).toFloat()
            translationY =
                (DisplayUtils.dip2px(context, 20f)).toFloat()
            findViewById<TextView>(R.id.zoomtip_lock).onClick {
                listener?.onZoomLock()
                findViewById<TextView>(R.id.zoomtip_lock).visibility = View.GONE
                findViewById<TextView>(R.id.zoomtip_exit).visibility = View.GONE
                resetPosition()
            }
            findViewById<TextView>(R.id.zoomtip_exit).onClick {
                listener?.onZoomExit()
            }

        }
    }


    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_zoomtipview, this, true)
        setOnTouchListener(this)
        post {
            translationX = (Consts.surfaceWidth / 2 - width / 2).toFloat()
            translationY =
                (DisplayUtils.dip2px(context, 20f)).toFloat()
            findViewById<TextView>(R.id.zoomtip_lock).onClick {
                listener?.onZoomLock()
                findViewById<TextView>(R.id.zoomtip_lock).visibility = View.GONE
                findViewById<TextView>(R.id.zoomtip_exit).visibility = View.GONE
                resetPosition()
            }
            findViewById<TextView>(R.id.zoomtip_exit).onClick {
                listener?.onZoomExit()
            }

        }
    }


    fun setZoomListener(zoomTipListener: OnZoomTipListener) {
        listener = zoomTipListener
    }

    fun onZoomChanged(scale: Float) {
        // subSequence(0, 3) truncates rather than rounds, so 2.75 is shown as "2.7".
        findViewById<TextView>(R.id.zoomtip_tv).text =
            String.format(context.resources.getString(R.string.zoom_tip), scale.toString().subSequence(0, 3))
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.i(TAG, "action ACTION_DOWN")
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                // Counts the press duration in 100 ms steps
                disposable?.dispose()
                time = 0
                // onBackpressureDrop drops ticks instead of buffering them if the main thread
                // falls behind, and the empty error handler makes a failed timer simply stop
                // counting.
                disposable = Flowable.interval(100, 100, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { t: Throwable? -> }
                    .subscribe({ aLong ->
                        time++
                    }) { }

            }
            MotionEvent.ACTION_MOVE -> {
                LogUtil.i(TAG, "action ACTION_MOVE")

                // A drag of more than 2 px in any direction sets isMoved, and nothing here clears
                // it.
                if (Math.abs(event.x - downX) > 2 || Math.abs(event.y - downY) > 2) {
                    isMoved = true
                }
                // event.x is relative to the tip, which moves with the finger, so event.x - downX
                // is the shift since the tip's last position; translationX 100, downX 50 and
                // event.x 70 give 120. The result is clamped to 0..surfaceWidth - width, and the
                // vertical axis below uses surfaceHeight - height.
                if (translationX + event.x - downX < 0) {
                    translationX = 0f
                } else if (translationX + event.x - downX > Consts.surfaceWidth - width) {
                    translationX = (Consts.surfaceWidth - width).toFloat()
                } else {
                    translationX += event.x - downX
                }
                if (translationY + event.y - downY < 0) {
                    translationY = 0f
                } else if (translationY + event.y - downY > Consts.surfaceHeight - height) {
                    translationY = (Consts.surfaceHeight - height).toFloat()
                } else {
                    translationY += event.y - downY
                }
            }
            MotionEvent.ACTION_UP -> {
                LogUtil.i(TAG, "action ACTION_UP")
                // A tap needs fewer than two ticks (roughly under 200 ms) and movement within the
                // touch slop on both axes; longer or farther presses are treated as drags.
                if (time < 2 && Math.abs(event.x - downX) <= ViewConfiguration.getTouchSlop() && Math.abs(event.y - downY) <= ViewConfiguration.getTouchSlop()) {
                    findViewById<TextView>(R.id.zoomtip_lock).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.zoomtip_exit).visibility = View.VISIBLE
                    resetPosition()
                    listener?.onZoomUnlock()
                }
                // The timer is stopped on every up, whether or not it was a tap.
                time = 0
                disposable?.dispose()
                disposable = null
            }
            else -> {
            }
        }
        // Returning true keeps the following move and up events coming to this listener.
        return true
    }

    fun resetPosition() {
        // Posted so that width reflects the buttons just shown or hidden. Example: with
        // surfaceWidth 1080, translationX 900 and width grown to 300, 1200 > 1080, so translationX
        // becomes 780.
        post {
            if (!isMoved) {
                translationX = (Consts.surfaceWidth / 2 - width / 2).toFloat()
            } else {
                if (translationX+width>Consts.surfaceWidth){
                    translationX = (Consts.surfaceWidth-width).toFloat()

                }

            }
        }

    }

    fun destory(){
        disposable?.dispose()
        disposable = null
    }
}
