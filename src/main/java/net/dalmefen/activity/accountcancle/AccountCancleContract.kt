/*
 * Declares the view/presenter contract for account cancellation, plus the list adapter for its
 * rules. The presenter answers slideGeyPic with showBlockPuzzle and slideCheckPic with CheckPic. A
 * failed getCode is reported through getCodeError, and a successful cancellationUser through
 * cancleLationUser.
 */
package net.dalmefen.activity.accountcancle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.login.CheckBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface AccountCancleContract {
    interface AccountCancleView :BaseView{
         fun showBlockPuzzle(b: CheckBean)
         fun CheckPic(checkBean: CheckBean, pointStr: String)
         fun getCodeError(message: String)
         fun showErrorWarning(msg: String)
         fun cancleLationUser()   // 账户注销成功
         fun showAccountRules(datas: MutableList<AccountRulesBean>)
     }

    interface AccountCanclePresenter : BasePresenter<AccountCancleView> {
        fun slideGeyPic()
        fun slideCheckPic(
            captchaType: String,
            pointJson: String,
            slideToken: String,
            pointStr: String
        )

        fun getCode(phone: String,captchaVerification:String)
        /**
         * The code comes first and the phone second; the activity passes its arguments in that
         * order.
         */
        fun cancellationUser(phoneCode: String, phone: String)
        fun getCptRules()
    }

    class AccountCancleAdapter(datas: MutableList<AccountRulesBean>) :
        BaseQuickAdapter<AccountRulesBean, BaseViewHolder>(R.layout.item_account_rules, datas) {
        /**
         * Binds each rule's content to the row's single text view; a null item leaves the text
         * null.
         */
        override fun convert(helper: BaseViewHolder?, item: AccountRulesBean?) {
            helper?.setText(R.id.item_account_rules, item?.content)
        }
    }
}
