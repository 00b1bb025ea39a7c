package net.dalmefen.activity.main

import android.os.CountDownTimer

import net.dalmefen.application.Consts
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil

/**
 * Counts down while waiting in the queue; on finish it reports the missed queue and flags its dialog for display.
 */
class MissQueueCountDownTimer(private val activity: MainActivity, millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
    /**
     * Sends Event(103) first and only then sets readyShowMissQueueDialog, so the flag is raised
     * after the missed-queue event is out.
     */
    override fun onFinish() {
        LogUtil.i(activity.TAG, "CountDownTimer finish  ")
        EventManager.sendEvent(Event(EventType.EVENT_MISSQUEUE))
        Consts.readyShowMissQueueDialog = true
    }

    /**
     * Called every 1000 ms, as passed to the superclass; it only logs, and the remaining time is
     * unused.
     */
    override fun onTick(millisUntilFinished: Long) {
        LogUtil.i(activity.TAG, "onTick ")
    }
}
