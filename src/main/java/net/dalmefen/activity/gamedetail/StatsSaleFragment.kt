/*
 * Shows a game's sales-ranking sheet: a header view with rank data for a selectable type sits
 * above a paged list of global sale ranks. onViewCreated wires the empty view, adapter, header and
 * scroll listener, then asks the presenter for rank data. showSaleRankData hands that data to the
 * header and, while the list is empty, requests the global list; showSaleRankGlobalData replaces
 * or extends the list. Stopping at the bottom of the list requests the next page, with
 * steamGameId, curtype, curPage and enableLoadMore shared between these callbacks.
 */
package net.dalmefen.activity.gamedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R
import net.dalmefen.base.BaseSuperSheetFragment
import net.dalmefen.entity.PageEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showTipsPopupWindow

class StatsSaleFragment : BaseSuperSheetFragment<StatsSaleView, StatsSalePresenter>(), StatsSaleView {

    override var presenter: StatsSalePresenter = StatsSalePresenterImpl()

    /**
     * Read from arguments in onCreate; null when the argument is absent, and every request then
     * sends an empty string instead.
     */
    private var steamGameId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            steamGameId = it.getString("steamGameId")
        }
    }

    private var emptyView: GameDataEmptyView? = null
    private var globalSaleAdapter: GlobalSaleAdapter? = null
    private var statsGlobalSaleHeaderView: StatsGlobalSaleHeaderView? = null
    private val lm: LinearLayoutManager by lazy { LinearLayoutManager(context) }
    /**
     * Page of the global list last shown, copied from the response rather than counted locally;
     * the next-page request uses curPage + 1.
     */
    private var curPage: Int = 1
    /**
     * True only while the last global response had page < totalPage; cleared before each next-page
     * request so repeated idle events at the bottom send just one request.
     */
    private var enableLoadMore: Boolean = false
    /**
     * Rank type sent to loadSaleRank, starting at 1 and replaced by the header's type selector.
     */
    private var curtype: Int = 1

    override fun getCornerRadius(): Float {
        return context?.resources?.getDimension(R.dimen.qb_px_8) ?: 8f
    }

    override fun getPeekHeight(): Int {
        return resources.getDimension(R.dimen.qb_px_684).toInt()
    }

    override fun getExpandedHeight(): Int {
        return resources.getDimension(R.dimen.qb_px_684).toInt()
    }

    override fun isSheetAlwaysExpanded(): Boolean {
        return true // Make it always expanded
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_stats_sale, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = context?.let {
            // Retry from the empty view reloads rank data for the current type after 1000 ms;
            // without a context emptyView stays null and the adapter gets no empty view.
            GameDataEmptyView(it, "销量统计") {
                emptyView?.postDelayed({
                    presenter.loadSaleRank(steamGameId ?: "", curtype)
                }, 1000)
            }
        }
        globalSaleAdapter = GlobalSaleAdapter(arrayListOf()).apply {
            setEmptyView(this@StatsSaleFragment.emptyView)
        }
        statsGlobalSaleHeaderView = context?.let {
            StatsGlobalSaleHeaderView(it, object : StatsSaleListener {
                // Changing type reloads only the rank data; the global list is requested again
                // only if the adapter is still empty when that data arrives.
                override fun onTypeSelectedChanged(type: Int) {
                    curtype = type
                    presenter.loadSaleRank(steamGameId ?: "", curtype)
                }
            })
        }
        globalSaleAdapter?.addHeaderView(statsGlobalSaleHeaderView)

        val recycler = requireView().findViewById<RecyclerView>(R.id.stats_sale_recycler)
        recycler.layoutManager = lm
        recycler.adapter = globalSaleAdapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                LogUtil.i(TAG, "Horizontal scroll: $dx, Vertical scroll: $dy")
                // Position 0 is the header view added above, so the pinned list header shows once
                // it scrolls away: vp 0 hides it, vp 3 shows it.
                val vp = lm.findFirstVisibleItemPosition()
                LogUtil.i(TAG, "vp:$vp")
                requireView().findViewById<RelativeLayout>(R.id.stats_globalsale_listheader)?.setVisible(vp > 0)
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogUtil.i(TAG, "onScrollStateChanged:$newState")
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE ->
                        // 当RecyclerView滚动停止时触发
                        LogUtil.i(TAG, "SCROLL_STATE_IDLE").apply {
                            // 判断是否滚动到顶部
                            if (!recyclerView.canScrollVertically(-1)) {
                                // 执行到顶部时的操作
                                LogUtil.d(TAG, "Reached top")
                                setDraggable(true)
                            }
                            // 判断是否滚动到底部
                            if (!recyclerView.canScrollVertically(1)) {
                                // 执行到底部时的操作
                                LogUtil.d(TAG, "Reached bottom")
                                // Example: after page 2 of 5 the flag is true; reaching the bottom
                                // clears it and requests page 3, and the page 3 response (3 < 5)
                                // sets it again.
                                if (enableLoadMore) {
                                    enableLoadMore = false
                                    presenter.loadGloalSaleRank(steamGameId ?: "", curPage + 1)
                                }

                            }
                        }

                    RecyclerView.SCROLL_STATE_DRAGGING ->
                        // 当RecyclerView正在被拖动时触发
                        LogUtil.i(TAG, "SCROLL_STATE_DRAGGING")

                    RecyclerView.SCROLL_STATE_SETTLING ->
                        // 当RecyclerView正在自动滚动时触发
                        LogUtil.i(TAG, "SCROLL_STATE_SETTLING")
                }
            }
        })

        requireView().findViewById<LinearLayout>(R.id.statssale_rank_questionlayout).onClick {
            requireView().findViewById<ImageView>(R.id.statssale_rank_question)
                .showTipsPopupWindow("当前时段的实时排名,每小时整点更新")
        }

        requireView().findViewById<LinearLayout>(R.id.statssale_chart_questionlayout).onClick {
            requireView().findViewById<ImageView>(R.id.statssale_chart_question)
                .showTipsPopupWindow("过去5天的每小时排名变化趋势")
        }

        requireView().findViewById<LinearLayout>(R.id.statssale_rank_change_questionlayout).onClick {
            requireView().findViewById<ImageView>(R.id.statssale_rank_change_question)
                .showTipsPopupWindow("相较上周的销量排名变化，每周二更新")
        }

        presenter.loadSaleRank(steamGameId ?: "",curtype)
    }

    /**
     * A null list comes from the presenter's error path and shows the no-data state; any other
     * list, even an empty one, turns off the adapter's empty view and goes to the header.
     */
    override fun showSaleRankData(rankData: List<SaleRankEntity>?) {
        rankData?.let { rds ->
            globalSaleAdapter?.isUseEmpty(false)
            statsGlobalSaleHeaderView?.showSaleRankData(rds)
            // Fetch the global list only while it has no rows, so later rank reloads from type
            // changes or retries don't refetch it.
            if (globalSaleAdapter?.data?.isEmpty() == true) {
                presenter.loadGloalSaleRank(steamGameId ?: "", curPage)
            }

        } ?: emptyView?.showNoData()
    }

    override fun showSaleRankGlobalData(globalData: PageEntity<List<StatsGlobalSaleEntity>?>?) {
        // Page 1 replaces the list and later pages append; with page 5 of 5 the flag becomes false
        // and scrolling stops loading.
        globalData?.let { gbs ->
            enableLoadMore = gbs.page < gbs.totalPage
            if (gbs.page == 1) {
                globalSaleAdapter?.setNewData(gbs.data)
            } else {
                globalSaleAdapter?.addData(gbs.data)
            }
            curPage = gbs.page
        } ?: run {
            // After a failed load the bottom of the list no longer triggers requests.
            enableLoadMore = false
        }
    }

    companion object {
        /**
         * A null id puts no argument, so steamGameId reads back as null in onCreate.
         */
        @JvmStatic fun newInstance(steamGameId : String? = "")=
            StatsSaleFragment().apply {
                arguments = Bundle().apply {
                    steamGameId?.let { putString("steamGameId", it) }
                }
            }
    }
}
