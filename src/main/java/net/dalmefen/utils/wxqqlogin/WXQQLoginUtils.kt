/*
 * Drives WeChat and QQ sign-in and account binding, then reports each outcome to the server-side
 * session, toasts and app events. WeChat runs in two steps: wxLogin sends an authorization
 * request, and the code the WeChat app returns is what loadWX or bindWX expect. QQ runs through
 * this object's own IUiListener callbacks. qqLogin starts authorization, and onComplete stores the
 * token and openid on the Tencent client and calls updateUserInfo. The user-info reply then
 * reaches onComplete again and leads to loadQQ, or to bindQQ when LoginManager.ischeck is set. The
 * invite code saved by wxLogin or qqLogin is shared state that loadWX and loadQQ read later.
 */
package net.dalmefen.utils.wxqqlogin

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import net.dalmefen.activity.login.LoginEntrity
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.MyException
import net.dalmefen.entity.QQUser
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.mLocation
import net.dalmefen.utils.toast
import net.dalmefen.view.dialog.ProgressDialog
import org.json.JSONException

/**
 * The class is its own QQ listener, so login and user-info replies from the Tencent SDK both
 * arrive in onComplete, onError and onCancel below.
 */
class WXQQLoginUtils(var context: FragmentActivity) : IUiListener {

    private val TAG = "WXQQLoginUtils"
    private var mTencent: Tencent? = null
    private var mWxApi: IWXAPI? = null
    var unionid: String? = ""
    var QQtokenID: String? = ""
    var Qunionid: String? = ""
    /**
     * Invite code from the latest wxLogin or qqLogin call; it is sent with the login request and
     * gates the invite-result toast.
     */
    var mInvitecodeEd: String? = ""

