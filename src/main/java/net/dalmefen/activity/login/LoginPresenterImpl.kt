/*
 * Runs the login screen's network calls: sending a phone code, logging in with a phone code or
 * with a user name and password, and fetching and checking a block-puzzle slide captcha. Each
 * method posts its form through startRequest with addMac and reacts in an anonymous JsonCallback.
 * Results and server error messages go to the nullable mView, so with no view attached each update
 * does nothing. Methods that show the progress dialog hide it again, either from onFinish or from
 * both outcome callbacks. watchManGetToken stands apart from the requests and hands a WatchMan
 * token to its caller.
 */
package net.dalmefen.activity.login

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import com.netease.mobsec.WatchMan
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.addMac
import net.dalmefen.utils.mLocation

class LoginPresenterImpl : BasePresenterImpl<LoginContract.LoginView>(), LoginContract.LoginPresenter {

    /**
     * Asks the server to send a code to the phone along with the captchaVerification value. On
     * success the view is told nothing; a line is only logged when a result comes back.
     */
    override fun getCode(phone: String, captchaVerification: String) {
        startRequest(this, "codeImage", addMac(
            "phone" to phone,
            "captchaVerification" to captchaVerification
        ), callback = object : JsonCallback<ComResult<String>>() {


            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                response?.body()?.run {
                    if (result != null) {
                        LogUtil.i(TAG, "验证码发送成功")
                    }
                }
            }


            // Shows the server's message when the failure is a MyException, and a fixed fallback
            // text for any other failure.
            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                var exception = response?.exception
                if (exception is MyException) {
                    LogUtil.i(TAG, "验证码发送失败 ${exception.errorBean.message}")
                    mView?.getCodeError(exception.errorBean.message)
                } else {
                    mView?.getCodeError("验证码发送失败")
                }
            }
        })
    }

    /**
     * Logs in with a phone code. Coordinates are sent as empty strings when no location is known.
     * The callback takes the raw body as a String so it can be parsed into LoginEntrity by hand.
     */
    override fun loadWithCode(phone: String, code: String, inviteCode: String) {
        mView?.showProgressDialog()
        startRequest(this, "codeLogin", addMac(
            "phone" to phone,
            "phoneCode" to code,
            "registerChannel" to "android",
            "longitude" to (mLocation?.longitude?:"").toString(),
            "latitude" to (mLocation?.latitude ?:"").toString(),
            "inviteCode" to inviteCode
        ), callback = object : JsonCallback<String>() {


            override fun onSuccess(response: Response<String>) {
                super.onSuccess(response)
                // Parsing runs before the try, so the catch below only sees exceptions thrown in
                // the status branches.
                val entrity = Gson().fromJson(response.body().toString(), LoginEntrity::class.java)
                // Clears any earlier warning before the status decides what to show.
                mView?.showErrorWarning("")
                try {
                    when (entrity.status) {
                        "1" -> {
                            // Status 1 is a finished login. Gson can leave result null despite its
                            // non-null type, so the token falls back to an empty string.
                            LoginManager.token = entrity.result?.token ?: ""
                            mView?.startNewActivity()
                            mView?.setEditData()
                            //弹土司
                            if(inviteCode != ""){
                                var jsonObject: JSONObject? = JSON.parseObject(response.body())
                                var bindInviteCodeResult = JSON.parseObject(jsonObject?.getString("result"))
                                var message = entrity.result?.bindInviteCodeResult?.message
                                if(message != null){
                                    mView?.showToast(message)
                                }
                            }


                            // Other listeners learn of the login through EVENT_LOGINED before the
                            // activity closes.
                            EventManager.sendEvent(Event(EventType.EVENT_LOGINED))
                            mView?.closeActivity()
                        }
                        "4" -> {
                            // Status 4 does not finish the login. It passes the whole result to
                            // the username/password step, first toasting the invite-code message
                            // when an invite code was entered.
                            if(inviteCode != ""){
                                var message = entrity.result?.bindInviteCodeResult?.message
                                if(message != null){
                                    mView?.showToast(message)
                                }
                            }

                            mView?.startSetUsernamePassword(entrity.result)
                        }
                        else -> {
                            // Any status other than 1 or 4 shows the server's message as a
                            // warning.
                            mView?.showErrorWarning(entrity.message)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            // Only MyException failures put a warning on screen; other failures just hide the
            // dialog.
            override fun onError(response: Response<String>) {
                super.onError(response)
                mView?.hideProgressDialog()
                var exception = response.exception
                if (exception is MyException) {
                    mView?.showErrorWarning(exception.errorBean.message)
                }
            }

            // Hides the dialog after a success too, since onSuccess never hides it itself.
            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * Fetches a block-puzzle captcha image. There is no onFinish here, so each callback hides the
     * dialog itself, and a null result shows nothing.
     */
    override fun slideGeyPic() {
        mView?.showProgressDialog()
        startRequest(this, "slideGeyPic", addMac("captchaType" to "blockPuzzle"),
            callback = object : JsonCallback<ComResult<CheckBean>>() {
                override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    response?.body()?.run {
                        result?.run {
                            mView?.showBlockPuzzle(this)
                        }
                    }

                }

                // On error the dialog is hidden and the view gets the error message.
                override fun onError(response: Response<ComResult<CheckBean>>?) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    var exception = response?.exception
                    if (exception is MyException) {
                        mView?.getCodeError(exception.errorBean.message)
                    } else {
                        mView?.getCodeError("验证码发送失败")
                    }
                }
            })
    }

    /**
     * Sends the user's slide points and slide token for checking. pointStr is not posted; it is
     * handed back to CheckPic together with the result. No progress dialog is shown for this call.
     */
    override fun slideCheckPic(captchaType:String , pointJson: String,slideToken: String,pointStr: String) {

        startRequest(this, "slideCheckPic", addMac(
            "captchaType" to "blockPuzzle",
            "pointJson" to pointJson,
            "slideToken" to slideToken
        ), callback = object : JsonCallback<ComResult<CheckBean>>() {


            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                response?.body()?.run {
                    result?.run {
                        mView?.CheckPic(this,pointStr)
                    }
                }

            }

            // Failures go to getCodeError the same way as in getCode, with either the server
            // message or the fixed fallback.
            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)

                var exception = response?.exception
                if (exception is MyException) {
                    LogUtil.i(TAG, "验证码发送失败 ${exception.errorBean.message}")
                    mView?.getCodeError(exception.errorBean.message)
                } else {
                    mView?.getCodeError("验证码发送失败")
                }
            }
        })
    }



    /**
     * Logs in with a user name, a password and a captcha verification value. The result taken from
     * the parsed ComResult goes straight to loginSuccess.
     */
    override fun userNameLogin(userName:String , password: String,captchaVerification: String) {
        mView?.showProgressDialog()
        startRequest(
            this,
            "userNameLogin",
            addMac(
                "userName" to userName,
                "password" to password,
                "captchaVerification" to captchaVerification
            ),
            callback = object : JsonCallback<ComResult<LoginEntity>>() {
                override fun onSuccess(response: Response<ComResult<LoginEntity>>) {
                    super.onSuccess(response)
                    var entity = response.body().result
                    mView?.loginSuccess(entity)
                }

                // Hides the dialog here and again in onFinish; only a MyException puts a warning
                // on screen.
                override fun onError(response: Response<ComResult<LoginEntity>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    val exception = response.exception
                    if (exception is MyException) {
                        mView?.showErrorWarning(exception.errorBean.message)
                    }

                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    /**
     * Turns WatchMan's senior collection on only around the getToken call and reports the outcome
     * through callback.
     */
    fun watchManGetToken(callback: (String) -> Unit) {
        WatchMan.setSeniorCollectStatus(true);
        // Passes the token on success (code 200), otherwise an empty string
        WatchMan.getToken { code, msg, token ->
            LogUtil.i(
                "LoginDialogFragment",
                "GetToken code:" + code + " msg:" + msg + " token:" + token
            )
            if (code == 200) {
                callback(token)
            } else {
                callback("")
            }
        }
        // Switches collection off as soon as getToken returns, whether or not the callback has
        // fired yet.
        WatchMan.setSeniorCollectStatus(false);
    }


}
