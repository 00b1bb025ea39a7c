/*
 * Declares the category page's contract: the presenter loads categories and counts games for
 * codes, and the view shows the categories and that count.
 */
package net.dalmefen.activity.gamelibtype

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

/**
 *   游戏分类页 View and P
 */
interface GameLibTypeContract {
    interface GameLibTypePersenter: BasePresenter<GameLibTypeView> {
        fun gameType()

        fun listGame(codes: String, page: String, pageSize: String)

    }
    interface GameLibTypeView: BaseView {
        fun showGameType(mGameTypeBean: GameTypeBean?)

        fun showAllGame(count: String)
    }
}
