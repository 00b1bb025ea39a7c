package net.dalmefen.view.cuskeyboard

/**
 * Integer codes for direction-key layouts, kept distinct from 0 to 3.
 */
object DirectKeyType {
    val type_wasd = 0
    val type_updown = 1
    val type_numpad = 2
    val type_ctrl = 3
}
