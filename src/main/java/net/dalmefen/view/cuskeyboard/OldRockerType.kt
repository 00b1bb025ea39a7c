/*
 * Integer codes for the older rocker types, from -1 (SLIDMOUSE) to 3, each also returned by a
 * matching getter.
 */
package net.dalmefen.view.cuskeyboard

object OldRockerType {
    const val SLIDMOUSE = -1
    const val ROCKER_WASD = 0
    const val ROCKER_UPDOWN = 1
    const val DIRECT_WASD = 2
    const val DIRECT_UPDOWN = 3

    fun getSLIDMOUSE() = SLIDMOUSE
    fun getROCKER_WASD() = ROCKER_WASD
    fun getROCKER_UPDOWN() = ROCKER_UPDOWN
    fun getDIRECT_WASD() = DIRECT_WASD
    fun getDIRECT_UPDOWN() = DIRECT_UPDOWN
}
