/*
 * Lists OrderSearchEntity names as radio buttons and reports the chosen entity through
 * selectCallBack. convert records each bound holder in holderList and attaches a listener that,
 * when its button becomes checked, walks that list to store the new selectPosition and uncheck
 * every other button. unSelect unchecks the button at selectPosition without clearing the stored
 * position.
 */
package net.dalmefen.view.keyboardlabby

import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.entity.OrderSearchEntity
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class ControllerTypeAdpater(datas: List<OrderSearchEntity>, val selectCallBack:(OrderSearchEntity)->Unit) :
    BaseQuickAdapter<OrderSearchEntity, BaseViewHolder>(R.layout.item_controller_type, datas) {
    /**
     * Starts at 0, so the first row is checked and reported as soon as it is bound.
     */
    private var selectPosition: Int =0
    private val holderList = mutableListOf<BaseViewHolder>()
    override fun convert(helper: BaseViewHolder?, item: OrderSearchEntity?) {
        helper?.apply {
            // Every bind appends the holder; the listener and unSelect search this list by button
            // identity or by layoutPosition.
            holderList.add(this)
            getView<RadioButton>(R.id.item_controller_type_rb)?.apply {
                text=item?.name
                if( layoutPosition==selectPosition)
                {
                    isChecked = true
                    // The callback fires on bind too, so rebinding the selected row reports the
                    // same entity again.
                    selectCallBack?.invoke(data[selectPosition])
                } else {
                    isChecked = false
                }
                // Only one radio button stays checked across all bound holders
                onCheckedChange { buttonView, isChecked ->
                    if(isChecked)
                    {
                       holderList.forEach {
                               if(it==null)
                               {
                                   return@forEach
                               }
                            it.getView<RadioButton>(R.id.item_controller_type_rb)?.apply {
                                // Matched by identity, so only the holder whose button raised the
                                // event updates selectPosition; unchecking the others fires their
                                // listeners with isChecked false, which does nothing.
                                if(buttonView==this)
                                {
                                    selectPosition = it.layoutPosition
                                    selectCallBack?.invoke(data[selectPosition])
                                }else{
                                    this.isChecked=false
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * selectPosition is kept, so a later bind of that row checks it again and fires the callback.
     */
    fun unSelect() {
        // Looks up the holder currently bound at the selected position.
        holderList.firstOrNull { it.layoutPosition == selectPosition }?.getView<RadioButton>(R.id.item_controller_type_rb)?.isChecked=false
    }
}
