package net.dalmefen.view.controlpanel

import net.dalmefen.entity.LayoutEntity

/**
 * Saves the keyboard under the chosen game, without a group.
 */
internal class MoveGameIdCallback internal constructor(
    private val panel: ControlPanel,
    private val callback: (Int, MutableList<LayoutEntity>?) -> Unit,
) : (String) -> Unit {
    override fun invoke(gameid: String) {
        // An empty group id means no group; callback is passed on to saveKeyboard.
        panel.saveKeyboard(gameid, "", false, callback)
    }
}
