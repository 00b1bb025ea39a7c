/*
 * Handles the reply to a request that makes a keyboard layout the default. A short toast saying so
 * is shown on the preview view's context when the request succeeds.
 */
package net.dalmefen.view.controlpanel

import android.widget.Toast

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback

/**
 * 设置键位默认
 */
class SetNewDefaultCallback(
        val view: PreviewKeyboardView ) : JsonCallback<SimpleResult>() {

    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)

    }

    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        // Errors are left to the base handler, with no toast here.
        Toast.makeText(view.context, "设置默认成功", Toast.LENGTH_SHORT).show()
    }

    override fun onFinish() {
        super.onFinish()

    }
}
