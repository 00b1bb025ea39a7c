/*
 * Keeps the signed-in user's profile and credentials, server-sent configuration and the app's
 * input, streaming and UI settings in one process-wide object. Almost every property is delegated
 * to Preference with a key string and a default, either directly or through a named delegate built
 * by the private preference helper and then used with by. After a login response, initUserInfo
 * copies a UserInfoEntity into the profile fields, and loginOut clears only the token and head
 * image. The nested Shared object holds in-memory runtime objects and builds dialog configurations
 * from the activity in the foreground at each read. The long run of get…Fn, set…Fn and is…Fn
 * functions at the end only forward to these properties, with JVM names chosen so they do not
 * collide with the property accessors Kotlin generates.
 */
package net.dalmefen.application

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import net.dalmefen.BuildConfig
import net.dalmefen.R
import net.dalmefen.entity.UserInfoEntity

// Preference holders backing the stored user and app settings.
object LoginManager {

    /**
     * Every setting is a property delegated to Preference, so each read and write goes to the
     * shared preferences. Because LoginManager is a Kotlin object, there is one set of these
     * properties per process, so an assignment made from any caller is seen by all others.
     */
    var id: String by Preference("id", "")
    /**
     * Filled by initUserInfo from userInfo.companyid, with "" when the entity has none;
     * getCompanyid and setCompanyid at the end reach the same stored value.
     */
    var companyid: String by Preference("companyid", "")
    /**
     * token is a separate field from sessionId further down. Assigning one leaves the other
     * as it was.
     */
    var token: String by Preference("token", "")
    /**
     * The same stored value is also reached through isCheck just below, so a change through either
     * name shows up through the other.
     */
    var ischeck: Boolean by Preference("ischeck", false)
    /**
     * Also reached through isWxIsCheck and through getWxischeck and setWxischeck at the end; all
     * of them go through this one delegate and key.
     */
    var wxischeck: Boolean by Preference("wxischeck", false)
    // ischeck表示本地记住了密码､wxischeck表示账号与微信是否绑定了
    /**
     * 本地记住密码
     */
    var isCheck: Boolean
        get() = ischeck
        set(bool: Boolean) {
            // The setter stores nothing of its own. It assigns ischeck, and that delegate does the
            // actual write.
            ischeck = bool
        }
    /**
     * Same kind of forwarding as isCheck: it has no key of its own, and every get and set goes
     * through wxischeck.
     */
    var isWxIsCheck: Boolean
        get() = wxischeck
        set(bool: Boolean) {
            wxischeck = bool
        }

    // 协议默认同意
    @set:JvmName("setProtoclPref")
    private var protocl: Boolean by Preference("protocl", true)
    var isProtocl: Boolean
        get() = protocl
        set(isprotocl: Boolean) {
            protocl = isprotocl
        }


    //昵称  手机号（去除选区号）
    var nickname: String by Preference("nickname", "")
    //用户头像
    var headPortrait: String by Preference("headportrait", "")     // 头像
    /**
     * Assigned by initUserInfo from userInfo.phone, or "" when missing, and by setPhone. No code
     * in this object strips or reformats the number.
     */
    var phone: String by Preference("phone", "")

    //注册渠道
    var retisterChannel: String by Preference("retisterchannel", "")
    /**
     * Unlike the channel fields around it, initUserInfo copies registerIp with an elvis fallback
     * to "" and not with toString().
     */
    var registerIp: String by Preference("registerip", "")
    /**
     * initUserInfo fills this field and platformChannel with toString() of the entity value, the
     * same way it fills retisterChannel.
     */
    var shareChannel: String by Preference("sharechannel", "")
    var platformChannel: String by Preference("platformchannel", "")
    // 0 正常 1 未校正
    var mbLevel: String by Preference("mblevel", "")
    // 认证状态
    var isAuth: String by Preference("isauth", "")
    var score: String by Preference("score", "")
    /**
     * The default is "0", not "". initUserInfo also falls back to "0" when the entity has no
     * balance, so neither the default nor the login copy leaves it empty.
     */
    var balance: String by Preference("balance", "0")
    /**
     * scoreCreateTime and scoreLastTime are copied from the entity as plain strings. Nothing here
     * parses or compares them.
     */
    var scoreCreateTime: String by Preference("scorecreatetime", "")
    var scoreLastTime: String by Preference("scorelasttime", "")

    //是否开启监护人设置
    var guardianshiplock: String by Preference("guardianshiplock", "")// 监护锁状态
    //不需要，只是用来比对的 是否相等
    var lockPassword: String by Preference("flockpwd", "")            // 监护锁密码

    //默认区域  重新链接使用
    var defZone: String by Preference("defzone", "")
    /**
     * Written together with defZone by initUserInfo. Nothing in this object keeps the two
     * consistent when one of them is assigned alone.
     */
    var zoneName: String by Preference("zonename", "")
    var smart: String by Preference("smart", "")
    // 是否绑定微信
    var wx: Boolean by Preference("wx", false)
    fun isWx(): Boolean {
        return wx
    }
    // 是否绑定qq
    var qq: Boolean by Preference("qq", false)
    /**
     * Returns qq, the same value getQq at the end returns. That function is renamed getQqFn
     * because the property already produces getQq() on the JVM.
     */
    fun isQQ(): Boolean {
        return qq
    }
    // 用户状态
    var status: String by Preference("status", "")
    //自动关机时间
    var regularShutDownmin: String by Preference("autoclostminute", "")

    //记入最后一次登录时间（不能let登录逻辑）
    /**
     * 最后一次登录时间
     */
    var lastLoginTime: String by Preference("lastlogintime", "")

    var rank: String by Preference("rank", "")               // 等级
    var isSignin: String by Preference("isSignin", "")           // 是否签过到
    var wxName: String by Preference("wxname", "")           // 微信名称
    var qqName: String by Preference("qqname", "")           // qq名称
    var manualZoneId: String by Preference("manualzoneid", "")      //手动选择的区域
    /**
     * An Int among String profile fields. initUserInfo copies userInfo.noticeNum with no fallback,
     * unlike most other fields it copies.
     */
    var noticeNum: Int by Preference("noticeNum", 0)      //消息数量

    var gender: String by Preference("gender", "")          //性别
    var year: String by Preference("year", "")            //年份
    var area: String by Preference("area", "")            //地区
    var work: String by Preference("work", "")            //工作
    /**
     * initUserInfo assigns userInfo.time directly with no elvis fallback, unlike gender, year,
     * area and work above. getTime at the end returns it.
     */
    var time: String by Preference("time", "")


    //崩溃后，自动登录，如果未登录标识（防止崩溃过一次再也没有自动登录的情况下弹出登录）
    var isneedpush: String by Preference("isneedpush", "")
    //记录是否是重设密码
    var isChangePassword: String by Preference("isChangePassword", "")    //是否修改过密码
    //登录的用户名
    var username: String by Preference("username", "")    //用户名
    //登录的密码
    var password: String by Preference("password", "")    //用户密码

    //推送 registrationId
    //推送注册id
    var jpush_registrationId: String by Preference("registrationId","")

    /**
     * 是否是首次打开
     */
    //是否第一次打开app
    var isFirstOpen:Boolean by Preference("isfirstopen", true)
    /**
     * 是否请求服务器返回 build配置为true 返回所有接口 false 只返回重要的权重接口
     */
    var serviceFirstAllInterface:Boolean by Preference("isServiceFirstAllInterface", true)
    /**
     *  是否排队直到进入  云的继续多开排队
     */
    var isLineUping:Boolean by Preference("isLineUping", true)

    /**
     * 存的所有接口信息  用于没有网络时展示
     * （IndexData）
     */
    var interfaceData:String by Preference("interfacedata", "")

    /**
     * 本地记录的接口版本号，用于新接口覆盖
     */
    var interfaceVersion:Int by Preference("interfaceversion", 0)

    //是否是自动调幻灯片
    var slideshot:Boolean by Preference("slideshot", false)
    /**
     * The default is 70 until setSlideSpeed stores another value. Its only neighbour here is the
     * slideshot flag; nothing in this object ties the two together.
     */
    var slideSpeed:Int by Preference("slideSpeed", 70)
    /**
     * cpi 系数
     */
    var cpiMouseSpeed:Int by Preference("cpislideSpeed", 100)  //鼠标速度
    /**
     * Has its own key, separate from mouseWheel_unitDistance, the mouseWheelSpeed_min and
     * mouseWheelSpeed_max pair, and the private touchWheelSpeed. Setting one of them leaves the
     * others unchanged.
     */
    var mouseWheelDistance:Int by Preference("mouseWheelDistance", 10) //鼠标滚轮距离

    //是否显示悬浮球
    var showFloatBoll:Boolean by Preference("showfloatboll", true)

    //是否是触屏鼠标模式
    var touchMouseSet:Boolean by Preference("touchMouseSet", true)

    /**
     * Reached either as the property or through getCityName and setCityName below. All three paths
     * use the key "cityname".
     */
    var cityName:String by Preference("cityname", "")
    /**
     * The cityName property already produces a JVM getter getCityName() with the same signature,
     * so this function needs a different JVM name to compile. Kotlin callers can still write
     * getCityName().
     */
    @JvmName("getCityNameFn")
    fun getCityName():String{
        return cityName
    }

    /**
     * Renamed for the same reason as getCityName. The property setter setCityName(String) would
     * have the identical JVM signature.
     */
    @JvmName("setCityNameFn")
    fun setCityName(name:String){
        cityName = name
    }

    /**
     * 发现页面数据
     */
    var sceneBanner:String by Preference("sceneBanner", "")
    /**
     * Same pattern as the cityName functions. It reads the "sceneBanner" key through the property,
     * and the Fn JVM name avoids a clash with the property getter.
     */
    @JvmName("getSceneBannerFn")
    fun getSceneBanner():String{
        return sceneBanner
    }
    @JvmName("setSceneBannerFn")
    fun setSceneBanner(banner:String){
        sceneBanner = banner
    }

    /**
     * The two functions below only assign and return this string. Nothing here parses or checks
     * it.
     */
    var pingResult:String by Preference("pingResult","")
    @JvmName("setPingResultFn")
    fun setPingResult(result:String){
        pingResult = result
    }

    @JvmName("getPingResultFn")
    fun getPingResult():String{
        return pingResult
    }

    /**
     * Stored under the key "uuid", not under the property name. The set and get functions below do
     * no generation or checking of their own.
     */
    var UUIDResult:String by Preference("uuid","")
    @JvmName("setUUIDResultFn")
    fun setUUIDResult(result:String){
        UUIDResult = result
    }

    @JvmName("getUUIDResultFn")
    fun getUUIDResult():String{
        return UUIDResult
    }

