/*
 * Turns gamepad MotionEvents into controller messages on a dedicated worker thread. Producers hand
 * events to putAxisEvent, which queues them. run() takes them one at a time in arrival order,
 * reads eight axis values and compares them with the values it last acted on. Only changes are
 * forwarded, to the data channel handler and to the optional listener.
 * LoginManager.axisAllPacketSend picks the form: a value of 1 sends all eight axes as one list,
 * while any other value turns the hat into up/down/left/right key presses routed through a lazily
 * started AxisDirectKeyThread, sends the four stick axes together, and turns the triggers into
 * button presses. quit() stops the key thread and then this loop.
 */
package net.dalmefen.activity.webrtcconnect

import android.util.Log
import android.view.MotionEvent

import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque

import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil

/**
 * Either sink may be null. Every send goes through a null-safe call, so with no handler the events
 * reach only the listener. With neither sink, changes are still tracked but go nowhere.
 */
class AxisHatThread(var peerDataChannelHander: PeerDataChannelHander? = null) : Thread() {
    /** Receives the same stick and trigger events as the data channel (ExternalDeviceManager's threads). */
    private var axisEventListener: OnAxisEventListener? = null

    /**
     * Builds a thread that reports to the listener alone. The handler stays null, so every data
     * channel send in run() is skipped for this instance.
     */
    constructor(listener: OnAxisEventListener) : this(null) {
        axisEventListener = listener
    }

    private val TAG = "AxisHatThread"
    /**
     * Unbounded FIFO between the producing thread and run(). put() never has to wait for space,
     * and take() parks the worker until an event arrives.
     */
    private val axisQueue: BlockingQueue<MotionEvent> =
        LinkedBlockingDeque<MotionEvent>()
    /**
     * Set by quit() and checked at the top of each pass. If quit() runs while an event is being
     * handled, the loop ends after that event rather than taking another.
     */
    private var isInterupted = false
    /**
     * Created on the first hat change in key mode and kept from then on. It stays null if the hat
     * never moves in that mode, in which case quit() has nothing to stop.
     */
    private var axisDirectKeyThread: AxisDirectKeyThread? = null
    /**
     * Last forwarded values, all starting at 0f. An event whose axes all read 0 is therefore not
     * forwarded, while the first event with, say, axis_x = 0.3 is.
     */
    private var lastAxis_hat_x = 0f
    private var lastAxis_hat_y = 0f
    private var lastAxis_x = 0f
    private var lastAxis_y = 0f
    private var lastAxis_z = 0f
    private var lastAxis_rz = 0f
    /**
     * In combined mode the trigger fields hold any analog value. In key mode they change only when
     * a full 0-to-1 or 1-to-0 press or release is sent.
     */
    private var lastAxis_ltrigger = 0f
    private var lastAxis_rtrigger = 0f
    /**
     * Pressed state of each direction key as last queued to the key thread. An event is queued
     * only when a flag flips, so a held key is not reported again on every hat event. These fields
     * are public and can be read from outside.
     */
    var leftDown = false
    var rightDown = false
    var upDown = false
    var downDown = false

