/*
 * Logs the evaluate click and, when a keyboard is previewed and has an id, asks the listener to
 * show its comment view.
 */
package net.dalmefen.view.menulabby

import android.view.View

import net.dalmefen.utils.XrEvent

internal class EvaluateButtonClick(
    private val menu: CusMenuLabby,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        XrEvent.addEvent("cloud_menu_Keyboard_Check_evaluate")
        menu.curPreviewKeyboard?.id?.let { menu.onMenuLabbyListener?.onShowCommentView(it) }
    }
}
