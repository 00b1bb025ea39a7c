/*
 * Binds each ContentBeanX to an item_gamesview4 row with a corner-styled pic and a cleaned title.
 */
package net.dalmefen.view.homeview

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.utils.showImageCorner

class Gamesview_4_Adapter(datas: List<ContentBeanX>) :
    BaseQuickAdapter<ContentBeanX, BaseViewHolder>(R.layout.item_gamesview4, datas) {

    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {

        // A null item or pic sends an empty URL, with gaam4_default passed alongside.
        helper?.getView<ImageView>(R.id.gamepic_hor)?.also {
            showImageCorner(
                it,
                mContext,
                item?.pic ?: "",
                2f,
                R.mipmap.gaam4_default
            )


        }
        // "Foo（Steam）" is shown as "Foo", and a null title stays null.
        helper?.setText(R.id.gameinfo_title, item?.title?.replace("（Steam）", ""))

    }
}
