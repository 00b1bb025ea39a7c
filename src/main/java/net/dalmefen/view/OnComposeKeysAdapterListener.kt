/*
 * Callbacks that ask a host to show or hide the event type container and to show the delay input
 * or keyboard.
 */
package net.dalmefen.view

interface OnComposeKeysAdapterListener {
    fun showEventTypeContainer()
    fun hideEventTypeContainer()
    fun showDelayTimeInput()
    fun showKeyboard()
}
