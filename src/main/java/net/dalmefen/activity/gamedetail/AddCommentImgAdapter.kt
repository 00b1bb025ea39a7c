/*
 * Lists local image files for a new comment by decoding each path straight into a drawable. Clicks
 * on each row's delete button are registered so the owner can remove that entry.
 */
package net.dalmefen.activity.gamedetail

import android.graphics.drawable.Drawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class AddCommentImgAdapter(datas: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_addnewscomment_imgs, datas) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setImageDrawable(R.id.iv_addnewscomment_img, item?.let { Drawable.createFromPath(it) })
        helper?.addOnClickListener(R.id.iv_addnewscomment_delete)
    }
}
