/*
 * Binds a list of image strings to item_host rows: convert loads each item into the row's
 * itemhost_bg ImageView through showImage with the adapter's context.
 */
package net.dalmefen.fragment.computerdetail

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

class ComputerHostdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_host, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
            // A null holder skips the row, while a null item is still passed to showImage.
            helper?.getView<ImageView>(R.id.itemhost_bg)?.showImage(mContext,item)
    }
}
