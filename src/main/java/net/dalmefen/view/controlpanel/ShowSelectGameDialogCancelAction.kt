/*
 * Records the Keyboard_ShareSaved_cancel event each time it is invoked, taking no arguments.
 */
package net.dalmefen.view.controlpanel

import kotlin.Unit

import net.dalmefen.utils.XrEvent

class ShowSelectGameDialogCancelAction : () -> Unit{
    override fun invoke() {
        XrEvent.addEvent("Keyboard_ShareSaved_cancel")
    }

}
