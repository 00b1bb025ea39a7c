/*
 * Callback pair fired when a report type is ticked or unticked.
 */
package net.dalmefen.view.dialog

interface ReportSelectListener{
    fun onTypeSelecter(reportType:String?,reportDesc:String?)
    fun onTypeUnSelecter(reportType:String?,reportDesc:String?)
}
