/*
 * Defines the view and presenter roles for the mailbox claim screen: the presenter checks, then
 * creates, a mailbox, and reports back through the view.
 */
package net.dalmefen.activity.steamemail

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface SteamEmailContract {

    interface SteamEmailView : BaseView {
        fun showErrorWarning(message: String)
        fun successPassSteam(userMailEntity: UserMailEntity)

    }

    interface SteamEmailPresenter : BasePresenter<SteamEmailView> {
        fun checkMailExist(text: String)
        fun createMail(steamemail: String)

    }
}
