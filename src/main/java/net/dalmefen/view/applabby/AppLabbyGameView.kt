/*
 * Shows one category's apps as a paged list with pull-to-refresh and load-more, and reports item
 * taps to a listener. The constructor stores the category code and builds the view; the setup
 * deferred with post wires up the refresh layout, the adapter and the list, then loads page 1.
 * Every load goes through findKeyboardTypeFour, which picks a cache mode from the page and the
 * refreshFromServer flag, drives the empty view's state, and passes the parsed games to a callback
 * that either replaces or appends the adapter's data.
 */
package net.dalmefen.view.applabby

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import net.dalmefen.R
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.keyboardlabby.GameInfoEntity
import net.dalmefen.view.keyboardlabby.TypeGameEntity
import net.dalmefen.view.refreshheader.MyRefreshHeader

class AppLabbyGameView : FrameLayout {
    private var loadEmptyView: CommEmptyView? = null
    private var gameAdapter: AppLabbyGameAdapter? = null
    var listener: OnAppLabbyGameViewListener? = null
    /**
     * Category code sent as the request's code and used in the cache key; the constructor always
     * overwrites this default.
     */
    private var typeCode = "-1"
    private var curPage = 1
    /**
     * Set only by a pull-to-refresh and consumed by the very next request, so just that request
     * goes to the network before the cache.
     */
    private var refreshFromServer = false

    constructor(context: Context, typeCode: String) : super(context) {
        this.typeCode = typeCode
        initView()
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.fragment_applabby_game, this)
        // Setup runs after the current message is handled, so listeners and the first load exist
        // only from then on.
        post {
            findViewById<SmartRefreshLayout>(R.id.applabby_game_refresh).apply {
                setEnableLoadmore(true)
                setEnableRefresh(true)
                setRefreshHeader(MyRefreshHeader(context).apply {
                    setPrimaryColors(resources.getColor(R.color.transparent))
                    setLoaingColor(R.color.green_39db2b)
                })
                setRefreshFooter(ClassicsFooter(context))
                setOnRefreshListener {
                    refreshFromServer = true
                    // A refresh always restarts at page 1 and replaces the list instead of
                    // appending to it.
                    findKeyboardTypeFour(typeCode, 1) {
                        gameAdapter?.setNewData(it)
                    }
                }
                setOnLoadmoreListener {
                    // Asks for the page after the last successful one; curPage moves only on
                    // success, so a failed load-more retries the same page, e.g. with curPage 2 it
                    // asks for 3 again.
                    findKeyboardTypeFour(typeCode, curPage + 1) {
                        gameAdapter?.addData(it)
                    }
                }
            }

            gameAdapter = AppLabbyGameAdapter(ArrayList()).apply {
                // The empty view's retry action calls autoRefresh, which runs the refresh listener
                // above and so goes to the network first.
                loadEmptyView = CommEmptyView(
                    context,
                    "抱歉，当前类目里暂时没有应用",
                    false, "",
                    action = {

                    },
                    right_action = {
                        findViewById<SmartRefreshLayout>(R.id.applabby_game_refresh).autoRefresh()
                    })
                setEmptyView(loadEmptyView)
                // The clicked child's id picks the action: the row root opens details, and the
                // start button launches the game with an isDownload of 1 passed as true; each logs
                // an event keyed by the game id first.
                setOnItemChildClickListener { adapter, view, position ->
                    val info = adapter.data[position] as GameInfoEntity
                    when (view.id) {
                        R.id.applabby_game_root -> {
                            XrEvent.addEvent("Application_${info.id}")
                            listener?.onGameDetail(info.id.toString())
                        }
                        R.id.applabby_game_start -> {
                            XrEvent.addEvent("Application_${info.id}start")
                            listener?.onGameStart(
                                info.id.toString(),
                                info.gameName,
                                info.isDownload == 1,
                                info.platformName,
                                info.platformIconUrl
                            )
                        }
                    }
                }
            }

            findViewById<RecyclerView>(R.id.applabby_gamelist).apply {
                layoutManager = LinearLayoutManager(context)
                val spacingInPixels = context.resources.getDimension(R.dimen.qb_px_10).toInt()
                addItemDecoration(SpacesItemDecorationtwo(0, 0, spacingInPixels, 0, false))
                adapter = gameAdapter
            }
            findKeyboardTypeFour(typeCode, 1) {
                gameAdapter?.setNewData(it)
            }
        }
    }

    /**
     * 分页查询该类目下的应用，第一页优先读取缓存
     */
    private fun findKeyboardTypeFour(
        gameCode: String,
        page: Int,
        successCallBack: (value: List<GameInfoEntity>) -> Unit
    ) {
        // Read then clear the flag so it cannot carry over into a later load-more or ordinary
        // load.
        val fromServer = refreshFromServer
        refreshFromServer = false
        // A page 1 from pull-to-refresh uses REQUEST_FAILED_READ_CACHE (network, with the cache
        // only on failure). Other page-1 loads use IF_NONE_CACHE_REQUEST (cache when present), and
        // later pages skip the cache, so only page 1 is cached per category. Each request asks for
        // 10 items and times out after 10000 ms.
        startRequest(
            "findKeyboardTypeFour",
            addMac(
                "page" to "$page",
                "pageSize" to "10",
                "code" to gameCode,
                "type" to "1"
            ),
            cacheKey = "findKeyboardTypeFour_$gameCode",
            cacheMode = if (page != 1) CacheMode.NO_CACHE
            else if (fromServer) CacheMode.REQUEST_FAILED_READ_CACHE
            else CacheMode.IF_NONE_CACHE_REQUEST,
            timeOut = 10000L, callBack = object : JsonCallback<ComResult<TypeGameEntity>>() {
                override fun onStart(request: Request<ComResult<TypeGameEntity>?, out Request<Any?, Request<*, *>>?>?) {
                    super.onStart(request)
                    loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
                }

                override fun onFinish() {
                    super.onFinish()
                    // Both indicators are stopped whatever the outcome, since either kind of load
                    // can end here.
                    findViewById<SmartRefreshLayout?>(R.id.applabby_game_refresh).finishLoadmore()
                    findViewById<SmartRefreshLayout?>(R.id.applabby_game_refresh).finishRefresh()
                }

                override fun onError(response: Response<ComResult<TypeGameEntity>?>?) {
                    super.onError(response)
                    loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                }

                override fun onSuccess(response: Response<ComResult<TypeGameEntity>?>?) {
                    super.onSuccess(response)
                    // A response without a result leaves curPage, load-more and the list
                    // unchanged.
                    response?.body()?.result?.let {
                        curPage = page
                        // Load-more stays on while pages remain: with pages 3, page 2 enables it
                        // and page 3 disables it.
                        findViewById<SmartRefreshLayout?>(R.id.applabby_game_refresh).setEnableLoadmore(
                            it.pages > page
                        )
                        successCallBack.invoke(it.game)
                    }
                    // Set even after data arrives, so an empty list shows the no-data text instead
                    // of the loading state.
                    loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                }
            })
    }

}
