/*
 * Declares the presenter and view roles for the premium mod list: the presenter requests a page,
 * and the view receives it.
 */
package net.dalmefen.fragment.modpremium

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.my.ModPageEntity

class ModPremiumContract {

    interface ModPremiumPresenter : BasePresenter<ModPremiumView> {
        fun modRecommend(page: Int)
    }

    interface ModPremiumView : BaseView {
        fun showMod(modPageEntity: ModPageEntity?, page: Int, isref: Boolean)
    }
}
