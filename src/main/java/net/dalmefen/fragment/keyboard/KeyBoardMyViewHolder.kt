/*
 * Row holder that stores itself in its item view's tag.
 */
package net.dalmefen.fragment.keyboard

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder

class KeyBoardMyViewHolder(itemView: View) : BaseViewHolder(itemView) {

    init {
        itemView.tag = this
    }

}
