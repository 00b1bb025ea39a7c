/*
 * Shows scaling percentages, so "75" appears as "75%". The chosen entry is kept in selectItem as
 * the raw persent string. An empty selectItem is filled by the first bound default row, and after
 * that only the matching percentage is highlighted.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.adapter.Persentdata

import org.jetbrains.anko.textColorResource

/**
 *@Explain:缩放比例
 */
class ScailingplanAdapter(datas: MutableList<Persentdata>) :
        BaseQuickAdapter<Persentdata, BaseViewHolder>(R.layout.item_resolvplan_veil, datas) {

    var selectItem = ""

    override fun convert(helper: BaseViewHolder?, item: Persentdata?) {
        helper?.setText(R.id.item_resolvplan_name,"${item?.persent}%")
        helper?.setImageResource(R.id.item_resolvplan_rb,
                if(selectItem == "") {
                    if(item?.isdefault == 1){
                        // Setting this inside convert means the text-colour choice on the next
                        // line already sees the new value.
                        selectItem = item.persent ?: ""
                        R.drawable.shape_5af390shaw
                    } else R.drawable.shape_5af390
                } else if (selectItem == item?.persent) R.drawable.shape_5af390shaw else R.drawable.shape_5af390)
        helper?.getView<TextView>(R.id.item_resolvplan_name)?.textColorResource = if(selectItem == "")  if(item?.isdefault == 1) R.color.blue_cbfff3 else R.color.blue_c9e2fc else if (selectItem == item?.persent) R.color.blue_cbfff3 else R.color.blue_c9e2fc
    }

}
