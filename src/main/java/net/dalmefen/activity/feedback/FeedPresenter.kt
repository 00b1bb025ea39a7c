/*
 * Requests behind the thread screen: loading a record's messages and posting a reply.
 */
package net.dalmefen.activity.feedback

import net.dalmefen.base.BasePresenter

interface FeedPresenter : BasePresenter<FeedBackView> {
    fun getrecord(id: String, userNoticeId :String)
    fun backRecord(id: String, msg :String)
}
