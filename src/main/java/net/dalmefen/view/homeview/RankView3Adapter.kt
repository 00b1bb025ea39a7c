/*
 * Binds each ContentBean to one row: a rounded cover image or default, its 1-based position, a
 * progress bar of already over all, the title and a remaining-count text. Taps on the row go to
 * the adapter's child-click listener.
 */
package net.dalmefen.view.homeview

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.newrank.ContentBean
import net.dalmefen.utils.showImageCorner
import net.dalmefen.view.ApointmentProgressBar

class RankView3Adapter(datas: List<ContentBean>) :
        BaseQuickAdapter<ContentBean, BaseViewHolder>(R.layout.item_ranksview3, datas) {

    private val TAG = "RankView2"

    override fun convert(helper: BaseViewHolder?, item: ContentBean?) {

        if (item?.miniPic != null && item.miniPic!!.isNotBlank()) {
            helper?.getView<ImageView>(R.id.item_rankview3bf_iv)?.let {
                it.showImageCorner(mContext,item.miniPic!!,6F,R.mipmap.game2_default)
            }
        } else {
            helper?.getView<ImageView>(R.id.item_rankview3bf_iv)?.setImageResource(R.mipmap.game2_default)
        }
        helper?.setText(R.id.item_rankviewrank_tv, (helper.layoutPosition + 1).toString())
        // The percent is already * 100 / all computed in float and then truncated, so already 3
        // and all 8 give 37.5, shown as 37.
        helper?.getView<ApointmentProgressBar>(R.id.item_rankgame3_progress)?.setPercent((item?.already!!.toFloat()*100/item.all!!).toInt())
        helper?.setText(R.id.item_rankgame3_title, item?.title)
        // The text reads 还差, then sub, then 人; for example, sub 5 gives 还差5人.
        helper?.setText(R.id.item_rankgame3_content, "还差"+item?.sub+"人")

        helper?.addOnClickListener(R.id.rootview)
    }

}
