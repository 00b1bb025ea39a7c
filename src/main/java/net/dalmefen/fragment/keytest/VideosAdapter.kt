/*
 * Binds each peripheral video to a row. The row's rounded image loads the item's picture URL
 * through showImage, and the title shows the item's content text, so any other fields of
 * NewTiktokBean are not displayed.
 */
package net.dalmefen.fragment.keytest

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView

class VideosAdapter(datas: List<NewTiktokBean>) : BaseQuickAdapter<NewTiktokBean, BaseViewHolder>(R.layout.item_keytest_video, datas) {
    override fun convert(helper: BaseViewHolder?, item: NewTiktokBean?) {
        helper?.getView<RoundImageView>(R.id.videoimg)?.showImage(mContext, item?.picurl)
        helper?.setText(R.id.videotitle, item?.content)
    }
}
