/*
 * Handles the reply to a keyboard-layout share upload. Success runs the caller's callback with no
 * arguments. An error logs under the view's TAG and shows a short share-failed toast.
 */
package net.dalmefen.view.controlpanel

import android.widget.Toast

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.LogUtil

/**
 * 分享键位
 */
class ShareKeyboardCallback(
    val callback: () -> Unit,
    val view: PreviewKeyboardView,
) : JsonCallback<SimpleResult>() {

    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)

    }


    override fun onFinish() {
        super.onFinish()

    }

    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        callback.invoke()

    }

    override fun onError(response: Response<SimpleResult>?) {
        super.onError(response)
        // The error path never invokes callback, so the caller's follow-up runs only after a
        // successful upload.
        LogUtil.i(view.TAG,"上传失败")
        Toast.makeText(view.context, "分享失败", Toast.LENGTH_SHORT).show()
    }
}
