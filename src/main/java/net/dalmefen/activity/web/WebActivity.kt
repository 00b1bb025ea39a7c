/*
 * Hosts a pooled X5 WebView page and registers this activity as the page's DSBridge object, so
 * page scripts call the @JavascriptInterface methods and the app calls page handlers through
 * callHandler. Asynchronous page requests park their CompletionHandler in jsHandler, tagged by
 * completHandlerType. That single slot is later answered from onActivityResult, onEvent,
 * handlerComplete on resume, or presenter and SDK callbacks, and is then cleared. handlerIntent
 * turns the launching intent into a URL, and the WebViewListener callbacks track page start,
 * finish, errors, top bar, back navigation and open/close reports to the bound connect service.
 * Subclasses adjust behaviour through loadWebView, loadUrl, webViewGoBack, doOnNewIntent,
 * backAction and canShowTopBar.
 */
package net.dalmefen.activity.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.tauth.Tencent
import com.xuexiang.xupdate.XUpdate
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_web.*
import net.dalmefen.R
import net.dalmefen.VideoUtils
import net.dalmefen.activity.addressmanager.AddressEntity
import net.dalmefen.activity.addressmanager.AddressManagerActivity
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.disk.DiskActivity
import net.dalmefen.activity.disk.DiskEntity
import net.dalmefen.activity.feedback.FeedBackInteractActivity
import net.dalmefen.activity.feedback.RecordEntity
import net.dalmefen.activity.gamedetail.DownLoadSaveImg
import net.dalmefen.activity.gamedetail.NewComputerDetailActivity
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.my.fillmoney.FillMoneyActivity
import net.dalmefen.activity.my.integralrecord.IntegralRecordActivity
import net.dalmefen.activity.my.invitecode.InviteCodeActivity
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.activity.usercourse.UserCourseActivity
import net.dalmefen.activity.videocompilation.CompilationActivity
import net.dalmefen.activity.videopersoncenter.UserFocusEntity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.activity.videoplayer.NewVideoPlayerActivity
import net.dalmefen.activity.videoplayer.VideosPlayerActivity
import net.dalmefen.activity.web.WebContract.WebAView
import net.dalmefen.activity.web.WebContract.WebPresenter
import net.dalmefen.activity.webrtcconnect.startWebRtcConnect
import net.dalmefen.ad.AdmobShowManager
import net.dalmefen.ad.GDAdShowManager
import net.dalmefen.ad.OnFreeAdCloseListener
import net.dalmefen.ad.OnGDAdCloseListener
import net.dalmefen.ad.TTAdManagerHolder
import net.dalmefen.ad.TTAdShowManager
import net.dalmefen.ad.UnityAdShowManager
import net.dalmefen.ad.hpcad.HpcAdActivity
import net.dalmefen.ad.hpcad.HpcLandAdActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.application.RestartAppTool
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.fragment.ShareType
import net.dalmefen.fragment.lineup.LineUpDialogFragment
import net.dalmefen.fragment.paydialog.PayResultEntity
import net.dalmefen.fragment.paydialog.PaySheet
import net.dalmefen.fragment.paydialog.WebPayUtils
import net.dalmefen.fragment.paydialog.WebPayYsfResultEntity
import net.dalmefen.fragment.scenelink.NoFreetimeEntity
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.story.DownloadImageListener
import net.dalmefen.fragment.story.ImageDownloadDialogFragment
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.StatusBarUtil
import net.dalmefen.utils.VideoCompressUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.checkAgreePrivacyInfo
import net.dalmefen.utils.checkPermissionAndSet
import net.dalmefen.utils.checkStoragePermissionSet
import net.dalmefen.utils.compressBitmapAndSave
import net.dalmefen.utils.goToSetNotification
import net.dalmefen.utils.handlerAdStartClick
import net.dalmefen.utils.handlerWebStartActivity
import net.dalmefen.utils.isNullOrEmpty
import net.dalmefen.utils.isX5InitSuccess
import net.dalmefen.utils.mLocation
import net.dalmefen.utils.onClick
import net.dalmefen.utils.operatAdver
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.requestLocationPermission
import net.dalmefen.utils.showBalanceDialog
import net.dalmefen.utils.showCptRulesdialog
import net.dalmefen.utils.showPrivacyInfoDialog
import net.dalmefen.utils.showQueueDialog
import net.dalmefen.utils.showRebootAppDialog
import net.dalmefen.utils.showaConnectedByotherTerminalDialog
import net.dalmefen.utils.startActivity
import net.dalmefen.utils.startExternalLinkActivity
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.wxqqshare.JustShareUtil
import net.dalmefen.utils.wxqqshare.ShareOneChannelEntity
import net.dalmefen.utils.x5InitProgress
import net.dalmefen.view.CustomUpdatePrompter
import net.dalmefen.view.StatusBarHeightView
import net.dalmefen.view.customupdate.DefaultUpdateChecker
import org.jetbrains.anko.find
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.px2dip
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.json.JSONException
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

/**
 * Bridge calls from the page can arrive off the main thread, which is why several of the methods
 * below post their view and dialog work with runOnUiThread. The activity is also the view side of
 * the WebContract presenter, whose replies land in the override methods such as connectSuccess,
 * showRules and commitTaskInfo.
 */
open class WebActivity : BaseActivity<WebContract.WebAView, WebContract.WebPresenter>(), WebContract.WebAView, WebViewListener {
  private var imageDownloadDialogFragment: ImageDownloadDialogFragment? = null
  /**
   * Set when the page itself reports an error through webViewH5error. retryLoad then asks the page
   * to reload through its funReload handler instead of replaying the intent. A native
   * onReceivedError clears it again.
   */
  private var forH5: Boolean = false
  /**
   * Single-Uri file chooser callback stored by openFileChooser. It is answered exactly once, by
   * handlerUploadMessage or with null on cancel, and then cleared.
   */
  private var mUploadMessage: ValueCallback<Uri>? = null
  /**
   * Target Uri handed to the camera in takePhoto: a FileProvider content Uri on API 24 and above,
   * a file Uri below. onActivityResult reads the photo back from here, because a capture given
   * EXTRA_OUTPUT writes to that Uri rather than returning data.
   */
  private var mUri: Uri? = null
  /**
   * Request codes that pick the branch in onActivityResult. 105 and 106 are both answered by the
   * free-ad branch, for the portrait and landscape ad screens.
   */
  private val REQUEST_TAKE_PHOTO_CODE = 101
  private val REQUEST_FILE_PHOTO_CODE = 102
  private val REQUEST_SELECT_ADDRESS = 103
  private val REQUESTCODE = 105
  private val REQUESLANDTCODE = 106
  private val REQUEST_FEEDBACK = 104
  private val REQUEST_NEWUSERGUIDE = 107
  private val REQUEST_FILE_VIDEO_CODE = 108
  /**
   * Multi-Uri chooser callback stored by onShowFileChooser. Like mUploadMessage, it is answered
   * once and then set back to null.
   */
  internal var mUploadMessageArray: ValueCallback<Array<Uri>>? = null
  private var permission: RxPermissions? = null
  private var soundPool: SoundPool? = null

  private var selectAddressInfo: AddressEntity? = null
  private var newUserGuideMap: MutableMap<String, String>? = null

  /**
   * Taken from the WebView pool in initWebView. It stays null if acquisition threw, which is why
   * every use goes through a safe call.
   */
  internal var webview: RobustWebView? = null

  protected override var showTopBar: Boolean = false

  /**
   * The one pending DSBridge callback. Each asynchronous bridge method overwrites it, so starting
   * a second request before the first is answered replaces the earlier handler. Completion paths
   * usually set it back to null after answering.
   */
  internal var jsHandler: CompletionHandler<String>? = null

  private var isSuccess: Boolean = false

  /**
   * Set true when a queued connect is confirmed in changeLineupTypeConnect, and false again when
   * the presenter calls connectFinish.
   */
  var isConnecting: Boolean = false

  /**
   * When true, the next onResume skips the enterOrleave notice to the page and only clears the
   * flag.
   */
  internal var isPauseByIntasllapp: Boolean = false

  /**
   * Stream id returned by SoundPool.play. stop and setVolume need this id, not the sample id.
   */
  private var playId: Int? = null

  /**
   * Subscription for the one-second ping polling in getPingResult. It is disposed when results
   * arrive, after ten empty polls, or in onDestroy.
   */
  private var disposable: Disposable? = null

  var connectentity: Connectentity? = null

  /**
   * Set by onReceivedError and reset at each onPageStarted. onPageFinished counts a page as
   * successful only while this is false, and onKeyDown hands back presses straight to the system
   * while it is true.
   */
  private var isError = false
  /**
   * Ad-page timer state. It is started in onCreate only when fromad is "1", time then counts
   * elapsed seconds, and onDestroy cancels the timer under the same condition.
   */
  var timerTask: TimerTask? = null
  var mTimer: Timer? = null
  var time = 0
  internal var mdisposable: Disposable? = null
  internal var mpingCount = 0
  private var pingCount = 0
  internal var downloadPopWindow: PopupWindow? = null
  /**
   * Set by the page's forbidBack call. It swallows both the hardware back key and the top-bar back
   * button, and onPageStarted clears it so the lock does not outlive the page that set it.
   */
  private var isForbidBack = false
  /**
   * State of the big-image viewer. mPos is the page the ViewPager opens at and mImgsThumbnailList
   * holds the image URLs; both are reset whenever the viewer closes.
   */
  var mViewpagepos = 0
  var mPos = 0
  var mImgsThumbnailList: List<String>? = arrayListOf()
  /**
   * Open so that subclasses can log under their own tag, including from the companion helpers that
   * read activity.TAG.
   */
  internal open val TAG = "WebActivity"
  public override var presenter: WebContract.WebPresenter = WebPresenterImpl()

  /**
   * Stays false until the first onResume. This keeps the initial resume from sending
   * androidWillAppear or running handlerComplete; only later returns to the screen do that.
   */
  private var isRuning: Boolean = false
  /**
   * Set by setCurrentConnectionType. noFreeTime reads it to choose between the free-time page and
   * the paid package page.
   */
  private var isCurConectionTypeFree: Boolean = false
  /**
   * Records the page's last hideTopBar or showTopBar request.
   */
  private var hideTopbar: Boolean = false

  /**
   * Sample id from SoundPool.load. It is null until prepareAwardVoice runs, and in that case
   * playAwardVoice prepares the sound instead of playing it.
   */
  private var awardSoundId: Int? = null
  /**
   * Mute choice applied to later plays and, through awardVoiceIsMute, to the stream already
   * playing.
   */
  private var awardSoundMute = false
  private var vibrator: Vibrator? = null

  /**
   * Becomes true once the page calls showUserCart. After that, every onStop asks for a cart count
   * refresh.
   */
  private var isShowUserCart: Boolean = false

  /**
   * Magnitude of the last negative height difference seen by the layout listener. It is added to
   * later positive differences before they are sent to the page.
   */
  private var keyboardheight: Int = 0

  /**
   * Set by the hardware back key, together with resumeTime. shouldOverrideUrlLoading treats a
   * navigation within 600 ms of that key press as part of the back step.
   */
  private var isGoBack = false

  /**
   * -1 means no app-store visit is pending. appStore sets it to the moment the market page opened,
   * and handlerComplete compares the elapsed time with appmarketCommetTimeout seconds.
   */
  private var startAppTime = -1L
  private var startAppStoreTime = -1L

  /**
   * Tag naming which request jsHandler belongs to, such as "login", "share", "pay", "address",
   * "feedback", "freeTask", "performTask", "appStore", "openUrl", "openApp", "videocompress" or
   * "realNameAuth". An empty string means nothing is pending. Most completion paths check the tag,
   * so an outcome only answers the matching request.
   */
  internal var completHandlerType = ""

