/*
 * Receives the spinner position each time MyRefreshLayout moves its spinner.
 */
package net.dalmefen.view

interface OnSpinnerMoveListener {
    fun onSpinnerMove(spinner:Int)
}
