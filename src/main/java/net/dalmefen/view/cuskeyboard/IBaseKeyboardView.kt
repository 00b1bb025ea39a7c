package net.dalmefen.view.cuskeyboard

import android.os.Vibrator
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.view.controlpanel.OnControlPanelKeyListener
import net.dalmefen.view.gamekeyboard.base.ControlListener

interface IBaseKeyboardView {
    var isEditMode: Boolean

    var entity: GameKeyEntity?

    var isDeleteEnable: Boolean

    var isZoomEnable: Boolean

    var controlListener: ControlListener?

    var alphaValue: Int
    var scaleLevel: Int

    var vibrator: Vibrator?

    val zoomAlphaValue: Int
        get() = alphaValue
    /**
     * Defaults mirror the stored flags; implementations may override them to add extra conditions.
     */
    val isCanZoom: Boolean
        get() = isZoomEnable
    val isCanDelete: Boolean
        get() = isDeleteEnable

    fun setMode(isEdit: Boolean) {
        this.isEditMode = isEdit
    }

    val TAG: String

    fun setCtrlListener(controlListener: ControlListener?) {
        this.controlListener = controlListener
    }

    fun nameChange(name: String)

    /**
     * 透明度变化
     * @param progress
     */
    fun alphaChange(progress: Int)

    /**
     * 按键缩放
     * @param scaleLevel
     */
    fun zoomChange(scaleLevel: Int) {
        // The entity is updated too, so it keeps the same scale level as the view; a null entity
        // leaves only the view changed.
        this.scaleLevel = scaleLevel
        entity?.scaleLevel = scaleLevel
    }

    /**
     * 对按键的属性进行更新
     */
    fun assmbleEntity(): GameKeyEntity?


    fun hideAttrEdit()

    /** Places and sizes the view from its entity again (the editor calls it after the screen changes). */
    fun initView()

    /**
     * The keyboard editor (ControlPanel) is told through this listener when a key is tapped for
     * editing or its hold state changes.
     */
    var panelListener: OnControlPanelKeyListener?

    /** The editor's attribute frame closed (1 editor closed, 2 key deleted, 3 keys re-edited). */
    fun onAttrEditClose(type: Int) {}

    /** The keyboard skin changed: views that draw skin images load them again. */
    fun changeSkin() {}

    /** Opens the editor of a key's sub-keys; only keys that have sub-keys do something. */
    fun editMultyKeys() {}
}

/*
 * The keys' panels and the key views themselves read and set these members in the getter and
 * setter form as well; these are the same members under those names.
 */
fun IBaseKeyboardView.isEditMode(): Boolean = isEditMode

fun IBaseKeyboardView.setEditMode(isEdit: Boolean) = setMode(isEdit)

fun IBaseKeyboardView.getControlListener(): ControlListener? = controlListener

fun IBaseKeyboardView.setControlListener(controlListener: ControlListener?) = setCtrlListener(controlListener)

fun IBaseKeyboardView.getVibrator(): Vibrator? = vibrator

fun IBaseKeyboardView.setPanelListener(panelListener: OnControlPanelKeyListener?) {
    this.panelListener = panelListener
}

fun IBaseKeyboardView.getEntity(): GameKeyEntity? = entity
