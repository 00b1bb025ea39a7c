/*
 * Binds each ContentBeanX to an item_gamesview6 row that shows only its pic, and no text is set.
 */
package net.dalmefen.view.homeview

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.utils.showImageCorner

class Gamesview_6_Adapter(datas: List<ContentBeanX>) :
    BaseQuickAdapter<ContentBeanX, BaseViewHolder>(R.layout.item_gamesview6, datas) {


    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {
        // A null helper skips the call, and a null item sends an empty URL to showImageCorner.
        helper?.getView<ImageView>(R.id.item_gameviewiv)?.also {
            showImageCorner(
                it,
                mContext,
                item?.pic ?: "",
                2f,
                R.mipmap.game7_default
            )
        }

    }
}
