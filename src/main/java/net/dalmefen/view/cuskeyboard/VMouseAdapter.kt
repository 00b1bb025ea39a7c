/*
 * Lists mouse layouts as radio buttons and hands the chosen ComKeyboardEntity to checkMouse.
 * checkPosition starts at curMouseIndex and picks the row that binds as checked; the default of -1
 * matches no row. A tap walks the holders bound so far and unchecks every other button.
 * updatePosition lets the caller move the selection from outside.
 */
package net.dalmefen.view.cuskeyboard

import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.LogUtil
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class VMouseAdapter(datas: List<ComKeyboardEntity>,val curMouseIndex:Int=-1, val checkMouse: (ComKeyboardEntity) -> Unit):
    BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_vmouse, datas){

    private var checkPosition = curMouseIndex
    private val holderList = arrayListOf<BaseViewHolder?>()

    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        LogUtil.i("CusKeyboardPanel", "convert:${item?.keyboard}")
        // Holders are rebound when recycled, and the contains check keeps each one in holderList
        // only once.
        if (!holderList.contains(helper)) holderList.add(helper)
        helper?.getView<RadioButton>(R.id.mouse_name)?.let {
            it.text = item?.keyboard
            // Clearing the listener first stops the isChecked write from running a handler left by
            // an earlier bind.
            it.setOnCheckedChangeListener(null)
            it.isChecked = helper.layoutPosition == checkPosition
            // Keep only one mouse checked across all bound holders
            it.onCheckedChange { buttonView, isChecked ->
                if(isChecked){
                    holderList.forEach {
                        LogUtil.i("CusKeyboardPanel", "onCheckedChange:${it?.layoutPosition}")
                        it?.run {
                            if(getView<RadioButton>(R.id.mouse_name) == buttonView){
                                // The tap reports the data at the holder's layoutPosition;
                                // checkPosition changes only through updatePosition.
                                checkMouse(data[layoutPosition])
                            }else{
                                getView<RadioButton>(R.id.mouse_name)?.isChecked = false
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * A holder is matched by its layoutPosition, not by its index in holderList.
     */
    fun updatePosition(position: Int) {
        LogUtil.i("CusKeyboardPanel", "updatePosition:$position holderelist:${holderList.size} adapterdata:${data?.size}")
        checkPosition = position
        // Only holders bound so far are visited. A position with no bound holder is stored, but
        // nothing is reported, because convert never calls checkMouse.
        holderList.forEachIndexed { index, baseViewHolder ->
            var rb = baseViewHolder?.getView<RadioButton>(R.id.mouse_name)
            if (baseViewHolder?.layoutPosition == checkPosition) {
                // checkMouse fires here only when the matching holder is already checked.
                if (rb?.isChecked == true) checkMouse(data[checkPosition])
                rb?.run {
                    // If rb was unchecked, this write runs the tap handler, which calls
                    // checkMouse. Either way the row is reported once.
                    isChecked = true
                }
            } else {
                rb?.isChecked = false
            }
        }
    }

}
