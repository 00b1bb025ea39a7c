/*
 * Receives the integer parsed from the web page's minimize request.
 */
package net.dalmefen.activity.webrtcconnect

interface OnHookWebListener {
    fun minimizeVerifyPage(time:Int)

}
