package net.dalmefen.activity.web

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.alibaba.fastjson.JSON
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.tauth.Tencent

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import net.dalmefen.R
import net.dalmefen.VideoUtils
import net.dalmefen.activity.addressmanager.AddressEntity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.VideoCompressUtil
import net.dalmefen.utils.checkStoragePermissionSet
import net.dalmefen.utils.isX5InitSuccess
import net.dalmefen.view.StatusBarHeightView

import wendu.dsbridge.CompletionHandler

class WebActivity : BaseActivity<WebContract.WebAView, WebContract.WebPresenter>(), WebContract.WebAView, WebViewListener {
    private var selectAddressInfo: AddressEntity? = null
    var jsHandler: CompletionHandler<String>? = null
    private var webviewTime = 0L
    private var newUserGuideMap: Map<String, String>? = null


    private var webview: RobustWebView? = null
    private val REQUEST_TAKE_PHOTO_CODE = 10

    private val REQUEST_FILE_PHOTO_CODE = 21
    private val REQUEST_SELECT_ADDRESS = 22
    private val REQUESTCODE = 30
    private val REQUESLANDTCODE = 31
    private val REQUEST_FEEDBACK = 32

    private val REQUEST_FILE_VIDEO_CODE = 41
    private val REQUEST_NEWUSERGUIDE = 33
    val TAG = "WebActivity"


    private var mUri: Uri? = null
    private var mUploadMessage: ValueCallback<Uri>? = null
    private var mUploadMessageArray: ValueCallback<Array<Uri>>? = null

    var completHandlerType: String = ""

    private fun configWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        // 掩码只包含半透明导航栏标志
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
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

    private fun downloadFile(url: String) {
        val downloadprogressBar = findViewById<ProgressBar>(R.id.downloadprogressBar)
        if (downloadprogressBar != null && downloadprogressBar.visibility == View.VISIBLE) {
            return
        }
        checkStoragePermissionSet(this, DownloadFileAction(url, this))
    }

    private var adid: String? = null
    private var fromad: String? = ""
    private var adwebid: String? = ""

    private fun initWebView() {

        LogUtil.i(TAG, "isX5InitSuccess:${isX5InitSuccess()}")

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

    fun loadWebView(): RobustWebView {
        return WebViewCacheHolder.acquireWebViewInternal(this)
    }

    public fun loadUrl(url: String) {
        LogUtil.d(TAG, "loadUrl$url")
        webview?.loadUrl(url)
    }


    private fun handlerIntent(intent: Intent?) {
        intent?.let {
            if (intent.hasExtra("action")) {
                it.getStringExtra("action")?.let { action ->
                    when (action) {
                        "faceindex" -> {
                            LogUtil.i("isAuth:" + LoginManager.isAuth())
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

                            adid = intent.getStringExtra("id")
                            val url = intent.getStringExtra("weburl") ?: ""
                            webview?.loadUrl(url)
                            if (url.contains("color=")) {
                                val color = url.slice(url.indexOf("color=") + 6..url.indexOf("color=") + 12)
                                findViewById<StatusBarHeightView>(R.id.web_topbar).setBackgroundColor(
                                    Color.parseColor(color)
                                )
                            }

                        }
                        "url" -> {
                            if (intent.hasExtra("fromad")) {
                                fromad = intent.getStringExtra("fromad") ?: ""
                                adwebid = intent.getStringExtra("adwebid") ?: ""
                            }
                            val url = intent.getStringExtra("weburl") ?: ""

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

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        Tencent.onActivityResultData(requestCode, resultCode, intent, null)
        if (requestCode == REQUEST_FILE_PHOTO_CODE) {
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

                handlerImage(mUri)

            }
        } else if (requestCode == REQUEST_SELECT_ADDRESS) {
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
            if (resultCode != Activity.RESULT_OK) {
            } else {
                if (completHandlerType == "feedback") {
                    jsHandler?.complete("true")
                }
            }
        } else if (requestCode == REQUESTCODE || requestCode == REQUESLANDTCODE) {
            if (resultCode != Activity.RESULT_OK) {

            } else {

                runOnUiThread {
                    LogUtil.i(TAG, "freeTask complete:${true} 2")
                    jsHandler?.complete("true")
                    jsHandler = null
                    completHandlerType = ""
                }
            }
        } else if (requestCode == REQUEST_NEWUSERGUIDE) {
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
                    val duration =
                        if (null != videofilepath) VideoCompressUtil.getVideoDuration(videofilepath) else 0

                    val videoTimeLimit =
                        Apis.getVideoConfigEntity("videoTimeLimit")?.run {
                            if (!isNullOrBlank()) toInt() else 90
                        } ?: 90

                    if (duration > videoTimeLimit) {
                        showToast("您的视频太长，请试着控制再${videoTimeLimit}秒或更短")
                    } else {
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
                    .map { handlerImageMap(this@WebActivity, file, it) }
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { handlerImageDoOnError(this@WebActivity, it) }
                    .subscribe({ handlerImageOnSuccess(this@WebActivity, it) }, {
                        handlerImageOnError(
                            this@WebActivity,
                            it
                        )
                    })

            } else {
                LogUtil.i(TAG, "${file.absolutePath} 文件不存在")
            }
        }
    }

}