    /**
     * The default of 1 differs from lastInstallVersion and lastVersion, which default to 0. Each
     * of the three has its own key.
     */
    var appverioncode:Int by Preference("appverioncode",1)/** 上一个版本号 */
    var keyboardAlpha:Int by Preference("keyboardAlpha",60)/** keyboard透明度 */
    //app更新了,每次app更新，弹出浮窗提示教程一次
    var appnewversionfist:Int by Preference("appfist",0)/** 升级后首次打开 **/
    /**
     * 第一次开机 上一次安装的apk版本号
     */
    var lastInstallVersion:Int by Preference("lastinstallversion",0)/** 上次安装的版本号 **/
    /**
     * 是否是新装app 不是卸载重装覆盖安装都是
     */
    var isNewInstall:Int by Preference("isNewInstall",0)/** 是否新安装 **/
    /**
     * 当前阿里热修复版本
     */
    var patchVersion:Int by Preference("patchversion",0)/** 补丁版本号 */
    /**
     * 阿里热修复 已加载次数
     */
    var loadPatchCount:Int by Preference("loadpatchcount",10)/** 补丁加载次数 */
    /**
     * 阿里热修复 今日加载次数
     */
    var todayLoadPatchCount:Int by Preference("todayLoadPatchCount",0)/** 今天补丁版本号加载计数 初始值 0*/
    /**
     * 阿里热修复 加载下一个版本时间,用于控制今日加载次数
     */
    var todayTimeStamp:String by Preference("todayTimeStamp","")/** 今天的时间戳初始值*/

    /**
     * 斗地主下一个的任务id
     */
    var nextdailytaskid:String by Preference("nextdailytaskid","1")//每日任务id

    /**
     * Neither initUserInfo nor loginOut touches it. It changes only through direct assignment, and
     * getSessionId at the end returns it.
     */
    var sessionId:String by Preference("sessionId", "")

    /**
     * frame 统计浮窗
     */
    var showstats:Boolean by Preference("showstats",false) //调试信息


    //记录是否是点击切换成  rtccode
    var rtcCodeType:String by Preference("codetype","H264")

    //语言 en-us、zh-cn
    var language:String by Preference("appLanguage","auto")
    //记录进入app状态， 是否允许语言切换  在主页才能切换
    var languageSetEnable:Boolean by Preference("appLanguageSet",false) //是否启用语言设置

    //键盘是否自动弹出
    var keyboardAutoShow:Boolean by Preference("keyboardautoshow",true) //键盘自动弹出

    //是否同意隐私协议
    var agreePrivacyInfo:Int by Preference("agreePrivacyInfo",0) //是否同意用户信息隐私(见弹框提示)

    /**
     * tv模式ui（cpi的系数有异常）
     */
    var isTVMode:Boolean by Preference("tvmode",false) //是否TV模式


    /**
     * 用户进入延迟检测 配置ip集合
     */
    var delayConfig:String by Preference("delayConfig","")

    /**
     * 记录测试的ip
     */
    var testLastIp:String by Preference("testlastIP","")

    /**
     * 构建中最新的虚拟键盘布局
     */
    var vKeyboardType:Int by Preference("vKeyboardType",2)

    /**
     * 构建中最新的手柄虚拟布局
     */
    var vControllerType:Int by Preference("vControllerType",1)

    ///控制首页是否展示 是否新品云游戏
    ///
    ///关闭手柄模拟键鼠，关闭手机端首页新品和发现页，关闭后，手机端首页不显示新品和发现页；关闭 （关闭手柄连接，关闭手机端首页新品和发现页）
    var showgoodplaytag:Boolean by Preference("showlog",false)

    /**
     * 是否是新品新品云游戏 用于控制是否显示新品的按钮
     */
    var showgoodplaynew:String by Preference("showtagnew","")

    /**
     * 发现页cpt游戏id 用于链接时候显示名字 不传userid的情况下
     */
    var cptGameId:String by Preference("cptGameId","")//the game id for set

    /**
     * Defaults to true, so a first read on a fresh install yields true until some caller stores
     * false.
     */
    var isTopMenuFirstShow:Boolean by Preference("isTopMenuFirstShow",true)//isTopMenuFirstShow

    //云游戏链接 是否展示web首页 统一的配置  （是有了高版本 才开启的）
    var showwebversion:Boolean by Preference("showwebversion",false)//showwebversion

    /**
     * 是否是  第一次 开始  虚拟键盘模块
     */
    var isFirstOpenVKeyboard:Boolean by Preference("isFirstOpenVKeyboard",true)//first open vkeyboard

    //虚拟键盘 换皮肤权重
    var vkeyboardSkinWeight:Int by Preference("vkeyboardweight",0)//vkeyboardweight

    //虚拟手柄 换皮肤权重 xbox风格
    var xboxSkinWeight:Int by Preference("xboxweight",0)//xboxSkinWeight

    //虚拟手柄 换皮肤权重 ps风格
    var psSkinWeight:Int by Preference("psweight",0)//psSkinWeight

    /**
     * 第一次点击启动APP，珊格引导
     */
    var appGuidImgShowed:Boolean by Preference("appGuidImgShowed",false)

    /**
     * 第一次打开资产页珊格引导
     */
    var assetGuidImgShowed:Boolean by Preference("assetGuidImgShowed",false)

    /**
     * 除静态列表数据的其他所有数据
     */
    var homeData:String by Preference("homeData","")//home数据

    //退出游戏共计时间
    var exitGameAllTime:Boolean by Preference("exitGameAllTime",false)

    //记录顶部菜单引导
    var menuGuidShowed:Boolean by Preference("menuGuidShowed",false)

    //是否/为VR
    var showByVrMode:Boolean by Preference("showByVrMode",false)//show by vrmode

    //展示鼠标样式
    var showcursorbg:Boolean by Preference("showcursorbg",false)//show cursor bg

    //最近一次手柄连接顺序
    var lastControllerConnectOrder:String by Preference("lastControllerConnectOrder","-1,-1")

    /**
     * Defaults to 0. It is read and written through getClickSleepTime and setClickSleepTime at the
     * end, as well as directly.
     */
    var clickSleepTime:Int by Preference("clickSleepTime",0)

    //上一次文件上传失败时间
    var eventUploadDays:Int by Preference("eventUploadDays",14)//事件日志上传天数

    /**
     * 是否进行过一次交互
     */
    var haveConnect:Int by Preference("isFirstConnectUser",0)//第一次连接

    /**
     * vivo push注册id
     */
    var vivopushregid:String by Preference("vivopushregid","")//vivo token

    /**
     * Oppo push注册id
     */
    var oppopushregid:String by Preference("oppopushregid","")//oppo token

    /**
     * Has its own key beside the vivo and oppo ids, and unlike the Huawei id just below it is
     * declared with an explicit key.
     */
    var xiaomipushregid:String by Preference("xiaomipushregid","")//xiaomi token


    /**
     * Only a default is passed, so the property type is String, inferred from the empty-string
     * argument. No key string appears in this declaration.
     */
    var huaweipushregid by Preference("") //华为或者是还未上报 pushid 之前没有上报过 返回“ ”
    /**
     * 设置界面首次点击悬浮窗.这时候回来会点击一次屏幕层级
     */
    var isFloatSetButtonClicked by Preference(false)//是否点击左上角设置按钮过


    /**
     * 浮窗 关闭  不进入休眠
     */
	private val isJustCloseMenuViewDelegate =
		preference<Boolean>(ConfigSP.KEY_JUST_CLOSE_MENU_VIEW, value = true)
	/**
	 * 打算从首页最外层打开热键界面则无编辑模式显示，点关闭键只是关闭热键界面
	 */
	var isJustCloseMenuView: Boolean by isJustCloseMenuViewDelegate

    /**
     * 浮窗 隐藏菜单
     */
	private val isJustHideFloatMenuDelegate =
		preference<Boolean>(ConfigSP.ISJUSTHIDEFLOATMENU, value = false)
	/**
	 * The by expression reads isJustHideFloatMenuDelegate while the object is initialised, and
	 * object initialisers run top to bottom, so every …Delegate val must stay above the property
	 * that uses it. This property is also reached through justHideFloatMenu at the end.
	 */
	var isJustHideFloatMenu: Boolean by isJustHideFloatMenuDelegate

    /**
     * 键盘自动隐藏一次性弹框
     */
	private val keyboardAutoHideDialogShowedDelegate = preference<Boolean>(
		ConfigSP.KEYBOARD_AUTOHIDE_DIALOG, value = false
	)
	/**
	 * getKeyboardAutoHideDialogShowed and setKeyboardAutoHideDialogShowed at the end only forward
	 * to this property.
	 */
	var keyboardAutoHideDialogShowed:Boolean by keyboardAutoHideDialogShowedDelegate

    /**
     * 延迟开关 detector
     */
	private val testModeDelegate =
		preference<Boolean>(ConfigSP.TEST_MODE, value = false)
	/**
	 * Defaults to false through the preference helper. No function in this object reads or writes
	 * it beyond the property itself.
	 */
	var testMode: Boolean by testModeDelegate



    /**
     * 首页可以扩展下部的高度
     */
	private val cloudHomeBottomHeightDelegate =
		preference(ConfigSP.CLOUD_HOME_BOTTOM_HEIGHT, value = 0)

	/**
	 * 云机首页底部高度
	 */
	var cloudHomeBottomHeight: Int by cloudHomeBottomHeightDelegate




    //记住自己的老年机手机号
	/**
	 * 用机设置 - 记住本机账号
	 */
	private val remmmberSelfNumberDelegate =
		preference(ConfigSP.SPY_REMEMBER_SELF_NUMBER, value = "")
	/**
	 * Stored under ConfigSP.SPY_REMEMBER_SELF_NUMBER with "" as the default. The misspelt property
	 * name is what callers must use.
	 */
	var remmmberSelfNumber: String by remmmberSelfNumberDelegate




    // 记录用户输入管理器中的中是否提示过软件键盘键值点击事件不能保存的提示框
	private val keyboardEditTipdialogShowedDelegate =
		preference(ConfigSP.KEYBOARD_EDIT_TIP_DIALOG, value = false)
	/**
	 * Read and written through getKeyboardEditTipdialogShowed and setKeyboardEditTipdialogShowed
	 * at the end, as well as directly.
	 */
	var keyboardEditTipdialogShowed: Boolean by keyboardEditTipdialogShowedDelegate

    /**
     * 控制手柄换皮肤功能移动到云游外部的控制手柄
     */
	// 界面皮肤id
	private val controllerSkinIdDelegate =
		preference(ConfigSP.SPY_CONTROLLER_SKIN, value = "")
	/**
	 * Separate from controllerSkinName near the end and from keyboardSkinId. Assigning the id does
	 * not update either name.
	 */
	var controllerSkinId: String by controllerSkinIdDelegate

