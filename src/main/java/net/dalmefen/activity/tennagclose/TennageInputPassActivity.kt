/*
 * Asks for the teen-mode password and checks it with the server before letting the user through.
 * When input finishes, the text goes to the presenter's VerifyKey with type "2" if the screen was
 * opened with fromtype "1", and "0" otherwise. The presenter answers through setTennageSuccess or
 * showError. On success the screen either sends Event(121) and closes, or opens TnMonitorActivity
 * and closes. A failed check clears the field and shows a message that hides again as soon as the
 * text changes.
 */
package net.dalmefen.activity.tennagclose

import android.os.Bundle
import android.view.View
import android.view.WindowManager

import kotlinx.android.synthetic.main.activity_tennagepasswordinput.*

import net.dalmefen.R
import net.dalmefen.activity.forgetpassword.ForgetPasswordActivity
import net.dalmefen.activity.tennagemonitor.TnMonitorActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick

import org.jetbrains.anko.startActivity

class TennageInputPassActivity :
    BaseActivity<TennagePasswordCloseContract.TennagePasswordCloseView, TennagePasswordCloseContract.TennagePasswordClosePresenter>(),
    TennagePasswordCloseContract.TennagePasswordCloseView {

    override var presenter: TennagePasswordCloseContract.TennagePasswordClosePresenter = TennagePasswordClosePresenterImpl()
    private val TAG = TennageInputPassActivity::class.java.simpleName
    override var showTopBar = true
    /**
     * There is no left top-bar button, so the cancel text on the right is the only way to leave
     * without a correct password.
     */
    override var topbar_menu_type = TOPBAR_MENU_TYPE_NOLEFT

    override fun getTopMenuText(): String {

        return getString(R.string.cancel)
    }

    override fun topMenuTextAction() {
        // Closes the screen without any verification call.
        finish()
    }

    /**
     * Holds the last finished input; a null value is sent to the server as an empty string.
     */
    var tennagePass: String? = ""
    /**
     * Stays "" when no extra was passed, which selects the "0" verify type and the
     * TnMonitorActivity path.
     */
    var fromtype: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before getIntentData and initViewEvent, because the synthetic view properties
        // they use are looked up in this layout.
        setContentView(R.layout.activity_tennagepasswordinput)
        getIntentData()
        initViewEvent()
        tennagepass_edit_input.requestFocus()
        // Focuses the password field and asks for the soft keyboard, so typing can start right
        // away.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    private fun getIntentData() {
        if(intent.hasExtra("fromtype")) {
            fromtype = intent.getStringExtra("fromtype")
        }
    }

    /**
     * 初始化点击事件
     */
    private fun initViewEvent() {
        tennagepass_edit_input.setOnInputListener(object :
            net.dalmefen.view.custedittext.OnInputListener {
            override fun onInputFinished(content: String?) {
                tennagePass = content
                // For example, fromtype "1" sends VerifyKey("2", pass), while "" or any other
                // value sends VerifyKey("0", pass).
                if(this@TennageInputPassActivity.fromtype == "1") {
                    presenter.VerifyKey("2", tennagePass?:"")
                } else {
                    presenter.VerifyKey("0", tennagePass?:"")
                }
            }

            override fun onInputChanged(text: String?) {
                // Any edit hides the previous error, so a stale message is not shown while the
                // user retypes.
                this@TennageInputPassActivity.tennagepass_content_message.setVisibility(View.GONE)
            }
        })

        tennagepass_content_forgetinput.onClick {
            // Passes fromtype "1" to the forget-password screen, the same value
            // TennagePasswordCloseActivity passes.
            startActivity<ForgetPasswordActivity>("fromtype" to "1")
        }

    }

    override fun setTennageSuccess(success: String) {

        if(fromtype == "1") {
            EventManager.sendEvent(Event(121))

            finish()
        } else {
            startActivity<TnMonitorActivity>()
            finish()
        }
    }

    override fun showError(message: String?) {
        LogUtil.d(TAG, "showError")
        // Clears the entered text so the user starts again from an empty field.
        tennagepass_edit_input.setText("")
        tennagepass_content_message.setVisibility(View.VISIBLE)
        // Shows the server's message, or a fixed fallback text when the message is null.
        tennagepass_content_message.setText(message?:"密码输入错误")
    }


}
