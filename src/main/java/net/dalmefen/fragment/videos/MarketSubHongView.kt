/*
 * Receives the two package lists the presenter loads, one method each.
 */
package net.dalmefen.fragment.videos

import net.dalmefen.base.BaseView

interface MarketSubHongView : BaseView{
    fun showPackageRecommend(packages: List<MakretRecmGoodEntity>)
    fun showPackageOthers(goods: List<MarketGoodEntity>)
}
