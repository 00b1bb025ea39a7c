/*
 * Shared view listener whose invoke does nothing with the view.
 */
package net.dalmefen.view.controlpanel

import android.view.View

internal object IgnoredViewAction : (View) -> Unit {
    override fun invoke(it: View) {
    }
}
