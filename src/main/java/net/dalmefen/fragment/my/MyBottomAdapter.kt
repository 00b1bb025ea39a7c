/*
 * Binds each menu item's icon name to a row. It registers the row root as a clickable child, so
 * taps go to the adapter's child-click listener instead of the item itself.
 */
package net.dalmefen.fragment.my

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class MyBottomAdapter(datas:MutableList<MyMenuItemEntity>): BaseQuickAdapter<MyMenuItemEntity, BaseViewHolder>(R.layout.item_mybottom_content,datas) {
    override fun convert(helper: BaseViewHolder?, item: MyMenuItemEntity?) {
        helper?.getView<TextView>(R.id.item_mybottom_name)?.text = item?.iconname
        helper?.addOnClickListener(R.id.item_mybottom_rl)
    }
}
