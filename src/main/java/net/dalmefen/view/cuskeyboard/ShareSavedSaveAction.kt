/*
 * Logs the save event. If a game was picked, it shares the original keyboard under that game's id
 * and shows a toast on success. With no original keyboard, null is passed as the keyboard id.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.utils.XrEvent

internal class ShareSavedSaveAction(private val panel: CusKeyboardPanel) : (Int, String, ShareGameEntity?) -> Unit {

    override fun invoke(indexGame: Int, valueGame: String, entity: ShareGameEntity?) {
        XrEvent.addEvent("Keyboard_ShareSaved_save")
        entity?.let {
            panel.shareKeyboard(
                it.id.toString(),
                panel.originalEntity?.id?.toString(),
                ShareSuccessToast(panel)
            )
        }
    }
}
