/*
 * Defines the game description page's contract, in which the presenter requests one page of goods
 * for a game and the view receives the total pages, the remark, the list data and the game detail.
 */
package net.dalmefen.fragment.gamedescribe

import net.dalmefen.activity.gamedetail.GameDatailBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface GameDescribeContract {
    //游戏介绍接口
    interface GameDescribePresenter : BasePresenter<GameDescribeView> {
        fun gameInfoPageGoods(gameId: String, page: String, pageSize: String)
    }

    interface GameDescribeView : BaseView {
        /**
         * Empty default bodies let views skip the total and the remark.
         */
        fun setTotal(totalPage: String?) {}
        fun showAdapterData(data: List<GameGoods>, currentPage: String?)

        fun initremark(remark: String?) {}//返回前台备注
        //接受前台传的游戏详情
        fun initViewData(gameDatailBean: GameDatailBean)
    }
}
