/*
 * Lets a user set a new password after phone verification. The phone number and code arrive as
 * intent extras, and the phone is shown masked. Two password fields, each with a show/hide toggle,
 * must both be non-empty before the submit button is enabled. On submit, matching passwords go to
 * the presenter, which calls back checkSuccess to post EVENT_RESETPASSWORD and close the screen,
 * or showErrorWarning to print a server message. The two text watchers share state through
 * userPasswordEd and userAgainPasswordEd, each reading the other field's latest text.
 */
package net.dalmefen.activity.passwordreset

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import kotlinx.android.synthetic.main.activity_passwordreset.*
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.base64
import net.dalmefen.utils.onClick

class PasswordResetActivity : BaseActivity<PasswordResetContract.PasswordResetView, PasswordResetContract.PasswordResetPresenter>(), PasswordResetContract.PasswordResetView {

    override var showTopBar: Boolean = false
    override var presenter: PasswordResetContract.PasswordResetPresenter = PasswordResetPersenterImpl()
    /**
     * Filled by getIntentData from the "phone" extra and left empty when the extra is missing;
     * used both for the masked label and for the reset request.
     */
    var mPhone: String = ""
    /**
     * Mirrors of the two password fields, written by their text watchers so each watcher can tell
     * whether the other field is empty.
     */
    var userPasswordEd:String=""
    var userAgainPasswordEd:String=""
    /**
     * Verification code from the "code" extra, sent unchanged with the reset request.
     */
    var mCode: String = ""

