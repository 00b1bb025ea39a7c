package net.dalmefen.fragment.newcommunity

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

/**
 * The native community page asks for the user's unread notices and shows their count.
 */
interface NewCommunityContract {

    interface NewCommunityPresenter : BasePresenter<NewCommunityView> {
        //获取未读通知
        fun getUserUnreadNotice()
    }

    interface NewCommunityView : BaseView {
        //设置未读通知数
        fun setUnreadNotice(num: String)
    }
}
