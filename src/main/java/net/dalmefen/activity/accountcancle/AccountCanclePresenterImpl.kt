/*
 * Runs the account-cancellation flow against the server: fetching and checking a block-puzzle
 * captcha, requesting a phone code, loading the cancellation rules and submitting the
 * cancellation. Each method starts one request through startRequest, with its parameters passed
 * through addMac, and an anonymous JsonCallback turns the ComResult reply into calls on the view.
 * The presenter keeps no fields of its own, so values that link the steps, such as slideToken,
 * captchaVerification and the phone code, come in from the caller. Every view call goes through
 * mView?, so a reply that arrives with no view attached is dropped.
 */
package net.dalmefen.activity.accountcancle

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.activity.login.CheckBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.addMac

class AccountCanclePresenterImpl : BasePresenterImpl<AccountCancleContract.AccountCancleView>(), AccountCancleContract.AccountCanclePresenter {
    /**
     * Sends the current login token with the phone and the captcha verification value, then
     * reports the outcome through the view.
     */
    override fun getCode(phone: String, captchaVerification: String) {
        startRequest(
            "cancellationCode440",
            addMac(
                "token" to LoginManager.token,
                "phone" to phone,
                "captchaVerification" to captchaVerification
            ),
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    val result = response?.body()
                    // The server message is shown even on success; a missing body or message gives
                    // an empty toast.
                    mView?.showToast(result?.message ?: "")
                }

                override fun onError(response: Response<ComResult<String>>?) {
                    super.onError(response)
                    val exception = response?.exception
                    // Only a MyException carries a server message; any other failure, such as a
                    // network error, falls back to the fixed text.
                    if (exception is MyException) {
                        mView?.getCodeError(exception.errorBean.message)
                    } else {
                        mView?.getCodeError("验证码发送失败")
                    }
                }
            }
        )
    }

    /**
     * The only request here that reports success through a dedicated view callback,
     * cancleLationUser, after the toast.
     */
    override fun cancellationUser(phoneCode: String, phone: String) {
        startRequest(
            "cancellationUser",
            addMac(
                "token" to LoginManager.token.toString(),
                "phoneCode" to phoneCode,
                "phone" to phone
            ), callback = object : JsonCallback<ComResult<String>>() {

                override fun onStart(request: Request<ComResult<String>, out Request<Any, Request<*, *>>>) {
                    super.onStart(request)
                    // The dialog opened here is closed in both onSuccess and onError, so each
                    // finished request dismisses it.
                    mView?.showProgressDialog()
                }

                override fun onSuccess(response: Response<ComResult<String>>) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    val result = response.body()
                    mView?.showToast(result?.message.toString())
                    mView?.cancleLationUser()
                }

                override fun onError(response: Response<ComResult<String>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    val exception = response.exception
                    // Errors that are not MyException only close the dialog and show nothing else.
                    if (exception is MyException) {
                        mView?.showErrorWarning(exception.errorBean.message)
                    }
                }
            }
        )
    }

    override fun getCptRules() {
        // Asks for the rules with type "8"; on success the list goes to showAccountRules.
        startRequest(
            "getCptRules",
            addMac("type" to "8"),
            callback = object : JsonCallback<ComResult<MutableList<AccountRulesBean>>>() {
                override fun onSuccess(result: Response<ComResult<MutableList<AccountRulesBean>>>) {
                    super.onSuccess(result)
                    // A missing body or result ends the callback, so the view is not updated.
                    val data = result.body()?.result ?: return
                    mView?.showAccountRules(data)
                }

                override fun onError(result: Response<ComResult<MutableList<AccountRulesBean>>>) {
                    // Failures are not reported to the view.
                    super.onError(result)
                }
            }
        )
    }

    /**
     * Fetches a block-puzzle image for the view to show, with a progress dialog like
     * cancellationUser.
     */
    override fun slideGeyPic() {
        startRequest(
            "slideGeyPic",
            addMac("captchaType" to "blockPuzzle"),
            callback = object : JsonCallback<ComResult<CheckBean>>() {

                override fun onStart(request: Request<ComResult<CheckBean>, out Request<Any, Request<*, *>>>) {
                    super.onStart(request)
                    mView?.showProgressDialog()
                }

                override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    val result = response?.body()
                    // The dialog is already hidden here, so an empty result simply leaves the
                    // puzzle unshown.
                    val data = result?.result ?: return
                    mView?.showBlockPuzzle(data)
                }

                override fun onError(response: Response<ComResult<CheckBean>>?) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    val exception = response?.exception
                    if (exception is MyException) {
                        mView?.showToast(exception.errorBean.message)
                    } else {
                        mView?.showToast("验证码发送失败")
                    }
                }
            }
        )
    }

    /**
     * pointStr is not sent; it is handed back unchanged to CheckPic with the server's check
     * result.
     */
    override fun slideCheckPic(captchaType: String, pointJson: String, slideToken: String,pointStr: String) {
        startRequest(
            "slideCheckPic",
            addMac("captchaType" to "blockPuzzle", "pointJson" to pointJson, "slideToken" to slideToken),
            callback = object : JsonCallback<ComResult<CheckBean>>() {
                override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                    super.onSuccess(response)
                    val result = response?.body()
                    val data = result?.result ?: return
                    mView?.CheckPic(data,pointStr)
                }

                override fun onError(response: Response<ComResult<CheckBean>>?) {
                    super.onError(response)
                    val exception = response?.exception
                    if (exception is MyException) {
                        LogUtil.i(TAG, "验证码发送失败 ${exception.errorBean.message}")
                        // A failed check reuses the same getCodeError path as getCode.
                        mView?.getCodeError(exception.errorBean.message)
                    } else {
                        mView?.getCodeError("验证码发送失败")
                    }
                }
            }
        )
    }
}
