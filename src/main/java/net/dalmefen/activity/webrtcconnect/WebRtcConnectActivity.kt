/*
 * Runs a full-screen remote-machine session. It draws the remote video from WebRTC into
 * pipRenderer and sends local keyboard, mouse, gamepad and touch input back through
 * PeerDataChannelHander and SDLControllerMenu. onCreate turns the intent into connection
 * parameters; after the first layout, startPeerConnect builds the renderer, PeerConnectionClient
 * and WebSocketClient. The socket callbacks (onSocketOpen, onConnectVMSuccess, oncheckToken,
 * onLocalDescription, onRemoteSdp, onRemoteCandidate) carry signaling until the first
 * frame-resolution report calls connectSuccess. Failures go to onSocketFailed and
 * repairConnectFailed, which share repairConnectCount and timeoutReconnectCount to pick a
 * reconnect, a host repair or a final failure dialog. The private handler moves work onto the main
 * looper by message code, and disconnect tears the session down.
 */
package net.dalmefen.activity.webrtcconnect

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.RelativeLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.smarx.notchlib.NotchScreenManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.smtt.sdk.WebViewClient

import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.LinkedList

import kotlinx.android.synthetic.main.activity_r_t_c_connect.*

import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.disk.DiskEntity
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.activity.webrtcconnect.stats.DiagnoseThread
import net.dalmefen.activity.webrtcconnect.stats.StatsThread
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.base.ConnectingEntity
import net.dalmefen.base.SDLControllerMenu
import net.dalmefen.base.SDLPresenter
import net.dalmefen.base.SDLPresenterImpl
import net.dalmefen.base.SDLView
import net.dalmefen.entity.MarqueeEntity
import net.dalmefen.entity.MarqueeSubEntity
import net.dalmefen.entity.RemainTimeEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.entity.WxEntity
import net.dalmefen.fragment.paydialog.PayResultEntity
import net.dalmefen.fragment.paydialog.WebPayYsfResultEntity
import net.dalmefen.http.Apis
import net.dalmefen.http.RentdataEntity
import net.dalmefen.http.XrAdEntity
import net.dalmefen.http.XrAdUtil
import net.dalmefen.http.XrWebSocketEntity
import net.dalmefen.receiver.BlueBroadcastReceiver
import net.dalmefen.receiver.SDLBroadcastReceiver
import net.dalmefen.receiver.SpecialTimeEntity
import net.dalmefen.receiver.UsbDeviceBroadcastReceiver
import net.dalmefen.receiver.VerifiedEntity
import net.dalmefen.utils.fadeIn
import net.dalmefen.utils.fadeOut
import net.dalmefen.utils.hideByFide
import net.dalmefen.utils.checkAgreePrivacyInfo
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.closeVerifiedDailog
import net.dalmefen.utils.showRealTimeWaringDialog
import net.dalmefen.utils.showRentDialog
import net.dalmefen.utils.showVerifiedDailog
import net.dalmefen.utils.shownoActiveTipDialog
import net.dalmefen.utils.failureDialogDestory
import net.dalmefen.utils.showConnectFiledDialog
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startActivity
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.NotchUtil
import net.dalmefen.utils.ScreenOrientationChangeListener
import net.dalmefen.utils.ScreenOrientationHelper
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.ControllerBean
import net.dalmefen.view.OnHookVerifyViewListener
import net.dalmefen.view.opengl.MyRendererEvents

import org.jetbrains.anko.startActivity
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.SessionDescription
import org.webrtc.StatsReport
import org.webrtc.VideoSink

