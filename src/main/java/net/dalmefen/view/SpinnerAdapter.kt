/*
 * A single-choice list of OrderSearchEntity names. checkPosition marks the chosen row, shown by
 * its checked button and visible groupdivide. onChecked receives the chosen item both when that
 * row is bound and when the user checks a row. Bound holders are collected once each in
 * holderList, so a new check can walk all of them.
 */
package net.dalmefen.view

import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import net.dalmefen.R
import net.dalmefen.entity.OrderSearchEntity

class SpinnerAdapter(
    datas: MutableList<OrderSearchEntity>,
    val onChecked: (OrderSearchEntity?) -> Unit
) :
    BaseQuickAdapter<OrderSearchEntity, BaseViewHolder>(R.layout.item_cuspinner, datas) {

    private var holderList: MutableList<BaseViewHolder?> = arrayListOf()
    /**
     * Starts at 0, so the first row is selected until the user picks another.
     */
    private var checkPosition: Int = 0

    override fun convert(helper: BaseViewHolder?, item: OrderSearchEntity?) {

        if (!holderList.contains(helper)) holderList.add(helper)

        helper?.setVisible(R.id.groupdivide, helper.layoutPosition == checkPosition)

        helper?.getView<RadioButton>(R.id.name)?.let {
            it.text = item?.name
            if (helper.layoutPosition == checkPosition) {
                onChecked.invoke(item)
            }
            // Detaching the listener first keeps the isChecked assignment below from firing a
            // listener installed on an earlier bind.
            it.setOnCheckedChangeListener(null)
            it.isChecked = helper.layoutPosition == checkPosition
            it.onCheckedChange { button, isChecked ->
                if (isChecked) {
                    run {
                        // Example with rows 0 to 2 and row 2 checked: row 2 reports its item,
                        // shows its divider and sets checkPosition to 2, while rows 0 and 1 hide
                        // their dividers and are unchecked.
                        holderList.forEach {
                            val currentItemBtn = it?.getView<RadioButton>(R.id.name)

                            if (currentItemBtn == button) {
                                onChecked.invoke(item)
                                it?.setVisible(R.id.groupdivide, true)
                                checkPosition = it?.layoutPosition ?: 0
                            } else {
                                it?.setVisible(R.id.groupdivide, false)
                                currentItemBtn?.isChecked = false
                            }
                        }
                    }
                }
            }

        }

    }
}
