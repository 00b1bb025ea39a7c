/*
 * Callbacks for changes in the device lists and for moving a controller binding between indices.
 */
package net.dalmefen.activity.webrtcconnect

import net.dalmefen.view.ControllerBean

interface OnControllerBindListener {
    fun devicesChanged(controllerBeans:List<ControllerBean>, keyboardMouses:List<String>)

    fun onControllerBindChange(oldIndex:Int, newIndex:Int)

}
