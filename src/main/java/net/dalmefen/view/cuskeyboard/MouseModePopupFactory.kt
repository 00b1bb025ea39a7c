/*
 * Creates a new MouseModePopUpWindow on every call, built with the stored context and panel.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context

internal class MouseModePopupFactory(
    private val context: Context,
    private val panel: CusKeyboardPanel
) : () -> MouseModePopUpWindow {
    override fun invoke(): MouseModePopUpWindow {
        return MouseModePopUpWindow(context, panel)
    }
}
