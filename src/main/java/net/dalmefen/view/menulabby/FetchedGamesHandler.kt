/*
 * Receives the fetched game list and caches it on the menu so later clicks skip the fetch. It then
 * opens the picker that binds the chosen game to the keyboard.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.view.cuskeyboard.ShareGameEntity

internal class FetchedGamesHandler(
    private val menu: CusMenuLabby,
    private val keyboardId: String,
) : Function1<List<ShareGameEntity>, Unit> {
    override fun invoke(it: List<ShareGameEntity>) {
        menu.allGames = it.toMutableList()
        menu.showSelectGameDialog(it, BindGameOnSelect(menu, keyboardId))
    }
}
