/*
 * Runs an account-and-password login screen, plus WeChat and QQ login buttons, on top of a
 * presenter that handles the network side. A login tap does not log in at once. It asks the
 * presenter for a slider puzzle. showBlockPuzzle and CheckPic pass the presenter's CheckBean
 * replies into a BlockPuzzleDialog, and that dialog's result string finally goes to
 * presenter.userNameLogin. phoneEd and passwordEd mirror the two text fields, and each field's
 * watcher reads the other field's value to decide whether the login button is enabled.
 * onViewCreated installs the watchers before reinitView clears the fields, so that clearing runs
 * through the watchers and leaves the button disabled.
 */
package net.dalmefen.activity.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import kotlinx.android.synthetic.main.fragment_loginaccountpassword.*
import net.dalmefen.R
import net.dalmefen.activity.forgetpassword.ForgetPasswordActivity
import net.dalmefen.activity.web.LoginListener
import net.dalmefen.activity.web.ProtocolActivity
import net.dalmefen.base.BaseFragment
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.base64
import net.dalmefen.utils.checkAgreePrivacyInfo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showProtocolDialog
import net.dalmefen.utils.wxqqlogin.WXQQLoginUtils
import net.dalmefen.view.verification.BlockPuzzleDialog
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.support.v4.startActivity
import net.dalmefen.wxapi.WXEntryActivity

