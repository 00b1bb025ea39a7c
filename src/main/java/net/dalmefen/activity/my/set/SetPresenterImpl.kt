/*
 * Settings-screen presenter that sends four server requests through startRequest, each with
 * parameters wrapped by addMac, and reports results to the attached view held in mView.
 * checkVersion fetches a version check result using the app's version code, updatePush changes the
 * push setting, loadUserInfo refreshes the auth flag kept in LoginManager, and logout signs the
 * device out. Every callback reaches the view through mView?, so a reply arriving after the view
 * is detached does nothing to it. Each request closes the progress dialog in its callbacks, but
 * only loadUserInfo and logout open one themselves.
 */
package net.dalmefen.activity.my.set

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.xuexiang.xupdate.entity.CheckVersionResult

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.UserResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class SetPresenterImpl : BasePresenterImpl<SetContract.SetView>(), SetContract.SetPresenter {

    override fun checkVersion() {

        // The version code is read only when a view and its context exist; otherwise the string
        // template turns the null into the text "null", which is sent as the code.
        startRequest("renewal",addMac("code" to "${mView?.getContext()?.let{ AppUtil.getVersionCode(it) }}", "model" to "android" ) , callBack = object : JsonCallback<ComResult<CheckVersionResult>>() {

            override fun onSuccess(response: Response<ComResult<CheckVersionResult>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                // The version is shown only when the body carries a non-null result; an empty
                // result just closes the progress dialog.
                response?.body()?.result?.let {
                    mView?.showVersion(it)
                }
            }
            override fun onError(response: Response<ComResult<CheckVersionResult>>?) {
                super.onError(response)
                mView?.hideProgressDialog()
                val e = response?.exception
                // Only errors wrapped as MyException are logged, with their errorBean message;
                // other failures only close the dialog.
                if (e is MyException) {
                    LogUtil.i(e.errorBean.message)
                }
            }
        })
    }

    override fun updatePush(pushValue : String) {

        startRequest("updatePush", addMac("pushValue" to pushValue, "token" to LoginManager.getToken()),
                callBack = object : JsonCallback<ComResult<String>>() {

                    override fun onSuccess(response: Response<ComResult<String>>?) {
                        super.onSuccess(response)
                        mView?.hideProgressDialog()
                        mView?.updateFun()
                    }

                    override fun onError(response: Response<ComResult<String>>?) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        // On failure the view receives the requested pushValue through
                        // setPushStatus; on success it gets updateFun instead.
                        mView?.setPushStatus(pushValue)
                        val e = response?.exception
                        if (e is MyException) {
                            LogUtil.i(e.errorBean.message)
                        }
                    }
                })
    }

    override fun loadUserInfo() {
        startRequest("getUserInfo", addMac("token" to LoginManager.getToken(),"type" to "phone"),
                callBack = object : JsonCallback<ComResult<UserResult>>() {

                    // The dialog opens in onStart and closes in onFinish, which OkGo calls after
                    // either success or error.
                    override fun onStart(request: Request<ComResult<UserResult>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog()
                    }

                    override fun onSuccess(response: Response<ComResult<UserResult>>) {
                        super.onSuccess(response)
                        response.body()?.result?.let {
                            // A missing isauth falls back to "0", so this response never sets
                            // LoginManager.auth to null.
                            LoginManager.auth = it.loginInfo.isauth ?: "0"
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    override fun logout(deviceId : String) {
        mView?.showProgressDialog()
        startRequest("loginOut", addMac("token" to LoginManager.getToken(),"deviceId" to deviceId),
                callBack = object : StringCallback() {

                    // Success does nothing here, because onFinish handles both outcomes.
                    override fun onSuccess(response: Response<String>?) {
                    }

                    // The view is logged out in onFinish, so it logs out whether or not the server
                    // request succeeded.
                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                        mView?.logout()
                    }
                })
    }
}
