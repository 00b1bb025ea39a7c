/*
 * Click handler object: records the clear-data cancel event, then dismisses clearcachedialog if it
 * exists.
 */
package net.dalmefen.utils

import android.view.View

internal object ClearCacheCancelClick : (View) -> Unit {
    override fun invoke(it: View) {
        XrEvent.addEvent("mine_SetUp_ClearData_cancel")
        clearcachedialog?.dismiss()
    }
}
