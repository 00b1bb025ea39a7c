/*
 * Lists resolutions as radio buttons labelled with the height plus "p" (720 gives "720p"),
 * pre-checking the item whose isdefault is 1. The buttons act as one choice group across rows,
 * tracked through lastCheckItem.
 */
package net.dalmefen.view

import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import net.dalmefen.R
import net.dalmefen.adapter.Resulation

class ResolutionAdapter(datas: MutableList<Resulation>, val onChecked: (Resulation?) -> Unit) :
    BaseQuickAdapter<Resulation, BaseViewHolder>(R.layout.item_set_quality, datas) {

    private var lastCheckItem: RadioButton? = null

    override fun convert(helper: BaseViewHolder?, item: Resulation?) {
        helper?.getView<RadioButton>(R.id.item_set_quality)?.let {
            it.text = item?.height.toString() + "p"
            if (item?.isdefault == 1) {
                lastCheckItem = it
                it.isChecked = true
            } else {
                it.isChecked = false
            }

            // Only a check counts: it reports the item, unchecks the previously checked button
            // (whose own listener then sees false and does nothing) and makes this button the new
            // lastCheckItem.
            it.onCheckedChange { button, isChecked ->
                if (isChecked) {
                    onChecked.invoke(item)
                    lastCheckItem?.let {
                        it.isChecked = false
                    }

                    lastCheckItem = button as RadioButton
                }

            }


        }
    }
}
