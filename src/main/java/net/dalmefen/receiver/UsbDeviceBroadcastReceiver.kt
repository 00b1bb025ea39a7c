/*
 * Logs USB broadcasts and posts EVENT_USBDEVICECHANGED whenever a device is attached or detached.
 * The event carries no payload, so it does not say which device changed or whether it was added or
 * removed.
 */
package net.dalmefen.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Bundle
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil

class UsbDeviceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtil.i("UsbDeviceBroadcastReceiver","Usb action:${intent?.action} ")
        // USB_STATE only logs the "connected" extra, which reads false when absent; no event is
        // sent for it.
        if(intent?.action=="android.hardware.usb.action.USB_STATE"){
            val extras: Bundle? = intent?.getExtras()
            LogUtil.i("RTCConnectActivity","usb connected state :"+extras?.getBoolean("connected"))
        }
        if(intent?.action == UsbManager.ACTION_USB_DEVICE_ATTACHED
            ||intent?.action == UsbManager.ACTION_USB_DEVICE_DETACHED){
            LogUtil.i("RTCConnectActivity","action:"+intent?.action )
            EventManager.sendEvent(Event(EventType.EVENT_USBDEVICECHANGED))

        }
    }

}
