/*
 * Defines the game-list view, which receives page results, and the presenter, which fetches pages
 * filtered by type codes.
 */
package net.dalmefen.activity.gamelib

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface GameLibContract {
    interface GameLibView : BaseView {
        fun showGames(isSuccess: Boolean, bean: GameLibBean?, page: String)
    }

    interface GameLibPersenter : BasePresenter<GameLibView> {
        fun listGame(codes: String, page: String, pageSize: String)
    }
}
