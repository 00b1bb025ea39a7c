/*
 * Shows a bottom sheet for one game with a header of computed good-comment stats above a paged
 * list of configured good-comment rows. When the view is created it asks the presenter for the
 * header stats. When those arrive non-null, it requests list page curPage, and each list response
 * either replaces or appends rows and decides whether another page may load. Scrolling to the
 * bottom while enableLoadMore is set requests the next page. isLoadingMore marks that request as
 * pending, so a null response can tell a failed load-more from a failed first load.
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

/**
 *  Description: STEAM(游库) ---> 游戏详情-->统计-->好评率统计
 */
class StatsCommentFragment : BaseSuperSheetFragment<StatsCommentView, StatsCommentPresenter>(), StatsCommentView {

    companion object {
        @JvmStatic
        fun newInstance(steamGameId: String? = ""): StatsCommentFragment {
            val fragment = StatsCommentFragment()
            val args = Bundle()
            // A null id leaves the key unset, so onCreate reads null and every request falls back
            // to an empty id.
            steamGameId?.let {
                args.putString("steamGameId", it)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var emptyView: GameDataEmptyView? = null

    override var presenter: StatsCommentPresenter = StatsCommentPresenterImpl()

    /**
     * Gate for bottom-of-list paging: false until a page response reports page < totalPage, and
     * cleared as soon as a next-page request starts.
     */
    private var enableLoadMore: Boolean = false
    /**
     * True only while a next-page request sent from the scroll listener is pending;
     * showGoodCommentGlobalData reads it and then resets it.
     */
    private var isLoadingMore: Boolean = false
    private var saleAdapter: SaleAdapter? = null

    private var statsCommentHeaderView: StatsCommentHeaderView? = null

    /**
     * Shared by the RecyclerView and the scroll listener, which reads the first visible position
     * from it; it is first built in onViewCreated, once a context is attached.
     */
    private val lm by lazy {
        LinearLayoutManager(context)
    }

    /**
     * Last page shown, taken from the response rather than counted locally; the next request asks
     * for curPage + 1.
     */
    private var curPage = 1

    // steamID
    private var steamGameId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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

    override fun getExpandedHeight(): Int {
        return resources.getDimension(R.dimen.qb_px_684).toInt()
    }

    /**
     * 底部sheet是否一直处于固定显示状态
     * @return 是否始终全屏展开, 不变为peek状态
     */
    override fun isSheetAlwaysExpanded(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_stats_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Retry action of the empty view: after a 1000 ms delay it reloads the header stats, which
        // then reload the list.
        emptyView = context?.let {
            GameDataEmptyView(it, "好评率统计") {
                emptyView?.postDelayed({
                    presenter.loadGoodComments(steamGameId ?: "")
                }, 1000)
            }
        }
        // Inside apply, emptyView names the adapter's property, so the fragment's view is reached
        // through this@StatsCommentFragment.
        saleAdapter = SaleAdapter(ArrayList()).apply {
            emptyView = this@StatsCommentFragment.emptyView
        }

        context?.let {
            // The header is the adapter's position 0, so list rows start at position 1.
            val headerView = StatsCommentHeaderView(it)
            statsCommentHeaderView = headerView
            saleAdapter?.addHeaderView(headerView)
        }

        requireView().findViewById<RecyclerView>(R.id.stats_comment_recycler).apply {
            layoutManager = lm
            adapter = saleAdapter

            // 添加滚动监听
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // 在这里处理滚动事件
                    // dx 和 dy 分别表示水平和垂直滚动距离
                    LogUtil.i(TAG, "Horizontal scroll: $dx, Vertical scroll: $dy")

                    // findFirstVisibleItemPosition returns -1 for an empty list, which also hides
                    // the sticky header.
                    val vp = lm.findFirstVisibleItemPosition()
                    LogUtil.i(TAG, "vp:$vp")

                    // The sticky list header appears only after the stats header has scrolled
                    // fully out: vp = 1 shows it, vp = 0 hides it.
                    requireView().findViewById<RelativeLayout>(R.id.stats_comment_listheader)?.setVisible(vp > 0)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    LogUtil.i(TAG, "onScrollStateChanged:$newState")
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            LogUtil.i(TAG, "SCROLL_STATE_IDLE")
                            // canScrollVertically(-1) is false only when the list sits at its top,
                            // so the sheet's dragging is re-enabled only there.
                            if (!recyclerView.canScrollVertically(-1)) {
                                LogUtil.d(TAG, "Reached top")
                                // Handle reaching the top
                                setDraggable(true)
                            }
                            if (!recyclerView.canScrollVertically(1)) {
                                LogUtil.d(TAG, "Reached bottom")
                                // Handle reaching the bottom
                                if (enableLoadMore) {
                                    // Cleared before the request so that later idle events at the
                                    // bottom send no second request; with curPage = 1 this asks
                                    // for page 2.
                                    enableLoadMore = false
                                    isLoadingMore = true
                                    presenter.loadGoodCommentGlobal(steamGameId ?: "", curPage + 1)
                                }
                            }
                        }

                        RecyclerView.SCROLL_STATE_DRAGGING -> LogUtil.i(TAG, "SCROLL_STATE_DRAGGING")
                        RecyclerView.SCROLL_STATE_SETTLING -> LogUtil.i(TAG, "SCROLL_STATE_SETTLING")
                    }
                }
            })
        }

        // Only the header stats are requested here; the list request follows from
        // showGoodCommentData.
        presenter.loadGoodComments(steamGameId ?: "")
    }

    /**
     * 显示统计的好评率数据
     *
     * @param data 实体
     */
    override fun showGoodCommentData(data: GoodCommentEntity?) {
        // showNoData runs for every response. For non-null data, isUseEmpty(false) then turns off
        // the adapter's empty view.
        emptyView?.showNoData()
        data?.let {
            saleAdapter?.isUseEmpty(false)
            statsCommentHeaderView?.showGoodCommentData(data)

            // The list is requested only after header data arrives, so a null result leaves the
            // list unrequested. curPage is 1 on the first load.
            presenter.loadGoodCommentGlobal(steamGameId ?: "", curPage)
        }
    }

    /**
     * 显示后台设置的好评率信息
     *
     * @param data 实体
     */
    override fun showGoodCommentGlobalData(data: PageEntity<List<GoodCommentGlobalEntity>>?) {
        /***
         * 隐藏空数据页面
         */
        saleAdapter?.isUseEmpty(false)
        // Captured before the reset so that the null branch can tell a failed next page from a
        // failed first load.
        val wasLoadingMore = isLoadingMore
        isLoadingMore = false
        // data?.data 加载后台配置的数据
        data?.let {
            // 还有后续页时才允许加载更多
            enableLoadMore = data.page < data.totalPage
            // Page 1 replaces the rows and later pages append. For example, page 2 of totalPage 3
            // appends and leaves enableLoadMore true, while page 3 of 3 sets it false.
            if (data.page == 1) {
                saleAdapter?.setNewData(data.data)
            } else {
                saleAdapter?.addData(data.data)
            }
            // The next load-more request is built from this value.
            curPage = data.page
        } ?: run {
            // A failed first-page request clears the list and stops further paging; a failed
            // load-more keeps the loaded rows and allows another attempt.
            if (wasLoadingMore) {
                enableLoadMore = true
            } else {
                saleAdapter?.setNewData(ArrayList())
                enableLoadMore = false
            }
        }

    }
}
