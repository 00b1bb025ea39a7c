package net.dalmefen.activity.allgamedetail

import net.dalmefen.activity.gamedetail.NewGameTypeSelectListener
import net.dalmefen.activity.hpcgamedetail.GameSignBean

internal class InitPrainstallTypeSelectListener : NewGameTypeSelectListener {
    /**
     * Type clicks are ignored here; the handler body stays empty.
     */
    override fun onTypeClick(gameSign: GameSignBean) {

    }
}
