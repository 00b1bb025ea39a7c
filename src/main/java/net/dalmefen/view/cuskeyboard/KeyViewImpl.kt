/*
 * Turns touches on an on-screen key into key press and release events for controlListener. It can
 * also pass the raw touch to ctrlProxy, so that pressing and dragging moves the cursor. Settings
 * are read from the entity's keyAttr at construction, and clickTypeChange, openHoldChange and
 * nameChange write changes back to it. Outside edit mode, onDown sends the press and onLongPress
 * only records it; onUp then uses clickType, openHolder and that record to either release the key
 * or latch it down until a later release or cancelHold. In edit mode, a tap that is not dragged
 * opens or closes the attribute panel instead.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.CtrlProxy
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.KeyAttr
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.getSkinWeight

/**
 * Subclasses change the look by overriding the skin image names, skinType and showKeyName(), and
 * keep the touch handling below.
 */
open class KeyViewImpl(context: Context, entity: GameKeyEntity) : BaseKeyView(context, entity) {

    /**
     * 0 gives tap handling in onUp, where only a long press can latch the key; any other value
     * makes every release toggle between latching and releasing.
     */
    private var clickType = 0

    private var showKeyName = 1

    /**
     * Only read when clickType is 0: a nonzero value makes the release of a long press latch the
     * key down until the next long-press release.
     */
    private var openHolder = 0
    /**
     * Set in init as keyAttr.mouseSpeed / 50, so a stored 100 gives 2f and a stored 25 gives 0.5f.
     */
    protected var mouseSpeed = 1f

    /**
     * When 1, onDown, onScroll and onUp also forward the raw MotionEvent to ctrlProxy; any other
     * value keeps the key from moving the cursor.
     */
    protected var openPressScroll = 1

    /**
     * Press scroll of a key that is not saved in a layout (the mouse option's extra keys): on,
     * pressing and sliding on the key also moves the cursor; the entity's key attribute is left
     * as it is.
     */
    fun setLongPressScrollEnable(enable: Boolean) {
        openPressScroll = if (enable) 1 else 0
    }

    /**
     * When keyAttr is null, each elvis default equals the matching property initializer, so the
     * key starts as clickType 0, name shown, no hold, press scroll on and speed 1f.
     */
    init {
        this.clickType = entity.keyAttr?.clickType ?: 0
        this.showKeyName = entity.keyAttr?.showKeyName ?: 1
        this.openHolder = entity.keyAttr?.openHolder ?: 0
        this.openPressScroll = entity.keyAttr?.pressScroll ?: 1
        // A stored speed of 50 corresponds to a factor of 1
        this.mouseSpeed = (entity.keyAttr?.mouseSpeed ?: 50) / 50f
    }

    /**
     * Set by onDown in edit mode and cleared by onScroll, so onUp toggles the attribute panel only
     * for a press that was not dragged.
     */
    private var isReadEditAttr: Boolean = false

    /**
     * True while this key's attribute panel is open; onUp toggles it, hideAttrEdit clears it, and
     * it decides whether the key is drawn pressed in edit mode.
     */
    private var isEditing = false


    /**
     * Creating keyAttr here gives the later entity?.keyAttr?. writes in clickTypeChange,
     * openHoldChange and nameChange an object to update. Drawable.createFromPath returns null when
     * the file is missing or cannot be decoded, and cusShowBgName then falls back to the packaged
     * resources.
     */
    override fun initView() {
        super.initView()
        if (entity?.keyAttr == null) {
            entity?.keyAttr = KeyAttr()
        }
        normalDrawable = Drawable.createFromPath(skinFilePath+"/"+bgNormalImgName)
        selectDrawable = Drawable.createFromPath(skinFilePath+"/"+bgPressImgName)
        cusShowBgName(false)
    }
    open val bgNormalImgName:String get() {
        return "key_default_normal.png"
    }
    open val bgPressImgName:String get() {
        return "key_default_pressed.png"
    }

    open val skinType:String get() {
        return "vkeyboard"
    }

    /**
     * When false, cusShowBgName leaves the text of the keyname TextView as it is.
     */
    open fun showKeyName(): Boolean {
        return true;
    }


    open val skinFilePath:String get() {
        // For example "<filesDir>/dalmefen_skin/vkeyboard/<weight>", where weight comes from
        // getSkinWeight(skinType).
        return "${context.filesDir}/dalmefen_skin/$skinType/${getSkinWeight(skinType)}"
    }

