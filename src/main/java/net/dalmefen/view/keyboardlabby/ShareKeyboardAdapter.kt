/*
 * Binds a sectioned ShareSection list. Header sections use item_keyboard_history_head and get
 * their text in convertHead. Entity sections use item_myupload and are filled in convert. Each
 * entity row shows a preview, its decoded name and its group name, then switches on examStatus: 1
 * means under review, 2 means approved, and any other value means not approved. Only approved rows
 * fill the stats with collection, use and rating figures. The rating line also needs
 * LoginManager.gameKeyShowRemark to be 1.
 */
package net.dalmefen.view.keyboardlabby

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.net.URLDecoder

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.showImage

class ShareKeyboardAdapter(datas: List<ShareSection>) : BaseSectionQuickAdapter<ShareSection, BaseViewHolder>(R.layout.item_myupload, R.layout.item_keyboard_history_head, datas){
    override fun convert(helper: BaseViewHolder?, section: ShareSection?) {
        // Header sections have no entity, so the rest of this method only runs for entity rows.
        val item = section?.t ?: return
        if (item?.keyboardUrl!=null&&helper!=null){
            val view = helper.getView<ImageView>(R.id.item_upload__pic)
            if(view!=null){
            showImage(view,mContext, item?.keyboardUrl!!,R.mipmap.ic_defalut_keyboard_preview)
            }
        }
        if (helper != null) {
            helper.setText(R.id.item_upload_name, URLDecoder.decode(item?.keyboard ?: ""))
        }
        if (helper != null) {
            helper.setText(R.id.item_upload_groupname, item?.groupName)
        }
        // The stats layout is set to shown or gone on every bind, so a reused row cannot keep the
        // state of a previous item.
        if (item != null) {
            if (item.examStatus==2) {                //审核通过
                helper?.getView<LinearLayout>(R.id.item_upload_normallayout)?.visibility = View.VISIBLE
            } else {
                helper?.getView<LinearLayout>(R.id.item_upload_normallayout)?.visibility = View.GONE
            }
        }

        if (item != null) {
            if (item.examStatus==2) {//审核通过
                helper?.getView<TextView>(R.id.item_upload_state)?.visibility = View.VISIBLE
            } else {
                helper?.getView<TextView>(R.id.item_upload_state)?.visibility = View.GONE
            }
        }
        helper?.setVisible(R.id.item_upload_state,item?.examStatus?.let{ item!=null && it==2 }!=true)
        // Any examStatus other than 1 or 2, including null, reads as 未通过.
        helper?.setText(R.id.item_upload_state,when (item?.examStatus) {
            1 -> "审核中"
            2 -> "已通过"
            else ->"未通过"
        })

        if(item?.examStatus==2){
            helper?.setText(R.id.collectcount, item.collectionCount.toString())
            helper?.setText(R.id.prisecount, item?.usecount.toString())
            // For example, praisepersioncount 12 and praisepointavg 4.5 give "12人评价4.5分".
            helper?.setText(R.id.grandstate,item?.praisepersioncount.toString()+"人评价"+(item?.praisepointavg.toString())+"分")
            if(LoginManager.gameKeyShowRemark==1){
                helper?.getView<TextView>(R.id.grandstate)?.visibility=View.VISIBLE
            }else{
                helper?.getView<TextView>(R.id.grandstate)?.visibility=View.GONE
            }
        }
        // These are registered on each row so the adapter's child-click callback gets taps on
        // delete, root and detail.
        helper?.addOnClickListener(R.id.item_upload_delete)
        helper?.addOnClickListener(R.id.item_upload_root)
        helper?.addOnClickListener(R.id.item_upload_detail)
    }

    override fun convertHead(helper: BaseViewHolder?, item: ShareSection?) {
        helper?.setText(R.id.item_keyboard_header_time, item?.header)
    }

}
