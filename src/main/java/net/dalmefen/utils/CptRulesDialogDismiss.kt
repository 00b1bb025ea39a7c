package net.dalmefen.utils

import android.view.View

/**
 * Click handler that dismisses cptRulesdialog, and skips the call when the reference is null.
 */
private object CptRulesDialogDismiss : (View) -> Unit {
    override operator fun invoke(view: View) {
        cptRulesdialog?.dismiss()
    }
}
