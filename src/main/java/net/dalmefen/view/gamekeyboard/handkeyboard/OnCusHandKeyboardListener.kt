/*
 * Callback receiving a key's code and whether it was pressed or released.
 */
package net.dalmefen.view.gamekeyboard.handkeyboard

interface OnCusHandKeyboardListener {

    fun onCusHandKeyboard(keycode: Int, press: Boolean)
}
