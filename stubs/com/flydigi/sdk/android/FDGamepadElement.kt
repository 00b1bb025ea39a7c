// Stand-in for the Flydigi gamepad SDK (com.flydigi.sdk.android, not served by the registry): a gamepad control
// that changed, named by its key code.
package com.flydigi.sdk.android

class FDGamepadElement(val code: KeyCode) {
    enum class KeyCode {
        BTN_A, BTN_B, BTN_X, BTN_Y,
        BTN_LB, BTN_RB, BTN_LT, BTN_RT,
        BTN_BACK, BTN_START, BTN_THUMBL, BTN_THUMBR,
        DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT,
        DPAD_THUMBSTICK_L, DPAD_THUMBSTICK_R
    }
}
