/*
 * Base for the app's activities: it ties a presenter to the page, wraps the page layout in a
 * shared top bar, and reacts to app-wide events received through EventManager. Three FloatingView
 * holders show the user cart, the queue number and the in-use computer as floats. Whether each
 * float exists or is attached depends on the login token, on counts kept in Consts and on the
 * overlay permission. The isPauseed flag, set in onPause and cleared in onResume, together with
 * isActivityTop, keeps dialogs and float attaching to the visible top page. onCreate attaches the
 * presenter and registers with EventManager before any floats are built, and onDestroy cancels the
 * coroutine scope, disposes the Rx subscriptions and unregisters. The page is also reported open
 * and closed to the service binder, and the system font scale is held at 1.
 */
package net.dalmefen.base

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.alibaba.fastjson.JSON
import com.umeng.analytics.MobclickAgent

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import net.dalmefen.R
import net.dalmefen.activity.login.LoginActivity
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.floatview.FloatingView
import net.dalmefen.fragment.lineup.LineUpDialogFragment
import net.dalmefen.fragment.lineup.isLineUpDialogFragmentShowing
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment
import net.dalmefen.http.Apis
import net.dalmefen.receiver.BackhomedisconnectEntity
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.StatusBarUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.TAG
import net.dalmefen.utils.isNullOrEmpty
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFullScreen
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.closeAllDialog
import net.dalmefen.utils.showFloatPermissionDialog
import net.dalmefen.utils.showFreeDisconnectTipsDialog
import net.dalmefen.utils.showMissLineupDialog
import net.dalmefen.utils.showOrderSuccessDialog
import net.dalmefen.view.QueueFloatView
import net.dalmefen.view.UserCartFloatView
import net.dalmefen.view.UsingFloatView
import net.dalmefen.view.customloading.WinLoading
import net.dalmefen.view.dialog.ProgressDialog

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.intentFor

/**
 * Coroutines launched from a subclass run on the main thread through the delegated MainScope and
 * are cancelled by cancel() in onDestroy. The SubscriberListener callbacks onEvent and
 * onNetwokChange are overridden below.
 */
