/*
 * Single callback that TransLayoutKeyView fires when tapped outside edit mode.
 */
package net.dalmefen.view.cuskeyboard

interface OnTransLayoutKeyViewListener {
    fun onTransLayoutKeyClick()
}
