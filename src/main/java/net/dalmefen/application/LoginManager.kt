package net.dalmefen.application

// Preference holders backing the stored user and app settings.
object LoginManager {
    /**
     * Every holder in this object is private and lateinit. Only LoginManager's own code can assign
     * them, and reading one before it is assigned throws UninitializedPropertyAccessException. An
     * init guard can test ::name.isInitialized first. Because LoginManager is a Kotlin object,
     * there is one set of these holders per process, so an assignment made from any caller is seen
     * by all others.
     */
    private lateinit var id: Preference

    private lateinit var companyid: Preference

    /**
     * token is a separate field from sessionId further down. Assigning one leaves the other
     * unassigned, and reading it still throws.
     */
    private lateinit var token: Preference

    private lateinit var ischeck: Preference

    private lateinit var wxischeck: Preference

    private lateinit var protocl: Preference

    //昵称  手机号（去除选区号）
    private lateinit var nickname: Preference

    //用户头像
    private lateinit var headPortrait: Preference

    /**
     * phone is its own holder, separate from nickname. The comment on nickname mentioning the
     * phone number does not make the two share a field.
     */
    private lateinit var phone: Preference

    //注册渠道
    private lateinit var retisterChannel: Preference

    /**
     * registerIp, shareChannel and platformChannel are separate from retisterChannel. Keep that
     * name as spelled wherever it is referenced.
     */
    private lateinit var registerIp: Preference

    private lateinit var shareChannel: Preference

    private lateinit var platformChannel: Preference

    // 0 正常 1 未校正
    private lateinit var mbLevel: Preference

    private lateinit var isAuth: Preference

    private lateinit var score: Preference

    private lateinit var balance: Preference

    private lateinit var scoreCreateTime: Preference

    private lateinit var scoreLastTime: Preference

    //是否开启监护人设置
    private lateinit var guardianshiplock: Preference

    //不需要，只是用来比对的 是否相等
    private lateinit var lockPassword: Preference

    //默认区域  重新链接使用
    private lateinit var defZone: Preference

    /**
     * zoneName and defZone are independent fields. Setting the default zone does not assign its
     * name.
     */
    private lateinit var zoneName: Preference

    private lateinit var smart: Preference

    private lateinit var wx: Preference

    private lateinit var qq: Preference

    private lateinit var status: Preference

    //自动关机时间
    private lateinit var regularShutDownmin: Preference

    //记入最后一次登录时间（不能let登录逻辑）
    private lateinit var lastLoginTime: Preference

    private lateinit var rank: Preference

    private lateinit var isSignin: Preference

    private lateinit var wxName: Preference

    private lateinit var qqName: Preference

    private lateinit var manualZoneId: Preference

    private lateinit var noticeNum: Preference

    private lateinit var gender: Preference

    private lateinit var year: Preference

    private lateinit var area: Preference

    private lateinit var work: Preference

    private lateinit var time: Preference

    //崩溃后，自动登录，如果未登录标识（防止崩溃过一次再也没有自动登录的情况下弹出登录）
    private lateinit var isneedpush: Preference

    //记录是否是重设密码
    private lateinit var isChangePassword: Preference

    //登录的用户名
    private lateinit var username: Preference

    //登录的密码
    private lateinit var password: Preference

    //推送 registrationId
    private lateinit var jpush_registrationId: Preference

    /**
     * 是否是首次打开
     */
    private lateinit var isFirstOpen: Preference

    /**
     * 是否请求服务器返回 build配置为true 返回所有接口 false 只返回重要的权重接口
     */
    private lateinit var serviceFirstAllInterface: Preference

    /**
     *  是否排队直到进入  云的继续多开排队
     */
    private lateinit var isLineUping: Preference

    /**
     * 存的所有接口信息  用于没有网络时展示
     * （IndexData）
     */
    private lateinit var interfaceData: Preference

    /**
     * 本地记录的接口版本号，用于新接口覆盖
     */
    private lateinit var interfaceVersion: Preference

    private lateinit var slideshot: Preference

    private lateinit var slideSpeed: Preference

    /**
     * cpi 系数
     */
    private lateinit var cpiMouseSpeed: Preference

    private lateinit var mouseWheelDistance: Preference

