package net.dalmefen.activity.web

import android.Manifest
import android.content.Intent
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.tencent.smtt.sdk.ValueCallback
import java.io.File
import net.dalmefen.R
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.LoginManager
import net.dalmefen.application.RestartAppTool
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.checkPermissionAndSet
import net.dalmefen.utils.compressBitmapAndSave
import net.dalmefen.utils.onClick
import net.dalmefen.utils.operatAdver
import net.dalmefen.utils.showRebootAppDialog
import wendu.dsbridge.CompletionHandler

// This file is an excerpt of the WebActivity class. It covers the back key handling, the download
// popup, the camera capture, the event callbacks and the activity lifecycle callbacks.
// Members used here, declared in other parts of the class:
//   internal fun getMUploadMessageArray(): ValueCallback<Array<Uri>>?
//   internal fun setMUploadMessageArray(mUploadMessageArray: ValueCallback<Array<Uri>>?)
//   protected fun getWebview(): RobustWebView?
//   private fun handlerComplete()
//   fun backAction(): Boolean
// TAG and REQUEST_TAKE_PHOTO_CODE are initialised in other parts of the class.
open class WebActivity : BaseActivity<WebContract.WebAView,WebContract.WebPresenter>()
    ,WebContract.WebAView, WebViewListener{


    companion object {
        private fun compressToFile(activity: WebActivity,file:File,uri:Uri): Uri {
            val compressUri = compressBitmapAndSave(uri, activity,file.absolutePath)
            return compressUri
        }
        private fun logSaveFailure(activity: WebActivity,e:Throwable){
            LogUtil.i(activity.TAG,"保存照片失败 "+e.message)
        }
        /**
         * A blank Uri string marks a failed compression, and only a non-blank Uri is handed to the
         * upload callback.
         */
        private fun handleCompressedUri(activity: WebActivity,uri: Uri){
            if(uri.toString().isNotBlank()){
                LogUtil.i(activity.TAG,"保存照片成功")
                activity.handlerUploadMessage(uri)
            }else {
                LogUtil.i(activity.TAG,"保存照片失败 ")
            }
        }
        private fun logSaveError(activity: WebActivity,e:Throwable){
            LogUtil.e(activity.TAG, e.message, e)
        }
    }

    private var mUploadMessage: ValueCallback<Uri>? = null

    private var mUploadMessageArray: ValueCallback<Array<Uri>>? = null

    /**
     * Delivers the picked Uri to whichever file chooser callback is pending. The single-Uri
     * callback receives the Uri even when it is null and is then cleared. The array callback is
     * only answered and cleared when the Uri is non-null, so a null leaves it pending. When both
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
            uri?.let { pickedUri ->
                mUploadMessageArray.let {
                    getMUploadMessageArray()?.onReceiveValue(arrayOf(pickedUri))
                }
               setMUploadMessageArray(null)
            }
        }
    }

    private var isShowUserCart:Boolean = false

    private fun showDownLoadPopWindow(url:String,contentLength:Long,sureCallBack:(()->Unit)){
        downloadPopWindow = PopupWindow(this)
        val contentView = View.inflate(this, R.layout.view_webdownload, null)
        val urlTV:TextView = contentView.findViewById(R.id.downloadurl)
        urlTV.text = url
        val lengthTV = contentView.findViewById<TextView>(R.id.downloadlength)
        // contentLength is in bytes. For example, 5,242,880 / 1024 / 1024 gives 5.0. The float is
        // not rounded, so 1,500,000 bytes shows as 1.4305115MB.
        lengthTV.text = "安装包大小："+ (contentLength/1024f/1024f) +"MB"
        val sureTV = contentView.findViewById<View>(R.id.sure)
        // The callback runs before the popup is dismissed.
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

    val TAG:String
    //jsHandler 对应的回调类型
    internal var completHandlerType:String?=null


    //弹出的下载apk window
    internal var downloadPopWindow: PopupWindow? = null

    private var isRuning: Boolean = false

    private var curPageUrl:String?=null

    private var webview: RobustWebView? = null

    private var startUrl:String?=null

    //Js方法的回调接口
    internal var jsHandler: CompletionHandler<String?>? = null


    //是否点击后退
    private var isGoBack = false

    private var isError = false

    private var resumeTime: Long = 0

    //广告id
    private var adwebid:String?=null


    private var awardSoundId:Int?=null
    private var soundPool: SoundPool? = null
    private var isForbidBack = false

    /**
     * 是否来自广告
     */
    private var fromad:String?=null

    private var mImgsThumbnailList: List<String> = mutableListOf()
    private var mPos = 0
    private var mViewpagepos = 0

    @Suppress("FunctionName")
    private val REQUEST_TAKE_PHOTO_CODE: Int

    var mUri:Uri?=null

    /**
     * Back is handled in priority order: an error page falls through to the default handling, then
     * an open download popup, the large image viewer, a page that forbids back, web history, and
     * finally backAction(). isGoBack and resumeTime are set before any of these checks, so they
     * are set even when one of them consumes the key.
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
            // Web history is only walked while the current URL differs from startUrl, so back on
            // the first page leaves through backAction() or the default handling instead of going
            // behind it.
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

     fun webBigImageClose():Boolean{
        // A visibility of 0 equals View.VISIBLE. Closing the viewer resets the thumbnail list and
        // positions so the next opening starts fresh.
        if(findViewById<RelativeLayout>(R.id.webimage_page)?.visibility == 0){
            findViewById<RelativeLayout>(R.id.webimage_page)?.visibility = View.GONE
            mImgsThumbnailList = mutableListOf()
            mPos = 0
            mViewpagepos = 0
            return true
        }
        return false
    }


    open fun webViewGoBack(){
        webview?.goBack()
    }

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
            // Runs only after the storage and camera permissions are granted.
            takePhoto()
        }
    }

    /**
     * The file name is the current millisecond time plus ".jpg", kept in the external cache
     * directory. mUri is kept so the capture result can be located later.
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
        // The camera app needs write access to store the image at EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE)
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            //清除 token
            7, 18 ->{
                LogUtil.i(TAG, "removeToken ")
                webview?.callHandler("removeToken", arrayOf(""))
            }
            //登录成功
            5 -> {
                val systemService =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                systemService?.hideSoftInputFromWindow(
                    webview?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                webview?.callHandler("saveToken", arrayOf(LoginManager.token))
                // The js callback is only answered when a login request is pending. It is then
                // cleared so a later event cannot answer it twice.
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
            42 -> {
                if (completHandlerType == "share") {
                    LogUtil.i(TAG, "share false")
                    jsHandler?.complete("false")
                    jsHandler = null
                    completHandlerType = ""
                }
            }
            //分享或免费任务成功
            34 -> {
                if (completHandlerType == "share" || completHandlerType == "freeTask") {
                    LogUtil.i(TAG, "share true")
                    jsHandler?.complete("true")
                    jsHandler = null
                    completHandlerType = ""
                }
            }

            //支付成功
            10 -> {
                if (completHandlerType == "pay") {
                    LogUtil.i(TAG, "pay true")
                    jsHandler?.complete("true")
                    jsHandler = null
                    completHandlerType = ""
                    // After a successful payment, the page goes back one step, using the same
                    // start page rule as the back key.
                    if(webview?.canGoBack()==true &&webview?.url!=startUrl){
                        webViewGoBack()
                    }
                }
            }

            //支付失败
            41 -> {
                if (completHandlerType == "pay") {
                    LogUtil.i(TAG, "pay false")
                    jsHandler?.complete("false")
                    jsHandler = null
                    completHandlerType = ""
                }
            }

            //免费任务失败
            78 -> {
                LogUtil.i(TAG, "freeTask complete:false 9")
                jsHandler?.complete("true")
                completHandlerType = ""
            }

            77 -> {
                jsHandler?.complete("true")
                jsHandler = null
            }

            //X5 初始化进度
            108 -> {
                // A null payload ends handling. Otherwise the payload must be an Int percentage.
                val progress = event.data ?: return
                findViewById<ProgressBar>(R.id.x5initprogressbar).progress = progress as Int
                findViewById<TextView>(R.id.x5initprogress).text = "$progress%"
            }

            //X5 初始化界面仍在显示时提示重启应用
            107 -> {
                // Hiding the layout first means a repeated event finds it gone and shows no second
                // dialog. The dialog offers either the error page or an app restart.
                if (findViewById<LinearLayout>(R.id.x5initlayout).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.x5initlayout).visibility = View.GONE
                    showRebootAppDialog(this, { getWebview()?.showErrorPage() } , { RestartAppTool.restartApp(this) })
                }
            }

            //上传结果回调给 js
            109 -> {
                webview?.callHandler("androiduploadcallback", arrayOf(event.data as String))
            }
        }

    }

    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG,"onStop isShowUserCart:$isShowUserCart")
        // Pairs with the "open" record sent from onResume.
        curPageUrl?.let{
            ConnectServiceManger.binder?.addPageInfo(it,"close",  onlyCode)
        }
        if(isShowUserCart){
            EventManager.sendEvent(Event(86))
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG, "onResume")
        // The first resume only marks the activity as running. Later resumes tell the page it is
        // reappearing, record the page as open again and run handlerComplete().
        if (!isRuning) {
            isRuning = true
        }else{
            webview?.callHandler("androidWillAppear", arrayOf("true"))
            curPageUrl?.let { ConnectServiceManger.binder?.addPageInfo(it, "open", onlyCode) }
            handlerComplete()
        }
        // A pause caused by installing an app skips exactly one enterOrleave call, and the flag is
        // reset here.
        if(!isPauseByIntasllapp){
            LogUtil.i(TAG, "onResume enterOrleave")
            webview?.callHandler("enterOrleave", arrayOf("back_xiaoshuo"))
        }else{
            isPauseByIntasllapp = false
        }
    }
    //安装应用导致的暂停，恢复时跳过一次 enterOrleave 回调
    internal var isPauseByIntasllapp:Boolean = false


    override fun commitTaskInfo(isSuccess: Boolean) {
        LogUtil.i(TAG, "commitTaskInfo $isSuccess")
        completHandlerType = ""
        jsHandler?.complete("true")
        jsHandler = null
    }

    override fun onPause() {
        super.onPause()
        LogUtil.i(TAG, "onPause enterOrleave")

        // A playing award sound is stopped so it does not continue while the activity is in the
        // background.
        awardSoundId?.let {
            soundPool?.stop(it)
        }
        webview?.callHandler("enterOrleave",  arrayOf(1))
        if (fromad == "1") {
            operatAdver(getContext(), "3", getOnlyCode(), adwebid ?: "", "")
        }
    }

}
