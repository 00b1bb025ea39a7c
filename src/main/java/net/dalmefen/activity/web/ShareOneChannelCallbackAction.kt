/*
 * Answers the pending page handler with "false", then clears it and resets completHandlerType.
 */
package net.dalmefen.activity.web

internal class ShareOneChannelCallbackAction(private val activity:WebActivity) : Function0<Unit> {
    override fun invoke() {
        activity.jsHandler?.complete("false")
        activity.jsHandler = null
        activity.completHandlerType = ""

    }
}