    private lateinit var showFloatBoll: Preference

    private lateinit var touchMouseSet: Preference

    private lateinit var cityName: Preference

    /**
     * 发现页面数据
     */
    private lateinit var sceneBanner: Preference

    private lateinit var pingResult: Preference

    private lateinit var UUIDResult: Preference

    private lateinit var appverioncode: Preference

    private lateinit var keyboardAlpha: Preference

    //app更新了,每次app更新，弹出浮窗提示教程一次
    private lateinit var appnewversionfist: Preference

    /**
     * 第一次开机 上一次安装的apk版本号
     */
    private lateinit var lastInstallVersion: Preference

    /**
     * 是否是新装app 不是卸载重装覆盖安装都是
     */
    private lateinit var isNewInstall: Preference

    /**
     * 当前阿里热修复版本
     */
    private lateinit var patchVersion: Preference

    /**
     * 阿里热修复 已加载次数
     */
    private lateinit var loadPatchCount: Preference

    /**
     * 阿里热修复 今日加载次数
     */
    private lateinit var todayLoadPatchCount: Preference

    /**
     * 阿里热修复 加载下一个版本时间,用于控制今日加载次数
     */
    private lateinit var todayTimeStamp: Preference

    /**
     * 斗地主下一个的任务id
     */
    private lateinit var nextdailytaskid: Preference

    private lateinit var sessionId: Preference

    /**
     * frame 统计浮窗
     */
    private lateinit var showstats: Preference

    //记录是否是点击切换成  rtccode
    private lateinit var rtcCodeType: Preference

    //语言 en-us、zh-cn
    private lateinit var language: Preference

    //记录进入app状态， 是否允许语言切换  在主页才能切换
    private lateinit var languageSetEnable: Preference

    //键盘是否自动弹出
    private lateinit var keyboardAutoShow: Preference

    //是否同意隐私协议
    private lateinit var agreePrivacyInfo: Preference

    /**
     * tv模式ui（cpi的系数有异常）
     */
    private lateinit var isTVMode: Preference

    /**
     * 用户进入延迟检测 配置ip集合
     */
    private lateinit var delayConfig: Preference

    /**
     * 记录测试的ip
     */
    private lateinit var testLastIp: Preference

    /**
     * 构建中最新的虚拟键盘布局
     */
    private lateinit var vKeyboardType: Preference

    /**
     * 构建中最新的手柄虚拟布局
     */
    private lateinit var vControllerType: Preference

    ///控制首页是否展示 是否新品云游戏
    ///
    ///关闭手柄模拟键鼠，关闭手机端首页新品和发现页，关闭后，手机端首页不显示新品和发现页；关闭 （关闭手柄连接，关闭手机端首页新品和发现页）
    private lateinit var showgoodplaytag: Preference

    /**
     * 是否是新品新品云游戏 用于控制是否显示新品的按钮
     */
    private lateinit var showgoodplaynew: Preference

    /**
     * 发现页cpt游戏id 用于链接时候显示名字 不传userid的情况下
     */
    private lateinit var cptGameId: Preference

    private lateinit var isTopMenuFirstShow: Preference

    //云游戏链接 是否展示web首页 统一的配置  （是有了高版本 才开启的）
    private lateinit var showwebversion: Preference

    /**
     * 是否是  第一次 开始  虚拟键盘模块
     */
    private lateinit var isFirstOpenVKeyboard: Preference

    //虚拟键盘 换皮肤权重
    private lateinit var vkeyboardSkinWeight: Preference

    //虚拟手柄 换皮肤权重 xbox风格
    private lateinit var xboxSkinWeight: Preference

    //虚拟手柄 换皮肤权重 ps风格
    private lateinit var psSkinWeight: Preference

    /**
     * 第一次点击启动APP，珊格引导
     */
    private lateinit var appGuidImgShowed: Preference

    /**
     * 第一次打开资产页珊格引导
     */
    private lateinit var assetGuidImgShowed: Preference

    /**
     * 除静态列表数据的其他所有数据
     */
    private lateinit var homeData: Preference

    //退出游戏共计时间
    private lateinit var exitGameAllTime: Preference

