/*
 * Shows a refreshable market game list: a header of recommended games above a paged list of game
 * comments, both loaded through the presenter, whose results come back through showRecomGames,
 * showGameComments and showRecomGamesMore. Each recommendation batch shown in the header triggers
 * a further request flagged true, and results arriving with isNew true are kept in newRecomList so
 * a later refresh can show them without waiting. Comment page 1 replaces the adapter data and
 * later pages append, while images and first videos are warmed in the background. Ids of shown
 * recommendations are collected and sent as exclusions whenever the fragment becomes visible.
 */
package net.dalmefen.fragment.videos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.rtmp.downloader.TXVodPreloadManager
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.PageEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.showGameDetail

class MarketGameFragment : BaseFragment<MarketSubGameView, MarketSubGamePresenter>(), MarketSubGameView {

    private val TAG = "MarketGameFragment"

    override var presenter: MarketSubGamePresenter = MarketSubGamePresenterImpl()
    private val gameAdapter = MarketGameListAdapter(mutableListOf())
    /**
     * Grows by every id shown in the header and is never cleared here, so each visibility request
     * excludes all recommendations shown so far.
     */
    private val excludeIds = mutableListOf<String>()
    private val pageSize = 6
    /**
     * Last comment page applied by showGameComments; load more asks for page + 1.
     */
    private var page = 1
    /**
     * Prefetched recommendation batch, null until the first isNew result arrives; from then on
     * refreshes show it instead of requesting.
     */
    internal var newRecomList: MutableList<MarketRecomGameEntity>? = null
    private var preLoadManager: TXVodPreloadManager? = null
    /**
     * Net vertical scroll in pixels summed from onScrolled, used by startRefresh to return to the
     * top.
     */
    private var scrollHeight = 0
    private var isEnableLoadMore = false

