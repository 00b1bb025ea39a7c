package net.dalmefen.view.controlpanel

import net.dalmefen.view.cuskeyboard.IBaseKeyboardView

/**
 * @Description 键盘按键触发事件
 */
interface OnControlPanelKeyListener {

    /** 编辑键盘 */
    fun onKeyEdit(view: IBaseKeyboardView)

    /** 键盘按键长按状态改变 */
    fun onKeyHoldStateChanged(view: IBaseKeyboardView, hold: Boolean)

}
