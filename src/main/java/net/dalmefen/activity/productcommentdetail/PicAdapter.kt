/*
 * Binds each string in the list to one picture cell by loading it into the cell's ImageView
 * through showImage, and registers the cell's root view for child clicks.
 */
package net.dalmefen.activity.productcommentdetail

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

class PicAdapter(datas: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_communty_pic, datas) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.getView<ImageView>(R.id.iv_cp)?.showImage(mContext,item)
        // Taps on the root arrive through the adapter's item-child click listener, so the host
        // must set one to react to them.
        helper?.addOnClickListener(R.id.item_rl_pc_root)
    }
}
