/*
 * Shows reward choices as radio buttons that act as one single-choice group. Checking one button
 * unchecks and grays every other bound button and passes the checked row's bean to callBack. The
 * checked state is set from isUse on every bind.
 */
package net.dalmefen.fragment.communtyfauces

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.textColor

class RewardCreateAdapter(datas: List<RewardCreateBean>, val callBack: (RewardCreateBean) -> Unit) :
    BaseQuickAdapter<RewardCreateBean, BaseViewHolder>(datas) {


    val holderList = mutableListOf<BaseViewHolder>()

    /**
     * This always inflates item_reward_create and ignores layoutResId.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
        return mLayoutInflater.inflate(R.layout.item_reward_create, parent, false)
    }


    override fun convert(helper: BaseViewHolder?, item: RewardCreateBean?) {

        helper?.let { itview ->
            if (!holderList.contains(itview)) holderList.add(itview)
            val rb = itview.getView<RadioButton>(R.id.item_rewtype_rb)
            // An isUse of 1 marks the preselected option, which is also shown in green.
            rb.isChecked = item?.isUse == 1
            rb.also {
                if (item?.isUse == 1) {
                    it.textColor = Color.parseColor("#41D058")
                }
                it.onCheckedChange { buttonView, isChecked ->
                    if (isChecked) {

                        // holderList holds only holders that have been bound, so the group spans
                        // only rows that have been shown.
                        holderList.forEach { viewholder ->
                            viewholder?.let { bh ->
                                val radio = bh.getView<RadioButton>(R.id.item_rewtype_rb)
                                if (radio != null) {
                                    if (radio != buttonView) {
                                        radio.textColor = Color.parseColor("#333333")
                                        // Unchecking fires that button's own listener with
                                        // isChecked false, which does nothing.
                                        radio.isChecked = false
                                    } else {

                                        // The bean is read at the holder's current position, so it
                                        // matches the row that was checked.
                                        callBack.invoke(data[bh.layoutPosition])

                                        //下次选中判定
                                        radio.textColor = Color.parseColor("#41D058")
                                    }
                                }
                            }
                        }

                    }
                }
            }
            // For example, score "50" shows "50积分", while "其他" is shown as is.
            if (item?.score == "其他") {
                itview.getView<RadioButton>(R.id.item_rewtype_rb)?.text = item?.score
            } else {
                itview.getView<RadioButton>(R.id.item_rewtype_rb)?.text = "${item?.score}积分"

            }


        }
    }
}
