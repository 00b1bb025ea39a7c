/*
 * Loads ads from the ad SDK in four formats (a feed express ad, a full-screen interstitial video,
 * a splash screen and a rewarded video) and reports rewarded-video progress to the app's server.
 * Each load method builds an AdSlot, gets a TTAdNative from TTAdManagerHolder, and handles results
 * in anonymous listeners that log, attach views or show the ad. The rewarded flow keeps its state
 * on the instance: mPosition, randomUUID and adCloseListener are set when a load starts, and
 * mTirmalBackOrder and rewardVrify fill in as callbacks arrive. getAdvertistingDailytasks sends
 * that state to the server and clears it when the close report completes. getAdvertiseFiledMes
 * reports load failures and passes the server's reply on to adCloseListener.
 */
package net.dalmefen.ad

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.lzy.okgo.model.Response
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getrandomUUID
import org.json.JSONObject

/**
 * One instance holds state for one rewarded-video flow at a time, because a second
 * loadFreeRewardVideoAd call overwrites the shared position, UUID and listener fields.
 */
class TTAdShowManager {
    internal val TAG = "TTAdShowManager"
    //开屏广告加载超时时间,单位ms
    private val AD_TIME_OUT = 3500
    /**
     * Replaced on every loadFreeRewardVideoAd call, with null if the caller passes none. The
     * server-report callbacks read it later, so they notify the listener of the most recent load.
     */
    var adCloseListener: OnFreeAdCloseListener? = null
    /**
     * Set true on the first onDownloadActive callback and back to false on onIdle. Repeated
     * progress callbacks leave it unchanged.
     */
    internal var mHasShowDownloadActive = false
    private var mIsLoaded = false
    private var mainTTAd: TTNativeExpressAd? = null
    private var sInit = false
    private var startTime: Long = 0

    private var ISLOAD = "2"//拉取页加载
    private var ISCICK = "1"//拉取页点击

    /**
     * Values sent as the "type" field of getAdvertistingDailytasks. Only VIDEOCLOSE triggers the
     * state reset and the callbacks in that request's response handlers.
     */
    var VIDEOLOAD = "1"//开始加载

    var VIDEODOWNCLICK = "2"//点击获取下载链接
    var VIDEOCLOSE = "3"//关闭

    /**
     * Event codes appended in order to mTirmalBackOrder. For example, load, show, complete and
     * then close give "2367". A skip before close gives "238" plus any codes after it. These names
     * match the listener methods, so the listeners refer to them through this@TTAdShowManager.
     */
    var onRewardVideoAdLoad = "2"//广告素材加载到位
    var onAdShow = "3"// 广告显示
    var onAdVideoBarClick = "5"//广告点击
    var onVideoComplete = "6"//播放完成
    var onAdClose = "7"//关闭广告
    var onSkippedVideo = "8"//跳过播放

    /**
     * Sent as advertistingType in progress reports. In failure reports TTAD is sent as the old
     * network and QQGDAD as the new one.
     */
    var TTAD = "1"//头条
    var QQGDAD = "2"//腾讯

    /**
     * Regenerated at the start of each rewarded load. It is sent both in the slot's user-ID JSON
     * and in every progress report, which ties the two together on the server.
     */
    var randomUUID =""
    var mPosition = ""

    /**
     * Stays empty until onRewardArrived stores "true" or "false". It is sent as platformResult
     * with the close report and cleared once that request succeeds or fails.
     */
    var rewardVrify = ""
    /**
     * Not cleared when a new load starts. It is cleared only in the VIDEOCLOSE response handlers,
     * so codes from a flow whose close report never got a response stay at the front of the next
     * flow's string.
     */
    var mTirmalBackOrder =""//单次免费看视频模板广告返回结果
    var alltirmalbackOrder =""//平台免费看视频模板广告返回结果


