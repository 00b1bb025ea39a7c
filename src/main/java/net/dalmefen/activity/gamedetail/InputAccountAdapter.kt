/*
 * Lists SelfAccountBean entries in the search-popup row layout, showing each accountnameshow.
 */
package net.dalmefen.activity.gamedetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class InputAccountAdapter(datas: MutableList<SelfAccountBean>)
    : BaseQuickAdapter<SelfAccountBean, BaseViewHolder>(R.layout.item_labby_search_pop_item, datas) {

    override fun convert(helper: BaseViewHolder?, item: SelfAccountBean?) {
        // A null item or name sets empty text, clearing anything left in a recycled row.
        helper?.setText(R.id.search_pop_name, item?.accountnameshow ?: "")
        helper?.setTextColor(R.id.search_pop_name, mContext.resources.getColor(R.color.black_222))
    }

}
