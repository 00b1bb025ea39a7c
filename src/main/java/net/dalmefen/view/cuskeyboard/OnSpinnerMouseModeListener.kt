/*
 * Receives the chosen mouse mode: true for game and false for normal.
 */
package net.dalmefen.view.cuskeyboard

/**
 * 鼠标模式切换选择
 */
interface OnSpinnerMouseModeListener {
    fun onSpinnerMouseModeChange(isGame: Boolean)
}
