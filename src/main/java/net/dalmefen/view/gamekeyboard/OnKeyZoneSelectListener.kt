/*
 * Receives KeyZoneView's zone choice each time a zone gets checked: type 0 is left, 1 is right.
 */
package net.dalmefen.view.gamekeyboard

interface OnKeyZoneSelectListener {

    fun onKeyZoneSelected(type: Int)

}
