/*
 * Binds each TennageEntity into an item_tennage row: img is loaded into the icon through
 * showImage, and title and message fill the two text views; TennageActivity swaps the list with
 * setNewData.
 */
package net.dalmefen.activity.tennage

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

class TennageContentdapter(data: MutableList<TennageEntity>) : BaseQuickAdapter<TennageEntity, BaseViewHolder>(R.layout.item_tennage, data) {

    override fun convert(helper: BaseViewHolder?, item: TennageEntity?) {
        helper?.getView<ImageView>(R.id.item_tennage_icon)?.showImage(mContext, item?.img)
        helper?.setText(R.id.item_tennage_title, item?.title)
        helper?.setText(R.id.item_tennage_content, item?.message)
    }

}
