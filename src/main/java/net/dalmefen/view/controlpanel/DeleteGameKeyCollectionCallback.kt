/*
 * Handles the server reply to a keyboard-layout delete request. A success runs the caller's
 * successCallback, and a failure whose exception is a MyException shows that error's message as a
 * toast on the preview view's context.
 */
package net.dalmefen.view.controlpanel

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.CusToast

/**
 * 删除键位
 */
class DeleteGameKeyCollectionCallback(
        val successCallback:()->Unit,
        val view:PreviewKeyboardView) : JsonCallback<SimpleResult>() {

    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)

    }

    override fun onFinish() {
        super.onFinish()

    }

    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        // This runs after the base handler, so the caller's follow-up happens only on a successful
        // reply.
        successCallback.invoke()
    }

    override fun onError(response: Response<SimpleResult>?) {
        super.onError(response)
        (response?.exception as? MyException)?.let {
            CusToast.show(view.context,it.errorBean.message)
        }
    }
}
