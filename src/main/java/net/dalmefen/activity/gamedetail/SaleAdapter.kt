/*
 * Fills one row per language with its total, good and bad counts passed through formatShow, plus
 * the good-rate text shown as is.
 */
package net.dalmefen.activity.gamedetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.formatShow

class SaleAdapter(datas:List<GoodCommentGlobalEntity> ): BaseQuickAdapter<GoodCommentGlobalEntity, BaseViewHolder>(R.layout.item_stats_sale, datas) {
    override fun convert(helper: BaseViewHolder?, item: GoodCommentGlobalEntity?) {
        helper?.setText(R.id.item_stats_comment_lan,item?.language?:"")
        // Each count goes through toInt() before formatShow; a null item or a null count makes the
        // chain null, so the cell shows an empty string.
        helper?.setText(R.id.item_stats_comment_allcount,item?.allNum?.toInt()?.formatShow() ?:"")
        helper?.setText(R.id.item_stats_comment_goodcount,item?.goodNum?.toInt()?.formatShow() ?:"")
        helper?.setText(R.id.item_stats_comment_badcount,item?.badNum?.toInt()?.formatShow() ?:"")
        helper?.setText(R.id.item_stats_comment_goodrate,item?.goodRate ?:"")
    }
}
