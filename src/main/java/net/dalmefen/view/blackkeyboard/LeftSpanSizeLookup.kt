/*
 * Gives each left main-grid position the spanSize of the entity that leftAdapter currently holds
 * there, for a GridLayoutManager.
 */
package net.dalmefen.view.blackkeyboard

import androidx.recyclerview.widget.GridLayoutManager

class LeftSpanSizeLookup(
    private val keyboardView: BlackKeyboardView
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val blackKeyEntity = keyboardView.leftAdapter.data[position]
        return blackKeyEntity.spanSize
    }

}
