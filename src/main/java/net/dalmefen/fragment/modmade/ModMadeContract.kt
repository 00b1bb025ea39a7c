/*
 * Pairs the mod tutorial view, which receives a possibly null list, with a presenter that fetches
 * it.
 */
package net.dalmefen.fragment.modmade

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class ModMadeContract {

    interface ModMadeView : BaseView {
        fun showMod(modPageEntity: List<ModMadeEntity>?)
    }

    interface ModMadePresenter : BasePresenter<ModMadeView> {
        fun modRecommend()
    }

}
