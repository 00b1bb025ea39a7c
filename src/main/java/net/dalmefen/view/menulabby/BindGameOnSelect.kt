/*
 * Binds the captured keyboard id to the picked game through bindGame, once FetchedGamesHandler has
 * loaded the game list and opened the picker.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.view.cuskeyboard.ShareGameEntity

internal class BindGameOnSelect(
    private val menu: CusMenuLabby,
    private val keyboardId: String,
) : Function1<ShareGameEntity, Unit> {
    override fun invoke(it: ShareGameEntity) {
        menu.bindGame(keyboardId, it.id.toString())
    }
}
