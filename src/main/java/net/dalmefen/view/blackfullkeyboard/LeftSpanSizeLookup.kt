/*
 * Gives each cell of the left grid the span count stored on its key entity in leftAdapter.
 */
package net.dalmefen.view.blackfullkeyboard

import androidx.recyclerview.widget.GridLayoutManager

//左侧按钮尺寸
class LeftSpanSizeLookup(private val keyboard: BlackFullKeyboard) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return (keyboard.leftAdapter.data[position]).spanSize
    }

}
