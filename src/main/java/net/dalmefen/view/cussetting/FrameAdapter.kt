/*
 * Binds FrameEntity rows into item_set_quality: name text, ic_set_vip toggled by onlyneedpay, and
 * an on or off radio icon chosen by comparing each name with selectItem.
 */
package net.dalmefen.view.cussetting

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

class FrameAdapter(datas: MutableList<FrameEntity>) :
    BaseQuickAdapter<FrameEntity, BaseViewHolder>(R.layout.item_set_quality, datas) {
    var selectItem = ""
    override fun convert(helper: BaseViewHolder?, item: FrameEntity?) {
        helper?.setText(R.id.item_set_quality, item?.name)
        helper?.setGone(R.id.ic_set_vip, item?.onlyneedpay == 1)
        helper?.run {
            var resourceInt = R.mipmap.icon_setrb_on;
            var isSelect = false;
            // Until selectItem is set, the first bound row with isChoose 1 claims it; e.g. rows
            // A(0), B(1), C(1) bound in that order give A off, B on and selectItem "B", C off.
            if (selectItem == "") {
                if (item != null && item.isChoose != null && item.isChoose == 1) {
                    isSelect = true
                    selectItem = (item.name ?: "");
                }
                if (!isSelect) {
                    resourceInt = R.mipmap.icon_setrb_off
                }
            } else {
                if (selectItem != (item?.name)) {
                    resourceInt = R.mipmap.icon_setrb_off
                }
            }
            setImageResource(R.id.item_set_img, resourceInt)
        }
    }
}
