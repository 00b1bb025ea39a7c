/*
 * Binds each string of the list to a RoundImageView through showImageCorner with a corner value of
 * 4f; a null item is passed as an empty string.
 */
package net.dalmefen.activity.gamedetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImageCorner
import net.dalmefen.view.RoundImageView

class NewsImgAdapter(datas:List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_news_eval_img_sub, datas){
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.getView<RoundImageView>(R.id.item_news_img_sub)?.showImageCorner(mContext, item ?: "",4f)
    }
}
