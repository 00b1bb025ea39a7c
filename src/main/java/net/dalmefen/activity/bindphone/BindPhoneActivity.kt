/*
 * Runs the screen where a user binds a phone number, either as part of registration or on its own,
 * with an SMS code guarded by a slide puzzle. Pressing get-code with an 11-character phone asks
 * the presenter for a puzzle image, which comes back through showBlockPuzzle. The dialog sends
 * drag checks through slideCheckPic and CheckPic. Once the puzzle passes, it starts a 60-second
 * countdown, requests the code and locks the phone field. Both text watchers keep phoneEd and
 * codeEd in step with the fields, and confirm reads them to call newRegister or justBindPhone
 * depending on auth.
 */
package net.dalmefen.activity.bindphone

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.activity.login.CheckBean
import net.dalmefen.activity.web.LoginListener
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.view.verification.BlockPuzzleDialog

import org.jetbrains.anko.sdk27.coroutines.onFocusChange

class BindPhoneActivity : BaseActivity<BindPhoneContract.BindPhoneView, BindPhoneContract.BindPhonePresenter>(),BindPhoneContract.BindPhoneView{

    /**
     * Mirrors the phone field text and is rewritten on every text change; the get-code length
     * check and confirm read this copy rather than the view.
     */
    var phoneEd = ""
    var codeEd = ""
    /**
     * Set from the intent only when auth is "1" or "2"; otherwise it stays "".
     */
    var openId = ""
    /**
     * Picks which presenter call confirm makes; a blank value closes the screen during onCreate.
     */
    var auth = ""
    override fun getTopTitle() = getString(R.string.personal_center_phoneband)
    override var presenter: BindPhoneContract.BindPhonePresenter = BindPhonePresenterImpl()

    /**
     * Built on first access, which happens in clickEvent during onCreate, so the activity context
     * exists by then.
     */
    private val blockPuzzleDialog by lazy { BlockPuzzleDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bindphone)
        clickEvent()
        edChangeEvent()

