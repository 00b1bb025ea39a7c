package net.dalmefen.ad

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.lzy.okgo.model.Response
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getrandomUUID
import org.json.JSONObject

/**
 * Single shared object that loads and shows interstitial, native express, splash and reward video
 * ads. It is itself the reward video listener, so the per-call fields set by showRewardVideoAD are
 * what every later callback and report reads. A second showRewardVideoAD call overwrites the task
 * id, position, listener and random id of any session still running.
 */
class GDAdShowManager : RewardVideoADListener {

    /**
     * Reset to false just before each reward video load and set to true in onADLoad.
     */
    private var adLoaded = false //广告加载成功flag
    private var videoCached = false //视频素材加载成功flag
    /**
     * Supplied per reward video call. It receives onAdClose or onAdError once the close report
     * finishes, and onAdAdvertiseFiled once the failure report finishes.
     */
    var gdadCloseListener: OnGDAdCloseListener? = null
    /**
     * Context of the current reward video. onADShow uses it for the toast and the report's
     * onFinish uses it for the dialog. It is cleared in onADClose and onError.
     */
    var mContext: Context? = null
    var rewardVideoAD: RewardVideoAD? = null
    var dailytaskid: String? = ""
    var dailytaskType: String? = ""//视频类型
    /**
     * Values for the report's "type" field. The callbacks compare the type against VIDEOCLOSE to
     * decide whether a session ends.
     */
    var VIDEOLOAD = "1" //视频加载
    var VIDEOCLICK = "2"//视频点击
    var VIDEOCLOSE = "3" //视频关闭
    /**
     * Single-character codes appended to mTirmalBackOrder as callbacks fire. For example, load,
     * show, expose, complete and close in that order build "23467".
     */
    var onAdload = "2"
    var onAdShow = "3"
    var onAdExpose = "4"
    var onAdClick = "5"
    var onVideoComplete = "6"
    var onAdClose = "7"
    /**
     * Ad type codes sent to the server. Every report here uses QQGDAD, and KSAD is sent only as
     * the proposed replacement in getAdvertiseFiledMes.
     */
    var QQGDAD = "2"
    var KSAD = "4"
    /**
     * Regenerated on each showRewardVideoAD call. It is sent both in the verification user id and
     * in every report, so all of them carry the same value.
     */
    var randomUUID: String = ""
    var TAG = "GDAdShowManager"
    var mPosition: String = ""
    /**
     * Holds the string form of the reward map and goes out as platformResult with the close
     * report. It is cleared only when that report completes.
     */
    var rewardVrify: String = ""//腾讯接口系统返回
    /**
     * Accumulates the callback codes and is copied into alltirmalbackOrder at close. Both are
     * cleared only in the close report's callbacks. showRewardVideoAD does not reset them, so
     * codes left from a session that ended through onError come before the next session's codes.
     */
    var mTirmalBackOrder: String = ""//用户行为
    var alltirmalbackOrder:String = ""//总的用户行为

