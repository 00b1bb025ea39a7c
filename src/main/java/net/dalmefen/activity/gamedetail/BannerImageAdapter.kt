/*
 * Displays banner thumbnails and picks each item's video or image thumbnail by isVideo. The row at
 * selectPosition gets a white background. setCurrentItem moves that highlight, and preloadImage
 * warms Glide's cache for another item.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView

class BannerImageAdapter(data: List<BannerEntity>)
    : BaseQuickAdapter<BannerEntity, BaseViewHolder>(R.layout.item_banner_image, data) {

    /**
     * Index of the highlighted row; it starts at 0, so the first banner is highlighted before any
     * setCurrentItem call.
     */
    private var selectPosition = 0

    override fun convert(helper: BaseViewHolder?, item: BannerEntity?) {
        // The play icon is visible only for video banners.
        helper?.setGone(R.id.item_banner_play, item?.isVideo?:false)
        if (item?.isVideo == true) {
            helper?.getView<RoundImageView>(R.id.item_banner_img)?.showImage(mContext, item.video?.thumbnail)
        } else {
            helper?.getView<RoundImageView>(R.id.item_banner_img)?.showImage(mContext, item?.image?.path_thumbnail)
        }
        helper?.getView<RelativeLayout>(R.id.item_banner_root)?.let {
            if (helper.adapterPosition == selectPosition) {
                it.setBackgroundResource(R.drawable.bg_cor4_solid_white)
            } else {
                it.setBackgroundResource(R.drawable.transparent_bg)
            }
        }
    }

    fun setCurrentItem(position: Int) {
        selectPosition = position
        // Every row is rebound so the previously highlighted row loses its background too.
        notifyDataSetChanged()
    }

    /**
     * 预加载指定位置的图片
     */
    fun preloadImage(context: Context, position: Int) {
        // Positions outside the data, such as one past the last banner, return without loading.
        val item = data.getOrNull(position) ?: return
        val imageUrl = if (item.isVideo == true) {
            item.video?.thumbnail
        } else {
            item.image?.path_thumbnail
        }
        imageUrl?.let {
            Glide.with(context).load(it).submit()
        }
    }
}
