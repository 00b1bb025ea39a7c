/*
 * Shows each ControllerBean as a row with its name and a two-button radio group, and reports what
 * the user picks. curControl_1 and curControl_2 hold the device ids shown as checked in slot 1 and
 * slot 2; matching rows get a green name and the others a white one. Checking a button calls
 * oncheckChange with the slot number (1 or 2) and that row's deviceId.
 */
package net.dalmefen.view

import android.view.ViewGroup
import android.widget.RadioGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class ControllerAdapter(datas:MutableList<ControllerBean>,val  oncheckChange: (flage:Int,id:Int) -> Unit):BaseQuickAdapter<ControllerBean, BaseViewHolder>(R.layout.item_device_controller, datas) {
    /**
     * Starts at -1, so before a value is set a row matches only if its deviceId is -1.
     */
    var curControl_1 =-1
    var curControl_2 =-1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateViewHolder(parent, viewType)
        // Keeps holders out of the recycle pool, so one row's checked button and listener are not
        // reused for another item.
        baseViewHolder.setIsRecyclable(false)
        return baseViewHolder
    }

    override fun convert(helper: BaseViewHolder?, item: ControllerBean?) {
        helper?.setText(R.id.set_control_name,item?.name)
        val rg = helper?.getView<RadioGroup>(R.id.set_control_rg)
        rg?.let {
            // Slot 1 is tested first, so an id equal to both fields shows as slot 1.
            if(item!=null&& item.deviceId==curControl_1){
                it.check(R.id.set_control_1)
                helper.setTextColor(R.id.set_control_name,mContext.resources.getColor(R.color.green_0AB188))
            }else if(item!=null&& item.deviceId==curControl_2){
                it.check(R.id.set_control_2)
                helper.setTextColor(R.id.set_control_name,mContext.resources.getColor(R.color.green_0AB188))
            }else{
                helper.setTextColor(R.id.set_control_name,mContext.resources.getColor(R.color.white))
            }
            // Attached after check(), so the state set while binding does not call oncheckChange
            // on the first bind.
            it.onCheckedChange { group, checkedId ->
                when(checkedId){
                    R.id.set_control_1->{
                        item?.let {
                            oncheckChange(1,it.deviceId)
                        }
                    }
                    R.id.set_control_2->{
                        item?.let {
                            oncheckChange(2,it.deviceId)
                        }
                    }

                }
            }

        }
    }
}
