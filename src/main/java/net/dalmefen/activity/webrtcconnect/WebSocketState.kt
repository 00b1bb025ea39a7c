/*
 * Enumerates three WebSocket connection states: connecting, open and closed.
 */
package net.dalmefen.activity.webrtcconnect

enum class WebSocketState {
    CONNECTING,
    OPEN,
    CLOSED,
}
