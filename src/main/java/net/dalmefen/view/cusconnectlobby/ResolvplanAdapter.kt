/*
 * Shows resolution options with one chosen entry, which is identified by its message text rather
 * than by position. selectItem starts empty. While it is empty, the first bound row with isdefault
 * 1 claims it during convert. After that, a row is highlighted only when its message equals
 * selectItem.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.adapter.Resulation

import org.jetbrains.anko.textColorResource

/**
 *@Explain: 分辨率
 */
class ResolvplanAdapter(datas: MutableList<Resulation>) :
        BaseQuickAdapter<Resulation, BaseViewHolder>(R.layout.item_resolvplan_veil, datas) {

    var selectItem: String = ""

    override fun convert(helper: BaseViewHolder?, item: Resulation?) {
            helper?.setText(R.id.item_resolvplan_name,item?.message)
            // The image is chosen before the colour below. A default row that sets selectItem here
            // therefore already matches it there, so it also gets the highlighted colour.
            helper?.setImageResource(R.id.item_resolvplan_rb,
                    if(selectItem == "") {
                        if(item?.isdefault == 1){
                            selectItem = item.message ?: ""
                            R.drawable.shape_5af390shaw
                        } else R.drawable.shape_5af390
                    } else if (selectItem == item?.message) R.drawable.shape_5af390shaw else R.drawable.shape_5af390)
            helper?.getView<TextView>(R.id.item_resolvplan_name)?.textColorResource = if(selectItem == "" ) {
                if(item?.isdefault == 1) R.color.blue_cbfff3 else R.color.blue_c9e2fc
            }else if (selectItem == item?.message) R.color.blue_cbfff3 else R.color.blue_c9e2fc
    }

}
