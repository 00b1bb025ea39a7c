/*
 * Fills an item_myupload row for each uploaded keyboard with its preview, decoded name, platform
 * icon and review state. Status 2 shows the stats block, and statuses 1 or 3 show delete. The
 * delete, root and detail children are all reported to the adapter's child-click listener.
 */
package net.dalmefen.view.keyboardlabby

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.net.URLDecoder
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.showImage

class MyUploadAdapter(datas : MutableList<ComKeyboardEntity>) : BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_myupload, datas) {
    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        item?.let {
            it.keyboardUrl?.let {
                helper?.getView<ImageView>(R.id.item_upload__pic)?.let { imgView->
                    showImage(imgView, mContext, it, R.mipmap.ic_defalut_keyboard_preview)
                }
            }
        }
        // A null name is decoded from "", which gives an empty label. Percent escapes and '+' in
        // the stored name turn back into plain text.
        helper?.setText(R.id.item_upload_name, URLDecoder.decode(item?.keyboard ?: ""))
        // Only an exact "ios" remark picks the iOS icon; a null remark or any other value gets the
        // Android icon.
        helper?.getView<ImageView>(R.id.item_upload_remark_img)?.setImageResource(if (item?.remark.equals("ios")) R.mipmap.ic_ios else R.mipmap.ic_android)
        helper?.setVisible(R.id.item_upload_normallayout, item?.examStatus == 2)
        helper?.setText(R.id.item_upload_state , when(item?.examStatus) {
            1->"审核中"
            2->"已通过"
            else -> "未通过"
        })
        helper?.setVisible(R.id.item_upload_delete, item?.examStatus == 1 || item?.examStatus == 3)//审核中或未通过时才能删除
        if(item?.examStatus == 2) {
            helper?.setText(R.id.collectcount, item?.collectionCount.toString())
            helper?.setText(R.id.prisecount, item?.usecount.toString())
            // Example: 12 raters with an average of 4.5 give "12人评价4.5分".
            helper?.setText(R.id.grandstate, StringBuilder().append(item?.praisepersioncount).append("人评价")
                    .append(item?.praisepointavg).append("分").toString())
            helper?.setVisible(R.id.grandstate, LoginManager.gameKeyShowRemark == 1)
        }
        helper?.addOnClickListener(R.id.item_upload_delete)
        helper?.addOnClickListener(R.id.item_upload_root)
        helper?.addOnClickListener(R.id.item_upload_detail)
    }
}
