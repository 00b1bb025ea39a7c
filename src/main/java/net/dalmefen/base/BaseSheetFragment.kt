/*
 * Bottom-sheet base for presenter-driven sheets. onCreate attaches the presenter, builds
 * NetworkUtil, records the network flag and registers for events. onDetach detaches the presenter,
 * and onDestroy drops the progress dialog and unregisters, so these pairs bracket the fragment's
 * life. Toasts, an alert and one reusable progress dialog serve the presenter, while onStart and
 * onStop report page start and end to analytics under the class name.
 */
package net.dalmefen.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.umeng.analytics.MobclickAgent
import java.util.UUID
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.activity.login.AuthManager
import net.dalmefen.interfaces.OnFragmentInteractionListener
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.NetworkUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.view.customloading.WinLoading
import net.dalmefen.view.dialog.ProgressDialog

abstract class BaseSheetFragment<V : BaseView, T : BasePresenter<V>> : BottomSheetDialogFragment(), BaseView,
        SubscriberListener {

    protected val TAG = this.javaClass.simpleName

    /**
     * Set from NetworkUtil in onCreate and again by checkNetWork; it stays true until either runs.
     */
    protected var isNetAvaiable = true
    /**
     * Subclasses must have this ready before onCreate, which attaches it with this fragment as the
     * view.
     */
    protected abstract var presenter: T
    protected lateinit var networkUtil: NetworkUtil
    /**
     * Set in onAttach only when the host context implements the interface, and cleared in
     * onDetach.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Built lazily by showProgressDialog and reused until onDestroy sets it back to null.
     */
    private var loadingDialog: Dialog? = null
    private var onlyCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this as V)
        // networkUtil is lateinit, so calling checkNetWork before this line throws.
        networkUtil = NetworkUtil(context!!)
        isNetAvaiable = networkUtil.NETWORK_ENABLE
        EventManager.register(this)
    }

    override fun onEvent(event: Event) {
    }

    /**
     * Copies the NetworkUtil flag into isNetAvaiable and reports it through onNetwokChange on both
     * branches, even when the flag has not changed.
     */
    fun checkNetWork() {
        if (networkUtil.NETWORK_ENABLE) {
            isNetAvaiable = true
            onNetwokChange(true)
        } else {
            isNetAvaiable = false
            onNetwokChange(false)
        }
    }

    override fun onNetwokChange(isEnable: Boolean) {}

    /**
     * True with a login token; otherwise starts the login flow and returns false, as the other
     * bases do.
     */
    fun checkToken(): Boolean {
        if (!LoginManager.getToken().isBlank()) {
            return true
        }
        AuthManager.startLoginCheck(requireActivity())
        return false
    }

    override fun showToast(content: String) {
        context?.run {
            CusToast.show(this, content)
        }
    }

    override fun showToast(contentId: Int) {
        context?.run {
            CusToast.show(this, this@BaseSheetFragment.getString(contentId))
        }
    }

    override fun showToastDialog(content: String) {
        // Uses the activity as the builder context; the only button just dismisses the dialog.
        AlertDialog.Builder(activity).setTitle(content)
                .setPositiveButton(context?.getString(R.string.sure)) { dialog, _ -> dialog.dismiss() }.show()
    }

    override fun showProgressDialog(content: String) {
        context?.run {
            if (loadingDialog == null)
                loadingDialog = ProgressDialog(this)
            // Listeners are set on every call, so the WinLoading view is shown when the dialog
            // appears and hidden when it is dismissed.
            loadingDialog?.setOnShowListener { loadingDialog?.findViewById<WinLoading>(R.id.loadingview)?.show() }
            loadingDialog?.setOnDismissListener { loadingDialog?.findViewById<WinLoading>(R.id.loadingview)?.hide() }
            loadingDialog?.show()
        }

    }

    override fun showProgressDialog(content: Int) {
        showProgressDialog("")
    }

    override fun hideProgressDialog() {
        loadingDialog?.findViewById<WinLoading>(R.id.loadingview)?.hide()
        loadingDialog?.dismiss()
    }

    protected fun getListener(): OnFragmentInteractionListener? {
        return this.listener
    }

    protected fun setListener(listener: OnFragmentInteractionListener?) {
        this.listener = listener
    }

    fun startWebActivity(intent: Intent) {
        // With a blank token this does nothing, unlike checkToken, which starts the login flow.
        if (!LoginManager.token.isBlank())
            startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 0x6f re-reads the network state and notifies onNetwokChange.
        if (requestCode == 0x6f) {
            checkNetWork()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
        listener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        // Cleared so a later showProgressDialog builds a new dialog instead of reusing this one.
        loadingDialog = null
        EventManager.unRegister(this)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss means showing after the host saved its state does not throw, though
        // the sheet may be missing after a restore.
        ft.commitAllowingStateLoss()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            LogUtil.i("BaseFragment", "${this.javaClass.name} visible")
        } else {
            LogUtil.i("BaseFragment", "${this.javaClass.name} hide")
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtil.i("${TAG}", "onStart")
        onlyCode = UUID.randomUUID().toString()
        // Uses the full class name as the page name, matching onPageEnd in onStop.
        MobclickAgent.onPageStart(this.javaClass.name)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        LogUtil.i("${TAG}", "onStop")
        MobclickAgent.onPageEnd(this.javaClass.name)
    }

    val isShowing: Boolean
        get() = isAdded && !isRemoving
}
