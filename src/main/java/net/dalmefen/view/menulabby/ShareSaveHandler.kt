/*
 * Save callback for the share dialog that logs the save. When a game was picked, it shares the
 * captured keyboard under that game's id and passes a toast action to shareKeyboard.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.cuskeyboard.ShareGameEntity

internal class ShareSaveHandler(
    private val menu: CusMenuLabby,
    private val keyboard: ComKeyboardEntity,
) : Function3<Int, String, ShareGameEntity?, Unit> {
    override fun invoke(
        @Suppress("UNUSED_PARAMETER") key: Int,
        @Suppress("UNUSED_PARAMETER") keyName: String,
        keyGame: ShareGameEntity?,
    ) {
        XrEvent.addEvent("Keyboard_ShareSaved_save")
        // A null game skips sharing, so only the event is logged; the key and name arguments are
        // never read.
        keyGame?.let { game ->
            menu.shareKeyboard(
                game.id.toString(),
                keyboard.id?.toString(),
                ShareSuccessToastFromSave(menu),
            )
        }
    }
}