    /**
     * 切换底部菜单展示之后控制在顶部显示信息菜单
     */
	private val menutopDeviceViewShowedDelegate =
		preference(ConfigSP.SPY_MENUTOP_DEVICEVIEW_SHOWED, value = false)
	var menutopDeviceViewShowed:Boolean by menutopDeviceViewShowedDelegate


    /**
     * 触摸-不触摸-键鼠 共用一套 鼠标灵敏度
     */
	// 键盘摇杆移速
	private val speedfDelegate =
		preference(ConfigSP.SPY_SPEEDF, value = TypeManager.SPEEDF_DEFAULT)
	/**
	 * Defaults to TypeManager.SPEEDF_DEFAULT. setSpeedf at the end writes it, and no function here
	 * reads it back apart from the property.
	 */
	var speedf: Int by speedfDelegate


    /**
     * newspeedf and newspeedf_max are fields separate from speedf. The note on speedf about one
     * shared sensitivity applies to speedf only.
     */
	// 新键盘摇杆移速
	private val newspeedfDelegate =
		preference(ConfigSP.SPY_NEWSPEED, value = TypeManager.NEWSPEEDF_DEFAULT)
	// 调节移速
	var newspeedf: Int by newspeedfDelegate
	// 最大移速
	private val newspeedfMaxDelegate =
		preference(ConfigSP.SPY_NEWSPEED_MAX, TypeManager.NEWSPEEDF_MAX_DEFAULT)
	/**
	 * Here the default is passed positionally rather than as value =. preference takes (key,
	 * value), so the effect is the same as in the named calls.
	 */
	var newspeedf_max: Int by newspeedfMaxDelegate



    /**
     * mouseWheelSpeed_min and mouseWheelSpeed_max are two independent fields. Nothing in this
     * object keeps min at or below max.
     */
	// 鼠标移速算法
	private val mouseSpeedAlgTypeDelegate =
		preference(ConfigSP.SPY_MOUSE_SPEED_ALG_TYPE, value = TypeManager.MOUSE_SPEED_ALG_TYPE_DEFAULT)
	/**
	 * Defaults to TypeManager.MOUSE_SPEED_ALG_TYPE_DEFAULT. setMouseSpeed_algType at the end
	 * writes it.
	 */
	var mouseSpeed_algType: Int by mouseSpeedAlgTypeDelegate

	// 鼠标滚轮滚动单位位移
	private val mouseWheelUnitDistanceDelegate =
		preference(key = ConfigSP.SPY_MOUSE_WHEEL_UNIT_DISTANCE, value = TypeManager.MOUSE_WHEEL_UNIT_DISTANCE_DEFAULT)
	/**
	 * Separate from mouseWheelDistance, which has the plain key "mouseWheelDistance" and a default
	 * of 10. Changing one does not change the other.
	 */
	var mouseWheel_unitDistance: Int by mouseWheelUnitDistanceDelegate

	// 鼠标滚轮滚动速度最小值
	private val mouseWheelSpeedMinDelegate =
		preference(key = ConfigSP.SPY_MOUSE_WHEEL_SPEED_MIN, value = TypeManager.MOUSE_WHEEL_SPEED_MIN_DEFAULT)
	var mouseWheelSpeed_min : Int by mouseWheelSpeedMinDelegate

	// 鼠标滚轮滚动速度最大值
	private val mouseWheelSpeedMaxDelegate =
		preference(key = ConfigSP.SPY_MOUSE_WHEEL_SPEED_MAX, value = TypeManager.MOUSE_WHEEL_SPEED_MAX_DEFAULT)
	var mouseWheelSpeed_max : Int by mouseWheelSpeedMaxDelegate

    /**
     * 鼠标大小系数
     */
	// 鼠标大小
	private val mouseSizeRateDelegate =
		preference(ConfigSP.SPY_MOUSE_SIZERATE, value = TypeManager.MOUSE_SIZERATE_DEFAULT)
	/**
	 * Separate from mouseSizeAndroid, which defaults to 48 under its own key. Nothing in this
	 * object converts between the two.
	 */
	var mouseSizeRate: Int by mouseSizeRateDelegate

    /**
     * 按键震动开关
     * true 是开启
     */
	// 按键振动
	private val keyVibrateDelegate =
		preference(ConfigSP.SPY_KEY_VIBRATE, value = true)
	/**
	 * keyVibrate defaults to true, while keyVibrateDefault below defaults to false under another
	 * key. Nothing here copies one into the other.
	 */
	var keyVibrate: Boolean by keyVibrateDelegate


    /**
     * 按键音效开关
     */
	// 按键音效
	private val keySoundDelegate =
		preference(ConfigSP.SPY_KEY_SOUND, value = true)
	/**
	 * Defaults to true, while keySoundDefault defaults to false. The two are stored apart and
	 * written by separate setters.
	 */
	var keySound: Boolean by keySoundDelegate

    /**
     * 按键全局透明度
     */
	// 全局按键透明度
	private val allKeyAlphaDelegate =
		preference(ConfigSP.SPY_ALLKEY_ALPHA, value = TypeManager.ALLKEY_ALPHA_DEFAULT)
	/**
	 * Three transparency values exist side by side: this one, allKeyAlphaDefault (default 3) and
	 * keyboardAlpha (default 60), each with its own key.
	 */
	var allKeyAlpha: Int by allKeyAlphaDelegate




    /**
     * 是否可以修改鼠标灵敏度
     */
	// 当前是否能使用鼠标移速调节功能
	private val isCanChangeMouseSpeedDelegate =
		preference(ConfigSP.SPY_ISCANCHANGE_MOUSESPEED, value = false)
	/**
	 * setCanChangeMouseSpeed at the end writes it. That function is renamed because the property's
	 * JVM setter is already named setCanChangeMouseSpeed.
	 */
	var isCanChangeMouseSpeed: Boolean by isCanChangeMouseSpeedDelegate


    /**
     * 半屏摇杆默认展示
     */
	// 默认是否显示半屏摇杆
	private val defaultHalfScreenRockerShowDelegate =
		preference(ConfigSP.SPY_HALFSCREEN_ROCKER_SHOW, value = false)
	/**
	 * Separate from defaultHalfScreenRocker, declared later with key "defaultHalfScreenRocker".
	 * Each has its own setter function at the end.
	 */
	var defaultHalfScreenRockerShow: Boolean by defaultHalfScreenRockerShowDelegate




    /**
     * android投屏键盘隐藏默认开关状态
     * 如果android默认隐藏为true时.在投屏过程中键盘框隐藏自动展示
     */
	private val keyboardAutoHideDefalutDelegate =
		preference(ConfigSP.KESPY_KEYBOARD_AUTOHIDE_DEFAULT, value = false)
	/**
	 * 进入云机时键盘是否默认自动隐藏
	 */
	var keyboardAutoHideDefalut: Boolean by keyboardAutoHideDefalutDelegate


    /**
     * app当前版本
     */
	private val curAppVersionDelegate =
		preference(ConfigSP.CUR_APP_VERSION, value = BuildConfig.versionCode)
	/**
	 * 本地保存的当前应用版本号
	 */
	var curAppVersion by curAppVersionDelegate


    /**
     * 云游戏界面中 当前的鼠标设置模式 key为userid_gameid
     */
	// 当前设置的鼠标模式
	private val curSettingMouseModeDelegate =
		preference(ConfigSP.CUR_SETTING_MOUSE_MODE, value = TypeManager.S_MOUSE_MODE_RELATIVE)
	/**
	 * Shares its default, TypeManager.S_MOUSE_MODE_RELATIVE, with curMouseMode, but the two are
	 * stored under different ConfigSP keys.
	 */
	var curSettingMouseMode: Int by curSettingMouseModeDelegate
    /**
     * 云游戏输入的鼠标 游戏模式
     * 鼠标、移动触摸、绝对触摸、不触摸
     */
	// 当前鼠标模式
	private val curMouseModeDelegate =
		preference(ConfigSP.CUR_MOUSE_MODE, value = TypeManager.S_MOUSE_MODE_RELATIVE)
	/**
	 * Only the property writes it. No forwarding function at the end exists for curMouseMode,
	 * unlike curSettingMouseMode.
	 */
	var curMouseMode: Int by curMouseModeDelegate


    /**
     * 首页动态刷新页数
     */
	/**
	 * 动态页面数量
	 */
	private val dynamicPageCountDelegate =
		preference(ConfigSP.DYNAMIC_PAGE_COUNT, value = 0)
	/**
	 * Defaults to 0. setDynamicPageCount at the end writes it.
	 */
	var dynamicPageCount:Int by dynamicPageCountDelegate


    /**
     * 主界面引导只展示一月
     */
	// 主界面新手引导
	private val mainguideShowedDelegate =
		preference(ConfigSP.MAINGUIDE_SHOWED, value = false)
	var mainguideShowed: Boolean by mainguideShowedDelegate


    /**
     * 点击截屏弹窗分享的图片压缩率
     */
	private val imageCompressRateDelegate =
		preference(ConfigSP.C_IMAGE_COMPRESS_RATE, 60)
	// 图片压缩比例
	var imageCompressRate: Int by imageCompressRateDelegate


    /**
     * 上一次上报打点的时间（分钟）
     */
	/**
	 * 事件上报时间
	 */
	private val uploadEventTimeDelegate =
		preference(ConfigSP.C_UPLOAD_EVENT_TIME, value = 0)
	/**
	 * Stored as an Int with a default of 0. setUploadEventTime writes it, and nothing in this
	 * object computes it.
	 */
	var uploadEventTime: Int by uploadEventTimeDelegate

    /**
     * 连接前是否调获取定位权限的接口
     * Android可以换成是否具备定位权限的属性  可以做到每次更新就更新此变量
     */
	/**
	 * 连接时是否请求位置权限
	 */
	private val androidrequestLocationOnConnectingDelegate =
		preference(ConfigSP.C_REQUEST_LOCATION_ON_CONNECTING, value = 0)
	var androidrequestLocationOnConnecting: Int by androidrequestLocationOnConnectingDelegate

    /**
     * 区域ping次数
     */
	// Android极速客户端设置ping个数
	private val zonePingCountDelegate =
		preference(ConfigSP.C_ZONE_PING_COUNT, value = -1)
	/**
	 * Defaults to -1, as zonePingTime, websocketRetryCount and connectRepairCount do. Each is set
	 * through its own set…Fn function at the end.
	 */
	var zonePingCount:Int by zonePingCountDelegate

    /**
     * 区域ping超时时间
     */
	// Android极速客户端设置ping时间间隔
	private val zonePingTimeDelegate =
		preference(ConfigSP.C_ZONE_PING_TIME, value = -1)
	var zonePingTime :Int by zonePingTimeDelegate


