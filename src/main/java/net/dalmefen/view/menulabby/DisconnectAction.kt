/*
 * Disconnects the host's usercptId through its client, using an empty id when it is null.
 */
package net.dalmefen.view.menulabby

private class DisconnectAction(private val host: NewCusMenuLabby) : (Boolean) -> Unit {
    override fun invoke(force: Boolean) {
        host.client?.disconnectCpt(host.usercptId ?: "")
    }
}
