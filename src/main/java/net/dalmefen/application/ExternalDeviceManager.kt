/*
 * Collects external input devices (game controllers, keyboards, mice, and devices reported through
 * FdManager) and binds at most two controllers to player slots. It forwards their key, button,
 * axis, mouse and wheel input to one OnExternalDeviceEventListener. Device scans run at init, on
 * explicit reloads, and one second after Bluetooth or USB events; each scan rebuilds the device
 * lists, starts or quits one AxisHatThread per controller, and reassigns the slots. The slots are
 * saved in LoginManager.lastControllerConnectOrder, and every change is pushed to the registered
 * OnControllerBindListeners and the peer data channel. All state is kept in this singleton, and
 * init must run before the other calls have anything to work on.
 */
package net.dalmefen.application

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.core.app.ActivityCompat

import com.flydigi.sdk.android.FDKMButton

import net.dalmefen.activity.webrtcconnect.AxisHatThread
import net.dalmefen.activity.webrtcconnect.FdManager
import net.dalmefen.activity.webrtcconnect.OnAxisEventListener
import net.dalmefen.activity.webrtcconnect.OnFdEventListener
import net.dalmefen.activity.webrtcconnect.PeerDataChannelHander
import net.dalmefen.utils.BluetoothController
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.SDL2
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.indexsOf
import net.dalmefen.utils.isFDMDevice
import net.dalmefen.view.ControllerBean

/**
 * Receives EventManager events through onEvent, device callbacks through the OnFdEventListener
 * methods, and stick and button callbacks from the AxisHatThread instances, which are built with
 * this object as their listener.
 */
object ExternalDeviceManager : SubscriberListener , OnFdEventListener ,OnAxisEventListener {
    private const val TAG ="ExternalDeviceManager"
    /**
     * Set only by the first init call; the null check in init keeps later calls from registering
     * again or reloading the key tables.
     */
    private var context: Context? = null
    private var bluetoothManager: BluetoothManager? = null
    private var externalEventListener : OnExternalDeviceEventListener? = null

    private var isVGameControllerShow =false

    /**
     * Only the first call does the full setup. Later calls can still create the FdManager, so a
     * first call with initFD false and a later call with true starts it late.
     */
    fun init(context: Context,initFD: Boolean) {
        if(this.context == null){
            this. context = context
            bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            EventManager.register(this)
            // resetFirst must run before initControler, because the slot choice made during the
            // scan reads the saved order that resetFirst parses.
            resetFirst()
            initControler()
            initKeys()
        }
        // FdManager is created at most once. connectFdGamePad is also called at the end of every
        // initControler scan.
        if(fdManager==null && initFD){
            fdManager = FdManager(context)
            fdManager?.initFD()
            fdManager?.connectFdGamePad()
        }

    }
    fun setExternalEventListener(listener: OnExternalDeviceEventListener){
        this.externalEventListener = listener
    }

    /**
     * Clears the first-update flags and reloads the saved slot order before rescanning, so the
     * saved slots get another chance to be restored.
     */
    fun reloadExternalDevices(){
        resetFirst()
        initControler(true)
    }

    private var bindListenerList: MutableList<OnControllerBindListener> = mutableListOf()

    /**
     * The listener is added and then called at once with the current state. The list allows
     * duplicates, so a listener registered twice gets each later notification twice.
     */
    public fun registerControllerChangeListener(listener: OnControllerBindListener?=null){
        listener?.run {
            bindListenerList.add(this)
            LogUtil.i(TAG, "devicesChanged 1")
            this.devicesChanged(curControllerBeans,curKeyboardList,curMouseList,controlIndex1,controlIndex2)
        }

    }

    fun unRegisterControllerChangeListener(listener: OnControllerBindListener?=null){
        listener?.let { bindListenerList.remove(it) }
    }

    /**
     * Adding or removing the virtual controller entry needs a full rescan, because only
     * initControler inserts it.
     */
    fun setVGameControllerShow(isShow:Boolean){
        LogUtil.i(TAG, "setVGameControllerShow $isShow")
        isVGameControllerShow = isShow
        reloadExternalDevices()
    }

    /**
     * Baselines for devicesChanged: controller count without the virtual controller, and keyboard
     * plus mouse count, as of the previous call.
     */
    private var lastControllerSize = 0
    private var lastDevicesSize = 0

    ////////手柄管理///////////////////////////////////////////////////////////////////////////////////////////
    val AXISINDEX_1 = 0
    val AXISINDEX_2 = 1

    /**
     * Device ids bound to the two player slots; -1 means the slot is empty. 0 stands for the
     * controller reported through FdManager.
     */
    private var controlIndex1 = -1
    private var controlIndex2 = -1

    /**
     * Slot ids parsed from the saved order by resetFirst, used only while the first-update flags
     * are set.
     */
    private var lastControlIndex1 = -1
    private var lastControlIndex2 = -1

    /**
     * Cleared by the first slot pass in controllerDecicesChanged, so the saved order is applied
     * once per resetFirst.
     */
    private var isFirstUpdate = true
    private var isFdFirstUpdate = true

    /**
     * Default name for the FdManager controller, replaced by the name passed to
     * onFdControllerConnected.
     */
    private var fdName_controller = "飞智手柄"
    private var fdName_keyboardmouse = ""//飞智键鼠名字
    /**
     * Device ids that may fill a slot: the latest scan's controller ids, plus 0 while the
     * FdManager controller is connected. It is a linked set, so the first free id it holds is the
     * first in insertion order.
     */
    private var deviceSet = mutableSetOf<Int>()

    /**
     * Maps a device id to its slot index. If both slots hold the same id, slot 1 wins; any other
     * id gives -1.
     */
    fun loadRealIndex(index :Int) : Int{
        if(index == controlIndex1) return AXISINDEX_1
        if(index == controlIndex2) return AXISINDEX_2
        return -1
    }

    /**
     * 发送震动指令到实际手柄
     */
    fun sendVibrationCommand(clientId :Int,largeMotor: Byte, smallMotor: Byte) {
        // A clientId of AXISINDEX_1 uses slot 1's device, and every other value uses slot 2's.
        // Nothing is sent unless that device id has a BluetoothController from the paired-name
        // match.
        if(clientId == AXISINDEX_1){
            bluetoothDeiceControllerMap[controlIndex1]?.sendVibrationCommand(largeMotor,smallMotor)
        }else{
            bluetoothDeiceControllerMap[controlIndex2]?.sendVibrationCommand(largeMotor,smallMotor)
        }
    }

