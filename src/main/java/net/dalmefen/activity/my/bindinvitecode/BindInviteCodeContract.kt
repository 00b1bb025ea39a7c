/*
 * Defines the invite-code screen's calls: the view requests a bind, and the presenter can tell it
 * to close.
 */
package net.dalmefen.activity.my.bindinvitecode

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface BindInviteCodeContract {
    interface BindInviteCodeView : BaseView {
        fun closeActivity()
    }

    interface BindInviteCodePresenter : BasePresenter<BindInviteCodeView> {
        fun bindInviteCode(token: String, code: String)
    }
}
