/*
 * Drives the account cancellation screen: the user enters a phone number, passes a slider puzzle
 * to get an SMS code, types the code, and confirms cancellation in a dialog. Two text watchers
 * copy the fields into phoneEd and codeEd, and those copies decide whether the confirm button is
 * enabled. A get-code tap asks the presenter for a puzzle, and the presenter answers through
 * showBlockPuzzle and CheckPic. The dialog's result string goes with the phone to getCode while a
 * 60-second countdown runs on the get-code label. On success a logout event is broadcast and the
 * screen closes with RESULT_OK.
 */
package net.dalmefen.activity.accountcancle

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_account_cancle.*

import net.dalmefen.R
import net.dalmefen.activity.accountcancle.AccountCancleContract.AccountCancleAdapter
import net.dalmefen.activity.accountcancle.AccountCancleContract.AccountCanclePresenter
import net.dalmefen.activity.accountcancle.AccountCancleContract.AccountCancleView
import net.dalmefen.activity.login.CheckBean
import net.dalmefen.activity.web.LoginListener
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showaccountCancleDialog
import net.dalmefen.view.verification.BlockPuzzleDialog

import org.jetbrains.anko.textColorResource

class AccountCancleActivity :BaseActivity<AccountCancleView, AccountCanclePresenter>() ,AccountCancleView{

    /**
     * The presenter is created when the activity is constructed, so it already exists when
     * onCreate calls getCptRules.
     */
    override var presenter: AccountCanclePresenter =AccountCanclePresenterImpl()

    /**
     * Copies of the phone field, updated on every keystroke by its watcher; the confirm click and
     * the other watcher read these copies rather than the views.
     */
    var phoneEd =""
    var codeEd =""

    public  var accountCancleAdapter : AccountCancleAdapter? = null

    /**
     * Built lazily on first access, which happens in setOnEvent during onCreate, when the activity
     * can serve as the dialog's context.
     */
    private val blockPuzzleDialog: BlockPuzzleDialog by lazy { BlockPuzzleDialog(this) }

    override fun getTopTitle(): String {
       return getString(R.string.account_cancle_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the next three calls, because they all touch views from
        // it. Rules are requested last, so the adapter exists when showAccountRules fills it.
        setContentView(R.layout.activity_account_cancle)
        setOnEvent()
        editChangeEvent()
        initView()
        presenter?.getCptRules()
    }

    private fun initView() {
        // The list starts empty and is only filled when the presenter delivers rules.
        accountCancleAdapter = AccountCancleAdapter(arrayListOf())
        account_cancle_rule_rv.layoutManager = LinearLayoutManager(account_cancle_rule_rv.context)
        account_cancle_rule_rv.adapter = accountCancleAdapter
    }

    override fun showAccountRules(datas: MutableList<AccountRulesBean>) {
     // Replaces the whole list; if the adapter is still null, the call does nothing.
     accountCancleAdapter?.setNewData(datas)
    }

    fun setOnEvent(){

        // The dialog does no network work itself: it hands both the image fetch and the answer
        // check back to the presenter.
        blockPuzzleDialog.setLoginListener(object :LoginListener{
            override fun getslideGeyPic() {
                //获取拼图图片
                presenter.slideGeyPic()
            }

            override fun getslideCheckPic(
                captchaType: String,
                pointJson: String,
                slideToken: String,
                pointStr: String
            ) {
                //校验提交图片
                presenter.slideCheckPic(captchaType,pointJson,slideToken,pointStr)
            }

        })
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener{
            // Called once the puzzle is solved; result is the verification string passed to
            // getCode as captchaVerification.
            override fun onResultsClick(result: String) {
                //生成验证码
                var phone =accountcancle_phone_ed.text.toString()

                // The countdown starts before the request; if the request fails, getCodeError
                // stops it again.
                countDownTimer.start()
                presenter.getCode(phone,result)
                // The phone field is locked so the number cannot change after a code has been
                // requested for it.
                accountcancle_phone_ed.isEnabled = false
            }

        })
        account_cancle_bt_confirm.onClick {
            XrEvent.addEvent("mine_Avatar_Logout_confirm")
            // Both copies must be non-empty, otherwise a toast is shown. Otherwise a confirmation
            // dialog appears, and only accepting it calls the presenter with the code first and
            // the phone second.
            if (phoneEd.length == 0 || phoneEd.equals("") || codeEd.length == 0 || codeEd.equals("") ){
                CusToast.show(this,"请填写手机号和验证码")
            }else{
                showaccountCancleDialog(this){
                    presenter?.cancellationUser(codeEd,phoneEd)
                }
            }
        }
        accountcancle_phone_close?.onClick {
            accountcancle_phone_ed.setText("")
        }


        accountcancle_code_get_tv?.onClick {
            XrEvent.addEvent("mine_Avatar_Logout_Obtain")
            var sendCodeStr =accountcancle_code_get_tv?.text.toString()
            var phone =accountcancle_phone_ed.text.toString()

            // The label text also serves as state: a tap proceeds only while it reads the get-code
            // or get-again string. During the countdown it reads something like "42s", so taps are
            // ignored.
            if (sendCodeStr == this@AccountCancleActivity.getString(R.string.login_get_code)
                || sendCodeStr == this@AccountCancleActivity.getString(R.string.login_get_code_again)) {
                // Only the length is checked: an 11-character number opens the puzzle; any other
                // length, such as 10 digits, gets a toast.
                if (phone.length == 11) {
                    presenter.slideGeyPic()
                }
                if (phone.length != 11) {
                    CusToast.show(this,this.getString(R.string.inputphone))
                }
            }
        }

    }

