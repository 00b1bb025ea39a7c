/*
 * Builds a settings panel from one inflated layout with four tab sections. Each switch, radio
 * group and slider is loaded from a field on LoginManager, writes user changes straight back to
 * that field, and for some settings tells the OnSettingListener so the host can apply the change.
 * The panel also fetches resolution and bitrate lists over HTTP into two horizontal lists;
 * clicking a row asks the listener to switch and asks the PlayControl to show loading. initView is
 * always posted, so it runs after the constructor body, including the assignments in the
 * four-argument constructor. The auto-shutdown section looks different for free and member users.
 */
package net.dalmefen.view.cussetting

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.cache.CacheMode

import kotlinx.android.synthetic.main.view_cus_setting.view.*

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

import net.dalmefen.R
import net.dalmefen.activity.ManulDetectionActivity
import net.dalmefen.activity.webrtcconnect.PeerDataChannelHander
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.activity.webrtcconnect.WebRtcConnectActivity
import net.dalmefen.adapter.BitRate
import net.dalmefen.adapter.Resulation
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import net.dalmefen.http.HttpCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.JsonUtil
import net.dalmefen.utils.addMac
import net.dalmefen.view.CommonDialog
import net.dalmefen.view.OnMenuSetDeviceListener
import net.dalmefen.view.QualiyAdapter
import net.dalmefen.view.ResolutionAdapter

// 自定义设置界面
class CusSettingView : FrameLayout,OnMenuSetDeviceListener{
    val TAG = "CusSettingView"

