/*
 * Declares the paged requests for a merge's videos. refreshstate is passed through so the response
 * can replace or extend the view's list.
 */
package net.dalmefen.activity.videocompilation

import net.dalmefen.base.BasePresenter

interface CompilationPresenter : BasePresenter<CompilationView> {
    /**
     * 根据集合id获取集合中的短视频分页列表
     */
    fun getShortVideoMergeListById(shortVideoMergeId: String, page: String, pageSize: String, authorId: String, type: String,refreshstate:Int)

    /**
     * 根据集合id获取集合中的短视频分页列表
     */
    fun listVideoByMergeId(shortVideoMergeId: String, page: String, pageSize: String,refreshstate:Int)
}
