/*
 * Passes each progress value from the size-segment listener unchanged to zoomChange on the wrapped
 * CtrlDirectBarView.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.view.OnViewSizeSegmentChangeListener

class ControllerDirectBarZoomListener(
    private val keyView: CtrlDirectBarView,
) : OnViewSizeSegmentChangeListener {
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
