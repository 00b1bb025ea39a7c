/*
 * Gives each right main-grid position the spanSize of the entity that rightAdapter currently holds
 * there, for a GridLayoutManager.
 */
package net.dalmefen.view.blackkeyboard

import androidx.recyclerview.widget.GridLayoutManager

class RightSpanSizeLookup(
    private val keyboardView: BlackKeyboardView
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val blackKeyEntity = keyboardView.rightAdapter.data[position]
        return blackKeyEntity.spanSize
    }

}
