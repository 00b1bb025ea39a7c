/*
 * Fills each history row from a ComKeyboardEntity with preview, decoded name, author, counts,
 * rating and platform icon, and shows action buttons by type. Button taps reach the base adapter's
 * child-click listeners, and onHotViewClick passes a stamp's entity to callback.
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

class HistoryKeyboardAdapter(datas: MutableList<ComKeyboardEntity>, val type: Int, val callback: (ComKeyboardEntity) -> Unit): BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_keyboard_history, datas), HotViewListener {

    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        item?.run {
            // Without a keyboardUrl this call leaves the image view untouched.
            if (keyboardUrl != null && helper != null) {
                helper.getView<ImageView>(R.id.keyboard_pic)?.let { showImage(it, mContext, keyboardUrl!!, R.mipmap.ic_defalut_keyboard_preview) }
            }
        }
        // A null item or keyboard name decodes the empty string, so the label is blank.
        helper?.setText(R.id.keyboard_name, URLDecoder.decode(item?.keyboard ?: ""))
        helper?.setText(R.id.keyboard_ethorname, item?.nickname ?: "")
        helper?.setText(R.id.collectcount,item?.collectionCount.toString() )
        helper?.setText(R.id.prisecount, item?.usecount.toString())
        // For 12 raters averaging 4.5 this shows 12人评价4.5分, and a null field prints as null.
        helper?.setText(R.id.grandstate, "${item?.praisepersioncount}人评价${item?.praisepointavg}分")
        helper?.setVisible(R.id.grandstate, LoginManager.gameKeyShowRemark ==1)
        // Only a remark equal to android picks the Android icon, and any other value, null
        // included, picks the iOS one.
        helper?.setImageResource(R.id.keyboard_remarkimg, if (item?.remark == "android") {R.mipmap.ic_android} else {R.mipmap.ic_ios})
        // Type 4 shows delete, type 3 shows cancel and stick, and any other type shows none of
        // them.
        helper?.setVisible(R.id.keyboard_delete, type == 4)
        helper?.setVisible(R.id.keyboard_collect_cancel, type == 3)
        helper?.setVisible(R.id.keyboard_collect_stick, type == 3)
        helper?.addOnClickListener(R.id.keyboard_delete)
        helper?.addOnClickListener(R.id.keyboard_collect_cancel)
        helper?.addOnClickListener(R.id.keyboard_collect_stick)
        helper?.addOnClickListener(R.id.keyboard_detail)
        helper?.addOnClickListener(R.id.keyboard_root)
    }

    /**
     * A stamp view with a null entity produces no callback.
     */
    override fun onHotViewClick(v: PraiseStampView) {
        v.entity?.run { callback(this) }
    }
}
