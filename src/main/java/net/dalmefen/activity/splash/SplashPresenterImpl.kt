/*
 * Runs the startup configuration step of the splash screen. It first asks the server for a single
 * integer weight and compares it with the weight LoginManager has saved. Depending on the result,
 * it either finishes at once or downloads the full interface list. That list arrives as nested
 * JSON and is parsed with fastjson. Each section is stored twice: as parsed fields on Apis for
 * in-memory use and as raw values persisted through LoginManager, after which the view is told to
 * finish. The two requests share pendingInterfaceWeight: getInterfaceWeight fills it and
 * loadInterfaces saves and clears it, so the stored weight moves forward only after a fresh list
 * has been fully applied.
 */
package net.dalmefen.activity.splash

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.application.TypeManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ApiAdvertiseToastDownloadNewEntity
import net.dalmefen.entity.ApiadvertiseToastDownloadMesNewEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.CommunityConfigEntity
import net.dalmefen.entity.DynamicCacheEntity
import net.dalmefen.entity.GameKeyConfigEntity
import net.dalmefen.entity.HwUrlNewEntity
import net.dalmefen.entity.HwurlEntity
import net.dalmefen.entity.IconImageNavEntity
import net.dalmefen.entity.KeyboardSkinEntity
import net.dalmefen.entity.MouseSpeedConfig
import net.dalmefen.entity.MyException
import net.dalmefen.entity.OverCptFeedBackConfigEntity
import net.dalmefen.entity.PersionAuthConfEntity
import net.dalmefen.entity.ShareChannelEntity
import net.dalmefen.entity.SqUrlEntity
import net.dalmefen.entity.VideoCofigEntity
import net.dalmefen.http.Apis
import net.dalmefen.http.Httpclient
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addJson
import net.dalmefen.utils.addMac
import net.dalmefen.utils.longInfo

/**
 * Presenter for SplashView. Both requests are tagged with this instance and report back through
 * mView, which may be null, so every view call here is null-safe.
 */
class SplashPresenterImpl : BasePresenterImpl<SplashView>(), SplashPresenter {

    /**
     * Log tag passed to longInfo and LogUtil.
     */
    val TAG = "SplashPresenterImpl"

    /**
     * Server weight waiting to be saved. It is set only when the server weight is higher than the
     * local one, and LoginManager receives it only from a successful parse of a non-cached list.
     * Every other path leaves the local weight where it was.
     */
    private var pendingInterfaceWeight: Int? = null

    /**
     * 获取权重
     */
    override fun getInterfaceWeight() {
        // tag links the request to this presenter so it can be cancelled by tag, and
        // params(addMac()) supplies the query parameters sent with it.
        OkGo.get<ComResult<Int>>("https://api.cloudapp.example/yrcpt/file/getInterfaceWeight.json")
            .tag(this@SplashPresenterImpl)
            .params(addMac())
            .execute(object : JsonCallback<ComResult<Int>>() {
                override fun onSuccess(response: Response<ComResult<Int>>?) {
                    // result is nullable at every step, so a missing body, a missing result field
                    // or a null response all end up as null here.
                    val allInterfaceWeight = response?.body()?.result
                    // Marks that one branch below has already decided the outcome. While it stays
                    // false, the fallback after the if block loads the list anyway.
                    var weightSuccess = false
                    if (allInterfaceWeight != null) {
                        //获取到服务器的权重 和本地的权重比较 如果大于本地的权重才更新接口列表
                        if (allInterfaceWeight > LoginManager.getAllInterfaceWeight()) {
                            // The new weight is saved only after the list request has been
                            // applied from a fresh response, so a later launch refetches if it
                            // did not succeed.
                            pendingInterfaceWeight = allInterfaceWeight
                            loadInterfaces()
                            // Set after loadInterfaces only starts the request. The list's own
                            // success or failure is handled in its callbacks, not here.
                            weightSuccess = true
                        } else {
                            // If the view is already gone, this let block never runs and
                            // weightSuccess stays false. The fallback below then requests the list
                            // even though the weight did not change.
                            mView?.let {
                                it.loadFinish()
                                weightSuccess = true
                            }
                        }
                    }
                    // Reached when the weight is null, or when the view was null on the
                    // equal-or-lower path. Loading the list keeps startup moving, and no pending
                    // weight is set on these paths.
                    if (!weightSuccess) {
                        loadInterfaces()
                    }
                }

                // A failed weight request does not block startup; it goes straight to the list.
                // This path does not set pendingInterfaceWeight, so it cannot move the saved
                // weight forward.
                override fun onError(response: Response<ComResult<Int>>?) {
                    super.onError(response)
                    loadInterfaces()
                }
            })
    }

