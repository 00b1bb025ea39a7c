/*
 * Shows the move-to-game dialog from the panel's context. The game id picked there goes to
 * MoveGameIdCallback, which saves the keyboard with an empty group and hands the outcome to the
 * stored callback.
 */
package net.dalmefen.view.controlpanel

import net.dalmefen.entity.LayoutEntity
import net.dalmefen.fragment.groupmanager.MoveGameKeyboardDialogFragment
import net.dalmefen.utils.showFragmentDialog

/**
 * Opens the dialog for picking the game the keyboard is moved to.
 */
internal class CheckGameIdMoveDialogAction internal constructor(
    private val panel: ControlPanel,
    private val callback: (Int, MutableList<LayoutEntity>?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        panel.context.showFragmentDialog(
            MoveGameKeyboardDialogFragment(
                "2",
                MoveGameIdCallback(panel, callback),
            ),
        )
    }
}