    /**
     * The try expression yields the next event or breaks out of the loop on interrupt. The let
     * block then handles that one event completely before the next take().
     */
    override fun run() {
        // This thread was built with no Runnable passed to Thread(), so this call does no work of
        // its own.
        super.run()
        // take() blocks while the queue is empty, until quit() interrupts it.
        while (!isInterupted) {
            (try { axisQueue.take() } catch (e: InterruptedException) { break })?.let {
                // All eight values are read up front, so whichever mode runs compares one snapshot
                // of the event against the stored last values.
                val curAxis_hat_x = it.getAxisValue(MotionEvent.AXIS_HAT_X)
                val curAxis_hat_y = it.getAxisValue(MotionEvent.AXIS_HAT_Y)

                val curAxis_x = it.getAxisValue(MotionEvent.AXIS_X)
                val curAxis_y = it.getAxisValue(MotionEvent.AXIS_Y)
                val curAxis_z = it.getAxisValue(MotionEvent.AXIS_Z)
                val curAxis_rz = it.getAxisValue(MotionEvent.AXIS_RZ)

                val curAxis_ltrigger = it.getAxisValue(MotionEvent.AXIS_LTRIGGER)
                val curAxis_rtrigger = it.getAxisValue(MotionEvent.AXIS_RTRIGGER)

                // A value of 1 selects the combined packet. Any other value, 0 included, takes the
                // key/stick/trigger path. The flag is read for each event, so a change takes
                // effect on the next event taken.
                if (LoginManager.axisAllPacketSend == 1) {
                    // Uses exact float comparison. Any difference in any of the eight axes,
                    // however small, sends a full packet, and an event identical to the last one
                    // sends nothing.
                    if (curAxis_hat_x != lastAxis_hat_x || curAxis_hat_y != lastAxis_hat_y
                        || curAxis_x != lastAxis_x || curAxis_y != lastAxis_y
                        || curAxis_z != lastAxis_z || curAxis_rz != lastAxis_rz
                        || curAxis_ltrigger != lastAxis_ltrigger || curAxis_rtrigger != lastAxis_rtrigger
                    ) {
                        LogUtil.i(
                            TAG,
                            "curAxis_ltrigger:$curAxis_ltrigger  curAxis_rtrigger:$curAxis_rtrigger"
                        )
                        // The list order is fixed: x, y, z, rz, hat x, hat y, left trigger, right
                        // trigger.
                        peerDataChannelHander?.sendControllerAxisEvent(
                            it.deviceId,
                            listOf(
                                curAxis_x,
                                curAxis_y,
                                curAxis_z,
                                curAxis_rz,
                                curAxis_hat_x,
                                curAxis_hat_y,
                                curAxis_ltrigger,
                                curAxis_rtrigger
                            )
                        )
                        // The listener gets a second list with the same order and values, so both
                        // sinks see identical data for this event.
                        axisEventListener?.onAxisListEvent(it.deviceId, listOf(curAxis_x, curAxis_y, curAxis_z, curAxis_rz,
                            curAxis_hat_x, curAxis_hat_y, curAxis_ltrigger, curAxis_rtrigger))
                        // All eight stored values move together, so the next event is compared
                        // against exactly what was just sent.
                        lastAxis_x = curAxis_x
                        lastAxis_y = curAxis_y
                        lastAxis_z = curAxis_z
                        lastAxis_rz = curAxis_rz
                        lastAxis_hat_x = curAxis_hat_x
                        lastAxis_hat_y = curAxis_hat_y
                        lastAxis_ltrigger = curAxis_ltrigger
                        lastAxis_rtrigger = curAxis_rtrigger
                    }
                } else {
                    // An unchanged hat skips key handling, but the stick and trigger checks
                    // further down still run for this event.
                    if (curAxis_hat_x == lastAxis_hat_x && curAxis_hat_y == lastAxis_hat_y) {
                        LogUtil.i(TAG, "axis_hat nochange")
                    } else {
                        // The key thread starts the first time the hat changes in this mode, and
                        // later hat changes reuse it. The reference is private and is not cleared
                        // here, so the null-safe calls below find it set.
                        if (axisDirectKeyThread == null) {
                            axisDirectKeyThread = AxisDirectKeyThread(peerDataChannelHander)
                            axisDirectKeyThread!!.start()
                        }

                        LogUtil.i(
                            TAG,
                            "axis_hat_x:" + curAxis_hat_x + " curAxis_hat_y:" + curAxis_hat_y
                        )

                        // Hat x of -1 maps to left and 1 to right; hat y of -1 maps to up and 1 to
                        // down. Each branch drives the four flags to the target direction and
                        // queues an event only for a flag that flips. Hat values outside these
                        // nine combinations, such as 0.5, match no branch: no key event is queued,
                        // yet the hat is still stored as last.
                        when {
                            // Up-left branch: right and down are released, up and left are
                            // pressed. Coming from up alone, only the left press is queued.
                            curAxis_hat_x == -1f && curAxis_hat_y == -1f -> {
                                Log.i(TAG, "方向：AW")
                                // Each bean is built after its flag is updated, so a release
                                // carries false and a press carries true, together with the device
                                // id and the Consts key code.
                                if (rightDown) {
                                    rightDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            rightDown,
                                            Consts.VKCONTROLLER_BUTTON_RIGHT
                                        )
                                    )
                                }
                                if (downDown) {
                                    downDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            downDown,
                                            Consts.VKCONTROLLER_BUTTON_Down
                                        )
                                    )
                                }
                                if (!upDown) {
                                    upDown = true
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            upDown,
                                            Consts.VKCONTROLLER_BUTTON_UP
                                        )
                                    )
                                }
                                if (!leftDown) {
                                    leftDown = true
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            leftDown,
                                            Consts.VKCONTROLLER_BUTTON_LEFT
                                        )
                                    )
                                }
                            }
                            // Up-right branch: down and left are released, up and right are
                            // pressed. Coming from up-left, this queues a left release and then a
                            // right press, while up stays held with no event.
                            curAxis_hat_x == 1f && curAxis_hat_y == -1f -> {
                                Log.i(TAG, "方向：WD")
                                if (downDown) {
                                    downDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            downDown,
                                            Consts.VKCONTROLLER_BUTTON_Down
                                        )
                                    )
                                }
                                if (!upDown) {
                                    upDown = true
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            upDown,
                                            Consts.VKCONTROLLER_BUTTON_UP
                                        )
                                    )
                                }
                                if (leftDown) {
                                    leftDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            leftDown,
                                            Consts.VKCONTROLLER_BUTTON_LEFT
                                        )
                                    )
                                }
                                if (!rightDown) {
                                    rightDown = true
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            rightDown,
                                            Consts.VKCONTROLLER_BUTTON_RIGHT
                                        )
                                    )
                                }
                            }
                            // Down-left branch: up and right are released, left and down are
                            // pressed. Coming from down alone, only the left press is queued.
                            curAxis_hat_x == -1f && curAxis_hat_y == 1f -> {
                                Log.i(TAG, "方向：AS")
                                if (upDown) {
                                    upDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            upDown,
                                            Consts.VKCONTROLLER_BUTTON_UP
                                        )
                                    )
                                }
                                if (rightDown) {
                                    rightDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            rightDown,
                                            Consts.VKCONTROLLER_BUTTON_RIGHT
                                        )
                                    )
                                }
                                if (!leftDown) {
                                    leftDown = true
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            leftDown,
                                            Consts.VKCONTROLLER_BUTTON_LEFT
                                        )
                                    )
                                }
                                if (!downDown) {
                                    downDown = true
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            downDown,
                                            Consts.VKCONTROLLER_BUTTON_Down
                                        )
                                    )
                                }
                            }
                            // Down-right branch: up and left are released, right and down are
                            // pressed. Coming from down-left, this queues a left release and a
                            // right press.
                            curAxis_hat_x == 1f && curAxis_hat_y == 1f -> {
                                Log.i(TAG, "方向：SD")
                                if (upDown) {
                                    upDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            upDown,
                                            Consts.VKCONTROLLER_BUTTON_UP
                                        )
                                    )
                                }
                                if (leftDown) {
                                    leftDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            leftDown,
                                            Consts.VKCONTROLLER_BUTTON_LEFT
                                        )
                                    )
                                }
                                if (!rightDown) {
                                    rightDown = true
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            rightDown,
                                            Consts.VKCONTROLLER_BUTTON_RIGHT
                                        )
                                    )
                                }
                                if (!downDown) {
                                    downDown = true
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            downDown,
                                            Consts.VKCONTROLLER_BUTTON_Down
                                        )
                                    )
                                }
                            }
                            // Up-only branch: down, left and right are released and up is pressed.
                            // Coming from up-right, this queues only the right release.
                            curAxis_hat_x == 0f && curAxis_hat_y == -1f -> {
                                Log.i(TAG, "方向：W")
                                if (downDown) {
                                    downDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            downDown,
                                            Consts.VKCONTROLLER_BUTTON_Down
                                        )
                                    )
                                }
                                if (!upDown) {
                                    upDown = true
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            upDown,
                                            Consts.VKCONTROLLER_BUTTON_UP
                                        )
                                    )
                                }
                                if (leftDown) {
                                    leftDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            leftDown,
                                            Consts.VKCONTROLLER_BUTTON_LEFT
                                        )
                                    )
                                }
                                if (rightDown) {
                                    rightDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            rightDown,
                                            Consts.VKCONTROLLER_BUTTON_RIGHT
                                        )
                                    )
                                }
                            }
                            // Left-only branch: right, down and up are released and left is
                            // pressed. Coming from up-left, only the up release is queued.
                            curAxis_hat_x == -1f && curAxis_hat_y == 0f -> {
                                Log.i(TAG, "方向：A")
                                if (rightDown) {
                                    rightDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            rightDown,
                                            Consts.VKCONTROLLER_BUTTON_RIGHT
                                        )
                                    )
                                }
                                if (downDown) {
                                    downDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            downDown,
                                            Consts.VKCONTROLLER_BUTTON_Down
                                        )
                                    )
                                }
                                if (upDown) {
                                    upDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            upDown,
                                            Consts.VKCONTROLLER_BUTTON_UP
                                        )
                                    )
                                }
                                if (!leftDown) {
                                    leftDown = true
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            leftDown,
                                            Consts.VKCONTROLLER_BUTTON_LEFT
                                        )
                                    )
                                }
                            }
                            // Down-only branch: up, left and right are released and down is
                            // pressed. Coming from down-right, only the right release is queued.
                            curAxis_hat_x == 0f && curAxis_hat_y == 1f -> {
                                Log.i(TAG, "方向：S")
                                if (upDown) {
                                    upDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            upDown,
                                            Consts.VKCONTROLLER_BUTTON_UP
                                        )
                                    )
                                }
                                if (leftDown) {
                                    leftDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            leftDown,
                                            Consts.VKCONTROLLER_BUTTON_LEFT
                                        )
                                    )
                                }
                                if (rightDown) {
                                    rightDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            rightDown,
                                            Consts.VKCONTROLLER_BUTTON_RIGHT
                                        )
                                    )
                                }
                                if (!downDown) {
                                    downDown = true
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            downDown,
                                            Consts.VKCONTROLLER_BUTTON_Down
                                        )
                                    )
                                }
                            }
                            // Right-only branch: down, up and left are released and right is
                            // pressed. Coming from centre, only the right press is queued.
                            curAxis_hat_x == 1f && curAxis_hat_y == 0f -> {
                                Log.i(TAG, "方向：D")
                                if (downDown) {
                                    downDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            downDown,
                                            Consts.VKCONTROLLER_BUTTON_Down
                                        )
                                    )
                                }
                                if (upDown) {
                                    upDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            upDown,
                                            Consts.VKCONTROLLER_BUTTON_UP
                                        )
                                    )
                                }
                                if (leftDown) {
                                    leftDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            leftDown,
                                            Consts.VKCONTROLLER_BUTTON_LEFT
                                        )
                                    )
                                }
                                if (!rightDown) {
                                    rightDown = true
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            rightDown,
                                            Consts.VKCONTROLLER_BUTTON_RIGHT
                                        )
                                    )
                                }
                            }
                            (curAxis_hat_x == 0f) && (curAxis_hat_y == 0f) -> {
                                // Centred hat: every key still held is released, and keys already
                                // up send nothing. Coming from up-left, this queues an up release
                                // and a left release.
                                LogUtil.i(TAG, "reset 复位")
                                if (downDown) {
                                    downDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            downDown,
                                            Consts.VKCONTROLLER_BUTTON_Down
                                        )
                                    )
                                }
                                if (upDown) {
                                    upDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            upDown,
                                            Consts.VKCONTROLLER_BUTTON_UP
                                        )
                                    )
                                }
                                if (leftDown) {
                                    leftDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            leftDown,
                                            Consts.VKCONTROLLER_BUTTON_LEFT
                                        )
                                    )
                                }
                                if (rightDown) {
                                    rightDown = false
                                    axisDirectKeyThread?.putAxisEvent(
                                        AxisDirectBean(
                                            it.deviceId,
                                            rightDown,
                                            Consts.VKCONTROLLER_BUTTON_RIGHT
                                        )
                                    )
                                }
                            }
                        }

                        // The hat is stored on every hat change, whether a branch matched or not,
                        // so a repeated off-grid value does not re-enter this block on the next
                        // event.
                        lastAxis_hat_x = curAxis_hat_x
                        lastAxis_hat_y = curAxis_hat_y

                        LogUtil.i(
                            TAG,
                            "left:" + leftDown + " right:" + rightDown + " up:" + upDown + " down:" + downDown
                        )
                    }

                    // Stick axes use the same exact-change test as the combined mode but ignore
                    // the hat and triggers. A change in any one of the four sends all four.
                    if (curAxis_x != lastAxis_x || curAxis_y != lastAxis_y
                        || curAxis_z != lastAxis_z || curAxis_rz != lastAxis_rz
                    ) {
                        LogUtil.i(
                            TAG,
                            "axis_x: " + it.getAxisValue(MotionEvent.AXIS_X)
                                    + " axis_y: " + it.getAxisValue(MotionEvent.AXIS_Y)
                                    + " axis_z:" + it.getAxisValue(MotionEvent.AXIS_Z)
                                    + " axis_rz:" + it.getAxisValue(MotionEvent.AXIS_RZ)
                        )
                        // This is the four-value overload in x, y, z, rz order, separate from the
                        // eight-value list sent in combined mode.
                        peerDataChannelHander?.sendControllerAxisEvent(
                            it.deviceId,
                            curAxis_x,
                            curAxis_y,
                            curAxis_z,
                            curAxis_rz
                        )
                        // The listener gets the same four values. Updating the stored values
                        // afterwards means a stick held still is sent once and not on every event.
                        axisEventListener?.onAxisEvent(it.deviceId, curAxis_x, curAxis_y, curAxis_z, curAxis_rz)
                        lastAxis_x = curAxis_x
                        lastAxis_y = curAxis_y
                        lastAxis_z = curAxis_z
                        lastAxis_rz = curAxis_rz
                    }

                    // Only a full swing between 0 and 1 counts; partial values are ignored and
                    // leave the stored value alone. Example: 0, then 0.6, then 1 sends nothing at
                    // 0.6 and one press at 1, because the stored value is still 0. Likewise 1,
                    // then 0.4, then 0 sends a single release at 0.
                    if (curAxis_ltrigger == 1f && lastAxis_ltrigger == 0f
                        || curAxis_ltrigger == 0f && lastAxis_ltrigger == 1f
                    ) {
                        LogUtil.i(
                            TAG,
                            "axis_ltrigger:" + it.getAxisValue(MotionEvent.AXIS_LTRIGGER)
                        )
                        // Pressed is true exactly when the trigger reads 1. The left trigger is
                        // sent as button code 6, and the listener below receives the same code.
                        peerDataChannelHander?.sendControllerButtonEvent(
                            it.deviceId,
                            curAxis_ltrigger == 1f,
                            6
                        )
                        axisEventListener?.onButtonEvent(it.deviceId, curAxis_ltrigger == 1f, 6)
                        // Stored only when a press or release is sent, which is what lets the
                        // intermediate readings in the example above be skipped.
                        lastAxis_ltrigger = curAxis_ltrigger
                    }

                    // Same full-swing rule for the right trigger: partial values are ignored and
                    // the stored value changes only on a sent transition.
                    if (curAxis_rtrigger == 1f && lastAxis_rtrigger == 0f
                        || curAxis_rtrigger == 0f && lastAxis_rtrigger == 1f
                    ) {
                        LogUtil.i(
                            TAG,
                            "axis_Rtrigger:" + it.getAxisValue(MotionEvent.AXIS_RTRIGGER)
                        )
                        // The right trigger is sent as button code 7, with pressed true exactly
                        // when it reads 1. The listener below receives the same code.
                        peerDataChannelHander?.sendControllerButtonEvent(
                            it.deviceId,
                            curAxis_rtrigger == 1f,
                            7
                        )
                        axisEventListener?.onButtonEvent(it.deviceId, curAxis_rtrigger == 1f, 7)
                        lastAxis_rtrigger = curAxis_rtrigger
                    }
                }
            }
        }
        // Reached once the flag check fails or take() is interrupted. Events still in the queue at
        // that point are left unhandled.
        LogUtil.i(TAG, "AxisHatThread exit")
    }

    /**
     * Stops the key thread first, then flags this loop and interrupts its blocking take().
     */
    fun quit() {
        axisDirectKeyThread?.quit()
        isInterupted = true
        // Wakes a take() parked on an empty queue. If the worker is mid-event instead, the
        // interrupt status stays set and makes its next take() throw at once, which the loop turns
        // into a break.
        interrupt()
    }

    /**
     * Called on the producing thread, whose name is logged. The queued event is read later on the
     * worker thread, in arrival order.
     */
    fun putAxisEvent(event: MotionEvent) {
        LogUtil.i(
            TAG,
            "putAxisEvent $event ${Thread.currentThread().name}"
        )
        // Because the queue is unbounded, put() returns without waiting, so a slow worker never
        // blocks the caller.
        axisQueue.put(event)
    }
}
