/*
 * Collects a new teen-mode password twice through two split digit inputs and hands it to the
 * presenter only when both entries match. The first input's finish event stores its text and swaps
 * the visible panel to the confirmation input, so it must fire before any comparison can succeed.
 * The presenter saves the password, reloads the teen settings and then calls setTennageSuccess
 * back, which closes the screen.
 */
package net.dalmefen.activity.tennagepassword

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.activity.tennagepassword.TennagepasswordContract.TennagepasswordPresenter
import net.dalmefen.activity.tennagepassword.TennagepasswordContract.TennagepasswordView
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.view.custedittext.OnInputListener
import net.dalmefen.view.custedittext.SplitEditTextView

class TennagepasswordActivity:BaseActivity<TennagepasswordView, TennagepasswordPresenter>(),
    TennagepasswordView {
    override var presenter: TennagepasswordPresenter = TennagepasswordPresenterImpl()
    private val TAG = TennagepasswordActivity::class.java.simpleName
    override var showTopBar = true
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_NOLEFT
    var tennagepassword:String = ""
    var tennagepasswordagain:String = ""
    override fun getTopMenuText(): String {
        return getString(R.string.cancel)
    }
    /**
     * The top-bar text, set to the cancel string above, closes the screen without sending
     * anything.
     */
    override fun topMenuTextAction() {
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tennagepassword)
        initViewEvent()
        // Requesting focus and setting the visible soft-input state make the keyboard open on the
        // first input as the screen appears.
        findViewById<SplitEditTextView>(R.id.tennagepass_edit).requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    private fun initViewEvent() {
        findViewById<SplitEditTextView>(R.id.tennagepass_edit).setOnInputListener(object:OnInputListener{
            override fun onInputFinished(content: String?) {
                // A null result is stored as an empty string; the panel switch also hides any
                // earlier mismatch warning and moves focus to the confirmation input.
                tennagepassword = content?:""
                findViewById<RelativeLayout>(R.id.tennage_setpassword).visibility = View.GONE
                findViewById<TextView>(R.id.tennagepass_waring).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.tennage_againpassword).visibility = View.VISIBLE
                findViewById<SplitEditTextView>(R.id.tennagepass_againedit).requestFocus()
            }

            override fun onInputChanged(edit: String?) {

            }

        })
        findViewById<SplitEditTextView>(R.id.tennagepass_againedit).setOnInputListener(object:OnInputListener{
            override fun onInputFinished(content: String?) {
                tennagepasswordagain = content?:""
                // Exact string match: 1234 and 1234 sends the request with isTeen "1", while 1234
                // and 1243 only reveals the warning and keeps the stored first entry.
                if (tennagepassword == tennagepasswordagain) {
                    //设置密码
                    presenter.editTeenStatus("1",tennagepasswordagain)
                } else {
                    // 确认密码错误
                    findViewById<TextView>(R.id.tennagepass_waring).visibility = View.VISIBLE
                }
            }
            override fun onInputChanged(edit: String?) {
                // Any edit in the confirmation input clears the mismatch warning shown after a
                // failed comparison.
                findViewById<TextView>(R.id.tennagepass_waring).visibility = View.GONE
            }
        })
    }

    /**
     * Called by the presenter only after the teen info has been reloaded; it clears the
     * teenage-prompt flag through LoginManager, posts two events, shows the enabled message and
     * closes the screen.
     */
    override fun setTennageSuccess() {
        LoginManager.setShowTeenageNoMore(false)
        EventManager.sendEvent(Event(EventType.EVENT_STARTTO,"4"))
        EventManager.sendEvent(Event(120))
        showToast(getString(R.string.tennage_open))
        finish()
    }
}
