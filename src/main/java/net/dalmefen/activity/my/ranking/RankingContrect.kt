/*
 * Declares the ranking screen's contracts: the presenter loads the list and claims awards with a
 * login token, and the view receives lists, the user's own entry, award state and an
 * empty-or-content flag in return.
 */
package net.dalmefen.activity.my.ranking

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface RankingContrect {
    interface RankingPresenter : BasePresenter<RankingView> {
        //刷新页面
        //state
        //0 第一次进入
        //2 下拉刷新的时候
        fun getRankList(token: String, state: Int)

        //领取奖励
        fun receiveAward(token: String)
    }

    interface RankingView : BaseView {
        fun showRank(rankList: MutableList<UserRankInfo>)

        fun refreshRank(rankList: MutableList<UserRankInfo>)

        fun refresh()

        fun showReceiveAward(conetnt: String)

        fun showMyRank(userRankInfo: UserRankInfo)

        fun ReceiveAwardState(isAccept: Int)

        fun initViewState(hasContent: Boolean)
    }
}
