/*
 * Callbacks for showing a chosen keyboard, creating a custom one and closing the panel.
 */
package net.dalmefen.view

import net.dalmefen.entity.ComKeyboardEntity

interface MyKeyboardOptionListener {
    fun showMyKeyboard(keyboard: ComKeyboardEntity)
    fun createCusKeyboard()
    fun onMyKeyboardPanelClose()
}
