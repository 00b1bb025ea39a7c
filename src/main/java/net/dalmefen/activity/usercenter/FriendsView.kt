/*
 * Callbacks the friends presenter uses to deliver pages, chat room ids and unfollow results.
 */
package net.dalmefen.activity.usercenter

import net.dalmefen.base.BaseView

interface FriendsView : BaseView {
    fun showFrends(data: FriendsPageEntity?, page: Int)
    fun startSendMsg(roomId: String, nickname: String?)
    fun unFollowSuccess(position: Int)
}
