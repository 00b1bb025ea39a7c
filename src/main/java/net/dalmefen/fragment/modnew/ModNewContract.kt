/*
 * Pairs the paged new-mods view with its presenter; showMod gets the page number and whether
 * load-more stays enabled.
 */
package net.dalmefen.fragment.modnew

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.my.ModPageEntity

class ModNewContract {

    interface ModNewView : BaseView {
        fun showMod(modPageEntity: ModPageEntity?, page: Int, isref: Boolean)
    }

    interface ModNewPresenter : BasePresenter<ModNewView> {
        fun modRecommend(page: Int)
    }

}
