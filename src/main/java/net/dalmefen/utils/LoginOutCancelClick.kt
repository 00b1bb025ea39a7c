/*
 * Click handler object: records the logout cancel event, then dismisses loginOutDialog when
 * present.
 */
package net.dalmefen.utils

import android.view.View

internal object LoginOutCancelClick : (View) -> Unit {
    override fun invoke(it: View) {
        XrEvent.addEvent("mine_Avatar_cancel")
        loginOutDialog?.dismiss()
    }
}
