package net.dalmefen.view.controlpanel

import net.dalmefen.entity.ComKeyboardEntity

/**
 * Shares the keyboard to the home of the chosen game.
 */
internal class ShareGameKeyCallback internal constructor(
    private val entity: ComKeyboardEntity,
    private val panel: ControlPanel,
) : (String) -> Unit {
    override fun invoke(gameId: String) {
        // If the keyboard has no id, nothing is shared and no message is shown.
        entity.id?.let {
            panel.shareGameKeyToGameHome(it.toString(), gameId)
        }
    }
}
