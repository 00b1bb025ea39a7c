/*
 * Shows game search results for a keyword in a pull-to-refresh list. Tapping a game row swaps to a
 * GameKeyboardListView for that game inside a second container. All setup is posted to run after
 * inflation, so the adapter, empty view and refresh listeners exist only once that block has run.
 * Each page goes through searchGame, whose callback sets the empty-view state, ends the refresh
 * and load-more animations, records curPage and decides whether load-more stays enabled. Keyboard
 * events from the nested list are relayed to listener.
 */
package net.dalmefen.view.keyboardlabby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.showFromLeft
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.refreshheader.MyRefreshHeader

class GameKeyboardSearchListView(context: Context, keyWord: String) : FrameLayout(context), OnGameKeyboardViewListener {
    /**
     * This init block runs before the property initializers declared below it, which reset
     * listener, loadEmptyView, curPage and gameAdapter. That is harmless only because initView
     * defers its work with post, so the posted block assigns these fields afterwards.
     */
    init {
        initView(keyWord)
    }

    var listener: OnKeyboardGameViewListener? = null
    private var loadEmptyView: CommEmptyView? = null
    /**
     * This is the last page loaded successfully. It changes only in onSuccess, so a failed
     * load-more leaves it as it was and the next attempt asks for the same page again.
     */
    private var curPage = 1
    internal var gameAdapter: KeyboardGameAdapter? = null

