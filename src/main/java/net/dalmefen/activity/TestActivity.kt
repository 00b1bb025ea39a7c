/*
 * Builds a test screen that loads remote-session settings into radio groups, check boxes and text
 * fields, and keeps each user change either in a field of the activity or in LoginManager. Each
 * restored widget is set before its listener is attached, so loading a value does not write it
 * straight back. The start button reads the fields and the address text into one intent and opens
 * WebRtcConnectActivity. Other buttons open web pages, a WeChat mini program, a user guide or
 * permission settings, and change mouse settings. The rest of onCreate and the helper methods log
 * or show device details such as input devices, sensors, screen size and emulator status.
 */
package net.dalmefen.activity

import android.content.Context
import android.content.Intent
import android.content.ContentResolver
import android.hardware.input.InputManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import net.dalmefen.R
import net.dalmefen.VideoUtils
import net.dalmefen.activity.usercourse.UserCourseActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.activity.webrtcconnect.WebRtcConnectActivity
import net.dalmefen.application.AppInitUtil
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.NotchUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.onClick
import net.dalmefen.view.WaveBallProgress

class TestActivity : AppCompatActivity() {
    /**
     * Set in onCreate from the INPUT_SERVICE system service and used only to log each input
     * device.
     */
    private var inputManager: InputManager? = null
    private var regId: String? = null
    /**
     * Holds the serve_trans check box state; it starts false because the box gets no initial value
     * here.
     */
    private var serverTrans: Boolean = false

    /**
     * Only passes the event on to the superclass.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Request code for picking a video; chooseVideo passes the literal 2 instead, and
     * onActivityResult does not check the code.
     */
    private val REQUEST_FILE_VIDEO_CODE = 1001
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        // Starts the progress view at 80.
        findViewById<WaveBallProgress>(R.id.progressview).startProgress(80)

        getAndroiodScreenProperty()

        // DiskCacheStrategy.NONE stops Glide from caching the GIF on disk, so it is fetched again
        // on each start. The same ImageView is later given the video thumbnail in
        // onActivityResult.
        Glide.with(this).load("https://files.example/resource/sample.gif").diskCacheStrategy(DiskCacheStrategy.NONE).into(findViewById<ImageView>(R.id.thumbimg))

        this.inputManager = this.getSystemService(Context.INPUT_SERVICE) as InputManager?
        if (this.inputManager != null) {
            // Logs one line for each id the system reports as an input device.
            val deviceIds = this.inputManager!!.inputDeviceIds

            for(deviceId in deviceIds) {
                val inputDevice = this.inputManager!!.getInputDevice(deviceId)
                LogUtil.i(TAG, "inputDevice:" + inputDevice + " \n");
            }
        }


        // testLastIp is written by the start button, so the field shows the address used for the
        // last session; a blank value leaves the layout's text.
        if(!LoginManager.testLastIp.isBlank()){
            findViewById<EditText>(R.id.serve_address).text = Editable.Factory.getInstance().newEditable(LoginManager.testLastIp)
        }

        LogUtil.i(TAG,"statusBarHeight:"+ScreenUtil.getStatusBarHeight(this))

        // Maps the stored codec name to its radio id; any name not listed, such as "default",
        // selects serve_default.
        findViewById<RadioGroup>(R.id.serve_vg).check(
            when (LoginManager.rtcCodeType) {
                "H264 Baseline" -> R.id.serve_h264base
                "H265" -> R.id.serve_h265
                "VP8" -> R.id.serve_vp8
                "VP9" -> R.id.serve_vp9
                else -> R.id.serve_default
            }
        )
        // Attached after the initial check, so codeType is set here from the restored option.
        // Any id not listed here, including serve_default, maps to "default".
        codeType = when (findViewById<RadioGroup>(R.id.serve_vg).checkedRadioButtonId) {
            R.id.serve_h264base -> "H264 Baseline"
            R.id.serve_h265 -> "H265"
            R.id.serve_vp8 -> "VP8"
            R.id.serve_vp9 -> "VP9"
            else -> "default"
        }
        // Saves each new choice to LoginManager.rtcCodeType, so the mapping above restores it next
        // time. For example, choosing serve_vp9 stores "VP9", which opens as serve_vp9 again.
        findViewById<RadioGroup>(R.id.serve_vg).onCheckedChange { radioGroup, i ->
            codeType = when(i){
                R.id.serve_h264base->"H264 Baseline"
                R.id.serve_h265->"H265"
                R.id.serve_vp8->"VP8"
                R.id.serve_vp9->"VP9"
                else->"default"
            }
            LoginManager.rtcCodeType = codeType
        }

