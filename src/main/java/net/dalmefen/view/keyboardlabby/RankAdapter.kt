/*
 * Fills item_rank_list rows with ranked keyboards. It also acts as a HotViewListener, so a click
 * on a PraiseStampView becomes a call to callback with that view's entity. Clicks on a row's
 * detail button and root go to the adapter's child-click listener, not to callback.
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

class RankAdapter(datas : MutableList<ComKeyboardEntity>, val callback: (ComKeyboardEntity)->Unit) : BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_rank_list, datas), HotViewListener {
    private var curRankType = ""

    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        item?.let {
            it.keyboardUrl?.let {
                helper?.getView<ImageView>(R.id.keyboard_pic)?.let { imgView->
                    showImage(imgView, mContext, it, R.mipmap.ic_defalut_keyboard_preview)
                }
            }
        }
        helper?.setText(R.id.keyboard_name, URLDecoder.decode(item?.keyboard ?: ""))
        helper?.setText(R.id.keyboard_ethorname, item?.nickname?: "")
        helper?.setText(R.id.collectcount, item?.collectionCount.toString())
        helper?.setText(R.id.prisecount, item?.usecount.toString())
        helper?.setText(R.id.grandstate, StringBuilder().append(item?.praisepersioncount).append("人评价")
                .append(item?.praisepointavg).append("分").toString())
        // The rating line is shown only when LoginManager.gameKeyShowRemark is 1.
        helper?.setVisible(R.id.grandstate, LoginManager.gameKeyShowRemark == 1)
        // This is the reverse of MyUploadAdapter's test: only "android" gets the Android icon, and
        // a null or any other remark gets iOS.
        helper?.setImageResource(R.id.keyboard_remarkimg, if (item?.remark?.equals("android") ?: false) R.mipmap.ic_android else R.mipmap.ic_ios)
        helper?.addOnClickListener(R.id.keyboard_detail)
        helper?.addOnClickListener(R.id.keyboard_root)
    }

    override fun onHotViewClick(v: PraiseStampView) {
        // Nothing is called when the clicked view has no entity.
        v.entity?.let { callback(it) }
    }

    fun setRankType(curTypeCode: String) {
        this.curRankType = curTypeCode
    }

}
