package net.dalmefen.utils

import android.view.View

/**
 * Close click handler that records the same event as the cancel button, then dismisses
 * controllerSetDefaultDialog if it is set.
 */
private object ControllerSetDefaultDialogCloseClick : (View) -> Unit {
    override operator fun invoke(view: View) {
        XrEvent.addEvent("cloud_menu_SetUp_default_GamePad_cancel")
        controllerSetDefaultDialog?.dismiss()
    }
}
