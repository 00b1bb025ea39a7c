/*
 * Holds one controller button event: the device id, whether the button is pressed, and its key
 * code.
 */
package net.dalmefen.activity.webrtcconnect

class AxisDirectBean(val deviceId: Int,
                     val pressed: Boolean,
                     val key: Int) {

}
