/*
 * Binds keyboard entries to list rows: it loads the preview image, URL-decodes the name, picks a
 * platform icon and shows the rating line only when the login setting allows. It also registers
 * two child views so taps reach the child-click listener set by the owner. Hot-view clicks pass
 * the view's entity to the constructor callback.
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

class GameControllerAdapter(datas: MutableList<ComKeyboardEntity>, val callback: (ComKeyboardEntity) -> Unit) :
    BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(
        R.layout.item_gamecontroller_list,
        datas),
    HotViewListener {

    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        item?.let {
            // The image loads only when keyboardUrl is non-null, with a default preview as
            // placeholder.
            it.keyboardUrl?.let { url ->
                helper?.getView<ImageView>(R.id.keyboard_pic)?.let {
                    it.showImage(
                        mContext,
                        url,
                        R.mipmap.ic_defalut_keyboard_preview
                    )
                }
            }
        }

        // A name with malformed percent escapes makes URLDecoder throw IllegalArgumentException.
        helper?.setText(R.id.keyboard_name, "${URLDecoder.decode(item?.keyboard ?: "")}")
        helper?.setText(R.id.keyboard_ethorname, "${item?.nickname ?: ""}")
        helper?.setText(R.id.collectcount, "${item?.collectionCount}")
        helper?.setText(R.id.prisecount, "${item?.usecount}")

        helper?.setText(R.id.grandstate, "${item?.praisepersioncount}人评价${item?.praisepointavg}分")
        // Any remark other than "android", including null, shows the iOS icon.
        helper?.setImageResource(R.id.keyboard_remarkimg,
            if (item?.remark == "android") R.mipmap.ic_android else R.mipmap.ic_ios)

        helper?.setVisible(R.id.grandstate,
            LoginManager.gameKeyShowRemark == 1)
        helper?.addOnClickListener(R.id.keyboard_detail)
        helper?.addOnClickListener(R.id.keyboard_root)
    }

    override fun onHotViewClick(v: PraiseStampView) {
        // Nothing happens when the view has no entity.
        v.entity?.let { callback(it) }
    }
}
