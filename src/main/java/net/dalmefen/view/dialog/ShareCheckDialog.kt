/*
 * Guards a shared link behind a verification code before passing the link url to the caller. When
 * fillcode is 1, the code is shown read-only and confirming hands over the url at once. Otherwise
 * the user types a code, which is checked by a server request, and the url is passed on only after
 * that request succeeds. Both confirm paths close the dialog after calling back.
 */
package net.dalmefen.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.model.Response
import net.dalmefen.R
import net.dalmefen.activity.main.AnalysisLinkEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.toast

class ShareCheckDialog(context: Context, val result: AnalysisLinkEntity, val sureCallBack:(String) -> Unit) : Dialog(context,R.style.MyCommonDialog){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sharelink_check)
        // The same fillcode check decides both which view is shown here and which confirm path
        // runs below.
        if(result.fillcode ==1){
            findViewById<TextView>(R.id.content).visibility = View.VISIBLE
            findViewById<EditText>(R.id.vairfycodeet).visibility = View.GONE
            findViewById<TextView>(R.id.content).setText("验证码：" + result.code+"（来自剪贴板）")
        }else{
            findViewById<TextView>(R.id.content).visibility = View.GONE
            findViewById<EditText>(R.id.vairfycodeet).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.close).onClick {
            dismiss()
        }
        findViewById<TextView>(R.id.sure).onClick {
            if(result.fillcode ==1){
                // A null url is passed on as an empty string.
                sureCallBack(result.url ?: "")
                dismiss()
            }else{
                // Blank or whitespace-only input sends no request and shows no message.
                if(!findViewById<EditText>(R.id.vairfycodeet).text.toString().isNullOrBlank()){
                    // A null shareLinkId is sent as an empty string.
                    judgeShareCode(findViewById<EditText>(R.id.vairfycodeet).text.toString(),result.shareLinkId?:"")
                }
            }
        }
    }

    private fun judgeShareCode(code:String,shareLinkId:String){
        startGetRequest("/hostGroup/judgeShareCode.json", addMac("code" to code,"shareLinkId" to shareLinkId), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                sureCallBack(result.url ?: "")
                dismiss()
            }

            // A rejected code shows a toast and keeps the dialog open for another attempt.
            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                context.toast("验证码错误")
            }
        })
    }
}
