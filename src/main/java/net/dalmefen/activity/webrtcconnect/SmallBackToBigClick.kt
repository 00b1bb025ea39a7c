/*
 * Click handler that forwards a view click to the small render view's listener as a request to
 * return to the big view.
 */
package net.dalmefen.activity.webrtcconnect

import android.view.View

private class SmallBackToBigClick(private val renderView: SmallRenderView) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        renderView.listener.onSmallBackToBig()
    }
}
