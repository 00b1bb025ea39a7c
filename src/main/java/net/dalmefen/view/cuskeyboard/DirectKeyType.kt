/*
 * Integer codes for direction key layouts, with getter functions for the first two.
 */
package net.dalmefen.view.cuskeyboard

object DirectKeyType {
    const val type_wasd = 0
    const val type_updown = 1
    const val type_numpad = 2
    const val type_ctrl = 3

    fun getType_wasd() = type_wasd
    fun getType_updown() = type_updown
}
