/*
 * Binds each virtual mouse row. The name turns green when the item's id equals selectVmouseId, and
 * a radio button is checked on the row whose id equals defaultVMouseId. The radio buttons are not
 * in one group, so checking one walks holderList and unchecks the others, which makes the rows act
 * as a single choice. Name clicks go to the owner's item child listener, while a new default is
 * stored here and passed to setDefaultFun.
 */
package net.dalmefen.view.cuskeyboard

import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.LogUtil
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.setTextColorResource

class VmouseListAdapter(datas: MutableList<ComKeyboardEntity>
                        , var selectVmouseId: String = ""
                        , var defaultVMouseId: String
                        , val setDefaultFun: (vmouseId: String, position: Int) -> Unit
) : BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_vmouse_pop, datas) {

    private val TAG = "VmouseListAdapter"

    /**
     * Holds every holder bound so far, so that a newly checked radio button can clear the others.
     * Because this is a set, a recycled holder that is bound again is not added twice.
     */
    private val holderList = mutableSetOf<BaseViewHolder>()

    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        helper?.apply {
            holderList.add(this)

            getView<TextView>(R.id.item_keyboard_name).apply {
                text = item?.keyboard
                val colorId = if (item?.virtualMouseId == selectVmouseId) {
                    R.color.green_5af390
                } else {
                    R.color.blue_c9e2fc_80
                }
                setTextColorResource(colorId)
            }

            getView<RadioButton>(R.id.item_keyboard_setdefault).apply {

                // The listener of the row's last item must not see this check.
                setOnCheckedChangeListener(null)
                isChecked = item?.virtualMouseId == defaultVMouseId

                // Unchecking the other rows runs their own listeners with isChecked false, and
                // those calls do nothing.
                onCheckedChange { buttonView, isChecked ->
                    if (isChecked) {
                        holderList.forEach {
                            val checkView = it.getView<RadioButton>(
                                    R.id.item_keyboard_setdefault)
                            if(checkView != buttonView){
                                checkView.isChecked = false
                            }else{
                                item?.apply{
                                    virtualMouseId?.apply{
                                        defaultVMouseId = this
                                        // The id is stored before the callback, so later rebinds
                                        // keep this row checked. A null id leaves the button
                                        // checked but records nothing.
                                        setDefaultFun(this, it.layoutPosition)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            addOnClickListener(R.id.item_keyboard_name)
        }
    }

    fun updateMouseId(id: String) {
        LogUtil.i(TAG, "updateMouseId $id")
        selectVmouseId = id
        // Rebinds every row, so the row matching id turns green and the rest turn blue.
        notifyDataSetChanged()
    }
}
