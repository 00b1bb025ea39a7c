package net.dalmefen.activity.publish

import net.dalmefen.base.BasePresenter

/**
 * Publishing actions for PublishView: uploading files, commenting, replying and releasing posts.
 */
interface PublishPresenter : BasePresenter<PublishView> {

    /**
     * 上传文件
     */
    fun upfile(path: String)

    /**
     * 评论
     */
    fun addComment(orderNumber: String, newContent: String, score: String, attachmentUuid: String?)

    /**
     * 回复
     */
    fun dynamicReply(uuid: String, oriContent: String, newContent: String, users: String, longitude: Double?, latitude: Double?, landmark: String?, videoInfo: VideoInfoBean?, quoteType: String, quoteId: String)

    /**
     * 发布动态
     */
    fun releaseDynamic(uuid: String, title: String, oriContent: String, newContent: String, users: String, longitude: Double?, latitude: Double?, landmark: String?, videoInfo: VideoInfoBean?, quoteType: String, quoteId: String, modId: String, steamid: String)
}
