package net.dalmefen.application

import android.util.SparseArray
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.fragment.videos.TiktokBean

/**
 * Process-wide constants and shared state: screen and surface sizes, paging of the video lists,
 * request codes, and the key codes of the virtual gamepad.
 */
object Consts {

    // 屏幕与投屏画面尺寸
    var screenWidth = 0
    var screenHeight = 0
    var surfaceWidth = 0
    var surfaceHeight = 0
    var statusBarHeight = 0
    var cursorSize = 32

    // 虚拟键盘区域
    var keyboardPanelWidth = 0
    var keyboardPanelHeight = 0
    var keyboardZoneWidth = 0
    var keyboardZoneHeight = 0
    var viewPanelWidth = 0
    var viewPanelPadding = 0f
    var padDeivce = false
    var is169Screen = false
    const val keyHideAnimatDuration = 300L
    const val defaultRockerSensitive = 70
    const val COMMONKEY_FORCEEXIT = 2001

    // 分页与视频列表
    var curPage = 1
    var totalPage = 1
    var pageSize = "15"
    var authorid = ""
    var videosPlayType = ""
    var videosList: MutableList<TiktokBean> = ArrayList()
    var newVideosList: MutableList<NewTiktokBean> = ArrayList()
    var isVideoFullScreenState = false
    var shouldBackToCommunity = false

    // 云电脑、排队与连接
    var computerCount = 0
    var marketComputerCount = 0
    var queueNumber = 0
    var userchartCount = 0
    var rtcToken = ""
    var curConnectCodePattern = ""
    var shareApp = false
    var ADShowing = false
    var permissionDialogShowed = false
    var readyShowMissQueueDialog = false

    // 网页加载耗时统计
    var initWebviewMaxTime = 0L
    var loadsourceMaxTime = 0L
    val initwebViewtimeList: MutableList<Long> = ArrayList()
    val loadsourcetimeList: MutableList<Long> = ArrayList()

    const val APP_ID_WX = "YOUR_WX_APP_ID"
    const val TEMPIMAGEPATH = "/sdcard/dalmefen/temp/"

    // 选图、拍照、裁剪请求码
    const val REQUEST_CODE_PICK_HEAD = 101
    const val REQUEST_CODE_PICK_BACKGROUND = 102
    const val REQUEST_CODE_CAMERA_HEAD = 103
    const val REQUEST_CODE_CAMERA_BACKGROUND = 104
    const val CROP_IMAGE_REQUEST_HEAD = 105
    const val CROP_IMAGE_REQUEST_BACKGROUND = 106
    const val PUBLISHSELECTGAME_REQUEST = 107

    // 虚拟手柄：发送给云端的按键码（标准手柄布局）
    const val DEVICEID_VGAMECONTROLLER = 9999
    const val VKCONTROLLER_BUTTON_A = 0
    const val VKCONTROLLER_BUTTON_B = 1
    const val VKCONTROLLER_BUTTON_X = 2
    const val VKCONTROLLER_BUTTON_Y = 3
    const val VKCONTROLLER_BUTTON_LB = 4
    const val VKCONTROLLER_BUTTON_RB = 5
    const val VKCONTROLLER_BUTTON_LT = 6
    const val VKCONTROLLER_BUTTON_RT = 7
    const val VKCONTROLLER_BUTTON_BACK = 8
    const val VKCONTROLLER_BUTTON_START = 9
    const val VKCONTROLLER_BUTTON_THUMBL = 10
    const val VKCONTROLLER_BUTTON_THUMBR = 11
    const val VKCONTROLLER_BUTTON_UP = 12
    const val VKCONTROLLER_BUTTON_Down = 13
    const val VKCONTROLLER_BUTTON_LEFT = 14
    const val VKCONTROLLER_BUTTON_RIGHT = 15

