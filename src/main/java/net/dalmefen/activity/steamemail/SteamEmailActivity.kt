/*
 * Lets the user edit the local part of a mailbox address beside a fixed domain suffix, both taken
 * from the UserMailEntity passed in the intent, and hands the edited part to the presenter.
 * Tapping next sends a request only when the protocol checkbox is ticked. The presenter answers
 * through showErrorWarning, which shows the server's message in the tip view, or successPassSteam,
 * which opens SteamWebActivity with the created mailbox. Any edit to the field hides the tip
 * again.
 */
package net.dalmefen.activity.steamemail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat

import net.dalmefen.R
import net.dalmefen.activity.web.SteamWebActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.Apis
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity

import org.jetbrains.anko.internals.AnkoInternals

class SteamEmailActivity : BaseActivity<SteamEmailContract.SteamEmailView, SteamEmailContract.SteamEmailPresenter>(), SteamEmailContract.SteamEmailView {
    override var presenter: SteamEmailContract.SteamEmailPresenter = SteamEmailPresenterImpl()

    private val TAG = "SplashActivity"

    override var showTopBar: Boolean = true

    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_NONE

    override fun getTopTitle(): String {
        return "领取邮箱"
    }

    /**
     * Holds the intent's entity; its emailDefaultBefore is updated with the user's edit when next
     * is tapped.
     */
    var steamRegister: UserMailEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_steamemail)
        // The cast is non-null, so launching this screen without a serializable "steamRegister"
        // extra throws here.
        steamRegister = intent.getSerializableExtra("steamRegister") as UserMailEntity
        findViewById<EditText>(R.id.steam_emailbefore).setText(steamRegister?.emailDefaultBefore)
        findViewById<TextView>(R.id.steam_emailafter).text = steamRegister?.emailAfter
        initViewClick()
    }

    private fun initViewClick() {
        findViewById<TextView>(R.id.mailprivacypolicy).onClick {
            Apis.getHwUrlNew("mailprivacypolicy").startWebActivity(this@SteamEmailActivity)
        }
        findViewById<EditText>(R.id.steam_emailbefore).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clears a previous server error as soon as the user changes the prefix.
                findViewById<TextView>(R.id.steamemail_tip).visibility = View.INVISIBLE
            }

        })
        // Strips spaces from the prefilled prefix only once, at setup: "ab c" becomes "abc". It
        // runs after the watcher is attached, so it also hides the tip. Spaces typed later are
        // kept.
        findViewById<EditText>(R.id.steam_emailbefore).setText(findViewById<EditText>(R.id.steam_emailbefore).text.toString().replace(" ", ""))
        findViewById<TextView>(R.id.steam_next).onClick {
            // Without the ticked checkbox, only a toast is shown and no request is made.
            if (findViewById<CheckBox>(R.id.check_steam_protocol).isChecked) {
                steamRegister?.emailDefaultBefore = findViewById<EditText>(R.id.steam_emailbefore).text.toString()
                presenter.checkMailExist(findViewById<EditText>(R.id.steam_emailbefore).text.toString())
            } else {
                showToast("请勾选服务协议")
            }
        }
    }

    /**
     * The tip stays visible until the next edit of the prefix field.
     */
    override fun showErrorWarning(message: String) {
        findViewById<TextView>(R.id.steamemail_tip).visibility = View.VISIBLE
        findViewById<TextView>(R.id.steamemail_tip).text = message
    }

    override fun successPassSteam(userMailEntity: UserMailEntity) {
        // Only an isRegister of exactly "1" moves on; any other value, including null, leaves the
        // user on this screen with no message.
        if (userMailEntity.isRegister == "1") {
            XrEvent.addEvent("Gamedetail getaccount")
            // The entity passed on is the one the server returned, not steamRegister. All other
            // extras are sent as strings.
            startActivity(
                    AnkoInternals.createIntent(this, SteamWebActivity::class.java, arrayOf(
                            "action" to "url",
                            "weburl" to "https://store.steampowered.com/join/pwlink_csgo/",
                            "steamRegister" to userMailEntity,
                            "isloopemail" to "1",
                            "isopenproblem" to "1",
                            "steamstatus" to "2"
                    )),
                    ActivityOptionsCompat.makeCustomAnimation(this, R.anim.task_open_enter, R.anim.task_open_exit).toBundle()
            )
        }
    }

}
