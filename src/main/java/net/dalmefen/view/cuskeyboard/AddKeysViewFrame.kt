/*
 * A panel that slides up from the bottom and lets the user pick an on-screen control to add; every
 * choice goes to the OnAddKeyPopUpWindowListener. A RadioGroup switches between five pages:
 * keyboard, mouse, rocker and direction bar, slide mouse, and command keys. curAddKeyTabIndex
 * records the page on screen, and viewByIndex maps that index to the page's container, which is
 * then slid in or out. All view wiring runs in a post block after inflation. The embedded small
 * full keyboard sends its key events back to onKeyboardDown, which turns them into onAddKey calls
 * and tracks shift so that a shifted digit or symbol is added with its shifted character.
 */
package net.dalmefen.view.cuskeyboard

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.OnCustomKeyboardListener
import net.dalmefen.utils.hideFromBottom
import net.dalmefen.utils.onClick
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.showFromBottom
import net.dalmefen.utils.slideAnim
import net.dalmefen.view.blackfullkeyboard.BlackFullKeyboardSmall
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * 添加按键的弹出面板：按键、鼠标、摇杆、滑动鼠标及指令按键
 */
class AddKeysViewFrame(context: Context, var listener: OnAddKeyPopUpWindowListener?)
    : FrameLayout(context), OnCustomKeyboardListener {
    private val TAG = "AddKeysViewFrame"

    /**
     * Index of the visible page, from 0 to 4. It starts at 0 because init moves the other four
     * pages off screen and leaves the keyboard page in place. Only the RadioGroup handler changes
     * it, and onKeyboardDown reads it.
     */
    internal var curAddKeyTabIndex = 0

    /**
     * Screen size is read once at construction; the width is the translationX used to park hidden
     * pages just past the right edge.
     */
    private val surfaceWidth: Int
    private val surfaceHeight: Int

    init {
        // The cast requires an Activity context; passing any other Context throws
        // ClassCastException while the panel is being built.
        surfaceWidth = ScreenUtil.getScreenWidth(context as Activity)
        surfaceHeight = ScreenUtil.getScreenHeight(context)
        LayoutInflater.from(context).inflate(R.layout.view_addkeypopwindow, this)
        post {
            // 退出当前界面
            findViewById<RelativeLayout>(R.id.frame_addkey_root).onClick {
                // A tap on the root area slides the whole panel down, passing an empty callback.
                hideFromBottom(this) { }
            }

            //点击切换
            findViewById<RadioGroup>(R.id.addkey_rg).onCheckedChange { _, checkedId ->
                val index = when (checkedId) {
                    R.id.addkey_keyboard -> 0
                    R.id.addkey_mouse -> 1
                    R.id.addkey_rocker -> 2
                    R.id.addkey_slidmouse -> 3
                    else -> 4
                }

                // Reselecting the current tab does nothing. Example: going from mouse (1) to slide
                // mouse (3) gives isRight = true, so page 1 gets slideAnim(false, true) and page 3
                // gets slideAnim(true, false).
                if (index != curAddKeyTabIndex) {
                    val isRight = index > curAddKeyTabIndex
                    viewByIndex(curAddKeyTabIndex).slideAnim(false, isRight)
                    viewByIndex(index).slideAnim(true, !isRight)
                    curAddKeyTabIndex = index
                }
            }

            //非当前页先移到屏幕外
            findViewById<LinearLayout>(R.id.addkeyframe_mouse).translationX = surfaceWidth.toFloat()
            findViewById<LinearLayout>(R.id.addkeyframe_rocker).translationX = surfaceWidth.toFloat()
            findViewById<LinearLayout>(R.id.addkeyframe_slidemouse).translationX = surfaceWidth.toFloat()
            findViewById<LinearLayout>(R.id.addkeyframe_common).translationX = surfaceWidth.toFloat()

            //添加鼠标：左键、右键、中键、滚轮上、滚轮下
            findViewById<LinearLayout>(R.id.addmouse_left).onClick { listener?.onAddMouse(1001) }
            findViewById<LinearLayout>(R.id.addmouse_right).onClick { listener?.onAddMouse(1002) }
            findViewById<LinearLayout>(R.id.addmouse_center).onClick { listener?.onAddMouse(1003) }
            findViewById<LinearLayout>(R.id.addmouse_upscroll).onClick { listener?.onAddMouse(1004) }
            findViewById<LinearLayout>(R.id.addmouse_downscroll).onClick { listener?.onAddMouse(1005) }

            //添加鼠标轮
            findViewById<LinearLayout>(R.id.addmouse_wheel).onClick { listener?.onAddMouseWheel() }

            //添加摇杆
            findViewById<LinearLayout>(R.id.rocker_wasd).onClick { listener?.onaddRocker(DirectKeyType.type_wasd) }
            findViewById<LinearLayout>(R.id.rocker_updown).onClick { listener?.onaddRocker(DirectKeyType.type_updown) }
            findViewById<LinearLayout>(R.id.rocker_2468).onClick { listener?.onaddRocker(DirectKeyType.type_numpad) }

            //添加方向键
            findViewById<LinearLayout>(R.id.directbar_wasd).onClick { listener?.onaddDirectbar(DirectKeyType.type_wasd) }
            findViewById<LinearLayout>(R.id.directbar_updown).onClick { listener?.onaddDirectbar(DirectKeyType.type_updown) }
            findViewById<LinearLayout>(R.id.directbar_2468).onClick { listener?.onaddDirectbar(DirectKeyType.type_numpad) }

            findViewById<LinearLayout>(R.id.rocker_half).onClick { listener?.onAddHalfRocker() }

            //添加滑动鼠标
            findViewById<LinearLayout>(R.id.mouseslide_noevent).onClick { listener?.onaddSlideMouse(SlideMouseEvent.EVENT_NO) }
            findViewById<LinearLayout>(R.id.mouseslide_leftclick).onClick { listener?.onaddSlideMouse(SlideMouseEvent.EVENT_LEFTCLICK) }
            findViewById<LinearLayout>(R.id.mouseslide_rightclick).onClick { listener?.onaddSlideMouse(SlideMouseEvent.EVENT_RIGHTCLICK) }
            findViewById<LinearLayout>(R.id.mouseslide_centerclick).onClick { listener?.onaddSlideMouse(SlideMouseEvent.EVENT_MIDDLECLICK) }
            findViewById<LinearLayout>(R.id.mouseslide_lefthold).onClick { listener?.onaddSlideMouse(SlideMouseEvent.EVENT_LEFTLONG) }
            findViewById<LinearLayout>(R.id.mouseslide_righthold).onClick { listener?.onaddSlideMouse(SlideMouseEvent.EVENT_RIGHTLONG) }
            findViewById<LinearLayout>(R.id.mouseslide_centerhold).onClick { listener?.onaddSlideMouse(SlideMouseEvent.EVENT_MIDDLELONG) }

            //添加指令按键
            findViewById<LinearLayout>(R.id.addkey_com_composmenu).onClick {
                hideFromBottom(this) { }
                listener?.onAddMultiKey()
            }
            findViewById<LinearLayout>(R.id.addkey_com_custom).onClick {
                hideFromBottom(this) { }
                listener?.onAddComposeKey()
            }
            // Assist keys are told apart only by the ASSIST_KEY_* constant passed to the listener.
            findViewById<LinearLayout>(R.id.addkey_com_clickkey).onClick { listener?.onaddAssistKey(ASSIST_KEY_CLICKTYPE) }
            findViewById<LinearLayout>(R.id.addkey_com_fullkeyboard).onClick { listener?.onaddAssistKey(ASSIST_KEY_FULLKEYBOARD) }
            findViewById<LinearLayout>(R.id.addkey_com_zoomin).onClick { listener?.onaddAssistKey(ASSIST_KEY_ZOOMIN) }
            findViewById<LinearLayout>(R.id.addkey_com_microphone).onClick { listener?.onaddAssistKey(ASSIST_KEY_MICROPHONE) }
            findViewById<LinearLayout>(R.id.addkey_com_forceexit).onClick { listener?.onaddAssistKey(ASSIST_KEY_FORCEEXIT) }
            findViewById<LinearLayout>(R.id.addkey_com_hide).onClick { listener?.onaddAssistKey(ASSIST_KEY_HIDE) }

            //全键盘的按键回调到本类
            findViewById<BlackFullKeyboardSmall>(R.id.addkey_fullkeyboard).setCustomKeyboardListener(this)
            //设置资源文件相关
            initSkinDrawable()
        }
    }

    /**
     * isShiftDown is true from the press of key 160 or 161 until its release.
     * isOtherShiftKeySelect marks that another key was added while shift was held, so that
     * releasing shift afterwards adds nothing.
     */
    private var isShiftDown = false
    private var isOtherShiftKeySelect = false
    /**
     * override function
     * @see OnCustomKeyboardListener
     */
    override fun onKeyboardDown(keycode: Int, down: Boolean, shifMode: Boolean?, ctrlMode: Boolean?, altMode: Boolean?,
                                winMode: Boolean?, lwinMode: Boolean?, rwinMode: Boolean?, lshifMode: Boolean?,
                                rshifMode: Boolean?, lctrlMode: Boolean?, rctrlMode: Boolean?, laltMode: Boolean?,
                                raltMode: Boolean?) {
        // Key events are ignored unless the keyboard page (index 0) is the one showing.
        if (curAddKeyTabIndex != 0) return

        when (keycode) {
            // 左、右shift
            160, 161 -> {
                if (down) {
                    isShiftDown = true
                } else {
                    if (isOtherShiftKeySelect) {
                        isOtherShiftKeySelect = false
                    } else {
                        // Shift released with no other key in between is added as a key in its own
                        // right.
                        listener?.onAddKey(keycode)
                    }
                    // Shift state is cleared on every shift release, whichever branch ran.
                    isShiftDown = false
                }
            }
            else -> {
                // Keys are added on release only; the down event of a non-shift key is ignored.
                if (!down) {
                    //shift按住时再按其他键，添加shift后的字符
                    if (isShiftDown) {
                        // Digit codes 48 to 57 and punctuation codes 186 to 222 get the shifted
                        // character as a label. Any other code pressed under shift is added with
                        // no label.
                        when (keycode) {
                            48 -> listener?.onAddKey(keycode, ")")
                            49 -> listener?.onAddKey(keycode, "!")
                            50 -> listener?.onAddKey(keycode, "@")
                            51 -> listener?.onAddKey(keycode, "#")
                            52 -> listener?.onAddKey(keycode, "$")
                            53 -> listener?.onAddKey(keycode, "%")
                            54 -> listener?.onAddKey(keycode, "^")
                            55 -> listener?.onAddKey(keycode, "&")
                            56 -> listener?.onAddKey(keycode, "*")
                            57 -> listener?.onAddKey(keycode, "(")
                            186 -> listener?.onAddKey(keycode, ":")
                            187 -> listener?.onAddKey(keycode, "+")
                            188 -> listener?.onAddKey(keycode, "<")
                            189 -> listener?.onAddKey(keycode, "_")
                            190 -> listener?.onAddKey(keycode, ">")
                            191 -> listener?.onAddKey(keycode, "?")
                            192 -> listener?.onAddKey(keycode, "~")
                            219 -> listener?.onAddKey(keycode, "{")
                            220 -> listener?.onAddKey(keycode, "|")
                            221 -> listener?.onAddKey(keycode, "}")
                            222 -> listener?.onAddKey(keycode, "\"")
                            else -> listener?.onAddKey(keycode)
                        }
                        // The flag is set even for keys added without a shifted label, so the next
                        // shift release is still suppressed.
                        isOtherShiftKeySelect = true
                    } else {
                        listener?.onAddKey(keycode)
                    }
                }

            }
        }
    }

    /**
     * The slide-in runs only from GONE; a panel that is VISIBLE or INVISIBLE is left as it is.
     */
    fun show() {
        if (this.visibility == View.GONE) {
            showFromBottom(this)
        }
    }

    //资源图片
    private var directbarDefaultImg: Drawable? = null
    private var rockerDefaultImg: Drawable? = null
    private var slideMouseDefaultImg: Drawable? = null
    private var mouseLeft: Drawable? = null
    private var mouseRight: Drawable? = null
    private var mouseCenter: Drawable? = null
    private var mouseUp: Drawable? = null
    private var mouseDown: Drawable? = null

    /**
     * The path is filesDir/dalmefen_skin/vkeyboard/ followed by LoginManager.vkeyboardSkinWeight.
     * Drawable.createFromPath returns null when a file is missing or cannot be decoded, and the
     * null checks below then keep the layout's own image.
     */
    private fun initSkinDrawable() {
        // Skin files are read from filesDir/dalmefen_skin/vkeyboard/ plus
        // LoginManager.vkeyboardSkinWeight.
        val skinFilePath = this.context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight
        slideMouseDefaultImg = Drawable.createFromPath(skinFilePath + "/vkeyboard_slidemouse_default.png")
        rockerDefaultImg = Drawable.createFromPath(skinFilePath + "/vkeyboard_rocker_default.png")
        directbarDefaultImg = Drawable.createFromPath(skinFilePath + "/vkeyboard_directbar_default.png")
        mouseLeft = Drawable.createFromPath(skinFilePath + "/mouseleft_normal.png")
        mouseRight = Drawable.createFromPath(skinFilePath + "/mouseright_normal.png")
        mouseCenter = Drawable.createFromPath(skinFilePath + "/mousemiddle_normal.png")
        mouseUp = Drawable.createFromPath(skinFilePath + "/mouseup_normal.png")
        mouseDown = Drawable.createFromPath(skinFilePath + "/mousedown_normal.png")

        // One Drawable object is set on all seven slide-mouse images.
        slideMouseDefaultImg?.let {
            findViewById<ImageView>(R.id.mouseslide_noevent_img).setImageDrawable(it)
            findViewById<ImageView>(R.id.mouseslide_leftclick_img).setImageDrawable(it)
            findViewById<ImageView>(R.id.mouseslide_rightclick_img).setImageDrawable(it)
            findViewById<ImageView>(R.id.mouseslide_centerclick_img).setImageDrawable(it)
            findViewById<ImageView>(R.id.mouseslide_lefthold_img).setImageDrawable(it)
            findViewById<ImageView>(R.id.mouseslide_righthold_img).setImageDrawable(it)
            findViewById<ImageView>(R.id.mouseslide_centerhold_img).setImageDrawable(it)
        }

        // The rocker and direction-bar images each share one drawable across their three layout
        // entries.
        rockerDefaultImg?.let {
            findViewById<ImageView>(R.id.rocker_wasd_img).setImageDrawable(it)
            findViewById<ImageView>(R.id.rocker_updown_img).setImageDrawable(it)
            findViewById<ImageView>(R.id.rocker_2468_img).setImageDrawable(it)
        }

        directbarDefaultImg?.let {
            findViewById<ImageView>(R.id.directbar_wasd_img).setImageDrawable(it)
            findViewById<ImageView>(R.id.directbar_updown_img).setImageDrawable(it)
            findViewById<ImageView>(R.id.directbar_2468_img).setImageDrawable(it)
        }
        // Each mouse-button image is replaced on its own, so a missing skin file affects only that
        // one entry.
        mouseLeft?.let { findViewById<ImageView>(R.id.addmouse_left_img).setImageDrawable(it) }
        mouseRight?.let { findViewById<ImageView>(R.id.addmouse_right_img).setImageDrawable(it) }
        mouseCenter?.let { findViewById<ImageView>(R.id.addmouse_center_img).setImageDrawable(it) }
        mouseUp?.let { findViewById<ImageView>(R.id.addmouse_upscroll_img).setImageDrawable(it) }
        mouseDown?.let { findViewById<ImageView>(R.id.addmouse_downscroll_img).setImageDrawable(it) }
    }

    /**
     * Maps a page index to its container. Any index outside 0 to 3 returns the command-key page,
     * which is the same fallback as the RadioGroup mapping.
     */
    internal fun viewByIndex(index: Int): View {
        return when (index) {
            0 -> findViewById<FrameLayout>(R.id.addkeyframe_keyboard)
            1 -> findViewById<LinearLayout>(R.id.addkeyframe_mouse)
            2 -> findViewById<LinearLayout>(R.id.addkeyframe_rocker)
            3 -> findViewById<LinearLayout>(R.id.addkeyframe_slidemouse)
            else -> findViewById<LinearLayout>(R.id.addkeyframe_common)
        }
    }
}
