/*
 * Pairs view and presenter interfaces: the presenter takes listGame with string codes, page and
 * pageSize, plus gameType; the view offers showGames, showGameType and setNoDataView.
 */
package net.dalmefen.fragment.newgamelib

import net.dalmefen.activity.gamelibtype.GameTypeBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface NewGameLibContract {

    interface NewGameLibView : BaseView {
        fun showGames(isSuccess: Boolean, bean: NewGameLibBean?, page: String)
        fun showGameType(mGameTypeBean: GameTypeBean?)
        fun setNoDataView()

    }

    interface NewGameLibPresenter : BasePresenter<NewGameLibView> {
        fun listGame(codes: String, page: String, pageSize: String)
        fun gameType()
    }
}
