/*
 * Builds a new MouseModePopUpWindow on each call, from the panel's context and the panel itself.
 */
package net.dalmefen.view.cuskeyboard

/**
 * 鼠标模式Popupwindow工厂
 */
internal class MouseModePopupWindowFactory(
    private val owner: CusControllerPanel
) : () -> MouseModePopUpWindow {
    override fun invoke(): MouseModePopUpWindow {
        return MouseModePopUpWindow(owner.context, owner)
    }
}
