/*
 * Click handler that logs a close event before dismissing addSelfAccountDialog, when one exists.
 */
package net.dalmefen.utils

import android.view.View

private object AddSelfAccountDialogClose : (View) -> Unit {
    override operator fun invoke(view: View) {
        XrEvent.addEvent("MyAccount_AddAccount_close")
        addSelfAccountDialog?.dismiss()
    }
}
