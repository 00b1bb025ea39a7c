/*
 * Logs that the share save dialog was cancelled and does nothing else.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.XrEvent

internal object ShareCancelLogger : Function0<Unit> {
    override fun invoke() {
        XrEvent.addEvent("Keyboard_ShareSaved_cancel")
    }
}
