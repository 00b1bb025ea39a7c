/*
 * Calls disconnectCpt on the menu's client with usercptId, or with an empty string when that is
 * null.
 */
package net.dalmefen.view.menulabby

internal class DisconnectWarnResultListener(private val menu: CusMenuLabby) : (Boolean) -> Unit {

    override fun invoke(confirm: Boolean) {
        menu.client?.disconnectCpt(menu.usercptId ?: "")
    }
}
