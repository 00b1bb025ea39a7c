/*
 * Row holder that stores itself in its item view's tag for later lookup.
 */
package net.dalmefen.activity.mykbsearch

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder

class KeyBoardSearchViewHolder(itemView: View) : BaseViewHolder(itemView) {
    init {
        itemView.tag = this
    }
}
