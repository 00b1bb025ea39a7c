package net.dalmefen.activity.web

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.provider.MediaStore
import android.webkit.JavascriptInterface
import com.alibaba.fastjson.JSON
import net.dalmefen.R
import net.dalmefen.activity.disk.DiskEntity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.fragment.ShareType
import net.dalmefen.fragment.lineup.LineUpDialogFragment
import net.dalmefen.fragment.paydialog.PayResultEntity
import net.dalmefen.fragment.paydialog.WebPayUtils
import net.dalmefen.fragment.paydialog.WebPayYsfResultEntity
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.checkAgreePrivacyInfo
import net.dalmefen.utils.checkPermissionAndSet
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.wxqqshare.JustShareUtil
import net.dalmefen.utils.wxqqshare.ShareOneChannelEntity
import org.json.JSONException
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

class WebActivity : BaseActivity<WebContract.WebAView, WebContract.WebPresenter>(), WebContract.WebAView,WebViewListener {
    /**
     * Only one bridge callback is held at a time, so each call that stores its handler here
     * replaces any that is still pending. Every completion must also clear this field and the type
     * so a later call is never answered twice.
     */
    var jsHandler: CompletionHandler<String>? = null
    /**
     * Tags what the pending handler is waiting for ("share", "pay", "videocompress",
     * "realNameAuth"). Empty means nothing is pending.
     */
    var completHandlerType: String? = null
    val TAG: String

