/*
 * Declares callbacks for mouse movement, scrolling, mouse buttons, custom keys and rocker keys.
 * The game-controller key and axis callbacks have empty default bodies, so implementers may skip
 * them.
 */
package net.dalmefen.view.gamekeyboard.base

interface ControlListener  {
    fun onMouseMove(dx: Float, dy: Float, isCpi: Boolean = false)
    fun onCustomMouseScrollUp()
    fun onCustomMouseScrollDown()
    fun onCustomMouseLeftClick(down: Boolean)
    fun onCustomMouseRightClick(down: Boolean)
    fun onCustomMouseCenter(down: Boolean)
    fun onCustomKeyDown(keyCode: Int?, down: Boolean)
    fun onCustomRockerKeyDown(keyCode: Int?, down: Boolean)
    fun onGameControllerKeyDown(keycode: Int, down: Boolean) {}

    fun onGameControllerAxisEvent(type: Int, x: Float, y: Float) {}
}