        // Set before the screen_rg listener is attached, so this check does not write to
        // LoginManager.
        if(LoginManager.adaptScreen){
            findViewById<RadioGroup>(R.id.screen_rg).check(R.id.screen_rfill)
        }else{
            findViewById<RadioGroup>(R.id.screen_rg).check(R.id.screen_rfit)
        }

        // Any id other than the two options, for example -1 after a clear, counts as fill (true).
        findViewById<RadioGroup>(R.id.screen_rg).onCheckedChange { _, i ->
            LoginManager.adaptScreen = when (i) {
                R.id.screen_rfill -> true
                R.id.screen_rfit -> false
                else -> true
            }
        }

        // Mouse mode is not restored: it always starts as normal, and because the check comes
        // before the listener, mouseMode keeps its default "normal".
        findViewById<RadioGroup>(R.id.mouse_rg).check(R.id.mouse_normal)
        findViewById<RadioGroup>(R.id.mouse_rg).onCheckedChange { _, i ->
            mouseMode = if(i==R.id.mouse_game){
                "game"
            }else{
                "normal"
            }

        }

        // Set from LoginManager before the listener exists, so only user taps change
        // isCanChangeMouseSpeed.
        findViewById<CheckBox>(R.id.mousespeedck).isChecked = LoginManager.isCanChangeMouseSpeed
        findViewById<CheckBox>(R.id.mousespeedck).onCheckedChange { _, b ->
            LoginManager.isCanChangeMouseSpeed = b
        }

        // This runs after the screen_rg listener is attached; it checks the option matching the
        // value restored above, so LoginManager.adaptScreen keeps that value.
        findViewById<RadioGroup>(R.id.screen_rg).check(if (LoginManager.adaptScreen) R.id.screen_rfill else R.id.screen_rfit)

        // Forced on each time, matching the default true of audioEnable; the listener is attached
        // afterwards, so the field stays true until the user taps.
        findViewById<CheckBox>(R.id.serve_audiock).isChecked = true
        findViewById<CheckBox>(R.id.serve_audiock).onCheckedChange { _, b ->
            audioEnable = b
        }

        // Forced on like the audio box, matching the default true of hwCodecEnable.
        findViewById<CheckBox>(R.id.video_hwcode).isChecked = true
        findViewById<CheckBox>(R.id.video_hwcode).onCheckedChange { _, b ->
            hwCodecEnable = b
        }

        // This box gets no initial state and writes only when tapped: checked sets
        // connectCptWaitSecond to 0, unchecked sets it to 10.
        findViewById<CheckBox>(R.id.connectedclosead).onCheckedChange { _, b ->
            LoginManager.connectCptWaitSecond = if (b) 0 else 10
        }

        // Read during onCreate and again when start is tapped, so later edits are picked up.
        // Blank gives 60; text that is not an integer makes toInt throw NumberFormatException.
        videoFPS = if(findViewById<EditText>(R.id.video_fps).text.toString().isNullOrBlank()) 60 else findViewById<EditText>(R.id.video_fps).text.toString().toInt()

        findViewById<CheckBox>(R.id.serve_trans).onCheckedChange { _, b ->
            serverTrans = b
        }

        // Checked only when mouseSpeed_algType is exactly 1. Unchecking writes 0, so a stored
        // value of 2 would become 0.
        findViewById<CheckBox>(R.id.showcursorbgck).isChecked = (LoginManager.mouseSpeed_algType == 1)
        findViewById<CheckBox>(R.id.showcursorbgck).onCheckedChange { _, b ->
            LoginManager.mouseSpeed_algType =
                if (b) 1 else 0
        }

        findViewById<CheckBox>(R.id.showstats).isChecked = LoginManager.showstats
        findViewById<CheckBox>(R.id.showstats).onCheckedChange { _, b ->
            LoginManager.showstats = b

        }

        findViewById<CheckBox>(R.id.tvmode).isChecked = LoginManager.isTVMode
        findViewById<CheckBox>(R.id.tvmode).onCheckedChange { _, b ->
            LoginManager.isTVMode = b
        }

