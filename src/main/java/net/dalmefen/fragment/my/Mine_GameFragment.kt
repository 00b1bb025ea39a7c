/*
 * Shows two 3-column game grids for one company: a played-history ("footprint") list and a
 * collected list, with a radio group choosing which grid is visible. startRefresh asks the
 * presenter for page 1 of both lists. The presenter answers through showFootGame and showCollect,
 * which replace the grid on page 1, append on later pages, and record the current page and whether
 * another page exists. Scrolling to the bottom of a settled grid requests the next page only while
 * that flag is set. Login and logout events reset or reload the lists, and companyId is read in
 * onCreate before onViewCreated triggers the first load.
 */
package net.dalmefen.fragment.my

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_mine_game.*

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.newfind.MyGameEntity
import net.dalmefen.fragment.newfind.MyGamePageEntity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showGameDetail
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo

class Mine_GameFragment : BaseFragment<Mine_GameView, Mine_GamePresenter>(), Mine_GameView {
    private val TAG = "Mine_GameFragment"

    companion object {
        @JvmStatic
        fun newInstance(isMine: Boolean, companyId: String) =
            Mine_GameFragment().apply {
                arguments = Bundle().apply {
                    putString("companyId", companyId)
                    putBoolean("isMine", isMine)
                }
            }
    }

    override var presenter: Mine_GamePresenter = Mine_GamePresenterImpl()
    /**
     * Adapter for the history grid; the click handler casts its items to FootGameEntity.
     */
    private val footGameadapter = MineFootAdapter(arrayListOf())
    private val mineCollectdapter = MineGameAdapter(arrayListOf())
    private var companyId = ""
    /**
     * Last page loaded into the history grid; the scroll listener asks for footPage + 1, and this
     * only advances when a non-empty page arrives.
     */
    private var footPage = 1
    /**
     * Last collected page, taken from the page number the response reports rather than the one
     * requested.
     */
    private var collectPage = 1
    /**
     * Defaults to false when no arguments were supplied, which hides the history tab and selects
     * the collected tab.
     */
    private val isMine: Boolean by lazy {
        arguments?.getBoolean("isMine") ?: false
    }
    private var isFootSelected = true

