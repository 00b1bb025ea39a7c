/*
 * Shows the time-limit options as a list of radio buttons that act as one group across rows, and
 * reports the chosen option through callBack.
 */
package net.dalmefen.activity.tntimemanager

import android.view.View
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class TimeTypeAdapter(datas:List<TimeTypeEntity>,val callBack:(TimeTypeEntity)->Unit):BaseQuickAdapter<TimeTypeEntity, BaseViewHolder>(R.layout.item_timeype,datas) {
    /**
     * Every holder bound so far is kept here without duplicates, so a newly checked button can
     * uncheck the buttons in all other rows.
     */
    val holderList:MutableList<BaseViewHolder?> = mutableListOf()
    override fun convert(helper: BaseViewHolder?, item: TimeTypeEntity?) {
        helper?.let {
            if (!holderList.contains(it)) holderList.add(it)
            val patterView = it.getView<RadioButton>(R.id.item_timetype_rb)
            patterView.text = item?.patternKey
            // The checked state comes from the entity, where isUse() equal to 1 marks the current
            // option.
            patterView.isChecked = item?.isUse() == 1
            // keep a single option checked and report the checked one
            patterView.onCheckedChange { buttonView, checked ->
                if (checked) {
                    holderList.forEach { holder ->
                        holder?.getView<RadioButton>(R.id.item_timetype_rb)?.let {
                            if (it == buttonView) {
                                // The option reported is the one at the checked holder's current
                                // layout position.
                                callBack(data[holder.layoutPosition])
                            } else {
                                it.isChecked = false
                            }
                        }
                    }
                }
            }
            // The divider shows under every row except the last; with four options, rows 0 to 2
            // show it and row 3 hides it.
            if (it.layoutPosition < data.size - 1) it.getView<View>(R.id.item_codetype_line)?.visibility = View.VISIBLE
            else it.getView<View>(R.id.item_codetype_line)?.visibility = View.GONE

        }
    }
}
