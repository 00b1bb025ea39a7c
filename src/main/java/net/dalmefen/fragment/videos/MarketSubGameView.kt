/*
 * Callbacks the presenter uses to deliver results, where null means a failed or empty load. Only
 * showRecomGames must be implemented; the other two default to doing nothing.
 */
package net.dalmefen.fragment.videos

import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity

interface MarketSubGameView: BaseView {
    fun showRecomGames(games: MutableList<MarketRecomGameEntity>?, isNew: Boolean)
    fun showRecomGamesMore(games: MutableList<MarketRecomGameEntity>?) {}
    fun showGameComments(result: PageEntity<MutableList<MarketGameEntity>>?) {}
}
