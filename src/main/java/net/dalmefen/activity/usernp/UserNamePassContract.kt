/*
 * Pairs the view and presenter of the username/password screen: the presenter sends the update,
 * and the view shows an error or completes the login.
 */
package net.dalmefen.activity.usernp

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface UserNamePassContract {

    interface UserNamePassPresenter : BasePresenter<UserNamePassView> {
        fun updateUserNameAndPassword(userName: String,password:String,token:String)
    }

    interface UserNamePassView : BaseView {
        fun showErrorWarning(msg: String)
        fun loginSuccess()
    }
}
