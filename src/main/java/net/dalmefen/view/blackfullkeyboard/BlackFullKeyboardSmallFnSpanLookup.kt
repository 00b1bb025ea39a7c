/*
 * Gives each grid cell the span width stored on the matching item of the function-key adapter.
 */
package net.dalmefen.view.blackfullkeyboard

import androidx.recyclerview.widget.GridLayoutManager

class BlackFullKeyboardSmallFnSpanLookup(private val small: BlackFullKeyboardSmall) :
    GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return small.fnAdapter.data[position].spanSize
    }

}
