/*
 * Passes each progress value from the size-segment listener unchanged to zoomChange on the wrapped
 * MouseKeyView.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.view.OnViewSizeSegmentChangeListener

class MouseZoomListener(private val keyView: MouseKeyView) : OnViewSizeSegmentChangeListener {
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
