/*
 * Turns local keyboard, mouse and gamepad input into JSON messages for a remote peer, and decides
 * which two physical controllers feed the peer's gamepad slots 0 and 1. Each send method builds a
 * JSONObject and hands its text to jsonChannel and, when the WebRTC data channel is OPEN, to
 * dataChannel as a text frame. Controller events pass through loadRealIndex, which maps a device
 * id to a slot using controlIndex1 and controlIndex2. Those bindings are rebuilt by
 * controllerDecicesChanged whenever the device set changes, stored in
 * LoginManager.lastControllerConnectOrder, and restored once after resetFirst. devicesChanged
 * keeps the shown device lists and tells listeners when a new device appears.
 */
package net.dalmefen.activity.webrtcconnect

import com.alibaba.fastjson.JSONObject
import com.flydigi.sdk.android.FDGamepadElement
import java.nio.ByteBuffer
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.CtrlClientListener
import net.dalmefen.interfaces.MouseMode
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.ControllerBean
import net.dalmefen.view.userguide.JsonChannel
import org.webrtc.DataChannel

class PeerDataChannelHander : CtrlClientListener {
    private val TAG = "EventData"
    /**
     * Left edge of the video surface in view pixels; in NormalMode without adaptScreen it is
     * subtracted from the touch x so offsets are relative to the surface.
     */
    private var surfaceX = 0f

    /**
     * Slot numbers written as "index" in gamepad messages and used as keys of axisListMap;
     * controlIndex1 maps to the first and controlIndex2 to the second.
     */
    private var AXISINDEX_1 = 0
    private val AXISINDEX_2 = 1

    /**
     * Per-slot cache of the last stick values in the order left x, left y, right x, right y, so
     * each axis message for one stick still carries the other stick's last value.
     */
    private val axisListMap = mutableMapOf<Int, MutableList<Float>>()

    /**
     * Canvas size reported with NormalMode mouse motion; all three stay 0 until setSurface is
     * called.
     */
    private var width: Float = 0f
    private var height: Float = 0f
    private var screenWidth: Float = 0f

    /**
     * Counts from the previous devicesChanged call; a count above these means a device was added
     * since then.
     */
    private var lastDevicesSize = 0
    private var lastControllerSize = 0

    /**
     * Every message goes to jsonChannel when it is set and also to dataChannel, but only while
     * that channel reports OPEN; a closed or null channel silently drops the message.
     */
    var dataChannel: DataChannel? = null
    var jsonChannel: JsonChannel? = null

    private var controllerDevices = mutableListOf<Int>()

    /**
     * Device ids bound to slots 0 and 1; -1 means the slot is empty, and loadRealIndex ignores
     * events from any device not held here.
     */
    private var controlIndex1 = -1
    private var controlIndex2 = -1

    /**
     * Binding read from LoginManager by resetFirst, used only on the first device update to
     * restore the previous session's slots.
     */
    private var lastControlIndex1 = -1
    private var lastControlIndex2 = -1
    /**
     * Make the persisted binding apply once: isFirstUpdate for the system controller list,
     * isFdFirstUpdate for the device tracked under id 0.
     */
    private var isFirstUpdate = true
    private var isFdFirstUpdate = true

    private var controllerBindListener: OnControllerBindListener? = null
    private var fdName_controller = "飞智手柄"
    private var fdName_keyboardmouse = ""
    private var fdControllerConnected = false

    /**
     * Device ids currently known; mutableSetOf keeps insertion order, and that order decides which
     * device fills an empty slot.
     */
    private val deviceSet = mutableSetOf<Int>()

    /**
     * Controller and keyboard/mouse entries shown to listeners; devicesChanged compares their
     * sizes against the stored counts.
     */
    private var curControllerBeans = mutableListOf<ControllerBean>()
    private val curKeyboardMouses = mutableListOf<String>()

    var onPeerDataChannelListener: OnPeerDataChannelListener? = null

    /**
     * Both slot caches must exist before any axis event because sendControllerAxisEvent reads them
     * with !!; resetFirst then loads the persisted binding, so construction fails if the stored
     * order is not two comma-separated integers.
     */
    init {
        axisListMap[AXISINDEX_1] = mutableListOf(0f, 0f, 0f, 0f)
        axisListMap[AXISINDEX_2] = mutableListOf(0f, 0f, 0f, 0f)
        resetFirst()
    }