    /**
     * 设置页内上传游戏本地加载时长
     */
	private val upGameLoadingTimeDelegate =
		preference(ConfigSP.C_UP_GAME_LOADING_TIME, value = 0)
	// 游戏界面加载耗时
	var upGameLoadingTime: Int by upGameLoadingTimeDelegate


    /**
     * 自动隐藏服务器切水平竖屏时弹出键盘，在cpt切换后补发show/hide事件   建议默值300（云手机单位ms）
     */
	/**
	 * 隐藏键盘操作按钮多久后键盘消失
	 */
	private val keyboardHideDurationDelegate =
		preference(ConfigSP.C_KEYBOARD_HIDE_DURATION, value = 7000)
	/**
	 * Defaults to 7000 until setKeyboardHideDuration stores another value. getKeyboardHideDuration
	 * returns whichever is stored.
	 */
	var keyboardHideDuration: Int by keyboardHideDurationDelegate

    /**
     * 黑屏检测时间
     */
	/**
	 * 云机开机多长时间后检测是否黑屏
	 */
	private val blackScreenCheckTimeDelegate =
		preference(ConfigSP.C_BLACK_SCREEN_CHECK_TIME, value = 0)
	/**
	 * Defaults to 0. setBlackScreenCheckTime at the end writes it.
	 */
	var blackScreenCheckTime: Int by blackScreenCheckTimeDelegate

    /**
     * 云手机 是否展示新手引导
     */
	/**
	 * 是否显示新手引导
	 */
	private val showGuide4NewUserDelegate =
		preference(ConfigSP.C_NEWUSE_RSHOWGUIDE, value = 0)
	var showGuide4NewUser:Int by showGuide4NewUserDelegate

	/**
	 * 登录时是否需要检测游戏实名验证
	 */
	private val needCheckVerifiedDelegate =
		preference(ConfigSP.C_NEED_CHECK_VERIFIED, value = 1)
	/**
	 * Defaults to 1, while canVerifiedSkip below defaults to 0. Both are Ints, with their own
	 * getter and setter functions at the end.
	 */
	var needCheckVerified: Int by needCheckVerifiedDelegate

	/**
	 * 保存配置项 - 实名认证是否可跳过
	 */
	private val canVerifiedSkipDelegate =
		preference(ConfigSP.C_CAN_VERIFIED_SKIP, value = 0)
	var canVerifiedSkip: Int by canVerifiedSkipDelegate

    /**
     * websocket重试次数
     */
	/**
	 * websocket重连次数
	 */
	private val websocketRetryCountDelegate =
		preference(ConfigSP.C_WEBSOCKET_RETRY_COUNT, value = -1)
	/**
	 * Defaults to -1 and is written by setWebsocketRetryCount. connectRepairCount below is a
	 * separate key with the same default.
	 */
	var websocketRetryCount: Int by websocketRetryCountDelegate

    /**
     * websocket重试次数 一次连接中可以进行 websocketretry后不影响下次进行重试
     */
	private val connectRepairCountDelegate =
		preference(ConfigSP.C_CONNECT_REPAIR_COUNT, value = -1)
	/**
	 * 修复连接的次数
	 */
	var connectRepairCount: Int by connectRepairCountDelegate

    /**
     * websocket链接单次超时时间
     */
	private val singleConnectTimeoutDelegate =
		preference(ConfigSP.C_SINGLE_CONNECT_TIMEOUT, value = 0)
	/**
	 * 单接入点时的连接超时
	 */
	var singleConnectTimeout: Int by singleConnectTimeoutDelegate


    /**
     * webrtc链接超时时间 用于判断rtc丢包稳定性
     */
	/**
	 * WebRTC连接超时
	 */
	private val webrtcConnectTimeoutDelegate =
		preference(ConfigSP.C_WEBRTC_CONNECT_TIMEOUT, value = 5)
	/**
	 * Defaults to 5, unlike singleConnectTimeout just above, which defaults to 0.
	 */
	var webrtcConnectTimeout: Int by webrtcConnectTimeoutDelegate

    /**
     * 启动页广告图
     */
	/**
	 * 安卓启动页广告
	 */
	private val startPageAdverAndroidDelegate =
		preference(ConfigSP.START_PAGE_ADVER_ANDROID, value = "")
	/**
	 * A String that defaults to "". setStartPageAdverAndroid at the end writes it.
	 */
	var startPageAdverAndroid: String by startPageAdverAndroidDelegate


    /**
     * 控制栏引导图
     */
	/**
	 * 游戏新手引导地址 - 游戏菜单中
	 */
	private val menuGuideImgDelegate = preference(ConfigSP.MENU_GUIDE_IMG_URL, value = "")
	/**
	 * The type is inferred as String from the delegate, since preference receives "" as its value.
	 */
	var menuGuideImg by menuGuideImgDelegate


    /**
     * 是否在审核
     */
	/**
	 * App审核状态
	 */
	private val isAppCheckingStateDelegate =
		preference(ConfigSP.IS_APP_CHECKING_STATE, value = 0)
	/**
	 * An Int inferred from the default 0. Because the name starts with "is", its JVM getter is
	 * isAppCheckingState() and its setter is setAppCheckingState, so the functions of those names
	 * at the end carry Fn JVM names.
	 */
	var isAppCheckingState by isAppCheckingStateDelegate


    /**
     * 反馈是否启动配置表
     */
	private val overCptFeedBackConfigDelegate =
		preference(ConfigSP.OVER_CPTFEEDBACK_CONFIG, value = "")
	/**
	 * 在线反馈配置
	 */
	var overCptFeedBackConfig by overCptFeedBackConfigDelegate


    /**
     * 触摸屏移动是否全轴上传   建议默值false
     */
	private val axisAllPacketSendDelegate =
		preference(ConfigSP.C_SPY_AXIS_THREAD_ALL_PACK, value = 0)
	/**
	 * 鼠标移动（绝对和相对）的每数据包是否发送
	 */
	var axisAllPacketSend by  axisAllPacketSendDelegate



    //字段名称没加配置
	private val helpcenterDelegate =
		preference(ConfigSP.HELP_CENTER, value = "")
	/**
	 * Written by setHelpcenter at the end. The type is inferred as String from the "" default.
	 */
	var helpcenter by helpcenterDelegate


    /**
     * app引导图
     */
	private val openAppGuidePicUrlDelegate = preference(ConfigSP.OPEN_APP_GUIDE_IMG_URL, value = "")
	/**
	 * 开机引导图片地址
	 */
	var openAppGuidePicUrl by openAppGuidePicUrlDelegate



    /**
     * 开屏广告是否展示
     */
	private val splashADIsShowDelegate = preference(ConfigSP.SPLASH_AD_IS_SHOW, value = "")
	/**
	 * 开屏广告是否要显示
	 * 开屏广告 0 不显示
	 * 开屏广告 1 显示
	 */
	var splashADIsShow: String by splashADIsShowDelegate



    /**
     * 所有接口权重
     */
	private val allInterfaceWeightDelegate = preference(ConfigSP.ALL_INTERFACE_WEIGHT, value = -1)
	/**
	 * 全部接口权重
	 */
	var allInterfaceWeight: Int by allInterfaceWeightDelegate



    /**
     * 排队中等待秒数
     */
	private val connectCptWaitSecondDelegate = preference(ConfigSP.CONNECT_CPT_WAIT_SECOND, value = 0)
	/**
	 * 连接等待秒数
	 */
	var connectCptWaitSecond: Int by connectCptWaitSecondDelegate



	private val rechargeConfDelegate = preference(ConfigSP.RECHARGE_CONF, value = "")
	/**
	 * No doc of its own. It defaults to "" and setRechargeConf writes it.
	 */
	var rechargeConf: String by rechargeConfDelegate

	/**
	 * 游戏菜单引导样式
	 */
	private val guideViewTypeDelegate = preference(ConfigSP.C_GUIDE_VIEW_TYPE, value = 0)
	/**
	 * Defaults to 0. setGuideViewType at the end writes it.
	 */
	var guideViewType: Int by guideViewTypeDelegate


    /**
     * showgoodplaynewtag is a separate field from showgoodplaynew and showgoodplaytag. Each is
     * stored on its own.
     */
	/**
	 * 是否显示新标签
	 */
	private val showgoodplaynewtagDelegate = preference(ConfigSP.SHOWGOODPLAYNEWTAG, value = "")
	var showgoodplaynewtag by showgoodplaynewtagDelegate


	/**
	 * 控制器模拟鼠标是否开启
	 */
	private val controllermouseenableDelegate = preference(ConfigSP.CONTROLLER_MOUSE_ENABLE, value = false)
	/**
	 * The type is inferred as Boolean from the false default. setControllermouseenable at the end
	 * writes it.
	 */
	var controllermouseenable by controllermouseenableDelegate

    /**
     * 默认键盘保存了Json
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

    /**
     * Separate from webrtcStatsUploadInterval above. Both default to 0 and have their own setters.
     */
    var webrtcStatsInterval: Int by Preference("webrtcStatsInterval", 0)

    var socketHeartbeatInterval: Int by Preference("socketHeartbeatInterval", 0)

    /**
     * Defaults to 0. It is only assigned through setAppmarketCommetTimeout or directly.
     */
    var appmarketCommetTimeout: Int by Preference("appmarketCommetTimeout", 0)

    /**
     * 下载弹窗
     */
    var advertiseToastDownload: String by Preference("advertiseToastDownload", "")

    /**
     * Separate from advertiseToastDownloadMesNew further down. Each key has its own set function.
     */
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

    /**
     * setAdaptScreen at the end writes it. adaptNotchScreen just below is a separate flag.
     */
    var adaptScreen: Boolean by Preference("adaptScreen", false)

    var adaptNotchScreen: Boolean by Preference("adaptNotchScreen", false)

    /**
     * hwUrlData, hwUrlNewData and sqUrlNewData are three separate holders. Assigning the newer
     * ones leaves hwUrlData as it was.
     */
    var hwUrlData: String by Preference("HwUrlData", "")

    /**
     * 主办进入图标
     */
    var iconImageNav: String by Preference("iconImageNav", "")

    var hwUrlNewData: String by Preference("HwUrlNewData", "")

    var sqUrlNewData: String by Preference("SqUrlNewData", "")

    /**
     * 认证配置信息
     */
    var persionAuthConf: String by Preference("persionAuthConf", "")

    /**
     * 下载弹窗，控制appStore跳转
     */
    var advertiseToastDownloadNewData: String by Preference("advertiseToastDownloadNewData", "")

    var advertiseToastDownloadMesNew: String by Preference("advertiseToastDownloadMesNew", "")

    /**
     * 分享渠道集合
     */
    // 分享渠道展示
    var shareChannels: String by Preference("shareChannels", "")

    /**
     * 虚拟键盘皮肤
     */
    var keyboardSkin: String by Preference("keyboardSkin", "")

