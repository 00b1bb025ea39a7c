/*
 * Builds a peripheral settings panel: it inflates its layout, then in a posted block wires a
 * re-detect button, a two-column controller grid seeded with the virtual controller, and a mouse
 * speed slider tied to LoginManager.cpiMouseSpeed. The view listens to a PeerDataChannelHander for
 * controller and device changes. Those callbacks switch to the UI thread before touching views or
 * the adapter. Device updates refresh the keyboard/mouse status row and replace the grid contents,
 * putting the virtual controller first when it is missing. Selecting a grid entry sends the
 * binding back through the same handler.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.OnControllerBindListener
import net.dalmefen.activity.webrtcconnect.PeerDataChannelHander
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.onClick
import net.dalmefen.view.decoration.GridSpacingItemDecoration
import net.dalmefen.view.layoutmanager.NoScrollGridLayoutManager

import org.jetbrains.anko.runOnUiThread

class MenuSetDevicesView : FrameLayout, OnControllerBindListener {
    private val TAG = "MenuSetDevicesView"

    /**
     * Host callbacks, null until setMenuSetDeviceListener runs; every use goes through ?. so calls
     * made before that are skipped.
     */
    private var onMenuSetDeviceListener: OnMenuSetDeviceListener? = null

    private var controllerAdapter: ControllerAdapter? = null

    private var peerDataChannelHander: PeerDataChannelHander? = null

    private var lastDevicesSize = 0

    fun setMenuSetDeviceListener(listener: OnMenuSetDeviceListener) {
        this.onMenuSetDeviceListener = listener
    }

    /**
     * Registering here is what routes devicesChanged and onControllerBindChange to this view;
     * passing null only clears the field and removes nothing from an earlier handler.
     */
    fun setPeerDataChannelHandler(peerDataHander: PeerDataChannelHander?) {
        peerDataChannelHander = peerDataHander
        peerDataChannelHander?.addControllerChangeListener(this)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.menu_set_device, this, true)
        // Wiring runs in post, after construction has returned, so a listener or handler set right
        // after constructing is already in place when the block runs.
        this.post {
            //重新检测外设
            findViewById<TextView>(R.id.menuset_device_reload).onClick {
                addEvent("cloud_SetUp_Peripherals_Detect")
                onMenuSetDeviceListener?.refreshCpiandDelay(true)
            }

            //手柄列表，默认包含虚拟手柄
            controllerAdapter = ControllerAdapter(mutableListOf<ControllerBean>(ControllerBean(Consts.DEVICEID_VGAMECONTROLLER, "虚拟手柄"))) { type, deviceId ->
                LogUtil.i(TAG, "type:$type  deviceId:$deviceId")
                // The tapped entry's slot type and device id go to the peer handler; choosing the
                // virtual controller also asks the host to check it.
                peerDataChannelHander?.changeBindDevice(type, deviceId)

                if (deviceId == Consts.DEVICEID_VGAMECONTROLLER) {
                    onMenuSetDeviceListener?.checkMenuSetVController()
                }
            }

            findViewById<RecyclerView>(R.id.setdevice_controllerlist).apply {
                layoutManager = NoScrollGridLayoutManager(this.context, 2)
                addItemDecoration(GridSpacingItemDecoration(2, resources.getDimension(R.dimen.qb_px_8).toInt(), false))
                adapter = controllerAdapter
            }

            //鼠标速度调节
            findViewById<AppCompatSeekBar>(R.id.menuset_cpimouse_speed_seekbar).progress =
                    LoginManager.cpiMouseSpeed

            // Progress is set from LoginManager before this listener is attached, so that initial
            // value is not written back; every later change, including programmatic ones, is
            // stored immediately.
            findViewById<AppCompatSeekBar>(R.id.menuset_cpimouse_speed_seekbar).setOnSeekBarChangeListener(
                    object : SeekBar.OnSeekBarChangeListener {
                        override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {
                            addEvent("cloud_SetUp_Peripherals_MouseSpeed_customize_slider")
                        }

                        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                            LoginManager.cpiMouseSpeed = progress
                        }
                    }
            )

            // Initial non-forced refresh; the reload button above passes true instead.
            onMenuSetDeviceListener?.refreshCpiandDelay(false)
        }
    }

    /**
     * Callbacks may arrive off the main thread, so adapter state is changed on the UI thread; the
     * two indexes become the adapter's current-controller markers and the whole list is redrawn.
     */
    override fun onControllerBindChange(index1: Int, index2: Int) {
        context.runOnUiThread {
            controllerAdapter?.apply {
                curControl_1 = index1
                curControl_2 = index2
                notifyDataSetChanged()
            }
        }

    }

    override fun devicesChanged(controllerBeans: List<ControllerBean>, keyboardMouses: List<String>) {
        context.runOnUiThread {
            // Any keyboard/mouse entry marks the row connected and shows the mouse speed layout;
            // an empty list shows disconnected and hides it.
            if (keyboardMouses.size > 0) {
                findViewById<ImageView>(R.id.set_keysound_img).setImageResource(R.mipmap.icon_setrb_on)
                findViewById<TextView>(R.id.set_keysound_state).text = "已连接"
            } else {
                findViewById<ImageView>(R.id.set_keysound_img).setImageResource(R.mipmap.icon_setrb_off)
                findViewById<TextView>(R.id.set_keysound_state).text = "未连接"
            }

            findViewById<LinearLayout>(R.id.setting_devicemouse_speedlayout).visibility = if (keyboardMouses.size > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

            val ll = controllerBeans.filter {
                it.deviceId == Consts.DEVICEID_VGAMECONTROLLER
            }

            // The virtual controller is inserted at index 0 of the caller's own list, so the list
            // passed in is changed too.
            if (ll.isEmpty()) {
                (controllerBeans as MutableList<ControllerBean>).add(0, ControllerBean(Consts.DEVICEID_VGAMECONTROLLER, "虚拟手柄"))
            }


            controllerAdapter?.setNewData(controllerBeans)
        }
    }
}
