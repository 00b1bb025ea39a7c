/*
 * Presenter contract for loading paged history and collected games.
 */
package net.dalmefen.fragment.my

import net.dalmefen.base.BasePresenter

interface Mine_GamePresenter: BasePresenter<Mine_GameView> {
    fun listGameWatchHistory(index: Int, companyId: String)

    fun loadCollectGames(page: Int, companyId: String)
}
