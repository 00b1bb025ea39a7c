/*
 * Uses the same selection scheme as FrameAdapter for BitRate rows, keyed by message and seeded by
 * isdefault == 1; once selectItem is set, item_set_img shows the on icon only for rows whose
 * message equals it.
 */
package net.dalmefen.view.cussetting

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.adapter.BitRate

class QualiyAdapter(datas: MutableList<BitRate>) :
    BaseQuickAdapter<BitRate, BaseViewHolder>(R.layout.item_set_quality, datas) {
    /**
     * Assigning a message here and redrawing moves the on icon to every row with that message.
     */
    var selectItem = ""
    override fun convert(helper: BaseViewHolder?, item: BitRate?) {
        helper?.setText(R.id.item_set_quality, item?.message)
        helper?.setGone(R.id.ic_set_vip, item?.onlyneedpay == 1)
        helper?.run {
            var resourceInt = R.mipmap.icon_setrb_on;
            var isSelect = false
            // A null message on the default row leaves selectItem empty, so later rows keep
            // checking isdefault.
            if (selectItem == "") {
                if (item != null && item.isdefault != null && item.isdefault == 1) {
                    isSelect = true
                    selectItem = (item.message ?: "");
                }

                if (!isSelect) {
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
