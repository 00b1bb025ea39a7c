/*
 * Lets the user enter an invite code and bind it to their account, with a top-bar text link to the
 * friends screen. Tapping confirm reads the text field and hands the code, along with the login
 * token, to the presenter. The presenter answers through showToast and closeActivity. Analytics
 * events are sent before any check, so taps are logged even when nothing is sent.
 */
package net.dalmefen.activity.my.bindinvitecode

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import net.dalmefen.R
import net.dalmefen.activity.my.friends.FriendsActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import org.jetbrains.anko.startActivity

class BindInviteCodeActivity : BaseActivity<BindInviteCodeContract.BindInviteCodeView, BindInviteCodeContract.BindInviteCodePresenter>(), BindInviteCodeContract.BindInviteCodeView {
    override var presenter: BindInviteCodeContract.BindInviteCodePresenter = BindInviteCodePresenterImpl()
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT

    override fun getTopTitle(): String {
        return getString(R.string.invite_code_confirm)
    }

    override fun getTopMenuText(): String {
        return getString(R.string.myfragment_friends)
    }

    override fun topMenuTextAction() {
        XrEvent.addEvent("mine_firends")
        sendUmengEvent("mine", "mine_click", "mine_buddy")
        if (checkToken()) {
            startActivity<FriendsActivity>()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_invitecode)
        val bindInviteCode = findViewById<Button>(R.id.invite_code_confirm)

        bindInviteCode.onClick {
            bindInviteCode()
        }
    }

    /**
     * Whitespace-only input counts as blank and only shows a hint. Any other text is sent
     * untrimmed, and only once checkToken passes.
     */
    fun bindInviteCode(){
        sendUmengEvent("mine_Invitationcode_all", "mine_Invitationcode_click", "mine_Invitationcode_bind_bind")
        val invitecode = findViewById<EditText>(R.id.bind_invitecode).text.toString()
        if (invitecode.isBlank()) {
            showToast(getString(R.string.inputinvitcode))
        } else {
            if (checkToken()) {
                presenter!!.bindInviteCode(LoginManager.token!!, invitecode)
            }
        }

    }

    /**
     * The presenter calls this after a successful bind.
     */
    override fun closeActivity() {
        finish()
    }

}
