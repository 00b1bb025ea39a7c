/*
 * Callback that reports the current controller list, together with the keyboard and mouse sets,
 * after the devices change.
 */
package net.dalmefen.application

import net.dalmefen.view.ControllerBean

interface OnControllerBindListener {
    fun devicesChanged(controllerBeans : List<ControllerBean>, keyboardList : Set<String>, mouseList : Set<String>, index1 : Int, index2 : Int)
}