    // Maps symbol key labels to their skin resource names
    private fun getskinName(): String {
        // Labels without an entry map to keyName itself, and a null keyName becomes an empty
        // string.
        val result = when (keyName) {
            "\u2191" -> "up"
            "\u2193" -> "down"
            "\u2190" -> "left"
            "\u2192" -> "right"
            "`" -> "oem_3"
            "-" -> "oem_minus"
            "=" -> "oem_plus"
            "\\" -> "oem_5"
            "[" -> "oem_4"
            "]" -> "oem_6"
            ";" -> "oem_1"
            "'" -> "oem_7"
            "," -> "oem_comma"
            "." -> "oem_period"
            "/" -> "oem_2"
            else -> keyName
        } ?: ""
        return result
    }

    /**
     * isLongPressed is set by onLongPress and reset at the end of each play-mode onUp;
     * isLongHolded is true while the key is latched down with no key up sent.
     */
    private var isLongPressed = false
    private var isLongHolded = false
    /**
     * Receives the raw down, scroll and up events when openPressScroll is 1; when null, nothing is
     * forwarded.
     */
    var ctrlProxy: CtrlProxy? = null
    /**
     * Does nothing when the key has no parent.
     */
    fun removeViewFromParent() {
        parent?.let {
            (it as ViewGroup?)?.apply {
                this.removeView(this@KeyViewImpl)
            }
        }
    }
    /**
     * In play mode the key down is sent at touch time, before it is known whether this will become
     * a long press, and the event is consumed. When LoginManager.keyVibrate is set, 20 is passed
     * to newVibrate. In edit mode the press is only marked for onUp and handed to the base class.
     */
    override fun onDown(e: MotionEvent?): Boolean {


        LogUtil.i("EventData", "onDown")
        if (!isEditMode()) {
            if(openPressScroll==1){
                e?.let { ctrlProxy?.ctrl_down(it) }
            }
            onDownEvent()
            if (LoginManager.keyVibrate) vibrator?.apply {
                newVibrate(this, 20)
            }
            cusShowBgName(true)
            return true
        }else{
            this.isReadEditAttr = true
        }

        return super.onDown(e)
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // Any drag in edit mode cancels the pending panel toggle; the base class still receives
        // the scroll in both modes.
        if(isEditMode()) {
            this.isReadEditAttr = false
        }else{
            if(openPressScroll==1&&e1!=null&&e2!=null){
                ctrlProxy?.ctrl_Scroll(e1, e2, distanceX, distanceY)
            }
        }


        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * Example with clickType 0 and openHolder 1: a long press sends down on touch, and its release
     * latches the key. A second long press sends down again, and its release sends up. A short tap
     * while latched goes to the non-long branch, which sends up and clears the latch. With a
     * nonzero clickType, the first release latches and the next release sends up, whatever the
     * press length. Always returns true.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        LogUtil.i("EventData", "onUp")
        if (!isEditMode()) {
            if(openPressScroll==1){
                e?.let { ctrlProxy?.ctrl_up(it) }
            }
            if (clickType == 0) {
                LogUtil.i(TAG, "点击效果：单击")
                if (isLongPressed) {
                    if (openHolder == 0) {
                        onUpEvent()
                        cusShowBgName(false)
                    } else {
                        if (isLongHolded) {
                            isLongHolded = false
                            onUpEvent()
                            cusShowBgName(false)
                        } else {
                            isLongHolded = true
                            cusShowBgName(true)
                        }
                    }
                } else {
                    onUpEvent()
                    isLongHolded = false
                    cusShowBgName(false)
                }
            } else {
                LogUtil.i(TAG, "点击效果：长按")
                if (isLongHolded) {
                    onUpEvent()
                    isLongHolded = false
                    cusShowBgName(false)
                } else {
                    isLongHolded = true
                    cusShowBgName(true)
                }
            }

            // Reset so that the next press counts as short unless onLongPress fires again.
            isLongPressed = false
        } else {
            // In edit mode a press that was not dragged toggles the panel: the first tap opens it
            // and the next tap closes it through exit(), and the background follows isEditing.
            super.onUp(e)
            if(isReadEditAttr){
                if (this.isEditing) {
                    this.isEditing = false
                    getAttrView()?.exit()
                } else {
                    this.isEditing = true
                    showAttrView()
                }
                cusShowBgName(this.isEditing)
            }
            this.isReadEditAttr = false

        }
        return true
    }

    /**
     * Open so that a subclass can show another panel for the same tap.
     */
    open fun showAttrView(){
        getAttrView()?.showKeyViewAttr(this)
    }

