package net.dalmefen.application

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

class LoginManager private constructor() {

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

    //云游心版本号
    var interfaceVersion by Preference(0)

    //视频传输 true为tcp false位 udp
    var slideshot by Preference(false)

    //视频滑动速度
    var slideSpeed by Preference(1)

    //需要根据cpi改变鼠标移动距离
    var cpiMouseSpeed by Preference(100)

    var mouseWheelDistance by Preference(0)

    var showFloatBoll by Preference(true)
    var touchMouseSet by Preference(false)

    //上传的城市信息
    var cityName by Preference("")

    //场景横幅数据
    var sceneBanner by Preference("")
    var pingResult by Preference("")
    var UUIDResult by Preference("")
    var appverioncode by Preference(0)

    var keyboardAlpha by Preference(0)

    var appnewversionfist by Preference(0) //0 代表没用 更新过 1 代表用新装 0 代表老版本 没有更新过

    var lastInstallVersion by Preference(0) //记录上次安装成功的版本 版本号

    var isNewInstall by Preference(0) // 1代表新安装的 0 代表老版本的（老的api（低于24）版本一旦安装成功一律置为0）

    var patchVersion by Preference(-1)

    var loadPatchCount by Preference(0)

    var todayLoadPatchCount by Preference(0)

    var todayTimeStamp by Preference("")

    var nextdailytaskid by Preference("")

    var sessionId by Preference("")

    var showstats by Preference(false)

    var rtcCodeType by Preference("")

    //系统语法环境
    var language by Preference("")

    var languageSetEnable by Preference(false) // 系统默认开启 游戏内默认开启

    var keyboardAutoShow by Preference(false)

    var agreePrivacyInfo by Preference(0) // 1 用户同意政策，0用户不同意政策

    var isTVMode by Preference(false)

    var delayConfig by Preference("")

    var testLastIp by Preference("")

    var vKeyboardType by Preference(-1)//皮肤 如果切换 原代码中有 会保存
    var vControllerType by Preference(-1)
    var showgoodplaytag by Preference(true)

    // 最新的游戏id
    var showgoodplaynew by Preference("")

    var cptGameId by Preference("")

    var isTopMenuFirstShow by Preference(true)

    var showwebversion by Preference(true)

    var isFirstOpenVKeyboard by Preference(true)

    var vkeyboardSkinWeight by Preference(0) // 1表示表示应用商店 2表示资源网站 该数值默认0

    var xboxSkinWeight by Preference(0)

    var psSkinWeight by Preference(0)

    var appGuidImgShowed by Preference(false)

    var assetGuidImgShowed by Preference(false)

    var homeData by Preference("")

    var exitGameAllTime by Preference(false)//点击叉号退出游戏

    var menuGuidShowed by Preference(false)//是否点击过菜单

    var showByVrMode by Preference(false)//是否以VR模式显示

    var showcursorbg by Preference(true)//是否显示鼠标背景

    var lastControllerConnectOrder by Preference("")//上次手柄连接状态

    /**
     * Plain fields, unlike the properties above: they live in memory only and start as false again
     * in each new process.
     */
    var isPairSuccess = false //设置是否真正连接上

    //保存代替局部静态变量
    var hasGetBoxConfig = false //是否获取过配置

    var clickSleepTime by Preference(180) //点击间隔时间

    var eventUploadDays by Preference(3)

    var haveConnect by Preference(0)//是否上传数据

    var vivopushregid by Preference("")
    var oppopushregid by Preference("")
    var xiaomipushregid by Preference("")  //小米或者之前没有上报过 之后返回空字符串
    var huaweipushregid by Preference("") //华为或者是还未上报 pushid 之前没有上报过 返回“ ”

    var isFloatSetButtonClicked by Preference(false)//是否点击左上角设置按钮过

    /**
     * Declared val, so this class can read the stored flag but never write it.
     */
    val isJustCloseMenuView by Preference(false)//是否只是关闭虚拟手柄界面 代表home和menu点击关闭按钮 0 退出游戏 1  加载loading

