/*
 * Reports float coordinates on each move and, separately, a return to center.
 */
package net.dalmefen.view

interface OnSurfaceMoveFloatListener {
    fun onFloatMove(x:Float,y:Float)
    fun onBackCenter()
}
