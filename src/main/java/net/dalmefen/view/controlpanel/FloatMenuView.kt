/*
 * Implements a draggable floating button that relays menu actions to an outside
 * OnFloatMenuListener and manages a tip panel beside it. A press records positions, starts a 100
 * ms tick counter and closes any visible tip. Moves shift the translation, clamped to screenWidth
 * and Consts.surfaceHeight. A release within 3 px of the press point opens the menu, unless that
 * press closed a tip. The show*Tip methods swap the icon and may post message 1, which hides the
 * tip after 5000 ms. Call initPosition before dragging, or the horizontal clamp uses a width of 0.
 */
package net.dalmefen.view.controlpanel

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import net.dalmefen.R
import net.dalmefen.application.Consts

class FloatMenuView : FrameLayout, OnFloatMenuListener {
    /**
     * Each tip callback relays to floatMenuListener first, then hides the tip and restores the
     * light icon.
     */
    override fun onUseRecomKeyboard() {
        floatMenuListener?.onUseRecomKeyboard()
        floatTipView?.visibility = View.GONE
      findViewById<ImageView>(R.id.floatmenu_tip_icon).setImageResource(R.mipmap.ic_float_light)
    }

    override fun onOpenDeivceSetting() {
        floatMenuListener?.onOpenDeivceSetting()
        floatTipView?.visibility = View.GONE
      findViewById<ImageView>(R.id.floatmenu_tip_icon).setImageResource(R.mipmap.ic_float_light)
    }

    override fun onOpenKeyboardSetting() {
        floatMenuListener?.onOpenKeyboardSetting()
        floatTipView?.visibility = View.GONE
      findViewById<ImageView>(R.id.floatmenu_tip_icon).setImageResource(R.mipmap.ic_float_light)
    }

    /**
     * Left empty; a tap opens the menu by calling floatMenuListener directly from onTouchEvent.
     */
    override fun onOpenMenuLabby() {
    }

    private val TAG = "FloatMenuView"

    private var curIsLeft = false
    /**
     * downX and downY are view-relative press coordinates, while lastx and lasty hold the view's
     * own x and y at the press, used at release to tell a tap from a drag.
     */
    private var downX = 0f
    private var downY = 0f
    private var lastx = 0f
    private var lasty = 0f
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    /**
     * Counts 100 ms ticks while a finger is down, so a 350 ms press reaches 3; reset to 0 on
     * release or cancel.
     */
    var time = 0
    /**
     * Set when a press closed a visible tip, so the matching release does not also open the menu.
     */
    private var isCloseTip = false
    var floatMenuListener: OnFloatMenuListener? = null
    var disposable: Disposable? = null
    /**
     * Message 1 is the delayed auto-hide for the tip, handled on the main looper.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                floatTipView?.visibility = View.GONE
              findViewById<ImageView>(R.id.floatmenu_tip_icon).setImageResource(R.mipmap.ic_float_light)
            }
        }
    }
    var floatTipView : FloatMenuTipView?=null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_floatmenunew, this)
        floatTipView?.floatMenuListener = this
        curIsLeft = true
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_floatmenunew, this)
        floatTipView?.floatMenuListener = this
        curIsLeft = true
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_floatmenunew, this)
        floatTipView?.floatMenuListener = this
        curIsLeft = true
    }

    /**
     * Stores the bounds used by the drag clamp; the starting offset is posted so it applies after
     * the current UI message.
     */
    fun initPosition(width: Int, height: Int) {
        screenWidth = width
        screenHeight = height
        floatTipView?.setScreenInfo(width, height)
        post {
            translationX = context.resources.getDimension(R.dimen.qb_px_20)
            translationY = context.resources.getDimension(R.dimen.qb_px_50)
        }

    }

    fun setFloatListener(listener: OnFloatMenuListener) {
        floatMenuListener = listener
        floatTipView?.floatMenuListener = this
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastx = x
                lasty = y
                // Because the view follows the finger, event.x stays near downX in view
                // coordinates, so event.x - downX is the step since the last move, e.g. downX 40
                // and event.x 52 move the view 12 px right.
                downX = event.x
                downY = event.y
                // Ticks every 100 ms until the disposable is released on up, cancel or detach.
                disposable = Flowable.interval(100, 100, TimeUnit.MILLISECONDS)
                        .onBackpressureDrop()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doOnError {
                        }
                        .subscribe {
                            time++
                        }

                if (floatTipView?.visibility == View.VISIBLE) {
                    floatTipView?.visibility = View.GONE
                    handler.removeMessages(1)
                    findViewById<ImageView>(R.id.floatmenu_tip_icon).setImageResource(R.mipmap.ic_float_light)
                    isCloseTip = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging drops a pending auto-hide and hides the tip at once.
                if (handler.hasMessages(1)) {
                    floatTipView?.visibility = View.GONE
                    handler.removeMessages(1)
                }
                // Keeps the view on screen, e.g. screenWidth 1080, width 120, translationX 950 and
                // a step of +20 give 970, which is clamped to 960.
                if (translationX + event.x - downX < 0) {
                    translationX = 0f
                } else if (translationX + event.x - downX > screenWidth - width) {
                    translationX = (screenWidth - width).toFloat()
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
                // x already includes translationX, so this is a total move of at most 3 px since
                // the press.
                if (Math.abs(x - lastx) <= 3 && Math.abs(y - lasty) <= 3 && !isCloseTip) {
                    floatMenuListener?.onOpenMenuLabby()
                }
                isCloseTip = false
                time = 0
                disposable?.dispose()
                disposable = null
            }
            MotionEvent.ACTION_CANCEL -> {
                isCloseTip = false
                time = 0
                disposable?.dispose()
                disposable = null
            }
            else -> {
            }
        }
        // Always consumes the event so that move and up events keep arriving.
        return true
    }

    fun showKeyboardTip(content: String, showUse: Boolean) {
        floatTipView?.showKeyboardTip(content, showUse,this)
      findViewById<ImageView>(R.id.floatmenu_tip_icon).setImageResource(R.mipmap.ic_floatmenu_tip)
        handler.removeMessages(1)
        // A tip that offers the use action stays until a callback or touch closes it; otherwise it
        // hides after 5 s.
        if (!showUse) {
            handler.sendEmptyMessageDelayed(1, 5000)
        }
    }

    fun showDeviceTip() {
        floatTipView?.showDeviceTip(this)
      findViewById<ImageView>(R.id.floatmenu_tip_icon).setImageResource(R.mipmap.ic_floatmenu_tip)
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, 5000)
    }
    /**
     * Cancels any pending hide and sets none, so this tip stays until a press or a listener
     * callback.
     */
    fun shouwNoKeyboardTip(){
        floatTipView?.showNokeyboardTip(this)
      findViewById<ImageView>(R.id.floatmenu_tip_icon).setImageResource(R.mipmap.ic_floatmenu_tip)
        handler.removeMessages(1)
    }

    /**
     * Stops the tick counter if the view is detached mid-press.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable?.dispose()
        disposable = null
    }
}