    /**
     * 社区后台配置链接
     */
    // 社区页面配置
    var communityConfig: String by Preference("communityConfig", "")

    /**
     * 云游配置链接
     */
    var orderSearchConfig: String by Preference("orderSearchConfig", "")

    /**
     * 动态页的缓存时间
     */
    // 动态缓存配置
    var dynamicCache: String by Preference("dynamicCache", "")

    /**
     * 鼠标灵敏度配置
     */
    //鼠标灵敏度
    var mouseSpeedConfig: String by Preference("mouseSpeedConfig", "")

    /**
     * 投屏云手机引导图集合
     */
    var userGuideUrls: String by Preference("userGuideUrls", "")

    /**
     * android5.0-8.0是否使用自定义鼠标灵敏度
     */
    //是否使用自定义鼠标灵敏度
    var isUseCustomMouseSpeed: Boolean by Preference("isUseCustomMouseSpeed", false)

    /**
     * android：自定义鼠标的大小
     */
    //鼠标大小
    var mouseSizeAndroid: Int by Preference("mouseSizeAndroid", 48)

    /**
     * Android, 投屏开关 默适屏策略
     */
    //适配方式
    var appdefaultadaptscreen: Int by Preference("appdefaultadaptscreen", 0)

    /**
     * Android:, 半屏遥控器是否显示开关。 true是显示
     */
    //半屏摇杆
    var defaultHalfScreenRocker: Boolean by Preference("defaultHalfScreenRocker", false)

    /**
     * android投屏键盘隐藏默认开关状态
     * 如果android默认隐藏为true时.在投屏过程中键盘框隐藏自动展示
     */
    //虚拟键盘默认智能隐藏按钮状态
    var keyboardAutoHide: Boolean by Preference("keyboardAutoHide", true)

    /**
     * android 按键震动开关 true是打开的，false是关闭的
     */
    //虚拟键盘默认震动
    var keyVibrateDefault: Boolean by Preference("keyVibrateDefault", false)

    /**
     * android按键音效开关 true是打开的，false是关闭的
     */
    //虚拟键盘默认按键音
    var keySoundDefault: Boolean by Preference("keySoundDefault", false)

    /**
     * android 按键透明度 0-100
     */
    //虚拟键盘默认透明度
    var allKeyAlphaDefault: Int by Preference("allKeyAlphaDefault", 3)

    /**
     * Android 鼠标灵敏度 全局通用
     */
    // 游戏内默认灵敏度
    var mouseSpeedAndroid: Int by Preference("mouseSpeedAndroid", 5)

    /**
     * 云游, 按键是否显示按键注释开关
     */
    //虚拟键盘-显示备注
    var gameKeyShowRemark: Int by Preference("gameKeyShowRemark", 0)

    /**
     * 接口记录本地时长
     */
    var interfaceRecordOutTime: Int by Preference("interfaceRecordOutTime", 300000)

    /**
     * 虚拟键盘 手柄 运营任务标识，用于更新
     */
    var keyboardTaskShow: Int by Preference("keyboardTaskShow", 0)

    /**
     * 默认禁触鼠标模式. 1-鼠标模式 2-相对移动 3-绝对触摸
     */
    //默认鼠标模式
    var defaultNoTouchMouseMode: Int by Preference("defaultNoTouchMouseModeDelegate", 0)

    /**
     * ip地址链接
     */
    var ipAddressUrl: String by Preference("ipAddressUrl", "")

    /**
     * 消息声音类型
     */
    var selectNotifyVoiceType: Int by Preference("selectNotifyVoiceType", 0)

    /**
     * findData/findTime and rankData/rankTime are declared as pairs, but each is its own
     * field. Assigning the data does not assign its time.
     */
    var findData: String by Preference("findData", "")

    var rankData: String by Preference("rankData", "")

    /**
     * Paired in name with findData, but stored separately. setFindTime and getFindTime reach only
     * this key.
     */
    var findTime: String by Preference("findTime", "")

    var rankTime: String by Preference("rankTime", "")

    var videoCofig: String by Preference("videoCofig", "")

    /**
     * A String defaulting to "0", not an Int. Callers get text back and must convert it
     * themselves.
     */
    var mineIconVersion: String by Preference("mineIconVersion", "0")

    var mineIconWeight: String by Preference("mineIconWeight", "0")

    var myData: String by Preference("myData", "")

    /**
     * Separate from appverioncode, lastInstallVersion and curAppVersion. Each version number has
     * its own key and default.
     */
    var lastVersion: Int by Preference("lastVersion", 0)

    // 用返回的用户信息覆盖本地保存的值，缺失的字段写入默认值
    fun initUserInfo(userInfo: UserInfoEntity){
        // Each line is a separate delegated write, run in the order listed. token, sessionId,
        // ischeck, wxischeck, the channel sign-in values and all settings are not touched.
        this.id = userInfo.id  ?: ""
        this.companyid = userInfo.companyid  ?: ""
        this.nickname = userInfo.nickname ?: ""
        // headPortrait is also one of the two fields loginOut clears.
        this.headPortrait = userInfo.headportrait?: ""
        this.phone = userInfo.phone?: ""
        // Uses toString() rather than an elvis fallback, the same as shareChannel and
        // platformChannel below.
        this.retisterChannel = userInfo.retisterchannel.toString()
        this.registerIp = userInfo.registerip ?: ""
        this.shareChannel = userInfo.sharechannel.toString()
        this.platformChannel = userInfo.platformchannel.toString()
        this.mbLevel = userInfo.mblevel ?: ""
        this.isAuth = userInfo.isauth ?: ""
        this.score = userInfo.score ?: ""
        // Falls back to "0", matching the Preference default for "balance", rather than the ""
        // used by the fields around it.
        this.balance = userInfo.balance ?: "0"
        this.scoreCreateTime = userInfo.scorecreatetime ?: ""
        this.scoreLastTime = userInfo.scorelasttime ?: ""
        this.guardianshiplock = userInfo.guardianshiplock ?: ""
        // The stored key for lockPassword is "flockpwd", so a search for the key will not find
        // this property name.
        this.lockPassword = userInfo.lockpassword ?: ""
        this.defZone = userInfo.defzone ?: ""
        this.zoneName = userInfo.zonename ?: ""
        this.smart = userInfo.smart ?: ""
        // Booleans fall back to false, the same as their Preference defaults.
        this.wx = userInfo.wx ?: false
        this.qq = userInfo.qq ?: false
        this.status = userInfo.status ?: ""
        this.regularShutDownmin = userInfo.regularshutdownmin ?: ""
        this.lastLoginTime = userInfo.lastlogintime ?: ""
        this.rank = userInfo.rank ?: ""
        this.wxName = userInfo.wxname ?: ""
        this.qqName = userInfo.qqname ?: ""
        this.isSignin = userInfo.isSignin ?: ""
        this.noticeNum = userInfo.noticeNum
        this.gender = userInfo.gender ?: ""
        this.year = userInfo.year ?: ""
        this.area = userInfo.area ?: ""
        this.work = userInfo.work ?: ""
        this.time = userInfo.time
        // A missing value becomes "1" here, while the Preference default for "isneedpush" is "".
        // After initUserInfo the field is therefore never empty from this path.
        this.isneedpush = userInfo.isneedpush ?: "1"
        // Also falls back to "1", unlike its "" Preference default.
        this.isChangePassword = userInfo.isChangePassword ?: "1"
        // A response without a username or password overwrites any stored value with "". For
        // example, a stored username "a" becomes "" after initUserInfo with username = null.
        this.username = userInfo.username ?: ""
        this.password = userInfo.password ?: ""

    }

    /**
     * Clears only token and headPortrait. id, username, password, sessionId, ischeck and every
     * setting keep their values until initUserInfo or a direct assignment replaces them.
     */
    fun loginOut(){
        token = ""
        headPortrait = ""
    }

    // Channel sign-in values and connection flags.
    //登录成功保存的自定义channel
    var channel by Preference("")

    //自定义包版本号
    var channelNumber by Preference(1)

    //渠道号
    var channelVal by Preference("")

    //渠道sdk登录之后保存用户名
    var sdkAccount by Preference("")

    //渠道sdk登录之后保存用户密码
    var sdkPwd by Preference("")

    //渠道sdk登录之后返回的sdk的用户id 每个渠道定义不一样
    var sdkUserId by Preference("")

    /**
     * A plain in-memory field that is not stored. It starts as false in each process, and loginOut
     * does not reset it.
     */
    var isPairSuccess = false //设置是否真正连接上

    //保存代替局部静态变量
    var hasGetBoxConfig = false //是否获取过配置

    /**
     * Objects and dialog sizes shared by the running app, created when Shared is first used (so
     * only once an activity is in the foreground).
     */
    object Shared {
        // These fields are shared by all callers and are not stored through Preference, so
        // they reset when the process restarts.
        var isPlayerCancel = false //是否真正的取消了rtp连接  其他人不用管
        var isNeedTestIPSM = 0 //是否需要重新测试IP大盘
        /**
         * Nullable and null until some caller assigns it, so every reader has to handle null.
         */
        var cloudPrintService: CloudPrintService? = null //服务类 方便调用
        var isShowingDownLoader = false
        var downLoaderAppNumber = 0 // 0 代表没调起安装 1 代表调起了安装
        var abortAppInstallState = false //是否中止过软件安装
        /**
         * Nullable, like cloudPrintService. Nothing in this object clears it.
         */
        var dObject: DownloadObject? = null // 记录正在下载或者安装的 dObject
        // tm and wm are looked up once through the application instance when Shared is first
        // used. The annotation only silences the lint check; it does not grant the
        // permission.
        @SuppressLint("MissingPermission")
        val tm: TelephonyManager = MyApplication.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        /**
         * Both lookups use an as cast. If getSystemService returned null or another type, the cast
         * would throw during Shared's initialisation, and that first use of Shared would fail.
         */
        val wm: WifiManager = MyApplication.instance.getSystemService(Context.WIFI_SERVICE) as WifiManager

        //启动游戏时传入的数据
        var sStartGameData: Intent? = null
        // Like the getters below, this is rebuilt on every read with the activity in the
        // foreground at that moment.
        val sDefaultConfig: DialogConfig
            get() = DialogConfig(context = MyApplication.instance.acticityForground,dialogFlag = 2)

        /**
         * The setter is empty, so assignments are dropped. Each read builds a new DialogConfig
         * from the foreground activity's dp_730 and dp_400 dimension resources, without passing a
         * context.
         */
        var defaultConfigExitType:DialogConfig
        get() =  DialogConfig(
                width = MyApplication.instance.acticityForground.resources.getDimensionPixelOffset(R.dimen.dp_730),
                height = MyApplication.instance.acticityForground.resources.getDimensionPixelOffset(R.dimen.dp_400),isNoPadding = true,dialogFlag = 1000000000001
        )
        set(value) {}

