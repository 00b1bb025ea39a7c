/*
 * Click handler that forwards a view click to the small render view's listener as a close request.
 */
package net.dalmefen.activity.webrtcconnect

import android.view.View

private class SmallCloseClick(private val renderView: SmallRenderView) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        renderView.listener.onSmallClose()
    }
}
