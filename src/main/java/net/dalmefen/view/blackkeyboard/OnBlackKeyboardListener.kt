/*
 * Key-view contract: onBlackKeyboard takes every key event with its modifier flags, and
 * onHoldKeyStateChange, empty by default, takes hold states.
 */
package net.dalmefen.view.blackkeyboard

interface OnBlackKeyboardListener {

    fun onBlackKeyboard(
        blackKeyView: BlackKeyView,
        code: Int,
        isPress: Boolean,
        isShiftMode: Boolean = false,
        isCtrlMode: Boolean = false,
        isAltMode: Boolean = false,
        isWinMode: Boolean = false
    )

    fun onHoldKeyStateChange(keycode: Int, state: Int) {

    }
}
