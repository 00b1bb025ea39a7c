/*
 * Callback the panel calls on more taps, passing its listener.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.view.keyboardlabby.OnLobbyPanelListener

interface OnLobbyRightPanelListener {

    fun showMoreQuick(
         onLobbyPanelListener: OnLobbyPanelListener?
    )

}
