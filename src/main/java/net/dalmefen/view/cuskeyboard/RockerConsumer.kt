/*
 * Turns a stream of rocker Direction values into press and release events for four configurable
 * keys. A pressed flag per key ensures each key is reported only when its state changes.
 * onRockerDown opens a gate. While the gate is closed, accept ignores every direction. onRockerUp
 * releases every held key and closes the gate again, so calls must run in the order down, then
 * directions, then up.
 */
package net.dalmefen.view.cuskeyboard

import android.util.Log

import io.reactivex.functions.Consumer

import net.dalmefen.view.gamekeyboard.base.ControlListener

/**
 * key1..key4 are the codes sent for up, left, down and right: KEY_W pairs with upDown, KEY_A with
 * leftDown, KEY_S with downDown and KEY_D with rightDown. If keyboardListener is null, the flags
 * still change but no event is sent.
 */
class RockerConsumer<T : ControlListener>(var keyboardListener: T?, key1: Int, key2: Int, key3: Int, key4: Int) : Consumer<Direction> {

    /**
     * Gate set by onRockerDown and cleared by onRockerUp. Directions that arrive while it is false
     * change nothing.
     */
    private var isRockerDown: Boolean = false
    private val KEY_W = key1
    private val KEY_A = key2
    private val KEY_S = key3
    private val KEY_D = key4

    /**
     * These four flags mirror the last state sent for each key. Writing them from outside changes
     * which events the next accept sends.
     */
    var leftDown = false
    var upDown = false
    var rightDown = false
    var downDown = false

    /**
     * Logs every direction, even ignored ones, then presses the keys the direction needs and
     * releases the others. Only keys whose flag changes are reported. Example: after UP, an
     * UP_RIGHT sends only (KEY_D, true), since KEY_W is already down. A following RIGHT sends only
     * (KEY_W, false).
     */
    override fun accept(it: Direction) {
        Log.i("MyConsumer", "direction $it")
        if (!isRockerDown) {
            return
        }
        // Any Direction value not listed below falls to else and leaves every flag and held key
        // unchanged.
        when (it) {
            Direction.DIRECTION_UP -> {
                if (!upDown) {
                    upDown = true
                    // upDown was just set to true, so this reports a press. The release calls
                    // below pass false in the same way.
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (leftDown) {
                    leftDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (rightDown) {
                    rightDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (downDown) {
                    downDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            // The up diagonals and straight directions send presses before releases.
            Direction.DIRECTION_UP_LEFT -> {
                if (!upDown) {
                    upDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (!leftDown) {
                    leftDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (rightDown) {
                    rightDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (downDown) {
                    downDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            Direction.DIRECTION_UP_RIGHT -> {
                if (!upDown) {
                    upDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (!rightDown) {
                    rightDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (leftDown) {
                    leftDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (downDown) {
                    downDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            Direction.DIRECTION_LEFT -> {
                if (!leftDown) {
                    leftDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (upDown) {
                    upDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (rightDown) {
                    rightDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (downDown) {
                    downDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            Direction.DIRECTION_RIGHT -> {
                if (!rightDown) {
                    rightDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (upDown) {
                    upDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (leftDown) {
                    leftDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (downDown) {
                    downDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            Direction.DIRECTION_DOWN -> {
                if (!downDown) {
                    downDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
                if (upDown) {
                    upDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (leftDown) {
                    leftDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (rightDown) {
                    rightDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
            }
            // The down diagonals send releases before presses. Going from UP to DOWN_LEFT sends
            // (KEY_W, false), then (KEY_A, true), then (KEY_S, true).
            Direction.DIRECTION_DOWN_LEFT -> {
                if (upDown) {
                    upDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (rightDown) {
                    rightDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (!leftDown) {
                    leftDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (!downDown) {
                    downDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            Direction.DIRECTION_DOWN_RIGHT -> {
                if (upDown) {
                    upDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
                }
                if (leftDown) {
                    leftDown = false
                    keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
                }
                if (!rightDown) {
                    rightDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
                }
                if (!downDown) {
                    downDown = true
                    keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Only opens the gate and sends nothing. Keys are pressed by the next accept call.
     */
    fun onRockerDown() {
        isRockerDown = true
    }

    /**
     * Releases held keys in the order left, up, right, down, sending events only for flags that
     * are set. It then closes the gate. A second call in a row sends nothing.
     */
    fun onRockerUp() {
        if (leftDown) {
            leftDown = false
            keyboardListener?.onCustomRockerKeyDown(KEY_A, leftDown)
        }
        if (upDown) {
            upDown = false
            keyboardListener?.onCustomRockerKeyDown(KEY_W, upDown)
        }
        if (rightDown) {
            rightDown = false
            keyboardListener?.onCustomRockerKeyDown(KEY_D, rightDown)
        }
        if (downDown) {
            downDown = false
            keyboardListener?.onCustomRockerKeyDown(KEY_S, downDown)
        }
        // Cleared after the releases, so directions that arrive later are ignored until
        // onRockerDown runs again.
        isRockerDown = false
    }
}
