/*
 * Base dialog fragment that ties a presenter, network state, a reusable loading dialog, event
 * registration and page analytics to the fragment lifecycle. onCreate attaches the presenter with
 * this fragment as its view, reads network state and registers with EventManager. onDetach
 * detaches the presenter, and onDestroy dismisses the loading dialog and unregisters, so each
 * setup step has a matching teardown. Subclasses supply the presenter and may override onEvent and
 * onNetwokChange, which do nothing here. onStart and onStop bracket each visit with MobclickAgent
 * page calls.
 */
package net.dalmefen.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.umeng.analytics.MobclickAgent

import java.util.UUID

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.OnFragmentInteractionListener
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.NetworkUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.view.customloading.WinLoading
import net.dalmefen.view.dialog.ProgressDialog

abstract class BaseDialogFragment<V : BaseView, T : BasePresenter<in V>> : AppCompatDialogFragment(), BaseView, SubscriberListener {
    /**
     * 用于与宿主Activity交互
     */
    protected var listener: OnFragmentInteractionListener? = null
    /**
     * The runtime subclass's simple name, used as the log tag in onStart and onStop.
     */
    protected val TAG = javaClass.simpleName

    private var loadingDialog: Dialog? = null
    //网络检测工具类
    protected lateinit var networkUtil: NetworkUtil
    protected var isNetAvaiable = true

    /**
     * Holds a random UUID that is replaced on every onStart.
     */
    private var onlyCode = ""
    /**
     * The subclass must supply this before onCreate, which calls attachView on it; onDetach later
     * calls detachView.
     */
    protected abstract var presenter: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogfragment)
        // The cast succeeds only when the concrete subclass actually implements V.
        presenter.attachView(this as V)
        // Needs a non-null context, which exists once the fragment is attached. NETWORK_ENABLE is
        // read once here and again in checkNetWork.
        networkUtil = NetworkUtil(context!!)
        isNetAvaiable = networkUtil.NETWORK_ENABLE
        EventManager.register(this)
    }

    override fun onEvent(event: Event) {
    }

    /**
     * True from the time the fragment is added until its removal begins.
     */
    fun isShowing(): Boolean {
        return isAdded && !isRemoving
    }

    override fun onNetwokChange(isEnable: Boolean) {
    }

    /**
     * Re-reads NETWORK_ENABLE, stores the result in isNetAvaiable and passes the same value to
     * onNetwokChange.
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

    override fun showToast(content: String) {
        if (context != null) CusToast.show(context!!, content)
    }

    override fun showToast(contentId: Int) {
        if (context != null) CusToast.show(context!!, getString(contentId))
    }

    override fun showToastDialog(content: String) {
        AlertDialog.Builder(activity!!).setTitle(content)
                .setPositiveButton(context?.getString(R.string.sure)) { dialogInterface, i -> dialogInterface.dismiss() }.show()
    }

    /**
     * One ProgressDialog is created per fragment and reused. Its listeners start the WinLoading
     * view on show and stop it on dismiss. Nothing happens when the fragment has no context.
     */
    override fun showProgressDialog(content: String) {
        if (context != null) {
            if (loadingDialog == null) loadingDialog = ProgressDialog(context!!)
            loadingDialog?.setOnShowListener {
                loadingDialog?.findViewById<WinLoading>(R.id.loadingview)?.show()
            }
            loadingDialog?.setOnDismissListener {
                loadingDialog?.findViewById<WinLoading>(R.id.loadingview)?.hide()
            }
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

    fun startWebActivity(intent: Intent) {
        // The activity starts only when the login token is non-blank; otherwise the intent is
        // silently dropped.
        if (!LoginManager.token.isBlank()) {
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from request code 111, network state is read again and subclasses are
        // notified.
        if (requestCode == 111) {
            checkNetWork()
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host becomes the listener only if it implements OnFragmentInteractionListener;
        // otherwise listener stays null.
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
        // The dialog is dismissed before the reference is cleared, so its window does not outlive
        // the fragment.
        loadingDialog?.dismiss()
        loadingDialog = null
        EventManager.unRegister(this)
    }


    /**
     * commitAllowingStateLoss lets show run after the host's state is saved without throwing, but
     * the add may then be lost if state is restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {

            LogUtil.i("BaseFragment", this.javaClass.name + " visible")
        } else {

            LogUtil.i("BaseFragment", this.javaClass.name + " hide")
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtil.i(TAG, "onStart")
        // A new value is made on every start, so each visit gets its own code.
        onlyCode = UUID.randomUUID().toString()
        MobclickAgent.onPageStart(this.javaClass.name)
        // Set after super.onStart, once the dialog window exists, so it fills the screen (or, when
        // isFullScreen is false, its width only).
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            if (isFullScreen()) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Whether the dialog window takes the whole screen; false keeps the screen's width and the
     * content's height.
     */
    open fun isFullScreen(): Boolean = true

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG, "onStop")
        // Ends the MobclickAgent page opened in onStart, pairing each onPageStart with an
        // onPageEnd.
        MobclickAgent.onPageEnd(this.javaClass.name)
    }
}
