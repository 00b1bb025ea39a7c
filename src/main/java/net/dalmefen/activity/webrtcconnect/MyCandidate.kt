/*
 * Carries one ICE candidate line with its m-line index and media id.
 */
package net.dalmefen.activity.webrtcconnect

class MyCandidate constructor(
    val candidate: String,
    val sdpMLineIndex: Int,
    val sdpMid: String
)
