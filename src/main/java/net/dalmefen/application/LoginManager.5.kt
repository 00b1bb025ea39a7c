package net.dalmefen.application

// Preference-backed settings for mouse, keyboard, connection and guide options.
object LoginManager {

	/**
	 * Every delegate is created when this object is first accessed, since a Kotlin object
	 * initialises on first use. Every property is shared through that one instance.
	 */
	private val isJustCloseMenuViewDelegate =
		preference<Boolean>(ConfigSP.KEY_JUST_CLOSE_MENU_VIEW, value = true)
	/**
	 * 打算从首页最外层打开热键界面则无编辑模式显示，点关闭键只是关闭热键界面
	 */
	var isJustCloseMenuView: Boolean by isJustCloseMenuViewDelegate

	private val isJustHideFloatMenuDelegate =
		preference<Boolean>(ConfigSP.ISJUSTHIDEFLOATMENU, value = false)
	var isJustHideFloatMenu: Boolean by isJustHideFloatMenuDelegate

	private val keyboardAutoHideDialogShowedDelegate = preference<Boolean>(
		ConfigSP.KEYBOARD_AUTOHIDE_DIALOG, value = false
	)
	var keyboardAutoHideDialogShowed:Boolean by keyboardAutoHideDialogShowedDelegate

	private val testModeDelegate =
		preference<Boolean>(ConfigSP.TEST_MODE, value = false)
	var testMode: Boolean by testModeDelegate



	private val cloudHomeBottomHeightDelegate =
		preference(ConfigSP.CLOUD_HOME_BOTTOM_HEIGHT, value = 0)

	/**
	 * 云机首页底部高度
	 */
	var cloudHomeBottomHeight: Int by cloudHomeBottomHeightDelegate




	/**
	 * 用机设置 - 记住本机账号
	 */
	private val remmmberSelfNumberDelegate =
		preference(ConfigSP.SPY_REMEMBER_SELF_NUMBER, value = "")
	/**
	 * The value is an empty string. The property name is used exactly as spelled.
	 */
	var remmmberSelfNumber: String by remmmberSelfNumberDelegate




	private val keyboardEditTipdialogShowedDelegate =
		preference(ConfigSP.KEYBOARD_EDIT_TIP_DIALOG, value = false)
	var KeyboardEditTipdialogShowed: Boolean by keyboardEditTipdialogShowedDelegate

	// 界面皮肤id
	private val controllerSkinIdDelegate =
		preference(ConfigSP.SPY_CONTROLLER_SKIN, value = "")
	var controllerSkinId: String by controllerSkinIdDelegate

	private val menutopDeviceViewShowedDelegate =
		preference(ConfigSP.SPY_MENUTOP_DEVICEVIEW_SHOWED, value = false)
	var menutopDeviceViewShowed:Boolean by menutopDeviceViewShowedDelegate


	// 键盘摇杆移速
	private val speedfDelegate =
		preference(ConfigSP.SPY_SPEEDF, value = TypeManager.SPEEDF_DEFAULT)
	var speedf: Int by speedfDelegate


	// 新键盘摇杆移速
	private val newspeedfDelegate =
		preference(ConfigSP.SPY_NEWSPEED, value = TypeManager.NEWSPEEDF_DEFAULT)
	// 调节移速
	var newspeedf: Int by newspeedfDelegate
	// 最大移速
	private val newspeedfMaxDelegate =
		preference(ConfigSP.SPY_NEWSPEED_MAX, TypeManager.NEWSPEEDF_MAX_DEFAULT)
	/**
	 * Stored apart from newspeedf. Nothing here keeps newspeedf at or below this maximum.
	 */
	var newspeedf_max: Int by newspeedfMaxDelegate



	// 鼠标移速算法
	private val mouseSpeedAlgTypeDelegate =
		preference(ConfigSP.SPY_MOUSE_SPEED_ALG_TYPE, value = TypeManager.MOUSE_SPEED_ALG_TYPE_DEFAULT)
	var mouseSpeed_algType: Int by mouseSpeedAlgTypeDelegate

