/*
 * Describes one controller: its id, its connection state as text, its index, its button states and
 * its axis values.
 */
package net.dalmefen.activity.webrtcconnect

class ControlEntity (val id: String, val connected: String, val index: Int,
                     val buttons: List<ControlButtonKey>,
                     val axes: List<Float>) {
}
