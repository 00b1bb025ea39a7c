/*
 * Runs as a sticky, bound Android service whose binder lets the app open a socket connection, ping
 * zones, collect usage records, show floating overlay windows and start uploads. Binder calls
 * append page, event and keyboard-time records to synchronized lists. A timer started by
 * loadInterfaces then serializes those lists, gzips them together, clears them and posts the
 * result. Zone pinging first fetches the zone list, then pings every server in parallel and stores
 * the results that getPingResults hands back, so results exist only after startLoadPing or
 * loadInterfaces has run. Binding and destruction both zip and upload the local log folder, and
 * unbinding stops the service.
 */
package net.dalmefen.utils.minasocket

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.HandlerThread
import android.os.IBinder
import android.os.Vibrator
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import com.zhy.http.okhttp.OkHttpUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import net.dalmefen.BuildConfig
import net.dalmefen.R
import net.dalmefen.activity.accountassist.delAllAccountJson
import net.dalmefen.activity.accountassist.insertAccountsItems
import net.dalmefen.activity.accountassist.loadAllAccount
import net.dalmefen.activity.connectdetail.ZoneTestResult
import net.dalmefen.activity.gamedetail.LocalAccountEntity
import net.dalmefen.activity.web.CommunityImageEntity
import net.dalmefen.activity.web.ImageFileEntity
import net.dalmefen.activity.web.ImageSortEntity
import net.dalmefen.application.Consts
import net.dalmefen.application.IConnectionServiceBinder
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.AdsListEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.EventInfoEntity
import net.dalmefen.entity.InterfaceErrorInfoEntity
import net.dalmefen.entity.KeyboardTimeEntity
import net.dalmefen.entity.PageInfoEntity
import net.dalmefen.entity.PingNetEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.entity.ZoneEntity
import net.dalmefen.http.Apis
import net.dalmefen.http.Httpclient
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startRequest
import net.dalmefen.interfaces.OnConnectManagerListener
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.FileUtils
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.PingNet
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.UsingFloatUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.addMacPost
import net.dalmefen.utils.base64
import net.dalmefen.utils.longInfo
import net.dalmefen.utils.newVibrate
import net.dalmefen.utils.saveCache
import net.dalmefen.utils.unzipFile
import net.dalmefen.view.GestureDetector
import net.dalmefen.view.cuskeyboard.ListSkinEntity
import net.dalmefen.view.cuskeyboard.SkinEntity

/**
 * Implements the connection-manager listener only to react to an upcoming disconnect, by switching
 * the in-use overlay's state.
 */
class ConnectService : Service(), OnConnectManagerListener {

    companion object {
        private const val TAG = "ConnectService"
    }

    /**
     * Set in onCreate from the shared ConnectManager instance; binder methods and ConnectThread
     * dereference it with !!, so they depend on onCreate having run.
     */
    private var mManager: ConnectManager? = null
    /**
     * Holds at most one connection thread: startLine creates one only while this is null, and
     * disConnect and onDestroy set it back to null.
     */
    private var connectThred: ConnectThread? = null
    /**
     * Guards startPing so that a second ping run cannot start while one is in flight; every
     * terminal callback of the run resets it to false.
     */
    private var isPinging: Boolean = false
    /**
     * Built in showFloatView before createFloatView installs the touch listener, because that
     * listener dereferences it with !!.
     */
    private var gestureDetector: GestureDetector? = null

    /***常用浮窗变量  */
    private var windowManager: WindowManager? = null
    /**
     * Shared by the overlay's gesture callbacks, which change x and y and then push the change
     * with updateViewLayout.
     */
    private var layoutParams: WindowManager.LayoutParams? = null
    private var lineupfloatView: View? = null
    private var lineupfloatbtn: TextView? = null
    private var txt_bottom: TextView? = null
    private var numberroot: LinearLayout? = null
    private var vibrator: Vibrator? = null
    /**
     * Tracks whether the queue overlay is currently added to the window manager; show and hide
     * check it so the view is not added or removed twice.
     */
    private var isFloatViewShowing = false
    private var simpleOnGestureListener: GestureDetector.SimpleOnGestureListener? = null

    /***正在使用浮窗  */
    private var usingFloatUtil: UsingFloatUtil? = null
    /**
     * Fallback upload interval in seconds, used when LoginManager.uploadEventTime is zero or
     * negative.
     */
    private var uploadEventTime = 10
    private val uploadEventWay = 1

    /*** 页面信息  */
    internal val pageInfoEntities: MutableList<PageInfoEntity> = Collections.synchronizedList(ArrayList<PageInfoEntity>())

    /****事件信息  */
    internal val eventInfoEntities: MutableList<EventInfoEntity> = Collections.synchronizedList(ArrayList<EventInfoEntity>())

    /***虚拟键盘使用时长信息  */
    internal val keyboardTimeEntities: MutableList<KeyboardTimeEntity> = Collections.synchronizedList(ArrayList<KeyboardTimeEntity>())

    /*** 接口错误信息  */
    private var interfaceErrorInfoList: MutableList<InterfaceErrorInfoEntity> = ArrayList()

    /****ping网络相关  */
    private var zonesList: MutableList<ZoneEntity>? = null
    /**
     * Latest ping results; null until the first ping run completes, and refreshPingResult or a new
     * zone list empties it.
     */
    private var zoneTestEntities: MutableList<ZoneTestResult>? = null
    /**
     * Disposed in onDestroy and, after a successful info upload, once the upload timer has already
     * been disposed.
     */
    private var disposable: Disposable? = null
    private var pingDisposable: Disposable? = null
    /**
     * Subscription of the periodic upload timer from startUploadInfos; onDestroy disposes it.
     */
    private var pageInfoDisposable: Disposable? = null

    /**
     * Each bind first starts the zip-and-upload of any pending log files, then returns a new
     * binder; all binders share this service's state.
     */
    override fun onBind(intent: Intent): IBinder? {
        checkLocalZipFile()
        return MyConnectServiceBinder()
    }

