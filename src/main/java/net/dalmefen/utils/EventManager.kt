/*
 * Fans Event objects out to registered SubscriberListeners on the main thread. The object
 * registers itself with the default EventBus on first access, so sendEvent posts to the bus and
 * the bus calls back into onEvent here.
 */
package net.dalmefen.utils

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

 object EventManager {
    /**
     * The concurrent queue lets listeners register or unregister while onEvent is iterating, with
     * no ConcurrentModificationException.
     */
    private val mListeners: Queue<SubscriberListener>
     =  ConcurrentLinkedQueue()

    init {
        EventBus.getDefault().register(this)
    }

    fun register(listener: SubscriberListener){
        // Skipping duplicates makes each listener receive each event once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener)
        }
    }

    fun unRegister(listener: SubscriberListener){
        if (mListeners.contains(listener)) {
            mListeners.remove(listener)
        }
    }

    fun sendEvent(event: Event) = EventBus.getDefault().post(event)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event){
        if(mListeners.isEmpty()) return
        mListeners.forEach {
            if(it == null) return@forEach
            try {
                 // A failing listener is logged and the remaining listeners still receive the
                 // event.
                 it.onEvent(event)
            }catch (e:Exception){
                LogUtil.e("EventManager",e.message,e)
            }
        }
    }
}