	// 鼠标滚轮滚动单位位移
	private val mouseWheelUnitDistanceDelegate =
		preference(key = ConfigSP.SPY_MOUSE_WHEEL_UNIT_DISTANCE, value = TypeManager.MOUSE_WHEEL_UNIT_DISTANCE_DEFAULT)
	var mouseWheel_unitDistance: Int by mouseWheelUnitDistanceDelegate

	// 鼠标滚轮滚动速度最小值
	private val mouseWheelSpeedMinDelegate =
		preference(key = ConfigSP.SPY_MOUSE_WHEEL_SPEED_MIN, value = TypeManager.MOUSE_WHEEL_SPEED_MIN_DEFAULT)
	/**
	 * The minimum and maximum use separate keys, and nothing here keeps the minimum at or below
	 * the maximum.
	 */
	var mouseWheelSpeed_min : Int by mouseWheelSpeedMinDelegate

	// 鼠标滚轮滚动速度最大值
	private val mouseWheelSpeedMaxDelegate =
		preference(key = ConfigSP.SPY_MOUSE_WHEEL_SPEED_MAX, value = TypeManager.MOUSE_WHEEL_SPEED_MAX_DEFAULT)
	var mouseWheelSpeed_max : Int by mouseWheelSpeedMaxDelegate

	// 鼠标大小
	private val mouseSizeRateDelegate =
		preference(ConfigSP.SPY_MOUSE_SIZERATE, value = TypeManager.MOUSE_SIZERATE_DEFAULT)
	var mouseSizeRate: Int by mouseSizeRateDelegate

	// 按键振动
	private val keyVibrateDelegate =
		preference(ConfigSP.SPY_KEY_VIBRATE, value = true)
	var keyVibrate: Boolean by keyVibrateDelegate


	// 按键音效
	private val keySoundDelegate =
		preference(ConfigSP.SPY_KEY_SOUND, value = true)
	var keySound: Boolean by keySoundDelegate

	// 全局按键透明度
	private val allKeyAlphaDelegate =
		preference(ConfigSP.SPY_ALLKEY_ALPHA, value = TypeManager.ALLKEY_ALPHA_DEFAULT)
	var allKeyAlpha: Int by allKeyAlphaDelegate




	// 当前是否能使用鼠标移速调节功能
	private val isCanChangeMouseSpeedDelegate =
		preference(ConfigSP.SPY_ISCANCHANGE_MOUSESPEED, value = false)
	var isCanChangeMouseSpeed: Boolean by isCanChangeMouseSpeedDelegate


	// 默认是否显示半屏摇杆
	private val defaultHalfScreenRockerShowDelegate =
		preference(ConfigSP.SPY_HALFSCREEN_ROCKER_SHOW, value = false)
	var defaultHalfScreenRockerShow: Boolean by defaultHalfScreenRockerShowDelegate




	private val keyboardAutoHideDefalutDelegate =
		preference(ConfigSP.KESPY_KEYBOARD_AUTOHIDE_DEFAULT, value = false)
	/**
	 * 进入云机时键盘是否默认自动隐藏
	 */
	var keyboardAutoHideDefalut: Boolean by keyboardAutoHideDefalutDelegate


	/**
	 * The property type is inferred from BuildConfig.versionCode, so changing that value's type
	 * changes curAppVersion's type for every caller.
	 */
	private val curAppVersionDelegate =
		preference(ConfigSP.CUR_APP_VERSION, value = BuildConfig.versionCode)
	/**
	 * 本地保存的当前应用版本号
	 */
	var curAppVersion by curAppVersionDelegate


	// 当前设置的鼠标模式
	private val curSettingMouseModeDelegate =
		preference(ConfigSP.CUR_SETTING_MOUSE_MODE, value = TypeManager.S_MOUSE_MODE_RELATIVE)
	/**
	 * Starts at the same relative-mode value as curMouseMode, but it is stored and changed on its
	 * own.
	 */
	var curSettingMouseMode: Int by curSettingMouseModeDelegate
	// 当前鼠标模式
	private val curMouseModeDelegate =
		preference(ConfigSP.CUR_MOUSE_MODE, value = TypeManager.S_MOUSE_MODE_RELATIVE)
	/**
	 * Kept under a different key from curSettingMouseMode. Writing one never updates the other, so
	 * both must be set where they are meant to agree.
	 */
	var curMouseMode: Int by curMouseModeDelegate


