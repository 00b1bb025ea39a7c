/*
 * Click handler that dismisses the shared gooutDialog whenever the reference is set.
 */
package net.dalmefen.utils

import android.view.View

private object GoOutDialogDismiss : (View) -> Unit {
    override operator fun invoke(view: View) {
        gooutDialog?.dismiss()
    }
}