        // Runs after the listeners are wired, so a missing auth finishes with result 0
        // (RESULT_CANCELED) even though the listeners were already set up.
        getIntentContent()

    }

    fun getIntentContent() {
        // auth = 1 注册绑定，auth = 2 第三方登录绑定，auth = 3 仅绑定手机号
        auth = intent.getStringExtra("auth") ?: ""

        // When auth is "3" or any other non-blank value, no branch matches and openId keeps "".
        when{
            auth.isBlank()->{ //判断原因传入过来
                setResult(0)
                finish()
            }

            auth == "1"||auth == "2"->{ //注册绑定或直接第三方登录后绑定手机号
                openId = intent.getStringExtra("openId") ?: "" //第三方登录的id
            }
        }
    }

    /**
     * Whatever auth holds, going back returns result 0 (RESULT_CANCELED) to the caller.
     */
    override fun topBackAction() {
        if (auth.equals("1")||auth.equals("2")){
        }
        setResult(0)
        finish()
    }

    fun clickEvent() {
        // Passes the dialog's image and check requests to the presenter; the answers return
        // through showBlockPuzzle and CheckPic.
        blockPuzzleDialog.setLoginListener(
                object : LoginListener {
                    override fun getslideGeyPic() {
                        presenter.slideGeyPic()
                    }

                    override fun getslideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String) {
                        presenter.slideCheckPic(captchaType, pointJson, slideToken, pointStr)
                    }
                })
        // Runs after the puzzle passes, and result becomes captchaVerification for getCode. The
        // countdown starts before the request, and getCodeError later cancels it and unlocks the
        // phone field.
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener{
            override fun onResultsClick(result: String) {
                val phoneNumber = findViewById<EditText>(R.id.bindphone_phone_ed).text.toString()
                countDownTimer.start()
                presenter.getCode(phoneNumber,result)
                findViewById<EditText>(R.id.bindphone_phone_ed).isEnabled = false
            }
        })
        findViewById<ImageView>(R.id.bindphone_phone_close).onClick {
            findViewById<EditText>(R.id.bindphone_phone_ed).setText("")
        }
        findViewById<Button>(R.id.bindphone_code_get).onClick {
            XrEvent.addEvent("Bind_GetVerificationCode")
            // Acts only while the label reads login_get_code or login_get_code_again. During the
            // countdown onTick replaces the label, so presses then are ignored.
            val codeLabel = findViewById<Button>(R.id.bindphone_code_get).text.toString()
            if (codeLabel == getString(R.string.login_get_code) || codeLabel == getString(R.string.login_get_code_again)){
                // Counts characters only, so a 10-character entry shows the inputphone toast and
                // no puzzle is requested.
                if (phoneEd.length == 11){
                    presenter.slideGeyPic()
                }else{
                    showToast(getString(R.string.inputphone))
                }
            }
        }
        // Confirm is disabled before any request is sent, and nothing here turns it back on; only
        // clickState(true) or a later text change does.
        findViewById<Button>(R.id.bindphone_confirm_bt).onClick {
            XrEvent.addEvent("Bind_confirmButton")
            clickState(false)
            // The same openId goes out as openId for "1" and as unionid for "2", and code is "" in
            // both cases; any other auth value sends nothing.
            when(auth){
                "1" -> presenter.newRegister(phone = phoneEd, verificationCode = codeEd, nickname = LoginManager.nickname, headPortrait = LoginManager.headPortrait, registerChannel = "android",code = "",unionid = "", openId = openId)
                "2" -> presenter.newRegister(phone = phoneEd, verificationCode = codeEd, nickname = LoginManager.nickname, headPortrait = LoginManager.headPortrait, registerChannel = "android",code = "",unionid = openId, openId = "")
                "3" -> presenter.justBindPhone(phoneEd, codeEd)
            }
        }
    }

    fun edChangeEvent() {
        findViewById<EditText>(R.id.bindphone_phone_ed).onFocusChange { v, hasFocus ->
            if (hasFocus){
                XrEvent.addEvent("Bind_phoneInputBox")
            }
        }
        // A non-empty phone enables get-code and highlights the phone underline. Confirm is
        // enabled only when codeEd is also non-empty; for example, phone "1" with an empty code
        // keeps it disabled.
        findViewById<EditText>(R.id.bindphone_phone_ed).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                phoneEd = s.toString()
                if (s != null && s.toString() != ""){
                    findViewById<ImageView>(R.id.bindphone_phone_close).visibility = View.VISIBLE
                    findViewById<Button>(R.id.bindphone_code_get).isEnabled = true
                    findViewById<Button>(R.id.bindphone_code_get).setTextColor(resources.getColor(R.color.text_color0EDC9B))
                    findViewById<View>(R.id.bindphone_phone_View).background = resources.getDrawable(R.color.text_color0EDC9B)
                    findViewById<View>(R.id.bindphone_code_view).background = resources.getDrawable(R.color.gray_f0f0f0)
                }else{
                    findViewById<ImageView>(R.id.bindphone_phone_close).visibility = View.GONE
                    findViewById<Button>(R.id.bindphone_code_get).isEnabled = false
                    findViewById<Button>(R.id.bindphone_code_get).setTextColor(resources.getColor(R.color.gray_b5b5b5))
                    findViewById<View>(R.id.bindphone_phone_View).background = resources.getDrawable(R.color.gray_f0f0f0)
                }
                if (s != null && s.toString() != "" && codeEd.isNotEmpty()){
                    findViewById<Button>(R.id.bindphone_confirm_bt).background = findViewById<Button>(R.id.bindphone_confirm_bt).context?.resources?.getDrawable(R.drawable.login_selector)
                    findViewById<Button>(R.id.bindphone_confirm_bt).isEnabled = true
                }else{
                    findViewById<Button>(R.id.bindphone_confirm_bt).background = findViewById<Button>(R.id.bindphone_confirm_bt).context?.resources?.getDrawable(R.drawable.shape_login_unselector)
                    findViewById<Button>(R.id.bindphone_confirm_bt).isEnabled = false
                }
                // Clearing both fields also clears any warning left from an earlier attempt.
                if (phoneEd.isEmpty() && codeEd.isEmpty()){
                    showErrorWarning("")
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        findViewById<EditText>(R.id.bindphone_code_ed).onFocusChange { v, hasFocus ->
            if (hasFocus){
                XrEvent.addEvent("Bind_VerificationCodeInputBox")
            }
        }
        // Mirrors codeEd and applies the same rule to confirm, so confirm needs both fields
        // non-empty whichever field changed last.
        findViewById<EditText>(R.id.bindphone_code_ed).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                codeEd = s.toString()
                if (s != null && s.toString() != ""){
                    findViewById<View>(R.id.bindphone_code_view).background = resources.getDrawable(R.color.text_color0EDC9B)
                    findViewById<View>(R.id.bindphone_phone_View).background = resources.getDrawable(R.color.gray_f0f0f0)
                }else{
                    findViewById<View>(R.id.bindphone_code_view).background = resources.getDrawable(R.color.gray_b5b5b5)
                }
                if (s != null && s.toString() != "" && phoneEd.isNotEmpty()){
                    findViewById<Button>(R.id.bindphone_confirm_bt).background = findViewById<Button>(R.id.bindphone_confirm_bt).context?.resources?.getDrawable(R.drawable.login_selector)
                    findViewById<Button>(R.id.bindphone_confirm_bt).isEnabled = true
                }else{
                    findViewById<Button>(R.id.bindphone_confirm_bt).background = findViewById<Button>(R.id.bindphone_confirm_bt).context?.resources?.getDrawable(R.drawable.shape_login_unselector)
                    findViewById<Button>(R.id.bindphone_confirm_bt).isEnabled = false
                }
                if (phoneEd.isEmpty() && codeEd.isEmpty()){
                    showErrorWarning("")
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * A non-empty message is shown with a leading "*", for example "expired" becomes "*expired",
     * and an empty one clears the line.
     */
    override fun showErrorWarning(msg: String) {
        if(msg.isNotEmpty()&&msg!=""){
            findViewById<TextView>(R.id.bindphone_warning).text = "*$msg"
        }else{
            findViewById<TextView>(R.id.bindphone_warning).text = ""
        }
    }

    /**
     * Cancelling stops onTick and onFinish from writing to the views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }

    override fun closeActivity() {
        finish()
    }

    /**
     * Only toggles whether confirm is enabled; its background drawable stays as the text watchers
     * last set it.
     */
    override fun clickState(b: Boolean) {
        findViewById<Button>(R.id.bindphone_confirm_bt).isEnabled = b
    }

    /**
     * -1 is RESULT_OK, which tells the caller the phone was bound.
     */
    override fun bindPhoneSuccess() {
        setResult(-1)
        finish()
    }

    /**
     * Setting the label to login_get_code_again lets the get-code check accept presses again, and
     * the phone field becomes editable for a corrected number.
     */
    override fun getCodeError(message: String) {
        showToast(message)
        countDownTimer.cancel()
        findViewById<Button>(R.id.bindphone_code_get)?.setText(R.string.login_get_code_again)
        findViewById<EditText>(R.id.bindphone_phone_ed)?.isEnabled = true
    }
    /**
     * 60000 ms in total with a 1000 ms tick; 42500 ms remaining shows "42s" through integer
     * division. While the label holds seconds, get-code presses are ignored.
     */
    private var countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            // Puts back login_get_code, one of the two labels the get-code check accepts.
            findViewById<Button>(R.id.bindphone_code_get).setText(R.string.login_get_code)
        }
        override fun onTick(millisUntilFinished: Long) {
            findViewById<Button>(R.id.bindphone_code_get).text = (millisUntilFinished / 1000).toString() + "s"
        }
    }

    /**
     * Shows the dialog first, then loads the puzzle data from the presenter's CheckBean into it.
     */
    override fun showBlockPuzzle(b: CheckBean) {
        blockPuzzleDialog.show()
        blockPuzzleDialog.loadCaptcha(b)
    }

    /**
     * Passes the presenter's check result and the drag point string back to the dialog, which
     * decides whether the puzzle passed.
     */
    override fun CheckPic(checkBean: CheckBean, pointStr: String) {
        blockPuzzleDialog.checkCaptchaResult(checkBean,pointStr)
    }
}
