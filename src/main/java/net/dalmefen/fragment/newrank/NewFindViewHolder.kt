/*
 * Row holder used by NewItemRankAdapter; it adds nothing beyond registering itself on its view.
 */
package net.dalmefen.fragment.newrank

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder

class NewFindViewHolder(itemView: View)   : BaseViewHolder(itemView) {
    init {
        // 将Holder绑定到itemView的tag上
       itemView.setTag(this)
    }
}
