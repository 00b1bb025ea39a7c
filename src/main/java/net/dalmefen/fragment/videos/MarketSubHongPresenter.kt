/*
 * Contract for loading the recommended and the other package lists into a MarketSubHongView.
 */
package net.dalmefen.fragment.videos

import net.dalmefen.base.BasePresenter

interface MarketSubHongPresenter : BasePresenter<MarketSubHongView> {
    /**
     * 获取商城平台套餐-推荐
     */
    fun packageRecommend()

    /**
     * 获取商城平台套餐-推荐以外的其他套餐
     */
    fun packageOtherRecommend()
}
