/*
 * Contract for loading recommended games, a further batch of recommendations, and a paged game
 * list.
 */
package net.dalmefen.fragment.videos

import net.dalmefen.base.BasePresenter

interface MarketSubGamePresenter : BasePresenter<MarketSubGameView> {
    fun gameRecommend(pageSize: Int, excludeIds: String, isNew: Boolean)
    fun gameRecommendMore(pageSize: Int, excludeIds: String)
    fun gameAmway(page: Int)
}