class WebRtcConnectActivity : BaseActivity<SDLView, SDLPresenter>(),
    PeerConnectionClient.PeerConnectionEvents, WebSocketListener, SDLView, PlayControl, DataChannel.Observer,
    ScreenOrientationChangeListener, OnPeerDataChannelListener, OnHookWebListener {

    /**
     * Process-wide state. isWebrtcConecting stops a second instance from setting up a session
     * while one is active. The two ids mirror the current session's ids and are set in
     * handlerIntent.
     */
    companion object {
        var isWebrtcConecting = false
        var curUserCptId: String? = ""
        var curCptId: String? = ""
    }

    val TAG = "RTCConnectActivity"
    override var presenter: SDLPresenter = SDLPresenterImpl()
    override var isNeedShowUserCart: Boolean = false
    override var isNeedShowUsingFloat: Boolean = false
    override var isNeedShowQueueFloat: Boolean = false

    /**
     * Built in handlerIntent from intent extras. It is lateinit, so startPeerConnect must not run
     * before handlerIntent.
     */
    private lateinit var peerConnectionParameters: PeerConnectionClient.PeerConnectionParameters
    /**
     * Stays null when the intent turns the data channel off; it is then passed as null inside
     * peerConnectionParameters.
     */
    private var dataChannelParameters: PeerConnectionClient.DataChannelParameters? = null
    var controller: SDLControllerMenu? = null
    /**
     * Replaced on each startPeerConnect. disconnect closes it but keeps the reference.
     */
    private var peerConnectionClient: PeerConnectionClient? = null
    /**
     * Sits between the peer connection's remote sinks and pipRenderer. disconnect clears its
     * target before releasing pipRenderer, and startPeerConnect points it back at the
     * re-initialized renderer.
     */
    private val remoteProxyRenderer = ProxyVideoSink()
    private val remoteSinks: MutableList<VideoSink> = arrayListOf()
    /**
     * The global layout listener in onCreate is never removed and fires on every layout pass; this
     * flag limits its setup body to the first pass.
     */
    private var isRunning: Boolean = false

    private var peerDataChannelHander: PeerDataChannelHander? = null
    private var fdManager: FdManager? = null
    private var permission: RxPermissions? = null
    private var statsThread: StatsThread? = null

    private var aManager: AudioManager? = null

    private var connectDownTimer: CountDownTimer? = null

    /**
     * Filled from the decor view after the first layout and recomputed by checkScreen.
     * frameSurfaceCalcute and the zoom clamps read these two values as the visible area.
     */
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    var userCptId: String? = ""
    private var cptId: String? = ""
    /**
     * Read from the "isFree" extra with default 1. Any other value skips the connect ad and shows
     * the plain connecting dialog.
     */
    private var isFree = 1
    /**
     * Set from the "test" extra. A test session skips StatsThread, connects to a websocket host
     * taken from the intent, uses fixed ICE servers and sends its own login and clarity in
     * onSetToken.
     */
    private var isTest = false
    private var isReconnect = false
    /**
     * Never assigned in this class. The check in onFrameResolutionChanged therefore compares
     * LoginManager.adaptNotchScreen against false.
     */
    private var defaultAdapteNotchScreen = false
    private var lastRenderFps = 0f

    private var bleListenerReceiver: BlueBroadcastReceiver? = null
    /**
     * 状态栏是否显示
     */
    override var showTopBar: Boolean = false
    private var usbBroadcaseRedceiver: UsbDeviceBroadcastReceiver? = null
    private var sdlBroadcaseRedceiver: SDLBroadcastReceiver? = null
    /**
     * Used only to delay the pointer-capture request in initPointerCapture.
     */
    private val pHandler = Handler()
    /**
     * True from startPeerConnect until connectSuccess. While it is set, onPeerConnectionClosed and
     * onDisconnected return early and leave the websocket open during setup.
     */
    private var isConnecting = false

    private val notchScreenManager: NotchScreenManager = NotchScreenManager.getInstance()
    /**
     * Registered as the JavaScript bridge object on hookwebview the first time
     * showVerificationCode runs.
     */
    private val hookWebBean = HookWebBean(this)

    /**
     * Holds the value passed to disConnectSuccess. onDestroy fires EVENT_ISNEEDSCORE only when it
     * equals "1", then clears it.
     */
    private var mIsNeedScore = ""

    /**
     * Sent to the server by onConnectVMSuccess. repairConnectSuccess replaces it with the token
     * from a repaired host.
     */
    private var md5Token: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configWindow()
        setContentView(R.layout.activity_r_t_c_connect)
        setStatusBar(false, true)
        notchScreenManager.setDisplayInNotch(this)
        progressShowFullScreen = true
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        aManager = am
        permission = RxPermissions(this)
        ScreenOrientationHelper.init(this, this)
        // Starts the minimum loading-screen timer before any network work, so the wait counts from
        // activity creation.
        initConnecting()
        // The data channel handler is created before FdManager because FdManager, the controller
        // and every AxisHatThread all send through this same instance.
        peerDataChannelHander = PeerDataChannelHander()
        peerDataChannelHander?.onPeerDataChannelListener = this
        fdManager = FdManager(this)
        fdManager?.peerDataChannelHander = peerDataChannelHander
        // Only an instance created while no session is active sets up a connection. Otherwise the
        // layout is still inflated and the click handlers below are still bound, but nothing is
        // started.
        if (!isWebrtcConecting) {
            isWebrtcConecting = true
            startConnectingloading()
            // handlerIntent runs before layout. screenWidth and screenHeight are therefore still 0
            // when it copies them into the video size parameters.
            handlerIntent()
            // Stats collection runs only for non-test sessions with a cptId. The thread gets this
            // activity's handler and the gateway extra now, and the peer connection and websocket
            // later in startPeerConnect.
            if (!isTest) {
                cptId?.let { cptId ->
                    statsThread = StatsThread(this, cptId, handler)
                    statsThread?.setGateWay(intent.getStringExtra("gateway"))
                    statsThread?.start()
                }
            }
            registReceiver()
            // The decor view has no size until layout, so the connection starts from a global
            // layout callback. isRunning lets the body run only on the first call.
            findViewById<RelativeLayout>(R.id.connectroot).viewTreeObserver.addOnGlobalLayoutListener {
                if (!isRunning) {
                    isRunning = true
                    LogUtil.i(
                        TAG,
                        "onCreate decorViewWidth:" + window.decorView.width + " decorViewHeight:" + window.decorView.height
                    )
                    screenWidth = window.decorView.width
                    screenHeight = window.decorView.height
                    // The size is published through Consts as well as kept locally. checkScreen
                    // later updates both together.
                    Consts.surfaceWidth = screenWidth
                    Consts.surfaceHeight = screenHeight
                    LogUtil.i(TAG, "onCreate screenWidth:${screenWidth} screenHeight:${screenHeight}")
                    startPeerConnect()
                    controller = SDLControllerMenu(
                        this,
                        userCptId ?: "",
                        cptId ?: "",
                        this,
                        menulabby,
                        commentview,
                        floatmenu_keyboard
                    )
                    controller?.setViewDimension(screenWidth, screenHeight)
                    LogUtil.i(TAG, "isReconnect ${isReconnect} isFree:${isFree}")
                    // Test, reconnect and non-free sessions always get the connecting dialog.
                    // Otherwise the ad from XrAdUtil.loadAd decides: when adverisshow is "1" the
                    // ad is shown, except in TV mode where neither ad nor dialog appears. In every
                    // other case the dialog is shown.
                    if (isTest || isReconnect || isFree != 1) {
                        controller?.showConnectingDialog()
                    } else {
                        var xradentity: XrAdEntity? = XrAdUtil.loadAd("2")
                        if (xradentity?.adverisshow == "1") {
                            if (!LoginManager.isTVMode()) {
                                controller?.showConnectXrAd()
                            }
                        } else {
                            controller?.showConnectingDialog()
                        }
                    }
                    // Test sessions start the controller's test mode using the "mouseMode" extra
                    // (default "normal") and the cursor-background flag.
                    if (isTest) {
                        LogUtil.i(TAG, "start test ")
                        controller?.startTest(
                            intent.getStringExtra("mouseMode") ?: "normal",
                            intent.getBooleanExtra("showCursorBg", false)
                        )
                    }
                    LogUtil.i(TAG, "windowManager?.defaultDisplay?.rotation :${windowManager?.defaultDisplay?.rotation}")
                    // ROTATION_270 counts as reverse landscape at start. onChange updates the same
                    // flag later, when the orientation listener reports 90.
                    controller?.setCurScreenIsReverseLandscape(windowManager?.defaultDisplay?.rotation == Surface.ROTATION_270)
                    fdManager?.controlerMenu = controller
                    controller?.setPeerDataChannelHandler(peerDataChannelHander)
                    var controllerView = controller?.baseView
                    if (controllerView != null) {
                        // The controller's base view is added to the video container only once,
                        // inside the first-layout block.
                        sdlcrtlcontainer_rtc.addView(controllerView)
                    }
                }
            }
        }

        // Closing the marquee by hand stops the scrolling and cancels its timer, so the timer's
        // onFinish does not fade it out again later.
        marqueeclose.onClick {
            marqueelayout.fadeOut()
            if (marqueetv != null) {
                marqueetv.stopScroll()
            }
            marqueeDownTimer?.cancel()
        }

        // Tapping the minimized verify badge stops its countdown and shows the full verification
        // web view again. This is the reverse of minimizeVerifyPage.
        hookverifysmallview.onHookVerifyViewListener = object : OnHookVerifyViewListener {
            override fun onVerifyClick() {
                hookverifysmallview.stopTimeCount()
                hookverifysmallview.visibility = View.GONE
                hookwebview.visibility = View.VISIBLE
            }
        }

        //根据版本请求不同权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 (S) these Bluetooth permissions are requested at runtime.
            // RxPermissions emits true only when all three are granted, and only then does
            // FdManager initialize. On older versions it initializes directly.
            permission?.request(
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE",
                "android.permission.BLUETOOTH_CONNECT"
            )?.subscribe { //飞智键鼠连接
                if (it) fdManager?.initFD()
            }
        } else {
            fdManager?.initFD()
        }

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogUtil.i(TAG, "onWindowFocusChanged ${hasFocus} connectroot hasfocus:${connectroot?.hasFocus()}")
        LogUtil.i(TAG, "currentFocus:${currentFocus}");
        // Each focus change reapplies the hide-navigation and fullscreen flags. It then re-arms
        // pointer capture on Android O and later; on earlier versions it only makes pipRenderer
        // focusable, since capture needs API 26.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initPointerCapture()
        } else {
            pipRenderer?.isFocusable = true
        }
    }

    /**
     * Copies the session identity and media settings out of the intent. startPeerConnect,
     * onSocketOpen, onConnectVMSuccess and the statistics uploads read what it stores.
     */
    private fun handlerIntent() {
        isTest = intent.getBooleanExtra("test", false)
        userCptId = intent.getStringExtra("userCptId")
        curUserCptId = userCptId
        cptId = intent.getStringExtra("org.appspot.apprtc.TOKEN_cptid")
        curCptId = cptId
        md5Token = intent.getStringExtra("md5Token")
        // Only an int extra equal to 1 counts as a reconnect; a missing extra reads as 0.
        isReconnect = intent.getIntExtra("reconnect",0)==1
        isFree = intent.getIntExtra("isFree", 1)
        val dataChannelEnabled = intent.getBooleanExtra("org.appspot.apprtc.DATA_CHANNEL_ENABLED", true)
        if (dataChannelEnabled) {
            val ordered = intent.getBooleanExtra("org.appspot.apprtc.ORDERED", true)
            val maxRetrMs = intent.getIntExtra("org.appspot.apprtc.MAX_RETRANSMITS_MS", -1)
            val maxRetr = intent.getIntExtra("org.appspot.apprtc.MAX_RETRANSMITS", 3)
            val protocol = intent.getStringExtra("org.appspot.apprtc.PROTOCOL")
            val negotiated = intent.getBooleanExtra("org.appspot.apprtc.NEGOTIATED", false)
            val id = intent.getIntExtra("org.appspot.apprtc.ID", -1)
            dataChannelParameters =
                PeerConnectionClient.DataChannelParameters(ordered, maxRetrMs, maxRetr, protocol, negotiated, id)
        }
        //分辨率
        val videoWidth = screenWidth
        val videoHeight = screenHeight

        //帧率
        val videoFps = intent.getIntExtra("org.appspot.apprtc.VIDEO_FPS", 60)
        //码率
        val videoStartBitrate = intent.getIntExtra("org.appspot.apprtc.VIDEO_BITRATE", 1700)
        //媒体格式
        val videoCodec = if(LoginManager.rtcCodeType.isBlank()||LoginManager.rtcCodeType=="default")intent.getStringExtra("CodePattern")?:"H265" else LoginManager.rtcCodeType
        //硬编/硬解
        val hwCodecEnabled = intent.getBooleanExtra("org.appspot.apprtc.HWCODEC", true)
        //抗丢包
        val flexfecEnabled = intent.getBooleanExtra("org.appspot.apprtc.FLEXFEC", true)
        //音频码率
        val audioStartBitrate = intent.getIntExtra("org.appspot.apprtc.AUDIO_BITRATE", 32)
        //音频格式
        val audioCodec = intent.getStringExtra("org.appspot.apprtc.AUDIOCODEC") ?: "OPUS"

        val noAudioProcessing = intent.getBooleanExtra("org.appspot.apprtc.NOAUDIOPROCESSING", true)
        val aecDump = intent.getBooleanExtra("org.appspot.apprtc.AECDUMP", false)
        val saveInputAudioToFile =
            intent.getBooleanExtra("org.appspot.apprtc.SAVE_INPUT_AUDIO_TO_FILE", false)
        val useOpenSLES = intent.getBooleanExtra("org.appspot.apprtc.OPENSLES", false)
        val disableBuiltInAEC = intent.getBooleanExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AEC", true)
        val disableBuiltInAGC = intent.getBooleanExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AGC", true)
        val disableBuiltInNS = intent.getBooleanExtra("org.appspot.apprtc.DISABLE_BUILT_IN_NS", true)
        val disableWebRtcAGCAndHPF = intent.getBooleanExtra("org.appspot.apprtc.DISABLE_WEBRTC_GAIN_CONTROL", false)
        val enableRtcEventLog = intent.getBooleanExtra("org.appspot.apprtc.ENABLE_RTCEVENTLOG", false)

        peerConnectionParameters = PeerConnectionClient.PeerConnectionParameters(
            false, false,
            videoWidth, videoHeight, videoFps, videoStartBitrate, videoCodec, hwCodecEnabled, flexfecEnabled,
            audioStartBitrate, audioCodec, noAudioProcessing, aecDump, saveInputAudioToFile,
            useOpenSLES, disableBuiltInAEC, disableBuiltInAGC, disableBuiltInNS,
            disableWebRtcAGCAndHPF, enableRtcEventLog, dataChannelParameters
        )
    }

    /**
     * Recomputes the usable area when notch adaptation changes. With a notch, adaptation on and
     * the window as wide as the real screen, the video root moves right by one status-bar height
     * and shrinks by two. Example: decor width 2400 and status bar 80 give translationX 80 and
     * width 2240, and 2240 becomes screenWidth. In all other cases the root spans the full decor
     * width.
     */
    private fun checkScreen() {
        if (NotchUtil.getScreenTypeNotch(this) && LoginManager.adaptNotchScreen && ScreenUtil.getScreenRealWidth(this) == window.decorView.width) {
            screenshowroot.translationX = ScreenUtil.getStatusBarHeight(this).toFloat()
            screenshowroot.layoutParams.width = window.decorView.width - ScreenUtil.getStatusBarHeight(this) * 2
            LogUtil.i(TAG, "translationX=" + pipRenderer.translationX)
            screenWidth = window.decorView.width - ScreenUtil.getStatusBarHeight(this) * 2
        } else {
            screenshowroot.translationX = 0F
            screenshowroot.layoutParams.width = window.decorView.width
            screenWidth = window.decorView.width
        }
        screenHeight = window.decorView.height
        Consts.surfaceWidth = screenWidth
        Consts.surfaceHeight = screenHeight
        // The top-menu flag is true only when there is a notch, it is not being adapted, and the
        // window covers it.
        controller?.updateTopMenuState(
            NotchUtil.getScreenTypeNotch(this)
                    && !LoginManager.adaptNotchScreen && ScreenUtil.getScreenRealWidth(this) == window.decorView.width
        )
        controller?.updateMenuSetView(NotchUtil.getScreenTypeNotch(this) && LoginManager.adaptNotchScreen)
        // The controller's event thread receives the same size that was just stored in Consts.
        controller?.eventThread?.setViewDimension(screenWidth, screenHeight)
    }

    private fun startConnectingloading() {
        val gameId = intent.getStringExtra("gameId")
        val goodsCode = intent.getStringExtra("goodsCode")
        val accountName = intent.getStringExtra("accountName")
        presenter.getConnectLoading(gameId, goodsCode, accountName)
    }

    /**
     * Becomes true when the minimum loading time has passed, or at once when none is set.
     * connectSuccess and the timer's onFinish each check the other's condition, so the loading
     * frame hides only after both the wait and the connection are done.
     */
    private var connectingTimeOver = false
    private fun initConnecting() {
        if (LoginManager.connectCptWaitSecond != 0) {
            // Example: a wait of 5 seconds gives a 5000 ms timer with 1000 ms ticks. The ticks do
            // nothing.
            connectDownTimer = object : CountDownTimer(LoginManager.connectCptWaitSecond * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    connectingTimeOver = true
                    if (isConnectSuccess) {
                        runOnUiThread {
                            startloadingFrame.hideByFide()
                        }
                    }
                }

            }
            connectDownTimer?.start()
        } else {
            connectingTimeOver = true
        }
    }

    override fun showConnectingLoading(loadingInfo: ConnectingEntity?) {
        // post defers the update to the UI thread through the view's queue. Nothing happens when
        // the loading frame view is missing.
        if (startloadingFrame != null){
            startloadingFrame.post {
                startloadingFrame.setNewData(loadingInfo)
            }
        }
    }

    /**
     * Appends key to a fixed deep-link URL and opens it in a new task. If no app handles it,
     * startActivity throws and a not-supported toast is shown. A blank key does nothing.
     */
    override fun startQQGroup(key: String) {
        if (!key.isBlank()) {
            val url =
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D${key}"
            try {
                val longQQIntent = Intent()
                longQQIntent.data = Uri.parse(url)
                longQQIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(longQQIntent)
            } catch (e: Exception) {
                showToast(getString(R.string.nosupport_QQ))
            }
        }
    }

    private fun initControler(showinfo: Boolean = false) {
        // Rescans input devices and rebuilds gamepad routing. Only devices whose description
        // contains "external" are considered, and each falls into the first class it matches: a
        // name accepted by isFDMDevice, a source that is both gamepad and joystick, or any
        // keyboard or mouse source. Each gamepad id gets an AxisHatThread fed by
        // dispatchGenericMotionEvent, and threads of vanished ids are quit. When the virtual
        // controller is shown, it leads both lists but never gets an AxisHatThread.
        LogUtil.i(TAG, "initControler")
        gameControllerDeviceIds.clear()
        val deviceIds = InputDevice.getDeviceIds()
        var controllerNames = mutableListOf<ControllerBean>()
        var keymouseNames = mutableListOf<String>()
        var hasController = false
        // An Int used as a flag; 0 means no scanned device matched isFDMDevice.
        var hasFeiZhiDevice = 0
        var hasKeyMouse = false
        deviceIds.forEachIndexed { _, deviceId ->
            val device: InputDevice? = InputDevice.getDevice(deviceId)
            if (device != null) {
                LogUtil.i(TAG, "device:" + device)
                if (device.toString().contains("external")) {
                    if (isFDMDevice(device.name)) {
                        LogUtil.i(TAG, "检测到飞智设备 ${device.name}")
                        hasFeiZhiDevice = 1
                    } else if (device.sources and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD && device.sources and InputDevice.SOURCE_JOYSTICK == InputDevice.SOURCE_JOYSTICK) {
                        if (!hasController) hasController = true
                        gameControllerDeviceIds.add(deviceId)
                        controllerNames.add(ControllerBean(deviceId = deviceId, name = device.name))
                    } else if (device.sources and InputDevice.SOURCE_KEYBOARD == InputDevice.SOURCE_KEYBOARD || device.sources and InputDevice.SOURCE_MOUSE == InputDevice.SOURCE_MOUSE || device.sources and InputDevice.SOURCE_MOUSE_RELATIVE == InputDevice.SOURCE_MOUSE_RELATIVE
                    ) {
                        hasKeyMouse = true
                        keymouseNames.add(device.name)
                    }
                }
            }
        }

        // With no physical gamepad, every axis thread is quit. Each value is set to null but its
        // key stays, so the HashMap is not structurally changed while its keys are being iterated.
        if (gameControllerDeviceIds.isEmpty()) {
            LogUtil.i(TAG, "未检测到手柄")
            val vgStandamEnable = controller?.isVGameControllerShow() ?: false
            if (vgStandamEnable) {
                controllerNames.add(
                    0,
                    ControllerBean(deviceId = Consts.DEVICEID_VGAMECONTROLLER, name = "虚拟手柄")
                )
                gameControllerDeviceIds.add(Consts.DEVICEID_VGAMECONTROLLER)
            }
            controllerThreadMap.keys.forEach {
                controllerThreadMap[it]?.quit()
                controllerThreadMap[it] = null
            }
        } else {
            // Ids whose device is gone get their thread quit and a null value instead of being
            // removed. A later scan that finds the same id restarts a thread through the null
            // check below.
            controllerThreadMap.keys.forEach {
                LogUtil.i(TAG, "controllerThreadMap key:${it}")
                if (!gameControllerDeviceIds.contains(it)) {
                    controllerThreadMap[it]?.quit()
                    controllerThreadMap[it] = null
                }
            }
            gameControllerDeviceIds.forEach {
                LogUtil.i(TAG, "gameControllerDeviceIds id:${it}")
                // A new thread starts for an id that has no key, or whose key holds null from an
                // earlier quit; a live thread is left alone.
                if (controllerThreadMap.containsKey(it)) {
                    if (controllerThreadMap[it] == null) {
                        val axisHatThread = AxisHatThread(peerDataChannelHander)
                        axisHatThread.start()
                        controllerThreadMap[it] = axisHatThread
                    }
                } else {
                    val axisHatThread = AxisHatThread(peerDataChannelHander)
                    axisHatThread.start()
                    controllerThreadMap[it] = axisHatThread
                }
            }
            // Added after the thread loop, so the virtual id gets no thread but still leads both
            // lists.
            val vgStandamEnable = controller?.isVGameControllerShow() ?: false
            if (vgStandamEnable) {
                controllerNames.add(
                    0,
                    ControllerBean(deviceId = Consts.DEVICEID_VGAMECONTROLLER, name = "虚拟手柄")
                )
                gameControllerDeviceIds.add(
                    0,
                    Consts.DEVICEID_VGAMECONTROLLER
                )
            }
        }

        peerDataChannelHander?.updateDevices(
            gameControllerDeviceIds,
            controllerNames,
            keymouseNames
        )
        LogUtil.i(TAG, "controllers:$gameControllerDeviceIds")
        // When a matching device is present, FdManager decides how to connect it together with the
        // two presence flags. Otherwise the controller is told about keyboard/mouse and gamepad
        // presence directly.
        if(hasFeiZhiDevice!=0){
            fdManager?.connectFdGamePad(hasKeyMouse,hasController)
        }else{
            controller?.externalDevicesChanged(hasKeyMouse, hasController)
        }
        if (showinfo) {
            showToast("外设检测完成")
        }

        // Usage events are logged on every scan that finds such a device, not only on the first
        // one.
        if(hasKeyMouse){
            XrEvent.addEvent("pci_keyboardmouse")
        }
        if(hasController){
            XrEvent.addEvent("pci_controller")
        }


    }

    private fun isFDMDevice(name:String?):Boolean{
        // Returns false for a null name. Otherwise it lowercases the name and checks it against
        // two prefixes and one suffix.
        return name?.let { name ->
            name.lowercase().startsWith("feizhi") ||
                    name.lowercase().startsWith("flydigi")||
                    name.lowercase().endsWith("fdm")

        } ?: false
    }

    /**
     * 展示滚动公告
     */
    private fun showTipMarquee(marqueeEntity: MarqueeEntity) {
        // Runs on the UI thread. It does nothing when listRotationMes is null or empty, even if
        // listRotationMes450 has entries.
        runOnUiThread() {
            if (!marqueeEntity.listRotationMes.isNullOrEmpty()) {
                marqueeDownTimer?.cancel()
                // The bar is shown for totalTime seconds; a null totalTime gives 60, so the timer
                // runs 60000 ms and then fades the bar out.
                marqueeDownTimer = object : CountDownTimer((marqueeEntity.totalTime ?: 60) * 1000L, 1000) {
                    override fun onFinish() {
                        marqueelayout?.fadeOut()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                    }
                }

                marqueelayout.fadeIn()
                var showEntity350 = false
                // The first rich entry wins. Its message is shown, its close button appears only
                // when close is 1, and tapping the text runs startMarqueeAction. Without rich
                // entries, the first plain string is shown and no tap action is set here.
                marqueeEntity.listRotationMes450?.takeIf { it.isNotEmpty() }?.let {
                    showEntity350 = true
                    it[0].let { entity ->
                        marqueetv.text = entity.message
                        marqueeclose.visibility = if (entity.close == 1) View.VISIBLE else View.GONE
                        marqueetv.onClick { startMarqueeAction(entity) }
                    }
                }
                if (showEntity350.not()) {
                    marqueeEntity.listRotationMes?.let {
                        marqueetv.text = it[0]
                    }
                }

                // oneTime defaults to 5 when absent and is passed to setSpeed unchanged.
                marqueetv.setSpeed(marqueeEntity.oneTime ?: 5)
                marqueetv.startScroll()
                marqueeDownTimer?.start()
            }
        }
    }

    private var marqueeDownTimer: CountDownTimer? = null

    /* 跑马灯滚动点击事件*/
    internal fun startMarqueeAction(subEntity: MarqueeSubEntity) {
        // Dispatches a marquee tap by jump code. 1 opens jumpUrl in a web page after a disconnect
        // that does not return to the computer list. 2 opens a button URL or asks the presenter
        // for the group, depending on jumpclientandroidbuttonway. 3 starts an intent for the
        // jumpurlandroid action. 4 opens a page through the presenter with cptId. 5 reconnects,
        // and 6 opens a menu by jumptype. Any nonzero code then hides the marquee.
        if (subEntity.jump == 1) {//跳转网页
            subEntity.jumpinfo?.let {
                it.jumpUrl?.let {
                    disconnect(true, false)
                    it.startWebActivity(this)
                }
            }
        }
        if (subEntity.jump == 2) {//跳转qq
            subEntity.jumpinfo?.let {
                when (it.jumpclientandroidbuttonway) {
                    1 -> {
                        val buttonUrl = it.jumpclientandroidbuttonurl ?: ""
                        if (buttonUrl.isNotBlank()) {
                            buttonUrl.startActivity(this)
                        }
                    }
                    2 -> {
                        presenter.accessQQGroup()
                    }
                }
            }
        }
        if (subEntity.jump == 3) {
            subEntity.jumpinfo?.let {
                it.jumpurlandroid?.let {
                    // The action string comes from the entity, and the data is this app's package
                    // URI. If no activity handles it, the exception is only printed.
                    val intent = Intent(it)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val uri: Uri = Uri.fromParts("package", getPackageName(), null)
                    intent.setData(uri)
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        if (subEntity.jump == 4) {
            subEntity.jumpinfo?.let {
                it.jumpUrl?.let {
                    cptId?.let { cptId ->
                        presenter.jumpMoonboxPage(cptId, it)
                    }
                }
            }
        }
        if (subEntity.jump == 5) {
            reConnect()
        }
       if (subEntity.jump == 6) {
            subEntity.jumpinfo?.jumptype?.toInt()?.let {
                controller?.openMenuByType(it)
            }
        }
        if (subEntity.jump != 0) {
            marqueelayout.fadeOut()
            marqueetv?.stopScroll()
            marqueeDownTimer?.cancel()
        }
    }

    private fun configWindow() {
        // Puts the window into edge-to-edge fullscreen. Content extends into the short-edge cutout
        // on Android P and later. System bars are hidden with swipe-to-reveal via
        // WindowInsetsController on R and later, or via the legacy immersive-sticky flags before
        // that. The screen stays on, and rotation uses the seamless animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = this.window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            this.window.attributes = lp
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.decorView.windowInsetsController
            controller?.systemBarsBehavior =
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller?.hide(WindowInsets.Type.statusBars())
            controller?.hide(WindowInsets.Type.navigationBars())
        } else {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        window.attributes = window.attributes.apply {
            rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS
        }
        LogUtil.i(
            TAG,
            "刷新率：" + windowManager.defaultDisplay.refreshRate
        )
    }

    private fun registReceiver() {
        // Bluetooth state and ACL connect/disconnect broadcasts go to BlueBroadcastReceiver;
        // onEvent reacts to the matching events with a delayed rescan. Only a session-starting
        // instance registers it, and onDestroy unregisters it only when the field is set.
        bleListenerReceiver = BlueBroadcastReceiver()
        var bleFilter = IntentFilter()
        bleFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        bleFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        bleFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        registerReceiver(bleListenerReceiver, bleFilter)
    }

    private fun startPeerConnect() {
        // Builds or rebuilds the media side and opens signaling. It runs from the first layout,
        // after each -1001 timeout retry and after a successful host repair. So it releases
        // pipRenderer before re-initializing it with a fresh EglBase, and clears remoteSinks
        // before adding the proxy back.
        LogUtil.i(TAG, "startPeerConnect")
        isConnecting = true
        val eglBase = EglBase.create()
        pipRenderer.release()
        pipRenderer.init(eglBase.eglBaseContext, object : MyRendererEvents {
            override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
                LogUtil.i(TAG, "onFrameResolutionChanged $videoWidth  $videoHeight  $rotation")
                // The first resolution report is the success signal: it sets isConnectSuccess once
                // and notifies the websocket client. Every report, including later ones, stores
                // the size and runs the layout maths and connectSuccess again.
                if (!isConnectSuccess) {
                    isConnectSuccess = true
                    websocketClient?.webrtcConnectSuccess()
                }
                curScreenPair =videoWidth to videoHeight
                runOnUiThread {
                    // defaultAdapteNotchScreen is always false, so this branch runs whenever notch
                    // adaptation is on. checkScreen resizes the root first, and the surface maths
                    // is posted to screenshowroot so it runs after that change is queued.
                    if (LoginManager.adaptNotchScreen != defaultAdapteNotchScreen) {
                        checkScreen()
                        screenshowroot.post {
                            frameSurfaceCalcute(videoWidth, videoHeight)
                            connectSuccess()
                        }
                    } else {
                        frameSurfaceCalcute(videoWidth, videoHeight)
                        connectSuccess()
                    }
                    controller?.updateTopMenuState(
                        NotchUtil.getScreenTypeNotch(this@WebRtcConnectActivity)
                                && !LoginManager.adaptNotchScreen
                                && ScreenUtil.getScreenRealWidth(this@WebRtcConnectActivity) == window.decorView.width
                    )
                    controller?.updateMenuSetView(
                        NotchUtil.getScreenTypeNotch(this@WebRtcConnectActivity) && LoginManager.adaptNotchScreen
                    )
                }
            }

            override fun onFirstFrameRendered() {
                LogUtil.i(TAG, "onFirstFrameRendered")
            }

            // Forwards a capped frame rate and runs the black-screen watchdog. Example: renderFps
            // 72.4 is sent as 60, and 45.9 is sent as 45 because toInt truncates.
            override fun onFrameRenderedInfo(framesReceived: Float, renderFps: Float, averageRenderTime: String) {
                LogUtil.i(TAG, "framesReceived:${framesReceived.toInt()} renderFps:${renderFps.toInt()}  avRenderTime:${averageRenderTime}")
                lastRenderFps = renderFps
                handler.sendMessage(Message.obtain().apply {
                    what = 15
                    obj = if (renderFps > 60) 60 else renderFps.toInt()
                })
                // While connected and not yet reported, zero received frames arm message 17 after
                // blackScreenCheckTime seconds, and any received frames disarm it; hasMessages
                // keeps at most one pending. Before success or after a report, any pending 17 is
                // removed. A black screen is therefore reported at most once per activity.
                if(isConnectSuccess&&!isReportBlackScreened) {
                    if (framesReceived == 0F) {
                        if (!handler.hasMessages(17)) {
                            handler.sendMessageDelayed(Message.obtain().apply {
                                what = 17
                            }, LoginManager.blackScreenCheckTime * 1000L)
                        }
                    } else if (handler.hasMessages(17)) {
                        handler.removeMessages(17)
                    }
                }else{
                    if (handler.hasMessages(17)) {
                        handler.removeMessages(17)
                    }
                }
            }
        })
        // adaptScreen picks fill (cropping) over fit (letterboxing); screenChanged can switch it
        // later.
        pipRenderer.setScalingType(
            if (LoginManager.adaptScreen) {
                RendererCommon.ScalingType.SCALE_ASPECT_FILL
            } else {
                RendererCommon.ScalingType.SCALE_ASPECT_FIT
            }
        )

        pipRenderer.setEnableHardwareScaler(true /* enabled */)
        remoteProxyRenderer.setTarget(pipRenderer)
        remoteSinks.clear()
        remoteSinks.add(remoteProxyRenderer)
        peerConnectionClient = PeerConnectionClient(
            getApplicationContext(), eglBase, peerConnectionParameters, this, this, peerDataChannelHander
        )
        // Audio stays off unless the intent's audio extra is true.
        peerConnectionClient?.setAudioEnabled(intent.getBooleanExtra("org.appspot.apprtc.AUDIO_ENABLE", false))
        val options = PeerConnectionFactory.Options()
        peerConnectionClient?.createPeerConnectionFactory(options)
        if (!isTest) {
            peerConnectionClient?.let {
                statsThread?.setPeerConnection(it)
            }
        }
        // A new client is made on every call. The retry paths in onSocketFailed run disconnect
        // before coming back here, so the previous client has already been closed and nulled.
        websocketClient = WebSocketClient(this)
        if (isTest) {
            websocketClient?.initWebsocket("wss://" + intent.getStringExtra("org.appspot.apprtc.URLPARAMETERS") + ":8443/ws", true)
        } else {
            // Non-test sessions connect with the login token, and the new client is also handed to
            // StatsThread.
            websocketClient?.initWebsocket("wss://socket.cloudhost.example/yrcptws/yrcptWebsocket?encryptToken=" + LoginManager.token + "&resource=phone")
            websocketClient?.let {
                statsThread?.setWebsocketClient(it)
            }
        }
        LogUtil.i(TAG, "websocketClient:" + websocketClient)
    }

    /**
     * 计算surfaceview宽度
     */
    private fun frameSurfaceCalcute(videoWidth: Int, videoHeight: Int) {
        // Fits the stream's aspect ratio to the screen height, caps it at screen width and centres
        // it. Example: a 1920x1080 stream on a 2400x1080 screen gives rate 1.78, width 1920 and x
        // offset 240. On a 2000x1200 screen, 1200 × 1.78 is 2133, capped to 2000, so x is 0. The
        // data channel handler gets screen width, video width, renderer height and offset.
        var rate = videoWidth.toFloat() / videoHeight.toFloat()
        var pipeWidth = (screenHeight * rate)
        if (pipeWidth >= screenWidth) {
            pipeWidth = screenWidth.toFloat()
        }
        controller?.frameResolutionChanged(videoHeight, pipeWidth.toInt(), pipRenderer.height)
        LogUtil.i(TAG, "screenHeight:${screenHeight}  pipeWidth:${pipeWidth}")
        var x = (screenWidth - pipeWidth) / 2
        LogUtil.i(TAG, "connectSuccess  x:${x} width:${pipeWidth} screenwidth:${screenWidth}")
        peerDataChannelHander?.setSurface(screenWidth.toFloat(), pipeWidth, pipRenderer.height.toFloat(), x)
    }

    /**
     * Readable from outside, writable only here. The first frame-resolution report sets it,
     * disconnect clears it, and the loading timer and black-screen watchdog read it.
     */
    var isConnectSuccess=false
        private set
    /**
     * Runs after every resolution report. Each run restores pointer capture or focus, refreshes
     * the bitrate list and rescans devices. isConfirmed limits the first-connection work to once
     * per activity: the usage update (skipped when reconnecting), the success events, the verified
     * and USB receivers, and the anti-addiction query.
     */
    private fun connectSuccess() {
        isConnecting = false
        runOnUiThread {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                initPointerCapture()
            } else {
                connectroot.isFocusable = true
            }
            controller?.listBitrate()
            initControler()
            if ( !isConfirmed) {
                isConfirmed = true
                if (isReconnect.not()) {
                    presenter.updateUserCpt(userCptId ?: "", "", "1","")
                }
                controller?.sdlconnectSuccess()
                controller?.setRtspClient(peerDataChannelHander)
                EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
                EventManager.sendEvent(Event(EventType.EVENT_SDLCONNECTSUCCESS))
                val intentFilter = IntentFilter("verified")
                sdlBroadcaseRedceiver = SDLBroadcastReceiver()
                registerReceiver(sdlBroadcaseRedceiver, intentFilter)
                usbBroadcaseRedceiver = UsbDeviceBroadcastReceiver()
                var usbFilter = IntentFilter()
                usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                registerReceiver(usbBroadcaseRedceiver, usbFilter)
                presenter.getAntiAddiction("1", userCptId ?: "")
            }
            controller?.hideConnectingDialog()
            // The loading frame hides here only when no minimum wait is set or the wait has
            // already run out; otherwise the timer's onFinish hides it.
            if (LoginManager.connectCptWaitSecond == 0) {
                startloadingFrame.hideByFide()
            } else {
                if (connectingTimeOver) {
                    startloadingFrame.hideByFide()
                }
            }
        }


        // Sent on every run and outside the UI block, unlike the once-only events above.
        EventManager.sendEvent(Event(EventType.EVENT_CONNECTSUCCESS))
    }

    /**
     * Set when message 17 fires; it is not cleared in this class.
     */
    private var isReportBlackScreened=false

    /**
     * Latches the exiting call, so later disconnect calls, including the one in onDestroy, return
     * at once.
     */
    private var isDisconnectedExited = false

    /**
     * Tears down the current session; with exit false it is the reset before a retry and the
     * activity stays open. The proxy target is cleared before the renderer is released. The
     * websocket is closed with 1011 and nulled, which makes onSocketFailed treat later failures as
     * a deliberate disconnect, and StatsThread loses both references. With exit true it also
     * clears isWebrtcConecting, optionally opens MyComputersActivity, and finishes.
     */
    internal fun disconnect(exit: Boolean = true,gotoUsingPage:Boolean=true) {
        if (isDisconnectedExited) {
            return
        }
        LogUtil.i(TAG, "disconnect exit:$exit")
        if (exit) {
            isDisconnectedExited = true
            timeoutReconnectCount = 3
        }
        if (handler.hasMessages(17)){
            LogUtil.i(TAG,"连接断开，去除黑屏事件")
            handler.removeMessages(17)
        }
        remoteProxyRenderer.setTarget(null)
        pipRenderer?.release()
        websocketClient?.close(1011, "disconnect exit:$exit")
        websocketClient = null
        isConnectSuccess = false
        peerConnectionClient?.close()
        statsThread?.setWebsocketClient(null)
        statsThread?.setPeerConnection(null)
        if (exit) {
            isWebrtcConecting = false
            websocketClient = null
            if(gotoUsingPage){
                MyComputersActivity.needShowFloatPermissionDialog = true
                startActivity<MyComputersActivity>()
            }
            finish()
        }
    }

    /**
     * Counts host repairs within one failure sequence. It is compared with
     * LoginManager.connectRepairCount and reset by reConnect, uploadConnectFailedMes and
     * onWebsocketConnectSuccess.
     */
    private var repairConnectCount: Int = 0
    /**
     * Shows the connecting dialog and polls every 2 seconds, for up to 24 hours, until the network
     * is available. It then asks the presenter to repair the host when autoLinkVm is on, and
     * cancels the timer. Because cancel skips onFinish, the timer only hides the dialog if the
     * full 24 hours pass.
     */
    private fun retryPairconnect() {
        LogUtil.i(TAG, "retryPairconnect")
        runOnUiThread() {
            controller?.showConnectingDialog()
            netWorkCheckDownTimer = object : CountDownTimer(24 * 3600 * 1000L, 2000) {

                override fun onFinish() {
                    runOnUiThread { controller?.hideConnectingDialog() }
                }

                override fun onTick(millisUntilFinished: Long) {
                    if (LoginManager.networkAvailable) {
                        if (LoginManager.autoLinkVm) {
                            presenter.repairHost(userCptId ?: "")
                        }
                        cancel()
                    }
                }

            }
            netWorkCheckDownTimer?.start()
        }
    }


    /**
     * Kept so onDestroy can cancel a network poll still running from retryPairconnect.
     */
    var netWorkCheckDownTimer: CountDownTimer? = null

    /**
     * Null means there is no live signaling channel. disconnect nulls it, and onSocketFailed uses
     * that to ignore failures after a teardown.
     */
    var websocketClient: WebSocketClient? = null

    override fun onPause() {
        super.onPause()
        LogUtil.i(TAG, "onPause")
        peerConnectionClient?.audioMute(false)
    }

    /**
     * Hides the app-wide floating session view while this screen is in front; onStop shows it
     * again. Notch presence is recorded through NotchUtil.saveScreen each time the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        peerConnectionClient?.audioMute(true)
        ConnectServiceManger.binder?.hideGlobalUsingFloatView()
        var screenheight = ScreenUtil.getScreenHeightMax(this)
        var screenwidth = ScreenUtil.getScreenRealWidth(this)
        LogUtil.i(TAG, "onResume screenWidth:${screenwidth} screenHeight:${screenheight}")
        LogUtil.i(
            TAG,
            "onResume decorViewWidth:" + window.decorView.width + " decorViewHeight:" + window.decorView.height
        )
        notchScreenManager.getNotchInfo(this) {
            if (it.hasNotch) {
                LogUtil.i(TAG, "是刘海屏")
                NotchUtil.saveScreen(this, true)
            } else {
                LogUtil.i(TAG, "不是刘海屏")
                NotchUtil.saveScreen(this, false)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG, "onStop")
        ConnectServiceManger.binder?.showGlobalUsingFloatView()
    }

    /**
     * Stops every worker thread, then calls disconnect(true, false), which finishes without
     * opening the computer list and does nothing if an exit already happened. Receivers are
     * unregistered only when their fields are set: the Bluetooth one by a session-starting
     * onCreate, the USB and verified ones by the first connectSuccess.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.i(TAG, "onDestroy")
        fdManager?.destory()
        statsThread?.quit()
        diagnoseThread?.quit()
        controllerThreadMap.forEach {
            if (it.value != null) {
                it.value?.quit()
            }
        }
        isWebrtcConecting = false
        LoginManager.keyboardEditTipdialogShowed = false
        disconnect(true,false)
        netWorkCheckDownTimer?.cancel()
        countDownTimer?.cancel()
        controller?.hideConnectingDialog()
        controller?.destoryControlMenu()
        hideProgressDialog()
        // EVENT_ISNEEDSCORE carries cptId only when disConnectSuccess was called with "1".
        if (mIsNeedScore == "1") {
            EventManager.onEvent(Event(EventType.EVENT_ISNEEDSCORE, cptId ?: ""))
        }
        mIsNeedScore = ""

        bleListenerReceiver?.let { unregisterReceiver(it) }
        usbBroadcaseRedceiver?.let { unregisterReceiver(it) }
        ScreenOrientationHelper.unRegister()
        sdlBroadcaseRedceiver?.let { unregisterReceiver(it) }
        failureDialogDestory()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Routes key presses. Keys from a known gamepad id go to onKeyControler on the first press
        // only; repeats go to the system. For other devices, BACK from a real device (id not -1)
        // becomes a right mouse press, unless pointer capture already reported a right or back
        // button, in which case it is swallowed. Volume keys go to the system. Everything else
        // goes to controller, and is consumed when controller is null.
        LogUtil.i(TAG, "onKeyDown controllers:${gameControllerDeviceIds} event:${event} thread:${Thread.currentThread().name}")
        if (gameControllerDeviceIds.contains(event.deviceId)) {
            LogUtil.i(TAG, "Controler onKeyDown:" + keyCode + "  event:" + event)
            if (event.repeatCount == 0) {
                return controller?.onKeyControler(event.deviceId, keyCode, event, true) ?: super.onKeyDown(
                    keyCode,
                    event
                )
            } else {
                return super.onKeyDown(keyCode, event)
            }
        } else {
            LogUtil.i(TAG, "onKeyDown:" + keyCode)
            if (event.deviceId != -1 && keyCode == KeyEvent.KEYCODE_BACK) {
                if (!isOTGrRightDown) {
                    return controller?.mouseRight(true) ?: true
                }
                return true
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return super.onKeyDown(keyCode, event)
            }
            return controller?.onKeyDown(keyCode, event) ?: true
        }
    }

    /**
     * Mirrors onKeyDown for key releases, using isOTGrRightUp for BACK and without the volume-key
     * exception.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (gameControllerDeviceIds.contains(event.deviceId)) {
            if (event.repeatCount == 0) {
                return controller?.onKeyControler(event.deviceId, keyCode, event, false) ?: super.onKeyUp(
                    keyCode,
                    event
                )
            } else {
                return super.onKeyUp(keyCode, event)
            }
        } else {
            if (event.deviceId != -1 && keyCode == KeyEvent.KEYCODE_BACK) {
                if (!isOTGrRightUp) {
                    return controller?.mouseRight(false) ?: true
                }
                return true
            }
            return controller?.onKeyUp(keyCode, event) ?: true
        }
    }

    /**
     * Every non-null generic motion event is consumed. Gamepad, D-pad and joystick events are
     * queued to the AxisHatThread for their device id; an id with no live thread, such as the
     * virtual controller, gets nothing.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            // Check that the event came from a joystick since a generic motion event could be almost anything.
            if ((event.source and InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD ||
                (event.source and InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD ||
                (event.source and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
            ) {
                controllerThreadMap[event.deviceId]?.putAxisEvent(event)
            }
            return true
        } else {
            return super.dispatchGenericMotionEvent(event)
        }
    }

    /**
     * Handler() takes the looper of the thread that creates it, and the activity is constructed on
     * the main thread, so these messages run on the UI thread. Codes: 13 rescans devices, 14
     * passes a stats bundle, 15 a frame rate, 16 key-lock states, 17 sends the black-screen
     * report, and 18 delivers a diagnose result.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                13 -> {
                    // Messages already run on the main thread, so runOnUiThread runs initControler
                    // at once.
                    runOnUiThread { initControler() }
                }
                14 -> {
                    msg.data?.let { d -> controller?.updateStatsInfo(d) }
                }
                15 -> {
                    controller?.updateFrameRate(msg.obj as Int)
                }
                16 -> {
                    msg.data?.let { d ->
                        controller?.changeKeyState(
                            d.getInt("keycapslock"),
                            d.getInt("keynumblock"),
                            d.getInt("keyinsert")
                        )
                    }
                }
                17->{
                    LogUtil.i(TAG,"检测到黑屏")
                    // The report uses userCptId, while statistics uploads elsewhere use cptId.
                    userCptId?.let { cptId->
                        presenter.reportBlackScreen(cptId)
                    }
                    isReportBlackScreened=true

                }
                18->{
                    // The bundle is passed on only when it has delayTime; otherwise null is
                    // passed, as startDiagnose does when there is no cptId.
                    controller?.diagnoseResult(if(msg.data.containsKey("delayTime"))msg.data else null)
                    // Clearing the field means the next startDiagnose has no finished thread to
                    // quit.
                    diagnoseThread=null
                }
            }
            super.handleMessage(msg)
        }

    }

    /**
     * Maps a device id to its axis thread. A null value means the thread was quit but the id was
     * seen before; initControler restarts it if the device returns.
     */
    private val controllerThreadMap = hashMapOf<Int,AxisHatThread?>()
    /**
     * Ids that onKeyDown and onKeyUp treat as gamepads. Rebuilt on each scan, including the
     * virtual id when it is shown.
     */
    private val gameControllerDeviceIds = mutableListOf<Int>()
    /**
     * Set when captured pointer input reports a right or back button. From then on, the BACK key
     * path returns true without sending another right click; neither flag is reset in this class.
     */
    private var isOTGrRightDown = false
    private var isOTGrRightUp = false


    override fun onEvent(event: Event) {
        super.onEvent(event)
        if (event.eventType == EventType.EVENT_BLUETOOTH) {
            LogUtil.i(TAG, "连接蓝牙")
            // Removing before the delayed send debounces bursts: several Bluetooth changes within
            // one second lead to a single rescan.
            handler.removeMessages(13)
            handler.sendEmptyMessageDelayed(13, 1000)
        }
        if (event.eventType == EventType.EVENT_BLUETOOTH_DISCONNECT) {
            LogUtil.i(TAG, "断开蓝牙")
            handler.removeMessages(13)
            handler.sendEmptyMessageDelayed(13, 1000)
        }
        if (event.eventType == EventType.EVENT_TOKENDISABLE) {
            // A disabled token exits to the computer list.
            disconnect()
        }
        if (event.eventType == EventType.EVENT_SPECIALTIME) {
            // A missing entity or message shows an empty warning.
            var msg = (event.data as SpecialTimeEntity?)?.discountMessage
            showImgWarning(msg ?: "")
        }
        if (event.eventType == EventType.EVENT_VERIFIED) {
            event.data?.let {
                // The dialog's close callback asks the presenter to close the anti-addiction
                // prompt.
                showVerifiedDailog(this, (it as VerifiedEntity).prompt ?: "", it.type ?: "0") { closeAntiAddiction() }
            }
        }
        if (event.eventType == EventType.EVENT_AUTHED) {
            closeVerifiedDailog()
        }
        if (event.eventType == EventType.EVENT_USBDEVICECHANGED) {
            LogUtil.i(TAG, "usbdevicechanged")
            // USB changes do not remove a pending 13, so two changes close together can trigger
            // two rescans.
            handler.sendEmptyMessageDelayed(13, 1000)
        }
        if (event.eventType == EventType.EVENT_TIMEVALUECHANGE){
            runOnUiThread() {
                controller?.updateTimeValue(event.data as RemainTimeEntity)
            }
        }
    }

    override fun showToast(content: String) {
        CusToast.show(this, content)
    }

    /**
     * A repaired host brings a new md5Token, which onConnectVMSuccess sends during the connection
     * started here.
     */
    override fun repairConnectSuccess(encry: ConnectUseResult) {
        md5Token = encry.md5Token
        startPeerConnect()
    }

    /**
     * A non-null errorBean means no retry: it fails at once, and type 0 labels the upload as a
     * repairHost failure. Otherwise it blocks the calling thread for waitTime ms (2000 when null)
     * and asks again while repairConnectCount is at most connectRepairCount. Example: with
     * connectRepairCount 2 and the counter at 0, three more repair requests go out before the
     * failure dialog.
     */
    override fun repairConnectFailed(type: Int, errorBean: SimpleResult?, waitTime: Long?) {
        LogUtil.i(
            TAG, "repairConnectFailed type:$type message:${errorBean} repairConnectCount:$repairConnectCount"
        )
        if (errorBean != null) {//不需要重试直接弹出错误对话框
            showFailedDialog("连接失败")
            uploadConnectFailedMes(-1012, (if (type == 0) "repairHost failed " else "reconnect failed ") + errorBean.toString())
        } else {
            if (repairConnectCount <= LoginManager.connectRepairCount) {
                repairConnectCount++
                Thread.sleep(waitTime ?: 2000)
                presenter.repairHost(userCptId ?: "")
            } else {
                showFailedDialog("连接失败")
                uploadConnectFailedMes(-1012, "repair/reconnect Failed")
                repairConnectCount = 0
                // Later failure uploads are sent with isReconnect "1".
                isFirstConnectSuccessorFailed = false//  首次连接成功与否打点
            }
        }
    }

    override fun tokenDisable() {
        // Broadcasts the token loss, then exits to the computer list.
        EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
        disconnect()
    }

    /**
     * 提示框点击重新连接
     */
    override fun reConnect() {
        // Resets both retry counters and reuses the generic failure path with code -1008. When a
        // client is live and connectRepairCount is above 0, onSocketFailed tears the session down,
        // waits one second and starts retryPairconnect. With websocketClient already null, nothing
        // happens.
        timeoutReconnectCount = 0
        repairConnectCount = 0
        onSocketFailed(-1008, "", "")

    }

    override fun showConnectingDialog() {
        controller?.showConnectingDialog()
    }

    override fun disConnectSuccess(isNeedScore: String) {
        // Stores the score flag for onDestroy before exiting.
        mIsNeedScore = isNeedScore
        disconnect()
    }

    override fun showImgWarning(content: String) {
        showWarning(content)
    }

    override fun setNewToken(token: String) {
        // Passes a new token to the websocket as a login check.
        websocketClient?.sendChecklogin(token)
    }

    override fun showRewardAd(ADtype: String, ADid: String) {
        // Both arguments are ignored; it opens main tab 1 and exits the session.
        startActivity<MainActivity>("index" to 1)
        disconnect()
    }

    override fun showWarning(content: String) {
        CusToast.show(this, content)
    }

    override fun screenChanged(isAdaptScreen: Boolean, isAdaptNotchScreen: Boolean) {
        // A notch-mode change is saved in LoginManager, the area is recomputed, and the surface
        // maths is posted using the last known stream size. The scaling type always follows
        // isAdaptScreen.
        if (LoginManager.adaptNotchScreen != isAdaptNotchScreen) {
            LoginManager.adaptNotchScreen = isAdaptNotchScreen
            checkScreen()
            screenshowroot.post {
                frameSurfaceCalcute(curScreenPair.first, curScreenPair.second)
            }
        }
        pipRenderer.setScalingType(
            if (isAdaptScreen) {
                RendererCommon.ScalingType.SCALE_ASPECT_FILL
            } else {
                RendererCommon.ScalingType.SCALE_ASPECT_FIT
            }
        )
    }

    override fun moveSurfaceView(dx: Float, dy: Float) {
        // Pans a zoomed renderer by (dx, dy), limited to half the extra size on each axis so the
        // scaled picture keeps covering its box. Example: width 1000 at scaleX 1.5 gives realWidth
        // 1500 and a limit of 250, so translationX 200 plus dx 100 is clamped to 250. At scale 1
        // or below nothing moves, but the controller still receives the current values.
        if (pipRenderer != null)
            pipRenderer.post {
                LogUtil.i(
                    TAG,
                    "render width:${pipRenderer.width * pipRenderer.scaleX} height:${pipRenderer.height}" +
                            "  screenwidth:${screenWidth}"
                )
                var realWidth = pipRenderer.width * pipRenderer.scaleX
                var increament = realWidth / 2 - pipRenderer.width / 2  //放大后一半可滚动距离
                var heightIncreament = pipRenderer.height * pipRenderer.scaleY / 2 - pipRenderer.height / 2
                if (!(pipRenderer.scaleX <= 1f && pipRenderer.scaleY <= 1f)) {
                    var itemTranslatationX = pipRenderer.translationX
                    if (itemTranslatationX + dx > increament) {
                        pipRenderer.translationX = increament
                    } else if (itemTranslatationX + dx < -increament) {
                        pipRenderer.translationX = -increament
                    } else {
                        pipRenderer.translationX = pipRenderer.translationX + dx
                    }

                    var itemTranslatationY = pipRenderer.translationY
                    if (itemTranslatationY + dy > heightIncreament) {
                        pipRenderer.translationY = heightIncreament
                    } else if (itemTranslatationY + dy < -heightIncreament) {
                        pipRenderer.translationY = -heightIncreament
                    } else {
                        pipRenderer.translationY = pipRenderer.translationY + dy
                    }
                }
                controller?.updateIncrement(
                    pipRenderer.scaleX,
                    pipRenderer.scaleY,
                    pipRenderer.translationX,
                    pipRenderer.translationY
                )
            }
    }

    override fun scaleSurfaceView(scaleFactor: Float?) {
        // Applies a pinch zoom. A factor below 1 only resets translation and leaves the scale as
        // it was; a factor of 1 or more sets the scale and clamps translation. With adaptScreen,
        // the horizontal limit is measured against screenWidth: width 2000 at 1.2 on a 2000-wide
        // screen gives 1200 − 1000 = 200. Without adaptScreen, horizontal translation resets only
        // at exactly 1. The vertical limit always uses screenHeight.
        if (scaleFactor != null) {
            LogUtil.i(TAG, "scaleSurfaceView $scaleFactor")
            if (scaleFactor >= 1f) {
                pipRenderer.scaleX = scaleFactor
                if (LoginManager.adaptScreen) {
                    var realWidth = pipRenderer.width * pipRenderer.scaleX
                    var increament = realWidth / 2 - screenWidth / 2
                    if (pipRenderer.translationX > increament) {
                        pipRenderer.translationX = increament
                    } else if (pipRenderer.translationX < -increament) {
                        pipRenderer.translationX = -increament
                    }
                } else {
                    if (scaleFactor == 1f) pipRenderer.translationX = 0f
                }
                LogUtil.i(TAG, "surfaceview x:" + pipRenderer.x)
            } else {
                pipRenderer.translationX = 0f
            }
            if (scaleFactor >= 1f) {
                pipRenderer.scaleY = scaleFactor
                var heightIncreament = pipRenderer.height * pipRenderer.scaleY / 2 - screenHeight / 2
                if (pipRenderer.translationY > heightIncreament) {
                    pipRenderer.translationY = heightIncreament
                } else if (pipRenderer.translationY < -heightIncreament) {
                    pipRenderer.translationY = -heightIncreament
                }
                LogUtil.i(TAG, "surfaceview y:" + pipRenderer.y)
            } else {
                pipRenderer.translationY = 0f
            }
            controller?.updateIncrement(
                pipRenderer.scaleX,
                pipRenderer.scaleY,
                pipRenderer.translationX,
                pipRenderer.translationY
            )
        }
    }

    override fun resumeScale() {
        // Acts only when zoomed in, returning to scale 1 with no offset.
        if (pipRenderer.scaleX > 1f || pipRenderer.scaleY > 1f) {
            pipRenderer.scaleX = 1f
            pipRenderer.scaleY = 1f
            pipRenderer.translationX = 0f
            pipRenderer.translationY = 0f
            controller?.updateIncrement(
                pipRenderer.scaleX,
                pipRenderer.scaleY,
                pipRenderer.translationX,
                pipRenderer.translationY
            )
        }
    }

    override fun backCenter() {
        pipRenderer.translationX = 0f
        pipRenderer.translationY = 0f
        controller?.updateIncrement(pipRenderer.scaleX, pipRenderer.scaleY, pipRenderer.translationX, pipRenderer.translationY)
    }

    override fun addVGameController(isadd: Boolean) {
        initControler()
    }

    override fun closePrompt(alarmType: String) {
        presenter.closePrompt(userCptId ?: "", alarmType)
    }

    override fun surfaceviewRecover() {
        // The offsets reset now, but the scale reset is posted, so it runs after this method has
        // returned, including after the updateIncrement call below.
        pipRenderer.translationX = 0f
        pipRenderer.translationY = 0f
        pipRenderer.post(Runnable {
            pipRenderer.scaleX = 1f
            pipRenderer.scaleY = 1f
        })
        controller?.updateIncrement(pipRenderer.scaleX, pipRenderer.scaleY, pipRenderer.translationX, pipRenderer.translationY)
    }

    override fun refreshCpiandDelay(showToast: Boolean) {
        // Calls resetFirst on the data channel handler before rescanning; showToast adds the
        // completion toast at the end of the scan.
        peerDataChannelHander?.resetFirst()
        initControler(showToast)
    }

    override fun backgroundRun() {
        // Unlike showRewardAd, this opens main tab 1 without disconnecting.
        startActivity<MainActivity>("index" to 1)
    }

    private var countDownTimer: CountDownTimer? = null

    override fun showDesktop() {
        // Exits to the computer list, then sends EVENT_TEMPLEAVE.
        disconnect()
        EventManager.sendEvent(Event(EventType.EVENT_TEMPLEAVE))
    }

    override fun disconnectCpt(cptId: String) {
        // Clears the stored rtc token before asking the presenter to disconnect the machine.
        Consts.rtcToken = ""
        presenter.disconnect(cptId)
    }

    override fun goRecharg() {
        // disconnect(true, false) finishes the session without opening the computer list, so the
        // web page is what remains in front. The renewal, rent and purchase methods below follow
        // the same pattern.
        disconnect(true,false)
        Apis.getHwUrlNew("payarea").startWebActivity(this)
    }

    override fun showNotActiveTip(message: String) {
        LogUtil.i(TAG, "showNotActiveTip $message")
        runOnUiThread {
            // Any dismissal of the tip dialog exits the session; the floating view state changes
            // at the same time.
            shownoActiveTipDialog(this, message) { disconnect() }
            ConnectServiceManger.binder?.changeUsingFloatState(1)
        }
    }

    override fun showLoading() {
        // The progress dialog is used only once the full loading frame is gone, and exceptions
        // from showing it are ignored.
        if (startloadingFrame.visibility == View.GONE)
            try {
                showProgressDialog("")
            } catch (e: Exception) {

            }
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun closeAntiAddiction() {
        presenter.closeAntiAddiction()
    }

    override fun reloadCpiDevices() {
        initControler()
    }

    override fun showWebSocketToast(string: String?) {
        // Posted to the UI thread; a null string shows nothing.
        runOnUiThread() {
            string?.let {
                showToast(it)
            }
        }
    }
    /**
     * Makes the first-connection block in connectSuccess run once per activity, across reconnects.
     */
    private var isConfirmed = false

    /**
     * 首次是否连接成功
     */
    private var isFirstConnectSuccessorFailed = true

    /**
     * The last stream size from onFrameResolutionChanged, reused by screenChanged; it is (0, 0)
     * until the first frame.
     */
    private var curScreenPair = Pair<Int,Int>(0,0)

    override fun exchangeAccountRenew(goodsCode: String) {
        disconnect(true,false)
        (Apis.getHwUrlNew("goodsdetail") + "&code=" + goodsCode).startWebActivity(this)
    }

    override fun exchangeDiskRenew(entity: DiskEntity) {
        disconnect(true,false)
        (Apis.getHwUrlNew("diskRenew") + "&code=" + entity.rentcode + "&orderId=" + entity.hwOrderId).startWebActivity(this)
    }

    override fun diskRenew(diskEntity: DiskEntity) {
        disconnect(true,false)
        startActivity<WebActivity>(
            "action" to "url",
            "weburl" to Apis.getHwUrlNew("diskrenewNavigation0") + "&type=0",
            "type" to "rebuy",
            "diskEntity" to diskEntity
        )
    }

    override fun goRentAccount(gameid: String?,gameName: String?) {
        disconnect(true,false)
        // Without a game id, it opens the rent list at index 1; with one, it opens that game's
        // account page with the id and title appended.
        if(gameid.isNullOrBlank()) (Apis.getHwUrlNew("rentsrc") + "&rentindex=1").startWebActivity(this)
        else {
            (Apis.getHwUrlNew("gameallaccount")+"&gameId=$gameid&title=${gameName}").startWebActivity(this)
        }
    }

    override fun goExchangeDisk(gameid: String?) {
        // gameid is ignored; the rent list always opens at index 2.
        disconnect(true,false)
        (Apis.getHwUrlNew("rentsrc") + "&rentindex=2").startWebActivity(this)
    }

    override fun buyDisk() {
        disconnect(true,false)
        Apis.getHwUrlNew("payareaTabindex2").startWebActivity(this)
    }

    override fun goGetFreeTime() {
        disconnect(true,false)
        Apis.getHwUrlNew("strategyfrist").startWebActivity(this)
    }

    override fun goGetPayTime() {
        disconnect(true,false)
        Apis.getHwUrlNew("payarea").startWebActivity(this)
    }
    private var diagnoseThread: DiagnoseThread?=null
    /**
     * Replaces any running diagnosis. The new thread gets handler, whose code 18 takes the result
     * and clears this field. Without a cptId, the controller receives a null result at once.
     */
    override fun startDiagnose() {
        diagnoseThread?.quit()
        cptId?.let {
            diagnoseThread =DiagnoseThread(this,it,handler, peerConnectionClient)
            diagnoseThread?.start()
        }?:controller?.diagnoseResult(null)
    }

    override fun openQuestionFeedBack() {
        presenter.openHelpCenter(cptId ?: "")
    }

    override fun onSocketOpen() {
        // First signaling step after the socket opens; test sessions send the token instead.
        // forceBreak goes out as "1" only on the first connect request after a failure-driven
        // disconnect, then resets.
        if (isTest) {
            websocketClient?.sendSetToken()
        } else {
            cptId?.let {
                websocketClient?.sendConnectVM(it, if (forceBreak) "1" else "0")
                forceBreak = false
            }
        }
    }

    override fun onConnectVMSuccess() {
        // Next signaling step after the VM connect request succeeds: the md5 token from the intent
        // or the last repair goes to the server.
        websocketClient?.sendCheckMd5(md5Token)
    }

    override fun onSetToken() {
        // Only test sessions act here: they send Consts.rtcToken as login and then a fixed clarity
        // setting.
        if (isTest) {
            websocketClient?.sendChecklogin(Consts.rtcToken)
            websocketClient?.sendSetclarity(20, 32, 60)
        }

    }

    /**
     * Set by every handled socket failure and consumed by the next onSocketOpen.
     */
    private var forceBreak = false
    /**
     * Central failure policy. A null websocketClient means disconnect already ran, so the call is
     * only logged. Otherwise the session is reset with disconnect(false) and the code decides.
     * Test sessions fail at once. A timeout (-1001) retries the websocket up to
     * websocketRetryCount times, then repairs the host. -1002, -1003, -1005, -1009 and -1010 fail
     * at once. -1000 and 1011 do nothing more. Any other code, including null, goes through
     * retryPairconnect while repairs remain.
     */
    override fun onSocketFailed(code: Int?, reason: String?, closeReason: String?) {
        if (websocketClient != null) {
            disconnect(false)
            forceBreak = true
            if (isTest) {
                showFailedDialog(reason)
            } else if (code != null && code == -1001) {
                // Example with websocketRetryCount 2, connectRepairCount 1 and both counters at 0.
                // The first two timeouts restart the connection directly (timeout count 1, then
                // 2). The third repairs the host (repair count 1, timeout count 0). The next
                // timeout fails, because 1 is not below 1.
                if (repairConnectCount < LoginManager.connectRepairCount) {
                    LogUtil.i(
                        TAG, "onSocketFailed timeout  retryrepair:${repairConnectCount} reason:$closeReason"
                    )
                    if (timeoutReconnectCount < LoginManager.websocketRetryCount) {
                        LogUtil.i(
                            TAG,
                            "onSocketFailed timeout  retryCount:${timeoutReconnectCount} reason:$closeReason"
                        )
                        timeoutReconnectCount++
                        Thread.sleep(1000)
                        // startPeerConnect works on views, so it is run on the UI thread.
                        runOnUiThread { startPeerConnect() }
                    } else {
                        repairConnectCount++
                        timeoutReconnectCount = 0
                        Thread.sleep(1000)
                        presenter.repairHost(userCptId ?: "")
                    }
                } else {
                    LogUtil.i(
                        TAG, "onSocketFailed timeout  noretryCount reason:$closeReason"
                    )
                    uploadConnectFailedMes(code, closeReason)
                    showFailedDialog(reason)
                }
            } else if (code != null && listOf(-1002, -1003, -1005, -1009, -1010).contains(code)) {
                LogUtil.i(
                    TAG, "onSocketFailed justfinal code:$code reason:$closeReason"
                )
                uploadConnectFailedMes(code, closeReason)
                showFailedDialog(reason)
            } else if (code != -1000 && code != 1011) {
                LogUtil.i(
                    TAG, "onSocketFailed retryPairconnect code:$code reason:$reason"
                )
                // -1008 is the code that reConnect passes, and it adds a one-second wait before
                // the retry.
                if (code != null && code == -1008) {
                    Thread.sleep(1000)
                }
                if (repairConnectCount < LoginManager.connectRepairCount) {//修复次数充足
                    repairConnectCount++
                    retryPairconnect()
                } else {
                    uploadConnectFailedMes(code, closeReason)
                    showFailedDialog("连接失败")
                }
            }
        } else {
            LogUtil.i(
                TAG,
                "onSocketFailed 主动断开 code:$code reason:$reason  websocketClient = null"
            )
        }


    }

    /**
     * Uploads only when code is non-null, but always resets both counters and marks later reports
     * as reconnects. isReconnect is "0" only for the first report of the activity.
     */
    private fun uploadConnectFailedMes(code: Int?, closeReason: String?) {
        LogUtil.i(TAG, "uploadConnectFailedMes code:$code  closereason:$closeReason")
        code?.let { errcode ->
            presenter.uploadConnectFailedMes(
                cptId ?: "", errcode.toString(), closeReason ?: "",
                reConnectCount = timeoutReconnectCount.toString(), rePairCount = repairConnectCount.toString(),
                isReconnect = if(isFirstConnectSuccessorFailed)"0" else "1"
            )
        }
        repairConnectCount = 0
        timeoutReconnectCount = 0
        isFirstConnectSuccessorFailed = false//  首次连接成功与否打点
    }

    /**
     * Websocket retries within one repair round. Reset when a repair starts, on success, and by
     * the failure upload.
     */
    private var timeoutReconnectCount: Int = 0
    internal fun showFailedDialog(reason: String?) {
        runOnUiThread() {
            // Any dismissal callback of the failure dialog exits to the computer list.
            showConnectFiledDialog(this, reason) { disconnect() }
        }
    }

    override fun oncheckToken() {
        // Collects STUN then TURN servers, from the intent with built-in defaults for missing
        // extras, or fixed ones for test sessions. It then creates the peer connection on
        // remoteSinks, which holds only the proxy, and starts an offer.
        val iceServers: MutableList<PeerConnection.IceServer> = LinkedList<PeerConnection.IceServer>()
        if (isTest) {
            iceServers.add(PeerConnection.IceServer("stun:stun.cloudhost.example:80"))
            iceServers.add(PeerConnection.IceServer("turn:stun.cloudhost.example:80", "TURN_USERNAME", "TEST_TURN_PASSWORD"))
        } else {
            iceServers.add(
                PeerConnection.IceServer(
                    intent.getStringExtra("iceStun") ?: "stun:stun.cloudhost.example:80"
                )
            )
            // An exception while building the TURN entry is ignored, leaving only the STUN server.
            try {
                LogUtil.i(
                    TAG,
                    "turn:" + (intent.getStringExtra("turnUrl")
                        ?: "turn:stun.cloudhost.example:80") + " username:" + (intent.getStringExtra("turnUsername")
                        ?: "TURN_USERNAME")
                )
                iceServers.add(
                    PeerConnection.IceServer(
                        intent.getStringExtra("turnUrl") ?: "turn:stun.cloudhost.example:80",
                        intent.getStringExtra("turnUsername") ?: "TURN_USERNAME",
                        intent.getStringExtra("turnPassword") ?: "TURN_PASSWORD"
                    )
                )
            } catch (e: Exception) {

            }
        }

        peerConnectionClient?.createPeerConnection(remoteSinks, iceServers)
        peerConnectionClient?.createOffer()
    }

    override fun onRemoteSdp(sdp: SessionDescription) {
        // Remote SDP and candidates are both handed to PeerConnectionClient on the UI thread.
        runOnUiThread {
            peerConnectionClient?.setRemoteDescription(sdp)
        }

    }

    override fun onRemoteCandidate(candidate: IceCandidate?) {
        runOnUiThread {
            peerConnectionClient?.addRemoteIceCandidate(candidate)
        }
    }

    override fun showRealTimeWaringDialog(title: String, content: String, alarmType: String) {
        runOnUiThread {
            // The warning dialog's three callbacks lead to recharge, exit, or closing the prompt
            // for this alarmType.
            showRealTimeWaringDialog(this, title, content, { goRecharg() },
                { disconnect() }, { closePrompt(alarmType) })
        }
    }

    override fun showHpcAd(xrAdEntity: XrWebSocketEntity) {
        runOnUiThread {
            controller?.showAd(xrAdEntity)
        }
    }

    override fun showRentDialog(rentdataEntity: RentdataEntity, type: String) {
        runOnUiThread {
            // The two rent-dialog actions both exit the session before opening their pages.
            showRentDialog(this, rentdataEntity, { goRentAccount(null, null) }, { goExchangeDisk(null) })
        }
    }

    override fun autoOpenGamekey(isController: Boolean) {
        LogUtil.i(TAG, "autoOpenGamekey")
        runOnUiThread {
            controller?.autoOpenGamekey(isController)
        }
    }

    override fun showMarquee(marquee: MarqueeEntity?) {
        // A marquee that is already visible is not replaced.
        if (marqueelayout.visibility == View.GONE && marquee != null) {
            showTipMarquee(marquee)
        }
    }

    private var isHookwebviewInited: Boolean = false

    override fun showVerificationCode(url: String) {
        // The first call sets a transparent background, the JavaScript bridge and a plain
        // WebViewClient once. Every call loads the URL, fades the page in, vibrates for one second
        // and plays the default notification sound when one exists.
        runOnUiThread {
            if (!isHookwebviewInited) {
                hookwebview?.setBackgroundColor(0)
                hookwebview?.addJavascriptObject(hookWebBean, null)
                hookwebview?.setWebViewClient(object : WebViewClient() {})
                isHookwebviewInited = true
            }
            hookwebview.loadUrl(url)
            hookwebview.fadeIn(1f);
            val vibrator = this.getSystemService(VIBRATOR_SERVICE) as Vibrator;
            vibrator.vibrate(1000);
            var notification =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification?.let {
                RingtoneManager.getRingtone(this, it).play();
            }
        }
    }


    override fun onWebsocketConnectSuccess(time: Long) {
        // Sends a success record through the same upload call as failures, with code "-9999", the
        // connect time and the current retry counts, then resets them.
        LogUtil.i(TAG, "连接成功 耗时:${time} ms 重连次数:${timeoutReconnectCount} 修复次数:$repairConnectCount")
        presenter.uploadConnectFailedMes(
            cptId ?: "", "-9999", connectTime = time.toString(),
            reConnectCount = timeoutReconnectCount.toString(), rePairCount = repairConnectCount.toString(),
            isReconnect = if(isFirstConnectSuccessorFailed)"0" else "1"
        )
        repairConnectCount = 0
        timeoutReconnectCount = 0
        isFirstConnectSuccessorFailed = false//  首次连接成功与否打点
    }

    override fun payWX(wxEntity: WxEntity) {
        // The payment request is sent only after the privacy-agreement check passes; declining
        // does nothing.
        checkAgreePrivacyInfo(this, {
            presenter.reqWxPay(wxEntity)
        }, { })
    }

    override fun payAli(payResultEntity: PayResultEntity) {
        presenter.showzfbinfo(payResultEntity.url)
    }

    override fun payYsf(payYsfResultEntity: WebPayYsfResultEntity) {
        presenter.payCloudQuickPay(payYsfResultEntity)
    }

    override fun closeVerifyPage() {
        runOnUiThread() {
            hookwebview.fadeOut()
        }
    }

    override fun onIceCandidate(candidate: IceCandidate?) {
        // Local candidates go to the server as they appear; a null candidate is only logged.
        if (candidate != null) {
            websocketClient?.sendCandidate(candidate)
        } else {
            LogUtil.i(TAG, "local candidate= null")
        }
    }

    override fun onIceDisconnected() {
        LogUtil.i(TAG, "onIceDisconnected")
    }

    override fun onPeerConnectionClosed() {
        LogUtil.i(TAG, "onPeerConnectionClosed")
        // Ignored during setup. Otherwise it hides the delay info and closes the websocket with
        // 1007 on the UI thread.
        if(isConnecting) return
        runOnUiThread {
            controller?.hideDelayInfo()
            websocketClient?.close(1007, "onPeerConnectionClosed")
        }

    }

    override fun onIceConnected() {
        LogUtil.i(TAG, "onIceConnected")
    }

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {
        LogUtil.i(TAG, "onIceCandidatesRemoved")
    }

    override fun onConnected() {
        LogUtil.i(TAG, "onConnected")
    }

    override fun onPeerConnectionStatsReady(reports: Array<out StatsReport>?) {
        LogUtil.i(TAG, "onPeerConnectionStatsReady ${reports?.joinToString(transform = { it.toString() })}")
    }

    override fun onDisconnected() {
        LogUtil.i(TAG, "onDisconnected")
        // Same rule as onPeerConnectionClosed, without the UI-thread hop.
        if(isConnecting) return
        websocketClient?.close(1007, "peer disconnected")
    }

    override fun onLocalDescription(sdp: SessionDescription?) {
        LogUtil.i(TAG, "onLocalDescription")
        // The offer is sent together with the answerToken held by the websocket client.
        websocketClient?.let {
            it.sendOffer(sdp, it.answerToken)
        }
    }

    override fun onPeerConnectionError(description: String?) {
        LogUtil.i(TAG, "onPeerConnectionError $description")
        // Any peer-connection error closes signaling with 1007, even during setup.
        websocketClient?.close(1007, description)
    }

    override fun onBufferedAmountChange(p0: Long) {

    }

    override fun onStateChange() {

    }

    override fun onMessage(buffer: DataChannel.Buffer?) {
        //接收到光标图片的消息
        if (buffer != null && !buffer.binary) {
            val byteBuffer: ByteBuffer = buffer.data
            val bytes = ByteArray(byteBuffer.capacity())
            byteBuffer[bytes]
            val text = String(bytes, Charset.forName("UTF-8"))
            try {
                val jsonObject: JSONObject = JSON.parseObject(text)
                if(jsonObject.containsKey("type")){
                    when (jsonObject.getString("type")) {
                        "mouseImage" -> {
                            val imgBase64 = jsonObject.getString("image")
                            var status = jsonObject.getIntValue("cursorstatus")
                            if (status == 9) {
                                controller?.setCursorImage(null, status, 0, 0)
                            } else {//拿到的是base64 的png图片数据，需要解码一下
                                var pointx = jsonObject.getIntValue("pointx")
                                var pointy = jsonObject.getIntValue("pointy")
                                if (imgBase64.isNullOrBlank()) {
                                    LogUtil.i(TAG, "onMouseImage decode image null")
                                } else {
                                    try {
                                        runOnUiThread {
                                            controller?.setCursorImage(imgBase64, status, pointx, pointy)
                                        }
                                    } catch (e: Exception) {
                                        LogUtil.i(TAG, "onMouseImage error ${e.message}")
                                    }
                                }
                            }
                        }
                        "getkeystate"->{
                            LogUtil.i(TAG,"getkeystate $text")
                            handler.sendMessage(Message.obtain().apply {
                                what=16
                                var bundle=Bundle()
                                bundle.putInt("keycapslock",jsonObject.getIntValue("keycapslock"))
                                bundle.putInt("keynumblock",jsonObject.getIntValue("keynumblock"))
                                bundle.putInt("keyinsert",jsonObject.getIntValue("keyinsert"))
                                data=bundle
                            })
                        }
                        "mousePos"->{
                            controller?.setMousePos(jsonObject.getFloat("pointX").toFloat(),jsonObject.getFloat("pointY").toFloat(),jsonObject.getFloat("screenH").toFloat(),jsonObject.getFloat("screenW").toFloat());

                        }
                    }
                }
            } catch (jsonException: Exception) {
            }

        }
    }



    override fun onChange(orientation: Int) {
        LogUtil.i(TAG, "orientation2:" + orientation)
        // Only an orientation of 90 counts as reverse landscape here.
        controller?.setCurScreenIsReverseLandscape(orientation == 90)
    }

    override fun onFindNewDevices(hasNewController: Boolean, hasNewKeyboardMouse: Boolean) {
        // Tells the controller, then uploads which kinds of new device appeared.
        controller?.onFindNewDevices()
        presenter.uploadUserEquipment(hasNewController, hasNewKeyboardMouse)
    }

    override fun showDisconnectingDialog(event: Event) {

    }
    override fun minimizeVerifyPage(time: Int) {
        LogUtil.i(TAG,"minimizeVerifyPage ${time}")
        // Hides the full verify page and starts the small badge's countdown with time. Tapping the
        // badge, handled in onCreate, brings the page back.
        runOnUiThread {
            hookwebview.visibility = View.GONE
            hookverifysmallview.visibility = View.VISIBLE
            hookverifysmallview.startTimerCount(time)
        }
    }

    private fun initPointerCapture() {
        // Skipped in TV mode. Relative mouse moves are scaled by cpiMouseSpeed / 100 and negated
        // before moveMouse, so speed 150 and e.x 4 give −6. Back and secondary buttons both count
        // as right and set the OTG flags that silence the BACK key path. Scroll axes are
        // multiplied by 200. Capture is requested 300 ms after requestFocus, since pointer capture
        // needs a focused view in a focused window.
        if(LoginManager.isTVMode()) return
        connectroot.isFocusable = true
        connectroot.requestFocus()
        connectroot.setOnCapturedPointerListener { _, e ->
            if(e.action==MotionEvent.ACTION_MOVE){
                val speed =LoginManager.cpiMouseSpeed/100f
                controller?.moveMouse(-e.x* speed, -e.y* speed, true)
            }
            if (e.action == MotionEvent.ACTION_BUTTON_PRESS) {
                if (e.actionButton == MotionEvent.BUTTON_PRIMARY) {//鼠标左键
                    LogUtil.i("EventData", "onCapturedPointer:leftdown")
                    controller?.mouseLeft(true, true)
                } else if (e.actionButton == MotionEvent.BUTTON_BACK) {//返回键,右键
                    isOTGrRightDown = true
                    LogUtil.i("EventData", "onCapturedPointer:rightdown")
                    controller?.mouseRight(true)
                } else if (e.actionButton == MotionEvent.BUTTON_SECONDARY) {
                    isOTGrRightDown = true
                    LogUtil.i("EventData", "onCapturedPointer:rightdown")
                    controller?.mouseRight(true)
                } else if (e.actionButton == MotionEvent.BUTTON_TERTIARY) {
                    controller?.mouseMiddle(true)
                }

            }
            if (e.action == MotionEvent.ACTION_BUTTON_RELEASE) {
                if (e.actionButton == MotionEvent.BUTTON_PRIMARY) {//鼠标左键
                    LogUtil.i("EventData", "onCapturedPointer:leftup")
                    controller?.mouseLeft(false, true)
                } else if (e.actionButton == MotionEvent.BUTTON_BACK) {//返回键,右键
                    isOTGrRightUp = true
                    LogUtil.i("EventData", "onCapturedPointer:rightup")
                    controller?.mouseRight(false)
                }else if (e.actionButton == MotionEvent.BUTTON_SECONDARY) {
                    isOTGrRightUp = true
                    LogUtil.i("EventData", "onCapturedPointer:rightup")
                    controller?.mouseRight(false)
                } else if (e.actionButton == MotionEvent.BUTTON_TERTIARY) {
                    controller?.mouseMiddle(false)
                }
            }
            if (e.action == MotionEvent.ACTION_SCROLL) {
                val vScroll = e.getAxisValue(MotionEvent.AXIS_VSCROLL, 0)//竖向
                val hScroll = e.getAxisValue(MotionEvent.AXIS_HSCROLL, 0)//横向
                LogUtil.i("EventData", "onCapturedPointer:wheel:$vScroll")
                controller?.mouseScroll(hScroll * 200, vScroll * 200)
            }
            // Returning true marks every captured event as handled, including actions not matched
            // above.
            true
        }
        pHandler.postDelayed({
            LogUtil.i(TAG, "postDelayed connectroot hasfocus:${connectroot?.hasFocus()}")
            LogUtil.i(TAG, "currentFocus:${currentFocus}");
            connectroot.requestPointerCapture()
        }, 300)
    }


}
