/*
 * Callback that reports a size change as an integer progress value.
 */
package net.dalmefen.view

interface OnViewSizeSegmentChangeListener {
    fun onViewSiezeChanged(progress: Int)
}
