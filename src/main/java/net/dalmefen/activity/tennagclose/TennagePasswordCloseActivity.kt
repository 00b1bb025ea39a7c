/*
 * Turns teen mode off once the user enters the teen password. Finished input goes to
 * presenter.editTeenStatus("0", pass). On success the screen marks the cached object from
 * TennageUtil as not teen, sends Event(120), shows a toast and closes. The screen also listens for
 * EVENT_RESETPASSWORD, which comes from the forget-password flow. When it arrives, the screen
 * sends the same Event(120) and closes, so a password reset is handled like a successful close.
 */
package net.dalmefen.activity.tennagclose

import android.os.Bundle
import android.view.View
import android.view.WindowManager

import kotlinx.android.synthetic.main.activity_tennagepasswordclose.*

import net.dalmefen.R
import net.dalmefen.activity.forgetpassword.ForgetPasswordActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.onClick

import org.jetbrains.anko.startActivity

class TennagePasswordCloseActivity :
    BaseActivity<TennagePasswordCloseContract.TennagePasswordCloseView, TennagePasswordCloseContract.TennagePasswordClosePresenter>(),
    TennagePasswordCloseContract.TennagePasswordCloseView {

    override var presenter: TennagePasswordCloseContract.TennagePasswordClosePresenter = TennagePasswordClosePresenterImpl()
    private val TAG = "SplashActivity"
    override var showTopBar = true
    override var topbar_menu_type = TOPBAR_MENU_TYPE_NOLEFT

    override fun getTopMenuText(): String {

        return getString(R.string.cancel)
    }

    override fun topMenuTextAction() {
        // Leaves without changing the teen status.
        finish()
    }

    var tennagePass: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tennagepasswordclose)
        initViewEvent()
        tennagepass_edit_close.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    private fun initViewEvent() {
        tennagepass_edit_close.setOnInputListener(object :
            net.dalmefen.view.custedittext.OnInputListener {
            override fun onInputFinished(content: String?) {
                tennagePass = content
                // "0" is passed as the new isTeen value, and it matches the value written to the
                // cached object on success.
                presenter.editTeenStatus("0", tennagePass?:"")
            }

            override fun onInputChanged(text: String?) {
                // Hides the error label on any edit so the old error goes away while the user
                // retypes.
                this@TennagePasswordCloseActivity.tennagepass_content_message_error.setVisibility(View.GONE)
            }
        })

        tennagepass_content_forget.onClick {
            startActivity<ForgetPasswordActivity>("fromtype" to "1")
        }

    }

    override fun setTennageSuccess(success: String) {
        // The cached object is updated only when loadPostTennage returns non-null; the event,
        // toast and finish still happen when it returns null.
        var postTennage = TennageUtil.loadPostTennage()
        if(postTennage != null) {
            postTennage.isTeen="0"
        }
        // Sent before finish so other screens can react while this one closes.
        EventManager.sendEvent(Event(120))
        showToast(getString(R.string.tennage_closeed))
        finish()
    }

    override fun showError(message: String?) {
        // The same text goes to both a toast and the inline label, with the fixed fallback used
        // when the message is null.
        showToast(message?:"密码输入错误")
        tennagepass_content_message_error.setVisibility(View.VISIBLE)
        tennagepass_content_message_error.setText(message?:"密码输入错误")
    }

    override fun onEvent(event: Event) {
        // Calls the base handling first, then adds its own reaction to a password reset.
        super.onEvent(event)
        if (event.eventType == EventType.EVENT_RESETPASSWORD) {
            EventManager.sendEvent(Event(120))
            finish()
        }
    }


}
