/*
 * A worker thread that sends queued controller button events to the peer data channel handler, one
 * at a time and in arrival order. Any thread can call putAxisEvent. run blocks on the queue and
 * forwards each event. quit sets the stop flag and interrupts the thread, so a blocked take
 * returns and the loop ends.
 */
package net.dalmefen.activity.webrtcconnect

import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque
import net.dalmefen.utils.LogUtil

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
            // take() blocks until an event arrives or quit() interrupts it.
            val key = try { axisQueue.take() } catch (e: InterruptedException) { break }
            key?:continue
            // If no handler is set, the event is taken from the queue and dropped.
            peerDataChannelHander?.sendControllerButtonEvent(key.deviceId, key.pressed, key.key)

        }

    }

    fun quit() {
        isInterupted = true
        interrupt()
    }

    fun putAxisEvent(key: AxisDirectBean) {
        LogUtil.i(TAG, "putAxisEvent ${key.key} ${key.pressed} ${Thread.currentThread()?.name}")
        // The deque has no capacity limit, so put returns without waiting.
        axisQueue.put(key)
    }
}
