/*
 * Receives the selected keyboard entity and a new default given as a String.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.entity.ComKeyboardEntity

interface OnVMouseListChangeListener {
    fun onVMouseSelectChanged(it: ComKeyboardEntity)
    fun onSetNewDefault(it: String)
}
