/*
 * Requests the friends screen can make: load a page, unfollow a company id and open a chat.
 */
package net.dalmefen.activity.usercenter

import net.dalmefen.base.BasePresenter

interface FriendsPresenter : BasePresenter<FriendsView> {
    fun getUserFriendList(authorId: String, page: Int)
    fun unFollow(companyid: String, type: Int, position: Int)
    fun joinChat(companyid: String?, nickname: String?)
}
