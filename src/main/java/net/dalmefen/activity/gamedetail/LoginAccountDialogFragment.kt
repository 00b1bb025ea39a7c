/*
 * Lets the user pick or type a game account before connecting, or connect without one. A tap on a
 * saved account copies its name and password into the two fields. Connect checks both fields and
 * passes them to the listener, while the "just" button calls onJustConnect. Both paths dismiss the
 * dialog before calling the listener.
 */
package net.dalmefen.activity.gamedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R
import net.dalmefen.base.BaseDialogFragment
import net.dalmefen.utils.onClick

/**
 * Asks for the game account to log in with before connecting: the user's saved accounts are
 * listed (a tap fills both fields), or an account and password are typed; the user may also
 * connect without one.
 */
class LoginAccountDialogFragment(
    private val accounts: List<SelfAccountBean>?,
    private val accountListener: OnLoginAccountDialogListener
) : BaseDialogFragment<LoginAccountView, LoginAccountPresenter>(), LoginAccountView {

    override var presenter: LoginAccountPresenter = LoginAccountPresenterImpl()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_login_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nameEt = view.findViewById<EditText>(R.id.loginaccount_name_et)
        val pswdEt = view.findViewById<EditText>(R.id.loginaccount_pswd_et)
        // A null account list gives an empty list; the adapter gets its own mutable copy.
        val adapter = InputAccountAdapter(accounts.orEmpty().toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                nameEt.setText(it.accountname)
                pswdEt.setText(it.accountpassword)
            }
        }
        view.findViewById<RecyclerView>(R.id.loginaccount_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        view.findViewById<View>(R.id.loginaccount_close).onClick { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.loginaccount_connect).onClick {
            // Only the account is trimmed; the password is passed as typed, spaces included.
            val number = nameEt.text.toString().trim()
            val password = pswdEt.text.toString()
            // With either field empty a toast is shown and the dialog stays open.
            if (number.isEmpty() || password.isEmpty()) {
                showToast("请输入账号和密码")
            } else {
                dismissAllowingStateLoss()
                accountListener.onConnectWithAccount(number, password)
            }
        }
        view.findViewById<View>(R.id.loginaccount_just).onClick {
            dismissAllowingStateLoss()
            accountListener.onJustConnect()
        }
    }

    fun show(manager: FragmentManager) {
        // Shown under the fixed tag "loginaccount".
        show(manager, "loginaccount")
    }
}
