/*
 * Binds each ContentBeanX to an item_gamesview7 row with pic on a RoundImageView, miniPic as the
 * bottom background, and descs, title and subTitle as texts.
 */
package net.dalmefen.view.homeview

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView

class Gamesview_7_Adapter(datas: List<ContentBeanX>) :
    BaseQuickAdapter<ContentBeanX, BaseViewHolder>(R.layout.item_gamesview7, datas) {


    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {
        // A null item or pic gives an empty URL, with game6_default passed alongside.
        helper?.getView<RoundImageView>(R.id.gamepic_hor)?.also {
            showImage(
                it,
                mContext,
                item?.pic ?: "",
                R.mipmap.game6_default
            )
        }

        // miniPic feeds the bottom background, with transparent_bg passed as the drawable
        // argument.
        helper?.getView<ImageView>(R.id.item_gamenbottom_bg)?.also {
            showImage(
                it,
                mContext,
                item?.miniPic ?: "",
                R.drawable.transparent_bg
            )
        }
        // descs fills the time view, and the title below is stripped of "（Steam）".
        helper?.setText(R.id.item_game7_time, item?.descs)
        helper?.setText(R.id.item_gamename7, item?.title?.replace("（Steam）", ""))
        helper?.setText(R.id.item_gamecontent7, item?.subTitle)


    }
}