        findViewById<CheckBox>(R.id.showwebversion).isChecked = LoginManager.showwebversion
        findViewById<CheckBox>(R.id.showwebversion).onCheckedChange { _, b ->
            LoginManager.showwebversion = b
            // Turning showwebversion on or off clears both timing lists in Consts.
            Consts.loadsourcetimeList.clear()
            Consts.initwebViewtimeList.clear()
        }

        findViewById<Button>(R.id.start).onClick {
            // Saves the address before launching, so the next onCreate can restore it.
            LoginManager.testLastIp = findViewById<EditText>(R.id.serve_address).text.toString()

            val intent = Intent(
                this@TestActivity,
                WebRtcConnectActivity::class.java
            )
            // The raw address text is passed unchanged as the URL parameters extra.
            intent.putExtra("org.appspot.apprtc.URLPARAMETERS", findViewById<EditText>(R.id.serve_address).text.toString())
            intent.putExtra("org.appspot.apprtc.CAMERA2", true)
            // Same rule as in onCreate, read again here so an FPS typed after the screen opened is
            // used.
            videoFPS = if(findViewById<EditText>(R.id.video_fps).text.toString().isNullOrBlank()) 60 else findViewById<EditText>(R.id.video_fps).text.toString().toInt()
            intent.putExtra("org.appspot.apprtc.VIDEO_FPS", videoFPS)

            intent.putExtra("org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER", false)
            // videoBitRate is not changed anywhere here, so this sends its default of 1700.
            intent.putExtra("org.appspot.apprtc.VIDEO_BITRATE", videoBitRate)
            intent.putExtra("org.appspot.apprtc.VIDEOCODEC", codeType)
            intent.putExtra("org.appspot.apprtc.HWCODEC", hwCodecEnable)
            intent.putExtra("org.appspot.apprtc.CAPTURETOTEXTURE", true)
            intent.putExtra("org.appspot.apprtc.FLEXFEC", true)
            intent.putExtra("org.appspot.apprtc.NOAUDIOPROCESSING", true)
            intent.putExtra("org.appspot.apprtc.AECDUMP", false)
            intent.putExtra("org.appspot.apprtc.SAVE_INPUT_AUDIO_TO_FILE", false)
            intent.putExtra("org.appspot.apprtc.OPENSLES", false)
            intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AEC", true)
            intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AGC", true)
            intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_NS", true)
            intent.putExtra("org.appspot.apprtc.DISABLE_WEBRTC_GAIN_CONTROL", false)
            intent.putExtra("org.appspot.apprtc.AUDIO_BITRATE", 32)
            intent.putExtra("org.appspot.apprtc.AUDIOCODEC", "OPUS")
            intent.putExtra("org.appspot.apprtc.DISPLAY_HUD", false)
            intent.putExtra("org.appspot.apprtc.TRACING", false)
            intent.putExtra("org.appspot.apprtc.ENABLE_RTCEVENTLOG", false)
            intent.putExtra("org.appspot.apprtc.CMDLINE", false)
            intent.putExtra("org.appspot.apprtc.RUNTIME", 0)
            intent.putExtra("org.appspot.apprtc.DATA_CHANNEL_ENABLED", true)

            intent.putExtra("org.appspot.apprtc.AUDIO_ENABLE", audioEnable)
            // screenFill is not changed anywhere here, so this extra is always true.
            intent.putExtra("org.appspot.apprtc.ENABLE_screenfill", screenFill)
            intent.putExtra("test", true)
            intent.putExtra("mouseMode", mouseMode)

            // Settings for the data channel: ordered delivery, a 50 ms and a 3-retry limit for
            // retransmits, an empty protocol, not negotiated, and an id of "-1".
            intent.putExtra("org.appspot.apprtc.ORDERED", true)
            intent.putExtra("org.appspot.apprtc.MAX_RETRANSMITS_MS", 50)
            intent.putExtra("org.appspot.apprtc.MAX_RETRANSMITS", 3)
            intent.putExtra("org.appspot.apprtc.PROTOCOL", "")
            intent.putExtra("org.appspot.apprtc.NEGOTIATED", false)
            intent.putExtra("org.appspot.apprtc.ID", "-1")
            startActivity(intent)
        }

        // Opens WebActivity with the action "url" and a fixed feedback page.
        findViewById<Button>(R.id.checkx5).onClick {
            startActivity(
                intentFor<WebActivity>(
                    "action" to "url",
                    "weburl" to "http://soft.imtt.qq.com/browser/tes/feedback.html"
                )
            )
        }

