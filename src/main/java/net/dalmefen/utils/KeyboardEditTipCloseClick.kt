/*
 * Close handler that sends the same "mine_SetUp_ClearData_cancel" event as the cancel handler,
 * then dismisses keyboardEditTipdialog.
 */
package net.dalmefen.utils

import android.view.View

internal object KeyboardEditTipCloseClick : (View) -> Unit {
    override fun invoke(view: View) {
        XrEvent.addEvent("mine_SetUp_ClearData_cancel")
        keyboardEditTipdialog?.dismiss()
    }
}
