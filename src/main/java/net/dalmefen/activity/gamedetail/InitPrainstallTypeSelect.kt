/*
 * Type-click listener whose handler ignores every clicked game sign.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.activity.hpcgamedetail.GameSignBean

class InitPrainstallTypeSelect : NewGameTypeSelectListener {
    override fun onTypeClick(gameSign: GameSignBean) {
    }
}
