/*
 * Fetches the list of shared keyboard entries and hands it to the supplied lambda, with loading
 * shown in onStart and hidden in onFinish. With no onError override, a failure only ends the
 * loading.
 */
package net.dalmefen.view.menulabby

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.view.cuskeyboard.ShareGameEntity

@Suppress("UNCHECKED_CAST")
class FindKeyboardTypeCallback(
    private val labby: CusMenuLabby,
    private val callback: ((MutableList<ShareGameEntity>) -> Unit)
) : JsonCallback<ComResult<List<ShareGameEntity>>>() {

    override fun onStart(request: Request<ComResult<List<ShareGameEntity>>, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)
        labby.client?.showLoading()
    }

    override fun onFinish() {
        super.onFinish()
        labby.client?.hideLoading()
    }

    override fun onSuccess(response: Response<ComResult<List<ShareGameEntity>>>?) {
        super.onSuccess(response)
        ((response?.body() as ComResult<*>?)?.result as MutableList<ShareGameEntity>?)?.apply {
            callback.invoke(this)
        }
    }
}
