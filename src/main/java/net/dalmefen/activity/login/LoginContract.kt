/*
 * MVP contract for login. Every view callback has an empty default body, so an implementer
 * overrides only what it uses. The presenter covers username login, phone-code login, fetching and
 * checking a slider captcha, and asking for a phone code with a captcha verification string.
 */
package net.dalmefen.activity.login

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface LoginContract {

    interface LoginView : BaseView {
        fun setEditData() {}
        fun showErrorWarning(msg: String) {}
        fun loginSuccess(result: LoginEntity) {}
        fun showBlockPuzzle(b: CheckBean) {}
        fun CheckPic(checkBean: CheckBean, pointStr: String) {}
        fun getCodeError(message: String) {}
        fun startNewActivity() {}
        fun startSetUsernamePassword(loginEntity: LoginEntity){}
        fun closeActivity() {}
    }

    interface LoginPresenter : BasePresenter<LoginView> {
        fun userNameLogin(userName: String, password: String, result: String)
        fun loadWithCode(phone: String, code: String, inviteCode: String)
        fun slideGeyPic()
        fun slideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String)
        fun getCode(phone: String, captchaVerification: String)
    }

}
