/*
 * Binds frame option rows, showing a VIP badge when onlyneedpay is 1 and highlighting the chosen
 * row's drawable and text color. Until selectItem is set, rows with isChoose 1 are highlighted.
 * After that, only the row whose name equals selectItem is highlighted.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.view.cussetting.FrameEntity

import org.jetbrains.anko.textColorResource

class FramerateAdapter(datas: MutableList<FrameEntity>) : BaseQuickAdapter<FrameEntity, BaseViewHolder>(R.layout.item_frame_veil, datas) {
    /**
     * Empty means no pick yet, so each entity's own isChoose flag decides. Setting it to a row
     * name does not refresh the rows by itself, so they must be rebound to move the highlight.
     */
    var selectItem = ""
    override fun convert(helper: BaseViewHolder?, item: FrameEntity?) {
        //名称
        helper?.setText(R.id.item_frame_name, item?.name)
        helper?.setGone(R.id.item_frame_vip, (item?.onlyneedpay?:0) == 1)
        //选中标识
        helper?.setImageResource(R.id.item_frame_iv,
                if (selectItem == "") {
                    if(item?.isChoose == 1) R.drawable.shape_5af390shaw else R.drawable.shape_5af390
                } else {
                    if (selectItem == item?.name) R.drawable.shape_5af390shaw else R.drawable.shape_5af390
                })
        helper?.getView<TextView>(R.id.item_frame_name)?.textColorResource =
                if (selectItem == "") {
                    if(item?.isChoose == 1) R.color.blue_cbfff3 else R.color.blue_c9e2fc
                } else {
                    if (selectItem == item?.name) R.color.blue_cbfff3 else R.color.blue_c9e2fc
                }
    }
}
