/*
 * Click handler object: records the logout-confirm cancel event via XrEvent, then dismisses
 * accountCancleDialog if set.
 */
package net.dalmefen.utils

import android.view.View

internal object AccountCancelClick : (View) -> Unit {
    override fun invoke(it: View) {
        XrEvent.addEvent("mine_Avatar_Logout_confirm_cancel")
        accountCancleDialog?.dismiss()
    }
}
