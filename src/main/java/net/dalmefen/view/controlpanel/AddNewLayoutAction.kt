/*
 * Click listener that ignores the clicked view and asks the panel to add a new layout.
 */
package net.dalmefen.view.controlpanel

import android.view.View

internal class AddNewLayoutAction internal constructor(
    private val panel: ControlPanel,
) : (View) -> Unit {
    override fun invoke(it: View) {
        panel.addNewLayout()
    }
}
