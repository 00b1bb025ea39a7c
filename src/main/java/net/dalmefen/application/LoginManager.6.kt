package net.dalmefen.application

/**
 * Preference-backed settings: each property reads and writes its stored value through its delegate.
 */
object LoginManager {
    /**
     * The string passed to Preference is the stored key. Renaming a property keeps its data as
     * long as the key stays, but editing a key string leaves values saved under the old key
     * unread.
     */
    var defaultKeyboardSaveShare: Int by Preference("defaultKeyboardSaveShare", 0)

    // 检查排队时间
    var checkQueueTime: Long by Preference("checkQueueTime", 0L)

    // 应用返回通知栏文本消息
    var backDesktopAlertMess: String by Preference("backDesktopAlertMess", "")

    // 界面充值是否显示
    var haveRechargeButton: String by Preference("haveRechargeButton", "")

    // webrtc上传信息间隔
    var webrtcStatsUploadInterval: Int by Preference("webrtcStatsUploadInterval", 0)

    var webrtcStatsInterval: Int by Preference("webrtcStatsInterval", 0)

    var socketHeartbeatInterval: Int by Preference("socketHeartbeatInterval", 0)

    var appmarketCommetTimeout: Int by Preference("appmarketCommetTimeout", 0)

    var advertiseToastDownload: String by Preference("advertiseToastDownload", "")

    var advertiseToastDownloadMes: String by Preference("advertiseToastDownloadMes", "")

    var adPicName: String by Preference("adPicName", "")

    // 广告展示类型
    var adShowType: Int by Preference("adShowType", 0)

    /**
     * 广告展示时间段
     */
    var showAdsTime: Int by Preference("showAdsTime", 0)

    /**
     * 广告展示权重
     */
    var adWeight: Int by Preference("adWeight", 0)

    var adLinkContent: String by Preference("adLinkContent", "")

    var adaptScreen: Boolean by Preference("adaptScreen", false)

    var adaptNotchScreen: Boolean by Preference("adaptNotchScreen", false)

    /**
     * HwUrlData and HwUrlNewData use separate keys, so writing one never changes the other.
     */
    var HwUrlData: String by Preference("HwUrlData", "")

    var iconImageNav: String by Preference("iconImageNav", "")

    var HwUrlNewData: String by Preference("HwUrlNewData", "")

    var SqUrlNewData: String by Preference("SqUrlNewData", "")

    var persionAuthConf: String by Preference("persionAuthConf", "")

    /**
     * This is stored apart from advertiseToastDownload, and each is read and written on its own.
     */
    var advertiseToastDownloadNewData: String by Preference("advertiseToastDownloadNewData", "")

    var advertiseToastDownloadMesNew: String by Preference("advertiseToastDownloadMesNew", "")

    // 分享渠道展示
    var shareChannels: String by Preference("shareChannels", "")

    var keyboardSkin: String by Preference("keyboardSkin", "")

    // 社区页面配置
    var communityConfig: String by Preference("communityConfig", "")

    var orderSearchConfig: String by Preference("orderSearchConfig", "")

    // 动态缓存配置
    var dynamicCache: String by Preference("dynamicCache", "")

    //鼠标灵敏度
    var mouseSpeedConfig: String by Preference("mouseSpeedConfig", "")

    var userGuideUrls: String by Preference("userGuideUrls", "")

    //是否使用自定义鼠标灵敏度
    var isUseCustomMouseSpeed: Boolean by Preference("isUseCustomMouseSpeed", false)

    //鼠标大小
    var mouseSizeAndroid: Int by Preference("mouseSizeAndroid", 48)

    //适配方式
    var appdefaultadaptscreen: Int by Preference("appdefaultadaptscreen", 0)

    //半屏摇杆
    var defaultHalfScreenRocker: Boolean by Preference("defaultHalfScreenRocker", false)

    //虚拟键盘默认智能隐藏按钮状态
    var keyboardAutoHide: Boolean by Preference("keyboardAutoHide", true)

    //虚拟键盘默认震动
    var keyVibrateDefault: Boolean by Preference("keyVibrateDefault", false)

    //虚拟键盘默认按键音
    var keySoundDefault: Boolean by Preference("keySoundDefault", false)

    //虚拟键盘默认透明度
    var allKeyAlphaDefault: Int by Preference("allKeyAlphaDefault", 3)

    // 游戏内默认灵敏度
    var mouseSpeedAndroid: Int by Preference("mouseSpeedAndroid", 5)

    //虚拟键盘-显示备注
    var gameKeyShowRemark: Int by Preference("gameKeyShowRemark", 0)

    /**
     * Unlike most numeric settings here, this one defaults to 300000 rather than 0.
     */
    var interfaceRecordOutTime: Int by Preference("interfaceRecordOutTime", 300000)

    var keyboardTaskShow: Int by Preference("keyboardTaskShow", 0)

    //默认鼠标模式
    var defaultNoTouchMouseMode: Int by Preference("defaultNoTouchMouseModeDelegate", 0)

    var ipAddressUrl: String by Preference("ipAddressUrl", "")

    var selectNotifyVoiceType: Int by Preference("selectNotifyVoiceType", 0)

    var findData: String by Preference("findData", "")

    var rankData: String by Preference("rankData", "")

    /**
     * This time is kept as a String, so any comparison with it has to parse it first.
     */
    var findTime: String by Preference("findTime", "")

    var rankTime: String by Preference("rankTime", "")

    /**
     * Keep the key spelled exactly as it is, or values already stored under it are no longer
     * found.
     */
    var videoCofig: String by Preference("videoCofig", "")

    var mineIconVersion: String by Preference("mineIconVersion", "")

    var mineIconWeight: String by Preference("mineIconWeight", "")

    var myData: String by Preference("myData", "")

    /**
     * With a default of 0, a read before anything is stored gives 0, below any real version
     * number.
     */
    var lastVersion: Int by Preference("lastVersion", 0)
}