    /**
     * Stopping on unbind ends the service when its client unbinds, even though onStartCommand asks
     * for a sticky restart.
     */
    override fun onUnbind(intent: Intent): Boolean {
        stopSelf()
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        mManager = ConnectManager.getInstance()
        // The vibrator is only obtained after privacy consent; when it stays null,
        // updateQueueNumber skips the vibration.
        if (LoginManager.agreePrivacyInfo == 1) {
            vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }


    /**
     * Client-facing API; each method either changes the service's fields directly or forwards to a
     * private service method.
     */
    inner class MyConnectServiceBinder : Binder(), IConnectionServiceBinder {
        //最近一次的页面名称
        private var lastPage = ""
        /**
         * Id of the most recent event from addXrEvent; each new page record carries it until
         * pageDestory clears it.
         */
        private var lastEventId = ""
        /**
         * Reports the manager's connection flag; this throws if called before onCreate has set
         * mManager.
         */
        override fun checkConnect(): Boolean {
            Log.d("minasock", "" + mManager!!.isConnect)
            return mManager!!.isConnect
        }

        override fun startLine() {
            // Creating the thread only when none exists keeps repeated calls from starting
            // parallel connect loops.
            if (connectThred == null) {
                connectThred = ConnectThread("mina", applicationContext)
                connectThred!!.start()
            }
        }

        override fun startLoadPing() {
            loadZonesPing()
        }

        /**
         * Returns a copy of the last ping results, so the caller can keep it while later runs
         * replace the field; the list is empty while no run has finished.
         */
        override fun getPingResults(): MutableList<ZoneTestResult> {
            LogUtil.i(TAG, "getPingResults " + zoneTestEntities?.size)
            val resultList = ArrayList<ZoneTestResult>()
            if (zoneTestEntities != null) {
                if (zoneTestEntities!!.isNotEmpty()) {
                    // A non-empty result set is also saved as JSON in LoginManager.pingResult, so
                    // it can be read back later.
                    val saveStr = JSON.toJSONString(zoneTestEntities as List<ZoneTestResult>)
                    LoginManager.pingResult = saveStr
                    LogUtil.i(TAG, "getPingResults save :$saveStr")

                    zoneTestEntities!!.forEach { resultList.add(it) }
                }
            } else {
                // When no results exist yet and no zones are loaded, this starts a fetch; the
                // caller still gets an empty list now and must ask again later.
                if (zonesList == null || zonesList!!.isEmpty()) {
                    loadZonesPing()
                }
            }


            return resultList
        }

        /**
         * Clears the old results first, so getPingResults returns an empty list until the new run
         * finishes.
         */
        override fun refreshPingResult() {
            LogUtil.i(TAG, "refreshPingResult")
            zoneTestEntities?.clear()
            loadZonesPing()
        }


        override fun loadInterfaces() {
            LogUtil.i(TAG, "loadInterfaces")
            loadAllInterfaces()
        }

        override fun loadUserRelativeFile() {
            loadUserRelativeFiles()
        }


        /**
         * Closes the socket only while connected, and also resets the shared isConnection flag.
         */
        override fun disConnect() {
            if (mManager != null && mManager!!.isConnect) {
                mManager!!.disConnect()
                ConnectManager.isConnection = false
            }
            // Clearing the reference lets a later startLine create a fresh ConnectThread.
            if (connectThred != null) {
                connectThred = null
            }
        }

        /**
         * Builds one page record. The previous page is filled in only for "open" records, and the
         * last event id is attached to every record.
         */
        override fun addPageInfo(name: String, type: String, onlyCode: String, clickId: String) {
            pageInfoEntities.add(PageInfoEntity(
                    createTime = "" + System.currentTimeMillis(),
                    pageUrl = name,
                    beforePageUrl = if (type == "open") lastPage else "",
                    type = type,
                    onlyCode = onlyCode,
                    eventId = lastEventId))
            // Remembers a page only when it closes, and the next record of any type resets this.
            // Example: close "A" then open "B" gives B a beforePageUrl of "A", and after that open
            // lastPage is "".
            lastPage = if (type == "close") name else ""
        }

        override fun flushPageInfo() {
            flushPageInfos()
        }

        /**
         * The stored id is attached to later page records as well as logged here as its own
         * timestamped event.
         */
        override fun addXrEvent(eventId: String) {
            LogUtil.i(TAG, "addXrEvent " + eventId)
            lastEventId = eventId
            eventInfoEntities.add(EventInfoEntity(eventId, "" + System.currentTimeMillis()))
        }

        /**
         * Clearing the event id stops later page records from being linked to the event of a
         * finished page.
         */
        override fun pageDestory() {
            LogUtil.i(TAG, "pageDestory")
            lastEventId = ""
        }

        /**
         * Does nothing while the overlay is shown, so a second call does not add the view twice;
         * updateQueueNumber changes the number afterwards.
         */
        override fun showGlobalFloatView(queueNumber: Int) {

            if (!isFloatViewShowing) {
                showFloatView()
                lineupfloatbtn!!.text = "" + queueNumber
                txt_bottom!!.text = "排队"
            }

        }

        /**
         * Removes the view from the window but keeps the instance, so the next show re-adds the
         * same view. Removal errors are logged and the flag is cleared anyway.
         */
        override fun hideGlobalFloatView() {
            if (lineupfloatView != null && windowManager != null) {
                if (isFloatViewShowing) {
                    lineupfloatView!!.visibility = View.GONE
                    try {
                        windowManager!!.removeView(lineupfloatView)
                    } catch (e: Exception) {
                        LogUtil.e(TAG, e.message, e)
                    }

                }
            }
            isFloatViewShowing = false
        }

        /**
         * A positive number is shown as the queue position. Zero or less switches the labels to
         * the success texts, and exactly zero also vibrates for 1000 when a vibrator was obtained.
         */
        override fun updateQueueNumber(number: Int) {
            if (lineupfloatbtn != null) {
                if (number > 0) {
                    lineupfloatbtn!!.text = "" + number
                    txt_bottom!!.text = "排队"
                } else {
                    lineupfloatbtn!!.text = "排队"
                    txt_bottom!!.text = "成功"
                }
            }
            if (number == 0 && vibrator != null) {
                newVibrate(vibrator!!, 1000)
            }
        }

        /**
         * The in-use overlay helper is made and initialized once, on first use, and is then reused
         * for later shows.
         */
        override fun showGlobalUsingFloatView() {
            if (usingFloatUtil == null) {
                usingFloatUtil = UsingFloatUtil()
                usingFloatUtil!!.init(this@ConnectService)
            }
            usingFloatUtil!!.showFloatView()
        }

        override fun hideGlobalUsingFloatView(isremove: Boolean?) {
            if (usingFloatUtil != null) {
                usingFloatUtil!!.hideUsingFloatView(isremove)
            }
        }

        override fun changeUsingFloatState(i: Int) {
            if (usingFloatUtil != null) {
                usingFloatUtil!!.changeFloatState(i)
            }
        }

        override fun loadhomeData() {
            loadCloudHomeData()
        }

        /**
         * The use time is stored as text together with the time of recording; the next flush
         * uploads it and empties the list.
         */
        override fun addKeyboardUseTime(keyboardId: String, useTime: Long) {
            keyboardTimeEntities.add(KeyboardTimeEntity(keyboardId, "$useTime", "" + System.currentTimeMillis()))
        }

        override fun uploadLocalAccount() {
            uploadLocalAccounts()
        }

        override fun uploadCommunitImage(images: String) {
            uploadImageFile(images)
        }

        /**
         * Queued errors stay in memory until a flush uploads them successfully, and only a
         * successful upload clears them.
         */
        override fun recordInterface(entity: InterfaceErrorInfoEntity) {
            LogUtil.i(TAG, "recordInterface:" + JSON.toJSONString(entity))
            interfaceErrorInfoList.add(entity)
        }

    }

    /***创建浮窗  */
    private fun createFloatView() {
        // The layout is inflated without a parent because the view becomes its own window through
        // WindowManager.addView.
        lineupfloatView = View.inflate(this, R.layout.view_floatview_global, null)
        // 设置样式
        lineupfloatView?.setBackgroundColor(0)
        // 设置监听浮动窗口的触摸移动 进行浮动
        lineupfloatView?.setOnTouchListener { _, event -> gestureDetector!!.onTouchEvent(event) }

        // These casts yield null when the view is missing, but later code dereferences them with
        // !!, so the layout must contain all three ids.
        lineupfloatbtn = lineupfloatView?.findViewById<View>(R.id.txt_number) as TextView?
        txt_bottom = lineupfloatView?.findViewById<View>(R.id.txt_bottom) as TextView?
        numberroot = lineupfloatView?.findViewById<View>(R.id.numberroot) as LinearLayout?

        layoutParams = WindowManager.LayoutParams()
        // API level 26 and up require the application-overlay window type for windows drawn over
        // other apps, and older levels use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams!!.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        // Not focusable, so key input keeps going to the app underneath the overlay.
        layoutParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // With RIGHT gravity the window's x is an offset from the right edge; the gesture code
        // below relies on this.
        layoutParams!!.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT

        layoutParams!!.format = PixelFormat.RGBA_8888
        // The window is a square whose side comes from the same dimension resource used when
        // snapping to an edge.
        layoutParams!!.width = resources.getDimension(R.dimen.qb_px_60).toInt()
        layoutParams!!.height = resources.getDimension(R.dimen.qb_px_60).toInt()

    }


    /***显示浮窗  */
    private fun showFloatView() {
        // The window manager, gesture handling and view are set up only once; later calls reuse
        // them and only add the view again.
        if (windowManager == null || lineupfloatView == null) {
            windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            simpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
                // On release the window snaps to the nearer side edge. Landscape measures against
                // Consts.screenHeight, else against Consts.screenWidth.
                override fun onUp(e: MotionEvent): Boolean {
                    if (ScreenUtil.isHorizontalScreen(this@ConnectService)) {
                        // Example: width 1080 and dimension 90; x 300 is under 540, so x becomes
                        // 0, flush with the right edge; x 700 becomes 1080 - 90 = 990, flush with
                        // the left edge.
                        if (layoutParams!!.x < Consts.screenHeight / 2) {
                            layoutParams!!.x = 0
                            numberroot!!.setBackgroundResource(R.mipmap.float_right_orange)
                        } else {
                            layoutParams!!.x = Consts.screenHeight - resources.getDimension(R.dimen.qb_px_60).toInt()
                            numberroot!!.setBackgroundResource(R.mipmap.float_left_orange)
                        }
                    } else {
                        if (layoutParams!!.x < Consts.screenWidth / 2) {
                            layoutParams!!.x = 0
                            numberroot!!.setBackgroundResource(R.mipmap.float_right_orange)
                        } else {
                            layoutParams!!.x = Consts.screenWidth - resources.getDimension(R.dimen.qb_px_60).toInt()
                            numberroot!!.setBackgroundResource(R.mipmap.float_left_orange)
                        }
                    }
                    // The new x only takes effect on screen once the layout is pushed to the
                    // window manager.
                    windowManager!!.updateViewLayout(lineupfloatView, layoutParams)
                    return true
                }

                // Touching down switches the background to the centered variant until onUp picks a
                // side variant.
                override fun onDown(e: MotionEvent): Boolean {
                    numberroot!!.setBackgroundResource(R.mipmap.float_center_orange)
                    return true
                }

                override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    // Moves by a third of the finger distance between e1 and e2. x grows as the
                    // finger moves left, because x counts from the right edge: e1.x 600 and e2.x
                    // 300 add 100. y grows as the finger moves down.
                    layoutParams!!.x = (layoutParams!!.x.toFloat() + (e1.x - e2.x) / 3).toInt()
                    layoutParams!!.y = (layoutParams!!.y + (e2.y - e1.y) / 3).toInt()
                    windowManager!!.updateViewLayout(lineupfloatView, layoutParams)
                    return true
                }

                // A tap broadcasts "float_click" while the app is in the foreground, and otherwise
                // tries to bring the app to the foreground.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    if (AppUtil.isAppOnForeground(this@ConnectService)) {
                        sendBroadcast(Intent("float_click"))
                    } else {
                        try {
                            AppUtil.switchToForeground(this@ConnectService)
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message, e)
                        }

                    }
                    return true
                }
            }
            // The listener must exist before the detector, and the detector before createFloatView
            // attaches the touch listener that uses it.
            gestureDetector = GestureDetector(this, simpleOnGestureListener!!, null, true)
            createFloatView()
        }
        // addView runs on every show, which is why the callers check isFloatViewShowing first.
        windowManager!!.addView(lineupfloatView, layoutParams)
        lineupfloatView!!.visibility = View.VISIBLE
        isFloatViewShowing = true
    }

    /*** 定时获取页面和事件数据， 上传到 服务器 */
    private fun startUploadInfos() {
        // Example: an uploadEventTime of 30 in LoginManager gives 30-second ticks; 0 or less falls
        // back to the 10 of the field.
        val time = if (LoginManager.uploadEventTime > 0) LoginManager.uploadEventTime else uploadEventTime
        // An initial delay of 0 makes the first flush happen right away, and later ticks follow
        // every time seconds; the main-thread observer means flushPageInfos starts on the main
        // thread.
        pageInfoDisposable = Flowable.interval(0L, time.toLong(), TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.single()) // 指定被观察者的线程
                .observeOn(AndroidSchedulers.mainThread()) //指定观察者的线程
                .doOnError { LogUtil.i(TAG, "startUploadPageInfo " + it.message) }
                .onBackpressureBuffer()
                .subscribe({

                    flushPageInfos()
                }, {})


    }

    /****上传信息 */
    private fun flushPageInfos() {
        // The three record lists are serialized and cleared on Dispatchers.IO through flowOn,
        // while the HTTP call in collect starts on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            // The numbers combined here are ignored by map. It runs for each value combine emits,
            // and because each run clears the lists, a later run only sees records added in
            // between.
            flow {
                emit(2)
                emit(3)
                emit(4)
            }
                    .combine(flow {
                        emit(1)
                        emit(2)
                        emit(3)
                        emit(4)
                    }) { e1, e2 -> e1 + e2 }
                    .combine(flow {
                        emit(1)
                        emit(2)
                    }) { e, e1 -> e + e1 }
                    .map { b ->

                        val pageInfosstr = JSON.toJSONString(pageInfoEntities)
                        // The lists are synchronized, so adds from binder calls cannot interleave
                        // with a single serialize or clear step; a record added between
                        // serializing and clearing is still lost.
                        val eventInfosstr = JSON.toJSONString(eventInfoEntities)
                        val keyboardTimeStr = JSON.toJSONString(keyboardTimeEntities)
                        val saveStr = try {
                            // The three JSON arrays are joined with fixed markers between them and
                            // compressed into one string; on failure the string is empty and the
                            // exception is recorded.
                            GzipUtils.compress("(\$token11@)\$1(@)" + pageInfosstr +
                                    "(\$token22@)\$1(@)" + eventInfosstr + "(\$token33@)\$1(@)" + keyboardTimeStr)
                        } catch (e: Exception) {
                            LogUtil.e(TAG, "gzip失败:" + e.message, e)
                            LoginManager.recordException(TAG + "  gzip失败:" + e.message)

                            ""
                        }
                        LogUtil.i(TAG, "startUploadInfos " + PerformanceUtils.currentMemorySize9() + " saveStr:" + (saveStr.length) + "," + saveStr)

                        // The lists are cleared even when compression failed, so those records are
                        // dropped and not retried.
                        pageInfoEntities.clear()
                        eventInfoEntities.clear()
                        keyboardTimeEntities.clear()
                        saveStr
                    }.flowOn(Dispatchers.IO)
                    .onCompletion {
                        LogUtil.i(TAG, "startUploadInfos onCompletion:$it")
                    }
                    .catch {
                        LogUtil.i(TAG, "startUploadInfos err0:" + it.message)
                        LoginManager.recordException(TAG + "  startUploadInfos err0"
                                + (if (it.message != null) it.message else "") + "")
                    }.collect {
                        LogUtil.i(TAG, "startUploadInfos $it")
                        if (!TextUtils.isEmpty(it)) {
                            val executePost = addMacPost("infos" to it,
                                    "token" to LoginManager.token)
                            longInfo(executePost, TAG)
                            // The address comes from the appInfoReport interface, on the test host
                            // in debug builds and the production host otherwise.
                            OkGo.post<String>(getAliDnsUrl(Apis.getInterface("appInfoReport", false), true, "uploadlog-test.example", "uploadlog.example"))
                                    .tag(this@ConnectService)
                                    .upString(executePost)
                                    .execute(object : StringCallback() {
                                        override fun onSuccess(response: Response<String>) {
                                            super.onSuccess(response)
                                            // After a successful upload, the other subscription is
                                            // disposed once the upload timer itself has been
                                            // disposed.
                                            pageInfoDisposable?.let {
                                                if (it.isDisposed) {
                                                    disposable?.dispose()
                                                }
                                            }
                                        }

                                        override fun onError(response: Response<String>) {
                                            super.onError(response)

                                        }
                                    })
                        }
                    }
        }

        //上传接口错误信息
        if (interfaceErrorInfoList.isNotEmpty()) {
            // Interface errors use their own request, independent of the coroutine above, and they
            // run on each flush whether or not the record upload succeeds.
            val jsonString = JSON.toJSONString(interfaceErrorInfoList)

            val executePost = addMacPost("token" to LoginManager.token, "info" to jsonString)
            longInfo(executePost, TAG)
            OkGo.post<String>(if (BuildConfig.BUILD_TYPE == "debug")
                "https://uploadlog-test.example/yrcpt/tool/uploadInterfaceErrorInfo.json"
            else "https://uploadlog.example/yrcpt/tool/uploadInterfaceErrorInfo.json")
                    .upString(executePost)
                    .tag(this)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                            super.onSuccess(response)
                            // The list is cleared only on success, so errors from failed uploads
                            // are sent again with the next flush.
                            interfaceErrorInfoList.clear()
                        }
                    })
        }


    }


    /***检查本地的日志压缩包，压缩成功则上传 */
    private fun checkLocalZipFile() {
        // The first map checks the zip folder for files, the second builds and fills the zip on
        // IO, and collect uploads the archive when zipping succeeded.
        CoroutineScope(Dispatchers.Main).launch {
            flow { emit(true) }
                    .map {
                        // The folder is created on first use, so listFiles returns an array rather
                        // than null here.
                        var zipFilePath = filesDir.toString() + "/xrevent/zip/"

                        //检测apk日志zip包
                        val file = File(zipFilePath)
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        val listFiles = file.listFiles()!!
                        var isZipreaded = false
                        // Any file counts as a pending log, including an archive left by an
                        // earlier run.
                        if (listFiles.isNotEmpty()) {
                            LogUtil.i(TAG, "发现有日志")
                            isZipreaded = true
                        }
                        isZipreaded
                    }
                    .map { b ->

                        var isZipCompress = false
                        // Zipping also happens when LoginManager.message120004 holds text, even
                        // with an empty folder, so the message can go up with an archive.
                        if (b || LoginManager.message120004.isNotEmpty()) {
                            //apk内部日志压缩包存在


                            var zipFile: File? = null
                            var zipFilePath = filesDir.toString() + "/xrevent/zip/"
                            //计算出zip文件的名字
                            var yearStr = ""
                            var moneyStr = ""
                            var timeStr = ""


                            // Debug builds take the name parts from AppUtil.getPlatInfo, and
                            // release builds start from the BuildConfig constants.
                            if (BuildConfig.DEBUG) {
                                yearStr = AppUtil.getPlatInfo("year")
                                moneyStr = AppUtil.getPlatInfo("money")
                                timeStr = AppUtil.getPlatInfo("time")

                            } else {
                                yearStr = BuildConfig.YEARSTR
                                moneyStr = BuildConfig.MONEYSTR
                                timeStr = BuildConfig.TIMESTR
                                val strArray = BuildConfig.INFOSTR.split(";")

                                // INFOSTR only replaces the constants when it splits into more
                                // than three parts. Example: "a;b;c;d" gives a-b-c.zip, while
                                // "a;b;c" keeps the constants.
                                if (strArray.size > 3) {
                                    yearStr = strArray[0]
                                    moneyStr = strArray[1]
                                    timeStr = strArray[2]
                                }
                            }


                            zipFilePath += yearStr + "-" + moneyStr + "-" + timeStr + ".zip"

                            // The archive lives inside the folder being checked, so once created
                            // the folder counts as having logs on later checks.
                            zipFile = File(zipFilePath)
                            if (!zipFile.exists()) {
                                zipFile.createNewFile()
                            }

                            //压缩zip包
                            LogUtil.i(TAG, "日志等待压缩")
                            // The collect step uploads only when this returns true, and otherwise
                            // records a compression failure.
                            isZipCompress = FileUtils.zipFile(zipFile)
                        }

                        isZipCompress
                    }
                    .flowOn(Dispatchers.IO)
                    .catch {
                        LogUtil.i(TAG, it)
                    }
                    .collect { b ->

                        if (b) {
                            // The name is derived again with the same rules, so it must stay in
                            // step with the map above.
                            LogUtil.i(TAG, "日志压缩成功")
                            var zipFilePath = filesDir.toString() + "/xrevent/zip/"
                            //计算出zip文件的名字
                            var yearStr = ""
                            var moneyStr = ""
                            var timeStr = ""

                            if (BuildConfig.DEBUG) {
                                yearStr = AppUtil.getPlatInfo("year")
                                moneyStr = AppUtil.getPlatInfo("money")
                                timeStr = AppUtil.getPlatInfo("time")

                            } else {
                                yearStr = BuildConfig.YEARSTR
                                moneyStr = BuildConfig.MONEYSTR
                                timeStr = BuildConfig.TIMESTR
                                val strArray = BuildConfig.INFOSTR.split(";")

                                if (strArray.size > 3) {
                                    yearStr = strArray[0]
                                    moneyStr = strArray[1]
                                    timeStr = strArray[2]
                                }
                            }

                            zipFilePath += yearStr + "-" + moneyStr + "-" + timeStr + ".zip"
                            LogUtil.i(TAG, "压缩后的zip路径为 $zipFilePath")
                            val file = File(zipFilePath)
                            // The OS release and SDK level are also stored in LoginManager and
                            // sent base64-encoded next to the file.
                            LoginManager.sdkversion = Build.VERSION.RELEASE
                            LoginManager.systemversion = Build.VERSION.SDK_INT
                            val params = addMac("date" to System.currentTimeMillis().toString(),
                                    "sysversion" to Build.VERSION.RELEASE.base64(),
                                    "sdkversion" to Build.VERSION.SDK_INT.toString().base64(),
                                    "trouble" to LoginManager.message120004.base64())
                            // Sent as a multipart request: the fileZip part carries the archive
                            // and the other parameters are regular form fields.
                            OkGo.post<String>(mergeUrlString("uploadlog.example", Apis.getInterface("uploadFile1", false)))
                                    .tag(this@ConnectService)
                                    .params(params)
                                    .params("fileZip", file)
                                    .isMultipart(true)
                                    .execute(object : StringCallback() {
                                        override fun onSuccess(response: Response<String>?) {
                                            if (response != null) {
                                                // A 502 status starts the whole check again, zipping
                                                // and uploading anew; there is no limit on how often
                                                // this repeats.
                                                LogUtil.i(TAG, "日志上传response:${response.body()},${response.code()}")
                                                //接口返回502时重新上传
                                                if (response.code() == 502) {
                                                    checkLocalZipFile()
                                                } else {
                                                    // Any other status counts as delivered: every file
                                                    // in the zip folder is deleted and the pending
                                                    // message is reset.
                                                    zipFilePath = filesDir.toString() + "/xrevent/zip/"
                                                    val fileDel = File(zipFilePath)
                                                    val files = fileDel.listFiles()
                                                    if (files.isNotEmpty()) {
                                                        files.forEach {
                                                            it.delete()
                                                        }
                                                    }
                                                    //恢复默认值
                                                    if (LoginManager.message120004.isNotEmpty()) {
                                                        LoginManager.message120004 = ""
                                                    }
                                                }
                                            }
                                        }

                                        // On error the files stay in place, so the next bind or
                                        // destroy uploads them again.
                                        override fun onError(response: Response<String>?) {
                                            super.onError(response)
                                            LogUtil.i(TAG, "日志上传onError失败:${response?.message()}")

                                            LoginManager.recordException(TAG + "  日志上传onError失败:" + (if (response?.message() != null) response.message() else "") + "")

                                        }

                                        // A cached reply is only recorded as an exception; the
                                        // files are not deleted.
                                        override fun onCacheSuccess(response: Response<String>?) {
                                            LogUtil.i(TAG, "日志上传onCacheSuccess")
                                            LoginManager.recordException(TAG + "  日志上传onCacheSuccess" + (if (response?.message() != null) response.message() else "") + "")
                                        }
                                    })

                        } else {
                            LogUtil.i(TAG, "日志压缩失败")
                            LoginManager.recordException(TAG + "  日志压缩失败" )

                        }
                    }

        }


    }


    /**
     * Returns the file that collects events: the first entry of the events folder or, when the
     * folder is empty, a new file named by the current time in milliseconds.
     */
    @Throws(IOException::class)
    internal fun loadFile(): File {
        val eventFilePath = filesDir.toString() + "/xrevent/files/"
        val file = File(eventFilePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        // The folder is created just above, so listFiles is expected to return an array here.
        val listFiles = file.listFiles()!!
        var eventFile: File
        if (listFiles.isEmpty()) {
            val eventFileName = System.currentTimeMillis().toString() + ".txt"
            LogUtil.i(TAG, "创建事件文件 " + eventFileName)
            eventFile = File(eventFilePath + eventFileName)
            if (!eventFile.exists()) {
                eventFile.createNewFile()
            }
        } else {
            // File.listFiles gives no order guarantee, so when there are several files, which one
            // comes first is not fixed.
            eventFile = file.listFiles()!![0]
        }
        return eventFile
    }

    /*** ping zones*/
    private fun loadZonesPing() {
        // Pings right away when zones are already loaded; otherwise it fetches zones first and
        // pings once they arrive.
        LogUtil.i(TAG, "loadZonesPing " + zoneTestEntities?.size)
        if (zonesList != null && (zonesList as MutableList<ZoneEntity>).isNotEmpty()) {
            startPing()
        } else {
            loadZones(true)
        }

    }

    //个人相关文件上传
    fun loadUserRelativeFiles() {

        //获取皮肤包
        loadSkinsPackage()
        //上传本地账号
        uploadLocalAccounts()
    }

    /**
     * Does nothing without a login token; with one, it reads all locally saved accounts and sends
     * them in one request.
     */
    private fun uploadLocalAccounts() {
        if (LoginManager.token.isNotBlank()) {
            loadAllAccount {
                if (it.isNotEmpty()) {
                    val localAccountList = ArrayList<LocalAccountEntity>()

                    it.forEach { accounts ->
                        if (accounts.remembered == 1) {
                            // The number of the account flagged as remembered is kept in
                            // LoginManager; if several are flagged, the last one wins.
                            LoginManager.remmmberSelfNumber = accounts.accountNumber
                        }
                        // Both the number and the password are base64-encoded before they go into
                        // the JSON array.
                        localAccountList.add(LocalAccountEntity(accounts.accountNumber.base64(), accounts.accountPassword.base64()))
                    }

                    startRequest(this, "addOwnAccount", params = addMac("token" to LoginManager.token, "accountInfoArr" to JSON.toJSONString(localAccountList)),
                            callback = object : JsonCallback<ComResult<String>>() {
                                override fun onSuccess(response: Response<ComResult<String>>) {
                                    super.onSuccess(response)
                                    LogUtil.i(TAG, "startUploadLocalAccounts  addOwnAccount接口返回：" + JSON.toJSONString(response.body()))
                                    if (response.body() != null) {
                                        // Only a code of 200 rewrites the local store, and other
                                        // codes leave it unchanged.
                                        when (response.body().code.toInt()) {
                                            200 -> {
                                                //本地所有账号上传成功，删除数据库里数据，重新插入
                                                delAllAccountJson()
                                                // The same account list read above is written back
                                                // after the stored JSON is deleted.
                                                insertAccountsItems(it)
                                                LogUtil.i(TAG, "本地账号上传成功")
                                            }
                                        }
                                    }
                                }
                            })

                }
            }
        }

    }

    /**
     * Fetches the splash advertisement list and downloads the first entry's picture only when the
     * server weight is higher than the saved one.
     */
    private fun getStartPageAdvertise() {
        //获取启动页广告
        startRequest(this@ConnectService, "getStartPageAdvertise",
                params = addMac("phone" to "android"),
                callback = object : JsonCallback<AdsListEntity>() {
                    override fun onSuccess(response: Response<AdsListEntity>) {
                        super.onSuccess(response)
                        try {
                            if (response.body() != null) {
                                val adsListEntity = response.body()


                                if (adsListEntity.adverisshow != null) {
                                    LoginManager.splashADIsShow = adsListEntity.adverisshow
                                }
                                // Only the first result entry is used; a null or empty result
                                // leaves the current splash data unchanged.
                                if (adsListEntity.result != null && adsListEntity.result!!.isNotEmpty()) {
                                    val adEntity = adsListEntity.result!![0]
                                    // Example: a saved adWeight of 3 with a server weight of 4
                                    // downloads the picture, while a server weight of 3 or less
                                    // only logs and keeps the current one.
                                    val weight = adsListEntity.weight.toInt()
                                    //本地权重比过来的权重大，则不去下载图片资源
                                    if (weight > LoginManager.adWeight) {

                                        val updatepath = filesDir.toString() + "/ads"
                                        val file = File(updatepath)
                                        if (!file.exists()) {
                                            file.mkdirs()
                                        }
                                        try {
                                            OkHttpUtils.initClient(Httpclient.client)
                                            val skinurl = adEntity.adverlocationpictureurl
                                            val time = System.currentTimeMillis()
                                            // The file name is the current milliseconds followed
                                            // by the last path segment of the URL, so repeated
                                            // downloads of one URL get distinct names.
                                            val skinName = time.toString() + skinurl!!.substring(skinurl.lastIndexOf("/") + 1)
                                            // The callback stores the picture's name, type, seconds, entity and
                                            // weight for the splash, and deletes the older pictures.
                                            OkHttpUtils.get().url(skinurl).build().execute(PicDownloadCallback(skinName, weight, adEntity, file, file.path))


                                        } catch (e: Exception) {
                                            LogUtil.e(TAG, "下载失败", e)
                                        }


                                    } else {
                                        LogUtil.i(TAG, "weight太小 localweight:" + LoginManager.adWeight + " newweight:" + adsListEntity.weight)
                                    }
                                }

                            }
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message, e)
                        }

                    }

                    override fun onError(response: Response<AdsListEntity>) {
                        super.onError(response)
                    }
                })
    }

    //下载虚拟键盘皮肤包
    private fun loadSkinsPackage() {
        // Ensures the skin root folder exists before either download below writes into it.
        val updatepath = filesDir.toString() + "/dalmefen_skin"
        val file = File(updatepath)
        if (!file.exists()) {
            file.mkdirs()
        }


        // The keyboard skin comes from the loaded interface data; when it is absent, only the
        // controller skin check below runs.
        val skinEntity = Apis.keyboardSkinEntity
        if (skinEntity != null) {
            val weight = skinEntity.weight
            //本地权重比过来的权重大，则不去下载皮肤包
            if (weight!! > LoginManager.vkeyboardSkinWeight) {
                // A download only happens when the server weight exceeds
                // LoginManager.vkeyboardSkinWeight; weight is dereferenced with !!, so a null
                // weight throws here.
                val skinurl = skinEntity.vkeyboardSkinUrlAndroid
                LogUtil.i(TAG, "vkeyboard有新皮肤 " + " weight:" + skinEntity.weight + " SkinUrl:" + skinurl)
                if (!skinurl.isNullOrEmpty()) {
                    try {
                        OkHttpUtils.initClient(Httpclient.client)

                        var time = System.currentTimeMillis()
                        val skinName = time.toString() + skinurl.substring(skinurl.lastIndexOf("/") + 1)
                        // Each weight gets its own folder, vkeyboard/<weight>/, so a new package
                        // does not overwrite the files of the old one.
                        OkHttpUtils.get().url(skinurl).build().execute(SkinPackageDownloadCallback(skinName, skinEntity, this@ConnectService, filesDir.toString() + "/dalmefen_skin/vkeyboard/" + skinEntity.weight + "/"))


                    } catch (e: Exception) {
                        LogUtil.e(TAG, "下载失败", e)
                    }

                }

            } else {
                LogUtil.i(TAG, "vkeyboard没有新皮肤 weight:" + skinEntity.weight)

            }

        }

        // Asks the server for the skin in use and makes sure its files exist locally, downloading
        // them if needed.
        listHandleKeySkin({
            it.usedSkinId?.let { usedSkinId ->
                LoginManager.controllerSkinId = usedSkinId

                LogUtil.i(TAG, "正在使用的皮肤id：$usedSkinId")


                // A controller skin counts as installed when its folder exists and holds at least
                // one entry; only then does it return early.
                var controllerSkinPath = this@ConnectService.filesDir.toString() + "/dalmefen_skin/controllerskin/" + usedSkinId
                //本地有文件
                val cfile = File(controllerSkinPath)
                if (cfile.exists() && cfile.isDirectory) {
                    val listFiles = cfile.listFiles()
                    if (listFiles != null && listFiles.isNotEmpty()) {
                        LogUtil.i(TAG, "皮肤" + usedSkinId + "文件存在")
                        return@listHandleKeySkin
                    }
                }

                LogUtil.i(TAG, "皮肤" + usedSkinId + "文件不存在")

                // The in-use skin is looked up by id in the returned list; only skins whose local
                // flag is not 1 and that have a download link are fetched.
                val usedSkinList: List<SkinEntity>? = it.skins
                if (usedSkinList != null) {
                    for (i in usedSkinList) {
                        //上次的皮肤
                        if (i.id == usedSkinId) {
                            if (i.local != 1) {
                                i.downloadurlandroid?.let { urllink ->
                                    LogUtil.i(TAG, "皮肤" + usedSkinId + "的下载链接 " + urllink)
                                    try {
                                        // The target folder is created before the download so the
                                        // callback has a place for the package.
                                        val updatepath = this@ConnectService.filesDir.toString() + "/dalmefen_skin/controllerskin/" + i.id
                                        val file = File(updatepath)
                                        if (!file.exists()) {
                                            file.mkdirs()
                                        }
                                        OkHttpUtils.initClient(Httpclient.client)
                                        var time = System.currentTimeMillis()
                                        val skinName = time.toString() + urllink.substring(urllink.lastIndexOf("/") + 1)
                                        LogUtil.i(TAG, "skinurl:$urllink")
                                        OkHttpUtils.get().url(urllink).build().execute(ControllerSkinDownloadCallback(skinName, this@ConnectService, i, this@ConnectService.filesDir.toString() + "/dalmefen_skin/controllerskin/" + i.id + "/"))

                                    } catch (e: Exception) {
                                        LogUtil.e(TAG, "下载失败", e)
                                    }

                                }

                            }
                        }
                    }
                }

            }
        })

    }


    private fun listHandleKeySkin(callback: (ListSkinEntity) -> Unit) {

        startRequest(this, "listHandleKeySkin", addMac("token" to LoginManager.token),
                callback = ListHandleKeySkinCallback(callback))


    }


    private fun loadZones(needPing: Boolean) {
        // The zone list request is allowed to answer from cache; needPing decides whether a fresh
        // list also starts pinging.
        startRequest(this, "listZone", addMac("token" to LoginManager.token), cachemode = CacheMode.IF_NONE_CACHE_REQUEST, cacheTime = 3600 * 1000,
                callback = object : JsonCallback<ComResult<List<ZoneEntity>>>() {
                    override fun onSuccess(response: Response<ComResult<List<ZoneEntity>>>) {
                        super.onSuccess(response)
                        val result = response.body().result

                        // A null or empty result keeps the previous zone list and starts no pings.
                        if (result != null && result.isNotEmpty()) {
                            zonesList = result as MutableList<ZoneEntity>
                            if (needPing) {
                                // Old results are cleared before pinging, so readers see an empty
                                // list rather than results that no longer match the new zones.
                                zoneTestEntities?.clear()
                                startPing()
                            }

                        }

                    }


                })
    }

    private fun startPing() {
        LogUtil.i(TAG, "startPing")
        // Needs a loaded, non-empty zone list and no run in progress; otherwise the call is
        // ignored.
        if (zonesList != null && zonesList!!.isNotEmpty() && !isPinging) {
            isPinging = true
            // Pings run on IO threads and the results are delivered on the main thread.
            mergeFlowable(zonesList as MutableList<ZoneEntity>, LoginManager.zonePingCount, LoginManager.zonePingTime).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { isPinging = false }
                    .subscribe({
                        // The merged stream emits one complete list, which replaces the previous
                        // results.
                        zoneTestEntities = it
                        isPinging = false
                    }, {

                        isPinging = false
                    }, {


                        // After the run completes, the zone list is fetched again without pinging,
                        // so the next run uses a current list.
                        isPinging = false
                        loadZones(false)
                    })


        }

    }


    /**
     * Builds one ping task per zone and merges them, so the list comes out in completion order
     * rather than zone order.
     */
    private fun mergeFlowable(zoneEntities: MutableList<ZoneEntity>, pingCount: Int, pingTime: Int): Flowable<MutableList<ZoneTestResult>> {
        val list: MutableList<Flowable<ZoneTestResult>> = ArrayList()

        for (zoneEntity in zoneEntities) {
            val flowable1 = Flowable.fromCallable {

                LogUtil.i(TAG, zoneEntity.zonename + " thread:" + Thread.currentThread().name)
                // Each zone's server IP is pinged with the configured count and interval, each
                // task on its own IO subscription.
                PingNet.ping(PingNetEntity(zoneEntity.serverip, pingCount, pingTime, StringBuffer()))


            }.map {
                // Parses the ping time text to whole numbers. Example: "23.4 ms" becomes "23.4"
                // after removing "ms" and trimming, then "23" after cutting at the dot.
                var pingsuccess = "0"
                var pingTime = "0"
                if (it.isResult) {
                    pingsuccess = "1"
                    if (it.pingTime != null && !TextUtils.isEmpty(it.pingTime)) {
                        // Duplicate-reply markers are removed along with the unit before trimming.
                        pingTime = it.pingTime.replace("ms", "").replace("(DUP!)", "").trim()
                    }

                }
                if (pingTime.contains(".")) {
                    var indexOf = pingTime.indexOf(".")
                    pingTime = pingTime.substring(0, indexOf)
                }
                // A failed ping is always reported with the value 999, whatever text was parsed.
                if (pingsuccess == "0") {
                    pingTime = "999"


                }
                ZoneTestResult(zoneEntity.zonename, zoneEntity.zoneid, zoneEntity.serverip, pingsuccess, pingTime)
            }.subscribeOn(Schedulers.io())

            list.add(flowable1);
        }
        // toList waits for every zone before emitting, so one slow server delays the whole result,
        // and an error in any task fails the whole list.
        val mergeFlowable = Flowable.merge(list)
                .onBackpressureDrop()
                .doOnError { }
                .toList()
                .toFlowable()
        return mergeFlowable
    }

    /**
     * The home page data request and its handling are passed on to CloudHomeDataCallback.
     */
    private fun loadCloudHomeData() {
        startRequest(this, "homePageInfo", params = addMac("token" to LoginManager.token),
                callback = CloudHomeDataCallback())
    }

    /**
     * Starts the upload timer, the zone ping, the splash ad fetch and, when logged in, the skin
     * and account sync; calling it again starts another timer.
     */
    private fun loadAllInterfaces() {

        //上传日志
        startUploadInfos()
        //获取ping
        loadZonesPing()
        //获取启动页广告
        getStartPageAdvertise()

        // Skin and account sync need a token, so they are skipped while logged out.
        if (LoginManager.token.isNotBlank()) {
            loadUserRelativeFiles()
        }


    }

    /**
     * Flushes buffered records and starts a log-zip upload before closing the socket and disposing
     * the timers, so these last records are still queued for sending.
     */
    override fun onDestroy() {
        super.onDestroy()

        flushPageInfos()

        checkLocalZipFile()

        // Closes the socket through the thread's manager and drops the reference.
        if (connectThred != null) {
            connectThred!!.disConnection()
            connectThred = null
            Log.d("minasock", "服务销毁: ")
        }
        // Each subscription is disposed only when still active.
        disposable?.let {
            if (!it.isDisposed)
                disposable!!.dispose()
        }
        pingDisposable?.let {
            if (!it.isDisposed)
                pingDisposable!!.dispose()
        }
        pageInfoDisposable?.let {
            if (!it.isDisposed)
                pageInfoDisposable!!.dispose()
        }
        // The overlay is removed even when it was hidden before; a removal error is logged and the
        // flag is still reset.
        if (lineupfloatView != null && windowManager != null) {
            try {
                windowManager!!.removeView(lineupfloatView) //移除窗口
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }

            isFloatViewShowing = false
        }


    }


    /**
     * Asks the system to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_STICKY

    }

    /**
     * Called by the connection manager before a disconnect; it switches the in-use overlay to
     * state 1, if that overlay was ever created.
     */
    override fun onCptWillDisconnect() {
        if (usingFloatUtil != null) {
            usingFloatUtil!!.changeFloatState(1)
        }

    }


    //删除上个版本虚拟键盘皮肤包文件
    internal fun deleteLastWeightSkin(keyboard_vkeyboard: String, wieght: Int) {
        // Runs on IO. Example: a weight of 3 removes folders 0, 1 and 2 under
        // dalmefen_skin/<keyboard_vkeyboard>/.
        Flowable.fromCallable {
            if (wieght > 0) {
                // A weight of 0 or less deletes nothing; the callable still returns true.
                for (i in 0 until wieght) {
                    val updatepath = filesDir.toString() + "/dalmefen_skin/" + keyboard_vkeyboard + "/" + i
                    val file = File(updatepath)
                    if (file.exists()) {
                        if (file.isDirectory) {
                            val listFiles = file.listFiles()
                            if (listFiles != null && listFiles.isNotEmpty()) {
                                listFiles.forEach { it.delete() }
                            }
                        }
                        // Files directly inside the folder are deleted first, because File.delete
                        // does not remove a non-empty directory.
                        file.delete()
                    }
                }
            }

            true
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { }
                .subscribe({
                    if (it) {
                        LogUtil.i(TAG, "之前版本的皮肤包删除成功")
                    }
                })


    }


    /**
     * Unpacks a skin archive on an IO thread and reports the outcome on the main thread.
     */
    internal fun unzipSkinPackage(zipfilePath: String, targetPath: String) {
        LogUtil.i(TAG, "zipfilePath:$zipfilePath   targetPath:$targetPath")
        Flowable.fromCallable {
            val zipFile = File(zipfilePath)
            val targetFile = File(targetPath)
            if (zipFile.exists()) {
                LogUtil.i(TAG, "zipFile exist")
            } else {
                LogUtil.i(TAG, "zipFile not exist")
            }
            try {
                // The archive is deleted only after unzipping succeeds; on an exception it stays
                // and the result is false.
                unzipFile(zipFile, targetFile)
                zipFile.delete()
                true
            } catch (e: Exception) {
                LogUtil.e(TAG, "皮肤包解压失败：" + e.message, e)
                false
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { }
                .subscribe({
                    if (it) {
                        LogUtil.i("皮肤包解压成功")
                    }
                })

    }

    /**
     * A HandlerThread whose looper callback keeps trying to connect until it succeeds; the
     * configuration is set while the thread is constructed.
     */
    inner class ConnectThread(threadName: String, context: Context) : HandlerThread(threadName) {

        var isConnection = false

        init {
            // Without a MinaSocket interface no configuration is set, and connecting then relies
            // on whatever the manager already holds.
            if (Apis.hasInterface("MinaSocket")) {
                val config = ConnectConfig.Builder(context)
                        .setIp(Apis.getInterface("MinaSocket", false))
                        .setPort(9123)
                        .setReadBufferSize(10240)
                        .setConnectionTimeout(10000)
                        .bulid()

                // The service is passed along with the configuration, so manager events reach
                // onCptWillDisconnect.
                mManager!!.setConfig(config, this@ConnectService)
            }


        }

        /**
         * Runs on the new thread once its looper is ready and blocks that thread until a connect
         * succeeds.
         */
        override fun onLooperPrepared() {
            super.onLooperPrepared()

            //当线程开启，我们就开始连接
            do {
                // A failed attempt waits 3000 ms before the next one, with no limit on attempts.
                isConnection = mManager!!.connect()
                if (isConnection) {
                    break
                }

                try {
                    sleep(3000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            } while (true)


        }

        //断开长连接
        fun disConnection() {

            // Closes the connection through the shared manager; the thread itself is not stopped
            // here.
            mManager!!.disConnect()

        }
    }

    // 上传社区图片
    fun uploadImageFile(json: String) {
        // Parses the community image JSON; any parse or decode error is caught below and only
        // logged.
        try {
            val communityEntity = JSON.parseObject(json, CommunityImageEntity::class.java)
            if (communityEntity != null) {
                val uuid = communityEntity.uuid
                // Without a uuid nothing is decoded or uploaded.
                if (uuid != null) {

                    LogUtil.i(TAG, "uuid:$uuid")
                    val fileEntityFlowableList = mutableListOf<Flowable<ImageFileEntity>>()
                    val images: List<String?>? = communityEntity.images
                    // Each image gets its own task carrying its index, so the order can be
                    // restored after the parallel work.
                    images?.forEachIndexed { index, it ->
                        val flowable = Flowable.just(ImageSortEntity(index, it))
                                .map {
                                    val fileEntity = ImageFileEntity()

                                    fileEntity.sort = it.sort

                                    it.image?.let { imgString ->
                                        LogUtil.i(TAG, "imagedata:$imgString")
                                        // Each image is expected as header,base64data; the part
                                        // after the first comma is decoded, and a string without a
                                        // comma throws.
                                        val imageString = imgString.split(",")
                                        val decodedString = Base64.decode(imageString[1], Base64.DEFAULT)
                                        LogUtil.i(TAG, "decodedString:$decodedString")
                                        var realBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                                        LogUtil.i(TAG, "bitmap:$realBitmap" + " imagegCompressRate:" + LoginManager.imageCompressRate)

                                        val format = imageString[0]

                                        // The header picks the save format: any header containing
                                        // png gives PNG, webp gives WEBP, and anything else gives
                                        // JPEG, compressed at LoginManager.imageCompressRate.
                                        val path = saveCache(realBitmap, this@ConnectService, LoginManager.imageCompressRate, when {
                                            format.contains("png") -> Bitmap.CompressFormat.PNG
                                            format.contains("webp") -> Bitmap.CompressFormat.WEBP
                                            else -> Bitmap.CompressFormat.JPEG
                                        })
                                        fileEntity.path = path


                                    }
                                    LogUtil.i(TAG, "fileEntity.path " + fileEntity.path)

                                    fileEntity
                                }
                                .subscribeOn(Schedulers.io())
                        fileEntityFlowableList.add(flowable)
                    }





                    // Merging the tasks finishes them in any order, and toList emits once all have
                    // finished.
                    Flowable.merge(fileEntityFlowableList)
                            .onBackpressureDrop()
                            .toList()
                            .toFlowable()
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                LogUtil.i(TAG, "imageFileListsize:" + it.size)
                                if (it.isNotEmpty()) {

                                    //排序
                                    if (it.size > 1)
                                        // Sorting by the saved index puts the files back in the
                                        // order they had in the JSON.
                                        it.sortBy { it.sort }
                                    val imageFileList = ArrayList<File>()
                                    // Entries whose image was null have no path and are left out
                                    // of the upload.
                                    it.forEach { file ->
                                        file.path?.let { imagePath ->
                                            imageFileList.add(File(imagePath))
                                        }

                                    }
                                    LogUtil.i(TAG, "imageFileList:$imageFileList")

                                    uploadsvga(imageFileList, uuid)
                                }


                            }, { LogUtil.e(TAG, it.message, it) }, {})
                }
            }

        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)

        }

    }

    /**
     * Uploads the saved image files as one multipart request tagged with the uuid; the result goes
     * to UploadSvgaCallback.
     */
    private fun uploadsvga(files: List<File>, uuid: String) {

        val api = Apis.getApi("communityPath")
        val params = addMac("uuid" to uuid, "equipment" to "Android", "token" to LoginManager.token)
        // The address is the communityPath value followed by the upFileStr path.
        OkGo.post<SimpleResult>(api?.value + Apis.getInterface("upFileStr", false))
                .tag(this)
                .params(params)
                .addFileParams("files", files)
                .isMultipart(true)
                .execute(UploadSvgaCallback(files))

    }

    /**
     * The address of a log upload: [path] on the test host in debug builds, else on the
     * production host; a [path] that is already a full address is used as it is.
     */
    private fun getAliDnsUrl(path: String?, https: Boolean, testHost: String, prodHost: String): String {
        val value = path ?: ""
        if (value.startsWith("http", true)) return value
        val host = if (BuildConfig.BUILD_TYPE == "debug") testHost else prodHost
        return (if (https) "https://" else "http://") + host + "/" + value.trimStart('/')
    }

    /** [path] on [host] over https; a [path] that is already a full address is used as it is. */
    private fun mergeUrlString(host: String, path: String?): String {
        val value = path ?: ""
        if (value.startsWith("http", true)) return value
        return "https://" + host + "/" + value.trimStart('/')
    }
}