    /**
     * Created in initView; stays null until the posted initView has run, so setResulations does
     * nothing to the list before that.
     */
    private var resolutionAdapter: ResolutionAdapter? = null
    private var qualiyAdapter: QualiyAdapter? = null
    /**
     * Last list passed to setResulations, or null before the first response. The click handler
     * reads it to ignore clicks while it is null or empty.
     */
    private var curResoluationList:List<Resulation>? = null
    /**
     * Same as curResoluationList, but for the bitrate list and its click handler.
     */
    private var curBitRateList:List<BitRate>? = null
    /**
     * Copy of LoginManager.regularShutDownmin taken in initHookTimeSetting. The custom shutdown
     * button reads it to choose between opening the dialog and sending the stored value again.
     */
    internal var curCustomHookTime = ""
    /**
     * Picks the free or member layout of the auto-shutdown section. The four-argument constructor
     * sets it after post(), but before the posted initView reads it.
     */
    var isFree = true
    /**
     * Used only to show loading and, when it is a WebRtcConnectActivity, to show a progress
     * dialog.
     */
    private var client:PlayControl? = null
    internal var settingListener:OnSettingListener?=null
    /**
     * Every constructor inflates the layout into this view and defers initView with post(), so the
     * views already exist when initView binds them.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_cus_setting,this,true)
        post { initView() }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_cus_setting,this,true)
        post { initView() }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_cus_setting,this,true)
        post { initView() }
    }


    /**
     * The assignments after post() still take effect before initView, because the posted runnable
     * runs only after this constructor returns.
     */
    constructor(
        context: Context,
        isFree:Boolean = true,
        client: PlayControl?,
        settingListener: OnSettingListener
    ) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_cus_setting,this,true)
        post { initView() }
        this.settingListener = settingListener
        this.client = client
        this.isFree = isFree
    }

    /**
     * Order matters here: each group is checked from LoginManager before its listener is attached.
     * Loading the saved value therefore never fires a handler, a toast or a request.
     */
    private fun initView() {
        setting_device_view.setMenuSetDeviceListener(this)
        // 设置tab栏
        setting_rg.onCheckedChange { group, checkedId ->
            when(checkedId){
                R.id.setting_set->{
                    ll_set.visibility = View.VISIBLE
                    ll_device.visibility = View.GONE
                    ll_hook_time.visibility = View.GONE
                    ll_display.visibility = View.GONE
                }
                R.id.setting_device->{
                    ll_set.visibility = View.GONE
                    ll_device.visibility = View.VISIBLE
                    ll_hook_time.visibility = View.GONE
                    ll_display.visibility = View.GONE
                }
                R.id.setting_other->{
                    ll_set.visibility = View.GONE
                    ll_device.visibility = View.GONE
                    ll_hook_time.visibility = View.VISIBLE
                    ll_display.visibility = View.GONE
                }
                R.id.setting_display ->{
                    ll_set.visibility = View.GONE
                    ll_device.visibility = View.GONE
                    ll_hook_time.visibility = View.GONE
                    ll_display.visibility = View.VISIBLE
                }
            }
        }
        // The tab listener is already attached, so this check also applies the visibility for the
        // settings section.
        setting_rg.check(R.id.setting_set) // 默认选中设置tab

        // 鼠标模式
        set_mousemode_rg.check(if(LoginManager.curSettingMouseMode == 0)R.id.set_mousemode_normal else R.id.set_mousemode_game)
        // 切换鼠标模式
        set_mousemode_rg.onCheckedChange { _, c ->
            if (c == R.id.set_mousemode_normal){
                LoginManager.curSettingMouseMode = 0
            }else{
                LoginManager.curSettingMouseMode = 1
            }
            this@CusSettingView.settingListener?.onChangeDefaultMouseMode()
            Toast.makeText(context,context.getString(R.string.switchover_successful),Toast.LENGTH_SHORT).show()
        }

        // 鼠标速度开关
        set_mousespeed_rg.check(if (LoginManager.isCanChangeMouseSpeed) R.id.set_mousespeed_on else R.id.set_mousespeed_off)
        set_mousespeed_rg.onCheckedChange { group, checkedId ->
            if (checkedId == R.id.set_mousespeed_on){
                LoginManager.isCanChangeMouseSpeed = true
            }else{
                LoginManager.isCanChangeMouseSpeed = false
            }
        }

        // 鼠标速度调整
        if (LoginManager.mouseSpeed_algType == 0) {
            menuset_mousespeed_seekbar.progress = LoginManager.speedf
            menuset_mousespeed_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // The fromUser guard means that setting progress in code, as here and in
                    // resetSetting, never writes back to LoginManager.
                    if (fromUser) {
                        LoginManager.speedf = progress
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        } else {
            // The slider is inverted: progress = 500 - newspeedf. For example, newspeedf 120 shows
            // progress 380, and dragging to 400 stores 100. Moving right therefore lowers
            // newspeedf.
            menuset_mousespeed_seekbar.max = 500
            menuset_mousespeed_seekbar.progress = 500 - LoginManager.newspeedf
            menuset_mousespeed_seekbar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        LoginManager.newspeedf = 500 - progress
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                // The listener is told once, when the drag ends, not on every step.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // newspeedf is already stored; the listener reads it from LoginManager.
                    this@CusSettingView.settingListener?.newSpeedfChanged()
                }
            })
        }

        // Click delay uses the slider progress as the stored value with no scaling. A toast
        // confirms the change when the drag ends.
        menuset_clickdelay_seekbar.progress = LoginManager.clickSleepTime
        menuset_clickdelay_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    LoginManager.clickSleepTime = progress //设置/修改点击时间
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                Toast.makeText(seekBar.context,seekBar.context.getString(R.string.setting_success),Toast.LENGTH_SHORT).show()
            }
        })

        // 鼠标滚轮灵敏度
        mousewheel_sentity_seekbar.progress = 60 - LoginManager.mouseWheelDistance
        mousewheel_sentity_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    LoginManager.mouseWheelDistance = 60 - progress //设置/修改
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // 调整鼠标大小
        menuset_mouse_size_seekbar.progress = LoginManager.mouseSizeRate
        menuset_mouse_size_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Unlike the mouse speed slider, this one notifies the listener on every user
                // step, so the host can resize while the user drags.
                if (fromUser) {
                    LoginManager.mouseSizeRate = progress
                    this@CusSettingView.settingListener?.onMouseSizeChanged()
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // 调整透明度
        menuset_keyalpha_seekbar.progress = LoginManager.allKeyAlpha
        menuset_keyalpha_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Stores the raw progress and passes the same value to the listener on every user
                // step.
                if (fromUser) {
                    LoginManager.allKeyAlpha = progress
                    this@CusSettingView.settingListener?.onKeyAlphaChange(progress)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        //半屏摇杆
        set_halfscreen_rg.check(if(LoginManager.defaultHalfScreenRockerShow)R.id.set_halfscreen_on else R.id.set_halfscreen_off)
        // Both buttons write the flag and notify the listener. resetSetting can fire this too when
        // its check changes the selection.
        set_halfscreen_rg.onCheckedChange { group, checkedId ->
            if (checkedId == R.id.set_halfscreen_on){
                LoginManager.defaultHalfScreenRockerShow = true
            }else{
                LoginManager.defaultHalfScreenRockerShow = false
            }
            this@CusSettingView.settingListener?.harfScreenRockerChange()

        }

        // 键盘振动
        set_keyvibrator_rg.check(if(LoginManager.keyVibrate)R.id.set_keyvibrator_on else R.id.set_keyvibrator_off)
        set_keyvibrator_rg.onCheckedChange { group, checkedId ->
            if (checkedId == R.id.set_keyvibrator_on){
                LoginManager.keyVibrate = true
            }else{
                LoginManager.keyVibrate = false
            }
        }

        // 键盘声音
        set_keysound_rg.check(if(LoginManager.keySound)R.id.set_keysound_on else R.id.set_keysound_off)
        set_keysound_rg.onCheckedChange { group, checkedId ->
            if (checkedId == R.id.set_keysound_on){
                LoginManager.keySound = true
            }else{
                LoginManager.keySound = false
            }
        }

        // 键盘漂浮
        set_keyautohide_rg.check(if (LoginManager.keyboardAutoHideDefalut) R.id.set_keyautohide_on else R.id.set_keyautohide_off)
        // Both the default flag and the current keyboardAutoHide flag are set to the same value,
        // so the choice takes effect at once.
        set_keyautohide_rg.onCheckedChange { group, checkedId ->
            if (checkedId == R.id.set_keyautohide_on){
                LoginManager.keyboardAutoHideDefalut = true
                LoginManager.keyboardAutoHide = true
            }else{
                LoginManager.keyboardAutoHideDefalut = false
                LoginManager.keyboardAutoHide = false
            }
        }

        // Reads the isFree field, which the four-argument constructor has already set by the time
        // this posted method runs.
        initHookTimeSetting(isFree)

        //自定义网络诊断
        menulabby_diagnose.onClick {
            val intent = Intent(
                context,
                ManulDetectionActivity::class.java
            )
            context.startActivity(intent)
        }

        //恢复默认设置
        menulabby_reset.onClick {
            // Only the positive button acts: it restores defaults first and then tells the
            // listener, so the listener sees the restored LoginManager values.
            CommonDialog.Builder(context)
                .setMessage(context.getString(R.string.confirm_reset_dialog_message))
                .setCancelable(true)
                .setNegativeButton(
                    ""
                )
                { _ ->
                }.setPositiveButton(
                    ""
                ) { _ ->
                    resetSetting() //1. 恢复默认, 如鼠标速度,按键透明度等
                    this@CusSettingView.settingListener?.onResetSetting()
                }.show()
        }

        // 适配刘海屏
        setting_screen_rg.check(if (LoginManager.adaptScreen) { if (LoginManager.adaptNotchScreen) R.id.setting_screen_recommend else R.id.setting_screen_full } else { R.id.setting_screen_default })
        setting_screen_rg.onCheckedChange { group, checkedId ->
            when (checkedId){
                R.id.setting_screen_default->{
                    LoginManager.adaptScreen = false
                    LoginManager.adaptNotchScreen = false
                }
                R.id.setting_screen_full->{
                    LoginManager.adaptScreen = true
                    LoginManager.adaptNotchScreen = false
                }
                R.id.setting_screen_recommend->{
                    LoginManager.adaptScreen = true
                    LoginManager.adaptNotchScreen = true
                }
            }
            // Passes the flags after they are set, so the listener receives the new pair.
            this@CusSettingView.settingListener?.screenChanged(LoginManager.adaptScreen, LoginManager.adaptNotchScreen)
        }
        // The adapter hands over the row it shows; curResoluationList holds the same list.
        // The empty check drops clicks when there is no list.
        resolutionAdapter = ResolutionAdapter(arrayListOf()){resulation->
            if (curResoluationList?.isEmpty() == false && resulation != null) {
                // The progress dialog appears only for a connected WebRtcConnectActivity client.
                // showLoading is then called on any non-null client.
                if ((client as? WebRtcConnectActivity)?.isConnectSuccess == true){
                    (client as? WebRtcConnectActivity)?.showProgressDialog(context.getString(R.string.pull_up_guide))
                }
                client?.showLoading()
                settingListener?.updateCptResolution(resulation)
            }
        }
        // Both lists scroll horizontally. The adapters start empty and are filled by
        // setResulations and setBitRateList.
        setting_resolation_list.layoutManager = LinearLayoutManager(setting_resolation_list.context,LinearLayoutManager.HORIZONTAL,false)
        setting_resolation_list.adapter = resolutionAdapter
        // Clicks are ignored while the bitrate list is null or empty.
        qualiyAdapter = QualiyAdapter(arrayListOf()){bitRate->
            if (curBitRateList?.isEmpty() == false && bitRate != null) {
                client?.showLoading()
                settingListener?.changeQuality(bitRate)
            }
        }
        setting_qualiy_list.layoutManager = LinearLayoutManager(setting_qualiy_list.context,LinearLayoutManager.HORIZONTAL,false)
        setting_qualiy_list.adapter = qualiyAdapter
        // The requests start only after both adapters exist, so their responses can fill them.
        listResolution()
        listBitrate()

    }

    // 1. 恢复默认, 如鼠标速度,按键透明度等
    internal fun resetSetting() {
        // The speed switch default comes from isUseCustomMouseSpeed.
        LoginManager.isCanChangeMouseSpeed = LoginManager.isUseCustomMouseSpeed
        set_mousespeed_rg.check(if (LoginManager.isCanChangeMouseSpeed) R.id.set_mousespeed_on else R.id.set_mousespeed_off)

        if (LoginManager.mouseSpeed_algType == 0) {
            LoginManager.speedf = LoginManager.mouseSpeedAndroid
            menuset_mousespeed_seekbar.progress = LoginManager.speedf
            // The slider listener is replaced with one that behaves the same as the one set in
            // initView.
            menuset_mousespeed_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        LoginManager.speedf = progress //设置/修改
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        } else {
            // When mouseSpeedConfig is null, the fallbacks are alg type 1, speed 120 min and 500
            // max, wheel unit 10, and wheel speed 200 to 1600. The branch taken is decided by the
            // alg type read before this line.
            LoginManager.mouseSpeed_algType = Apis.mouseSpeedConfig?.mouseSpeed_algType ?: 1
            LoginManager.newspeedf = Apis.mouseSpeedConfig?.mouseSpeed_min ?: 120
            LoginManager.newspeedf_max = Apis.mouseSpeedConfig?.mouseSpeed_max ?: 500
            LoginManager.mouseWheel_unitDistance = Apis.mouseSpeedConfig?.mouseWheel_unitDistance ?: 10
            LoginManager.mouseWheelSpeed_min = Apis.mouseSpeedConfig?.mouseWheelSpeed_min ?: 200
            LoginManager.mouseWheelSpeed_max = Apis.mouseSpeedConfig?.mouseWheelSpeed_max ?: 1600
            // The slider keeps its fixed 0 to 500 scale. With the fallback newspeedf of 120,
            // progress becomes 380.
            menuset_mousespeed_seekbar.max = 500
            menuset_mousespeed_seekbar.progress = 500 - LoginManager.newspeedf
            menuset_mousespeed_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        LoginManager.newspeedf = 500 - progress
                    }
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    this@CusSettingView.settingListener?.newSpeedfChanged()
                }
            })
        }
        // Codes map to (adaptScreen, adaptNotchScreen): 0 is (true, true), 1 is (false, true) and
        // 2 is (true, false). Any other code leaves both flags unchanged. Because the radio group
        // only shows the notch option when adaptScreen is true, code 1 displays as default.
        when (LoginManager.appdefaultadaptscreen) {
            0-> {
                LoginManager.adaptScreen = true
                LoginManager.adaptNotchScreen = true
            }
            1-> {
                LoginManager.adaptScreen = false
                LoginManager.adaptNotchScreen = true
            }
            2-> {
                LoginManager.adaptScreen = true
                LoginManager.adaptNotchScreen = false
            }
        }
        // If this changes the selection, the screen listener stores the mapped pair again and
        // calls screenChanged.
        setting_screen_rg.check(if (LoginManager.adaptScreen) { if (LoginManager.adaptNotchScreen) R.id.setting_screen_recommend else R.id.setting_screen_full } else { R.id.setting_screen_default })

        LoginManager.defaultHalfScreenRockerShow = LoginManager.defaultHalfScreenRocker
        set_halfscreen_rg.check(if(LoginManager.defaultHalfScreenRockerShow)R.id.set_halfscreen_on else R.id.set_halfscreen_off)

        LoginManager.keyboardAutoHideDefalut = LoginManager.keyboardAutoHide
        set_keyautohide_rg.check(if (LoginManager.keyboardAutoHideDefalut) R.id.set_keyautohide_on else R.id.set_keyautohide_off)

        LoginManager.keyVibrate = LoginManager.keyVibrateDefault
        set_keyvibrator_rg.check(if(LoginManager.keyVibrate)R.id.set_keyvibrator_on else R.id.set_keyvibrator_off)

        LoginManager.keySound = LoginManager.keySoundDefault
        set_keysound_rg.check(if(LoginManager.keySound)R.id.set_keysound_on else R.id.set_keysound_off)

        LoginManager.mouseSizeRate = LoginManager.mouseSizeAndroid
        menuset_mouse_size_seekbar.progress = LoginManager.mouseSizeRate

        LoginManager.allKeyAlpha = LoginManager.allKeyAlphaDefault
        menuset_keyalpha_seekbar.progress = LoginManager.allKeyAlpha

        LoginManager.curSettingMouseMode = LoginManager.defaultNoTouchMouseMode
        set_mousemode_rg.check(if(LoginManager.curSettingMouseMode == 0)R.id.set_mousemode_normal else R.id.set_mousemode_game)

        // Click delay always resets to 0, not to a configured default.
        LoginManager.clickSleepTime = 0
        menuset_clickdelay_seekbar.progress = LoginManager.clickSleepTime
    }

    /**
     * The three OnMenuSetDeviceListener callbacks come from setting_device_view and are passed
     * straight to settingListener. Nothing happens while it is null.
     */
    override fun checkMenuSetVController() {
        settingListener?.checkMenuSetVController()
    }

    override fun refreshCpiandDelay(ishidden:Boolean) {
        settingListener?.refreshCpiandDelay(ishidden)
    }

    override fun onFindNewDevices() {
        settingListener?.onFindNewDevices()
    }

    /**
     * Can be called again with a new free or member state; the field is updated to match. Free
     * users see only the 5 button, checked, with the other options disabled. Members get the
     * options enabled, and the choice is loaded from regularShutDownmin. The change listener is
     * attached only in the member branch and only after the initial check, so loading the saved
     * value sends no request.
     */
    fun initHookTimeSetting(isFree:Boolean){
        if (this.isFree != isFree){
            this.isFree = isFree
        }
        // Taken before the branches, so the custom click handler uses the value stored at this
        // moment, not one chosen later.
        curCustomHookTime = LoginManager.regularShutDownmin
        if (isFree){
            // 体验
            setting_hooktime_infinite.visibility = View.GONE
            setting_hooktime_5.visibility = View.VISIBLE
            setting_hooktime_15.isEnabled = false
            setting_hooktime_30.isEnabled = false
            setting_hooktime_60.isEnabled = false
            setting_hooktime_custom.isEnabled = false
            setting_hooktime_rg.check(R.id.setting_hooktime_5)
            setting_hooktime_custom.text = "自定义"
        }else{
            // 会员
            setting_hooktime_infinite.visibility = View.VISIBLE
            setting_hooktime_5.visibility = View.GONE
            setting_hooktime_15.isEnabled = true
            setting_hooktime_30.isEnabled = true
            setting_hooktime_60.isEnabled = true
            setting_hooktime_custom.isEnabled = true
            setting_hooktime_rg.check(
                when{
                    // An empty stored value checks the infinite button. Values 15, 30 and 60 check
                    // their presets, and anything else is treated as a custom number of minutes.
                    LoginManager.regularShutDownmin == "" -> R.id.setting_hooktime_infinite
                    LoginManager.regularShutDownmin == "15"-> R.id.setting_hooktime_15
                    LoginManager.regularShutDownmin == "30"-> R.id.setting_hooktime_30
                    LoginManager.regularShutDownmin == "60"-> R.id.setting_hooktime_60
                    else->{
                        // The custom label splits the minutes into hours and minutes. For example,
                        // "90" gives 1 and 30, and "45" gives 0 and 45.
                        setting_hooktime_custom.text = String.format(context.getString(R.string.custom_shutdown_time1),(LoginManager.regularShutDownmin.toInt() / 60).toString(),(LoginManager.regularShutDownmin.toInt() % 60).toString())
                        R.id.setting_hooktime_custom
                    }
                }
            )
            // Each preset sends its minute string through setAutoClose. The infinite button sends
            // an empty string.
            setting_hooktime_rg.onCheckedChange { group, checkedId ->
                when(checkedId){
                    R.id.setting_hooktime_infinite->{
                        // 无限时长
                        setAutoClose("")
                    }
                    R.id.setting_hooktime_15->{
                        setAutoClose("15")
                    }
                    R.id.setting_hooktime_30->{
                        setAutoClose("30")
                    }
                    R.id.setting_hooktime_60->{
                        setAutoClose("60")
                    }
                    R.id.setting_hooktime_custom->{
                        // curCustomHookTime is read once when this method runs. If it is empty or
                        // one of the preset values 15, 30 or 60, the user is asked for a time.
                        // Otherwise the stored custom value is sent again.
                        if (curCustomHookTime.isNullOrEmpty() || curCustomHookTime in listOf("15", "30", "60")){
                            CusDialogHelper.showCustomShutDownTimeDialog(context){
                                setAutoClose(it)
                            }
                        }else{
                            setAutoClose(curCustomHookTime)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the token and the current userCptId, or an empty string when there is none. With
     * OkGo's IF_NONE_CACHE_REQUEST, a cached response is used if one exists; otherwise the request
     * goes to the network. The cache expires after 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    fun listResolution(){
        startRequest("listResolution",
            map = addMac("token" to  LoginManager.token,"userCptId" to (WebRtcConnectActivity.curUserCptId ?:"")), cache = CacheMode.IF_NONE_CACHE_REQUEST,
            expire = 24 * 60 * 60 * 1000L,
            callback = object: HttpCallback<String>(){
                override fun onResponse(code: String, data: String?, message: String?) {
                    // Only the code "000000" updates the list; any other code leaves it as it was,
                    // with no message.
                    if (code == "000000"){
                        curResoluationList = JsonUtil.fromJsonArray(data,Resulation::class.java)
                        setResulations(curResoluationList!!)
                    }
                }
            }
        )
    }

    // 设置分辨率
    fun setResulations(resulationList: List<Resulation>) {
        curResoluationList = resulationList
        if (!resulationList.isNullOrEmpty()){
            resolutionAdapter?.setNewData(resulationList)
        }
    }

    /**
     * Same request pattern and cache settings as listResolution, but for bitrates.
     */
    fun listBitrate(){
        startRequest("listBitrate",
            map = addMac("token" to  LoginManager.token,"userCptId" to (WebRtcConnectActivity.curUserCptId ?:"")), cache = CacheMode.IF_NONE_CACHE_REQUEST,
            expire = 24 * 60 * 60 * 1000L,
            callback = object: HttpCallback<String>(){
                override fun onResponse(code: String, data: String?, message: String?) {
                    if (code == "000000"){
                        curBitRateList = JsonUtil.fromJsonArray(data,BitRate::class.java)
                        setBitRateList(curBitRateList!!)
                    }
                }
            }
        )
    }
    // 设置清晰度
    fun setBitRateList(bitRateList: List<BitRate>) {
        curBitRateList = bitRateList
        if (!bitRateList.isNullOrEmpty()){
            qualiyAdapter?.setNewData(bitRateList)
        }
    }


    // 设置设备页的数据通道处理器
    fun setPeerDataChannelHandler(dataChannelHandler: PeerDataChannelHander?){
        // Passes the handler to the device page. This view does not keep its own reference.
        setting_device_view.setPeerDataChannelHandler(dataChannelHandler)
    }
    // 显示设备页
    fun showDevices() {
        // The tab listener is attached, so this check also switches the visible section.
        setting_rg.check(R.id.setting_device)
    }

    /**
     * Type 1 opens the settings tab, 2 the device tab and 3 the display tab. Any other value
     * leaves the current tab. The other tab opens through showHookTimeSetting.
     */
    fun showSetting(type: Int) {
         when(type){
             1->{
                 setting_rg.check(R.id.setting_set)
             }
             2->{
                 setting_rg.check(R.id.setting_device)
             }
             3->{
                 setting_rg.check(R.id.setting_display)
             }
         }
    }
    /**
     * 设置默认设备
     */
    private fun setDefaultVirtualMouse(virtualMouseId:String,callBack:()->Unit) {
        // The callback runs only when the response code is "000000"; any other code does nothing.
        startRequest(
            "setDefaultVirtualMouse",
            addMac("token" to LoginManager.token,"virtualMouseId" to virtualMouseId),
            callback = object: HttpCallback<String>(){
                override fun onResponse(code: String, data: String?, message: String?) {
                    if (code == "000000"){
                        callBack()
                    }
                }
            }
        )
    }


    // 设置定时挂机
    internal fun setAutoClose(minute:String){
        // Sends the minutes for the current token. A toast shows only on code "000000"; any other
        // response is ignored.
        startRequest("setAutoClose",addMac("token" to LoginManager.token,"minute" to minute),callback = object: HttpCallback<String>(){
            override fun onResponse(code: String, data: String?, message: String?) {
                if (code == "000000"){
                    Toast.makeText(context,context.getString(R.string.setting_success),Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
    /**
     * Opens the tab that holds the auto-shutdown section through the tab listener.
     */
    fun showHookTimeSetting() {
        setting_rg.check(R.id.setting_other)
    }

}
