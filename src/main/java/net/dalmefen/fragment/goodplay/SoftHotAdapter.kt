/*
 * Binds recommended software items into item_game_soft rows, showing the title and a rounded icon.
 * Taps on the row root reach the host through the adapter's item-child click listener.
 */
package net.dalmefen.fragment.goodplay

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImageCorner

class SoftHotAdapter(softs: MutableList<RecommendHotHWEntity>) : BaseQuickAdapter<RecommendHotHWEntity, BaseViewHolder>(R.layout.item_game_soft,softs){
    override fun convert(helper: BaseViewHolder?, item: RecommendHotHWEntity?) {
        helper?.setText(R.id.soft_game_name, item?.title)
        helper?.getView<ImageView>(R.id.softgame_img)?.run {
            // A null icon URL reaches the loader as the text "null".
            showImageCorner(this,mContext,item?.iconurl.toString())
        }

        helper?.addOnClickListener(R.id.item_softgame_root)
    }
}
