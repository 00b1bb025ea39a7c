/*
 * Requests rank data by type and paged global rank data for one game.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.base.BasePresenter

interface StatsSalePresenter : BasePresenter<StatsSaleView> {
    fun loadSaleRank(steamGameId: String, type: Int)
    fun loadGloalSaleRank(steamGameId: String, page : Int)
}
