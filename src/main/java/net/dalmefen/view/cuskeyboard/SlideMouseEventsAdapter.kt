/*
 * Lists slide-mouse event options as radio buttons and reports the chosen option's event code
 * through callBack. selectPosition starts at the constructor's position and decides which row
 * binds as checked, and binding that row also calls callBack. A tap walks every holder bound so
 * far, unchecks the others and moves selectPosition to the tapped row.
 */
package net.dalmefen.view.cuskeyboard

import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class SlideMouseEventsAdapter(position: Int, datas:MutableList<SlideMouseEventEntity>, val callBack:(Int)->Unit) : BaseQuickAdapter<SlideMouseEventEntity, BaseViewHolder>(R.layout.item_slidemouse_event,datas) {
    private val holderList: MutableList<BaseViewHolder?> = arrayListOf()
    private var selectPosition = position
    override fun convert(helper: BaseViewHolder?, item: SlideMouseEventEntity?) {
        // Recycled holders are bound again, so the contains check keeps each holder in the list
        // only once.
        if (!holderList.contains(helper)) holderList.add(helper)
        helper?.getView<RadioButton>(R.id.slidemouse_event_rb)?.let {
            it.text = item?.name
            // Removing the old listener first stops the isChecked writes below from running a
            // handler left by an earlier bind.
            it.setOnCheckedChangeListener(null)
            if (helper.layoutPosition == selectPosition) {
                it.isChecked = true
                callBack((item?.event ?: 0))
            } else {
                it.isChecked = false
            }

            // Keep only one event checked across all bound holders
            it.onCheckedChange { buttonView, isChecked ->
                if (isChecked) {
                    holderList.forEach {
                        it?.getView<RadioButton>(R.id.slidemouse_event_rb)?.let { holderItem ->
                            if (holderItem == buttonView) {
                                // Example: with selectPosition 0, tapping row 2 sets it to 2, so a
                                // later rebind keeps row 2 checked and calls callBack with row 2's
                                // event.
                                selectPosition = it.layoutPosition
                                var keyboardData = data[it.layoutPosition]
                                callBack(keyboardData?.event ?: 0)
                            } else {
                                holderItem.isChecked = false
                            }
                        }

                    }
                }
            }
        }
    }
}
