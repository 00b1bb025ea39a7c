/*
 * Translates Bluetooth broadcasts into app events: an ACL connection posts EVENT_BLUETOOTH, and an
 * adapter switching off posts EVENT_BLUETOOTH_DISCONNECT.
 */
package net.dalmefen.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType

class BlueBroadcastReceiver : BroadcastReceiver()  {
    override fun onReceive(context: Context?, intent: Intent?) {
        if(intent?.action=="android.bluetooth.device.action.ACL_CONNECTED"){
            EventManager.sendEvent(Event(EventType.EVENT_BLUETOOTH))
        }
        if(intent?.action==BluetoothAdapter.ACTION_STATE_CHANGED){
            // A missing EXTRA_STATE reads as 0, which is not STATE_OFF, so no disconnect event is
            // sent. Other states, such as turning on, are ignored.
            if(intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)==
                BluetoothAdapter.STATE_OFF){
                EventManager.sendEvent(Event(EventType.EVENT_BLUETOOTH_DISCONNECT))
            }

        }
    }

}