        /**
         * Same pattern as defaultConfigExitType: the setter ignores its value and each read builds
         * a fresh config, here sized from dp_1478 and dp_740.
         */
        var defaultConfigVip :DialogConfig
            get() = DialogConfig(
                width = MyApplication.instance.acticityForground.resources.getDimensionPixelOffset(R.dimen.dp_1478),
            height = MyApplication.instance.acticityForground.resources.getDimensionPixelOffset(R.dimen.dp_740), isNoPadding = true, dialogFlag = 1000000000000
        )
            set(value) {}

        /**
         * Unlike defaultConfigVip, it passes the foreground activity as context and sets
         * isShowCloseIcon and showAnim. The same two dimension resources give its size.
         */
        var defaultNoTagetConfig :DialogConfig
            get()= DialogConfig(
                context = MyApplication.instance.acticityForground,
                width = MyApplication.instance.acticityForground.resources.getDimensionPixelOffset(R.dimen.dp_1478) ,
                height = MyApplication.instance.acticityForground.resources.getDimensionPixelOffset(R.dimen.dp_740),
                isShowCloseIcon = true,
                showAnim = false
            )
            set(value) {}

        /**
         * Pixel sizes come from DeviceUtil.dp2Pix applied to the plain numbers 1478 and 740, not
         * from dimension resources.
         */
        var defaultVipConfig :DialogConfig
            get() = DialogConfig( width =  DeviceUtil.dp2Pix(MyApplication.instance.acticityForground,1478) ,
            height =  DeviceUtil.dp2Pix(MyApplication.instance.acticityForground,740), isShowCloseIcon = true, showAnim = false)
            set(value) {}

        /**
         * Identical to defaultVipConfig except for maskManager = MaskMacosForbidInteractive.
         * Assignments are dropped here too.
         */
        var defaultVipConfigMacOsForbid :DialogConfig
            get() = DialogConfig( width =  DeviceUtil.dp2Pix(MyApplication.instance.acticityForground,1478) ,
                height =  DeviceUtil.dp2Pix(MyApplication.instance.acticityForground,740), isShowCloseIcon = true, showAnim = false,maskManager = MaskMacosForbidInteractive)
            set(value) {}
    }

    // Settings and states that callers read and write but no variant declared.
    private fun <T> preference(key: String, value: T) = Preference(key, value)

    var dynamicloaderTime: String by Preference("dynamicloaderTime", "")
    var dynamicrefTime: String by Preference("dynamicrefTime", "")
    var dynamicFoucsData: String by Preference("dynamicFoucsData", "")
    var dynamiccommuntyData: String by Preference("dynamiccommuntyData", "")
    var guideData: String by Preference("guideData", "")
    /**
     * Defaults to 150, separate from mouseSpeedAndroid (5) and cpiMouseSpeed (100).
     * getAndroidmousespeed returns this key only.
     */
    var androidmousespeed: Int by Preference("androidmousespeed", 150)
    /**
     * Defaults to "1". keyboardSkinName and keyboardSkinIsLocal below are separate keys, and
     * setting the id does not set either of them.
     */
    var keyboardSkinId: String by Preference("keyboardSkinId", "1")
    var keyboardSkinName: String by Preference("keyboardSkinName", "默认")
    var controllerSkinName: String by Preference("controllerSkinName", "默认3D")
    var keyboardSkinIsLocal: Boolean by Preference("keyboardSkinIsLocal", false)
    var hummerJsVersion: String by Preference("hummerJsVersion", "")
    var appDiskPath: String by Preference("appDiskPath", "")
    var gameVideoMute_android: Int by Preference("gameVideoMute_android", 1)
    var smallwindowModeOpen: Boolean by Preference("smallwindowModeOpen", false)
    /**
     * A Long defaulting to 0L. It is one of the few Long settings, besides checkQueueTime.
     */
    var autoRecordRecoInfo: Long by Preference("autoRecordRecoInfo", 0L)
    var hookWindowEnable: Boolean by Preference("hookWindowEnable", false)
    var persionSignDescript: String by Preference("persionSignDescript", "")
    var headStatus: Int by Preference("headStatus", 0)
    var cloudCoin: Int by Preference("cloudCoin", 0)
    var vipurl: String by Preference("vipurl", "")
    var levelBtnUrl: String by Preference("levelBtnUrl", "")
    var levelNum: Int by Preference("levelNum", 0)
    /**
     * Private, so outside this object it can only be read, through getBackgroundUrl.
     */
    private var backgroundUrl: String by Preference("backgroundUrl", "")
    /**
     * The three private market fields can only be read from outside, through getMarketCloudName,
     * getMarketBannerUrl and getMarketBannerImg.
     */
    private var marketCloudName: String by Preference("marketCloudName", "")
    private var marketBannerUrl: String by Preference("marketBannerUrl", "")
    private var marketBannerImg: String by Preference("marketBannerImg", "")
    /**
     * Private, but readable and writable from outside through getTouchWheelSpeed and
     * setTouchWheelSpeed.
     */
    private var touchWheelSpeed: Int by Preference("touchWheelSpeed", 10)
    /**
     * Private and read only through getSavePingCount. It defaults to 10, unlike zonePingCount,
     * which defaults to -1.
     */
    private var savePingCount: Int by Preference("savePingCount", 10)
    /**
     * Private and read only through getCtPingIntervalTime, with a default of 5.
     */
    private var ctPingIntervalTime: Int by Preference("ctPingIntervalTime", 5)
    var hongPcMail: String by Preference("hongPcMail", "")
    var hongPcMailPwd: String by Preference("hongPcMailPwd", "")
    var lastStunInfo: String by Preference("lastStunInfo", "")
    var tempKeyboardPriority: Boolean by Preference("tempKeyboardPriority", true)
    /**
     * Defaults to 2000. dynamic_title_length below defaults to 30 under its own key.
     */
    var dynamic_content_length: Int by Preference("dynamic_content_length", 2000)
    var dynamic_title_length: Int by Preference("dynamic_title_length", 30)
    /**
     * Defaults to 3. It is independent of websocketRetryCount and connectRepairCount.
     */
    var autoReconnectCount: Int by Preference("autoReconnectCount", 3)
    var netBadWaitTime: Int by Preference("netBadWaitTime", 10)
    var appBarHeight: Int by Preference("appBarHeight", 0)
    var showConnectInfo: Boolean by Preference("showConnectInfo", false)
    var guid_home_enable: Boolean by Preference("guid_home_enable", true)
    var guid_hongdetail_showed: Boolean by Preference("guid_hongdetail_showed", false)
    var steam: Boolean by Preference("steam", false)
    /**
     * A String defaulting to "0", not a Boolean, so callers compare text.
     */
    var showQQGroup: String by Preference("showQQGroup", "0")
    var layoutTipNoMoreShow: Boolean by Preference("layoutTipNoMoreShow", false)
    /**
     * Private, so outside this object it can only be set, through setLangTipNoAgainOpen. The same
     * holds for the next two fields and their set…Fn functions.
     */
    private var langTipNoAgainOpen: Boolean by Preference("langTipNoAgainOpen", false)
    private var assistTipNoMoreShow: Boolean by Preference("assistTipNoMoreShow", false)
    private var showTeenageNoMore: Boolean by Preference("showTeenageNoMore", false)
    var localAdWeight: Int by Preference("localAdWeight", 0)
    var keyHideAll: Boolean by Preference("keyHideAll", false)
    var defaultConnectTipsMes: String by Preference("defaultConnectTipsMes", "")
    var fastKey: String by Preference("fastKey", "")
    /**
     * Not stored. Each read calls Apis.getApi("communityPath") and returns "" when the lookup
     * returns null or its value is null.
     */
    val communityPath: String
        get() = net.dalmefen.http.Apis.getApi("communityPath")?.value ?: ""
    var autoLinkVm: Boolean by Preference("autoLinkVm", false)
    /**
     * recordException below appends to it. Reading it gives every message recorded since it was
     * last emptied.
     */
    var message120004: String by Preference("message120004", "")

    // States of the running process, not stored.
    var microphoneOpen: Boolean = false
    /**
     * These fields are ordinary in-memory values. Each process start resets them to the shown
     * initial values, for example networkAvailable to true and systemversion to 0.
     */
    var microphoneMute: Boolean = false
    var networkAvailable: Boolean = true
    var sdkversion: String = ""
    var systemversion: Int = 0

    /**
     * Keeps an exception's description in message120004, which the next log upload reports as
     * its "trouble" text and then clears.
     */
    fun recordException(message: String) {
        // Appends with a newline separator except into an empty value. For example, "" then "a"
        // gives "a", and a later "b" gives "a\nb".
        message120004 = if (message120004.isEmpty()) message else "$message120004\n$message"
    }

