/*
 * View contract for Steam games, chart and achievement data; empty defaults let implementers
 * override only what they need.
 */
package net.dalmefen.activity.steaminfo

import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.my.mineinfo.MyGameEntity

interface SteamView : BaseView {
    fun showSteamGameList(it: PageEntity<List<MyGameEntity>>?) {}
    fun showChartInfo(chartData: ChartEntity?) {}
    fun showSteamAchiveInfo(achiveInfo: SteamAchiveInfoEntity?) {}
}
