/*
 * Contract for loading pages of video comments or story data and posting a comment, with results
 * sent to VideoCommentView.
 */
package net.dalmefen.activity.videoplayer.videocomment

import net.dalmefen.base.BasePresenter

interface VideoCommentPresenter : BasePresenter<VideoCommentView> {
    /**
     * 获取视频评论列表
     */
    fun getCommentList(mType: String, curPage: Int)

    /**
     * 添加评论
     */
    fun addComment(commentContent: String)

    fun listDynamicGameInfo(type: String, page: Int)
}
