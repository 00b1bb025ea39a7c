/*
 * Click handler that calls KeyboardShowManager.listIntellectSuggestGameKey and then the panel's
 * loadComGroup.
 */
package net.dalmefen.view.cusconnectlobby

import android.view.View
import net.dalmefen.activity.webrtcconnect.KeyboardShowManager

internal class SuggestGameKeyClick(private val panel: NewKeyboardLobbyPanel) : (View) -> Unit {
    override fun invoke(it: View) {
        KeyboardShowManager.listIntellectSuggestGameKey()
        panel.loadComGroup()
    }
}
