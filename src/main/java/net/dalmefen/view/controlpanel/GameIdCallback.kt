package net.dalmefen.view.controlpanel

import net.dalmefen.entity.LayoutEntity

/**
 * Saves the keyboard under the chosen game, without a group.
 */
internal class GameIdCallback internal constructor(
    private val panel: ControlPanel,
    private val callback: (Int, MutableList<LayoutEntity>?) -> Unit,
) : (String) -> Unit {
    override fun invoke(gameid: String) {
        // Same save as MoveGameIdCallback: empty group id and false as the third argument.
        panel.saveKeyboard(gameid, "", false, callback)
    }
}
