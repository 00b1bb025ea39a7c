/*
 * Declares the requests the news screen can start: news pages, chosen-game tabs, a game selection
 * and banners.
 */
package net.dalmefen.fragment.homenews

import net.dalmefen.base.BasePresenter

interface HomeGameNewsPresenter : BasePresenter<HomeGameNewsView> {

    fun getNewsList(steamId: String, page: Int)

    fun allTypeListSteamNews(page: Int)

    fun submitChooseGame(steamId: String)

    fun listChooseGame()

    fun loadNewBanner()

}
