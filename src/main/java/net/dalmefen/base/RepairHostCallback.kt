/*
 * Handles the response of a host-refresh request made before connecting. When autoConnect is true,
 * it shows the progress dialog at start. Then, on a success with a non-null status or on any
 * error, it goes on to connect: marketReconnect for cafe machines, connectUse otherwise. When
 * autoConnect is false or null, it only hides the dialog; on error it also reports the connection
 * failure to the view.
 */
package net.dalmefen.base

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback

/**
 * @Description 连接云电脑的刷新 host网络回调
 */
class RepairHostCallback(private val autoConnect: Boolean?,
                         private val presenter: ComConnectPresenterImpl<*>,
                         private val isCafe: Boolean?, private val userCptId: String, private val code: String,
                         private val gameid: String, private val goodsCode: String, private val accountName: String,
                         private val gameKeyId: String, private val modId: String) : JsonCallback<Any>() {

    override fun onStart(request: Request<Any?, out Request<Any?, Request<*, *>>>?) {
        super.onStart(request)
        // Only an explicit true shows the dialog; a null autoConnect is treated like false here
        // and in both result handlers.
        if (autoConnect == true) presenter.mView?.showProgressDialog()
    }

    override fun onSuccess(response: Response<Any>?) {
        super.onSuccess(response)
        response?.body()?.let {
            // The body is cast to ComResult, so a body of any other type throws here. A null
            // status skips every branch, so a dialog shown at start is not hidden.
            val body = (it as ComResult<*>).status
            if (body != null) {

                if (autoConnect == true) {
                    if (isCafe == true) {
                        // userCptId is passed as both the first and third argument.
                        presenter.marketReconnect(userCptId, code, userCptId)
                    } else {
                        presenter.connectUse(userCptId, gameid, goodsCode, accountName, gameKeyId,
                            modId)
                    }
                } else {
                    presenter.mView?.hideProgressDialog()
                }
            }
        }
    }

    override fun onError(response: Response<Any>?) {
        super.onError(response)
        // A failed refresh still continues to connect when autoConnect is true, making the same
        // calls as a successful one.
        if (autoConnect == true) {
            if (isCafe == true) {
                presenter.marketReconnect(userCptId, code, userCptId)
            } else {
                presenter.connectUse(userCptId, gameid, goodsCode, accountName, gameKeyId,
                    modId)
            }
        } else {
            presenter.mView?.hideProgressDialog()
            val isError = response?.exception is MyException

            presenter.mView?.onConnectErrored()
        }
    }

}
