/*
 * Runs the caller's callback after a successful request, but only when the response carries a
 * parsed body.
 */
package net.dalmefen.view.menulabby

import com.lzy.okgo.model.Response
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback

class OftenUseHandleKeyCallback(private val callback: () -> Unit) : JsonCallback<SimpleResult>() {
  override fun onSuccess(response: Response<SimpleResult>?) {
    super.onSuccess(response)
    if (response?.body() != null) {
      callback?.invoke()
    }
  }
}
