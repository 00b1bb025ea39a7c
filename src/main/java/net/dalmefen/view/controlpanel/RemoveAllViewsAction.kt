/*
 * Clears every child of the control view container, whereas RemoveLayoutAction removes only the
 * IBaseKeyboardView children.
 */
package net.dalmefen.view.controlpanel

import android.widget.FrameLayout

import net.dalmefen.R

internal class RemoveAllViewsAction internal constructor(
    private val panel: ControlPanel,
) : () -> Unit {
    override fun invoke() {
        panel.findViewById<FrameLayout>(R.id.controlviewcontainer).removeAllViews()
    }
}
