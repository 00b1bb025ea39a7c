/*
 * Pairs a presenter that loads one page of a game's goods with a view that receives the page
 * total, the remark and the goods list. showAdapterData is the only view method without a default
 * body.
 */
package net.dalmefen.activity.gameresouce

import net.dalmefen.activity.gamedetail.GameDatailBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface GameDescribeContract {
    interface GameDescribePresenter : BasePresenter<GameDescribeView> {
        fun gameInfoPageGoods(gameId: String, page: String, pageSize: String)


    }

    interface GameDescribeView : BaseView {
        fun setTotal(totalPage: String?) {}
        fun initremark(remark: String?) {}
        fun showAdapterData(it: List<GameGoods>, count: String?);
        fun initViewData(gameDatailBean: GameDatailBean) {}
    }
}
