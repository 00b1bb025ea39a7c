/*
 * Views implement this to report directions, for a given DirectionMode, to a listener that may be
 * null.
 */
package net.dalmefen.view.cuskeyboard

interface OnShakeView {
    fun setOnShakeListener(directionMode: DirectionMode, listener: OnShakeListener?)
}
