/*
 * Click handler that dismisses forceExitGameDialog when its reference is non-null.
 */
package net.dalmefen.utils

import android.view.View

private object ForceExitGameDialogDismiss : (View) -> Unit {
    override operator fun invoke(view: View) {
        forceExitGameDialog?.dismiss()
    }
}
