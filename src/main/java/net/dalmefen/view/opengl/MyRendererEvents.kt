package net.dalmefen.view.opengl

import org.webrtc.RendererCommon

/**
 * The stream view's events: WebRTC's first-frame and resolution events, plus a report about once
 * a second of frames received, the frame rate and the average time a frame took to render.
 */
interface MyRendererEvents : RendererCommon.RendererEvents {
    fun onFrameRenderedInfo(framesReceived: Float, renderFps: Float, averageRenderTime: String)
}