    /**
     * Created lazily, so it is kept across view recreation; its first callback repeats the
     * refresh's recommendation step and its second runs onPause.
     */
    private val headerView by lazy { MarketGameHeaderView(requireContext(), {
        if (newRecomList != null) {
            val list = mutableListOf<MarketRecomGameEntity>()
            list.addAll(newRecomList!!)
            showRecomGames(list, false)
        } else {
            presenter.gameRecommend(pageSize, "", false)
        }
    }, {
        onPause()
    }) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_market_sub_game, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preLoadManager = TXVodPreloadManager.getInstance(context)
        requireView().findViewById<SmartRefreshLayout>(R.id.marketgame_refresh)?.initConfAll(requireContext(), {
            if (newRecomList != null) {
                // A separate copy is passed, so clearing newRecomList when the next batch arrives
                // does not also clear the list given to the header.
                val list = mutableListOf<MarketRecomGameEntity>()
                list.addAll(newRecomList!!)
                showRecomGames(list, false)
            } else {
                presenter.gameRecommend(pageSize, "", false)
            }
            // Refresh always restarts comments at page 1, which makes showGameComments replace
            // rather than append.
            presenter.gameAmway(1)
        }, {
            presenter.gameAmway(page + 1)
        })
        activity?.let {
            // Screen width minus twice the qb_px_15 margin, e.g. 1080 px and a 15 px dimension
            // give 1050.
            gameAdapter.textWidth = ScreenUtil.getScreenWidth(it) - resources.getDimension(R.dimen.qb_px_15) * 2
        }
        gameAdapter.setOnItemChildClickListener { _, view, position ->
            val item = gameAdapter.getItem(position) as MarketGameEntity
            when (view.id) {
                R.id.item_marketgame_img -> {
                    context?.run {
                        // the saving is only passed when the reference price is above the current price
                        showGameDetail(gameId = item.id ?: "", gameName = item.name ?: "",
                            steamGameId = item.steamgameid ?: "", isydnNew = item.isydnNew ?: "0", fromType = "amway", isMarket = true, price = item.price ?: "", discount = if (!item.priceReference.isNullOrBlank() && !item.price.isNullOrBlank() && item.priceReference!!.toFloat() - item.price!!.toFloat() > 0) {"${item.priceReference!!.toFloat() - item.price!!.toFloat()}"} else {""})
                    }
                    // Called directly so the adapter is paused when leaving for the detail screen.
                    onPause()
                }
                R.id.item_marketgame_top -> {
                    context?.run {
                        // Same detail call as the image click plus isPreloading; discount is
                        // priceReference minus price, e.g. "99" and "69" give "30.0", and is empty
                        // when either is blank or the difference is not positive.
                        showGameDetail(gameId = item.id ?: "", gameName = item.name ?: "",
                            steamGameId = item.steamgameid ?: "", isydnNew = item.isydnNew ?: "0", fromType = "amway", isMarket = true, isPreloading = true, price = item.price ?: "", discount = if (!item.priceReference.isNullOrBlank() && !item.price.isNullOrBlank() && item.priceReference!!.toFloat() - item.price!!.toFloat() > 0) {"${item.priceReference!!.toFloat() - item.price!!.toFloat()}"} else {""})
                    }
                    // The event name has the company id appended, so clicks are counted per
                    // company.
                    addEvent("ANLI_CLICK" + LoginManager.companyid)
                    onPause()
                }
            }
        }
        (headerView.parent as? ViewGroup)?.removeView(headerView)
        // The removeView just above detaches the kept header from an earlier list, since Android
        // will not add a view that already has a parent.
        gameAdapter.addHeaderView(headerView)
        requireView().findViewById<RecyclerView>(R.id.marketgame_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = gameAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    LogUtil.i(TAG, "onScrolled:$dx,$dy")
                    scrollHeight += dy
                }
            })
        }
        // Initial load: one recommendation request and comment page 1, the same pair a
        // pull-to-refresh issues.
        presenter.gameRecommend(pageSize, "", false)
        presenter.gameAmway(1)
    }

    override fun showRecomGames(it: MutableList<MarketRecomGameEntity>?, isNew: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.marketgame_refresh)?.finishRefresh()
        if (isNew) {
            if (it != null) {
                // Clears the previous batch in place before replacing the reference; lists copied
                // out of it earlier are unaffected.
                newRecomList?.clear()
                newRecomList = it
                it.forEach { entity ->
                    entity.headimg?.let { headimg ->
                        context?.run {
                            // submit() fetches the image into Glide's cache without a target, so
                            // the header can show it quickly later.
                            Glide.with(this).load(headimg).submit()
                        }
                    }
                }
            }
        } else {
            it?.forEach {
                it.id?.also { id -> excludeIds.add(id) }
            }
            it?.run {
                headerView.showPackageRecommend(this)
            }
            // Prefetches the next batch right after showing one, so the next refresh can use
            // newRecomList.
            presenter.gameRecommend(pageSize, "", true)
        }
    }

    override fun showGameComments(result: PageEntity<MutableList<MarketGameEntity>>?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.marketgame_refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.marketgame_refresh).finishLoadmore()
        // Footers are removed first so the no-more footer added at the end never stacks up.
        gameAdapter.removeAllFooterView()
        if (result != null) {
            if (result.data.isEmpty()) {
                isEnableLoadMore = false
                // An empty first page clears the list; an empty later page leaves the shown data
                // untouched.
                if (result.page == 1) {
                    gameAdapter.setNewData(result.data)
                }
            } else {
                // E.g. page 2 of 3 keeps load more on; page 3 of 3 turns it off and adds the
                // no-more footer.
                isEnableLoadMore = result.page < result.totalPage
                if (result.page == 1) {
                    gameAdapter.setNewData(result.data)
                } else {
                    gameAdapter.addData(result.data)
                }
                page = result.page
                result.data.forEach {
                    if (!it.gameVideos.isNullOrEmpty()) {
                        it.gameVideos?.get(0)?.apply {
                            mp4?.also {
                                it.min?.also {
                                    // Only the first video's min stream is preloaded; games
                                    // without videos get their first image cached instead.
                                    preLoadManager?.startPreload(it, 1, 600 * 1024L, null)
                                }
                            }
                            thumbnail?.also {
                                Glide.with(requireContext()).load(it).submit()
                            }
                        }
                    } else if (!it.gameImgs.isNullOrEmpty()) {
                        Glide.with(requireContext()).load(it.gameImgs?.get(0)).submit()
                    }
                }
            }
        } else {
            isEnableLoadMore = false
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.marketgame_refresh).setEnableLoadmore(isEnableLoadMore)
        if (!isEnableLoadMore) {
            gameAdapter.addFooterView(View.inflate(requireContext(), R.layout.item_marketgame_nomore, null))
        }
    }

    /**
     * A null result is stored as an empty list.
     */
    override fun showRecomGamesMore(it: MutableList<MarketRecomGameEntity>?) {
        headerView.saveNewRecomList(it?.toMutableList() ?: mutableListOf())
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // joinToString uses its default ", " separator, so ids "a" and "b" are sent as "a, b".
            presenter.gameRecommendMore(10, excludeIds.joinToString { it })
        } else {
            gameAdapter.pause()
        }
    }

    override fun onPause() {
        super.onPause()
        gameAdapter.pause()
    }

    fun startRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.marketgame_refresh)?.autoRefresh()
        // scroll back by the distance collected in onScrolled
        requireView().findViewById<RecyclerView>(R.id.marketgame_rv)?.scrollBy(0, -scrollHeight)
        addEvent("REFLESH_CLICK")
    }

    companion object {
        @JvmStatic
        fun newInstance() = MarketGameFragment()
    }

}
