/*
 * Pairs the mod screen's view, which receives recommended games, with the presenter that fetches
 * them.
 */
package net.dalmefen.fragment.mod

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface ModContract {
    interface ModView : BaseView {

        fun showGameMod(gameModBeanList: List<GameModBean>)
    }


    interface ModPresenter : BasePresenter<ModView> {


        fun gameRecommend()


    }
}
