/*
 * Provides an abstract full-screen dialog fragment that subclasses extend to get toast, alert and
 * loading-dialog helpers, a network check and event-bus registration. onCreate applies a frameless
 * style and registers with EventManager, and onDestroy dismisses the loading dialog and
 * unregisters. onCreateDialog and onStart make the window draw edge to edge with the system bars
 * hidden. OkGo requests tagged with this fragment are cancelled in both onStop and onDetach, and
 * analytics page start and end are paired across onStart and onStop.
 */
package net.dalmefen.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentManager
import com.lzy.okgo.OkGo
import com.umeng.analytics.MobclickAgent
import java.util.UUID
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Httpclient
import net.dalmefen.interfaces.OnFragmentInteractionListener
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.isNetEnable
import net.dalmefen.view.customloading.WinLoading
import net.dalmefen.view.dialog.ProgressDialog

abstract class BaseComDialogFragment : AppCompatDialogFragment(), BaseView, SubscriberListener {
    protected val TAG = javaClass.simpleName
    /**
     * Written only by checkNetWork and starts as true, so subclasses see the network as available
     * until a check runs.
     */
    protected var isNetAvaiable = true
    /**
     * Set in onAttach only when the host context implements the listener interface, and cleared in
     * onDetach so the host is not held after detaching.
     */
    protected var listener: OnFragmentInteractionListener? = null
    /**
     * Created lazily by showProgressDialog, reused by later calls, and released in onDestroy.
     */
    private var loadingDialog: Dialog? = null
    private var onlyCode = ""

    /**
     * 长宽是否需要全屏
     */
    open fun isFullScreen(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val theme = R.style.AppBottomSheet
        setStyle(
            STYLE_NO_FRAME,
            theme
        ) //设置dialogfragment主题,必须在onCreate里，否则无效。
        // Pairs with unRegister in onDestroy, so events reach onEvent between those two callbacks.
        EventManager.register(this)
    }



    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            // statusBarColor only takes effect when the window draws its own bar backgrounds and
            // translucent status is off, so both flags are set before the colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.statusBarColor = Color.TRANSPARENT//保持状态栏透明
        }
        return dialog
    }

    fun checkNetWork() {
        // A null context counts as connected, so a detached fragment still gets
        // onNetwokChange(true) rather than no callback.
        if (context == null || isNetEnable(context!!)) {
            isNetAvaiable = true
            onNetwokChange(true)
        } else {
            isNetAvaiable = false
            onNetwokChange(false)
        }
    }

    override fun onNetwokChange(isEnable: Boolean) {}
    override fun showToast(content: String) {
        // When the fragment is not attached, the toast is dropped without error.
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
        // Uses the activity as the builder context; the message goes in the title, and the single
        // button only dismisses.
        AlertDialog.Builder(activity).setTitle(content)
            .setPositiveButton(context?.getString(R.string.sure)) { di, _ -> di.dismiss() }
            .show()
    }


    /**
     * 显示加载中
     *
     */
    override fun showProgressDialog(content: String) {
        if (context != null) {
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog(context!!)
            }
            // Both listeners are set again on each call: showing starts the WinLoading animation
            // and any dismissal stops it, so the animation follows the dialog's visibility.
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
        // Does nothing when no loading dialog has been created yet.
        loadingDialog?.dismiss()
    }

    fun startWebActivity(intent: Intent) {
        // The intent is started only when a non-blank login token is stored; otherwise it is
        // dropped silently.
        if (!LoginManager.getToken().isBlank()) {
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Results for request code 111 re-run the network check whatever the result code is;
            // all other codes are ignored.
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
        listener = null
        OkGo.cancelTag(Httpclient.getClient(), this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (loadingDialog != null) {
            // Cleared after dismissing, so a later showProgressDialog builds a new dialog rather
            // than reusing one tied to the old context.
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
        EventManager.unRegister(this)

    }

    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss lets show run after the host has saved its state without throwing,
        // but the add can then be lost on restore.
        ft.commitAllowingStateLoss()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            LogUtil.i("BaseFragment", this.javaClass.name + " visible")
            //满足了可见状态
        } else {
            LogUtil.i("BaseFragment", this.javaClass.name + " hide")
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtil.i(TAG, "onStart")
        val onlyCodea = UUID.randomUUID().toString()
        this.onlyCode = onlyCodea
        MobclickAgent.onPageStart(this.javaClass.name)

        val window = dialog?.window
        if (window!=null) {
            // The layout is set here rather than in onCreateDialog because the dialog's window
            // size is applied when it starts.
            window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //after P you can use layoutInDisplayCutoutMode
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // SHORT_EDGES lets content extend into a display cutout on the short edges.
                    window!!.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }
            window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
            val decorView = window!!.getDecorView()
            // The legacy flags hide both bars, and IMMERSIVE_STICKY lets a swipe bring them back
            // briefly.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

            // Content then lays out behind the bars. The compat controller hides both bars again
            // and shows them only transiently on swipe, which covers newer releases.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val controller = ViewCompat.getWindowInsetsController(decorView)
            controller?.also {
                it.hide(WindowInsetsCompat.Type.systemBars())
                it.systemBarsBehavior =WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG, "onStop")

        // Because this runs on every stop, a request still in flight when the dialog goes to the
        // background never delivers its result.
        OkGo.cancelTag(Httpclient.getClient(), this)
        MobclickAgent.onPageEnd(javaClass.getName())
    }


    fun isShowing(): Boolean {
        // False until the transaction from show has run and once removal begins.
        return isAdded && !isRemoving
    }


    override fun onEvent(event: net.dalmefen.utils.Event) {}
}
