/*
 * Loads and shows a Unity rewarded video for a daily task, reports each stage to the server, and
 * passes the outcome to a listener supplied by the caller. showRewardVideoAd stores the task id,
 * type, position, context and listener on the one shared instance, then loads the placement. Once
 * it loads, it reports stage "1" and shows the ad through showListener. showListener reports a
 * click as "2" and the end of the ad as "3", and the reply to that close report fires onAdClose or
 * onAdError. A failed load instead reports the failure and hands the server's replacement ad type
 * to onAdAdvertiseFiled.
 */
package net.dalmefen.ad

import android.app.Activity
import android.content.Context

import com.lzy.okgo.model.Response
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions

import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getrandomUUID

/**
 * 显示广告反馈
 */
class UnityAdShowManager {


    //广告关闭接口
    interface OnUnityAdCloseListener {
        fun onAdClose()
        /**
         * Fired when showing fails, or when the close report gets an error response.
         */
        fun onAdError()
        /**
         * Gets the newAdvertise value the server returns after a load failure, or null when that
         * failure report itself errors.
         */
        fun onAdAdvertiseFiled(adType: String?)

    }

    /**
     * One lazily created instance, guarded by a lock, so all fields below are shared by every
     * caller. A new showRewardVideoAd call overwrites the fields that callbacks of an earlier ad
     * still read.
     */
    companion object {
        @get:JvmName("instance")
        private val instance: UnityAdShowManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UnityAdShowManager()
        }

