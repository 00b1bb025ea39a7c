/*
 * Holds one process-wide mutable Long, lastOptionTime, which starts at zero.
 */
@file:JvmName("WebSocketClientKt")

package net.dalmefen.activity.webrtcconnect

var lastOptionTime = 0L
