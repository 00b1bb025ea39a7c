/*
 * Shows a paged, pull-to-refresh list of games that match keyWord and passes item taps on to a
 * listener. Setup is posted to run after construction: it configures the refresh layout, builds
 * the adapter with an empty view, attaches it to the list and then loads page 1. startSearch picks
 * the page and whether to replace or append, while searchGame sends the request and drives the
 * empty view's state and the refresh layout's spinners. curPage is shared between them and changes
 * only on a successful response.
 */
package net.dalmefen.view.applabby

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.fragment_applabby_game.view.*

import net.dalmefen.R
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.keyboardlabby.GameInfoEntity
import net.dalmefen.view.keyboardlabby.TypeGameEntity
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * keyWord is read on every search, so assigning it affects the next refresh or load-more, not the
 * list already shown.
 */
class AppLabbyGameSearchView(context: Context, var keyWord: String): FrameLayout(context) {

    private var loadEmptyView: CommEmptyView? = null

    private var gameAdapter: AppLabbyGameAdapter? = null
    /**
     * Last page that came back with a result; a failed request or a null result leaves it
     * unchanged, so the next load-more asks for the same page again.
     */
    private var curPage: Int = 1

    var listener: OnAppLabbyGameViewListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_applabby_game, this)
        // Everything below runs later from the message queue, so the first request starts only
        // after the constructor has returned.
        post {
            applabby_game_refresh.apply {
                setEnableLoadmore(true)
                setEnableRefresh(true)
                setRefreshHeader(MyRefreshHeader(context).apply {
                    setPrimaryColors(resources.getColor(R.color.transparent))
                    setLoaingColor(R.color.green_39db2b)
                })
                setRefreshFooter(ClassicsFooter(context))

                setOnRefreshListener {
                    startSearch(true)
                }
                setOnLoadmoreListener {
                    startSearch(false)
                }
            }

            gameAdapter = AppLabbyGameAdapter(ArrayList())
            // The retry action reloads the first page
            loadEmptyView = CommEmptyView(context, "抱歉，没有搜索到您想要的应用", false, "", {}) {
                startSearch(true)
            }

            gameAdapter?.let {
                it.emptyView = loadEmptyView

                // position indexes the adapter's data, whose items are cast to GameInfoEntity;
                // only the row root and the start button are handled, and other child ids are
                // ignored.
                it.setOnItemChildClickListener{ adapter, view, position ->
                    val entity = adapter.data[position] as GameInfoEntity
                    when (view.id) {
                        R.id.applabby_game_root->{
                            XrEvent.addEvent("Application_search_${entity.id}")
                            listener?.onGameDetail("${entity.id}")
                        }

                        R.id.applabby_game_start->{
                            XrEvent.addEvent("Application_search_${entity.id}_start")
                            // isDownload is passed as a Boolean that is true only when the field
                            // equals 1.
                            listener?.onGameStart("${entity.id}", entity.gameName, entity.isDownload == 1, entity.platformName, entity.platformIconUrl)
                        }
                    }
                }
            }

            applabby_gamelist.run {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(SpacesItemDecorationtwo(0, 0, context.resources.getDimension(R.dimen.qb_px_16).toInt(), 0))
                adapter = gameAdapter
            }


            startSearch(true)
        }
    }


    // A refresh loads the first page, load-more fetches the page after the current one
    private fun startSearch(isFresh: Boolean) {
        // With curPage 2, for example, a load-more requests page 3, while a refresh always
        // requests page 1.
        searchGame(keyWord, if(isFresh) 1 else curPage+1) {
            if (isFresh) {
                gameAdapter?.setNewData(it)
            } else {
                gameAdapter?.addData(it)
            }
        }
    }

    private fun searchGame(keyWord: String, page: Int, successCallBack: (List<GameInfoEntity>) -> Unit) {
        val param = addMac("page" to "$page",
                "pageSize" to "10",
                "keyWord" to keyWord,
                "type" to "2",
                "inType" to "1")
        startRequest("findKeyboardTypeFour", param, callback = object : JsonCallback<ComResult<TypeGameEntity>>() {
            override fun onStart(request: Request<ComResult<TypeGameEntity>, out Request<Any, Request<*, *>>>) {
                super.onStart(request)
                // Every request, including a load-more, puts the empty view into the loading
                // state.
                this@AppLabbyGameSearchView?.loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
            }

            override fun onFinish() {
                super.onFinish()
                // Both are called whatever the outcome, so the spinner of whichever gesture
                // started the request stops.
                this@AppLabbyGameSearchView?.applabby_game_refresh?.finishRefresh()
                this@AppLabbyGameSearchView?.applabby_game_refresh?.finishLoadmore()
            }

            override fun onError(response: Response<ComResult<TypeGameEntity>>?) {
                super.onError(response)
                this@AppLabbyGameSearchView?.loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
            }

            override fun onSuccess(response: Response<ComResult<TypeGameEntity>>?) {
                super.onSuccess(response)

                response?.body()?.result?.let {
                    val pages = it.pages
                    // page is the value captured for this request, so curPage becomes the page
                    // just loaded, for example 3 after the load-more above.
                    this@AppLabbyGameSearchView?.curPage = page

                    // Load-more stays enabled only while pages exceeds curPage: with 3 pages and
                    // curPage 3 it turns off, and a refresh back to page 1 turns it on again.
                    this@AppLabbyGameSearchView.findViewById<SmartRefreshLayout>(R.id.applabby_game_refresh).setEnableLoadmore(pages > curPage)
                    successCallBack(it.game)
                }

                // Runs after every success, even when the body or result is null, so the empty
                // view ends in the no-data state rather than staying in loading.
                this@AppLabbyGameSearchView?.loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
            }
        })

    }
}
