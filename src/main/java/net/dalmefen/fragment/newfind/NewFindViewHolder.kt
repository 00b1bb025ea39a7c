/*
 * Puts each holder in its view's tag so the view leads back to it.
 */
package net.dalmefen.fragment.newfind

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

class NewFindViewHolder(itemView: View) : BaseViewHolder(itemView) {
    init {
        itemView.tag = this
    }
}
