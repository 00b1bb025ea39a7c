/*
 * Builds the control panel's menu footer by inflating its layout with the panel's context, then
 * makes a click on the add-layout item run AddNewLayoutAction for the same panel.
 */
package net.dalmefen.view.controlpanel

import android.view.View

import net.dalmefen.R
import net.dalmefen.utils.onClick

internal class ControlPanelFooterViewFactory(private val panel: ControlPanel): () -> View {

    override fun invoke(): View {
        // The view is inflated with no parent, so the caller must attach the returned view.
        val view = View.inflate(this.panel.context, R.layout.view_menu_footer, null)

        val addLayoutView = view.findViewById<View>(R.id.item_menu_addlayout)

        addLayoutView.onClick(AddNewLayoutAction(this.panel))

        return view
    }
}
