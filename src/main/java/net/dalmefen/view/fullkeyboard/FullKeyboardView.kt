/*
 * Full on-screen keyboard: a 31-column non-scrolling grid of keys built from a fixed entity list,
 * plus a menu row with a transparency slider and shortcut buttons. It listens to every key itself
 * and handles the special codes locally (menu toggle, Fn, Caps, Shift) by walking the laid-out key
 * views. It then forwards each press and release to the OnCustomKeyboardListener set through
 * setFullKeyboardListener; until that listener is set, keys change only local state. The grid is
 * wired on each attach, and showKeyboardAnim animates the whole view in or out.
 */
package net.dalmefen.view.fullkeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R
import net.dalmefen.adapter.OnSeekBarChangeListenerAdapter
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.OnCustomKeyboardListener
import net.dalmefen.utils.AnimationListener
import net.dalmefen.utils.AnimationUtils
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.view.layoutmanager.NoScrollGridLayoutManager


//固定
const val KEY_TYPE_DEFAULT = 0 //默认按键
//fn模式
const val KEY_TYPE_TWOKEY: Int = 2 //二键模式
/**
 * These type values are the first argument of each entity in getFullKeys and must match the
 * layouts registered in FullKeyboardAdapter.
 */
const val KEY_TYPE_TWOKEY_FN: Int = 3 //fn模式
//短按键
const val KEY_TYPE_SHORTKEY = 1 //短按键
const val KEY_TYPE_SHORTKEY_IMG: Int = 4 //图片短按键
const val KEY_TYPE_SHORTKEY_IMG_TWO: Int = 5 //两个图片的短按键

class FullKeyboardView : FrameLayout, OnFullKeyboardListener {
    private val TAG = "FullKeyboardView"

    /**
     * Built while the view is constructed, with this view as the listener of every key.
     */
    private var fullKeyboardAdapter = FullKeyboardAdapter(getFullKeys(), this)

