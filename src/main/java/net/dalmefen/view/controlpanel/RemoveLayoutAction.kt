/*
 * Works in a fixed order. It clears the key views from the container and drops the selected
 * layout's cached entries. Next it picks a replacement while the adapter still holds the old list,
 * then removes the layout from the adapter. Last it rebuilds the footer and the switcher's
 * visibility, and redraws the new selection's cached views.
 */
package net.dalmefen.view.controlpanel

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.children

import net.dalmefen.R
import net.dalmefen.view.cuskeyboard.IBaseKeyboardView

/**
 * Removes the selected layout with its key views and selects a remaining one.
 */
internal class RemoveLayoutAction internal constructor(
    private val panel: ControlPanel,
) : () -> Unit {
    override fun invoke() {
        // Iterates over a toList snapshot, so removing children does not disturb the loop. Any
        // exception from removeView is swallowed.
        panel.findViewById<FrameLayout>(R.id.controlviewcontainer).children.toList().forEach {
            if (it is IBaseKeyboardView) {
                try {
                    panel.findViewById<FrameLayout>(R.id.controlviewcontainer).removeView(it)
                } catch (e: Exception) {
                }
            }
        }
        // When nothing is selected, layoutId is null, the maps are left untouched, and
        // indexOfFirst matches a layout with a null uuid or yields -1.
        val layoutId = panel.editMenuLayoutAdapter.curSelectLayout?.uuid
        layoutId?.let {
            panel.curLayoutViewListMap.remove(it)
            panel.curLayoutMap.remove(it)
        }
        val removeIndex = panel.editMenuLayoutAdapter.data.indexOfFirst { it.uuid == layoutId }
        // Select the first layout, or the second one when the first is being removed
        val selectIndex = if (removeIndex == 0) 1 else 0
        // With three layouts, removing index 0 selects index 1. With a single layout, size 1 is
        // not above 1, so the selection and the names stay unchanged.
        if (panel.editMenuLayoutAdapter.data.size > selectIndex) {
            panel.editMenuLayoutAdapter.curSelectLayout = panel.editMenuLayoutAdapter.data[selectIndex]
            panel.isLayoutNameSeted = true
            panel.findViewById<EditText>(R.id.controlmenu_edit_layoutname).setText(panel.editMenuLayoutAdapter.data[selectIndex].name ?: "")
            panel.findViewById<TextView>(R.id.controlmenu_normal_layoutchange).setText(panel.editMenuLayoutAdapter.data[selectIndex].name ?: "")
            val transView = panel.findViewById<CusLayoutTransView>(R.id.layoutansview)
            transView?.setText(panel.editMenuLayoutAdapter.data[selectIndex].name ?: "")
        }
        // Removal comes after selection, so data[selectIndex] above still indexed the old list.
        // For example, an old index 1 becomes index 0 here.
        panel.editMenuLayoutAdapter.remove(removeIndex)
        panel.editMenuLayoutAdapter.notifyDataSetChanged()
        // The footer comes back only when fewer than three layouts remain. For example, removing
        // one of three leaves two and shows it.
        panel.editMenuLayoutAdapter.removeAllFooterView()
        if (panel.editMenuLayoutAdapter.data.size < 3) {
            panel.editMenuLayoutAdapter.addFooterView(panel.layoutFooterView)
        }
        if (panel.editMenuLayoutAdapter.data.size <= 1 || panel.isExternMode()) {
            panel.findViewById<CusLayoutTransView>(R.id.layoutansview).visibility = View.GONE
        }
        // If the last layout was removed, curSelectLayout still points at it and its map entry is
        // gone, so nothing is redrawn.
        if (panel.curLayoutViewListMap.containsKey(panel.editMenuLayoutAdapter.curSelectLayout?.uuid)) {
            panel.showLayoutViews(panel.curLayoutViewListMap[panel.editMenuLayoutAdapter.curSelectLayout?.uuid])
        }
    }
}
