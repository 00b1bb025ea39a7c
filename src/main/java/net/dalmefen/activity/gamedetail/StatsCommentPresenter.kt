/*
 * Declares the two loads the stats sheet triggers: computed header stats and one page of
 * configured rows.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.base.BasePresenter

interface StatsCommentPresenter : BasePresenter<StatsCommentView> {
    /**
     * 自己统计的好评率数据
     */
    fun loadGoodComments(steamGameId: String)

    /**
     * 手动配置的好评率
     */
    fun loadGoodCommentGlobal(steamGameID: String, curPage: Int)
}
