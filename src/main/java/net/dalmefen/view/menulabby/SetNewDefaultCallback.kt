/*
 * Reports a set-as-default request: loading shows in onStart and hides in onFinish, and success
 * shows a short toast. With no onError override, a failure only hides the loading.
 */
package net.dalmefen.view.menulabby

import android.widget.Toast

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback

class SetNewDefaultCallback(private val labby: CusMenuLabby) : JsonCallback<SimpleResult>() {

    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)
        labby.client?.showLoading()
    }

    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        // The toast text is fixed rather than taken from the server's message.
        Toast.makeText(labby.context, "设置默认成功", Toast.LENGTH_SHORT).show()
    }

    override fun onFinish() {
        super.onFinish()
        labby.client?.hideLoading()
    }
}