        findViewById<Button>(R.id.startdevicetest).onClick {
            // The field is read when the button is tapped, so the URL in effect is the one entered
            // last.
            val mWxUrl = findViewById<EditText>(R.id.serve_openurl).text.toString()
            if(!mWxUrl.isNullOrBlank()){
                try {
                    // If no activity handles this URI, startActivity throws and the catch opens
                    // the store listing for net.dalmefen instead. A blank field does nothing.
                    var uri = Uri.parse(mWxUrl)
                    var intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }catch (e: Exception){
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.dalmefen"))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent)
                }
            }
        }

        findViewById<Button>(R.id.startzone).onClick {
            // When getCommunityConfig() returns null, the safe call makes the weburl value null.
            startActivity(intentFor<TestCommunityActivity>("weburl" to Apis.getCommunityConfig()?.androidUrl))
        }

        findViewById<Button>(R.id.startxcxtest).onClick {
            val mXcxId = findViewById<EditText>(R.id.xcxid).text.toString()
            val mXcxPath = findViewById<EditText>(R.id.xcxpath).text.toString()
            // A blank mini program id does nothing. The path is set only when it is not blank;
            // otherwise the request keeps its default.
            if(!mXcxId.isBlank()){
                // Creates a new API object on each tap with the WeChat app id from Consts.
                val api: IWXAPI = WXAPIFactory.createWXAPI(this@TestActivity, Consts.APP_ID_WX)
                val req = WXLaunchMiniProgram.Req()
                req.userName = mXcxId // 填小程序原始id
                if(!mXcxPath.isBlank()){
                    req.path = mXcxPath                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                }
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                api.sendReq(req)
            }
        }
        findViewById<Button>(R.id.startguide).onClick {
            startActivity(
                intentFor<UserCourseActivity>(
                    "courseUrl" to Apis.getUserGuideUrls("guide1") + "&source=1"
                )
            )
        }
        findViewById<Button>(R.id.startguide2).onClick {
            AppInitUtil.goPermissionSetting()
        }

        // Shows the stored speed factor so it can be edited and saved.
        findViewById<EditText>(R.id.mousespeedf).setText(Editable.Factory.getInstance().newEditable(LoginManager.speedf.toString()))
        findViewById<Button>(R.id.mousespeedf_save).onClick {
            val speedf = findViewById<EditText>(R.id.mousespeedf).text.toString()
            // A blank field is ignored. Text that is not an integer makes toInt throw
            // NumberFormatException, which is not caught here.
            if(!speedf.isBlank()){
                LoginManager.speedf = speedf.toInt()
            }
        }

        // Sensor names are joined with the default ", " separator, and a null entry adds an empty
        // name.
        findViewById<TextView>(R.id.sensors).text = AppUtil.loadSensorList(this)?.joinToString { it?.name ?: "" }
        val deviceid = AppUtil.getDeviceIdForGeneral(this)
        LogUtil.i(TAG, "DeviceId:" + deviceid)
        findViewById<TextView>(R.id.deviceid).text = "DeviceId:" + deviceid
        // Loads the sensor list a second time, only to get its size.
        val sensorcount = AppUtil.loadSensorList(this)?.size
        LogUtil.i(TAG, "传感器数量："+sensorcount+"  运营商："+AppUtil.getNetworkOperatorName(this)+"  网络类型："+AppUtil.getNetWorkType(this))
        findViewById<TextView>(R.id.sensor).text = "传感器数量："+sensorcount+"  运营商："+AppUtil.getNetworkOperatorName(this)+"  网络类型："+AppUtil.getNetWorkType(this)
        if (AppUtil.isEmulator(this)) {
            LogUtil.i(TAG, "模拟器")
            findViewById<TextView>(R.id.emulator).text = "是否是模拟器：是"
        } else {
            LogUtil.i(TAG, "非模拟器")
            findViewById<TextView>(R.id.emulator).text = "是否是模拟器：否"
        }

        if(ScreenUtil.isPad(this)){
            LogUtil.i(TAG, "pad")
        }else{
            LogUtil.i(TAG, "不是pad")
        }

        if(NotchUtil.getScreenTypeNotch(this)){
            LogUtil.i(TAG, "是刘海屏")
        }else{
            LogUtil.i(TAG, "不是刘海屏")
        }

