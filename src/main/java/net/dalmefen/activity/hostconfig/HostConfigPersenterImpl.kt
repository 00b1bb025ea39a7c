/*
 * Runs the upgrade check as a GET to resource/cptUpCheck.json, sending the login token and host
 * id. A progress dialog is shown before the request and hidden by both the success and error
 * callbacks. On success, the view opens the upgrade page only when the response body has a
 * non-null message. On error, a toast appears only for MyException.
 */
package net.dalmefen.activity.hostconfig

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class HostConfigPersenterImpl : BasePresenterImpl<HostConfigContract.HostConfigView>(), HostConfigContract.HostConfigPersenter {
    override fun cptUpCheck(userCptId:String?) {
        mView?.showProgressDialog()
        // userCptId.toString() sends a null id as the text "null" instead of leaving the parameter
        // out.
        startGetRequest("resource/cptUpCheck.json", addMac("token" to LoginManager.token,"userCptId" to userCptId.toString())
                , success = object : JsonCallback<SimpleResult>() {
            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
            }
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                response?.body()?.let {
                    val status = it.status
                }
                // The status field plays no part here; a non-null message is the only condition
                // for continuing to the upgrade page.
                response?.body()?.let {
                    if (it.message != null) {
                        mView?.updateMySource(userCptId)
                    }
                }
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                mView?.hideProgressDialog()
                val exception = response?.exception
                // Other exception types only hide the dialog and show nothing to the user.
                if (exception is MyException) {
                    mView?.showToast((exception.errorBean.message))
                }
            }
        })

    }

}
