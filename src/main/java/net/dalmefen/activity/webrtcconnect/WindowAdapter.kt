/*
 * List adapter that binds each WindowEntity to an item row, showing its title and its bitmap.
 */
package net.dalmefen.activity.webrtcconnect

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.RoundImageView

class WindowAdapter(datas: MutableList<WindowEntity>): BaseQuickAdapter<WindowEntity, BaseViewHolder>(R.layout.item_vdiwindow, datas){
    /**
     * Holder and item are nullable here; a null item passes a null title and a null bitmap to the
     * row's views.
     */
    override fun convert(holder: BaseViewHolder?, item: WindowEntity?) {
        holder?.setText(R.id.windowtitle, item?.title)
        LogUtil.d("WindowAdapter", "windowimg ${item?.pic}")

        holder?.getView<RoundImageView>(R.id.windowimg)?.setImageBitmap(item?.pic)
    }
}
