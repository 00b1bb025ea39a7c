/*
 * Declares the user-center requests: profile, like and fan counts, follow and shield toggles,
 * joining a chat, and editing one profile field.
 */
package net.dalmefen.activity.usercenter

import net.dalmefen.base.BasePresenter

interface UserCenterPresenter : BasePresenter<UserCenterView> {
    fun getUserInfo(companyId: String?)

    fun getUserLikeAndFans(companyId: String?)

    fun toggleFollow(companyId: String?, isFollowed: Boolean)

    fun shieldUser(companyId: String, shieldAction: Boolean)

    fun joinChat(companyId: String)

    fun changeUserInfo(key: String, value: String)
}