    private var keyboardListener: OnCustomKeyboardListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(
        context: Context, attributeSet: AttributeSet, defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr)

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.view_fullkeyboard, this, true)

        findViewById<SeekBar>(R.id.fullkeyboard_alpha_seekbar).progress = LoginManager.keyboardAlpha
        findViewById<SeekBar>(R.id.fullkeyboard_alpha_seekbar).setOnSeekBarChangeListener(object :
            OnSeekBarChangeListenerAdapter() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Values at or below 10 are neither saved nor applied: dragging to 5 snaps the bar
                // back to 10, and the last value above 10 stays in effect.
                if (progress > 10) {
                    LoginManager.keyboardAlpha = progress
                    keyboardListener?.alphaChange(progress)
                    // Existing key views read the stored alpha only when they are constructed, so
                    // this view's own alpha carries the change to what is on screen.
                    alpha = progress / 100.0f
                } else {
                    findViewById<SeekBar>(R.id.fullkeyboard_alpha_seekbar).progress = 10
                }
            }
        })
        // Each shortcut button presses its keys in order and releases them in reverse, as if the
        // modifiers were held; nothing is sent until a listener is set.
        findViewById<TextView>(R.id.fullkeyboard_languageset).onClick {
            // Alt+Shift
            keyboardListener?.apply {
                onKeyboardDown(18, true)
                onKeyboardDown(16, true)
                onKeyboardDown(16, false)
                onKeyboardDown(18, false)
            }
        }
        findViewById<TextView>(R.id.fullkeyboard_inputset).onClick {
            // Ctrl+Shift
            keyboardListener?.apply {
                onKeyboardDown(17, true)
                onKeyboardDown(16, true)
                onKeyboardDown(16, false)
                onKeyboardDown(17, false)
            }
        }
        findViewById<TextView>(R.id.fullkeyboard_ctrlf4).onClick {
            // Ctrl+F4
            keyboardListener?.apply {
                onKeyboardDown(17, true)
                onKeyboardDown(115, true)
                onKeyboardDown(115, false)
                onKeyboardDown(17, false)
            }
        }
        findViewById<TextView>(R.id.fullkeyboard_taskmanager).onClick {
            // Ctrl+Shift+Esc
            keyboardListener?.apply {
                onKeyboardDown(17, true)
                onKeyboardDown(16, true)
                onKeyboardDown(27, true)
                onKeyboardDown(27, false)
                onKeyboardDown(16, false)
                onKeyboardDown(17, false)
            }
        }
    }

    fun setFullKeyboardListener(listener: OnCustomKeyboardListener) {
        this.keyboardListener = listener
    }

    /**
     * The grid and adapter are reattached on every attach to a window, which also shows the menu
     * row again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initFullKeys()
    }

    fun initFullKeys() {
        findViewById<RecyclerView>(R.id.fullkeyboardlist).apply {
            // 31 columns match the span sum of every row in getFullKeys.
            layoutManager = NoScrollGridLayoutManager(context, 31)
            adapter = fullKeyboardAdapter
            (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Each cell takes its entity's spanSize, so Space, with 10, is five ordinary
                    // keys wide.
                    return fullKeyboardAdapter.data[position].spanSize
                }
            }
        }
        findViewById<RelativeLayout>(R.id.fullkeyboard_menu_layout).visibility = View.VISIBLE
        // Posted so it runs after the grid has laid out its children. The menu row was just made
        // visible, so each ImageTwoFullKeyView gets the same open(true) that onFullKeyboard gives
        // it when showing the menu.
        findViewById<RecyclerView>(R.id.fullkeyboardlist).post {
            findViewById<RecyclerView>(R.id.fullkeyboardlist).layoutManager?.childCount?.let { count ->
                for (i in 0 until count) {
                    findViewById<RecyclerView>(R.id.fullkeyboardlist).layoutManager?.findViewByPosition(i)
                        ?.let { view ->
                            LogUtil.i(TAG, "view:$view")
                            if (view is ImageTwoFullKeyView) view.open(true)
                        }
                }
            }
        }
    }

    /**
     * Arguments run keyType, spanSize, keyCode, keyName, keyName_1 and, for type 3, the Fn code
     * and label. Every row sums to 31 spans: the top row is ESC at 3, the tilde key at 2, twelve
     * number keys at 2 and the menu key at 2, so 3 + 2 + 24 + 2 = 31.
     */
    private fun getFullKeys() = mutableListOf(
        FullKeyEntity(1, 3, 27, "ESC"),

        FullKeyEntity(2, 2, 192, "~", "`"),
        FullKeyEntity(3, 2, 49, "!", "1", 112, "F1"),
        FullKeyEntity(3, 2, 50, "@", "2", 113, "F2"),
        FullKeyEntity(3, 2, 51, "#", "3", 114, "F3"),
        FullKeyEntity(3, 2, 52, "$", "4", 115, "F4"),
        FullKeyEntity(3, 2, 53, "%", "5", 116, "F5"),
        FullKeyEntity(3, 2, 54, "^", "6", 117, "F6"),
        FullKeyEntity(3, 2, 55, "&", "7", 118, "F7"),
        FullKeyEntity(3, 2, 56, "*", "8", 119, "F8"),
        FullKeyEntity(3, 2, 57, "(", "9", 120, "F9"),
        FullKeyEntity(3, 2, 48, ")", "0", 121, "F10"),
        FullKeyEntity(3, 2, 189, "_", "-", 122, "F11"),
        FullKeyEntity(3, 2, 187, "+", "=", 123, "F12"),
        FullKeyEntity(5, 2, -106, imgId = R.mipmap.ic_full_showmenu, imgUpId = R.mipmap.ic_full_hidemenu),

        FullKeyEntity(1, 3, 9, "Tab"),

        FullKeyEntity(0, 2, 81, "q"),
        FullKeyEntity(0, 2, 87, "w"),
        FullKeyEntity(0, 2, 69, "e"),
        FullKeyEntity(0, 2, 82, "r"),
        FullKeyEntity(0, 2, 84, "t"),
        FullKeyEntity(0, 2, 89, "y"),
        FullKeyEntity(0, 2, 85, "u"),
        FullKeyEntity(0, 2, 73, "i"),
        FullKeyEntity(0, 2, 79, "o"),
        FullKeyEntity(0, 2, 80, "p"),
        FullKeyEntity(2, 2, 219, "{", "["),
        FullKeyEntity(2, 2, 221, "}", "]"),
        FullKeyEntity(2, 2, 220, "|", "\\"),
        FullKeyEntity(1, 2, 8, "Back"),

        FullKeyEntity(1, 4, 20, "Caps"),

        FullKeyEntity(0, 2, 65, "a"),
        FullKeyEntity(0, 2, 83, "s"),
        FullKeyEntity(0, 2, 68, "d"),
        FullKeyEntity(0, 2, 70, "f"),
        FullKeyEntity(0, 2, 71, "g"),
        FullKeyEntity(0, 2, 72, "h"),
        FullKeyEntity(0, 2, 74, "j"),
        FullKeyEntity(0, 2, 75, "k"),
        FullKeyEntity(0, 2, 76, "l"),
        FullKeyEntity(2, 2, 186, ":", ";"),
        FullKeyEntity(2, 2, 222, "\"", "'"),
        FullKeyEntity(1, 5, 13, "Enter"),

        FullKeyEntity(1, 5, 16, "Shift"),

        FullKeyEntity(0, 2, 90, "z"),
        FullKeyEntity(0, 2, 88, "x"),
        FullKeyEntity(0, 2, 67, "c"),
        FullKeyEntity(0, 2, 86, "v"),
        FullKeyEntity(0, 2, 66, "b"),
        FullKeyEntity(0, 2, 78, "n"),
        FullKeyEntity(0, 2, 77, "m"),
        FullKeyEntity(2, 2, 188, "<", ","),
        FullKeyEntity(2, 2, 190, ">", "."),
        FullKeyEntity(2, 2, 191, "?", "/"),
        FullKeyEntity(4, 2, 38, imgId = R.mipmap.ic_full_up),
        FullKeyEntity(1, 4, 16, "Shift"),

        FullKeyEntity(1, 3, -6, "切换键盘"),
        FullKeyEntity(1, 2, -105, "Fn"),
        FullKeyEntity(1, 2, 17, "Ctrl"),
        FullKeyEntity(1, 2, 18, "Alt"),
        FullKeyEntity(4, 2, 91, imgId = R.mipmap.key_full_win),
        FullKeyEntity(0, 10, 32, "Space",repeat = false),
        FullKeyEntity(1, 2, 18, "Alt"),
        FullKeyEntity(4, 2, 37, imgId = R.mipmap.ic_full_left),
        FullKeyEntity(4, 2, 40, imgId = R.mipmap.ic_full_down),
        FullKeyEntity(4, 2, 39, imgId = R.mipmap.ic_full_right),
        FullKeyEntity(1, 2, 17, "Ctrl")
    )

    /**
     * Receives every key's press and release. Special codes act on release only, except Shift,
     * whose press and release both go to the keys so labels follow the held state; every code,
     * special ones included, is then forwarded.
     */
    override fun onFullKeyboard(view: FullKeyView, keycode: Int, press: Boolean) {
        LogUtil.i(TAG, "keycode:$keycode press:$press")
        // -106 is the code of the two-image key at the end of the top row. Each release flips the
        // menu row between visible and gone and tells that key which state to show.
        if (!press && keycode == -106) {
            XrEvent.addEvent("CloudDesktop_keyboard_close")
            if (findViewById<RelativeLayout>(R.id.fullkeyboard_menu_layout).visibility == View.GONE) {
                findViewById<RelativeLayout>(R.id.fullkeyboard_menu_layout).visibility = View.VISIBLE
                (view as ImageTwoFullKeyView).open(true)
            } else {
                findViewById<RelativeLayout>(R.id.fullkeyboard_menu_layout).visibility = View.GONE
                (view as ImageTwoFullKeyView).open(false)
            }
        }
        // -105 is the Fn key's code; each release toggles the Fn state of every TwoFnFullKeyView
        // on screen.
        if (!press && keycode == -105) {
            XrEvent.addEvent("CloudDesktop_keyboard_FN")
            fnChange()
        }
        // Caps flips on release, so a held Caps key does not recase labels until it is let go.
        if (!press && keycode == 20) {
            capsChange()
        }
        // Both Shift entities use 16, so either one shifts every label.
        if (keycode == 16) {
            shiftChange(press)
        }
        keyboardListener?.onKeyboardDown(keycode, press)
    }

    /**
     * Animates only a real change: showing an already visible keyboard or hiding a gone one does
     * nothing and never calls callBack. Showing makes the view visible before animating; hiding
     * animates first and sets GONE when the 350 ms animation ends.
     */
    fun showKeyboardAnim(isShow: Boolean, callBack: () -> Unit) {
        if (isShow) {
            if (visibility == GONE || visibility == INVISIBLE) {
                visibility = VISIBLE
                val anim = AnimationUtils.translateAnimationOut(350L)
                anim.setAnimationListener(object : AnimationListener() {
                    override fun onAnimationEnd(animation: Animation) {
                        super.onAnimationEnd(animation)
                        clearAnimation()
                        callBack()
                    }
                })
                startAnimation(anim)
            }
        } else {
            if (visibility == VISIBLE) {
                val anim = AnimationUtils.translateAnimationIn(350L)
                anim.setAnimationListener(object : AnimationListener() {
                    override fun onAnimationEnd(animation: Animation) {
                        super.onAnimationEnd(animation)
                        clearAnimation()
                        visibility = GONE
                        callBack()
                    }
                })
                startAnimation(anim)
            }
        }
    }

    /**
     * Walks positions 0 up to the layout manager's child count and asks each TwoFnFullKeyView
     * found there to toggle Fn.
     */
    private fun fnChange() {
        findViewById<RecyclerView>(R.id.fullkeyboardlist).layoutManager?.childCount?.let { count ->
            for (i in 0 until count) {
                findViewById<RecyclerView>(R.id.fullkeyboardlist).layoutManager?.findViewByPosition(i)
                    ?.let { view ->
                        LogUtil.i(TAG, "view:$view")
                        if (view is TwoFnFullKeyView) view.toggleFn()
                    }
            }
        }
    }

    /**
     * Every FullKeyView, of any type, flips its caps flag, but only default keys with capsChange
     * true change their label.
     */
    private fun capsChange() {
        findViewById<RecyclerView>(R.id.fullkeyboardlist).layoutManager?.childCount?.let { count ->
            for (i in 0 until count) {
                findViewById<RecyclerView>(R.id.fullkeyboardlist).layoutManager?.findViewByPosition(i)
                    ?.let { view ->
                        LogUtil.i(TAG, "view:$view")
                        if (view is FullKeyView) view.toggleCaps()
                    }
            }
        }
    }

    /**
     * Passes Shift's held state to every laid-out key, so each one recomputes its label against
     * its own caps flag.
     */
    private fun shiftChange(press: Boolean) {
        findViewById<RecyclerView>(R.id.fullkeyboardlist).layoutManager?.childCount?.let { count ->
            for (i in 0 until count) {
                findViewById<RecyclerView>(R.id.fullkeyboardlist).layoutManager?.findViewByPosition(i)
                    ?.let { view ->
                        LogUtil.i(TAG, "view:$view")
                        if (view is FullKeyView) view.shiftDown(press)
                    }
            }
        }
    }
}
