/*
 * Passes each scale level from the size-segment listener unchanged to zoomChange on the wrapped
 * KeyViewImpl.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.view.OnViewSizeSegmentChangeListener

class KeyZoomListener(private val keyView: KeyViewImpl) : OnViewSizeSegmentChangeListener {
    override fun onViewSiezeChanged(scaleLevel: Int) {
        keyView.zoomChange(scaleLevel)
    }
}
