/*
 * Declares the view and presenter pair for the DLC list: the presenter loads pages of game files
 * and toggles collection flags, and reports results through the view's two callbacks.
 */
package net.dalmefen.fragment.gamedetail.dlc

import android.view.View

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.gamedetail.gamemod.ModEntrity

interface DLCContract {
    interface DLCView : BaseView {
        fun showDLC(it: ModEntrity?, page: Int, hasMore: Boolean)
        fun showCollect(collection: String, view: View, position: Int)
    }

    interface DLCPresenter : BasePresenter<DLCView> {
        fun getGameFile(gameId: String, type: String, page: Int)
        fun addMyCollection(gameFileId: String, isCollection: String, view: View, position: Int)
    }
}