    /**
     * Only records the long press in play mode; onUp decides later whether the key is released or
     * latched.
     */
    override fun onLongPress(e: MotionEvent?) {
        super.onLongPress(e)
        LogUtil.i(TAG, "onLongPress")
        if (!isEditMode()) {
            isLongPressed = true
        }
    }

    /**
     * Left empty, so a cancelled gesture changes neither the key state nor the background here.
     */
    override fun cancel(ev: MotionEvent?){
    }

    /**
     * Does nothing when keycode is null; game controller keys go to onGameControllerKeyDown and
     * others go to onCustomKeyDown, with true meaning pressed.
     */
    open fun onDownEvent() {
        keycode?.let {
            val isGameControlKey = entity?.isGameControllerKey == true
            if(isGameControlKey){
                controlListener?.onGameControllerKeyDown(it, true)
            }else{
                controlListener?.onCustomKeyDown(it, true)
            }
        }
    }

    /**
     * The release goes through the same ...KeyDown callbacks as onDownEvent, with false meaning
     * released.
     */
    open fun onUpEvent() {
        keycode?.let {
            val isGameControlKey = entity?.isGameControllerKey == true
            if(isGameControlKey){
                controlListener?.onGameControllerKeyDown(it, false)
            }else{
                controlListener?.onCustomKeyDown(it, false)
            }

        }
    }


    /**
     * Clearing isEditing here makes the next edit-mode tap reopen the panel instead of trying to
     * close it.
     */
    override fun hideAttrEdit() {
        super.hideAttrEdit()
        if (this.isEditMode()) {
            this.isEditing = false
            cusShowBgName(false)
        }
    }

    private var normalDrawable:Drawable?=null
    private var selectDrawable:Drawable?=null
    /**
     * Uses the skin drawable loaded in initView when present, and otherwise pressImageSource or
     * defaultImageSource. The key name text is set only when showKeyName() is true. Afterwards the
     * alias label is refreshed.
     */
    protected fun cusShowBgName(isPress: Boolean) {
        if (this.showKeyName == 0) {
            if (isPress) {
                val selectDrawable1 = this.selectDrawable
                if(selectDrawable1 !=null){
                    if (this.showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    setBackgroundDrawable(selectDrawable1)
                }else{
                    if (this.showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    setBackgroundResource(pressImageSource)
                }
            } else {
                val normalDrawable1 = this.normalDrawable
                if(normalDrawable1!=null){
                    if (this.showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    setBackgroundDrawable(normalDrawable1)
                }else{
                    if (this.showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    setBackgroundResource(defaultImageSource)
                }
            }
        } else {
            if (isPress) {
                val selectDrawable1 = this.selectDrawable
                if(selectDrawable1 !=null){
                    if (this.showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    setBackgroundDrawable(selectDrawable1)
                }else{
                    if (this.showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    setBackgroundResource(pressImageSource)
                }
            } else {
                val normalDrawable1 = this.normalDrawable
                if(normalDrawable1!=null){
                    if (this.showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    setBackgroundDrawable(normalDrawable1)
                }else{
                    if (this.showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    setBackgroundResource(defaultImageSource)
                }
            }
        }
        // A null or blank alias such as "  " hides the alias label, so only the key name stays
        // visible.
        if (this.keyAlias.isNullOrBlank()) {

            findViewById<TextView>(R.id.keyalias)?.visibility = GONE

        } else {
            findViewById<TextView>(R.id.keyalias)?.visibility = VISIBLE
            findViewById<TextView>(R.id.keyalias)?.text = this.keyAlias
        }
    }

    /**
     * Updates both the live field used by onUp and keyAttr, so the change is kept with the entity.
     */
    fun clickTypeChange(type: Int) {
        this.clickType = type
        this.entity?.keyAttr?.clickType = type

    }


    fun openHoldChange(open: Int) {
        this.openHolder = open
        this.entity?.keyAttr?.openHolder = open
    }

    /**
     * The new name is stored as the alias, and the key is redrawn with the current isEditing state
     * so an open panel keeps the key shown pressed.
     */
    override fun nameChange(name: String) {
        super.nameChange(name)
        this.entity?.keyAttr?.keyAlias = name
        this.keyAlias = name
        cusShowBgName(this.isEditing)
    }

    protected var setDialog: PopupWindow? = null

    /** Lets go of a key that a long press holds down, as a second long press would. */
    fun cancelHold() {
        // Does nothing unless the key is latched, so calling it on a released key sends no extra
        // key up.
        if (isLongHolded) {
            isLongHolded = false
            onUpEvent()
            cusShowBgName(false)
        }
    }
}
