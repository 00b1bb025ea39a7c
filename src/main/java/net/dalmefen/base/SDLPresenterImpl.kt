/*
 * Presenter that links an SDLView screen to payment SDKs and to remote-session server calls.
 * Payments go three ways: reqWxPay hands a PayReq to the WeChat API, showzfbinfo runs Alipay's
 * blocking payV2 on its own thread and posts the result map to mHandler, which shows a toast and
 * sends a success or cancel event, and payCloudQuickPay starts UnionPay. Each server call goes
 * through startRequest with addMac-wrapped parameters, mostly carrying LoginManager.token, and
 * results reach the screen through mView callbacks. connectUse and repairHost share isRequesting
 * and isRepairRetry so that a failed reconnect can trigger one repair and one retry.
 * afterAttachView must run first, since it sets view and activity, which the payment paths
 * dereference with !!.
 */
package net.dalmefen.base

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log

import com.alipay.sdk.app.PayTask
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.unionpay.UPPayAssistEx

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.webrtcconnect.DisconnectBean
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.ConnectMessageBean
import net.dalmefen.entity.MyException
import net.dalmefen.entity.PayResult
import net.dalmefen.entity.QQGroupEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.entity.WxEntity
import net.dalmefen.fragment.paydialog.WebPayYsfResultEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.addMac
import net.dalmefen.utils.mLocation
import net.dalmefen.utils.LogUtil

/**
 * Extends BasePresenterImpl, which supplies mView; view and activity here are copies taken at
 * attach time, while the request callbacks read mView at the moment they run.
 */
class SDLPresenterImpl : BasePresenterImpl<SDLView>(),SDLPresenter {
    private val TAG = "SDLPresenterImpl"

    private var view: SDLView? = null
    private var activity: Activity? = null
    /**
     * WeChat API handle; it stays null until LoginManager.agreePrivacyInfo is 1, so WeChat pay
     * does nothing before consent.
     */
    private var api: IWXAPI? = null
    private var permissions : RxPermissions? = null
    /**
     * True from the onStart of a connectUse or repairHost request until its onSuccess or onError;
     * while it is set, both methods return at once, so only one of those requests runs after
     * start.
     */
    private var isRequesting: Boolean = false
    /**
     * Set by a successful repair just before it calls connectUse; connectUse reads and clears it
     * on entry, which is how the retry knows that it follows a repair.
     */
    private var isRepairRetry: Boolean = false

    override fun afterAttachView() {
        super.afterAttachView()
        view = mView
        activity = mView?.getActivity()
        // activity!! throws if the view has no activity; the same activity backs RxPermissions,
        // the WeChat API context and the Alipay PayTask.
        permissions = RxPermissions(activity!!)
        if (LoginManager.agreePrivacyInfo == 1) { // 已同意隐私协议
            api = WXAPIFactory.createWXAPI(activity!!.applicationContext, "YOUR_WECHAT_APP_ID") //初始化wechat通道
            api?.registerApp("YOUR_WECHAT_APP_ID")
        }
    }


    /**
     * Builds the WeChat PayReq from the server's prepay data and sends it; without consent the api
     * stays null, and the call does nothing and gives the view no callback.
     */
    override fun reqWxPay(wxEntity: WxEntity) {
        // Lazy creation covers consent that was given after afterAttachView ran.
        if (api == null && LoginManager.agreePrivacyInfo == 1){
            api = WXAPIFactory.createWXAPI(activity!!.applicationContext, "YOUR_WECHAT_APP_ID") //初始化wechat通道
            api?.registerApp("YOUR_WECHAT_APP_ID")
        }

        if (api != null) {
            // sendReq runs on a new thread through subscribeOn, and the fixed string is logged on
            // the main thread; it only confirms that sendReq was called, not that payment
            // succeeded.
            Flowable.just(wxEntity)
                    .map {
                        val request = PayReq()
                        request.appId = wxEntity.appid
                        request.partnerId = wxEntity.mch_id
                        request.prepayId= wxEntity.prepay_id
                        request.timeStamp= wxEntity.timeStamp
                        // packageValue is a fixed value, not a field from WxEntity; every other
                        // field is copied from the entity.
                        request.packageValue = "Sign=WXPay"
                        request.nonceStr= wxEntity.nonce_str
                        request.sign=wxEntity.sign
                        api!!.sendReq(request)
                        "发送请求成功"
                    }
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { t -> LogUtil.e(TAG, t.message, t) }
                    .subscribe { s -> LogUtil.i(TAG, s) }
        }
    }


