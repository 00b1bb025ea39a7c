/*
 * Handles the share click and logs the event first. For typecodes 8 and 9 it shares the previewed
 * keyboard at once with an empty game id. For other typecodes it opens a save dialog where a game
 * is chosen first.
 */
package net.dalmefen.view.menulabby

import android.view.View

import net.dalmefen.utils.XrEvent
import net.dalmefen.view.cuskeyboard.CusKeyboardSaveDialog

internal class ShareButtonClick(
    private val menu: CusMenuLabby,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        XrEvent.addEvent("cloud_menu_Keyboard_Check_Upload")
        val entity = menu.curPreviewKeyboard ?: return
        if (entity.typecode == "8" || entity.typecode == "9") {
            menu.shareKeyboard("", menu.curPreviewKeyboard?.id?.toString(), ShareSuccessToast(menu))
        } else {
            // The dialog receives the cached game list, a cancel logger and a save handler that
            // shares this keyboard under the picked game.
            val saveDialog = CusKeyboardSaveDialog(
                menu.context,
                true,
                menu.allGames,
                null,
                ShareCancelLogger,
                ShareSaveHandler(menu, entity),
            )
            saveDialog.show()
        }
    }
}