class LoginAccountFragment : BaseFragment<LoginContract.LoginView,
        LoginContract.LoginPresenter>(), LoginContract.LoginView {

    /**
     * One presenter instance is created for each fragment instance and is used by every login path
     * below.
     */
    override var presenter: LoginContract.LoginPresenter = LoginPresenterImpl()
    /**
     * Stays null until a third-party login or a login confirmed through the protocol dialog first
     * needs it. It is then built from the host context cast to FragmentActivity.
     */
    var wxqqLoginUtils: WXQQLoginUtils? = null //第三方登录
    /**
     * Kept equal to the account field's text by its watcher. The password watcher reads it to
     * enable the login button.
     */
    var phoneEd = ""
    /**
     * Kept equal to the password field's text by its watcher. The account watcher reads it to
     * enable the login button.
     */
    var passwordEd = ""
    var captchaVerification = ""

    companion object {
        @JvmStatic
        fun newInstance() = LoginAccountFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_loginaccountpassword, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are wired first, so the text clearing done in reinitView fires the watchers
        // and resets the highlights and the button state.
        onViewClick()
        editChangeEvent()
        reinitView()
    }

    private fun onViewClick() {
        // Connects the dialog to the presenter. The dialog asks here for a new puzzle image, or
        // submits the user's slide for checking.
        blockPuzzleDialog.setLoginListener(object : LoginListener {
            override fun getslideGeyPic() {
                presenter.slideGeyPic()
            }

            override fun getslideCheckPic(captchaType: String,pointJson:String, slideToken: String, pointStr: String) {
                presenter.slideCheckPic(captchaType,pointJson, slideToken, pointStr)
            }
        })

        blockPuzzleDialog
            .setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
                // The phone and password are read when the puzzle succeeds, not when the button
                // was tapped. The password is base64-encoded and sent together with the dialog's
                // result string.
                override fun onResultsClick(result: String) {
                    val phone=login_account_ed.text.toString()
                    val password=login_account_password_ed.text.toString().base64()
                    presenter.userNameLogin(phone,password,result)
                }
            })
        //忘记密码
        login_account_forget.onClick {
            net.dalmefen.utils.XrEvent.addEvent("accountlogin_forget")
            startActivity<ForgetPasswordActivity>()
        }
        //密码隐藏
        login_password_hide.onClick {
            // The selected state means the password is shown as plain text. Each tap flips it, and
            // the icon and transformation method follow it.
            login_password_hide.isSelected=!login_password_hide.isSelected
            if (login_password_hide.isSelected) {
                login_password_hide.background = resources.getDrawable(R.mipmap.login_password_show)
                login_account_password_ed.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                login_password_hide.background = resources.getDrawable(R.mipmap.login_password_hide)
                login_account_password_ed.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            //切换后将EditText光标置于末尾
            login_account_password_ed.setSelection(login_account_password_ed.text?.length ?: 0)
        }
        //微信
        login_account_wx.onClick {
            XrEvent.addEvent("logIn_Wechat")
            // If the protocol box is ticked, the privacy check runs at once. Otherwise
            // showProtocolDialog comes first, and its last lambda runs the same privacy check and
            // ticks the box.
            if (login_account_protocol_ck.isChecked) {
                checkAgreePrivacyInfo(
                    requireContext(),
                    {
                        if (wxqqLoginUtils == null) {
                            wxqqLoginUtils = WXQQLoginUtils(context as FragmentActivity)
                        }
                        net.dalmefen.application.LoginManager.wxischeck = false
                        if (net.dalmefen.utils.Utils.isWeChatAppInstalled(context)) {//判断是否安装微信
                            // SHARE_STATE on WXEntryActivity is static, so it is set to 0 before
                            // every WeChat login request, on both paths.
                            WXEntryActivity.SHARE_STATE = 0
                            wxqqLoginUtils?.wxLogin("")
                        } else {
                            showToast(R.string.notinstallwx)
                        }
                    },
                    {})
            } else {
                // context?.let skips the dialog entirely when the fragment is no longer attached.
                context?.let {
                    showProtocolDialog(it, {}, {
                        checkAgreePrivacyInfo(
                            requireContext(),
                            {
                                if (wxqqLoginUtils == null) {
                                    wxqqLoginUtils = WXQQLoginUtils(context as FragmentActivity)
                                }
                                login_account_protocol_ck.isChecked = true
                                if (net.dalmefen.utils.Utils.isWeChatAppInstalled(context)) {//判断是否安装微信
                                    WXEntryActivity.SHARE_STATE = 0
                                    wxqqLoginUtils?.wxLogin("")
                                } else {
                                    showToast(R.string.notinstallwx)
                                }
                            },
                            {})
                    })
                }
            }
        }
        //协议
        login_account_protocol_ck.onCheckedChange { buttonView, isChecked ->

        }
        //qq
        login_account_qq.onClick {
            XrEvent.addEvent("logIn_QQ")
            if (login_account_protocol_ck.isChecked) {
                net.dalmefen.application.LoginManager.ischeck = false
                checkAgreePrivacyInfo(
                    requireContext(),
                    {
                        if (wxqqLoginUtils == null) {
                            wxqqLoginUtils = WXQQLoginUtils(context as FragmentActivity)
                        }
                        login_account_protocol_ck.isChecked = true
                        // Checks by package name whether QQ is installed. If it is missing, a
                        // toast is shown and no login is attempted.
                        if (net.dalmefen.utils.Utils.installedSoftware(context, "com.tencent.mobileqq")) {
                            wxqqLoginUtils?.qqLogin("")
                        } else {
                            showToast(R.string.notinstallQQ)
                        }
                    },
                    {})
            } else {
                context?.let {
                    showProtocolDialog(it, {}, {
                        checkAgreePrivacyInfo(
                            requireContext(),
                            {
                                if (wxqqLoginUtils == null) {
                                    wxqqLoginUtils = WXQQLoginUtils(context as FragmentActivity)
                                }
                                login_account_protocol_ck.isChecked = true
                                if (net.dalmefen.utils.Utils.installedSoftware(
                                        context,
                                        "com.tencent.mobileqq"
                                    )
                                ) {
                                    wxqqLoginUtils?.qqLogin("")
                                } else {
                                    showToast(R.string.notinstallQQ)
                                }
                            },
                            {})
                    })
                }
            }
        }
        // The watchers keep this button enabled only while both fields are non-empty. Tapping it
        // requests a captcha, and the login happens later from the dialog's result listener.
        login_account_bt.onClick {
            XrEvent.addEvent("accountlogin_LogInButton")
            if (login_account_protocol_ck.isChecked) {
                presenter.slideGeyPic()
            } else {
                context?.let {
                    showProtocolDialog(it, {}, {
                        checkAgreePrivacyInfo(
                            requireContext(),
                            {
                                if (wxqqLoginUtils == null) {
                                    wxqqLoginUtils = WXQQLoginUtils(context as FragmentActivity)
                                }
                                login_account_protocol_ck.isChecked = true
                                presenter.slideGeyPic()
                            },
                            {})
                    })
                }
            }
        }

        //隐私政策
        login_account_protocol_tv.onClick {
            XrEvent.addEvent("logIn_UserAgreement")
            // The extras "action" and "title" tell ProtocolActivity which document to open and how
            // to caption it. The user-agreement handler below uses "ServiceRule".
            startActivity<ProtocolActivity>(
                "action" to "Privacypolicy",
                "title" to "隐私政策"
            )
        }
        //用户协议
        login_account_protocol_user_tv.onClick {
            XrEvent.addEvent("logIn_PrivacyPolicy")
            startActivity<ProtocolActivity>(
                "action" to "ServiceRule",
                "title" to "用户协议"
            )
        }
        //清除
        login_account_close?.onClick {
            // The field is re-enabled and emptied. The empty text fires the account watcher, which
            // hides this close control and disables the login button.
            login_account_ed.isEnabled = true
            login_account_ed.setText("")
        }
    }

    private fun reinitView() {
        login_account_ed.isEnabled = true
        // Both fields are replaced with fresh empty Editables. Because the watchers are already
        // installed, this resets phoneEd, passwordEd and the button.
        login_account_ed.text = Editable.Factory.getInstance().newEditable("")
        login_account_password_ed.text = Editable.Factory.getInstance().newEditable("")
    }


    /**
     *判断EditText输入条件
     */
    fun editChangeEvent() {
        // Only onTextChanged does work here. It copies the text into passwordEd and restyles the
        // underlines and the login button.
        login_account_password_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                passwordEd = s.toString()
                // A non-empty password moves the highlight colour to the password underline and
                // greys the account underline.
                if (s != null && s.toString() != "") {
                    account_usernamedown_view.background = resources.getDrawable(R.color.gray_f0f0f0)
                    account_userpassworddown_view.background =
                        resources.getDrawable(R.color.text_color0EDC9B)
                } else {
                    account_userpassworddown_view.background =
                        resources.getDrawable(R.color.gray_f0f0f0)
                }
                // For example, phoneEd is "138" and the password becomes "a", so the button is
                // enabled. Deleting back to "" makes the else branch disable it again.
                if (s != null && s.toString() != "" && phoneEd.length != 0) {
                    login_account_bt.background = login_account_bt.context?.resources?.getDrawable(R.drawable.login_selector)
                    login_account_bt.isEnabled = true
                } else {
                    login_account_bt.background = login_account_bt.context?.resources?.getDrawable(R.drawable.shape_login_unselector)
                    login_account_bt.isEnabled = false
                }
                // The warning text is cleared only when both fields are empty. Editing a single
                // field leaves an earlier error visible.
                if (phoneEd.length == 0 && passwordEd.length == 0)
                    showErrorWarning("")

            }

        })
        login_account_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This mirrors the password watcher, and in addition animates the close control in
                // or out depending on whether the account text is empty.
                phoneEd = s.toString()
                if (s != null && s.toString() != "") {
                    account_usernamedown_view.background =
                        resources.getDrawable(R.color.text_color0EDC9B)
                    account_userpassworddown_view.background = resources.getDrawable(R.color.gray_f0f0f0)
                    login_account_close.showAnimation(true)
                } else {
                    login_account_close.showAnimation(false)
                    account_usernamedown_view.background = resources.getDrawable(R.color.gray_f0f0f0)
                }
                if (s != null && s.toString() != "" && passwordEd.length != 0) {
                    login_account_bt.background =
                        login_account_bt.context?.resources?.getDrawable(R.drawable.login_selector)
                    login_account_bt.isEnabled = true
                } else {
                    login_account_bt.background =
                        login_account_bt.context?.resources?.getDrawable(R.drawable.shape_login_unselector)
                    login_account_bt.isEnabled = false
                }
                if (phoneEd.length == 0 && passwordEd.length == 0)
                    showErrorWarning("")
            }
        })
    }


    /**
     * 显示验证码dialog
     * */
    private val blockPuzzleDialog: BlockPuzzleDialog by lazy {
        // The dialog is built on first access. context!! needs the fragment to be attached at that
        // moment, and onViewClick touches the dialog during onViewCreated.
        BlockPuzzleDialog(context!!)
    }

    override fun showBlockPuzzle(b: CheckBean) {
        // The method returns when the activity is null (null != false) or when it is finishing. It
        // shows the dialog only for a live activity.
        if (activity?.isFinishing != false) return
        blockPuzzleDialog.show()
        // The dialog is shown before the puzzle data from CheckBean is loaded into it.
        blockPuzzleDialog.loadCaptcha(b)
    }

    override fun setEditData() {
        // Safe calls make this a no-op on each field whose view is no longer available.
        login_account_ed?.text = Editable.Factory.getInstance().newEditable("")
        login_account_password_ed?.text = Editable.Factory.getInstance().newEditable("")
    }

    override fun CheckPic(checkBean: CheckBean, pointStr: String) {
        // Hands the presenter's verification reply, and the point string that was submitted, back
        // to the dialog.
        blockPuzzleDialog.checkCaptchaResult(checkBean, pointStr)
    }

    override fun showErrorWarning(msg: String) {
        // Any non-empty message is shown with a leading asterisk, so "wrong" displays as "*wrong".
        // An empty message blanks the label.
        if (msg.length != 0 && msg != "") {
            password_login_warning.text = "*$msg"
        } else {
            password_login_warning.text = ""
        }

    }

    override fun loginSuccess(result: LoginEntity) {
        // A null token is stored as an empty string. Then Event(5) is sent through EventManager to
        // whatever is listening.
        net.dalmefen.application.LoginManager.token = result.token ?: ""
        EventManager.sendEvent(
            Event(
                5
            )
        )
    }
}
