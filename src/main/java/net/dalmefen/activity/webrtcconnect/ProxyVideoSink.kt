/*
 * Forwards each video frame to a target sink that can be swapped, logging and dropping frames
 * while none is set. Both methods lock the instance, so a swap never overlaps a delivery.
 */
package net.dalmefen.activity.webrtcconnect

import org.webrtc.Logging
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

class ProxyVideoSink : VideoSink {
	val TAG = "ProxyVideoSink"
	private var target: VideoSink? = null

	@Synchronized
	override fun onFrame(frame: VideoFrame) {
		if (target == null) {
			Logging.d(TAG, "Dropping frame in proxy because target is null.")
			return
		}
		target!!.onFrame(frame)
	}

	@Synchronized
	fun setTarget(target: VideoSink?) {
		this.target = target
	}
}
