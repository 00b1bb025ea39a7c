/*
 * Draws one key of an on-screen keyboard from a BlackKeyEntity and handles that key's own touches.
 * The key shows either a text label or an image. setBlackKey binds the entity, and initView then
 * copies the key code, label and alpha and picks the background. onTouch reports press and release
 * through onBlackKeyboard. For keys that can hold, it also drives a hold state whose changes go
 * out through onHoldKeyStateChange. That state is shared by onTouch, the delayed Handler message,
 * cancelViewHolder and updateAlpha, and all of them choose the highlighted or normal background
 * from it.
 */
package net.dalmefen.view.blackkeyboard

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil

import org.jetbrains.anko.backgroundResource

/**
 * Subclasses can override the layout, the backgrounds, the image source and whether the popup may
 * appear.
 */
open class BlackKeyView : RelativeLayout, View.OnTouchListener {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    /**
     * Stays null until setBlackKey runs, so every entity check in onTouch falls to its null branch
     * before then.
     */
    protected var blackKeyEntity: BlackKeyEntity? = null
    /**
     * 0 means released and 1 means held. 2 is set only by a double tap on a function key, and a
     * plain cancelViewHolder call leaves it in place.
     */
    private var isHoldState: Int = 0
    protected var isShiftDown: Boolean = false
    /**
     * Null until a key is bound, and every listener call and popup show is skipped while it is
     * null.
     */
    protected var curKeyCode: Int? = null
    /**
     * Declared before the init block, so it already holds 80 when init first calls getNormalBg.
     */
    private var alphavalue = 80
    /**
     * Current text label, which the popup also shows; toggleCaps rewrites it.
     */
    protected var curKeyName: String? = null
    /**
     * When null, touches still change the background but report nothing.
     */
    var keyboardListener: OnBlackKeyboardListener? = null
    /**
     * Created lazily on the first popup show and dropped on detach.
     */
    private var popupWindow: PopupWindow? = null

    init {
        // getFullKeyLayoutId and getNormalBg are called during construction, before any subclass
        // properties are initialized, so overrides must not rely on them.
        LayoutInflater.from(context).inflate(getFullKeyLayoutId(), this, true)
        setBackgroundResource(getNormalBg())
        setOnTouchListener(this)
    }

    private val TAG = "BlackKeyView"
    /**
     * Must run before touches produce key events, because curKeyCode is set only inside initView.
     */
    fun setBlackKey(blackKeyEntity: BlackKeyEntity) {
        LogUtil.i(TAG, "BlackKeyEntity:$blackKeyEntity")
        // A view that takes another key drops the hold state of the key it showed before.
        if (this.blackKeyEntity !== blackKeyEntity) isHoldState = 0
        this.blackKeyEntity = blackKeyEntity
        initView()
    }

