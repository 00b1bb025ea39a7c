/*
 * Lets the user pick a game section from a four-column grid and returns the chosen entry to the
 * caller as the "game" extra with RESULT_OK. On create and on pull-to-refresh it clears its state
 * and asks the presenter for recent games and for the first page of all games, and loading more
 * asks again with curRank. curGameList keeps its own copy of the browse list so that clearing a
 * search can restore it without a new request. isSearchIng stops browse responses from reaching
 * the adapter while search results, which replace the adapter contents but never touch
 * curGameList, are on screen.
 */
package net.dalmefen.activity.publish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.activity_publish_select_game.*

import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.textChange

class PublishSelectGameActivity :
    BaseActivity<PublishSelectGameView, PublishSelectGamePresenter>(), PublishSelectGameView {

    override var presenter: PublishSelectGamePresenter = PublishSelectGamePresenterImpl()

    private val pubGameAdapter = PubGameAdapter(ArrayList<PubGameEntity>())
    /**
     * Browse list as built from responses, title and end entries included; it keeps growing during
     * a search so the clear button can restore it.
     */
    private var curGameList: MutableList<PubGameEntity> = ArrayList()

    /**
     * Paging cursor: empty means the first page, which is also the only time showAllGame adds the
     * title entry.
     */
    private var curRank: String = ""

    override fun getTopTitle() = "选择分区"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_select_game)
        initView()

        loadNewData()
    }

    /**
     * Recent and all-games requests run concurrently; either order gives the same layout, since
     * recent games are inserted at index 0 and all-games pages are appended.
     */
    private fun loadNewData() {
        pub_game_emptyview.visibility = View.GONE
        curRank = ""
        curGameList = ArrayList()
        pubGameAdapter.setNewData(ArrayList())
        presenter.listGameWatchHistoryCommunity()
        presenter.listGameAllGameCommunity(curRank)
    }

    private fun initView() {
        pub_game_refresh.initConfAll(this, {
            loadNewData()
        }, {
            // Load more passes the rank of the last entry received, so the next page of 20 follows
            // on from it.
            presenter.listGameAllGameCommunity(curRank)
        })

        pubGameAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as PubGameEntity
            // Only entries with groupType 0 end the screen; title and end entries are ignored.
            if (entity.groupType == 0) {
                setResult(Activity.RESULT_OK, Intent().putExtra("game", entity))
                finish()
            }
        }

        pub_game_recyclerview.setLayoutManager(GridLayoutManager(pub_game_recyclerview.context, 4))
        pub_game_recyclerview.setAdapter(pubGameAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        (pub_game_recyclerview.getRecyclerView().layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                // title (1) and footer (2) rows take the whole row
                override fun getSpanSize(position: Int): Int {
                    // Entries of view type 1 or 2 span all 4 columns, and games take 1, so four
                    // games share a row beneath a full-width title.
                    return if (pubGameAdapter.getItemViewType(position) == 1 ||
                        pubGameAdapter.getItemViewType(position) == 2
                    )
                        4
                    else
                        1
                }
            }
        // Placeholder rows stay until the first showAllGame or showRecentGame call unveils the
        // list.
        pub_game_recyclerview.addVeiledItems(10)
        pub_game_recyclerview.veil()

        pub_game_searchbtn.onClick {
            val key = pub_game_search.text.toString()
            // A blank key leaves search mode and reloads the browse list instead of searching.
            if (!key.isBlank()) {
                isSearchIng = true
                presenter.listGameSearch(key)
            } else {
                isSearchIng = false
                pub_game_refresh.setEnableRefresh(true)
                loadNewData()
            }

        }
        pub_game_search.textChange {
            pub_game_search_clear.setVisible(!it.isBlank())
        }
        pub_game_search_clear.onClick {
            pub_game_search.setText("")
            isSearchIng = false

            pub_game_emptyview.visibility = View.GONE
            pub_game_refresh.setEnableLoadmore(true)
            pub_game_refresh.setEnableRefresh(true)
            // A fresh copy keeps the adapter from sharing the curGameList instance that later
            // responses keep appending to.
            pubGameAdapter.setNewData(ArrayList(curGameList))
        }

    }

    override fun showAllGame(gameList: List<PubGameEntity>) {
        pub_game_recyclerview.unVeil()
        pub_game_refresh.finishRefresh()
        pub_game_refresh.finishLoadmore()
        if (gameList.isNotEmpty()) {
            // An empty curRank marks the first page, so the title row goes in only once per
            // reload.
            if (curRank == "") {
                curGameList.add(PubGameEntity(1, title = "全部分区"))
                if (!isSearchIng) pubGameAdapter.addData(PubGameEntity(1, title = "全部分区"))
            }
            curGameList.addAll(gameList)
            if (!isSearchIng) pubGameAdapter.addData(gameList)
            // The last entry's rank becomes the cursor for the next load-more request.
            curRank = gameList.last().rank ?: ""
            pub_game_refresh.setEnableLoadmore(true)
        } else {
            // An empty page, which includes a failed request, turns off load more and appends the
            // end entry.
            pub_game_refresh.setEnableLoadmore(false)
            if (!isSearchIng) pubGameAdapter.addData(PubGameEntity(2))
            curGameList.add(PubGameEntity(2))
        }
    }

    override fun showRecentGame(gameList: List<PubGameEntity>) {
        pub_game_recyclerview.unVeil()
        pub_game_refresh.finishRefresh()
        if (gameList.isNotEmpty()) {
            // The games are inserted before their title, and both at index 0, so the title ends up
            // above them.
            curGameList.addAll(0, gameList)
            if (!isSearchIng) pubGameAdapter.addData(0, gameList)

            curGameList.add(0, PubGameEntity(1, title = "最近游戏"))
            if (!isSearchIng) pubGameAdapter.addData(0, PubGameEntity(1, title = "最近游戏"))
        }
    }

    /**
     * Set by the search button and cleared by the clear button or by a blank search; showAllGame,
     * showRecentGame and showSearchGame read it.
     */
    private var isSearchIng = false
    override fun showSearchGame(gameList: List<PubGameEntity>) {
        // Results that arrive after the search was cleared are dropped.
        if (isSearchIng) {
            pub_game_refresh.setEnableLoadmore(false)
            pub_game_refresh.setEnableRefresh(false)
            if (gameList.isNotEmpty()) {
                pub_game_emptyview.visibility = View.GONE
                // Search results replace only the adapter; refresh and load more stay off until
                // the search is cleared.
                pubGameAdapter.setNewData(gameList)

                pubGameAdapter.addData(0, PubGameEntity(1, title = "搜索结果"))
                pubGameAdapter.addData(PubGameEntity(2))
            } else {
                pub_game_emptyview.visibility = View.VISIBLE
                pubGameAdapter.setNewData(ArrayList())
            }
        }
    }

}
