/*
 * Collects a password typed twice for the mailbox prefix passed in the launching intent, and asks
 * the presenter to create that mailbox. onCreate reads the "steamemail" extra and then wires the
 * views. When the button is tapped, the click handler sends whatever steamemail holds at that
 * moment, or an empty string if the extra was absent. The presenter answers through
 * showErrorWarning, which shows the tips line with a message, or through successPassSteam, which
 * opens a web page only when the result's isRegister is "1". Editing either password field hides
 * the tips line again.
 */
package net.dalmefen.activity.steampassemail

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.app.ActivityOptionsCompat

import kotlinx.android.synthetic.main.activity_steamepassmail.*

import net.dalmefen.R
import net.dalmefen.activity.steamemail.UserMailEntity
import net.dalmefen.activity.steampassemail.SteamPassEmailContract.SteamPassEmailPresenter
import net.dalmefen.activity.steampassemail.SteamPassEmailContract.SteamPassEmailView
import net.dalmefen.activity.web.SteamWebActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.base64
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showPassword

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

//steam 密码
class SteamPassEmailActivity : BaseActivity<SteamPassEmailView, SteamPassEmailPresenter>(),
                               SteamPassEmailView {

    override var presenter: SteamPassEmailPresenter = SteamPassEmailPresenterImpl()
    override var showTopBar: Boolean = true
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_NONE

    private val TAG = "SteamPassEmailActivity"
    override fun getTopTitle() = "开通邮箱"

    /**
     * Mailbox prefix taken from the intent. It stays empty when the extra is missing or null, and
     * it is sent without any check.
     */
    var steamemail = ""

    override fun onCreate(savedInstanceState: Bundle?) {
	super.onCreate(savedInstanceState)
	//设置layout
	setContentView(R.layout.activity_steamepassmail)

	// This reads the extra once. The click handler reads steamemail only when the button is
	// tapped, not when it is wired.
	getIntentData()
	initViewClick()
    }

    private fun initViewClick() {
	steam_open.onClick {
	    var password = steamemailpass.text.toString()
	    var password_again = steamemailpass_again.text.toString()

	    // The request is rejected if either field is empty or the two differ. For example, "abc"
	    // and "abd" show the toast and send no request.
	    if (password.isNullOrEmpty() || password_again.isNullOrEmpty() || password != password_again) {
		showToast("邮箱密码不正确")
	    } else {
		// Only the base64 form of the password leaves the screen. The local password strings are
		// not kept.
		presenter.createMail(steamemail, password.base64())
	    }

	}
	// Any edit hides an error shown earlier by showErrorWarning. The two empty callbacks are there
	// only because TextWatcher requires them.
	steamemailpass.addTextChangedListener(object : TextWatcher {
	    override fun afterTextChanged(s: Editable?) {
		steampasstips.visibility = View.INVISIBLE
	    }

	    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

	    }

	    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

	    }
	})
	steamemailpass_again.addTextChangedListener(object : TextWatcher {
	    override fun afterTextChanged(s: Editable?) {
		steampasstips.visibility = View.INVISIBLE
	    }

	    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

	    }

	    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

	    }
	})
	// Each toggle controls visibility for its own field only, so the two fields can differ.
	steampassagain_status.onCheckedChange { buttonView, isChecked ->
	    showPassword(steamemailpass_again, isChecked)
	}
	steampass_status.onCheckedChange { buttonView, isChecked ->
	    showPassword(steamemailpass, isChecked)
	}
    }

    private fun getIntentData() {
	if (intent.hasExtra("steamemail")) {
	    // getStringExtra can return null, and the elvis keeps steamemail non-null.
	    steamemail = intent.getStringExtra("steamemail") ?: ""
	}
    }

    override fun showErrorWarning(message: String?) {
	steampasstips.visibility = View.VISIBLE
	steampasstips.text = message
    }

    override fun successPassSteam(userMailEntity: UserMailEntity) {
	// Any other isRegister value, including null, leaves the user on this page with no message.
	if (userMailEntity.isRegister == "1") {
	    val context: Context = this
	    // The entity is passed as the "steamRegister" extra. Anko's createIntent accepts it only
	    // if it is a type an Intent can carry, such as Serializable or Parcelable.
	    startActivity(
		AnkoInternals.createIntent(
		    context, SteamWebActivity::class.java, arrayOf(
			"action" to "url",
			"weburl" to "https://store.steampowered.com/join/pwlink_csgo/",
			"steamRegister" to userMailEntity
		    )
		),
		ActivityOptionsCompat.makeCustomAnimation(context, R.anim.task_open_enter, R.anim.task_open_exit).toBundle()
	    )
	}
    }

}
