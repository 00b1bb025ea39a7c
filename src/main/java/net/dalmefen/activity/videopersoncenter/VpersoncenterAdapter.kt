/*
 * Renders TiktokBean items in item_vpersoncenter rows, each with a cover image from picurl and a
 * praise count.
 */
package net.dalmefen.activity.videopersoncenter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.videos.TiktokBean
import net.dalmefen.utils.showImage

class VpersoncenterAdapter(data: List<TiktokBean>) :
    BaseQuickAdapter<TiktokBean, BaseViewHolder>(R.layout.item_vpersoncenter, data) {

    override fun convert(helper: BaseViewHolder?, item: TiktokBean?) {
        helper?.getView<ImageView>(R.id.item_goodlook_img)?.showImage(mContext, item?.picurl)
        // The string template turns a null item or null praisenumber into the text "null".
        helper?.setText(R.id.item_goodlook_likecount, "${item?.praisenumber}")
        helper?.addOnClickListener(R.id.item_goodlook_rook)
    }

}
