/*
 * Pairs a view and a presenter: the presenter loads game types and pages of games, and the view
 * receives them. showGames gets back the page string that was requested, together with a success
 * flag.
 */
package net.dalmefen.activity.newgamelib

import net.dalmefen.activity.gamelibtype.GameTypeBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.newgamelib.NewGameLibBean

interface NewGLibContract {

    interface NewGLibView : BaseView {

        fun showGameType(mGameTypeBean: GameTypeBean?)

        fun showGames(isSuccess: Boolean, bean: NewGameLibBean?, page: String)
        fun setNoDataView()
    }


    interface NewGLibPresenter : BasePresenter<NewGLibView> {

        fun listGame(codes: String, page: String, pageSize: String)

        fun gameType()
    }


}