    /**
     * The private constructor leaves this companion as the only place that creates a LoginManager.
     */
    companion object : SingletonHolder<LoginManager>(LoginManager()) {
        // Companion fields are shared by all callers and are not stored through Preference, so
        // they reset when the process restarts.
        var isPlayerCancel = false //是否真正的取消了rtp连接  其他人不用管
        var isNeedTestIPSM = 0 //是否需要重新测试IP大盘
        var cloudPrintService: CloudPrintService? = null //服务类 方便调用
        var isShowingDownLoader = false
        var downLoaderAppNumber = 0 // 0 代表没调起安装 1 代表调起了安装
        var abortAppInstallState = false //是否中止过软件安装
        var dObject: DownloadObject? = null // 记录正在下载或者安装的 dObject
        // tm and wm are looked up once through the application instance when the companion is
        // initialized. The annotation only silences the lint check; it does not grant the
        // permission.
        @SuppressLint("MissingPermission")
        val tm: TelephonyManager = MyApplication.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val wm: WifiManager = MyApplication.instance.getSystemService(Context.WIFI_SERVICE) as WifiManager

        //启动游戏时传入的数据
        var sStartGameData: Intent? = null
        // Unlike the getters below, this is evaluated once when the companion is initialized, so
        // it keeps the activity that was in the foreground at that time.
        val sDefaultConfig = DialogConfig(context = MyApplication.instance.acticityForground,dialogFlag = 2)

        // Each read builds a new DialogConfig from the resources of the activity in the foreground
        // at that moment. The empty setter discards any assigned value, so assignments never take
        // effect.
        var defaultConfigExitType:DialogConfig
        get() =  DialogConfig(
                width = MyApplication.instance.acticityForground.resources.getDimensionPixelOffset(R.dimen.dp_730),
                height = MyApplication.instance.acticityForground.resources.getDimensionPixelOffset(R.dimen.dp_400),isNoPadding = true,dialogFlag = 1000000000001
        )
        set(value) {}

        // Rebuilt on every read in the same way; assignments are ignored.
        var defaultConfigVip :DialogConfig
            get() = DialogConfig(
                width = MyApplication.instance.acticityForground.resources.getDimensionPixelOffset(R.dimen.dp_1478),
            height = MyApplication.instance.acticityForground.resources.getDimensionPixelOffset(R.dimen.dp_740), isNoPadding = true, dialogFlag = 1000000000000
        )
            set(value) {}

        // Rebuilt on every read with the current foreground activity as context; assignments are
        // ignored.
        var defaultNoTagetConfig :DialogConfig
            get()= DialogConfig(
                context = MyApplication.instance.acticityForground,
                width = MyApplication.instance.acticityForground.resources.getDimensionPixelOffset(R.dimen.dp_1478) ,
                height = MyApplication.instance.acticityForground.resources.getDimensionPixelOffset(R.dimen.dp_740),
                isShowCloseIcon = true,
                showAnim = false
            )
            set(value) {}

        // Sizes come from DeviceUtil.dp2Pix at read time; assignments are ignored.
        var defaultVipConfig :DialogConfig
            get() = DialogConfig( width =  DeviceUtil.dp2Pix(MyApplication.instance.acticityForground,1478) ,
            height =  DeviceUtil.dp2Pix(MyApplication.instance.acticityForground,740), isShowCloseIcon = true, showAnim = false)
            set(value) {}

        // Same sizes as defaultVipConfig plus MaskMacosForbidInteractive as the mask; rebuilt on
        // every read, assignments are ignored.
        var defaultVipConfigMacOsForbid :DialogConfig
            get() = DialogConfig( width =  DeviceUtil.dp2Pix(MyApplication.instance.acticityForground,1478) ,
                height =  DeviceUtil.dp2Pix(MyApplication.instance.acticityForground,740), isShowCloseIcon = true, showAnim = false,maskManager = MaskMacosForbidInteractive)
            set(value) {}
    }



}
