/*
 * Binds HotTagListBean items to the item_hottag layout, but convert fills no views, so rows show
 * the layout as inflated.
 */
package net.dalmefen.activity.hottag

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

class HotTagAdapter(datas:List<HotTagListBean>):BaseQuickAdapter<HotTagListBean,BaseViewHolder>(R.layout.item_hottag, datas) {
    override fun convert(helper: BaseViewHolder?, item: HotTagListBean?) {
    }


}
