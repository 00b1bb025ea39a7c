/*
 * Click handler asking the panel's listener, if one is set, to turn the microphone on.
 */
package net.dalmefen.view.cusconnectlobby

import android.view.View

internal class OpenMicrophoneClick(private val panel: NewKeyboardLobbyPanel) : (View) -> Unit {
    override fun invoke(it: View) {
        panel.listener?.openMicrophone(true)
    }
}
