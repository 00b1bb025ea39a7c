/*
 * Pairs the paged load request with the view callback that receives each page, its number and
 * whether more pages remain.
 */
package net.dalmefen.fragment.gameexperience

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface GameExperienceContract {
    interface GameExperiencePresenter : BasePresenter<GameExperienceView> {
        fun homePageGames(page: Int)
    }

    interface GameExperienceView : BaseView {
        fun showExperience(experienceBean: ExperienceBean?, page: Int, hasMore: Boolean)
    }
}
