/*
 * Joins the account safety view, which shows an auth status through updateInfo, to a presenter
 * adding nothing.
 */
package net.dalmefen.activity.accountsafe

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

/**
 * 账号安全
 */
interface AccountSafeContract {
    interface AccountSafeView : BaseView {
        fun updateInfo(isauth: String?)
    }

    interface AccountSafePresenter : BasePresenter<AccountSafeView>
}
