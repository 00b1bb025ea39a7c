/*
 * Binds ContentBeanX items to game banner rows, showing each item's picture, title and descs.
 */
package net.dalmefen.view.homeview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.utils.showImage

class GamesAdapter(datas: List<ContentBeanX> ) : BaseQuickAdapter<ContentBeanX, BaseViewHolder>(datas) {

     /**
      * Ignores layoutResId and always inflates item_gamesview1banner, so every row uses that
      * layout whatever id the base adapter passes in.
      */
     override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
        return mLayoutInflater.inflate(R.layout.item_gamesview1banner, parent, false)
    }

    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {
        // A null or blank pic skips image loading and shows the placeholder.
        if (item?.pic.isNullOrBlank()) helper?.getView<ImageView>(R.id.gamepic_ver)?.setImageResource(R.mipmap.game1_default)
        // A non-blank pic is loaded with showImage, which is also given game1_default.
        item?.pic?.let {
            if(it.isNotBlank()){
                helper?.getView<ImageView>(R.id.gamepic_ver)?.let {
                    it.showImage(mContext, item.pic, R.mipmap.game1_default)
                }
            }
        }

        // Both text views are set even when item is null.
        helper?.setText(R.id.gameName, item?.title)
        helper?.setText(R.id.updatetime, item?.descs)
    }
}