    /**
     * Must run before NormalMode mouse motion is sent, otherwise canvasWidth, canvasHeight and the
     * x offset are computed from zeros.
     */
    fun setSurface(screenWidth: Float, w: Float, h: Float, x: Float) {
        this.screenWidth = screenWidth
        width = w
        height = h
        surfaceX = x
    }

    override fun getScreenHeight(): Int {
        return super.getScreenHeight()
    }

    override fun getScreenWidth(): Int {
        return super.getScreenWidth()
    }

    override fun getViewHeight(): Int {
        return height.toInt()
    }

    override fun getViewWidth(): Int {
        return width.toInt()
    }

    override fun getViewX(): Int {
        return surfaceX.toInt()
    }

    /**
     * Sends a bare {"type":"getkeystate"} request through both channels; it does not update
     * lastOptionTime.
     */
    override fun getKeyState() {
        LogUtil.i(TAG, "getKeyState ")
        val json = JSONObject()
        json["type"] = "getkeystate"
        jsonChannel?.sendJson(json.toString())
        try {
            if (dataChannel?.state() == DataChannel.State.OPEN) {
                val b: ByteBuffer =
                    ByteBuffer.wrap(json.toString().encodeToByteArray())
                try {
                    dataChannel?.send(DataChannel.Buffer(b, false))
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun sendKeyEvent(
        pressed: Boolean,
        keycode: Int,
        shift: Boolean,
        lshift: Boolean,
        rshift: Boolean,
        meta: Boolean,
        lmeta: Boolean,
        rmeta: Boolean,
        control: Boolean,
        lcontrol: Boolean,
        rcontrol: Boolean,
        alt: Boolean,
        lalt: Boolean,
        ralt: Boolean
    ) {
        super.sendKeyEvent(
            pressed,
            keycode,
            shift,
            lshift,
            rshift,
            meta,
            lmeta,
            rmeta,
            control,
            lcontrol,
            rcontrol,
            alt,
            lalt,
            ralt
        )
        // The key code and every modifier flag are sent as given; left/right variants are separate
        // fields so the peer can tell which side was held.
        val json = JSONObject()
        json["keyCode"] = keycode
        json["shift"] = shift
        json["lshift"] = lshift
        json["rshift"] = rshift
        json["meta"] = meta
        json["lmeta"] = lmeta
        json["rmeta"] = rmeta
        json["control"] = control
        json["lcontrol"] = lcontrol
        json["rcontrol"] = rcontrol
        json["alt"] = alt
        json["lalt"] = lalt
        json["ralt"] = ralt
        if (pressed) {
            json["isDown"] = "down"
        } else {
            json["isDown"] = "up"
        }
        // Press and release both use type "keydown"; only the isDown value "down" or "up" set
        // above tells them apart.
        json["type"] = "keydown"
        LogUtil.i(TAG, "sendKeyEvent " + json + "  thread:" + Thread.currentThread().name)
        jsonChannel?.sendJson(json.toString())
        try {
            if (dataChannel?.state() == DataChannel.State.OPEN) {
                val b: ByteBuffer =
                    ByteBuffer.wrap(json.toString().encodeToByteArray())
                try {
                    dataChannel?.send(DataChannel.Buffer(b, false))
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }
        } catch (e: Exception) {
        }
        // Records the time of this input in lastOptionTime, as the mouse button, wheel and
        // controller senders also do.
        lastOptionTime = System.currentTimeMillis()
    }

    override fun sendMouseKey(pressed: Boolean, key: Int) {
        super.sendMouseKey(pressed, key)
        LogUtil.i(TAG, "sendMouseKey button:$key  pressed:$pressed thread:${Thread.currentThread().name}")
        val json = JSONObject()
        // Shifts the button number down by one, so key 1 is sent as button 0 and key 3 as button
        // 2.
        json["button"] = key - 1
        if (pressed) {
            json["type"] = "mousedown"
        } else {
            json["type"] = "mouseup"
        }
        LogUtil.i(TAG, json.toString())
        jsonChannel?.sendJson(json.toString())
        try {
            if (dataChannel?.state() == DataChannel.State.OPEN) {
                val b: ByteBuffer =
                    ByteBuffer.wrap(json.toString().encodeToByteArray())
                try {
                    dataChannel?.send(DataChannel.Buffer(b, false))
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }
        } catch (e: Exception) {
        }
        lastOptionTime = System.currentTimeMillis()
    }

    /**
     * Uses the caller's screenWidth and screenHeight as the canvas size instead of the values from
     * setSurface, and does not update lastOptionTime.
     */
    override fun sendMouseMotion(
        x: Float,
        y: Float,
        mX: Float,
        mY: Float,
        mouseMode: MouseMode,
        screenWidth: Float,
        screenHeight: Float
    ) {
        LogUtil.i(TAG, "sendmousemotion thread:" + Thread.currentThread().name)
        // Only NormalMode produces a message here; every other mode is dropped without sending.
        when (mouseMode) {
            MouseMode.NormalMode -> {
                val json = JSONObject()
                json["canvasWidth"] = screenWidth
                json["canvasHeight"] = screenHeight
                json["offsetX"] = x
                json["offsetY"] = y
                json["movementX"] = mX
                json["movementY"] = mY
                json["type"] = "mousemovelocal"
                LogUtil.i(TAG, json.toString())
                jsonChannel?.sendJson(json.toString())
                try {
                    if (dataChannel?.state() == DataChannel.State.OPEN) {
                        val b: ByteBuffer =
                            ByteBuffer.wrap(json.toString().encodeToByteArray())
                        try {
                            dataChannel?.send(DataChannel.Buffer(b, false))
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message, e)
                        }
                    }
                } catch (e: Exception) {
                }
            }

            else -> {}
        }
    }

    /**
     * Builds one of three message shapes depending on the mouse mode, then sends it once through
     * both channels; it does not update lastOptionTime.
     */
    override fun sendMouseMotion(x: Float, y: Float, mX: Float, mY: Float, mouseMode: MouseMode) {
        val json = JSONObject()
        when (mouseMode) {
            MouseMode.NormalMode -> {
                // With adaptScreen the full screen width and raw x are used; without it the
                // surface width and x minus surfaceX, for example x 500 with surfaceX 120 gives
                // offsetX 380. canvasHeight is always the surface height.
                val curWidth = if (LoginManager.adaptScreen) {
                    screenWidth
                } else {
                    width
                }
                val moveOffsetX = if (LoginManager.adaptScreen) {
                    x
                } else {
                    x - surfaceX
                }
                LogUtil.i(
                    TAG,
                    "NormalMode mousemovelocal movementX:$mX movementY:$mY offsetX:$moveOffsetX  offsetY:$y width:$curWidth  height:$height surfacex:$surfaceX thread:${Thread.currentThread().name}"
                )
                json["canvasWidth"] = curWidth
                json["canvasHeight"] = height
                json["offsetX"] = moveOffsetX
                json["offsetY"] = y
                json["movementX"] = mX
                json["movementY"] = mY
                json["type"] = "mousemovelocal"
            }

            // Absolute touch point sent as received, with no surface offset applied.
            MouseMode.TouchMode -> {
                LogUtil.i(
                    TAG,
                    "TouchMode Modmousetouch x:$x y:$y  surfaceX:$surfaceX  thread:${Thread.currentThread().name}"
                )
                json["type"] = "mousetouch"
                json["pointX"] = x
                json["pointY"] = y
            }

            // Sends only the relative movement; x, y and the surface size appear in the log but
            // not in the message.
            MouseMode.GamePoiterMode -> {
                json["movementX"] = mX
                json["movementY"] = mY
                LogUtil.i(
                    TAG,
                    "GamePoiterMode mousemove mX:$mX mY:$mY widht:$width height:$height x:${x - surfaceX} y:$y surfacex:$surfaceX thread:${Thread.currentThread().name}"
                )
                json["type"] = "mousemove"
            }
        }
        LogUtil.i(TAG, json.toString())
        jsonChannel?.sendJson(json.toString())
        try {
            if (dataChannel?.state() == DataChannel.State.OPEN) {
                val b: ByteBuffer =
                    ByteBuffer.wrap(json.toString().encodeToByteArray())
                try {
                    dataChannel?.send(DataChannel.Buffer(b, false))
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun sendMouseWheel(dx: Float, dy: Float) {
        LogUtil.i(TAG, "sendMouseWheel dx:$dx dy:$dy  thread:${Thread.currentThread().name}")
        val json = JSONObject()
        json["deltaX"] = dx
        json["deltaY"] = dy
        json["type"] = "mousewheel"
        LogUtil.i(TAG, json.toString())
        jsonChannel?.sendJson(json.toString())
        try {
            if (dataChannel?.state() == DataChannel.State.OPEN) {
                val b: ByteBuffer =
                    ByteBuffer.wrap(json.toString().encodeToByteArray())
                try {
                    dataChannel?.send(DataChannel.Buffer(b, false))
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }
        } catch (e: Exception) {
        }
        lastOptionTime = System.currentTimeMillis()
    }

    fun getAXISINDEX_1(): Int {
        return AXISINDEX_1
    }

    fun getAXISINDEX_2(): Int {
        return AXISINDEX_2
    }

    /**
     * Events from a device that holds neither slot give -1 from loadRealIndex and are discarded
     * without a timestamp.
     */
    override fun sendControllerButtonEvent(controllerIndex: Int, isDown: Boolean, keyCode: Int) {
        val realIndex = loadRealIndex(controllerIndex)
        if (realIndex != -1) {
            sendControllerEventKey(realIndex, keyCode, isDown)
            lastOptionTime = System.currentTimeMillis()
        }
    }

    /**
     * Takes a slot number directly, with no mapping through loadRealIndex. pressed, touched and
     * value are all 1 on press and all 0 on release, and connected is the string "1". Unlike
     * sendControllerButtonEvent it does not update lastOptionTime.
     */
    fun sendControllerEventKey(index: Int, keyCode: Int, isDown: Boolean) {
        LogUtil.i(
            TAG,
            "ButtonEvent realindex:$index keyCode:$keyCode isPressed:$isDown thread:${Thread.currentThread().name}"
        )
        val json = JSONObject()
        json["type"] = "gamepadsapp"
        val gamepadsapp = JSONObject()
        gamepadsapp["padType"] = "buttons"
        gamepadsapp["index"] = index
        gamepadsapp["id"] = "android"
        gamepadsapp["connected"] = "1"
        val buttons = JSONObject()
        buttons["keyCode"] = keyCode
        buttons["pressed"] = if (isDown) 1 else 0
        buttons["touched"] = if (isDown) 1 else 0
        buttons["value"] = if (isDown) 1 else 0
        gamepadsapp["buttons"] = buttons
        json["gamepadsapp"] = gamepadsapp
        LogUtil.i(TAG, json.toString())
        jsonChannel?.sendJson(json.toString())
        try {
            if (dataChannel?.state() == DataChannel.State.OPEN) {
                val b: ByteBuffer =
                    ByteBuffer.wrap(json.toString().encodeToByteArray())
                try {
                    dataChannel?.send(DataChannel.Buffer(b, false))
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Updates one half of the slot's cached four-value list, then sends the whole list. For
     * example, left stick (0.5, -0.2) followed by right stick (0, 1) sends [0.5, -0.2, 0, 1] the
     * second time.
     */
    override fun sendControllerAxisEvent(
        controllerIndex: Int,
        keyCode: FDGamepadElement.KeyCode,
        x: Float,
        y: Float
    ) {
        val realIndex = loadRealIndex(controllerIndex)
        if (realIndex != -1) {
            LogUtil.i(
                TAG,
                "AxisEvent index:$realIndex keycode:$keyCode x:$x y:$y thread:${Thread.currentThread().name}"
            )
            when (keyCode) {
                FDGamepadElement.KeyCode.DPAD_THUMBSTICK_L -> {
                    // realIndex here is 0 or 1, both created in init, so the map lookup cannot
                    // return null.
                    val axisList = axisListMap[realIndex]!!
                    axisList[0] = x
                    axisList[1] = y
                }

                FDGamepadElement.KeyCode.DPAD_THUMBSTICK_R -> {
                    val axisList = axisListMap[realIndex]!!
                    axisList[2] = x
                    axisList[3] = y
                }

                else -> {
                    mutableListOf(0f, 0f, 0f, 0f)
                }
            }
            // Any other key code leaves the cache unchanged, yet the cached values are still sent.
            val json = JSONObject()
            json["type"] = "gamepadsapp"
            val gamepadsapp = JSONObject()
            gamepadsapp["padType"] = "axes"
            gamepadsapp["index"] = realIndex
            gamepadsapp["id"] = "android"
            gamepadsapp["connected"] = "1"
            gamepadsapp["axes"] = axisListMap[realIndex]
            json["gamepadsapp"] = gamepadsapp
            LogUtil.i(TAG, json.toString())
            jsonChannel?.sendJson(json.toString())
            try {
                if (dataChannel?.state() == DataChannel.State.OPEN) {
                    val b: ByteBuffer =
                        ByteBuffer.wrap(json.toString().encodeToByteArray())
                    try {
                        dataChannel?.send(DataChannel.Buffer(b, false))
                    } catch (e: Exception) {
                        LogUtil.e(TAG, e.message, e)
                    }
                }
            } catch (e: Exception) {
            }
            lastOptionTime = System.currentTimeMillis()
        }
    }

    /**
     * Returns slot 0 if the id matches controlIndex1, otherwise slot 1 if it matches
     * controlIndex2, otherwise -1; controlIndex1 is checked first.
     */
    private fun loadRealIndex(index: Int): Int {
        return when (index) {
            controlIndex1 -> AXISINDEX_1
            controlIndex2 -> AXISINDEX_2
            else -> {
                -1
            }
        }
    }

    /**
     * Sends the four values directly in the given order and leaves axisListMap unchanged, so a
     * later stick-based event for this slot still sends the older cached values.
     */
    override fun sendControllerAxisEvent(
        controllerIndex: Int,
        axis_x: Float,
        axis_y: Float,
        axis_z: Float,
        axis_rz: Float
    ) {
        val realIndex = loadRealIndex(controllerIndex)
        if (realIndex != -1) {
            LogUtil.i(
                TAG,
                "AxisEvent index:$realIndex axis_x:$axis_x axis_y:$axis_y axis_z:$axis_z axis_rz:$axis_rz thread:${Thread.currentThread().name}"
            )
            val json = JSONObject()
            json["type"] = "gamepadsapp"
            val gamepadsapp = JSONObject()
            gamepadsapp["padType"] = "axes"
            gamepadsapp["index"] = realIndex
            gamepadsapp["id"] = "android"
            gamepadsapp["connected"] = "1"
            gamepadsapp["axes"] = mutableListOf(axis_x, axis_y, axis_z, axis_rz)
            json["gamepadsapp"] = gamepadsapp
            LogUtil.i(TAG, json.toString())
            jsonChannel?.sendJson(json.toString())
            try {
                if (dataChannel?.state() == DataChannel.State.OPEN) {
                    val b: ByteBuffer =
                        ByteBuffer.wrap(json.toString().encodeToByteArray())
                    try {
                        dataChannel?.send(DataChannel.Buffer(b, false))
                    } catch (e: Exception) {
                        LogUtil.e(TAG, e.message, e)
                    }
                }
            } catch (e: Exception) {
            }
            lastOptionTime = System.currentTimeMillis()
        }
    }

    /**
     * Forwards the caller's list unchanged and of any length, marked "allaxes" so the peer can
     * tell it apart from the four-value "axes" form.
     */
    override fun sendControllerAxisEvent(controllerIndex: Int, axis: List<Float>) {
        val realIndex = loadRealIndex(controllerIndex)
        if (realIndex != -1) {
            LogUtil.i(
                TAG,
                "AxisEvent index:$realIndex axis:$axis thread:${Thread.currentThread().name}"
            )
            val json = JSONObject()
            json["type"] = "gamepadsapp"
            val gamepadsapp = JSONObject()
            gamepadsapp["padType"] = "allaxes"
            gamepadsapp["index"] = realIndex
            gamepadsapp["id"] = "android"
            gamepadsapp["connected"] = "1"
            gamepadsapp["axes"] = axis
            json["gamepadsapp"] = gamepadsapp
            LogUtil.i(TAG, json.toString())
            jsonChannel?.sendJson(json.toString())
            try {
                if (dataChannel?.state() == DataChannel.State.OPEN) {
                    val b: ByteBuffer =
                        ByteBuffer.wrap(json.toString().encodeToByteArray())
                    try {
                        dataChannel?.send(DataChannel.Buffer(b, false))
                    } catch (e: Exception) {
                        LogUtil.e(TAG, e.message, e)
                    }
                }
            } catch (e: Exception) {
            }
            lastOptionTime = System.currentTimeMillis()
        }
    }

    //手柄连接，需要就查索引绑定的情况
    fun updateControllerDevices(controllerDevices: MutableList<Int>) {
        LogUtil.i(TAG, "updateControllerDevices $controllerDevices")
        controllerDecicesChanged(false, controllerDevices)
    }

    /**
     * The name is replaced on disconnect as well, falling back to the default when none is given;
     * connection state is then applied through controllerDecicesChanged with an empty system list.
     */
    fun updateFdController(connected: Boolean, fdName: String? = null) {
        LogUtil.i(TAG, "updateFdController $connected  $fdName")
        fdName?.let {
            fdName_controller = it
        } ?: run {
            fdName_controller = "飞智手柄"
        }
        controllerDecicesChanged(true, mutableListOf(), connected)
    }

    /**
     * Keeps the keyboard/mouse entry under the remembered name so updateDevices can add it back
     * after rebuilding the list.
     */
    fun updateFdKeyboardMouse(connected: Boolean, fdName: String? = null) {
        LogUtil.i(TAG, "updateFdKeyboardMouse $connected  $fdName")
        if (connected) {
            fdName?.let {
                fdName_keyboardmouse = it
            } ?: run {
                fdName_keyboardmouse = "飞智键鼠"
            }
            // Connecting twice adds the name twice, since the list has no duplicate check; remove
            // takes out one entry per disconnect.
            curKeyboardMouses.add(fdName_keyboardmouse)
        } else {
            fdName?.let {
                // Removes by the given name, or by the name stored at connect when none is given.
                // fdName_keyboardmouse is cleared either way.
                curKeyboardMouses.remove(it)
            } ?: run {
                curKeyboardMouses.remove(fdName_keyboardmouse)
            }
            fdName_keyboardmouse = ""
        }
        devicesChanged()
    }

    /**
     * Re-arms the one-time restore so the next device updates apply the persisted binding again.
     */
    fun resetFirst() {
        isFirstUpdate = true
        isFdFirstUpdate = true
        LogUtil.i(TAG, "LoginManager.lastControllerConnectOrder ${LoginManager.lastControllerConnectOrder}")
        // Expects two comma-separated integers such as "3,-1"; missing parts or non-numeric text
        // make split indexing or toInt throw.
        val lastInfo = LoginManager.lastControllerConnectOrder.split(",")
        lastControlIndex1 = lastInfo[0].toInt()
        lastControlIndex2 = lastInfo[1].toInt()
        LogUtil.i(TAG, "lastControlIndex1: $lastControlIndex1  lastControlIndex2: $lastControlIndex2")
    }

    /**
     * Option 1 binds deviceId to slot 0 and option 2 to slot 1; any other option changes nothing
     * but still persists and notifies. deviceId is not checked against deviceSet.
     */
    fun changeBindDevice(option: Int, deviceId: Int) {
        when (option) {
            1 -> {
                controlIndex1 = deviceId
                if (controlIndex2 == deviceId) {
                    controlIndex2 = -1
                    // If the device was taken from the other slot, that slot gets the first other
                    // id in deviceSet order, or -1. Example: set {0,5,7} bound 5,7;
                    // changeBindDevice(1,7) gives 7,0.
                    for (i in deviceSet) {
                        if (i != controlIndex1 && controlIndex2 == -1) {
                            controlIndex2 = i
                        }
                    }
                }
            }

            2 -> {
                controlIndex2 = deviceId
                if (controlIndex1 == deviceId) {
                    controlIndex1 = -1
                    for (i in deviceSet) {
                        if (i != controlIndex2 && controlIndex1 == -1) {
                            controlIndex1 = i
                        }
                    }
                }
            }
        }
        LogUtil.i(TAG, "index1:$controlIndex1  index2:$controlIndex2")
        // Saved as "index1,index2" so resetFirst can restore it in a later session.
        LoginManager.lastControllerConnectOrder = "$controlIndex1,$controlIndex2"
        controllerBindListener?.onControllerBindChange(controlIndex1, controlIndex2)
    }

    /**
     * Updates deviceSet either for the id-0 device (isFdDevice) or from a full system list, then
     * repairs the two slot bindings, persists them and notifies the bind listener. When the id-0
     * device connects while already present, or disconnects while absent, it returns early and
     * skips persisting and notifying.
     */
    private fun controllerDecicesChanged(
        isFdDevice: Boolean,
        controllerDevices: MutableList<Int>,
        fdConnected: Boolean = true
    ) {
        // the Flydigi controller is tracked under device id 0
        val fdDeviceId = 0
        if (isFdDevice) {
            if (fdConnected) {
                // Also adds a ControllerBean under id 0 and calls devicesChanged so the device
                // list shows the new entry.
                if (deviceSet.contains(fdDeviceId)) {
                    return
                } else {
                    deviceSet.add(fdDeviceId)
                    curControllerBeans.add(ControllerBean(fdDeviceId, fdName_controller))
                    devicesChanged()
                }
            } else {
                if (deviceSet.contains(fdDeviceId)) {
                    deviceSet.remove(fdDeviceId)
                    val index = curControllerBeans.indexOfFirst {
                        it.deviceId == fdDeviceId
                    }
                    if (index != -1) {
                        curControllerBeans.removeAt(index)
                        devicesChanged()
                    }
                } else {
                    return
                }
            }
            // On the first id-0 update, restores that device into whichever slot the persisted
            // binding gave it; the other slot is filled below.
            if (isFdFirstUpdate) {
                isFdFirstUpdate = false
                if (lastControlIndex1 == fdDeviceId || lastControlIndex2 == fdDeviceId) {
                    if (lastControlIndex1 == fdDeviceId) {
                        controlIndex1 = fdDeviceId
                    }
                    if (lastControlIndex2 == fdDeviceId) {
                        controlIndex2 = fdDeviceId
                    }
                }
            }
        } else {
            // The system list never contains id 0, so its presence is carried over and re-added
            // after the list in order, which makes it last in line when slots are filled.
            val containFd = deviceSet.contains(fdDeviceId)
            deviceSet.clear()
            deviceSet.addAll(controllerDevices)
            if (containFd) {
                deviceSet.add(fdDeviceId)
                if (isFdFirstUpdate) {
                    isFdFirstUpdate = false
                }
            }
            // On the first system update, persisted ids that are present keep their slots and the
            // remaining slot gets the first other device; if neither is present both slots are
            // filled in set order.
            if (isFirstUpdate) {
                isFirstUpdate = false
                if (deviceSet.contains(lastControlIndex1) && deviceSet.contains(lastControlIndex2)) {
                    controlIndex1 = lastControlIndex1
                    controlIndex2 = lastControlIndex2
                } else if (deviceSet.contains(lastControlIndex1)) {
                    controlIndex1 = lastControlIndex1
                    controlIndex2 = -1
                    for (i in deviceSet) {
                        if (i != controlIndex1 && controlIndex2 == -1) {
                            controlIndex2 = i
                        }
                    }
                } else if (deviceSet.contains(lastControlIndex2)) {
                    controlIndex2 = lastControlIndex2
                    controlIndex1 = -1
                    for (i in deviceSet) {
                        if (i != controlIndex2 && controlIndex1 == -1) {
                            controlIndex1 = i
                        }
                    }
                } else {
                    // Takes the first two distinct ids in set order; with one device, slot 1 stays
                    // -1.
                    controlIndex1 = -1
                    controlIndex2 = -1
                    for (i in deviceSet) {
                        if (i != controlIndex1 && i != controlIndex2) {
                            if (controlIndex1 == -1) {
                                controlIndex1 = i
                            } else if (controlIndex2 == -1) {
                                controlIndex2 = i
                            }
                        }
                    }
                }
            }
        }
        LogUtil.i(TAG, "deviceSet:$deviceSet")
        // Runs on every call. If both slots are empty, they are filled in set order; otherwise a
        // slot whose id has gone is refilled while the surviving slot is kept.
        if (controlIndex1 == -1 && controlIndex2 == -1) {
            for (i in deviceSet) {
                if (i != controlIndex1 && i != controlIndex2) {
                    if (controlIndex1 == -1) {
                        controlIndex1 = i
                    } else if (controlIndex2 == -1) {
                        controlIndex2 = i
                    }
                }
            }
        } else {
            // An empty slot (-1) is never in deviceSet, so this also re-tries empty slots.
            // Example: set {3} bound 3,-1 stays 3,-1; after 8 arrives, set {3,8} gives 3,8.
            if (!deviceSet.contains(controlIndex1) || !deviceSet.contains(controlIndex2)) {
                if (deviceSet.contains(controlIndex1)) {
                    controlIndex2 = -1
                    for (i in deviceSet) {
                        if (i != controlIndex1 && controlIndex2 == -1) {
                            controlIndex2 = i
                        }
                    }
                } else if (deviceSet.contains(controlIndex2)){
                    controlIndex1 = -1
                    for (i in deviceSet) {
                        if (i != controlIndex2 && controlIndex1 == -1) {
                            controlIndex1 = i
                        }
                    }
                }else {
                    controlIndex1 = -1
                    controlIndex2 = -1
                    for (i in deviceSet) {
                        if (i != controlIndex1 && i != controlIndex2) {
                            if (controlIndex1 == -1) {
                                controlIndex1 = i
                            } else if (controlIndex2 == -1) {
                                controlIndex2 = i
                            }
                        }
                    }
                }
            }
        }
        LogUtil.i(TAG, "index1:$controlIndex1  index2:$controlIndex2")
        // Each call that reaches this point persists and reports the bindings, even when they did
        // not change.
        LoginManager.lastControllerConnectOrder = "$controlIndex1,$controlIndex2"
        controllerBindListener?.onControllerBindChange(controlIndex1, controlIndex2)
    }

    /**
     * Holds only one listener; a second call replaces the first.
     */
    fun addControllerChangeListener(listener: OnControllerBindListener) {
        controllerBindListener = listener
    }

    /**
     * Replaces both lists with the caller's, appending the id-0 controller and the remembered
     * keyboard/mouse name if present, then reports devices before repairing bindings with the new
     * controller ids.
     */
    fun updateDevices(
        controllerDevices: MutableList<Int>,
        controllerBeans: MutableList<ControllerBean>,
        keyboardMouses: MutableList<String>
    ) {
        curControllerBeans.clear()
        curControllerBeans.addAll(controllerBeans)
        // deviceSet is checked before controllerDecicesChanged rebuilds it; that rebuild keeps id
        // 0 anyway, so the answer is the same.
        if (deviceSet.contains(0)) {
            curControllerBeans.add(
                ControllerBean(
                    0,
                    fdName_controller
                )
            )
        }
        curKeyboardMouses.clear()
        curKeyboardMouses.addAll(keyboardMouses)
        if (fdName_keyboardmouse.isNotBlank()) {
            curKeyboardMouses.add(fdName_keyboardmouse)
        }
        devicesChanged()
        controllerDecicesChanged(false, controllerDevices)
    }

    /**
     * Counts controllers minus the virtual one. It fires onFindNewDevices only when a count rose
     * since the last call, with flags for controllers and for keyboard/mouse. Example: counts 1
     * controller, 0 keyboards to 2 and 0 gives (true, false).
     */
    fun devicesChanged() {
        val deviceListSize = curControllerBeans.size - curControllerBeans.filter {
            it.deviceId == Consts.DEVICEID_VGAMECONTROLLER
        }.size
        if (curKeyboardMouses.size > lastDevicesSize || deviceListSize > lastControllerSize) {
            onPeerDataChannelListener?.onFindNewDevices(
                deviceListSize > lastControllerSize,
                curKeyboardMouses.size > lastDevicesSize
            )
        }
        // Baselines also follow decreases, so removing and re-adding a device reports it as new
        // again.
        lastDevicesSize = curKeyboardMouses.size
        lastControllerSize = deviceListSize
        // Always called, with the class's own lists rather than copies, so later updates change
        // what the listener holds.
        controllerBindListener?.devicesChanged(curControllerBeans, curKeyboardMouses)
    }

}
