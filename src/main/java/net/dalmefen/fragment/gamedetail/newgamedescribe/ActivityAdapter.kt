/*
 * Binds each NoticeBean's content into an item_activity_event row and registers the row root for
 * child clicks, so the host receives row taps through the adapter's item child click listener.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.NoticeBean

class ActivityAdapter(
    data: List<NoticeBean>) : BaseQuickAdapter<NoticeBean, BaseViewHolder>(R.layout.item_activity_event, data) {

    override fun convert(helper: BaseViewHolder?, item: NoticeBean?) {
        helper?.setText(R.id.item_activity_eventtitle, item?.content)
        helper?.addOnClickListener(R.id.item_activity_eventroot)
    }
}