    //////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 通知公众号 js 个人版免安装分享链接
     * @param msg
     */
    @JavascriptInterface
    fun setWebPreInstallShare(msg: Any, handler: CompletionHandler<String>) {
        // The handler stays pending after a successful parse. It is answered later, when the share
        // flow reports back, and only a parse failure answers it here.
        jsHandler = handler
        completHandlerType = "share"
        LogUtil.i(TAG, "setWebPreInstallShare：" + msg)
        try {
            val entity = JSON.parseObject<ShareInstallEntity>(msg.toString(), ShareInstallEntity::class.java)
            if (null != entity) {
                // Cleared before loading the share picture so the share is not treated as an app
                // share.
                Consts.shareApp = false
                presenter.loadSharePic("invitation", ShareFromType.WEBSHOP, entity.shareLink, entity.gameName, entity.shareTitle, "", "",)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            // Parse failure answers the page with "false" and clears the slot, so the page is not
            // left waiting.
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    }

    /**
     * 通知公众号 全屏
     */
    fun landScreen(msg: Any) {
        LogUtil.i(TAG, "landScreen")
        // The floating view is detached before the switch to landscape, so it does not stay over
        // the full-screen page.
        usingfloatingView?.detach(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    /**
     * js根据 客户端 获取 设备id 信息
     *
     * */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun getDeviceInfo(msg: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "getDeviceInfo")
        val jsonObject = JSONObject()
        jsonObject.put("phoneModels", Build.MODEL)
        jsonObject.put("handsetMakers", Build.BRAND)
        jsonObject.put("appVersion", AppUtil.getVersionName(this))
        jsonObject.put("area", LoginManager.cityName)
        jsonObject.put("model", "android")
        jsonObject.put("deviceId", AppUtil.getDeviceIdForGeneral(this))
        val result = jsonObject.toString()
        LogUtil.i(TAG, "getDeviceInfo complete:$result")
        handler.complete(result)
    }///////////////////////////////////////////////////////////////////////////////////////////////// js  end

    ///////////////////////////////////////////////////////////////////////////////////////////////// js start
    private val REQUEST_FILE_VIDEO_CODE: Int
    /**
     * 通知公众号 js 选择视频压缩
     * @param json
     */
    @JavascriptInterface
    fun androidUploadVideoToServer(json: Any, handler: CompletionHandler<String>) {
        jsHandler = handler
        completHandlerType = "videocompress"
        LogUtil.i(TAG, "androidUploadVideoToServer:$json")
        // The uuid from the page is kept so the picked video can be matched to this request once
        // the picker returns.
        val jsonObject = JSON.parseObject(json as String)
        muuid = jsonObject.getString("uuid")
        checkPermissionAndSet(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), " 存储") {
                val openAlbumIntent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                // The picker opens only after the storage permission check passes, and its result
                // comes back under this request code.
                startActivityForResult(openAlbumIntent, REQUEST_FILE_VIDEO_CODE)
        }
    }
    private var muuid: String? = null

    /**
     * js根据 客户端 获取 设备id 信息
     *
     * */
    @JavascriptInterface
    fun getDeviceId(msg: Any): String {
        LogUtil.i(TAG, "getDeviceId")
        return AppUtil.getDeviceIdForGeneral(this)
    }////////////////////////////////////////////////////////////////////////////////////////////////js  end


    ///////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 返回应用审核状态
     * @param msg
     */
    @JavascriptInterface
    fun getAppCheckingState(msg: Any): String {
        LogUtil.i(TAG, "getAppCheckingState" + LoginManager.isAppCheckingState)
        return LoginManager.isAppCheckingState.toString()
    } ///////////////////////////////////////////////////////////////////////////////////////////////// js  end

    ///////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 通知公众号 js 三方支付
     * @param msg
     */
    @JavascriptInterface
    fun androidNewThirdPayMent(msg : Any,handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "androidNewThirdPayMent:$msg")
        jsHandler = handler
        completHandlerType = "pay"
        val webPayUtils = WebPayUtils(this)
        try {
            val jsonObject = JSON.parseObject(msg.toString())
            // If either key is missing, nothing happens and the handler stays pending with type
            // "pay".
            if (jsonObject.containsKey("result") && jsonObject.containsKey("payMethod")) {
                val payMethod = jsonObject.getString("payMethod")
                when (payMethod) {
                    "1" -> {
                        // A failure in this branch is only logged, so the outer catch never
                        // answers "false" for method "1".
                        try{
                            val entity = JSON.parseObject<PayResultEntity>(jsonObject.get("result").toString(), PayResultEntity::class.java)
                            webPayUtils.showzfbinfo(entity.url)
                        }catch (e: java.lang.Exception){
                            LogUtil.d(TAG,"Exception："+e.message)
                        }

                    }
                    "2" -> checkAgreePrivacyInfo(this, {
                        webPayUtils.showwxinfo(jsonObject.getString("result"))
                    }, {})

                    "3" -> {
                        val entity = JSON.parseObject<WebPayYsfResultEntity>(jsonObject.get("result").toString(), WebPayYsfResultEntity::class.java)
                        webPayUtils.payCloudQuickPay(entity)
                    }
                    else ->{

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    } ///////////////////////////////////////////////////////////////////////////////////////////////// js  end

    //////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 通知公众号 手机分辨率
     * @param msg
     */

    @JavascriptInterface
    fun androidGetScreenScale(msg: Any): String {
        val screenWidth = ScreenUtil.getScreenWidth(this)
        val screenHeight = ScreenUtil.getScreenHeightRealMax(this)
        // Ratio of height to width. For example, 1080 / 1920 = 0.5625 and 1536 / 2048 = 0.75.
        val maxScreen = screenHeight/(screenWidth*1.0)
        LogUtil.d(TAG,"maxScreen:"+maxScreen)
        LogUtil.d(TAG,"screenWidth:"+screenWidth)
        LogUtil.d(TAG,"screenHeight:"+screenHeight)
        var screenScale = "1" //默认
        if(ScreenUtil.isPad(this)){ //3/4平板
            // The exact double comparison means only a ratio of exactly 0.75 gives "3". Any other
            // tablet gives "1".
            screenScale = if (maxScreen == 0.75) "3" else "1"
        }else{ //16/9手机
            // A phone at exactly 0.5625 gives "1". Any other ratio, such as 1080 / 2340 ≈ 0.4615,
            // gives "2".
            screenScale = if (maxScreen == 0.5625) "1" else "2"
        }
        LogUtil.d(TAG,"screenScale:"+screenScale)
        return  screenScale
    } ///////////////////////////////////////////////////////////////////////////////////////////////// js  end


    ///////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 返回集群json
     * @param msg
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun androidGetDiskDetail(msg : Any): String {
        val jsonObject = JSONObject()
        val intent = this@WebActivity.intent
        // Without the "diskEntity" extra, the page receives "{}". Every value is sent as a string.
        if (null != intent && intent.hasExtra("diskEntity")){
            val diskEntity = intent.getSerializableExtra("diskEntity") as DiskEntity
            jsonObject.put("size",diskEntity.size.toString())
            jsonObject.put("remainDay",diskEntity.remainDay.toString())
            jsonObject.put("usesize",diskEntity.usesize.toString())
            jsonObject.put("diskid",diskEntity.diskid.toString())
            jsonObject.put("zoneid",diskEntity.zoneid.toString())
            jsonObject.put("companyname",diskEntity.companyname.toString())
            jsonObject.put("diskname",diskEntity.diskname.toString())
            LogUtil.d(TAG,"diskEntity:"+jsonObject)
        }
        LogUtil.d(TAG,"diskEntity:androidGetDiskDetail")
        return jsonObject.toString()
    }///////////////////////////////////////////////////////////////////////////////////////////////// js  end

    ///////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 返回充值配置
     * @param msg
     */
    @JavascriptInterface
    fun androidPayList(msg : Any): String {
        LogUtil.d(TAG,"androidPayList:"+LoginManager.rechargeConf)
        return LoginManager.rechargeConf
    } ///////////////////////////////////////////////////////////////////////////////////////////////// js  end

    //////////////////////////////////////////////////////////////////////////////////////////////// js start
    //分享图六宫格  分享图提供web 调取客户端 进行弹窗
    override fun showShareDialog(datalist: MutableList<ShareImgEntity>, fromType: ShareFromType, shareLink: String?, gameName: String?, shareTitle: String?, shareImage: String?, sharGoodsPrice: String?,) {
        val shareDialogFragment = net.dalmefen.fragment.ShareDialogFragment()
        shareDialogFragment.setCodeUrl(shareLink ?: "")
        shareDialogFragment.setShareContent(shareTitle ?: "", gameName ?: "", shareImage ?: "", sharGoodsPrice ?: "")
        shareDialogFragment.setBannerData(datalist)
        // Store shares use the "shop" channel list and all others use "invitation". When the
        // server gives no list, the fallback is "1,2,3,4".
        shareDialogFragment.widthShareType(ShareType.IMAGE).withShareChannels(
        if ( fromType == ShareFromType.WEBSHOP )  Apis.getShalleChannel()?.shop ?:"1,2,3,4" else Apis.getShalleChannel()?.invitation ?: "1,2,3,4").withTitle(getString(R.string.gamedetail_share)).widthShareFromType(fromType).withUrl(shareLink ?: "", "", "", "").withTheme(ShareTheme.BLACK)
        shareDialogFragment.show(supportFragmentManager, "")
    }////////////////////////////////////////////////////////////////////////////////////////////////js  end

    //app内部排队提示弹窗
    override fun showQueueDialog(queueEntity: QueueEntity, paramMap: Map<String, String>) {
        // Confirming the queue dialog moves on to zone selection, carrying the queue's wait time.
        LineUpDialogFragment(queueEntity) {
            selectZone(paramMap, queueEntity.waitTime)
        }.show(supportFragmentManager)
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////js start
    //进入 选区弹窗 .. 选区完成后 回到公众号使用SDK 跳转
    override fun selectZone(paramMap: Map<String, String>, waitTime : Int) {
        // The "useLimit" parameter is passed as the zone id, and it is null when absent.
        val zoneid = if ( paramMap.containsKey("useLimit") ) paramMap["useLimit"] else null
        val zonedialogfragment = ZoneDialogFragment(zoneid,waitTime) { zone ->
            presenter.startGame(paramMap, zone)
        }
        zonedialogfragment.show(supportFragmentManager,"zoneselect")
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The window is reconfigured only on entering landscape. A return to portrait leaves it
        // unchanged.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            configWindow()
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 实名认证
     * @param msg
     */
    @JavascriptInterface
    fun realNameAuth(msg: Any, handler: CompletionHandler<String>){
        LogUtil.i(TAG, "realNameAuth $msg")
        // Bridge methods are called off the main thread, and the verification UI has to be shown
        // on it.
        runOnUiThread {
            // Verification is skipped when the check is turned off (needCheckVerified == 0) or
            // isAuth is "0".
            if(!(LoginManager.needCheckVerified == 0 || LoginManager.isAuth == "0")){//需要实名认证
                realNameVerify(this, msg as String, onRealNameVerifying= {
                    //回调
                    handler.complete("0")
                }, onRealNameVerifiedRunnable = {
                    //回调
                    handler.complete("1")
                }, onRealNameVerifyResult = { result ->
                    LogUtil.i(TAG, "realNameVerify result: $result")
                })
            }else{
                // "2" means no verification was needed.
                handler.complete("2")
            }
        }
    }

    override fun realNameAuthed(){
        // Answers "2" only when the pending handler was stored with type "realNameAuth". Otherwise
        // the slot is left as it is.
        if (completHandlerType == "realNameAuth"){
            LogUtil.i(TAG, "实名认证：complete 2")
            jsHandler?.complete("2")
            jsHandler = null
            completHandlerType = ""
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////// js  end
    /**
     * 通知公众号分享结果
     * @param shareJson
     */
    @JavascriptInterface
    fun shareOneChannelCallback(shareJson: Any,  handler: CompletionHandler<String>){
        LogUtil.i(TAG, "shareOneChannelCallback $shareJson")
        jsHandler = handler
        completHandlerType = "share"
        try {
            val entity = JSON.parseObject(shareJson.toString(), ShareOneChannelEntity::class.java)
            if (null != entity) {
                runOnUiThread {
                    // The page is answered "true" only from the share completion callback, and the
                    // slot is cleared at the same point.
                    JustShareUtil.startShare(this, entity) {
                        jsHandler?.complete("true")
                        jsHandler = null
                        completHandlerType = ""
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    }

    @JavascriptInterface
    fun uploadCommunityImage(msg: Any){
        LogUtil.i(TAG, "uploadCommunityImage $msg")
        ConnectServiceManger.getBinder()?.uploadCommunitImage((msg as String))
    }
}