    /**
     * Order matters: the layout must be set before any synthetic view is touched, and
     * getIntentData must run before initView, which formats mPhone into the label.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passwordreset)
        setStatusBar(true, true)
        getIntentData()
        initView()
        editChangeEvent()
        onViewClick()
    }

    private fun onViewClick() {
        login_resetpassword_bt.onClick {
            //上传重置密码完成的事件
            XrEvent.addEvent("ForgetPassword_next_next_Finish")
            // Equality is only checked here, on click; the watchers only ensure neither field is
            // empty. On a mismatch nothing is sent and the warning line shows the def_pass text.
            if (userpassreset_password_ed.text.toString() != userresetpass_againpassword_ed.text.toString()) {
                showErrorWarning(getString(R.string.def_pass))
            } else {
                // Only the first field is sent, after passing through base64; the second has just
                // been shown to be equal.
                presenter.resetPassword(mPhone, mCode, base64(userpassreset_password_ed.text.toString()))
            }
        }
        logusernamepass_back_iv.onClick {
            finish()
        }
    }

    private fun initView() {
        // An 11-digit number such as 13812345678 appears as 138****5678; values of 10 characters
        // or fewer appear as given.
        reset_phone_tv.text = getString(R.string.resetnew_password, changPhoneNumber(mPhone))
        userpassreset_password_hide.onClick {
            // Selected means the password is visible: the icon switches to login_password_show and
            // the plain-text transformation applies, while deselecting restores the dots.
            userpassreset_password_hide.isSelected = !userpassreset_password_hide.isSelected
            if (userpassreset_password_hide.isSelected) {
                userpassreset_password_hide.background = resources.getDrawable(R.mipmap.login_password_show)
                userpassreset_password_ed.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                userpassreset_password_hide.background = resources.getDrawable(R.mipmap.login_password_hide)
                userpassreset_password_ed.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            //切换后将EditText光标置于末尾
            userpassreset_password_ed.setSelection(userpassreset_password_ed.text?.length ?: 0)
        }
        // Same toggle for the confirmation field, with its own independent selected state.
        userresetpass_againpassword_hide.onClick {
            userresetpass_againpassword_hide.isSelected = !userresetpass_againpassword_hide.isSelected
            if (userresetpass_againpassword_hide.isSelected) {
                userresetpass_againpassword_hide.background = resources.getDrawable(R.mipmap.login_password_show)
                userresetpass_againpassword_ed.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                userresetpass_againpassword_hide.background = resources.getDrawable(R.mipmap.login_password_hide)
                userresetpass_againpassword_ed.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            //切换后将EditText光标置于末尾
            userresetpass_againpassword_ed.setSelection(userresetpass_againpassword_ed.text?.length ?: 0)
        }
    }

    private fun getIntentData() {
        // Each extra is read only when present, so a missing one keeps the default empty string.
        if (intent.hasExtra("phone")) {
            mPhone = intent.getStringExtra("phone").toString()
        }
        if (intent.hasExtra("code")) {
            mCode = intent.getStringExtra("code").toString()
        }
    }

     fun editChangeEvent() {
        userpassreset_password_ed.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The field being typed in gets the highlighted underline and the other is greyed;
            // clearing this field greys only its own underline.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                userPasswordEd = s.toString()
                if (s != null && s.toString() != "") {
                    userpassreset_passworddown_view.background = resources.getDrawable(R.color.text_color0EDC9B)
                    userresetpass_againpassword_downview.background = resources.getDrawable(R.color.gray_f0f0f0)
                } else {
                    userpassreset_passworddown_view.background = resources.getDrawable(R.color.gray_f0f0f0)
                }
                // The button is enabled only when this field and the cached confirmation text are
                // both non-empty. For example, typing into the first field while the second is
                // empty keeps the button disabled.
                if (s != null && s.toString() != "" && userAgainPasswordEd.length != 0) {
                    login_resetpassword_bt.background =
                        login_resetpassword_bt.context?.resources?.getDrawable(R.drawable.login_selector)
                    login_resetpassword_bt.isEnabled = true
                } else {
                    login_resetpassword_bt.background =
                        login_resetpassword_bt.context?.resources?.getDrawable(R.drawable.shape_login_unselector)
                    login_resetpassword_bt.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        userresetpass_againpassword_ed.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Mirror of the first watcher with the roles swapped, so the button state is
            // recomputed whichever field changes last.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                userAgainPasswordEd = s.toString()
                if (s != null && s.toString() != "") {
                    userpassreset_passworddown_view.background = resources.getDrawable(R.color.gray_f0f0f0)
                    userresetpass_againpassword_downview.background = resources.getDrawable(R.color.text_color0EDC9B)
                } else {
                    userresetpass_againpassword_downview.background = resources.getDrawable(R.color.gray_f0f0f0)
                }
                if (s != null && s.toString() != "" && userPasswordEd.length != 0) {
                    login_resetpassword_bt.background =
                        login_resetpassword_bt.context?.resources?.getDrawable(R.drawable.login_selector)
                    login_resetpassword_bt.isEnabled = true
                } else {
                    login_resetpassword_bt.background =
                        login_resetpassword_bt.context?.resources?.getDrawable(R.drawable.shape_login_unselector)
                    login_resetpassword_bt.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }


    /**
     * For input longer than 10 characters, the result joins characters 0–2, four asterisks and
     * characters 7–10. The replace call always yields "****".
     */
    fun changPhoneNumber(phoneNumber: String): String {
        val stringBuffer = java.lang.StringBuffer()
        var nPhoneNumber = phoneNumber
        if (nPhoneNumber.length > 10)
            nPhoneNumber = stringBuffer.append(nPhoneNumber.substring(0, 3)).append(nPhoneNumber.substring(3, 7).replace(nPhoneNumber.substring(3, 7), "****")).append(nPhoneNumber.substring(7, 11)).toString()
        return nPhoneNumber
    }

    /**
     * Called by the presenter after a successful request; posts EVENT_RESETPASSWORD through
     * EventManager before closing the screen.
     */
    override fun checkSuccess() {
        EventManager.sendEvent(Event(EventType.EVENT_RESETPASSWORD))
        finish()
    }

    /**
     * A non-empty message is shown with a leading asterisk, so "Code expired" becomes "*Code
     * expired"; an empty one clears the warning line.
     */
    override fun showErrorWarning(msg: String) {
        if (msg.isNotEmpty() && msg != "") {
            userpassreset_warning.text = "*" + msg
        } else {
            userpassreset_warning.text = ""
        }

    }
}