    /**
     * Scans InputDevice ids into controllers, keyboards and mice, then brings the per-controller
     * threads in line with the scan. It ends in updateDevices, which publishes the lists and
     * reassigns the slots.
     */
    private fun initControler(isDetect: Boolean = false) {
        LogUtil.i(TAG, "initControler")
        //获取所有游戏手柄设备的信息

        val gameControllerDeviceIds = mutableListOf<Int>()
        val deviceIds = InputDevice.getDeviceIds()
        val curControllerBeans = mutableListOf<ControllerBean>()
        val keyBoardList = mutableListOf<String>()
        val mouseList = mutableListOf<String>()
        val controllerNameIdMap = mutableMapOf<String, Int>()
        for (deviceId in deviceIds) {
            val device = InputDevice.getDevice(deviceId)
            if(device !=null) {
                LogUtil.i(TAG, "device:$device")

                // external 过滤外设
                if (device.toString().contains("external")) {
                    // Only devices whose description string contains "external" are considered,
                    // and names for which isFDMDevice() is true are skipped.
                    if(!device.name.isFDMDevice()) {
                        // The checks run in order. A device with both the gamepad and joystick
                        // source bits counts as a controller even if it also has keyboard or mouse
                        // bits. A keyboard also needs keyboardType 2, which is
                        // InputDevice.KEYBOARD_TYPE_ALPHABETIC, so keyboards of other types are
                        // not listed.
                        if (((device.sources and InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) && (device.sources and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
                            gameControllerDeviceIds.add(deviceId)

                            curControllerBeans.add(ControllerBean(deviceId,device.name))
                            controllerNameIdMap[device.name] = deviceId
                        } else if ((((device.sources and InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD)) && device.keyboardType == 2) {
                            keyBoardList.add(device.name)
                        } else if ((device.sources and InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE || (device.sources and InputDevice.SOURCE_MOUSE_RELATIVE) == InputDevice.SOURCE_MOUSE_RELATIVE) {
                            mouseList.add(device.name)
                        }
                    }
                }
            }
        }
        // Runs before the virtual controller id is added, so only real controller names are
        // matched against paired Bluetooth devices.
        loadBluetoothDevicesAddress(controllerNameIdMap)
        // The virtual controller is only listed here and in the else branch. It never gets an
        // AxisHatThread, because thread creation runs before it is added.
        if(gameControllerDeviceIds.isEmpty()){
            LogUtil.i(TAG, "未检测到手柄")
            if(isVGameControllerShow){
                curControllerBeans.add(0,ControllerBean(Consts.DEVICEID_VGAMECONTROLLER,"虚拟手柄"))
                gameControllerDeviceIds.add(Consts.DEVICEID_VGAMECONTROLLER)
            }
            // Threads are quit and their values nulled, but the keys stay. Setting the value of an
            // existing key does not change the HashMap's structure, so writing while iterating
            // keys does not throw.
            controllerThreadMap.keys.forEach {
                controllerThreadMap[it]?.quit()
                controllerThreadMap[it] = null
            }

        }else{

            // Quits threads for ids missing from this scan and keeps their keys with a null value.
            controllerThreadMap.forEach {
                LogUtil.i(TAG, "controllerThreadMap key:${it.key}")
                if(!gameControllerDeviceIds.contains(it.key)){
                    controllerThreadMap[it.key]?.quit()
                    controllerThreadMap[it.key] = null
                }
            }
            // A new id, or an id whose thread was nulled earlier, gets a new running
            // AxisHatThread. An id that already has a thread keeps it.
            gameControllerDeviceIds.forEach {
                LogUtil.i(TAG, "gameControllerDeviceIds id:${it}")
                if(controllerThreadMap.containsKey(it)) {
                    if (controllerThreadMap[it] == null) {

                        val thread = AxisHatThread(this)
                        thread.start()
                        controllerThreadMap[it] = thread
                    }
                }else{
                    val thread = AxisHatThread(this)
                    thread.start()
                    controllerThreadMap[it] = thread
                }
            }
            // The virtual controller goes at index 0 of both lists, so it comes first in the bean
            // list and in the id list given to the slot logic.
            if(isVGameControllerShow) {
                curControllerBeans.add(0, ControllerBean(Consts.DEVICEID_VGAMECONTROLLER, "虚拟手柄"))
                gameControllerDeviceIds.add(0,Consts.DEVICEID_VGAMECONTROLLER)
            }

        }
        // Replaces the published lists and then runs the slot pass with this scan's ids.
        updateDevices(gameControllerDeviceIds,curControllerBeans,keyBoardList,mouseList)
        LogUtil.i(TAG, "controllers:$gameControllerDeviceIds")


        //更新飞智蓝牙连接情况
        fdManager?.connectFdGamePad()
    }

    //按名称匹配已配对的蓝牙手柄
    private var bluetoothDeiceControllerMap = hashMapOf<Int,BluetoothController>()//key deviceid
    /**
     * Links controller device ids to paired Bluetooth devices by name. Entries are added or
     * overwritten here and never removed, so a device id keeps its last BluetoothController.
     */
    private fun loadBluetoothDevicesAddress(controllerNameIdMap:Map<String, Int>){
        bluetoothManager?.let {
            val bluetoothAdapter = it.adapter
            bluetoothAdapter?.let {

                context?.let {
                    // Without the BLUETOOTH_CONNECT permission this returns with the map
                    // unchanged. Vibration then only reaches devices matched earlier.
                    if (ActivityCompat.checkSelfPermission(
                            it,
                            Manifest.permission.BLUETOOTH_CONNECT
                        ) !=
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        return
                    }
                    LogUtil.i(TAG, "controllerNameIdMap:$controllerNameIdMap")
                    // Joined form, for example "Pad A,Pad B". A paired device matches when its
                    // name occurs in this string.
                    var controllerNames = controllerNameIdMap.keys.joinToString(",") { it }
                    val controllers = controllerNames.split(",")
                    // 获取蓝牙已配对的设备
                    val pairedDevices: Set<BluetoothDevice>? = bluetoothAdapter.bondedDevices
                    pairedDevices?.forEach {
                        LogUtil.i(TAG, "蓝牙：${it.name}")
                        // Worked example: a paired device named "Pad B" gives index 6. Position 5
                        // holds a comma, so substring(6).substringBefore(",") yields "Pad B", and
                        // its device id gets the controller.
                        val index = controllerNames.indexOf(it.name)
                        if(index>=0){
                            val serviceId = it.bluetoothClass.deviceClass
                            LogUtil.i(TAG, "已连接蓝牙设备：${it.name} address:${it.address} serviceId:$serviceId")
                            // A match at index 0 always uses the first listed name.
                            if(index ==0){
                                val name = controllers.get(0)
                                controllerNameIdMap.get(name)?.let { id ->
                                    bluetoothDeiceControllerMap[id] = BluetoothController(context,name,it.address,serviceId)
                                }
                            }else{
                                // A match not at the start is used only when index-1 is in the
                                // list that indexsOf returns for ",", which excludes matches that
                                // begin inside another name.
                                val indexs = controllerNames.indexsOf(",")
                                if(indexs.contains(index-1)){
                                    val name = controllerNames.substring(index).substringBefore(",")
                                    controllerNameIdMap.get(name)?.let { id ->
                                        bluetoothDeiceControllerMap[id] = BluetoothController(context,name,it.address,serviceId)
                                    }
                                }
                            }
                        }
                    }

                }

            }
        }

    }


    /**
     * Handler() uses the Looper of the thread that first initializes this object, and message 13
     * runs reloadExternalDevices on that thread.
     */
    private var handler : Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                13 -> {//外设连接变化
                    reloadExternalDevices()
                }
            }
            super.handleMessage(msg)
        }
    }


    /**
     * The Bluetooth cases remove any pending message 13 before posting a new one one second later,
     * so a burst of events leads to one reload about one second after the last event.
     */
    override fun onEvent(event: Event) {
        when(event.eventType){
            EventType.EVENT_BLUETOOTH-> {
                LogUtil.i(TAG, "连接蓝牙")
                handler.removeMessages(13)
                handler.sendEmptyMessageDelayed(13,1000)
            }
            EventType.EVENT_BLUETOOTH_DISCONNECT->  {
                LogUtil.i(TAG, "断开蓝牙")
                handler.removeMessages(13)
                handler.sendEmptyMessageDelayed(13,1000)
            }
            // This case posts without removing a pending message, so several USB changes close
            // together can each cause a reload.
            EventType.EVENT_USBDEVICECHANGED->{
                LogUtil.i(TAG, "usbdevicechanged")
                handler.sendEmptyMessageDelayed(13,1000)
            }
        }
    }

    private var fdManager :FdManager? = null

    /** The stream's data channel while one is open: told of new devices and of reset sticks. */
    var peerDataChannelHander: PeerDataChannelHander? = null


    /**
     * Returns true when the key is consumed. For controller devices, repeated presses (repeatCount
     * above 0) fall through and return false.
     */
    fun dispatchKeyEvent(event: KeyEvent?):Boolean {
        LogUtil.i(TAG, "dispatchKeyEvent:${event?.keyCode}")
        event?.also {
            // Any id ever seen as a controller is still a key in controllerThreadMap, with or
            // without a thread, and is handled here. Back and D-pad keys from such devices are
            // swallowed without being forwarded.
            if (controllerThreadMap.containsKey(it.deviceId) ) {
                if(listOf(KeyEvent.KEYCODE_BACK,KeyEvent.KEYCODE_DPAD_UP,KeyEvent.KEYCODE_DPAD_DOWN,KeyEvent.KEYCODE_DPAD_LEFT,KeyEvent.KEYCODE_DPAD_RIGHT).contains(it.keyCode)){
                    return true
                }

                // Key-up events have repeatCount 0 too, so both the first press and the release
                // are forwarded.
                if(it.repeatCount == 0){
                    handleControllerButtonEvent(event)
                    return true
                }
            }else{
                // Back from a device with a real id (not -1) is consumed, so it does not reach the
                // activity.
                if(it.deviceId!=-1){
                    when(it.keyCode){
                        KeyEvent.KEYCODE_BACK->{
                            return true
                        }
                    }
                }

                // Keys missing from androidKeys return false and go to normal handling. Mapped
                // keys are sent as their table value together with the current modifier state.
                androidKeys.get(it.keyCode)?.let {keyCode->
                    externalEventListener?.onExternalKeyboardEvent(keyCode,event.action == KeyEvent.ACTION_DOWN,
                        event.isShiftPressed, event.isCtrlPressed,event.isMetaPressed, event.isAltPressed);
                    return true
                }

            }

        }


        return false
    }

    /**
     * Turns Android gamepad key codes into fixed button indices: A,B,X,Y are 0–3, L1/R1 4/5, L2/R2
     * 6/7, Select/Start 8/9, stick clicks 10/11, and D-pad up/down/left/right 12–15. Other keys
     * are dropped.
     */
    private fun handleControllerButtonEvent(event: KeyEvent) {
        LogUtil.i(TAG, "handleControllerButtonEvent ${event.keyCode} down:${event.action == KeyEvent.ACTION_DOWN}")
        when (event.keyCode) {
            KeyEvent.KEYCODE_BUTTON_A->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,0)
            }
            KeyEvent.KEYCODE_BUTTON_B->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,1)
            }
            KeyEvent.KEYCODE_BUTTON_X->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,2)
            }
            KeyEvent.KEYCODE_BUTTON_Y->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,3)
            }
            KeyEvent.KEYCODE_DPAD_UP->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,12)
            }
            KeyEvent.KEYCODE_DPAD_DOWN->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,13)
            }
            KeyEvent.KEYCODE_DPAD_LEFT->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,14)
            }
            KeyEvent.KEYCODE_DPAD_RIGHT->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,15)
            }
            KeyEvent.KEYCODE_BUTTON_L1->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,4)
            }
            KeyEvent.KEYCODE_BUTTON_L2->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,6)
            }
            KeyEvent.KEYCODE_BUTTON_R1->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,5)
            }
            KeyEvent.KEYCODE_BUTTON_R2->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,7)
            }
            KeyEvent.KEYCODE_BUTTON_SELECT->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,8)
            }
            KeyEvent.KEYCODE_BUTTON_START->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,9)
            }
            KeyEvent.KEYCODE_BUTTON_THUMBL->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,10)
            }
            KeyEvent.KEYCODE_BUTTON_THUMBR->{
                externalEventListener?.onExternalButtonEvent(event.deviceId,event.action == KeyEvent.ACTION_DOWN,11)
            }
        }
    }

    /**
     * Always returns true, even for null or unhandled events, so generic motion never goes on to
     * normal handling.
     */
    fun dispatchGenericMotionEvent(ev: MotionEvent?) : Boolean{
        ev?.also {
            LogUtil.i(TAG, "dispatchGenericMotionEvent:$it ")
            // Controller motion goes to that device's AxisHatThread. If the id has no thread or a
            // null one, the event is dropped.
            if ((it.source and InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD || (it.source and InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD || (it.source and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
                val axisHatThread = controllerThreadMap.get(it.deviceId)
                axisHatThread?.putAxisEvent(it)
            }
            else if((it.source and InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE){
                // Mouse moves pass it.x and it.y as they are. Buttons use codes 100, 101 and 102,
                // the same codes that onFdKeyEvent treats as mouse keys.
                when(it.action) {
                    MotionEvent.ACTION_MOVE -> {
                        externalEventListener?.onExternalMouseMoveEvent(it.x, it.y);
                    }
                    MotionEvent.ACTION_BUTTON_PRESS, MotionEvent.ACTION_BUTTON_RELEASE->{
                        when (it.actionButton) {
                            MotionEvent.BUTTON_PRIMARY -> {//左键
                                externalEventListener?.onExternalMouseKeyEvent(100, it.action == MotionEvent.ACTION_BUTTON_PRESS);
                            }
                            // The back mouse button is sent as the same code as the secondary
                            // button.
                            MotionEvent.BUTTON_SECONDARY, MotionEvent.BUTTON_BACK -> {//右键
                                externalEventListener?.onExternalMouseKeyEvent(101, it.action == MotionEvent.ACTION_BUTTON_PRESS);
                            }
                            MotionEvent.BUTTON_TERTIARY, 128 -> {//中键
                                externalEventListener?.onExternalMouseKeyEvent(102, it.action == MotionEvent.ACTION_BUTTON_PRESS);
                            }
                        }
                    }
                    // Scroll values are multiplied by 200, so one vertical notch of 1.0 is sent as
                    // dy 200. Only pointer index 0 is read.
                    MotionEvent.ACTION_SCROLL->{
                        val dy = it.getAxisValue(MotionEvent.AXIS_VSCROLL, 0 );
                        val dx = it.getAxisValue(MotionEvent.AXIS_HSCROLL, 0 );
                        LogUtil.i(TAG, "onCapturedPointer wheel dx:${dx} dy:${dy}")
                        externalEventListener?.onExternalMouseWheel(dx*200,dy*200);
                    }
                }



            }

        }
        return true
    }

    fun release(){
        // Threads are quit and set to null but their entries stay, so containsKey in
        // dispatchKeyEvent still sees these devices.
        controllerThreadMap.keys.forEach {
            controllerThreadMap[it]?.quit()
            controllerThreadMap[it] = null
        }
    }

    /**
     * Device id to AxisHatThread. A null value means the device was seen but its thread has been
     * quit.
     */
    private var controllerThreadMap = hashMapOf< Int,AxisHatThread?>();

    /**
     * FD按键键值及安卓按键键值对应的Windows虚拟键值
     */
    private val androidKeys: SparseArray<Int> = SparseArray()
    /**
     * Key codes reported by FdManager, mapped to the same codes as androidKeys. Lookups for
     * unmapped codes return null, and those keys are dropped.
     */
    private val fdKeys: SparseArray<Int> = SparseArray()
    /**
     * Key ids from FdManager that onFdKeyEvent treats as mouse buttons rather than keyboard keys.
     */
    private var mouseKey: MutableList<Int> = mutableListOf()
    /**
     * Filled once from init. put on an existing key replaces the value, so a second call would
     * leave the tables the same apart from adding duplicate entries to mouseKey.
     */
    private fun initKeys() {
        mouseKey.add(100)
        mouseKey.add(101)
        mouseKey.add(102)
        mouseKey.add(105)
        mouseKey.add(106)

        fdKeys.put(4 , 65)//A
        fdKeys.put(5 , 66)
        fdKeys.put(6 , 67)
        fdKeys.put(7 , 68)
        fdKeys.put(8 , 69)
        fdKeys.put(9 , 70)
        fdKeys.put(10, 71)
        fdKeys.put(11, 72)
        fdKeys.put(12, 73)
        fdKeys.put(13, 74)
        fdKeys.put(14, 75)
        fdKeys.put(15, 76)
        fdKeys.put(16, 77)
        fdKeys.put(17, 78)
        fdKeys.put(18, 79)
        fdKeys.put(19, 80)
        fdKeys.put(20, 81)
        fdKeys.put(21, 82)
        fdKeys.put(22, 83)
        fdKeys.put(23, 84)
        fdKeys.put(24, 85)
        fdKeys.put(25, 86)
        fdKeys.put(26, 87)
        fdKeys.put(27, 88)
        fdKeys.put(28, 89)
        fdKeys.put(29, 90)//Z
        fdKeys.put(39, 48)//0
        fdKeys.put(30, 49)//1
        fdKeys.put(31, 50)//2
        fdKeys.put(32, 51)//3
        fdKeys.put(33, 52)//4
        fdKeys.put(34, 53)//5
        fdKeys.put(35, 54)//6
        fdKeys.put(36, 55)//7
        fdKeys.put(37, 56)//8
        fdKeys.put(38, 57)//9
        fdKeys.put(58, 112)//F1
        fdKeys.put(59, 113)//F2
        fdKeys.put(60, 114)//F3
        fdKeys.put(61, 115)//F4
        fdKeys.put(62, 116)//F5
        fdKeys.put(63, 117)//F6
        fdKeys.put(64, 118)//F7
        fdKeys.put(65, 119)//F8
        fdKeys.put(66, 120)//F9
        fdKeys.put(67, 121)//F10
        fdKeys.put(68, 122)//F11
        fdKeys.put(69, 123)//F12
        fdKeys.put(41, 27)//ESC
        fdKeys.put(42, 8)//Backspace
        fdKeys.put(43, 9)//TAB
        fdKeys.put(40, 13)//ENTER
        fdKeys.put(108, 0x000000a0)//左Shift
        fdKeys.put(112, 0x000000a1)//右Shift
        fdKeys.put(109, 0x000000a2)//左Ctrl
        fdKeys.put(113, 0x000000a3)//右Ctrl
        fdKeys.put(111, 0x000000a4)//左ALT
        fdKeys.put(115, 0x000000a5)//右ALT
        fdKeys.put(110, 0x0000005b)//左WIN
        fdKeys.put(114, 0x0000005c)//右WIN
        fdKeys.put(57, 20)//Caps
        fdKeys.put(44, 32)//space
        fdKeys.put(75, 33)//PageUp
        fdKeys.put(78, 34)//PageDown
        fdKeys.put(77, 0x00000023)//end
        fdKeys.put(74, 0x00000024)//Home
        fdKeys.put(80, 37)//LEFT
        fdKeys.put(82, 38)//UP
        fdKeys.put(81, 40)//DOWN
        fdKeys.put(79, 39)//RIGHT
        fdKeys.put(83, 144)//numlock
        fdKeys.put(73, 45)//Insert
        fdKeys.put(76, 46)//Delete
        fdKeys.put(98, 96)//小键盘0
        fdKeys.put(89, 97)//小键盘1
        fdKeys.put(90, 98)
        fdKeys.put(91, 99)
        fdKeys.put(92, 100)
        fdKeys.put(93, 101)
        fdKeys.put(94, 102)
        fdKeys.put(95, 103)
        fdKeys.put(96, 104)
        fdKeys.put(97, 105)
        fdKeys.put(87, 107)//小键盘+
        fdKeys.put(88, 13)//小键盘回车
        fdKeys.put(86, 109)//小键盘-
        fdKeys.put(84, 111)//小键盘/
        fdKeys.put(85, 106)//小键盘*
        fdKeys.put(99, 110)//小键盘.
        fdKeys.put(51, 186)//;
        fdKeys.put(46, 187)//=
        fdKeys.put(54, 188)//,
        fdKeys.put(45, 189)//-
        fdKeys.put(55, 190)//.
        fdKeys.put(56, 191)///
        fdKeys.put(53, 192)//`
        fdKeys.put(47, 219)//[
        fdKeys.put(49, 220)//\
        fdKeys.put(48, 221)//]
        fdKeys.put(52, 222)//'
        fdKeys.put(70, 44)//Print Screen
        fdKeys.put(71, 145)//scroll lock
        fdKeys.put(72, 19)//break

        androidKeys.put(KeyEvent.KEYCODE_0     , 48);
        androidKeys.put(KeyEvent.KEYCODE_1     , 49);
        androidKeys.put(KeyEvent.KEYCODE_2     , 50);
        androidKeys.put(KeyEvent.KEYCODE_3     , 51);
        androidKeys.put(KeyEvent.KEYCODE_4     , 52);
        androidKeys.put(KeyEvent.KEYCODE_5     , 53);
        androidKeys.put(KeyEvent.KEYCODE_6     , 54);
        androidKeys.put(KeyEvent.KEYCODE_7     , 55);
        androidKeys.put(KeyEvent.KEYCODE_8     , 56);
        androidKeys.put(KeyEvent.KEYCODE_9     , 57);
        androidKeys.put(KeyEvent.KEYCODE_A     , 65);
        androidKeys.put(KeyEvent.KEYCODE_B     , 66);
        androidKeys.put(KeyEvent.KEYCODE_C     , 67);
        androidKeys.put(KeyEvent.KEYCODE_D     , 68);
        androidKeys.put(KeyEvent.KEYCODE_E     , 69);
        androidKeys.put(KeyEvent.KEYCODE_F     , 70);
        androidKeys.put(KeyEvent.KEYCODE_G     , 71);
        androidKeys.put(KeyEvent.KEYCODE_H     , 72);
        androidKeys.put(KeyEvent.KEYCODE_I     , 73);
        androidKeys.put(KeyEvent.KEYCODE_J     , 74);
        androidKeys.put(KeyEvent.KEYCODE_K     , 75);
        androidKeys.put(KeyEvent.KEYCODE_L     , 76);
        androidKeys.put(KeyEvent.KEYCODE_M     , 77);
        androidKeys.put(KeyEvent.KEYCODE_N     , 78);
        androidKeys.put(KeyEvent.KEYCODE_O     , 79);
        androidKeys.put(KeyEvent.KEYCODE_P     , 80);
        androidKeys.put(KeyEvent.KEYCODE_Q     , 81);
        androidKeys.put(KeyEvent.KEYCODE_R     , 82);
        androidKeys.put(KeyEvent.KEYCODE_S     , 83);
        androidKeys.put(KeyEvent.KEYCODE_T     , 84);
        androidKeys.put(KeyEvent.KEYCODE_U     , 85);
        androidKeys.put(KeyEvent.KEYCODE_V     , 86);
        androidKeys.put(KeyEvent.KEYCODE_W     , 87);
        androidKeys.put(KeyEvent.KEYCODE_X     , 88);
        androidKeys.put(KeyEvent.KEYCODE_Y     , 89);
        androidKeys.put(KeyEvent.KEYCODE_Z     , 90);
        androidKeys.put(KeyEvent.KEYCODE_F1    , 112);
        androidKeys.put(KeyEvent.KEYCODE_F2    , 113);
        androidKeys.put(KeyEvent.KEYCODE_F3    , 114);
        androidKeys.put(KeyEvent.KEYCODE_F4    , 115);
        androidKeys.put(KeyEvent.KEYCODE_F5    , 116);
        androidKeys.put(KeyEvent.KEYCODE_F6    , 117);
        androidKeys.put(KeyEvent.KEYCODE_F7    , 118);
        androidKeys.put(KeyEvent.KEYCODE_F8    , 119);
        androidKeys.put(KeyEvent.KEYCODE_F9    , 120);
        androidKeys.put(KeyEvent.KEYCODE_F10   , 121);
        androidKeys.put(KeyEvent.KEYCODE_F11   , 122);
        androidKeys.put(KeyEvent.KEYCODE_F12   , 123);
        androidKeys.put(KeyEvent.KEYCODE_ESCAPE, 27);
        androidKeys.put(KeyEvent.KEYCODE_DEL , 8);//Backspace
        androidKeys.put(KeyEvent.KEYCODE_TAB   , 9);
        androidKeys.put(KeyEvent.KEYCODE_CLEAR , 12);//Clear
        androidKeys.put(KeyEvent.KEYCODE_ENTER   , 13);
        androidKeys.put(KeyEvent.KEYCODE_SHIFT_LEFT , 0x000000a0);//左Shift
        androidKeys.put(KeyEvent.KEYCODE_SHIFT_RIGHT,0x000000a1);//右Shift
        androidKeys.put(KeyEvent.KEYCODE_CTRL_LEFT  , 0x000000a2);//左Ctrl
        androidKeys.put(KeyEvent.KEYCODE_CTRL_RIGHT ,0x000000a3);//右Ctrl
        androidKeys.put(KeyEvent.KEYCODE_ALT_LEFT, 0x000000a4);//左ALT
        androidKeys.put(KeyEvent.KEYCODE_ALT_RIGHT  ,0x000000a5);//右ALT
        androidKeys.put(KeyEvent.KEYCODE_META_LEFT , 0x0000005b);//左WIN
        androidKeys.put(KeyEvent.KEYCODE_CAPS_LOCK  , 20);//Caps
        androidKeys.put(KeyEvent.KEYCODE_SPACE     , 32);//space
        androidKeys.put(KeyEvent.KEYCODE_PAGE_UP   , 33);//PageUp
        androidKeys.put(KeyEvent.KEYCODE_PAGE_DOWN , 34);//PageDown
        androidKeys.put(KeyEvent.KEYCODE_MOVE_END  ,0x00000023);//end
        androidKeys.put(KeyEvent.KEYCODE_MOVE_HOME  ,0x00000024);//Home
        androidKeys.put(KeyEvent.KEYCODE_DPAD_LEFT , 37);//LEFT
        androidKeys.put(KeyEvent.KEYCODE_DPAD_UP       , 38);//UP
        androidKeys.put(KeyEvent.KEYCODE_DPAD_DOWN       , 40);//DOWN
        androidKeys.put(KeyEvent.KEYCODE_DPAD_RIGHT      , 39);//RIGHT
        androidKeys.put(KeyEvent.KEYCODE_NUM_LOCK   , 144);//numlock
        androidKeys.put(KeyEvent.KEYCODE_INSERT    , 45);//Insert
        androidKeys.put(KeyEvent.KEYCODE_FORWARD_DEL       , 46);//Delete
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_0       , 96);//小键盘0
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_1         ,97);//小键盘1
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_2         ,98);
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_3        ,99);
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_4        ,100);
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_5       ,101);
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_6       ,102);
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_7       ,103);
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_8       ,104);
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_9       ,105);
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY      ,106);//小键盘*
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_ADD       ,107);//小键盘+
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_ENTER       ,13);//小键盘回车
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT       ,109);//小键盘-
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_DIVIDE      ,111);//小键盘/
        androidKeys.put(KeyEvent.KEYCODE_NUMPAD_DOT      ,110 );//小键盘.
        androidKeys.put(KeyEvent.KEYCODE_SEMICOLON      ,186 );//;
        androidKeys.put(KeyEvent.KEYCODE_EQUALS       ,187);//=
        androidKeys.put(KeyEvent.KEYCODE_COMMA       ,188);//,
        androidKeys.put(KeyEvent.KEYCODE_MINUS       ,189 );//-
        androidKeys.put(KeyEvent.KEYCODE_PERIOD  ,190  );//.
        androidKeys.put(KeyEvent.KEYCODE_SLASH        ,191 );///
        androidKeys.put(KeyEvent.KEYCODE_GRAVE      ,192 );//`
        androidKeys.put(KeyEvent.KEYCODE_LEFT_BRACKET     ,219);//[
        androidKeys.put(KeyEvent.KEYCODE_BACKSLASH ,220);//\
        androidKeys.put(KeyEvent.KEYCODE_RIGHT_BRACKET  ,221);//]
        androidKeys.put(KeyEvent.KEYCODE_APOSTROPHE     ,222);//'

        // These controller buttons map to SDL2.ControllerButton values instead of keyboard codes,
        // but they reach the listener through the same keyboard callback.
        androidKeys.put(KeyEvent.KEYCODE_BUTTON_A ,SDL2.ControllerButton.button_A);
        androidKeys.put(KeyEvent.KEYCODE_BUTTON_B ,SDL2.ControllerButton.button_B);
        androidKeys.put(KeyEvent.KEYCODE_BUTTON_X ,SDL2.ControllerButton.button_X);
        androidKeys.put(KeyEvent.KEYCODE_BREAK,19);//break
        androidKeys.put(KeyEvent.KEYCODE_SYSRQ  , 44);//Print Screen
        androidKeys.put(KeyEvent.KEYCODE_SCROLL_LOCK, 145);//scroll lock

    }

    /**
     * Held state of modifier codes, kept across onFdKeyEvent calls, so a modifier pressed in one
     * batch still counts for keys in later batches.
     */
    private var shiftKeyMap = hashMapOf< Int,Boolean>();
    ////////////////////////接收飞智事件/////////////////////////////////////////////////////////////////////////////////
    override fun onFdKeyMouseConnected(isConnected: Boolean, name: String?) {
        super.onFdKeyMouseConnected(isConnected, name)
        LogUtil.i(TAG, "onFdKeyMouseConnected connected:$isConnected name:$name")
        updateFdKeyboardMouse(isConnected, name)
    }

    override fun onFdControllerConnected(isConnected: Boolean, name: String?) {
        super.onFdControllerConnected(isConnected, name)
        LogUtil.i(TAG, "onFdControllerConnected connected:$isConnected name:$name")
        updateFdController(isConnected, name)
    }

    /**
     * Handles one batch of key states. Mouse ids go to the mouse-key callback and the rest go
     * through fdKeys to the keyboard callback.
     */
    override fun onFdKeyEvent(keyEvents: ArrayList<FDKMButton>) {
        val filterMouse = hashMapOf<Int,Boolean>()
        keyEvents.forEach {
            // filterMouse lives only for this call. Within a batch a mouse key is forwarded only
            // when its state differs from the last one sent, so [100 down, 100 down, 100 up] sends
            // down and then up.
            if(mouseKey.contains(it.keyId)){
                if(!filterMouse.containsKey(it.keyId) || filterMouse[it.keyId] != it.pressed){
                    LogUtil.i(TAG, "handlerFdKM_KeyEvents code=${it.keyId}")
                    externalEventListener?.onExternalMouseKeyEvent(it.keyId, it.pressed)
                    filterMouse[it.keyId] = it.pressed
                }
            }else {
                // The modifier map is updated before the flags are read, so pressing left Shift
                // (160) reports shift as true for that same event.
                fdKeys.get(it.keyId)?.let { code->
                    if(code == 16 || code == 160 || code == 161 || code == 17 || code == 162|| code == 163 || code == 18 || code == 164|| code == 165|| code == 91 || code == 92){
                        shiftKeyMap[code] = it.pressed
                    }
                    // Flags are grouped by code: shift from 16/160/161, ctrl from 17/162/163, meta
                    // from 91/92, alt from 18/164/165.
                    externalEventListener?.onExternalKeyboardEvent(code, it.pressed,
                        shiftKeyMap[16] == true || shiftKeyMap[160] == true || shiftKeyMap[161] == true,
                        shiftKeyMap[17] == true || shiftKeyMap[162] == true || shiftKeyMap[163] == true,
                        shiftKeyMap[91] == true || shiftKeyMap[92] == true,
                        shiftKeyMap[18] == true || shiftKeyMap[164] == true || shiftKeyMap[165] == true
                    )
                }
            }
        }

    }

    /**
     * Deltas from FdManager go to the same callback that onExternalMouseMoveEvent receives for
     * Android mouse positions.
     */
    override fun onFdMouseEvent(dx: Float, dy: Float) {
        externalEventListener?.onExternalMouseMoveEvent(dx,dy)
    }


    /**
     * The index is passed through unchanged, so callers get whatever index FdManager supplies.
     */
    override fun onFdControllerAxisEvent(index:Int, axis: MutableList<Float>) {
        LogUtil.i(TAG, "onFdControllerAxisEvent axis:$axis")
        externalEventListener?.onExternalAxisEvent(index, axis.toTypedArray())

    }

    /**
     * 手柄按键监听
     * down: true 按下, false 弹起
     */
    override fun onFdControllerButtonEvent(index:Int, down: Boolean, buttonCode : Int) {
        LogUtil.i(TAG, "onFdControllerButtonEvent index:$index down:$down keycode:$buttonCode")
        externalEventListener?.onExternalButtonEvent(index, down,buttonCode)
    }

    /**
     * Forwarded the same way as FdManager axis lists, as an array.
     */
    override fun onAxisListEvent(index: Int, axis: List<Float>) {
        LogUtil.i(TAG, "onAxisListEvent axis:$axis")
        externalEventListener?.onExternalAxisEvent(index, axis.toTypedArray())

    }

    /**
     * Packs the four stick axes in the order x, y, z, rz.
     */
    override fun onAxisEvent(index: Int, axis_x: Float, axis_y: Float, axis_z: Float, axis_rz: Float) {
        LogUtil.i(TAG, "onAxisEvent $axis_x $axis_y $axis_z $axis_rz")
        externalEventListener?.onExternalAxisEvent(index, arrayOf(axis_x,axis_y,axis_z,axis_rz))
    }

    /**
     * The index and key code come from the AxisHatThread and are passed on unchanged.
     */
    override fun onButtonEvent(index: Int,isPressed: Boolean, keyCode: Int) {
        LogUtil.i(TAG, "onButtonEvent $keyCode $isPressed")
        externalEventListener?.onExternalButtonEvent(index,isPressed,keyCode)
    }

    /**
     * Runs the non-FdManager slot pass with the given ids. It replaces deviceSet but not the
     * published device lists.
     */
    fun updateControllerDevices(gameControllerDeviceIds: MutableList<Int>){
        LogUtil.i(TAG, "updateControllerDevices $gameControllerDeviceIds")
        controllerDecicesChanged(false,gameControllerDeviceIds,true)
    }


    private var curControllerBeans = mutableListOf<ControllerBean>()
    private var curKeyboardList = hashSetOf<String>()
    private var curMouseList = hashSetOf<String>()
    /**
     * A null name falls back to the default. The FdManager controller always uses device id 0 in
     * the slot logic.
     */
    private fun updateFdController(isConnected: Boolean, name: String?=null){
        LogUtil.i(TAG, "updateFdController $isConnected  $name")

        fdName_controller = name ?:"飞智手柄"
        controllerDecicesChanged(true,mutableListOf(),isConnected)
    }

    /**
     * A disconnect removes the name it is given, or the default if null, so it only removes an
     * entry added under that same name.
     */
    private fun updateFdKeyboardMouse(isConnected: Boolean, name: String?=null){
        LogUtil.i(TAG, "updateFdKeyboardMouse $isConnected  $name")
        var _name = name ?:"飞智键鼠"
        if(isConnected) {
            fdName_keyboardmouse = _name
            curKeyboardList.add(_name)
        }else{
            fdName_keyboardmouse = ""
            curKeyboardList.remove(_name)
        }
        devicesChanged()
    }

    /**
     * Both first-update flags are set, and the saved order is parsed again.
     */
    private fun resetFirst(){
        isFirstUpdate = true
        isFdFirstUpdate = true
        LogUtil.i(TAG, "LoginManager.lastControllerConnectOrder ${LoginManager.lastControllerConnectOrder}")
        // The saved order must hold two comma-separated integers, such as "3,-1", which gives
        // lastControlIndex1 3 and lastControlIndex2 -1. Anything else throws here.
        val indexStr = LoginManager.lastControllerConnectOrder.split(",")
        lastControlIndex1 = indexStr[0].toInt()
        lastControlIndex2 = indexStr[1].toInt()
        LogUtil.i(TAG, "lastControlIndex1: $lastControlIndex1  lastControlIndex2: $lastControlIndex2")
    }

    /**
     * Keeps deviceSet up to date, chooses the two slots, saves them and notifies the listeners.
     * The first pass after resetFirst prefers the saved slots; later passes only refill slots
     * whose device has gone.
     */
    private fun controllerDecicesChanged(isFdDevice: Boolean,gameControllerDeviceIds: MutableList<Int>,isConnected:Boolean=true){
        // Connects and disconnects of id 0 that do not change deviceSet return early, with no
        // notification. When the set does change, devicesChanged notifies once with the old slots,
        // and the end of this method notifies again.
        if(isFdDevice){
            if(!isConnected){
                if(!deviceSet.contains(0)) return
                deviceSet.remove(0)
                val index = curControllerBeans.indexOfFirst { it.deviceId == 0 }
                if(index != -1){
                    curControllerBeans.removeAt(index)
                    devicesChanged()
                }
            }else{
                if(deviceSet.contains(0)) return
                deviceSet.add(0)
                curControllerBeans.add(ControllerBean(0,fdName_controller))
                devicesChanged()
            }
            // On the first FdManager update, a saved slot that held 0 is given back to the
            // FdManager controller.
            if(isFdFirstUpdate){
                isFdFirstUpdate = false
                if(lastControlIndex1 == 0 || lastControlIndex2 == 0){
                    if(lastControlIndex1 == 0){
                        controlIndex1 = 0
                    }
                    if(lastControlIndex2 == 0){
                        controlIndex2 = 0
                    }
                }
            }

        }else {
            // deviceSet is rebuilt from the given ids, and 0 is kept if it was there, so a rescan
            // does not drop the FdManager controller.
            var isFdDeviceConnected = false
            if(deviceSet.contains(0)){
                isFdDeviceConnected = true
            }
            deviceSet.clear()
            deviceSet.addAll(gameControllerDeviceIds)
            if(isFdDeviceConnected){
                deviceSet.add(0)
                if(isFdFirstUpdate) {
                    isFdFirstUpdate = false
                }
            }
            // Worked example: the saved order is "5,7" and deviceSet is {7,9}. Only 7 is present,
            // so slot 2 gets 7 and slot 1 gets the first other id, 9. The order "9,7" is saved
            // below.
            if(isFirstUpdate) {
                isFirstUpdate = false

                if (deviceSet.contains(lastControlIndex1) && deviceSet.contains(lastControlIndex2)) {
                    controlIndex1 = lastControlIndex1
                    controlIndex2 = lastControlIndex2
                } else if (deviceSet.contains(lastControlIndex1)) {
                    controlIndex1 = lastControlIndex1
                    controlIndex2 = -1
                    deviceSet.forEach {
                        if (it != controlIndex1 && controlIndex2 == -1) {
                            controlIndex2 = it
                        }
                    }
                } else if (deviceSet.contains(lastControlIndex2)) {
                    controlIndex2 = lastControlIndex2
                    controlIndex1 = -1
                    deviceSet.forEach {
                        if (it != controlIndex2 && controlIndex1 == -1) {
                            controlIndex1 = it
                        }
                    }
                } else {
                    // Neither saved id is present, so the first two ids in set order fill slots 1
                    // and 2, and either stays -1 if there are too few.
                    controlIndex1 = -1
                    controlIndex2 = -1
                    deviceSet.forEach {
                        if (it != controlIndex1 && it != controlIndex2) {
                            if(controlIndex1 == -1){
                                controlIndex1 = it
                            }else if(controlIndex2 == -1){
                                controlIndex2 = it
                            }
                        }
                    }
                }

            }
        }

        LogUtil.i(TAG, "deviceSet:$deviceSet")
        // Runs on every call. With both slots empty, the slots fill in set order.
        if(controlIndex1 == -1 && controlIndex2 == -1){
            deviceSet.forEach {
                if (it != controlIndex1 && it != controlIndex2) {
                    if(controlIndex1 == -1){
                        controlIndex1 = it
                    }else if(controlIndex2 == -1){
                        controlIndex2 = it
                    }
                }
            }
        }else{
            // -1 is never in deviceSet, so one empty slot also triggers a refill. Example: slots
            // (5,-1) and set {5,8} give (5,8); with set {5} slot 2 stays -1.
            if(!deviceSet.contains(controlIndex1) || !deviceSet.contains(controlIndex2)){
                if(deviceSet.contains(controlIndex1)){
                    controlIndex2 = -1
                    deviceSet.forEach {
                        if (it != controlIndex1 && controlIndex2 == -1) {
                            controlIndex2 = it
                        }
                    }
                }else if(deviceSet.contains(controlIndex2)){
                    controlIndex1 = -1
                    deviceSet.forEach {
                        if (it != controlIndex2 && controlIndex1 == -1) {
                            controlIndex1 = it
                        }
                    }
                }else{
                    controlIndex1 = -1
                    controlIndex2 = -1
                    deviceSet.forEach {
                        if (it != controlIndex1 && it != controlIndex2) {
                            if(controlIndex1 == -1){
                                controlIndex1 = it
                            }else if(controlIndex2 == -1){
                                controlIndex2 = it
                            }
                        }
                    }
                }

            }
        }

        LogUtil.i(TAG, "index1:$controlIndex1  index2:$controlIndex2")
        // Saved on every pass, including -1 values, so the next resetFirst restores exactly these
        // slots.
        LoginManager.lastControllerConnectOrder = "$controlIndex1,$controlIndex2"
        LogUtil.i(TAG, "devicesChanged 2")
        bindListenerList.forEach {
            it.devicesChanged(curControllerBeans,curKeyboardList,curMouseList,controlIndex1,controlIndex2)
        }
    }


    /**
     * Replaces the published lists with the scan results. The FdManager controller and the
     * FdManager keyboard name are added again, since the Android scan does not list them.
     */
    private fun updateDevices(gameControllerDeviceIds: MutableList<Int>,controllerBeans: MutableList<ControllerBean>,keyBoardList: List<String>,mouseList: List<String>){
        curControllerBeans.clear()
        curControllerBeans.addAll(controllerBeans)
        if(deviceSet.contains(0)) {
            curControllerBeans.add(ControllerBean(0,fdName_controller))
        }

        curMouseList.clear()
        curMouseList.addAll(mouseList)

        // curKeyboardList is a set, so two keyboards with the same name count once in the device
        // totals.
        curKeyboardList.clear()
        curKeyboardList.addAll(keyBoardList)
        if(fdName_keyboardmouse.isNotBlank()){
            curKeyboardList.add(fdName_keyboardmouse)
        }

        devicesChanged()

        // Runs after devicesChanged, so listeners are first notified with the old slots and then
        // again with the new ones.
        controllerDecicesChanged(false,gameControllerDeviceIds,true)
    }

      /**
       * A type of 1 or 2 sets that slot directly, without checking deviceSet. Other values change
       * nothing but still save the order and notify.
       */
      public fun changeBindDevice(type:Int,deviceId:Int){
          when(type){
              1->{
                  controlIndex1 = deviceId
                  // When the chosen device already held the other slot, that slot takes the first
                  // other id in deviceSet. Slots (3,5) with changeBindDevice(1,5) become (5,3),
                  // which swaps them.
                  if(controlIndex2 == deviceId){
                      controlIndex2 = -1
                      deviceSet.forEach {
                          if (it != controlIndex1 && controlIndex2 == -1) {
                              controlIndex2 = it
                          }
                      }
                  }
              }
              2->{
                  controlIndex2 = deviceId
                  if(controlIndex1 == deviceId){
                      controlIndex1 = -1
                      deviceSet.forEach {
                          if (it != controlIndex2 && controlIndex1 == -1) {
                              controlIndex1 = it
                          }
                      }
                  }
              }
          }
          LogUtil.i(TAG, "index1:$controlIndex1  index2:$controlIndex2")
          LoginManager.lastControllerConnectOrder = "$controlIndex1,$controlIndex2"
          LogUtil.i(TAG, "devicesChanged 3")
          bindListenerList.forEach {
              it.devicesChanged(curControllerBeans,curKeyboardList,curMouseList,controlIndex1,controlIndex2)
          }


      }


    /**
     * Notifies the peer only when a count grows, then resets both sticks and notifies the bind
     * listeners.
     */
    private fun devicesChanged(){
        var controllerSize = curControllerBeans.size
        curControllerBeans.forEach {
            if(it.deviceId==Consts.DEVICEID_VGAMECONTROLLER){
                controllerSize--
            }
        }
        // Example: lastControllerSize 1 and two real controllers now gives isNewController true.
        // If the keyboard and mouse total did not grow, isNewKM is false.
        if( curMouseList.size+curKeyboardList.size>lastDevicesSize || controllerSize > lastControllerSize){
            var isNewController = if(controllerSize>lastControllerSize) true else false
            var isNewKM = if(curMouseList.size+curKeyboardList.size>lastDevicesSize) true else false
            peerDataChannelHander?.onPeerDataChannelListener?.onFindNewDevices(isNewController,isNewKM)

        }
        // Baselines are updated even when counts drop, so a device that disconnects and comes back
        // is reported as new again.
        lastControllerSize = controllerSize
        lastDevicesSize = curMouseList.size+curKeyboardList.size

        LogUtil.i(TAG, "devicesChanged 4")
        resetControllerRocker()
        bindListenerList.forEach {
            it.devicesChanged(curControllerBeans,curKeyboardList,curMouseList,controlIndex1,controlIndex2)
        }
    }

    /**
     * Sends neutral axes for both slot ids as they stand, including -1 for an empty slot.
     */
    public fun resetControllerRocker(){
        LogUtil.i(TAG, "resetControllerRocker")
        peerDataChannelHander?.sendControllerAxisEvent(controlIndex1,0f,0f,0f,0f)
        peerDataChannelHander?.sendControllerAxisEvent(controlIndex2,0f,0f,0f,0f)
    }

    /**
     * Only real controllers count; a list that holds only the virtual controller gives false.
     */
    fun isExternControllerConnected(): Boolean {
        return curControllerBeans.any{
            it.deviceId!=Consts.DEVICEID_VGAMECONTROLLER
        }
    }
    /**
     * Counts the device lists from the last scan and the FdManager keyboard and mouse name.
     */
    fun isExternKeyboardMouseConnected(): Boolean {
        return curKeyboardList.size > 0 || curMouseList.size > 0
    }

}
