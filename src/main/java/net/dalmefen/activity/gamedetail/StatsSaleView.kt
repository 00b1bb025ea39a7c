/*
 * Receives rank data and one page of global rank data; null signals a failed request.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity

interface StatsSaleView : BaseView {
    fun showSaleRankData(rankData: List<SaleRankEntity>?)
    fun showSaleRankGlobalData(globalData: PageEntity<List<StatsGlobalSaleEntity>?>?)
}
