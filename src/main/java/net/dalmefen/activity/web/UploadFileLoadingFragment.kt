/*
 * A dialog that shows a file's name and, once the user taps start, uploads that file as a
 * multipart POST and passes the file name and the server's result string to the callback. The
 * upload request is tagged with the fragment itself, so the close and cancel buttons can abort it
 * with OkGo.cancelTag before they report an empty result and dismiss. The "before" and "after"
 * layouts swap when the upload starts and swap back on error so the user can retry.
 */
package net.dalmefen.activity.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import java.io.File

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComDialogFragment
import net.dalmefen.entity.ComResult
import net.dalmefen.http.Httpclient
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick

/**
 * The callback receives the file name and the server result, or an empty string when the user
 * closes or cancels the dialog.
 */
class UploadFileLoadingFragment(val file: File, val callback: (String, String) -> Unit) : BaseComDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the layout params on the root of the XML are not applied.
        return inflater.inflate(R.layout.fragment_dialog_uploadfile, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Close and cancel both cancel any request tagged with this fragment before they report ""
        // and dismiss.
        requireView().findViewById<ImageView>(R.id.upload_close).onClick {
            OkGo.cancelTag(Httpclient.client, this@UploadFileLoadingFragment)
            callback.invoke(file.name, "")
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.upload_filename).text = file.name
        // The progress layout is shown before the request starts, and onError swaps it back.
        requireView().findViewById<TextView>(R.id.upload_start).onClick {
            requireView().findViewById<LinearLayout>(R.id.upload_beforelayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.upload_afterlayout).visibility = View.VISIBLE
            uploadFile(file)
        }
        requireView().findViewById<TextView>(R.id.upload_cancel).onClick {
            OkGo.cancelTag(Httpclient.client, this@UploadFileLoadingFragment)
            callback.invoke(file.name, "")
            dismiss()
        }
    }

    /**
     * The request is tagged with this fragment, and that tag is what cancelTag in the close and
     * cancel handlers matches on.
     */
    private fun uploadFile(uploadFile: File) {
        OkGo.post<ComResult<String>>("https://api.example/yrcpt/file/upFileNew.json")
            .tag(this)
            .params(addMac("equipment" to "Android", "token" to LoginManager.token))
            .params("file", uploadFile)
            .isMultipart(true)
            .execute(object : JsonCallback<ComResult<String>>() {
                // Restores the start layout so the upload can be tried again. The isAdded and
                // !isRemoving check keeps requireView from throwing once the dialog has gone.
                override fun onError(response: Response<ComResult<String>>?) {
                    super.onError(response)
                    response?.exception
                    if (isAdded && !isRemoving) {
                        requireView().findViewById<LinearLayout>(R.id.upload_beforelayout).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.upload_afterlayout).visibility = View.GONE
                    }
                }

                // A null body or null result becomes "". dismissAllowingStateLoss tolerates a
                // response that arrives after the host state was saved.
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    if (isAdded && !isRemoving) {
                        callback.invoke(uploadFile.name, response?.body()?.result ?: "")
                        dismissAllowingStateLoss()
                    }
                }
            })
    }
}
