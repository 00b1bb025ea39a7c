/*
 * Click handler object: records the reload-cancel event, then dismisses sendDialog when present.
 */
package net.dalmefen.utils

import android.view.View

internal object SendDialogCancelClick: (View) -> Unit {
    override fun invoke(it: View) {
        XrEvent.addEvent("mine_Cloudcomputer_VIP_Reload_Cancel")
        sendDialog?.dismiss()
    }
}
