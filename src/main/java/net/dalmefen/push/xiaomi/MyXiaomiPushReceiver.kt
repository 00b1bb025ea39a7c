/*
 * Receives Xiaomi push callbacks, logs each one after calling the SDK's default handler, and turns
 * arrived notifications into app events. Only onNotificationMessageArrived forwards data: it
 * copies four extra fields and the notify id into a PushInfoEntity and posts it through
 * EventManager as EVENT_PUSH. Clicks, pass-through messages and command results are only logged.
 * Registration results log the first command argument when registration succeeded.
 */
package net.dalmefen.push.xiaomi

import android.content.Context
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import net.dalmefen.push.PushInfoEntity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil

class MyXiaomiPushReceiver:PushMessageReceiver() {
    private val  TAG = "MyXiaomiPushReceiver"
    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        super.onReceivePassThroughMessage(context, message)
        LogUtil.i(TAG,"onReceivePassThroughMessage message:${message}")
    }
    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        super.onNotificationMessageClicked(context, message)
        LogUtil.i(TAG,"onNotificationMessageClicked message:${message}")
        if(context==null){
            LogUtil.i(TAG,"context==null")
        }


    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        super.onNotificationMessageArrived(context, message)
        LogUtil.i(TAG,"onNotificationMessageArrived message:${message}")
        message?.let {

            // Nothing is sent when extra is null, and keys missing from the map are passed to
            // PushInfoEntity as null.
            it.extra?.let {
                val pushInfoEntity = PushInfoEntity(
                    it["mirrorId"],                    it["queueId"],                    it["typeDesc"],
                    it["type"],                    message.notifyId)

                EventManager.sendEvent(Event(EventType.EVENT_PUSH,pushInfoEntity))
            }
        }

    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        super.onCommandResult(context, message)
        LogUtil.i(TAG,"onCommandResult message:${message}")
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        super.onReceiveRegisterResult(context, message)
        LogUtil.i(TAG,"onReceiveRegisterResult message:${message}")
        val command = message?.command
        // Takes the first command argument as the registration id, or null when the argument list
        // is empty or missing.
        val regId = message?.getCommandArguments()?.let { if (it.size>0) it.get(0) else null }
        if ("register" == command) {
           // Only a resultCode of 0 logs the id; it is not stored or forwarded.
           message?.let { if(it.resultCode==0L) LogUtil.i(TAG,"regId:${regId}") }
        }
    }
}
