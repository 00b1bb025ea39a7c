/*
 * View side that receives album data, or null when loading failed.
 */
package net.dalmefen.activity.gamedesdetail

import net.dalmefen.base.BaseView

interface GameAlbumView: BaseView {

    fun showImagesInfo(info: ImagesInfoEntity?)


}
