/*
 * Connects a vendor gamepad SDK to the remote session: initFD builds one FDGamepad and installs
 * handlers that turn its button, stick, mouse and keyboard-mouse callbacks into calls on
 * peerDataChannelHander and controlerMenu. The state listener and those handlers share
 * isFeiZhiConnected, fdMode, fdName and the last stick values, and fdMode decides whether the
 * device is reported as a controller (0) or a keyboard-mouse (1). initFD must run before
 * connectFdGamePad, because connecting goes through mFDGamepad with a safe call and silently does
 * nothing while it is null. destory drops the peer handler and the gamepad, after which initFD can
 * build a fresh one.
 */
package net.dalmefen.activity.webrtcconnect

import android.content.Context
import android.util.Log
import com.flydigi.sdk.android.FDConst
import com.flydigi.sdk.android.FDEventStateListener
import com.flydigi.sdk.android.FDGamepad
import com.flydigi.sdk.android.FDGamepadElement
import net.dalmefen.base.SDLControllerMenu
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import org.jetbrains.anko.runOnUiThread

class FdManager (val context: Context){
    private val TAG = "FdManager"
    private var mFDGamepad: FDGamepad? = null
    var peerDataChannelHander: PeerDataChannelHander? = null
    var controlerMenu: SDLControllerMenu? = null
    /**
     * Written only by the state listener, inside its UI-thread block; connectFdGamePad reads it to
     * choose between connecting and re-announcing.
     */
    private var isFeiZhiConnected = false
    var isExternalKeyboardMouseConnected = false
    var isExternalControllerConnected = false
    /**
     * Stays -1 until the SDK reports a mode, and goes back to -1 on disconnect; an axis event also
     * forces it to 0.
     */
    private var fdMode = -1
    private var fdName: String? = null
    /**
     * The four last-seen stick values let the axis handler drop repeats; disconnect sets them back
     * to 0 so the first reading after a reconnect is sent unless it is exactly zero.
     */
    private var lastAxisLX = 0f
    private var lastAxisLY = 0f
    private var lastAxisRX = 0f
    private var lastAxisRY = 0f


    /**
     * Repeat calls do nothing while a gamepad exists, so handlers are installed once per instance.
     */
    fun initFD(){
        if(mFDGamepad == null){
            mFDGamepad =  FDGamepad(context)
            mFDGamepad!!.valueChangedHandler = getEventStateListener()
            mFDGamepad!!.keyBoardMouseEventHandler = {list_button ->
                for(i in list_button.indices){
                    Log.e("flydi","list_button.get("+i+"):"+list_button[i].keyId+" pressed:"+list_button[i].pressed)
                }
                if(list_button.size >0){
                    // Empty lists are dropped, so the keyboard manager only sees batches with at
                    // least one key.
                    controlerMenu?.keyboardManager?.handlerFdKM_KeyEvents(list_button)
                }
            }
            mFDGamepad!!.mouseEventHandler = { dx,  dy,  wheel->
                if(isFeiZhiConnected && fdMode != 0){
                    if(dx !=0 || dy != 0 || wheel != 0){
                        // Two signed 12-bit deltas are packed across the three bytes
                        var offsetX = (dx and 0xFF) or (dy shl 8 and 0xF00)
                        if (offsetX and 0x800 != 0) {
                            // Sign-extends the 12-bit value into an Int, so 0xFFF becomes -1 and
                            // 0x7FF stays 2047.
                            offsetX = offsetX or 0xFFFFF000.toInt()
                        }
                        // offsetY takes the high nibble of dy as bits 0 to 3 and the low 8 bits of
                        // wheel as bits 4 to 11; dy 0x10 with wheel 0 gives 1.
                        var offsetY = (dy shr 4 and 0x0F) or (wheel shl 4 and 0xFF0)
                        if (offsetY and 0x800 != 0) {
                            offsetY = offsetY or 0xFFFFF000.toInt()
                        }
                        // Both deltas are doubled and inverted, so offsetX -1 becomes a move of
                        // 2f.
                        controlerMenu?.onMouseMove(-2f * offsetX, -2f * offsetY, true);
                    }
                }

            }

            // Buttons go to controller slot 0 whatever fdMode is, with indices 0 to 15 in the
            // order below and 16 for any code not listed.
            mFDGamepad!!.buttonEventHandler = { code,value,pressed->
                LogUtil.i(TAG,"code:"+code.code+"  value:"+value+"  pressed:"+pressed)
                var keycode = when(code.code){
                    FDGamepadElement.KeyCode.BTN_A->{
                        0
                    }
                    FDGamepadElement.KeyCode.BTN_B->{
                        1
                    }
                    FDGamepadElement.KeyCode.BTN_X->{
                        2
                    }
                    FDGamepadElement.KeyCode.BTN_Y->{
                        3
                    }
                    FDGamepadElement.KeyCode.BTN_LB->{
                        4
                    }
                    FDGamepadElement.KeyCode.BTN_RB->{
                        5
                    }
                    FDGamepadElement.KeyCode.BTN_LT->{
                        6
                    }
                    FDGamepadElement.KeyCode.BTN_RT->{
                        7
                    }
                    FDGamepadElement.KeyCode.BTN_BACK->{
                        8
                    }
                    FDGamepadElement.KeyCode.BTN_START->{
                        9
                    }
                    FDGamepadElement.KeyCode.BTN_THUMBL->{
                        10
                    }
                    FDGamepadElement.KeyCode.BTN_THUMBR->{
                        11
                    }
                    FDGamepadElement.KeyCode.DPAD_UP->{
                        12
                    }
                    FDGamepadElement.KeyCode.DPAD_DOWN->{
                        13
                    }
                    FDGamepadElement.KeyCode.DPAD_LEFT->{
                        14
                    }
                    FDGamepadElement.KeyCode.DPAD_RIGHT->{
                        15
                    }
                    else->{
                        16
                    }
                }
                peerDataChannelHander?.sendControllerButtonEvent(0,pressed,keycode)
            }

            mFDGamepad!!.axisEventHandler = { keycode,xValue,yValue->// thumbstick axes
                if(fdMode != 0){
                    LogUtil.i(TAG," fdmode:"+fdMode+"code:"+keycode.code+"    xValue:"+xValue+"  yValue:"+yValue)
                    fdMode = 0
                    peerDataChannelHander?.updateFdController(true,fdName)
                }
                when(keycode.code){
                    FDGamepadElement.KeyCode.DPAD_THUMBSTICK_L->{
                        // A stick value goes out only when x or y differs from the last one sent
                        // for that stick.
                        if(xValue != lastAxisLX || yValue != lastAxisLY){
                            lastAxisLX = xValue
                            lastAxisLY = yValue
                            peerDataChannelHander?.sendControllerAxisEvent(0, FDGamepadElement.KeyCode.DPAD_THUMBSTICK_L, xValue,yValue)
                        }
                    }
                    FDGamepadElement.KeyCode.DPAD_THUMBSTICK_R->{
                        if(xValue != lastAxisRX || yValue != lastAxisRY){
                            lastAxisRX = xValue
                            lastAxisRY = yValue
                            peerDataChannelHander?.sendControllerAxisEvent(0, FDGamepadElement.KeyCode.DPAD_THUMBSTICK_R, xValue,yValue)
                        }
                    }


                }
            }
            mFDGamepad!!.modeChangedHandler={mode->
                // mode changes are not used here
            }


        }

    }

