/*
 * Holds one button's key code, its pressed and touched states as integers, and a value that
 * defaults to 0.
 */
package net.dalmefen.activity.webrtcconnect

class ControlButtonKey (val keyCode: Int,
                        val pressed: Int,
                        val touched: Int,
                        val value: Int = 0) {

}
