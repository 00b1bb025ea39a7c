/*
 * Shows a modal report form for one game file. On creation it requests the report types and fills
 * a two-column grid. It tracks the ticked types by adding or cutting their codes in a shared
 * buffer, and the submit button is enabled only while that buffer is non-empty. Submitting posts
 * the typed content, the joined type codes and the game id, and the dialog closes only on success.
 */
package net.dalmefen.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.dialog_report.*
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange

class ReportDialog(context: Context,var gameId : String) : Dialog(context,R.style.MyCommonDialog){
    private var mReportList = ArrayList<ReportEntrity>()
    private var mReportAdapter: ReportAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_report)
        // The request starts before the adapter is assigned below. Its callback reaches the
        // adapter through the nullable field, so a response handled before that point would set no
        // data.
        getReportType()
        report_close_iv.onClick {
            dismiss()
        }
        report_sure_tv.onClick {
            // The buffer is checked again here, so a click with nothing chosen shows a toast
            // instead of posting.
            if(selectTypeSb.length>0){
                reportGameFile(report_content_ed.text.toString(),selectTypeSb.toString(),gameId)
            }else{
               CusToast.show(context,"请选择类型")
            }
        }
        mReportAdapter = ReportAdapter(mReportList,object :ReportSelectListener{
            override fun onTypeSelecter(reportType: String?, reportDesc: String?) {
                // Codes are appended with no separator. For example, ticking "1" and then "3"
                // leaves the buffer as "13".
                selectTypeSb.append(reportType)
                checkButtonEnable()
            }

            override fun onTypeUnSelecter(reportType: String?, reportDesc: String?) {
                // Cuts the first occurrence of the code. For example, with "13" in the buffer,
                // unticking "3" finds index 1, deletes the range 1 to 2 and leaves "1".
                reportType?.let { selectTypeSb.delete(selectTypeSb.indexOf(it),selectTypeSb.indexOf(it)+it.length) }
                checkButtonEnable()


            }

        })
        report_type_rv.layoutManager = GridLayoutManager(report_type_rv.context, 2)
        report_type_rv.adapter = mReportAdapter
        report_content_ed.textChange {
            // The counter shows the current text length over 100, e.g. 12 typed characters display
            // as 12/100.
            report_num_tv.text = "${it.length}/100字"
        }
        // Back presses no longer close the dialog, so the close icon and a successful submit are
        // the only ways out.
        this.setCancelable(false)
        // The buffer is empty at this point, so the button starts disabled with its inactive
        // background.
        checkButtonEnable()

    }

    /**
     * Property initialisers run at construction, so the buffer exists before onCreate and the
     * listener use it.
     */
    var selectTypeSb = StringBuffer()
    private fun checkButtonEnable(){
        if(selectTypeSb.length>0){
            report_sure_tv.background = context.getDrawable(R.drawable.shape_rectangle_0fd23)
            report_sure_tv.isEnabled = true
        }else{
            report_sure_tv.isEnabled = false
            report_sure_tv.background = context.getDrawable(R.drawable.shape_rectangle_0fd243)
        }
    }

    private fun getReportType(){
        startGetRequest("/developer/reportType.json", addMac("token" to LoginManager.token), callback = object : JsonCallback<ComResult<List<ReportEntrity>>>() {
            override fun onSuccess(response: Response<ComResult<List<ReportEntrity>>>?) {
                super.onSuccess(response)
                response?.let {
                    // A null body or result leaves the grid as it is. Otherwise setNewData
                    // replaces the adapter's list with the fetched types.
                    var reportType = it.body()?.result
                    reportType?.let {
                        mReportAdapter?.setNewData(it)
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
            }

            override fun onError(response: Response<ComResult<List<ReportEntrity>>>) {
                super.onError(response)
            }
        })
    }

    private fun reportGameFile(content:String,type:String,gameFileId:String){
        // The token, text, joined type codes and game id all go through addMac as one parameter
        // set.
        startPostRequest("/developer/reportGameFile.json", addMac("token" to LoginManager.token,"content" to content,"type" to type,"gameFileId" to gameFileId), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>) {
                super.onSuccess(response)
                CusToast.show(context,"提交成功")
                dismiss()
            }

            // On failure the dialog stays open with its input intact, so the user can submit
            // again.
            override fun onError(response: Response<SimpleResult>) {
                super.onError(response)
                CusToast.show(context,"提交失败")
            }
        })
    }
}
