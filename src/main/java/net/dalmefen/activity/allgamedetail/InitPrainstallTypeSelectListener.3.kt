package net.dalmefen.activity.allgamedetail

import net.dalmefen.activity.gamedetail.NewGameTypeSelectListener
import net.dalmefen.activity.hpcgamedetail.GameSignBean

class InitPrainstallTypeSelectListener : NewGameTypeSelectListener {
    /**
     * Type clicks are ignored on this screen; the given sign goes unread.
     */
    override fun onTypeClick(gameSign: GameSignBean) {
    }
}
