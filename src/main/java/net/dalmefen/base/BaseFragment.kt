/*
 * Base fragment that joins a presenter to its host activity, runs coroutines on a main scope and
 * follows network-change events from EventManager. The presenter is attached in onAttach(Context)
 * and detached in onDetach. The event subscription runs from onCreate to onDestroy, and onDestroy
 * also cancels the coroutine scope. One loading dialog is built lazily and reused, then dropped in
 * onDestroy. Visibility hints and sendInfo record page open/close pairs to MobclickAgent and
 * ConnectServiceManger.binder, sharing onlyCode so each close carries its open's code. Login and
 * evaluation requests reach the host as Uri messages through listener.
 */
package net.dalmefen.base

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.trello.rxlifecycle2.components.support.RxFragment
import com.umeng.analytics.MobclickAgent

import java.util.HashMap
import java.util.UUID

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import net.dalmefen.R
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.OnFragmentInteractionListener
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.closeAllDialog
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.isNullOrEmpty
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.NetworkUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.view.customloading.WinLoading
import net.dalmefen.view.dialog.ProgressDialog

abstract class BaseFragment<V : BaseView, T : BasePresenter<V>> : RxFragment(),
    BaseView,
    CoroutineScope,
    SubscriberListener {

    /**
     * Stays null until the first showProgressDialog on an attached fragment, is reused after that,
     * and is set back to null in onDestroy.
     */
    internal var loadingDialog: Dialog? = null
    /**
     * Set only by the onAttach(Activity) overload and never cleared; showProgressDialog does
     * nothing while it is false.
     */
    private var isAttachActivity = false
    /**
     * Together with isCloseUse, this lets repeated visible or hidden hints record only one open or
     * one close; setting either flag clears the other.
     */
    private var isOpenUse = false
    private var isCloseUse = false
    /**
     * Visibility hints that arrive before onCreate are dropped.
     */
    private var isCreated = false


    protected var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so onEvent is only called between the
        // two.
        EventManager.register(this)
        isCreated = true

    }

    /**
     * coroutineContext delegates to this scope, so cancel() in onDestroy stops every coroutine
     * launched from the fragment.
     */
    private val mainScope = MainScope()

    /**
     * Must be usable before onAttach(Context), which calls attachView on it.
     */
    protected abstract var presenter: T

    private val TAG = "BaseFragment"

    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        isAttachActivity = true
        // Kept for checkNetWork; if the Activity overload never ran, networkUtil stays null and
        // the network counts as unavailable.
        networkUtil = NetworkUtil(activity)
        isNetAvaiable = if (networkUtil!!.NETWORK_ENABLE) {
            true
        } else false
    }

    /**
     * A blank token asks the host to show the login dialog and returns false; any other token
     * returns true.
     */
    fun checkToken(): Boolean {
        return if (LoginManager.token.isBlank()) {
            showLoginDialog()
            false
        } else {
            true
        }
    }

    private var networkUtil: NetworkUtil? = null

    private fun checkNetWork() {
        if (null != networkUtil && networkUtil!!.NETWORK_ENABLE) {
            isNetAvaiable = true
            onNetwokChange(true)
        } else {
            isNetAvaiable = false
            onNetwokChange(false)
        }
    }

    /**
     * Does nothing when the host does not implement OnFragmentInteractionListener.
     */
    @Synchronized
    fun showLoginDialog() {
        if (null != listener) {
            val uri = Uri.parse("fragment.showlogin")
            listener!!.onFragmentInteraction(uri)
        }
    }


    @Synchronized
    fun showEvuationDialog() {
        if (null != listener) {
            val uri = Uri.parse("fragment.showevuation")
            listener!!.onFragmentInteraction(uri)
        }
    }

    /**
     * Only EVENT_NETSTATECHANGE is handled; every other event type is ignored.
     */
    override fun onEvent(event: Event) {
        when (event.eventType) {
            // network state changed
            EventType.EVENT_NETSTATECHANGE -> {
                checkNetWork()
            }
        }
    }

    override fun showToast(content: String) {
        // Text toasts appear only while the fragment is visible; the resource-id overload below
        // skips this check.
        if (this.isVisible) {
            context?.let { CusToast.show(it, content) }
        }
    }

    override fun showToast(contentId: Int) {
        context?.let { CusToast.show(it, getString(contentId)) }
    }

    override fun showToastDialog(content: String) {
        AlertDialog.Builder(activity)
            .setTitle(content)
            .setPositiveButton(context?.getString(R.string.sure)) { di: DialogInterface, which: Int ->
                di.dismiss()
            }
            .show()
    }

    override fun showProgressDialog(content: String) {

        // requireActivity throws if the fragment has no activity; the body runs on the UI thread,
        // so callers may use any thread.
        requireActivity().runOnUiThread {

            if (!isAttachActivity) {
                return@runOnUiThread
            }

            if (null == loadingDialog) {
                if (activity != null)
                    loadingDialog = activity?.let { ProgressDialog(it) }
            }
            // The listener is set again on each call, and it starts the WinLoading animation once
            // the dialog is actually on screen.
            loadingDialog?.setOnShowListener {
                if (activity != null && !activity!!.isFinishing) {
                    val winLoading = loadingDialog?.findViewById<WinLoading>(R.id.loadingview)
                    if (null != winLoading) {
                        winLoading.show()
                    }
                }
            }
            // A finishing activity would fail to show a window, so the dialog is shown only while
            // the activity is still running.
            if (activity != null && !activity!!.isFinishing) {
                loadingDialog?.show()
            }

        }
    }

    override fun showProgressDialog(content: Int) {
        showProgressDialog("")
    }

    override fun hideProgressDialog() {
        // The animation is stopped before the dialog is dismissed.
        val winLoading = loadingDialog?.findViewById<WinLoading>(R.id.loadingview)
        if (null != winLoading) {
            winLoading.hide()
        }
        if (null != loadingDialog) loadingDialog?.dismiss()
    }

    fun startWebActivity(intent: Intent) {
        // When the token is null or empty the intent is not started.
        if (null != LoginManager.token && LoginManager.token!!.isNotEmpty())
            startActivity(intent)

    }

    override fun onNetwokChange(isEnable: Boolean) {
        LogUtil.i(TAG, "onNetwokChange $isEnable")

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }

        // The unchecked cast works only if the concrete subclass implements V.
        presenter.attachView(this as V)
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
        // Dismissed here, while the window still exists; the reference itself is cleared later in
        // onDestroy.
        if(null != loadingDialog) loadingDialog?.dismiss()
        presenter.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog = null

        EventManager.unRegister(this)

        closeAllDialog()
        cancel()

    }

    /**
     * Random UUID that links a page's open record to its close record.
     */
    protected var onlyCode = ""

    /**
     * Sends one event of the given type to MobclickAgent, with a single key/value entry.
     */
    protected fun sendUmengEvent(type: String, key: String, value: String) {
        val map = HashMap<String, Any>()
        map[key] = value
        MobclickAgent.onEventObject(context, type, map)
    }

    /**
     * These JvmName annotations keep the property accessors from clashing on the JVM with the
     * explicit isNetAvaiable() and setNeedRecordPageInfo() below.
     */
    @set:JvmName("setNeedRecordPageInfoValue")
    protected var isNeedRecordPageInfo = true
    protected var startPageTime = ""
    @get:JvmName("isNetAvaiableValue")
    protected var isNetAvaiable = true

    /** The same state as isNetAvaiable, in the call form the pages use. */
    protected fun isNetAvaiable(): Boolean = isNetAvaiable

    /** Sets isNeedRecordPageInfo, in the call form the pages use. */
    protected fun setNeedRecordPageInfo(need: Boolean) {
        isNeedRecordPageInfo = need
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Trace: the hints true, true, false record one open and then one close with the same
     * onlyCode, because the second true hits isOpenUse.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(!isCreated){
            return
        }
        if (!isNeedRecordPageInfo) return
        if (isVisibleToUser) {
            if (isOpenUse) {
                return
            }
            isOpenUse = true
            isCloseUse = false
            LogUtil.i("BaseFragment", javaClass.name + " true")
            MobclickAgent.onPageStart(javaClass.name)
            onlyCode = UUID.randomUUID().toString()
            ConnectServiceManger.binder?.addPageInfo(javaClass.name, "open", onlyCode)


        } else {

            if (isCloseUse) {
                return
            }
            isCloseUse = true
            LogUtil.i("BaseFragment", javaClass.name + "  false")
            MobclickAgent.onPageEnd(javaClass.name)
            isOpenUse = false
            // The close is sent only when a binder exists; if no open code was ever made, an open
            // with a new code is sent first so the pair matches.
            ConnectServiceManger.binder?.let {
                // a close record needs a matching open record with the same code
                if (onlyCode.isNullOrEmpty()) {
                    onlyCode = UUID.randomUUID().toString()
                    ConnectServiceManger.binder?.addPageInfo(javaClass.name, "open", onlyCode)

                }
                it.addPageInfo(javaClass.name, "close", onlyCode)
            }

        }

    }

    /**
     * Unlike setUserVisibleHint, this has no isOpenUse/isCloseUse guard and no MobclickAgent
     * calls, and every open makes a new code.
     */
    fun sendInfo(isOpen: Boolean) {
        if (isOpen) {
            onlyCode = UUID.randomUUID().toString()
            ConnectServiceManger.binder?.addPageInfo(javaClass.name, "open", onlyCode)


        } else {
            ConnectServiceManger.binder?.let {
                if (onlyCode.isNullOrEmpty()) {
                    onlyCode = UUID.randomUUID().toString()
                    ConnectServiceManger.binder?.addPageInfo(javaClass.name, "open", onlyCode)

                }
                it.addPageInfo(javaClass.name, "close", onlyCode)
            }

        }
    }
}
