package net.dalmefen.activity.disk

import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * Rows act as one single-choice group spread over separate RadioButtons. Every holder the adapter
 * has bound is remembered so that checking one button can uncheck the rest.
 */
class AttachCptAdapter(data: MutableList<DiskAttachCptEntity>,val onCptSelect:(position:Int)->Unit) : BaseQuickAdapter<DiskAttachCptEntity, BaseViewHolder>(R.layout.item_disk_attachcpt, data) {

    private val holderList = mutableListOf<BaseViewHolder?>()

    private var selectedPosition = 0

    override fun convert(helper: BaseViewHolder?, item: DiskAttachCptEntity?) {
        // Each holder is kept once, however often it is rebound.
        if (!holderList.contains(helper)) holderList.add(helper)

        helper?.setVisible(R.id.disk_mount_free,item?.costType == "免费")
        helper?.setVisible(R.id.disk_mount_realtime,item?.costType == "实时")
        helper?.setVisible(R.id.disk_mount_month,item?.costType == "包月")
        helper?.getView<RadioButton>(R.id.disk_mount_rb)?.let {
            it.text = item?.publicIp ?: ""
            // The chosen row is checked, the first by default, so the group has a choice before any tap.
            it.setOnCheckedChangeListener(null)
            it.isChecked = helper?.adapterPosition == selectedPosition
            it.onCheckedChange { buttonView, isChecked ->
                if(isChecked){
                    // single choice: uncheck every other radio button and report the checked one
                    holderList.forEach { holder ->
                        (holder?.getView<RadioButton>(R.id.disk_mount_rb) ?: return@forEach).let {
                            if(it != buttonView){
                                // Unchecking fires the other buttons' listeners with isChecked
                                // false, which the branch above ignores, so nothing recurses.
                                it.isChecked = false
                            }else{
                                selectedPosition = holder.adapterPosition
                                onCptSelect(holder.adapterPosition)
                            }
                        }
                    }
                }
            }
        }
    }
}
