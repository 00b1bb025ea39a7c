/*
 * Declares the presenter calls for loading evaluation replies, liking a target and paging the
 * replies nested under a reply.
 */
package net.dalmefen.activity.gamecomment

import net.dalmefen.base.BasePresenter

interface GameCommentPresenter : BasePresenter<GameCommentView> {
    fun evaluateReplyList(page: Int, evaluateId: String, sortType: String)
    fun gameLike(target: String, targetId: String, position: Int)
    fun replyReplyList(replypage: Int, replyId: String, maxId: String, position: Int)
}
