/*
 * Reports the outcome of a bind-game request to the user through toasts, with the menu client's
 * loading indicator shown in onStart and hidden in onFinish.
 */
package net.dalmefen.view.menulabby

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.CusToast

class BindGameCallback(private val labby: CusMenuLabby) : JsonCallback<SimpleResult>() {

    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)
        labby.client?.showLoading()
    }

    override fun onFinish() {
        super.onFinish()
        labby.client?.hideLoading()
    }

    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        // On success the server's own message is toasted; a null response or body shows nothing.
        response?.body()?.apply {
            CusToast.show(labby.context, message)
        }
    }

    override fun onError(response: Response<SimpleResult>?) {
        super.onError(response)
        val e: Throwable? = response?.exception
        // Only MyException failures carry a message worth showing; other errors pass silently.
        if (e is MyException) {
            CusToast.show(labby.context, e.errorBean.message)
        }
    }
}
