/*
 * Passes each progress value from the size-segment listener unchanged to zoomChange on the wrapped
 * DirectBarView.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.view.OnViewSizeSegmentChangeListener

class DirectBarZoomListener(
    private val keyView: DirectBarView,
) : OnViewSizeSegmentChangeListener {
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
