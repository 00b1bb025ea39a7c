/*
 * Click handler that dismisses the shared balancedialog whenever the reference is set.
 */
package net.dalmefen.utils

import android.view.View

private object BalanceDialogDismiss : (View) -> Unit {
    override operator fun invoke(view: View) {
        balancedialog?.dismiss()
    }
}
