package net.dalmefen.application

/**
 * Each field is delegated to Preference with a string key and a default. The key is passed as a
 * literal, so renaming a Kotlin property keeps its key, while editing a key string points the
 * field at a different entry.
 */
object LoginManager {
    private var id: String by Preference("id", "")
    private var companyid: String by Preference("companyid", "")
    private var token: String by Preference("token", "")
    private var ischeck: Boolean by Preference("ischeck", false)
    private var wxischeck: Boolean by Preference("wxischeck", false)
    // ischeck表示本地记住了密码､wxischeck表示账号与微信是否绑定了
    /**
     * 本地记住密码
     */
    var isCheck: Boolean
        get() = ischeck
        set(bool: Boolean) {
            // There is no backing field here. Reads and writes go through the ischeck delegate
            // each time, so isCheck and ischeck can never disagree.
            ischeck = bool
        }
    var isWxIsCheck: Boolean
        get() = wxischeck
        set(bool: Boolean) {
            wxischeck = bool
        }

    // 协议默认同意
    private var protocl: Boolean by Preference("protocl", true)
    /**
     * The default is true, so isProtocl reads as agreed until something sets it to false.
     */
    var isProtocl: Boolean
        get() = protocl
        set(isprotocl: Boolean) {
            protocl = isprotocl
        }


    private var nickname: String by Preference("nickname", "")
    private var headPortrait: String by Preference("headportrait", "")     // 头像
    private var phone: String by Preference("phone", "")

    private var retisterChannel: String by Preference("retisterchannel", "")
    private var registerIp: String by Preference("registerip", "")
    private var shareChannel: String by Preference("sharechannel", "")
    private var platformChannel: String by Preference("platformchannel", "")
    private var mbLevel: String by Preference("mblevel", "")
    // 认证状态
    private var isAuth: String by Preference("isauth", "")
    private var score: String by Preference("score", "")
    /**
     * Unlike the other string fields, balance defaults to "0" instead of empty, so it reads as a
     * number-shaped string before any write.
     */
    private var balance: String by Preference("balance", "0")
    private var scoreCreateTime: String by Preference("scorecreatetime", "")
    private var scoreLastTime: String by Preference("scorelasttime", "")

    private var guardianshiplock: String by Preference("guardianshiplock", "")// 监护锁状态
    /**
     * The key "flockpwd" does not match the property name. Keep it as it is when renaming
     * lockPassword.
     */
    private var lockPassword: String by Preference("flockpwd", "")            // 监护锁密码

    private var defZone: String by Preference("defzone", "")
    private var zoneName: String by Preference("zonename", "")
    private var smart: String by Preference("smart", "")
    // 是否绑定微信
    private var wx: Boolean by Preference("wx", false)
    fun isWx(): Boolean {
        return wx
    }
    // 是否绑定qq
    private var qq: Boolean by Preference("qq", false)
    fun isQQ(): Boolean {
        return qq
    }
    // 用户状态
    private var status: String by Preference("status", "")
    /**
     * This field is stored under the key "autoclostminute", not its property name.
     */
    private var regularShutDownmin: String by Preference("autoclostminute", "")

    /**
     * 最后一次登录时间
     */
    private var lastLoginTime: String by Preference("lastlogintime", "")

    private var rank: String by Preference("rank", "")               // 等级
    private var isSignin: String by Preference("isSignin", "")           // 是否签过到
    private var wxName: String by Preference("wxname", "")           // 微信名称
    private var qqName: String by Preference("qqname", "")           // qq名称
    private var manualZoneId: String by Preference("manualzoneid", "")      //手动选择的区域
    private var noticeNum: Int by Preference("noticeNum", 0)      //消息数量

    private var gender: String by Preference("gender", "")          //性别
    private var year: String by Preference("year", "")            //年份
    private var area: String by Preference("area", "")            //地区
    private var work: String by Preference("work", "")            //工作
    private var time: String by Preference("time", "")


    private var isneedpush: String by Preference("isneedpush", "")
    private var isChangePassword: String by Preference("isChangePassword", "")    //是否修改过密码
    private var username: String by Preference("username", "")    //用户名
    private var password: String by Preference("password", "")    //用户密码

    //推送注册id
    private var jpush_registrationId: String by Preference("registrationId","")

    //是否第一次打开app
    private var isFirstOpen:Boolean by Preference("isfirstopen", true)
    /**
     * Both this flag and isLineUping start true, so code reads them as set until something stores
     * false.
     */
    private var serviceFirstAllInterface:Boolean by Preference("isServiceFirstAllInterface", true)
    private var isLineUping:Boolean by Preference("isLineUping", true)

    private var interfaceData:String by Preference("interfacedata", "")

    private var interfaceVersion:Int by Preference("interfaceversion", 0)

    //是否是自动调幻灯片
    private var slideshot:Boolean by Preference("slideshot", false)
    private var slideSpeed:Int by Preference("slideSpeed", 70)
    /**
     * This field is stored under the key "cpislideSpeed". Unlike slideSpeed (70), its default is
     * 100.
     */
    private var cpiMouseSpeed:Int by Preference("cpislideSpeed", 100)  //鼠标速度
    private var mouseWheelDistance:Int by Preference("mouseWheelDistance", 10) //鼠标滚轮距离

    //是否显示悬浮球
    private var showFloatBoll:Boolean by Preference("showfloatboll", true)

    //是否是触屏鼠标模式
    private var touchMouseSet:Boolean by Preference("touchMouseSet", true)

    private var cityName:String by Preference("cityname", "")
    fun getCityName():String{
        return cityName
    }

