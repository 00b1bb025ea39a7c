/*
 * Shows hot games as icon and title tiles. Each bind logs the icon URL, loads the icon with a
 * fallback placeholder and sets the title from content. Taps on the icon reach the adapter's child
 * click listener.
 */
package net.dalmefen.fragment.describe

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.RecommendBean
import net.dalmefen.utils.LogUtil

class HpcGameHotGameAdapter(data: List<RecommendBean>) : BaseQuickAdapter<RecommendBean, BaseViewHolder>(R.layout.item_home_game, data) {
    override fun convert(helper: BaseViewHolder?, item: RecommendBean?) {
        LogUtil.d("GameHotGameAdapter", "item${item?.iconurl}")
        helper?.getView<ImageView>(R.id.item_homegame_bgiv)?.let {
            Glide.with(it.context).load(item?.iconurl)
                    .placeholder(R.mipmap.gamenodata).into(it)
        }
        helper?.setText(R.id.item_homegame_titleiv, item?.content)
        // Only the icon is registered, so taps elsewhere on the tile are not reported as child
        // clicks.
        helper?.addOnClickListener(R.id.item_homegame_bgiv)


    }
}