    //记录顶部菜单引导
    private lateinit var menuGuidShowed: Preference

    //是否/为VR
    private lateinit var showByVrMode: Preference

    //展示鼠标样式
    private lateinit var showcursorbg: Preference

    //最近一次手柄连接顺序
    private lateinit var lastControllerConnectOrder: Preference

    private lateinit var clickSleepTime: Preference

    //上一次文件上传失败时间
    private lateinit var eventUploadDays: Preference

    /**
     * 是否进行过一次交互
     */
    private lateinit var haveConnect: Preference

    /**
     * vivo push注册id
     */
    private lateinit var vivopushregid: Preference

    /**
     * Oppo push注册id
     */
    private lateinit var oppopushregid: Preference

    private lateinit var xiaomipushregid: Preference

    private lateinit var huaweipushregid: Preference

    /**
     * 设置界面首次点击悬浮窗.这时候回来会点击一次屏幕层级
     */
    private lateinit var isFloatSetButtonClicked: Preference

    /**
     * 浮窗 关闭  不进入休眠
     */
    private lateinit var isJustCloseMenuView: Preference

    /**
     * 浮窗 隐藏菜单
     */
    private lateinit var isJustHideFloatMenu: Preference

    /**
     * 键盘自动隐藏一次性弹框
     */
    private lateinit var keyboardAutoHideDialogShowed: Preference

    /**
     * 延迟开关 detector
     */
    private lateinit var testMode: Preference

    /**
     * 首页可以扩展下部的高度
     */
    private lateinit var cloudHomeBottomHeight: Preference

    //记住自己的老年机手机号
    private lateinit var remmmberSelfNumber: Preference

    // 记录用户输入管理器中的中是否提示过软件键盘键值点击事件不能保存的提示框
    private lateinit var KeyboardEditTipdialogShowed: Preference

    /**
     * 控制手柄换皮肤功能移动到云游外部的控制手柄
     */
    private lateinit var controllerSkinId: Preference

    /**
     * 切换底部菜单展示之后控制在顶部显示信息菜单
     */
    private lateinit var menutopDeviceViewShowed: Preference

    /**
     * 触摸-不触摸-键鼠 共用一套 鼠标灵敏度
     */
    private lateinit var speedf: Preference

    /**
     * newspeedf and newspeedf_max are fields separate from speedf. The note on speedf about one
     * shared sensitivity applies to speedf only.
     */
    private lateinit var newspeedf :Preference
    private lateinit var newspeedf_max :Preference

    /**
     * mouseWheelSpeed_min and mouseWheelSpeed_max are two independent fields. Nothing in this
     * object keeps min at or below max.
     */
    private lateinit var mouseSpeed_algType : Preference
    private lateinit var mouseWheel_unitDistance : Preference
    private lateinit var mouseWheelSpeed_min : Preference
    private lateinit var mouseWheelSpeed_max : Preference

    /**
     * 鼠标大小系数
     */
    private lateinit var mouseSizeRate: Preference

    /**
     * 按键震动开关
     * true 是开启
     */
    private lateinit var keyVibrate: Preference

    /**
     * 按键音效开关
     */
    private lateinit var keySound: Preference

    /**
     * 按键全局透明度
     */
    private lateinit var allKeyAlpha: Preference

    /**
     * 是否可以修改鼠标灵敏度
     */
    private lateinit var isCanChangeMouseSpeed: Preference

    /**
     * 半屏摇杆默认展示
     */
    private lateinit var defaultHalfScreenRockerShow: Preference

    /**
     * android投屏键盘隐藏默认开关状态
     * 如果android默认隐藏为true时.在投屏过程中键盘框隐藏自动展示
     */
    private lateinit var keyboardAutoHideDefalut: Preference

    /**
     * app当前版本
     */
    private lateinit var curAppVersion: Preference

    /**
     * 云游戏界面中 当前的鼠标设置模式 key为userid_gameid
     */
    private lateinit var curSettingMouseMode: Preference

    /**
     * 云游戏输入的鼠标 游戏模式
     * 鼠标、移动触摸、绝对触摸、不触摸
     */
    private lateinit var curMouseMode: Preference

    /**
     * 首页动态刷新页数
     */
    private lateinit var dynamicPageCount: Preference

