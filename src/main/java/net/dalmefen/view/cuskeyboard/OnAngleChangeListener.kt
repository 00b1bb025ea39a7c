/*
 * Receives a rotation angle as a Double, plus start and finish notifications.
 */
package net.dalmefen.view.cuskeyboard

/**
 * 旋转角度监听
 */
interface OnAngleChangeListener {
    fun angle(angle: Double)
    fun onStart()
    fun onFinish()
}
