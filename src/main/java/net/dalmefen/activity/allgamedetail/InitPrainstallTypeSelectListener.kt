/*
 * Implements the game type selection callback with a click handler that ignores every GameSignBean
 * it receives.
 */
package net.dalmefen.activity.allgamedetail

import net.dalmefen.activity.gamedetail.NewGameTypeSelectListener
import net.dalmefen.activity.hpcgamedetail.GameSignBean

/**
 * 预装游戏类型选择回调，点击时不做处理
 */
internal class InitPrainstallTypeSelectListener : NewGameTypeSelectListener {
    override fun onTypeClick(gameSign: GameSignBean) {
    }
}
