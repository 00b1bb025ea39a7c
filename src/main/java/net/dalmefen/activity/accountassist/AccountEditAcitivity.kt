/*
 * Screen for adding or editing one saved account's name and password. When started with an
 * "account" extra, it fills the fields from that bean and decodes the stored Base64 password for
 * display; otherwise the fields start empty. Saving Base64-encodes both fields and passes them to
 * the presenter: as an update when a bean was loaded, otherwise as a new account. A checkbox
 * switches the password field between masked and plain text.
 */
package net.dalmefen.activity.accountassist

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import kotlinx.android.synthetic.main.activity_account_edit.*
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.gamedetail.SelfAccountBean
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.base64
import net.dalmefen.utils.decodeBase64
import net.dalmefen.utils.onClick
import net.dalmefen.utils.toast
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class AccountEditAcitivity : BaseActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {
    private val TAG = "AccountEditAcitivity"
    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    /**
     * Stays null for a new account, and is set only from the launch intent's "account" extra.
     */
    private var accountBean: SelfAccountBean? = null

    override fun getTopTitle(): String {
        return getString(R.string.accountedit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_account_edit)
        if (intent.hasExtra("account")) {
            // This cast throws if the extra holds null or a different type.
            accountBean = intent.getSerializableExtra("account") as SelfAccountBean
            showAccountInfo(accountBean!!)
        }
        // This is set before the listener is attached, so no change callback runs for the initial
        // state.
        accountedit_pswd_show.isChecked = false

        accountedit_pswd_show.onCheckedChange { _, isChecked ->

            if (isChecked) {
                accountedit_pswd_et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                accountedit_pswd_et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        accountedit_save.onClick {
            // isBlank also rejects whitespace-only input such as "  ".
            if (accountedit_name_et.text.toString().isBlank()) {
                toast("请输入账号")
                return@onClick
            }
            if (accountedit_pswd_et.text.toString().isBlank()) {
                toast("请输入密码")
                return@onClick
            }
            // An existing account is updated, otherwise a new one is added
            if (accountBean != null) {
                presenter.updateOwnAccount(accountBean!!.id, accountedit_name_et.text.toString().base64(), accountedit_pswd_et.text.toString().base64())
            } else {
                presenter.addOwnAccount(accountedit_name_et.text.toString().base64(), accountedit_pswd_et.text.toString().base64())
            }

        }


    }

    private fun showAccountInfo(account: SelfAccountBean) {
        val accountname = Editable.Factory.getInstance().newEditable(account.accountnameshow)
        accountedit_name_et.setText(accountname)
        // The password is stored Base64-encoded and shown decoded here, and it is encoded again on
        // save.
        val pswd = Editable.Factory.getInstance().newEditable(account.accountpassword.decodeBase64())
        accountedit_pswd_et.setText(pswd)
    }

    /**
     * Only a successful add closes the screen here.
     */
    override fun addOwnAccountSuccess() {
        super.addOwnAccountSuccess()
        finish()
    }



}