	/**
	 * 动态页面数量
	 */
	private val dynamicPageCountDelegate =
		preference(ConfigSP.DYNAMIC_PAGE_COUNT, value = 0)
	var dynamicPageCount:Int by dynamicPageCountDelegate


	// 主界面新手引导
	private val mainguideShowedDelegate =
		preference(ConfigSP.MAINGUIDE_SHOWED, value = false)
	var mainguideShowed: Boolean by mainguideShowedDelegate


	private val imageCompressRateDelegate =
		preference(ConfigSP.C_IMAGE_COMPRESS_RATE, 60)
	// 图片压缩比例
	var imageCompressRate: Int by imageCompressRateDelegate


	/**
	 * 事件上报时间
	 */
	private val uploadEventTimeDelegate =
		preference(ConfigSP.C_UPLOAD_EVENT_TIME, value = 0)
	var uploadEventTime: Int by uploadEventTimeDelegate

	/**
	 * 连接时是否请求位置权限
	 */
	private val androidrequestLocationOnConnectingDelegate =
		preference(ConfigSP.C_REQUEST_LOCATION_ON_CONNECTING, value = 0)
	var androidrequestLocationOnConnecting: Int by androidrequestLocationOnConnectingDelegate

	// Android极速客户端设置ping个数
	private val zonePingCountDelegate =
		preference(ConfigSP.C_ZONE_PING_COUNT, value = -1)
	/**
	 * The value here is -1, not 0, as with websocketRetryCount, connectRepairCount and
	 * allInterfaceWeight.
	 */
	var zonePingCount:Int by zonePingCountDelegate

	// Android极速客户端设置ping时间间隔
	private val zonePingTimeDelegate =
		preference(ConfigSP.C_ZONE_PING_TIME, value = -1)
	var zonePingTime :Int by zonePingTimeDelegate


	private val upGameLoadingTimeDelegate =
		preference(ConfigSP.C_UP_GAME_LOADING_TIME, value = 0)
	// 游戏界面加载耗时
	var upGameLoadingTime: Int by upGameLoadingTimeDelegate


	/**
	 * 隐藏键盘操作按钮多久后键盘消失
	 */
	private val keyboardHideDurationDelegate =
		preference(ConfigSP.C_KEYBOARD_HIDE_DURATION, value = 7000)
	/**
	 * The value is 7000. The unit is set by whatever code reads this number.
	 */
	var keyboardHideDuration: Int by keyboardHideDurationDelegate

	/**
	 * 云机开机多长时间后检测是否黑屏
	 */
	private val blackScreenCheckTimeDelegate =
		preference(ConfigSP.C_BLACK_SCREEN_CHECK_TIME, value = 0)
	var blackScreenCheckTime: Int by blackScreenCheckTimeDelegate

	/**
	 * 是否显示新手引导
	 */
	private val showGuide4NewUserDelegate =
		preference(ConfigSP.C_NEWUSE_RSHOWGUIDE, value = 0)
	/**
	 * This guide switch is stored as an Int, not a Boolean, so callers compare numbers.
	 */
	var showGuide4NewUser:Int by showGuide4NewUserDelegate

	/**
	 * 登录时是否需要检测游戏实名验证
	 */
	private val needCheckVerifiedDelegate =
		preference(ConfigSP.C_NEED_CHECK_VERIFIED, value = 1)
	/**
	 * This is an Int flag whose value is 1, unlike the neighbouring flags, which have 0.
	 */
	var needCheckVerified: Int by needCheckVerifiedDelegate

	/**
	 * 保存配置项 - 实名认证是否可跳过
	 */
	private val canVerifiedSkipDelegate =
		preference(ConfigSP.C_CAN_VERIFIED_SKIP, value = 0)
	var canVerifiedSkip: Int by canVerifiedSkipDelegate

	/**
	 * websocket重连次数
	 */
	private val websocketRetryCountDelegate =
		preference(ConfigSP.C_WEBSOCKET_RETRY_COUNT, value = -1)
	var websocketRetryCount: Int by websocketRetryCountDelegate

