/*
 * Callback for the repair-host dialog: asks the client to reConnect, then hides the menu.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.hideFromLeft

internal class ReconnectConfirmListener(private val menu: CusMenuLabby) : () -> Unit {

    override fun invoke() {
        menu.client?.reConnect()
        hideFromLeft(menu)
    }
}
