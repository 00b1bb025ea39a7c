/*
 * Records the cancel event for saving a shared keyboard and does nothing else.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.utils.XrEvent

internal object ShareSavedCancelAction : () -> Unit {
    override fun invoke() {
        XrEvent.addEvent("Keyboard_ShareSaved_cancel")
    }
}
