/*
 * Renders a full-screen diagnosis panel that reports the network type and signal strength, and
 * shows four measured results: memory, delay, packet loss and frame rate. Each constructor
 * inflates the layout and defers setupViews through post. setupViews wires the buttons, configures
 * the four result rows, draws the network status and registers a signal listener. A diagnosis is
 * requested from client, and the caller reports its outcome through updateNetDiagnoseResult. The
 * signal listener only stores the latest LTE level in cur4GsignalLevel, and that level is shown
 * the next time updateNetStatus runs.
 */
package net.dalmefen.view.cussetting

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_cus_setting_diagnose.view.*
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.getMemoryInfo
import net.dalmefen.utils.fadeout
import net.dalmefen.utils.getCurrentNetworkRssi
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.toast
import net.dalmefen.view.DiagnoseShowView
import org.jetbrains.anko.textColorResource
import kotlin.math.ceil

/**
 *
 * Description:程序诊断界面视图
 *
 */
class SettingDiagnoseView : FrameLayout {

    private val TAG ="SettingDiagnoseView"
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_cus_setting_diagnose, this, true)
        post {
            setupViews()
        }

    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_cus_setting_diagnose, this, true)
        post {
            setupViews()
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(
        context,
        attributeSet,
        styleableRes
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_cus_setting_diagnose, this, true)
        post {
            setupViews()
        }
    }

    private fun setupViews() {
        // An empty handler on the root consumes touches, so taps on the panel background do not
        // reach views underneath it.
        onClick(this) {//拦截背景点击

        }
        // Switches to the in-progress state before calling the client. If client is null, nothing
        // is requested and the panel stays in progress until updateNetDiagnoseResult is called.
        onClick(startdiagnose) {//点击开始诊断
            startdiagnose.visibility = View.GONE
            startdiagnoseing.visibility = View.VISIBLE
            resetDiagnose()
            client?.startDiagnose()
        }
        onClick(diagnoseclose) {//点击返回
            startdiagnose.visibility = View.VISIBLE
            startdiagnoseing.visibility = View.GONE
            // The rows are cleared only after the fade-out finishes, so the values stay visible
            // during the animation.
            fadeout(this) {
                resetDiagnose()
            }
        }
        resetDiagnose()
        diagnose_devicerom.initConfig("手机运行内存", 2f, 8f, 12f)
        val delayConfig = LoginManager.getDelayConfig()
        // The config is split on commas and its first field is not used. For example, "x,50,100"
        // gives thresholds 50, 100 and 150, with the third being the sum of the other two.
        if (!delayConfig.isNullOrBlank()) {
            val delayConfigs = delayConfig.split(",")
            diagnose_netdelay.initConfig(
                "网络延迟",
                delayConfigs[1].toFloat(),
                delayConfigs[2].toFloat(),
                delayConfigs[1].toFloat() + delayConfigs[2].toFloat()
            )
        } else {
            diagnose_netdelay.initConfig("网络延迟", 50f, 100f, 150f)
        }

        diagnose_droppackrate.initConfig("丢包率", 0.1f, 0.5f, 1f)
        diagnose_framerate.initConfig("帧率", 30f, 50f, 60f)
        updateNetStatus()
        listenSignalStrengths(context)
    }
    /**
     * Receives the start request. updateNetDiagnoseResult is expected to be called with the
     * outcome.
     */
    var client: PlayControl?=null

    /**
     * Puts placeholder zero texts into the four rows. It is used before each run, on close, and
     * during setup.
     */
    fun resetDiagnose() {
        diagnose_devicerom.reset("0G")
        diagnose_netdelay.reset("0ms")
        diagnose_droppackrate.reset("0%")
        diagnose_framerate.reset("0Hz")
    }

    private fun updateNetStatus() {
        val currentNetType = AppUtil.getNetWorkType(context)
        // An "unknown" type is relabelled and then falls into the mobile branch along with every
        // other non-wifi type.
        val netTypeName = currentNetType.let {
            if (it == "unknown")
                "4G"
            else it
        }
        if (netTypeName == "wifi") {
            nettypetv.text = "wifi"
            nettypetv.textColorResource= R.color.green_0dedb6
            val initRssi = getCurrentNetworkRssi(context)
            // Levels 0–2 show as weak and 3–4 as medium. Everything else shows as strong,
            // including negative values and 5 or more.
            if (initRssi >= 0 && initRssi < 3) {
                netstrengthtv.text = "弱"
                netstrengthtv.textColorResource= R.color.red_FF635D
            } else if (initRssi >= 3 && initRssi < 5) {
                netstrengthtv.text = "中"
                netstrengthtv.textColorResource= R.color.orange_ffcb64
            } else {
                netstrengthtv.text = "强"
                netstrengthtv.textColorResource= R.color.green_0dedb6
            }
        } else {//其他网络
            nettypetv.text = "移动网络"
            nettypetv.textColorResource= R.color.orange_ffcb64
            // Same banding as wifi, but it uses the last LTE level reported by the listener. With
            // the default of 5, the display reads strong until a callback arrives.
            if (cur4GsignalLevel >= 0 && cur4GsignalLevel < 3) {
                netstrengthtv.text = "弱"
                netstrengthtv.textColorResource= R.color.red_FF635D
            } else if (cur4GsignalLevel >= 3 && cur4GsignalLevel < 5) {
                netstrengthtv.text = "中"
                netstrengthtv.textColorResource= R.color.orange_ffcb64
            } else {
                netstrengthtv.text = "强"
                netstrengthtv.textColorResource= R.color.green_0dedb6
            }
        }
    }

    /**
     * Written from the telephony callback and read only in updateNetStatus.
     */
    private var cur4GsignalLevel = 5
    private var signalListener: PhoneStateListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-registers only after setupViews has created the listener once. The first registration
        // happens in setupViews.
        signalListener?.let { listenSignalStrengths(context) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters with LISTEN_NONE so the listener does not receive updates while the view is
        // detached.
        signalListener?.let {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(it, PhoneStateListener.LISTEN_NONE)
        }
    }

    private fun listenSignalStrengths(context: Context) {
        // Registers only when privacy consent equals 1 and, on API 23 or higher, READ_PHONE_STATE
        // is granted. Otherwise the level stays at its last value.
        if (LoginManager.getAgreePrivacyInfo() == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Reuses the stored listener if one exists, so repeated calls do not create a
                // second one. A new listener is saved through also.
                telephonyManager.listen((signalListener ?: object : PhoneStateListener() {
                    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
                        super.onSignalStrengthsChanged(signalStrength)
                        try {
                            // getLteLevel is looked up by reflection. Any failure is logged and
                            // the previous level is kept.
                            val method = signalStrength.javaClass.getMethod("getLteLevel")
                            cur4GsignalLevel = method.invoke(signalStrength) as Int
                            LogUtil.i(TAG, "onSignalStrengthsChanged:${cur4GsignalLevel}")
                        } catch (e: Throwable) {
                            LogUtil.e(TAG, e.message, e)
                        }
                    }
                }).also { signalListener = it }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
            }
        }
    }

    /**
     * Always restores the start button and refreshes the network status. The results are filled in
     * only while this view is visible, and a null bundle shows a failure toast instead.
     */
    fun updateNetDiagnoseResult(bundle: Bundle?) {
        startdiagnose.visibility = View.VISIBLE
        startdiagnoseing.visibility = View.GONE
        updateNetStatus()
        if (this.visibility == View.VISIBLE) {
            if (bundle == null) {
                context.toast("网络测速失败")
            } else {
                // Memory is rounded up before display. For example, 5.3 becomes 6.0, which is
                // shown as "6G" and passed as 6f.
                ceil(getMemoryInfo(context)).run {
                    diagnose_devicerom.setResult("${this.toInt()}G", this.toFloat(), true)
                }
                // Bundle.getInt and getFloat return 0 for missing keys, so an absent metric is
                // shown as zero.
                bundle.getInt("delayTime").run {
                    diagnose_netdelay.setResult("${this}ms", this.toFloat())
                }
                bundle.getFloat("packetLossRate").run {
                    diagnose_droppackrate.setResult("${this}%", this)
                }
                bundle.getFloat("frameRate").run {
                    diagnose_framerate.setResult("${this.toInt()}Hz", this, true)
                }
            }
        }
    }
}
