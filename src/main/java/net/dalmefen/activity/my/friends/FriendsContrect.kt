/*
 * Defines the contract between the friends screen and its presenter: the presenter loads friend
 * pages and the invite code by token, and reports back through the view methods.
 */
package net.dalmefen.activity.my.friends

import net.dalmefen.activity.my.invitecode.InviteCodeEntrity
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface FriendsContrect{
    interface FriendsView : BaseView{
        fun showFriend(friendInfo: MutableList<FriendInfo>)
        fun addFriend(list: MutableList<FriendInfo>)
        fun refreshFriend(list: MutableList<FriendInfo>)
        /**
         * In FriendsActivity this restarts loading from page 1 with state 2.
         */
        fun refresh()
        fun setTotalPage(page:Int)
        fun initView(inviteCodeEntrity: InviteCodeEntrity)
        fun initZX(code:String)
    }
    interface FriendsPresenter : BasePresenter<FriendsView>{
        /**
         * FriendsActivity passes state 0 for first load, 1 for load-more and 2 for refresh, with
         * page as a decimal string.
         */
        fun getFriendList(token:String,page:String,state:Int)
        fun getInviteCode(token:String)
    }
}
