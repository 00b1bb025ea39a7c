/*
 * Records the cancel event for the default game keyboard setup and does nothing else.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.utils.XrEvent

internal object CancelSetUpAction : () -> Unit {
    override fun invoke() {
        XrEvent.addEvent("cloud_menu_SetUp_default_GameKeyboard_cancel")
    }
}
