/*
 * Pairs the rename screen with its presenter: the presenter sends the check and update requests,
 * and the view receives the results as checkSuccess, warning text or RenameSuccess.
 */
package net.dalmefen.activity.usernamereset

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface UserNameResetContract {
    interface UserNameResetView : BaseView{
        fun checkSuccess()
        fun showErrorWarning(msg:String)
        fun RenameSuccess()
    }
    interface UserNameResetPresenter : BasePresenter<UserNameResetView>{
        fun checkChangeUserName(token:String)
        fun updateUserName(newUsername:String,token:String)
    }
}
