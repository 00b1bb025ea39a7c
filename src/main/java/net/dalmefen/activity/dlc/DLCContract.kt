/*
 * Declares the contract for the paged DLC list. The presenter fetches pages of files and toggles
 * collection, and the view receives both results through its two callbacks.
 */
package net.dalmefen.activity.dlc

import android.view.View
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.gamedetail.gamemod.ModEntrity

interface DLCContract {

    interface DLCView : BaseView {
        fun showDLC(modEntrity: ModEntrity?, page: Int, isFlag: Boolean)
        fun showCollect(collection: String, view: View, position: Int)
    }

    interface DLCPresenter : BasePresenter<DLCView> {
        fun getGameFile(gameId: String, type: String, page: Int)
        fun addMyCollection(gameFileId: String, isCollection: String, view: View, position: Int)
    }
}
