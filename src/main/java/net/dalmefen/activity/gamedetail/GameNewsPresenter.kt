/*
 * Declares the news screen's requests; each result returns through GameNewsView callbacks rather
 * than a return value.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.base.BasePresenter

interface GameNewsPresenter : BasePresenter<GameNewsView> {
    fun getNewsList(steamId: String, page: Int)

    fun getNewsInfo(gid: String)

    fun evaluateList(gid: String, page: Int, type: Int)

    fun steamNewsLike(gid: String?)

    fun gameLike(target: String, targetId: String, position: Int)

    /**
     * adapterPosition is echoed back with the replies.
     */
    fun evaluateReplyList(
        page: Int,
        pageSize: Int,
        evaluateId: String,
        lastId: String,
        adapterPosition: Int
    )
}
