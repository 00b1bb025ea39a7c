/*
 * Two loaders for a game's album images, both taking a nullable game name.
 */
package net.dalmefen.activity.gamedesdetail

import net.dalmefen.base.BasePresenter

interface GameAlbumPresenter : BasePresenter<GameAlbumView> {
    fun imageMW(gameName: String?)
    fun loadImagesInfo(gameName: String?)

}
