/*
 * Binds recharge tiers into grid cells showing the discount price, the original price and a radio
 * button. Radio buttons in separate RecyclerView cells are not grouped, so the adapter keeps every
 * bound holder and, when one button is checked, unchecks the others, stores that position in
 * checkPos and calls listener. The activity calls cancleSelect and setSelect to hide or restore
 * the checked tier while the user types.
 */
package net.dalmefen.activity.my.fillmoney

import android.graphics.Paint
import android.widget.Button
import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class MoneyAdapter(datas: List<RechargeEntity>, val listener: () -> Unit) :
    BaseQuickAdapter<RechargeEntity, BaseViewHolder>(R.layout.item_fillmoney, datas) {
    /**
     * Layout position of the checked tier; it starts at 0, so the first tier is checked by
     * default.
     */
    var checkPos = 0
    // 已绑定的ViewHolder，用于单选互斥
    private val holders: MutableList<BaseViewHolder?> = ArrayList()

    /**
     * Drops the cached holders when the list is replaced, before the new data is bound.
     */
    override fun setNewData(data: List<RechargeEntity>?) {
        holders.clear()
        super.setNewData(data)
    }

    override fun convert(helper: BaseViewHolder?, item: RechargeEntity?) {
        // Each holder is cached once, so the list only grows when a new holder is created, not
        // when a recycled holder is bound again.
        if (!holders.contains(helper)) holders.add(helper)
        helper?.setText(R.id.item_fill_money_tv, item?.discountPrice)
        helper?.setText(R.id.item_fill_salemoney_bt, mContext.getString(R.string.saleprice, item?.price.toString()))
        val itemFillSalemoneyBt: Button? = helper?.getView(R.id.item_fill_salemoney_bt)
        itemFillSalemoneyBt?.let {
            // Recycled views keep their paint flags, so strike-through is set when the two prices
            // differ and explicitly cleared when they match.
            if (!item?.discountPrice.equals(item?.price)) {
                it.paint.flags = it.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                it.paint.flags = it.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }
        helper?.getView<RadioButton>(R.id.radiobtn)?.apply {
            // The old callback is detached before isChecked is set, so binding a recycled view
            // does not run the exclusion logic or call listener.
            setOnCheckedChangeListener(null)
            isChecked = helper.layoutPosition == checkPos
            onCheckedChange { compoundButton, b ->
                if (b) {
                    // Example: checking the third cell unchecks every other cached button, sets
                    // checkPos to 2 and calls listener, which clears the typed amount.
                    holders.forEach { holder ->
                        if (holder == null) return@forEach
                        val radioButton: RadioButton? = holder.getView(R.id.radiobtn)
                        radioButton?.let {
                            if (radioButton != compoundButton) {
                                it.isChecked = false
                            } else {
                                checkPos = holder.layoutPosition
                                listener()
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Unchecks only the displayed button and keeps checkPos, so setSelect can restore the same
     * tier; nothing happens if no cached holder sits at checkPos.
     */
    fun cancleSelect() {
        if (holders.size != 0) {
            val get = holders.firstOrNull { it?.layoutPosition == checkPos }
            val button: RadioButton? = get?.getView(R.id.radiobtn)
            button?.isChecked = false
        }
    }

    fun setSelect() {
        if (holders.size != 0) {
            val get = holders.firstOrNull { it?.layoutPosition == checkPos }
            val button: RadioButton? = get?.getView(R.id.radiobtn)
            button?.isChecked = true
        }
    }

}
