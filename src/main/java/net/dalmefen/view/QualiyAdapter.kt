/*
 * Binds quality options to radio buttons in a list and keeps a single selection by hand.
 * lastCheckItem holds the most recently checked button. When another button becomes checked,
 * onChecked fires with its item, the previous button is unchecked, and the new button is
 * remembered.
 */
package net.dalmefen.view

import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.adapter.BitRate
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class QualiyAdapter(datas: MutableList<BitRate>,val onChecked:(BitRate?)->Unit)
    : BaseQuickAdapter<BitRate,BaseViewHolder>(R.layout.item_set_quality,datas) {
    private var lastCheckItem: RadioButton? = null

    override fun convert(helper: BaseViewHolder?, item: BitRate?) {
        helper?.getView<RadioButton>(R.id.item_set_quality)?.apply {
            text = item?.message
            // A button starts checked only when its item's isdefault equals 1; a null item leaves
            // it unchecked.
            isChecked = item?.isdefault==1
            if(isChecked) lastCheckItem = this
            onCheckedChange { buttonView, isChecked ->
                if(isChecked) {
                    onChecked(item)
                    lastCheckItem?.apply {
                        this.isChecked=false
                    }
                    lastCheckItem = buttonView as RadioButton
                }
            }
        }

    }
}