    /**
     * Requests one express feed ad at 500x500 dp. The container changes only after rendering
     * succeeds. Load and render errors are only logged, so the container keeps its old content.
     */
    fun showTTNativeExpressAd(activity: Activity,codeId: String,mExpressContainer:ViewGroup){
        val mTTAdNative = TTAdManagerHolder.get().createAdNative(activity)
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            // 设置所请求的模板广告view的size，单位dp,必填
            .setExpressViewAcceptedSize(500f, 500f)
            .setAdLoadType(TTAdLoadType.LOAD)//推荐使用
            .build()
        // Local to this call and captured by the listener, so every call tracks its own ad.
        var mTTAd: TTNativeExpressAd? = null
        mTTAdNative.loadNativeExpressAd(adSlot,object :TTAdNative.NativeExpressAdListener{
            override fun onError(p0: Int, p1: String?) {
                LogUtil.d(TAG,  "信息流:onError"+p0+":"+p1)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                LogUtil.d(TAG,  "信息流:onNativeExpressAdLoad")

                // A null or empty list ends here without rendering, which leaves the container
                // untouched.
                if (ads==null||ads.size==0){
                    return
                }
                mTTAd = ads[0]
                // The interaction listener is bound before render() so the render-success callback
                // that adds the view is not missed.
                bindAdListener(mTTAd!!,mExpressContainer)

                mTTAd?.render()

            }

        })

    }

