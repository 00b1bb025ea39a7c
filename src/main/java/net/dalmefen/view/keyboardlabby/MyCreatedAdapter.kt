/*
 * Binds each keyboard the user created into item_mycreated: a preview image, the decoded name, the
 * creation time and a platform icon. It also registers three child views so their clicks reach the
 * adapter's item-child click listener.
 */
package net.dalmefen.view.keyboardlabby

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.net.URLDecoder
import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.showImage

class MyCreatedAdapter(datas: MutableList<ComKeyboardEntity>) :
    BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_mycreated, datas) {
    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        val keyboardUrl = item?.keyboardUrl
        // Without a keyboardUrl, showImage is skipped and the image view keeps whatever it last
        // showed.
        if (keyboardUrl != null && helper != null) {
            helper.getView<ImageView>(R.id.item_created__pic)?.run {
                showImage(
                    this,
                    mContext,
                    keyboardUrl,
                    R.mipmap.ic_defalut_keyboard_preview
                )
            }
        }
        // The name is run through URLDecoder, and a null name becomes an empty string.
        helper?.setText(R.id.item_created_name, URLDecoder.decode(item?.keyboard ?: ""))
        helper?.setText(R.id.createtime, item?.createtime)
        // Only a remark equal to "android" gets the Android icon; any other value, null included,
        // shows the iOS icon.
        helper?.setImageResource(
            R.id.item_created_remark_img,
            if (item?.remark == "android") R.mipmap.ic_android else R.mipmap.ic_ios
        )
        helper?.addOnClickListener(R.id.item_created_delete)
        helper?.addOnClickListener(R.id.item_created_detail)
        helper?.addOnClickListener(R.id.item_created__root)
    }
}
