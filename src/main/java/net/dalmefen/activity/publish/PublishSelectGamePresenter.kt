/*
 * Presenter contract for loading recent, paged and searched games for the selection screen.
 */
package net.dalmefen.activity.publish

import net.dalmefen.base.BasePresenter

interface PublishSelectGamePresenter : BasePresenter<PublishSelectGameView> {

    fun listGameWatchHistoryCommunity()

    fun listGameAllGameCommunity(curRank: String)

    fun listGameSearch(keyword: String)

}