  /**
   * "1" marks a page opened from an ad. That starts the seconds timer, reports ad operation "1" on
   * a new intent and "3" on every pause, and cancels the timer on destroy.
   */
  var fromad = "0"
  var adwebid: String? = ""
  /**
   * Upload id taken from androidUploadVideoToServer and passed on to
   * VideoCompressUtil.compressVideo with the picked video.
   */
  var muuid: String? = ""
  private var adid: String? = null
  /**
   * First non-blank URL that finished loading without error. Back handling treats it as the root
   * page and never steps back past it.
   */
  private var startUrl = ""
  private var appTaskId: String? = null
  private var appTaskType: String? = null
  private var appStoreTaskId = ""
  private var appStoreTaskType = ""
  /**
   * Timestamp reused as a stopwatch across three phases: pool acquisition, then up to
   * onPageStarted (the init-time stats), then up to onPageFinished (the load-time stats).
   */
  private var webviewTime = 0L
  private var resumeTime = 0L
  /**
   * Last URL that finished loading without error. It is reported to the bound service as "open" or
   * "close" together with onlyCode.
   */
  private var curPageUrl: String? = null
  private var shareUrl = ""


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The launch only brought an existing task forward, so this new instance closes before any
    // layout or WebView is set up and the existing screen stays in front.
    if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
      finish()
      return
    }
    setContentView(R.layout.activity_web)
    setStatusBar(true, true)

    // Turned off because this class reports page open and close itself, through curPageUrl in
    // onPageFinished, onResume and onStop.
    isNeedRecordPageInfo = false
    onclick()
    permission = RxPermissions(this)

    // initWebView must run before handlerIntent, since handlerIntent loads its URL into webview.
    // If creation failed, those loads are skipped through the null webview.
    initWebView()
    handlerIntent(intent)

    if (fromad == "1") {
      onRunTime()
    }

    LogUtil.i(TAG, "androidBuildType ：release")
  }


  /**
   * Schedules a TimerTask with no delay and a 1000 ms period that increments time. After five
   * seconds time is about 5. The task runs on the Timer's own thread, not the main thread.
   */
  private fun onRunTime() {
    timerTask = object : TimerTask() {
      override fun run() {
        time++
      }
    }

    mTimer = Timer()
    if (mTimer != null) {
      mTimer!!.schedule(timerTask, 0, 1000)
    }
  }

  /**
   * Wires the top-bar and image-viewer buttons, the mute checkbox, and a global layout listener
   * that tells the page about the soft keyboard.
   */
  private fun onclick() {
    //图片
    webstoryiamge_back_iv?.onClick {
      // Closing the viewer by its back icon resets the same state as webBigImageClose does for the
      // hardware back key.
      webimage_page.visibility = View.GONE
      mImgsThumbnailList = arrayListOf()
      mPos = 0
      mViewpagepos = 0
    }
    //更多-picture
    webstoryimage_more?.onClick {
      showImageDownloadDialog()
    }
    web_back.onClick {
      if (!isForbidBack) {
        LogUtil.i(TAG, "cururl:${webview?.url} startUrl:$startUrl")
        // Steps back in page history only when there is history and the current page is neither
        // the start URL nor about:blank. Otherwise the subclass gets a chance through backAction,
        // and the activity finishes if it declines.
        if (webview != null && webview!!.canGoBack() && webview?.url != startUrl && webview?.url != "about:blank") {
          webViewGoBack()
        } else {
          if (!backAction()) {
            finish()
          }
        }
      }
    }
    val contentView = web_root
    // Runs on every layout pass, not only when the keyboard changes. Example: root height 2400 px
    // and visible bottom 1500 px give a 900 px difference, which is converted to dp (plus any
    // stored keyboardheight) and sent to keyboardBounce. A difference of 0 sends keyboardCloseUp
    // with "0" again on each pass.
    contentView.viewTreeObserver.addOnGlobalLayoutListener {
      //系统键盘高度
      val rect = Rect()
      window.decorView.getWindowVisibleDisplayFrame(rect)
      val heightDifference = window.decorView.rootView.height - rect.bottom

      if(heightDifference < 0){
        keyboardheight = abs(heightDifference)
      }
      LogUtil.i(TAG, "键盘高度：$heightDifference")
      //软键盘弹出
      if (heightDifference > 0) {
        //返回距离底部高度
        val bc = ScreenUtil.px2dp(this@WebActivity, heightDifference + keyboardheight)
        webview?.callHandler("keyboardBounce", arrayOf(bc.toString()))
      } else {
        webview?.callHandler("keyboardCloseUp", arrayOf("0"))
      }

    }
    hidetopbar.onClick {
      // The hidden top-bar button runs the real-name flow for "shop" with a handler that ignores
      // all three possible answers.
      realNameAuth("shop", object : CompletionHandler<String> {
        override fun complete(retValue: String?) {
        }

        override fun complete() {
        }

        override fun setProgressData(value: String?) {
        }
      })
    }
    // Maps the checkbox to the same string form the page uses, so awardVoiceIsMute compares one
    // representation for both callers.
    muteck.onCheckedChange { _, isChecked ->
      awardVoiceIsMute(if (isChecked) "true" else "false")
    }
  }


  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    doOnNewIntent(intent)
  }

  /**
   * Open so subclasses can handle reuse differently. By default only intents that carry an
   * "action" extra reload the page, and ad pages then report operation "1".
   */
  open fun doOnNewIntent(intent: Intent?) {
    if (intent?.hasExtra("action")!!) {
      handlerIntent(intent)
      if (fromad == "1") {
        operatAdver(this, "1", onlyCode, adwebid ?: "", "")
      }
    }
  }

  /**
   * Chooses what the user sees when creating the WebView threw. If the kernel is not ready and
   * privacy is already agreed, a progress layout is shown, which EVENT_X5INITPROGRESS keeps
   * updated. If privacy is not agreed, a dialog asks first. If the kernel was ready, a dialog
   * offers to restart the app or show the error page.
   */
  private fun handlerInitWebviewError() {
    if (!isX5InitSuccess) {
      if (LoginManager.agreePrivacyInfo == 1) {
        x5initlayout.visibility = View.VISIBLE
        x5initprogressbar.progress = x5InitProgress
        x5initprogress.text = "$x5InitProgress%"
      } else {
        // The first lambda runs on decline and shows the error page; the second runs on accept and
        // falls back to the same progress-or-restart choice as the outer branches.
        showPrivacyInfoDialog(this,
          {
            showToast("浏览器内核加载失败")
            webview?.showErrorPage()
          },
          {
            if (!isX5InitSuccess) {
              x5initlayout.visibility = View.VISIBLE
              x5initprogressbar.progress = x5InitProgress
              x5initprogress.text = "$x5InitProgress%"
            } else {
              showRebootAppDialog(this@WebActivity, { webview?.showErrorPage() }, { RestartAppTool.restartApp(this@WebActivity) })
            }

          })
      }
    } else {
      showRebootAppDialog(this, { webview?.showErrorPage() }, { RestartAppTool.restartApp(this) })
    }
  }








    /**
     * Switches the window to immersive full screen for landscape use. It lets content extend into
     * the display cutout on API 28 and above, keeps the screen on, hides the status and navigation
     * bars with sticky immersive mode, and asks for a seamless rotation animation.
     * onConfigurationChanged calls it whenever the orientation becomes landscape.
     */
    private fun configWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        //隐藏最顶部导航栏
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_FULLSCREEN

        //设置横屏竖屏切换动画
        val layout_p = window.attributes
        layout_p.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS
        window.attributes = layout_p
        val dis = windowManager.defaultDisplay
        LogUtil.i(TAG, "刷新率：" + dis.refreshRate)
    }

    /**
     * Ignores the request while the download progress bar is visible, so only one download runs at
     * a time. Otherwise it asks for storage permission and then runs DownloadFileAction on the
     * URL.
     */
    private fun downloadFile(url: String) {
        val downloadprogressBar = findViewById<ProgressBar>(R.id.downloadprogressBar)
        if (downloadprogressBar != null && downloadprogressBar.visibility == View.VISIBLE) {
            return
        }
        checkStoragePermissionSet(this, DownloadFileAction(url, this))
    }


    /**
     * Takes a WebView from the pool, registers this activity as the page's bridge object (in the
     * default namespace) and as its listener, and places the view in the container. Any exception
     * on the way is handed to handlerInitWebviewError instead of crashing onCreate.
     */
    private fun initWebView() {

        LogUtil.i(TAG, "isX5InitSuccess:${isX5InitSuccess}")

        webviewTime = System.currentTimeMillis()
        LogUtil.i(TAG, "webviewTime:$webviewTime")
        try {
            webview = loadWebView()
            LogUtil.i(
                TAG,
                "webviewTime" +
                        " loadwebviewFromPool:+${(System.currentTimeMillis() - webviewTime)}"
            )
            webviewTime = System.currentTimeMillis()
            webview?.let { webview ->
                webview.addJavascriptObject(this, null)
                webview.setWebViewListener(this)
                if (webview.x5WebViewExtension == null) {
                    LogUtil.i(TAG, "不是x5")
                } else {
                    LogUtil.i(TAG, "是x5")
                }
                // A pooled view may still be attached to an earlier container. Clearing that
                // parent is needed because addView rejects a child that already has a parent.
                if (webview?.parent != null && webview?.parent is ViewGroup) {
                    (webview?.parent as ViewGroup).removeAllViews()
                }
                findViewById<FrameLayout>(R.id.webviewcontainer).addView(webview)
                findViewById<FrameLayout>(R.id.webviewcontainer).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            handlerInitWebviewError()
        }
    }

    /**
     * Hook for subclasses that want a different view. By default it takes one from
     * WebViewCacheHolder, bound to this activity.
     */
    open fun loadWebView(): RobustWebView {
        return WebViewCacheHolder.acquireWebViewInternal(this)
    }

    /**
     * Hook used by the "url" action so that subclasses can rewrite or intercept the address before
     * it is loaded.
     */
    open fun loadUrl(url: String) {
        LogUtil.d(TAG, "loadUrl$url")
        webview?.loadUrl(url)
    }


    /**
     * Turns the intent's "action" extra into a page load. It is also replayed by retryLoad after a
     * native load error. A null intent or one without "action" leaves the screen through
     * backAction or finish, and an unknown action loads nothing.
     */
    private fun handlerIntent(intent: Intent?) {
        intent?.also {
            if (intent.hasExtra("action")) {
                it.getStringExtra("action")?.also { action ->
                    when (action) {
                        "faceindex" -> {
                            LogUtil.i("isAuth:" + LoginManager.isAuth())
                            // Users whose auth state is not "1" get the real-name page instead of
                            // the face page.
                            if (LoginManager.isAuth() != "1") {
                                webview?.loadUrl(Apis.getInterface("realname"))
                            } else {
                                webview?.loadUrl(
                                    Apis.getInterface(
                                        "faceindex"
                                    )
                                )
                            }
                        }
                        "ChargeRule" -> {
                            webview?.loadUrl(
                                Apis.getInterface(
                                    "ChargeRule"
                                )
                            )
                        }
                        "Cardrules" -> {
                            webview?.loadUrl(
                                Apis.getInterface(
                                    "Cardrules"
                                )
                            )
                        }
                        "RankingRule" -> {
                            webview?.loadUrl(
                                Apis.getInterface(
                                    "RankingRule"
                                )
                            )
                        }
                        "ServiceRule" -> {
                            webview?.loadUrl("https://api.service.example/yrcpt/ServiceRule")
                        }
                        "Privacypolicy" -> {
                            webview?.loadUrl("https://api.service.example/yrcpt/Privacypolicy")
                        }
                        "ad" -> {

                            // The "ad" action keeps the ad id and loads weburl directly, without
                            // the navigation=0 check that the "url" action makes.
                            adid = intent.getStringExtra("id")
                            val url = intent.getStringExtra("weburl") ?: ""
                            webview?.loadUrl(url)
                            if (url.contains("color=")) {
                                // Takes the seven characters after "color=" as the top-bar colour.
                                // Example: "...&color=#FF8800&x=1" gives "#FF8800", which must
                                // parse as a colour.
                                val color = url.slice(url.indexOf("color=") + 6..url.indexOf("color=") + 12)
                                findViewById<StatusBarHeightView>(R.id.web_topbar).setBackgroundColor(
                                    Color.parseColor(color)
                                )
                            }

                        }
                        "url" -> {
                            // Ad launches pass fromad and adwebid here. onCreate checks fromad
                            // right after this to start the seconds timer.
                            if (intent.hasExtra("fromad")) {
                                fromad = intent.getStringExtra("fromad") ?: ""
                                adwebid = intent.getStringExtra("adwebid") ?: ""
                            }
                            val url = intent.getStringExtra("weburl") ?: ""

                            // navigation=0 in the URL hides the top bar before loading.
                            // onPageStarted applies the same rule again for every later page.
                            if (url.contains("navigation=0")) {
                                findViewById<StatusBarHeightView>(R.id.web_topbar).visibility =
                                    View.GONE
                            }
                            loadUrl(url)
                            if (url.contains("color=")) {
                                val color = url.slice(url.indexOf("color=") + 6..url.indexOf("color=") + 12)
                                findViewById<StatusBarHeightView>(R.id.web_topbar).setBackgroundColor(
                                    Color.parseColor(color)
                                )
                            }
                        }
                        else -> {
                        }
                    }
                }
            } else {
                if (!backAction()) this.finish()
            }
        } ?: kotlin.run {
            if (!backAction()) this.finish()
        }
    }

    /**
     * Opens the system content picker for images after storage permission is granted. The pick
     * returns under REQUEST_FILE_PHOTO_CODE.
     */
    private fun pickFile() {
        checkStoragePermissionSet(this) {
            val chooserIntent = Intent(Intent.ACTION_GET_CONTENT)
            chooserIntent.type = "image/*"
            //启动系统相册
            startActivityForResult(
                Intent.createChooser(chooserIntent, "Image Chooser"),
                REQUEST_FILE_PHOTO_CODE
            )
        }
    }

    /**
     * Central result router. Each request code settles one kind of pending work: a file chooser
     * callback, the page's jsHandler, or a connect flow that was paused for a guide.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Every result is also offered to the Tencent SDK first, so share and login flows started
        // by fragments get their results whatever the request code.
        Tencent.onActivityResultData(requestCode, resultCode, intent, null)
        if (requestCode == REQUEST_FILE_PHOTO_CODE) {
            // A cancelled pick answers both chooser callbacks with null and clears them, so the
            // next chooser request from the page starts from an empty state.
            if (null == intent || resultCode != Activity.RESULT_OK) {
                mUploadMessageArray?.onReceiveValue(null)
                mUploadMessage?.onReceiveValue(null)
                mUploadMessageArray = null
                mUploadMessage = null
            } else {
                LogUtil.i(TAG, "data:${intent?.data}")
                handlerUploadMessage(intent?.data)
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                mUploadMessageArray?.onReceiveValue(null)
                mUploadMessage?.onReceiveValue(null)
                mUploadMessageArray = null
                mUploadMessage = null
            } else {
                LogUtil.i(TAG, "uri:$mUri  intent:${intent?.data}")

                // The photo is read from mUri, because the camera wrote to the Uri passed as
                // EXTRA_OUTPUT rather than returning data in the intent.
                handlerImage(mUri)

            }
        } else if (requestCode == REQUEST_SELECT_ADDRESS) {
            // A chosen address is kept and returned to an "address" request as JSON. A cancel
            // answers it with no value. The slot is cleared in both cases.
            if (resultCode == Activity.RESULT_OK && intent?.hasExtra("address") == true) {
                selectAddressInfo = intent?.getSerializableExtra("address") as AddressEntity
                if (completHandlerType == "address") {
                    LogUtil.i(TAG, "share true")
                    jsHandler?.complete(JSON.toJSONString(selectAddressInfo))
                }
            } else {
                if (completHandlerType == "address") {
                    jsHandler?.complete()

                }

            }
            jsHandler = null
            completHandlerType = ""
        } else if (requestCode == REQUEST_FEEDBACK) {
            // Only a successful feedback screen answers "true". Here the slot is not cleared; a
            // later completion or clearHandler replaces it.
            if (resultCode != Activity.RESULT_OK) {
            } else {
                if (completHandlerType == "feedback") {
                    jsHandler?.complete("true")
                }
            }
        } else if (requestCode == REQUESTCODE || requestCode == REQUESLANDTCODE) {
            if (resultCode != Activity.RESULT_OK) {

            } else {

                // The ad screens return OK once the reward is earned. The handler is answered and
                // cleared on the main thread.
                runOnUiThread {
                    LogUtil.i(TAG, "freeTask complete:${true} 2")
                    jsHandler?.complete("true")
                    jsHandler = null
                    completHandlerType = ""
                }
            }
        } else if (requestCode == REQUEST_NEWUSERGUIDE) {
            // After the new-user guide closes, with any result, the connect that showNewUserGuide
            // paused resumes with the saved parameters. freeConnect "true" chooses the free path,
            // anything else the paid path.
            newUserGuideMap?.let { data ->
                if (data.containsKey("freeConnect") && data["freeConnect"] == "true") {
                    presenter.startFreeConnect(data)
                } else {
                    presenter.startPayConnect(data)
                }
            }
        }else if(requestCode ==REQUEST_FILE_VIDEO_CODE){
            if(null!=intent){
                val data = intent.data
                if (data != null) {

                    LogUtil.i(TAG, "onActivityResult uri:$data")
                    // Resolves the picked content Uri to a file path through the MediaStore DATA
                    // column. If the query returns no cursor, the path stays null and the duration
                    // check sees 0.
                    val proj =
                        arrayOf(MediaStore.Images.Media.DATA)
                    Log.d("MainActivity", "selectedVideo:$data")


                    val cursor = this.contentResolver?.query(data, proj, null, null, null)
                    var videofilepath: String? = null
                    var column_index: Int? = null
                    if (cursor != null) {
                        column_index = cursor!!.getColumnIndex(proj[0])
                        cursor!!.moveToFirst()
                    }
                    if (cursor != null) {
                        videofilepath = cursor!!.getString(column_index!!)
                    }
                    cursor?.close()
                    val duration =
                        if (null != videofilepath) VideoCompressUtil.getVideoDuration(videofilepath) else 0

                    // The limit comes from the video config and falls back to 90 when the entry is
                    // missing or blank. Example: limit "60" and a clip of duration 75 shows the
                    // toast; a clip of duration 40 goes on to upload.
                    val videoTimeLimit =
                        Apis.getVideoConfigEntity("videoTimeLimit")?.run {
                            if (!isNullOrBlank()) toInt() else 90
                        } ?: 90

                    if (duration > videoTimeLimit) {
                        showToast("您的视频太长，请试着控制再${videoTimeLimit}秒或更短")
                    } else {
                        // The first frame is extracted and Base64-encoded (flags 0, the default
                        // encoding) on a separate thread. That string answers a "videocompress"
                        // request, and the frame's stored copy is then deleted. Meanwhile
                        // compressVideo starts on the original file with muuid, without waiting
                        // for the thread.
                        Thread {
                            val bitmap = VideoUtils.getFirstFrame(this@WebActivity, data)

                            if (null != bitmap) {
                                val bytes = VideoCompressUtil.getBYTEarray(this@WebActivity, bitmap)
                                val videocompress =
                                    if (bytes == null) null else Base64.encodeToString(bytes, 0)


                                LogUtil.d(TAG, "videocompress:$videocompress")

                                if (completHandlerType == "videocompress") {
                                    LogUtil.d(TAG, "videocompress:")
                                    jsHandler?.complete(videocompress)

                                    VideoUtils.deleteUri(this@WebActivity, bitmap)
                                }
                            }


                        }.start()
                        VideoCompressUtil.compressVideo(
                            this,
                            videofilepath ?: "",
                            muuid
                        )
                    }


                }
            }

        }
    }

    /**
     * Copies the captured photo into a new timestamped JPEG in the external cache. The compression
     * runs on the io scheduler and the result is handled on the main thread, where
     * handleCompressedUri passes it on to the waiting chooser callback.
     */
    private fun handlerImage(uri: Uri?) {
        uri?.let { uri ->
            val externalCacheDir = this.externalCacheDir
            val file =
                File(externalCacheDir?.absolutePath, "dalmefen" + System.currentTimeMillis() + ".jpg")
            if (!file.exists()) {
                try {
                    file.createNewFile()
                }catch (e:Exception){
                    LogUtil.e(TAG,e.message,e)
                }
            }
            if (file.exists()) {
                Flowable.just(uri)
                    .map { compressToFile(this@WebActivity, file, it) }
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { logSaveFailure(this@WebActivity, it) }
                    .subscribe({ handleCompressedUri(this@WebActivity, it) }, {
                        logSaveError(
                            this@WebActivity,
                            it
                        )
                    })

            } else {
                LogUtil.i(TAG, "${file.absolutePath} 文件不存在")
            }
        }
    }



    /**
     * Static helpers for the Rx chain in handlerImage. Each takes the activity as a parameter
     * instead of capturing it in the lambdas.
     */
    companion object {
        /**
         * Writes the compressed bitmap to the given file path and returns the Uri that
         * compressBitmapAndSave reports. handleCompressedUri treats a blank Uri as a failure.
         */
        private fun compressToFile(activity: WebActivity,file:File,uri:Uri): Uri {
            val compressUri = compressBitmapAndSave(uri, activity,file.absolutePath)
            return compressUri
        }
        /**
         * Runs from doOnError. The same error still reaches the subscriber's error lambda,
         * logSaveError, afterwards.
         */
        private fun logSaveFailure(activity: WebActivity,e:Throwable){
            LogUtil.i(activity.TAG,"保存照片失败 "+e.message)
        }
        /**
         * A blank Uri string marks a failed compression, and the upload callback is then answered
         * with no Uri.
         */
        private fun handleCompressedUri(activity: WebActivity,uri: Uri){
            if(uri.toString().isNotBlank()){
                LogUtil.i(activity.TAG,"保存照片成功")
                activity.handlerUploadMessage(uri)
            }else {
                LogUtil.i(activity.TAG,"保存照片失败 ")
                activity.handlerUploadMessage(null)
            }
        }
        private fun logSaveError(activity: WebActivity,e:Throwable){
            LogUtil.e(activity.TAG, e.message, e)
        }
    }



    /**
     * Delivers the picked Uri to whichever file chooser callback is pending. The single-Uri
     * callback receives the Uri even when it is null and is then cleared. The array callback is
     * answered with the Uri, or with null when there is none, and is then cleared. When both
     * callbacks are set, neither branch runs.
     */
    private fun handlerUploadMessage(uri: Uri?) {
        if(mUploadMessage == null && mUploadMessageArray == null){
            return
        }
        if(mUploadMessage != null && mUploadMessageArray == null){
            mUploadMessage.let {
                mUploadMessage?.onReceiveValue(uri)
            }
            mUploadMessage = null
        }
        if(mUploadMessage == null && mUploadMessageArray != null){
            mUploadMessageArray?.onReceiveValue(uri?.let { pickedUri -> arrayOf(pickedUri) })
            mUploadMessageArray = null
        }
    }


    /**
     * Shows a full-width bottom popup with the download URL and size. The size is contentLength
     * divided by 1024 twice; for example 5,242,880 bytes shows as 5.0MB. Confirming runs
     * sureCallBack before dismissing, and onKeyDown closes the popup on the back key.
     */
    private fun showDownLoadPopWindow(url:String,contentLength:Long,sureCallBack:(()->Unit)){
        downloadPopWindow = PopupWindow(this)
        val contentView = View.inflate(this, R.layout.view_webdownload, null)
        val urlTV:TextView = contentView.findViewById(R.id.downloadurl)
        urlTV.text = url
        val lengthTV = contentView.findViewById<TextView>(R.id.downloadlength)
        lengthTV.text = "安装包大小："+ (contentLength/1024f/1024f) +"MB"
        val sureTV = contentView.findViewById<View>(R.id.sure)
        sureTV.onClick {
            sureCallBack()
            downloadPopWindow?.dismiss()
        }
        downloadPopWindow!!.contentView = contentView
        downloadPopWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        val px_84 = resources.getDimension(R.dimen.qb_px_84)
        downloadPopWindow!!.height = px_84.toInt()
        downloadPopWindow!!.isOutsideTouchable = true
        downloadPopWindow!!.isTouchable = true
        downloadPopWindow!!.setBackgroundDrawable(resources.getDrawable(R.drawable.transparent_bg))
        downloadPopWindow!!.showAtLocation(this.findViewById<RelativeLayout>(R.id.web_root), Gravity.BOTTOM,0,0)
    }



















    /**
     * Back key order: an error page goes straight to the default handling; otherwise the press is
     * recorded for shouldOverrideUrlLoading, then the download popup, the image viewer and the
     * forbid lock each consume it in turn. After that comes page history (never past startUrl),
     * then the subclass's backAction, and finally the default handling, which finishes the
     * activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isError){
                return super.onKeyDown(keyCode,event)
            }
            isGoBack = true
            resumeTime = System.currentTimeMillis()
            if(downloadPopWindow!=null&&downloadPopWindow!!.isShowing()){
                downloadPopWindow!!.dismiss()
                return true
            }
            if(webBigImageClose()){
                return true
            }
            if(isForbidBack){
                return true
            }
            LogUtil.i(TAG,"cururl:${webview?.url} startUrl:${startUrl}")
            if(webview?.canGoBack()==true &&webview?.url!=startUrl){
                webViewGoBack()
                return true
            }
            if(backAction()){
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

     /**
      * Returns true only when it actually closed the viewer; visibility 0 is View.VISIBLE. This
      * lets onKeyDown stop at the first layer that handled the key.
      */
     fun webBigImageClose():Boolean{
        if(findViewById<RelativeLayout>(R.id.webimage_page)?.visibility == 0){
            findViewById<RelativeLayout>(R.id.webimage_page)?.visibility = View.GONE
            mImgsThumbnailList = mutableListOf()
            mPos = 0
            mViewpagepos = 0
            return true
        }
        return false
    }


    /**
     * Open so that subclasses can replace plain history navigation.
     */
    open fun webViewGoBack(){
        webview?.goBack()
    }

    /**
     * Asks for storage and camera permission together, and only after both are granted starts
     * takePhoto.
     */
    fun startCamera(){
        checkPermissionAndSet(
            this,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ),
            "相机 和 存储"
        ) {
            takePhoto()
        }
    }

    /**
     * Creates a timestamped JPEG path in the external cache and starts the camera with it as
     * output. On API 24 and above the file is shared through the app's ".FileProvider" authority,
     * because file Uris cannot be given to other apps there. The grant flags let the camera write
     * to it.
     */
    private fun takePhoto(){
        val file = File(externalCacheDir, System.currentTimeMillis().toString()+".jpg")
        if(file.parentFile?.exists() == false){
            file.parentFile?.mkdirs()
        }
        mUri = if (Build.VERSION.SDK_INT >= 24){
            FileProvider.getUriForFile(
                this,
                this.packageName+".FileProvider",file)
        } else{
            Uri.fromFile(file)
        }
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE)
    }

    /**
     * Turns app-wide events into page handler calls and answers to the pending jsHandler. It is
     * the completion path for login, share, pay and ad outcomes that other screens or SDKs report.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            //清除 token
            EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE ->{
                LogUtil.i(TAG, "removeToken ")
                webview?.callHandler("removeToken", arrayOf(""))
            }
            //登录成功
            EventType.EVENT_LOGINED -> {
                // After a login, the soft keyboard is hidden, the page receives the new token
                // through saveToken, and a parked "login" request is answered with that token.
                val systemService =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                systemService?.hideSoftInputFromWindow(
                    webview?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                webview?.callHandler("saveToken", arrayOf(LoginManager.token))
                if (completHandlerType == "login") {
                    LogUtil.i(
                        TAG,
                        "logincallback1 token=" + LoginManager.token + " " + jsHandler
                    )
                    jsHandler?.complete(LoginManager.token)
                    jsHandler = null
                    completHandlerType = ""
                }
            }

            //分享失败
            EventType.EVENT_SHARECANCEL -> {
                if (completHandlerType == "share") {
                    LogUtil.i(TAG, "share false")
                    jsHandler?.complete("false")
                    jsHandler = null
                    completHandlerType = ""
                }
            }
            //分享或免费任务成功
            EventType.EVENT_SHARESUCCESS -> {
                // A share success also settles a "freeTask" request.
                if (completHandlerType == "share" || completHandlerType == "freeTask") {
                    LogUtil.i(TAG, "share true")
                    jsHandler?.complete("true")
                    jsHandler = null
                    completHandlerType = ""
                }
            }

            //支付成功
            EventType.EVENT_PAYSUCCESS -> {
                if (completHandlerType == "pay") {
                    LogUtil.i(TAG, "pay true")
                    jsHandler?.complete("true")
                    jsHandler = null
                    completHandlerType = ""
                    // After a successful pay, the page also steps back one history entry, but
                    // never past startUrl.
                    if(webview?.canGoBack()==true &&webview?.url!=startUrl){
                        webViewGoBack()
                    }
                }
            }

            //支付失败
            EventType.EVENT_PAYCANCEL -> {
                if (completHandlerType == "pay") {
                    LogUtil.i(TAG, "pay false")
                    jsHandler?.complete("false")
                    jsHandler = null
                    completHandlerType = ""
                }
            }

            //免费任务失败
            EventType.EVENT_HPCADERROR -> {
                // Answers any pending handler with "true" without checking its tag, and clears the
                // tag but keeps the handler. EVENT_HPCADCLOSE below does the reverse, clearing the
                // handler and leaving the tag.
                LogUtil.i(TAG, "freeTask complete:false 9")
                jsHandler?.complete("true")
                completHandlerType = ""
            }

            EventType.EVENT_HPCADCLOSE -> {
                jsHandler?.complete("true")
                jsHandler = null
            }

            //X5 初始化进度
            EventType.EVENT_X5INITPROGRESS -> {
                // The event data is the kernel load percentage as an Int; events without data are
                // ignored.
                val progress = event.data ?: return
                findViewById<ProgressBar>(R.id.x5initprogressbar).progress = progress as Int
                findViewById<TextView>(R.id.x5initprogress).text = "$progress%"
            }

            //X5 初始化界面仍在显示时提示重启应用
            EventType.EVENT_X5INITSUCCCESS -> {
                // The kernel finished only after the fallback progress screen appeared. Because
                // this page's view was created before that, the user is offered a restart or the
                // error page.
                if (findViewById<LinearLayout>(R.id.x5initlayout).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.x5initlayout).visibility = View.GONE
                    showRebootAppDialog(this, { webview?.showErrorPage() } , { RestartAppTool.restartApp(this) })
                }
            }

            //上传结果回调给 js
            EventType.EVENT_UPLOADSUCCESS -> {
                // Relays the bound service's upload result, started by uploadCommunityImage, to
                // the page as a string.
                webview?.callHandler("androiduploadcallback", arrayOf(event.data as String))
            }
        }

    }

    /**
     * Reports the current page as closed under its onlyCode. If the page enabled the user cart, it
     * also asks for a cart count refresh so other screens show the latest number.
     */
    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG,"onStop isShowUserCart:$isShowUserCart")
        curPageUrl?.let{
            ConnectServiceManger.binder?.addPageInfo(it,"close",  onlyCode)
        }
        if(isShowUserCart){
            EventManager.sendEvent(Event(EventType.EVENT_REQUESTUSERCARTCOUNT))
        }
    }

    /**
     * Every resume after the first one tells the page androidWillAppear, reports the page open
     * again, and runs handlerComplete to settle requests that were waiting for the user to come
     * back from another app. The enterOrleave notice is skipped once after an app-install pause.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG, "onResume")
        if (!isRuning) {
            isRuning = true
        }else{
            webview?.callHandler("androidWillAppear", arrayOf("true"))
            curPageUrl?.let { ConnectServiceManger.binder?.addPageInfo(it, "open", onlyCode) }
            handlerComplete()
        }
        if(!isPauseByIntasllapp){
            LogUtil.i(TAG, "onResume enterOrleave")
            webview?.callHandler("enterOrleave", arrayOf("back_xiaoshuo"))
        }else{
            isPauseByIntasllapp = false
        }
    }


    /**
     * The presenter's reply to storecredit. The pending request is answered "true" and cleared
     * whatever isSuccess is.
     */
    override fun commitTaskInfo(isSuccess: Boolean) {
        LogUtil.i(TAG, "commitTaskInfo $isSuccess")
        completHandlerType = ""
        jsHandler?.complete("true")
        jsHandler = null
    }

    /**
     * Stops the award sound stream, tells the page it is leaving with 1, and for ad pages reports
     * operation "3".
     */
    override fun onPause() {
        super.onPause()
        LogUtil.i(TAG, "onPause enterOrleave")

        playId?.let {
            soundPool?.stop(it)
        }
        webview?.callHandler("enterOrleave",  arrayOf(1))
        if (fromad == "1") {
            operatAdver(getContext(), "3", onlyCode, adwebid ?: "", "")
        }
    }



    /**
     * Detaches the WebView from the container, drops the pending handler and permission helper,
     * disposes both subscriptions, releases the sound pool, and cancels the ad timer when one was
     * started.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.i(TAG, "onDestroy")
        webview?.let {
            find<FrameLayout>(R.id.webviewcontainer).removeView(it)
        }
        jsHandler=null
        permission=null
        disposable?.dispose()
        mdisposable?.dispose()
        soundPool?.release()
        soundPool = null
        if(fromad=="1"){
            mTimer?.cancel()
        }

    }

    /**
     * Settles requests whose outcome is "the user came back". This is called from onResume on
     * every return after the first. "login" returns whatever token LoginManager holds at that
     * moment, while "performTask", "openApp" and "openUrl" answer "true".
     */
    private fun handlerComplete() {
        when (completHandlerType) {
            "login" -> {
                LogUtil.i(TAG, "logincallback2 token=" + LoginManager.token)
                jsHandler?.complete(LoginManager.token)
                jsHandler = null
                completHandlerType = ""
            }
            "performTask" -> {
                completHandlerType = ""
                jsHandler?.complete("true")
                LogUtil.i(TAG, "performTask complete:true")
                jsHandler = null
                completHandlerType = ""

            }
            "openApp" -> {
                LogUtil.i(TAG, "openApp complete true")
                jsHandler?.complete("true")
                jsHandler = null
                completHandlerType = ""
            }
            "openUrl" -> {
                LogUtil.i(TAG, "openUrl complete true")
                jsHandler?.complete("true")
                jsHandler = null
                completHandlerType = ""
            }
            "appStore" -> {
                // Example with appmarketCommetTimeout 30: returning after 45 s gives 45000 >
                // 30000, so the task is credited through presenter.storecredit and answered later
                // in commitTaskInfo. Returning after 10 s answers "true" without crediting; the
                // tag and startAppTime stay as they were, so the next resume evaluates again.
                if (startAppTime != -1L) {//说明正在跳转中，评估是否到达停留时间
                    var time = System.currentTimeMillis() - startAppTime
                    if (time > LoginManager.appmarketCommetTimeout * 1000) {//说明评估等待超时
                        var gameid = appTaskId
                        var taskid =appTaskType
                        if (gameid != null && !gameid.isNullOrBlank() && taskid != null && !taskid.isNullOrBlank()){
                            //不为空则向服务器最终确认评估结果
                            presenter.storecredit(gameid!!,taskid!!)
                        } else {
                            completHandlerType = ""
                            jsHandler?.complete("true")
                        }
                        LogUtil.i(TAG, "appStore:${time} true")
                    } else {
                        jsHandler?.complete("true")
                        LogUtil.i(TAG, "appStore:${time} true")
                        //未按要求停留足够时间，提前退出
                    }
                }

            }
        }
    }

    /**
     * Saves the connect parameters and opens the user guide with source=1. onActivityResult under
     * REQUEST_NEWUSERGUIDE resumes the connect with them.
     */
    override fun showNewUserGuide(paramMap: MutableMap<String, String>) {
        newUserGuideMap=paramMap
        startActivityForResult(intentFor<UserCourseActivity>("courseUrl" to Apis.getUserGuideUrls("guide1")+"&source=1"), REQUEST_NEWUSERGUIDE)
    }


    /**
     * The presenter may call this off the main thread, so the real-name dialog is posted to it.
     * The callbacks receive paramMap to continue the connect.
     */
    override fun showVerifiedDialog(paramMap: MutableMap<String, String>) {
        runOnUiThread {
            realNameVerify(this,"connect", VerifiedDialogEmptyCallback, VerifiedDialogCheckGuideAction(this, paramMap), VerifiedDialogBooleanCallback(this, paramMap))
        }


    }


    override fun onProgressChanged(webView: RobustWebView?, progress: Int) {
        super.onProgressChanged(webView, progress)
        LogUtil.i(TAG, "progress:${progress}")
    }


    /**
     * Older chooser entry point that offers a single Uri. The accept type and capture hints are
     * not used; it always opens the image picker.
     */
    override fun openFileChooser(p0: ValueCallback<Uri>?, p1: String?, p2: String?) {
        LogUtil.i(TAG, "p2:${p2}")
        mUploadMessage = p0
        pickFile()
    }


    /**
     * Opens the camera when the page asks for capture and the image picker otherwise. Returning
     * true tells the WebView that this class now owns filePathCallback and will answer it.
     */
    override fun onShowFileChooser(p0: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, p2: WebChromeClient.FileChooserParams?): Boolean? {
        mUploadMessageArray = filePathCallback
        if (p2?.isCaptureEnabled == true) {
            //启动照相机
            startCamera()
        } else {
            pickFile()
        }
        return true
    }

    /**
     * Records the time since view acquisition as an init sample in Consts, keeping the maximum and
     * the list, and restarts the stopwatch for load time. It then resets the error state and
     * applies the URL flags: screen=land, navigation=0, and color with the same seven-character
     * slice as handlerIntent.
     */
    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        LogUtil.i(TAG, "url:$url")

        var time = System.currentTimeMillis()-webviewTime
        if (time > Consts.initWebviewMaxTime) {
            Consts.initWebviewMaxTime = time
        }
        Consts.initwebViewtimeList.add(time)
        LogUtil.i(TAG,"webviewTime initwebview:+$time")
        webviewTime = System.currentTimeMillis()

        isError = false
        isSuccess = false
        url?.let {
            if (url.contains("screen=land")) {
                landScreen("")
            }
            if (url.contains("navigation=0"))
                find<StatusBarHeightView>(R.id.web_topbar).visibility = View.GONE
            else {
                // Apart from navigation=0, a new page shows the top bar again whenever the
                // subclass allows it.
                if (canShowTopBar())
                    find<StatusBarHeightView>(R.id.web_topbar).visibility = View.VISIBLE
            }

            if (url.contains("color=")) {
                val colorcode = url.substring(url.indexOf("color=") + 6, url.indexOf("color=") + 13)
                find<StatusBarHeightView>(R.id.web_topbar).setBackgroundColor(Color.parseColor(colorcode))
            }


        }
        // Each new page starts unlocked; forbidBack has to be called again by the page that wants
        // the lock.
        isForbidBack=false

    }

    /**
     * Records the load time. On a page that finished without error, it sets the title, closes the
     * old page report and opens a new one under a fresh UUID onlyCode, and remembers the first
     * finished URL as startUrl. Example: A finishes first, so startUrl becomes A; B finishing
     * later leaves startUrl at A.
     */
    override fun onPageFinished(webView: RobustWebView, url: String) {
        var time = System.currentTimeMillis()-webviewTime
        if (time > Consts.loadsourceMaxTime) {
            Consts.loadsourceMaxTime = time
        }
        Consts.loadsourcetimeList.add(time)
        LogUtil.i(TAG,"webviewTime loadresource:+$time")
        LogUtil.i(TAG, "onPageFinished ${url}")
        // The home page shows the app name in place of the document title.
        if (url == "https://www.homepage.example/") {
            find<TextView>(R.id.web_title).text = getString(R.string.app_name)
        } else {
            find<TextView>(R.id.web_title).text = webView.title
        }
        if (!isError)
            isSuccess = true
        if (isSuccess) {
            webview?.visibility = View.VISIBLE
            curPageUrl?.let{
                ConnectServiceManger.getBinder()?.addPageInfo(it,"close",onlyCode)
            }
            curPageUrl = url
            // The local value shadows the field but is copied into it first, so the open report
            // here and the later close reports in onStop and the next finish share the same code.
            var onlyCode=UUID.randomUUID().toString()
            this.onlyCode = onlyCode
            curPageUrl?.let{
                ConnectServiceManger.getBinder()?.addPageInfo(it,"open",onlyCode)
            }

            // Reaching about:blank means the page has nothing left to show, so the screen leaves
            // through backAction or finish.
            if (url == "about:blank") {
                if (!backAction())
                    finish()
            } else {
                if (startUrl == null || startUrl!!.isBlank()) {
                    startUrl = url
                }
            }
            LogUtil.i(TAG, "startUrl:${startUrl}")

        }


    }


    /**
     * Marks the load as failed so onPageFinished does not count it as a success. Clearing forH5
     * makes retryLoad replay the intent rather than call the page's reload.
     */
    override fun onReceivedError(p0: WebView?, p1: WebResourceRequest?, p2: WebResourceError?) {
        LogUtil.i(TAG, "onReceivedError:"+p2?.description)
        forH5 = false
        isError = true
        isSuccess = false

    }

    /**
     * Only logs. HTTP errors, including main-frame ones, do not set isError; a failing favicon.ico
     * subrequest gets its own log line.
     */
    override fun onReceivedHttpError(p0: WebView?, request: WebResourceRequest?, p2: WebResourceResponse?) {
        LogUtil.d(TAG, "onReceivedHttpError:${request?.getUrl()}" + "  result:${p2?.statusCode}")
        if (request != null && !request.isForMainFrame()) {
            var uri = request.getUrl().getPath();
            if (uri != null && uri.endsWith("/favicon.ico")) {
                Log.e(TAG, "favicon.ico 请求错误");
            }
        }

    }

    override fun shouldOverrideUrlLoading(p0: WebView, url: String) {
        LogUtil.i(TAG, "shouldOverrideUrlLoading ${url}")
        // A navigation within 600 ms of the back key, once startUrl is known and to a different
        // URL, is treated as a redirect fired during the back step. Example: back key at t=1000
        // and redirect at t=1400 gives 400 < 600, so the page goes back again or the screen
        // leaves; a redirect at t=1700 loads normally.
        if (startUrl != "" && startUrl != url) {
            if (isGoBack && System.currentTimeMillis() - resumeTime < 600) {
                isGoBack = false
                if (webview?.canGoBack() == true && webview?.url != startUrl) {
                    webViewGoBack()
                    return
                }
                if (!backAction())
                    finish()
                return
            }

        }

        // Non-http schemes, such as app or intent links, are handed to the system as ACTION_VIEW.
        // If no app can take one, the failure is only logged. http and https load in this same
        // view.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (e: Exception) {
                LogUtil.e(TAG,e.message,e)
            }
            return
        }
        LogUtil.i(TAG, url)
        webview?.loadUrl(url)
    }

    /**
     * Retry from the error page. Page-reported errors are retried by the page through funReload,
     * native errors by replaying the launching intent. It always reports that the retry was
     * handled.
     */
    override fun retryLoad(): Boolean {
        if (forH5) {
            webview?.callHandler("funReload", arrayOf(""))
        } else {
            handlerIntent(intent)
        }
        return true
    }

    /**
     * Download requests from the page go through downloadFile. The user agent, disposition, mime
     * type and length are not used here.
     */
    override fun download(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        url?.let {
            showToast("开始下载")
            downloadFile(url)
        }
    }


    /**
     * Synchronous round-trip check: returns the message with " [syn call]" appended.
     */
    @JavascriptInterface
    fun testSyn(msg: Any): String? {
        LogUtil.i("test:"+msg)
        return "$msg [syn call]"
    }

    /**
     * The page asks to leave: backAction first, finish if the subclass does not handle it.
     */
    @JavascriptInterface
    fun back(msg: Any) {
        LogUtil.i(TAG, "back")
        if (!backAction())
            finish()
    }


    /**
     * Shows the native error page for a failure the page detected itself, and marks it so that
     * retryLoad calls funReload.
     */
    @JavascriptInterface
    fun webViewH5error(msg: Any) {
        forH5 = true
        webview?.showErrorPage()
    }

    @JavascriptInterface
    fun getToken(msg: Any): String? {
        LogUtil.i(TAG, "获取token t=" + LoginManager.token)
        return LoginManager.token
    }

    /**
     * Returns a fixed flavor string; androidBuildType below likewise always returns "release".
     */
    @JavascriptInterface
    fun getFlavor(msg: Any): String? {
        LogUtil.i(TAG, "getFlavor:xiaomi")
        return "xiaomi"
    }

    @JavascriptInterface
    fun androidBuildType(msg: Any): String? {
        LogUtil.i(TAG, "androidBuildType ：release")
        return "release"
    }

    @JavascriptInterface
    fun getVsesionCode(msg: Any): String? {
        LogUtil.i(TAG, "getVsesionCode t=" + LoginManager.appverioncode)
        return LoginManager.appverioncode.toString()
    }

    @JavascriptInterface
    fun recharge(msg: Any) {
        startActivity(intentFor<FillMoneyActivity>())
    }


    /**
     * Despite its name, this opens the invite-code screen rather than a share sheet.
     */
    @JavascriptInterface
    fun share(msg: Any) {
        LogUtil.i(TAG, "share")
        startActivity(intentFor<InviteCodeActivity>())
    }




    /**
     * Parses url, title, imageUrl and shareLink from the JSON and opens the video player. On a
     * parse failure, whatever request is pending is answered "false" and cleared.
     */
    @JavascriptInterface
    fun playVideo(videoUrl: Any) {
        LogUtil.i(TAG, "playVideo $videoUrl")
        try {
            val videoEntity = JSON.parseObject(videoUrl.toString(), PlayVideoEntity::class.java)
            videoEntity?.let {
                val intent =
                    AnkoInternals.createIntent(this, NewVideoPlayerActivity::class.java, arrayOf("url" to it.url, "title" to it.title, "imageUrl" to it.imageUrl, "shareLink" to it.shareLink))
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    /**
     * js获取app登录信息
     */
    @JavascriptInterface
    fun logincallback(msg :Any, handler :CompletionHandler<String>) {
        // A logged-in user gets the token at once. Otherwise the handler is parked as "login" and
        // answered from EVENT_LOGINED or from handlerComplete on the next resume.
        LogUtil.i(TAG, "logincallback")
        runOnUiThread {
            if (checkToken()) {
                LogUtil.i(TAG, "logincallback complete")
                handler.complete(LoginManager.token)
            } else {
                LogUtil.i(TAG, "跳转登录")
                completHandlerType = "login"
                jsHandler = handler
            }
        }
    }

    /**
     * js获取app分享
     * title 标题，
     * content 内容，
     * shareUrl 链接，
     * picUrl 图片链接
     */
    @JavascriptInterface
    fun sharecallback(shareJson :Any, handler :CompletionHandler<String>){
        // Shows the black share sheet with the page's link, title, content and picture. Channels
        // come from the h5page config, default "1,2,3,4,5". The outcome arrives later as
        // EVENT_SHARESUCCESS or EVENT_SHARECANCEL.
        LogUtil.i(TAG, "sharecallback $shareJson")
        jsHandler = handler
        completHandlerType = "share"
        try {
            val shareEntity = JSON.parseObject(shareJson.toString(), ShareCallBackEntity::class.java)
            shareEntity?.also {
                Consts.setShareApp(false)

                val fragment = ShareDialogFragment()
                fragment
                    .withShareChannels(Apis.shalleChannel?.h5page ?: "1,2,3,4,5")
                    .withTitle(getString(R.string.invite_title))
                    .withUrl(it.shareUrl ?: "", it.title ?: "", it.content ?: "", it.picUrl ?: "")
                    .withTheme(ShareTheme.BLACK)
                    .show(supportFragmentManager, "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    /**
     * js获取app分享
     * title 标题，
     * content 内容，
     * shareUrl 链接，
     * picUrl 图片链接
     */
    @JavascriptInterface
    fun shareforumcallback(shareJson :Any, handler :CompletionHandler<String>){
        // Same flow as sharecallback, but the channels come from the forum config, with the
        // default "1,2,3,4".
        LogUtil.i(TAG, "sharecallback $shareJson")
        jsHandler = handler
        completHandlerType = "share"
        try {
            val shareEntity = JSON.parseObject(shareJson.toString(), ShareCallBackEntity::class.java)
            shareEntity?.also {
                Consts.setShareApp(false)

                val fragment = ShareDialogFragment()
                fragment
                    .withShareChannels(Apis.shalleChannel?.forum ?: "1,2,3,4")
                    .withTitle(getString(R.string.invite_title))
                    .withUrl(it.shareUrl ?: "", it.title ?: "", it.content ?: "", it.picUrl ?: "")
                    .withTheme(ShareTheme.BLACK)
                    .show(supportFragmentManager, "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    @JavascriptInterface
    fun paycallback(money :Any, handler :CompletionHandler<String>) {
        // The amount is either a plain string or JSON carrying "money". For example "12.5" is used
        // as it is, and {"money":"30"} gives "30". The pay result arrives as EVENT_PAYSUCCESS or
        // EVENT_PAYCANCEL.
        LogUtil.i(TAG, "paycallback")
        jsHandler = handler
        completHandlerType = "pay"
        try {
            runOnUiThread {
                val fragment = PaySheet()
                var total_fee = money as String
                if (total_fee.contains("{")) {
                    total_fee = JSONObject(total_fee).getString("money")
                }
                fragment.withPay(total_fee, null, null, null).show(supportFragmentManager)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    @JavascriptInterface
    fun pay(json :Any, handler :CompletionHandler<String>) {
        // Passes total_fee and the raw configs string from the page's JSON straight to the pay
        // sheet.
        LogUtil.i(TAG, "pay $json")
        jsHandler = handler
        completHandlerType = "pay"
        try {
            runOnUiThread {
                val jObj = JSON.parseObject(json as String)
                val total_fee = jObj.getString("total_fee")
                val configs = jObj.getString("configs")
                val fragment = PaySheet()
                fragment.withPay(total_fee, configs, null, null).show(supportFragmentManager)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    @JavascriptInterface
    fun pay4Activ(payJson : Any, handler : CompletionHandler<String>){
        // Builds the sheet configs as type "2" with the activity code and zone id. For example
        // {"money":"10","code":"A1","zoneId":"3"} pays 10 with those values.
        LogUtil.i(TAG, "pay4Activity:$payJson")
        jsHandler = handler
        completHandlerType = "pay"
        try {
            val jObj = JSON.parseObject(payJson as String)
            val total_fee = jObj.getString("money")
            val code = jObj.getString("code")
            val zoneId = jObj.getString("zoneId")
            val configs = JSONObject()
            configs.put("type","2")
            configs.put("activityCode",code)
            configs.put("zoneId",zoneId)
            runOnUiThread {
                val fragment = PaySheet()
                fragment.withPay(total_fee, configs.toString(), null, null).show(supportFragmentManager)
            }
        }catch (e: Exception){
            LogUtil.i(TAG, "pay4Activity error:${e.message}")
            showToast("支付失败")
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    /**
     * 积分抵扣支付
     */
    @JavascriptInterface
    fun paywithIntegral(dataJson : Any, handler :CompletionHandler<String>) {
        // Integral-deduction payment builds configs of type "3" with the gift code and address id.
        // The sheet also receives the goods cost, the deduction amount, the address text, and the
        // integral figures that the page sends.
        LogUtil.i(TAG, "paywithIntegral $dataJson")
        try {
            val dataInfo = JSON.parseObject(dataJson as String)
            jsHandler = handler
            completHandlerType = "pay"
            //礼品编码
            val giftCode = dataInfo.getString("giftCode")
            val addressId = dataInfo.getString("addressId")
            val configs = JSONObject()
            configs.put("type","3")
            configs.put("giftCode",giftCode)
            configs.put("addressId",addressId)

            val goodsCost = dataInfo.getString("goodsCost")
            val exchangeMoney = dataInfo.getString("cost")
            val addressInfo = dataInfo.getString("addressInfo")
            val moneyGetintegral = dataInfo.getIntValue("moneygetintegral")
            val needpayIntergral = dataInfo.getFloatValue("needpayintergral")

            runOnUiThread {
                val fragment = PaySheet()
                fragment.withPay(
                    goodsCost,
                    configs.toString(),
                    null,
                    null,
                    moneyGetintegral,
                    exchangeMoney.toFloat(),
                    addressInfo,
                    needpayIntergral,
                    null,
                    null
                ).show(supportFragmentManager)
            }
        }catch (e: Exception){
            LogUtil.i(TAG, "paywithIntegral error:$e")
            val failStr = resources.getString(R.string.pay_failed)
            showToast(failStr)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    /**
     * 商城商品结算
     */
    @JavascriptInterface
    fun androidPayMall(dataJson : Any, handler :CompletionHandler<String>) {
        // Mall checkout builds type 11 configs keyed by the cart's md5. The deduction flag is 2
        // when integral is 0 and 1 otherwise; for example integral 0 means no deduction, with flag
        // 2.
        LogUtil.i(TAG, "androidPayMall $dataJson")
        try {
            val dataInfo = JSON.parseObject(dataJson as String)
            jsHandler = handler
            completHandlerType = "pay"

            val configs = JSONObject()
            configs.put("type",11)
            configs.put("cartIdsMd5",dataInfo.getString("cartIdsMd5"))
            val totalMoney = dataInfo.getString("totalMoney")
            val actualPayMoney = dataInfo.getString("actualPayMoney")
            val exchangeMoney = dataInfo.getString("scoreExchangeMoney")
            val addressInfo = dataInfo.getString("addressInfo")
            val integralInt = if (dataInfo.getIntValue("integral") == 0) 2 else 1
            val needPayIntegral = dataInfo.getFloatValue("totalIntegral")

            runOnUiThread {
                val fragment = PaySheet()
                fragment.withPay(
                    totalMoney,
                    configs.toString(),
                    null,
                    null,
                    integralInt,//积分抵扣标志
                    exchangeMoney.toFloat(),//抵扣金额
                    addressInfo,
                    needPayIntegral,//抵扣所需积分
                    "2",
                    actualPayMoney//实际支付现金
                ).show(supportFragmentManager)
            }
        }catch (e: Exception){
            LogUtil.i(TAG, "paywithIntegral error:$e")
            val failStr = resources.getString(R.string.pay_failed)
            showToast(failStr)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType=""
        }
    }

    /**
     * 地址选择
     */
    @JavascriptInterface
    fun selectAddress(msg :Any, handler :CompletionHandler<String>){
        // Opens the address manager. onActivityResult returns the chosen address as JSON, or an
        // empty completion on cancel.
        jsHandler = handler
        completHandlerType = "address"
        startActivityForResult(
            AnkoInternals.createIntent(this@WebActivity, AddressManagerActivity::class.java, arrayOf<Pair<String, Any?>>()),
            REQUEST_SELECT_ADDRESS
        )
    }


    @JavascriptInterface
    fun getPingResult(msg: Any, handler: CompletionHandler<String>){
        // Answers at once when the bound service already has ping results. Otherwise it polls
        // every second; for example, results that appear on the third tick are sent after about 3
        // s. After ten empty polls it falls back to the ping result LoginManager keeps, or
        // "undefined" when that is empty.
        LogUtil.i(TAG, "getPingResult")
        pingCount = 0
        val list = ConnectServiceManger.getBinder()?.getPingResults()
        // No results yet: poll the binder once a second until results arrive or the attempts run out
        if(null==list|| list.isEmpty())
        disposable = Flowable.interval(1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .map {
                    ConnectServiceManger.getBinder()?.getPingResults()
                }
                .doOnError {
                    LogUtil.i(TAG, "undefined")
                    handler.complete("undefined")
                    disposable?.dispose()
                }
                .subscribe({
                    LogUtil.i(TAG, "pingResult:${JSON.toJSONString(it)}")
                    if (null!=it && it.isNotEmpty()) {
                        LogUtil.i(TAG, "getPingResult success")
                        handler.complete(JSON.toJSONString(it))
                        disposable?.dispose()
                    } else {
                        pingCount++
                        if(pingCount>=10){
                            disposable?.dispose()
                            if(LoginManager.getPingResult().isNullOrEmpty()){
                                LogUtil.i(TAG, "getPingResult failed")
                                handler.complete("undefined")
                            }else{
                                LogUtil.i(TAG, "getPingResult LoginManger.pingresult success")
                                handler.complete(LoginManager.getPingResult())
                            }
                        }
                    }

                }, {
                    it.printStackTrace()
                })
        else{
            LogUtil.i(TAG, "pingResult:${JSON.toJSONString(list)}")
            handler.complete(JSON.toJSONString(list))
        }
    }

    @JavascriptInterface
    fun commentReply(msg:Any){
        LogUtil.i(TAG,"commentReply:${msg}")
        try {
            var jsonResult= JSON.parseObject(msg as String)
            if(jsonResult!=null){

                var videoId= jsonResult.getString("videoId")
                var videoCode= jsonResult.getString("code")
                var videoParentCode= jsonResult.getString("parentCode")
                VideosPlayerActivity.startMsgVideo(this,videoId,videoCode,videoParentCode)
            }

        }catch (e: Exception){
            LogUtil.e(TAG,e.message,e)
        }
    }

    /**
     * Logged-out users are answered "true" at once and shown the login dialog. With isbuttonskip
     * "0", a reward ad is loaded by remark: "1" TT, "2" GD, "6" Unity, "7" Admob, anything else
     * TT, after privacy consent where it is still missing. Every other task jumps to a native page
     * instead.
     */
    @JavascriptInterface
    fun startTask(taskInfo: Any, handler: CompletionHandler<String>){
        LogUtil.i(TAG, "taskInfo:${taskInfo}")
        completHandlerType = "freeTask"
        jsHandler=handler
        try {
            if(LoginManager.getToken()==""){
                LogUtil.i(TAG,"freeTask complete:false 1")
                jsHandler?.complete("true")
                jsHandler = null
                showLoginDialog()
            }else {
                LogUtil.i(TAG,"startTask:${taskInfo as String}")

                var taskEntity = JSON.parseObject(taskInfo, FreeTaskEntity::class.java)
                if (taskEntity.isbuttonskip == "0") {
                    when(taskEntity.remark){
                        "1"->{
                            if(LoginManager.getAgreePrivacyInfo()!=1){
                                showPrivacyInfoDialog(this,{
                                    LogUtil.i(TAG,"freeTask complete:false 7")
                                    jsHandler?.complete(("true"))
                                    completHandlerType = ""
                                },{
                                    loadTTad(taskEntity)
                                })
                            }else{
                                // If TTAdManagerHolder.get throws, the manager has not been set up
                                // yet. It is then initialised on the main thread before the ad
                                // loads.
                                try {
                                    TTAdManagerHolder.get()
                                    loadTTad(taskEntity)
                                }catch (e: Exception){
                                    runOnUiThread{
                                        TTAdManagerHolder.init(this@WebActivity)
                                        loadTTad(taskEntity)
                                    }
                                }

                            }
                        }
                        "2"->{
                            if(LoginManager.getAgreePrivacyInfo()!=1){
                                showPrivacyInfoDialog(this,{
                                    LogUtil.i(TAG,"freeTask complete:false 7")
                                    jsHandler?.complete(("true"))
                                    completHandlerType = ""
                                },{
                                    loadGDad(taskEntity)
                                })
                            }else{
                                loadGDad(taskEntity)
                            }
                        }
                        "6"->{
                            if(LoginManager.getAgreePrivacyInfo()!=1){
                                showPrivacyInfoDialog(this,{
                                    LogUtil.i(TAG,"freeTask complete:false 7")
                                    jsHandler?.complete(("true"))
                                    completHandlerType = ""
                                },{
                                    loadUnityad(taskEntity)
                                })
                            }else{
                                loadUnityad(taskEntity)
                            }
                        }
                        "7"->{
                            if(LoginManager.getAgreePrivacyInfo()!=1){
                                showPrivacyInfoDialog(this,{
                                    LogUtil.i(TAG,"freeTask complete:false 7")
                                    jsHandler?.complete(("true"))
                                    completHandlerType = ""
                                },{
                                    loadAdmobad(taskEntity)
                                })
                            }else{
                                loadAdmobad(taskEntity)
                            }
                        }
                        else->{
                            if(LoginManager.getAgreePrivacyInfo()!=1){
                                showPrivacyInfoDialog(this,{
                                    LogUtil.i(TAG,"freeTask complete:false 7")
                                    jsHandler?.complete(("true"))
                                    completHandlerType = ""
                                },{
                                    loadTTad(taskEntity)
                                })
                            }else{
                                try {
                                    TTAdManagerHolder.get()
                                    loadTTad(taskEntity)

                                }catch (e: Exception){
                                    runOnUiThread{
                                        TTAdManagerHolder.init(this@WebActivity)
                                        loadTTad(taskEntity)
                                    }
                                }

                            }
                        }
                    }
                } else{
                    // Way "1" starts an activity by class name, namely packageName plus "." plus
                    // buttonurlandroid. Any other way posts EVENT_STARTTO with that value (default
                    // "1") and leaves this screen.
                    if(taskEntity.buttonwayandroid=="1"){
                        val intent = Intent()
                        intent.setClass(this, Class.forName(packageName + "." +taskEntity.buttonurlandroid))
                        startActivity(intent)
                    }else{
                        EventManager.sendEvent(Event(EventType.EVENT_STARTTO,taskEntity.buttonurlandroid?:"1"))
                        if(!this.backAction())
                            finish()
                    }
                }
            }
        }catch (e: Exception){
            // Every failure on the way answers the page with "true", so the page cannot tell these
            // failures apart from a finished task.
            LogUtil.i(TAG,"freeTask complete:false 3")
            jsHandler?.complete(("true"))
            jsHandler = null
            LogUtil.e(TAG, e.message, e)
        }
    }
    /**
     * Opens the app's own ad screen. ourAdverIsVertical "1" opens the portrait screen and "2" the
     * landscape one. Their OK results answer the handler in onActivityResult, and any other value
     * starts nothing.
     */
    @JavascriptInterface
    fun startHpcADTask(taskInfo: Any, handler: CompletionHandler<String>){
        completHandlerType = "freeTask"
        jsHandler=handler
        try {
            if(LoginManager.getToken()==""){
                LogUtil.i(TAG,"freeTask complete:false 4")
                jsHandler?.complete("true")
                jsHandler = null
                completHandlerType = ""
                showLoginDialog()
            }else {
                LogUtil.i(TAG, "startHpcADTask:${taskInfo as String}")

                var taskEntity = JSON.parseObject(taskInfo, FreeTaskEntity::class.java)

                if(taskEntity?.ourAdverIsVertical=="1"){

                    startActivityForResult<HpcAdActivity>(REQUESTCODE ,"from" to "1","entity" to taskEntity)
                }else if(taskEntity?.ourAdverIsVertical=="2"){
                    startActivityForResult<HpcLandAdActivity>(REQUESLANDTCODE ,"from" to "1","entity" to taskEntity)

                }

            }
        }catch (e: Exception){
            LogUtil.i(TAG,"freeTask complete:false 5")
            jsHandler?.complete(("true"))
            completHandlerType = ""
            LogUtil.e(TAG, e.message, e)
        }
    }

    /**
     * Shows a GD reward video. Both close and error answer "true". When the SDK reports a failed
     * placement, changeLoadAd retries with the network it names.
     */
    private fun loadGDad(entity: FreeTaskEntity) {
        GDAdShowManager.instance
            .showRewardVideoAD(
                this,
                "YOUR_GDT_REWARD_POSITION_ID",
                entity.dailytaskid ?: "1",
                entity.type ?: "1",
                object : OnGDAdCloseListener {
                    override fun onAdClose() {
                        LogUtil.i(TAG, "freeTask complete:true")
                        jsHandler?.complete("true")
                        jsHandler = null
                    }

                    override fun onAdError() {
                        LogUtil.i(TAG, "freeTask complete:false 6")
                        jsHandler?.complete("true")
                        jsHandler = null
                    }

                    override fun onAdAdvertiseFiled(type: String?) {
                        changeLoadAd(type, entity)
                    }
                },
                entity?.position ?: ""
            )
    }

    /**
     * Fallback router between ad networks, with the same mapping as startTask: "1" TT, "2" GD, "6"
     * Unity, "7" Admob, anything else TT. Example: a GD failure that reports "6" continues with
     * loadUnityad for the same task.
     */
    internal fun changeLoadAd(type: String?, entity: FreeTaskEntity) {
        when (type) {
            "1" -> {
                loadTTad(entity)
            }
            "2" -> {
                loadGDad(entity)
            }
            "6" -> {
                loadUnityad(entity)
            }
            "7" -> {
                loadAdmobad(entity)
            }
            else -> {
                loadTTad(entity)
            }
        }
    }

    /**
     * Unity reward video, with the same close, error and fallback handling as loadGDad.
     */
    private fun loadUnityad(entity: FreeTaskEntity) {
        UnityAdShowManager.getInstance().showRewardVideoAd(
            this,
            "Rewarded_Android", entity.dailytaskid ?: "1",
            entity.type ?: "1",
            object : UnityAdShowManager.OnUnityAdCloseListener {
                override fun onAdClose() {
                    LogUtil.i(TAG, "freeTask complete:true")
                    jsHandler?.complete("true")
                    jsHandler = null
                }

                override fun onAdError() {
                    LogUtil.i(TAG, "freeTask complete:false 7")
                    jsHandler?.complete("true")
                    jsHandler = null
                }

                override fun onAdAdvertiseFiled(type: String?) {
                    changeLoadAd(type, entity)
                }

            },
            entity?.position ?: ""
        )
    }

    /**
     * Admob reward video, started from the main thread, with the same close, error and fallback
     * handling.
     */
    private fun loadAdmobad(entity: FreeTaskEntity) {
        runOnUiThread {
            AdmobShowManager.instance.showRewardVideoAd(
                this,
                "YOUR_ADMOB_REWARDED_UNIT_ID",
                entity.dailytaskid ?: "1",
                entity.type ?: "1",
                object : AdmobShowManager.OnADmobAdCloseListener {
                    override fun onAdClose() {
                        LogUtil.i(TAG, "freeTask complete:true")
                        jsHandler?.complete("true")
                        jsHandler = null
                    }

                    override fun onAdError() {
                        LogUtil.i(TAG, "freeTask complete:false")
                        jsHandler?.complete("true")
                        jsHandler = null
                    }

                    override fun onAdAdvertiseFiled(type: String?) {
                        changeLoadAd(type, entity)
                    }
                },
                entity?.position ?: ""
            )
        }
    }


    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun startPerformTask(taskInfo: Any, handler: CompletionHandler<String>) {
        // After the login check, handlerAdStartClick tries the task's jump. A started jump stores
        // the task ids and waits for the user to come back, when handlerComplete answers "true";
        // if no jump started, the page is answered now.
        completHandlerType = "performTask"
        jsHandler = handler
        try {
            if(LoginManager.token ==""){
                LogUtil.i(TAG, "performTask complete:false")
                jsHandler?.complete("true")
                jsHandler = null
                completHandlerType = ""
                showLoginDialog()
                return
            }
            LogUtil.i(TAG, "startPerformTask:$taskInfo")
            var entity = JSON.parseObject(taskInfo as String, FreeTaskEntity::class.java)
            if (handlerAdStartClick(
                    this,
                    entity.ouradverjumpareatype,
                    entity.ouradverjumpurl,
                    entity.ouradverjumpurlforerror,
                    null
                )
            ) {
                appTaskId = entity.dailytaskid
                appTaskType = entity.type
            } else {
                jsHandler?.complete("true")
                jsHandler = null
                completHandlerType = ""
            }
        } catch (e: Exception) {
            LogUtil.i(TAG, "performTask complete:false 6")
            jsHandler?.complete("true")
            completHandlerType = ""
            jsHandler = null
            LogUtil.e(TAG, e.message, e)
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun appStore(msg: Any, handler: CompletionHandler<String>) {
        // Opens the market page for the app and records the time. The task ids are then parsed and
        // the handler parked as "appStore" for handlerComplete to judge on return. A message that
        // parses to nothing, or any exception, answers "false".
        try {
            if(LoginManager.token ==""){
                handler.complete("false")
                showLoginDialog()
                return
            }
            val uri = Uri.parse("market://details?id=net.dalmefen")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            startAppTime = System.currentTimeMillis()
            JSON.parseObject(
                msg as String, FreeTaskEntity::class.java
            )?.apply {
                appTaskId = this.dailytaskid
                appTaskType = this.type
                completHandlerType = "appStore"
                jsHandler = handler
            } ?: handler.complete("false")
        } catch (e: Exception) {
            handler.complete("false")
            e.printStackTrace()
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun deviceIsPad(msg: Any, handler: CompletionHandler<String>) {
        // Answers "true" or "false" from ScreenUtil.isPad.
        handler.complete(
            ScreenUtil.isPad(this).toString()
        )
    }

    /**
     * TT reward video. Both answers are posted to the main thread, and placement failures fall
     * back through changeLoadAd.
     */
    private fun loadTTad(entity: FreeTaskEntity) {
        TTAdShowManager().loadFreeRewardVideoAd(
            this,
            "YOUR_TT_REWARD_CODE_ID",
            "",
            false,
            object : OnFreeAdCloseListener {
                override fun onAdClose() {
                    runOnUiThread {
                        LogUtil.i(TAG, "freeTask complete:true")
                        jsHandler?.complete("true")
                        jsHandler = null
                    }
                }

                override fun onAdError() {
                    runOnUiThread {
                        LogUtil.i(TAG, "freeTask complete:false 8")
                        jsHandler?.complete("true")
                        jsHandler = null
                    }
                }

                override fun onAdAdvertiseFiled(type: String?) {
                    changeLoadAd(type, entity)
                }

            }, entity.dailytaskid ?: "1", entity.type ?: "1", entity?.position ?: ""
        )
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun hideTopBar(msg: Any) {
        LogUtil.i(TAG, "hideTopBar")
        hideTopbar = true
        findViewById<StatusBarHeightView>(R.id.web_topbar).visibility = View.GONE
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun showTopBar(msg: Any) {
        LogUtil.i(TAG, "hideTopBar")
        hideTopbar = false
        if (canShowTopBar()) {
            findViewById<StatusBarHeightView>(R.id.web_topbar).visibility = View.VISIBLE
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun showTopBarDark(msg: Any) {
        // Passes true to setStatusBarDarkTheme only when the message equals the string "true".
        LogUtil.i(TAG, "showTopBarDark $msg")
        if (msg == "true") {
            LogUtil.i(TAG, "dark:true")
            StatusBarUtil.setStatusBarDarkTheme(this, true)
        } else {
            LogUtil.i(TAG, "dark:false")
            StatusBarUtil.setStatusBarDarkTheme(this, false)
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun freeConnect(msg: Any) {
        // Posts EVENT_SOFTCLICK for other screens and then leaves this one.
        EventManager.sendEvent(Event(EventType.EVENT_SOFTCLICK))
        if (!backAction()) {
            finish()
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun toast(msg: Any) {
        CusToast.show(this, msg.toString())
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun getUUID(msg: Any): String {
        // Returns the session id kept by LoginManager.
        LogUtil.i(TAG, "getUUID")
        return LoginManager.sessionId
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun isEmulator(msg: Any): String {
        // Answers "1" or "0" as AppUtil.isEmulator decides.
        val isEmu = if (AppUtil.isEmulator(this)) "1" else "0"
        LogUtil.i(TAG, "isEmulator:$isEmu")
        return isEmu
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun getStatusBarHeight(msg: Any): Int {
        // Returns the status bar height in dip. For example, 72 px on a density-3 screen returns
        // 24.
        val statusBarHeight: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ScreenUtil.getStatusBarHeight(this) else 0
        LogUtil.d(TAG, "getStatusBarHeight:$statusBarHeight")
        return px2dip(statusBarHeight).toInt()
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun openUrlByBrowser(url: Any, handler: CompletionHandler<String>) {
        // Opens the URL outside the app and parks the handler as "openUrl", so the page is
        // answered "true" when the user returns. If no app can open it, the page is answered
        // "true" at once.
        LogUtil.i(TAG, "openUrlByBrowser $url")
        try {
            completHandlerType = "openUrl"
            jsHandler = handler
            startActivity(Intent("android.intent.action.VIEW", Uri.parse(url as String)))
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            handler.complete("true")
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun openUrl(url: Any, handler: CompletionHandler<String>) {
        // Opens the "url" field of the JSON in an in-app web screen; the answer comes on return
        // through handlerComplete. A missing field or a parse error answers "true" at once.
        LogUtil.i(TAG, "openUrl $url")
        completHandlerType = "openUrl"
        jsHandler = handler
        try {
            val jsonObj = JSON.parseObject(url.toString())
            if (jsonObj.containsKey("url")) {
                val url = jsonObj.getString("url")
                url.startWebActivity(this)
            } else {
                completHandlerType = ""
                jsHandler?.complete("true")
            }
        } catch (e: Exception) {
            completHandlerType = ""
            jsHandler?.complete("true")
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun openExternalUrl(url: Any) {
        LogUtil.i(TAG, "openExternalUrl $url")
        // URLs that start with either configured community path open in an in-app web screen; all
        // others open in the external-link screen. Errors are swallowed.
        runOnUiThread {
            try {
                val jsonObj = JSON.parseObject(url.toString())
                if (jsonObj.containsKey("url")) {
                    val url = jsonObj.getString("url")
                    if ((Apis.getApi("communityPath")?.value?.run { url.startsWith(this) }
                            ?: false) || (Apis.getApi("communityPath2")?.value?.run {
                            url.startsWith(this)
                        } ?: false)) {
                        url.startWebActivity(this)
                    } else {
                        url.startExternalLinkActivity(this)
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun openApp(json: Any, handler: CompletionHandler<String>) {
        // Tries "url" and, if that throws, "urlforerror", each as ACTION_VIEW. A start that works
        // waits for the return to answer "true"; each path that cannot start anything answers
        // "true" at once.
        LogUtil.i(TAG, "openApp $json")
        completHandlerType = "openApp"
        jsHandler = handler
        try {
            var jsonObj = JSON.parseObject(json as String)
            if (jsonObj.containsKey("url")) {
                try {
                    Intent().apply {
                        action = "android.intent.action.VIEW"
                        data = Uri.parse(jsonObj.getString("url"))
                    }.run {

                        startActivity(this)
                    }
                } catch (e: Exception) {
                    if (jsonObj.containsKey("urlforerror")) {
                        try {
                            Intent().apply {
                                action = "android.intent.action.VIEW"
                                data = Uri.parse(jsonObj.getString("urlforerror"))
                            }.run {

                                startActivity(this)
                            }
                        } catch (e: Exception) {
                            completHandlerType = ""
                            jsHandler?.complete("true")
                        }
                    }
                }
            } else if (jsonObj.containsKey("urlforerror")) {
                try {
                    Intent().apply {
                        action = "android.intent.action.VIEW"
                        data = Uri.parse(jsonObj.getString("urlforerror"))
                    }.run {

                        startActivity(this)
                    }
                } catch (e: Exception) {
                    completHandlerType = ""
                    jsHandler?.complete("true")
                }
            } else {
                completHandlerType = ""
                jsHandler?.complete("true")
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            completHandlerType = ""
            jsHandler?.complete("true")
        }

    }



    @JavascriptInterface
    fun startDisk(msg: Any) {
        // Opens the disk screen only when checkToken passes.
        if (checkToken()) startActivity<DiskActivity>()
    }

    @JavascriptInterface
    fun downloadFile(url: Any) {
        LogUtil.i(TAG, "startDownload url:${url}")
        downloadFile(url as String)
    }

    @JavascriptInterface
    fun forbidBack(msg: Any) {
        isForbidBack = true
    }

    @JavascriptInterface
    fun connectClick(msg: Any) {
        LogUtil.i(TAG, "connect $msg")
        // Location permission is requested first; ConnectClickAction runs only in the granted
        // callback.
        requestLocationPermission(this@WebActivity) { ConnectClickAction(msg, this@WebActivity).invoke() }
    }

    @JavascriptInterface
    fun showUserCart(msg: Any) {
        isShowUserCart = true
        LogUtil.i(TAG, "showUserCart $msg")
        if (msg as String == "true") {
            runOnUiThread { floatingView?.attach(this@WebActivity) }
        } else {
            runOnUiThread { floatingView?.detach(this@WebActivity) }
        }
    }

    /**
     * Hides the progress dialog and starts the WebRTC session with the host, ICE/TURN and token
     * data that the presenter returned.
     */
    override fun connectSuccess(encry: ConnectUseResult, goodsCode: String?) {
        hideProgressDialog()
        LogUtil.i(TAG, "connectSuccess encry=${encry.encryptedHost}")
        startWebRtcConnect(
            1, 0,
            encry.cptId, encry.userCptId, encry.md5Token, encry.ice_stun,
            encry.ice_turnPassword, encry.ice_turnUrl, encry.ice_turnUsername,
            encry.codePattern, encry.gateway, goodsCode = goodsCode
        )
    }


    /**
     * 用户余额不足, 弹框，确定跳转充值
     */
    override fun noBalance(entity: ConnectUseResult?) {
        // The dialog's confirm opens the recharge screen.
        showBalanceDialog(this@WebActivity) {
            startActivity<FillMoneyActivity>()
        }
    }

    /**
     * 用户剩余时长不足,跳转相应的h5页面
     */
    override fun noFreeTime(noFreetimeEntity: NoFreetimeEntity?) {
        //免费链接，跳转免费时长页面；付费链接，跳转付费页面的时长套餐页面
        if (isCurConectionTypeFree) {
            startWebActivity(Apis.getHwUrlNew("strategyfrist"), this@WebActivity)
        } else {
            startWebActivity(Apis.getHwUrlNew("payareaTabindex3"), this@WebActivity)
        }
    }

    override fun connectFinish() {
        isConnecting = false
    }

    /**
     * Asks the presenter to connect the given machine; the outcome comes back through
     * connectSuccess, noBalance, noFreeTime and related callbacks.
     */
    override fun connecting(userCptId: String, goodsCode: String?) {
        //connect端请求连接。
        presenter.connectUse(userCptId, goodsCode)
    }

    /**
     * Leaves this screen and posts EVENT_STARTTO with "7" for other screens.
     */
    override fun connecting() {
        if (!backAction()) finish()
        EventManager.sendEvent(Event(EventType.EVENT_STARTTO, "7"))
    }


    /**
     * Shown only when both the message and the machine id are present. Confirming asks the
     * presenter to repair the host and reconnect.
     */
    override fun connectByOtherTerminal(message: String?, userCptId: String?, goodsCode: String?) {
        if (message != null && userCptId != null) {
            showaConnectedByotherTerminalDialog(this, message, {
                presenter.repairHost(userCptId, true, goodsCode)
            })
        }
    }


    /**
     * 用于网页内部的回退操作
     * -- 有的网页返回上一页不是真正的退出WebActivity
     */
    @JavascriptInterface
    override fun goback() {
        LogUtil.d(TAG, "goback")
        if (!backAction()) finish()
    }


    /**
     * Confirming the queue prompt leaves the line-up, posts EVENT_LINEUPDISABLED, marks isQueue
     * "1", and restarts the free or paid connect with the same parameters.
     */
    override fun changeLineupTypeConnect(msg: String, paramMap: MutableMap<String, String>) {
        showQueueDialog(this, msg) {
            LoginManager.lineUping = false
            EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
            isConnecting = true
            paramMap["isQueue"] = "1"
            if (paramMap["freeConnect"] == "true") {
                presenter.startFreeConnect(paramMap)
            } else {
                presenter.startPayConnect(paramMap)
            }
        }
    }

    /**
     * Only the exact string "free" counts as free.
     */
    override fun setCurrentConnectionType(type: String) {
        isCurConectionTypeFree = type == "free"
    }


    @JavascriptInterface
    fun printLog(msg: Any) {
        try {
            LogUtil.i(TAG, "printLog:${msg}")
        } catch (ex: Exception) {

        }
    }

    @JavascriptInterface
    fun startIntegralRecord(msg: Any) {
        startActivity<IntegralRecordActivity>()
    }

    @JavascriptInterface
    fun startGameDetail(gameid: Any) {
        LogUtil.i(TAG, "gameid:${gameid}")
        // Opens game detail with an empty videoid and fromType "2".
        startActivity<NewGameDetailActivity>("videoid" to "", "gameid" to gameid.toString(), "fromType" to "2")
    }

    @JavascriptInterface
    fun androidStartGameDetail(json: Any) {
        LogUtil.i(TAG, "gameid:${json}")
        val jsonObject = JSON.parseObject(json as String)
        val gameid = jsonObject.getString("gameid")
        val type = jsonObject.getString("type")
        if ("1" == type) {
            startActivity<NewComputerDetailActivity>("videoid" to "", "gameid" to gameid.toString(), "fromType" to "2")
        } else {
            startActivity<NewGameDetailActivity>("videoid" to "", "gameid" to gameid.toString(), "fromType" to "2")
        }
    }


    /**
     * Starts a native page named by the page, through the utils startActivity helper; errors are
     * only logged.
     */
    @JavascriptInterface
    fun startAndroidPage(pageName: Any) {
        try {
            startActivity(pageName as String, this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    /**
     * Like startAndroidPage, but parks the handler as "openUrl" so the page hears "true" when the
     * user returns.
     */
    @JavascriptInterface
    fun startAndroidPageAndCallback(pageName: Any, handler: CompletionHandler<String>) {
        try {
            completHandlerType = "openUrl"
            jsHandler = handler

            startActivity(pageName as String, this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    @JavascriptInterface
    fun startAndroidMySourcesPage(pageName: Any) {
        startActivity<MyComputersActivity>("currentItem" to 1)
    }


    /**
     * Opens the feedback screen with the parsed record. Only an OK result answers "true"; a parse
     * failure answers "false".
     */
    @JavascriptInterface
    fun startfeedbackPage(feedbackcontent: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "feedbackcontent ${feedbackcontent}")
        jsHandler = handler
        completHandlerType = "feedback"
        try {
            val recordEntity = JSON.parseObject(feedbackcontent.toString(), RecordEntity::class.java)
            startActivityForResult(intentFor<FeedBackInteractActivity>("feedbackcontent" to recordEntity as RecordEntity), REQUEST_FEEDBACK)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            //异常，直接回传到法式
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    }


    /**
     * 获取由当前app保存的位置信息
     * return:{"latitude":"35.23", "longitude":"45.90"}
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun getLocation(msg: Any): String {
        //尝试获取定位信息
        requestLocationPermission(this@WebActivity, false, GetLocationNoop)
        var result = ""
        val location = mLocation
        if (location != null) {
            val jsonObject = JSONObject()
            jsonObject.put("latitude", location.latitude.toString())
            jsonObject.put("longitude", location.longitude.toString())
            result = jsonObject.toString()
        }
        LogUtil.i(TAG, "getLocation $result")
        return result
    }

    @JavascriptInterface
    fun getCompanyid(msg: Any): String {
        return LoginManager.companyid
    }


    @JavascriptInterface
    fun freeConnectionUse(json: Any) {
        LogUtil.i(TAG, "freeConnectionUse $json")
        requestLocationPermission(this@WebActivity) { FreeConnectionUseAction(json, this@WebActivity).invoke() }
    }

    @JavascriptInterface
    fun payConnectionUse(json: Any) {
        LogUtil.i(TAG, "payConnectionUse $json")
        requestLocationPermission(this@WebActivity) { PayConnectionUseAction(json, this@WebActivity).invoke() }
    }

    @JavascriptInterface
    fun paySourceConnection(json: Any) {
        val jsonQueue = JSON.parseObject(json as String)
        val userCptId = jsonQueue.getString("userCptId")
        presenter.reconnectUse(userCptId)
    }


    @JavascriptInterface
    fun startAndroidallPage(pagedata: Any) {
        LogUtil.i(TAG, "pagedata $pagedata")
        try {
            val data = JSON.parseObject(pagedata.toString(), WebJumpData::class.java)
            val jumpClientButtonUrl = data.jumpClientButtonUrl
            val jumpClientButtonWay = data.jumpClientButtonWay
            val jumpurl = data.jumpurl
            handlerWebStartActivity(this, jumpClientButtonWay, jumpurl, jumpClientButtonUrl, this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    @JavascriptInterface
    fun startAndroidaPageIntegral(pagedata: Any) {
        LogUtil.i(TAG, "pagedata $pagedata")
        try {
            val data = JSON.parseObject(pagedata.toString(), WebJumpIntegralData::class.java)
            val buttonurlandroid = data.buttonurlandroid
            val buttonwayandroid = data.buttonwayandroid
            val url = data.url
            handlerWebStartActivity(this, buttonwayandroid, url, buttonurlandroid, this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }


    /**
     * 查询改网页玩法规则
     */
    @JavascriptInterface
    fun showRule(msg: Any) {
        // Logs an analytics event and fetches the rules; the presenter's reply arrives in
        // showRules.
        XrEvent.addEvent("home_Raiders_rule")
        presenter.getCptRules()
    }

    @JavascriptInterface
    fun authSuccess(msg: Any) {
        EventManager.sendEvent(Event(EventType.EVENT_AUTHED))
    }

    /**
     * Runs the contract's default first and then shows the rules dialog.
     */
    override fun showRules(it: List<RulesResult>) {
        super<WebAView>.showRules(it)
        showCptRulesdialog(this, it)
    }

    @JavascriptInterface
    fun clearHandler(msg: Any) {
        jsHandler?.let {
            LogUtil.i(TAG, "clearHandler $completHandlerType complete false")
            completHandlerType = ""
            it.complete("false")
            jsHandler = null
        } ?: LogUtil.i(TAG, "clearHandler jsHandler=null")

    }


    //资源刷新完成，进度条尽快消失
    @JavascriptInterface
    fun progressBarVisibility(msg: Any) {
        // Hides the loading overlay as soon as the page says its resources are ready.
        webview?.showLoadingPage(false)
    }

    @JavascriptInterface
    fun refreshUserCartCount(msg: Any) {
        // Asks other screens to refresh the cart count.
        LogUtil.i(TAG, "refreshUserCartCount")
        EventManager.sendEvent(Event(EventType.EVENT_REQUESTUSERCARTCOUNT))
    }

    //分享
    @JavascriptInterface
    fun setWebDetailShare(msg: Any, handler: CompletionHandler<String>) {
        jsHandler = handler
        completHandlerType = "share"
        LogUtil.i(TAG, "setWebDetailShare："+msg.toString())
        try {
            val jsonData = JSON.parseObject(msg.toString(), ShareDetailEntity::class.java)
            jsonData?.let {
                Consts.shareApp = false
                presenter.loadSharePic("shop", ShareFromType.WEBDETAIL, it.shareLink, "", it.shareTitle, it.shareImage, it.goodsPrice)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            //异常，直接回传到法式
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    }


    //////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 通知公众号 js 个人版免安装分享链接
     * @param msg
     */
    @JavascriptInterface
    fun setWebPreInstallShare(msg: Any, handler: CompletionHandler<String>) {
        jsHandler = handler
        completHandlerType = "share"
        LogUtil.i(TAG, "setWebPreInstallShare：" + msg)
        try {
            val entity = JSON.parseObject<ShareInstallEntity>(msg.toString(), ShareInstallEntity::class.java)
            if (null != entity) {
                Consts.shareApp = false
                presenter.loadSharePic("invitation", ShareFromType.WEBSHOP, entity.shareLink, entity.gameName, entity.shareTitle, "", "",)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    }

    /**
     * 通知公众号 全屏
     */
    fun landScreen(msg: Any) {
        LogUtil.i(TAG, "landScreen")
        usingfloatingView?.detach(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    /**
     * js根据 客户端 获取 设备id 信息
     *
     * */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun getDeviceInfo(msg: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "getDeviceInfo")
        val jsonObject = JSONObject()
        jsonObject.put("phoneModels", Build.MODEL)
        jsonObject.put("handsetMakers", Build.BRAND)
        jsonObject.put("appVersion", AppUtil.getVersionName(this))
        jsonObject.put("area", LoginManager.cityName)
        jsonObject.put("model", "android")
        jsonObject.put("deviceId", AppUtil.getDeviceIdForGeneral(this))
        val result = jsonObject.toString()
        LogUtil.i(TAG, "getDeviceInfo complete:$result")
        handler.complete(result)
    }///////////////////////////////////////////////////////////////////////////////////////////////// js  end

    ///////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 通知公众号 js 选择视频压缩
     * @param json
     */
    @JavascriptInterface
    fun androidUploadVideoToServer(json: Any, handler: CompletionHandler<String>) {
        jsHandler = handler
        completHandlerType = "videocompress"
        LogUtil.i(TAG, "androidUploadVideoToServer:$json")
        val jsonObject = JSON.parseObject(json as String)
        muuid = jsonObject.getString("uuid")
        checkPermissionAndSet(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), " 存储") {
                val openAlbumIntent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(openAlbumIntent, REQUEST_FILE_VIDEO_CODE)
        }
    }

    /**
     * js根据 客户端 获取 设备id 信息
     *
     * */
    @JavascriptInterface
    fun getDeviceId(msg: Any): String {
        LogUtil.i(TAG, "getDeviceId")
        return AppUtil.getDeviceIdForGeneral(this) ?: ""
    }////////////////////////////////////////////////////////////////////////////////////////////////js  end


    ///////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 返回应用审核状态
     * @param msg
     */
    @JavascriptInterface
    fun getAppCheckingState(msg: Any): String {
        LogUtil.i(TAG, "getAppCheckingState" + LoginManager.isAppCheckingState)
        return LoginManager.isAppCheckingState.toString()
    } ///////////////////////////////////////////////////////////////////////////////////////////////// js  end

    ///////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 通知公众号 js 三方支付
     * @param msg
     */
    @JavascriptInterface
    fun androidNewThirdPayMent(msg : Any,handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "androidNewThirdPayMent:$msg")
        jsHandler = handler
        completHandlerType = "pay"
        val webPayUtils = WebPayUtils(this)
        try {
            val jsonObject = JSON.parseObject(msg.toString())
            if (jsonObject.containsKey("result") && jsonObject.containsKey("payMethod")) {
                val payMethod = jsonObject.getString("payMethod")
                when (payMethod) {
                    "1" -> {
                        try{
                            val entity = JSON.parseObject<PayResultEntity>(jsonObject.get("result").toString(), PayResultEntity::class.java)
                            webPayUtils.showzfbinfo(entity.url)
                        }catch (e: java.lang.Exception){
                            LogUtil.d(TAG,"Exception："+e.message)
                        }

                    }
                    "2" -> checkAgreePrivacyInfo(this,
                        AndroidNewThirdPayMentPay(jsonObject, Ref.ObjectRef<WebPayUtils>().apply { element = webPayUtils }),
                        AndroidNewThirdPayMentNoop)

                    "3" -> {
                        val entity = JSON.parseObject<WebPayYsfResultEntity>(jsonObject.get("result").toString(), WebPayYsfResultEntity::class.java)
                        webPayUtils.payCloudQuickPay(entity)
                    }
                    else ->{

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    } ///////////////////////////////////////////////////////////////////////////////////////////////// js  end

    //////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 通知公众号 手机分辨率
     * @param msg
     */

    @JavascriptInterface
    fun androidGetScreenScale(msg: Any): String {
        val screenWidth = ScreenUtil.getScreenWidth(this)
        val screenHeight = ScreenUtil.getScreenHeightRealMax(this)
        val maxScreen = screenHeight/(screenWidth*1.0)
        LogUtil.d(TAG,"maxScreen:"+maxScreen)
        LogUtil.d(TAG,"screenWidth:"+screenWidth)
        LogUtil.d(TAG,"screenHeight:"+screenHeight)
        var screenScale = "1" //默认
        if(ScreenUtil.isPad(this)){ //3/4平板
            screenScale = if (maxScreen == 0.75) "3" else "1"
        }else{ //16/9手机
            screenScale = if (maxScreen == 0.5625) "1" else "2"
        }
        LogUtil.d(TAG,"screenScale:"+screenScale)
        return  screenScale
    } ///////////////////////////////////////////////////////////////////////////////////////////////// js  end


    ///////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 返回集群json
     * @param msg
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun androidGetDiskDetail(msg : Any): String {
        val jsonObject = JSONObject()
        val intent = this@WebActivity.intent
        if (null != intent && intent.hasExtra("diskEntity")){
            val diskEntity = intent.getSerializableExtra("diskEntity") as DiskEntity
            jsonObject.put("size",diskEntity.size.toString())
            jsonObject.put("remainDay",diskEntity.remainDay.toString())
            jsonObject.put("usesize",diskEntity.usesize.toString())
            jsonObject.put("diskid",diskEntity.diskid.toString())
            jsonObject.put("zoneid",diskEntity.zoneid.toString())
            jsonObject.put("companyname",diskEntity.companyname.toString())
            jsonObject.put("diskname",diskEntity.diskname.toString())
            LogUtil.d(TAG,"diskEntity:"+jsonObject)
        }
        LogUtil.d(TAG,"diskEntity:androidGetDiskDetail")
        return jsonObject.toString()
    }///////////////////////////////////////////////////////////////////////////////////////////////// js  end

    ///////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 返回充值配置
     * @param msg
     */
    @JavascriptInterface
    fun androidPayList(msg : Any): String {
        LogUtil.d(TAG,"androidPayList:"+LoginManager.rechargeConf)
        return LoginManager.rechargeConf
    } ///////////////////////////////////////////////////////////////////////////////////////////////// js  end

    //////////////////////////////////////////////////////////////////////////////////////////////// js start
    //分享图六宫格  分享图提供web 调取客户端 进行弹窗
    override fun showShareDialog(datalist: MutableList<ShareImgEntity>, fromType: ShareFromType, shareLink: String?, gameName: String?, shareTitle: String?, shareImage: String?, sharGoodsPrice: String?,) {
        val shareDialogFragment = net.dalmefen.fragment.ShareDialogFragment()
        shareDialogFragment.setCodeUrl(shareLink ?: "")
        shareDialogFragment.setShareContent(shareTitle ?: "", gameName ?: "", shareImage ?: "", sharGoodsPrice ?: "")
        shareDialogFragment.setBannerData(datalist)
        shareDialogFragment.widthShareType(ShareType.IMAGE).withShareChannels(
        if ( fromType == ShareFromType.WEBSHOP )  Apis.getShalleChannel()?.shop ?:"1,2,3,4" else Apis.getShalleChannel()?.invitation ?: "1,2,3,4").withTitle(getString(R.string.gamedetail_share)).widthShareFromType(fromType).withUrl(shareLink ?: "", "", "", "").withTheme(ShareTheme.BLACK)
        shareDialogFragment.show(supportFragmentManager, "")
    }////////////////////////////////////////////////////////////////////////////////////////////////js  end

    //app内部排队提示弹窗
    override fun showQueueDialog(queueEntity: QueueEntity, paramMap: MutableMap<String, String>) {
        // Confirming the queue dialog opens the zone picker for the queued request.
        LineUpDialogFragment(queueEntity, QueueDialogAction(queueEntity, this, paramMap)).show(supportFragmentManager)
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////js start
    //进入 选区弹窗 .. 选区完成后 回到公众号使用SDK 跳转
    override fun selectZone(paramMap: MutableMap<String, String>, waitTime : Int) {
        val zoneid = if ( paramMap.containsKey("useLimit") ) paramMap["useLimit"] else null
        val zonedialogfragment = ZoneDialogFragment(zoneid, waitTime, SelectZoneAction(paramMap, this))
        zonedialogfragment.show(supportFragmentManager,"zoneselect")
    }
    /**
     * Only the switch to landscape calls configWindow; nothing resets the window on a return to
     * portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            configWindow()
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////// js start
    /**
     * 实名认证
     * @param msg
     */
    @JavascriptInterface
    fun realNameAuth(msg: Any, handler: CompletionHandler<String>){
        LogUtil.i(TAG, "realNameAuth $msg")
        runOnUiThread {
            if(!(LoginManager.needCheckVerified == 0 || LoginManager.isAuth == "0")){//需要实名认证
                jsHandler = handler
                completHandlerType = "realNameAuth"
                realNameVerify(this, msg as String, cancelCallBack = {
                    //回调
                    handler.complete("0")
                }, skipCallBack = {
                    //回调
                    handler.complete("1")
                }, successCallBack = RealNameAuthCallback(this))
            }else{
                handler.complete("2")
            }
        }
    }

    /**
     * Answers "2" only to a pending "realNameAuth" request, then clears the slot.
     */
    override fun realNameAuthed(){
        if (completHandlerType == "realNameAuth"){
            LogUtil.i(TAG, "实名认证：complete 2")
            jsHandler?.complete("2")
            jsHandler = null
            completHandlerType = ""
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////// js  end
    /**
     * 通知公众号分享结果
     * @param shareJson
     */
    @JavascriptInterface
    fun shareOneChannelCallback(shareJson: Any,  handler: CompletionHandler<String>){
        LogUtil.i(TAG, "shareOneChannelCallback $shareJson")
        jsHandler = handler
        completHandlerType = "share"
        try {
            val entity = JSON.parseObject(shareJson.toString(), ShareOneChannelEntity::class.java)
            if (null != entity) {
                runOnUiThread {
                    JustShareUtil.startShare(this, entity) {
                        jsHandler?.complete("true")
                        jsHandler = null
                        completHandlerType = ""
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    }

    @JavascriptInterface
    fun uploadCommunityImage(msg: Any){
        LogUtil.i(TAG, "uploadCommunityImage $msg")
        ConnectServiceManger.getBinder()?.uploadCommunitImage((msg as String))
    }




    @JavascriptInterface
    fun saveImage(msg: Any) {

        LogUtil.i(TAG, "saveImage url:" + msg)
        checkStoragePermissionSet(this) {
            showToast("正在保存图片..")
            DownLoadSaveImg().donwloadImg(this, (msg as String).replace("\"", ""))
        }
    }

    @JavascriptInterface
    fun showBigImage(msg: Any) {

        LogUtil.i(TAG, "showBigImage $msg")
        runOnUiThread {
            val webImagePage = findViewById<RelativeLayout>(R.id.webimage_page)
            webImagePage.visibility = View.VISIBLE
            try {
                val bitImageEntity = JSON.parseObject(msg.toString(), BitImageEntity::class.java)
                if (bitImageEntity != null) {
                    mImgsThumbnailList = bitImageEntity.imgurls
                    mPos = bitImageEntity.index ?: 0
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }
            findViewById<ViewPager>(R.id.webstory_vp).pageMargin = (resources.displayMetrics.density * 15).toInt()
            findViewById<ViewPager>(R.id.webstory_vp).adapter = BigImagePagerAdapter(this)
            findViewById<ViewPager?>(R.id.webstory_vp)?.currentItem = mPos
        }
    }

    /**
     * The dialog is created once and reused. It is shown only while not already added, which keeps
     * a double tap from adding it twice.
     */
    private fun showImageDownloadDialog() {
        if (null == imageDownloadDialogFragment) {
            imageDownloadDialogFragment = ImageDownloadDialogFragment(object : DownloadImageListener {
                override fun downloadimage() {
                    checkStoragePermissionSet(this@WebActivity, DownloadImageAction(this@WebActivity))
                }
            })
        }
        if (null != imageDownloadDialogFragment && !(imageDownloadDialogFragment!!.isAdded)) {
            try {
                imageDownloadDialogFragment?.show(supportFragmentManager, "")
            } catch (e: Exception) {
                LogUtil.i(BaseActivity::class.java.simpleName, "loginDialog show failed")
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun unAttentionOrshield(msg: Any) {

        EventManager.sendEvent(Event(EventType.EVENT_UNATTENTIONORSHIELD, msg))
    }

    @JavascriptInterface
    fun checkNotifyPermissions(msg: Any): String {

        val isNotifyEnable = try {
            NotificationManagerCompat.from(this).areNotificationsEnabled()

        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            false
        }

        LogUtil.i(TAG, "checkNotifyPermissions $isNotifyEnable")
        return isNotifyEnable.toString()
    }

    @JavascriptInterface
    fun setNotification(msg: Any) {

        LogUtil.i(TAG, "setNotification")
        goToSetNotification(this)
    }


    @JavascriptInterface
    fun prepareAwardVoice(msg: Any) {

        LogUtil.i(TAG, "prepareAwardVoice")


        // Each call builds a new SoundPool and reloads the sample, releasing and replacing the
        // previous pool.
        soundPool?.release()
        soundPool = SoundPool.Builder().build()
        awardSoundId = soundPool?.load(this, R.raw.startreward1, 1)
        // The vibrator is fetched here but not used in this class.
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        soundPool?.setOnLoadCompleteListener { soundPool1: SoundPool, sampleId: Int, status: Int ->

            LogUtil.i(TAG, "sampleId:" + sampleId + " status:" + status)
        }

    }

    @JavascriptInterface
    fun playAwardVoice(msg: Any) {

        LogUtil.i(TAG, "playAwardVoice")
        // Plays once, without looping, at rate 1, with volume 0 when muted and 1 otherwise. Before
        // prepareAwardVoice has run, the call only prepares, so the first request plays nothing. A
        // play issued before loading finishes returns a 0 stream id.
        awardSoundId?.let {
            playId = soundPool?.play(it, if (awardSoundMute) 0f else 1f, if (awardSoundMute) 0f else 1f, 0, 0, 1f)
            LogUtil.i(TAG, "playId:$playId")
        } ?: let { prepareAwardVoice("") }
    }

    @JavascriptInterface
    fun stopAwardVoice(msg: Any) {
        LogUtil.i(TAG, "stopAwardVoice")
        // SoundPool.stop takes the stream id returned by play
        if (playId != null) {
            soundPool?.stop(playId!!)
        }
    }

    @JavascriptInterface
    fun awardVoiceIsMute(msg: Any) {

        LogUtil.i(TAG, "awardVoiceIsMute $msg")
        // true (the page's boolean or the checkbox's text) silences the running stream and later
        // plays; false makes them audible again.
        val isMute = msg.toString() == "true"
        awardSoundMute = isMute
        if (playId != null && soundPool != null) {

            if (isMute) {
                soundPool!!.setVolume(playId!!, 0f, 0f)
            } else {
                soundPool!!.setVolume(playId!!, 1f, 1f)
            }

        } else {
            LogUtil.i(TAG, "playId = null")
        }


    }

    @JavascriptInterface
    fun checkUpdate(msg: Any) {

        // Runs an XUpdate check against the "renewal" interface URL, with the app's own checker
        // and prompter.
        LogUtil.i(TAG, "checkUpdate")
        val url = Apis.getInterface("renewal")

        XUpdate.newBuild(this)
            .updateUrl(url ?: "")
            .updateChecker(DefaultUpdateChecker())
            .updatePrompter(CustomUpdatePrompter(supportFragmentManager))
            .update()
    }

    @JavascriptInterface
    fun androidUserCenterClickFailarmy(msg: Any) {
        LogUtil.i(TAG, "androidUserCenterClick $msg")

        JSON.parseObject(msg as String).let {
            val videoMergeId = it.getString("videoMergeId")
            val title = it.getString("title")
            LogUtil.d(TAG, "videoMergeId:$videoMergeId")
            startActivity(AnkoInternals.createIntent(this, CompilationActivity::class.java, arrayOf("videoMergeId" to videoMergeId, "title" to title)))
        }
    }

    @JavascriptInterface
    fun androidUserCenterClickVideoList(msg: Any) {
        LogUtil.i(TAG, "androidUserCenterClickVideoList $msg")



        val result = JSON.parseObject(msg.toString(), UserCenterVideoEntity::class.java)
        if (result != null) {
            Consts.curPage = result.page?.let { Integer.parseInt(it) } ?: 1
            Consts.pageSize = result.videoList.size.toString()
            Consts.totalPage = result.totalPage?.let { Integer.parseInt(it) } ?: 1
            Consts.newVideosList = result.videoList
            AllVideosPlayerActivity.startVideosPlay(this, result.countIndex?.let { Integer.parseInt(it) }, result.videoList[0].member?.companyid)
        }
    }

    /**
     * 视频动态列表
     * json 视频id
     */
    @JavascriptInterface
    fun androidClickDynamicVideoList(msg: Any) {
        LogUtil.i(TAG, "androidClickDynamicVideoList $msg")


        val videoId = JSON.parseObject(msg as String).getString("videoId")
        AllVideosPlayerActivity.startVideoidVideo(this, videoId)
    }


    @JavascriptInterface
    fun goSignIn(msg: Any) {


    }

    @JavascriptInterface
    fun androidDidUserDelectDynamicRefresh(msg: Any) {
        LogUtil.i(TAG, "androidDidUserDelectDynamicRefresh $msg")
    }

    @JavascriptInterface
    fun androidAttentionAuthor(msg: Any) {
        LogUtil.i(TAG, "androidAttentionAuthor $msg")
        val json = JSON.parseObject(msg as String)
        val companyid = json.getString("companyid")
        val isAuthor = json.getString("isAuthor")

        EventManager.sendEvent(Event(EventType.EVENT_FOCUSSTATUS, UserFocusEntity(companyid
                ?: "", isAuthor == "1")))
    }

    @JavascriptInterface
    fun androidDidDelectDynamicListRefresh(msg: Any) {
        LogUtil.i(TAG, "androidDidDelectDynamicListRefresh $msg")
        val dynamicId = JSON.parseObject(msg as String).getString("dynamicId")
        EventManager.sendEvent(Event(EventType.EVENT_DELETEVIDEO, dynamicId))
    }

    @JavascriptInterface
    fun androidDidDelectStoryListRefresh(msg: Any) {
        LogUtil.i(TAG, "androidDidDelectStoryListRefresh $msg")
        val dynamicId = JSON.parseObject(msg as String).getString("dynamicId")
        EventManager.sendEvent(Event(EventType.EVENT_DELETESTORY, dynamicId))
    }

    @JavascriptInterface
    fun androidGetBottomBarHeight(msg: Any): Int {
        return 56

    }

    /**
     * Hook for subclasses that handle leaving themselves. Returning true stops the caller from
     * finishing; the default false lets every exit path finish the activity.
     */
    open fun backAction(): Boolean {
        return false
    }

    /**
     * Hook checked before the top bar is made visible again, in onPageStarted and showTopBar.
     */
    open fun canShowTopBar(): Boolean {
        return true
    }
}
