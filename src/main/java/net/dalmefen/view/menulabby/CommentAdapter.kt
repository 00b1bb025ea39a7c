/*
 * Binds each CommentEntity to an item_keyboard_comment row, filling the nickname and comment text
 * views and setting the NiceRatingBar from pricecount.
 */
package net.dalmefen.view.menulabby

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.view.startbar.NiceRatingBar

class CommentAdapter(datas: MutableList<CommentEntity>) : BaseQuickAdapter<CommentEntity, BaseViewHolder>(R.layout.item_keyboard_comment, datas) {

    override fun convert(helper: BaseViewHolder?, item: CommentEntity?) {

        helper?.setText(R.id.nickname, item?.nickname)
        helper?.setText(R.id.content, item?.comment)
        // The pricecount string is parsed as the star rating, so "4.5" shows 4.5; a null item
        // falls back to 0.
        helper?.getView<NiceRatingBar>(R.id.scorebar)?.rating = (item?.pricecount?.toFloat())?:0.toFloat()
    }
}
