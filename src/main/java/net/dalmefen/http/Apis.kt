package net.dalmefen.http

import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSON
import java.io.File
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.application.LoginManager
import net.dalmefen.application.TypeManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.base.BaseView
import net.dalmefen.entity.ApiAdvertiseToastDownloadNewEntity
import net.dalmefen.entity.ApiEntity
import net.dalmefen.entity.ApiadvertiseToastDownloadMesNewEntity
import net.dalmefen.entity.AuthConfiEntity
import net.dalmefen.entity.CommunityConfigEntity
import net.dalmefen.entity.DynamicCacheEntity
import net.dalmefen.entity.GameKeyConfigEntity
import net.dalmefen.entity.HwUrlNewEntity
import net.dalmefen.entity.HwurlEntity
import net.dalmefen.entity.IceEntity
import net.dalmefen.entity.IconImageNavEntity
import net.dalmefen.entity.KeyboardSkinEntity
import net.dalmefen.entity.MouseSpeedConfig
import net.dalmefen.entity.OverCptFeedBackConfigEntity
import net.dalmefen.entity.PersionAuthConfEntity
import net.dalmefen.entity.ShareChannelEntity
import net.dalmefen.entity.SqUrlEntity
import net.dalmefen.entity.VideoCofigEntity
import net.dalmefen.fragment.cloudhome.CloudHomeBean
import net.dalmefen.fragment.paydialog.RechargeConfBean
import net.dalmefen.utils.addJson
import net.dalmefen.utils.addMac
import net.dalmefen.utils.mactoPostString
import net.dalmefen.utils.scanForActivity
import okhttp3.OkHttpClient

/**
 * Holds parsed copies of configuration strings kept in LoginManager. Each getter parses its string
 * on first use and caches the result in a public var. While the source string is blank, the field
 * stays null and parsing is tried again on the next call. Once a field is set, it is not re-read
 * if LoginManager's string changes, unless the field is set back to null. Malformed JSON makes the
 * fastjson parse call throw, and nothing here catches it.
 */
object Apis {
    /**
     * Filled lazily from LoginManager.interfaceData by getInterface, getApi and hasInterface. It
     * is declared non-null, so only emptiness triggers a fill.
     */
    var interfaceMap: MutableMap<String, ApiEntity?> = HashMap()
    var squrlEntity: SqUrlEntity? = null
    var hwurlEntity: HwurlEntity? = null
    var hwurlNewEntity: HwUrlNewEntity? = null
    var dynamicCache: DynamicCacheEntity? = null
    var gameKeyOrderSearchConfig: GameKeyConfigEntity? = null
    var communityConfigEntity: CommunityConfigEntity? = null
    var iconImageNavEntity: IconImageNavEntity? = null
    var homeData: CloudHomeBean? = null
    var rechargeConfList: List<RechargeConfBean>? = null
    var mouseSpeedConfig: MouseSpeedConfig? = null
    var apiAdvertiseToastDownloadNewEntity: ApiAdvertiseToastDownloadNewEntity? = null
    var apiadvertiseToastDownloadMesNewEntity: ApiadvertiseToastDownloadMesNewEntity? = null
    var shareChannels: ShareChannelEntity? = null
    var persionAuthConfEntity: PersionAuthConfEntity? = null
    var videoCofig: VideoCofigEntity? = null
    var overCptFeedBackConfigEntity: OverCptFeedBackConfigEntity? = null
    var keyboardSkinEntity:KeyboardSkinEntity? = null
    var userGuideUrls:Map<String, String>? = null

    const val getInterfaceWeight = "https://api.remotedesk.example/app/file/getInterfaceWeight.json"
    const val interfaces = "https://api.remotedesk.example/app/file/interface.json";
    const val QQGroup = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
    const val hongpc = "https://www.remotedesk.example/"
    fun getInterface(key: String, addBase: Boolean = true): String? {
        // The map is filled only while it is empty. Keys added to LoginManager.interfaceData after
        // the first fill are not picked up here.
        if (interfaceMap.isNullOrEmpty() && LoginManager.interfaceData.isNotBlank()) {
            LoginManager.interfaceData.let {
                interfaceMap.addJson(it)
            }
        }

        // Values not starting with "https" (in any case) are treated as paths relative to the API base
        val httpUrl = interfaceMap[key]?.value?.startsWith("https", ignoreCase = true) ?: false
        return if (!httpUrl && addBase && interfaceMap[key]?.value != null) {
            "https://api.remotedesk.example/app/${interfaceMap[key]?.value}"
        } else {
            interfaceMap[key]?.value
        }
    }