    val vControllerKeyNames: Map<Int, String> = mapOf(
        VKCONTROLLER_BUTTON_A to "A", VKCONTROLLER_BUTTON_B to "B",
        VKCONTROLLER_BUTTON_X to "X", VKCONTROLLER_BUTTON_Y to "Y",
        VKCONTROLLER_BUTTON_LB to "LB", VKCONTROLLER_BUTTON_RB to "RB",
        VKCONTROLLER_BUTTON_LT to "LT", VKCONTROLLER_BUTTON_RT to "RT",
        VKCONTROLLER_BUTTON_BACK to "Back", VKCONTROLLER_BUTTON_START to "Start",
        VKCONTROLLER_BUTTON_THUMBL to "LS", VKCONTROLLER_BUTTON_THUMBR to "RS",
        VKCONTROLLER_BUTTON_UP to "↑", VKCONTROLLER_BUTTON_Down to "↓",
        VKCONTROLLER_BUTTON_LEFT to "←", VKCONTROLLER_BUTTON_RIGHT to "→"
    )

    /**
     * 键盘虚拟键码（Windows VK）与鼠标键码（1001..1005）对应的名称
     */
    val vkeyNames = SparseArray<String>().apply {
        put(0x08, "Back"); put(0x09, "Tab"); put(0x0D, "Enter"); put(0x10, "Shift")
        put(0x11, "Ctrl"); put(0x12, "Alt"); put(0x13, "Pause"); put(0x14, "Caps")
        put(0x1B, "Esc"); put(0x20, "空格"); put(0x21, "PgUp"); put(0x22, "PgDn")
        put(0x23, "End"); put(0x24, "Home"); put(0x25, "←"); put(0x26, "↑")
        put(0x27, "→"); put(0x28, "↓"); put(0x2C, "PrtSc"); put(0x2D, "Ins"); put(0x2E, "Del")
        for (c in 0x30..0x39) put(c, (c - 0x30).toString())
        for (c in 0x41..0x5A) put(c, c.toChar().toString())
        put(0x5B, "Win")
        for (c in 0x60..0x69) put(c, "Num" + (c - 0x60))
        put(0x6A, "Num*"); put(0x6B, "Num+"); put(0x6D, "Num-"); put(0x6E, "Num."); put(0x6F, "Num/")
        for (c in 0x70..0x7B) put(c, "F" + (c - 0x6F))
        put(0x90, "NumLk"); put(0x91, "ScrLk")
        put(0xA0, "LShift"); put(0xA1, "RShift"); put(0xA2, "LCtrl"); put(0xA3, "RCtrl")
        put(0xA4, "LAlt"); put(0xA5, "RAlt")
        put(0xBA, ";"); put(0xBB, "="); put(0xBC, ","); put(0xBD, "-"); put(0xBE, ".")
        put(0xBF, "/"); put(0xC0, "`"); put(0xDB, "["); put(0xDC, "\\"); put(0xDD, "]"); put(0xDE, "'")
        put(1001, "左键"); put(1002, "右键"); put(1003, "中键"); put(1004, "上滚轮"); put(1005, "下滚轮")
    }

    // Read-side names of flags that are written under the names above.
    val isPadDeivce get() = padDeivce
    val isADShowing get() = ADShowing
    var isPermissionDialogShowed
        get() = permissionDialogShowed
        @JvmName("setIsPermissionDialogShowed") set(value) { permissionDialogShowed = value }
    var isReadyShowMissQueueDialog
        get() = readyShowMissQueueDialog
        @JvmName("setIsReadyShowMissQueueDialog") set(value) { readyShowMissQueueDialog = value }

    // Accessor-style calls used by callers.
    @JvmName("setShareAppValue") fun setShareApp(value: Boolean) { shareApp = value }
    @JvmName("setPadDeivceValue") fun setPadDeivce(value: Boolean) { padDeivce = value }
    @JvmName("isPadDeivceValue") fun isPadDeivce() = padDeivce
    @JvmName("set169ScreenValue") fun set169Screen(value: Boolean) { is169Screen = value }
    @JvmName("setKeyboardPanelWidthValue") fun setKeyboardPanelWidth(value: Int) { keyboardPanelWidth = value }
    @JvmName("setKeyboardPanelHeightValue") fun setKeyboardPanelHeight(value: Int) { keyboardPanelHeight = value }
    @JvmName("getSurfaceWidthValue") fun getSurfaceWidth() = surfaceWidth
    @JvmName("getScreenWidthValue") fun getScreenWidth() = screenWidth
    @JvmName("getScreenHeightValue") fun getScreenHeight() = screenHeight
    fun getDefaultRockerSensitive() = defaultRockerSensitive
    fun getCOMMONKEY_FORCEEXIT() = COMMONKEY_FORCEEXIT
}
