/*
 * Callback contract through which key and mouse-button events, plus keyboard show and hide
 * changes, reach an implementer.
 */
package net.dalmefen.view

interface OnKeyboardListener {
    /**
     * Every modifier flag is nullable and defaults to false, so callers may pass just the key code
     * and the down state.
     */
    fun processVirtualKey(
        virtualKeyCode: Int,
        down: Boolean,
        shifMode: Boolean? = false,
        ctrlMode: Boolean? = false,
        altMode: Boolean? = false,
        winMode: Boolean? = false,
        lwinMode: Boolean? = false,
        rwinMode: Boolean? = false,
        lshifMode: Boolean? = false,
        rshifMode: Boolean? = false,
        lctrlMode: Boolean? = false,
        rctrlMode: Boolean? = false,
        laltMode: Boolean? = false,
        raltMode: Boolean? = false
    )

    fun onVKeyboardShow()

    fun onVKeyboardHide()

    fun getKeyState()

    fun processMouseKey(keyId: Int, keyState: Boolean)
}
