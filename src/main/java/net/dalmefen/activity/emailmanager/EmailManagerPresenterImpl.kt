/*
 * Presenter for the mail screen; all behaviour comes from BasePresenterImpl.
 */
package net.dalmefen.activity.emailmanager

import net.dalmefen.base.BasePresenterImpl

class EmailManagerPresenterImpl : BasePresenterImpl<EmailManagerContract.EmailManagerView>(), EmailManagerContract.EmailManagerPresenter {


}