    /**
     * Both SDK clients are built at construction, and the WeChat app id is registered here, before
     * any sendReq call.
     */
    init {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context)
        mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        mWxApi?.registerApp("YOUR_WX_APP_ID")
    }

    /**
     * The host activity has to pass its activity results here, or the Tencent SDK cannot deliver
     * the QQ login outcome to this listener.
     */
    fun qqActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this)
        Tencent.handleResultData(data, this)
    }

    /**
     * The invite code must be stored before the request goes out, because loadWX reads it only
     * after the authorization code comes back.
     */
    fun wxLogin(invitecodeEd: String?) {
        mInvitecodeEd = invitecodeEd
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_fth"
        mWxApi?.sendReq(req)
    }

    fun loadWX(code: String, callback: () -> Unit) {
        // With no known location the elvis yields "", so empty coordinates are sent; otherwise the
        // number is sent as text, e.g. 31.2 becomes "31.2".
        val lat = mLocation?.latitude ?: ""
        val lng = mLocation?.longitude ?: ""

        startRequest(
                "getWxUserinfo",
                addMac(
                        "code" to code,
                        "type" to "phone",
                        "longitude" to lng.toString(),
                        "latitude" to lat.toString(),
                        "inviteCode" to mInvitecodeEd.toString()
                ),
                callback = object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        super.onSuccess(response)
                        // Status "1" means logged in and stores the token; "4" posts a bind-phone
                        // event carrying the result; any other status shows the server message.
                        val loginEntity = Gson().fromJson(response?.body().toString(), LoginEntrity::class.java)
                        if (loginEntity.status == "1") {
                            val loginResult = loginEntity.result
                            LoginManager.token = loginResult?.token ?: ""
                            // The bind-result message is only toasted when an invite code was
                            // supplied with this login.
                            if (mInvitecodeEd != "") {
                                loginResult?.bindInviteCodeResult?.message?.let {
                                    CusToast.show(context, it)
                                }
                            }
                            EventManager.sendEvent(Event(EventType.EVENT_LOGINED))
                        } else if (loginEntity.status == "4") {
                            EventManager.sendEvent(Event(EventType.EVENT_STARTBINDFOHONE, loginEntity.result))
                        } else {
                            CusToast.show(context, loginEntity.message ?: "")
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        val e = response?.exception
                        if (e is MyException)
                            context.toast(e.errorBean.message)
                    }

                    // The caller's callback runs in onFinish, so it fires after success and
                    // failure alike.
                    override fun onFinish() {
                        super.onFinish()
                        callback()
                    }
                })
    }

    /**
     * Uses the access token and openid that onComplete stored on mTencent during authorization, so
     * it only works after that step.
     */
    fun loadQQ() {
        // A dialog local to this request. It is created in onStart and dismissed on success, error
        // and finish, and the repeated dismiss calls cover every exit path.
        var loadingDialog: ProgressDialog? = null
        val lat = mLocation?.latitude ?: ""
        val lng = mLocation?.longitude ?: ""

        startRequest(
                "getQqUserinfo",
                addMac(
                        "accessToken" to (mTencent?.accessToken ?: ""),
                        "openid" to (mTencent?.openId ?: ""),
                        "type" to "phone",
                        "longitude" to lng.toString(),
                        "latitude" to lat.toString(),
                        "inviteCode" to mInvitecodeEd.toString()
                ),
                callback = object : StringCallback() {
                    override fun onFinish() {
                        super.onFinish()
                        loadingDialog?.dismiss()
                    }

                    override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        // Showing a dialog on an activity that is finishing or destroyed would
                        // fail, so in that case the request runs without a loader.
                        if (!context.isFinishing && !context.isDestroyed) {
                            if (loadingDialog == null)
                                loadingDialog = ProgressDialog(context)
                            // Ties the winloading animation to the dialog's visibility, so it
                            // stops whenever the dialog is dismissed.
                            loadingDialog?.setOnShowListener {
                                loadingDialog?.winloading?.show()
                            }
                            loadingDialog?.setOnDismissListener {
                                loadingDialog?.winloading?.hide()
                            }
                            loadingDialog?.show()
                        }
                    }

                    override fun onSuccess(response: Response<String>?) {
                        super.onSuccess(response)
                        // The activity may already be gone when the reply arrives, so a failing
                        // dismiss is only logged and does not abort handling.
                        try {
                            loadingDialog?.dismiss()
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message, e)
                        }
                        // The reply is processed only while no token is held, so an existing login
                        // is never overwritten by a repeated QQ callback.
                        if (LoginManager.token.isEmpty()) {
                            val loginEntity = Gson().fromJson(response?.body().toString(), LoginEntrity::class.java)
                            if (loginEntity.status == "1") {
                                val loginResult = loginEntity.result
                                LoginManager.token = loginResult?.token ?: ""
                                if (mInvitecodeEd != "") {
                                    loginResult?.bindInviteCodeResult?.message?.let {
                                        CusToast.show(context, it)
                                    }
                                }
                                EventManager.sendEvent(Event(EventType.EVENT_LOGINED))
                            } else if (loginEntity.status == "4") {
                                EventManager.sendEvent(Event(EventType.EVENT_STARTBINDFOHONE, loginEntity.result))
                            } else if (loginEntity.message?.contains("您点击太快啦") != true) {
                                CusToast.show(context, loginEntity.message ?: "")
                            }
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        val e = response?.exception
                        if (e is MyException)
                            context.toast(e.errorBean.message)
                        loadingDialog?.dismiss()
                    }
                })
    }

    /**
     * Logging out first drops any stored QQ session, so the validity check normally passes and a
     * fresh authorization starts.
     */
    fun qqLogin(invitecodeEd: String?) {
        mInvitecodeEd = invitecodeEd
        mTencent?.logout(context)

        if (!mTencent?.isSessionValid!!) {
            // Clearing the flag makes the next onComplete be read as the authorization reply
            // rather than user info.
            isGetQQuserinfo = false
            mTencent?.login(context, "all", this)
        }
    }

    /**
     * 获取QQ用户信息
     */
    private var isGetQQuserinfo = false
    private var userInfo: UserInfo? = null
    /**
     * Sets the flag before requesting, so the user-info reply is routed to the first branch of
     * onComplete. Without a valid session nothing is requested.
     */
    private fun updateUserInfo() {
        if (mTencent != null && mTencent!!.isSessionValid()) {
            isGetQQuserinfo = true
            userInfo = UserInfo(context, mTencent?.getQQToken())
            userInfo?.getUserInfo(this)
        }
    }

    /**
     * One callback serves two phases, chosen by isGetQQuserinfo: false parses the authorization
     * reply, true parses the user profile.
     */
    override fun onComplete(response: Any) {
        if (isGetQQuserinfo) {
            try {
                val jsonResponse = JSONObject.parseObject(response.toString())
                Log.d(TAG, "UserInfo:" + JSON.toJSONString(jsonResponse))
                //进行解析
                val qqUser = JSONObject.parseObject(jsonResponse.toJSONString(), QQUser::class.java)
                //打印用户信息
                if (qqUser != null) {
                    Log.d(TAG, "userInfo:" + "昵称：" + qqUser?.nickname + "  性别:" + qqUser?.gender + "  地址：" + qqUser?.province + qqUser?.city)
                    Log.d(TAG, "头像路径：" + qqUser?.figureurl_qq_2)
                    // A missing or blank nickname, or a missing avatar URL, ends the flow
                    // silently, with no request and no toast.
                    if (qqUser?.nickname != null && !qqUser!!.nickname.isNullOrBlank()) {
                        if (qqUser?.figureurl_qq_2 != null) {
                            // When not in binding mode, the profile name and avatar are saved
                            // before loadQQ logs in. Binding mode attaches QQ to the account of
                            // the current token instead.
                            if (!LoginManager.ischeck) {
                                LoginManager.nickname = qqUser.nickname ?: ""
                                LoginManager.headPortrait = qqUser.figureurl_qq_2 ?: ""

                                loadQQ()
                            } else {
                                bindQQ()
                            }
                        }
                    }
                }
            } catch (e: JsonIOException) {
                e.printStackTrace()
            }

        } else {
            // Authorization phase: the reply carries access_token, expires_in and openid.
            Log.d(TAG, "授权:$response")
            try {
                val jsonResponse = org.json.JSONObject(response.toString())
                LogUtil.i(TAG, "授权成功")
                try {
                    //得到token，expires，OpenId
                    val accessToken = jsonResponse.getString("access_token");
                    val expires = jsonResponse.getString("expires_in");
                    val openId = jsonResponse.getString("openid");

                    // All three values must be non-empty. A missing key throws inside the inner
                    // try and is swallowed, so the login just stops.
                    if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)
                            && !TextUtils.isEmpty(openId)){
                        //设置相应的值，后面可以直接使用，直接调用获取用户信息接口
                        mTencent?.setAccessToken(accessToken, expires);
                        mTencent?.setOpenId(openId);
                        updateUserInfo();
                    }
                } catch (e: Exception){
                }

            } catch (e: JSONException) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SDK errors are only logged; the user sees no message.
     */
    override fun onError(uiError: UiError) {
        LogUtil.d(TAG, "onError:" + "code:" + uiError.errorCode + ", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail)
    }

    /**
     * A cancelled QQ dialog is reported to the user as a failed login.
     */
    override fun onCancel() {
        CusToast.show(context, "登录失败，请重试")
        LogUtil.i(TAG, "onCancel");
    }

    override fun onWarning(code: Int) {}

    /**
     * Binds WeChat to the logged-in account by sending the current token with the authorization
     * code. A non-null body marks WeChat as bound and posts the bind event.
     */
    fun bindWX(code: String) {
        startRequest(
                "bindingWxUserinfo",
                addMac(
                        "token" to LoginManager.token.toString(),
                        "code" to code,
                        "type" to "phone"
                ),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>) {
                        super.onSuccess(response)
                        if (response.body() != null) {
                            CusToast.show(context, "绑定成功")
                            LoginManager.wx = true
                            EventManager.sendEvent(Event(EventType.EVENT_BINDWXSUCCESS))
                        }
                    }

                    override fun onError(response: Response<SimpleResult>) {
                        super.onError(response)
                        val e = response.exception
                        if (e is MyException)
                            CusToast.show(context, e.errorBean.message)
                    }
                }
        )
    }

    /**
     * Binds QQ using the access token and openid set on mTencent during authorization, together
     * with the current login token. A non-null body marks QQ as bound.
     */
    fun bindQQ() {
        startRequest(
                "bindingQqUserinfo",
                addMac(
                        "accessToken" to (mTencent?.accessToken ?: ""),
                        "token" to LoginManager.token.toString(),
                        "openid" to (mTencent?.openId ?: ""),
                        "type" to "phone"
                ),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>) {
                        super.onSuccess(response)
                        if (response.body() != null) {
                            CusToast.show(context, "绑定成功")
                            LoginManager.qq = true
                            EventManager.sendEvent(Event(EventType.EVENT_BINDWXSUCCESS))
                        }
                    }

                    override fun onError(response: Response<SimpleResult>) {
                        super.onError(response)
                        val e = response.exception
                        if (e is MyException)
                            CusToast.show(context, e.errorBean.message)
                    }
                }
        )
    }
}
