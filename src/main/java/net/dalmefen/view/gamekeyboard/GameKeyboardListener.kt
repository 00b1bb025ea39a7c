/*
 * Extends ControlListener with four no-argument callbacks for its implementer to handle.
 */
package net.dalmefen.view.gamekeyboard

import net.dalmefen.view.gamekeyboard.base.ControlListener

interface GameKeyboardListener: ControlListener {

    fun onCreateCancel()

    fun showKeyboard()

    fun hideKeyboard()

    fun hideShorCutBar()
}
