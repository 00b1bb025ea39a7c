/*
 * Presenter contract for loading a game's introduction by its name.
 */
package net.dalmefen.activity.gamedesdetail

import net.dalmefen.base.BasePresenter

interface GamedesDetailPresenter : BasePresenter<GameDesDetailView> {

    fun loadIntroduceInfo(gameName: String?)
}
