/*
 * Click handler that logs a cancel event, then dismisses addSelfAccountDialog if it is set.
 */
package net.dalmefen.utils

import android.view.View

private object AddSelfAccountDialogCancel : (View) -> Unit {
    override operator fun invoke(view: View) {
        XrEvent.addEvent("MyAccount_AddAccount_Cancel")
        addSelfAccountDialog?.dismiss()
    }
}
