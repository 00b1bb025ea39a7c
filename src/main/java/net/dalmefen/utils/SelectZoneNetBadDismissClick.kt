/*
 * Click handler that dismisses selectZoneNetBadDialog, and does nothing if it is null.
 */
package net.dalmefen.utils

import android.view.View

internal object SelectZoneNetBadDismissClick : (View) -> Unit {
    override fun invoke(view: View) {
        selectZoneNetBadDialog?.dismiss()
    }
}
