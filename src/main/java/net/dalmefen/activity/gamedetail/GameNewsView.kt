/*
 * Declares the screen callbacks for game news: a page of news, one news item, its reviews,
 * replies, like results and a news-like confirmation. Each method defaults to Unit, so
 * implementers override only the callbacks they need.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.activity.gamecomment.EvaluateReplyBean
import net.dalmefen.activity.gamecomment.GameCommentBean
import net.dalmefen.activity.gamecomment.LikeBean
import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity

interface GameNewsView:BaseView {
    /**
     * The page argument is nullable, so an implementation must handle a null page.
     */
    fun showNewsList(nothing:PageEntity<List<GameNewsEntity>>?)=Unit
    fun showNewsInfo(newInfo:GameNewsEntity)=Unit
    fun showNewsEvaluatelist(evalPage:PageEntity<List<GameCommentBean>>?)=Unit
    fun showreplyReply(bean:EvaluateReplyBean?,adapterPosition: Int)=Unit
    fun updateLikeStatus(position: Int, result: LikeBean)=Unit
    fun newsLikeOptSuccess()=Unit
}
