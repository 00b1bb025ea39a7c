/*
 * Top menu callbacks; none has a default, so all three must be implemented.
 */
package net.dalmefen.view.controlpanel

interface OnControlTopMenuListener {

    fun openMenuLabby(showDevices: Boolean)

    fun togglerVKeyboard(type: KeyboardType)

    fun openHelpCenter()
}