	private val connectRepairCountDelegate =
		preference(ConfigSP.C_CONNECT_REPAIR_COUNT, value = -1)
	/**
	 * 修复连接的次数
	 */
	var connectRepairCount: Int by connectRepairCountDelegate

	private val singleConnectTimeoutDelegate =
		preference(ConfigSP.C_SINGLE_CONNECT_TIMEOUT, value = 0)
	/**
	 * 单接入点时的连接超时
	 */
	var singleConnectTimeout: Int by singleConnectTimeoutDelegate


	/**
	 * WebRTC连接超时
	 */
	private val webrtcConnectTimeoutDelegate =
		preference(ConfigSP.C_WEBRTC_CONNECT_TIMEOUT, value = 5)
	/**
	 * The value is 5, unlike the other timeouts and counts here, which have 0 or -1.
	 */
	var webrtcConnectTimeout: Int by webrtcConnectTimeoutDelegate

	/**
	 * 安卓启动页广告
	 */
	private val startPageAdverAndroidDelegate =
		preference(ConfigSP.START_PAGE_ADVER_ANDROID, value = "")
	var startPageAdverAndroid: String by startPageAdverAndroidDelegate


	/**
	 * 游戏新手引导地址 - 游戏菜单中
	 */
	private val menuGuideImgDelegate = preference(ConfigSP.MENU_GUIDE_IMG_URL, value = "")
	/**
	 * Like the other properties declared without a type, its type comes from the delegate's value
	 * argument, here a String.
	 */
	var menuGuideImg by menuGuideImgDelegate


	/**
	 * App审核状态
	 */
	private val isAppCheckingStateDelegate =
		preference(ConfigSP.IS_APP_CHECKING_STATE, value = 0)
	/**
	 * The type is inferred as Int from the value 0, even though the name reads like a flag.
	 */
	var isAppCheckingState by isAppCheckingStateDelegate


	private val overCptFeedBackConfigDelegate =
		preference(ConfigSP.OVER_CPTFEEDBACK_CONFIG, value = "")
	/**
	 * 在线反馈配置
	 */
	var overCptFeedBackConfig by overCptFeedBackConfigDelegate


	private val axisAllPacketSendDelegate =
		preference(ConfigSP.C_SPY_AXIS_THREAD_ALL_PACK, value = 0)
	/**
	 * 鼠标移动（绝对和相对）的每数据包是否发送
	 */
	var axisAllPacketSend by  axisAllPacketSendDelegate



	private val helpcenterDelegate =
		preference(ConfigSP.HELP_CENTER, value = "")
	var helpcenter by helpcenterDelegate


	private val openAppGuidePicUrlDelegate = preference(ConfigSP.OPEN_APP_GUIDE_IMG_URL, value = "")
	/**
	 * 开机引导图片地址
	 */
	var openAppGuidePicUrl by openAppGuidePicUrlDelegate



	private val splashADIsShowDelegate = preference(ConfigSP.SPLASH_AD_IS_SHOW, value = "")
	/**
	 * 开屏广告是否要显示
	 * 开屏广告 0 不显示
	 * 开屏广告 1 显示
	 */
	var splashADIsShow: String by splashADIsShowDelegate



	private val allInterfaceWeightDelegate = preference(ConfigSP.ALL_INTERFACE_WEIGHT, value = -1)
	/**
	 * 全部接口权重
	 */
	var allInterfaceWeight: Int by allInterfaceWeightDelegate



	private val connectCptWaitSecondDelegate = preference(ConfigSP.CONNECT_CPT_WAIT_SECOND, value = 0)
	/**
	 * 连接等待秒数
	 */
	var connectCptWaitSecond: Int by connectCptWaitSecondDelegate



	private val rechargeConfDelegate = preference(ConfigSP.RECHARGE_CONF, value = "")
	var RechargeConf: String by rechargeConfDelegate

	/**
	 * 游戏菜单引导样式
	 */
	private val guideViewTypeDelegate = preference(ConfigSP.C_GUIDE_VIEW_TYPE, value = 0)
	var guideViewType: Int by guideViewTypeDelegate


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
	 * The type is inferred as Boolean from the value false.
	 */
	var controllermouseenable by controllermouseenableDelegate
}
