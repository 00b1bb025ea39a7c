/*
 * Sends the chosen auto-close minute and a token to the server. On a parsed success body it shows
 * the server message, stores the minute in LoginManager and closes the screen. Errors carrying
 * MyException are shown to the user as a toast; any other error is only logged as "onError".
 */
package net.dalmefen.activity.my.timeshutdown

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class TimeShutDownPresenterImpl : BasePresenterImpl<TimeShutDownContract.TimeShutDownView>(), TimeShutDownContract.TimeShutDownPresenter {

    override fun setAutoClose(minute: String, token: String) {

        startRequest("setAutoClose", addMac("token" to token, "minute" to minute), callBack = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                // Nothing is stored or closed when the body is null, so
                // LoginManager.regularShutDownmin changes only after a reply with a body.
                response?.body()?.let { simpleResult ->
                    mView?.showToast(simpleResult.message)
                    LoginManager.regularShutDownmin = minute
                    mView?.closeActivity()
                }
            }

            override fun onError(response: Response<SimpleResult>) {
                super.onError(response)
                LogUtil.i("onError")
                val e = response.exception
                if (e is MyException) {
                    mView?.showToast(e.errorBean.message)
                }
            }
        })
    }
}
