// Stand-in for the Flydigi gamepad SDK (com.flydigi.sdk.android, not served by the registry): a
// gamepad control that changed, named by its key code. The key codes are plain constants (the
// callers branch on a few of them without covering all).
package com.flydigi.sdk.android

class FDGamepadElement(val code: KeyCode) {
    class KeyCode private constructor(private val name: String) {
        override fun toString(): String = name

        companion object {
            @JvmField val BTN_A = KeyCode("BTN_A")
            @JvmField val BTN_B = KeyCode("BTN_B")
            @JvmField val BTN_X = KeyCode("BTN_X")
            @JvmField val BTN_Y = KeyCode("BTN_Y")
            @JvmField val BTN_LB = KeyCode("BTN_LB")
            @JvmField val BTN_RB = KeyCode("BTN_RB")
            @JvmField val BTN_LT = KeyCode("BTN_LT")
            @JvmField val BTN_RT = KeyCode("BTN_RT")
            @JvmField val BTN_BACK = KeyCode("BTN_BACK")
            @JvmField val BTN_START = KeyCode("BTN_START")
            @JvmField val BTN_THUMBL = KeyCode("BTN_THUMBL")
            @JvmField val BTN_THUMBR = KeyCode("BTN_THUMBR")
            @JvmField val DPAD_UP = KeyCode("DPAD_UP")
            @JvmField val DPAD_DOWN = KeyCode("DPAD_DOWN")
            @JvmField val DPAD_LEFT = KeyCode("DPAD_LEFT")
            @JvmField val DPAD_RIGHT = KeyCode("DPAD_RIGHT")
            @JvmField val DPAD_THUMBSTICK_L = KeyCode("DPAD_THUMBSTICK_L")
            @JvmField val DPAD_THUMBSTICK_R = KeyCode("DPAD_THUMBSTICK_R")
        }
    }
}
