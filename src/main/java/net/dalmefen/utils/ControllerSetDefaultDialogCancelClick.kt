package net.dalmefen.utils

import android.view.View

/**
 * Cancel click handler that records the gamepad-default cancel event, then dismisses
 * controllerSetDefaultDialog if it is set.
 */
private object ControllerSetDefaultDialogCancelClick : (View) -> Unit {
    override operator fun invoke(view: View) {
        XrEvent.addEvent("cloud_menu_SetUp_default_GamePad_cancel")
        controllerSetDefaultDialog?.dismiss()
    }
}