    /**
     * Set from each history response and false until then, so reaching the bottom requests nothing
     * before the first page says more exist.
     */
    private var footEnableLoadMore = false
    private var historyEnableLoadmore = false
    private var collectEnableLoadmore = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here so it is set before onViewCreated calls startRefresh; a missing argument
        // leaves it blank, and startRefresh then shows empty lists without any request.
        companyId = arguments?.getString("companyId") ?: ""
    }
    /**
     * Lazy because requireContext only works once the fragment is attached; these views are first
     * built in onViewCreated.
     */
    private val footEmtptyView: MineComEmptyView by lazy { MineComEmptyView(requireContext()) }
    private val emtptyView: MineComEmptyView by lazy { MineComEmptyView(requireContext()) }
    private val collectemtptyView: MineComEmptyView by lazy { MineComEmptyView(requireContext()) }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine_game, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the initial check further down, so that check runs this listener,
        // which sets grid visibility and tab typefaces.
        minegame_rg?.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.minegame_footprint -> {
                    isFootSelected = true
                    minegame_rv?.setVisible(true)
                    minecollect_rv?.setVisible(false)
                    minegame_footprint.setTypeface(null, Typeface.BOLD)
                    minegame_collect.setTypeface(null, Typeface.NORMAL)
                }
                R.id.minegame_collect -> {
                    isFootSelected = false
                    minegame_rv?.setVisible(false)
                    minecollect_rv?.setVisible(true)

                    minegame_footprint.setTypeface(null, Typeface.NORMAL)
                    minegame_collect.setTypeface(null, Typeface.BOLD)
                }
            }
        }

        // A blank token switches all three empty views to their not-logged-in state.
        if (isMine){
            footEmtptyView.setShowNologin(LoginManager.token.isBlank())
            emtptyView.setShowNologin(LoginManager.token.isBlank())
            collectemtptyView.setShowNologin(LoginManager.token.isBlank())
        } else{
            // When isMine is false there is no history tab, only collected games.
            minegame_footprint.setVisibility(View.GONE)
        }

        footGameadapter.setEmptyView(footEmtptyView)
        // 玩过游戏点击
        footGameadapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as FootGameEntity
            // Opens the detail screen with fromType "history"; the collected click below passes no
            // fromType but adds the Steam id.
            requireContext().also {
                it.showGameDetail(
                    isydnNew = item.isydnnew,
                    gameId = item.gameid,
                    gameName = item.gamename,
                    fromType = "history"
                )
            }
        }
        mineCollectdapter.setEmptyView(collectemtptyView)
        // 收藏游戏点击
        mineCollectdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MyGameEntity
            requireContext().also {
                it.showGameDetail(
                    isydnNew = item.isydnnew,
                    gameId = item.cloudGameListId,
                    steamGameId = item.steamid,
                    gameName = item.title
                )
            }
        }

        // Spacing is built for 3 columns, matching the GridLayoutManager set below.
        minegame_rv?.also {
            it.getRecyclerView().addItemDecoration(
                GridSpacingItemDecorationTwo(
                    3,
                    it.resources.getDimension(R.dimen.qb_px_1).toInt(),
                    it.resources.getDimension(R.dimen.qb_px_1).toInt(),
                    false
                )
            )
            it.getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    LogUtil.i(TAG, "onScrollStateChanged:$newState")
                    // Loading waits until scrolling stops and the grid cannot move further down;
                    // canScrollVertically(1) is false at the bottom, or when the content does not
                    // fill the grid. For example, after page 2 of 3 arrives footEnableLoadMore is
                    // true, so this asks for page 3.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!recyclerView.canScrollVertically(1)) {
                            LogUtil.d(TAG, "Reached bottom")
                            if (footEnableLoadMore) {
                                presenter.listGameWatchHistory(footPage + 1, companyId)
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                }
            })
            it.setLayoutManager(GridLayoutManager(requireContext(), 3))
            it.setAdapter(footGameadapter)
            // Shows nine placeholder items until a response calls unVeil, or startRefresh does so
            // for a blank companyId.
            it.addVeiledItems(9)
            it.veil()
        }

        minecollect_rv?.also {
            it.getRecyclerView().addItemDecoration(
                GridSpacingItemDecorationTwo(
                    3,
                    it.resources.getDimension(R.dimen.qb_px_1).toInt(),
                    it.resources.getDimension(R.dimen.qb_px_1).toInt(),
                    false
                )
            )
            it.getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    LogUtil.i(TAG, "onScrollStateChanged:$newState")
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!recyclerView.canScrollVertically(1)) {
                            LogUtil.d(TAG, "Reached bottom")
                            if (collectEnableLoadmore) {
                                // Paging is skipped while companyId is blank, as after a logout
                                // has cleared it.
                                if (companyId.isNotBlank()) {
                                    presenter.loadCollectGames(collectPage + 1, companyId)
                                }
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                }
            })
            it.setLayoutManager(GridLayoutManager(requireContext(), 3))
            it.setAdapter(mineCollectdapter)
            it.addVeiledItems(9)
            it.veil()
        }

        // Selects the initial tab; this makes one grid visible, since both were set up above.
        if (isMine) {
            isFootSelected = true
            minegame_rg.check(R.id.minegame_footprint)
        } else {
            isFootSelected = false
            minegame_rg.check(R.id.minegame_collect)
        }
        startRefresh()
    }

    /**
     * Runs on view creation, on login, and each time an isMine fragment becomes visible; it
     * restarts both lists at page 1, and those responses replace the grids rather than append.
     */
    fun startRefresh() {
        if (companyId.isBlank()) {
            minegame_rv?.unVeil()
            minecollect_rv?.unVeil()
            footGameadapter.setNewData(arrayListOf())
            mineCollectdapter.setNewData(arrayListOf())
        } else {
            presenter.listGameWatchHistory(1, companyId)
            presenter.loadCollectGames(1, companyId)
        }
    }

    /**
     * footpage is the requested page, echoed back by the presenter. A null result (error or empty
     * body) only stops paging and keeps the shown items. An empty later page also keeps the items
     * and stops paging, while an empty page 1 clears the grid.
     */
    override fun showFootGame(nothing: FootResult?, footpage: Int) {
        minegame_rv.unVeil()
        if (nothing != null) {
            if (nothing.data.isNotEmpty()) {
                if (footpage == 1) {
                    footGameadapter.setNewData(nothing.data)
                } else {
                    footGameadapter.addData(nothing.data)
                }
                footPage = footpage
                // For example, with totalPage 3, page 2 leaves paging on and page 3 turns it off.
                footEnableLoadMore = nothing.totalPage > footpage
            } else {
                if (footpage == 1) {
                    footGameadapter.setNewData(arrayListOf())
                }
                footEnableLoadMore = false
            }
        }else{
            footEnableLoadMore = false
        }
    }

    /**
     * A null result stops paging without touching the list. A null gameList counts as empty, so
     * page 1 clears the grid and a later page adds nothing.
     */
    override fun showCollect(favorites: MyGamePageEntity?) {
        minecollect_rv.unVeil()
        if (favorites != null) {
            collectPage = favorites.page
            if (favorites.page == 1) {
                mineCollectdapter.setNewData(favorites.gameList ?: arrayListOf())
            } else {
                mineCollectdapter.addData(favorites.gameList ?: arrayListOf())
            }
            // For example, page 1 of 1 turns paging off at once.
            collectEnableLoadmore = favorites.page < favorites.totalPage
        }else{
            collectEnableLoadmore = false
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // session ended: show the not-logged-in state and clear both lists
            EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {
                // Clearing companyId makes any later startRefresh show empty lists without sending
                // requests.
                if (isMine) {
                    companyId = ""
                    footEmtptyView.setShowNologin(true)
                    emtptyView.setShowNologin(true)
                    collectemtptyView.setShowNologin(true)
                    footGameadapter.setNewData(arrayListOf())
                    mineCollectdapter.setNewData(arrayListOf())
                    historyEnableLoadmore = false
                    footEnableLoadMore = false
                }
            }
            // session started: take the current company and reload
            EventType.EVENT_LOGINED -> {
                if (isMine) {
                    // An isMine view switches to the logged-in company; other views keep the
                    // companyId from their arguments and only reload.
                    companyId = LoginManager.companyid
                    footEmtptyView.setShowNologin(false)
                    emtptyView.setShowNologin(false)
                    collectemtptyView.setShowNologin(false)
                }
                startRefresh()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads page 1 every time an isMine view is shown, not only the first time.
        if (isVisibleToUser && isMine) {
            startRefresh()
        }
    }
}
