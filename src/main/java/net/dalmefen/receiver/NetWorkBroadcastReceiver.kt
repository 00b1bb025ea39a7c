package net.dalmefen.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType

/**
 * Registered by MainActivity for connectivity changes: records whether a network is up and tells
 * the screens (EVENT_NETSTATECHANGE).
 */
class NetWorkBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        LoginManager.networkAvailable = manager?.activeNetworkInfo?.isConnected == true
        EventManager.sendEvent(Event(EventType.EVENT_NETSTATECHANGE, LoginManager.networkAvailable))
    }
}
