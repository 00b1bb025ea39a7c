/*
 * Binds each ContentBeanX to an item_gamesview3 row with pic as the wide image, miniPic as a
 * corner-styled logo, and title, subTitle and descs as texts.
 */
package net.dalmefen.view.homeview

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showImageCorner

class Gamesview_3_Adapter(datas: List<ContentBeanX>) :
    BaseQuickAdapter<ContentBeanX, BaseViewHolder>(R.layout.item_gamesview3, datas) {

    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {

        // Both images get an empty URL when the item or its field is null.
        helper?.getView<ImageView>(R.id.gamepic_hor)?.also {
            showImage(
                it,
                mContext,
                item?.pic ?: "",
                R.mipmap.game5_default
            )
        }

        helper?.getView<ImageView>(R.id.gamepic_logo)?.also {
            showImageCorner(
                it,
                mContext,
                item?.miniPic ?: "",
                6f,
                R.mipmap.rank_default
            )
        }
        // Strips "（Steam）" from the title, so "Foo（Steam）" shows as "Foo".
        helper?.setText(R.id.gameinfo_title, item?.title?.replace("（Steam）", ""))
        helper?.setText(R.id.gameintro, item?.subTitle)
        // The descs string fills the view with id score.
        helper?.setText(R.id.score, item?.descs)
    }
}
