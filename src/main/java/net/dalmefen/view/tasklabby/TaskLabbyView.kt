/*
 * Builds a task panel that shows either a web page in a DSBridge WebView or a native
 * pull-to-refresh list of tasks fetched from the server, chosen by LoginManager.keyboardTaskShow.
 * Setup is posted to run after construction. In both modes the task_rg radio group drives loading:
 * its daily and achievement buttons either load one of two web URLs or fetch task type 5 or 6. In
 * list mode, curType remembers the selected type so that pull-to-refresh and a successful reward
 * claim reload the same list. The WebView answers favicon requests with a bundled empty icon when
 * that asset opens.
 */
package net.dalmefen.view.tasklabby

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.io.BufferedInputStream

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import wendu.dsbridge.DWebView

class TaskLabbyView(context: Context, val taskListener: OnTaskListener) : FrameLayout(context) {

    internal val TAG = "TaskLabbyView"

    /**
     * Task type sent to listGameKeyDaliyTask, 5 for daily and 6 for achievement. Only list mode
     * changes it, and the refresh and reward-claim reloads read it.
     */
    internal var curType = 5
    /**
     * Stays null in web mode, so the setNewData call in listGameKeyDaliyTask does nothing there.
     */
    private var taskAdapter: TaskAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_menu_task, this, true)

        val view = this

        // Runs the setup later on the UI thread, so the mode check reads keyboardTaskShow at that
        // moment, not at construction.
        view.post {

            // A value of 1 selects web mode: the web container is shown and the refresh list
            // hidden. Any other value, including 0, picks list mode.
            if(LoginManager.keyboardTaskShow == 1){
                view.findViewById<RelativeLayout>(R.id.webshowlayout).visibility = View.VISIBLE
                view.findViewById<SmartRefreshLayout>(R.id.taskrefresh).visibility = View.GONE

                // The WebView is configured here, before the first loadUrl issued by the tab
                // listener below.
                initWebView()
                // On each tab change the listener logs the WebView size, then loads the chosen
                // tab's page. curType is not touched in this mode.
                view.findViewById<RadioGroup>(R.id.task_rg)
                    .onCheckedChange { group, checkedId ->
                        LogUtil.i(
                            TAG,
                            "webview  width:${view.findViewById<DWebView>(R.id.taskwebview)?.width} height:${view.findViewById<DWebView>(
                                R.id.taskwebview
                            )?.height}"
                        )
                        when (checkedId) {
                            //日常任务
                            R.id.task_normal_rb -> {
                                addEvent("cloud_activity_routine")
                                // The token and the current time go in as query parameters. The
                                // time makes every URL differ, so reselecting a tab fetches the
                                // page again, in line with LOAD_NO_CACHE.
                                view.findViewById<DWebView>(R.id.taskwebview)?.loadUrl(Apis.getHwUrlNew("keyBoardTaskDaily") + "?token=${LoginManager.token}&t=${System.currentTimeMillis()}")
                            }
                            //成就任务
                            R.id.task_achievement_rb -> {
                                addEvent("cloud_activity_more")
                                view.findViewById<DWebView>(R.id.taskwebview)?.loadUrl(Apis.getHwUrlNew("keyBoardTaskMore") + "?token=${LoginManager.token}&t=${System.currentTimeMillis()}")
                            }

                        }
                    }
            } else {
                view.findViewById<RelativeLayout>(R.id.webshowlayout).visibility = View.GONE
                view.findViewById<SmartRefreshLayout>(R.id.taskrefresh).visibility = View.VISIBLE

                view.findViewById<RadioGroup>(R.id.task_rg)
                    .onCheckedChange { group, checkedId ->
                        LogUtil.i(
                            TAG,
                            "webview  width:${view.findViewById<DWebView>(R.id.taskwebview)?.width} height:${view.findViewById<DWebView>(
                                R.id.taskwebview
                            )?.height}"
                        )
                        // curType is set before the fetch, so later refreshes and reward reloads
                        // reuse this tab's type.
                        when (checkedId) {
                            //日常任务
                            R.id.task_normal_rb -> {
                                addEvent("cloud_activity_routine")
                                curType = 5
                                listGameKeyDaliyTask(5)
                            }
                            //成就任务
                            R.id.task_achievement_rb -> {
                                addEvent("cloud_activity_more")
                                curType = 6
                                listGameKeyDaliyTask(6)
                            }

                        }
                    }

                // Allows pull-down refresh only, with no load-more. A refresh refetches the
                // current tab, and onFinish in listGameKeyDaliyTask stops the spinner.
                view.findViewById<SmartRefreshLayout>(R.id.taskrefresh).apply {
                    setEnableRefresh(true)//下拉刷新
                    setEnableLoadmore(false)//滑到底部加载更多
                    val myRefreshHeader = MyRefreshHeader(context)
                    // The header gets a transparent primary color so the panel's own background
                    // shows behind it.
                    myRefreshHeader.setPrimaryColors(myRefreshHeader.resources.getColor(R.color.transparent))
                    myRefreshHeader.setLoaingColor(R.color.green_39db2b)
                    refreshHeader = myRefreshHeader
                    setOnRefreshListener {

                        listGameKeyDaliyTask(curType)
                    }
                }

                taskAdapter = TaskAdapter(arrayListOf())?.apply {
                    // A child click on a row claims that task's reward only when its status is the
                    // string "2". Clicks on rows with any other status are ignored.
                    setOnItemChildClickListener { _, view, position ->//接收日常任务奖励
                        getData()?.get(position)?.apply {
                            if (status == "2") {
                                getReceiveDailytasksAward(this)
                            }
                        }
                    }
                }

                view.findViewById<RecyclerView>(R.id.tasklist).apply {

                    layoutManager = LinearLayoutManager(context)

                    // Only the last of the four spacing values is nonzero, set to the qb_px_8
                    // dimension converted to whole pixels.
                    addItemDecoration(
                        SpacesItemDecorationtwo(
                            0,
                            0,
                            0,
                            context.resources.getDimension(R.dimen.qb_px_8).toInt()
                        )
                    )

                    adapter = taskAdapter
                }
            }

            // When this changes the selection, the listener set above runs and makes the first
            // load for the active mode: the daily URL in web mode, or type 5 in list mode.
            view.findViewById<RadioGroup>(R.id.task_rg).check(R.id.task_normal_rb)

        }

    }

    //接收日常任务奖励
    internal fun getReceiveDailytasksAward(task: TaskEntity) {
        // Sends the token and the task's dailytaskid, or an empty string when it is null, through
        // addMac. On success the curType list is fetched again, so the claimed task's new state
        // appears.
        startRequest(
            "getReceiveDailytasksAward",
            addMac(*arrayOf(
                "token" to LoginManager.token,
                "dailytaskid" to (task.dailytaskid ?: "")
            )),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    listGameKeyDaliyTask(curType)
                }
            }
        )
    }


    private fun initWebView() {
        // If the layout has no taskwebview, the whole configuration is skipped.
        findViewById<DWebView>(R.id.taskwebview)?.run {

            // Drops cached data, back history and form data before any page loads.
            clearCache(true)
            clearHistory()
            clearFormData()

            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            settings.javaScriptEnabled = true
            // Together with the timestamp in the URLs, this makes each load go to the network.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE//关闭webview中缓存
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.useWideViewPort = true//将图片调整到适合webview的大小
            settings.loadWithOverviewMode = true// 缩放至屏幕的大小
            settings.setSupportZoom(false)
            settings.setBuiltInZoomControls(false)
            settings.loadsImagesAutomatically = true
            settings.blockNetworkImage = false
            settings.defaultTextEncodingName = "utf-8"
            settings.setSavePassword(false)
            settings.setDomStorageEnabled(true)
            settings.setTextZoom(100)
            settings.allowFileAccess = true

            // Lets the panel behind show through while the page is blank.
            backgroundColor = Color.TRANSPARENT//背景透明色

            this.webViewClient = object : WebViewClient() {

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)

                    // The taskwebloading overlay is shown on every page start. It is hidden on
                    // finish and also on onReceivedError, so a failed load does not leave it up.
                    this@TaskLabbyView.findViewById<LinearLayout>(R.id.taskwebloading).visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    this@TaskLabbyView.findViewById<LinearLayout>(R.id.taskwebloading).visibility = View.GONE
                }


                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    LogUtil.i(TAG, "onReceivedError")

                    this@TaskLabbyView.findViewById<LinearLayout>(R.id.taskwebloading).visibility = View.GONE
                }

                // HTTP errors are only logged here, and the overlay is left for onPageFinished to
                // hide.
                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?,
                ) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    LogUtil.i(TAG, "onReceivedHttpError")

                    // Subresource favicon failures get an extra error-level log entry. Other HTTP
                    // errors get only the info line above.
                    if (request != null && !request.isForMainFrame &&
                        request.url.path?.endsWith("/favicon.ico") == true
                    ) {
                        Log.e(TAG, "favicon.ico 请求错误")
                    }

                }

                override fun shouldInterceptRequest(
                    view: WebView, request: WebResourceRequest,
                ): WebResourceResponse? {

                    // Only subresource requests whose path ends in /favicon.ico are answered
                    // locally, from the empty_favicon.ico asset labeled image/png. If the asset
                    // cannot be opened, the stack trace is printed and the request falls through
                    // to null.
                    if (!request.isForMainFrame && request.url.path?.endsWith("/favicon.ico") == true) {
                        try {
                            return WebResourceResponse(
                                "image/png", null, BufferedInputStream(
                                    view.context.assets.open("empty_favicon.ico")
                                )
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }

                    // Returning null lets the WebView load the request normally.
                    return null
                }

                // This URL-string overload matches more loosely: any URL that contains
                // /favicon.ico after lowercasing, in any frame and anywhere in the URL, including
                // the query.
                override fun shouldInterceptRequest(
                    view: WebView,
                    url: String,
                ): WebResourceResponse? {

                    if (url.toLowerCase().contains("/favicon.ico")) {
                        try {
                            return WebResourceResponse(
                                "image/png", null,
                                BufferedInputStream(view.context.assets.open("empty_favicon.ico"))
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    return null
                }
            }

            // Registers this view with DSBridge under no namespace, so page scripts can call the
            // methods it exposes to JavaScript.
            addJavascriptObject(this@TaskLabbyView, null);
        }
    }


    /**
     * Requests the tasks of taskType for the current token, with parameters passed through addMac.
     * It is called on tab change, on pull-to-refresh and after a reward claim.
     */
    internal fun listGameKeyDaliyTask(taskType: Int) {
        startRequest(
            "listGameKeyDaliyTask",
            addMac(
                "token" to LoginManager.token,
                "taskType" to taskType.toString(),
            ),
            callback = object : JsonCallback<ComResult<MutableList<TaskEntity>>>() {
                override fun onSuccess(response: Response<ComResult<MutableList<TaskEntity>>>?) {
                    super.onSuccess(response)
                    // A null response, body or result leaves the current rows as they are.
                    // Otherwise the adapter's rows are replaced outright, not appended.
                    response?.apply {
                        body()?.run {
                            result?.let {
                                taskAdapter?.setNewData(it)
                            }
                        }
                    }
                }

                // Ends the pull-to-refresh spinner when the request finishes, whether it succeeded
                // or failed. In web mode the refresh layout is hidden but still found in the tree.
                override fun onFinish() {
                    super.onFinish()
                    findViewById<SmartRefreshLayout>(R.id.taskrefresh).finishRefresh()
                }
            }
        )

    }


}
