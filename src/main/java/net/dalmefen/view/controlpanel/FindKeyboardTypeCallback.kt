/*
 * Handles the reply to a keyboard-type query by passing the ShareGameEntity list from the
 * ComResult body to the caller's callback.
 */
package net.dalmefen.view.controlpanel

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.view.cuskeyboard.ShareGameEntity

/**
 * 查询键盘类型
 */
class FindKeyboardTypeCallback(val callback:(list:List<ShareGameEntity>)->Unit) : JsonCallback<ComResult<List<ShareGameEntity>>>() {
    override fun onFinish() {
        super.onFinish()

    }

    override fun onSuccess(response: Response<ComResult<List<ShareGameEntity>>>?) {
        super.onSuccess(response)
        // A null body or null result skips the callback, so the caller never gets a null list. An
        // empty list is still passed on.
        response?.body()?.let {
            it.result?.let {
                callback.invoke(it)
            }
        }
    }

    override fun onStart(request: Request<ComResult<List<ShareGameEntity>>, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)

    }

}
