/*
 * Handles the reply to adding a game key collection. The menu client's loading indicator shows in
 * onStart and hides in onFinish, which wraps both outcomes. On success the supplied lambda runs
 * with no data from the body. On error a toast appears.
 */
package net.dalmefen.view.menulabby

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.CusToast

class AddGameKeyCollectionCallback(
    private val labby: CusMenuLabby,
    private val successCallback: () -> Unit
) : JsonCallback<SimpleResult>() {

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
        successCallback.invoke()
    }

    override fun onError(response: Response<SimpleResult>?) {
        super.onError(response)
        val e: Throwable? = response?.exception
        // Only a MyException carries a server message to show; any other failure gives no toast,
        // and loading still hides.
        if (e is MyException) {
            CusToast.show(labby.context, e.errorBean.message)
        }
    }
}
