/*
 * Shows each SearchMindEntity's name in an item_labby_search_pop_item row. A null item or name
 * gives an empty label.
 */
package net.dalmefen.view.keyboardlabby

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class SearchStrAdapter(datas : MutableList<SearchMindEntity>) : BaseQuickAdapter<SearchMindEntity, BaseViewHolder>(R.layout.item_labby_search_pop_item, datas) {
    override fun convert(helper: BaseViewHolder?, item: SearchMindEntity?) {
        helper?.setText(R.id.search_pop_name, item?.name?: "")
    }

}
