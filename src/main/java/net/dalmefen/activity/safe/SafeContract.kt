/*
 * Pairs the callbacks of the phone-code verification screen with the presenter requests behind
 * them: puzzle image and check, code sending, and code judging.
 */
package net.dalmefen.activity.safe

import net.dalmefen.activity.login.CheckBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface SafeContract  {
    interface SafeView: BaseView {
        fun getCodeError(message: String)
        fun showErrorWarning(message: String)
        fun showBlockPuzzle(b: CheckBean)
        fun CheckPic(checkBean: CheckBean, pointStr: String)
        fun checkSuccess()
        fun startNewActivity()

    }

    interface SafePresenter: BasePresenter<SafeView> {
        /**
         * s is the flag that SafeActivity sets to "1" for fromtype "1" and to "0" otherwise.
         */
        fun judgePhoneCode(mPhone: String, mCode: String, s: String)
        fun getCode(phone: String, captchaVerification:String)
        fun slideGeyPic()
        fun slideCheckPic(captchaType:String, pointJson:String,slideToken:String,pointStr:String)
    }
}
