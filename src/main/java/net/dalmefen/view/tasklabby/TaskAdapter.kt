/*
 * Binds each TaskEntity in the list to an item_task row through BaseQuickAdapter, which calls
 * convert for every row it shows. The task_btn's look depends on the item's status string, and its
 * taps go to the adapter's child-click listener.
 */
package net.dalmefen.view.tasklabby

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import org.jetbrains.anko.setTextColorResource

class TaskAdapter(datas: MutableList<TaskEntity>) : BaseQuickAdapter<TaskEntity, BaseViewHolder>(R.layout.item_task, datas) {
    override fun convert(helper: BaseViewHolder?, item: TaskEntity?) {
        // Shows progress as done/total, e.g. taskOverCount "2" and count "5" give "2/5".
        helper?.setText(R.id.numbertv, "${item?.taskOverCount}/${item?.count}")
        helper?.setText(R.id.tasktitle, item?.content)
        helper?.setText(R.id.taskcontent, item?.descript)
        helper?.setText(R.id.rewardcontent, "+${item?.rewardredcontent}")
        // Status "1" (completed) gets the finished background, "2" (claimable) the menu-button
        // style, and anything else, including "0" or null, the bordered style.
        when (item?.status){
            "1" -> {
                helper?.getView<TextView>(R.id.task_btn)?.text = item?.buttoncontent
                helper?.getView<TextView>(R.id.task_btn)?.setTextColorResource(R.color.blue_cbffe3_40)
                helper?.getView<TextView>(R.id.task_btn)?.setBackgroundResource(R.mipmap.bg_task_finished)
            }
            "2" -> {
                helper?.getView<TextView>(R.id.task_btn)?.text = item?.buttoncontent
                helper?.getView<TextView>(R.id.task_btn)?.setTextColorResource(R.color.blue_c9e2fc)
                helper?.getView<TextView>(R.id.task_btn)?.setBackgroundResource(R.mipmap.bg_cusmenu_btn)
            }
            else -> {
                helper?.getView<TextView>(R.id.task_btn)?.text = item?.buttoncontent
                helper?.getView<TextView>(R.id.task_btn)?.setTextColorResource(R.color.blue_c9e2fc_40)
                helper?.getView<TextView>(R.id.task_btn)?.setBackgroundResource(R.drawable.bg_c9e2fc_20_border)
            }
        }

        // Runs on every bind, so rebound recycled rows keep the button clickable.
        helper?.addOnClickListener(R.id.task_btn)
    }
}
