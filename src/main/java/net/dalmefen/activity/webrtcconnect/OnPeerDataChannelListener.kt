/*
 * Signals whether new controllers or keyboard-mouse devices were found.
 */
package net.dalmefen.activity.webrtcconnect

interface OnPeerDataChannelListener {

    fun onFindNewDevices(isHasNewController:Boolean,isHasNewKeyboardMouse:Boolean)
}