    private fun bindAdListener(mTTAd: TTNativeExpressAd, mExpressContainer: ViewGroup) {
        mTTAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(p0: View?, p1: Int) {
                LogUtil.d(TAG,  "信息流:onAdClicked广告被点击")
            }

            override fun onAdShow(p0: View?, p1: Int) {
                LogUtil.d(TAG,  "信息流:onAdShow广告展示")
            }

            override fun onRenderFail(p0: View?, p1: String?, p2: Int) {
                LogUtil.d(TAG,  "信息流:onRenderFail渲染失败"+p1+":"+p2)
            }

            override fun onRenderSuccess(p0: View?, width: Float, height: Float) {
                LogUtil.d(TAG,  "信息流:onRenderSuccess渲染成功")
                // The container's children are removed before the new view is added, so repeated
                // loads don't stack ad views.
                if (p0 != null) {
                    mExpressContainer.removeAllViews()
                    mExpressContainer.addView(p0)
                }
            }
        })
    }


    /**
     *插屏广告
     * @param activity Activity
     * @param codeId String
     */
    fun loadopenNative(activity: Activity,codeId: String){
        // Shows an interstitial full-screen video with no result callback to the caller. Only the
        // cached callback that carries the ad shows it. The plain load callback and the
        // no-argument cached callback only log.
        val adSlot =  AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setOrientation(TTAdConstant.VERTICAL)
            .setExpressViewAcceptedSize(500f, 500f)
            .setAdLoadType(TTAdLoadType.LOAD)//推荐使用，用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载，方便后续为开发者优化相关策略
            .build()
        var mttFullVideoAd: TTFullScreenVideoAd? = null

        val mTTAdNative:TTAdNative = TTAdManagerHolder.get().createAdNative(activity)
        mTTAdNative?.loadFullScreenVideoAd(adSlot,object :TTAdNative.FullScreenVideoAdListener{
            override fun onError(p0: Int, p1: String?) {
                LogUtil.d(TAG,  "插屏open:onError"+p0+":"+p1)
            }

            override fun onFullScreenVideoAdLoad(p0: TTFullScreenVideoAd?) {
                LogUtil.d(TAG,  "插屏open:onFullScreenVideoAdLoad")
            }

            override fun onFullScreenVideoCached() {
                LogUtil.d(TAG,  "插屏open:onFullScreenVideoCached无参数")
            }

            override fun onFullScreenVideoCached(p0: TTFullScreenVideoAd?) {
                LogUtil.d(TAG,  "插屏open:onFullScreenVideoCached")
                mttFullVideoAd = p0
                // The ad is shown under the GAME_GIFT_BONUS scene as soon as it is cached. The
                // interaction listener is attached right after the show call.
                mttFullVideoAd?.showFullScreenVideoAd(activity,TTAdConstant.RitScenes.GAME_GIFT_BONUS, null)

                mttFullVideoAd?.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() {
                        LogUtil.d(TAG,  "插屏open:onAdShow")
                    }

                    override fun onAdVideoBarClick() {
                        LogUtil.d(TAG,  "插屏open:onAdVideoBarClick")
                    }

                    override fun onAdClose() {
                        LogUtil.d(TAG,  "插屏open:onAdClose")
                        // Dropping the reference on close keeps the local from holding the
                        // finished ad.
                        mttFullVideoAd = null
                    }

                    override fun onVideoComplete() {
                        LogUtil.d(TAG,  "插屏open:onVideoComplete")
                    }

                    override fun onSkippedVideo() {
                        LogUtil.d(TAG,  "插屏open:onSkippedVideo")
                    }
                })
            }

        })

    }

    /**
     * 开屏广告
     * @param activity Activity
     * @param codeId String 广告代码Id
     * @param mSplashContainer ViewGroup 广告依附的布局
     * @param param OnSplashAdListener 开屏广告关闭监听
     * @param screenWidth Int 代码占位，单位(px)---取值为容器view 非设备尺寸跟随开发者位置显示的布局调整
     *            为实现开屏广告效果与设计一致，请您严格按照设计稿中的顶部底部高度设置。
     * @param screenHeight Int 广告代码占位，单位(px)---取值为容器view 非设备尺寸跟随开发者位置显示的布局调整
     * 为实现开屏广告效果与设计一致，请您严格按照设计稿中的顶部底部高度设置。
     */
    fun loadTTADSplashNative(activity: Activity,codeId: String,mSplashContainer: ViewGroup,param: OnSplashAdListener,screenWidth:Int,screenHeight:Int){
        // Splash requests use AD_TIME_OUT (3500 ms) as the SDK load timeout. param.onAdskip() is
        // the caller's signal to continue. It fires on load failure, render failure, an unusable
        // container or activity, and user close. A null ad at render success returns without any
        // callback.
        val mTTAdNative = TTAdManagerHolder.get().createAdNative(activity)
//step3:创建开屏广告请求参数AdSlot,具体参数含义参考文档
        var adSlot =
            AdSlot.Builder().setCodeId(codeId)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setAdLoadType(TTAdLoadType.LOAD)//用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载，方便后续为开发者优化相关策略
                .build()

//step4:请求广告
        mTTAdNative.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {

            // Load success only logs. The splash is displayed when rendering succeeds.
            override fun onSplashLoadSuccess() {
                LogUtil.d(TAG,  "onSplashLoadSuccess")


            }

            override fun onSplashLoadFail(p0: CSJAdError?) {
                LogUtil.d(TAG,  "Splash:onError"+p0?.msg+p0?.code)
                param.onAdskip()
            }


            override fun onSplashRenderSuccess( ad: CSJSplashAd?) {
                LogUtil.d(TAG,  "Splash:onSplashAdLoad}")


                if (ad == null) {
                    return
                }
                //获取SplashView
                //step6:在获取到广告后展示
                if (mSplashContainer != null && !activity.isFinishing()) {
                    mSplashContainer.removeAllViews()
                    //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                    ad.showSplashView(mSplashContainer!!)
                    ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                        override fun onSplashAdShow(p0: CSJSplashAd?) {
                        }

                        override fun onSplashAdClick(p0: CSJSplashAd?) {
                        }

                        // Every close type is treated the same way and hands control back through
                        // onAdskip.
                        override fun onSplashAdClose(p0: CSJSplashAd?, closeType: Int) {
                            param.onAdskip()
                        }
                    })
                } else {
                    param.onAdskip()
                }
            }

            override fun onSplashRenderFail(p0: CSJSplashAd?, p1: CSJAdError?) {
                param.onAdskip()
            }


        }, AD_TIME_OUT)

    }


    /**
     * 激励广告
     * @param activity Activity
     * @param codeId String 广告位代码
     * @param shortVideoId String 快手id
     * @param isHorizontal Boolean？ true 横屏 false 竖屏 默认竖屏
     * @param adCloseListener OnFreeAdCloseListener? 关闭按钮监听
     * @param dailytaskid String 请求单号
     * @param dailytaskType String 拉取类型 (待定)
     * @param position String 拉取位置
     */
    fun loadFreeRewardVideoAd(activity: Activity,codeId: String,shortVideoId: String,isHorizontal :Boolean? = false,adCloseListener: OnFreeAdCloseListener?=null,dailytaskid:String,dailytaskType:String,position: String) {
        // Position and UUID are set before any request, so the user-ID JSON and all later progress
        // reports for this load carry the same values.
        mPosition = ""
        mPosition = position
        randomUUID = getrandomUUID()
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        val userIDJson = JSONObject()
        userIDJson.put("token", LoginManager.getToken())
        userIDJson.put("position", mPosition)
        userIDJson.put("random",randomUUID)
        userIDJson.put("dailytaskid",dailytaskid)
        userIDJson.put("model","android")
        userIDJson.put("vcodecHImmediately",LoginManager.appverioncode.toString())
        userIDJson.put("isEmulator",if (AppUtil.isEmulator(activity)) "1" else "0")

        LogUtil.i(TAG, "adUserID id:$userIDJson")

        var adSlot =
            AdSlot.Builder().setCodeId(codeId)
                .setUserID(userIDJson.toString()) //用户id,必传参数
                .setExpressViewAcceptedSize(500f,500f)
                .setOrientation(if (isHorizontal==true) TTAdConstant.HORIZONTAL else TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.PRELOAD) //推荐使用，用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载，方便后续为开发者优化相关策略
                .build()
        // Set when the ad loads, used when it is cached, then nulled after showing. A repeated
        // cached callback therefore cannot show the same ad twice.
        var mttRewardVideoAd: TTRewardVideoAd? = null
        this.adCloseListener = adCloseListener
        TTAdManagerHolder.get().createAdNative(activity).loadRewardVideoAd(adSlot,object :TTAdNative.RewardVideoAdListener{
            override fun onError(code: Int, message: String) {
                //load error
                LogUtil.i(TAG, "error code:$code message:$message")
                // Load failure sends a failure report with the numeric error code as a string.
                // That report's reply decides which listener callback fires.
                getAdvertiseFiledMes(dailytaskid?:"",TTAD,QQGDAD,code.toString())
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                //load success
                LogUtil.i(TAG, "onRewardVideoAdLoad")
                // The load code is appended and the VIDEOLOAD report sent before the ad is shown.
                mTirmalBackOrder = mTirmalBackOrder+onRewardVideoAdLoad
                mttRewardVideoAd = ad
                getAdvertistingDailytasks(TTAD,dailytaskid?:"",dailytaskType?:"",VIDEOLOAD,"android",activity)
                // The ad is shown from the cached callback, after the listeners below are attached.
                mttRewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        LogUtil.i(TAG, "onAdShow")
                        mTirmalBackOrder = mTirmalBackOrder+this@TTAdShowManager.onAdShow
                    }

                    override fun onAdVideoBarClick() {
                        LogUtil.i(TAG, "onAdVideoBarClick")
                        mTirmalBackOrder = mTirmalBackOrder+this@TTAdShowManager.onAdVideoBarClick
                        // Each click on the bar sends its own VIDEODOWNCLICK report, while the
                        // order string still grows by one code per click.
                        getAdvertistingDailytasks(TTAD,dailytaskid,dailytaskType,VIDEODOWNCLICK,"android",activity)
                    }

                    override fun onAdClose() {
                        LogUtil.i(TAG, "onAdClose")
                        mTirmalBackOrder = mTirmalBackOrder+this@TTAdShowManager.onAdClose
                        // The close report carries the full event string, including the close code
                        // just appended, and the reward result. Its response clears the shared
                        // state and notifies adCloseListener.
                        getAdvertistingDailytasks(TTAD,dailytaskid,dailytaskType,VIDEOCLOSE,"android",activity,rewardVrify,mTirmalBackOrder)
                    }

                    override fun onVideoComplete() {
                        LogUtil.i(TAG, "onVideoComplete")
                        mTirmalBackOrder = mTirmalBackOrder+this@TTAdShowManager.onVideoComplete
                    }

                    override fun onVideoError() {
                        LogUtil.i(TAG, "onVideoError")
                        // A playback error only notifies the listener. No server report is sent
                        // and the event string is left as it is.
                        adCloseListener?.onAdError()
                    }

                    // Nothing is recorded here. The reward result comes only from onRewardArrived.
                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
                    }

                    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                        LogUtil.i(TAG, "onRewardArrived")
                        // The last arrival wins. If it never fires before close, platformResult is
                        // sent as an empty string.
                        rewardVrify = isRewardValid.toString()
                    }

                    override fun onSkippedVideo() {
                        LogUtil.i(TAG, "onSkippedVideo")
                        mTirmalBackOrder = mTirmalBackOrder+this@TTAdShowManager.onSkippedVideo
                    }
                })

                // The download listener only tracks the active flag. Paused, failed, finished and
                // installed events are ignored.
                mttRewardVideoAd?.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                        mHasShowDownloadActive = false
                    }

                    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true
                        }
                    }

                    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    }

                    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    }

                    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                    }

                    override fun onInstalled(fileName: String?, appName: String?) {
                    }
                })
            }

            override fun onRewardVideoCached() {
                LogUtil.i(TAG, "onRewardVideoCached")

                // Showing is posted to the UI thread because it needs the activity and may be
                // called from a non-UI thread.
                activity.runOnUiThread {
                    LogUtil.i(TAG, "onRewardVideoCached showRewardVideoAd ")
                    mttRewardVideoAd?.showRewardVideoAd(activity,TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test")
                    mttRewardVideoAd = null

                }
            }

            // This overload is ignored. Showing relies on the no-argument cached callback and the
            // ad stored at load.
            override fun onRewardVideoCached(p0: TTRewardVideoAd?) {}

        })

    }

    //上报免费广告各阶段状态
    fun getAdvertistingDailytasks(advertistingType: String, dailytaskid: String, dailytaskType: String, type:String, model:String,activity: Activity, platformResult:String? =null,tirmalBackOrder: String?=null) {
        LogUtil.i(TAG,"random id:"+randomUUID)
        // With an empty token no request is made. For a close report this means no state reset, no
        // listener callback, and Consts.ADShowing not cleared.
        if (LoginManager.getToken() != "") {

            // Null platformResult or tirmalBackOrder are sent as empty strings. Position and
            // random come from the instance fields, not the arguments.
            startRequest<SimpleResult>(this,"getAdvertistingDailytasks",
                addMac("token" to LoginManager.getToken(),"advertistingType" to advertistingType,"dailytaskid" to dailytaskid,"dailytaskType" to dailytaskType,"type" to type,"model" to model,"random" to randomUUID,"position" to mPosition,"platformResult" to (platformResult?:""),"tirmalBackOrder" to (tirmalBackOrder?:""))
                , callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        LogUtil.i(TAG,"onSuccess type:"+type)
                        // Only the close report resets the rewarded state. Resetting here lets the
                        // next load start with an empty event string.
                        if (type == VIDEOCLOSE){
                            rewardVrify = ""
                            mTirmalBackOrder = ""
                            alltirmalbackOrder = ""
                            adCloseListener?.onAdClose()
                        }
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        if (response?.exception is MyException) {
                            val apiEx = response.exception as MyException
                            var str = apiEx.errorBean.message

                        }
                        LogUtil.i(TAG,"onError type:"+type)

                        // A failed close report clears the same state as a successful one but
                        // reports onAdError instead of onAdClose.
                        if (type == VIDEOCLOSE){
                            rewardVrify = ""
                            mTirmalBackOrder = ""
                            alltirmalbackOrder = ""
                            adCloseListener?.onAdError()
                        }
                    }

                    // Only after the close report is ADShowing cleared and the disconnect tip
                    // dialog shown.
                    override fun onFinish(){
                        super.onFinish()
                        if (type == VIDEOCLOSE){
                            Consts.ADShowing = false
                            // The tips dialog appears only when the activity is a BaseActivity.
                            // Other activities get only the flag reset.
                            if (activity is BaseActivity<*, *>){
                                activity.showFreeDisconnectTipsDialog()
                            }
                        }
                    }
                })
        }
    }

    //获取免费广告失败上报记录
    fun getAdvertiseFiledMes(dailytaskId:String,oldAdvertise: String, newAdvertise: String, error:String){
        // Skipped entirely with an empty token, so the listener gets no callback for the failed
        // load.
        if (LoginManager.getToken() != "") {
            startRequest<ComResult<AdFileBean>>(this@TTAdShowManager,"getAdvertiseFiledMes",
                addMac("token" to LoginManager.getToken(),"dailytaskId" to dailytaskId,"oldAdvertise" to oldAdvertise,"newAdvertise" to newAdvertise,"error" to error), callback = object : JsonCallback<ComResult<AdFileBean>>() {
                    override fun onSuccess(response: Response<ComResult<AdFileBean>>?) {
                        super.onSuccess(response)
                        // This may be null if the body or result is missing. The value is passed
                        // on unchanged, leaving the choice of fallback network to the listener.
                        var newAdvertise = response?.body()?.result?.newAdvertise
                        adCloseListener?.onAdAdvertiseFiled(newAdvertise)
                    }

                    override fun onError(response: Response<ComResult<AdFileBean>>?) {
                        super.onError(response)
                        // An error reply notifies the listener before the exception is examined,
                        // so the callback fires whatever the cause.
                        adCloseListener?.onAdError()
                        if (response?.exception is MyException) {
                            val apiEx = response.exception as MyException
                            var str = apiEx.errorBean.message
                        }


                    }
                })
        }

    }

}