    override fun showBlockPuzzle(b: CheckBean) {
        //生成拼图
        blockPuzzleDialog.show()
        // The dialog is shown first, then filled with the captcha data from the presenter.
        blockPuzzleDialog.loadCaptcha(b)
    }

    override fun CheckPic(checkBean: CheckBean,pointStr: String) {
        //验证拼图
        blockPuzzleDialog.checkCaptchaResult(checkBean,pointStr)
    }

    /**
     * On failure the countdown is stopped and the label is reset to the get-again text, so the tap
     * check in setOnEvent accepts taps again.
     */
    override fun getCodeError(message: String) {
        showToast(message)
        countDownTimer?.cancel()
        accountcancle_code_get_tv?.text = this.getString(R.string.login_get_code_again)
    }

    /**
     * 验证码倒计时
     */
    private var countDownTimer = object : CountDownTimer(60000, 1000) {
        // Runs for 60000 ms with 1000 ms ticks. Integer division shows whole seconds, for example
        // 59999 ms becomes "59s".
        override fun onTick(millisUntilFinished: Long) {
            runOnUiThread {
                accountcancle_code_get_tv?.text = "${millisUntilFinished / 1000}s"
            }
        }

        // Restores the get-again label so a new code can be requested.
        override fun onFinish() {
            runOnUiThread {
                accountcancle_code_get_tv?.text = this@AccountCancleActivity.getString(R.string.login_get_code_again)
            }
        }
    }


    /**
     * Each watcher writes its own copy and then reads the other field's copy, so the confirm
     * button stays right whichever field changes last.
     */
    fun editChangeEvent() {
        accountcancle_code_ed.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The copy is updated first so the checks below, and later the phone watcher, see
                // the current value.
                codeEd =s.toString()
                if (s != null && s.toString() != "" ) {
                    account_code_down_view.setBackgroundResource(R.color.text_color0EDC9B)
                    accountcancle_phone_View.setBackgroundResource(R.color.gray_f0f0f0)
                } else {
                    account_code_down_view.setBackgroundResource(R.color.gray_f0f0f0)
                }
                // Confirm is enabled only when both fields are non-empty, and its background is
                // swapped together with its enabled state.
                if (s!=null && s.toString() != ""  && phoneEd.length !=0){
                    account_cancle_bt_confirm.background = this@AccountCancleActivity.getResources()
                        .getDrawable(R.drawable.login_selector)
                    account_cancle_bt_confirm.isEnabled = true
                }else{
                    account_cancle_bt_confirm.background = this@AccountCancleActivity.getResources()
                        .getDrawable(R.drawable.shape_login_unselector)
                    account_cancle_bt_confirm.isEnabled = false
                }
                // The warning line is cleared only when both fields are empty.
                if (phoneEd.length ==0 && codeEd.length ==0){
                    showErrorWarning("")
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        accountcancle_phone_ed.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                phoneEd =s.toString()
                // The get-code label is colored and clickable only while the phone field has text.
                if (s != null && s.toString() != "") {
                    accountcancle_code_get_tv.textColorResource = R.color.text_color0EDC9B
                    accountcancle_phone_View.setBackgroundResource(R.color.text_color0EDC9B)
                    account_code_down_view.setBackgroundResource(R.color.gray_f0f0f0)
                    accountcancle_phone_close?.visibility = View.VISIBLE
                    accountcancle_code_get_tv.isEnabled = true
                } else {
                    accountcancle_phone_close?.visibility = View.GONE
                    accountcancle_code_get_tv.isEnabled = false
                    accountcancle_code_get_tv.textColorResource = R.color.gray_b5b5b5
                    accountcancle_phone_View.setBackgroundResource(R.color.gray_f0f0f0)
                }
                if (s!=null && s.toString() != ""  && codeEd.length !=0){
                    account_cancle_bt_confirm.background = this@AccountCancleActivity.getResources()
                        .getDrawable(R.drawable.login_selector)

                    account_cancle_bt_confirm.isEnabled = true
                }else{
                    account_cancle_bt_confirm.background = this@AccountCancleActivity.getResources()
                        .getDrawable(R.drawable.shape_login_unselector)
                    account_cancle_bt_confirm.isEnabled = false
                }
                if (phoneEd.length ==0 && codeEd.length ==0){
                    showErrorWarning("")
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    override fun showErrorWarning(msg: String) {
        // A non-empty message is shown with an asterisk in front, for example "wrong code" becomes
        // "*wrong code". An empty message clears the line.
        if (msg.length !=0 && !msg.equals("")){
            accountcancle_warning.text ="*${msg}"
        }else{
            accountcancle_warning.text =""
        }
    }

    override fun cancleLationUser() {
        // The logout event is broadcast before finishing, and RESULT_OK tells the calling screen
        // the cancellation succeeded.
        EventManager.sendEvent(Event(EventType.EVENT_LOGINOUT))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks no longer write to this destroyed screen's label.
        countDownTimer?.cancel()
    }

}