    /**
     * Downloads the full configuration and applies it section by section. It is called from every
     * branch of getInterfaceWeight except the one where the server weight is not higher and the
     * view still exists.
     */
    override fun loadInterfaces() {
        // Uses Httpclient.longTimeClient rather than the default client. With
        // REQUEST_FAILED_READ_CACHE, a failed request falls back to a previously cached body,
        // which is delivered through onCacheSuccess.
        OkGo.get<String>("https://api.cloudapp.example/yrcpt/file/interface.json")
            .tag(this@SplashPresenterImpl)
            .params(addMac())
            .client(Httpclient.longTimeClient)
            .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
            .execute(object : JsonCallback<String>() {
                // Handles fresh bodies and cached bodies forwarded from onCacheSuccess the same
                // way.
                override fun onSuccess(response: Response<String>?) {
                    LogUtil.d(response?.body())
                    // A null body skips the whole block, so the view receives neither loadFinish
                    // nor an error from this call.
                    response?.body()?.let { result ->
                        try {
                            // Logs the full body under TAG through longInfo, in addition to the
                            // LogUtil.d line above.
                            result.longInfo(TAG)
                            // The body is an envelope. Its result field holds the configuration as
                            // a string, and that string is parsed a second time into jsObj.
                            val resultObj: JSONObject? = JSON.parseObject(result)
                            val jsObj = JSON.parseObject(resultObj?.getString("result"))
                            //接口列表
                            jsObj?.getString("data")?.let {
                                // addJson merges the interface list into Apis.interfaceMap before
                                // the same raw JSON is persisted.
                                Apis.interfaceMap.addJson(it)
                                LoginManager.setInterfaceData(it)
                            }
                            //意见反馈策略配置
                            jsObj?.getString("overCptFeedBackConfig")?.let {
                                LogUtil.d("overCptFeedBackConfig", "overCptFeedBackConfig:" + it)
                                Apis.overCptFeedBackConfigEntity = JSON.parseObject(it, OverCptFeedBackConfigEntity::class.java)
                                LoginManager.setOverCptFeedBackConfig(it)
                            }
                            jsObj?.getString("openAppGuidePicUrl")?.let {
                                LogUtil.d("openAppGuidePicUrl", "openAppGuidePicUrl:" + it)
                                LoginManager.setOpenAppGuidePicUrl(it)
                            }
                            //业务码
                            jsObj?.getString("hwurl")?.let {
                                // The hwurl and hwUrlNew sections are independent. Either, both or
                                // neither may be present, and each fills only its own Apis field
                                // and stored value.
                                Apis.hwurlEntity = JSON.parseObject(it, HwurlEntity::class.java)
                                LoginManager.setHwUrlData(it)
                            }
                            //业务码新
                            jsObj?.getString("hwUrlNew")?.let {
                                Apis.hwurlNewEntity = JSON.parseObject(it, HwUrlNewEntity::class.java)
                                LoginManager.setHwUrlNewData(it)
                            }
                            jsObj?.getString("sqUrl")?.let {
                                Apis.squrlEntity = JSON.parseObject(it, SqUrlEntity::class.java)
                                LoginManager.setSqUrlNewData(it)
                            }
                            jsObj?.getString("persionAuthConf")?.let {
                                Apis.persionAuthConfEntity = JSON.parseObject(it, PersionAuthConfEntity::class.java)
                                LoginManager.setPersionAuthConf(it)
                            }
                            // The two "New" toast sections are handled separately from the older
                            // advertiseToastDownload pair further down, which is only persisted
                            // and not parsed into an entity.
                            jsObj?.getString("advertiseToastDownloadMesNew")?.let {
                                Apis.apiadvertiseToastDownloadMesNewEntity = JSON.parseObject(it, ApiadvertiseToastDownloadMesNewEntity::class.java)
                                LoginManager.setAdvertiseToastDownloadMesNew(it)
                            }
                            jsObj?.getString("advertiseToastDownloadNew")?.let {
                                Apis.apiAdvertiseToastDownloadNewEntity = JSON.parseObject(it, ApiAdvertiseToastDownloadNewEntity::class.java)
                                LoginManager.setAdvertiseToastDownloadNewData(it)
                            }
                            //分享渠道
                            jsObj?.getString("shareChannels")?.let {
                                Apis.shareChannels = JSON.parseObject(it, ShareChannelEntity::class.java)
                                LoginManager.setShareChannels(it)
                            }
                            //游玩社区配置
                            jsObj?.getString("communityConfig")?.let {
                                Apis.communityConfigEntity = JSON.parseObject(it, CommunityConfigEntity::class.java)
                                LoginManager.setCommunityConfig(it)
                            }
                            //游戏按键订购搜索页配置
                            jsObj?.getString("gameKeyConfig")?.let {
                                Apis.gameKeyOrderSearchConfig = JSON.parseObject(it, GameKeyConfigEntity::class.java)
                                LoginManager.setOrderSearchConfig(it)
                            }
                            //动态缓存
                            jsObj?.getString("dynamicCache")?.let {
                                Apis.dynamicCache = JSON.parseObject(it, DynamicCacheEntity::class.java)
                                LoginManager.setDynamicCache(it)
                                // The page count falls back to 50 when the parsed entity or its
                                // pageCount is null. So whenever this section is present, a page
                                // count is always written.
                                LoginManager.setDynamicPageCount(Apis.dynamicCache?.pageCount ?: 50)
                            }
                            //鼠标速率配置
                            jsObj?.getString("mouseSpeed_android")?.let {
                                // Each of the six mouse and wheel settings below falls back to its
                                // own TypeManager default when the parsed entity or that field is
                                // null. A partial section therefore still writes all six values.
                                Apis.mouseSpeedConfig = JSON.parseObject(it, MouseSpeedConfig::class.java)
                                LoginManager.setMouseSpeedConfig(it)
                                //手柄鼠标模式算法类型
                                LoginManager.setMouseSpeed_algType(Apis.mouseSpeedConfig?.mouseSpeed_algType ?: TypeManager.MOUSE_SPEED_ALG_TYPE_DEFAULT)
                                LoginManager.setNewspeedf(Apis.mouseSpeedConfig?.mouseSpeed_min ?: TypeManager.NEWSPEEDF_DEFAULT)
                                LoginManager.setNewspeedf_max(Apis.mouseSpeedConfig?.mouseSpeed_max ?: TypeManager.NEWSPEEDF_MAX_DEFAULT)
                                //鼠标滚轮配置
                                LoginManager.setMouseWheel_unitDistance(Apis.mouseSpeedConfig?.mouseWheel_unitDistance ?: TypeManager.MOUSE_WHEEL_UNIT_DISTANCE_DEFAULT)
                                LoginManager.setMouseWheelSpeed_min(Apis.mouseSpeedConfig?.mouseWheelSpeed_min ?: TypeManager.MOUSE_WHEEL_SPEED_MIN_DEFAULT)
                                LoginManager.setMouseWheelSpeed_max(Apis.mouseSpeedConfig?.mouseWheelSpeed_max ?: TypeManager.MOUSE_WHEEL_SPEED_MAX_DEFAULT)
                            }
                            //本地指导 推荐配置
                            jsObj?.getString("userGuideUrls")?.let {
                                // Uses the parsed object's backing map directly as
                                // Apis.userGuideUrls, cast to a string map. The values themselves
                                // are not converted.
                                Apis.userGuideUrls = JSON.parseObject(it).innerMap as Map<String, String>
                                LoginManager.setUserGuideUrls(it)
                            }
                            //键盘皮肤配置
                            jsObj?.getString("keyboardSkin")?.let {
                                Apis.keyboardSkinEntity = JSON.parseObject(it, KeyboardSkinEntity::class.java)
                                LoginManager.setKeyboardSkin(it)
                            }
                            //云机 画质、码率默认配置
                            jsObj?.getString("videoCofig")?.let {
                                Apis.videoCofig = JSON.parseObject(it, VideoCofigEntity::class.java)
                                LoginManager.setVideoCofig(it)
                            }
                            // Both toast keys must be present. If only one is sent, neither is
                            // stored.
                            if (jsObj.containsKey("advertiseToastDownload") && jsObj.containsKey("advertiseToastDownloadMes")) {
                                LoginManager.setAdvertiseToastDownload(jsObj.getString("advertiseToastDownload"))
                                LoginManager.setAdvertiseToastDownloadMes(jsObj.getString("advertiseToastDownloadMes"))
                            }
                            // From here on, single values use containsKey and then a typed getter.
                            // fastjson's getIntValue returns 0 when the key exists with a null
                            // value, and absent keys leave the previously stored value in place.
                            if (jsObj.containsKey("webrtcStatsUploadInterval")) {
                                LoginManager.setWebrtcStatsUploadInterval(jsObj.getIntValue("webrtcStatsUploadInterval"))
                            }
                            if (jsObj.containsKey("webrtcStatsInterval")) {
                                LoginManager.setWebrtcStatsInterval(jsObj.getIntValue("webrtcStatsInterval"))
                            }
                            if (jsObj.containsKey("socketHeartbeatInterval")) {
                                LoginManager.setSocketHeartbeatInterval(jsObj.getIntValue("socketHeartbeatInterval"))
                            }
                            if (jsObj.containsKey("webrtcConnectTimeout")) {
                                LoginManager.setWebrtcConnectTimeout(jsObj.getIntValue("webrtcConnectTimeout"))
                            }
                            if (jsObj.containsKey("showGuide4NewUser")) {
                                LoginManager.setShowGuide4NewUser(jsObj.getIntValue("showGuide4NewUser"))
                            }
                            if (jsObj.containsKey("needCheckVerified")) {
                                LoginManager.setNeedCheckVerified(jsObj.getIntValue("needCheckVerified"))
                            }
                            if (jsObj.containsKey("canVerifiedSkip")) {
                                LoginManager.setCanVerifiedSkip(jsObj.getIntValue("canVerifiedSkip"))
                            }
                            if (jsObj.containsKey("androidrequestLocationOnConnecting")) {
                                LoginManager.setAndroidrequestLocationOnConnecting(jsObj.getIntValue("androidrequestLocationOnConnecting"))
                            }
                            if (jsObj.containsKey("imageCompressRate")) {
                                // The server sends a fraction, which is stored as a whole
                                // percentage. For example, 0.75 becomes 75, and 0.755 also becomes
                                // 75 because toInt truncates.
                                LoginManager.setImageCompressRate((jsObj.getFloatValue("imageCompressRate") * 100).toInt())
                            }
                            if (jsObj.containsKey("uploadEventTime")) {
                                LoginManager.setUploadEventTime(jsObj.getIntValue("uploadEventTime"))
                            }
                            if (jsObj.containsKey("zonePingCount")) {
                                LoginManager.setZonePingCount(jsObj.getIntValue("zonePingCount"))
                            }
                            if (jsObj.containsKey("zonePingTime")) {
                                LoginManager.setZonePingTime(jsObj.getIntValue("zonePingTime"))
                            }
                            if (jsObj.containsKey("appmarketCommetTimeout")) {
                                LoginManager.setAppmarketCommetTimeout(jsObj.getIntValue("appmarketCommetTimeout"))
                            }
                            if (jsObj.containsKey("appdefaultadaptscreen")) {
                                val appdefaultadaptscreen = jsObj.getIntValue("appdefaultadaptscreen")
                                // The user's screen settings change only on first open: 0 enables
                                // both adaptations, 1 only the notch one, and 2 only the screen
                                // one. Any other value changes neither.
                                if (LoginManager.isFirstOpen()) {
                                    when (appdefaultadaptscreen) {
                                        0 -> {
                                            LoginManager.setAdaptScreen(true)
                                            LoginManager.setAdaptNotchScreen(true)
                                        }
                                        1 -> {
                                            LoginManager.setAdaptScreen(false)
                                            LoginManager.setAdaptNotchScreen(true)
                                        }
                                        2 -> {
                                            LoginManager.setAdaptScreen(true)
                                            LoginManager.setAdaptNotchScreen(false)
                                        }
                                    }
                                }
                                // The raw server value is stored on every launch, whether or not
                                // it matched one of the three cases above.
                                LoginManager.setAppdefaultadaptscreen(appdefaultadaptscreen)
                            }
                            if (jsObj.containsKey("defaultHalfScreenRockerShow")) {
                                // Only 1 counts as shown; 0, any other number, or a null value all
                                // mean hidden.
                                val showRockerDefault = jsObj.getIntValue("defaultHalfScreenRockerShow") == 1
                                // Two values are kept. The user-facing setting is written only on
                                // first open, so later launches keep whatever the user chose. The
                                // server default is refreshed every time. The same split repeats
                                // for the keyboard, sound, alpha, mouse speed and mouse size
                                // settings below.
                                if (LoginManager.isFirstOpen()) {
                                    LoginManager.setDefaultHalfScreenRockerShow(showRockerDefault)
                                }
                                LoginManager.setDefaultHalfScreenRocker(showRockerDefault)
                            }
                            if (jsObj.containsKey("guideViewType")) {
                                LoginManager.setGuideViewType(jsObj.getIntValue("guideViewType"))
                            }
                            if (jsObj.containsKey("backDesktopAlertMess")) {
                                LoginManager.setBackDesktopAlertMess(jsObj.getString("backDesktopAlertMess"))
                            }
                            if (jsObj.containsKey("haveRechargeButton")) {
                                LoginManager.setHaveRechargeButton(jsObj.getString("haveRechargeButton"))
                            }
                            if (jsObj.containsKey("showgoodplaynewtag")) {
                                LoginManager.setShowgoodplaynewtag(jsObj.getString("showgoodplaynewtag"))
                            }
                            if (jsObj.containsKey("haveRechargeButton")) {
                                LoginManager.setHaveRechargeButton(jsObj.getString("haveRechargeButton"))
                            }
                            if (jsObj.containsKey("checkQueueTime")) {
                                // Read with getLongValue, so a null value is stored as 0.
                                LoginManager.setCheckQueueTime(jsObj.getLongValue("checkQueueTime"))
                            }
                            if (jsObj.containsKey("delayConfig")) {
                                LoginManager.setDelayConfig(jsObj.getString("delayConfig"))
                            }
                            if (jsObj.containsKey("connectCptWaitSecond")) {
                                // Stored as received, with no unit conversion here.
                                val connectCptWaitSecond = jsObj.getIntValue("connectCptWaitSecond")
                                LoginManager.setConnectCptWaitSecond(connectCptWaitSecond)
                            }
                            if (jsObj.containsKey("controllermouseenable")) {
                                // Unlike the neighbouring settings, this flag has no separate
                                // default stored. After first open, the server value is read but
                                // not saved anywhere.
                                val controllermouseenable = jsObj.getIntValue("controllermouseenable") == 1
                                if (LoginManager.isFirstOpen()) {
                                    LoginManager.setControllermouseenable(controllermouseenable)
                                }
                            }
                            if (jsObj.containsKey("axisAllPacketSend")) {
                                val axisAllPacketSend = jsObj.getIntValue("axisAllPacketSend")
                                LoginManager.setAxisAllPacketSend(axisAllPacketSend)
                            }
                            if (jsObj.containsKey("helpcenter")) {
                                val helpcenter = jsObj.getString("helpcenter")
                                LoginManager.setHelpcenter(helpcenter)
                            }
                            if (jsObj.containsKey("menuGuideImg")) {
                                val menuGuideImg = jsObj.getString("menuGuideImg")
                                LoginManager.setMenuGuideImg(menuGuideImg)
                            }
                            if (jsObj.containsKey("isAppCheckingState")) {
                                val isAppCheckingState = jsObj.getIntValue("isAppCheckingState")
                                LoginManager.setAppCheckingState(isAppCheckingState)
                            }
                            //主页横向标签
                            if (jsObj.containsKey("iconImageNav")) {
                                // The raw string and its parsed entity are both kept, matching the
                                // object sections above, even though this one is reached through
                                // containsKey.
                                val iconImageNav = jsObj.getString("iconImageNav")
                                Apis.iconImageNavEntity = JSON.parseObject(iconImageNav, IconImageNavEntity::class.java)
                                LoginManager.setIconImageNav(iconImageNav)
                            }
                            //启动页外链
                            if (jsObj.containsKey("startPageAdverAndroid")) {
                                val startPageAdverAndroid = jsObj.getString("startPageAdverAndroid")
                                LoginManager.setStartPageAdverAndroid(startPageAdverAndroid)
                            }
                            //是否开启自定义鼠标速率
                            if (jsObj.containsKey("isUseCustomMouseSpeed")) {
                                // One server flag feeds two values: setCanChangeMouseSpeed only on
                                // first open, and setUseCustomMouseSpeed on every launch. Only 1
                                // counts as true.
                                val isUseCustom = jsObj.getIntValue("isUseCustomMouseSpeed")
                                if (LoginManager.isFirstOpen()) {
                                    LoginManager.setCanChangeMouseSpeed(isUseCustom == 1)
                                }
                                LoginManager.setUseCustomMouseSpeed(isUseCustom == 1)
                            }

                            //键盘是否默认隐藏
                            if (jsObj.containsKey("keyboardAutoHideDefalut")) {
                                // Only 1 means hidden. The first-open value goes to
                                // setKeyboardAutoHideDefalut, and the value refreshed on every
                                // launch goes to setKeyboardAutoHide.
                                val isHide = jsObj.getIntValue("keyboardAutoHideDefalut")
                                if (LoginManager.isFirstOpen()) {
                                    LoginManager.setKeyboardAutoHideDefalut(isHide == 1)
                                }
                                LoginManager.setKeyboardAutoHide(isHide == 1)
                            }
                            //键盘按键震动
                            if (jsObj.containsKey("keyVibrateDefault")) {
                                // Here the pairing runs the other way round from the keyboard flag
                                // above. setKeyVibrate is written only on first open, and
                                // setKeyVibrateDefault on every launch.
                                val isKeyboardVibration = jsObj.getIntValue("keyVibrateDefault")
                                if (LoginManager.isFirstOpen()) {
                                    LoginManager.setKeyVibrate(isKeyboardVibration == 1)
                                }
                                LoginManager.setKeyVibrateDefault(isKeyboardVibration == 1)
                            }
                            //个人中心图标版本
                            if (jsObj.containsKey("mineIconVersion")) {
                                // The version string is passed to setMineIconWeight unchanged.
                                val mineIconVersion = jsObj.getString("mineIconVersion")
                                LoginManager.setMineIconWeight(mineIconVersion)
                            }
                            //是否默认键盘声效
                            if (jsObj.containsKey("keySoundDefault")) {
                                val isKeySound = jsObj.getIntValue("keySoundDefault")
                                if (LoginManager.isFirstOpen()) {
                                    LoginManager.setKeySound(isKeySound == 1)
                                }
                                LoginManager.setKeySoundDefault(isKeySound == 1)
                            }
                            //键盘按键默认透明度
                            if (jsObj.containsKey("allKeyAlphaDefault")) {
                                // The integer is passed through as is, with no range check;
                                // setAllKeyAlpha gets it only on first open.
                                val allKeyAlpha = jsObj.getIntValue("allKeyAlphaDefault")
                                if (LoginManager.isFirstOpen()) {
                                    LoginManager.setAllKeyAlpha(allKeyAlpha)
                                }
                                LoginManager.setAllKeyAlphaDefault(allKeyAlpha)
                            }
                            //键盘默认鼠标速率
                            if (jsObj.containsKey("mouseSpeedAndroid")) {
                                // The first-open value goes to setSpeedf, and every launch
                                // refreshes setMouseSpeedAndroid.
                                val speed = jsObj.getIntValue("mouseSpeedAndroid")
                                if (LoginManager.isFirstOpen()) {
                                    LoginManager.setSpeedf(speed)
                                }
                                LoginManager.setMouseSpeedAndroid(speed)
                            }
                            if (jsObj.containsKey("websocketRetryCount")) {
                                val websocketRetryCount = jsObj.getIntValue("websocketRetryCount")
                                LoginManager.setWebsocketRetryCount(websocketRetryCount)
                            }
                            if (jsObj.containsKey("connectRepairCount")) {
                                val connectRepairCount = jsObj.getIntValue("connectRepairCount")
                                LoginManager.setConnectRepairCount(connectRepairCount)
                            }
                            if (jsObj.containsKey("gameKeyShowRemark")) {
                                val gameKeyShowRemark = jsObj.getIntValue("gameKeyShowRemark")
                                LoginManager.setGameKeyShowRemark(gameKeyShowRemark)
                            }
                            if (jsObj.containsKey("interfaceRecordOutTime")) {
                                val interfaceRecordOutTime = jsObj.getIntValue("interfaceRecordOutTime")
                                LoginManager.setInterfaceRecordOutTime(interfaceRecordOutTime)
                            }
                            if (jsObj.containsKey("keyboardTaskShow")) {
                                val keyboardTaskShow = jsObj.getIntValue("keyboardTaskShow")
                                LoginManager.setKeyboardTaskShow(keyboardTaskShow)
                            }
                            if (jsObj.containsKey("defaultNoTouchMouseMode")) {
                                val defaultNoTouchMouseMode = jsObj.getIntValue("defaultNoTouchMouseMode")
                                LoginManager.setDefaultNoTouchMouseMode(defaultNoTouchMouseMode)
                            }
                            // Stored as the raw string with no validation of its form.
                            if (jsObj.containsKey("ipAddressUrl")) {
                                LoginManager.setIpAddressUrl(jsObj.getString("ipAddressUrl"))
                            }
                            if (jsObj.containsKey("singleConnectTimeout")) {
                                val singleConnectTimeout = jsObj.getIntValue("singleConnectTimeout")
                                LoginManager.setSingleConnectTimeout(singleConnectTimeout)
                            }
                            if (jsObj.containsKey("upGameLoadingTime")) {
                                val upGameLoadingTime = jsObj.getIntValue("upGameLoadingTime")
                                LoginManager.setUpGameLoadingTime(upGameLoadingTime)
                            }
                            if (jsObj.containsKey("keyboardHideDuration")) {
                                val keyboardHideDuration = jsObj.getIntValue("keyboardHideDuration")
                                LoginManager.setKeyboardHideDuration(keyboardHideDuration)
                            }
                            if (jsObj.containsKey("blackScreenCheckTime")) {
                                val blackScreenCheckTime = jsObj.getIntValue("blackScreenCheckTime")
                                LoginManager.setBlackScreenCheckTime(blackScreenCheckTime)
                            }
                            // Kept as a raw JSON string; it is not parsed into an entity here.
                            if (jsObj.containsKey("rechargeConf")) {
                                LoginManager.setRechargeConf(jsObj.getString("rechargeConf"))
                            }
                            if (jsObj.containsKey("defaultKeyboardSaveShare")) {
                                val defaultKeyboardSaveShare = jsObj.getIntValue("defaultKeyboardSaveShare")
                                LoginManager.setDefaultKeyboardSaveShare(defaultKeyboardSaveShare)
                            }
                            if (jsObj.containsKey("mouseSizeAndroid")) {
                                // Same split as the settings above: setMouseSizeRate only on first
                                // open, and setMouseSizeAndroid every launch.
                                val mouseSize = jsObj.getIntValue("mouseSizeAndroid")
                                if (LoginManager.isFirstOpen()) {
                                    LoginManager.setMouseSizeRate(mouseSize)
                                }
                                LoginManager.setMouseSizeAndroid(mouseSize)
                            }
                            // Only a fresh body advances the saved weight. Example: local weight
                            // 10 and pending 12, but the request fails and a cached body is
                            // applied; the local weight stays 10, so the next launch compares
                            // against 10 and requests the list again.
                            if (response?.isFromCache == false) {
                                pendingInterfaceWeight?.let { LoginManager.setAllInterfaceWeight(it) }
                                pendingInterfaceWeight = null
                            }
                            // Called only after every section above has been applied, for fresh
                            // and cached bodies alike. A thrown exception skips this call.
                            mView?.loadFinish()
                        } catch (e: Exception) {
                            mView?.loadInterfacesServerError()
                        }
                    }
                }

                // A cached body goes through the same parsing as a fresh one. Its isFromCache flag
                // is what stops it from saving the pending weight.
                override fun onCacheSuccess(response: Response<String>?) {
                    super.onCacheSuccess(response)
                    LogUtil.i(TAG, "onCacheSuccess")
                    onSuccess(response)
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    // A message is passed to the view only when the exception is a MyException
                    // with an errorBean; otherwise null is passed.
                    val serverError = (response?.exception as? MyException)?.errorBean?.message
                    mView?.loadInterfacesServerError(serverError)
                    // Logs the raw HTTP status message together with the exception for diagnosis.
                    LogUtil.e(response?.rawResponse?.message, response?.exception)
                }
            })
    }

}
