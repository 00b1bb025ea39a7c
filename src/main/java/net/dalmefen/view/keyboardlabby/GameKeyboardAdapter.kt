/*
 * Binds each ComKeyboardEntity into an item_gamekeybaord_list row, showing the preview image,
 * decoded name, author, counters, rating text and platform icon. It registers the detail button
 * and the row root as child clicks, so the hosting list's item-child-click listener receives them.
 * As a HotViewListener, it also passes a PraiseStampView's entity to the constructor callback.
 */
package net.dalmefen.view.keyboardlabby

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.net.URLDecoder
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.showImage

/**
 * 键鼠key
 */
class GameKeyboardAdapter(datas: MutableList<ComKeyboardEntity>, val callback: (keyboardEntity: ComKeyboardEntity) -> Unit)
    : BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_gamekeybaord_list, datas), HotViewListener {
    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        item?.let {
            // The image is loaded only when keyboardUrl is non-null, with
            // ic_defalut_keyboard_preview passed to showImage as the placeholder.
            it.keyboardUrl?.let { url ->
                helper?.getView<ImageView>(R.id.keyboard_pic)?.let { iv ->
                    iv.showImage(mContext, url, R.mipmap.ic_defalut_keyboard_preview)
                }
            }
        }
        // The keyboard name is URL-decoded with the platform default charset, so gameName "X" and
        // keyboard "a%20b" show as "X | a b".
        helper?.setText(R.id.keyboard_name, "${item?.gameName} | ${URLDecoder.decode(item?.keyboard
                ?: "")}")
        helper?.setText(R.id.keyboard_ethorname, item?.nickname
                ?: "")
        helper?.setText(R.id.collectcount, "${item?.collectionCount}")//收藏
        helper?.setText(R.id.prisecount, "${item?.usecount}")//使用
        helper?.setText(R.id.grandstate, "${item?.praisepersioncount}人评价${item?.praisepointavg}分")
        // The rating text is always filled in but is visible only when
        // LoginManager.gameKeyShowRemark equals 1.
        helper?.setVisible(R.id.grandstate, LoginManager.gameKeyShowRemark == 1)
        // Any remark other than exactly "android", including null, gets the iOS icon.
        helper?.setImageResource(R.id.keyboard_remarkimg,
                if (item?.remark == "android") R.mipmap.ic_android else R.mipmap.ic_ios)
        helper?.addOnClickListener(R.id.keyboard_detail)
        helper?.addOnClickListener(R.id.keyboard_root)
    }

    override fun onHotViewClick(v: PraiseStampView) {
        v.entity?.run {
            callback.invoke(this)
        }
    }
}
