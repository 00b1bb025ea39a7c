package net.dalmefen.view.controlpanel

import net.dalmefen.entity.LayoutEntity

/**
 * Saves the keyboard under the chosen game and group.
 */
internal class MoveGameGroupCallback internal constructor(
    private val panel: ControlPanel,
    private val callback: (Int, MutableList<LayoutEntity>?) -> Unit,
) : (String, String) -> Unit {
    override fun invoke(gameid: String, groupId: String) {
        // Same save as MoveGameIdCallback, but with the chosen groupId instead of an empty one.
        panel.saveKeyboard(gameid, groupId, false, callback)
    }
}
