/*
 * Subclasses the vivo SDK receiver and keeps all its default callbacks.
 */
package net.dalmefen.push.vivo

import com.vivo.push.sdk.OpenClientPushMessageReceiver

class PushMessageReceiverImpl : OpenClientPushMessageReceiver()
