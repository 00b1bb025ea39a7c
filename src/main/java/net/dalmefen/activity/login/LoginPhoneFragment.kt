/*
 * Runs the phone-number login screen: SMS-code login plus WeChat and QQ login, all gated on the
 * protocol checkbox. A code request goes through a slider-captcha dialog first. The get-code
 * button calls presenter.slideGeyPic. The dialog reports back to the presenter through
 * LoginListener, and showBlockPuzzle and CheckPic feed presenter answers into the dialog. Once the
 * dialog yields a result, onResultsClick starts the shared 60-second countdown and asks for the
 * code. TextWatchers copy each field into phoneEd, codeEd and invitecodeEd and use those copies to
 * enable the get-code and login buttons. The countdown is cancelled on navigation, on view
 * destruction, on clearing the phone and on a code error.
 */
package net.dalmefen.activity.login

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import net.dalmefen.R
import net.dalmefen.activity.usernp.UserNamePassActivity
import net.dalmefen.activity.web.LoginListener
import net.dalmefen.activity.web.ProtocolActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.utils.Utils
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.checkAgreePrivacyInfo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showProtocolDialog
import net.dalmefen.utils.wxqqlogin.WXQQLoginUtils
import net.dalmefen.view.verification.BlockPuzzleDialog
import net.dalmefen.wxapi.WXEntryActivity

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.sdk27.coroutines.onFocusChange

class LoginPhoneFragment : BaseFragment<LoginContract.LoginView, LoginContract.LoginPresenter>(), LoginContract.LoginView {

    companion object {
        @JvmStatic
        fun newInstance() = LoginPhoneFragment()
    }

    /**
     * Created on first use inside the WeChat, QQ or login click handlers, so the hosting context
     * must be a FragmentActivity by then or the cast throws.
     */
    var wxqqLoginUtils: WXQQLoginUtils? = null
    /**
     * The !! throws if this is first read while the fragment has no context; setOnEvent, run from
     * onViewCreated, is the first reader, so the dialog is built while attached.
     */
    private val blockPuzzleDialog: BlockPuzzleDialog by lazy {
        context?.let { BlockPuzzleDialog(it) }!!
    }

