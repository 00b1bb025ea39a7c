/*
 * A FrameLayout that draws one on-screen keyboard key from a BlackFullKeyEntity and reports
 * presses, releases and hold-state changes to an OnBlackFullKeyboardListener. setBlackKey stores
 * the entity and calls initView, which picks the background and shows text, an image, or text with
 * a right-hand image. onTouch turns touches into listener calls, a transient popup, and changes to
 * isHoldState. isHoldState is read by updateAlpha, the cancel methods and changsKeyState, and
 * decides whether the key shows the pressed drawable or the alpha-based normal one. A Handler
 * message delayed by 200 ms tells a single tap from a double tap on hold-capable function keys.
 */
package net.dalmefen.view.blackfullkeyboard

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil

/**
 * The view is its own touch listener; it is registered inside the post block in init, not at
 * construction.
 */
open class BlackFullKeyView : FrameLayout, View.OnTouchListener {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    private val TAG = "BlackFullKeyView"

    /**
     * Null until setBlackKey; every read uses a safe call, so an unset key renders and touches
     * without reaching the listener, because curKeyCode is also null.
     */
    protected var blackKeyEntity: BlackFullKeyEntity? = null
    var keyboardListener: OnBlackFullKeyboardListener? = null
    protected var curKeyName: String? = null//当前shift切换的文本
    /**
     * Any nonzero value shows keyboard_bc_s. changsKeyState can also set it directly to the
     * caller's caps or num-lock state.
     */
    private var isHoldState = 0// 0 非按住，1，单击按住，2双击按住

    private var clickHoldState = false
    protected var curKeyCode: Int? = null
    /**
     * Set in initView from the entity's shiftName; shiftDown does nothing while it is false.
     */
    private var canShowShiftName: Boolean = false

    private var popupWindow: PopupWindow? = null
    /**
     * getNormalBg matches only 20 and 60; any other value uses the 80 drawable.
     */
    private var alphavalue = 80

    init {
        // The layout is attached to this view. getFullKeyLayoutId's layout must provide
        // fullrootview, keyname, keyimg, keydrawableright and viewleft, because every method looks
        // them up by id.
        LayoutInflater.from(context).inflate(getFullKeyLayoutId(), this, true)
        // Deferred with post, so a setBlackKey call made right after construction has already
        // stored the entity when updateAlpha checks for keyCode -1. updateAlpha then replaces the
        // alphavalue that initView took from the entity with LoginManager.keyboardAlpha.
        post {
            updateAlpha(LoginManager.keyboardAlpha)
            setOnTouchListener(this)
        }
    }

    open fun getFullKeyLayoutId() = R.layout.view_blackfullkey

    /**
     * Re-renders the whole key. initView does not reset isHoldState, except that it forces 1 for
     * keyCode 144.
     */
    fun setBlackKey(blackKeyEntity: BlackFullKeyEntity) {
        LogUtil.i(TAG, "BlackKeyEntity:${blackKeyEntity}")
        this.blackKeyEntity = blackKeyEntity
        initView()
    }

