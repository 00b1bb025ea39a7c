/*
 * Returns the span size of the right-grid key at each position from the data in rightAdapter.
 */
package net.dalmefen.view.blackfullkeyboard

import androidx.recyclerview.widget.GridLayoutManager

//右侧按钮尺寸
class RightSpanSizeLookup(private val keyboard: BlackFullKeyboard) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return (keyboard.rightAdapter.data[position]).spanSize
    }

}
