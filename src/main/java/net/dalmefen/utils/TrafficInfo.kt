/*
 * A Timer thread wakes every second after a one-second delay. It reads the received and sent byte
 * counters and turns the growth since the last read into KB/s. It then sends that as message 1 to
 * the handler, which delivers it on its own looper's thread. Stopping cancels the timer for good.
 */
package net.dalmefen.utils

import android.content.Context
import android.net.TrafficStats
import android.os.Bundle
import android.os.Handler
import android.os.Message
import java.util.Timer
import java.util.TimerTask

/**
 * Measures the network speed of the app's [uid] once a second and hands it to [handler] as
 * message 1 with "upspeed" and "downspeed" in KB/s, until stopCalculateNetSpeed.
 */
class TrafficInfo(context: Context, private val handler: Handler, private val uid: Int) {

    private var timer: Timer? = Timer()
    /**
     * The baselines are read at construction, so the first tick covers the bytes of its first
     * second.
     */
    private var lastRx = rxBytes()
    private var lastTx = txBytes()

    init {
        timer?.schedule(object : TimerTask() {
            override fun run() {
                val rx = rxBytes()
                val tx = txBytes()
                val msg = Message.obtain(handler, 1)
                msg.data = Bundle().apply {
                    // Bytes since the last tick divided by 1024; with one-second ticks this is
                    // KB/s. 307200 more bytes give 300.0. A counter that went down gives 0.
                    putDouble("downspeed", (rx - lastRx).coerceAtLeast(0) / 1024.0)
                    putDouble("upspeed", (tx - lastTx).coerceAtLeast(0) / 1024.0)
                }
                lastRx = rx
                lastTx = tx
                handler.sendMessage(msg)
            }
        }, 1000, 1000)
    }

    /**
     * When per-uid counts are unsupported, the device totals are used, so the speed then covers
     * all traffic.
     */
    private fun rxBytes(): Long = TrafficStats.getUidRxBytes(uid).let {
        if (it == TrafficStats.UNSUPPORTED.toLong()) TrafficStats.getTotalRxBytes() else it
    }

    private fun txBytes(): Long = TrafficStats.getUidTxBytes(uid).let {
        if (it == TrafficStats.UNSUPPORTED.toLong()) TrafficStats.getTotalTxBytes() else it
    }

    fun stopCalculateNetSpeed() {
        // After cancel no more ticks run. The timer is dropped, so this instance cannot be started
        // again.
        timer?.cancel()
        timer = null
    }
}
