/*
 * Fills one item_playnow_computer row per fast-play config bean: the slogan and description go
 * into two text views, and the first picture-or-video entry's homepicurl is loaded into the image
 * through showImage. Every view lookup uses safe calls, so a null holder or item skips the row's
 * views instead of throwing.
 */
package net.dalmefen.fragment.playnow

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

class PlayNowComputerAdapter(datas: List<ListFastPlayConfigBean>)
    : BaseQuickAdapter<ListFastPlayConfigBean, BaseViewHolder>(R.layout.item_playnow_computer, datas) {
    override fun convert(helper: BaseViewHolder?, item: ListFastPlayConfigBean?) {
        val tvTitle = helper?.getView<TextView>(R.id.item_playnow_title)
        tvTitle?.setText(item?.fasePlayConfMap?.slogan)
        val tvTitleDes = helper?.getView<TextView>(R.id.item_playnow_des)
        tvTitleDes?.setText(item?.fasePlayConfMap?.descript)
        val mVideoList = item?.picOrVideoList
        // Only index 0 is used. A null or empty list clears the image view.
        if(mVideoList != null && mVideoList.isNotEmpty() && helper != null){
            helper.getView<ImageView>(R.id.item_playnow_img)?.showImage(mContext, mVideoList[0].homepicurl)
        } else {
            helper?.getView<ImageView>(R.id.item_playnow_img)?.setImageDrawable(null)
        }
        
        // Both ids are registered as child clicks, so taps reach the adapter's item-child click
        // listener, which can tell the row body from the start button by view id.
        helper?.addOnClickListener(R.id.item_rl_playnow_root)
        helper?.addOnClickListener(R.id.item_playnow_start)

    }

}