    /**
     * Message code that tags Alipay results; showzfbinfo sends it, the handler matches it, and
     * stopHandler removes messages with it.
     */
    private var SDK_PAY_FLAG = 1
    /**
     * Takes the signed order string from the server and starts Alipay; an empty string does
     * nothing.
     */
    override fun showzfbinfo(result: String) {

        LogUtil.e(result)

        if (result != null && result.isNotEmpty()) {
            // payV2 blocks until the Alipay flow returns, so it runs on a new thread and passes
            // its result map back through mHandler rather than touching the view from that thread.
            val payRunnable = Runnable {
                // 构造PayTask 对象
                val alipay = PayTask(activity)
                // 调用支付接口，获取支付结果
                val result = alipay.payV2(result, true)
                Log.i("msp", result.toString())

                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                // Expects mHandler to be non-null when payV2 returns; stopHandler sets it to null.
                mHandler!!.sendMessage(msg)
            }

            val payThread = Thread(payRunnable)
            payThread.start()
        }

    }
    /**
     * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
     * thread that creates this presenter, and the toast and events are sent from there.
     */
    private var mHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // The cast matches the Map that payV2 returns and that showzfbinfo stores in
                    // msg.obj. Example: a resultStatus of "9000" gives the success toast and
                    // EVENT_PAYSUCCESS; any other status gives the failure toast and
                    // EVENT_PAYCANCEL.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        mView!!.showToast("支付成功")
                        EventManager.sendEvent(Event(EventType.EVENT_PAYSUCCESS))
                    } else {
                        mView!!.showToast("支付失败")
                        EventManager.sendEvent(Event(EventType.EVENT_PAYCANCEL))
                    }

                    // After each payment result the pending pay messages are removed.
                    removeMessages(SDK_PAY_FLAG)

                }
            }
        }
    }

    /**
     * Discards any queued SDK_PAY_FLAG messages and sets mHandler to null, so no pay result
     * already queued reaches the view afterwards.
     */
    fun stopHandler() {
        if (mHandler!=null){
            mHandler!!.removeMessages(SDK_PAY_FLAG)
            mHandler = null
        }

    }

    /**
     * Starts UnionPay with the trade number from the entity; tn must be non-null or !! throws. The
     * progress dialog is hidden as soon as startPay is called, not when payment ends.
     */
    override fun payCloudQuickPay(mPayYsfResultEntity: WebPayYsfResultEntity){
        UPPayAssistEx.startPay(activity, null, null, mPayYsfResultEntity.tn!!.tn,mPayYsfResultEntity.ylEverenvironment)
        view!!.hideProgressDialog()
    }

    /**
     * Sends the session update; a blank url, twiceConfirme or sureTimeMinute is sent as an empty
     * string, so a whitespace-only value such as " " becomes "".
     */
    override fun updateUserCpt(userCptId: String, url: String,twiceConfirme:String,sureTimeMinute:String) {
        startRequest("updateUserCpt",addMac("userCptId" to userCptId,
                "url" to if (url.isNotBlank()) url else "",
                "token" to LoginManager.token,"twiceConfirme" to if (twiceConfirme.isBlank()) "" else twiceConfirme,
                "sureTimeMinute" to if (sureTimeMinute.isBlank()) "" else sureTimeMinute),
                callback = object : JsonCallback<ComResult<ConnectMessageBean>>(){
                    override fun onSuccess(response: Response<ComResult<ConnectMessageBean>>?) {
                        super.onSuccess(response)
                        // A non-blank url means a screenshot was sent, so the upload toast shows
                        // only then.
                        if (!url.isBlank()){
                            mView?.showToast("上传截屏成功")
                        }

                        // An isFree of "1" shows the result's freeResultMessage; any other value,
                        // including "" when the result is missing, shows the body's top-level
                        // message if it has one. Example: isFree "0" with message "x" calls
                        // showImgWarning("x").
                        var result = ""
                        response?.let {
                            it.body()?.let {
                                result = it.result?.isFree ?:""
                            }
                        }
                        if (result == "1"){
                            response?.let {
                                it.body()?.let {
                                    it.result?.apply {
                                        freeResultMessage?.let {
                                            mView?.showImgWarning(it)
                                        }
                                    }
                                }
                            }
                        }else{
                            response?.body()?.let {
                                if (it.message != null)
                                    mView?.showImgWarning(it.message!!)
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<ConnectMessageBean>>?) {
                        super.onError(response)
                        response?.getException()?.let {
                            // Only MyException carries a server errorBean; other exception types
                            // produce no toast here.
                            if (it is MyException) {
                                val exceptionMessage = it.errorBean
                                mView?.let {
                                    mView?.showToast(exceptionMessage!!.message)
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Ends the session for cptId; the view hears of success only when the server returns
     * isNeedScore, which is passed on unchanged.
     */
    override fun disconnect(cptId: String) {
        startRequest("disConnectionUse",addMac("userCptId" to cptId,
                "token" to LoginManager.token), callback = object : JsonCallback<ComResult<DisconnectBean>>() {
            override fun onSuccess(response: Response<ComResult<DisconnectBean>>?) {
                super.onSuccess(response)
                response?.body()?.result?.isNeedScore?.let {
                    mView?.disConnectSuccess(it)
                }
            }

            override fun onError(response: Response<ComResult<DisconnectBean>>?) {
                super.onError(response)
                val exception = response?.getException()
                if (exception is MyException) {
                    val exceptionMessage = exception.errorBean
                    mView?.let {
                        mView?.showToast(exceptionMessage.message)
                    }
                }
            }
        })
    }

    /**
     * Asks the server to switch off the anti-addiction prompt; only failures reach the view, as a
     * toast for MyException.
     */
    override fun closeAntiAddiction() {
        startRequest("closeAntiAddiction",addMac("token" to LoginManager.token),
                callback = object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        super.onSuccess(response)
                       response?.body()
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        val exception = response?.getException()
                        if (exception is MyException) {
                            val exceptionMessage = exception.errorBean
                            mView?.let {
                                mView?.showToast(exceptionMessage.message)
                            }
                        }
                    }
                })
    }

    /**
     * Queries anti-addiction state for a session by type; only MyException failures reach the
     * view, as a toast.
     */
    override fun getAntiAddiction(type: String, usercptId: String) {
        startRequest("getAntiAddiction",addMac("token" to LoginManager.token,"type" to type,
                "usercptId" to usercptId),
                callback = object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        super.onSuccess(response)
                        response?.body()?.let {

                        }
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        val exception = response?.getException()
                        if (exception is MyException) {
                            val exceptionMessage = exception.errorBean
                            mView?.let {
                                mView?.showToast(exceptionMessage.message)
                            }
                        }
                    }
                })
    }

    /**
     * Asks the server to repair the host behind userCptId and then reconnects through connectUse.
     * The connecting dialog shows from onStart, and failures report code 0 to repairConnectFailed,
     * where connectUse reports code 1.
     */
    override fun repairHost(userCptId: String) {
        if (isRequesting) return
        startRequest("repairHost",addMac("token" to LoginManager.token,
                "userCptId" to (userCptId  ?: "")),
                callback = object : JsonCallback<ComResult<SimpleResult>>(){
                    override fun onStart(request: Request<ComResult<SimpleResult>, *>?) {
                        super.onStart(request)
                        mView?.showConnectingDialog()
                        // Set in onStart, so the guard above only blocks calls made after this
                        // request has started.
                        isRequesting = true
                    }
                    override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                        isRequesting = false
                        // A missing body or status counts as a failed repair.
                        if (response == null || response.body() == null ||response.body().status == null || userCptId == null) {
                            mView?.repairConnectFailed(0)
                            return
                        }

                        // Marking the retry before calling connectUse lets that reconnect skip a
                        // second repair if it fails, so one failure chain does at most one repair.
                        // isRequesting was cleared above; otherwise connectUse would return at
                        // once.
                        isRepairRetry = true
                        connectUse(userCptId)
                    }

                    override fun onError(response: Response<ComResult<SimpleResult>>?) {
                        super.onError(response)
                        isRequesting = false
                        val exception = response?.getException()
                        if (exception is MyException) {
                            // The message text picks the report: the no-such-resource message
                            // passes the errorBean on, the clicking-too-fast message passes null
                            // and 5000 as extra arguments, and any other message passes code 0
                            // only.
                            when (exception.errorBean.message) {
                                "对不起，没有该资源!" ->{
                                    mView?.repairConnectFailed(0,exception.errorBean)
                                }
                                "您点击太快啦，请稍后!" ->{
                                    mView?.repairConnectFailed(0,null,5000)
                                }
                                else ->{
                                    mView?.repairConnectFailed(0)
                                }
                            }
                        }else {
                            // Failures that are not MyException wrap the raw HTTP response
                            // message, or "" if there is none, in a SimpleResult.
                            mView?.repairConnectFailed(0, SimpleResult().apply {
                                message = response?.rawResponse?.message ?: ""
                            })
                        }
                    }
                })
    }

    /**
     * Reconnects to a session and sends location and screen size with the request.
     */
    override fun connectUse(userCptId: String) {
        // Read and cleared before the isRequesting check, so a call that the guard drops still
        // uses up the retry mark.
        val afterRepair = isRepairRetry
        isRepairRetry = false
        if (isRequesting) return
        startRequest("reconnect",addMac("token" to LoginManager.token,
                "userCptId" to userCptId,
                "longitude" to (mLocation?.longitude ?: "").toString(),
                "latitude" to (mLocation?.latitude ?: "").toString(),
                "screenHeight" to Consts.screenHeight.toString(),
                "screenWidth" to Consts.screenWidth.toString()),
                callback = object : JsonCallback<ComResult<ConnectUseResult>>(){
                    override fun onStart(request: Request<ComResult<ConnectUseResult>, *>?) {
                        super.onStart(request)
                        isRequesting = true
                    }
                    override fun onSuccess(response: Response<ComResult<ConnectUseResult>>?) {
                        super.onSuccess(response)
                        isRequesting = false
                        // A body with a result means the session is back; a body without one is
                        // reported as failure code 1.
                        response?.body()?.result?.let {
                            mView?.repairConnectSuccess(it)
                            return
                        }
                        mView?.repairConnectFailed(1)
                    }

                    override fun onError(response: Response<ComResult<ConnectUseResult>>?) {
                        super.onError(response)
                        isRequesting = false
                        val exception = response?.getException()
                        if (exception is MyException) {
                            // Status "6" or the "host temporarily unreachable" message starts a
                            // repair, and a good repair calls connectUse again. A reconnect made
                            // right after a repair reports the failure instead of repairing again.
                            // isRequesting is already false here, so repairHost is not blocked.
                            if (!afterRepair && (exception.errorBean.status == "6" || exception.errorBean.message == "该主机暂时无法连通，请稍后再试")) {
                                repairHost(userCptId)
                            } else {
                                mView?.repairConnectFailed(1, exception.errorBean)
                            }
                        }else{
                            mView?.repairConnectFailed(1)
                        }
                    }

                    // Runs after success or error, so the progress dialog is hidden either way.
                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    /**
     * Closes the prompt of alarmType for the session; no view callback is made on success or on
     * failure.
     */
    override fun closePrompt(cptId : String, alarmType : String) {
        startRequest("closePrompt", addMac("token" to LoginManager.token,"userCptId" to cptId,"alarmType" to alarmType),
                callback = object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        super.onSuccess(response)
                        response?.body()
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        val exception = response?.getException()
                        val isTimeOut = exception is MyException
                    }
                })
    }

    /**
     * Reports a failed connection together with device and network details. Null connectTime and
     * counters are sent as "0", and a null errorMessage as "".
     */
    override fun uploadConnectFailedMes(cptId: String, errorCode: String, errorMessage: String?, connectTime: String?, reConnectCount: String?, rePairCount: String?, isReconnect: String?) {
        var versionName = ""
        // With no context, versionName becomes "unknown".
        versionName = mView?.getContext()?.let { AppUtil.getVersionName(context = it) } ?: "unknown"
        var network = "wifi"
        network = mView?.getContext()?.let { AppUtil.getNetWorkType(context = it) } ?: "wifi"
        // A network type of "unknown" is sent as "4G", and a missing context gives "wifi", so
        // network is never sent as "unknown".
        if (network =="unknown") network = "4G"
        var networkISP = "unknown"
        networkISP = mView?.getContext()?.let { AppUtil.getNetworkOperatorName(context = it) } ?: "unknown"
        startRequest("uploadConnectFailedMes", addMac("token" to LoginManager.token,"cptId" to (cptId ?: ""),
                "appVersion" to versionName ,"source" to "xiaomi",
                "phoneModels" to Build.MODEL,"handsetMakers" to Build.BRAND,"phoneSystemVersion" to Build.VERSION.SDK_INT.toString(),
                "network" to network,"networkISP" to networkISP,"city" to LoginManager.cityName,
                "errorCode" to errorCode,"errorMessage" to (errorMessage ?: ""),
                "connectTime" to (connectTime ?: "0"),"reConnectCount" to (reConnectCount ?: "0"),
                "rePairCount" to (rePairCount ?: "0"),"isReconnect" to (isReconnect ?: "0")),
                callback = object : JsonCallback<SimpleResult>(){
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        LogUtil.i("RTCConnectActivity", "uploadConnectFailedMes success")
                    }
                })
    }

    /**
     * Fetches loading-screen content, cached under a key built from gameId and goodsCode. Example:
     * gameId "12" with goodsCode "A" gives key getConnectLoading_12_A. With IF_NONE_CACHE_REQUEST,
     * a cached copy within cacheTime (86400000 ms, one day) is used and no request is sent.
     */
    override fun getConnectLoading(gameId: String, goodsCode: String, accountName: String) {
        startRequest("getConnectLoading",addMac("token" to LoginManager.token,"gameId" to (gameId ?: ""),
                "goodsCode" to (goodsCode ?: ""), "account" to (accountName ?: ""))
                ,key = "getConnectLoading_$gameId" + "_" + "$goodsCode",
                cacheMode = CacheMode.IF_NONE_CACHE_REQUEST,
                cacheTime = 86400000L,
                callback = object : JsonCallback<ComResult<ConnectingEntity>>(){
                    override fun onSuccess(response: Response<ComResult<ConnectingEntity>>?) {
                        super.onSuccess(response)
                        val result = response?.body()?.result
                        // A missing result and a failed request both call showConnectingLoading
                        // with null.
                        if (result != null){
                            mView?.showConnectingLoading(result)
                        }else {
                            mView?.showConnectingLoading(null)
                        }
                    }

                    // Cached data goes through the same path as network data.
                    override fun onCacheSuccess(response: Response<ComResult<ConnectingEntity>>?) {
                        super.onCacheSuccess(response)
                        onSuccess(response)
                    }

                    override fun onError(response: Response<ComResult<ConnectingEntity>>?) {
                        super.onError(response)
                        mView?.showConnectingLoading(null)
                    }
                })

    }

    /**
     * Reports a black screen for the session with the fixed questionCode "connectBlack"; nothing
     * is passed back to the view.
     */
    override fun reportBlackScreen(userCptId: String) {
        startRequest("errorQuestionCptUpLoad",addMac("token" to LoginManager.token,
                "userCptId" to userCptId,"questionCode" to "connectBlack"),
                callback = object : JsonCallback<SimpleResult>(){
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                    }
                })
    }

    /**
     * Reports the jump with cptId and info; no view callback follows.
     */
    override fun jumpMoonboxPage(cptId: String, info: String) {
        startRequest("jumpMoonboxPage",addMac("token" to LoginManager.token,"cptId" to cptId,"info" to info),
                callback = object : JsonCallback<SimpleResult>(){
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                    }
                })
    }

    /**
     * Requests a group key and sends addMac() with no token; only a non-null androidKey calls
     * startQQGroup, and cached and network results both take that path.
     */
    override fun accessQQGroup() {
        startRequest("accessQQGroup",addMac(),
                callback = object : JsonCallback<ComResult<QQGroupEntity>>(){
                    override fun onSuccess(response: Response<ComResult<QQGroupEntity>>) {
                        super.onSuccess(response)
                        response.body()?.result?.let {
                            it.androidKey?.let {
                                mView?.startQQGroup(it)
                            }
                        }
                    }

                    override fun onCacheSuccess(response: Response<ComResult<QQGroupEntity>>?) {
                        super.onCacheSuccess(response)
                        response?.let { onSuccess(it) }
                    }

                    override fun onError(response: Response<ComResult<QQGroupEntity>>) {
                        super.onError(response)
                    }
                })
    }

    /**
     * equipmentType encodes what is new: both gives "3", a controller only gives "1", keyboard and
     * mouse only gives "2", and neither gives "". Example: hasNewController false and
     * hasNewKeyboardMouse true sends "2".
     */
    override fun uploadUserEquipment(hasNewController: Boolean, hasNewKeyboardMouse: Boolean) {
        startRequest("uploadUserEquipment",addMac("token" to LoginManager.token,
                "equipmentType" to when{
                    hasNewController && hasNewKeyboardMouse ->"3"
                    hasNewController && !hasNewKeyboardMouse ->"1"
                    !hasNewController && hasNewKeyboardMouse ->"2"
                    else -> ""
                }),
                callback = object :JsonCallback<SimpleResult>(){
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                    }
                })
    }

    /**
     * Sends cptId with the token for the help-center event; the view gets nothing back.
     */
    override fun openHelpCenter(cptId: String) {
        startRequest("openHelpCenter",addMac("token" to LoginManager.token,"cptId" to (cptId ?: "")),
                callback = object :JsonCallback<SimpleResult>(){
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                    }
                })
    }

}
