/*
 * A four-way direction pad for an on-screen game controller. Each arrow ImageView reports press
 * and release to controlListener as key down and key up, and swaps between its pressed and normal
 * images. Those images come from a skin folder on disk, loaded once in initView, with bundled
 * mipmaps from getBgRes used wherever a file failed to load. In edit mode the arrows are disabled,
 * and a tap on the view toggles isEditing, which opens or closes attrView and redraws all four
 * arrows through changeBg. Subclasses can override getSkinType, getNormalImgName and
 * getPressedImgName to reuse the layout and touch handling with other artwork.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.Consts.VKCONTROLLER_BUTTON_Down
import net.dalmefen.application.Consts.VKCONTROLLER_BUTTON_LEFT
import net.dalmefen.application.Consts.VKCONTROLLER_BUTTON_RIGHT
import net.dalmefen.application.Consts.VKCONTROLLER_BUTTON_UP
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.utils.getSkinWeight

open class CtrlDirectBarView: BaseFrameView {
    override val TAG = "CtrlDirectBarView"
    /**
     * True while this view is selected for attribute editing. Taps in onUp toggle it, hideAttrEdit
     * clears it, and changeBg shows every arrow in its pressed image while it is set, which marks
     * the selection.
     */
    private var isEditing = false
    /**
     * Tap detector for edit mode: onDown arms it, onScroll disarms it, and onUp acts only if it is
     * still armed, so dragging the view never toggles the attribute panel.
     */
    private var isReadEditAttr = false

    /**
     * Panel opened and closed by taps in edit mode. When it is null, only isEditing and the arrow
     * images change.
     */
    var attrView: CusKeyAttrView? = null

    /**
     * Skin images per arrow and state. A null value means the file could not be loaded, and every
     * place that draws an arrow then falls back to getBgRes.
     */
    private var up_normal: Drawable? = null
    private var up_pressed: Drawable? = null
    private var down_normal: Drawable? = null
    private var down_pressed: Drawable? = null
    private var left_normal: Drawable? = null
    private var left_pressed: Drawable? = null
    private var right_normal: Drawable? = null
    private var right_pressed: Drawable? = null

    constructor(context: Context, gameEntity: GameKeyEntity): super(context, gameEntity)


    override val cusLayoutId: Int get() {
        return R.layout.view_ctrl_directbar
    }

    /**
     * Names the skin folder under filesDir/dalmefen_skin. Subclasses override it to load a
     * different skin with the same layout and touch handling.
     */
    open fun getSkinType(): String {
        return "xbox"
    }

    override fun initView() {
        // The btn_up, btn_down, btn_left and btn_right lookups below expect those views to exist
        // in the R.layout.view_ctrl_directbar layout.
        super.initView()

        // createFromPath returns null when the skin file is missing or cannot be decoded. The
        // touch handlers and changeBg then fall back to the bundled mipmap from getBgRes. Example
        // path: filesDir + "/dalmefen_skin/xbox/" + getSkinWeight("xbox") + "/xbox_up_normal.png".
        up_normal =
            Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/${getSkinType()}/${getSkinWeight(getSkinType())}/" + getNormalImgName(VKCONTROLLER_BUTTON_UP))
        up_pressed =
            Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/${getSkinType()}/${getSkinWeight(getSkinType())}/" + getPressedImgName(VKCONTROLLER_BUTTON_UP))
        down_normal =
            Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/${getSkinType()}/${getSkinWeight(getSkinType())}/" + getNormalImgName(VKCONTROLLER_BUTTON_Down))
        down_pressed =
            Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/${getSkinType()}/${getSkinWeight(getSkinType())}/" + getPressedImgName(VKCONTROLLER_BUTTON_Down))
        left_normal =
            Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/${getSkinType()}/${getSkinWeight(getSkinType())}/" + getNormalImgName(VKCONTROLLER_BUTTON_LEFT))
        left_pressed =
            Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/${getSkinType()}/${getSkinWeight(getSkinType())}/" + getPressedImgName(VKCONTROLLER_BUTTON_LEFT))
        right_normal =
            Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/${getSkinType()}/${getSkinWeight(getSkinType())}/" + getNormalImgName(VKCONTROLLER_BUTTON_RIGHT))
        right_pressed =
            Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/${getSkinType()}/${getSkinWeight(getSkinType())}/" + getPressedImgName(VKCONTROLLER_BUTTON_RIGHT))
        
        // Every listener follows the same pattern. Vibration depends only on
        // LoginManager.keyVibrate and happens before the entity check, so haptic feedback fires
        // even when entity is null. The key event and the image swap happen only when entity is
        // non-null.
        findViewById<ImageView>(R.id.btn_up).setOnTouchListener { v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (LoginManager.keyVibrate) {
                        vibrator?.newVibrate(20)
                    }
                    if (this.entity != null) {
                        controlListener?.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_UP, true)
                        if (up_pressed != null) {
                            findViewById<ImageView>(R.id.btn_up).setImageDrawable(up_pressed)
                        } else {
                            findViewById<ImageView>(R.id.btn_up).setImageResource(getBgRes(true, VKCONTROLLER_BUTTON_UP))
                        }
                    }
                }
                // ACTION_CANCEL is handled like a release, so a gesture taken over by a parent
                // still sends false and restores the normal image. Without it the key would stay
                // held in the game.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (this.entity != null) {
                        controlListener?.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_UP, false)
                        if (up_normal != null) {
                            findViewById<ImageView>(R.id.btn_up).setImageDrawable(up_normal)
                        } else {
                            findViewById<ImageView>(R.id.btn_up).setImageResource(getBgRes(false, VKCONTROLLER_BUTTON_UP))
                        }
                    }
                }
            }
            // Consuming every event, including ACTION_DOWN, is what keeps the later ACTION_UP and
            // ACTION_CANCEL events coming to this listener.
            true
        }

        // Same press and release handling as the up arrow, sending VKCONTROLLER_BUTTON_Down.
        findViewById<ImageView>(R.id.btn_down).setOnTouchListener { v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (LoginManager.keyVibrate) {
                        vibrator?.newVibrate(20)
                    }
                    if (this.entity != null) {
                        controlListener?.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_Down, true )
                        if (down_pressed != null) {
                            findViewById<ImageView>(R.id.btn_down).setImageDrawable(down_pressed)
                        } else {
                            findViewById<ImageView>(R.id.btn_down).setImageResource(getBgRes(true, VKCONTROLLER_BUTTON_Down))
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (this.entity != null) {
                        controlListener?.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_Down, false )
                        if (down_normal != null) {
                            findViewById<ImageView>(R.id.btn_down).setImageDrawable(down_normal)
                        } else {
                            findViewById<ImageView>(R.id.btn_down).setImageResource(getBgRes(false, VKCONTROLLER_BUTTON_Down))
                        }
                    }
                }
            }
            true
        }

        // Same press and release handling as the up arrow, sending VKCONTROLLER_BUTTON_LEFT.
        findViewById<ImageView>(R.id.btn_left).setOnTouchListener { v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (LoginManager.keyVibrate) {
                        vibrator?.newVibrate(20)
                    }
                    if (this.entity != null) {
                        controlListener?.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_LEFT, true )
                        if (left_pressed != null) {
                            findViewById<ImageView>(R.id.btn_left).setImageDrawable(left_pressed)
                        } else {
                            findViewById<ImageView>(R.id.btn_left).setImageResource(getBgRes(true, VKCONTROLLER_BUTTON_LEFT))
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (this.entity != null) {
                        controlListener?.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_LEFT, false )
                        if (left_normal != null) {
                            findViewById<ImageView>(R.id.btn_left).setImageDrawable(left_normal)
                        } else {
                            findViewById<ImageView>(R.id.btn_left).setImageResource(getBgRes(false, VKCONTROLLER_BUTTON_LEFT))
                        }
                    }
                }
            }
            true
        }

        // Same press and release handling as the up arrow, sending VKCONTROLLER_BUTTON_RIGHT.
        findViewById<ImageView>(R.id.btn_right).setOnTouchListener { v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (LoginManager.keyVibrate) {
                        vibrator?.newVibrate(20)
                    }
                    if (this.entity != null) {
                        controlListener?.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_RIGHT, true )
                        if (right_pressed != null) {
                            findViewById<ImageView>(R.id.btn_right).setImageDrawable(right_pressed)
                        } else {
                            findViewById<ImageView>(R.id.btn_right).setImageResource(getBgRes(true, VKCONTROLLER_BUTTON_RIGHT))
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (this.entity != null) {
                        controlListener?.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_RIGHT, false )
                        if (right_normal != null) {
                            findViewById<ImageView>(R.id.btn_right).setImageDrawable(right_normal)
                        } else {
                            findViewById<ImageView>(R.id.btn_right).setImageResource(getBgRes(false, VKCONTROLLER_BUTTON_RIGHT))
                        }
                    }
                }
            }
            true
        }

        // isEditing starts false, so this first call shows all four arrows in their normal images.
        changeBg()
    }

    /**
     * Fallback image for an arrow. For example, getBgRes(true, VKCONTROLLER_BUTTON_LEFT) gives
     * R.mipmap.xbox_left_pressed. Any unknown code gets the up arrow's image. The results are
     * always the xbox mipmaps, whatever getSkinType returns, so an override's missing files are
     * replaced with xbox art.
     */
    private fun getBgRes(pressed: Boolean, code: Int): Int {
        when(code) {
            VKCONTROLLER_BUTTON_UP -> {
                return if (pressed) R.mipmap.xbox_up_pressed else R.mipmap.xbox_up_normal
            }
            VKCONTROLLER_BUTTON_Down -> {
                return if (pressed) R.mipmap.xbox_down_pressed else R.mipmap.xbox_down_normal
            }
            VKCONTROLLER_BUTTON_LEFT -> {
                return if (pressed) R.mipmap.xbox_left_pressed else R.mipmap.xbox_left_normal
            }
            VKCONTROLLER_BUTTON_RIGHT -> {
                return if (pressed) R.mipmap.xbox_right_pressed else R.mipmap.xbox_right_normal
            }
        }
        return if (pressed) R.mipmap.xbox_up_pressed else R.mipmap.xbox_up_normal
    }

    /**
     * Redraws all four arrows from isEditing rather than from touch state: pressed images while
     * editing, normal images otherwise. Each arrow falls back to the mipmap on its own, so a skin
     * with only some files present mixes loaded and bundled images.
     */
    fun changeBg() {
        if (isEditing) {
            if (up_pressed != null) findViewById<ImageView>(R.id.btn_up).setImageDrawable(up_pressed) else
                findViewById<ImageView>(R.id.btn_up).setImageResource(getBgRes(true, VKCONTROLLER_BUTTON_UP))
            if (down_pressed != null) findViewById<ImageView>(R.id.btn_down).setImageDrawable(down_pressed) else
                findViewById<ImageView>(R.id.btn_down).setImageResource(getBgRes(true, VKCONTROLLER_BUTTON_Down))
            if (left_pressed != null) findViewById<ImageView>(R.id.btn_left).setImageDrawable(left_pressed) else
                findViewById<ImageView>(R.id.btn_left).setImageResource(getBgRes(true, VKCONTROLLER_BUTTON_LEFT))
            if (right_pressed != null) findViewById<ImageView>(R.id.btn_right).setImageDrawable(right_pressed) else
                findViewById<ImageView>(R.id.btn_right).setImageResource(getBgRes(true, VKCONTROLLER_BUTTON_RIGHT))
        } else {
            if (up_normal != null) findViewById<ImageView>(R.id.btn_up).setImageDrawable(up_normal) else
                findViewById<ImageView>(R.id.btn_up).setImageResource(getBgRes(false, VKCONTROLLER_BUTTON_UP))
            if (down_normal != null) findViewById<ImageView>(R.id.btn_down).setImageDrawable(down_normal) else
                findViewById<ImageView>(R.id.btn_down).setImageResource(getBgRes(false, VKCONTROLLER_BUTTON_Down))
            if (left_normal != null) findViewById<ImageView>(R.id.btn_left).setImageDrawable(left_normal) else
                findViewById<ImageView>(R.id.btn_left).setImageResource(getBgRes(false, VKCONTROLLER_BUTTON_LEFT))
            if (right_normal != null) findViewById<ImageView>(R.id.btn_right).setImageDrawable(right_normal) else
                findViewById<ImageView>(R.id.btn_right).setImageResource(getBgRes(false, VKCONTROLLER_BUTTON_RIGHT))
        }
    }

    /**
     * File name of the released image inside the skin folder. Any keycode other than the four
     * directions gets the up arrow's name.
     */
    open fun getNormalImgName(keycode: Int): String {
        when(keycode) {
            VKCONTROLLER_BUTTON_UP -> {
                return "xbox_up_normal.png"
            }
            VKCONTROLLER_BUTTON_Down -> {
                return "xbox_down_normal.png"
            }
            VKCONTROLLER_BUTTON_LEFT -> {
                return "xbox_left_normal.png"
            }
            VKCONTROLLER_BUTTON_RIGHT -> {
                return "xbox_right_normal.png"
            }
        }
        return "xbox_up_normal.png"
    }

    /**
     * File name of the pressed image inside the skin folder. It has the same fallback to the up
     * arrow for any other keycode.
     */
    open fun getPressedImgName(keycode: Int): String {
        when(keycode) {
            VKCONTROLLER_BUTTON_UP -> {
                return "xbox_up_pressed.png"
            }
            VKCONTROLLER_BUTTON_Down -> {
                return "xbox_down_pressed.png"
            }
            VKCONTROLLER_BUTTON_LEFT -> {
                return "xbox_left_pressed.png"
            }
            VKCONTROLLER_BUTTON_RIGHT -> {
                return "xbox_right_pressed.png"
            }
        }
        return "xbox_up_pressed.png"
    }

    /**
     * Android skips an OnTouchListener while its view is disabled, so in edit mode a touch on an
     * arrow sends no key events and does not change its image.
     */
    override fun setMode(isEdit: Boolean) {
        super.setMode(isEdit)
        findViewById<ImageView>(R.id.btn_up).isEnabled = !isEdit
        findViewById<ImageView>(R.id.btn_down).isEnabled = !isEdit
        findViewById<ImageView>(R.id.btn_left).isEnabled = !isEdit
        findViewById<ImageView>(R.id.btn_right).isEnabled = !isEdit
    }

    /**
     * Identifies this key kind to the shared custom-keyboard code.
     */
    override val keyType: Int get() {
        return CusKeyType.CONTROLLERDIRECTBAR
    }

    /**
     * Detaches this view from its parent. Any exception, such as a parent that is not a ViewGroup,
     * is swallowed, and nothing happens when the view has no parent.
     */
    fun removeViewFromParent() {
        try {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
        } catch (_: Exception) {}
    }

    /**
     * Arms tap detection only in edit mode. Outside edit mode the flag stays untouched.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        if (isEditMode) {
            isReadEditAttr = true
        }
        return super.onDown(e)
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // Any movement after the down event disarms the tap, so a drag ends without opening or
        // closing the panel.
        if (isEditMode) {
            isReadEditAttr = false
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * Example: in edit mode with isEditing false, a down then an up with no scroll sets isEditing
     * to true, shows the panel and redraws the arrows pressed. The next such tap calls exit and
     * redraws them normal. The flag is cleared after every up in edit mode, so the next gesture
     * must start with onDown again.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        if (isEditMode) {
            if (isReadEditAttr) {
                if (isEditing) {
                    isEditing = false
                    attrView?.exit()
                } else {
                    isEditing = true
                    attrView?.showControllerDirectBarViewAttr(this)
                }
                changeBg()
            }
            isReadEditAttr = false
        }
        return super.onUp(e)
    }

    /**
     * Forces the closed state instead of toggling it. exit is called even when the panel is not
     * open, and the arrows return to their normal images.
     */
    override fun hideAttrEdit() {
        attrView?.exit()
        isEditing = false
        isReadEditAttr = false
        changeBg()
    }

    /**
     * Square default size that matches the level 0 entry of keySizeByLevelMap.
     */
    override fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(106, 106)
    }

    /**
     * Square sizes that grow by 6 per level, from 106 at level 0 to 142 at level 6. For example,
     * level 3 gives 106 + 3 * 6 = 124. A new map is built on every call, and levels outside 0 to 6
     * have no entry.
     */
    override fun keySizeByLevelMap(): MutableMap<Int, Pair<Int, Int>> {
        return hashMapOf<Int, Pair<Int, Int>>().apply {
            put(0, Pair(106, 106))
            put(1, Pair(112, 112))
            put(2, Pair(118, 118))
            put(3, Pair(124, 124))
            put(4, Pair(130, 130))
            put(5, Pair(136, 136))
            put(6, Pair(142, 142))
        }
    }
}
