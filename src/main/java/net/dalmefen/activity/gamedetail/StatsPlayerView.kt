/*
 * Callbacks through which the presenter hands loaded player data to the screen. Null means the
 * request failed.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity

interface StatsPlayerView : BaseView {

    //显示玩家历史数据
    fun showPlayerData(it: PlayerDataEntity?)

    //显示玩家列表数据
    fun showPlayerMonthData(pageData: PageEntity<List<PlayerMonthDataEntity>>?)

}
