/*
 * Pairs the view and presenter interfaces for the mod/DLC game detail screen, with the presenter
 * typed to this view through BasePresenter.
 */
package net.dalmefen.activity.modordlc

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface GameDetailModDlcContract {
    /**
     * Callbacks default to empty bodies, so a view overrides only those it uses.
     */
    interface GameDetailModDlcView : BaseView {
        fun deleteMoonboxFavorites() {}
        fun addMoonboxFavoritesSuccess() {}
        fun showShareGameDialog(
            shareLink: String?, shareTitle: String?,
            shareImage: String?, shareContent: String?
        ) {
        }
    }

    /**
     * Only deleteMoonboxFavorites is abstract; the other calls default to doing nothing.
     */
    interface GameDetailModDlcPresenter : BasePresenter<GameDetailModDlcView> {
        //删除云游云盒
        fun deleteMoonboxFavorites(cloudGameListId: String?)

        //添加云游云盒
        fun addMoonboxFavorites(cloudGameListId: String) {}

        //游戏分享
        fun gameShare(gameId: String) {}
    }
}