    override var presenter: LoginContract.LoginPresenter = LoginPresenterImpl()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_loginphone, container, false)
    }

    /**
     * Copies of the field text kept by the TextWatchers in editChangeEvent; each watcher reads the
     * other field's copy to decide whether the login button is enabled, and invitecodeEd is
     * forwarded to every login path.
     */
    var phoneEd = ""
    var codeEd = ""
    var invitecodeEd = ""

    /**
     * Order matters: the watchers must be attached before reinitView, because reinitView's setText
     * on the code field fires the code watcher with empty text, which greys the code underline and
     * disables the login button from the start.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnEvent()
        editChangeEvent()
        reinitView()
    }

    /**
     * Stops the countdown when the presenter moves on, so no further ticks write into this view.
     */
    override fun startNewActivity() {
        countDownTimer?.cancel()
    }

    /**
     * Cancel before the view goes away, because onTick and onFinish call requireView, which throws
     * once the view is destroyed.
     */
    override fun onDestroyView() {
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * An empty message clears the warning; any other message is prefixed, so "wrong code" is shown
     * as "*wrong code".
     */
    override fun showErrorWarning(msg: String) {
        if (msg.isEmpty() || msg == "") {
            requireView().findViewById<TextView>(R.id.phone_login_warning).text = ""
        } else {
            requireView().findViewById<TextView>(R.id.phone_login_warning).text = "*" + msg
        }
    }

    /**
     * 重新初始化页面
     */
    private fun reinitView() {
        // Undoes the lock that onResultsClick puts on the phone field while a code is pending.
        requireView().findViewById<EditText>(R.id.login_phone_ed).isEnabled = true
        requireView().findViewById<EditText>(R.id.login_code_ed).text = Editable.Factory.getInstance().newEditable("")
        requireView().findViewById<EditText>(R.id.login_code_ed).text = Editable.Factory.getInstance().newEditable("")
        // Restores the plain label, which the get-code click handler requires before it will start
        // a new request.
        requireView().findViewById<Button>(R.id.login_code_get_tv)?.setText(R.string.login_get_code)
    }
    /**
     * Counts 60000 ms in 1000 ms steps. While it runs, the button label carries a "(n)" suffix, so
     * it equals neither plain label and the get-code handler ignores taps. A tick at 45300 ms
     * shows the again-label followed by "(45)", since integer division truncates 45300/1000 to 45.
     */
    private var countDownTimer: CountDownTimer? = object : CountDownTimer(60000, 1000) {
        // Switches back to the plain again-label, which re-opens the get-code gate.
        override fun onFinish() {
            context?.runOnUiThread {
                requireView().findViewById<Button>(R.id.login_code_get_tv)?.setText(R.string.login_get_code_again)
            }
        }
        override fun onTick(millisUntilFinished: Long) {
            context?.runOnUiThread {
                requireView().findViewById<Button>(R.id.login_code_get_tv)?.setText(resources.getString(R.string.login_get_code_again) + "(" + millisUntilFinished / 1000 + ")")
            }
        }
    }

    fun setOnEvent() {
        // Bridges the captcha dialog to the presenter: one callback asks for a new puzzle image,
        // the other sends the user's slide points for checking.
        blockPuzzleDialog.setLoginListener(object : LoginListener {
            override fun getslideGeyPic() {
                presenter.slideGeyPic()
            }

            override fun getslideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String) {
                presenter.slideCheckPic(captchaType, pointJson, slideToken, pointStr);
            }
        })
        // Runs once the puzzle yields a result string. It sends that result with the phone number
        // to getCode, starts the countdown before the request, and locks the phone field so the
        // number cannot change while a code is pending.
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener{
            override fun onResultsClick(result: String) {
                val phone = requireView().findViewById<EditText>(R.id.login_phone_ed).text.toString()
                countDownTimer!!.start()
                presenter.getCode(phone, result)
                requireView().findViewById<EditText>(R.id.login_phone_ed).isEnabled = false
            }
        })
        //微信登录
        requireView().findViewById<LinearLayout>(R.id.login_wx).onClick {
            //事件上报-微信登录
            XrEvent.addEvent("logIn_Wechat")
            // With the box ticked, login goes straight to the privacy check. Otherwise
            // showProtocolDialog is shown, and its second callback ticks the box and then runs the
            // same steps.
            val isCheck = requireView().findViewById<CheckBox>(R.id.login_login_protocol_ck).isChecked
            if (isCheck) {
                checkAgreePrivacyInfo(requireContext(), {
                    if (wxqqLoginUtils == null) {
                        wxqqLoginUtils = WXQQLoginUtils(context as FragmentActivity)
                    }
                    LoginManager.wxischeck = false
                    // WeChat login is only started when the app is installed; otherwise a toast is
                    // shown and nothing else happens.
                    val installed = Utils.isWeChatAppInstalled(context)
                    if (installed) {
                        WXEntryActivity.SHARE_STATE = 0
                        wxqqLoginUtils?.wxLogin(invitecodeEd)
                    } else {
                        showToast(R.string.notinstallwx)
                    }
                }, {

                })
            } else {
                context?.let {
                    showProtocolDialog(it, {

                    }, {
                        checkAgreePrivacyInfo(requireContext(), {
                            if (wxqqLoginUtils == null) {
                                wxqqLoginUtils = WXQQLoginUtils(context as FragmentActivity)
                            }
                            requireView().findViewById<CheckBox>(R.id.login_login_protocol_ck).isChecked = true
                            val installed = Utils.isWeChatAppInstalled(context)
                            if (installed) {
                                WXEntryActivity.SHARE_STATE = 0
                                wxqqLoginUtils?.wxLogin(invitecodeEd)
                            } else {
                                showToast(R.string.notinstallwx)
                            }
                        }, {

                        })
                    })
                }
            }
        }
        //qq登录
        requireView().findViewById<LinearLayout>(R.id.login_qq).onClick {
            //事件上报-QQ登录
            XrEvent.addEvent("logIn_QQ")
            // Same structure as the WeChat handler, but it looks for the QQ package by name and
            // calls qqLogin.
            val isCheck = requireView().findViewById<CheckBox>(R.id.login_login_protocol_ck).isChecked
            if (isCheck) {
                LoginManager.ischeck = false
                checkAgreePrivacyInfo(requireContext(), {
                    if (wxqqLoginUtils == null) {
                        wxqqLoginUtils = WXQQLoginUtils(context as FragmentActivity)
                    }
                    val isExiQQ = Utils.installedSoftware(context, "com.tencent.mobileqq")
                    if (isExiQQ) {
                        wxqqLoginUtils?.qqLogin(invitecodeEd)
                    } else {
                        showToast(R.string.notinstallQQ)
                    }
                },{

                })
            } else {
                context?.let {
                    showProtocolDialog(it, {

                    }, {
                        checkAgreePrivacyInfo(requireContext(), {
                            if (wxqqLoginUtils == null) {
                                wxqqLoginUtils = WXQQLoginUtils(context as FragmentActivity)
                            }
                            requireView().findViewById<CheckBox>(R.id.login_login_protocol_ck).isChecked = true
                            val isExiQQ = Utils.installedSoftware(context, "com.tencent.mobileqq")
                            if (isExiQQ) {
                                wxqqLoginUtils?.qqLogin(invitecodeEd)
                            } else {
                                showToast(R.string.notinstallQQ)
                            }
                        }, {

                        })
                    })
                }
            }
        }
        //登录
        requireView().findViewById<Button>(R.id.login_login_bt).onClick {
            // Code login. The number must be exactly 11 characters: a 10-character entry shows the
            // inputphone warning and no request is sent. The code itself is not checked here,
            // because the watchers only enable this button when both fields are non-empty.
            XrEvent.addEvent("phoneLogIn_LogInButton")
            val isCheck = requireView().findViewById<CheckBox>(R.id.login_login_protocol_ck).isChecked
            //判断协议
            if (isCheck) {
                val phone = requireView().findViewById<EditText>(R.id.login_phone_ed).text.toString()
                val code = requireView().findViewById<EditText>(R.id.login_code_ed).text.toString()
                if (phone.length != 11) {
                    val warningMessage = getString(R.string.inputphone)
                    showErrorWarning(warningMessage)
                } else {
                    presenter.loadWithCode(phone, code, invitecodeEd)
                }
            } else {
                // Unticked box: the protocol dialog's second callback ticks the box and repeats
                // the same 11-character check before calling loadWithCode.
                context?.let {
                    showProtocolDialog(it, {

                    }, {
                        checkAgreePrivacyInfo(requireContext(), {
                            if (wxqqLoginUtils == null) {
                                wxqqLoginUtils = WXQQLoginUtils(context as FragmentActivity)
                            }
                            requireView().findViewById<CheckBox>(R.id.login_login_protocol_ck).isChecked = true
                            val phone = requireView().findViewById<EditText>(R.id.login_phone_ed).text.toString()
                            val code = requireView().findViewById<EditText>(R.id.login_code_ed).text.toString()
                            if (phone.length != 11) {
                                val warningMessage = getString(R.string.inputphone)
                                showErrorWarning(warningMessage)
                            } else {
                                presenter.loadWithCode(phone, code, invitecodeEd)
                            }
                        }, {

                        })
                    })
                }

            }
        }

        //清除手机号
        requireView().findViewById<ImageView>(R.id.login_phone_close)?.onClick {
            // Clearing the number also fires the phone watcher, which hides this icon and disables
            // both the get-code and login buttons. Cancelling the timer and resetting the label
            // lets a new code be requested at once.
            requireView().findViewById<EditText>(R.id.login_phone_ed).isEnabled = true
            requireView().findViewById<EditText>(R.id.login_phone_ed).setText("")
            countDownTimer!!.cancel()
            requireView().findViewById<Button>(R.id.login_code_get_tv)?.setText(R.string.login_get_code)
        }
        //获取验证码
        requireView().findViewById<Button>(R.id.login_code_get_tv)?.onClick {
            XrEvent.addEvent("phoneLogIn_verify")
            // The label doubles as state: only the two plain labels pass the check below, so a tap
            // during the countdown is ignored.
            val getButtonText = requireView().findViewById<Button>(R.id.login_code_get_tv)?.text
            val buttonText = getButtonText.toString()
            val phone = requireView().findViewById<EditText>(R.id.login_phone_ed).text.toString()
            if (buttonText == getString(R.string.login_get_code) || buttonText == getString(R.string.login_get_code_again)) {
                // The phone watcher already enables this button only at exactly 11 characters, so
                // this is a backstop. A valid number starts the captcha round rather than
                // requesting the code directly.
                if (phone.length < 11) {
                    val warningMessage = getString(R.string.inputphone)
                    showErrorWarning(warningMessage)
                } else {
                    presenter.slideGeyPic()
                }
            }
        }
        //协议查看
        requireView().findViewById<TextView>(R.id.login_protocol_tv).onClick {
            //事件上报-用户协议
            XrEvent.addEvent("logIn_UserAgreement")
            // Both protocol links open ProtocolActivity with an "action" and a "title" intent
            // extra and differ only in those values.
            startActivity(AnkoInternals.createIntent(requireActivity(), ProtocolActivity::class.java, arrayOf("action" to "Privacypolicy", "title" to "隐私政策")))
        }
        requireView().findViewById<TextView>(R.id.login_protocol_user_tv).onClick {
            //事件上报-隐私政策
            XrEvent.addEvent("logIn_PrivacyPolicy")
            startActivity(AnkoInternals.createIntent(requireActivity(), ProtocolActivity::class.java, arrayOf("action" to "ServiceRule", "title" to "用户协议")))
        }
    }

    /**
     * Each field's watcher does all of its work in onTextChanged. The before and after hooks are
     * left empty.
     */
    fun editChangeEvent() {
        requireView().findViewById<EditText>(R.id.login_invite_ed).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                invitecodeEd = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        requireView().findViewById<EditText>(R.id.login_code_ed).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            // The login button is enabled only when this field and phoneEd are both non-empty, and
            // the phone watcher applies the mirror rule. Whichever field changes last decides:
            // with an 11-digit phone, typing one code digit enables login, and deleting it
            // disables login again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                codeEd = s.toString()
                if (s == null || s.toString() == "") {
                    requireView().findViewById<View>(R.id.code_down_view).background = resources.getDrawable(R.color.gray_f0f0f0)
                } else {
                    // Only one underline is highlighted at a time; typing a code greys the phone
                    // underline.
                    requireView().findViewById<View>(R.id.code_down_view).background = resources.getDrawable(R.color.text_color0EDC9B)
                    requireView().findViewById<View>(R.id.phone_down_view).background = resources.getDrawable(R.color.gray_f0f0f0)
                }
                if (s == null || s.toString() == "" || phoneEd.isEmpty()) {
                    requireView().findViewById<Button>(R.id.login_login_bt).background = requireView().findViewById<Button>(R.id.login_login_bt).context?.resources?.getDrawable(R.drawable.shape_login_unselector)
                    requireView().findViewById<Button>(R.id.login_login_bt).isEnabled = false
                } else {
                    requireView().findViewById<Button>(R.id.login_login_bt).background = requireView().findViewById<Button>(R.id.login_login_bt).context?.resources?.getDrawable(R.drawable.login_selector)
                    requireView().findViewById<Button>(R.id.login_login_bt).isEnabled = true
                }
                // Clears any stale warning once both fields are empty.
                if(phoneEd.isEmpty() && codeEd.isEmpty()) {
                    showErrorWarning("")
                }

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        requireView().findViewById<EditText>(R.id.login_phone_ed).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                phoneEd = s.toString()
                // Empty text greys the get-code label, hides the clear icon and disables get-code.
                // Otherwise get-code is enabled only at exactly 11 characters: 10 keeps it
                // disabled, 11 enables it, and 12 disables it again.
                if (s == null || s.toString() == "") {
                    requireView().findViewById<Button>(R.id.login_code_get_tv)?.setTextColor(resources.getColor(R.color.black_9999))
                    requireView().findViewById<ImageView>(R.id.login_phone_close).showAnimation(false)
                    requireView().findViewById<Button>(R.id.login_code_get_tv).isEnabled = false
                    requireView().findViewById<View>(R.id.phone_down_view).background = resources.getDrawable(R.color.gray_f0f0f0)
                } else {
                    requireView().findViewById<Button>(R.id.login_code_get_tv)?.setTextColor(resources.getColor(R.color.text_color0EDC9B))
                    requireView().findViewById<ImageView>(R.id.login_phone_close).showAnimation(true)
                    requireView().findViewById<Button>(R.id.login_code_get_tv).isEnabled = s.length == 11
                    requireView().findViewById<View>(R.id.phone_down_view).background = resources.getDrawable(R.color.text_color0EDC9B)
                    requireView().findViewById<View>(R.id.code_down_view).background = resources.getDrawable(R.color.gray_f0f0f0)
                }
                if (s == null || s.toString() == "" || codeEd.isEmpty()) {
                    requireView().findViewById<Button>(R.id.login_login_bt).background = requireView().findViewById<Button>(R.id.login_login_bt).context?.resources?.getDrawable(R.drawable.shape_login_unselector)
                    requireView().findViewById<Button>(R.id.login_login_bt).isEnabled = false
                } else {
                    requireView().findViewById<Button>(R.id.login_login_bt).background = requireView().findViewById<Button>(R.id.login_login_bt).context?.resources?.getDrawable(R.drawable.login_selector)
                    requireView().findViewById<Button>(R.id.login_login_bt).isEnabled = true
                }
                if(phoneEd.isEmpty() && codeEd.isEmpty()) {
                    showErrorWarning("")
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // These focus listeners only report analytics events and do not change any state.
        requireView().findViewById<EditText>(R.id.login_phone_ed).onFocusChange { _, hasFocus ->
            if (hasFocus) XrEvent.addEvent("LogIn_PhoneInputBox")
        }
        requireView().findViewById<EditText>(R.id.login_code_ed).onFocusChange { _, hasFocus ->
            if (hasFocus) XrEvent.addEvent("LogIn_verification")
        }
        requireView().findViewById<EditText>(R.id.login_invite_ed).onFocusChange { _, hasFocus ->
            if (hasFocus) XrEvent.addEvent("logIn_invite")
        }

    }

    /**
     * Opens UserNamePassActivity with the returned user name and token as the "username" and
     * "token" extras.
     */
    override fun startSetUsernamePassword(loginEntrity: LoginEntity) {
        startActivity(AnkoInternals.createIntent(requireActivity(), UserNamePassActivity::class.java, arrayOf("username" to loginEntrity.userName, "token" to loginEntrity.token)))
    }

     /**
      * Setting text fires both watchers, so clearing the fields also disables the login and
      * get-code buttons and clears the warning.
      */
     override fun setEditData() {
        requireView().findViewById<EditText>(R.id.login_phone_ed)?.text = Editable.Factory.getInstance().newEditable("")
        requireView().findViewById<EditText>(R.id.login_code_ed)?.text = Editable.Factory.getInstance().newEditable("")
    }

    /**
     * Stops the countdown and shows the plain again-label so the get-code gate accepts a retry.
     * The phone field stays locked from onResultsClick until the clear icon or reinitView
     * re-enables it.
     */
    override fun getCodeError(message: String) {
        showToast(message)
        countDownTimer!!.cancel()
        requireView().findViewById<Button>(R.id.login_code_get_tv)?.setText(R.string.login_get_code_again)
    }

    /**
     * Does nothing when the fragment has no activity or the activity is finishing, so the dialog
     * is never shown on a closing window. It is shown before the captcha data is loaded into it.
     */
    override fun showBlockPuzzle(b: CheckBean) {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            blockPuzzleDialog.show()
            blockPuzzleDialog.loadCaptcha(b)
        }
    }

    /**
     * Passes the presenter's verdict and the submitted points back to the dialog, which on success
     * delivers its result to onResultsClick.
     */
    override fun CheckPic(checkBean: CheckBean, pointStr: String) {
        blockPuzzleDialog.checkCaptchaResult(checkBean, pointStr)
    }


}
