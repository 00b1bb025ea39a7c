/*
 * Click handler object that only dismisses cleargameHistoydialog and records no event.
 */
package net.dalmefen.utils

import android.view.View

internal object ClearGameHistoryClick : (View) -> Unit {
    override fun invoke(it: View) {
        cleargameHistoydialog?.dismiss()
    }
}
