/*
 * Binds each collected ShopGameEntity only to its cover image in item_mycollectshopgame; a null
 * coverImg is passed as an empty string.
 */
package net.dalmefen.fragment.my

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView

class MyCollectGameAdapter(datas:MutableList<ShopGameEntity>):BaseQuickAdapter<ShopGameEntity,BaseViewHolder>(R.layout.item_mycollectshopgame,datas) {
    override fun convert(helper: BaseViewHolder?, item: ShopGameEntity?) {
        helper?.getView<RoundImageView>(R.id.item_mycollectshopgame_iv)?.let { (it as ImageView).showImage(mContext, item?.coverImg ?: "") }

    }
}
