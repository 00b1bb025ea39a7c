/*
 * Callback contract for forwarding mouse, keyboard, wheel and controller input and for answering
 * screen and view size queries. Every member has a default body, so an implementer overrides only
 * what it handles. The geometry getters return 0 unless overridden.
 */
package net.dalmefen.interfaces

import com.flydigi.sdk.android.FDGamepadElement

interface CtrlClientListener {

    fun sendMouseMotion(
        x: Float,
        y: Float,
        xrel: Float,
        yrel: Float,
        mouseMode: MouseMode
    ) {
    }

    /**
     * This overload also carries the screen size. The two overloads are separate empty defaults,
     * and neither calls the other.
     */
    fun sendMouseMotion(
        x: Float,
        y: Float,
        xrel: Float,
        yrel: Float,
        mouseMode: MouseMode,
        screenWidth: Float,
        screenHeight: Float
    ) {
    }

    fun sendMouseKey(pressed: Boolean, button: Int) {}

    /**
     * Each modifier arrives as a combined flag plus separate left and right flags.
     */
    fun sendKeyEvent(
        pressed: Boolean,
        keycode: Int,
        shift: Boolean,
        lshift: Boolean,
        rshift: Boolean,
        meta: Boolean,
        lmeta: Boolean,
        rmeta: Boolean,
        control: Boolean,
        lcontrol: Boolean,
        rcontrol: Boolean,
        alt: Boolean,
        lalt: Boolean,
        ralt: Boolean
    ) {
    }

    //wheel
    fun sendMouseWheel(dx: Float, dy: Float) {}

    fun sendControllerAxisEvent(
        index: Int,
        axis_x: Float,
        axis_y: Float,
        axis_z: Float,
        axis_rz: Float
    ) {
    }

    fun sendControllerAxisEvent(index: Int, list: List<Float>) {}

    fun sendControllerAxisEvent(
        index: Int,
        keycode: FDGamepadElement.KeyCode,
        x: Float,
        y: Float
    ) {
    }

    fun sendControllerButtonEvent(index: Int, isPressed: Boolean, keyCode: Int) {}

    /**
     * A caller that divides by these sizes must handle the default 0 when an implementer does not
     * override them.
     */
    fun getScreenWidth(): Int {
        return 0;
    }

    fun getScreenHeight(): Int {
        return 0;
    }

    fun getViewWidth(): Int {
        return 0;
    }

    fun getViewHeight(): Int {
        return 0;
    }

    fun getViewX(): Int {
        return 0;
    }

    fun getKeyState() {

    }

    fun updateFdController(connected: Boolean){}
}
