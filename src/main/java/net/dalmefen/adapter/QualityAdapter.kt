/*
 * Lists bit rates and marks the chosen one with a tinted background and a select icon. Until
 * updateBitRate sets curBitrate, the row whose isdefault is 1 is marked; after that, rows are
 * matched by id. Bound holders are kept so a new selection can restyle visible rows at once.
 */
package net.dalmefen.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class QualityAdapter(list: MutableList<BitRate>) :
        BaseQuickAdapter<BitRate, BaseViewHolder>(R.layout.item_definition, list) {
    val holders = mutableListOf<BaseViewHolder?>()
    var curBitrate: BitRate? = null


    override fun convert(helper: BaseViewHolder?, item: BitRate?) {
        holders.add(helper)

        helper?.getView<TextView>(R.id.item_definition)?.apply {
            text = item?.message
            // The early return matters: while curBitrate is null, the id test below compares null
            // with the item's id, which is false and would clear the default row's tint.
            if (curBitrate == null) {
                if (item?.isdefault == 1) {
                    setBackgroundResource(R.color.blue_00f6ff_20)
                    return@apply
                }
            }
            if (curBitrate?.id == item?.id) {
                setBackgroundResource(R.color.blue_00f6ff_20)
            } else {
                setBackgroundResource(R.color.transparent)
            }

        }

        helper?.setVisible(R.id.item_select_ic, if (curBitrate == null && item?.isdefault == 1) {
            true
        } else {
            curBitrate?.id == item?.id
        })

        helper?.addOnClickListener(R.id.item_definition)
    }

    /**
     * position is compared with each holder's layoutPosition, so it must be the adapter position
     * of the tapped row.
     */
    fun updateBitRate(bit: BitRate, position: Int) {
        curBitrate = bit

        holders.forEach {
            it?.getView<TextView>(R.id.item_definition)?.apply {
                if (it.layoutPosition == position) {
                    setBackgroundResource(R.color.blue_00f6ff_20)
                } else {
                    setBackgroundResource(R.color.transparent)
                }
            }

            it?.setVisible(R.id.item_select_ic, it.layoutPosition == position)
        }


    }


}
