/*
 * Runs the server side of a phone-binding screen: getting and checking a slide-puzzle captcha,
 * sending an SMS code, and then either registering a new account or binding a phone to the
 * logged-in user. Each method sends one named request through startRequest, with its parameters
 * wrapped by addMac. Each reports back only through mView inside its JsonCallback handlers, so
 * results that arrive while no view is attached are dropped. The presenter keeps no state between
 * these steps, and nothing here enforces an order among them.
 */
package net.dalmefen.activity.bindphone

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.R
import net.dalmefen.activity.bindphone.BindPhoneContract.BindPhonePresenter
import net.dalmefen.activity.bindphone.BindPhoneContract.BindPhoneView
import net.dalmefen.activity.login.CheckBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.TAG
import net.dalmefen.utils.mLocation
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class BindPhonePresenterImpl : BasePresenterImpl<BindPhoneView>(), BindPhonePresenter {
    /**
     * Set only in afterAttachView; the request callbacks read mView.
     */
    private var view: BindPhoneView? = null

    /**
     * 开始一个请求
     */
    override fun getCode(phone: String, captchaVerification: String) {
        // Success changes no view state here. It only shows the server's message, so moving on to
        // the next step depends on what the view does after calling this.
        startRequest("codeImage", addMac(
                "phone" to phone,
                "captchaVerification" to captchaVerification
        ), callback = object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)

                // A null body or a null message shows nothing at all.
                response?.body()?.apply {
                    message?.let {
                        mView?.showToast(it)
                    }
                }
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                val exception = response?.exception
                // Every failure reaches getCodeError, which stops the countdown so the user can retry.
                if (exception is MyException) {
                    mView?.getCodeError(exception.errorBean.message.toString())
                } else {
                    mView?.getCodeError("验证码发送失败")
                }
            }
        })
    }

    /**
     * 绑定手机
     */
    override fun newRegister(phone: String, verificationCode: String, nickname: String, headPortrait: String, registerChannel: String, code: String, unionid: String, Qunionid: String) {
        // When mLocation or a coordinate is missing, longitude and latitude are sent as empty
        // strings rather than left out.
        startRequest("newRegister", addMac(
                "phone" to phone,
                "verificationCode" to verificationCode,
                "nickname" to nickname,
                "headPortrait" to headPortrait,
                "registerChannel" to registerChannel,
                "code" to code,
                "unionid" to unionid,
                "Qunionid" to Qunionid,
                "longitude" to (mLocation?.longitude?.toString() ?: ""),
                "latitude" to (mLocation?.latitude?.toString() ?: "")
        ), callback = object : JsonCallback<ComResult<BindEntity>>() {
            override fun onSuccess(response: Response<ComResult<BindEntity>>?) {
                super.onSuccess(response)
                // A missing result or token is stored as an empty string. The login event and the
                // closing of the screen still follow.
                LoginManager.setToken(response?.body()?.result?.token ?: "")

                // The login event goes out before the screen closes, so listeners learn of the new
                // session even though this view is about to go away.
                EventManager.sendEvent(Event(EventType.EVENT_LOGINED))
                mView?.apply {
                    showToast(R.string.bindphone_success)
                    closeActivity()
                }
            }

            override fun onError(response: Response<ComResult<BindEntity>>?) {
                super.onError(response)
                // The submit control is enabled again on every failure. Only a MyException also
                // shows a warning; any other error re-enables the control silently.
                mView?.clickState(true)

                val exception = response?.exception
                if (exception is MyException) {
                    mView?.showErrorWarning(exception.errorBean.message)
                }
            }
        })
    }

    override fun afterAttachView() {
        super.afterAttachView()
        // The view field gets a copy of mView here, but every callback in this class reads mView
        // directly.
        view = mView

    }


    override fun justBindPhone(phone: String, verificationCode: String) {
        // Binds the phone to the session that already exists, using the token LoginManager holds
        // at call time; "type" is always "android".
        startRequest("addUserInfor", addMac(
                "token" to LoginManager.getToken(),
                "type" to "android",
                "phone" to phone,
                "code" to verificationCode

        ), callback = object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>) {
                super.onSuccess(response)
                // The phone is saved locally only after the server accepts it. It uses the phone
                // argument captured when the call was made.
                LoginManager.setPhone(phone)
                mView?.bindPhoneSuccess()
            }

            override fun onError(response: Response<ComResult<String>>) {
                super.onError(response)
                val exception = response.exception
                if (exception is MyException) {
                    mView?.showErrorWarning(exception.errorBean.message)
                }
            }
        })
    }

    override fun slideGeyPic() {
        // Requests a new block-puzzle image; captchaType is fixed, so no other captcha kind can be
        // asked for.
        startRequest("slideGeyPic", addMac(
                "captchaType" to "blockPuzzle"
        ), callback = object : JsonCallback<ComResult<CheckBean>>() {
            override fun onStart(request: Request<ComResult<CheckBean>, out Request<Any, Request<*,*>>>) {
                super.onStart(request)
                // The dialog shown here is hidden on both success and error, so neither path
                // leaves it up.
                mView?.showProgressDialog()
            }

            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                // With a null result the dialog is still hidden, but no puzzle appears and no
                // error is reported.
                response?.body()?.result?.let {

                    mView?.showBlockPuzzle(it)

                }
            }

            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)
                mView?.hideProgressDialog()
                // When the response carries no exception, getCodeError is never called and the
                // user sees nothing.
                response?.exception?.let {
                    if (it is MyException) {
                        mView?.getCodeError(it.errorBean.message)
                    } else {
                        mView?.getCodeError("验证码发送失败")
                    }
                }
            }
        })
    }

    override fun slideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String) {
        // pointStr is not sent to the server. It is kept only to be handed back to CheckPic
        // together with the server's result.
        startRequest("slideCheckPic", addMac(
                "captchaType" to "blockPuzzle",
                "pointJson" to pointJson,
                "slideToken" to slideToken
        ), callback = object : JsonCallback<ComResult<CheckBean>>() {
            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let {

                    mView?.CheckPic(it, pointStr)

                }
            }

            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)
                val exception = response?.exception

                if (exception is MyException) {
                    // The server's message is logged before it reaches the view, so the failure
                    // text also shows up in the logs.
                    LogUtil.i(TAG,"验证码发送失败 ${exception.errorBean.message}")
                    mView?.getCodeError(exception.errorBean.message)
                }else{
                    mView?.getCodeError("验证码发送失败")
                }
            }
        })
    }
}
