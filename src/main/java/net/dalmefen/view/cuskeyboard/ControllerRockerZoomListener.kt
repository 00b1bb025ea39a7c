/*
 * Passes each progress value from the size-segment listener unchanged to zoomChange on the wrapped
 * ControllerRockerView.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.view.OnViewSizeSegmentChangeListener

class ControllerRockerZoomListener(
    private val keyView: ControllerRockerView,
) : OnViewSizeSegmentChangeListener {
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
