/*
 * Runs one-tap phone-number login through PhoneNumberAuthHelper and falls back to LoginActivity
 * whenever a step fails. startLoginCheck checks the device environment, and on success oneKeyLogin
 * shows the configured auth page and asks for a login token. getResultWithToken then posts that
 * token to member/oneClickLogin.json, and the server status decides whether to store the session,
 * open the username/password screen or show a message. accelerateLoginPage repeats the environment
 * check without a dialog and only pre-fetches. mPhoneNumberAuthHelper serves the checks and
 * mPhoneNumberLoginHelper serves the auth page, while both entry points share one throttle
 * timestamp and the isLoginChecking flag.
 */
package net.dalmefen.activity.login

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.google.gson.Gson
import com.lzy.okgo.model.Response
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

import net.dalmefen.activity.usernp.UserNamePassActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseView
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.mLocation
import net.dalmefen.utils.toast

import org.jetbrains.anko.intentFor

object AuthManager {
    internal const val TAG = "LoginManager"
    /**
     * Epoch milliseconds of the last accepted check, shared by startLoginCheck and
     * accelerateLoginPage, so a call within 1000 ms of either one is dropped.
     */
    private var lastLoginRequestTime: Long = 0
    /**
     * Set when a check starts; cleared by both startLoginCheck callbacks and by the success
     * callback of accelerateLoginPage.
     */
    internal var isLoginChecking: Boolean = false
    private var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null
    /**
     * Helper that owns the auth page, so quitLoginPage and the hide-loading calls on this field
     * act on that page.
     */
    private var mPhoneNumberLoginHelper: PhoneNumberAuthHelper? = null

    /**
     * The context must implement BaseView, because the callbacks cast it to hide the progress
     * dialog.
     */
    private fun oneKeyLogin(context: Activity) {
        mPhoneNumberLoginHelper = PhoneNumberAuthHelper.getInstance(context, object : TokenResultListener {

            override fun onTokenSuccess(token: String?) {
                LogUtil.i(TAG, "onTokenSuccess")
                (context as BaseView).hideProgressDialog()
                try {
                    val tokenRet = TokenRet.fromJson(token)
                    // The log marks this code as the auth page having opened, so the page's
                    // loading indicator is hidden and no request is sent yet.
                    if ("600001" == tokenRet.code) {
                        LogUtil.i(TAG, "唤起授权页成功：$token")
                        mPhoneNumberAuthHelper?.hideLoginLoading()
                    }
                    if ("600000" == tokenRet.code) { //token获取成功
                        Log.i(TAG, "获取token成功：${tokenRet.code}")
                        getResultWithToken(tokenRet.token, context)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mPhoneNumberAuthHelper?.hideLoginLoading()
                }
            }

            override fun onTokenFailed(p0: String?) {
                LogUtil.i(TAG, "oneKeyLogin onTokenFailed $p0")
                mPhoneNumberLoginHelper?.hideLoginLoading()
                (context as BaseView).hideProgressDialog()
                // Only failures whose text contains this code just close the auth page; every
                // other failure sends the user to LoginActivity for manual login.
                if (p0?.contains("700000") == true) {
                    mPhoneNumberAuthHelper?.quitLoginPage()
                } else {
                    val intent = Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                }
            }
        })
        // The page has to be configured with layout 0 before the token request that displays it,
        // and the token request waits at most 3000 ms.
        BaseUIConfig.init(0, (context), mPhoneNumberLoginHelper).configAuthPage()
        mPhoneNumberLoginHelper?.getLoginToken(context, 3000)
    }

    /**
     * A null token cancels one-tap login: the progress dialog and page loading are hidden,
     * LoginActivity opens and the auth page closes.
     */
    internal fun getResultWithToken(token: String?, context: Activity) {
        if (token != null) {
            // A missing location is sent as empty strings, so with mLocation null both longitude
            // and latitude go out as "".
            startPostRequest("member/oneClickLogin.json", addMac("registerChannel" to "android", "longitude" to (mLocation?.longitude
                    ?: "").toString(), "latitude" to (mLocation?.latitude
                    ?: "").toString(), "accessToken" to token), callback = object : JsonCallback<String>() {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)

                    val bean = Gson().fromJson(response.body().toString(), LoginEntrity::class.java)
                    try {
                        // Status "1" stores the session token (an empty string if null) and
                        // company id, broadcasts EVENT_LOGINED and closes the auth page.
                        if (bean.status == "1") {
                            LoginManager.setToken(bean.result.token ?: "")
                            LoginManager.setCompanyid(bean.result.companyId)
                            EventManager.sendEvent(Event(EventType.EVENT_LOGINED))
                            mPhoneNumberLoginHelper?.quitLoginPage()
                        } else if (bean.status == "4") {
                            context.startActivity(context.intentFor<UserNamePassActivity>(
                                    "username" to bean.result.userName,
                                    "companyId" to bean.result.companyId,
                                    "token" to bean.result.token
                            ))
                        } else {
                            context.toast(bean.message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        context.toast("登录失败")
                    }
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)

                    val exception = response.exception
                    // A MyException carries the server's error bean, whose message is shown; any
                    // other error shows a generic failure toast.
                    if (exception is MyException) {
                        context.toast(exception.errorBean.message)
                    } else {
                        context.toast("登录失败")
                    }

                }

                // onFinish runs after either onSuccess or onError, so loading is cleared on both
                // paths.
                override fun onFinish() {
                    super.onFinish()
                    mPhoneNumberAuthHelper?.hideLoginLoading()
                }
            })
        } else {
            (context as BaseView).hideProgressDialog()
            mPhoneNumberLoginHelper?.hideLoginLoading()
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
            mPhoneNumberLoginHelper?.quitLoginPage()
        }

    }

