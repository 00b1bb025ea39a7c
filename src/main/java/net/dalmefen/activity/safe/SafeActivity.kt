/*
 * Verifies the user's phone number by SMS code before a password change. Getting a code first asks
 * the presenter for a slider-puzzle image, which showBlockPuzzle puts in BlockPuzzleDialog. Once
 * the puzzle result arrives, the 60-second countdown starts and the code is requested with that
 * result. The typed code is checked through judgePhoneCode. checkSuccess then either opens
 * PasswordResetActivity with phone and code, or, for fromtype "1", switches teen mode off and
 * sends events. The countdown timer is shared by several callbacks and is cancelled on destroy, on
 * code errors and in startNewActivity.
 */
package net.dalmefen.activity.safe

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher

import kotlinx.android.synthetic.main.activity_safe.*

import net.dalmefen.R
import net.dalmefen.activity.login.CheckBean
import net.dalmefen.activity.passwordreset.PasswordResetActivity
import net.dalmefen.activity.web.LoginListener
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.view.verification.BlockPuzzleDialog

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class SafeActivity : BaseActivity<SafeContract.SafeView, SafeContract.SafePresenter>(), SafeContract.SafeView {
    override var showTopBar: Boolean = false

    override var presenter: SafeContract.SafePresenter = SafePersenterImpl()

    /**
     * Holds the "phone" extra, or stays empty when it is missing; it is sent with getCode and
     * judgePhoneCode and passed on to PasswordResetActivity.
     */
    var mPhone = ""
    /**
     * Mirrors the code field on every text change; it is the code handed to PasswordResetActivity.
     */
    var mcodeEd = ""


    /**
     * Built on first access, which happens in onViewClick during onCreate, after super.onCreate
     * has run.
     */
    private val blockPuzzleDialog: BlockPuzzleDialog by lazy { BlockPuzzleDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safe)
        // Must run before initView, which shows the masked form of mPhone.
        getIntentData()
        initView()
        onViewClick()
        editChangeView()

    }

    private fun onViewClick() {
        // The dialog asks for its image and its check through this listener; both are forwarded to
        // the presenter.
        blockPuzzleDialog.setLoginListener(object : LoginListener {
            override fun getslideGeyPic() {
                presenter.slideGeyPic()
            }

            override fun getslideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String) {
                presenter.slideCheckPic(captchaType, pointJson, slideToken, pointStr)
            }
        })

        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {

            override fun onResultsClick(result: String) {
                // The countdown starts only after the puzzle has passed, in the same step that
                // requests the code.
                countDownTimer.start()
                presenter.getCode(mPhone, result)
            }

        })

        safe_next_bt.onClick {
            XrEvent.addEvent("ForgetPassword_next_next")
            val s = login_safecode_ed.text.toString()
            // From the teen-mode screens ("fromtype" "1") the checked code also clears the teen-mode
            // password.
            presenter.judgePhoneCode(mPhone, s, if (intent.getStringExtra("fromtype") == "1") "1" else "0")
        }

        usernamepass_back_iv.onClick {
            finish()
        }

        safecode_get_tv.onClick {
            XrEvent.addEvent("ForgetPassword_next_Obtain")
            val s = safecode_get_tv?.text.toString()
            // During the countdown the label carries a "(n)" suffix, so it matches neither string
            // and taps are ignored until onFinish or getCodeError resets it.
            if (s == getString(R.string.login_get_code) || s == getString(R.string.login_get_code_again)) {
                presenter.slideGeyPic()
            }
        }
    }

    private fun editChangeView() {
        login_safecode_ed.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mcodeEd = s.toString()
                // An empty field greys the underline and disables Next; any character turns the
                // underline green and enables the button.
                if (s == null || s.toString() == "") {
                    safe_codedown_view.background = resources.getDrawable(R.color.gray_f0f0f0)
                } else {
                    safe_codedown_view.background = resources.getDrawable(R.color.text_color0EDC9B)
                }

                if (s != null && s.toString() != "") {
                    safe_next_bt.background = safe_next_bt.context?.resources?.getDrawable(R.drawable.login_selector)
                    safe_next_bt.isEnabled = true
                } else {
                    safe_next_bt.background = safe_next_bt.context?.resources?.getDrawable(R.drawable.shape_login_unselector)
                    safe_next_bt.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }


        })
    }

    /**
     * Only cancels the countdown; the label keeps whatever text it last showed.
     */
    override fun startNewActivity() {
        countDownTimer?.cancel()
    }

    override fun onDestroy() {
        // Cancelled first so onTick and onFinish no longer touch this screen's views after it is
        // gone.
        countDownTimer.cancel()
        super.onDestroy()
    }


    private fun initView() {
        safe_phone_tv.text = changPhoneNumber(mPhone)
    }

    private fun getIntentData() {
        if (intent.hasExtra("phone")) {
            mPhone = intent.getStringExtra("phone").toString()
        }
    }

    //倒计时
    private var countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        // Ticks every 1000 ms over 60000 ms; with 42500 ms left, integer division gives 42, so the
        // label reads the get-code-again text followed by "(42)".
        override fun onTick(millisUntilFinished: Long) {
            this@SafeActivity.runOnUiThread {
                safecode_get_tv.textColor = resources.getColor(R.color.gray_b5b5b5)
                safecode_get_tv?.text = resources.getString(R.string.login_get_code_again) + "(" + millisUntilFinished / 1000 + ")"
            }
        }

        // Restores the plain get-code-again label and the green colour, which makes the label
        // tappable again.
        override fun onFinish() {
            this@SafeActivity.runOnUiThread {
                safecode_get_tv?.setText(R.string.login_get_code_again)
                safecode_get_tv.textColor = resources.getColor(R.color.text_color0EDC9B)
            }
        }

    }

    /**
     * Cancelling does not call onFinish, so only the text is reset here; it matches the tap check,
     * so a new code can be requested at once.
     */
    override fun getCodeError(message: String) {
        showToast(message)
        //重新获取验证码
        countDownTimer.cancel()
        safecode_get_tv?.setText(R.string.login_get_code_again)
    }

    override fun showErrorWarning(msg: String) {
        // An empty message clears the warning; any other message is shown with a leading "*".
        if (msg.length == 0 || msg == "") {
            safe_code_warning.text = ""
        } else {
            safe_code_warning.text = "*" + msg
        }
    }


    /**
     * Masks digits 4 to 7 when the number has more than 10 characters, e.g. "12345678901" becomes
     * "123****8901"; only the first 11 characters are kept, and shorter input is returned
     * unchanged.
     */
    fun changPhoneNumber(phoneNumber: String): String {
        var stringBuffer = StringBuffer()
        if (phoneNumber.length > 10) {
            stringBuffer.append(phoneNumber.substring(0, 3)).append(phoneNumber.substring(3, 7).replace(phoneNumber.substring(3, 7), "****"))
                    .append(phoneNumber.substring(7, 11))
            return stringBuffer.toString()
        }
        return phoneNumber
    }

    override fun showBlockPuzzle(b: CheckBean) {
        // Skipped while the Activity is finishing, so the dialog is not shown over a closing
        // screen.
        if (!isFinishing) {
            blockPuzzleDialog.show()
            blockPuzzleDialog.loadCaptcha(b)
        }
    }


    /**
     * Passes the check result and the point string to the dialog, which finishes the puzzle step.
     */
    override fun CheckPic(checkBean: CheckBean, pointStr: String) {
        blockPuzzleDialog.checkCaptchaResult(checkBean, pointStr)

    }

    override fun checkSuccess() {
        if (intent.getStringExtra("fromtype") == "1") {
            // The teen-mode password is cleared: teen mode is off (event 120) and event 100 closes
            // the path with the teen screens that opened it; the login password stays.
            TennageUtil.loadPostTennage()?.isTeen = "0"
            EventManager.sendEvent(Event(120))
            EventManager.sendEvent(Event(EventType.EVENT_RESETPASSWORD))
        } else {
            // The normal path carries the phone and the code typed into the field on to the reset
            // screen.
            startActivity<PasswordResetActivity>("phone" to mPhone, "code" to mcodeEd)
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // The event sent in checkSuccess closes this screen too, if it is delivered here.
            EventType.EVENT_RESETPASSWORD -> {
                finish()
            }
        }
    }
}
