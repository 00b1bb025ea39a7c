/*
 * Gives each cell of the Fn grid the span count stored on its key entity in fnAdapter.
 */
package net.dalmefen.view.blackfullkeyboard

import androidx.recyclerview.widget.GridLayoutManager

//Fn按钮尺寸
class FnSpanSizeLookup(private val keyboard: BlackFullKeyboard) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return (keyboard.fnAdapter.data[position]).spanSize
    }

}