    private val EVENT_UP = 1
    /**
     * A pending EVENT_UP means "first tap seen, waiting for a second". If the message fires before
     * another press, the key enters single-tap hold (1) and the listener is told.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == EVENT_UP) {
                removeMessages(EVENT_UP)
                isHoldState = 1
                LogUtil.i(TAG, "单击 0=》1")
                findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.drawable.keyboard_bc_s)
                curKeyCode?.let {
                    keyboardListener?.onFunctionKeyStateChange(
                        it,
                        isHoldState
                    )
                }
            }
        }
    }

    /**
     * Content precedence: drawableRight (text plus right image) wins over keyImg (image only),
     * which wins over plain text from keyName.
     */
    open fun initView() {
        curKeyCode = blackKeyEntity?.keyCode
        canShowShiftName = !blackKeyEntity?.shiftName.isNullOrBlank()
        // keyCode -1 is a placeholder key with a transparent background; onTouch consumes its
        // events and does nothing else.
        if (blackKeyEntity?.keyCode == -1) {
            //空view
            findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.color.transparent)
        } else {
            alphavalue = blackKeyEntity?.alphaValue ?: LoginManager.keyboardAlpha
            // keyCode 144 starts in hold state 1 with the pressed drawable, but no listener call
            // is made here.
            if (blackKeyEntity?.keyCode == 144) {
                //如果是NUM LOCK
                isHoldState = 1
                findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.drawable.keyboard_bc_s)
            } else {
                findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
            }
        }
        if (isTextAndImage()) {
            //如果是图文一起的
            val keydrawableright = findViewById<ImageView>(R.id.keydrawableright)
            keydrawableright.visibility = View.VISIBLE
            keydrawableright.setImageResource(blackKeyEntity?.drawableRight!!)
            curKeyName = blackKeyEntity?.keyName
            findViewById<TextView>(R.id.keyname).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.keyimg).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.keyname).text = curKeyName
        } else {
            findViewById<ImageView>(R.id.keydrawableright).visibility = View.GONE
            if (isImage()) {
                findViewById<TextView>(R.id.keyname).visibility = View.GONE
                findViewById<ImageView>(R.id.keyimg).visibility = View.VISIBLE
                getImgRes()?.let {
                    findViewById<ImageView>(R.id.keyimg).setImageResource(it)
                }
            } else {
                curKeyName = blackKeyEntity?.keyName
                findViewById<TextView>(R.id.keyname).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.keyimg).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.keyname).text = curKeyName
            }
        }
        // The viewleft element is hidden only when isLeft is true; false or null keeps it visible.
        findViewById<View>(R.id.viewleft).visibility =
            if (blackKeyEntity?.isLeft == true) View.GONE else View.VISIBLE
    }

    /**
     * Example: alphavalue 40 matches neither 20 nor 60, so it gets the black80 drawable.
     */
    open fun getNormalBg() = when (alphavalue) {
        20 -> R.drawable.bg_cor4_black20_border_979797
        60 -> R.drawable.bg_cor4_black60_border_979797
        else -> R.drawable.bg_cor4_black80_border_979797
    }

    // 大小写切换
    open fun toggleCaps(isCapsed: Boolean) {
        // Only keys flagged isCanCaps change. The case change uses the device default locale. A
        // null keyName makes curKeyName null and clears the label.
        if (blackKeyEntity?.isCanCaps == true) {

            curKeyName = blackKeyEntity?.keyName?.let {
                if (isCapsed) {
                    it.uppercase(Locale.getDefault())
                } else {
                    it.lowercase(Locale.getDefault())
                }
            }
            findViewById<TextView>(R.id.keyname).text = curKeyName
        }
    }

    /**
     * A true argument shows keyName as text. A false argument shows numLockName if it is not
     * blank, otherwise numLockImg if set; with neither, the key keeps what it showed before.
     */
    open fun toggleNumLocks(isNumLocked: Boolean) {
        if (blackKeyEntity?.isCanNumLock == true) {
            if (isNumLocked) {
                curKeyName = blackKeyEntity?.keyName
                findViewById<TextView>(R.id.keyname).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.keyimg).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.keyname).text = curKeyName
            } else {
                //numlock显示图片或文字
                val numLockName = blackKeyEntity?.numLockName
                if (!numLockName.isNullOrBlank()) {
                    findViewById<TextView>(R.id.keyname).text = numLockName
                    findViewById<TextView>(R.id.keyname).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.keyimg).visibility = View.INVISIBLE
                } else {
                    blackKeyEntity?.numLockImg?.let {
                        findViewById<TextView>(R.id.keyname).visibility = View.GONE
                        findViewById<ImageView>(R.id.keyimg).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.keyimg).setImageResource(it)
                    }
                }
            }
        }
    }

    /**
     * Swaps the label between shiftName and keyName. It applies only when the last initView found
     * a non-blank shiftName.
     */
    open fun shiftDown(shiftdown: Boolean) {
        // 如果用shiftname，表示刷新，否则显示为原
        if (canShowShiftName) {
            //shift 进行切换
            curKeyName = if (shiftdown) {
                blackKeyEntity?.shiftName
            } else {
                blackKeyEntity?.keyName
            }
            findViewById<TextView>(R.id.keyname).text = curKeyName
        }
    }

    /**
     * Stores the new alpha and repaints. A held key (state 1 or 2) keeps the pressed drawable, so
     * the new alpha shows only after it is released.
     */
    fun updateAlpha(alphav: Int) {
        alphavalue = alphav
        if (blackKeyEntity?.keyCode == -1) {
            //空view
            findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.color.transparent)
        } else {
            findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(if (isHoldState != 0) R.drawable.keyboard_bc_s else getNormalBg())
        }
    }

    /**
     * Always returns true, so every touch is consumed, including those on placeholder keys.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (blackKeyEntity?.keyCode == -1) {
            return true
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.i(TAG, "ACTION_DOWN")
                if (blackKeyEntity?.isCanHold == true) {
                    //如果是hold
                    if (blackKeyEntity?.isFunctionKey == true) {
                        if (isHoldState == 0) {
                            if (mHandler.hasMessages(EVENT_UP)) {
                                mHandler.removeMessages(EVENT_UP)
                                LogUtil.i(TAG, "双击 0 =》2")
                                isHoldState = 2
                                findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.drawable.keyboard_bc_s)
                                curKeyCode?.let {
                                    keyboardListener?.onFunctionKeyStateChange(
                                        it,
                                        isHoldState
                                    )
                                }
                            } else {
                                mHandler.sendEmptyMessageDelayed(EVENT_UP, 200)
                            }
                        } else {
                            // Any press while held (1 or 2) releases the key back to 0 and
                            // notifies the listener.
                            LogUtil.i(TAG, "弹起 $isHoldState => 0")
                            isHoldState = 0// 0 非按住，1，单击按住，2双击按住
                            findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
                            curKeyCode?.let {
                                keyboardListener?.onFunctionKeyStateChange(
                                    it,
                                    isHoldState
                                )
                            }
                        }
                    } else {
                        // Hold-capable keys that are not function keys toggle between 0 and 1 on
                        // each press; no timing is involved.
                        if (isHoldState == 0) {
                            isHoldState = 1
                            findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.drawable.keyboard_bc_s)
                            curKeyCode?.let {
                                keyboardListener?.onFunctionKeyStateChange(
                                    it,
                                    isHoldState
                                )
                            }
                        } else {
                            // 再次按下则恢复弹起
                            cancelViewHolderSelf()
                        }
                    }
                } else {
                    // Keys that cannot hold show the pressed drawable only until ACTION_UP or
                    // ACTION_CANCEL restores it.
                    findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.drawable.keyboard_bc_s)
                }
                // The press is reported after the hold logic, so the listener already sees the
                // updated hold state.
                curKeyCode?.let {
                    keyboardListener?.onBlackKeyboard(this, it, true)
                    if (blackKeyEntity?.keyCode != -1) {
                        if (blackKeyEntity?.isShowPop == true) {
                            // 有气泡显示的，显示气泡逻辑
                            showPopWindow()
                        }
                    }
                }

            }
            // Cancel is handled as a release, so the listener always gets a matching false after a
            // true.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                LogUtil.i(TAG, "ACTION_UP")
                //点击
                curKeyCode?.let { keyboardListener?.onBlackKeyboard(this, it, false) }
                popupWindow?.dismiss()

                // Only an explicit false restores the background here. Hold keys keep their state
                // drawable, and with no entity (null) the pressed drawable stays.
                if (blackKeyEntity?.isCanHold == false) {
                    findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
                }
            }
        }
        return true
    }

    /**
     * 键盘键进行按住状态还原
     * isHide 代表，隐藏键盘时，无条件弹起按钮
     */
    fun cancelViewHolder(isHide: Boolean? = false) {
        // Only function keys react. With isHide true, both hold states 1 and 2 drop to 0.
        // Otherwise only single-tap hold 1 is cleared, so a double-tap lock (2) survives.
        if (blackKeyEntity?.isFunctionKey == true) {
            if (isHide == true) {
                if (isHoldState != 0) {
                    isHoldState = 0
                    findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
                    curKeyCode?.let {
                        keyboardListener?.onFunctionKeyStateChange(
                            it,
                            isHoldState
                        )
                    }
                }
            } else {
                //非隐藏，则只处理单击按住状态
                if (isHoldState == 1) {
                    isHoldState = 0
                    findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
                    curKeyCode?.let { keyboardListener?.onFunctionKeyStateChange(it, isHoldState) }
                }
            }
        }
    }

    /**
     * 只处理自己的恢复弹起
     */
    private fun cancelViewHolderSelf() {
        // Clears only state 1 and does not check isFunctionKey. It serves the second press of
        // non-function hold keys and cancelFn.
        if (isHoldState == 1) {
            isHoldState = 0
            findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
            curKeyCode?.let { keyboardListener?.onFunctionKeyStateChange(it, isHoldState) }
        }
    }

    override fun onDetachedFromWindow() {
        // The popup is dropped along with its window, so showPopWindow builds a fresh one after
        // the view is attached again.
        super.onDetachedFromWindow()
        popupWindow?.dismiss()
        popupWindow = null
    }

    open fun isImage(): Boolean {
        return blackKeyEntity?.keyImg != null
    }

    open fun isTextAndImage(): Boolean {
        return blackKeyEntity?.drawableRight != null
    }

    open fun getImgRes(): Int? {
        return blackKeyEntity?.keyImg
    }

    /**
     * 显示凸起view
     */
    private fun showPopWindow() {
        // The popup is built only when canShowPopWindow allows it; otherwise every popupWindow
        // call below is a no-op on null.
        LogUtil.i(TAG, "width:$width height:$height")
        // The popup is built once per view and then reused. Later presses refresh its label,
        // reposition and show it again.
        if (canShowPopWindow() && popupWindow == null) {
            val popupWindow = PopupWindow(context)
            popupWindow.width = context.resources.getDimension(R.dimen.qb_px_80).toInt()
            popupWindow.height = context.resources.getDimension(R.dimen.qb_px_84).toInt()
            popupWindow.setBackgroundDrawable(context.getDrawable(R.mipmap.ic_black_keyview_down))

            // The content type is fixed when the popup is created. Later presses update the label
            // only when the content is a TextView.
            if (isImage()) {
                val iv = ImageView(context)

                getImgRes()?.let {
                    iv.setImageResource(it)
                }
                popupWindow.contentView = iv
            } else {
                val tvKeyView = inflate(context, R.layout.dialog_handkey_pop, null) as TextView
                tvKeyView.text = curKeyName
                popupWindow.contentView = tvKeyView
            }
            this.popupWindow = popupWindow
        }
        (popupWindow?.contentView as? TextView)?.text = curKeyName
        // Centers the popup horizontally over the key. Example with dimensions of 80, 84 and 4 px
        // and a 60 px key: offset = (80 − 60 − 4) / 2 + 4 = 12, so x = left + 4 − 12 = left − 8.
        val offset =
            (((context.resources.getDimension(R.dimen.qb_px_80) - width - context.resources.getDimension(
                R.dimen.qb_px_4
            )) / 2).toInt() + context.resources.getDimension(R.dimen.qb_px_4)
                .toInt())
        val location = IntArray(2)
        this.getLocationInWindow(location)
        val x = location[0] + context.resources.getDimension(R.dimen.qb_px_4) - offset
        // Shifts the popup up by its own height, so its bottom edge meets the key's top edge.
        val y = location[1] - context.resources.getDimension(R.dimen.qb_px_84)
        popupWindow?.showAtLocation(this, Gravity.NO_GRAVITY, x.toInt(), y.toInt())
        // Each press starts its own timer that dismisses whatever popup is stored 300 ms later, on
        // the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            delay(300)
            withContext(Dispatchers.Main) {
                popupWindow?.dismiss()
            }
        }
    }

    fun cancelFn() {
        // Only the key with code −105 responds, and only by leaving single-tap hold.
        if (blackKeyEntity?.keyCode == -105) {
            cancelViewHolderSelf()
        }
    }

    /**
     * 对固定键切换样式
     * @param capsState 大小写
     */
    fun changsKeyState(capsState: Int, numLockState: Int, insertState: Int) {
        // Key codes 20, 144 and 45 take the caps, num-lock and insert states. Any other code
        // returns without changing anything. The insert state is inverted: 1 maps to 0, and every
        // other value maps to 1.
        val newstate = when (blackKeyEntity?.keyCode) {
            20 -> {
                capsState
            }

            144 -> {
                numLockState
            }

            45 -> {
                // 值为1表示弹起，否则为按下
                if (insertState == 1) {
                    0
                } else {
                    1
                }
            }

            else -> {
                return
            }
        }
        isHoldState = newstate
        // The listener is notified even when the new state equals the old one.
        curKeyCode?.let { keyboardListener?.onFunctionKeyStateChange(it, isHoldState) }
        if (isHoldState == 0) {
            findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
        } else {
            findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.drawable.keyboard_bc_s)
        }
    }

    /**
     * Subclasses return false to suppress the popup.
     */
    open fun canShowPopWindow() = true
}
