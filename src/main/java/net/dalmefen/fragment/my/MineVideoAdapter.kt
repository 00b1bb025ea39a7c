/*
 * Binds `NewTiktokBean` items into `item_mine_video` cells, setting a like-count label and a cover
 * image.
 */
package net.dalmefen.fragment.my

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.utils.formatToKW
import net.dalmefen.utils.showImage

class MineVideoAdapter(datas: MutableList<NewTiktokBean>)
    : BaseQuickAdapter<NewTiktokBean, BaseViewHolder>(R.layout.item_mine_video, datas) {
    override fun convert(helper: BaseViewHolder?, item: NewTiktokBean?) {
        // If the item or `likeNum` is null, `formatToKW` is skipped and null is passed as the
        // text.
        helper?.setText(R.id.item_minegame_likenum, item?.likeNum?.formatToKW())
        // The context comes from the adapter base class. `picurl` may be null when passed on.
        helper?.getView<ImageView>(R.id.item_minevideo_img)?.showImage(mContext, item?.picurl)
    }
}
