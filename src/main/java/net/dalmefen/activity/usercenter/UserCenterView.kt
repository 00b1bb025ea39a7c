/*
 * Callbacks that a user-center screen implements to show a profile, open a chat room, and show
 * follow, shield and counts changes.
 */
package net.dalmefen.activity.usercenter

import net.dalmefen.base.BaseView
import net.dalmefen.fragment.my.UserLikeAndFans

interface UserCenterView: BaseView {
    fun showUserInfo(userinfo: UserInfoEntity)
    fun startSendMsg(roomId: String)
    fun followChanged(isFollowed: Boolean)
    fun shieldChanged(isShield: Boolean)
    fun showUserLikeAndFans(it: UserLikeAndFans?)
}
