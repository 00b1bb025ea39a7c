/*
 * Logs the one-time default keyboard setup event, then binds the chosen game's id to the slot
 * fixed at construction; a null entity only logs.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.utils.XrEvent

internal class BindGameCallback(
    private val panel: CusKeyboardPanel,
    private val gameIndex: Int
) : (Int, String, ShareGameEntity?) -> Unit {

    override fun invoke(indexGame: Int, valueGame: String, entity: ShareGameEntity?) {
        XrEvent.addEvent("cloud_menu_SetUp_default_GameKeyboard_once")
        entity?.let { panel.bindGame(gameIndex.toString(), it.id.toString()) }
    }
}
