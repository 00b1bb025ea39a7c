/*
 * Asks the host's client to reconnect, then hides the host via hideFromLeft.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.hideFromLeft

private class ReconnectAction(private val host: NewCusMenuLabby) : () -> Unit {
    override fun invoke() {
        host.client?.reConnect()
        host.hideFromLeft()
    }
}
