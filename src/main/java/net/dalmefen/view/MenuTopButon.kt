/*
 * A draggable floating strip that sits at the top edge, shows network delay as a coloured status,
 * switches between four info panels, and reports taps to a listener. Each constructor inflates the
 * layout. After the view is laid out, it sizes the view, centres it horizontally and leaves it
 * half hidden above the top. It also reads delay thresholds from the login configuration. Touches
 * drag the strip sideways and an Rx interval times each press, so a short, still press counts as a
 * tap. A main-thread Handler hides the strip five seconds after showOpenMenu finishes, and can
 * also reset the panel to state 0.
 */
package net.dalmefen.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.Random
import java.util.concurrent.TimeUnit
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil
import org.jetbrains.anko.setTextColorResource

class MenuTopButon : FrameLayout, View.OnTouchListener {
    private val TAG = "MenuFloatButon"
    /**
     * What-code of the Handler message that hides the menu; it differs from KEY_FINDDEVICES (1),
     * so removing one kind of message never cancels the other.
     */
    private var KEY_AUTEHIDEMENU = 0

    /**
     * Delay thresholds in ms under the keys "middle" and "hign", filled in the constructor;
     * updateDelayState falls back to 50 and 100 for any key left unset.
     */
    private var delayTimeMap: MutableMap<String, Int> = HashMap()// 延时配置


    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_topmenunew, this)
        setOnTouchListener(this)
        setBackgroundResource(R.mipmap.bg_float_green)
        // Deferred with post so it runs once the view has a parent and a size. The 48-unit square
        // is centred by offsetting half the surface width minus half its own width, e.g. 540 - 24
        // = 516 on a 1080 surface. It is raised by half its height so it starts half hidden.
        post {
            layoutParams = RelativeLayout.LayoutParams(context.resources.getDimension(R.dimen.qb_px_48).toInt(), context.resources.getDimension(R.dimen.qb_px_48).toInt())
            translationX = Consts.surfaceWidth / 2f - context.resources.getDimension(R.dimen.qb_px_24)
            translationY = -(context.resources.getDimension(R.dimen.qb_px_24))
        }

        if (delayTimeMap.isEmpty()) {
            if (!LoginManager.delayConfig.isBlank()) {
                // The second comma field becomes the middle threshold and the third the high one,
                // so "0,60,120" gives 60 and 120. With exactly two fields "hign" stays unset, and
                // with fewer than two both defaults apply. A field that is not an integer makes
                // toInt throw out of the constructor.
                var config = LoginManager.delayConfig.split(",")
                if (config.size >= 2) {
                    delayTimeMap["middle"] = config[1].toInt()
                    if (config.size >= 3) {
                        delayTimeMap["hign"] = config[2].toInt()
                    }
                } else {
                    delayTimeMap["middle"] = 50
                    delayTimeMap["hign"] = 100
                }
            } else {
                delayTimeMap["middle"] = 50
                delayTimeMap["hign"] = 100
            }

        }
    }

    /**
     * Inflation path from XML; repeats the one-argument constructor's setup step for step.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_topmenunew, this)
        setOnTouchListener(this)
        setBackgroundResource(R.mipmap.bg_float_green)
        post {
            layoutParams = RelativeLayout.LayoutParams(context.resources.getDimension(R.dimen.qb_px_48).toInt(), context.resources.getDimension(R.dimen.qb_px_48).toInt())
            translationX = Consts.surfaceWidth / 2f - context.resources.getDimension(R.dimen.qb_px_24)
            translationY = -(context.resources.getDimension(R.dimen.qb_px_24))
        }

        if (delayTimeMap.isEmpty()) {
            if (!LoginManager.delayConfig.isBlank()) {
                var config = LoginManager.delayConfig.split(",")
                if (config.size >= 2) {
                    delayTimeMap["middle"] = config[1].toInt()
                    if (config.size >= 3) {
                        delayTimeMap["hign"] = config[2].toInt()
                    }
                } else {
                    delayTimeMap["middle"] = 50
                    delayTimeMap["hign"] = 100
                }
            } else {
                delayTimeMap["middle"] = 50
                delayTimeMap["hign"] = 100
            }

        }
    }

    /**
     * Same setup again, for inflation with a default style attribute.
     */
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_topmenunew, this)
        setOnTouchListener(this)
        setBackgroundResource(R.mipmap.bg_float_green)
        post {
            layoutParams = RelativeLayout.LayoutParams(context.resources.getDimension(R.dimen.qb_px_48).toInt(), context.resources.getDimension(R.dimen.qb_px_48).toInt())
            translationX = Consts.surfaceWidth / 2f - context.resources.getDimension(R.dimen.qb_px_24)
            translationY = -(context.resources.getDimension(R.dimen.qb_px_24))
        }


        if (delayTimeMap.isEmpty()) {
            if (!LoginManager.delayConfig.isBlank()) {
                var config = LoginManager.delayConfig.split(",")
                if (config.size >= 2) {
                    delayTimeMap["middle"] = config[1].toInt()
                    if (config.size >= 3) {
                        delayTimeMap["hign"] = config[2].toInt()
                    }
                } else {
                    delayTimeMap["middle"] = 50
                    delayTimeMap["hign"] = 100
                }
            } else {
                delayTimeMap["middle"] = 50
                delayTimeMap["hign"] = 100
            }

        }
    }


    /**
     * Receives onMenuFloatClick when onTouch recognises a tap; while null, taps do nothing.
     */
    var menuFloatClickListener: MenuFloatClickListener? = null

    private fun hideMenhu() {
        // Slides up by half its height in 100 ms. The listener is cleared because the view's
        // animator keeps its last listener; without this, the end of the hide would rerun
        // showOpenMenu's callback and queue another hide.
        animate().translationY(-height.toFloat()/2f).setDuration(100).setListener(null).start()
    }

    private var downX = 0f
    private var downY = 0f
    /**
     * Number of 100 ms ticks since the last ACTION_DOWN, advanced on the main thread by the
     * interval held in disposable; ACTION_UP reads it to tell a tap from a long press.
     */
    var time = 0
    var disposable: Disposable? = null

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.i(TAG, "action ACTION_DOWN")
                downX = event.x
                downY = event.y
                // Drops a timer left over from an earlier press, so two intervals never advance
                // time together.
                disposable?.dispose()
                time = 0
                // First tick comes 100 ms after the press and then one every 100 ms; observing on
                // the main thread keeps the increments on the thread that reads time in onTouch.
                disposable = Flowable.interval(100, 100, TimeUnit.MILLISECONDS).onBackpressureDrop()
                        .observeOn(AndroidSchedulers.mainThread()).doOnError {
                        }.subscribe {
                            time++
                        }
            }
            MotionEvent.ACTION_MOVE -> {
                LogUtil.i(TAG, "action ACTION_MOVE")
                // Only horizontal drag is handled. event.x is relative to the view, which moves
                // with translationX, so event.x - downX is the finger's offset from its first
                // touch point. The result is clamped to 0..surfaceWidth - width, e.g. 0..984 for a
                // 1080 surface and a 96-wide view.
                if ((translationX + event.x - downX) < 0) {
                    translationX = 0f
                } else if ((translationX + event.x - downX) > Consts.surfaceWidth - width) {
                    translationX = Consts.surfaceWidth - width.toFloat()
                } else {
                    translationX += event.x - downX
                }
            }
            MotionEvent.ACTION_UP -> {
                LogUtil.i(TAG, "action ACTION_UP")
                // A tap is a release before the second tick (about 200 ms) with no more than 3 px
                // of movement either way. A tap also cancels any pending switch back to state
                // 0.
                if (time < 2 && Math.abs(event.x - downX) <= 3 && Math.abs(event.y - downY) <= 3) {
                    menuHandler.removeMessages(KEY_FINDDEVICES)
                    menuFloatClickListener?.onMenuFloatClick()
                }
                // Reset and dispose on every release, tap or drag, so the interval does not keep
                // running between presses.
                time = 0
                disposable?.dispose()
                disposable = null
            }
        }
        // Consumes every event; returning false on ACTION_DOWN would stop MOVE and UP from
        // reaching this listener.
        return true
    }


    /**
     * Disposes a press timer that no ACTION_UP has stopped yet.
     */
    fun destory() {
        disposable?.dispose()
        disposable = null
    }

    fun showOpenMenu()  {
        // Slides fully into view over 100 ms after a 50 ms delay. When the slide ends, any pending
        // auto-hide is removed before a new one is queued, so repeated opens restart the 5 s
        // countdown instead of stacking hides.
        animate().translationY(0f).setDuration(100).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)

                menuHandler.removeMessages(KEY_AUTEHIDEMENU)
                menuHandler.sendEmptyMessageDelayed(KEY_AUTEHIDEMENU, 5000)
            }
        }).setStartDelay(50).start()
    }

    /**
     * What-code that makes the handler switch back to panel state 0; a tap removes any pending
     * one.
     */
    private val KEY_FINDDEVICES = 1
    /**
     * Last value passed to changeShowState, including values outside 0..3.
     */
    private var curShowState = 0
    /**
     * Built during property initialisation, before any constructor body runs, on the constructing
     * thread's looper; when the view is created on the UI thread, hides and state resets run
     * there.
     */
    private val menuHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                KEY_AUTEHIDEMENU -> {
                    hideMenhu()
                }
                KEY_FINDDEVICES -> {
                    changeShowState(0)
                }
            }
        }
    }


    /**
     * Shows exactly one of the four panels (0 delay, 1 keyboard, 2 controller, 3 devices) and
     * hides the other three. Any other value only updates curShowState and leaves visibility as it
     * was.
     */
    fun changeShowState(state: Int) {
        curShowState = state
        when (state) {
            0 -> {
                findViewById<LinearLayout>(R.id.topstate_delay).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.topstate_keyboard).visibility = View.GONE
                findViewById<LinearLayout>(R.id.topstate_controller).visibility = View.GONE
                findViewById<LinearLayout>(R.id.topstate_devices).visibility = View.GONE

            }
            1 -> {

                findViewById<LinearLayout>(R.id.topstate_delay).visibility = View.GONE
                findViewById<LinearLayout>(R.id.topstate_keyboard).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.topstate_controller).visibility = View.GONE
                findViewById<LinearLayout>(R.id.topstate_devices).visibility = View.GONE


            }
            2 -> {
                findViewById<LinearLayout>(R.id.topstate_delay).visibility = View.GONE
                findViewById<LinearLayout>(R.id.topstate_keyboard).visibility = View.GONE
                findViewById<LinearLayout>(R.id.topstate_controller).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.topstate_devices).visibility = View.GONE

            }
            3 -> {
                findViewById<LinearLayout>(R.id.topstate_delay).visibility = View.GONE
                findViewById<LinearLayout>(R.id.topstate_keyboard).visibility = View.GONE
                findViewById<LinearLayout>(R.id.topstate_controller).visibility = View.GONE
                findViewById<LinearLayout>(R.id.topstate_devices).visibility = View.VISIBLE
            }
        }
    }

    //刷新网络质量状态 值，是否是网络处在卡顿状态
    fun updateDelayState(delayTime: Int) {
        // Values above 999 are shown as a random 900..998 so the label stays three digits; the
        // colour chosen below still uses the real value.
        findViewById<TextView>(R.id.netdelay).text = "${if (delayTime > 999) {
            900 + Random().nextInt(99)
        } else delayTime}ms"
        // Bands are tested in order, so a value equal to middle is green. With the defaults, 50 is
        // green, 51 and 100 are yellow, and 101 is red; a negative value also falls through to
        // red.
        if (delayTime >= 0 && delayTime <= (delayTimeMap["middle"] ?: 50)) {
            //延时配置 < 中
            //显示绿色提示
            findViewById<TextView>(R.id.netstate).setTextColorResource(R.color.green_0dedb6)
            findViewById<TextView>(R.id.netdelay).setTextColorResource(R.color.green_0dedb6)
            findViewById<TextView>(R.id.netstate).text = "良好"
            findViewById<ImageView>(R.id.netdownicon).setImageResource(R.mipmap.icon_float_down_green)
            setBackgroundResource(R.mipmap.bg_float_green)

        } else if (delayTime >= (delayTimeMap["middle"] ?: 50) && delayTime <= (delayTimeMap["hign"] ?: 100) ) {
            //延时配置 在 中 和 高 中间
            //显示黄色提示
            findViewById<TextView>(R.id.netdelay).setTextColorResource(R.color.orange_ffcb64)
            findViewById<TextView>(R.id.netstate).setTextColorResource(R.color.orange_ffcb64)
            findViewById<TextView>(R.id.netstate).text = "普通"
            findViewById<ImageView>(R.id.netdownicon).setImageResource(R.mipmap.icon_float_down_yellow)
            setBackgroundResource(R.mipmap.bg_float_yellow)
        } else {
            //延时大于 <中 >高

            findViewById<TextView>(R.id.netstate).setTextColorResource(R.color.red_ff635d)
            findViewById<TextView>(R.id.netdelay).setTextColorResource(R.color.red_ff635d)
            findViewById<TextView>(R.id.netstate).text = "卡顿"
            findViewById<ImageView>(R.id.netdownicon).setImageResource(R.mipmap.icon_float_down_red)
            setBackgroundResource(R.mipmap.bg_float_red)

        }
    }

}
