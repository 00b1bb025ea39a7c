/*
 * Pairs the screen with its presenter. The screen calls createMail, and the presenter replies
 * through showErrorWarning on failure or successPassSteam on success.
 */
package net.dalmefen.activity.steampassemail

import net.dalmefen.activity.steamemail.UserMailEntity
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface SteamPassEmailContract {

    interface SteamPassEmailView : BaseView {
	fun showErrorWarning(message: String?)
	fun successPassSteam(userMailEntity: UserMailEntity)
    }

    interface SteamPassEmailPresenter : BasePresenter<SteamPassEmailView> {
	fun createMail(steamemail: String, steampass: String)
    }

}
