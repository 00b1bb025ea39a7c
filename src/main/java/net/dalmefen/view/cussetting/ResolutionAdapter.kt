/*
 * Binds Resulation rows like QualiyAdapter: message text, ic_set_vip toggled by onlyneedpay, and
 * the on icon for the row whose message matches selectItem.
 */
package net.dalmefen.view.cussetting

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.adapter.Resulation

class ResolutionAdapter(datas: MutableList<Resulation>) :
    BaseQuickAdapter<Resulation, BaseViewHolder>(R.layout.item_set_quality, datas) {
    var selectItem = ""
    override fun convert(helper: BaseViewHolder?, item: Resulation?) {
        helper?.setText(R.id.item_set_quality, item?.message)
        helper?.setGone(R.id.ic_set_vip, item?.onlyneedpay == 1)
        helper?.run {
            var resourceInt = R.mipmap.icon_setrb_on
            // With no selection yet, a row with isdefault 1 takes the selection and keeps the on
            // icon, while any other row, or a null item, gets the off icon.
            if (selectItem == "") {
                if (item != null && item.isdefault == 1) {
                    selectItem = (item.message ?: "");
                } else {
                    resourceInt = R.mipmap.icon_setrb_off
                }

            } else {

                if (selectItem != (item?.message)) {
                    resourceInt = R.mipmap.icon_setrb_off
                }
            }
            setImageResource(R.id.item_set_img, resourceInt)
        }
    }
}
