package net.dalmefen.activity.web

import android.graphics.Rect
import android.media.SoundPool
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.PopupWindow
import android.content.Intent
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.smtt.sdk.ValueCallback
import io.reactivex.disposables.Disposable
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_web.*
import net.dalmefen.R
import net.dalmefen.activity.addressmanager.AddressEntity
import net.dalmefen.application.LoginManager
import net.dalmefen.application.RestartAppTool
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.story.ImageDownloadDialogFragment
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.isX5InitSuccess
import net.dalmefen.utils.x5InitProgress
import net.dalmefen.utils.onClick
import net.dalmefen.utils.operatAdver
import net.dalmefen.utils.showPrivacyInfoDialog
import net.dalmefen.utils.showRebootAppDialog
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import wendu.dsbridge.CompletionHandler

open class WebActivity : BaseActivity<WebContract.WebAView, WebContract.WebPresenter>(), WebContract.WebAView, WebViewListener {
  private var imageDownloadDialogFragment: ImageDownloadDialogFragment? = null
  private var forH5: Boolean = false
  private var mUploadMessage: ValueCallback<Uri>? = null
  private var mUri: Uri? = null
  private val REQUEST_TAKE_PHOTO_CODE = 101
  private val REQUEST_FILE_PHOTO_CODE = 102
  private val REQUEST_SELECT_ADDRESS = 103
  private val REQUESTCODE = 105
  private val REQUESLANDTCODE = 106
  private val REQUEST_FEEDBACK = 104
  private val REQUEST_NEWUSERGUIDE = 107
  private val REQUEST_FILE_VIDEO_CODE = 108
  internal var mUploadMessageArray: ValueCallback<Array<Uri>>? = null
  private var permission: RxPermissions? = null
  private var soundPool: SoundPool? = null

  private var selectAddressInfo: AddressEntity? = null
  private var newUserGuideMap: Map<String, String>? = null

  protected var webview: RobustWebView? = null

  protected override var showTopBar: Boolean = false

  internal var jsHandler: CompletionHandler<String>? = null

  private var isSuccess: Boolean = false

  private var isConnecting: Boolean = false

  private var isPauseByIntasllapp: Boolean = false

  private var playId: Int? = null

  private var disposable: Disposable? = null

  var connectentity: Connectentity? = null

  private var isError = false
  var timerTask: TimerTask? = null
  var mTimer: Timer? = null
  var time = 0
  internal var mdisposable: Disposable? = null
  internal var mpingCount = 0
  private var pingCount = 0
  internal var downloadPopWindow: PopupWindow? = null
  private var isForbidBack = false
  var mViewpagepos = 0
  var mPos = 0
  var mImgsThumbnailList: MutableList<String>? = arrayListOf()
  internal val TAG = "WebActivity"
  protected override var presenter: WebContract.WebPresenter = WebPresenterImpl()

  private var isRuning: Boolean = false
  private var isCurConectionTypeFree: Boolean = true
  private var hideTopbar: Boolean = false

  private var awardSoundId: Int? = null
  private var awardSoundMute = false
  private var vibrator: Vibrator? = null

  private var isShowUserCart: Boolean = false

  private var keyboardheight: Int = 0

  private var isGoBack = true

  private var startAppTime = -1L
  private var startAppStoreTime = -1L

  internal var completHandlerType = ""

  var fromad = "0"
  var adwebid: String? = ""
  var muuid: String? = ""
  private var adid = ""
  private var startUrl = ""
  private var appTaskId = ""
  private var appTaskType = ""
  private var appStoreTaskId = ""
  private var appStoreTaskType = ""
  private var webviewTime = 0L
  private var resumeTime = 0L
  private var curPageUrl = ""
  private var shareUrl = ""


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // An instance started only to bring an existing task forward finishes here, before the layout
    // is set, so no web view, listeners or timer are created for it.
    if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
      finish()
      return
    }
    setContentView(R.layout.activity_web)
    setStatusBar(true, true)

    setNeedRecordPageInfo(false)
    onclick()
    permission = RxPermissions(this)

    initWebView()
    handlerIntent(intent)

    // This check runs after handlerIntent, so it sees fromad as that call left it.
    if (fromad == "1") {
      onRunTime()
    }

    LogUtil.i(TAG, "androidBuildType ：release")
  }


  private fun onRunTime() {
    // Runs on the Timer thread, once per second with no initial delay, so time is already 1 right
    // after scheduling.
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

  private fun onclick() {
    //图片
    webstoryiamge_back_iv?.onClick {
      webimage_page.visibility = View.GONE
      // Closing the image viewer resets the list and both positions, so the next opening starts
      // from the first image.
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
        // Navigate back inside the page only when history exists and the page is neither startUrl
        // nor about:blank; otherwise backAction() decides, and the screen finishes when it returns
        // false.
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
    // This runs on every layout pass, so the page receives keyboardBounce or keyboardCloseUp
    // repeatedly, not only when the keyboard changes.
    contentView.viewTreeObserver.addOnGlobalLayoutListener {
      //系统键盘高度
      val rect = Rect()
      window.decorView.getWindowVisibleDisplayFrame(rect)
      // Root height minus visible bottom: for example 2000 - 1200 = 800 px while the keyboard is
      // up, or 0 when it is down.
      val heightDifference = window.decorView.rootView.height - rect.bottom

      // A negative difference is kept as an offset and added to later positive differences before
      // the value is sent to the page.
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
      realNameAuth("shop", object : CompletionHandler<String> {
        override fun complete(retValue: String?) {
        }

        override fun complete() {
        }

        override fun setProgressData(value: String?) {
        }
      })
    }
    // The checkbox state is passed as the string "true" or "false".
    muteck.onCheckedChange { _, isChecked ->
      awardVoiceIsMute(if (isChecked) "true" else "false")
    }
  }


  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    doOnNewIntent(intent)
  }

  open fun doOnNewIntent(intent: Intent?) {
    // Only intents with an "action" extra are handled; others are ignored.
    if (intent?.hasExtra("action")!!) {
      handlerIntent(intent)
      if (fromad == "1") {
        operatAdver(context, "1", onlyCode, adwebid ?: "", "")
      }
    }
  }

  /**
   * Shows load progress when the X5 kernel is not ready and privacy was accepted, asks for privacy
   * consent when it was not, and offers a restart when the kernel is ready.
   */
  private fun handlerInitWebviewError() {
    if (!isX5InitSuccess()) {
      if (LoginManager.agreePrivacyInfo == 1) {
        x5initlayout.visibility = View.VISIBLE
        x5initprogressbar.progress = x5InitProgress
        x5initprogress.text = "$x5InitProgress%"
      } else {
        showPrivacyInfoDialog(this,
          {
            showToast("浏览器内核加载失败")
            webview?.showErrorPage()
          },
          {
            // The kernel state is read again because initialization may finish while the dialog is
            // open.
            if (!isX5InitSuccess()) {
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
}
