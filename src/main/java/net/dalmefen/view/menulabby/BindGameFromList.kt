/*
 * Binds the captured keyboard id to the chosen game by passing both ids as strings to bindGame;
 * KeyboardCheckClick uses it with the cached game list.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.view.cuskeyboard.ShareGameEntity

internal class BindGameFromList(
    private val menu: CusMenuLabby,
    private val keyboardId: String,
) : Function1<ShareGameEntity, Unit> {
    override fun invoke(it: ShareGameEntity) {
        menu.bindGame(keyboardId, it.id.toString())
    }
}
