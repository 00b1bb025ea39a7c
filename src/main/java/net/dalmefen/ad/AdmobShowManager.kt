/*
 * Loads and shows an AdMob rewarded video, then reports its lifecycle to the backend.
 * showRewardVideoAd fills the shared singleton state (context, listener, position, random id) and
 * builds the verification payload. The load callback either reports the failure through
 * getAdvertiseFiledMes, or attaches that payload, registers the full-screen callbacks and shows
 * the ad. Load, click and close events go through getAdvertistingDailytasks, which reads
 * randomUUID and mPosition from the shared fields, so a new showRewardVideoAd call before earlier
 * callbacks finish changes what those reports carry. Outcomes reach the caller only through
 * OnADmobAdCloseListener.
 */
package net.dalmefen.ad

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.lzy.okgo.model.Response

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
 * Admob激励视频广告
 */
class AdmobShowManager {
    val TAG = "AdmobShowManager"
    /**
     * Event codes sent as "type" by getAdvertistingDailytasks; only VIDEOCLOSE also drives the
     * listener and the ADShowing reset.
     */
    var VIDEOLOAD = "1"
    var VIDEOCLICK = "2"
    var VIDEOCLOSE = "3"
    /**
     * ADMOBAD is sent as advertistingType in event reports and as oldAdvertise in failure reports,
     * where TTAD goes as newAdvertise.
     */
    var ADMOBAD = "7"
    var TTAD = "1"
    var dailytaskid: String? = ""
    var dailytaskType: String? = ""
    var mPosition = ""
    /**
     * Context, listener, position and randomUUID are overwritten on each showRewardVideoAd call
     * and read later by both report methods and the show callback.
     */
    var mContext: Context? = null
    var mAdmobadCloseListener: OnADmobAdCloseListener? = null
    var randomUUID = ""

