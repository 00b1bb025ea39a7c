/*
 * Click handler that dismisses gooutDialog4Month when the reference is non-null.
 */
package net.dalmefen.utils

import android.view.View

private object Goout4MonthDialogDismiss : (View) -> Unit {
    override operator fun invoke(view: View) {
        gooutDialog4Month?.dismiss()
    }
}
