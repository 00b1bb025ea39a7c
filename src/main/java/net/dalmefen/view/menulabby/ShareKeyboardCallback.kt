/*
 * Wraps a share upload request in the menu's loading indicator: it is shown at start and hidden at
 * finish, the caller's callback runs on success, and an error logs and shows a short toast.
 */
package net.dalmefen.view.menulabby

import android.widget.Toast
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.LogUtil

class ShareKeyboardCallback(private val labby: CusMenuLabby, val callback: () -> Unit) : JsonCallback<SimpleResult>() {
  override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
    super.onStart(request)
    // When client is null, no loading indicator is shown and the request still proceeds.
    labby.client?.showLoading()
  }

  override fun onFinish() {
    super.onFinish()
    labby.client?.hideLoading()
  }

  override fun onSuccess(response: Response<SimpleResult>?) {
    super.onSuccess(response)
    callback?.invoke()
  }

  override fun onError(response: Response<SimpleResult>?) {
    super.onError(response)
    LogUtil.i(labby.TAG, "上传失败")
    Toast.makeText(labby.context, "保存失败", Toast.LENGTH_SHORT).show()
    // Hides the loading indicator on the error path as well as in onFinish.
    labby.client?.hideLoading()
  }
}
