/*
 * Relays Event objects posted on the default EventBus to a queue of SubscriberListener objects.
 * The singleton registers itself with the bus when first accessed. sendEvent posts to the bus, and
 * onEvent, run on the main thread, hands each event to every queued listener in insertion order.
 */
package net.dalmefen.activity.gamedetail

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

import net.dalmefen.utils.Event
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.SubscriberListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object CommentEventManager {
    private val mListeners: Queue<SubscriberListener> = ConcurrentLinkedQueue()

    init {
        EventBus.getDefault().register(this)
    }

    fun register(listener: SubscriberListener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener)
        }
    }

    fun unRegister(listener: SubscriberListener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener)
        }
    }

    fun sendEvent(event: Event) {
        EventBus.getDefault().post(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        if (!mListeners.isEmpty()) {
            mListeners.forEach {
                try {
                    it?.onEvent(event)
                } catch (e: Exception) {
                    LogUtil.e("EventManager", e.message, e)
                }
            }
        }
    }
}