    /**
     * A null argument counts as false; the external-device flags are stored before anything else
     * so the listener callbacks use them.
     */
    fun connectFdGamePad(isKeyboardMouseConnected:Boolean? =false,isControllerConnected: Boolean?=false){
        this.isExternalKeyboardMouseConnected = isKeyboardMouseConnected ?: false
        this.isExternalControllerConnected = isControllerConnected ?: false
        LogUtil.i(TAG,"connectGamepad isFdConnected:"+isFeiZhiConnected+"  hasinputdevice:"+FDConst.hasInputDevice(context))
        if(!isFeiZhiConnected){
            // Not yet connected, so the result arrives later through valueChangedHandler and
            // modeListenerHandler.
            mFDGamepad?.connectGamepad()
        }else{
            // Already connected, so the current mode is re-announced; here a mode of -1 is
            // reported as keyboard-mouse.
            if(fdMode == 0){
                peerDataChannelHander?.updateFdController(true, fdName)
            }else{
                peerDataChannelHander?.updateFdKeyboardMouse(true, fdName)
            }
            // Each device kind counts as present if an external one is plugged in or the gamepad
            // is in the matching mode.
            controlerMenu?.externalDevicesChanged(isExternalKeyboardMouseConnected || fdMode == 1, isExternalControllerConnected || fdMode == 0)
        }
    }

    private fun getEventStateListener(): FDEventStateListener {
        return object : FDEventStateListener {
            override fun valueChangedHandler(isConnected: Boolean) {
                // All connection-state changes are applied on the UI thread.
                context.runOnUiThread {
                    this@FdManager.isFeiZhiConnected = isConnected
                    LogUtil.i(TAG,"connected:"+isConnected)
                    if(!isConnected){
                        mFDGamepad?.closeProxy()
                        lastAxisLX = 0f
                        lastAxisLY = 0f
                        lastAxisRX = 0f
                        lastAxisRY = 0f
                        // The mode is checked before it is reset below, so the peer is told which
                        // device kind went away; with mode -1 nothing is sent.
                        if(fdMode == 0){
                            peerDataChannelHander?.updateFdController(false,fdName)
                        }else if(fdMode == 1){
                            peerDataChannelHander?.updateFdKeyboardMouse(false, fdName)
                        }
                        context.runOnUiThread {
                            // With the gamepad gone, only the external devices decide what the
                            // menu shows.
                            controlerMenu?.externalDevicesChanged(isExternalKeyboardMouseConnected, isExternalControllerConnected)
                        }
                        fdMode = -1
                    }
                }

            }

            override fun value_Gamepad_Version(version: String) {
                LogUtil.i(TAG,"gamepad_version:"+version)
            }

            /**
             * fdMode and fdName are set on the calling thread, and only the menu update is moved
             * to the UI thread.
             */
            override fun modeListenerHandler(gamePadName: String?, mode: Int) {
                LogUtil.i(TAG,"gamePadName:"+gamePadName+" mode:"+mode)
                fdMode = mode
                fdName = gamePadName
                // Modes other than 0 and 1 are stored but send no peer update and mark neither
                // device kind from the gamepad.
                if(fdMode == 0){
                    XrEvent.addEvent("pci_controller_feizhi")
                    peerDataChannelHander?.updateFdController(true,fdName)
                }else if(fdMode == 1){
                    XrEvent.addEvent("pci_keyboardmouse_feizhi")
                    peerDataChannelHander?.updateFdKeyboardMouse(true, fdName)
                }
                context.runOnUiThread {
                    controlerMenu?.externalDevicesChanged(isExternalKeyboardMouseConnected || fdMode == 1, isExternalControllerConnected || fdMode == 0)
                }


            }

        }
    }

    /**
     * Clearing the peer handler first turns any later handler calls into no-ops through their safe
     * calls; with the gamepad set to null, initFD can build a new one.
     */
    fun destory(){
        peerDataChannelHander = null;
        mFDGamepad?.onDestroy()
        mFDGamepad = null
    }

}