abstract class BaseActivity<V : BaseView, T : BasePresenter<in V>> : AppCompatActivity(), BaseView,
    CoroutineScope by MainScope(), SubscriberListener {


    /**
     * Set only when the queue-success event arrives while the app is not in the foreground.
     * onResume consumes it by sending EVENT_RELOADQUEUEINFO rather than showing the dialog
     * directly, and EVENT_MISSQUEUE clears it.
     */
    private var isReadyShowQueueSuccessDialog = false // 准备显示排队 有可能activity  pause 不显示对话框 onresume里需要调用
    /**
     * Polling subscription started by onActivityResult while the overlay permission is not yet
     * reported as granted. It is disposed on grant, after 500 ms of polling, or in onDestroy.
     */
    private var floatFlowable: Disposable? = null
    /**
     * Holds the user cart float. The EVENT_USERCARTCOUNT branch casts its view to
     * UserCartFloatView, so only that view type may be set into it.
     */
    protected var floatingView: FloatingView? = null
    /**
     * Holds the queue float. Several places cast its view to QueueFloatView.
     */
    protected var queuefloatingView: FloatingView? = null
    /**
     * Holds the in-use float. Its view is cast to UsingFloatView to switch between the states 0
     * and 1.
     */
    protected var usingfloatingView: FloatingView? = null
    /**
     * Created on the first showProgressDialog call, reused by later calls, and dismissed and
     * cleared in onDestroy.
     */
    private var loadingDialog: Dialog? = null
    /**
     * True from onPause until the next onResume. While true, queue dialogs, the help page and
     * float attaching are skipped.
     */
    private var isPauseed: Boolean = false


    /**
     * These four constants are compared with topbar_menu_type in setContentView. Any other value
     * leaves the top bar views as the layout inflates them.
     */
    protected val TOPBAR_MENU_TYPE_NONE = 0 // 无状态
    protected val TOPBAR_MENU_TYPE_IMAGE = 1 // 有图片无文字
    protected val TOPBAR_MENU_TYPE_TEXT = 2 // 无图片有文字
    protected val TOPBAR_MENU_TYPE_NOLEFT = 3 // 无返回键，有文字
    /**
     * The subject is created once, together with disposable, by filterShowLoginDialog. Both
     * throttle login prompts.
     */
    private var subject: PublishSubject<Int>? = null
    /**
     * Throttled login subscription. onDestroy disposes it and sets it to null, so a later call to
     * filterShowLoginDialog builds a new pipeline.
     */
    private var disposable: Disposable? = null
    /**
     * When false, showLoginDialog does nothing, so neither checkToken nor EVENT_TOKENDISABLE opens
     * the login page.
     */
    protected var canShowLogin: Boolean = true
    /**
     * A fresh UUID on each resume, so every "open" record sent to the binder can be paired with
     * the matching "close" record.
     */
    protected var onlyCode: String = ""
    /**
     * When false, onResume and onPause send no page records at all.
     */
    protected var isNeedRecordPageInfo: Boolean = true
    /**
     * Subclasses override these flags to keep a float off their page. Each flag is checked before
     * the matching float is created or attached.
     */
    open var isNeedShowUserCart: Boolean = true
    open var isNeedShowQueueFloat = true
    open var isNeedShowUsingFloat = true
    open var isNeedShowSteamFloat = true

    /** The window's background colour (a transparent page sets it before onCreate). */
    fun setBackgroundColor(color: Int) {
        window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(color))
    }

    /**
     * Milliseconds of overlay polling so far, raised by 50 on each tick. It is reset when it
     * reaches 500 and in onDestroy.
     */
    private var floatShowDelayTime: Int = 0

    /**
     * Must be available when onCreate runs. It is attached there and detached in
     * onDetachedFromWindow.
     */
    protected abstract var presenter: T

    /**
     false 说明不是最大化的
     */
    protected var progressShowFullScreen: Boolean = false
    /**
    如果是true说明是等到广告播放完毕之后显示
     */
    protected var isFreeDisconnectTipsDialogWait = true

    /**
    断网的实体类
     */
    private var freeDisconnectTipsDialogWaitEntity: BackhomedisconnectEntity? = null
    /**
     * Called by a click on the top bar's back image. It finishes the page by default.
     */
    open fun topBackAction() {
        finish()
    }

    /**
     * 显示头部menu的action
     */
    open fun topMenuImgAction() {

    }

    /**
     * The top bar getters are read only once, inside setContentView. A later change must go
     * through topTitleTv, topMenuTv or topMenuIv.
     */
    open fun getTopTitle(): String = ""
    open fun getTopMenuImg(): Int? = null
    open fun getTopMenuText(): String? = null
    open fun topMenuTextAction() {

    }

    /**
     * Read in setContentView, so a subclass must set it before calling setContentView. When false,
     * the layout is used without the top bar wrapper.
     */
    protected open var showTopBar = true
    /**
     * Chooses which top bar controls are visible. Like showTopBar, it must be set before
     * setContentView.
     */
    protected open var topbar_menu_type = TOPBAR_MENU_TYPE_NONE
    /**
     * 顶部导航栏*/
    protected var topTitleTv: TextView? = null
    protected var topMenuTv: TextView? = null
    protected var topMenuIv: ImageView? = null
    /**
     * Empty by default. Subclasses override it to react to network changes.
     */
    override fun onNetwokChange(isEnable: Boolean) {
    }

    fun addXrEvent(eventId: String) {
    }

    /**
     * The presenter is attached right after super.onCreate, and EventManager registration comes
     * before any floats are built. The cart float is only prepared here and is attached later in
     * onStart. The queue and using floats are built with needAttach false, so nothing is attached
     * yet. setStatusBar(true, true) requests a dark status bar theme and skips the
     * fits-system-windows step.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this as V)
        //make app supporting vectorDrwable
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        EventManager.register(this)
        if (isNeedShowUserCart && Consts.userchartCount > 0 && !LoginManager.token.isBlank()) {
            floatingView = FloatingView()
            val userCartFloatView  = UserCartFloatView(this)
            userCartFloatView.updateUserChartCount(Consts.userchartCount)
            floatingView!!.customView(userCartFloatView)
        }
        addQueueFloatView(false)
        addUsingFloatView(false)
        setStatusBar(true, true)
    }

    /**
     * With showTopBar true, the page layout is inflated into the content_frame of activity_base,
     * and that wrapper becomes the content view. Title, menu image and menu text are filled from
     * the getters at this moment, and the click handlers route to topBackAction, topMenuImgAction
     * and topMenuTextAction.
     */
    override fun setContentView(layoutResID: Int) {
        if (showTopBar) {
            val baseView = LayoutInflater.from(this).inflate(R.layout.activity_base, null)
            val backImgView = baseView.findViewById<View>(R.id.top_back)
            onClick(backImgView) {
                topBackAction()
            }
            topTitleTv = baseView.findViewById(R.id.top_title)
            topTitleTv?.text = getTopTitle()
            topMenuIv = baseView.findViewById(R.id.top_menu_iv)
            // A null image id leaves whatever image the layout already gives top_menu_iv.
            getTopMenuImg()?.run {
                topMenuIv?.setImageResource(this)
            }
            topMenuIv?.apply {
                onClick(this) {
                    topMenuImgAction()
                }
            }

            topMenuTv = baseView.findViewById(R.id.top_menu_tv)
            getTopMenuText()?.run {
                topMenuTv?.text = this
            }
            topMenuTv?.apply {
                onClick(this) {
                    topMenuTextAction()
                }
            }
            // NONE hides both menu controls, IMAGE shows only the image, and TEXT shows only the
            // text. NOLEFT shows the text and also hides the back image.
            if (topbar_menu_type == TOPBAR_MENU_TYPE_NONE) {
                topMenuIv?.visibility = View.GONE
                topMenuTv?.visibility = View.GONE
            } else if (topbar_menu_type == TOPBAR_MENU_TYPE_IMAGE) {
                topMenuIv?.visibility = View.VISIBLE

                topMenuTv?.visibility = View.GONE
            } else if (topbar_menu_type == TOPBAR_MENU_TYPE_TEXT) {
                topMenuIv?.visibility = View.GONE

                topMenuTv?.visibility = View.VISIBLE
            } else if (topbar_menu_type == TOPBAR_MENU_TYPE_NOLEFT) {
                backImgView?.visibility = View.GONE
                topMenuIv?.visibility = View.GONE
                topMenuTv?.visibility = View.VISIBLE
            }
            // Passing content_frame as the root attaches the inflated page to it, and the page's
            // layout params come from that frame.
            LayoutInflater.from(this).inflate(layoutResID, baseView.findViewById<ViewGroup>(R.id.content_frame))
            super.setContentView(baseView)
        } else {
            super.setContentView(layoutResID)
        }
    }

    /**
     * 检查是否已经登录
     */
    fun checkToken(): Boolean {
        // A blank token counts as logged out. The login prompt goes through the throttle, and the
        // call returns false so the caller can stop.
        if (LoginManager.token.isBlank()) {
            filterShowLoginDialog()
            return false
        }
        return true
    }

    fun filterShowLoginDialog() {
        // The pipeline is built only once. throttleFirst lets the first value through and drops
        // the rest for 1000 ms. For example, calls at 0, 300 and 900 ms open the login page once,
        // and a call at 1200 ms opens it again. The empty error handler keeps a stream error from
        // reaching the default handler.
        if (disposable == null) {
            subject = PublishSubject.create<Int>()
            disposable = subject?.throttleFirst(1000L, TimeUnit.MILLISECONDS)!!.subscribe({
                showLoginDialog()
            }, {

            })
        }
        // Only the emission counts. The random value is never read.
        subject?.onNext(Random.nextInt())
    }

    /**
     * 打开登录页
     */
    fun showLoginDialog() {
        if (canShowLogin) {
            startActivity(intentFor<LoginActivity>())
        }
    }

    /**
     * Always makes the status bar translucent. Only when isImage is false is the root view set to
     * fit system windows, and isDark picks the status bar theme.
     */
    fun setStatusBar(isDark: Boolean, isImage: Boolean) {
        StatusBarUtil.setTranslucentStatus(this)
        if (!isImage) {
            StatusBarUtil.setRootViewFitsSystemWindows(this, true)
        }
        StatusBarUtil.setStatusBarDarkTheme(this, isDark)

    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getContext(): Context {
        return this
    }

    @Subscribe
    override fun onEvent(event: Event) {
        // Each case handles one app-wide event. Many branches cast event.data to a fixed type, so
        // a sender must pass exactly that type or a ClassCastException is thrown.
        when (event.eventType) {
            // After login, the cart float gets a new UserCartFloatView with the current count but
            // is not attached here. The using float is re-evaluated, the queue float gets
            // Consts.queueNumber, and addQueueFloatView then decides whether to attach it.
            EventType.EVENT_LOGINED -> {
                if (isNeedShowUserCart && Consts.userchartCount > 0) {
                    if (floatingView == null) {
                        floatingView = FloatingView()
                    }
                    val userCartFloatView  = UserCartFloatView(this)
                    userCartFloatView.updateUserChartCount(Consts.userchartCount)
                    floatingView?.customView(userCartFloatView)
                }
                addUsingFloatView(true)
                if (isNeedShowQueueFloat) {
                    if (queuefloatingView == null) {
                        queuefloatingView = FloatingView()
                        queuefloatingView!!.customView(QueueFloatView(this))
                    }
                    (queuefloatingView?.view as QueueFloatView).updateQueueNumber(Consts.queueNumber)

                }
                addQueueFloatView(true)

            }
            // Logging out zeroes the cart and computer counts, so later onStart calls build no
            // floats for them, and all three floats are detached.
            EventType.EVENT_LOGINOUT -> {
                //没有下单机器了 清空本地机器数并隐藏悬浮窗
                Consts.userchartCount = 0
                Consts.computerCount = 0

                usingfloatingView?.detach(this)
                floatingView?.detach(this)
                queuefloatingView?.detach(this)

            }
            // Each activity that receives this event finishes itself.
            EventType.EVENT_EXIT -> {//退出程序
                LogUtil.i(TAG, "EVENT_EXIT")
                finish()
            }
            // A disabled token goes through the same one-per-second throttle as checkToken.
            EventType.EVENT_TOKENDISABLE -> {
                filterShowLoginDialog()
            }
            // Any of these four queue-ending events removes the in-app queue float.
            EventType.EVENT_LINEUPDISABLED, EventType.EVENT_LINEUPSUCCESS, EventType.EVENT_LINEUPCANCEL, EventType.EVENT_CANCELLINEUP -> {
                queuefloatingView?.detach(this)
            }
            // The success dialog needs the app in the foreground, this page on top and not paused.
            // In the background the event is kept in isReadyShowQueueSuccessDialog for onResume.
            // In the foreground on a page that is not on top or is paused, it is dropped here.
            EventType.EVENT_LINEUPSUCCESSDIALOG -> {
                if (AppUtil.isAppOnForeground(this)) {
                    if (isActivityTop(javaClass)) {
                        if (!isPauseed) {
                            // The event data must be an Int count.
                            val count = event.data as Int
                            // The first two callbacks send EVENT_LINEUPCANCEL and
                            // EVENT_LINEUPSUCCESS. The third opens the missed-queue dialog, which
                            // can send either a cancel or EVENT_RECONNECTBYQUEUEINFO.
                            showOrderSuccessDialog(this, count, {
                                EventManager.sendEvent(Event(EventType.EVENT_LINEUPCANCEL))
                            }, {
                                EventManager.sendEvent(Event(EventType.EVENT_LINEUPSUCCESS))
                            }, {
                                showMissLineupDialog(this, {
                                    EventManager.sendEvent(Event(EventType.EVENT_LINEUPCANCEL))
                                }, {
                                    EventManager.sendEvent(Event(EventType.EVENT_RECONNECTBYQUEUEINFO))
                                })
                            })

                        }
                    }
                } else {
                    isReadyShowQueueSuccessDialog = true
                    LogUtil.i(javaClass.name, "queueSuccess ${event.data}")
                }

            }
            EventType.EVENT_ISNEEDSCORE -> {
                // The String data is appended as the cptId query value of the help centre URL. The
                // page opens only on the top page and only when it is not paused.
                val cccode = event.data as String
                if (isActivityTop(javaClass)) {
                    if (!isPauseed) {
                        startWebActivity(Apis.getHwUrlNew("helpcenter") + "&cptId=" + cccode, this)
                        LoginManager.helpcenter
                    }
                }
            }
            // Besides the foreground, top and not-paused checks, isLineUpDialogFragmentShowing
            // keeps a second line-up dialog from opening over the first.
            EventType.EVENT_SHOWLINEUPGIVEUPDIALOG -> {
                val queueEntity = event.data as QueueEntity
                if (AppUtil.isAppOnForeground(this) && isActivityTop(javaClass) && !isPauseed
                    && !isLineUpDialogFragmentShowing) {
                    LineUpDialogFragment(queueEntity) {
                        val config = queueEntity.config
                        var useLimit: String? = null
                        // config is a JSON string, and it is parsed only if the text "useLimit"
                        // appears in it. With no such text, null is passed on. If the key exists
                        // but its value is null, "" is passed. The zone picked in
                        // ZoneDialogFragment is sent as EVENT_GLOBLLINEUPCHANGEZONE.
                        if (config != null && config.contains("useLimit")) {
                            useLimit = JSON.parseObject(config).getString("useLimit") ?: ""
                        }
                        ZoneDialogFragment(useLimit) {
                            EventManager.sendEvent(Event(EventType.EVENT_GLOBLLINEUPCHANGEZONE, it))
                        }.show(supportFragmentManager, "zoneselect")
                    }.show(supportFragmentManager)
                }
            }
            // Goes through the open showDisconnectingDialog, so subclasses can change how a
            // disconnect is shown.
            EventType.EVENT_BACKHOMEDISCONNECT -> {
                showDisconnectingDialog(event)
            }
            EventType.EVENT_USERCARTCOUNT -> {
                // Despite the name playMode, the value is the cart count. Zero or less detaches
                // the float. Otherwise the float is created if needed, attached without the top or
                // paused checks, and given the new count.
                val playMode = event.data as Int
                if (playMode <= 0) {
                    floatingView?.detach(this)
                } else {
                    if (floatingView == null) {
                        floatingView = FloatingView()
                        floatingView?.customView(UserCartFloatView(this))
                    }
                    floatingView?.attach(this)
                    (floatingView?.view as UserCartFloatView).updateUserChartCount(playMode)
                }


            }
            // A positive count calls addUsingFloatView, which decides from Consts.computerCount
            // and the overlay permission, not from this event's value.
            EventType.EVENT_COMPUTERCOUNT -> {
                val computerCount = event.data as Int
                if (computerCount <= 0) {
                    usingfloatingView?.detach(this)
                } else {
                    addUsingFloatView(true)
                }
            }
            // Sets the using float to state 0. showDisconnectingDialog sets state 1.
            EventType.EVENT_CONNECTSUCCESS -> {
                usingfloatingView?.let {
                    (it.view as UsingFloatView).changeFloatState(0)
                }
            }
            EventType.EVENT_LINEUPCOUNT -> {
                val data = event.data as Bundle
                // The number arrives as a String in the Bundle. A missing key gives 0, and a
                // non-numeric string makes toInt throw. For example, "3" becomes 3 and shows 3 on
                // the queue float.
                val queuenumber = data.getString("number")?.toInt() ?: 0
                if (queuenumber == 0) {
                    queuefloatingView?.detach(this)
                } else {
                    if (isNeedShowQueueFloat) {
                        if (queuefloatingView == null) {
                            queuefloatingView = FloatingView()
                            queuefloatingView!!.customView(QueueFloatView(this))
                        }
                        (queuefloatingView?.view as QueueFloatView).updateQueueNumber(queuenumber)
                        // The overlay path is taken only when the queue float exists but its view
                        // is not yet attached to a window. An attached float, or no float at all,
                        // skips it.
                        var needrequetGlobalpermission = true
                        with(queuefloatingView) {
                            if (this == null || this.view == null || this.view.isAttachedToWindow) {
                                needrequetGlobalpermission = false
                            }
                        }
                        // On the visible top page: from API 23 on, with the overlay permission,
                        // the service binder shows a global float with the number. Without the
                        // permission, the in-app float is attached and permission is requested.
                        // Below API 23, the binder is always used.
                        if (needrequetGlobalpermission && isActivityTop(javaClass)) {
                            if (!isPauseed) {
                                LogUtil.i(TAG, "needrequetGlobalpermission")
                                if (Build.VERSION.SDK_INT >= 23) {
                                    if (Settings.canDrawOverlays(this)) {
                                        // A missing binder returns from the whole onEvent. That is
                                        // harmless here because nothing follows this branch.
                                        ConnectServiceManger.binder ?: return
                                        ConnectServiceManger.binder!!.showGlobalFloatView(queuenumber)
                                    } else {
                                        queuefloatingView?.attach(this)
                                        requestShowGlobalFloatViewPermission()
                                    }
                                } else {
                                    ConnectServiceManger.binder ?: return
                                    ConnectServiceManger.binder!!.showGlobalFloatView(queuenumber)
                                }
                            }
                        }
                    }
                }
            }
            // A missed queue cancels any pending success reload in onResume.
            EventType.EVENT_MISSQUEUE -> {
                isReadyShowQueueSuccessDialog = false
            }
        }
    }

    /**
     * The confirm action opens the overlay settings screen for this package with request code
     * 1001, which onActivityResult handles. A failure to start it is only logged, and the other
     * action does nothing.
     */
    private fun requestShowGlobalFloatViewPermission() {
        showFloatPermissionDialog(this, {
            try {
                startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")), 1001)
            } catch (e: Exception) {
                LogUtil.e(javaClass.name, e.message, e)
            }
        }, {

        })
    }

    /**
     * The using float is always set to state 1 first. While an ad is showing, the entity is
     * stored, the wait flag is set and only the tips are toasted. The dialog then waits for
     * showFreeDisconnectTipsDialog(). Otherwise the dialog opens only if this activity is top of
     * the stack. Null event data skips both paths.
     */
    open fun showDisconnectingDialog(event: Event) {
        (usingfloatingView?.view as UsingFloatView?)?.changeFloatState(1)
        if (Consts.isADShowing) {
            event.data?.run {
                isFreeDisconnectTipsDialogWait = true
                freeDisconnectTipsDialogWaitEntity = event.data as BackhomedisconnectEntity
                if (freeDisconnectTipsDialogWaitEntity!!.tips != null) {
                    CusToast.show(applicationContext, freeDisconnectTipsDialogWaitEntity!!.tips!!)
                }
            }
        } else {
            //允许显示
            if (AppUtil.isStacktop(this)) {
                event.data?.run {
                    val freeDisconnectTipsDialogEntity = event.data as BackhomedisconnectEntity
                    // Tips from the entity are used when present, and the string resource
                    // otherwise. Confirming leads to gotoUsingPage.
                    val content = freeDisconnectTipsDialogEntity.tips ?: resources.getString(R.string.freedisconnecttips)
                    showFreeDisconnectTipsDialog(this@BaseActivity, content, { gotoUsingPage() })
                }

            }

        }
    }

    /**
     * Open so subclasses can go somewhere else after a disconnect. By default it opens
     * MyComputersActivity.
     */
    open fun gotoUsingPage() {
        startActivity(intentFor<MyComputersActivity>())
    }

    override fun showToast(content: String) {
        CusToast.show(this, content)
    }

    override fun showToast(contentId: Int) {
        CusToast.show(this, getString(contentId))
    }

    /**
     * Shows the message as the dialog title, with one button that only dismisses it.
     */
    override fun showToastDialog(content: String) {
        AlertDialog.Builder(this).setTitle(content).setPositiveButton(getString(R.string.sure)) { dialog, which ->
            dialog.dismiss()
        }.show()
    }

    /**
     * The content text is ignored. A finishing or destroyed page gets no dialog. The listeners are
     * set again on every call so the WinLoading animation starts and stops with the dialog, and
     * progressShowFullScreen picks showFullScreen over a plain show.
     */
    override fun showProgressDialog(content: String) {
        if (isFinishing || isDestroyed) return
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(this)
        }
        loadingDialog?.setOnShowListener {
            val winLoading = loadingDialog?.findViewById(R.id.loadingview) as WinLoading?
            winLoading?.show()
        }
        loadingDialog?.setOnDismissListener {
            val winLoading = loadingDialog?.findViewById(R.id.loadingview) as WinLoading?
            winLoading?.hide()
        }
        if (progressShowFullScreen) {
            loadingDialog?.run {
                showFullScreen()
            }
        } else {
            loadingDialog?.show()
        }
    }

    override fun showProgressDialog(content: Int) {
        // The resource id is ignored, and the call forwards "" to the String version.
        showProgressDialog("")
    }

    override fun hideProgressDialog() {
        // Stops the loading animation before the dialog is dismissed. Does nothing if no dialog
        // was ever created.
        val winLoading = loadingDialog?.findViewById(R.id.loadingview) as WinLoading?
        winLoading?.hide()
        loadingDialog?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("dedddd", "onactivityResult")
        // Request code 1001 comes from requestShowGlobalFloatViewPermission. Every other code is
        // read as a payment result.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= 23) {
                // If the permission is already granted, the global queue float is shown, queue
                // info is reloaded and any running poll is stopped.
                if (Settings.canDrawOverlays(this)) {
                    LogUtil.i(TAG, "canDrawOverlays true $floatShowDelayTime")
                    ConnectServiceManger.binder?.showGlobalFloatView(Consts.queueNumber)
                    EventManager.sendEvent(Event(EventType.EVENT_RELOADQUEUEINFO))
                    floatFlowable?.dispose()

                } else {

                    // The permission result can arrive after the page returns, so the check runs
                    // every 50 ms on the main thread. For example, with no grant the tenth tick
                    // brings floatShowDelayTime to 500, and the poll is disposed and the counter
                    // reset. A grant during polling only sends EVENT_RELOADQUEUEINFO.
                    floatFlowable = Flowable.interval(50L, 50L, TimeUnit.MILLISECONDS).onBackpressureDrop().observeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).doOnError {

                    }.subscribe({
                        floatShowDelayTime += 50
                        if (Settings.canDrawOverlays(this)) {
                            LogUtil.i(TAG, "canDrawOverlays true $floatShowDelayTime")
                            EventManager.sendEvent(Event(EventType.EVENT_RELOADQUEUEINFO))
                            floatFlowable?.dispose()

                        } else {
                            LogUtil.i(TAG, "canDrawOverlays false $floatShowDelayTime")
                            if (floatShowDelayTime >= 500) {
                                floatFlowable?.dispose()
                                floatShowDelayTime = 0
                            }
                        }
                    }, {

                    })

                }
            }
        } else {
            // Without result data nothing is shown. Only the values "success", "cancel" and "fail"
            // produce a toast, and any other value is ignored.
            if (data == null) return
            val extras = data.extras
            val pay_result = extras?.getString("pay_result")
            when (pay_result) {
                "success" -> showToast("支付成功")
                "cancel" -> showToast("取消支付")
                "fail" -> showToast("支付失败！")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels the MainScope so coroutines started by this page stop with it. Afterwards the
        // dialogs, the login throttle, the overlay poll and the loading dialog are released, and
        // EventManager unregistration comes last.
        cancel()
        closeAllDialog()
        disposable?.dispose()
        disposable = null
        floatFlowable?.dispose()
        floatShowDelayTime = 0

        loadingDialog?.run {
            dismiss()
            loadingDialog = null
        }
        EventManager.unRegister(this)
    }

    override fun onBackPressed() {
        // The default onBackPressed calls finish(), which already sends pageDestory, so it is sent
        // here only when the page did not finish.
        super.onBackPressed()
        if (!isFinishing) {
            ConnectServiceManger.binder?.pageDestory()
        }
    }

    /**
     * Every finish, including the one from EVENT_EXIT, reports pageDestory to the binder after the
     * page is finished.
     */
    override fun finish() {
        super.finish()
        ConnectServiceManger.binder?.pageDestory()
    }

    override fun onResume() {
        super.onResume()
        // Cleared first so that the float attaching below passes its not-paused checks.
        isPauseed = false
        onlyCode = UUID.randomUUID().toString()
        val recordBinder = ConnectServiceManger.binder
        // Records an "open" entry under the concrete class name with the new onlyCode. Nothing is
        // sent when the binder is null.
        if (isNeedRecordPageInfo) {
            recordBinder?.run {
                addPageInfo(componentName.className, "open", onlyCode)
            }
        }
        // Floats are re-evaluated each time the page returns, since counts or the permission may
        // have changed.
        addUsingFloatView(true)
        addQueueFloatView(true)
        LogUtil.i(javaClass.name, "CountDownTimer isReadyShowQueueSuccessDialog $isReadyShowQueueSuccessDialog     isReadyShowMissQueueDialog  ${Consts.isReadyShowMissQueueDialog}")
        // A pending queue success wins: both flags are cleared and only a reload is sent. The
        // missed-queue dialog shows only when no success is pending and this page is on top.
        if (isReadyShowQueueSuccessDialog) {
            isReadyShowQueueSuccessDialog = false
            Consts.isReadyShowMissQueueDialog = false
            EventManager.sendEvent(Event(EventType.EVENT_RELOADQUEUEINFO))
        } else if (Consts.isReadyShowMissQueueDialog) {
            Consts.isReadyShowMissQueueDialog = false
            if (isActivityTop(javaClass)) {
                showMissLineupDialog(this, {
                    EventManager.sendEvent(Event(EventType.EVENT_LINEUPCANCEL))
                }, {
                    EventManager.sendEvent(Event(EventType.EVENT_RECONNECTBYQUEUEINFO))
                })
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Marking the page paused stops later events from showing dialogs or attaching floats on
        // it.
        isPauseed = true
        val recordBinder = ConnectServiceManger.binder
        recordBinder?.run {
            if (isNeedRecordPageInfo) {
                // If onlyCode is reported empty, an "open" entry is sent first with a new code, so
                // the "close" entry below always has a partner.
                if (onlyCode.isNullOrEmpty()) {
                    onlyCode = UUID.randomUUID().toString()
                    addPageInfo(componentName.className, "open", onlyCode)
                }
                addPageInfo(componentName.className, "close", onlyCode)
            }
        }
    }

    /**
     * Wraps the single key and value in a map and sends them to MobclickAgent under the event name
     * given in type.
     */
    protected fun sendUmengEvent(type: String, key: String, value: String) {
        val map = HashMap<String, Any>()
        map.put(key, value)
        MobclickAgent.onEventObject(this, type, map)
    }

    /**
     * Compares the class name of the top activity in the first running task with cls.name. Callers
     * pass javaClass, so the runtime subclass is what gets matched.
     */
    fun isActivityTop(cls: Class<*>): Boolean {
        val manager = getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        val runningTaskInfo = manager.getRunningTasks(1)
        // An empty task list counts as not on top, and a null top activity becomes "", which
        // matches no class name.
        if (runningTaskInfo.isEmpty()) {
            return false
        }
        return (runningTaskInfo[0].topActivity?.className
                ?: "") == cls.name
    }

    fun showFreeDisconnectTipsDialog() {
        // Shows the dialog deferred during an ad once, then clears the flag, so repeated calls do
        // nothing until the next deferral. The flag starts true, so a first call with no stored
        // entity only clears it.
        if (isFreeDisconnectTipsDialogWait) {
            isFreeDisconnectTipsDialogWait = false
            freeDisconnectTipsDialogWaitEntity?.run {
                val content = tips ?: resources.getString(R.string.freedisconnecttips)
                showFreeDisconnectTipsDialog(this@BaseActivity, content, {
                    // Confirming sends EVENT_USINGCONNECT with the entity's userCptId, or "" when
                    // it is null.
                    EventManager.sendEvent(Event(EventType.EVENT_USINGCONNECT, userCptId
                            ?: ""))
                })
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Only a logged-in user gets floats when the page becomes visible. The cart float is
        // attached without the top or paused checks and only if it was built earlier, while the
        // using and queue floats go through their add methods.
        if (!LoginManager.token.isBlank()) {
            if (Consts.userchartCount > 0) {
                floatingView?.attach(this)
            }
            if (Consts.computerCount > 0) {
                addUsingFloatView(true)
            }
            if (Consts.queueNumber > 0) {
                addQueueFloatView(true)
            }
        }
    }

    override fun onStop() {
        // Only the cart and using floats are detached. The queue float stays attached.
        super.onStop()
        floatingView?.detach(this)
        usingfloatingView?.detach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with attachView in onCreate.
        presenter.detachView()
    }

    /**
     * With the overlay permission, or below API 23, the in-app float is only detached. Otherwise
     * the flag, a positive Consts.computerCount and a login token are all needed. The view is
     * created once, and it is attached only when needAttach is true, this page is on top and not
     * paused. onCreate passes false, so it only prepares the view.
     */
    private fun addUsingFloatView(needAttach: Boolean) {
        LogUtil.i("BaseActivity", "addUsingFloatView")
        if ((Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(this)) || Build.VERSION.SDK_INT < 23) {
            usingfloatingView?.detach(this)
        } else {
            if (isNeedShowUsingFloat && Consts.computerCount > 0 && !LoginManager.token.isBlank()) {
                if (usingfloatingView == null) {
                    usingfloatingView = FloatingView()
                    usingfloatingView!!.customView(UsingFloatView(this))
                }
                if (needAttach && isActivityTop(javaClass)) {
                    if (!isPauseed) {
                        usingfloatingView?.attach(this)
                    }
                }
            }
        }

    }

    private fun addQueueFloatView(needAttach: Boolean) {
        LogUtil.i("BaseActivity", "addQueueFloatView")
        // Same gate as addUsingFloatView, using Consts.queueNumber. The queue number is written
        // into the view only when the view is created, so an existing float keeps its old number
        // here.
        if ((Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(this)) || Build.VERSION.SDK_INT < 23) {
            queuefloatingView?.detach(this)
        } else {
            if (isNeedShowQueueFloat && Consts.queueNumber > 0 && !LoginManager.token.isBlank()) {
                if (this.queuefloatingView == null) {
                    FloatingView().apply {
                        // Inside apply, the label points to the activity's field, so the new
                        // FloatingView is stored before it receives its content view.
                        this@BaseActivity.queuefloatingView = this
                        val queueFloatView = QueueFloatView(this@BaseActivity)
                        queueFloatView.updateQueueNumber(Consts.queueNumber)
                        customView(queueFloatView)

                    }

                }

                if (needAttach && isActivityTop(javaClass)) {
                    if (!isPauseed) {
                        queuefloatingView?.attach(this)
                    }
                }
            }
        }

    }


    /**
    配置固定的字体大小  大屏手机保证和标准大小一致 这样ui 还原才不会出现问题
     */
    override fun getResources(): Resources {
        // This runs on every resource lookup and forces the font scale of the shared Resources to
        // 1, so the system font scale never applies. Other configuration settings are kept.
        val resources: Resources = super.getResources()
        // The update happens only when the scale differs from 1. For example, a system scale of
        // 1.3 is replaced by 1.0 in a copy of the configuration, while later calls see 1 and skip
        // the update.
        if (resources.configuration.fontScale != 1f) {
            val configuration: Configuration = Configuration(resources.configuration)
            configuration.fontScale = 1f
            resources.updateConfiguration(configuration, resources.getDisplayMetrics())
        }
        return resources
    }
}
