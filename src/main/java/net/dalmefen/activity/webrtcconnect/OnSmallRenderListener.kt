/*
 * Callbacks from a small render view for dragging, returning to the big view, closing, muting
 * audio and renderer readiness.
 */
package net.dalmefen.activity.webrtcconnect

import net.dalmefen.view.opengl.SurfaceViewRenderer

interface OnSmallRenderListener {
    fun onDragMove(distanceX: Float, distanceY: Float)

    fun onSmallBackToBig()

    fun onSmallClose()

    fun onScmallAudioMuteToggle()

    fun onRenderReday(renderer: SurfaceViewRenderer)
}
