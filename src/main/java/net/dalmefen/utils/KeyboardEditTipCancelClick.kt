/*
 * Click handler that sends "mine_SetUp_ClearData_cancel" to XrEvent.addEvent, then dismisses
 * keyboardEditTipdialog if it is held.
 */
package net.dalmefen.utils

import android.view.View

internal object KeyboardEditTipCancelClick : (View) -> Unit {
    override fun invoke(view: View) {
        XrEvent.addEvent("mine_SetUp_ClearData_cancel")
        keyboardEditTipdialog?.dismiss()
    }
}
