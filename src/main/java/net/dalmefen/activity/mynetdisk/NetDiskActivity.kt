/*
 * Hosts a Hummer JavaScript page under the "Honpc" namespace and exposes native functions that the
 * page calls by name. These cover token, device, network and storage queries, a storage-permission
 * check, file preview, sharing, clipboard, date selection and navigation. Calls that need a user
 * or system round trip store the page's JSCallback in a field and answer it later from
 * onActivityResult or onRequestPermissionsResult. Login changes go from EventManager through
 * onEvent to NotifyCenter events. The page's "pickFiles" event opens a content picker whose
 * results are resolved to paths and handed to FileManager for upload.
 */
package net.dalmefen.activity.mynetdisk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.didi.hummer.HummerActivity
import com.didi.hummer.adapter.navigator.NavPage
import com.didi.hummer.context.HummerContext
import com.didi.hummer.core.engine.JSCallback
import com.didi.hummer.core.engine.JSValue
import com.didi.hummer.module.notifycenter.NotifyCallback
import com.didi.hummer.module.notifycenter.NotifyCenter
import com.didi.hummer.register.`HummerRegister$$Honpc`
import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.Progress
import java.io.File
import java.util.Arrays
import java.util.Calendar
import net.dalmefen.R
import net.dalmefen.activity.login.AuthManager
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.StatusBarUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.copyToClipboard
import net.dalmefen.utils.fileProviderUri
import net.dalmefen.utils.getMimeType
import net.dalmefen.utils.getRealPathFromURI
import net.dalmefen.utils.openSchemeUrl
import net.dalmefen.utils.showPermissonRequest
import net.dalmefen.utils.startActivity
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.toast
import net.dalmefen.view.pickerview.builder.TimePickerBuilder
import net.dalmefen.utils.wxqqshare.JustShareUtil
import net.dalmefen.utils.wxqqshare.ShareOneChannelEntity
import org.jetbrains.anko.px2dip

class NetDiskActivity : HummerActivity(), SubscriberListener {
    val TAG = "NetDiskActivity"
    /**
     * Request codes that onActivityResult uses to route results: 111 to 113 come from the
     * "pickFiles" listener, and SELECTDATE_REQUEST (114) comes from native_selectDate.
     */
    val PICK_IMAGE_REQUEST = 111
    val PICK_VIDEO_REQUEST = 112
    val PICK_FILE_REQUEST = 113

    /**
     * Holds the JS callback of the latest storage-permission request, which
     * onRequestPermissionsResult answers. A later request replaces an earlier one that has not
     * been answered yet.
     */
    var permissionCallBack: JSCallback? = null

