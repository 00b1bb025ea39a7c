/*
 * Defines the two sides of the phone-binding screen: the view callbacks the presenter uses to
 * update the screen, and the presenter requests the activity makes for puzzles, codes and binding.
 */
package net.dalmefen.activity.bindphone

import net.dalmefen.activity.login.CheckBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

public interface BindPhoneContract {
    interface BindPhoneView : BaseView{

        fun closeActivity()

        fun clickState(b: Boolean)

        fun bindPhoneSuccess()

        fun showErrorWarning(msg: String)

        fun getCodeError(message: String)

        /**
         * Called with the puzzle data after slideGeyPic.
         */
        fun showBlockPuzzle(b: CheckBean)

        /**
         * Called with the result of slideCheckPic.
         */
        fun CheckPic(checkBean: CheckBean, pointStr: String)
    }
    interface BindPhonePresenter : BasePresenter<BindPhoneView>{

        fun justBindPhone(phone: String, verificationCode: String)

        fun newRegister(phone: String, verificationCode: String, nickname: String,headPortrait: String, registerChannel: String, code: String, unionid: String ,openId: String)

        fun slideGeyPic()

        fun slideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String)

        /**
         * captchaVerification is the result the puzzle dialog produced.
         */
        fun getCode(phone: String, captchaVerification: String)
    }

}
