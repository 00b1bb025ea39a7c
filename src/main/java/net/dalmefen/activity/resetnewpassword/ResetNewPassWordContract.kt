/*
 * Declares the view and presenter pair for the change-password screen; the presenter reports the
 * outcome of updatePassword through the view's two callbacks.
 */
package net.dalmefen.activity.resetnewpassword

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface ResetNewPassWordContract {


 interface ResetNewPassWordView: BaseView {

     fun showErrorWarning(message: String)

     fun updateSuccess()

 }
    interface ResetNewPassWordPresenter: BasePresenter<ResetNewPassWordView> {
        fun updatePassword(oldpassword: String,newpassword: String,token: String)

    }
}
