/*
 * A draggable floating strip that slides only horizontally within the screen width and reports a
 * tap or an expired countdown through one listener callback. The constructor inflates the layout
 * and, once laid out, centres the view. onTouch records the press point, counts 100 ms ticks from
 * an Rx interval while pressed and moves translationX on each move event. startTimerCount drives
 * the timetip text from a CountDownTimer whose finish fires the same onVerifyClick as a tap.
 * Detaching cancels both the timer and the tick subscription.
 */
package net.dalmefen.view

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil

class HookVerifySmallView : FrameLayout, View.OnTouchListener {
    private val TAG = HookVerifySmallView::class.java.simpleName
    private var downX = 0f
    private var downY = 0f
    var onHookVerifyViewListener: OnHookVerifyViewListener? = null

    private var screenWidth: Int by Delegates.notNull<Int>()

    var time = 0
    var disposable: Disposable? = null

    private var countDownTimer: CountDownTimer? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_hookverifysmall, this)
        setOnTouchListener(this)
        setBackgroundResource(R.mipmap.bg_hookverifysmall)
        // The context must be an Activity or this cast throws; screenWidth is set only here.
        screenWidth = ScreenUtil.getScreenRealWidth(context as Activity)

        // Width is still 0 during construction, so centring waits for a posted runnable after
        // layout; e.g. screenWidth 1080 and width 300 give translationX 390.
        post {
            translationX = (screenWidth / 2f) - (width/2f)
        }


    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {


        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.i(TAG, "action ACTION_DOWN")
                // event.x is relative to the view, which moves with translationX, so downX stays
                // the grab offset inside the view and each move adds only the finger's
                // displacement.
                downX = event!!.x
                downY = event.y
                time = 0
                // Drops any earlier tick subscription so two presses never count into the same
                // time.
                disposable?.dispose()
                disposable = Flowable.interval(100, 100, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {

                    }
                    .subscribe {
                        time++
                    }
            }
            MotionEvent.ACTION_MOVE -> {
                LogUtil.i(TAG, "action ACTION_MOVE")
                // The candidate position is clamped to [0, screenWidth - width]; e.g. with
                // screenWidth 1080 and width 300, a move that would reach 900 stops at 780.
                if ((translationX + event!!.x - downX) < 0f)
                    translationX = 0f
                else if ((translationX + event.x - downX) > screenWidth - width) {
                    translationX = (screenWidth - width).toFloat()
                } else {
                    translationX = translationX + (event.x - downX)
                }

            }

            MotionEvent.ACTION_UP -> {
                LogUtil.i(TAG, "action ACTION_UP")
                // Stops counting; time keeps its last value until the next ACTION_DOWN resets it.
                disposable?.dispose()
                // It is a tap only when released within two ticks (about 200 ms) and with absolute
                // offsets from the down point of at most 3 px on each axis.
                if (time < 2 && (Math.abs(event!!.x - downX) <= 3) && (Math.abs(event.y - downY) <=3 )) {
                    onHookVerifyViewListener?.onVerifyClick()
                }

            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture stops the ticks but never counts as a tap.
                disposable?.dispose()
            }
        }

        // Consuming every event keeps the following move and up events of the gesture coming to
        // this listener.
        return true
    }

    /**
     * Restarts the countdown from time seconds, cancelling any running one first and setting the
     * label before the timer starts; the parameter shadows the press-tick field time.
     */
    fun startTimerCount(time : Int){
        countDownTimer?.cancel()
        findViewById<TextView>(R.id.timetip).setText("即将断开" + time + "S")
        countDownTimer = object : CountDownTimer(time * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so e.g. 4999 ms left shows 4.
                findViewById<TextView>(R.id.timetip).setText("即将断开" + (millisUntilFinished/1000).toInt() + "S")
            }

            override fun onFinish() {
                // Expiry raises the same callback as a tap.
                onHookVerifyViewListener?.onVerifyClick()
            }


        }
        countDownTimer?.start()

    }

    fun stopTimeCount(){
        countDownTimer?.cancel()
    }

    /**
     * Cancels the timer and disposes the ticks so neither keeps running after the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
        disposable?.dispose()
    }


}
