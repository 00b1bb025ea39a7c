/*
 * View callbacks through which the presenter delivers game lists to the screen.
 */
package net.dalmefen.activity.publish

import net.dalmefen.base.BaseView

interface PublishSelectGameView : BaseView {

    fun showAllGame(gameList: List<PubGameEntity>)

    fun showRecentGame(gameList: List<PubGameEntity>)

    fun showSearchGame(gameList: List<PubGameEntity>)

}
