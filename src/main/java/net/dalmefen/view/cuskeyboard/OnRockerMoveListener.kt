/*
 * Receives rocker movement as an angle and final X/Y coordinates, plus a cancel notification.
 */
package net.dalmefen.view.cuskeyboard

/**
 * 摇杆移动监听
 */
interface OnRockerMoveListener {
    fun onRockerMove(angle: Double, finallX: Float, finallY: Float)
    fun onRockerCancel()
}
