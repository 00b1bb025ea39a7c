/*
 * Callbacks the comment presenter uses to deliver pages, report a posted comment and signal the
 * end of a list load.
 */
package net.dalmefen.activity.videoplayer.videocomment

import net.dalmefen.base.BaseView
import net.dalmefen.fragment.story.storyData

interface VideoCommentView : BaseView {
    /**
     * 显示评论
     */
    fun showStory(
        data: storyData?,
        page: Int,
        hasMore: Boolean
    )

    /**
     * 评论添加成功
     */
    fun addCommentSuccess()

    /**
     * 评论列表加载完毕
     */
    fun getCommentListFinish()
}
