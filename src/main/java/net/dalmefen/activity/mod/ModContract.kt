/*
 * Pairs a mod view and presenter: the presenter loads a game's files by type and page and sets
 * collection state, which the view shows.
 */
package net.dalmefen.activity.mod

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface ModContract {
    interface ModView: BaseView {
        fun showCollect(collection: String)
    }
    interface ModPresenter: BasePresenter<ModView> {
        fun getGameFile(gameId: String, type: String, page: Int)
        fun addMyCollection(gameFileId: String, isCollection: String)
    }
}
