/*
 * Shows a dynamic's picture URLs in a list, loading each one into its item ImageView and recording
 * the bound item views in viewList. showBigImage pairs those views with one ImageInfo per URL and
 * opens the image viewer at position i, using the application context.
 */
package net.dalmefen.activity.dynamic

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.application.AppInitUtil
import net.dalmefen.utils.showImage
import net.dalmefen.view.dragableimage.extension.ImageViewerHelper
import java.util.LinkedList

class DynamicPicsAdapter(datas: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_pic, datas) {

    private val viewList: MutableList<View> = LinkedList()

    override fun convert(helper: BaseViewHolder?, item: String?) {
        // Null or blank URLs return before loading, so they add no view to viewList.
        if (item.isNullOrBlank()) return
        helper?.getView<ImageView>(R.id.iv_itemdybanic_pic)?.showImage(mContext, item)
        helper?.itemView?.let { viewList.add(it) }
    }

    private fun showBigImage(adapter: DynamicPicsAdapter, i: Int) {
        val sourceList: MutableList<ImageViewerHelper.ImageInfo> = LinkedList()
        for (strUrl in adapter.data) {
            sourceList.add(ImageViewerHelper.ImageInfo(strUrl))
        }
        AppInitUtil.context?.let { ImageViewerHelper.showImages(it, adapter.viewList, sourceList, i, false) }
    }

}