    fun setCityName(name:String){
        cityName = name
    }

    private var sceneBanner:String by Preference("sceneBanner", "")
    fun getSceneBanner():String{
        return sceneBanner
    }
    fun setSceneBanner(banner:String){
        sceneBanner = banner
    }

    private var pingResult:String by Preference("pingResult","")
    fun setPingResult(result:String){
        pingResult = result
    }

    fun getPingResult():String{
        return pingResult
    }

    private var UUIDResult:String by Preference("uuid","")
    fun setUUIDResult(result:String){
        UUIDResult = result
    }

    fun getUUIDResult():String{
        return UUIDResult
    }

    /**
     * The default previous version is 1, while lastInstallVersion and patchVersion default to 0,
     * so the two kinds of version differ before any write.
     */
    private var appverioncode:Int by Preference("appverioncode",1)/** 上一个版本号 */
    private var keyboardAlpha:Int by Preference("keyboardAlpha",60)/** keyboard透明度 */
    private var appnewversionfist:Int by Preference("appfist",0)/** 升级后首次打开 **/
    private var lastInstallVersion:Int by Preference("lastinstallversion",0)/** 上次安装的版本号 **/
    private var isNewInstall:Int by Preference("isNewInstall",0)/** 是否新安装 **/
    private var patchVersion:Int by Preference("patchversion",0)/** 补丁版本号 */
    /**
     * The default loadPatchCount is 10, while todayLoadPatchCount starts at 0 and is paired with
     * todayTimeStamp below.
     */
    private var loadPatchCount:Int by Preference("loadpatchcount",10)/** 补丁加载次数 */
    private var todayLoadPatchCount:Int by Preference("todayLoadPatchCount",0)/** 今天补丁版本号加载计数 初始值 0*/
    /**
     * The default is an empty string, so any comparison made before the first write sees "".
     */
    private var todayTimeStamp:String by Preference("todayTimeStamp","")/** 今天的时间戳初始值*/

    /**
     * The daily task id starts at "1", not empty.
     */
    private var nextdailytaskid:String by Preference("nextdailytaskid","1")//每日任务id

    private var sessionId:String by Preference("sessionId", "")

    private var showstats:Boolean by Preference("showstats",false) //调试信息


    /**
     * This field is stored under the key "codetype" with "H264" as its default.
     */
    private var rtcCodeType:String by Preference("codetype","H264")

    /**
     * This field is stored under "appLanguage" with "auto" as its default. languageSetEnable
     * starts false.
     */
    private var language:String by Preference("appLanguage","auto")
    private var languageSetEnable:Boolean by Preference("appLanguageSet",false) //是否启用语言设置

    private var keyboardAutoShow:Boolean by Preference("keyboardautoshow",true) //键盘自动弹出

    private var agreePrivacyInfo:Int by Preference("agreePrivacyInfo",0) //是否同意用户信息隐私(见弹框提示)

    private var isTVMode:Boolean by Preference("tvmode",false) //是否TV模式


    private var delayConfig:String by Preference("delayConfig","")

    private var testLastIp:String by Preference("testlastIP","")

    private var vKeyboardType:Int by Preference("vKeyboardType",2)

    private var vControllerType:Int by Preference("vControllerType",1)

    /**
     * The keys "showlog" and "showtagnew" do not match the property names showgoodplaytag and
     * showgoodplaynew.
     */
    private var showgoodplaytag:Boolean by Preference("showlog",false)

    private var showgoodplaynew:String by Preference("showtagnew","")

    private var cptGameId:String by Preference("cptGameId","")//the game id for set

    private var isTopMenuFirstShow:Boolean by Preference("isTopMenuFirstShow",true)//isTopMenuFirstShow

    private var showwebversion:Boolean by Preference("showwebversion",false)//showwebversion

    private var isFirstOpenVKeyboard:Boolean by Preference("isFirstOpenVKeyboard",true)//first open vkeyboard

    private var vkeyboardSkinWeight:Int by Preference("vkeyboardweight",0)//vkeyboardweight

    private var xboxSkinWeight:Int by Preference("xboxweight",0)//xboxSkinWeight

    private var psSkinWeight:Int by Preference("psweight",0)//psSkinWeight

    private var appGuidImgShowed:Boolean by Preference("appGuidImgShowed",false)

    private var assetGuidImgShowed:Boolean by Preference("assetGuidImgShowed",false)

    private var homeData:String by Preference("homeData","")//home数据

    private var exitGameAllTime:Boolean by Preference("exitGameAllTime",false)

    private var menuGuidShowed:Boolean by Preference("menuGuidShowed",false)

    private var showByVrMode:Boolean by Preference("showByVrMode",false)//show by vrmode

    private var showcursorbg:Boolean by Preference("showcursorbg",false)//show cursor bg

    /**
     * The value is a comma-separated pair, and the default "-1,-1" holds two entries.
     */
    private var lastControllerConnectOrder:String by Preference("lastControllerConnectOrder","-1,-1")

    private var clickSleepTime:Int by Preference("clickSleepTime",0)

    /**
     * The default upload window is 14 days.
     */
    private var eventUploadDays:Int by Preference("eventUploadDays",14)//事件日志上传天数

    /**
     * This field is stored as an Int under "isFirstConnectUser" and starts at 0.
     */
    private var haveConnect:Int by Preference("isFirstConnectUser",0)//第一次连接

    private var vivopushregid:String by Preference("vivopushregid","")//vivo token

    private var oppopushregid:String by Preference("oppopushregid","")//oppo token

    private var xiaomipushregid:String by Preference("xiaomipushregid","")//xiaomi token

}