    companion object {
        /**
         * The synchronized lazy delegate creates exactly one instance, even on first access from
         * several threads.
         */
        val instance: GDAdShowManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            GDAdShowManager()
        }
    }

    /**
     * 插屏广告
     */
    fun showOpenAd(activity: Activity, posId: String) {
        // Declared before construction so the listener below can refer to it. Showing waits for
        // onRenderSuccess.
        var unifiedInterstitialAD: UnifiedInterstitialAD? = null
        unifiedInterstitialAD = UnifiedInterstitialAD(activity, posId, object : UnifiedInterstitialADListener {
            override fun onADReceive() {
                LogUtil.d(TAG, "插屏onADReceive")
            }

            override fun onVideoCached() {
                LogUtil.d(TAG, "插屏onVideoCached")
            }

            override fun onNoAD(error: AdError?) {
                LogUtil.d(TAG, "插屏onNoAD" + error?.errorCode + "," + error?.errorMsg)
            }

            override fun onADOpened() {
                LogUtil.d(TAG, "插屏onADOpened")
            }

            override fun onADExposure() {
                LogUtil.d(TAG, "插屏onADExposure")
            }

            override fun onADClicked() {
                LogUtil.d(TAG, "插屏onADClicked")
            }

            override fun onADLeftApplication() {
                LogUtil.d(TAG, "插屏onADLeftApplication")
            }

            override fun onADClosed() {
                LogUtil.d(TAG, "插屏onADClosed")
                // Drops this call's reference once the ad is closed.
                unifiedInterstitialAD?.let {
                    unifiedInterstitialAD = null
                }
            }

            override fun onRenderSuccess() {
                // The ad is shown here rather than after loadAD, because rendering has to succeed
                // first.
                unifiedInterstitialAD?.show()
                LogUtil.d(TAG, "插屏onRenderSuccess")
            }

            override fun onRenderFail() {
                LogUtil.d(TAG, "插屏onRenderFail")
            }
        });
        // Starts loading; everything after this happens in the listener callbacks.
        unifiedInterstitialAD?.loadAD()
    }

    /***
     * 信息流广告
     */
    fun showNativeExpressAd(activity: Activity, posId: String) {
        // One media listener shared by every view in the returned batch; it only logs.
        val mediaListener = object : NativeExpressMediaListener {
            override fun onVideoInit(view: NativeExpressADView?) {
                LogUtil.d(TAG, "信息流视频广告onVideoInit")
            }

            override fun onVideoLoading(view: NativeExpressADView?) {
                LogUtil.d(TAG, "信息流视频广告onVideoLoading")
            }

            override fun onVideoCached(view: NativeExpressADView?) {
                LogUtil.d(TAG, "信息流视频广告onVideoCached")
            }

            override fun onVideoReady(view: NativeExpressADView?, time: Long) {
                LogUtil.d(TAG, "信息流视频广告onVideoReady")
            }

            override fun onVideoStart(view: NativeExpressADView?) {
                LogUtil.d(TAG, "信息流视频广告onVideoStart")
            }

            override fun onVideoPause(view: NativeExpressADView?) {
                LogUtil.d(TAG, "信息流视频广告onVideoPause")
            }

            override fun onVideoComplete(view: NativeExpressADView?) {
                LogUtil.d(TAG, "信息流视频广告onVideoComplete")
            }

            override fun onVideoError(view: NativeExpressADView?, error: AdError?) {
                LogUtil.d(TAG, "信息流视频广告onVideoError" + error?.errorCode + "," + error?.errorMsg)
            }

            override fun onVideoPageOpen(view: NativeExpressADView?) {
                LogUtil.d(TAG, "信息流视频广告onVideoPageOpen")
            }

            override fun onVideoPageClose(view: NativeExpressADView?) {
                LogUtil.d(TAG, "信息流视频广告onVideoPageClose")
            }
        }
        // FULL_WIDTH with AUTO_HEIGHT leaves the SDK to size each view to the available width and
        // its content.
        val nativeExpressAD = NativeExpressAD(activity, ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), posId,
                object : NativeExpressAD.NativeExpressADListener {
                    override fun onNoAD(error: AdError?) {
                        LogUtil.d(TAG, "信息流onNoAD" + error?.errorCode + "," + error?.errorMsg)
                    }

                    override fun onADLoaded(list: MutableList<NativeExpressADView>?) {
                        LogUtil.d(TAG, "信息流onADLoaded")
                        // Each returned view gets the media listener and starts rendering; a null
                        // list does nothing.
                        list?.forEach {
                            it.setMediaListener(mediaListener)
                            it.render()
                        }
                    }

                    override fun onRenderFail(view: NativeExpressADView?) {
                        LogUtil.d(TAG, "信息流onRenderFail")
                    }

                    override fun onRenderSuccess(view: NativeExpressADView?) {
                        LogUtil.d(TAG, "信息流onRenderSuccess")
                    }

                    override fun onADExposure(view: NativeExpressADView?) {
                        LogUtil.d(TAG, "信息流onADExposure")
                    }

                    override fun onADClicked(view: NativeExpressADView?) {
                        LogUtil.d(TAG, "信息流onADClicked")
                    }

                    override fun onADClosed(view: NativeExpressADView?) {
                        LogUtil.d(TAG, "信息流onADClosed")
                    }

                    override fun onADLeftApplication(view: NativeExpressADView?) {
                        LogUtil.d(TAG, "信息流onADLeftApplication")
                    }

                })
        // Requests a batch of one ad.
        nativeExpressAD.loadAD(1)
    }

    /*****
     * 开屏广告
     */
    fun showSplashAd(activity: Activity, adContainer: ViewGroup, posId: String, fetchDelay: Int, param: OnGDAdSplashListener) {
        // Both dismissal and no-fill call onAdSkip, so the caller continues the same way whether
        // or not the splash appeared. fetchDelay goes straight to the SDK.
        val splashAD = SplashAD(activity, posId, object : SplashADListener {
            override fun onADDismissed() {
                LogUtil.d(TAG, "onADDismissed")
                param.onAdSkip()
            }

            override fun onNoAD(error: AdError?) {
                LogUtil.d(TAG, "onNoAD：" + error)
                param.onAdSkip()
            }

            override fun onADPresent() {
                LogUtil.d(TAG, "onADPresent")
            }

            override fun onADClicked() {
                LogUtil.d(TAG, "onADClicked")
            }

            override fun onADTick(tick: Long) {
                LogUtil.d(TAG, "onADTick：" + tick)
            }

            override fun onADExposure() {
                LogUtil.d(TAG, "onADExposure")
            }

            override fun onADLoaded(duration: Long) {
                LogUtil.d(TAG, "onADLoaded：" + duration)
            }
        }, fetchDelay)
        splashAD.let {
            // Fetches and shows the splash inside adContainer in one call.
            it.fetchAndShowIn(adContainer)
        }
    }

    /**
     * 激励视频广告
     */

    fun showRewardVideoAD(context: Context, posID: String, dailytaskid: String
                          , dailytaskType: String, gdadCloseListener: OnGDAdCloseListener? = null, position: String) {
        // The per-call values go into fields because the SDK callbacks on this shared listener
        // carry no arguments identifying the call.
        mPosition = ""
        mPosition = position
        this.dailytaskid = dailytaskid
        this.dailytaskType = dailytaskType
        mContext = context
        // The previous ad reference is dropped before a new RewardVideoAD is built with this
        // object as its listener.
        rewardVideoAD = null
        this.gdadCloseListener = gdadCloseListener
        rewardVideoAD = RewardVideoAD(context, posID, this, true)
        // Fresh random id for this session.
        randomUUID = getrandomUUID()
        // Serialized into the server-side verification user id. It carries the token, position,
        // random id, task id, platform, version code and an emulator flag of "1" or "0".
        var user_id = JSONObject()
        user_id.put("token", LoginManager.token)
        user_id.put("position", mPosition)
        user_id.put("random", randomUUID)
        user_id.put("dailytaskid", dailytaskid)
        user_id.put("model", "android")
        user_id.put("vcodecHImmediately", LoginManager.appverioncode.toString())
        user_id.put("isEmulator", if (AppUtil.isEmulator(context)) "1" else "0")
        // 日志中不输出token
        LogUtil.i(TAG, "adUserID id:" + JSONObject(user_id.toString()).apply { remove("token") })
        // 非必需参数，用来设置服务器端验证的相关信息
        val options = ServerSideVerificationOptions.Builder().setUserId(user_id.toString()).build()
        // Reset before loadAD so only the coming onADLoad can set the flag.
        adLoaded = false; //广告加载成功flag 相当于排除 加载不成功的情况
        videoCached = false; //视频素材加载成功flag;
        // Verification options are attached before loadAD starts the request.
        rewardVideoAD?.setServerSideVerificationOptions(options)
        rewardVideoAD?.loadAD()
    }

    //广告曝光时回调
    override fun onADExpose() {
        // Appends "4".
        mTirmalBackOrder = mTirmalBackOrder + onAdExpose
        LogUtil.i(TAG, "onADExpose")
    }

    //广告被点击回调
    override fun onADClick() {
        mTirmalBackOrder = mTirmalBackOrder + onAdClick
        // Sends a click report on every click while the video is still open.
        getAdvertistingDailytasks(QQGDAD, dailytaskid ?: "", dailytaskType ?: "", VIDEOCLICK, "android")
        Log.d("DML", "click");
    }

    //视频素材加载成功回调
    override fun onVideoCached() {
        LogUtil.i(TAG, "onVideoCached")
    }

    //奖励提供回调
    override fun onReward(reward: MutableMap<String, Any>?) {
        Log.d(TAG, "onReward" + reward)
        // toString on a null map stores the text "null" rather than null.
        rewardVrify = reward.toString()
    }

    //广告关闭回调
    override fun onADClose() {
        // Appends "7" and snapshots the full code string for the close report.
        mTirmalBackOrder = mTirmalBackOrder + onAdClose
        alltirmalbackOrder = mTirmalBackOrder
        LogUtil.i(TAG, "onADClose")
        rewardVideoAD?.let {
            rewardVideoAD = null
        }
        // Cleared before the close report is sent. Its onFinish therefore sees a null context
        // unless a new showRewardVideoAD call has set one in the meantime.
        mContext = null
        // Stops the CusToast timer before the close report goes out.
        CusToast.cancleTimer()
        // The close report carries the reward string and the callback order. Its completion resets
        // the session strings and notifies gdadCloseListener.
        getAdvertistingDailytasks(QQGDAD, dailytaskid ?: "", dailytaskType ?: "", VIDEOCLOSE, "android", rewardVrify, alltirmalbackOrder)
    }

    //视频广告加载成功回调
    override fun onADLoad() {
        LogUtil.i(TAG, "onADLoad")
        // The flag is set just before it is tested, so the condition below only depends on
        // rewardVideoAD still being non-null.
        adLoaded = true
        mTirmalBackOrder = mTirmalBackOrder + onAdload
        if (adLoaded && rewardVideoAD != null) {
            // The load report is sent, and the ad is shown only if the SDK says it is still valid.
            getAdvertistingDailytasks(QQGDAD, dailytaskid ?: "", dailytaskType ?: "", VIDEOLOAD, "android")
            if (rewardVideoAD != null && rewardVideoAD?.isValid!!) {
                rewardVideoAD?.showAD()
            }
        }
    }

    //视频完成播放回调
    override fun onVideoComplete() {
        // Appends "6" and drops the ad reference. After a full play, onADClose therefore finds
        // rewardVideoAD already null.
        mTirmalBackOrder = mTirmalBackOrder + onVideoComplete
        LogUtil.i(TAG, "onVideoComplete ")
        rewardVideoAD?.let {
            rewardVideoAD = null
        }
    }

    //激励视频错误回调
    override fun onError(error: AdError?) {
        LogUtil.i(TAG, "onError " + error?.errorMsg)
        // Reports the failure with old type "2", new type "4" and the error code. A null error
        // sends the text "null". No close report is sent on this path, so onAdClose/onAdError are
        // not called and the code string is not cleared.
        getAdvertiseFiledMes(dailytaskid ?: "", QQGDAD, KSAD, error?.errorCode.toString())
        mContext = null
        rewardVideoAD?.let {
            rewardVideoAD = null
        }
    }

    //视频开始播放
    override fun onADShow() {
        LogUtil.i(TAG, "onADShow")
        // The toast appears only when the server setting for this network is "1". Its text comes
        // from the settings, with a built-in default when that is null.
        if (Apis.getadvertiseToastDownloadNew("youlianghui") == "1") {
            mContext?.let {
                CusToast.showTTADToast(it, Apis.getAdvertiseToastDownloadMesNew("youlianghui") ?: "点击下载才能领取奖励哟")
            }
        }
        mTirmalBackOrder = mTirmalBackOrder + onAdShow
        // Set when the video starts and cleared in onFinish of the close report.
        Consts.ADShowing=true
    }

    /**
     * 获取视频广告开始播放
     * "type" 1开始播放2点击3播放完返回
     * "model" 客户端类型 ios android
     *
     */
    fun getAdvertistingDailytasks(advertistingType: String, dailytaskid: String, dailytaskType: String, type: String, model: String, platformResult: String? = null, tirmalbackOrder: String? = "") {
        // Every report uses the randomUUID and mPosition of the latest showRewardVideoAD call.
        LogUtil.i(TAG, "random id:" + randomUUID)
        // With an empty token nothing is sent and no callback runs. For a close report that means
        // the listener is never notified and ADShowing stays true.
        if (!LoginManager.token.equals("")) {
            // The parameters are passed through addMac before the request is started.
            startRequest("getAdvertistingDailytasks", addMac("token" to LoginManager.token, "advertistingType" to advertistingType,
                    "dailytaskid" to dailytaskid, "dailytaskType" to dailytaskType, "type" to type,
                    "model" to model, "random" to randomUUID, "position" to mPosition, "platformResult" to (platformResult ?: ""), "tirmalBackOrder" to (tirmalbackOrder ?: "")), callBack = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    LogUtil.i(TAG, "type:" + type)
                    // Only the close report resets the session strings and notifies the listener;
                    // replies to load and click reports change nothing.
                    if (type == VIDEOCLOSE) {
                        //播放完观看成功后返回
                        rewardVrify = ""
                        mTirmalBackOrder = ""
                        alltirmalbackOrder=""
                        gdadCloseListener?.onAdClose()
                    }
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    var entity = response?.exception
                    var message: String? = null
                    if (entity is MyException) {
                        message = entity.errorBean.message
                    }
                    // A failed close report does the same reset but calls onAdError instead of
                    // onAdClose.
                    if (type == VIDEOCLOSE) {
                        //播放完观看成功后返回
                        rewardVrify = ""
                        mTirmalBackOrder = ""
                        alltirmalbackOrder=""
                        gdadCloseListener?.onAdError()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Runs after every report, including a click report sent while the video is
                    // still open. Only the close report clears the showing flag.
                    if (type == VIDEOCLOSE) {
                        Consts.ADShowing=false
                    }
                    // mContext is read when the request finishes, not when it was sent.
                    if (mContext is BaseActivity<*, *>) {
                        (mContext as BaseActivity<*, *>).showFreeDisconnectTipsDialog()
                    }
                }
            })
        }
    }

    /**
     * 上报腾讯第三方广告填充失败，返回新的第三方广告类型信息
     * 2 广点通
     */
    fun getAdvertiseFiledMes(dailytaskId: String, oldAdvertise: String, newAdvertise: String, error: String) {
        // With no token, no request is made and onAdAdvertiseFiled is never called.
        if (!LoginManager.token.equals("")) {
            startRequest("getAdvertiseFiledMes", addMac("token" to LoginManager.token, "dailytaskId" to dailytaskId,
                    "oldAdvertise" to oldAdvertise, "newAdvertise" to newAdvertise, "error" to error),
                    callBack = object : JsonCallback<ComResult<AdFileBean>>() {
                        override fun onSuccess(response: Response<ComResult<AdFileBean>>?) {
                            super.onSuccess(response)
                            // A missing body or result yields null through the safe-call chain.
                            var newAdvertise = response?.body()?.result?.newAdvertise
                            gdadCloseListener?.onAdAdvertiseFiled(newAdvertise)
                        }

                        override fun onError(response: Response<ComResult<AdFileBean>>?) {
                            super.onError(response)
                            var entity = response?.exception
                            var message: String? = null
                            if (entity is MyException) {
                                message = entity.errorBean.message
                            }
                            // On failure the listener receives null, so callers must treat null as
                            // "no replacement type".
                            gdadCloseListener?.onAdAdvertiseFiled(null)
                        }
                    })
        }
    }
}
