/*
 * Shows a Steam game's player statistics in an always-expanded bottom sheet, with a header of
 * overall player data above a paged list of monthly rows. Loading is chained: onViewCreated
 * requests online data, showPlayerData fills the header and requests month page curPage, and
 * showPlayerMonthData replaces or appends rows and records the page. Reaching the bottom requests
 * the next page while enableLoadMore is set. The empty view's retry repeats the first request
 * after a delay.
 */
package net.dalmefen.activity.gamedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R
import net.dalmefen.base.BaseSuperSheetFragment
import net.dalmefen.entity.PageEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.setVisible

class StatsPlayerFragment : BaseSuperSheetFragment<StatsPlayerView, StatsPlayerPresenter>(),
    StatsPlayerView {

    override var presenter: StatsPlayerPresenter = StatsPlayerPresenterImpl()

    /**
     * Steam 游戏 id
     */
    private var steamGameId: String? = ""

    private var playerAdapter: StatsPlayerAdapter? = null

    /**
     * 空数据视图
     */
    private var emptyView : GameDataEmptyView? = null

    /**
     * 页码
     */
    private var curPage: Int = 1

    /**
     * 是否可加载更多
     */
    private var enableLoadMore = false

    /**
     * 列表头部视图
     */
    private var statsPlayerHeaderView: StatsPlayerHeaderView? = null

    /**
     * Created on first use in onViewCreated and shared with the scroll listener, which reads the
     * first visible position from it.
     */
    private val lm: LinearLayoutManager by lazy {
        LinearLayoutManager(context)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取传递的参数
        arguments?.let {
            steamGameId = it.getString("steamGameId")
        }
    }

    override fun getCornerRadius(): Float {
        // Falls back to 8f when the fragment has no context.
        return context?.resources?.getDimension(R.dimen.qb_px_8) ?: 8f
    }

    override fun getPeekHeight(): Int {
        return resources.getDimension(R.dimen.qb_px_684).toInt()
    }

    /**
     * Uses the same dimension as getPeekHeight.
     */
    override fun getExpandedHeight(): Int {
        return resources.getDimension(R.dimen.qb_px_684).toInt()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The base result is ignored; this fragment's own layout is inflated and returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_stats_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Retry callback: after 1000 ms the online data is requested again, which restarts the
        // whole chain. emptyView stays null without a context.
        emptyView = context?.let { GameDataEmptyView(it, "玩家统计") {
            emptyView?.postDelayed( {
                presenter.loadPlayerOnlineData(steamGameId?:"")

            }, 1000)
        } }

        playerAdapter = StatsPlayerAdapter(arrayListOf())
        playerAdapter?.setEmptyView(emptyView)

        // 向列表添加一个头部的View
        statsPlayerHeaderView = context?.let { StatsPlayerHeaderView(it) }

        // The header occupies adapter position 0, which the scroll listener relies on.
        playerAdapter?.addHeaderView(statsPlayerHeaderView)

        val statsPlayerRecycler = requireView().findViewById<RecyclerView>(R.id.stats_player_recycler)
        statsPlayerRecycler.layoutManager = lm
        statsPlayerRecycler.adapter = playerAdapter

        statsPlayerRecycler.apply {
            // 设置 RecyclerView 的滚动监听
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    LogUtil.i(
                        TAG,
                        "Horizontal scroll: $dx, Vertical scroll: $dy"
                    )

                    // At vp 0 the header is still at the top and the pinned list header stays
                    // hidden; from vp 1 on the header has scrolled off and the pinned one is
                    // shown.
                    val vp = lm.findFirstVisibleItemPosition()
                    LogUtil.i(TAG, "vp:$vp")

                    val statsListheader = requireView().findViewById<RelativeLayout>(R.id.stats_player_listheader)
                    if (statsListheader != null) {
                        statsListheader.setVisible(vp > 0)
                    }
                }

                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    LogUtil.i(
                        TAG,
                        "onScrollStateChanged:$newState"
                    )

                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            LogUtil.i(
                                TAG,
                                "SCROLL_STATE_IDLE"
                            )
                            // setDraggable(true) is called only when the list cannot scroll
                            // further up.
                            if (!recyclerView.canScrollVertically(-1)) {
                                LogUtil.d(
                                    TAG,
                                    "Reached top"
                                )

                                setDraggable(true)

                            }

                            // 检测是否到达底部
                            if (!recyclerView.canScrollVertically(1)) {
                                LogUtil.d(
                                    TAG,
                                    "Reached bottom"
                                )

                                // Asks for the page after curPage. Load-more stays off until
                                // that page arrives, so repeated stops at the bottom before then
                                // do not request it again.
                                if (enableLoadMore) {
                                    enableLoadMore = false
                                    //上滚动加载更多
                                    presenter.loadPlayerMonthData(
                                        steamGameId?:"",
                                        curPage + 1
                                    )
                                }
                            }
                        }
                        RecyclerView.SCROLL_STATE_DRAGGING -> LogUtil.i(
                            TAG,
                            "SCROLL_STATE_DRAGGING"
                        )

                        RecyclerView.SCROLL_STATE_SETTLING -> LogUtil.i(
                            TAG,
                            "SCROLL_STATE_SETTLING"
                        )
                    }
                }
            })
        }

        presenter.loadPlayerOnlineData(steamGameId?:"")
    }

    override fun showPlayerData(playerData: PlayerDataEntity?) {
        if (playerData != null) {
            // Turns off the adapter's empty view once player data exists, so a list holding only
            // the header does not also show it.
            playerAdapter?.isUseEmpty(false)

            statsPlayerHeaderView?.showPlayerData(playerData)

            // Month rows are requested only after online data arrives; null online data ends the
            // chain at showNoData.
            presenter.loadPlayerMonthData(
                steamGameId?:"",
                curPage
            )

        } else {
            emptyView?.showNoData()
        }
    }

    override fun showPlayerMonthData(pageData: PageEntity<List<PlayerMonthDataEntity>>?) {
        if (pageData != null) {
            // For example, page 2 of totalPage 5 enables loading more, and page 5 of 5 disables
            // it.
            enableLoadMore = pageData.page < pageData.totalPage

            // Page 1 replaces the rows, which also covers a reload after retry; later pages are
            // appended.
            if (pageData.page == 1) {
                playerAdapter?.setNewData(pageData.data)
            } else {
                playerAdapter?.addData(pageData.data)
            }
            curPage = pageData.page
        }else {
            // After a null response, scrolling requests no further page and curPage keeps its
            // value.
            enableLoadMore = false
        }
    }

    override fun isSheetAlwaysExpanded(): Boolean {
        return true
    }

    companion object {
        /**
         * 使用参数初始化Fragment的静态方法
         */
        @JvmStatic
        fun newInstance(
            steamGameId: String? = ""
        ) =StatsPlayerFragment().apply {
            // The key must match the one read in onCreate; a null id leaves it out, so onCreate
            // reads null.
            arguments = Bundle().apply {
                steamGameId?.let { putString("steamGameId", it) }
            }
        }
    }
}
