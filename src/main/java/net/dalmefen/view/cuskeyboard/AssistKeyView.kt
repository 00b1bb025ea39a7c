/*
 * AssistKeyView draws one key of the assist keyboard and acts on touches, with its behavior picked
 * by comparing keycode against the ASSIST_KEY_* constants. On a touch outside edit mode, onDown
 * shows the pressed image and calls onDownEvent, and onUp either cycles moseMode for the
 * mouse-mode key or calls onUpEvent. onUpEvent flips isHoldState for toggle keys, repaints, and
 * reports the new state to OnAssistKeyListener. The public setters change isHoldState or moseMode
 * from outside, but they only repaint once initView has set isInitView. In edit mode the touch
 * handlers pass straight to the superclass.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addEvent
import org.jetbrains.anko.backgroundResource

class AssistKeyView(context: Context, gameEntity: GameKeyEntity, val assistKeyListener: OnAssistKeyListener) :
        KeyViewImpl(context, gameEntity) {

    override val TAG: String = "AssistKeyView"
    override var isDeleteEnable: Boolean = true//是否可以拖到删除其他区域

    /**
     * Set by initView; the state setters check it so they record state at any time but only assign
     * backgroundResource once the view is built.
     */
    private var isInitView = false

    /**
     * A single toggle flag whose meaning depends on keycode: hidden for the hide key, enlarged for
     * zoom, microphone on for the microphone key, and right-click image for the click-type key.
     */
    private var isHoldState = false
    /**
     * Holds 0, 1 or 2 and picks the mouse-mode image; onUp cycles it and setMouseModeTouch sets
     * it.
     */
    private var moseMode = 0

    /**
     * Hides the keybgimg child and sets the background; the zoom key picks its image from
     * isHoldState and all other keys use defaultImageSource.
     */
    override fun changeSkin() {
        findViewById<ImageView>(R.id.keybgimg).visibility = View.GONE
        when (keycode) {
            ASSIST_KEY_ZOOMIN -> {//放大缩小
                backgroundResource = if (isHoldState) {
                    R.mipmap.vkeyboard_com_zoomin_pressed
                } else {
                    R.mipmap.vkeyboard_com_zoomin
                }
            }
            else -> {
                backgroundResource = defaultImageSource
            }
        }
    }

    override fun initView() {
        super.initView()
        isInitView = true
    }

    /**
     * Idle image per keycode; toggle keys read isHoldState so a repaint keeps their current look,
     * and unknown keycodes fall back to mouseleft_normal.
     */
    override val defaultImageSource: Int get() {
        return when (keycode) {
            ASSIST_KEY_HIDE -> {//隐藏 显示键盘
                R.mipmap.vkeyboard_assist_hide_mormal
            }
            ASSIST_KEY_FULLKEYBOARD -> {// 全键盘
                R.mipmap.vkeyboard_assist_keyboard_mormal
            }
            ASSIST_KEY_DESKTOP -> {// 桌面
                R.mipmap.vkeyboard_assist_desktop_mormal
            }
            ASSIST_KEY_TRANSWINDOW -> {//切换窗口
                R.mipmap.vkeyboard_com_transwindow
            }
            ASSIST_KEY_ZOOMIN -> {//放大缩小
                if (isHoldState) {
                    R.mipmap.vkeyboard_com_zoomin_pressed
                } else {
                    R.mipmap.vkeyboard_com_zoomin
                }
            }
            ASSIST_KEY_MICROPHONE -> {//麦克风
                R.mipmap.vkeyboard_com_microphone
            }
            ASSIST_KEY_CLICKTYPE -> {//鼠标左右键
                // In edit mode this always gives the left-click image, whatever isHoldState holds.
                if (!isEditMode && isHoldState) {
                    R.mipmap.vkeyboard_assist_mouse_right
                } else {
                    R.mipmap.vkeyboard_assist_mouse_left
                }
            }
            ASSIST_KEY_MOUSEMODE -> {//鼠标模式
                // Any value other than 0 or 1, for example 2, gives the desktop image.
                when (moseMode) {
                    0 -> R.mipmap.ck_mousemode_checked
                    1 -> R.mipmap.ck_mousemode_mouse
                    else -> R.mipmap.ck_mousemode_desktop
                }
            }
            ASSIST_KEY_GAMEMENU -> {//游戏菜单
                R.mipmap.vkeyboard_com_gamemenu
            }
            ASSIST_KEY_CUSTOM -> {//自定义
                R.mipmap.vkeyboard_com_custom
            }
            ASSIST_KEY_FORCEEXIT -> {//强制关闭
                R.mipmap.vkeyboard_com_forceexit
            }
            else -> {
                R.mipmap.mouseleft_normal
            }
        }
    }

    /**
     * Pressed image per keycode, shown by onDown while a finger is down; in edit mode the
     * mouse-mode key shows ck_mousemode_normal instead of its current mode.
     */
    override val pressImageSource: Int get() {
        return when (keycode) {
            ASSIST_KEY_HIDE -> {//隐藏 显示键盘
                R.mipmap.vkeyboard_assist_hide_select
            }
            ASSIST_KEY_FULLKEYBOARD -> {// 全键盘
                R.mipmap.vkeyboard_assist_keyboard_select
            }
            ASSIST_KEY_DESKTOP -> {// 桌面
                R.mipmap.vkeyboard_assist_desktop_pressed
            }
            ASSIST_KEY_TRANSWINDOW -> {//切换窗口
                R.mipmap.vkeyboard_com_transwindow_pressed
            }
            ASSIST_KEY_ZOOMIN -> {//放大缩小
                if (isHoldState) {
                    R.mipmap.vkeyboard_com_zoomin_pressed
                } else {
                    R.mipmap.vkeyboard_com_zoomin
                }
            }
            ASSIST_KEY_MICROPHONE -> {//麦克风 , 开启调用麦克状态，关闭不调用麦克风状态
                R.mipmap.vkeyboard_com_microphone_pressed
            }
            ASSIST_KEY_CLICKTYPE -> {//鼠标左右键
                if (!isEditMode && isHoldState) {
                    R.mipmap.vkeyboard_assist_mouse_right
                } else {
                    R.mipmap.vkeyboard_assist_mouse_left
                }
            }
            ASSIST_KEY_MOUSEMODE -> {//鼠标模式
                if (isEditMode) {
                    R.mipmap.ck_mousemode_normal
                } else {
                    when (moseMode) {
                        0 -> R.mipmap.ck_mousemode_checked
                        1 -> R.mipmap.ck_mousemode_mouse
                        else -> R.mipmap.ck_mousemode_desktop
                    }
                }
            }
            ASSIST_KEY_GAMEMENU -> {//游戏菜单
                R.mipmap.vkeyboard_com_gamemenu_pressed
            }
            ASSIST_KEY_CUSTOM -> {//自定义
                R.mipmap.vkeyboard_com_custom_pressed
            }
            ASSIST_KEY_FORCEEXIT -> {//强制关闭
                R.mipmap.vkeyboard_com_forceexit_pressed
            }
            else -> {
                R.mipmap.mouseleft_pressed
            }
        }
    }

    /**
     * Empty body, so nothing is shown when the base class asks for the attribute view.
     */
    override fun showAttrView() {
    }

    /**
     * Outside edit mode this vibrates for 20 if keyVibrate is on and always returns true to take
     * the gesture. Every key except mouse mode then shows the pressed image, unless it is already
     * held so a toggled key keeps its look, and calls onDownEvent.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        return if (isEditMode) {//编辑模式
            super.onDown(e)
        } else {
            if (LoginManager.keyVibrate) {
                vibrator?.let { newVibrate(it, 20) }
            }
            if (keycode != ASSIST_KEY_MOUSEMODE) {
                if (!isHoldState) {//非开关状态
                    backgroundResource = pressImageSource
                }
                onDownEvent()
            }
            return true
        }
    }

    /**
     * The mouse-mode key is handled here instead of in onUpEvent; a null event on that key falls
     * back to super.onUp, and every other key goes to onUpEvent.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        return if (isEditMode) {//编辑模式
            super.onUp(e)
        } else {
            if (keycode != ASSIST_KEY_MOUSEMODE) {
                onUpEvent()
            } else {
                if (null != e) {
                    // Cycle trace: 0 becomes 1 with the mouse image and listener (0,1), 1 becomes
                    // 2 with the desktop image and (1,1), and 2 becomes 0 with the checked image
                    // and (0,0).
                    when (moseMode) {
                        0 -> {
                            moseMode = 1
                            backgroundResource = R.mipmap.ck_mousemode_mouse
                            assistKeyListener.onAssistMouseModeChange(0, 1)
                        }
                        1 -> {
                            moseMode = 2
                            backgroundResource = R.mipmap.ck_mousemode_desktop
                            assistKeyListener.onAssistMouseModeChange(1, 1)
                        }
                        else -> {
                            moseMode = 0
                            backgroundResource = R.mipmap.ck_mousemode_checked
                            assistKeyListener.onAssistMouseModeChange(0, 0)
                        }
                    }
                } else {
                    super.onUp(e)
                }
            }
            return true
        }
    }

    /**
     * Toggle keys flip isHoldState, repaint and notify the listener; the mouse-mode branch is
     * empty because onUp already handles that key.
     */
    override fun onUpEvent() {
        if (isEditMode) {//编辑模式
            return
        }
        when (keycode) {
            ASSIST_KEY_MOUSEMODE -> {//鼠标模式

            }
            ASSIST_KEY_CLICKTYPE -> {//鼠标左右键
                // Moving to the right-click image sends false to onMouseClickTypeChange, and
                // moving back to the left image sends true.
                if (!isHoldState) {//左
                    isHoldState = true
                    backgroundResource = R.mipmap.vkeyboard_assist_mouse_right//右
                    assistKeyListener.onMouseClickTypeChange(false)
                } else {//右
                    isHoldState = false
                    backgroundResource = R.mipmap.vkeyboard_assist_mouse_left//左
                    assistKeyListener.onMouseClickTypeChange(true)
                }
            }
            ASSIST_KEY_HIDE -> {//隐藏
                if (!isHoldState) {
                    isHoldState = true
                    backgroundResource = R.mipmap.vkeyboard_assist_hide_select
                } else {
                    isHoldState = false
                    backgroundResource = R.mipmap.vkeyboard_assist_hide_mormal
                }
                // The listener gets the state after the flip, so true means the key has just
                // entered the hidden state.
                assistKeyListener.onAssistKeyHide(isHoldState)
            }
            ASSIST_KEY_ZOOMIN -> {//放大缩小
                if (isHoldState) {
                    isHoldState = false
                    // defaultImageSource and pressImageSource both read the just-updated
                    // isHoldState, so the zoom key shows the pressed image whenever it is held.
                    backgroundResource = defaultImageSource
                } else {
                    isHoldState = true
                    backgroundResource = pressImageSource
                }
                assistKeyListener.onAssistZoomIn(isHoldState)
            }
            ASSIST_KEY_MICROPHONE -> {//麦克风
                if (isHoldState) {
                    isHoldState = false
                    backgroundResource = defaultImageSource
                } else {
                    isHoldState = true
                    backgroundResource = pressImageSource
                }
                assistKeyListener.onAssistMicrophone(isHoldState)
            }
            ASSIST_KEY_CLICKTYPE -> {
                if (isHoldState) {
                    isHoldState = false
                    backgroundResource = defaultImageSource
                } else {
                    isHoldState = true
                    backgroundResource = pressImageSource
                }
                assistKeyListener.onMouseClickTypeChange(isHoldState)
            }
            else -> {
                // Keys without toggle state go back to the idle image and pass their keycode to
                // onAssistKeyClick; nothing is sent when keycode is null.
                backgroundResource = defaultImageSource
                keycode?.let { assistKeyListener.onAssistKeyClick(it) }
            }
        }
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return super.onSingleTapUp(e)
    }

    /**
     * The mouse-mode key is taller than it is wide (36 by 50); all other assist keys are square
     * (36 by 36).
     */
    override fun keyDefaultSize(): Pair<Int, Int> {
        if (entity?.keyCode == ASSIST_KEY_MOUSEMODE) {
            return Pair(36, 50)
        }
        return Pair(36, 36)
    }

    /**
     * Size levels 0 to 6 map to widths 24 to 60, and level 3 matches keyDefaultSize. For the
     * mouse-mode key the heights roughly keep the 36:50 ratio; for example level 4 is 44 wide and
     * 61 tall (44×50/36 ≈ 61.1).
     */
    override fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        // 24,28,32,36,44,52,60
        val map = HashMap<Int, Pair<Int, Int>>()
        if (entity?.keyCode == ASSIST_KEY_MOUSEMODE) {
            map[0] = Pair(24, 34)
            map[1] = Pair(28, 39)
            map[2] = Pair(32, 44)
            map[3] = Pair(36, 50)
            map[4] = Pair(44, 61)
            map[5] = Pair(52, 72)
            map[6] = Pair(60, 83)
        } else {
            map[0] = Pair(24, 24)
            map[1] = Pair(28, 28)
            map[2] = Pair(32, 32)
            map[3] = Pair(36, 36)
            map[4] = Pair(44, 44)
            map[5] = Pair(52, 52)
            map[6] = Pair(60, 60)
        }
        return map
    }

    /**
     * Assist keys show only their image, with no label.
     */
    override fun showKeyName(): Boolean {
        return false
    }

    /**
     * With optMode 0, a slideMouseMode of 0 gives mode 0 and any other value, null included, gives
     * mode 1. Any optMode other than 0, including null, gives mode 2, and no event is logged in
     * that case.
     */
    fun setMouseModeTouch(optMode: Int? = 0, slideMouseMode: Int? = 0) {
        LogUtil.i(TAG, "setMouseModeTouch optMode:$optMode slideMouseMode:$slideMouseMode")
        if (optMode == 0) {
            if (slideMouseMode == 0) {//直接模式
                moseMode = 0
                addEvent("cloud_menu_SetUp_edit_touch")
            } else {//翻转触屏模式
                moseMode = 1
                addEvent("cloud_menu_SetUp_edit_mouse")
            }
        } else {//鼠标模式
            moseMode = 2
        }
        if (isInitView) {
            backgroundResource = when (moseMode) {
                0 -> R.mipmap.ck_mousemode_checked
                1 -> R.mipmap.ck_mousemode_mouse
                else -> R.mipmap.ck_mousemode_desktop
            }
        }
    }

    //设置麦克状态
    fun setMicrophoneStateChanged() {
        // Returns early unless this is the microphone key.
        if (null == keycode || keycode != ASSIST_KEY_MICROPHONE) {
            return
        }
        // Held only when the microphone is open and not muted; for example open but muted gives
        // false and the idle microphone image.
        this.isHoldState = LoginManager.microphoneOpen && !LoginManager.microphoneMute
        if (isInitView) {
            backgroundResource = if (isHoldState)
                R.mipmap.vkeyboard_com_microphone_pressed
            else
                R.mipmap.vkeyboard_com_microphone
        }
    }

    /**
     * 设置缩小状态
     * @param isBig true 显示缩小按钮
     */
    fun setZoomState(isBig: Boolean) {
        LogUtil.i(TAG, "setZoomState isBig:$isBig")
        // Nothing changes when the value already matches, and the repaint waits until the view is
        // initialised.
        if (isBig != isHoldState) {
            isHoldState = isBig
            if (isInitView) {
                backgroundResource = if (isBig)
                    R.mipmap.vkeyboard_com_zoomin_pressed
                else
                    R.mipmap.vkeyboard_com_zoomin
            }
        }
    }

    /**
     * 设置隐藏状态
     * @param isHide = true 显示隐藏按钮
     */
    fun setHideState(isHide: Boolean) {
        LogUtil.i(TAG, "setHideState isHide:$isHide")
        // Works the same way as setZoomState, but with the hide images.
        if (isHide != isHoldState) {
            isHoldState = isHide
            if (isInitView) {
                backgroundResource = if (isHide)
                    R.mipmap.vkeyboard_assist_hide_select
                else
                    R.mipmap.vkeyboard_assist_hide_mormal
            }
        }
    }

    /**
     * 是否为隐藏状态
     * @return true 隐藏状态
     */
    fun isHideState(): Boolean {
        // Other keys use isHoldState for other meanings, so only the hide key reports it here.
        if (keycode != ASSIST_KEY_HIDE) {
            return false
        }
        return isHoldState
    }

    /**
     * On removal the click-type key sends onMouseClickTypeChange(true, false), the same first
     * value it sends when switching back to the left-click image.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (keycode == ASSIST_KEY_CLICKTYPE) {
            assistKeyListener.onMouseClickTypeChange(true, false)
        }
    }

}
