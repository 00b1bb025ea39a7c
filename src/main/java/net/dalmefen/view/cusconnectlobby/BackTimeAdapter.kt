/*
 * Binds option rows for a time list, showing a VIP badge when haveVip is "1" and marking the
 * chosen row with a highlighted drawable and text color. In free mode the chosen rows are those
 * flagged freeDefault "1". Otherwise the chosen row is the one whose timeValue equals selectItem.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

import org.jetbrains.anko.textColorResource

class BackTimeAdapter(datas: List<BackNoActionConf>, var isFree: Boolean) : BaseQuickAdapter<BackNoActionConf, BaseViewHolder>(R.layout.item_backruningtime_veil, datas) {
    /**
     * Value matched against each row's timeValue. "-2" forces no match, and binding a free-default
     * row in free mode overwrites it with that row's timeValue.
     */
    var selectItem = "-1"
    override fun convert(helper: BaseViewHolder?, item: BackNoActionConf?) {
        //名称
        helper?.setText(R.id.item_backtime_name, item?.name)
        helper?.setGone(R.id.item_backtime_vip, (item?.haveVip ?: "0") == "1")
        //选中标识
        helper?.setImageResource(R.id.item_backtime_iv,
                if (isFree) {
                    if (item?.freeDefault == "1") {
                        selectItem = item?.timeValue ?: ""
                        R.drawable.shape_5af390shaw
                    } else {
                        R.drawable.shape_5af390
                    }
                } else {
                    // Example: with selectItem "30", only the row whose timeValue is "30" gets the
                    // highlighted drawable and the cbfff3 text color.
                    if (selectItem == "-2" || selectItem != item?.timeValue) R.drawable.shape_5af390 else R.drawable.shape_5af390shaw
                })
        helper?.getView<TextView>(R.id.item_backtime_name)?.textColorResource =
                if (isFree) {
                    if (item?.freeDefault == "1") R.color.blue_cbfff3 else R.color.blue_c9e2fc
                } else {
                    if (selectItem == "-2" || selectItem != item?.timeValue) R.color.blue_c9e2fc else R.color.blue_cbfff3
                }
    }
}
