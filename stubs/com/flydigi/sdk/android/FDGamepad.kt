// Stand-in for the Flydigi gamepad SDK (com.flydigi.sdk.android, not served by the registry): the link to a
// Flydigi gamepad. No device is ever attached here: connecting reports "not connected" to the
// state listener, and no input event is ever sent to the handlers.
package com.flydigi.sdk.android

import android.content.Context

class FDGamepad(private val context: Context) {
    var valueChangedHandler: FDEventStateListener? = null
    var keyBoardMouseEventHandler: ((ArrayList<FDKMButton>) -> Unit)? = null
    var mouseEventHandler: ((dx: Int, dy: Int, wheel: Int) -> Unit)? = null
    var buttonEventHandler: ((element: FDGamepadElement, value: Float, pressed: Boolean) -> Unit)? = null
    var axisEventHandler: ((element: FDGamepadElement, x: Float, y: Float) -> Unit)? = null
    var modeChangedHandler: ((mode: Int) -> Unit)? = null

    fun connectGamepad() {
        valueChangedHandler?.valueChangedHandler(false)
    }

    fun closeProxy() {
    }

    fun onDestroy() {
        valueChangedHandler = null
        keyBoardMouseEventHandler = null
        mouseEventHandler = null
        buttonEventHandler = null
        axisEventHandler = null
        modeChangedHandler = null
    }
}
