/*
 * Stores a received group id as comGroupId, then fetches that group's keyboards for display.
 */
package net.dalmefen.view.cusconnectlobby

import kotlin.jvm.internal.Lambda

internal class NewKeyboardLobbyPanelLoadComGroupKeyboards(private val owner: NewKeyboardLobbyPanel) :
    Lambda<Unit>(1),
    Function1<String?, Unit> {
    override fun invoke(s: String?) {
        owner.run {
            // A null id becomes an empty string.
            comGroupId = s ?: ""
            getComkeyListOfGroup(NewKeyboardLobbyPanelShowComKeyboards(this))
        }
    }
}
