/*
 * The keyboard panel calls this to report whether its text input tab is showing.
 */
package net.dalmefen.activity.webrtcconnect

interface FullKeyboardPanelListener {
    fun onShowInput(show: Boolean)
}
