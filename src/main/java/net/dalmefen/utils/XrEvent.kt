/*
 * Forwards XR event ids and keyboard usage times to the connect service binder and does nothing
 * when no binder is set; addEvent also refreshes lastOptionTime while a WebRTC connection is
 * marked active.
 */
package net.dalmefen.utils

import net.dalmefen.activity.webrtcconnect.WebRtcConnectActivity
import net.dalmefen.activity.webrtcconnect.lastOptionTime
import net.dalmefen.application.ConnectServiceManger

object XrEvent {
    fun addEvent(eventId: String) {
        ConnectServiceManger.binder?.addXrEvent(eventId)
        if (WebRtcConnectActivity.isWebrtcConecting) {
            lastOptionTime = System.currentTimeMillis()
        }
    }
    fun addKeyboardUseTime(keyboardId:String,userTime:Long){
        ConnectServiceManger.binder?.addKeyboardUseTime(keyboardId,userTime)
    }
}
