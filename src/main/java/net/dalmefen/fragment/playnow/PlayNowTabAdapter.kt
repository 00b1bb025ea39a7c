/*
 * Binds each MyMenuItemEntity to an item_playnow_tab row. iconname becomes the label, and
 * isfastplaypicurl with banner_defaut is handed to showImage for the icon.
 */
package net.dalmefen.fragment.playnow

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.my.MyMenuItemEntity
import net.dalmefen.utils.showImage

class PlayNowTabAdapter(datas: MutableList<MyMenuItemEntity>) : BaseQuickAdapter<MyMenuItemEntity, BaseViewHolder>(R.layout.item_playnow_tab,datas) {
    override fun convert(helper: BaseViewHolder?, item: MyMenuItemEntity?) {
        helper?.getView<TextView>(R.id.item_pn_name)?.text = item?.iconname
        helper?.getView<ImageView>(R.id.item_pn_icon)?.apply {
            showImage(this,mContext,item?.isfastplaypicurl, R.mipmap.banner_defaut)
        }
        // Taps on item_pn_tabroot are reported through the adapter's item-child click listener
        // rather than its item click listener.
        helper?.addOnClickListener(R.id.item_pn_tabroot)
    }
}
