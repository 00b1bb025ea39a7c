/*
 * Binds each ContentBeanX to an item_gamesview5 row that shows its miniPic as an icon and its
 * title.
 */
package net.dalmefen.view.homeview

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.utils.showImage

class Gamesview_5_Adapter(datas: List<ContentBeanX>) :
    BaseQuickAdapter<ContentBeanX, BaseViewHolder>(R.layout.item_gamesview5, datas) {

    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {

        // Uses plain showImage, not the corner variant, and a null miniPic sends an empty URL.
        helper?.getView<ImageView>(R.id.item_game_icon)?.also {
            showImage(
                it,
                mContext,
                item?.miniPic ?: "",
                R.mipmap.default_my_icon
            )
        }


        // Removes "（Steam）" from the title text.
        helper?.setText(R.id.item_game_title, item?.title?.replace("（Steam）", ""))

    }
}
