/*
 * Binds each MergenBean to an item_product_list row with mergename as its title. The row root is
 * registered as a child-click target.
 */
package net.dalmefen.fragment.videoproduct

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

class PorductListAdapter(data: List<MergenBean>) :
    BaseQuickAdapter<MergenBean, BaseViewHolder>(R.layout.item_product_list, data) {

    override fun convert(helper: BaseViewHolder?, item: MergenBean?) {
        helper?.setText(R.id.item_product_title, item?.mergename)
        helper?.addOnClickListener(R.id.item_product_list_root)

    }
}
