/*
 * Binds each FocusFansEntity row of item_focusfans: a circular avatar from headpic (empty when the
 * item is null) and the nickname, and registers the status view so the adapter's item child click
 * listener receives its taps.
 */
package net.dalmefen.activity.focusfans

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImageCircle

class FocusFansAdapter(data: MutableList<FocusFansEntity>) : BaseQuickAdapter<FocusFansEntity, BaseViewHolder>(R.layout.item_focusfans, data) {
    override fun convert(helper: BaseViewHolder?, item: FocusFansEntity?) {
        helper?.getView<ImageView?>(R.id.item_focusfans_headpic)?.apply {
            this.showImageCircle(mContext, item?.headpic ?: "")
        }
        helper?.setText(R.id.item_focusfans_nickname, item?.nickname)
        helper?.addOnClickListener(R.id.item_focusfans_status)

    }
}
