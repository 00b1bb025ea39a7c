package net.dalmefen.view.cuskeyboard

/**
 * Integer codes of rocker modes: SLIDMOUSE is -1, the others run from 0 to 3.
 */
object OldRockerType {
    val SLIDMOUSE = -1
    val ROCKER_WASD = 0
    val ROCKER_UPDOWN = 1
    val DIRECT_WASD = 2
    val DIRECT_UPDOWN = 3
}
