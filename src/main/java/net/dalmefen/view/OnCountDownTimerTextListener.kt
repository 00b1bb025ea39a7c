/*
 * Callback fired when a countdown timer finishes.
 */
package net.dalmefen.view

interface OnCountDownTimerTextListener {
    fun onTimerFinish()
}
