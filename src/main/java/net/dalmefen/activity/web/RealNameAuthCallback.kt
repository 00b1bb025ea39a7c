/*
 * Answers the stored page handler with "2" when real-name auth succeeded, and with "3" otherwise.
 */
package net.dalmefen.activity.web

internal class RealNameAuthCallback(private val activity:WebActivity) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        activity.jsHandler?.complete(if (result) "2" else "3")
    }
}
