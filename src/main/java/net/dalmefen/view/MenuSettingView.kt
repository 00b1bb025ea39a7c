/*
 * A slide-in settings panel for a streamed session, built on a FrameLayout. Each control starts
 * from a value stored in LoginManager, writes changes back there and, for most controls, tells the
 * OnMenuSettingListener. Resolution and bitrate choices come from server requests that run only
 * when a caller invokes listResolution or listBitrate. A selection in either grid sends a change
 * request whose result is reported through the PlayControl client. A network-diagnosis sub-panel
 * is filled in by updateNetDiagnoseResult after the listener runs the test, and a TelephonyManager
 * listener keeps the cellular signal level current while the view is attached.
 */
package net.dalmefen.view

import android.content.Context
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.recyclerview.widget.GridLayoutManager

import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import kotlinx.android.synthetic.main.view_menu_setting.view.*

import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.adapter.BitRate
import net.dalmefen.adapter.Resulation
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.Httpclient
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.fadeIn
import net.dalmefen.utils.fadeout
import net.dalmefen.utils.getCurrentNetworkRssi
import net.dalmefen.utils.getMemoryInfo
import net.dalmefen.utils.hideFromRight
import net.dalmefen.utils.onClick
import net.dalmefen.utils.toast
import net.dalmefen.view.decoration.GridSpacingItemDecoration

import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * There is no primary constructor, so the property initializers declared below the constructors
 * run right after the superclass call and before each constructor body, which is why fields like
 * signalListener already hold their defaults inside the bodies.
 */
class MenuSettingView : FrameLayout {
    val TAG = "MenuSettingView"

