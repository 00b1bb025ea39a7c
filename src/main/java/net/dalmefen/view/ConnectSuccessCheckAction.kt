/*
 * Runs after a connection succeeds. It ticks both mouse checkboxes, clears the controller and
 * keyboard checkboxes, and asks the menu listener to turn the virtual mouse on.
 */
package net.dalmefen.view

import android.widget.CheckBox

import net.dalmefen.R
import net.dalmefen.view.cuskeyboard.CusKeyboardPanel

/**
 * 连接成功后的回调事件，主要处理输入控制
 */
internal class ConnectSuccessCheckAction(private val view: CusCtrlMenuView) : () -> Unit {
    override fun invoke() {
        view.findViewById<CheckBox>(R.id.menu_mouse_rb).isChecked = true
        view.findViewById<CheckBox>(R.id.menu_mouse_small_rb).isChecked = true
        view.findViewById<CheckBox>(R.id.menu_controller_rb).isChecked = false
        view.findViewById<CheckBox>(R.id.menu_controller_small_rb).isChecked =
            false
        view.findViewById<CheckBox>(R.id.menu_keyboard_rb).isChecked = false
        view.findViewById<CheckBox>(R.id.menu_keyboard_small_rb).isChecked =
            false
        // When the shared list is null or empty, the toggle is passed as the callback of
        // listVirtualMouse so the layouts are fetched first.
        if (CusKeyboardPanel.vMouseList.isNullOrEmpty()) {
            view.listVirtualMouse {
                view.menuListener?.togglerVmouse(true)
            }
        } else {
            view.menuListener?.togglerVmouse(true)
        }
    }

}
