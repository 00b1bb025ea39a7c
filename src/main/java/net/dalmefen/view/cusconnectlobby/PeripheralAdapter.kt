/*
 * Binds a list of ControllerBean rows, showing each as either a keyboard-mouse style row with a
 * connect label or a controller row with a two-button radio group. The two assignment slots are
 * held as device ids in curControl_1 and curControl_2. When a row is bound, its radio group is
 * pre-checked if its deviceId matches either slot. A later user check is reported through
 * oncheckChange as the slot number (1 or 2) and the row's deviceId. Nothing in this adapter writes
 * the two slot fields, so they must be set from outside before binding for rows to appear checked.
 */
package net.dalmefen.view.cusconnectlobby

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.view.ControllerBean

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * oncheckChange gets the slot number first and the deviceId second.
 */
class PeripheralAdapter(datas: List<ControllerBean>, val oncheckChange: (change1: Int, change2: Int) -> Unit) : BaseQuickAdapter<ControllerBean, BaseViewHolder>(R.layout.item_peripheralplan_veil, datas) {

    /**
     * -1 is the starting value, meaning no device id has been placed in this slot yet.
     */
    var curControl_1 = -1
    var curControl_2 = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateViewHolder(parent, viewType)
        // Holders are never reused for other positions, so one row's checked state and listener
        // cannot carry over into another row's binding.
        baseViewHolder.setIsRecyclable(false)
        return baseViewHolder
    }

    override fun convert(helper: BaseViewHolder?, item: ControllerBean?) {
        helper?.setText(R.id.handle_name, item?.name)
        // This is true when the item is null or iskbm is anything other than false, so only an
        // explicit false shows the radio group.
        if (item?.iskbm != false) {
            helper?.getView<ImageView>(R.id.handle_bg)?.background  = ContextCompat.getDrawable(mContext,R.mipmap.handlekbm_icon)
            helper?.getView<RadioGroup>(R.id.handle_control_rg)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.handle_connect)?.visibility = View.VISIBLE
        } else {
            helper?.getView<ImageView>(R.id.handle_bg)?.background  = ContextCompat.getDrawable(mContext,R.mipmap.handle_icon)
            helper?.getView<RadioGroup>(R.id.handle_control_rg)?.visibility = View.VISIBLE
            helper?.getView<TextView>(R.id.handle_connect)?.visibility = View.GONE
        }
        helper?.getView<RadioGroup>(R.id.handle_control_rg)?.let {
            when {
                // Slot 1 is tested first, so a deviceId equal to both fields checks only
                // handleControl_1. A deviceId matching neither leaves the group as inflated.
                item?.deviceId == curControl_1 -> {
                    it.check(R.id.handleControl_1)
                }
                item?.deviceId == curControl_2 -> {
                    it.check(R.id.handleControl_2)
                }
            }
            // The listener is attached after the pre-check, so restoring the saved slot does not
            // fire oncheckChange.
            it.onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.handleControl_1 -> {
                        // A null deviceId sends no callback, even though the button still becomes
                        // checked.
                        item?.deviceId?.let {
                            oncheckChange.invoke(1, it)
                        }
                    }
                    R.id.handleControl_2 -> {
                        item?.deviceId?.let {
                            oncheckChange.invoke(2, it)
                        }
                    }
                }
            }
        }
    }
}
