/*
 * Binds each report type entry to a row of the grid, showing its description beside a checkbox.
 * When the checkbox toggles, the label swaps between the selected and unselected background and
 * text colour. The entry's type and description then go to the optional listener, which the dialog
 * uses to build its set of chosen types.
 */
package net.dalmefen.view.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import android.widget.CheckBox
import android.widget.TextView
import net.dalmefen.R
import org.jetbrains.anko.textColor

class ReportAdapter(data: List<ReportEntrity>, var mReportSelectListener: ReportSelectListener? = null) :
    BaseQuickAdapter<ReportEntrity, BaseViewHolder>(R.layout.item_report, data) {

    /**
     * Runs for each bound row. A null helper skips all binding, and a null item still gets styling
     * but never reaches the listener.
     */
    override fun convert(helper: BaseViewHolder?, item: ReportEntrity?) {
        helper?.setText(R.id.item_reportname_tv, item?.reportDesc)
        helper?.let {
            // If the checkbox is missing, the row is returned without a toggle listener.
            val item_report = it.getView<CheckBox>(R.id.item_report_rb) ?: return
            // A listener is set on every bind, replacing whatever listener the reused checkbox
            // held from an earlier row.
            item_report.setOnCheckedChangeListener { button, isChecked ->
                if (isChecked) {
                    val item_reportname_tv = it.getView<TextView>(R.id.item_reportname_tv) ?: return@setOnCheckedChangeListener
                    item_reportname_tv.background = item_reportname_tv.context?.getDrawable(R.drawable.bg_report_selector)
                    // The !! throws if the context or its resources come back null.
                    item_reportname_tv.textColor = item_reportname_tv.context?.resources?.getColor(R.color.white)!!
                    item?.let {
                        mReportSelectListener?.onTypeSelecter(it.reportType,it.reportDesc)
                    }
                } else {
                    val item_reportname_tv = it.getView<TextView>(R.id.item_reportname_tv) ?: return@setOnCheckedChangeListener
                    item_reportname_tv.background = item_reportname_tv.context?.getDrawable(R.drawable.bg_report_unselector)
                    item_reportname_tv.textColor = item_reportname_tv.context?.resources?.getColor(R.color.color_333333)!!
                    item?.let {
                        mReportSelectListener?.onTypeUnSelecter(it.reportType,it.reportDesc)
                    }
                }

            }
        }

    }

}
