/*
 * Declares the presenter calls for online peak data and paged monthly player data of a game.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.base.BasePresenter

interface StatsPlayerPresenter : BasePresenter<StatsPlayerView> {

    //获取数据
    fun loadPlayerOnlineData(steamGameId: String)

    //获取数据
    fun loadPlayerMonthData(steamGameId: String,curPage: Int)
}
