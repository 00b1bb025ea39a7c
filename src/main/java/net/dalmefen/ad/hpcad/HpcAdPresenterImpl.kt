/*
 * Sends the getAdvertistingDailytasks request for a logged-in user and reports the outcome to the
 * attached view. All parameters, including the token, pass through addMac before startRequest
 * sends them. The anonymous JsonCallback then drives the view. A progress dialog appears only for
 * type "3". Success and error both hide the dialog and then call onAdClose or onAdError with the
 * same type, so one view can tell its ad flows apart.
 */
package net.dalmefen.ad.hpcad

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class HpcAdPresenterImpl : BasePresenterImpl<HpcAdContract.HpcAdView>(), HpcAdContract.HpcAdPresenter {


    override fun getAdvertistingDailytasks(advertistingType: String, dailytaskid: String, dailytaskType: String, type: String, model: String, randomUUID: String) {
        // With an empty token no request is made, and neither view callback fires.
        if (LoginManager.token != "") {
            this.startRequest(
                    "getAdvertistingDailytasks",
                    addMac(
                            "token" to LoginManager.token
                            , "advertistingType" to advertistingType
                            , "dailytaskid" to dailytaskid
                            , "dailytaskType" to dailytaskType
                            , "type" to type
                            , "model" to model
                            , "random" to randomUUID),
                    callback = object : JsonCallback<SimpleResult>() {
                        override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                            super.onStart(request)
                            // Only type "3" shows a dialog, but hideProgressDialog is called for
                            // every type when the request finishes.
                            if (type == "3") {
                                mView?.showProgressDialog()
                            }
                        }

                        override fun onSuccess(response: Response<SimpleResult>?) {
                            super.onSuccess(response)
                            // mView is nullable, so once the view detaches these calls do nothing.
                            mView?.hideProgressDialog()
                            mView?.onAdClose(type)
                        }

                        override fun onError(response: Response<SimpleResult>?) {
                            super.onError(response)
                            mView?.hideProgressDialog()
                            val exception = response?.exception
                            if (exception is MyException) {
                                exception.errorBean.message
                            }
                            mView?.onAdError(type)
                        }
                    }
            )

        }

    }

}
