/*
 * Shows the account and security screen, fills it from LoginManager's fields, and sends each row's
 * click to another screen. initViewData runs in onCreate and again in every onResume, so the first
 * launch renders twice, and changes made in screens started without a result still show on return.
 * Phone binding and account cancellation are started for a result. onActivityResult then redraws
 * the phone row or closes this screen. Logout and password-reset events also close it. The
 * presenter adds nothing, and the view's one contract method, updateInfo, is only called from
 * here.
 */
package net.dalmefen.activity.accountsafe

import android.content.Intent
import android.os.Bundle
import android.view.View

import kotlinx.android.synthetic.main.activity_account_safe.*

import net.dalmefen.R
import net.dalmefen.activity.accountcancle.AccountCancleActivity
import net.dalmefen.activity.bindphone.BindPhoneActivity
import net.dalmefen.activity.my.accountbind.AccountBindActivity
import net.dalmefen.activity.resetnewpassword.ResetNewPassWordActivity
import net.dalmefen.activity.setpassword.SetPasswordActivity
import net.dalmefen.activity.usernamereset.UserNameResetActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AccountSafeActivity : BaseActivity<AccountSafeContract.AccountSafeView, AccountSafeContract.AccountSafePresenter>(), AccountSafeContract.AccountSafeView {
    override fun getTopTitle() = getString(R.string.activity_safe)

    /**
     * These codes tell results apart in onActivityResult. Only 103 and 104 are matched there, so a
     * result for 105 reaches only the super call.
     */
    private val REQUEST_CODE_ACCOUNT = 103
    private val REQUEST_CODE_BINDPHONE = 104
    private val REQUEST_CODE_FACEINDEX = 105

    /**
     * BaseActivity requires this override, and it is built when the activity is constructed.
     */
    override var presenter: AccountSafeContract.AccountSafePresenter = AccountSafePresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_safe)

        initViewData()
        onclickEvent()
    }

    override fun onResume() {
        super.onResume()
        initViewData()
    }

    private fun initViewData() {
        personal_safe_phone_tv.text = LoginManager.username

        // isBlank treats empty and whitespace-only strings as no phone. A non-blank phone shows
        // the number and hides the no-phone layout, and a blank one does the reverse.
        // onActivityResult repeats this same branch.
        if (!LoginManager.phone.isBlank()) {
            personal_centersafe_phoneband_phone.visibility = View.VISIBLE
            personal_centersafe_phoneband_phone.text = LoginManager.phone
            personal_centersafe_phonband_nophonell.visibility = View.GONE
        } else {
            personal_centersafe_phoneband_phone.visibility = View.GONE
            personal_centersafe_phonband_nophonell.visibility = View.VISIBLE
        }

        //是否认证
        updateInfo(LoginManager.isAuth)

        if(LoginManager.qq){
            // The safe call means that if this view is absent from the layout, no background is
            // set.
            safe_qq?.background = resources.getDrawable(R.mipmap.safeqq)
        } else {
            safe_qq?.background = resources.getDrawable(R.mipmap.safeqqdef)
        }
        if(LoginManager.wx){
            safe_wx?.background = resources.getDrawable(R.mipmap.safewx)
        } else {
            safe_wx?.background = resources.getDrawable(R.mipmap.safewxdef)
        }
    }

    fun onclickEvent() {
        personal_centersafe_phone_rl.onClick {
            XrEvent.addEvent("mine_Avatar_username")
            startActivity<UserNameResetActivity>()
        }
        personal_centersafe_phonband_rl.onClick {
            // Once a phone is bound, tapping this row does nothing. Only an unbound account opens
            // binding, with the extra auth set to "3".
            if(LoginManager.phone.isBlank()){
                startActivityForResult<BindPhoneActivity>(REQUEST_CODE_BINDPHONE, Pair("auth", "3"))
            }
        }
        personal_centersafe_verified_rl.onClick {
            XrEvent.addEvent("mine_SetUp_accountAndsecurity_Certification")
            // This tap records two analytics events: one through XrEvent and one through
            // sendUmengEvent.
            sendUmengEvent("mine_my_all", "mine_my_click", "mine_my_certification")
            startActivityForResult<WebActivity>(REQUEST_CODE_FACEINDEX, Pair("action", "faceindex"))
        }
        personal_centersafe_password_rl.onClick {
            XrEvent.addEvent("mine_SetUp_accountAndsecurity_changepassword")
            // Only the exact string "0" opens SetPasswordActivity. Any other value, including an
            // empty one, opens ResetNewPassWordActivity. Each branch logs its own event after the
            // shared one.
            if (LoginManager.isChangePassword == "0") {
                XrEvent.addEvent("mine_Avatar_SetUpPassword")
                startActivity<SetPasswordActivity>()
            } else {
                XrEvent.addEvent("mine_Avatar_ChangePassword")
                startActivity<ResetNewPassWordActivity>()
            }
        }
        personal_centersafe_account_rl.onClick {
            XrEvent.addEvent("mine_SetUp_accountAndsecurity_ThirdpartyAccount")
            // The intent built by anko is copied into a new Intent and started without a request
            // code.
            var intent = Intent(intentFor<AccountBindActivity>())
            startActivity(intent)
        }
        personal_centersafe_accountcancle_rl.onClick {
            XrEvent.addEvent("mine_SetUp_accountAndsecurity_canceltheaccount")

            // If checkToken returns false, the tap starts nothing.
            if(checkToken()) {
                startActivityForResult<AccountCancleActivity>(REQUEST_CODE_ACCOUNT)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A successful bind redraws only the phone row from LoginManager.phone, not the whole
        // screen. A successful cancellation closes this screen. Any other code or result goes only
        // to super, which runs in every case after these checks.
        if (requestCode == REQUEST_CODE_BINDPHONE && resultCode == RESULT_OK) {
            if (!LoginManager.phone.isBlank()) {
                personal_centersafe_phoneband_phone.visibility = View.VISIBLE
                personal_centersafe_phoneband_phone.text = LoginManager.phone
                personal_centersafe_phonband_nophonell.visibility = View.GONE
            } else {
                personal_centersafe_phoneband_phone.visibility = View.GONE
                personal_centersafe_phonband_nophonell.visibility = View.VISIBLE
            }
        } else if (requestCode == REQUEST_CODE_ACCOUNT && resultCode == RESULT_OK) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * 更新认证信息
     */
    override fun updateInfo(isauth: String?) {
        // A null status leaves the label as it was. "0" shows authed, "2" shows checking, and any
        // other string, such as "1", shows not authed.
        isauth?.let {
            personal_centersafe_verifief.text = when {
                it == "0" -> {
                    getString(R.string.personal_authed)
                }
                it == "2" -> {
                    getString(R.string.personal_checking)
                }
                else -> {
                    getString(R.string.personal_noauthed)
                }
            }
        }
    }

    override fun onEvent(event: Event) {
        // super handles the event first. Logout and password-reset success both close the screen,
        // and other event types do nothing more here.
        super.onEvent(event)
        when (event.eventType) {
            EventType.EVENT_LOGINOUT -> {
                finish()
            }
            EventType.EVENT_RESETPASSWORDSUCCESS -> {
                finish()
            }
        }
    }
}
