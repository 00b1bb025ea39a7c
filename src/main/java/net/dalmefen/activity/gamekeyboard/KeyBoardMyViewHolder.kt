/*
 * View holder that stores itself as its item view's tag.
 */
package net.dalmefen.activity.gamekeyboard

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

class KeyBoardMyViewHolder(itemView: View) : BaseViewHolder(itemView) {
    init {
        itemView.setTag(this)
    }
}
