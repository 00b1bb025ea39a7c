/*
 * Account safety presenter with no members of its own; all behaviour comes from BasePresenterImpl.
 */
package net.dalmefen.activity.accountsafe

import net.dalmefen.base.BasePresenterImpl

class AccountSafePresenterImpl : BasePresenterImpl<AccountSafeContract.AccountSafeView>(), AccountSafeContract.AccountSafePresenter
