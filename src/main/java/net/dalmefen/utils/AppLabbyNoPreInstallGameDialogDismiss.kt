/*
 * Click handler that dismisses appLabbyNoPreinstallGameDialog when the reference is non-null.
 */
package net.dalmefen.utils

import android.view.View

private object AppLabbyNoPreInstallGameDialogDismiss : (View) -> Unit {
    override operator fun invoke(view: View) {
        appLabbyNoPreinstallGameDialog?.dismiss()
    }
}