    fun initView(keyWord: String) {
        LayoutInflater.from(context).inflate(R.layout.fragment_game_searchkeyboardlist, this)
        post {
            val searchlist_refresh = findViewById<SmartRefreshLayout>(R.id.searchkeyboardlist_refresh)
            searchlist_refresh!!.setEnableLoadmore(true)
            searchlist_refresh.setEnableRefresh(true)
            searchlist_refresh.setRefreshHeader(MyRefreshHeader(searchlist_refresh.context).apply {
                setPrimaryColors(resources.getColor(R.color.transparent))
                setLoaingColor(R.color.green_39db2b)
            })
            searchlist_refresh.setRefreshFooter(ClassicsFooter(searchlist_refresh.context))
            // Refresh reloads page 1 and replaces the rows. Load-more asks for curPage + 1 and
            // appends, so once page 2 has loaded it requests page 3.
            searchlist_refresh.setOnRefreshListener {
                searchGame(keyWord, 1) {
                    this.gameAdapter?.setNewData(it)
                }
            }
            searchlist_refresh.setOnLoadmoreListener {
                searchGame(keyWord, curPage + 1) {
                    this.gameAdapter?.addData(it)
                }
            }

            gameAdapter = KeyboardGameAdapter(arrayListOf()).apply {
                // The empty view's first action opens the created-keyboard page through listener.
                // Its second retries by calling autoRefresh, which runs the refresh listener
                // above.
                loadEmptyView = CommEmptyView(context, "抱歉，没有搜索到您想要的应用", true, "上传键盘", {
                    listener?.goMycreatedKeyboardPage()
                }, {
                    findViewById<SmartRefreshLayout>(R.id.searchkeyboardlist_refresh)?.autoRefresh()
                })
                emptyView = loadEmptyView
                // Each row's data must be a GameInfoEntity, otherwise the cast throws.
                setOnItemChildClickListener { adapter, view, position ->
                    val gameInfoEntity = adapter?.data?.get(position) as GameInfoEntity
                    when (view.id) {
                        R.id.keyboard_game_root -> {
                            XrEvent.addEvent("menu_GameKeyboard_search_${gameInfoEntity.id}")
                            //进入游戏
                            findViewById<FrameLayout>(R.id.searchlistcontainer).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.searchkeyboardlistcontainer).run {
                                removeAllViews()
                                visibility = View.VISIBLE
                                GameKeyboardListView(context, gameInfoEntity.id, gameInfoEntity.gameName).apply {
                                    // This view becomes the nested list's listener, so its preview
                                    // and create-page events pass through onPreviewKeyboard and
                                    // goMycreatedKeyboardPage below.
                                    listener = this@GameKeyboardSearchListView
                                }.also {
                                    it.showFromLeft()
                                    addView(it)
                                }
                            }
                        }
                    }
                }
            }
            findViewById<RecyclerView>(R.id.searchgamekeyboardlist).run {
                layoutManager = LinearLayoutManager(context)
                // Only the third spacing argument is non-zero: the qb_px_16 dimension, truncated
                // to Int pixels.
                addItemDecoration(SpacesItemDecorationtwo(0, 0, context.resources.getDimension(R.dimen.qb_px_16).toInt(), 0))
                setAdapter(gameAdapter)
            }
            // The first page is requested only after the adapter has been attached to the
            // RecyclerView.
            searchGame(keyWord, 1) {
                this.gameAdapter?.setNewData(it)
            }
        }
    }

    /**
     * This returns to the search list, discards any open game keyboard list and clears the rows
     * before requesting page 1 for the new keyword. If the posted setup has not run yet,
     * gameAdapter is null and the results are dropped.
     */
    fun reSearch(keyWord: String) {
        findViewById<FrameLayout>(R.id.searchlistcontainer).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.searchkeyboardlistcontainer)?.run {
            removeAllViews()
            visibility = View.GONE
        }
        gameAdapter?.setNewData(arrayListOf())
        searchGame(keyWord, 1) {
            this.gameAdapter?.setNewData(it)
        }
    }

    override fun onPreviewKeyboard(keyboard: ComKeyboardEntity) {
        listener?.onPreviewKeyboard(keyboard)
    }

    override fun goMycreatedKeyboardPage() {
        listener?.goMycreatedKeyboardPage()
    }

    /**
     * Requests one page of 10 games for keyWord with fixed type and inType values, passing the
     * parameters through addMac. successCallBack runs only when the response body carries a
     * result.
     */
    private fun searchGame(keyWord: String, page: Int, successCallBack: (data: List<GameInfoEntity>) -> Unit) {
        startRequest("findKeyboardTypeFour",
                addMac("page" to "$page", "pageSize" to "10", "keyWord" to keyWord, "type" to "2", "inType" to "2"),
                callback = object : JsonCallback<ComResult<TypeGameEntity>>() {
                    override fun onStart(request: Request<ComResult<TypeGameEntity>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        // Every request, load-more included, switches the empty view to loading;
                        // BaseQuickAdapter shows it only while there are no rows.
                        loadEmptyView?.run {
                            changeState(CommEmptyView.STATE_LOADING)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Both finish calls run after success and error alike, so the animation of
                        // whichever gesture started the request stops.
                        findViewById<SmartRefreshLayout>(R.id.searchkeyboardlist_refresh)?.finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.searchkeyboardlist_refresh)?.finishLoadmore()
                    }

                    override fun onError(response: Response<ComResult<TypeGameEntity>>?) {
                        super.onError(response)
                        loadEmptyView?.run {
                            changeState(CommEmptyView.STATE_ERROR)
                        }
                    }

                    override fun onSuccess(response: Response<ComResult<TypeGameEntity>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let {
                            // curPage advances only on a non-null result. Load-more stays enabled
                            // while the server's page count is greater than the page just loaded:
                            // with 3 pages it stays on after page 2 and turns off after page 3.
                            curPage = page
                            it.pages.also {
                                findViewById<SmartRefreshLayout>(R.id.searchkeyboardlist_refresh).setEnableLoadmore(it > page)
                            }

                            successCallBack.invoke(it.game)
                        }
                        // The no-data state is set after every success, with or without a result,
                        // and appears only while the list is empty.
                        loadEmptyView?.run {
                            changeState(CommEmptyView.STATE_NODATA)
                        }
                    }
                }
        )
    }
}
