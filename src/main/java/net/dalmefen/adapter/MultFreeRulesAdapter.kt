/*
 * Binds each RulesResult into an item_free_rules row by putting its content text into
 * item_free_tv, with no click handling.
 */
package net.dalmefen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.activity.web.RulesResult

class MultFreeRulesAdapter(datas: MutableList<RulesResult>) : BaseQuickAdapter<RulesResult, BaseViewHolder>(R.layout.item_free_rules, datas) {
    override fun convert(helper: BaseViewHolder?, item: RulesResult?) {
        helper?.setText(R.id.item_free_tv, item?.content)
    }
}