    /**
     * Inflates the layout straight into this FrameLayout (attachToRoot true), defers all widget
     * wiring through post, and starts listening for signal strength at once.
     */
    constructor(context: Context) : super(context){
        LayoutInflater.from(context).inflate(R.layout.view_menu_setting,this,true)
        // The block runs later on the UI thread, not inside the constructor; until it has run,
        // resolutionAdapter and qualiyAdapter stay null, so setResulations or setBitRateList
        // called earlier only store their lists.
        post {
            // Each control is set from its stored LoginManager value before its change handler is
            // attached, so restoring the value fires no handler, no analytics event and no
            // listener call.
            set_mousespeed_rg.check(if (LoginManager.isCanChangeMouseSpeed) R.id.set_mousespeed_on else R.id.set_mousespeed_off)
            // Only visibility and the stored flag change here; the saved speed in
            // LoginManager.speedf is left as it was when the bar is hidden.
            set_mousespeed_rg.onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.set_mousespeed_off -> {
                        LoginManager.isCanChangeMouseSpeed = false
                        // 隐藏掉
                        menuset_mouse_seekbar.visibility = View.GONE
                    }
                    R.id.set_mousespeed_on -> {
                        menuset_mouse_seekbar.visibility = View.VISIBLE
                        LoginManager.isCanChangeMouseSpeed = true
                    }
                }
            }
            //鼠标速度
            menuset_mouse_seekbar.progress = LoginManager.speedf
            // The bar is seeded from speedf, not slideSpeed, so a saved slideSpeed below 50 shows
            // as 50 the next time the panel is built.
            menuset_mouse_seekbar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                // Runs for every progress step, whether the user or code moved the bar, and logs
                // an analytics event each time. speedf has a floor of 50 and slideSpeed keeps the
                // raw value, so progress 30 stores speedf 50 and slideSpeed 30, while progress 80
                // stores 80 in both.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    XrEvent.addEvent("menu_SetUp_MouseSpeed")
                    if(progress <= 50){
                        LoginManager.speedf = 50
                    }else{
                        LoginManager.speedf = progress
                    }
                    LoginManager.slideSpeed = progress
                }

                // Logged once per drag, unlike the per-step event in onProgressChanged.
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    XrEvent.addEvent("set_mouse_seekbar")
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }
            })

            //鼠标点击延迟
            menuset_mouse_clickdelay_progress.text = "${LoginManager.clickSleepTime}ms"
            // The "ms" label is set by hand here because setting progress before the listener
            // exists does not update it; a stored 120 shows "120ms".
            menuset_mouse_clickdelay_seekbar.progress = LoginManager.clickSleepTime
            menuset_mouse_clickdelay_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
                // Label and stored delay change together on every step, so the label always shows
                // the value held in LoginManager.clickSleepTime.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    menuset_mouse_clickdelay_progress.text = "${progress}ms"
                    LoginManager.clickSleepTime = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })

            //鼠标大小
            menuset_mouse_size_seekbar.progress = LoginManager.mouseSizeRate - 100
            // The stored rate is offset by 100 from the bar, so a saved mouseSizeRate of 130 shows
            // as progress 30, and dragging to 45 stores 145.
            menuset_mouse_size_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
                // The listener call carries no value, so the new size can only be learned from
                // LoginManager.mouseSizeRate, which is written just before.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    LogUtil.i(TAG,"set_mouse_size_seekbar progress:$progress")
                    LoginManager.mouseSizeRate = 100 + progress
                    listener?.onMouseSizeChanged()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    XrEvent.addEvent("CloudDesktop_menu_SetUp_size")
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }
            })
            // 按键透明度
            menuset_keyalpha_seekbar.progress = LoginManager.allKeyAlpha
            // Unlike mouse size, key alpha is stored and passed to the listener as the raw bar
            // progress, with no offset.
            menuset_keyalpha_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    LoginManager.allKeyAlpha = progress
                    listener?.onKeyAlphaChange(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
            //半屏 摇杆
            menuset_harfrocker_ck.isChecked = LoginManager.defaultHalfScreenRockerShow
            // The new value is stored before the listener is told, so a listener that reads
            // LoginManager sees the new state.
            menuset_harfrocker_ck.onCheckedChange { _, isChecked ->
                XrEvent.addEvent("menu_SetUp_haftscreen")
                LoginManager.defaultHalfScreenRockerShow = isChecked
                listener?.harfScreenRockerChange()
            }

            //按键震动
            menuset_vibrator_ck.isChecked = LoginManager.keyVibrate
            // Vibration and key sound are only stored; no listener method is called for either.
            menuset_vibrator_ck.onCheckedChange { _, isChecked ->
                XrEvent.addEvent("menu_SetUp_shock")
                LoginManager.keyVibrate = isChecked
            }

            //按键声音
            menuset_keysound_ck.isChecked = LoginManager.keySound
            menuset_keysound_ck.onCheckedChange { _, isChecked ->
                XrEvent.addEvent("menu_SetUp_keyboardSound")
                LoginManager.keySound = isChecked
            }

            //延时信息显示
            menuset_delayinfo_ck.isChecked = LoginManager.showFloatBoll
            // Stored first, then onFloatBollVisibleChange is called with no argument, leaving
            // LoginManager.showFloatBoll as the source of the new value.
            menuset_delayinfo_ck.onCheckedChange { _, isChecked ->
                XrEvent.addEvent("menu_SetUp_Delay")
                LoginManager.showFloatBoll = isChecked
                listener?.onFloatBollVisibleChange()
            }

            //屏幕适配
            set_screen_rg.check(if (LoginManager.adaptScreen) {
                // If adaptScreen is false, default is selected whatever adaptNotchScreen holds; if
                // it is true, adaptNotchScreen chooses recommend over full.
                if (LoginManager.adaptNotchScreen) R.id.set_screen_recommend else R.id.set_screen_full
            } else {
                R.id.set_screen_default
            })
            // Each option writes adaptScreen and passes a fixed pair to screenChanged: default
            // gives (false, true), full gives (true, false) and recommend gives (true, true).
            // adaptNotchScreen is never written here, so whatever the initial selection reads from
            // it must be kept in step elsewhere.
            set_screen_rg.onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.set_screen_default -> {
                        XrEvent.addEvent("menu_SetUp_adapt_FullScreen")
                        LoginManager.adaptScreen = false
                        listener?.screenChanged(false, true)
                    }
                    R.id.set_screen_full -> {
                        XrEvent.addEvent("menu_SetUp_adapt_default")
                        LoginManager.adaptScreen = true
                        listener?.screenChanged(true, false)
                    }
                    R.id.set_screen_recommend -> {
                        XrEvent.addEvent("menu_SetUp_adapt_recommend")
                        LoginManager.adaptScreen = true
                        listener?.screenChanged(true, true)
                    }
                }
            }

            //点击空白处
            settingroot.onClick {
                // A tap on the outer root slides the panel out to the right and then tells the
                // listener, so the listener is notified after the hide has started.
                hideFromRight(this@MenuSettingView)
                listener?.closeMenuSettingView()
            }
            //设置分辨率的适配
            resolutionAdapter = ResolutionAdapter(arrayListOf()) {
                // Null selections are ignored. For a real one, the change request is sent first
                // and the analytics event, whose name includes the item id, is logged after.
                if (it != null) {
                    updateCptResolution(it)
                    XrEvent.addEvent("menu_SetUp_resolution_${it.id}")
                }
            }
            set_resolation_list.apply {
                // Three columns with spacing from the qb_px_15 dimension; the resolution and
                // quality grids use the same layout.
                layoutManager = GridLayoutManager(context, 3)
                addItemDecoration(
                    GridSpacingItemDecoration(
                        3,
                        resources.getDimension(R.dimen.qb_px_15).toInt(),
                        false
                    )
                )
                adapter = resolutionAdapter
            }

            //画质的适配
            qualiyAdapter = QualiyAdapter(arrayListOf()) {
                // Same flow as the resolution grid: a null item does nothing, and a real one sends
                // changeEncoder and then logs its id.
                if (it != null) {
                    changeQuality(it)
                    XrEvent.addEvent("menu_SetUp_definition_${it.id}")
                }
            }
            set_qualiy_list.apply {
                layoutManager = GridLayoutManager(context, 3)
                addItemDecoration(
                    GridSpacingItemDecoration(
                        3,
                        resources.getDimension(R.dimen.qb_px_15).toInt(),
                        false
                    )
                )
                adapter = qualiyAdapter
            }

            //键盘自动隐藏
            menuset_keyautohide_ck.isChecked = LoginManager.keyboardAutoHideDefalut
            // The listener receives the new state directly, not through LoginManager.
            menuset_keyautohide_ck.onCheckedChange { _, isChecked ->
                LoginManager.keyboardAutoHideDefalut = isChecked
                listener?.toggleKeyboardAutoHide(isChecked)
            }

            // An empty handler still makes the diagnosis layout clickable, so taps inside it are
            // consumed and are not handled by a parent's click listener.
            netdiagnoselayout.onClick {

            }

            // Only opens the panel; no test runs until startdiagnose is tapped.
            netdiagnose.onClick {
                netdiagnoselayout.fadeIn()
            }

            diagnoseclose.onClick {
                // Buttons go back to the idle state before the fade, and the gauges are cleared
                // through the callback given to fadeout.
                startdiagnose.visibility = View.VISIBLE
                startdiagnoseing.visibility = View.GONE
                netdiagnoselayout.fadeout {
                    resetDiagnose()
                }
            }

            // Empty for the same reason as the diagnosis layout: it takes taps on the settings
            // body so they are not treated as a tap on a parent's click listener.
            menusetroot.onClick {

            }

            startdiagnose.onClick {
                // The button swaps to the in-progress state and old results are cleared before the
                // listener starts the test; updateNetDiagnoseResult swaps the buttons back when
                // results arrive.
                startdiagnose.visibility = View.GONE
                startdiagnoseing.visibility = View.VISIBLE
                resetDiagnose()
                listener?.startDiagnose()
            }

            // Clearing first gives every gauge its zero label before initConfig sets its title and
            // thresholds.
            resetDiagnose()
            // Each gauge gets a title and three numbers; only the network-delay numbers can come
            // from stored configuration.
            diagnose_devicerom.initConfig("手机运行内存", 2F, 8F, 12F)
            val configStr = LoginManager.delayConfig
            // A blank delayConfig keeps the built-in numbers. Otherwise the second and third
            // comma-separated fields become the first two numbers and their sum the third, so
            // "x,40,80" gives 40, 80 and 120.
            if(configStr.isNotBlank()){
                val config = configStr.split(",")
                diagnose_netdelay.initConfig("网络延迟", config[1].toFloat(), config[2].toFloat(), config[1].toFloat() + config[2].toFloat())
            }else{
                diagnose_netdelay.initConfig("网络延迟", 50F, 100F, 150F)
            }
            diagnose_droppackrate.initConfig("丢包率", 0.1F, 0.5F, 1F)
            diagnose_framerate.initConfig("帧率", 30F, 50F, 60F)
            // Runs once at setup. cur4GsignalLevel still holds its default of 5 unless the signal
            // listener has already reported, so a mobile connection first shows as strong.
            updateNetStatus()
        }
        // Registration happens outside the posted block, so the signal level can start updating
        // before the controls are wired; onAttachedToWindow registers the same listener again.
        listenSignalStrengths(context)
    }

    /**
     * Two-argument form, the one used when the view is inflated from XML; its body repeats the
     * one-argument constructor step for step.
     */
    constructor(context: Context,attributeSet: AttributeSet): super(context,attributeSet){
        LayoutInflater.from(context).inflate(R.layout.view_menu_setting,this,true)
        // This block is a separate copy of the setup in each constructor, so any change to it has
        // to be made in all three to keep them alike.
        post {
            set_mousespeed_rg.check(if (LoginManager.isCanChangeMouseSpeed) R.id.set_mousespeed_on else R.id.set_mousespeed_off)
            set_mousespeed_rg.onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.set_mousespeed_off -> {
                        LoginManager.isCanChangeMouseSpeed = false
                        // 隐藏掉
                        menuset_mouse_seekbar.visibility = View.GONE
                    }
                    R.id.set_mousespeed_on -> {
                        menuset_mouse_seekbar.visibility = View.VISIBLE
                        LoginManager.isCanChangeMouseSpeed = true
                    }
                }
            }
            //鼠标速度
            menuset_mouse_seekbar.progress = LoginManager.speedf
            menuset_mouse_seekbar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    XrEvent.addEvent("menu_SetUp_MouseSpeed")
                    if(progress <= 50){
                        LoginManager.speedf = 50
                    }else{
                        LoginManager.speedf = progress
                    }
                    LoginManager.slideSpeed = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    XrEvent.addEvent("set_mouse_seekbar")
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }
            })

            //鼠标点击延迟
            menuset_mouse_clickdelay_progress.text = "${LoginManager.clickSleepTime}ms"
            menuset_mouse_clickdelay_seekbar.progress = LoginManager.clickSleepTime
            menuset_mouse_clickdelay_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    menuset_mouse_clickdelay_progress.text = "${progress}ms"
                    LoginManager.clickSleepTime = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })

            //鼠标大小
            menuset_mouse_size_seekbar.progress = LoginManager.mouseSizeRate - 100
            menuset_mouse_size_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    LogUtil.i(TAG,"set_mouse_size_seekbar progress:$progress")
                    LoginManager.mouseSizeRate = 100 + progress
                    listener?.onMouseSizeChanged()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    XrEvent.addEvent("CloudDesktop_menu_SetUp_size")
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }
            })
            // 按键透明度
            menuset_keyalpha_seekbar.progress = LoginManager.allKeyAlpha
            menuset_keyalpha_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    LoginManager.allKeyAlpha = progress
                    listener?.onKeyAlphaChange(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
            //半屏 摇杆
            menuset_harfrocker_ck.isChecked = LoginManager.defaultHalfScreenRockerShow
            menuset_harfrocker_ck.onCheckedChange { _, isChecked ->
                XrEvent.addEvent("menu_SetUp_haftscreen")
                LoginManager.defaultHalfScreenRockerShow = isChecked
                listener?.harfScreenRockerChange()
            }

            //按键震动
            menuset_vibrator_ck.isChecked = LoginManager.keyVibrate
            menuset_vibrator_ck.onCheckedChange { _, isChecked ->
                XrEvent.addEvent("menu_SetUp_shock")
                LoginManager.keyVibrate = isChecked
            }

            //按键声音
            menuset_keysound_ck.isChecked = LoginManager.keySound
            menuset_keysound_ck.onCheckedChange { _, isChecked ->
                XrEvent.addEvent("menu_SetUp_keyboardSound")
                LoginManager.keySound = isChecked
            }

            //延时信息显示
            menuset_delayinfo_ck.isChecked = LoginManager.showFloatBoll
            menuset_delayinfo_ck.onCheckedChange { _, isChecked ->
                XrEvent.addEvent("menu_SetUp_Delay")
                LoginManager.showFloatBoll = isChecked
                listener?.onFloatBollVisibleChange()
            }

            //屏幕适配
            set_screen_rg.check(if (LoginManager.adaptScreen) {
                if (LoginManager.adaptNotchScreen) R.id.set_screen_recommend else R.id.set_screen_full
            } else {
                R.id.set_screen_default
            })
            set_screen_rg.onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.set_screen_default -> {
                        XrEvent.addEvent("menu_SetUp_adapt_FullScreen")
                        LoginManager.adaptScreen = false
                        listener?.screenChanged(false, true)
                    }
                    R.id.set_screen_full -> {
                        XrEvent.addEvent("menu_SetUp_adapt_default")
                        LoginManager.adaptScreen = true
                        listener?.screenChanged(true, false)
                    }
                    R.id.set_screen_recommend -> {
                        XrEvent.addEvent("menu_SetUp_adapt_recommend")
                        LoginManager.adaptScreen = true
                        listener?.screenChanged(true, true)
                    }
                }
            }

            //点击空白处
            settingroot.onClick {
                hideFromRight(this@MenuSettingView)
                listener?.closeMenuSettingView()
            }
            //设置分辨率的适配
            resolutionAdapter = ResolutionAdapter(arrayListOf()) {
                if (it != null) {
                    updateCptResolution(it)
                    XrEvent.addEvent("menu_SetUp_resolution_${it.id}")
                }
            }
            set_resolation_list.apply {
                layoutManager = GridLayoutManager(context, 3)
                addItemDecoration(
                    GridSpacingItemDecoration(
                        3,
                        resources.getDimension(R.dimen.qb_px_15).toInt(),
                        false
                    )
                )
                adapter = resolutionAdapter
            }

            //画质的适配
            qualiyAdapter = QualiyAdapter(arrayListOf()) {
                if (it != null) {
                    changeQuality(it)
                    XrEvent.addEvent("menu_SetUp_definition_${it.id}")
                }
            }
            set_qualiy_list.apply {
                layoutManager = GridLayoutManager(context, 3)
                addItemDecoration(
                    GridSpacingItemDecoration(
                        3,
                        resources.getDimension(R.dimen.qb_px_15).toInt(),
                        false
                    )
                )
                adapter = qualiyAdapter
            }

            //键盘自动隐藏
            menuset_keyautohide_ck.isChecked = LoginManager.keyboardAutoHideDefalut
            menuset_keyautohide_ck.onCheckedChange { _, isChecked ->
                LoginManager.keyboardAutoHideDefalut = isChecked
                listener?.toggleKeyboardAutoHide(isChecked)
            }

            netdiagnoselayout.onClick {

            }

            netdiagnose.onClick {
                netdiagnoselayout.fadeIn()
            }

            diagnoseclose.onClick {
                startdiagnose.visibility = View.VISIBLE
                startdiagnoseing.visibility = View.GONE
                netdiagnoselayout.fadeout {
                    resetDiagnose()
                }
            }

            menusetroot.onClick {

            }

            startdiagnose.onClick {
                startdiagnose.visibility = View.GONE
                startdiagnoseing.visibility = View.VISIBLE
                resetDiagnose()
                listener?.startDiagnose()
            }

            resetDiagnose()
            diagnose_devicerom.initConfig("手机运行内存", 2F, 8F, 12F)
            val configStr = LoginManager.delayConfig
            if(configStr.isNotBlank()){
                val config = configStr.split(",")
                diagnose_netdelay.initConfig("网络延迟", config[1].toFloat(), config[2].toFloat(), config[1].toFloat() + config[2].toFloat())
            }else{
                diagnose_netdelay.initConfig("网络延迟", 50F, 100F, 150F)
            }
            diagnose_droppackrate.initConfig("丢包率", 0.1F, 0.5F, 1F)
            diagnose_framerate.initConfig("帧率", 30F, 50F, 60F)
            updateNetStatus()
        }
        listenSignalStrengths(context)
    }

    /**
     * Three-argument form that also passes a default style attribute to FrameLayout; inflation,
     * posted setup and signal registration match the other two constructors.
     */
    constructor(context: Context,attributeSet: AttributeSet,styleableRes: Int): super(context,attributeSet,styleableRes){
        LayoutInflater.from(context).inflate(R.layout.view_menu_setting,this,true)
        // Third copy of the posted setup, with the same order of seeding each value before
        // attaching its handler.
        post {
            set_mousespeed_rg.check(if (LoginManager.isCanChangeMouseSpeed) R.id.set_mousespeed_on else R.id.set_mousespeed_off)
            set_mousespeed_rg.onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.set_mousespeed_off -> {
                        LoginManager.isCanChangeMouseSpeed = false
                        // 隐藏掉
                        menuset_mouse_seekbar.visibility = View.GONE
                    }
                    R.id.set_mousespeed_on -> {
                        menuset_mouse_seekbar.visibility = View.VISIBLE
                        LoginManager.isCanChangeMouseSpeed = true
                    }
                }
            }
            //鼠标速度
            menuset_mouse_seekbar.progress = LoginManager.speedf
            menuset_mouse_seekbar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    XrEvent.addEvent("menu_SetUp_MouseSpeed")
                    if(progress <= 50){
                        LoginManager.speedf = 50
                    }else{
                        LoginManager.speedf = progress
                    }
                    LoginManager.slideSpeed = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    XrEvent.addEvent("set_mouse_seekbar")
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }
            })

            //鼠标点击延迟
            menuset_mouse_clickdelay_progress.text = "${LoginManager.clickSleepTime}ms"
            menuset_mouse_clickdelay_seekbar.progress = LoginManager.clickSleepTime
            menuset_mouse_clickdelay_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    menuset_mouse_clickdelay_progress.text = "${progress}ms"
                    LoginManager.clickSleepTime = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })

            //鼠标大小
            menuset_mouse_size_seekbar.progress = LoginManager.mouseSizeRate - 100
            menuset_mouse_size_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    LogUtil.i(TAG,"set_mouse_size_seekbar progress:$progress")
                    LoginManager.mouseSizeRate = 100 + progress
                    listener?.onMouseSizeChanged()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    XrEvent.addEvent("CloudDesktop_menu_SetUp_size")
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }
            })
            // 按键透明度
            menuset_keyalpha_seekbar.progress = LoginManager.allKeyAlpha
            menuset_keyalpha_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    LoginManager.allKeyAlpha = progress
                    listener?.onKeyAlphaChange(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
            //半屏 摇杆
            menuset_harfrocker_ck.isChecked = LoginManager.defaultHalfScreenRockerShow
            menuset_harfrocker_ck.onCheckedChange { _, isChecked ->
                XrEvent.addEvent("menu_SetUp_haftscreen")
                LoginManager.defaultHalfScreenRockerShow = isChecked
                listener?.harfScreenRockerChange()
            }

            //按键震动
            menuset_vibrator_ck.isChecked = LoginManager.keyVibrate
            menuset_vibrator_ck.onCheckedChange { _, isChecked ->
                XrEvent.addEvent("menu_SetUp_shock")
                LoginManager.keyVibrate = isChecked
            }

            //按键声音
            menuset_keysound_ck.isChecked = LoginManager.keySound
            menuset_keysound_ck.onCheckedChange { _, isChecked ->
                XrEvent.addEvent("menu_SetUp_keyboardSound")
                LoginManager.keySound = isChecked
            }

            //延时信息显示
            menuset_delayinfo_ck.isChecked = LoginManager.showFloatBoll
            menuset_delayinfo_ck.onCheckedChange { _, isChecked ->
                XrEvent.addEvent("menu_SetUp_Delay")
                LoginManager.showFloatBoll = isChecked
                listener?.onFloatBollVisibleChange()
            }

            //屏幕适配
            set_screen_rg.check(if (LoginManager.adaptScreen) {
                if (LoginManager.adaptNotchScreen) R.id.set_screen_recommend else R.id.set_screen_full
            } else {
                R.id.set_screen_default
            })
            set_screen_rg.onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.set_screen_default -> {
                        XrEvent.addEvent("menu_SetUp_adapt_FullScreen")
                        LoginManager.adaptScreen = false
                        listener?.screenChanged(false, true)
                    }
                    R.id.set_screen_full -> {
                        XrEvent.addEvent("menu_SetUp_adapt_default")
                        LoginManager.adaptScreen = true
                        listener?.screenChanged(true, false)
                    }
                    R.id.set_screen_recommend -> {
                        XrEvent.addEvent("menu_SetUp_adapt_recommend")
                        LoginManager.adaptScreen = true
                        listener?.screenChanged(true, true)
                    }
                }
            }

            //点击空白处
            settingroot.onClick {
                hideFromRight(this@MenuSettingView)
                listener?.closeMenuSettingView()
            }
            //设置分辨率的适配
            resolutionAdapter = ResolutionAdapter(arrayListOf()) {
                if (it != null) {
                    updateCptResolution(it)
                    XrEvent.addEvent("menu_SetUp_resolution_${it.id}")
                }
            }
            set_resolation_list.apply {
                layoutManager = GridLayoutManager(context, 3)
                addItemDecoration(
                    GridSpacingItemDecoration(
                        3,
                        resources.getDimension(R.dimen.qb_px_15).toInt(),
                        false
                    )
                )
                adapter = resolutionAdapter
            }

            //画质的适配
            qualiyAdapter = QualiyAdapter(arrayListOf()) {
                if (it != null) {
                    changeQuality(it)
                    XrEvent.addEvent("menu_SetUp_definition_${it.id}")
                }
            }
            set_qualiy_list.apply {
                layoutManager = GridLayoutManager(context, 3)
                addItemDecoration(
                    GridSpacingItemDecoration(
                        3,
                        resources.getDimension(R.dimen.qb_px_15).toInt(),
                        false
                    )
                )
                adapter = qualiyAdapter
            }

            //键盘自动隐藏
            menuset_keyautohide_ck.isChecked = LoginManager.keyboardAutoHideDefalut
            menuset_keyautohide_ck.onCheckedChange { _, isChecked ->
                LoginManager.keyboardAutoHideDefalut = isChecked
                listener?.toggleKeyboardAutoHide(isChecked)
            }

            netdiagnoselayout.onClick {

            }

            netdiagnose.onClick {
                netdiagnoselayout.fadeIn()
            }

            diagnoseclose.onClick {
                startdiagnose.visibility = View.VISIBLE
                startdiagnoseing.visibility = View.GONE
                netdiagnoselayout.fadeout {
                    resetDiagnose()
                }
            }

            menusetroot.onClick {

            }

            startdiagnose.onClick {
                startdiagnose.visibility = View.GONE
                startdiagnoseing.visibility = View.VISIBLE
                resetDiagnose()
                listener?.startDiagnose()
            }

            resetDiagnose()
            diagnose_devicerom.initConfig("手机运行内存", 2F, 8F, 12F)
            val configStr = LoginManager.delayConfig
            if(configStr.isNotBlank()){
                val config = configStr.split(",")
                diagnose_netdelay.initConfig("网络延迟", config[1].toFloat(), config[2].toFloat(), config[1].toFloat() + config[2].toFloat())
            }else{
                diagnose_netdelay.initConfig("网络延迟", 50F, 100F, 150F)
            }
            diagnose_droppackrate.initConfig("丢包率", 0.1F, 0.5F, 1F)
            diagnose_framerate.initConfig("帧率", 30F, 50F, 60F)
            updateNetStatus()
        }
        listenSignalStrengths(context)
    }

    /**
     * Puts all four gauges back to zero labels; called at setup, before each test and after the
     * diagnosis panel fades out.
     */
    fun resetDiagnose(){
        diagnose_devicerom.reset("0G")
        diagnose_netdelay.reset("0ms")
        diagnose_droppackrate.reset("0%")
        diagnose_framerate.reset("0Hz")
    }

    /**
     * Both adapters stay null until the posted constructor block creates them.
     */
    private var resolutionAdapter: ResolutionAdapter? = null
    private var qualiyAdapter: QualiyAdapter? = null
    /**
     * Keeps the last list passed to setResulations, including an empty one, even when the adapter
     * was not updated.
     */
    private var curResoluationList : List<Resulation>? = null
    private var curBitRateList : List<BitRate>? = null
    private var isTestMode = false
    /**
     * Sent as "userCptId" with every request in this class; null is sent as an empty string.
     */
    var usercptId: String? = null

    /**
     * Every call on it uses a null-safe call, so with no listener the controls still store values
     * but nothing else happens.
     */
    var listener : OnMenuSettingListener? = null

    private val curCursorMap = HashMap<String, CursorPatter>()

    /**
     * Receives showLoading, hideLoading and showWarning from request callbacks; when it is null
     * those calls are skipped.
     */
    var client : PlayControl? = null
    private var isCheckCpiDevices = false

    fun setIsTestMode(test : Boolean){
        isTestMode = test
    }

    /**
     * An empty list is stored but does not replace what the grid shows. If the adapter does not
     * exist yet, the grid is not updated either.
     */
    fun setResulations(resulationList : List<Resulation>){
        curResoluationList = resulationList
        if(resulationList.isNotEmpty()){
            resolutionAdapter?.setNewData(resulationList)
        }
    }

    /**
     * Same rule as setResulations: an empty list leaves the grid's current items in place.
     */
    fun setBitRateList(bitRateList : List<BitRate>){
        curBitRateList = bitRateList
        if(bitRateList.isNotEmpty())
            qualiyAdapter?.setNewData(bitRateList)
    }

    /**
     * Registers again on each attach; listenSignalStrengths reuses the existing listener, so no
     * second listener object is created.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listenSignalStrengths(context)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering with LISTEN_NONE stops updates, but signalListener stays set so the next
        // attach reuses it.
        signalListener?.let {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(it, PhoneStateListener.LISTEN_NONE)
        }
        // The block runs whether or not client is null, because apply on a nullable receiver does
        // not check it; OkGo cancels any requests held under this view as their tag.
        client.apply {
            OkGo.cancelTag(Httpclient.client,this@MenuSettingView)
        }
    }

    /**
     * Fetches the resolution options and hands a non-null result to setResulations. With
     * IF_NONE_CACHE_REQUEST, OkGo serves a cached response when one exists and goes to the network
     * only when none does.
     */
    fun listResolution(){
        val params = addMac("token" to LoginManager.token,"userCptId" to (usercptId ?: ""))
        // The expiry is 24 × 60 × 60 × 1000 = 86,400,000 ms, one day of caching.
        startRequest("listResolution",params, cacheMode = CacheMode.IF_NONE_CACHE_REQUEST, expiredTime = 24 * 60 * 60 * 1000L, success = object : JsonCallback<ComResult<List<Resulation>>>(){
            override fun onSuccess(response: Response<ComResult<List<Resulation>>>?) {
                super.onSuccess(response)
                response?.body()?.let { it ->
                    // A null result leaves the current list untouched.
                    val list =it.result
                    list?.let {
                        list.apply {
                            setResulations(this)
                        }
                    }
                }
            }
        })
    }

    /**
     * Same cached one-day request as listResolution, for bitrate options; a null result leaves the
     * grid unchanged.
     */
    fun listBitrate(){
        val params = addMac("token" to LoginManager.token,"userCptId" to (usercptId ?: ""))
        startRequest("listBitrate",params, cacheMode = CacheMode.IF_NONE_CACHE_REQUEST, expiredTime = 24 * 60 * 60 * 1000L, success = object : JsonCallback<ComResult<List<BitRate>>>(){
            override fun onSuccess(response: Response<ComResult<List<BitRate>>>?) {
                super.onSuccess(response)
                response?.body()?.let {
                    // The list type is only asserted by casts, so a body whose result has some
                    // other shape is not caught here.
                    val list = (it as ComResult<*>).result as List<BitRate>?
                    list?.let {
                        (list as List<BitRate>?)?.apply {
                            setBitRateList(this)
                        }
                    }
                }
            }
        })
    }

    /**
     * Reached from the resolution grid. Width and height are sent as strings, and the outcome is
     * reported through client and toasts only, not through listener.
     */
    internal fun updateCptResolution(resolution: Resulation){
        val params  = addMac("token" to LoginManager.token,"userCptId" to (usercptId ?: ""),"width" to resolution.width.toString(),"height" to resolution.height.toString())
        startRequest("changeScreenResolution",params,success = object : JsonCallback<SimpleResult>(){
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                LogUtil.i("修改分辨率成功")
                // Loading is hidden on success whether or not the body holds a message, and only a
                // non-null message is shown as a warning.
                client?.hideLoading()
                response?.body()?.let {
                    it.message?.let {
                        client?.showWarning(it)
                    }
                }
            }

            // Every error hides loading; only a MyException shows its message in a toast, and any
            // other failure stays silent.
            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                client?.hideLoading()
                if(response?.exception is MyException){
                    CusToast.show(context,(response?.exception as MyException).errorBean.message)
                }
            }
        })
    }

    /**
     * Mirrors updateCptResolution for the changeEncoder request, sending only the chosen bitrate
     * as a string.
     */
    internal fun changeQuality(quality : BitRate) {
        val params  = addMac("token" to LoginManager.token,"userCptId" to (usercptId ?: ""),"bitrate" to quality.bitrate.toString())
        startRequest("changeEncoder",params, success = object : JsonCallback<SimpleResult>(){
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                LogUtil.i("修改画质成功")
                client?.hideLoading()
                response?.body()?.let {
                    it.message?.let {
                        client?.showWarning(it)
                    }
                }
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                // Same error rule as the resolution change: loading is always hidden, and a toast
                // appears only for MyException.
                client?.hideLoading()
                if(response?.exception is MyException){
                    CusToast.show(context,(response?.exception as MyException).errorBean.message)
                }
            }
        })
    }

    /**
     * Asks the server for the user's opened game keyboard and reports the outcome through exactly
     * one of the two callbacks, except for error status "3", where neither runs. The Boolean
     * carries a case-specific flag, not whether the call succeeded.
     */
    private fun showGameKeyboard(failedCallback : (Boolean) -> Unit, successCallBack: (Boolean) -> Unit){
        val params = addMac("token" to LoginManager.token,"userCptId" to (usercptId ?: ""))
        startRequest("getUserCptOpenGameKey",params, success = object : JsonCallback<ComResult<List<ComKeyboardEntity>>>(){
            // Loading is shown when the request starts, and both onSuccess and onError hide it
            // again.
            override fun onStart(request: Request<ComResult<List<ComKeyboardEntity>>,*>) {
                super.onStart(request)
                client?.showLoading()
            }
            // A null body or an empty result list calls failedCallback(false). Otherwise only the
            // first entity is checked, and any non-empty list ends in successCallBack.
            override fun onSuccess(response: Response<ComResult<List<ComKeyboardEntity>>>?) {
                super.onSuccess(response)
                client?.hideLoading()
                response?.body()?.let {
                    val result = it as ComResult<*>
                    if ((result.result as Collection<*>).isNotEmpty()) {
                        val entity = (result.result as List<ComKeyboardEntity>)[0]
                        // successCallBack(true) happens only when typecode is "8" or "9" and id is
                        // -1; for example typecode "8" with id 5 gives successCallBack(false), as
                        // does any other typecode.
                        if (entity.typecode == "8" || entity.typecode == "9") {
                            if (entity.id == -1) {
                                successCallBack(true)
                            } else {
                                successCallBack(false)
                            }
                        } else {
                            successCallBack(false)
                        }
                    } else {
                        failedCallback(false)
                    }
                }?:failedCallback(false)
            }

            // Only MyException errors are sorted by status; every other failure calls
            // failedCallback(false) with no message.
            override fun onError(response: Response<ComResult<List<ComKeyboardEntity>>>?) {
                super.onError(response)
                client?.hideLoading()
                if ((response?.exception is MyException)) {
                    val exception = response?.exception as MyException
                    // Each matched status returns from onError at once, so the generic toast below
                    // runs only for unmatched statuses.
                    when (exception.errorBean.status) {
                        "2" -> {
                            // Status "2" shows the server message itself before failing.
                            CusToast.show(context, exception.errorBean.message)
                            failedCallback(false)
                            return
                        }
                        "ECM0008" -> {
                            // "ECM0008" fails without a toast and posts Event(18) through
                            // EventManager.
                            failedCallback(false)
                            EventManager.sendEvent(Event (18))
                            return
                        }
                        "3" -> {
                            // Status "3" returns with no toast and no callback, so a caller
                            // waiting on either callback gets no reply.
                            return
                        }
                        "4" -> {
                            // Status "4" is the only error path that passes true to
                            // failedCallback, and it hands the server message to the listener's
                            // dialog.
                            failedCallback(true)
                            listener?.showOpenGameKeyboardDialog(exception.errorBean.message)
                            return
                        }
                    }
                    // A blank server message falls back to the connectfailed string resource.
                    if (exception.errorBean.message.isNotBlank()) {
                        context.toast(exception.errorBean.message)
                    } else {
                        context.toast(R.string.connectfailed)
                    }
                    failedCallback(false)
                }else{
                    failedCallback(false)
                }
            }
        })
    }

    /**
     * Shows exactly one of the two sections; true shows the display section and hides the system
     * section.
     */
    fun toggleDisplaySetting(isDisplaySettingShow: Boolean) {
        if (isDisplaySettingShow) {
            setting_systemlayout.visibility = View.GONE
            setting_displaylayout.visibility = View.VISIBLE
        } else {
            setting_systemlayout.visibility = View.VISIBLE
            setting_displaylayout.visibility = View.GONE
        }
    }

    fun toggleTransX(needAdaptNotch: Boolean) {
        // When notch adaptation is on, the whole root shifts right by the qb_px_44 dimension;
        // otherwise it sits at zero.
        settingroot.translationX = if (needAdaptNotch) context.resources.getDimension(R.dimen.qb_px_44) else 0F
    }

    /**
     * Result entry point for a test started by startdiagnose. Buttons and the network label are
     * refreshed every time, but the gauges change only while the diagnosis panel is showing.
     */
    fun updateNetDiagnoseResult(bundle: Bundle?) {
        startdiagnose.visibility = View.VISIBLE
        startdiagnoseing.visibility = View.GONE
        updateNetStatus()
        // If the panel was closed during the test, the result is dropped without a toast.
        if(netdiagnoselayout.visibility == View.VISIBLE){
            if(bundle==null){
                context.toast("网络测速失败")
            }else{
                // Memory is rounded up, so a reading of 5.3 shows "6G" and passes 6 as the gauge
                // value.
                val memorySize = Math.ceil(getMemoryInfo(context).toDouble())
                diagnose_devicerom.setResult("${memorySize.toInt()}G",memorySize.toFloat(), true)
                // Bundle getters return 0 for missing keys, so an absent delayTime shows as "0ms"
                // rather than failing.
                val delayTime = bundle.getInt("delayTime")
                diagnose_netdelay.setResult("${delayTime}ms",delayTime.toFloat())
                val packetLossRate = bundle.getFloat("packetLossRate")
                // The loss rate is shown unrounded with a percent sign, so 0.25 appears as
                // "0.25%".
                diagnose_droppackrate.setResult("${packetLossRate}%",packetLossRate)
                val frameRate = bundle.getFloat("frameRate")
                // The label drops the fraction while the gauge keeps it, so 59.7 shows "59Hz" but
                // passes 59.7.
                diagnose_framerate.setResult("${frameRate.toInt()}Hz",frameRate, true)
            }
        }
    }

    /**
     * Sets the network type label and a three-level strength label from either the Wi-Fi RSSI
     * helper or the last cellular level.
     */
    private fun updateNetStatus() {
        val nowNetType = AppUtil.getNetWorkType(context)
        // An "unknown" type is mapped to "4G" before the comparison, so it is treated as mobile;
        // only "wifi" takes the Wi-Fi branch.
        val isWifi = if(nowNetType == "unknown"){"4G"}else{nowNetType} == "wifi"
        if(isWifi){
            nettypetv.run {
                text = "wifi"
                setTextColorResource(R.color.green_0dedb6)
            }
            val wifiSignal = getCurrentNetworkRssi(context)
            // Levels 0 to 2 show weak in red and 3 to 4 show medium in orange; every other value,
            // including negative ones, falls to strong in green.
            if (wifiSignal in 0..2) {
                // 红色
                netstrengthtv.run {
                    text = "弱"
                    setTextColorResource(R.color.red_FF635D)
                }
            } else if (wifiSignal in 3..4) {
                // 橙色
                netstrengthtv.run {
                    text = "中"
                    setTextColorResource(R.color.orange_ffcb64)
                }
            } else {
                // 绿色
                netstrengthtv.run {
                    text = "强"
                    setTextColorResource(R.color.green_0dedb6)
                }
            }
        }else{
            nettypetv.run {
                text = "移动网络"
                setTextColorResource(R.color.orange_ffcb64)
            }
            // The same buckets apply to the cellular level, which keeps its default of 5, and so
            // shows strong, until the signal listener reports.
            if(cur4GsignalLevel in 0..2){
                // 红色
                netstrengthtv.run {
                    text = "弱"
                    setTextColorResource(R.color.red_FF635D)
                }
            }else if(cur4GsignalLevel in 3..4){
                // 橙色
                netstrengthtv.run {
                    text = "中"
                    setTextColorResource(R.color.orange_ffcb64)
                }
            }else{
                // 绿色
                netstrengthtv.run {
                    text = "强"
                    setTextColorResource(R.color.green_0dedb6)
                }
            }
        }
    }

    /**
     * Written from the signal listener and read by updateNetStatus; it changes only when a
     * reflective read succeeds.
     */
    internal var cur4GsignalLevel = 5

    /**
     * Created on first registration and kept for the life of the view, so every later registration
     * and unregistration uses the same object.
     */
    private var signalListener: PhoneStateListener? = null

    /**
     * Registers for LISTEN_SIGNAL_STRENGTHS. Each callback only updates cur4GsignalLevel, so the
     * label changes only when updateNetStatus next runs.
     */
    private fun listenSignalStrengths(context: Context) {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The Elvis operator reuses an existing listener, and also stores a new one in
        // signalListener in the same expression so later calls find it.
        tm.listen((signalListener ?: object : PhoneStateListener() {
            override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
                super.onSignalStrengthsChanged(signalStrength)
                try {
                    // getLteLevel is not public API, so it is looked up by reflection
                    val method = signalStrength.javaClass.getMethod("getLteLevel")
                    // The reflected result is cast to Int. Any failure, including a missing method
                    // or a failed cast, is logged and leaves the previous level in place.
                    cur4GsignalLevel = method.invoke(signalStrength) as Int
                    LogUtil.i(TAG, "onSignalStrengthsChanged:$cur4GsignalLevel")
                } catch (e: Throwable) {
                    LogUtil.e(TAG, e.message, e)
                }
            }
        }).also { signalListener = it }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
    }
}
