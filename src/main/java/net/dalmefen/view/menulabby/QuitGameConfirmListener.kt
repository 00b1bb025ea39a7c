/*
 * Callback given to the force-exit dialog: hides the menu, then calls showMoonLight when a
 * listener is set.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.hideFromLeft

internal class QuitGameConfirmListener(private val menu: CusMenuLabby) : () -> Unit {

    override fun invoke() {
        hideFromLeft(menu)
        menu.onMenuLabbyListener?.showMoonLight()
    }
}
