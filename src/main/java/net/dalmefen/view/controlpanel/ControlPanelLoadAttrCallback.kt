/*
 * Adapts an OkGo string request to a plain (String) -> Unit callback, passing on only the body of
 * a successful response.
 */
package net.dalmefen.view.controlpanel

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

class ControlPanelLoadAttrCallback(private val callback: (String) -> Unit): StringCallback() {
    override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)
    }

    override fun onSuccess(response: Response<String>?) {
        // A null response or body never reaches the callback, and neither do errors, because the
        // other overrides only call the base class.
        response?.body()?.apply(this.callback)
    }

    override fun onError(response: Response<String>?) {
        super.onError(response)
    }

    override fun onFinish() {
        super.onFinish()
    }
}
