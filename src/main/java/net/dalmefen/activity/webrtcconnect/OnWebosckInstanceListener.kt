/*
 * Receives events from WebSocketInstance; errors and closes carry the instance's hashCode so a
 * caller can tell instances apart.
 */
package net.dalmefen.activity.webrtcconnect

interface OnWebosckInstanceListener {
    fun onSocketMessage(message: String)
    fun onSocketError(hashcode: Int, reason: String?)
    fun onSocketOpen(url: String)
    fun onSocketClose(hashcode: Int, code: Int, reason: String)
}