    /**
     * 主界面引导只展示一月
     */
    private lateinit var mainguideShowed: Preference

    /**
     * 点击截屏弹窗分享的图片压缩率
     */
    private lateinit var imageCompressRate: Preference

    /**
     * 上一次上报打点的时间（分钟）
     */
    private lateinit var uploadEventTime: Preference

    /**
     * 连接前是否调获取定位权限的接口
     * Android可以换成是否具备定位权限的属性  可以做到每次更新就更新此变量
     */
    private lateinit var androidrequestLocationOnConnecting: Preference

    /**
     * 区域ping次数
     */
    private lateinit var zonePingCount: Preference

    /**
     * 区域ping超时时间
     */
    private lateinit var zonePingTime: Preference

    /**
     * 设置页内上传游戏本地加载时长
     */
    private lateinit var upGameLoadingTime: Preference

    /**
     * 自动隐藏服务器切水平竖屏时弹出键盘，在cpt切换后补发show/hide事件   建议默值300（云手机单位ms）
     */
    private lateinit var keyboardHideDuration: Preference


    /**
     * 黑屏检测时间
     */
    private lateinit var blackScreenCheckTime: Preference

    /**
     * 云手机 是否展示新手引导
     */
    private lateinit var showGuide4NewUser: Preference

    private lateinit var needCheckVerified: Preference

    private lateinit var canVerifiedSkip: Preference

    /**
     * websocket重试次数
     */
    private lateinit var websocketRetryCount: Preference

    /**
     * websocket重试次数 一次连接中可以进行 websocketretry后不影响下次进行重试
     */
    private lateinit var connectRepairCount: Preference

    /**
     * websocket链接单次超时时间
     */
    private lateinit var singleConnectTimeout: Preference

    /**
     * webrtc链接超时时间 用于判断rtc丢包稳定性
     */
    private lateinit var webrtcConnectTimeout: Preference

    /**
     * 启动页广告图
     */
    private lateinit var startPageAdverAndroid: Preference

    /**
     * 控制栏引导图
     */
    private lateinit var menuGuideImg: Preference

    /**
     * 是否在审核
     */
    private lateinit var isAppCheckingState: Preference

    /**
     * 反馈是否启动配置表
     */
    private lateinit var overCptFeedBackConfig: Preference

    /**
     * 触摸屏移动是否全轴上传   建议默值false
     */
    private lateinit var axisAllPacketSend: Preference

    private lateinit var helpcenter: Preference //字段名称没加配置

    /**
     * app引导图
     */
    private lateinit var openAppGuidePicUrl: Preference

    /**
     * 开屏广告是否展示
     */
    private lateinit var splashADIsShow: Preference

    /**
     * 所有接口权重
     */
    private lateinit var allInterfaceWeight: Preference

    /**
     * 排队中等待秒数
     */
    private lateinit var connectCptWaitSecond: Preference

    private lateinit var RechargeConf: Preference

    private lateinit var guideViewType: Preference

    /**
     * showgoodplaynewtag is a separate field from showgoodplaynew and showgoodplaytag. Each needs
     * its own assignment before it is read.
     */
    private lateinit var showgoodplaynewtag: Preference

    private lateinit var controllermouseenable: Preference

    /**
     * 默认键盘保存了Json
     */
    private lateinit var defaultKeyboardSaveShare: Preference

    private lateinit var checkQueueTime: Preference

    private lateinit var backDesktopAlertMess: Preference

    private lateinit var haveRechargeButton: Preference

    private lateinit var webrtcStatsUploadInterval: Preference

    private lateinit var webrtcStatsInterval: Preference

    private lateinit var socketHeartbeatInterval: Preference

    private lateinit var appmarketCommetTimeout: Preference

    /**
     * 下载弹窗
     */
    private lateinit var advertiseToastDownload: Preference

    /**
     * advertiseToastDownloadMes and advertiseToastDownloadMesNew further down are distinct
     * holders. Renaming or removing one does not affect the other.
     */
    private lateinit var advertiseToastDownloadMes: Preference

    private lateinit var adPicName: Preference

    private lateinit var adShowType: Preference

    private lateinit var showAdsTime: Preference

