/*
 * Renders ContentEntity rows via BaseQuickAdapter: each item_guidegametop row shows title,
 * subTitle and the miniPic image. It registers its root view for the adapter's child-click
 * listener.
 */
package net.dalmefen.fragment.newguide

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

class NewGudiegameTopAdapter(data: MutableList<ContentEntity>) : BaseQuickAdapter<ContentEntity, BaseViewHolder>(data) {

    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        // Inflates item_guidegametop regardless of layoutResId, without attaching it to parent.
        return mLayoutInflater.inflate(R.layout.item_guidegametop, parent, false)
    }

    override fun convert(helper: BaseViewHolder?, item: ContentEntity?) {
        // A null helper skips binding entirely, while a null item still binds with null values.
        helper?.apply {
            setText(R.id.item_guidetop_title, item?.title)
            setText(R.id.item_guidetop_content, item?.subTitle)
            getView<ImageView>(R.id.item_guidetop_iv)?.run {
                showImage(mContext, item?.miniPic, R.mipmap.banner_defaut)
            }
            addOnClickListener(R.id.item_guidetop_root)
        }
    }
}