    open fun initView() {
        // The entity's own alpha wins; otherwise the global keyboard alpha from LoginManager is
        // used.
        alphavalue = blackKeyEntity?.alphaValue ?: LoginManager.getKeyboardAlpha()
        curKeyCode = blackKeyEntity?.keyCode
        // For a hold key, an entity flagged as held forces state 1. Otherwise the view keeps its
        // current state, so rebinding the same entity keeps a held key highlighted.
        if (blackKeyEntity?.isCanHold == true) {
            if (blackKeyEntity?.isHoldState == true) {
                isHoldState = 1
                setBackgroundResource(R.drawable.keyboard_bc_s)
            } else {
                setBackgroundResource(if (isHoldState != 0) R.drawable.keyboard_bc_s else getNormalBg())
            }
        } else {
            // A key that cannot hold gets the normal background, but its isHoldState is left
            // untouched.
            setBackgroundResource(getNormalBg())
        }
        // The choice is made on whether keyImg is non-null; in the image branch curKeyName keeps
        // its previous value.
        if (isImage()) {
            findViewById<TextView>(R.id.keyname).visibility = View.GONE
            findViewById<ImageView>(R.id.keyimg).visibility = View.VISIBLE
            getImgRes()?.let {
                findViewById<ImageView>(R.id.keyimg).setImageResource(it)
            }

        } else {
            curKeyName = blackKeyEntity?.keyName
            findViewById<TextView>(R.id.keyname).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.keyimg).visibility = View.GONE
            findViewById<TextView>(R.id.keyname).text = curKeyName
        }
    }


    open fun getNormalBg(): Int {
        // Only 80, 60 and 20 have their own drawables; for example, an alpha of 50 falls to the 80
        // background.
        return when (alphavalue) {
            80 -> {
                R.drawable.bg_cor4_black80_border_979797
            }
            60 -> {
                R.drawable.bg_cor4_black60_border_979797
            }
            20 -> {
                R.drawable.bg_cor4_black20_border_979797
            }
            else -> {
                R.drawable.bg_cor4_black80_border_979797
            }
        }
    }

    open fun toggleCaps(isCapsed: Boolean) {
        // Does nothing unless the entity allows caps. The label is rebuilt from the entity's
        // keyName, so any text set by changeText is replaced.
        blackKeyEntity?.run {
            if (this.isCanCaps) {
                curKeyName =
                    if (isCapsed) keyName?.toUpperCase() else keyName?.toLowerCase()
                findViewById<TextView>(R.id.keyname).text = curKeyName
            }
        }
    }

    fun changeText(text: String) {
        LogUtil.i(TAG, "changeText $text")
        // Changes only the visible text; curKeyName, which the popup uses, stays as it was.
        findViewById<TextView>(R.id.keyname).text = text
    }

    open fun shiftDown(shiftdown: Boolean) {
        // The base class only records the flag, for subclasses to read.
        isShiftDown = shiftdown
    }

    fun updateAlpha(alphav: Int) {
        alphavalue = alphav
        // A held key keeps the highlighted background; the new alpha shows once the key is
        // released.
        backgroundResource = if (isHoldState != 0) R.drawable.keyboard_bc_s else getNormalBg()
    }

    private val EVENT_UP = 1
    /**
     * Fires 200 ms after a first tap on a function hold key, unless a second tap removed the
     * message first; it then turns state 0 into 1.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == EVENT_UP) {
                this.removeMessages(EVENT_UP)
                isHoldState = 1
                LogUtil.i(TAG, "单击 0=》1")
                setBackgroundResource(R.drawable.keyboard_bc_s)
                curKeyCode?.let {
                    keyboardListener?.onHoldKeyStateChange(it, isHoldState)
                }
            }
        }
    }

    /**
     * Always returns true, so this view receives the whole gesture. v is this view, since the
     * listener is set on itself in init.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.i(TAG, "ACTION_DOWN")
                if (blackKeyEntity?.isCanHold == true) {
                    if (blackKeyEntity?.isFunctionKey == true) {
                        //支持松开
                        if (isHoldState == 0) {
                            // A pending message means the previous down came less than 200 ms ago.
                            // For example, a down at t=0 posts the message for t=200; a down at
                            // t=150 finds it pending and locks the key at 2. A down at t=250 finds
                            // state 1 and releases the key instead.
                            if (mHandler.hasMessages(EVENT_UP)) {
                                mHandler.removeMessages(EVENT_UP)
                                /**
                                 * 双击，长按状态 0=》2
                                 */
                                LogUtil.i(TAG, "双击 0 =》2")
                                isHoldState = 2
                                v?.setBackgroundResource(R.drawable.keyboard_bc_s)
                                curKeyCode?.let {
                                    keyboardListener?.onHoldKeyStateChange(it, isHoldState)
                                }
                            } else {
                                /**
                                 * 单击，按下状态 0=》1
                                 */
                                mHandler.sendEmptyMessageDelayed(EVENT_UP, 200)
                            }
                        } else {
                            /**
                             * 弹起状态 1/2=》0
                             */
                            LogUtil.i(TAG, "弹起 $isHoldState => 0")
                            // Any down while the key is at 1 or 2 releases it to 0.
                            isHoldState = 0
                            v?.setBackgroundResource(getNormalBg())
                            curKeyCode?.let {
                                keyboardListener?.onHoldKeyStateChange(it, isHoldState)
                            }
                        }
                    } else {
                        // A hold key that is not a function key toggles on each down: 0 becomes 1,
                        // and 1 goes back to 0 through cancelViewHolder.
                        if (isHoldState == 0) {
                            isHoldState = 1
                            v?.setBackgroundResource(R.drawable.keyboard_bc_s)
                            curKeyCode?.let {
                                keyboardListener?.onHoldKeyStateChange(it, isHoldState)
                            }
                        } else {
                            //统一处理按下态
                            cancelViewHolder(v)
                        }
                    }
                } else {
                    // A key that cannot hold shows its pressed background only until up or cancel.
                    v?.setBackgroundResource(R.drawable.keyboard_bc_s)
                }
                // The press event goes out on every down, including downs that release a held key.
                // Missing modifier flags count as false.
                curKeyCode?.let {
                    blackKeyEntity?.run {
                        if (this.isShowPop) {
                            showPopWindow()
                        }
                    }

                    keyboardListener?.onBlackKeyboard(
                        this,
                        it,
                        true,
                        blackKeyEntity?.isShiftMode ?: false,
                        blackKeyEntity?.isCtrlMode ?: false,
                        blackKeyEntity?.isAltMode ?: false,
                        blackKeyEntity?.isWinMode ?: false
                    )
                }
            }
            // Cancel is treated exactly like up, so a cancelled gesture still sends a release
            // event.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                LogUtil.i(TAG, "ACTION_UP")
                popupWindow?.dismiss()
                curKeyCode?.let {
                    keyboardListener?.onBlackKeyboard(
                        this,
                        it,
                        false,
                        blackKeyEntity?.isShiftMode ?: false,
                        blackKeyEntity?.isCtrlMode ?: false,
                        blackKeyEntity?.isAltMode ?: false,
                        blackKeyEntity?.isWinMode ?: false
                    )
                }
                blackKeyEntity?.run {
                    // Hold keys keep their background on release because their look is driven only
                    // by downs.
                    if (!this.isCanHold) {
                        v?.let {
                            it.setBackgroundResource(getNormalBg())
                        }
                    }
                }
            }
            else -> {
            }
        }

        return true
    }

    /**
     * 弹起
     */
    fun cancelViewHolder(v: View?, isHide: Boolean? = false) {
        // With isHide true, any held state, even the double-tap lock, is released. Otherwise only
        // state 1 is released.
        if (isHide == true) {
            if (isHoldState != 0) {
                isHoldState = 0
                v?.setBackgroundResource(getNormalBg())
                curKeyCode?.let {
                    keyboardListener?.onHoldKeyStateChange(it, isHoldState)
                }
            }

        } else {
            if (isHoldState == 1) {
                v?.setBackgroundResource(getNormalBg())
                isHoldState = 0
                curKeyCode?.let {
                    keyboardListener?.onHoldKeyStateChange(it, isHoldState)
                }
            } else {
                //处于双击状态的，需要抬起二次按下生效
            }
        }

    }

    open fun isImage(): Boolean {
        return blackKeyEntity?.keyImg != null
    }

    open fun getImgRes(): Int? {
        return blackKeyEntity?.keyImg
    }

    /**
     * Clearing the field makes the next show build a fresh popup for the new window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        popupWindow?.dismiss()
        popupWindow = null
    }

    private fun showPopWindow() {
        LogUtil.i(TAG, "width:$width height:$height")
        // The popup is built once and reused; its label is refreshed on every show.
        if (canShowPopWindow() && popupWindow == null) {
            //TOD 怎么在keycode未变化时不走下面代码
            //初始化一次
            popupWindow = PopupWindow(context)
            popupWindow?.let {
                // The size comes from the qb_px_80 and qb_px_84 dimensions. The content kind and
                // the image are fixed here when the popup is first built.
                it.setWidth(context.resources.getDimension(R.dimen.qb_px_80).toInt())
                it.setHeight(
                    context.resources.getDimension(R.dimen.qb_px_84).toInt()
                )
                it.setBackgroundDrawable(context.getDrawable(R.mipmap.ic_black_keyview_down))
                if (isImage()) {
                    it.contentView = ImageView(context)
                    getImgRes()?.let { imgres ->
                        (it.contentView as ImageView).setImageResource(imgres)
                    }

                } else {
                    val popup = View.inflate(context, R.layout.dialog_handkey_pop, null)
                    (popup as TextView).text = curKeyName
                    it.contentView = popup
                }

            }
        }
        (popupWindow?.contentView as? TextView)?.text = curKeyName
        // Centers the popup over the key: a popup 80 px wide over a key 60 px wide gives an
        // offsetx of 10, passed as a shift of -10.
        var offsetx = (context.resources.getDimension(R.dimen.qb_px_80) - width) / 2
        // When canShowPopWindow returned false and no popup exists yet, this call does nothing.
        popupWindow?.showAsDropDown(this, -offsetx.toInt(), height, Gravity.CENTER)

        // Each show starts its own 300 ms timer in a new scope that is not tied to the view.
        // Whichever timer fires dismisses the popup that is showing at that moment.
        CoroutineScope(Dispatchers.Default).launch {
            delay(300)
            withContext(Dispatchers.Main) {
                popupWindow?.dismiss()
            }
        }

    }

    /**
     * Overrides return false to stop the popup from ever being created.
     */
    open fun canShowPopWindow(): Boolean {
        return true
    }

    /**
     * The layout must contain the keyname TextView and the keyimg ImageView, since initView looks
     * up both.
     */
    open fun getFullKeyLayoutId(): Int {
        return R.layout.view_blackkey
    }
}
