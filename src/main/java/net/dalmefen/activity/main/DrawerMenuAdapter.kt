/*
 * Binds drawer menu items to rows by loading the icon, setting the title and choosing which view
 * to show. An item with a blank name renders as a divider line.
 */
package net.dalmefen.activity.main

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.my.MyMenuItemEntity
import net.dalmefen.utils.showImage

class DrawerMenuAdapter(datas: MutableList<MyMenuItemEntity>) : BaseQuickAdapter<MyMenuItemEntity, BaseViewHolder>(R.layout.item_drawer_menu, datas){
    override fun convert(helper: BaseViewHolder?, item: MyMenuItemEntity?) {
        item?.icon?.let { it1 -> helper?.getView<ImageView>(R.id.drawermenu_icon)?.showImage(mContext, it1) }
        helper?.setText(R.id.drawermenu_title, item?.iconname)
        // setGone shows the view when its flag is true. A non-blank name shows drawermenu_view,
        // while a blank or null name shows drawermenu_line instead.
        helper?.setGone(R.id.drawermenu_view, item?.iconname?.isNotBlank() ?: false)
        helper?.setGone(R.id.drawermenu_line, item?.iconname?.isBlank() ?: true)
    }

}
