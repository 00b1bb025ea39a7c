/*
 * Binds each ShieldEntity to an item_shield row: nickname, avatar and one of two action buttons
 * picked by the shielded and logout flags. Button and avatar taps reach the host through the
 * child-click listener.
 */
package net.dalmefen.activity.privacymanager

import com.cbman.roundimageview.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage

class ShieldAdapter(datas: MutableList<ShieldEntity>) : BaseQuickAdapter<ShieldEntity, BaseViewHolder>(R.layout.item_shield, datas) {
    override fun convert(helper: BaseViewHolder?, item: ShieldEntity?) {
        helper?.setText(R.id.item_shield_name, item?.nickname)
        helper?.getView<RoundImageView>(R.id.item_shield_head)?.let {
            it.showImage(mContext, item?.headPoart)
        }

        // Visible only for shielded false and logout false; a null flag or logout true hides both
        // buttons.
        helper?.setGone(R.id.item_shield_shield, item?.shielded == false && item.logout == false)
        helper?.setGone(R.id.item_shield_relieve, item?.shielded == true && item.logout == false)
        helper?.addOnClickListener(R.id.item_shield_shield)
        helper?.addOnClickListener(R.id.item_shield_relieve)
        helper?.addOnClickListener(R.id.item_shield_head)
    }
}
