package net.dalmefen.activity.webrtcconnect

import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque
import net.dalmefen.utils.LogUtil

/**
 * Sends directional key events from a single worker thread, in the order they were queued.
 */
class AxisDirectKeyThread(var peerDataChannelHander: PeerDataChannelHander? = null) : Thread() {
    private val TAG = "AxisHatThread"
    private var isInterupted: Boolean = false
    private val axisQueue: BlockingQueue<AxisDirectBean> = LinkedBlockingDeque()

    private var upDownCount: Int = 0
    private var rightDownCount: Int = 0
    private var downDownCount: Int = 0
    private var leftDownCount: Int = 0

    override fun run() {
        super.run()
        while (!isInterupted) {
            // take() blocks. After quit(), the loop ends only once one more event arrives, and
            // that event is still sent.
            val key = axisQueue.take()
            key?:continue
            peerDataChannelHander?.sendControllerButtonEvent(key.deviceId, key.pressed, key.key)

        }

    }

    fun quit() {
        isInterupted = true
    }

    fun putAxisEvent(key: AxisDirectBean) {
        LogUtil.i(TAG, "putAxisEvent ${key.key} ${key.pressed} ${Thread.currentThread()?.name}")
        // The deque is unbounded, so put() does not block.
        axisQueue.put(key)
    }
}
