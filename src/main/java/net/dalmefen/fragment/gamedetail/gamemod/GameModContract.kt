/*
 * Pairs the view callback that receives one page of mod data with the presenter request for that
 * page.
 */
package net.dalmefen.fragment.gamedetail.gamemod

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class GameModContract {
    interface GameModView : BaseView {
        fun showMod(it: ModEntrity?, page: Int, b: Boolean)
    }

    interface GameModPresenter : BasePresenter<GameModView> {
        fun getGameFile(gameId: String, type: String, page: Int)
    }
}
