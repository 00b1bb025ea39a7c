/*
 * Screen where the user opens Steam privacy settings and refreshes the account's privacy status.
 * Either open button shows a SteamPrivacyDialog and starts a status update. Presenter replies come
 * back to that dialog through openDialogStateChanged, and account data comes back through
 * showSteamAccount. The refresh button and the dialog's second callback both reload the account by
 * companyId.
 */
package net.dalmefen.activity.steaminfo

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.my.mineinfo.SteamAccountEntity
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible

class SteamPrivacySetActivity : BaseActivity<SteamPrivacyView, SteamPrivacyPresenter>(),
    SteamPrivacyView {

    override var presenter: SteamPrivacyPresenter = SteamPrivacyPresenterImpl()

    override var showTopBar: Boolean = false

    /**
     * Read once on first use; a missing extra becomes an empty string.
     */
    private val companyId: String by lazy { intent.getStringExtra("companyId") ?: "" }

    private var openingdialog: SteamPrivacyDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_steam_privacy_set)
        setStatusBar(false, true)

        findViewById<ImageView>(R.id.steamprivacy_top_back).onClick { onBackPressed() }

        findViewById<TextView>(R.id.steamprivacy_detail_open).onClick {
            exeOpen()
        }
        findViewById<TextView>(R.id.steamprivacy_friends_open).onClick {
            exeOpen()
        }

        findViewById<TextView>(R.id.steamprivacy_refresh).onClick {
            presenter.getUserSteamPlayInfo(companyId)
        }
    }

    private fun exeOpen() {
        // Each call replaces the stored dialog, so later state changes reach only the newest one.
        // The first callback resets the state to 0 before it resends the update with the entered
        // code.
        openingdialog = SteamPrivacyDialog(this@SteamPrivacySetActivity, {
            openingdialog?.changeState(0)
            presenter.updateUserSteamPrivacyStatus(it)
        }, {
            presenter.getUserSteamPlayInfo(companyId)
        }).apply {
            show()
        }
        presenter.updateUserSteamPrivacyStatus()
    }

    override fun openDialogStateChanged(state: Int) {
        openingdialog?.changeState(state)
    }

    override fun showSteamAccount(it: SteamAccountEntity) {
        // Only status 1 swaps the open buttons for the opened labels; any other value leaves the
        // views as they are.
        if (it.privacyStatus != null && it.privacyStatus == 1) {
            findViewById<TextView>(R.id.steamprivacy_detail_open).setVisible(false)
            findViewById<TextView>(R.id.steamprivacy_friends_open).setVisible(false)
            findViewById<TextView>(R.id.steamprivacy_detail_opened).setVisible(true)
            findViewById<TextView>(R.id.steamprivacy_friends_opened).setVisible(true)
        }
    }
}