    private lateinit var adWeight: Preference

    private lateinit var adLinkContent: Preference

    private lateinit var adaptScreen: Preference

    private lateinit var adaptNotchScreen: Preference

    /**
     * HwUrlData, HwUrlNewData and SqUrlNewData are three separate holders. Assigning the newer
     * ones leaves HwUrlData unassigned.
     */
    private lateinit var HwUrlData: Preference

    /**
     * 主办进入图标
     */
    private lateinit var iconImageNav: Preference

    private lateinit var HwUrlNewData: Preference

    private lateinit var SqUrlNewData: Preference

    /**
     * 认证配置信息
     */
    private lateinit var persionAuthConf: Preference

    /**
     * 下载弹窗，控制appStore跳转
     */
    private lateinit var advertiseToastDownloadNewData: Preference

    private lateinit var advertiseToastDownloadMesNew: Preference

    /**
     * 分享渠道集合
     */
    private lateinit var shareChannels: Preference

    /**
     * 虚拟键盘皮肤
     */
    private lateinit var keyboardSkin: Preference

    /**
     * 社区后台配置链接
     */
    private lateinit var communityConfig: Preference

    /**
     * 云游配置链接
     */
    private lateinit var orderSearchConfig: Preference

    /**
     * 动态页的缓存时间
     */
    private lateinit var dynamicCache: Preference

    /**
     * 鼠标灵敏度配置
     */
    private lateinit var mouseSpeedConfig: Preference

    /**
     * 投屏云手机引导图集合
     */
    private lateinit var userGuideUrls: Preference

    /**
     * android5.0-8.0是否使用自定义鼠标灵敏度
     */
    private lateinit var isUseCustomMouseSpeed: Preference

    /**
     * android：自定义鼠标的大小
     */
    private lateinit var mouseSizeAndroid: Preference

    /**
     * Android, 投屏开关 默适屏策略
     */
    private lateinit var appdefaultadaptscreen: Preference

    /**
     * Android:, 半屏遥控器是否显示开关。 true是显示
     */
    private lateinit var defaultHalfScreenRocker: Preference

    /**
     * android投屏键盘隐藏默认开关状态
     * 如果android默认隐藏为true时.在投屏过程中键盘框隐藏自动展示
     */
    private lateinit var keyboardAutoHide: Preference

    /**
     * android 按键震动开关 true是打开的，false是关闭的
     */
    private lateinit var keyVibrateDefault: Preference

    /**
     * android按键音效开关 true是打开的，false是关闭的
     */
    private lateinit var keySoundDefault: Preference

    /**
     * android 按键透明度 0-100
     */
    private lateinit var allKeyAlphaDefault: Preference

    /**
     * Android 鼠标灵敏度 全局通用
     */
    private lateinit var mouseSpeedAndroid: Preference

    /**
     * 云游, 按键是否显示按键注释开关
     */
    private lateinit var gameKeyShowRemark: Preference

    /**
     * 接口记录本地时长
     */
    private lateinit var interfaceRecordOutTime: Preference

    /**
     * 虚拟键盘 手柄 运营任务标识，用于更新
     */
    private lateinit var keyboardTaskShow: Preference

    /**
     * 默认禁触鼠标模式. 1-鼠标模式 2-相对移动 3-绝对触摸
     */
    private lateinit var defaultNoTouchMouseMode: Preference

    /**
     * ip地址链接
     */
    private lateinit var ipAddressUrl: Preference

    /**
     * 消息声音类型
     */
    private lateinit var selectNotifyVoiceType: Preference

    /**
     * findData/findTime and rankData/rankTime are declared as pairs, but each is its own lateinit
     * field. Assigning the data does not assign its time.
     */
    private lateinit var findData: Preference

    private lateinit var rankData: Preference

    private lateinit var findTime: Preference

    private lateinit var rankTime: Preference

    private lateinit var videoCofig: Preference

    private lateinit var mineIconVersion: Preference

    private lateinit var mineIconWeight: Preference

    private lateinit var myData: Preference

    /**
     * lastVersion is separate from lastInstallVersion, appverioncode and curAppVersion. Each of
     * these version fields is assigned on its own.
     */
    private lateinit var lastVersion: Preference

}