        findViewById<TextView>(R.id.mousewheeldistance).text = curMouseWheelDistance.toString()
        findViewById<Button>(R.id.mousewheelminus).onClick {
            // Each tap lowers the distance by 1 with no lower bound, updates the label and saves
            // the value to LoginManager, so 3 becomes 2.
            curMouseWheelDistance = curMouseWheelDistance-1
            findViewById<TextView>(R.id.mousewheeldistance).text = curMouseWheelDistance.toString()
            LoginManager.mouseWheelDistance = curMouseWheelDistance
        }
        findViewById<Button>(R.id.mousewheeladd).onClick {
            // Same as minus, raising the value by 1 with no upper bound.
            curMouseWheelDistance = curMouseWheelDistance+1
            findViewById<TextView>(R.id.mousewheeldistance).text = curMouseWheelDistance.toString()
            LoginManager.mouseWheelDistance = curMouseWheelDistance
        }
    }

    /**
     * These defaults are set when the activity is constructed, before onCreate. codeType is
     * overwritten there from the restored radio option.
     */
    private var codeType: String = "H264 Baseline"
    private var audioEnable:Boolean = true
    private var videoBitRate:Int = 1700
    private var videoFPS:Int = 60
    private var hwCodecEnable = true
    private var screenFill = true
    private var mouseMode:String = "normal"
    /**
     * Read from LoginManager once, when the activity is constructed; the plus and minus buttons
     * then change this copy and save it back.
     */
    private var curMouseWheelDistance = LoginManager.mouseWheelDistance

    // Message 111 carries GPU info text to show
    private var handler = Handler { msg ->
        if (msg.what == 111) {
            findViewById<TextView>(R.id.gpuinfo).text = msg.obj.toString()
        }
        // Returning true marks every message as handled, including those whose what is not 111.
        true
    }

    /**
     * Lazy, so contentResolver is not read until first use, after the activity has its context.
     */
    private val mContentResolver: ContentResolver by lazy { contentResolver }

    private fun chooseVideo() {
        if (Build.BRAND == "Huawei") {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 2)
        }
        if (Build.BRAND == "Xiaomi") {
            val innerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*")
            startActivityForResult(Intent.createChooser(innerIntent, "选择要导入的视频"), 2)
        } else {
            val innerIntent = Intent()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                innerIntent.action = Intent.ACTION_GET_CONTENT
                innerIntent.type = "video/*"
            } else {
                innerIntent.action = Intent.ACTION_OPEN_DOCUMENT
                innerIntent.addCategory(Intent.CATEGORY_OPENABLE)
                innerIntent.type = "video/*"
            }
            startActivityForResult(Intent.createChooser(innerIntent, "选择要导入的视频"), 2)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Logs each key event, then returns the superclass result, so key handling is not changed.
        LogUtil.i(TAG, "event:" + event + " \n");
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Logs the screen size in pixels and in dp. Dividing by density converts pixels to dp and
     * toInt truncates the result, so 1080 px at density 3.0 gives 360 dp.
     */
    fun getAndroiodScreenProperty() {
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val width: Int = dm.widthPixels // 屏幕宽度（像素）
        val height: Int = dm.heightPixels // 屏幕高度（像素）
        val density: Float = dm.density // 屏幕密度（0.75 / 1.0 / 1.5）
        val densityDpi: Int = dm.densityDpi // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        val screenWidth = (width / density).toInt() // 屏幕宽度(dp)
        val screenHeight = (height / density).toInt() // 屏幕高度(dp)
        LogUtil.d("h_bl", "屏幕宽度（像素）：$width")
        LogUtil.d("h_bl", "屏幕高度（像素）：$height")
        LogUtil.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：$density")
        LogUtil.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：$densityDpi")
        LogUtil.d("h_bl", "屏幕宽度（dp）：$screenWidth")
        LogUtil.d("h_bl", "屏幕高度（dp）：$screenHeight")
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request and result codes are ignored: any returned intent with a data URI is tried as a
        // video.
        if(data != null){
            var uri = data.getData()
            if(uri != null){
                LogUtil.i(TAG, "onActivityResult uri:"+uri)
                val thumbUri = VideoUtils.getFirstFrame(this, uri)
                // When no first frame is returned, the image already shown is kept.
                if(thumbUri != null){
                    findViewById<ImageView>(R.id.thumbimg).setImageURI(thumbUri)
                }
            }
        }
    }

    /**
     * Although declared last, TAG is set when the object is constructed, so it is ready when
     * onCreate logs.
     */
    private val TAG = "TestActivity"

}
