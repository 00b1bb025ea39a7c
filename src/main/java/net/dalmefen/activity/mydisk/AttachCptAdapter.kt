/*
 * Binds a list of attach choices to rows that each hold one radio button labelled with publicIp,
 * plus a cost badge picked from costType. The adapter keeps only one row checked by itself. It
 * remembers every holder it binds, and checking one radio clears the others, stores that row's
 * position and reports it through onCptSelect. selectedPosition restores the checked state when a
 * row is bound again.
 */
package net.dalmefen.activity.mydisk

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class AttachCptAdapter(data: List<DiskAttachCptEntity>, val onCptSelect: (Int) -> Unit) :
    BaseQuickAdapter<DiskAttachCptEntity, BaseViewHolder>(R.layout.item_disk_attachcpt, data) {
    /**
     * Each holder is added once and never removed, so recycled holders stay in the list, and the
     * loop below reaches every row bound so far.
     */
    private val holderList = mutableListOf<BaseViewHolder?>()

    private var selectedPosition = 0

    override fun convert(helper: BaseViewHolder?, item: DiskAttachCptEntity?) {
        if (!holderList.contains(helper)) holderList.add(helper)
        // At most one badge shows, and only on an exact costType match. Any other value or a null
        // item hides all three.
        if (item?.costType == "免费") {
            helper?.getView<TextView>(R.id.disk_mount_free)?.visibility = View.VISIBLE
        } else {
            helper?.getView<TextView>(R.id.disk_mount_free)?.visibility = View.GONE
        }
        if (item?.costType == "实时") {
            helper?.getView<TextView>(R.id.disk_mount_realtime)?.visibility = View.VISIBLE
        } else {
            helper?.getView<TextView>(R.id.disk_mount_realtime)?.visibility = View.GONE
        }
        if (item?.costType == "包月") {
            helper?.getView<TextView>(R.id.disk_mount_month)?.visibility = View.VISIBLE
        } else {
            helper?.getView<TextView>(R.id.disk_mount_month)?.visibility = View.GONE
        }
        helper?.getView<RadioButton>(R.id.disk_mount_rb)?.apply {
            text = item?.publicIp ?: ""
            // The chosen row is checked, the first by default.
            setOnCheckedChangeListener(null)
            // The old listener was removed just above, so this set does not trigger the row's
            // previous handler.
            isChecked = helper?.adapterPosition == selectedPosition
            // Only a check acts. For example, with three rows, checking row 2 unchecks rows 0 and
            // 1, sets selectedPosition to 2 and calls onCptSelect(2). Unchecking the others fires
            // their listeners with false, and those do nothing.
            onCheckedChange { buttonView, isChecked ->
                if (isChecked) holderList.forEach {
                    if (it != null) {
                        val item = it.getView<RadioButton>(R.id.disk_mount_rb)
                        if (item != null) {
                            if (item != buttonView) item.isChecked = false else {
                                selectedPosition = it.adapterPosition
                                onCptSelect(it.adapterPosition)
                            }
                        }
                    }
                }
            }
        }
    }
}
