/*
 * Pairs the mod-list view and presenter: the presenter fetches a page and reports it back through
 * showMod.
 */
package net.dalmefen.activity.modself

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class GameModContract {
    interface GameModView : BaseView {
        fun showMod(it: ModEntrity?,page:Int,b:Boolean)
    }

    interface GameModPresenter : BasePresenter<GameModView> {
        fun getGameFile(gameId: String,type:String,page:Int)
    }
}
