/*
 * Pairs a presenter that loads a page of game dynamics and changes collection status with a view
 * that receives story pages and the new status for one list position.
 */
package net.dalmefen.fragment.computerdetail

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.story.storyData

interface NewComputerContract {

    interface NewComputerPresenter : BasePresenter<NewComputerView> {
        fun listDynamicGameInfo(mGameName: String, mtype: String, page: Int)
        fun collection(target: String, targetId: String, s: String, position: Int)
    }

    interface NewComputerView : BaseView {

        fun RefreshResultlike(like: String, position: Int)

        fun showStory(data: storyData?, page: Int, hasMorePage: Boolean)
    }
}
