/*
 * Defines the view and presenter pair for setting a new password. The presenter sends an encoded
 * password and a token. The view shows either an error text or the success result.
 */
package net.dalmefen.activity.setpassword

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

/**
 * @描述  设置新密码Activity的Presennter层和View层接口的定义
 */
interface SetPasswordContract {
    interface SetPasswordView : BaseView {

        //修改账号密码错误提示
        fun showErrorWarning(msg: String)
        //密码修改成功
        fun updateSuccess()
    }
    /**
     * The presenter is typed to `SetPasswordView`, so its callbacks can only reach
     * `showErrorWarning` and `updateSuccess`.
     */
    interface SetPasswordPresenter : BasePresenter<SetPasswordView> {
        /**
         * 修改账号密码
         * @param password 新密码，需base64编码
         */
        fun updateUserNameAndPassword(password: String, token: String)
    }
}
