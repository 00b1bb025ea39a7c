/*
 * Passes each progress value from the size-segment listener unchanged to zoomChange on the wrapped
 * CusMouseWheelView.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.view.OnViewSizeSegmentChangeListener

class MouseWheelZoomListener(private val keyView: CusMouseWheelView) :
    OnViewSizeSegmentChangeListener {
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