    companion object {
        /**
         * One shared instance, created on first access under a lock, so all the fields above are
         * shared by every caller.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AdmobShowManager()
        }
    }

    /**
     * context must be an Activity because show() casts it; posID is the ad unit id given to
     * RewardedAd.load.
     */
    fun showRewardVideoAd(context: Context, posID: String, dailytaskid: String, dailytaskType: String, admobadCloseListener: OnADmobAdCloseListener? = null, position: String) {
        randomUUID = getrandomUUID()
        mContext = context
        this.mAdmobadCloseListener = admobadCloseListener
        mPosition = ""
        mPosition = position
        this.dailytaskid = dailytaskid
        this.dailytaskType = dailytaskType
        randomUUID = getrandomUUID()
        // 服务端校验用的自定义数据
        val adUserID = JSONObject()
        adUserID.put("token", LoginManager.token)
        adUserID.put("position", mPosition)
        adUserID.put("random", randomUUID)
        adUserID.put("dailytaskid", dailytaskid)
        adUserID.put("model", "android")
        adUserID.put("vcodecHImmediately", LoginManager.appverioncode.toString())
        adUserID.put("isEmulator", if (AppUtil.isEmulator(context)) "1" else "0")
        LogUtil.i(TAG, "adUserID id:$adUserID")
        var adRequest = AdRequest.Builder().build()
        RewardedAd.load(context, posID,
            adRequest, object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    LogUtil.d(TAG, "onAdFailedToLoad:$loadAdError")
                    // On load failure the backend gets the task id and error text; its reply's ad
                    // type goes to onAdAdvertiseFiled, and a request error calls onAdError.
                    getAdvertiseFiledMes(dailytaskid ?: "", ADMOBAD, TTAD, loadAdError.toString())
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    super.onAdLoaded(rewardedAd)
                    LogUtil.d(TAG, "onAdLoaded:$rewardedAd")
                    // The load is reported with type VIDEOLOAD before the ad is shown.
                    getAdvertistingDailytasks(ADMOBAD, dailytaskid ?: "", dailytaskType ?: "", VIDEOLOAD, "android")
                    // Options are set before show() so they apply to this ad's reward
                    // verification.
                    val options = ServerSideVerificationOptions.Builder()
                        .setCustomData(adUserID.toString())
                        .build()
                    rewardedAd.setServerSideVerificationOptions(options)
                    // Captured by the full-screen callbacks as this call's values, unlike
                    // randomUUID and mPosition, which are read from the fields when each report is
                    // sent.
                    var taskId = dailytaskid
                    var taskType = dailytaskType
                    rewardedAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdClicked() {
                            LogUtil.d(TAG, "Ad was clicked.");
                            getAdvertistingDailytasks(ADMOBAD, taskId ?: "", taskType ?: "", VIDEOCLICK, "android")
                        }

                        override fun onAdDismissedFullScreenContent() {
                            LogUtil.d(TAG, "Ad dismissed fullscreen content.");
                            // Dismissal sends VIDEOCLOSE; the caller's onAdClose or onAdError and
                            // the ADShowing reset come only from that request's callbacks.
                            getAdvertistingDailytasks(ADMOBAD, taskId ?: "", taskType ?: "", VIDEOCLOSE, "android")
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            LogUtil.d(TAG, "Ad failed to show fullscreen content.");
                            // The listener is told directly here; no backend report is sent from
                            // this callback.
                            mAdmobadCloseListener?.onAdError()
                        }

                        override fun onAdImpression() {
                            LogUtil.d(TAG, "Ad recorded an impression.");
                        }

                        override fun onAdShowedFullScreenContent() {
                            // The toast appears only when the "admob" config value is "1"; a null
                            // message falls back to the built-in text.
                            if (Apis.getadvertiseToastDownloadNew("admob") == "1") {
                                // 使用toast提示弹框
                                mContext?.let { CusToast.showTTADToast(it, Apis.getAdvertiseToastDownloadMesNew("admob") ?: "点击下载才能领取奖励哟") }
                            }
                            LogUtil.d(TAG, "Ad showed fullscreen content.");
                        }
                    })
                    // The reward item is only logged; nothing is granted on the client in this
                    // code.
                    rewardedAd.show(context as Activity, OnUserEarnedRewardListener { rewardItem: RewardItem ->
                            val rewardAmount = rewardItem.amount
                            val rewardType = rewardItem.type
                            LogUtil.d(TAG, "User earned the reward.");
                    })
                }
            })
    }

    /**
     * 广告天天领取
     */
    fun getAdvertistingDailytasks(advertistingType: String, dailytaskid: String, dailytaskType: String, type: String, model: String) {
        LogUtil.i(TAG, "random id:$randomUUID")
        // With an empty token nothing is sent, so no listener method runs and ADShowing is not
        // reset, even for VIDEOCLOSE.
        if (LoginManager.token != "") {
            // randomUUID and mPosition come from the fields set by the latest showRewardVideoAd
            // call.
            startRequest("getAdvertistingDailytasks", addMac(
                "token" to LoginManager.token,
                "advertistingType" to advertistingType,
                "dailytaskid" to dailytaskid,
                "dailytaskType" to dailytaskType, "type" to type, "model" to model, "random" to randomUUID, "position" to mPosition), jsonCallback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    LogUtil.i(TAG, "type:$type")
                    // Only the close report notifies the listener; load and click results are
                    // ignored.
                    if (type == VIDEOCLOSE) {
                        mAdmobadCloseListener?.onAdClose()
                    }
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    if (response?.getException() is MyException) {
                        val message = (response.getException() as MyException).getErrorBean().message
                    }
                    // A failed close report becomes onAdError, so the caller still gets one
                    // outcome for a closed ad.
                    if (type == VIDEOCLOSE) {
                        mAdmobadCloseListener?.onAdError()
                    }
                }

                // Runs after success or error of every report; only the close report clears
                // ADShowing and may show the dialog.
                override fun onFinish() {
                    super.onFinish()
                    if (type == VIDEOCLOSE) {
                        Consts.ADShowing = false
                        if (mContext is BaseActivity<*, *>) {
                            (mContext as BaseActivity<*, *>).showFreeDisconnectTipsDialog()
                        }
                    }
                }
            })
        }
    }

    /**
     * Sent only when a token is present; success forwards result.newAdvertise to
     * onAdAdvertiseFiled, and any request error calls onAdError.
     */
    fun getAdvertiseFiledMes(dailytaskId: String, oldAdvertise: String, newAdvertise: String, error: String) {
        if (LoginManager.token != "") {
            startRequest("getAdvertiseFiledMes", addMac(
                "token" to LoginManager.token,
                "dailytaskId" to dailytaskId,
                "oldAdvertise" to oldAdvertise,
                "newAdvertise" to newAdvertise, "error" to error), jsonCallback = object : JsonCallback<ComResult<AdFileBean>>() {

                override fun onSuccess(response: Response<ComResult<AdFileBean>>?) {
                    super.onSuccess(response)
                    // The null-safe chain passes null when the body or result is missing.
                    mAdmobadCloseListener?.onAdAdvertiseFiled(response?.body()?.result?.newAdvertise)
                }

                override fun onError(response: Response<ComResult<AdFileBean>>?) {
                    super.onError(response)
                    if (response?.getException() is MyException) {
                        val message = (response.getException() as MyException).getErrorBean().message
                    }
                    mAdmobadCloseListener?.onAdError()
                }
            })
        }
    }

    /**
     * onAdClose follows a successful close report; onAdError follows a show failure or a failed
     * close or failure report; onAdAdvertiseFiled carries the ad type returned after a load
     * failure.
     */
    interface OnADmobAdCloseListener {
        fun onAdClose()
        fun onAdError()
        fun onAdAdvertiseFiled(adType: String?)
    }
}
