/*
 * Binds each ComKeyboardEntity to one row of item_groupmanager_keyboard. Each row shows a preview
 * image, the decoded name and the creation time. It also shows a check image whose state comes
 * from selectKeyboardIds. The row only reflects that map when it is bound, so a change to the map
 * shows only after the row is rebound.
 */
package net.dalmefen.fragment.groupmanager

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.net.URLDecoder
import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.showImage

class GroupmanagerKeyboardAdapter(datas: MutableList<ComKeyboardEntity>) :
        BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_groupmanager_keyboard, datas) {

    /**
     * Selected keyboards keyed by entity id as Int; convert only tests key presence and never
     * reads the stored values.
     */
    val selectKeyboardIds = mutableMapOf<Int, ComKeyboardEntity>()

    override fun convert(helper: BaseViewHolder?, entity: ComKeyboardEntity?) {
        if (null != entity && null != entity.keyboardUrl) {
            helper?.getView<ImageView>(R.id.item_groupkmanager_pic)?.let {
                it.showImage(mContext, entity.keyboardUrl, R.mipmap.ic_defalut_keyboard_preview)
            }
        }
        // The one-argument decode uses the platform default charset, so "my%20keys" shows as "my
        // keys"; a null keyboard shows empty.
        helper?.setText(R.id.item_groupkmanager_name, URLDecoder.decode(entity?.keyboard ?: ""))
        helper?.setText(R.id.item_groupkmanager_createtime, entity?.createtime)
        // status 3 hides the checkbox
        helper?.setVisible(R.id.item_groupkmanager_ckimg, null == entity || null == entity.status || 3 != entity.status)
        // An entity with a null id skips the map lookup and falls through to the unchecked image.
        entity?.id?.toInt()?.let {
            if (selectKeyboardIds.containsKey(it)) {
                helper?.setImageResource(R.id.item_groupkmanager_ckimg, R.mipmap.ic_manager_checked)
            } else {
                helper?.setImageResource(R.id.item_groupkmanager_ckimg, R.mipmap.ic_manager_unchecked)
            }
        } ?: helper?.setImageResource(R.id.item_groupkmanager_ckimg, R.mipmap.ic_manager_unchecked)
    }
}
