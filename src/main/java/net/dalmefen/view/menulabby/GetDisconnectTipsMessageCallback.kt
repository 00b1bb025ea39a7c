/*
 * Turns the server's coin-use entity into an HTML tips message and passes it with a free flag to
 * the lambda. Success with a result, success without one, and error each call the lambda once; the
 * last two send an empty message and isFree true. onFinish hides loading although onStart never
 * shows it.
 */
package net.dalmefen.view.menulabby

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.sources.UseCoinEntity
import net.dalmefen.http.JsonCallback

class GetDisconnectTipsMessageCallback(
    private val callback: ((tipsMessage: String, isFree: Boolean) -> Unit),
    private val labby: CusMenuLabby
) : JsonCallback<ComResult<UseCoinEntity>>() {

    override fun onStart(request: Request<ComResult<UseCoinEntity>?, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)
    }

    override fun onSuccess(response: Response<ComResult<UseCoinEntity>?>?) {
        super.onSuccess(response)
        response?.body()?.result?.apply {
            // The HTML wrapper lets the font tags added below be rendered as markup.
            var msg: String = "<Html><body>" + this.showMessage445 + "</body></Html>"
            // Highlight each listed phrase in green
            this.showMessage445Color?.forEach {
                msg = msg.replace(it, "<font color='#5af390'>$it</font>")
            }
            // Only the string "1" counts as free; any other value, null included, gives false.
            callback.invoke(msg, this.isFree == "1")
        } ?: callback.invoke("", true)
    }

    override fun onError(response: Response<ComResult<UseCoinEntity>?>?) {
        super.onError(response)
        callback.invoke("", true)
    }

    override fun onFinish() {
        super.onFinish()
        labby.client?.hideLoading()
    }
}
