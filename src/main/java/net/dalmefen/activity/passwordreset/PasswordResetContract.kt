/*
 * Declares the view and presenter roles for the password reset screen.
 */
package net.dalmefen.activity.passwordreset

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

/**
 *密码重置
 */
interface PasswordResetContract {

    interface PasswordResetView : BaseView {
        fun checkSuccess()
        fun showErrorWarning(message: String)
    }


    interface PasswordResetPresenter : BasePresenter<PasswordResetView> {
        /**
         * The activity passes the password here already run through base64.
         */
        fun resetPassword(mPhone: String, mCode: String, mPassword: String)
    }

}
