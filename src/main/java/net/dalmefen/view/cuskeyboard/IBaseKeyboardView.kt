package net.dalmefen.view.cuskeyboard

import android.os.Vibrator
import net.dalmefen.entity.GameKeyEntity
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

    fun nameChange(name: String?)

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
    fun assmbleEntity(): GameKeyEntity


    fun hideAttrEdit()
}
