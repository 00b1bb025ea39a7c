/*
 * Declares the Steam requests a presenter for SteamView offers: a paged, searchable game list, a
 * chart and achievement info, each keyed by company id.
 */
package net.dalmefen.activity.steaminfo

import net.dalmefen.base.BasePresenter

interface SteamPresenter : BasePresenter<SteamView> {
    fun getUserPlaySteamGameInfo(companyId: String, rankType: Int, searchKey: String, gamePage: Int)
    fun getUserSteamNumChart(companyId: String)
    fun getUserSteamGameAchievementInfo(companyId: String)
}
