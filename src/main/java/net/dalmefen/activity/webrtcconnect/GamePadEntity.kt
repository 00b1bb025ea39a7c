/*
 * Holds one gamepad's type, slot, id, connection flag, buttons and axes.
 */
package net.dalmefen.activity.webrtcconnect

class GamePadEntity(
    val padType:String,
    val index:Int,
    val id: String,
    val connected:Int,
    var buttons: ControlButtonKey? = null,
    var axes:List<Float>? = null
)
