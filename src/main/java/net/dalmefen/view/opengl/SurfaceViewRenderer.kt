package net.dalmefen.view.opengl

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import org.webrtc.EglBase
import org.webrtc.VideoFrame
import java.util.Locale

/**
 * WebRTC's SurfaceViewRenderer that also measures what it draws: when initialised with
 * [MyRendererEvents] it reports, about once every [REPORT_INTERVAL_MS], the frames received in
 * that span, the frames per second and the average milliseconds a frame took to hand to the
 * renderer (on the thread that delivers frames).
 */
class SurfaceViewRenderer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    org.webrtc.SurfaceViewRenderer(context, attrs) {

    private var events: MyRendererEvents? = null
    private var windowStart = 0L
    private var frames = 0
    private var renderNanos = 0L

    fun init(sharedContext: EglBase.Context?, rendererEvents: MyRendererEvents) {
        events = rendererEvents
        resetStats(SystemClock.elapsedRealtime())
        super.init(sharedContext, rendererEvents)
    }

    override fun onFrame(frame: VideoFrame) {
        val start = System.nanoTime()
        super.onFrame(frame)
        countFrame(SystemClock.elapsedRealtime(), System.nanoTime() - start)
    }

    /** Adds one frame that took [tookNanos]; reports and starts a new span once it is long enough. */
    internal fun countFrame(nowMs: Long, tookNanos: Long) {
        if (windowStart == 0L) windowStart = nowMs
        frames++
        renderNanos += tookNanos
        val elapsed = nowMs - windowStart
        if (elapsed >= REPORT_INTERVAL_MS) {
            val fps = frames * 1000f / elapsed
            val average = String.format(Locale.US, "%.2f ms", renderNanos / 1_000_000.0 / frames)
            events?.onFrameRenderedInfo(frames.toFloat(), fps, average)
            resetStats(nowMs)
        }
    }

    private fun resetStats(now: Long) {
        windowStart = now
        frames = 0
        renderNanos = 0L
    }

    override fun release() {
        super.release()
        events = null
    }

    companion object {
        const val REPORT_INTERVAL_MS = 1000L
    }
}
