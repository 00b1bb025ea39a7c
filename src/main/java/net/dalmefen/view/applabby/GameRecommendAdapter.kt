/*
 * Binds each recommended game to a list cell with a rounded image and a name, and reports taps on
 * the cell root to the item-child click listener that GameDetailView sets.
 */
package net.dalmefen.view.applabby

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.recommendBean
import net.dalmefen.utils.showImageCorner

class GameRecommendAdapter(datas:List<recommendBean>): BaseQuickAdapter<recommendBean, BaseViewHolder>(R.layout.item_appdetail_recommend,datas) {
    override fun convert(helper: BaseViewHolder?, item: recommendBean?) {
        // A null img_bg shows the local placeholder resource instead of loading an image.
        item?.img_bg?.run {
            helper?.getView<ImageView>(R.id.item_appdetail_recom_img)?.showImageCorner(mContext, this,1F, R.mipmap.img_small_default_gamedtail)
        } ?: helper?.setImageResource(R.id.item_appdetail_recom_img, R.mipmap.img_small_default_gamedtail)
        helper?.setText(R.id.item_appdetail_recom_name,item?.content)
        // Registering the root as a child-click view is what lets setOnItemChildClickListener
        // receive taps on it.
        helper?.addOnClickListener(R.id.item_appdetail_recom_root)
    }
}
