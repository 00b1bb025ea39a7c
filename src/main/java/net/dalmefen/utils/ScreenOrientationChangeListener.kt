/*
 * Declares a callback that receives a new screen orientation value.
 */
package net.dalmefen.utils

interface ScreenOrientationChangeListener {
    /**
     * 屏幕方向变化
     */
    fun onChange(orientation: Int)
}
