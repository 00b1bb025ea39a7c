/*
 * Handler that, for message code 1 on the given looper, passes the owner's current cursor option
 * to any listener.
 */
package net.dalmefen.view.cusconnectlobby

import android.os.Handler
import android.os.Looper
import android.os.Message

class NewKeyboardLobbyPanelMouseHandler(private val owner: NewKeyboardLobbyPanel, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Other message codes are ignored.
        if (msg.what == 1) {
            owner.listener?.onCursorOptionChanged(owner.curMouseOption)
        }
    }
}
