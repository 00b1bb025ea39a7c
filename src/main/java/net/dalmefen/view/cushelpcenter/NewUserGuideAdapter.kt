/*
 * Binds each tutorial to a list card showing title, description, duration in minutes and
 * completion state, and registers the card's button as a child click target.
 */
package net.dalmefen.view.cushelpcenter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class NewUserGuideAdapter(datas: List<NewUserGuideEntity>) : BaseQuickAdapter<NewUserGuideEntity, BaseViewHolder>(R.layout.item_newuserguide, datas) {
    override fun convert(helper: BaseViewHolder?, item: NewUserGuideEntity?) {
        helper?.let {
            it.setText(R.id.item_userguide_title, item?.teachname)
            it.setText(R.id.item_userguide_name, item?.descript)
            it.setText(R.id.item_userguide_time, "${item?.time}分钟")
            // Only status "0" shows as unfinished; any other value, including null, shows as
            // finished.
            it.setText(R.id.item_userguide_state, if (item?.status == "0") "未完成" else "已完成")
            // Without this registration the view's item child click listener never receives button
            // taps.
            it.addOnClickListener(R.id.item_newuserguidebtn)
        }
    }
}
