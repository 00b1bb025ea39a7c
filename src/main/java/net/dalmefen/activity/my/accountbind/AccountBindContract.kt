/*
 * Links the bind screen, which redraws its bind state, to a presenter that loads user info by
 * token.
 */
package net.dalmefen.activity.my.accountbind

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface AccountBindContract {
    interface AccountBindView : BaseView {
        fun initView()
    }
    interface AccountBindPresenter : BasePresenter<AccountBindView> {
        fun getUserInfo(token: String)
    }
}
