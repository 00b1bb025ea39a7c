/*
 * Callback that receives a controller index together with the left stick and right stick axis
 * values.
 */
package net.dalmefen.activity.webrtcconnect

interface AxisLogListener {
    fun onAxisSend(index: Int, lx: Float, ly: Float, rx: Float, ry: Float)
}
