/*
 * Reports mouse moves and left clicks with integer coordinates; both must be implemented.
 */
package net.dalmefen.interfaces

interface SessionViewListener {
    fun onMouseMove(x:Int,y:Int)
    fun onMouseLeftBtClick(x:Int,y:Int)
}
