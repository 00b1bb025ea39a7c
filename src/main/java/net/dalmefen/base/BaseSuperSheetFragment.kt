/*
 * Provides an abstract bottom-sheet base on SuperBottomSheetFragment that binds a presenter of
 * type T to the fragment and gives subclasses toast, alert, loading-dialog and network-check
 * helpers. onCreate attaches the presenter and registers for events; onDetach detaches the
 * presenter, and onDestroy releases the loading dialog and unregisters. onViewCreated forwards the
 * sheet's state and slide callbacks to two overridable hooks. Each start creates a fresh id, and
 * onStart and onStop report page open and close under that id to analytics and to the
 * ConnectServiceManger binder.
 */
package net.dalmefen.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.solrofen.superbottomsheet.BehaviorListener
import com.solrofen.superbottomsheet.SuperBottomSheetFragment
import com.umeng.analytics.MobclickAgent
import java.util.UUID
import net.dalmefen.R
import net.dalmefen.activity.login.AuthManager
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.OnFragmentInteractionListener
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.isNetEnable
import net.dalmefen.utils.isNullOrEmpty
import net.dalmefen.view.customloading.WinLoading
import net.dalmefen.view.dialog.ProgressDialog
import android.app.AlertDialog

abstract class BaseSuperSheetFragment<V : BaseView, T : BasePresenter<V>> : SuperBottomSheetFragment(), BaseView,
    SubscriberListener {
    protected val TAG = javaClass.simpleName
    protected var listener: OnFragmentInteractionListener? = null

    private var loadingDialog: Dialog? = null
    private var onlyCode = ""

    open fun onBehaviorStateChanged(newState: Int) {
    }

    open fun onBehaviorSlide(y: Float, slideOffset: Float) {
    }

    /**
     * Colour handed to SuperBottomSheetFragment; onStart separately sets the window's status bar
     * colour.
     */
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast to V is unchecked, so the concrete subclass must implement V. presenter is read
        // here, which means it must already be initialised when the subclass is constructed.
        presenter.attachView(this as V)
        EventManager.register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered after the view exists; state changes forward only newState, and the reported
        // height is only logged.
        SetbehaviorListener(object : BehaviorListener {
            override fun onStateChanged(newState: Int, height: Int) {
                LogUtil.i(TAG, "height:$height")
                onBehaviorStateChanged(newState)
            }

            override fun onSlide(y: Float, slideOffset: Float) {
                LogUtil.i(TAG, "onSlide:$slideOffset peekHeight:${getPeekHeight()}")
                onBehaviorSlide(y, slideOffset)
            }
        })
    }

    fun checkToken(): Boolean {

        // Returns true when a non-blank token is stored. Otherwise it starts the login check from
        // the host activity and returns false; requireActivity throws if the fragment is not
        // attached.
        if (!LoginManager.getToken().isBlank()) {
            return true
        } else {
            AuthManager.startLoginCheck(requireActivity())
            return false
        }


    }

    fun checkNetWork() {
        // A null context counts as connected. Unlike the dialog base, no availability flag is
        // stored, so only the callback carries the result.
        if (context == null || isNetEnable(context!!)) {
            onNetwokChange(true)
        } else {
            onNetwokChange(false)
        }
    }

    override fun onNetwokChange(isEnable: Boolean) {}

    override fun showToast(content: String) {
        if (context != null) {
            CusToast.show(context!!, content)
        }
    }

    override fun showToast(contentId: Int) {
        if (context != null) {
            val resstr = getString(contentId)
            CusToast.show(context!!, resstr)
        }
    }

    override fun showToastDialog(content: String) {
        AlertDialog.Builder(activity).setTitle(content)
            .setPositiveButton(context?.getString(R.string.sure)) { di, _ -> di.dismiss() }
            .show()
    }

    /**
     * 显示加载中
     */
    override fun showProgressDialog(content: String) {
        if (context != null) {
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog(context!!)
            }
            // Listeners are set again on each call, so the WinLoading animation starts when the
            // dialog shows and stops on any dismissal.
            loadingDialog?.setOnShowListener { di -> (loadingDialog?.findViewById<View>(R.id.loadingview) as WinLoading?)?.show() }
            loadingDialog?.setOnDismissListener { di -> (loadingDialog?.findViewById<View>(R.id.loadingview) as WinLoading?)?.hide() }

            loadingDialog?.show()
        }
    }

    override fun showProgressDialog(content: Int) {
        showProgressDialog("")
    }

    override fun hideProgressDialog() {
        (loadingDialog?.findViewById<View>(R.id.loadingview) as WinLoading?)?.hide()
        loadingDialog?.dismiss()
    }

    fun startWebActivity(intent: Intent) {
        if (!LoginManager.getToken().isBlank()) {
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Results for request code 111 re-run the network check regardless of the result code.
            111 -> checkNetWork()
            else -> {
            }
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
        // Pairs with attachView in onCreate, so the presenter must not call back into the view
        // after detach.
        presenter.detachView()
        listener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
            // Nulled so that a later call builds a fresh dialog for the current context.
            loadingDialog = null
        }
        EventManager.unRegister(this)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // commitAllowingStateLoss avoids an exception after the host has saved its state, at the
        // risk of losing the add.
        ft.commitAllowingStateLoss()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            LogUtil.i("BaseFragment", this.javaClass.name + " visible")
            // 满足了可见状态
        } else {
            LogUtil.i("BaseFragment", this.javaClass.name + " hide")
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtil.i(TAG, "onStart")
        // A fresh id on each start links this open record with the close record written in onStop.
        onlyCode = UUID.randomUUID().toString()
        MobclickAgent.onPageStart(javaClass.name)

        // When getBinder returns null, no page record is sent.
        ConnectServiceManger.getBinder()?.addPageInfo(javaClass.name, "open", onlyCode)
        val window = dialog?.window

        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Reading resources requires the fragment to be attached, which holds during onStart.
            window.statusBarColor = resources.getColor(R.color.transparency)// 保持状态栏透明
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG, "onStop")

        // If no id has been set yet, an id and an open record are created first, so the close
        // record below always has a matching open.
        if (onlyCode.isNullOrEmpty()) {
            onlyCode = UUID.randomUUID().toString()
            ConnectServiceManger.getBinder()?.addPageInfo(this.javaClass.name, "open", onlyCode)
        }
        val name = javaClass.getName()
        MobclickAgent.onPageEnd(name)
        ConnectServiceManger.getBinder()?.addPageInfo(this.javaClass.name, "close", onlyCode)
    }


    protected fun isShowing(): Boolean {
        return isAdded && !isRemoving
    }

    override fun onEvent(event: net.dalmefen.utils.Event) {}
    /**
     * Supplied by subclasses and read in onCreate and onDetach, so it must be initialised at
     * construction.
     */
    protected abstract var presenter: T
}
