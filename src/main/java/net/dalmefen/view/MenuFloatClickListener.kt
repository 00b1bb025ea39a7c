/*
 * Callback invoked when the floating menu button is tapped.
 */
package net.dalmefen.view

interface MenuFloatClickListener {
    fun onMenuFloatClick()
}
