/*
 * On a quit-game click, logs an event. If LoginManager.exitGameAllTime is set, it hides the menu
 * and calls showMoonLight at once; otherwise it asks first through the force-exit dialog.
 */
package net.dalmefen.view.menulabby

import android.view.View

import net.dalmefen.application.LoginManager
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.hideFromLeft
import net.dalmefen.utils.showForceExitGameDialog

internal class QuitGameClickListener(private val menu: CusMenuLabby) : (View) -> Unit {

    override fun invoke(it: View) {
        XrEvent.addEvent("cloud_menu_quitGame")
        if (LoginManager.exitGameAllTime) {
            hideFromLeft(menu)
            menu.onMenuLabbyListener?.showMoonLight()
        } else {
            showForceExitGameDialog(menu.context, QuitGameConfirmListener(menu))
        }
    }
}