    // Accessor-style calls of the settings above.
    @JvmName("getAgreePrivacyInfoFn") fun getAgreePrivacyInfo() = agreePrivacyInfo
    /**
     * Each get…Fn, set…Fn and is…Fn function below only reads or assigns the named property, so it
     * uses that property's key and default. The Fn JVM names keep them from colliding with the
     * accessors Kotlin generates for the same properties.
     */
    @JvmName("getAllInterfaceWeightFn") fun getAllInterfaceWeight() = allInterfaceWeight
    @JvmName("getAllKeyAlphaFn") fun getAllKeyAlpha() = allKeyAlpha
    @JvmName("getAndroidmousespeedFn") fun getAndroidmousespeed() = androidmousespeed
    @JvmName("getAppBarHeightFn") fun getAppBarHeight() = appBarHeight
    @JvmName("getAppDiskPathFn") fun getAppDiskPath() = appDiskPath
    @JvmName("getBackgroundUrlFn") fun getBackgroundUrl() = backgroundUrl
    @JvmName("getBalanceFn") fun getBalance() = balance
    @JvmName("getClickSleepTimeFn") fun getClickSleepTime() = clickSleepTime
    @JvmName("getCloudCoinFn") fun getCloudCoin() = cloudCoin
    @JvmName("getCompanyidFn") fun getCompanyid() = companyid
    @JvmName("getCpiMouseSpeedFn") fun getCpiMouseSpeed() = cpiMouseSpeed
    @JvmName("getCtPingIntervalTimeFn") fun getCtPingIntervalTime() = ctPingIntervalTime
    /**
     * The return type is inferred from curAppVersion, whose default is BuildConfig.versionCode.
     */
    @JvmName("getCurAppVersionFn") fun getCurAppVersion() = curAppVersion
    @JvmName("getDefaultConnectTipsMesFn") fun getDefaultConnectTipsMes() = defaultConnectTipsMes
    @JvmName("getDefaultHalfScreenRockerShowFn") fun getDefaultHalfScreenRockerShow() = defaultHalfScreenRockerShow
    @JvmName("getDelayConfigFn") fun getDelayConfig() = delayConfig
    @JvmName("getFindDataFn") fun getFindData() = findData
    @JvmName("getFindTimeFn") fun getFindTime() = findTime
    @JvmName("getHaveRechargeButtonFn") fun getHaveRechargeButton() = haveRechargeButton
    @JvmName("getHeadPortraitFn") fun getHeadPortrait() = headPortrait
    @JvmName("getHeadStatusFn") fun getHeadStatus() = headStatus
    @JvmName("getInterfaceRecordOutTimeFn") fun getInterfaceRecordOutTime() = interfaceRecordOutTime
    @JvmName("getKeySoundFn") fun getKeySound() = keySound
    @JvmName("getKeyVibrateFn") fun getKeyVibrate() = keyVibrate
    @JvmName("getKeyboardAlphaFn") fun getKeyboardAlpha() = keyboardAlpha
    @JvmName("getKeyboardAutoHideDefalutFn") fun getKeyboardAutoHideDefalut() = keyboardAutoHideDefalut
    @JvmName("getKeyboardAutoHideDialogShowedFn") fun getKeyboardAutoHideDialogShowed() = keyboardAutoHideDialogShowed
    @JvmName("getKeyboardEditTipdialogShowedFn") fun getKeyboardEditTipdialogShowed() = keyboardEditTipdialogShowed
    @JvmName("getKeyboardHideDurationFn") fun getKeyboardHideDuration() = keyboardHideDuration
    @JvmName("getMarketBannerImgFn") fun getMarketBannerImg() = marketBannerImg
    @JvmName("getMarketBannerUrlFn") fun getMarketBannerUrl() = marketBannerUrl
    @JvmName("getMarketCloudNameFn") fun getMarketCloudName() = marketCloudName
    /**
     * Unlike most getters here, this one and getMicrophoneOpen read in-memory fields, so they
     * return false after a process restart.
     */
    @JvmName("getMicrophoneMuteFn") fun getMicrophoneMute() = microphoneMute
    @JvmName("getMicrophoneOpenFn") fun getMicrophoneOpen() = microphoneOpen
    @JvmName("getMineIconVersionFn") fun getMineIconVersion() = mineIconVersion
    @JvmName("getMineIconWeightFn") fun getMineIconWeight() = mineIconWeight
    @JvmName("getMouseSizeRateFn") fun getMouseSizeRate() = mouseSizeRate
    @JvmName("getMyDataFn") fun getMyData() = myData
    @JvmName("getNeedCheckVerifiedFn") fun getNeedCheckVerified() = needCheckVerified
    @JvmName("getNicknameFn") fun getNickname() = nickname
    @JvmName("getPersionSignDescriptFn") fun getPersionSignDescript() = persionSignDescript
    @JvmName("getPhoneFn") fun getPhone() = phone
    @JvmName("getQqFn") fun getQq() = qq
    @JvmName("getRegularShutDownminFn") fun getRegularShutDownmin() = regularShutDownmin
    @JvmName("getSavePingCountFn") fun getSavePingCount() = savePingCount
    @JvmName("getScoreFn") fun getScore() = score
    /**
     * Returns sessionId, which neither initUserInfo nor loginOut changes.
     */
    @JvmName("getSessionIdFn") fun getSessionId() = sessionId
    @JvmName("getTimeFn") fun getTime() = time
    /**
     * Returns "" after loginOut, which empties token.
     */
    @JvmName("getTokenFn") fun getToken() = token
    @JvmName("getTouchWheelSpeedFn") fun getTouchWheelSpeed() = touchWheelSpeed
    @JvmName("getUsernameFn") fun getUsername() = username
    @JvmName("getVipurlFn") fun getVipurl() = vipurl
    @JvmName("getVkeyboardSkinWeightFn") fun getVkeyboardSkinWeight() = vkeyboardSkinWeight
    /**
     * Returns the same value as isWx() and the wx property.
     */
    @JvmName("getWxFn") fun getWx() = wx
    @JvmName("getWxischeckFn") fun getWxischeck() = wxischeck
    /**
     * Renamed because the property isAppCheckingState already has the JVM getter
     * isAppCheckingState().
     */
    @JvmName("isAppCheckingStateFn") fun isAppCheckingState() = isAppCheckingState
    /**
     * Returns the String stored in isAuth, not a Boolean.
     */
    @JvmName("isAuthFn") fun isAuth() = isAuth
    /**
     * The property isFirstOpen already owns the JVM name isFirstOpen(), hence the Fn name.
     */
    @JvmName("isFirstOpenFn") fun isFirstOpen() = isFirstOpen
    @JvmName("isTVModeFn") fun isTVMode() = isTVMode
    @JvmName("setAdaptNotchScreenFn") fun setAdaptNotchScreen(value: Boolean) { adaptNotchScreen = value }
    @JvmName("setAdaptScreenFn") fun setAdaptScreen(value: Boolean) { adaptScreen = value }
    @JvmName("setAdvertiseToastDownloadFn") fun setAdvertiseToastDownload(value: String) { advertiseToastDownload = value }
    @JvmName("setAdvertiseToastDownloadMesFn") fun setAdvertiseToastDownloadMes(value: String) { advertiseToastDownloadMes = value }
    @JvmName("setAdvertiseToastDownloadMesNewFn") fun setAdvertiseToastDownloadMesNew(value: String) { advertiseToastDownloadMesNew = value }
    @JvmName("setAdvertiseToastDownloadNewDataFn") fun setAdvertiseToastDownloadNewData(value: String) { advertiseToastDownloadNewData = value }
    @JvmName("setAgreePrivacyInfoFn") fun setAgreePrivacyInfo(value: Int) { agreePrivacyInfo = value }
    @JvmName("setAllInterfaceWeightFn") fun setAllInterfaceWeight(value: Int) { allInterfaceWeight = value }
    @JvmName("setAllKeyAlphaFn") fun setAllKeyAlpha(value: Int) { allKeyAlpha = value }
    @JvmName("setAllKeyAlphaDefaultFn") fun setAllKeyAlphaDefault(value: Int) { allKeyAlphaDefault = value }
    @JvmName("setAndroidrequestLocationOnConnectingFn") fun setAndroidrequestLocationOnConnecting(value: Int) { androidrequestLocationOnConnecting = value }
    /**
     * Writes isAppCheckingState. The name drops "is" because that property's JVM setter is
     * setAppCheckingState.
     */
    @JvmName("setAppCheckingStateFn") fun setAppCheckingState(value: Int) { isAppCheckingState = value }
    @JvmName("setAppdefaultadaptscreenFn") fun setAppdefaultadaptscreen(value: Int) { appdefaultadaptscreen = value }
    @JvmName("setAppmarketCommetTimeoutFn") fun setAppmarketCommetTimeout(value: Int) { appmarketCommetTimeout = value }
    @JvmName("setAssistTipNoMoreShowFn") fun setAssistTipNoMoreShow(value: Boolean) { assistTipNoMoreShow = value }
    /**
     * Writes isAuth, the same value the auth property at the end writes.
     */
    @JvmName("setAuthFn") fun setAuth(value: String) { isAuth = value }
    @JvmName("setAxisAllPacketSendFn") fun setAxisAllPacketSend(value: Int) { axisAllPacketSend = value }
    @JvmName("setBackDesktopAlertMessFn") fun setBackDesktopAlertMess(value: String) { backDesktopAlertMess = value }
    @JvmName("setBalanceFn") fun setBalance(value: String) { balance = value }
    @JvmName("setBlackScreenCheckTimeFn") fun setBlackScreenCheckTime(value: Int) { blackScreenCheckTime = value }
    @JvmName("setCanChangeMouseSpeedFn") fun setCanChangeMouseSpeed(value: Boolean) { isCanChangeMouseSpeed = value }
    @JvmName("setCanVerifiedSkipFn") fun setCanVerifiedSkip(value: Int) { canVerifiedSkip = value }
    @JvmName("setCheckQueueTimeFn") fun setCheckQueueTime(value: Long) { checkQueueTime = value }
    @JvmName("setClickSleepTimeFn") fun setClickSleepTime(value: Int) { clickSleepTime = value }
    @JvmName("setCommunityConfigFn") fun setCommunityConfig(value: String) { communityConfig = value }
    @JvmName("setCompanyidFn") fun setCompanyid(value: String) { companyid = value }
    @JvmName("setConnectCptWaitSecondFn") fun setConnectCptWaitSecond(value: Int) { connectCptWaitSecond = value }
    @JvmName("setConnectRepairCountFn") fun setConnectRepairCount(value: Int) { connectRepairCount = value }
    @JvmName("setControllermouseenableFn") fun setControllermouseenable(value: Boolean) { controllermouseenable = value }
    @JvmName("setCpiMouseSpeedFn") fun setCpiMouseSpeed(value: Int) { cpiMouseSpeed = value }
    @JvmName("setCurSettingMouseModeFn") fun setCurSettingMouseMode(value: Int) { curSettingMouseMode = value }
    /**
     * Writes defaultHalfScreenRocker, while the next function writes the separate
     * defaultHalfScreenRockerShow.
     */
    @JvmName("setDefaultHalfScreenRockerFn") fun setDefaultHalfScreenRocker(value: Boolean) { defaultHalfScreenRocker = value }
    @JvmName("setDefaultHalfScreenRockerShowFn") fun setDefaultHalfScreenRockerShow(value: Boolean) { defaultHalfScreenRockerShow = value }
    @JvmName("setDefaultKeyboardSaveShareFn") fun setDefaultKeyboardSaveShare(value: Int) { defaultKeyboardSaveShare = value }
    @JvmName("setDefaultNoTouchMouseModeFn") fun setDefaultNoTouchMouseMode(value: Int) { defaultNoTouchMouseMode = value }
    @JvmName("setDelayConfigFn") fun setDelayConfig(value: String) { delayConfig = value }
    @JvmName("setDynamicCacheFn") fun setDynamicCache(value: String) { dynamicCache = value }
    @JvmName("setDynamicFoucsDataFn") fun setDynamicFoucsData(value: String) { dynamicFoucsData = value }
    @JvmName("setDynamicPageCountFn") fun setDynamicPageCount(value: Int) { dynamicPageCount = value }
    @JvmName("setFindDataFn") fun setFindData(value: String) { findData = value }
    @JvmName("setFindTimeFn") fun setFindTime(value: String) { findTime = value }
    /**
     * Writes isFirstOpen, whose JVM setter is also named setFirstOpen, hence the Fn name.
     */
    @JvmName("setFirstOpenFn") fun setFirstOpen(value: Boolean) { isFirstOpen = value }
    @JvmName("setGameKeyShowRemarkFn") fun setGameKeyShowRemark(value: Int) { gameKeyShowRemark = value }
    @JvmName("setGenderFn") fun setGender(value: String) { gender = value }
    @JvmName("setGuideViewTypeFn") fun setGuideViewType(value: Int) { guideViewType = value }
    @JvmName("setHaveConnectFn") fun setHaveConnect(value: Int) { haveConnect = value }
    @JvmName("setHaveRechargeButtonFn") fun setHaveRechargeButton(value: String) { haveRechargeButton = value }
    @JvmName("setHeadPortraitFn") fun setHeadPortrait(value: String) { headPortrait = value }
    @JvmName("setHelpcenterFn") fun setHelpcenter(value: String) { helpcenter = value }
    @JvmName("setHwUrlDataFn") fun setHwUrlData(value: String) { hwUrlData = value }
    @JvmName("setHwUrlNewDataFn") fun setHwUrlNewData(value: String) { hwUrlNewData = value }
    @JvmName("setIconImageNavFn") fun setIconImageNav(value: String) { iconImageNav = value }
    @JvmName("setImageCompressRateFn") fun setImageCompressRate(value: Int) { imageCompressRate = value }
    @JvmName("setInterfaceDataFn") fun setInterfaceData(value: String) { interfaceData = value }
    @JvmName("setInterfaceRecordOutTimeFn") fun setInterfaceRecordOutTime(value: Int) { interfaceRecordOutTime = value }
    @JvmName("setIpAddressUrlFn") fun setIpAddressUrl(value: String) { ipAddressUrl = value }
    @JvmName("setKeySoundFn") fun setKeySound(value: Boolean) { keySound = value }
    @JvmName("setKeySoundDefaultFn") fun setKeySoundDefault(value: Boolean) { keySoundDefault = value }
    @JvmName("setKeyVibrateFn") fun setKeyVibrate(value: Boolean) { keyVibrate = value }
    @JvmName("setKeyVibrateDefaultFn") fun setKeyVibrateDefault(value: Boolean) { keyVibrateDefault = value }
    @JvmName("setKeyboardAutoHideFn") fun setKeyboardAutoHide(value: Boolean) { keyboardAutoHide = value }
    @JvmName("setKeyboardAutoHideDefalutFn") fun setKeyboardAutoHideDefalut(value: Boolean) { keyboardAutoHideDefalut = value }
    @JvmName("setKeyboardAutoHideDialogShowedFn") fun setKeyboardAutoHideDialogShowed(value: Boolean) { keyboardAutoHideDialogShowed = value }
    @JvmName("setKeyboardAutoShowFn") fun setKeyboardAutoShow(value: Boolean) { keyboardAutoShow = value }
    @JvmName("setKeyboardEditTipdialogShowedFn") fun setKeyboardEditTipdialogShowed(value: Boolean) { keyboardEditTipdialogShowed = value }
    @JvmName("setKeyboardHideDurationFn") fun setKeyboardHideDuration(value: Int) { keyboardHideDuration = value }
    @JvmName("setKeyboardSkinFn") fun setKeyboardSkin(value: String) { keyboardSkin = value }
    @JvmName("setKeyboardTaskShowFn") fun setKeyboardTaskShow(value: Int) { keyboardTaskShow = value }
    @JvmName("setLangTipNoAgainOpenFn") fun setLangTipNoAgainOpen(value: Boolean) { langTipNoAgainOpen = value }
    @JvmName("setLayoutTipNoMoreShowFn") fun setLayoutTipNoMoreShow(value: Boolean) { layoutTipNoMoreShow = value }
    /**
     * Writes isLineUping, the same value the lineUping property at the end forwards to.
     */
    @JvmName("setLineUpingFn") fun setLineUping(value: Boolean) { isLineUping = value }
    @JvmName("setMenuGuideImgFn") fun setMenuGuideImg(value: String) { menuGuideImg = value }
    @JvmName("setMineIconWeightFn") fun setMineIconWeight(value: String) { mineIconWeight = value }
    @JvmName("setMouseSizeAndroidFn") fun setMouseSizeAndroid(value: Int) { mouseSizeAndroid = value }
    @JvmName("setMouseSizeRateFn") fun setMouseSizeRate(value: Int) { mouseSizeRate = value }
    @JvmName("setMouseSpeedAndroidFn") fun setMouseSpeedAndroid(value: Int) { mouseSpeedAndroid = value }
    @JvmName("setMouseSpeedConfigFn") fun setMouseSpeedConfig(value: String) { mouseSpeedConfig = value }
    @JvmName("setMouseSpeed_algTypeFn") fun setMouseSpeed_algType(value: Int) { mouseSpeed_algType = value }
    @JvmName("setMouseWheelDistanceFn") fun setMouseWheelDistance(value: Int) { mouseWheelDistance = value }
    @JvmName("setMouseWheelSpeed_maxFn") fun setMouseWheelSpeed_max(value: Int) { mouseWheelSpeed_max = value }
    @JvmName("setMouseWheelSpeed_minFn") fun setMouseWheelSpeed_min(value: Int) { mouseWheelSpeed_min = value }
    @JvmName("setMouseWheel_unitDistanceFn") fun setMouseWheel_unitDistance(value: Int) { mouseWheel_unitDistance = value }
    @JvmName("setMyDataFn") fun setMyData(value: String) { myData = value }
    @JvmName("setNeedCheckVerifiedFn") fun setNeedCheckVerified(value: Int) { needCheckVerified = value }
    @JvmName("setNewspeedfFn") fun setNewspeedf(value: Int) { newspeedf = value }
    @JvmName("setNewspeedf_maxFn") fun setNewspeedf_max(value: Int) { newspeedf_max = value }
    @JvmName("setOpenAppGuidePicUrlFn") fun setOpenAppGuidePicUrl(value: String) { openAppGuidePicUrl = value }
    @JvmName("setOrderSearchConfigFn") fun setOrderSearchConfig(value: String) { orderSearchConfig = value }
    @JvmName("setOverCptFeedBackConfigFn") fun setOverCptFeedBackConfig(value: String) { overCptFeedBackConfig = value }
    @JvmName("setPersionAuthConfFn") fun setPersionAuthConf(value: String) { persionAuthConf = value }
    @JvmName("setPhoneFn") fun setPhone(value: String) { phone = value }
    @JvmName("setRechargeConfFn") fun setRechargeConf(value: String) { rechargeConf = value }
    @JvmName("setRegularShutDownminFn") fun setRegularShutDownmin(value: String) { regularShutDownmin = value }
    @JvmName("setShareChannelsFn") fun setShareChannels(value: String) { shareChannels = value }
    @JvmName("setShowGuide4NewUserFn") fun setShowGuide4NewUser(value: Int) { showGuide4NewUser = value }
    @JvmName("setShowTeenageNoMoreFn") fun setShowTeenageNoMore(value: Boolean) { showTeenageNoMore = value }
    @JvmName("setShowgoodplaynewtagFn") fun setShowgoodplaynewtag(value: String) { showgoodplaynewtag = value }
    @JvmName("setSingleConnectTimeoutFn") fun setSingleConnectTimeout(value: Int) { singleConnectTimeout = value }
    @JvmName("setSlideSpeedFn") fun setSlideSpeed(value: Int) { slideSpeed = value }
    @JvmName("setSocketHeartbeatIntervalFn") fun setSocketHeartbeatInterval(value: Int) { socketHeartbeatInterval = value }
    @JvmName("setSpeedfFn") fun setSpeedf(value: Int) { speedf = value }
    @JvmName("setSqUrlNewDataFn") fun setSqUrlNewData(value: String) { sqUrlNewData = value }
    @JvmName("setStartPageAdverAndroidFn") fun setStartPageAdverAndroid(value: String) { startPageAdverAndroid = value }
    /**
     * Assigns the token that loginOut later empties. sessionId is left as it was.
     */
    @JvmName("setTokenFn") fun setToken(value: String) { token = value }
    @JvmName("setTouchWheelSpeedFn") fun setTouchWheelSpeed(value: Int) { touchWheelSpeed = value }
    @JvmName("setUpGameLoadingTimeFn") fun setUpGameLoadingTime(value: Int) { upGameLoadingTime = value }
    @JvmName("setUploadEventTimeFn") fun setUploadEventTime(value: Int) { uploadEventTime = value }
    @JvmName("setUseCustomMouseSpeedFn") fun setUseCustomMouseSpeed(value: Boolean) { isUseCustomMouseSpeed = value }
    @JvmName("setUserGuideUrlsFn") fun setUserGuideUrls(value: String) { userGuideUrls = value }
    @JvmName("setVideoCofigFn") fun setVideoCofig(value: String) { videoCofig = value }
    @JvmName("setWebrtcConnectTimeoutFn") fun setWebrtcConnectTimeout(value: Int) { webrtcConnectTimeout = value }
    @JvmName("setWebrtcStatsIntervalFn") fun setWebrtcStatsInterval(value: Int) { webrtcStatsInterval = value }
    @JvmName("setWebrtcStatsUploadIntervalFn") fun setWebrtcStatsUploadInterval(value: Int) { webrtcStatsUploadInterval = value }
    @JvmName("setWebsocketRetryCountFn") fun setWebsocketRetryCount(value: Int) { websocketRetryCount = value }
    @JvmName("setWxischeckFn") fun setWxischeck(value: Boolean) { wxischeck = value }
    @JvmName("setZonePingCountFn") fun setZonePingCount(value: Int) { zonePingCount = value }
    @JvmName("setZonePingTimeFn") fun setZonePingTime(value: Int) { zonePingTime = value }
    /**
     * Forwards to isAuth. Both would get the JVM setter name setAuth, so this property's accessors
     * are renamed.
     */
    var auth: String
        @JvmName("authGetFn") get() = isAuth
        @JvmName("authSetFn") set(value) { isAuth = value }
    /**
     * Forwards to exitGameAllTime. Both properties would otherwise produce the JVM setter
     * setExitGameAllTime.
     */
    var isExitGameAllTime: Boolean
        @JvmName("isExitGameAllTimeGetFn") get() = exitGameAllTime
        @JvmName("isExitGameAllTimeSetFn") set(value) { exitGameAllTime = value }
    /**
     * Forwards to isJustHideFloatMenu. The renamed accessors avoid a second JVM setter named
     * setJustHideFloatMenu.
     */
    var justHideFloatMenu: Boolean
        @JvmName("justHideFloatMenuGetFn") get() = isJustHideFloatMenu
        @JvmName("justHideFloatMenuSetFn") set(value) { isJustHideFloatMenu = value }
    /**
     * Forwards to isLineUping. Its accessors are renamed so they do not collide with that
     * property's setLineUping setter or with the setLineUping function above.
     */
    var lineUping: Boolean
        @JvmName("lineUpingGetFn") get() = isLineUping
        @JvmName("lineUpingSetFn") set(value) { isLineUping = value }
}
