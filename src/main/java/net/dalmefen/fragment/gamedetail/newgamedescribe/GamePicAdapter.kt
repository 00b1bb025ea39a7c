/*
 * Shows game screenshots from URL strings and opens them in a full-screen viewer. convert records
 * each bound row view by its data index, so showBigImage can pass the viewer those views together
 * with the image list.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.application.AppInitUtil
import net.dalmefen.utils.showImage
import net.dalmefen.view.dragableimage.extension.ImageViewerHelper
import java.util.LinkedList

class GamePicAdapter(
    data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_gamepic, data) {
    private val viewList: MutableList<View> = LinkedList()
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.getView<ImageView>(R.id.item_gamepic)
            ?.showImage(mContext, item)
        helper?.itemView?.apply {
            val index = (helper?.layoutPosition ?: 0) - headerLayoutCount
            // Pads the list with the current view until index fits, then stores the view at index.
            // For example, binding index 2 into an empty list adds three entries, and slots 0 and
            // 1 keep this view until their own rows bind.
            while (viewList.size <= index) viewList.add(this)
            viewList[index] = this
        }
    }

    fun showBigImage(position: Int) {
        val imageInfos: MutableList<ImageViewerHelper.ImageInfo> = LinkedList()
        data.forEach {
            imageInfos.add(
                ImageViewerHelper.ImageInfo(
                    it
                )
            )
        }
        // The viewer opens only when the application context is available.
        AppInitUtil.context?.apply {
            ImageViewerHelper.showImages(
                this,
                viewList,
                imageInfos,
                position,
                false
            )
        }

    }
}