    /**
     * The domains whose links the dynamic pages open in the app: the "domainResult" entry of the
     * interface list, comma separated. Empty while the list has no such entry (the detail views cast it to a list).
     */
    fun getDomainResultList(): List<String>? =
        (getApi("domainResult")?.value ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * The TURN servers to measure: the "iceServers" entry of the interface list, a JSON array of
     * {ip, port, stun, turn, turnUsername, turnPassword}. Null while the list has no such entry.
     */
    fun loadIceServers(): List<IceEntity>? =
        getApi("iceServers")?.value?.takeIf { it.isNotBlank() }?.let { JSON.parseArray(it, IceEntity::class.java) }

    fun getUserGuideUrls(key: String): String? {
        if (userGuideUrls == null && LoginManager.userGuideUrls.isNotBlank()) {
            // The cast is unchecked because of generic erasure. Values are not verified to be
            // Strings until they are read.
            userGuideUrls = JSON.parseObject(LoginManager.userGuideUrls).innerMap as Map<String, String>?
        }
        return userGuideUrls?.get(key)
    }

    /**
     * Returns the whole entry rather than a URL. The same lazy fill as getInterface applies.
     */
    fun getApi(key: String): ApiEntity? {
        if (interfaceMap.isNullOrEmpty() && LoginManager.interfaceData.isNotBlank()) {
            LoginManager.interfaceData.let {
                interfaceMap.addJson(it)
            }
        }
        return interfaceMap[key]
    }

    fun getHwUrl(key: String): String {
        if (hwurlEntity == null && LoginManager.hwUrlData.isNotBlank()) {
            hwurlEntity = JSON.parseObject(LoginManager.hwUrlData, HwurlEntity::class.java)
        }

        // Keys are matched case-sensitively. An unknown key and a missing entity or property both
        // return "", never null.
        return when (key) {
            "hwRentAccount" -> hwurlEntity?.hwRentAccount
            "hwSearch" -> hwurlEntity?.hwSearch
            "hwOrder" -> hwurlEntity?.hwOrder
            "hwDiskInfo" -> hwurlEntity?.hwDiskInfo
            "hwMessage" -> hwurlEntity?.hwMessage
            "hwRentDisk" -> hwurlEntity?.hwRentDisk
            "hwPrepare" -> hwurlEntity?.hwPrepare
            "hwUpAccount" -> hwurlEntity?.hwUpAccount
            "shoppingCart" -> hwurlEntity?.shoppingCart
            else -> ""
        } ?: ""
    }

    fun getHwUrlNew(key: String): String {
        if (hwurlNewEntity == null && LoginManager.hwUrlNewData.isNotBlank()) {
            hwurlNewEntity = JSON.parseObject(LoginManager.hwUrlNewData, HwUrlNewEntity::class.java)
        }

        // Keys are matched case-sensitively against the listed names. Anything else, or a missing
        // entity, yields "".
        return when (key) {
            "androidCommunity" -> hwurlNewEntity?.androidCommunity
            "service" -> hwurlNewEntity?.service
            "reportPage" -> hwurlNewEntity?.reportPage
            "searchsrc" -> hwurlNewEntity?.searchsrc
            "helpcenter" -> hwurlNewEntity?.helpcenter
            "keyBoardTaskMore" -> hwurlNewEntity?.keyBoardTaskMore
            "diskrenewNavigation0" -> hwurlNewEntity?.diskrenewNavigation0
            "rentsrc" -> hwurlNewEntity?.rentsrc
            "searchresult" -> hwurlNewEntity?.searchresult
            "strategyfristPreloading1" -> hwurlNewEntity?.strategyfristPreloading1
            "rentsrcBack0" -> hwurlNewEntity?.rentsrcBack0
            "goodsdetail" -> hwurlNewEntity?.goodsdetail
            "newUserGuide" -> hwurlNewEntity?.newUserGuide
            "purchaseProtocol" -> hwurlNewEntity?.purchaseProtocol
            "communityhotsearch" -> hwurlNewEntity?.communityhotsearch
            "topicLink" -> hwurlNewEntity?.topicLink
            "preinstalled" -> hwurlNewEntity?.preinstalled
            "diskRenew" -> hwurlNewEntity?.diskRenew
            "msgs" -> hwurlNewEntity?.msgs
            "edit" -> hwurlNewEntity?.edit
            "cloudupgrade" -> hwurlNewEntity?.cloudupgrade
            "keyBoardTaskDaily" -> hwurlNewEntity?.keyBoardTaskDaily
            "communityPublic" -> hwurlNewEntity?.communityPublic
            "userLink" -> hwurlNewEntity?.userLink
            "gameallaccount" -> hwurlNewEntity?.gameallaccount
            "serverCompanyid" -> hwurlNewEntity?.serverCompanyid
            "rentsrcPreloading1" -> hwurlNewEntity?.rentsrcPreloading1
            "mainpierTabtypeAccount" -> hwurlNewEntity?.mainpierTabtypeAccount
            "payarea" -> hwurlNewEntity?.payarea
            "bbsLogin" -> hwurlNewEntity?.bbsLogin
            "communitySq" -> hwurlNewEntity?.communitySq
            "sharemessage" -> hwurlNewEntity?.sharemessage
            "strategyfrist" -> hwurlNewEntity?.strategyfrist
            "preinstalledIndex1" -> hwurlNewEntity?.preinstalledIndex1
            "communitySq2" -> hwurlNewEntity?.communitySq2
            "hostrenewNavigation0" -> hwurlNewEntity?.hostrenewNavigation0
            "payareaTabindex3" -> hwurlNewEntity?.payareaTabindex3
            "payareaTabindex2" -> hwurlNewEntity?.payareaTabindex2
            "payareaTabindex1" -> hwurlNewEntity?.payareaTabindex1
            "mainpierTabtypeHelp" -> hwurlNewEntity?.mainpierTabtypeHelp
            "shopindex" -> hwurlNewEntity?.shopindex
            "upmod" -> hwurlNewEntity?.upmod
            "advantage" -> hwurlNewEntity?.advantage
            "messagecenter" -> hwurlNewEntity?.messagecenter
            "myassets" -> hwurlNewEntity?.myassets
            "mytaskhome" -> hwurlNewEntity?.mytaskhome
            "managementgame" -> hwurlNewEntity?.managementgame
            "bindaccount" -> hwurlNewEntity?.bindaccount
            "chatpage" -> hwurlNewEntity?.chatpage
            "crowdpage" -> hwurlNewEntity?.crowdpage
            "diskexpan" -> hwurlNewEntity?.diskexpan
            "honcdetail" -> hwurlNewEntity?.honcdetail
            "keyshares" -> hwurlNewEntity?.keyshares
            "mailprivacypolicy" -> hwurlNewEntity?.mailprivacypolicy
            "marketPaymodal" -> hwurlNewEntity?.marketPaymodal
            "serachindex" -> hwurlNewEntity?.serachindex
            "shophomepage" -> hwurlNewEntity?.shophomepage
            "steamHardConfUrl" -> hwurlNewEntity?.steamHardConfUrl
            "upQuota" -> hwurlNewEntity?.upQuota
            "updlc" -> hwurlNewEntity?.updlc
            "yrcptRent" -> hwurlNewEntity?.yrcptRent
            else -> ""
        } ?: ""
    }
    fun getSQUrlNew(key: String): String {
        if (squrlEntity == null && LoginManager.sqUrlNewData.isNotBlank()) {
            squrlEntity = JSON.parseObject(LoginManager.sqUrlNewData, SqUrlEntity::class.java)
        }

        // Only the four listed keys are recognised. Others return "".
        return when (key) {
            "topicRelease" -> squrlEntity?.topicRelease
            "dynamicInfo" -> squrlEntity?.dynamicInfo
            "topicInfo" -> squrlEntity?.topicInfo
            "dynamicRelease" -> squrlEntity?.dynamicRelease
            else -> ""
        } ?: ""
    }

    fun getCloudHomeData(): CloudHomeBean? {
        // The cached bean is shared. Changes made through it are seen by every later caller.
        if (homeData == null && LoginManager.homeData.isNotBlank()) {
            homeData = JSON.parseObject(LoginManager.homeData, CloudHomeBean::class.java)
        }
        return homeData
    }

    fun getIconImageNav(key: String): String {
        if (iconImageNavEntity == null && LoginManager.iconImageNav.isNotBlank()) {
            iconImageNavEntity = JSON.parseObject(LoginManager.iconImageNav, IconImageNavEntity::class.java)
        }

        // Some keys differ from the property they read, e.g. "androidForFunR3" reads forFunR3 and
        // "HomeR" reads homeR. Callers must use the key spelling, not the property name.
        return when (key) {
            "androidForFunR3" -> iconImageNavEntity?.forFunR3
            "forFunR2" -> iconImageNavEntity?.forFunR2
            "forFunR1" -> iconImageNavEntity?.forFunR1
            "communityUnSelected" -> iconImageNavEntity?.communityUnSelected
            "homeL" -> iconImageNavEntity?.homeL
            "HomeR" -> iconImageNavEntity?.homeR
            "myR2" -> iconImageNavEntity?.myR2
            "myR1" -> iconImageNavEntity?.myR1
            "myL" -> iconImageNavEntity?.myL
            "tabCommunityDefault" -> iconImageNavEntity?.tabCommunityDefault
            "HomeR450" -> iconImageNavEntity?.homeR450
            "communitySelected" -> iconImageNavEntity?.communitySelected
            "tabCommunitySelect" -> iconImageNavEntity?.tabCommunitySelect
            else -> ""
        } ?: ""
    }

    fun getRechargeConf(): List<RechargeConfBean>? {
        if (rechargeConfList == null && LoginManager.rechargeConf.isNotBlank()) {
            // Parsed as an array. An empty JSON array yields an empty list, which is cached and
            // not re-parsed.
            rechargeConfList = JSON.parseArray(LoginManager.rechargeConf, RechargeConfBean::class.java)
        }
        return rechargeConfList
    }

    fun getMouseSpeedConf(): MouseSpeedConfig? {
        if (mouseSpeedConfig == null && LoginManager.mouseSpeedConfig.isNotBlank()) {
            mouseSpeedConfig = JSON.parseObject(LoginManager.mouseSpeedConfig, MouseSpeedConfig::class.java)
            // The LoginManager mouse settings are written only on the call that performs the
            // parse. Later calls return the cached object without touching them. A field missing
            // from the JSON falls back to the default after ?:, e.g. an absent mouseWheelSpeed_max
            // gives 1600.
            LoginManager.mouseSpeed_algType = mouseSpeedConfig?.mouseSpeed_algType?:TypeManager.MOUSE_SPEED_ALG_TYPE_DEFAULT
            LoginManager.newspeedf = mouseSpeedConfig?.mouseSpeed_min?:TypeManager.NEWSPEEDF_DEFAULT
            LoginManager.newspeedf_max = mouseSpeedConfig?.mouseSpeed_max?:TypeManager.NEWSPEEDF_MAX_DEFAULT
            LoginManager.newspeedf_max = mouseSpeedConfig?.mouseSpeed_max?:TypeManager.NEWSPEEDF_MAX_DEFAULT
            LoginManager.mouseWheel_unitDistance = mouseSpeedConfig?.mouseWheel_unitDistance?:TypeManager.MOUSE_WHEEL_UNIT_DISTANCE_DEFAULT
            LoginManager.mouseWheelSpeed_min = mouseSpeedConfig?.mouseWheelSpeed_min?:TypeManager.MOUSE_WHEEL_SPEED_MIN_DEFAULT
            LoginManager.mouseWheelSpeed_max = mouseSpeedConfig?.mouseWheelSpeed_max?:TypeManager.MOUSE_WHEEL_SPEED_MAX_DEFAULT
        }

        return mouseSpeedConfig
    }

    fun getAdvertiseToastDownloadMesNew(key: String): String {
        if (apiadvertiseToastDownloadMesNewEntity == null && LoginManager.advertiseToastDownloadMesNew.isNotBlank()) {
            apiadvertiseToastDownloadMesNewEntity = JSON.parseObject(LoginManager.advertiseToastDownloadMesNew, ApiadvertiseToastDownloadMesNewEntity::class.java)
        }

        // Every branch, including unknown keys and a missing entity, falls back to the same fixed
        // message, so the result is never empty from a null.
        return when (key) {
            "kuaishou" -> apiadvertiseToastDownloadMesNewEntity?.kuaishou?:"点击下载才能领取奖励哦"
            "youlianghui" -> apiadvertiseToastDownloadMesNewEntity?.youlianghui?:"点击下载才能领取奖励哦"
            "unity" -> apiadvertiseToastDownloadMesNewEntity?.unity?:"点击下载才能领取奖励哦"
            "baidu" -> apiadvertiseToastDownloadMesNewEntity?.baidu?:"点击下载才能领取奖励哦"
            "chuanshanjia" -> apiadvertiseToastDownloadMesNewEntity?.chuanshanjia?:"点击下载才能领取奖励哦"
            "sigmob" -> apiadvertiseToastDownloadMesNewEntity?.sigmob?:"点击下载才能领取奖励哦"
            else -> "点击下载才能领取奖励哦"
        }
    }
    fun getadvertiseToastDownloadNew(key: String): String {
        if (apiAdvertiseToastDownloadNewEntity == null && LoginManager.advertiseToastDownloadNewData.isNotBlank()) {
            apiAdvertiseToastDownloadNewEntity = JSON.parseObject(LoginManager.advertiseToastDownloadNewData, ApiAdvertiseToastDownloadNewEntity::class.java)
        }

        // Returns the string "0" when the key is unknown or the value is absent, so callers always
        // get a non-null string.
        return when (key) {
            "kuaishou" -> apiAdvertiseToastDownloadNewEntity?.kuaishou?:"0"
            "youlianghui" -> apiAdvertiseToastDownloadNewEntity?.youlianghui?:"0"
            "unity" -> apiAdvertiseToastDownloadNewEntity?.unity?:"0"
            "baidu" -> apiAdvertiseToastDownloadNewEntity?.baidu?:"0"
            "chuanshanjia" -> apiAdvertiseToastDownloadNewEntity?.chuanshanjia?:"0"
            "sigmob" -> apiAdvertiseToastDownloadNewEntity?.sigmob?:"0"
            else -> "0"
        }
    }

    fun hasInterface(key: String): Boolean {
        // Unlike getInterface and getApi, this calls addJson again on every lookup of an absent
        // key, not only when the map is empty.
        if (interfaceMap?.containsKey(key) == false && LoginManager.interfaceData.isNotBlank()) {
            LoginManager.interfaceData.let {
                interfaceMap.addJson(it)
            }
        }
        return interfaceMap.containsKey(key)
    }

    fun getShalleChannel(): ShareChannelEntity? {
        if (shareChannels == null && LoginManager.shareChannels.isNotBlank()) {
            shareChannels = JSON.parseObject(LoginManager.shareChannels, ShareChannelEntity::class.java)
        }
        return shareChannels
    }

    /** The share channels, as the share screens read them. */
    val shalleChannel: ShareChannelEntity?
        @JvmName("shalleChannelValue") get() = getShalleChannel()

    fun getAuthConfigEntity(type: String):AuthConfiEntity? {
        if (persionAuthConfEntity == null&& LoginManager.persionAuthConf.isNotBlank()) {
            persionAuthConfEntity = JSON.parseObject(LoginManager.persionAuthConf, PersionAuthConfEntity::class.java)
        }
       // An unknown type returns null, the same as a missing or unparsed configuration.
       return when (type) {
            "community" -> persionAuthConfEntity?.community
            "game" -> persionAuthConfEntity?.game
            "shop" -> persionAuthConfEntity?.shop
            "connect" -> persionAuthConfEntity?.connect
            else -> null
       }
    }



    fun getVideoConfigEntity(type: String):String? {
        if (videoCofig == null && LoginManager.videoCofig.isNotBlank()) {
            videoCofig = JSON.parseObject(LoginManager.videoCofig, VideoCofigEntity::class.java)
        }
       return when (type) {
            "videoTimeLimit" -> videoCofig?.videoTimeLimit?:"90"
            "videoSizeLimit" -> videoCofig?.videoSizeLimit?:"30"
            else -> "30"
       }
    }

    fun getCommunityConfig():CommunityConfigEntity? {
        if (communityConfigEntity == null && LoginManager.communityConfig.isNotBlank()) {
            communityConfigEntity = JSON.parseObject(LoginManager.communityConfig, CommunityConfigEntity::class.java)
        }
        return communityConfigEntity
    }

    fun gameKeyOrderSearchConfig(): GameKeyConfigEntity? {
        if (gameKeyOrderSearchConfig == null && LoginManager.orderSearchConfig.isNotBlank()) {
            gameKeyOrderSearchConfig = JSON.parseObject(LoginManager.orderSearchConfig, GameKeyConfigEntity::class.java)
        }
        return gameKeyOrderSearchConfig
    }

    fun getDynamicCacheFonfig():DynamicCacheEntity? {
        if (dynamicCache == null && LoginManager.dynamicCache.isNotBlank()) {
           dynamicCache = JSON.parseObject(LoginManager.dynamicCache, DynamicCacheEntity::class.java)
        }
        return dynamicCache
    }
}

/**
 * Looks up interfaceName through Apis.getApi. If the name is unknown, or its method is neither 1
 * (GET) nor 2 (POST), nothing is sent and only callback.onFinish runs.
 */
fun <T> Any.startRequest(
    interfaceName: String? = null,
    macparams: Map<String, String>? = null,
    client: OkHttpClient? = null,
    cacheKey: String? = null,
    cacheMode: CacheMode? = null,
    cacheTime: Long? = null,
    headers: HttpHeaders? = null,
    isCommunity: Boolean? = false,
    isHw: Boolean? = false,
    callback: StatisticCallBack<T>? = null,
    showLoading: Boolean? = false,
    // The names other calls give the interface, its parameters, the client, the cache key, mode and
    // time, the callback and the tag; flags they pass that change nothing here; and the names they give
    // showLoading.
    action: String? = null, api: String? = null, method: String? = null, url: String? = null, event: String? = null, tag: String? = null,
    params: Map<String, String>? = null, bodyValues: Map<String, String>? = null, mParams: Map<String, String>? = null, map: Map<String, String>? = null, formatParam: Map<String, String>? = null,
    httpClient: OkHttpClient? = null, httpclient: OkHttpClient? = null, key: String? = null,
    cachemode: CacheMode? = null, mCacheMode: CacheMode? = null, cache: CacheMode? = null, expire: Long? = null, expiredTime: Long? = null, timeOut: Long? = null,
    callBack: StatisticCallBack<T>? = null, jsonCallback: StatisticCallBack<T>? = null, jsonCallBack: StatisticCallBack<T>? = null, success: StatisticCallBack<T>? = null,
    onSuccess: StatisticCallBack<T>? = null, responseCallBack: StatisticCallBack<T>? = null, responCall: StatisticCallBack<T>? = null, iCallback: StatisticCallBack<T>? = null,
    simpleCallback: StatisticCallBack<T>? = null, httpJsonCallback: StatisticCallBack<T>? = null, resultCallback: StatisticCallBack<T>? = null, successCallback: StatisticCallBack<T>? = null,
    mTag: Any? = null,
    isPost: Boolean? = null, token: Boolean? = null, authorized: Boolean? = null, isStatistic: Boolean? = null, jsonParse: Boolean? = null, silent: Boolean? = null,
    showDialog: Boolean? = null, isShowDialog: Boolean? = null, is_show_loading: Boolean? = null
) {
    // tag names the interface only where no other name does (elsewhere it is the cache key).
    val interfaceName = (interfaceName ?: action ?: api ?: method ?: url ?: event ?: tag)!!
    val macparams = (macparams ?: params ?: bodyValues ?: mParams ?: map ?: formatParam)!!
    val callback = (callback ?: callBack ?: jsonCallback ?: jsonCallBack ?: success ?: onSuccess ?: responseCallBack ?: responCall
        ?: iCallback ?: simpleCallback ?: httpJsonCallback ?: resultCallback ?: successCallback)!!
    // This is set before any branch, so the callback knows the interface even when no request goes
    // out.
    callback.mCurInterface = interfaceName
    val sent = withLoading(showLoading == true || showDialog == true || isShowDialog == true || is_show_loading == true, callback)
    Apis.getApi(interfaceName)?.let { api ->
        if (api.method == 1 || api.method == 2) {
            // An absolute https value is used as it is. Otherwise the community prefix wins over
            // the hw prefix, then the default host.
            val httpurl = when {
                api.value.startsWith("https") -> {
                    api.value
                }
                isCommunity == true -> {
                    Apis.getApi("communityPath")?.value + api.value
                }
                isHw == true -> {
                    Apis.getApi("hwPath")?.value + api.value
                }
                else -> {
                    "https://api.service.example/yrcpt/${api.value}"
                }
            }
            if (api.method == 1) {
                val req = OkGo.get<T>(httpurl).tag(mTag ?: this).headers(headers).params(macparams)
                if (api.cacheMode == 0) {
                    req.cacheMode(CacheMode.NO_CACHE)
                } else {
                    req.cacheMode(when (api.cacheMode) {
                        1 -> CacheMode.IF_NONE_CACHE_REQUEST
                        2 -> CacheMode.REQUEST_FAILED_READ_CACHE
                        3 -> CacheMode.FIRST_CACHE_THEN_REQUEST
                        else -> CacheMode.NO_CACHE
                    })
                    // cachetime is in seconds and OkGo takes milliseconds, e.g. 30 becomes 30000.
                    req.cacheTime(api.cachetime * 1000)
                }
                req?.execute(sent)
            } else {
                // POST sends macparams as a string body and applies no headers or cache settings.
                OkGo.post<T>(httpurl).tag(mTag ?: this).upString(macparams.mactoPostString())
                    .execute(sent)
            }
        } else {
            callback.onFinish()
        }
    } ?: callback.onFinish()
}

/**
 * startRequest sent for the given tag (callers outside the requesting object name it first).
 */
@JvmName("startRequestFor")
fun <T> startRequest(
    tag: Any,
    interfaceName: String? = null,
    macparams: Map<String, String>? = null,
    client: OkHttpClient? = null,
    cacheKey: String? = null,
    cacheMode: CacheMode? = null,
    cacheTime: Long? = null,
    headers: HttpHeaders? = null,
    isCommunity: Boolean? = false,
    isHw: Boolean? = false,
    callback: StatisticCallBack<T>,
    // The names other calls give the interface, its parameters and the cache mode
    action: String? = null, url: String? = null, params: Map<String, String>? = null, healistener: Map<String, String>? = null, cachemode: CacheMode? = null
) = tag.startRequest(interfaceName ?: action ?: url, macparams ?: params ?: healistener, client, cacheKey, cacheMode ?: cachemode, cacheTime, headers, isCommunity, isHw, callback)

/**
 * startRequest sent for the given tag, the callback following the parameters (isShowDialog is its
 * showLoading).
 */
@JvmName("startRequestWith")
fun <T> startRequest(tag: Any, interfaceName: String, macparams: Map<String, String>, callback: StatisticCallBack<T>, isShowDialog: Boolean? = false): Unit =
    tag.startRequest(interfaceName, macparams, callback = callback, showLoading = isShowDialog)

/**
 * startRequest as a call that names the interface key gives it (isPost changes nothing here: the
 * interface list says how it is sent).
 */
@JvmName("startRequestKey")
fun <T> Any.startRequest(key: String, macparams: Map<String, String>, isPost: Boolean?, callback: StatisticCallBack<T>): Unit =
    startRequest(key, macparams, callback = callback)

/**
 * Host of the paths that startGetRequest and startPostRequest are given: an absolute http(s) URL
 * is used as it is, a community path goes under "communityPath" and a hw path under "hwPath" from
 * the interface list, anything else under the default API host.
 */
private fun requestUrl(path: String, isCommunity: Boolean?, isHw: Boolean?): String {
    val base = when {
        path.startsWith("http") -> return path
        isCommunity == true -> Apis.getApi("communityPath")?.value
        isHw == true -> Apis.getApi("hwPath")?.value
        else -> null
    } ?: "https://api.service.example/yrcpt/"
    return base.trimEnd('/') + "/" + path.trimStart('/')
}

/**
 * Sends a GET request for path with params as its query, answered through callback. The cache,
 * when a cacheMode is given, is keyed by the request's URL. With cancelTag the request is tagged
 * with its address instead of the caller, and an earlier one to that address still under way is
 * cancelled (it reports nothing).
 */
fun <T> Any.startGetRequest(
    url: String? = null,
    params: Map<String, String>? = null,
    client: OkHttpClient? = null,
    cacheKey: String? = null,
    cacheMode: CacheMode? = null,
    isCommunity: Boolean? = false,
    isHw: Boolean? = false,
    callback: StatisticCallBack<T>? = null,
    cacheTime: Long? = null,
    showLoading: Boolean? = false,
    showCommonLoading: Boolean? = false,
    cancelTag: Boolean? = false,
    // The names other calls give the path, the params, the community flag and the callback; flags
    // they pass that change nothing here; and the names they give showLoading.
    path: String? = null, param: Map<String, String>? = null, args: Map<String, String>? = null, paramsMap: Map<String, String>? = null, transaction: Boolean? = null,
    callBack: StatisticCallBack<T>? = null, jsonCallback: StatisticCallBack<T>? = null, success: StatisticCallBack<T>? = null, onSuccess: StatisticCallBack<T>? = null,
    responseCallback: StatisticCallBack<T>? = null, cls: StatisticCallBack<T>? = null,
    isRefresh: Boolean? = null, propagation: Boolean? = null, showDialog: Boolean? = null, showProgressDialog: Boolean? = null, isShowProgressHud: Boolean? = null, isShowLoading: Boolean? = null
) {
    val url = (url ?: path)!!
    val params = (params ?: param ?: args ?: paramsMap)!!
    val isCommunity = transaction ?: isCommunity
    val callback = (callback ?: callBack ?: jsonCallback ?: success ?: onSuccess ?: responseCallback ?: cls)!!
    callback.mCurInterface = url
    val httpurl = requestUrl(url, isCommunity, isHw)
    val tag = if (cancelTag == true) httpurl.also { OkGo.cancelTag(client ?: Httpclient.client, it) } else this
    val req = OkGo.get<T>(httpurl).tag(tag).params(params)
    client?.let { req.client(it) }
    cacheMode?.let { req.cacheMode(it) }
    cacheTime?.let { req.cacheTime(it) }
    req.execute(withLoading(showLoading == true || showCommonLoading == true || showDialog == true || showProgressDialog == true
        || isShowProgressHud == true || isShowLoading == true, callback))
}

/**
 * Sends a POST request for path with params as a JSON body, answered through callback.
 */
fun <T> Any.startPostRequest(
    url: String? = null,
    params: Map<String, String>? = null,
    isCommunity: Boolean? = false,
    isHw: Boolean? = false,
    callback: StatisticCallBack<T>? = null,
    isLoading: Boolean? = false,
    // The names other calls give the path, the params, the community flag and the callback; and the
    // names they give isLoading.
    path: String? = null, param: Map<String, String>? = null, paramsMap: Map<String, String>? = null, transaction: Boolean? = null,
    jsonCallback: StatisticCallBack<T>? = null, progressCallback: StatisticCallBack<T>? = null, responseCallback: StatisticCallBack<T>? = null, cls: StatisticCallBack<T>? = null,
    isShowLoading: Boolean? = null, showDialog: Boolean? = null, isDialog: Boolean? = null
) {
    val url = (url ?: path)!!
    val params = (params ?: param ?: paramsMap)!!
    val isCommunity = transaction ?: isCommunity
    val callback = (callback ?: jsonCallback ?: progressCallback ?: responseCallback ?: cls)!!
    callback.mCurInterface = url
    OkGo.post<T>(requestUrl(url, isCommunity, isHw)).tag(this).upString(params.mactoPostString())
        .execute(withLoading(isLoading == true || isShowLoading == true || showDialog == true || isDialog == true, callback))
}

/**
 * startGetRequest sent for the given tag (callers outside the requesting object name it first).
 */
@JvmName("startGetRequestFor")
fun <T> startGetRequest(
    tag: Any,
    url: String,
    params: Map<String, String>,
    client: OkHttpClient? = null,
    cacheKey: String? = null,
    cacheMode: CacheMode? = null,
    isCommunity: Boolean? = false,
    isHw: Boolean? = false,
    callback: StatisticCallBack<T>? = null,
    // The names other calls give the callback, and a flag that changes nothing here
    onSuccess: StatisticCallBack<T>? = null, result: StatisticCallBack<T>? = null, successBlock: StatisticCallBack<T>? = null, successCallback: StatisticCallBack<T>? = null,
    lottie: Boolean? = null
): Unit = tag.startGetRequest(url, params, client, cacheKey, cacheMode, isCommunity, isHw, (callback ?: onSuccess ?: result ?: successBlock ?: successCallback)!!)

/**
 * startGetRequest with the cache mode following the params (isShowDialog is its showLoading).
 */
@JvmName("startGetRequestCached")
fun <T> Any.startGetRequest(url: String, params: Map<String, String>, cacheMode: CacheMode, isShowDialog: Boolean? = false, callback: StatisticCallBack<T>): Unit =
    startGetRequest(url, params, null, null, cacheMode, callback = callback, showLoading = isShowDialog)

/**
 * startGetRequest for the path it is called on, sent for the given tag (isShowProgressDialog is its
 * showLoading).
 */
fun <T> String.startGetRequest(tag: Any, params: Map<String, String>, isShowProgressDialog: Boolean? = false, success: StatisticCallBack<T>): Unit =
    tag.startGetRequest(this, params, callback = success, showLoading = isShowProgressDialog)

/**
 * startPostRequest sent for the given tag (callers outside the requesting object name it first).
 */
@JvmName("startPostRequestFor")
fun <T> startPostRequest(
    tag: Any,
    url: String,
    params: Map<String, String>,
    isCommunity: Boolean? = false,
    isHw: Boolean? = false,
    callback: StatisticCallBack<T>? = null,
    isLoading: Boolean? = false,
    // The names other calls give the callback
    onSuccess: StatisticCallBack<T>? = null, successBlock: StatisticCallBack<T>? = null, successCallback: StatisticCallBack<T>? = null
): Unit = tag.startPostRequest(url, params, isCommunity, isHw, (callback ?: onSuccess ?: successBlock ?: successCallback)!!, isLoading)

/**
 * startPostRequest for the path it is called on, sent for the given tag.
 */
fun <T> String.startPostRequest(tag: Any, params: Map<String, String>, success: StatisticCallBack<T>): Unit =
    tag.startPostRequest(this, params, callback = success)

/**
 * callback, or with loading callback handed on through a LoadingCallback, which keeps the app's
 * loading dialog up from the request's start to its finish.
 */
private fun <T> Any.withLoading(loading: Boolean?, callback: StatisticCallBack<T>): AbsCallback<T> =
    if (loading == true) LoadingCallback(this, callback) else callback

/**
 * Hands every report of a request on to callback, and shows the loading dialog of the caller's
 * screen (showProgressDialog) at its start and hides it at its finish. The screen is a presenter's
 * view, the caller itself when it is one, or the screen a fragment or a view is on; a caller on
 * none shows no dialog.
 */
private class LoadingCallback<T>(private val caller: Any, private val callback: StatisticCallBack<T>) : AbsCallback<T>() {
    private var screen: BaseView? = null

    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>?) {
        screen = when (caller) {
            is BasePresenterImpl<*> -> caller.mView
            is BaseView -> caller
            is Fragment -> caller.activity as? BaseView
            is View -> scanForActivity(caller.context) as? BaseView
            else -> null
        }
        screen?.showProgressDialog()
        callback.onStart(request)
    }

    override fun convertResponse(response: okhttp3.Response): T = callback.convertResponse(response)

    override fun onSuccess(response: Response<T>) = callback.onSuccess(response)

    override fun onCacheSuccess(response: Response<T>) = callback.onCacheSuccess(response)

    override fun onError(response: Response<T>) = callback.onError(response)

    override fun uploadProgress(progress: Progress) = callback.uploadProgress(progress)

    override fun onFinish() {
        screen?.hideProgressDialog()
        callback.onFinish()
    }
}

/**
 * Uploads picture files in one multipart request to the "upFile" interface; the server answers
 * with the uploaded pictures.
 */
fun <T> uploadImages(files: ArrayList<File>, callback: JsonCallback<T>) {
    OkGo.post<T>(Apis.getInterface("upFile") ?: "")
        .tag(files)
        .params(addMac("token" to LoginManager.token))
        .addFileParams("file", files)
        .isMultipart(true)
        .execute(callback)
}
