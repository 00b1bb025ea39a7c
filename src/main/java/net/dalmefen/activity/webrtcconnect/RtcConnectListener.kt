/*
 * Callbacks letting connection code drive its screen: finishing, reconnect, failure and break
 * dialogs, no-network tips and microphone events.
 */
package net.dalmefen.activity.webrtcconnect

interface RtcConnectListener {
    fun finishActivity()
    fun showReconnectDialog()
    fun hideReconnectDialog()
    fun showFailedDialog(reason: String)
    fun showConnectBreakDialog(message: Int)
    fun showNoNetTip()
    fun hideNoNetTip()
    fun showMicroTestDialog()
    fun onAudioRecordingStateChanged()
}
