/*
 * A NewGameTypeSelectListener whose type-click handler ignores the selected GameSignBean.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.activity.hpcgamedetail.GameSignBean

class InitPrainstallDataTypeSelectListener: NewGameTypeSelectListener{
    override fun onTypeClick(gameSign: GameSignBean) {
        //nothing to do
    }
}
