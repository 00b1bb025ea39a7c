/*
 * Runs a two-step username change. The first button asks the presenter to check whether a change
 * is allowed. When the view's checkSuccess is called, the first panel is hidden and the new-name
 * panel is shown. A text watcher keeps the confirm buttons, the underline colour and the clear
 * icon in step with whether the field is empty. There are two confirm buttons: one is shown while
 * the soft keyboard is up and the other when it is down. Both send the same update request, and
 * the presenter reports back through the view methods at the end.
 */
package net.dalmefen.activity.usernamereset

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.activity.login.showAnimation
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.KeyboardUtils
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick

class UserNameResetActivity : BaseActivity<UserNameResetContract.UserNameResetView, UserNameResetContract.UserNameResetPresenter>(), UserNameResetContract.UserNameResetView {
    override var presenter: UserNameResetContract.UserNameResetPresenter = UserNameResetPersenterImpl()

    /**
     * Holds the field's latest text; the watcher updates it on every change.
     */
    var renameEd = ""
    var TAG: String = "UserNameResetActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usernamereset)
        setStatusBar(false, true)
        initView()
        setOnEvent()
        editChangeEvent()
    }

    /**
     * An empty title is returned for this screen.
     */
    override fun getTopTitle(): String {
        return ""

    }

    private fun setOnEvent() {
        findViewById<Button>(R.id.rename_rename_bt).onClick {
            //爆点统计
            XrEvent.addEvent("mine_Avatar_username_Revise")
            // Step one: the server checks with the stored login token. The result comes back as
            // checkSuccess or as a toast.
            presenter.checkChangeUserName(LoginManager.token)
        }

        // Clearing with setText("") makes the watcher run with an empty value, which disables both
        // confirm buttons again.
        findViewById<ImageView>(R.id.usernamepass_rename_close)?.onClick {
            findViewById<EditText>(R.id.rename_newname_ed).isEnabled = true
            findViewById<EditText>(R.id.rename_newname_ed).setText("")
        }

        // This is the variant used while the keyboard is up. It sends the same request as the
        // button below but logs no event.
        findViewById<Button>(R.id.rename_confirm_hightbt).onClick {
            val str = findViewById<EditText>(R.id.rename_newname_ed).text.toString()
            presenter.updateUserName(str, LoginManager.token)
        }

        findViewById<Button>(R.id.rename_confirm_bt).onClick {
            //爆点统计
            XrEvent.addEvent("mine_Avatar_username_Revise_confirm")
            val str = findViewById<EditText>(R.id.rename_newname_ed).text.toString()
            presenter.updateUserName(str, LoginManager.token)
        }

        // A height above 0 means the keyboard is showing, so the raised button replaces the normal
        // one. A height of 0 swaps them back. Exceptions are logged rather than thrown from the
        // callback.
        KeyboardUtils.registerSoftInputChangedListener(this) { height ->
            try {
                if (height > 0) {
                    findViewById<Button>(R.id.rename_confirm_hightbt)?.visibility = View.VISIBLE
                    findViewById<Button>(R.id.rename_confirm_bt)?.visibility = View.GONE

                } else {
                    findViewById<Button>(R.id.rename_confirm_hightbt)?.visibility = View.GONE
                    findViewById<Button>(R.id.rename_confirm_bt)?.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }

        }
    }


    private fun initView() {
        // The title string is formatted with the current username from LoginManager.
        findViewById<TextView>(R.id.reset_usernametitle).text = getString(R.string.reset_usernametitle, LoginManager.username)
    }


    @SuppressLint("ResourceAsColor")
    fun editChangeEvent() {
        findViewById<EditText>(R.id.rename_newname_ed).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // This runs on every edit, including the programmatic clear from the close icon.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                renameEd = s.toString()
                // For example, typing "a" turns the underline green and animates the clear icon
                // in. Deleting back to "" turns it grey and animates the icon out.
                if (s != null && s.toString() != "") {
                    findViewById<View>(R.id.usernamepass_rename_view).background = resources.getDrawable(R.color.text_color0EDC9B)
                    var img_close = findViewById<ImageView>(R.id.usernamepass_rename_close)
                    img_close.showAnimation(true)
                } else {
                    findViewById<View>(R.id.usernamepass_rename_view).background = resources.getDrawable(R.color.gray_f0f0f0)
                    var img_close = findViewById<ImageView>(R.id.usernamepass_rename_close)
                    img_close.showAnimation(false)
                }

                // Both confirm buttons are enabled only for non-empty text, so an empty name
                // cannot be submitted from either one. A string of spaces still counts as
                // non-empty.
                if (s != null && s.toString() != "") {
                    findViewById<Button>(R.id.rename_confirm_hightbt).background = findViewById<Button>(R.id.rename_confirm_hightbt).context?.resources?.getDrawable(R.drawable.shape_login_selector)
                    findViewById<Button>(R.id.rename_confirm_hightbt).isEnabled = true
                    findViewById<Button>(R.id.rename_confirm_bt).background = findViewById<Button>(R.id.rename_confirm_bt).context?.resources?.getDrawable(R.drawable.login_selector)
                    findViewById<Button>(R.id.rename_confirm_bt).isEnabled = true
                    findViewById<ImageView>(R.id.usernamepass_rename_close).visibility = View.VISIBLE
                } else {
                    findViewById<Button>(R.id.rename_confirm_bt).background = findViewById<Button>(R.id.rename_confirm_bt).context?.resources?.getDrawable(R.drawable.shape_login_unselector)
                    findViewById<Button>(R.id.rename_confirm_bt).isEnabled = false
                    findViewById<Button>(R.id.rename_confirm_hightbt).background = findViewById<Button>(R.id.rename_confirm_hightbt).context?.resources?.getDrawable(R.drawable.login_selector)
                    findViewById<Button>(R.id.rename_confirm_hightbt).isEnabled = false
                    findViewById<ImageView>(R.id.usernamepass_rename_close).visibility = View.GONE
                }
            }
        })
    }


    override fun checkSuccess() {
        // Called by the presenter after a successful check; it moves the screen from the check
        // step to the name-entry step.
        findViewById<RelativeLayout>(R.id.rename_newname_rl).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rename_setnewname_rl).visibility = View.VISIBLE
    }

    override fun showErrorWarning(msg: String) {
        // A non-empty message is shown with a "*" prefix, so "taken" appears as "*taken". An empty
        // message clears the warning.
        if (msg.isNotEmpty() && msg != "") {
            findViewById<TextView>(R.id.rename_warning).text = "*$msg"
        } else {
            findViewById<TextView>(R.id.rename_warning).text = ""
        }
    }

    /**
     * LoginManager already holds the new name by the time this runs, because the callback stores
     * it first.
     */
    override fun RenameSuccess() {
        finish()
    }

}