        fun getInstance() = instance
    }

    val TAG: String = "UnityAdsExample"
    var mContext: Context? = null

    /**
     * Stage codes sent as "type" to getAdvertistingDailytasks. Only VIDEOCLOSE makes its response
     * reach the listener.
     */
    var VIDEOLOAD = "1"
    var VIDEOCLICK = "2"
    var VIDEOCLOSE = "3"

    /**
     * UNITYAD is sent as advertistingType and as oldAdvertise. TTAD is sent only as newAdvertise
     * in the failure report.
     */
    var UNITYAD = "6"
    var TTAD = "1"

    var mUnityadCloseListener: OnUnityAdCloseListener? = null
    var dailytaskid: String? = ""
    var dailytaskType: String? = ""
    var mPosition = ""
    /**
     * Regenerated on each showRewardVideoAd call and sent as "random", so the load, click and
     * close reports of one showing carry the same id.
     */
    var randomUUID = ""


    private val showListener = object : IUnityAdsShowListener {
        override fun onUnityAdsShowFailure(
            placementId: String,
            error: UnityAds.UnityAdsShowError,
            message: String
        ) {
            LogUtil.d(TAG, "Unity Ads failed  to show ad for $placementId with error: [$error] $message")
            // A show failure clears the flag and reports the error at once, with no server
            // request.
            Consts.ADShowing = false
            mUnityadCloseListener?.onAdError()

        }

        override fun onUnityAdsShowStart(placementId: String) {
            LogUtil.d(TAG, "TOAST:"+Apis.getadvertiseToastDownloadNew("unity"))
            // The toast appears only when the server setting for "unity" is "1" and a context has
            // been stored. The built-in text is used when no message is configured.
            if (Apis.getadvertiseToastDownloadNew("unity") == "1"&&mContext!=null){
                CusToast.showTTADToast(mContext!!, Apis.getAdvertiseToastDownloadMesNew("unity")?:"点击下载才能领取奖励哟")
            }
                LogUtil.d(TAG, "onUnityAdsShowStart: " + placementId)
        }

        override fun onUnityAdsShowClick(placementId: String) {

            LogUtil.d(TAG, "onUnityAdsShowClick: " + placementId)
            // Reads the stored fields, so it reports against the most recent showRewardVideoAd
            // call.
            getAdvertistingDailytasks(UNITYAD, dailytaskid ?: "", dailytaskType ?: "", VIDEOCLICK, "android")
        }

        override fun onUnityAdsShowComplete(
            placementId: String,
            state: UnityAds.UnityAdsShowCompletionState
        ) {


            LogUtil.d(TAG, "onUnityAdsShowComplete: " + placementId)
            // Both branches only log. The close stage is reported the same way whether the ad was
            // completed or skipped.
            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                LogUtil.d(TAG, "COMPLETED: " + placementId)

            } else {
                LogUtil.d(TAG, "else: " + placementId)

            }
            getAdvertistingDailytasks(UNITYAD, dailytaskid ?: "", dailytaskType ?: "", VIDEOCLOSE, "android")

        }
    }


    fun showRewardVideoAd(
        context: Context,
        posID: String,
        dailytaskid: String,
        dailytaskType: String,
        unityadCloseListener: OnUnityAdCloseListener? = null,
        position: String
    ) {
        // The fields must be set before load starts, because the show and report callbacks read
        // them rather than the parameters.
        randomUUID = getrandomUUID()
        mContext = context
        mUnityadCloseListener = unityadCloseListener
        mPosition = ""
        mPosition = position

        this.dailytaskid = dailytaskid
        this.dailytaskType = dailytaskType
        UnityAds.load(posID, object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String) {
                LogUtil.d(TAG, "onUnityAdsAdLoaded " + placementId)
                // This call uses the captured parameters instead of the fields.
                getAdvertistingDailytasks(UNITYAD, dailytaskid, dailytaskType, VIDEOLOAD, "android")
                // The context must be an Activity, or the cast throws.
                UnityAds.show(context as Activity, placementId, UnityAdsShowOptions(), showListener)
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String,
                error: UnityAds.UnityAdsLoadError,
                message: String
            ) {
                LogUtil.d(TAG, "Unity Ads failed to load ad for $placementId with error: [$error] $message")

                // The load failure is reported with the error enum's name. No show callback
                // follows, so ADShowing is not cleared here.
                getAdvertiseFiledMes(dailytaskid, UNITYAD, TTAD, error.name)
            }

        })
    }


    /**
     *  广告视频播放统计（登录用户）：type 1：视频加载成功, 2：视频点击, 3：视频关闭
     */
    fun getAdvertistingDailytasks(
        advertistingType: String,
        dailytaskid: String,
        dailytaskType: String,
        type: String,
        model: String

    ) {
        LogUtil.i(TAG, "random id:" + randomUUID)
        // Reports are sent only when the login token is non-empty. With an empty token, a close
        // report sends nothing, so neither onAdClose nor onAdError fires and ADShowing stays as it
        // was.
        if (LoginManager.token != "") {
            startRequest(
                "getAdvertistingDailytasks",
                addMac(
                    "token" to LoginManager.token, "advertistingType" to advertistingType,
                    "dailytaskid" to dailytaskid, "dailytaskType" to dailytaskType, "type" to type,"model" to model,"random" to randomUUID,"position" to mPosition
                ),

                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        LogUtil.i(TAG,"type:"+type)
                        // Load and click reports only record the stage. The close report's success
                        // tells the listener the ad has finished.
                        if (type == VIDEOCLOSE) {
                            mUnityadCloseListener?.onAdClose()
                        }
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        if (response?.exception is MyException) {
                            val message = (response.exception as MyException).errorBean.message
                        }
                        // A failed close report is passed to the listener as an error.
                        if (type == VIDEOCLOSE) {
                            mUnityadCloseListener?.onAdError()

                        }

                    }

                    // Runs after success and after error; only the close report clears ADShowing
                    // and may show the dialog.
                    override fun onFinish() {
                        super.onFinish()
                        if (type != VIDEOCLOSE) return
                        Consts.ADShowing = false
                        if (mContext is BaseActivity<*, *>) {
                            (mContext as BaseActivity<*, *>).showFreeDisconnectTipsDialog()
                        }
                    }
                })
        }

    }


    /**
     * 广告投放失败统计接口，error 为加载失败回调传过来的错误
     */
    fun getAdvertiseFiledMes(
        dailytaskId: String,
        oldAdvertise: String,
        newAdvertise: String,
        error: String
    ) {
        // With an empty token, no request is made and onAdAdvertiseFiled is never called, so the
        // caller gets no fallback ad type.
        if (LoginManager.token != "") {
            startRequest(
                "getAdvertiseFiledMes",
                addMac(
                    "token" to LoginManager.token,
                    "dailytaskId" to dailytaskId,
                    "oldAdvertise" to oldAdvertise,
                    "newAdvertise" to newAdvertise,
                    "error" to error
                ),
                callback = object : JsonCallback<ComResult<AdFileBean>>() {
                    override fun onSuccess(response: Response<ComResult<AdFileBean>>?) {
                        super.onSuccess(response)
                        val adFileBean = response?.body()?.result
                        // This is null when the body or its result is missing, so the listener
                        // must handle a null type even on success.
                        val adType = adFileBean?.newAdvertise
                        mUnityadCloseListener?.onAdAdvertiseFiled(adType)
                    }

                    override fun onError(response: Response<ComResult<AdFileBean>>?) {
                        super.onError(response)
                        if (response?.exception is MyException) {
                            val message = (response.exception as MyException).errorBean.message
                        }
                        // On error the listener still gets a call, with null, so it can stop
                        // waiting for a fallback.
                        mUnityadCloseListener?.onAdAdvertiseFiled(null)

                    }


                })
        }

    }

}