    fun startLoginCheck(context: Activity) {
        // For example, a last request at 4500 and a call at 5000 gives 500, which is not above
        // 1000, so the call is ignored; a call at 5600 proceeds. Calls exactly 1000 ms apart are
        // also ignored.
        if (System.currentTimeMillis() - lastLoginRequestTime > 1000) {
            (context as BaseView).showProgressDialog()
            lastLoginRequestTime = System.currentTimeMillis()
            isLoginChecking = true
            mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, object : TokenResultListener {
                override fun onTokenSuccess(p0: String?) {
                    LogUtil.i(TAG, "onTokenSuccess $p0")
                    isLoginChecking = false
                    // The environment check passed, so the token and auth page step starts.
                    oneKeyLogin(context)
                }

                override fun onTokenFailed(p0: String?) {
                    LogUtil.i(TAG, "onTokenFailed $p0")
                    isLoginChecking = false
                    (context as BaseView).hideProgressDialog()
                    mPhoneNumberAuthHelper?.hideLoginLoading()
                    val intent = Intent(context, LoginActivity::class.java)
                    // REORDER_TO_FRONT brings an existing LoginActivity forward instead of
                    // stacking a new one.
                    intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    context.startActivity(intent)

                }
            })
            mPhoneNumberAuthHelper?.reporter?.setLoggerEnable(true)

            mPhoneNumberAuthHelper?.setAuthSDKInfo("YOUR_AUTH_SDK_INFO")
            mPhoneNumberAuthHelper?.currentCarrierName


            //请求本机判断接口，通过TokenResultListener回调结果
            mPhoneNumberAuthHelper?.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN)
        }
    }

    /**
     * Same throttle and environment check as startLoginCheck, but it shows no dialog and on
     * success only pre-fetches for the auth page.
     */
    fun accelerateLoginPage(context: Activity) {
        if (System.currentTimeMillis() - lastLoginRequestTime > 1000) {
            lastLoginRequestTime = System.currentTimeMillis()
            isLoginChecking = true
            mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, object : TokenResultListener {
                override fun onTokenSuccess(p0: String?) {
                    LogUtil.i(TAG, "onTokenSuccess $p0")
                    isLoginChecking = false
                    // The pre-fetch waits at most 3000 ms, and both of its results are only
                    // logged.
                    mPhoneNumberAuthHelper?.accelerateLoginPage(3000, object : PreLoginResultListener {
                        override fun onTokenSuccess(p0: String) {
                            LogUtil.i(TAG, "onTokenSuccess1 $p0")
                        }

                        override fun onTokenFailed(p0: String, p1: String) {
                            LogUtil.i(TAG, "onTokenFailed1 $p0 $p1")
                        }
                    })

                }

                override fun onTokenFailed(p0: String?) {
                    LogUtil.i(TAG, "onTokenFailed $p0")
                }
            })
            mPhoneNumberAuthHelper?.reporter?.setLoggerEnable(true)

            mPhoneNumberAuthHelper?.setAuthSDKInfo("YOUR_AUTH_SDK_INFO")
            mPhoneNumberAuthHelper?.currentCarrierName


            //请求本机判断接口，通过TokenResultListener回调结果
            mPhoneNumberAuthHelper?.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN)
        }
    }

    /**
     * Closes the auth page opened by oneKeyLogin; nothing happens if that helper was never
     * created.
     */
    fun quitLoginPage() {
        mPhoneNumberLoginHelper?.quitLoginPage()
    }

}
