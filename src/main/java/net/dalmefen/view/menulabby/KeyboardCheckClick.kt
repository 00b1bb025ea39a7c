/*
 * Handles the set-default click for the previewed keyboard. Typecodes 8 and 9 go straight to
 * onSetNewDefault, while other typecodes must first be bound to a game chosen in a picker.
 */
package net.dalmefen.view.menulabby

import android.view.View

import net.dalmefen.utils.XrEvent

internal class KeyboardCheckClick(
    private val menu: CusMenuLabby,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        val entity = menu.curPreviewKeyboard
        entity?.let { keyboard ->
            XrEvent.addEvent("cloud_menu_Keyboard_Check_default")
            val typecode = keyboard.typecode
            if (typecode == "8" || typecode == "9") {
                keyboard.id?.let { keyboardId -> menu.onSetNewDefault(keyboardId) }
            } else {
                // This returns from the let block only, so a keyboard without an id gets the event
                // logged and nothing else.
                val keyboardId = keyboard.id?.toString() ?: return@let
                // When the cache is empty, findKeyboardType fetches the games and its handler
                // fills allGames; later clicks show the cached list directly.
                if (menu.allGames.isEmpty()) {
                    menu.findKeyboardType(FetchedGamesHandler(menu, keyboardId))
                } else {
                    menu.showSelectGameDialog(menu.allGames, BindGameFromList(menu, keyboardId))
                }
            }
        }
    }
}
