/*
 * Click handler object that dismisses connectedByotherTerminalDialog; it does nothing when that
 * reference is null.
 */
package net.dalmefen.utils

import android.view.View

internal object ConnectedByOtherTerminalCloseClick : (View) -> Unit {
    override fun invoke(it: View) {
        connectedByotherTerminalDialog?.dismiss()
    }
}