    /**
     * Set by native_selectDate and answered in onActivityResult with the "date" extra returned by
     * SelectDateActivity.
     */
    private var selectDateCallBack: JSCallback? = null
    private val SELECTDATE_REQUEST=114
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true, true)
        // Subscribes to app events so that onEvent can forward login and logout to the JS page.
        EventManager.register(this)
    }

    override fun getPageInfo(): NavPage {
        if (intent.hasExtra("url")) {
            return NavPage("Honpc", intent.getStringExtra("url"))
        } else {
            val data = intent.data
            if (data != null && data.queryParameterNames.contains("url")) {
                return NavPage("Honpc", data.getQueryParameter("url"))
            }
        }
        val pageInfo = super.getPageInfo()
        return pageInfo ?: NavPage("Honpc", "https://files.netdisk.example/appdisk/index.js")
    }

    /**
     * Registers the generated Hummer components, then binds each "native_*" name to a lambda whose
     * return value goes back to the JS caller. Functions that finish later take a JSCallback as
     * the last argument. Arguments are cast by position, so a wrong type from JS throws inside the
     * call unless a try/catch wraps it.
     */
    override fun initHummerRegister(context: HummerContext) {
        super.initHummerRegister(context)
        `HummerRegister$$Honpc`.init(context)
        hmRender.hummerContext.apply {
            // Always returns "release", whatever the arguments.
            registerJSFunction("native_getBuildType") { p -> //appdisk
                LogUtil.i(TAG, "getBuildType, params = ${Arrays.toString(p)}")
                "release"
            }
            registerJSFunction("native_getBaseUrl") { p -> //appdisk
                LogUtil.i(TAG, "getBaseUrl, params = ${Arrays.toString(p)}")

                "https://pan.netdisk.example/"
            }
            registerJSFunction("native_getToken") { p -> //appdisk
                LogUtil.i(TAG, "getToken, params = ${Arrays.toString(p)}")
                // Returns the token that LoginManager holds at the moment of the call; later
                // changes are pushed through the "native_logined" event.
                LoginManager.token
            }
            registerJSFunction("native_getTokenAsync") { p -> //appdisk
                LogUtil.i(TAG, "getTokenAsync, params = ${Arrays.toString(p)}")
                // Delivers the same token through the JS callback on a separate thread, as
                // startGetTokenSync does.
                startGetTokenSync((p.last() as JSCallback))
            }
            registerJSFunction("native_getStatusBarHeight") { p -> //appdisk
                LogUtil.i(TAG, "getStatusBarHeight, params = ${Arrays.toString(p)}")
                LoginManager.appBarHeight
            }
            registerJSFunction("native_getDeviceInfo") { p -> //appdisk
                LogUtil.i(TAG, "getDeviceInfo, params = ${Arrays.toString(p)}")
                // Returns a fastjson object with the app version and platform "android".
                val obj = JSONObject()
                obj.put("version", LoginManager.curAppVersion)
                obj.put("platform", "android")
                obj
            }

            registerJSFunction("native_getNetType") { p -> //appdisk
                LogUtil.i(TAG, "getNetType, params = ${Arrays.toString(p)}")

                // Returns what AppUtil.getNetWorkType reports for this activity; the format of the
                // value is defined there.
                AppUtil.getNetWorkType(this)
            }
            registerJSFunction("native_getAvailableSpace") { p -> //appdisk
                LogUtil.i(TAG, "getAvailableSpace, params = ${Arrays.toString(p)}")

                // Returns free bytes on external storage, or -1 when there is none.
                getAvailableSpace()
            }

            registerJSFunction("native_checkPermission") { p -> //appdisk
                LogUtil.i(TAG, "addDownLoadFiles, params = ${Arrays.toString(p)}")
                val permission = (p.get(0) as String)
                val success = (p.last() as JSCallback)
                // Only "Storage" is checked; any other permission name is answered true at once,
                // with no check.
                if (permission == "Storage") {
                    LogUtil.i(TAG, "checkPermission, params = ${Arrays.toString(p)}")
                    // From Android 11 (R), broad file access is the all-files-access permission,
                    // which the user grants on a settings screen rather than in a runtime dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            success.call(true)
                        } else {
                            // The block passed here keeps the callback and opens this package's
                            // all-files-access settings page.
                            showPermissonRequest(
                                this@NetDiskActivity,
                                "获取特定目录文件，需获取存储权限。"
                            ) {
                                // all-files access is granted in the system settings page
                                permissionCallBack = success
                                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.data = Uri.parse("package:$packageName")
                                startActivity(intent)
                            }
                        }
                    } else {
                        // Before R, read and write external storage are requested at runtime with
                        // request code 0; the outcome reaches onRequestPermissionsResult, which
                        // answers permissionCallBack.
                        showPermissonRequest(
                            this@NetDiskActivity,
                            "获取特定目录文件，需获取存储权限。"
                        ) {
                            permissionCallBack = success
                            ActivityCompat.requestPermissions(
                                this@NetDiskActivity,
                                arrayOf(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ),
                                0
                            )
                        }
                    }

                } else {
                    success.call(true)
                }
            }
            registerJSFunction("native_previewFile") { p -> //appdisk
                LogUtil.i(TAG, "previewFile, params = ${Arrays.toString(p)}")
                // Argument 0 is the URL and argument 1 is the type key that openFile maps to a
                // MIME type.
                val urlStr = p.get(0) as String
                openFile((p.get(1)) as String, urlStr)
            }
            registerJSFunction("native_previewDownloadedFile") { p -> //appdisk
                LogUtil.i(TAG, "previewDownloadedFile, params = ${Arrays.toString(p)}")
                val key = p.get(0) as String

                // Looks up the OkGo download record by key. If there is no record or it has no
                // file path, nothing happens and the JS caller gets no feedback.
                val progress: Progress? = DownloadManager.getInstance().get(key)
                progress?.filePath?.let {
                    val file=File(it)
                    val intent = Intent(Intent.ACTION_VIEW)
                    val mimeType = file.getMimeType()
                    // Wraps the path in a FileProvider content URI and grants read access, so the
                    // viewer app can open a file private to this app. A null MIME type becomes "".
                    intent.setDataAndType(fileProviderUri(this,it),mimeType?:"")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    this.startActivity(intent)
                }
            }
            registerJSFunction("native_previewUploadedFile") { p -> //appdisk
                LogUtil.i(TAG, "previewUploadedFile, params = ${Arrays.toString(p)}")
                val key = p.get(0) as String

                // Argument 0 here is a local file path, not a download key. A missing file
                // produces the toast "文件不存在" (file does not exist).
                val file=File(key)
                if(!file.exists()){
                    toast(this,"文件不存在")
                }else{
                    val intent = Intent(Intent.ACTION_VIEW)
                    val mimeType = file.getMimeType()
                    intent.setDataAndType(fileProviderUri(this,key),mimeType?:"")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    this.startActivity(intent)
                }
            }
            registerJSFunction("native_startShare") { p -> //appdisk
                LogUtil.i(TAG, "previewUploadedFile, params = ${Arrays.toString(p)}")
                try {
                    // Argument 0 is a JSON string parsed into ShareOneChannelEntity. Malformed
                    // JSON is caught and logged, so the JS side sees no error.
                    val paramObj=JSON.parseObject(p.get(0) as String,ShareOneChannelEntity::class.java)
                    paramObj?.let {item->
                        JustShareUtil.startShare(this@NetDiskActivity, item) {}
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    LogUtil.e(TAG, e.message, e)
                }
            }
            registerJSFunction("native_copyToClipboard") { p -> //appdisk
                LogUtil.i(TAG, "copyToClipboard, params = ${Arrays.toString(p)}")
                copyToClipboard(this, p.get(0) as String)
            }
            registerJSFunction("native_selectDate") { p -> //appdisk
                LogUtil.i(TAG, "selectDate, params = ${Arrays.toString(p)}")
                // Only one pending date request is kept; a second call before the first returns
                // replaces the callback.
                selectDateCallBack = p.last() as JSCallback
                startActivityForResult(Intent(this,SelectDateActivity::class.java),SELECTDATE_REQUEST)
            }
            registerJSFunction("native_getHwUrlNew") { p -> //appdisk
                LogUtil.i(TAG, "getHwUrlNew, params = ${Arrays.toString(p)}")
                // Returns the result of Apis.getHwUrlNew for the given string synchronously.
                Apis.getHwUrlNew((p.get(0) as String))
            }

            // Opens the URL in the in-app web activity. Any failure, including a non-string
            // argument, is swallowed, and "" is returned either way.
            this.registerJSFunction("native_openUrl") { p1 ->   //页面打开
                LogUtil.i(TAG, "native_openUrl, params = ${Arrays.toString(p1)}")
                try {
                    val url = p1.get(0) as String
                    url.startWebActivity(this)
                } catch (e: Exception) {
                }
                ""
            }
            // Hands the URL to whichever external app handles ACTION_VIEW. If no app does,
            // startActivity throws and the exception is logged.
            this.registerJSFunction("native_openUrlByBrower") { p1 ->   //浏览器打开
                LogUtil.i(TAG, "native_openUrl, params = ${Arrays.toString(p1)}")
                try {
                    val url = p1.get(0) as String
                    val uri = Uri.parse(url)
                    this.startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
                ""
            }
            this.registerJSFunction("native_startLogin") { p1 ->
                LogUtil.i(TAG, "native_startLogin, params = ${Arrays.toString(p1)}")
                // Starts AuthManager's login flow; once login completes, the EVENT_LOGINED event
                // reaches onEvent.
                AuthManager.startLoginCheck(this@NetDiskActivity)
                ""
            }
            this.registerJSFunction("native_openPageByShceme") { p1 ->
                try {
                    // Surrounding whitespace is trimmed before openSchemeUrl; errors are ignored
                    // and "" is returned.
                    val url = (p1.get(0) as String).trim()
                    url.openSchemeUrl(this)
                } catch (e: Exception) {
                }
                ""
            }
            this.registerJSFunction("native_openPage") { p1 ->
                try {
                    val url = (p1.get(0) as String).trim()
                    // Calls the String extension startActivity from utils, not
                    // Activity.startActivity.
                    url.startActivity(this)
                } catch (e: Exception) {
                }
                ""
            }
            this.registerJSFunction("native_addEvents") { p1 ->
                LogUtil.i(TAG, "native_addEvents, params = ${Arrays.toString(p1)}")
                val userEventId = (p1.get(0) as String)
                // Argument 0 is passed as the event id to the utils addEvent function.
                addEvent(userEventId)
                ""
            }
        }
    }

    /**
     * Turns app events into NotifyCenter events for the page. A login sends the new token as
     * "native_logined". Logout and token-disabled both send "native_loginOut" with an empty
     * payload. Other events are ignored.
     */
    override fun onEvent(event: Event) {
        when (event.eventType) {
            EventType.EVENT_LOGINED -> {
                NotifyCenter.triggerEvent("native_logined", LoginManager.token)
            }
            EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {
                NotifyCenter.triggerEvent("native_loginOut", "")
            }
            else -> {}
        }
    }

    /**
     * Builds an ACTION_VIEW intent for a URL. Five known type keys get an explicit MIME type; any
     * other key leaves only the data URI. Example: "png" gives image/png, while "pdf" sets the URI
     * alone.
     */
    private fun openFile(type: String, urlPath: String) {
        var intent: Intent
        val uri: Uri
        uri = Uri.parse(urlPath)
        intent = Intent(Intent.ACTION_VIEW, uri)
        when (type) {

            "jpg", "mp4", "png", "txt", "m3u8" -> {
                // The outer branch already limits the type to five keys, so the else here is
                // reached only by "mp4", which gets video/mp4.
                val mimeType: String = when (type) {
                    "jpg" -> "image/jpeg"
                    "png" -> "image/png"
                    "txt" -> "text/plain"
                    "m3u8" -> "application/x-mpegURL"
                    else -> "video/mp4"
                }
                intent.setDataAndType(uri, mimeType)
            }
            else -> {
                intent.data = uri
            }
        }

        // resolveActivity returns null when no installed app handles the intent. In that case only
        // "无法预览" (cannot preview) is logged, instead of startActivity throwing
        // ActivityNotFoundException.
        val supportsIntent = intent.resolveActivity(packageManager)
        if (supportsIntent != null) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } else {
            LogUtil.i(TAG, "无法预览")
        }
    }


    private fun startGetTokenSync(jsCallback: JSCallback) {
        // Runs the JS callback on a new plain thread rather than the caller's thread; it reads the
        // token at the moment the thread runs.
        object : Thread() {
            override fun run() {
                jsCallback.call(LoginManager.token)
            }
        }.start()
    }

    override fun onPageRenderSucceed(hmContext: HummerContext, jsPage: JSValue) {
        super.onPageRenderSucceed(hmContext, jsPage)
        // The "pickFiles" payload selects the picker. "image" allows multiple selection, "video"
        // picks one video, and anything else, including null, picks one file of any type. Results
        // arrive in onActivityResult by request code.
        NotifyCenter.addEventListener("pickFiles", NotifyCallback { value ->
            // the page asks for files of a given kind; the result arrives in onActivityResult
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            when (value?.toString()) {
                "image" -> {
                    intent.type = "image/*"
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    startActivityForResult(intent, PICK_IMAGE_REQUEST)
                }
                "video" -> {
                    intent.type = "video/*"
                    startActivityForResult(intent, PICK_VIDEO_REQUEST)
                }
                else -> {
                    intent.type = "*/*"
                    startActivityForResult(intent, PICK_FILE_REQUEST)
                }
            }
        })
    }


    /**
     * Cancelled results and null data are ignored. Each picker branch resolves the selection to a
     * filesystem path and passes it to uploadFile.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == PICK_IMAGE_REQUEST) {
                // A multiple selection arrives in clipData, while a single pick may arrive only in
                // data.data, so both are checked.
                val clip = data.clipData
                if (clip != null) {
                    val itemCount = clip.itemCount
                    LogUtil.i(TAG, "itemCount:$itemCount")
                    for (index in 0 until itemCount step 1) {
                        val uri = clip.getItemAt(index).uri
                        // Each clip item is resolved and uploaded in order; uploadFile drops a
                        // null path.
                        uploadFile(getRealPathFromURI(this, uri))
                    }
                } else {
                    LogUtil.i(TAG, "itemCount:1 data")
                    data.data?.let {
                        val realPathFromURI = getRealPathFromURI(
                            this, (it)
                        )
                        // In the single-item case, a blank or null path is skipped rather than
                        // uploaded.
                        if (!(realPathFromURI.isNullOrBlank())) {
                            uploadFile(realPathFromURI)
                        }
                    }
                }
            } else if (requestCode == PICK_VIDEO_REQUEST) {
                data.data?.let { selectedVideo ->
                    val filePathColumn = MediaStore.Video.Media.DATA
                    LogUtil.i(TAG, "onActivityResult uri:" + selectedVideo)
                    Log.d(TAG, "selectedVideo:" + selectedVideo)
                    var cursor: Cursor? = null
                    // Queries the MediaStore DATA column of the picked video to get its file path.
                    cursor = this.contentResolver.query(
                        selectedVideo,
                        arrayOf(filePathColumn),
                        null,
                        null,
                        null
                    )
                    val columnIndex = cursor?.getColumnIndex(filePathColumn)
                    val hasRow = cursor?.moveToFirst() == true

                    // Uploads only when the column exists (index >= 0), the cursor has a row and
                    // the value is non-null; otherwise nothing is uploaded.
                    if (columnIndex != null && columnIndex >= 0 && hasRow) {
                        val videoPath = cursor!!.getString(columnIndex)
                        if (videoPath != null) {
                            LogUtil.i(TAG, "videoPath:" + videoPath)
                            uploadFile(videoPath)

                        }
                    }
                    cursor?.close()
                }

            } else if (requestCode == PICK_FILE_REQUEST) {
                data.data?.let {
                    LogUtil.i(TAG, "pick file:" + it.path)
                    // If the content URI cannot be resolved to a real path, the URI's own path
                    // component is uploaded instead.
                    val path = getRealPathFromURI(this, (it))

                    uploadFile(path ?: it.path)
                }
            }else if(requestCode ==SELECTDATE_REQUEST){
                val dateStr=data.getStringExtra("date")
                LogUtil.i(TAG, "date:" + dateStr)
                // Passes the "date" extra to the callback stored by native_selectDate; the value
                // is null if the extra is missing.
                selectDateCallBack?.call(dateStr)
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The log names each permission after the Manifest.permission field whose value matches,
        // found by reflection, or else the raw string. Each result is logged as GRANTED or DENIED.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LogUtil.i(
            TAG,
            "onRequestPermissionsResult code:$requestCode persmissions:${
                permissions.joinToString { permission ->
                    android.Manifest.permission::class.java.fields.firstOrNull {
                        it.get(null) == permission
                    }?.name ?: permission
                }
            } grantResults:${
                grantResults.joinToString {
                    when (it) {
                        PackageManager.PERMISSION_GRANTED -> "GRANTED"
                        PackageManager.PERMISSION_DENIED -> "DENIED"
                        else -> "UNKNOW"
                    }
                }
            }"
        )
        // True only if every result is granted; an empty grantResults, as when the request was
        // interrupted, counts as denied. Example: READ granted and WRITE denied gives false.
        permissionCallBack?.call(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    /**
     * Always makes the status bar translucent. When isImage is false, the root view fits system
     * windows so content starts below the bar. isDark is passed straight to setStatusBarDarkTheme;
     * onCreate calls this with (true, true).
     */
    fun setStatusBar(isDark: Boolean, isImage: Boolean) {
        StatusBarUtil.setTranslucentStatus(this)
        if (!isImage) {
            StatusBarUtil.setRootViewFitsSystemWindows(this, true)
        }
        if (isDark) {
            StatusBarUtil.setStatusBarDarkTheme(this, true)
        } else {
            StatusBarUtil.setStatusBarDarkTheme(this, false)
        }
    }

    /**
     * Converts LoginManager.appBarHeight from pixels to dp with Anko px2dip and truncates the
     * result to Int.
     */
    fun getStatusBarHeight(): Int {
        val height = LoginManager.appBarHeight
        LogUtil.d(TAG, "getStatusBarHeight:" + height)
        return px2dip(height).toInt()
    }

    fun uploadFile(path: String?) {
        LogUtil.i(TAG, "uploadFile path:" + path)
        // A null path is dropped; any other path goes to FileManager.startUploadFile.
        path?.let {
            FileManager.startUploadFile(it)
        }
    }

    /**
     * Free bytes equal available blocks times block size, from StatFs. Example: 1000 blocks of
     * 4096 bytes gives 4096000. Returns -1 when the directory is null or does not exist.
     */
    private fun getAvailableSpace(): Long {
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        return if (externalStorageDirectory != null && externalStorageDirectory.exists()) {
            val stat = StatFs(externalStorageDirectory.getPath())
            val blockSize = stat.blockSizeLong
            stat.availableBlocksLong * blockSize
        } else {
            -1 // no external storage available
        }
    }

    /**
     * Shows a year-month-day picker limited to the range from now to the same day one year later.
     * Confirming passes the date as year年month月day日 to the callback; cancelling passes "".
     */
    private fun showTimePickerView(callback: (String) -> Unit) {
        //时间选择器
        val pvTime = TimePickerBuilder(
            this
        ) { date, _ ->

            var calendar = Calendar.getInstance()
            calendar.time = date
            // Calendar.MONTH is zero-based, hence the +1. There is no zero padding, so month value
            // 2 becomes "3月", not "03月".
            callback("" + calendar.get(Calendar.YEAR)+"年" + (calendar.get(Calendar.MONTH)+1) + "月" + calendar.get(Calendar.DAY_OF_MONTH)+ "日")
        }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            //年月日时分秒 的显示与否，不设置则默认全部显示
            .setTitleBgColor(ContextCompat.getColor(this, R.color.white_ffff))
            .setTitleColor(ContextCompat.getColor(this, R.color.black_333))
            .setDividerColor(ContextCompat.getColor(this, R.color.gray_606060))
            .setTextColorCenter(ContextCompat.getColor(this, R.color.green_39db2b))
            .setContentTextSize(15)
            .setSubmitText("完成")
            .setCancelText(resources.getString(R.string.cancel))
            .setSubmitColor(ContextCompat.getColor(this, R.color.green_39db2b))
            .setCancelColor(ContextCompat.getColor(this, R.color.green_39db2b))
            .setBgColor(ContextCompat.getColor(this, R.color.white_ffff))
            .setLineSpacingMultiplier(2.4f)
            .setRangDate(
                Calendar.getInstance(),
                Calendar.getInstance().apply {  this.set(this.get(Calendar.YEAR)+1,this.get(Calendar.MONTH), this.get(Calendar.DAY_OF_MONTH) ) }
            )
            .isCenterLabel(false) // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .addOnCancelClickListener { v -> callback("") }
            .build()
        pvTime.show()
    }

    /**
     * The namespace must match the "Honpc" used for every NavPage in getPageInfo and the generated
     * HummerRegister$$Honpc class.
     */
    override fun getNamespace(): String {
        return "Honpc"
    }
}
