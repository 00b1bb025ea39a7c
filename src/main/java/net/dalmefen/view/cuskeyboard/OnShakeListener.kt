/*
 * Receives a direction that may be null, plus start and finish notifications.
 */
package net.dalmefen.view.cuskeyboard

/**
 * 方向监听
 */
interface OnShakeListener {
    fun direction(direction: Direction?)
    fun onStart()
    fun onFinish()
}
