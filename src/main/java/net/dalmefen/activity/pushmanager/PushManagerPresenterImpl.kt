/*
 * Talks to the server for the notification settings screen. listNoticeConfig sends the login
 * token, passed through addMac, with the request named "listNoticeConfig". changeNoticeConfig
 * sends the token plus one code and value with "changeNoticeConfig". Both expect a ComResult
 * holding groups of PushBean lists, and on success they hand any non-null result to the view's
 * setData. As a result, the screen is redrawn from the server's reply after every toggle. Failures
 * are passed to the base callback's onError and nothing else changes.
 */
package net.dalmefen.activity.pushmanager

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class PushManagerPresenterImpl : BasePresenterImpl<PushManagerContract.PushManagerView>(),PushManagerContract.PushManagerPresenter{
    override fun listNoticeConfig() {
        startRequest("listNoticeConfig",
            addMac(
                "token" to LoginManager.token

            ), callback = object : JsonCallback<ComResult<List<List<PushBean>>>>(){
            override fun onSuccess(response: Response<ComResult<List<List<PushBean>>>>?) {
                super.onSuccess(response)

                // The body and its result are cast unchecked. A null body or null result leaves
                // the view unchanged.
                val comResult = response?.body() as ComResult<*>?
                comResult?.let {
                    val result = it.result as List<List<PushBean>>?
                    if (result != null) {
                        // If mView is null, the reply is dropped.
                        mView?.setData(result)
                    }


                }
            }

            override fun onError(response: Response<ComResult<List<List<PushBean>>>>) {
                super.onError(response)
                val currentException = response.exception
                if (currentException is MyException) {
                }
            }
        })

    }



    override fun changeNoticeConfig(confCode: String, confValue: String) {

        startRequest("changeNoticeConfig",
            addMac(
                "token" to LoginManager.token,
            "confCode" to confCode,
            "confValue" to confValue
        ), callback = object : JsonCallback<ComResult<List<List<PushBean>>>>(){
            override fun onSuccess(response: Response<ComResult<List<List<PushBean>>>>?) {
                super.onSuccess(response)

                val comResult = response?.body() as ComResult<*>?
                comResult?.let {
                    val result = it.result as List<List<PushBean>>?
                    if (result != null) {
                        // The reply replaces both lists, so each checkbox ends up showing the
                        // value the server returns, not only the value the user tapped.
                        mView?.setData(result)
                    }


                }
            }

            override fun onError(response: Response<ComResult<List<List<PushBean>>>>) {
                super.onError(response)
                val currentException = response.exception
                if (currentException is MyException) {
                }
            }
        })
    }


}
