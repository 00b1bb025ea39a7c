/*
 * Receives state changes with a height, and slide positions with an offset.
 */
package com.solrofen.superbottomsheet

interface BehaviorListener {
    fun onStateChanged(newState: Int, height: Int)
    fun onSlide(y: Float, slideOffset: Float)
}
