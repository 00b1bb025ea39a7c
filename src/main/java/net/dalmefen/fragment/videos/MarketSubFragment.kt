/*
 * Builds the package page as a two-column grid whose first rows are a carousel header. Each load
 * sends two presenter requests: one fills the header and one fills the list. A pull to refresh or
 * startRefresh calls loadPackages again. Each answer ends the refresh spinner, so it stops at
 * whichever answer arrives first. The header is created once per fragment and kept across view
 * rebuilds.
 */
package net.dalmefen.fragment.videos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.dalmefen.R
import net.dalmefen.activity.market.HonPackDetailActivity
import net.dalmefen.base.BaseFragment
import org.jetbrains.anko.support.v4.startActivity

/**
 * The market's package page: the recommended packages' carousel on top of the other packages. A
 * tapped channel-1 package opens its detail page.
 */
class MarketSubFragment : BaseFragment<MarketSubHongView, MarketSubHongPresenter>(), MarketSubHongView {

    override var presenter: MarketSubHongPresenter = MarketSubHongPresenterImpl()

    /**
     * Starts empty; showPackageOthers replaces its whole data with each answer.
     */
    private val goodAdapter = MarketGoodListAdapter(mutableListOf())

    private val headerView by lazy {
        // Lazy, so it is built on first use with the fragment's context, and requireContext throws
        // if that happens while the fragment is detached. A tap sends a missing id or name on as
        // an empty string.
        MarketSubHeaderView(requireContext()) { pack, _ ->
            startActivity<HonPackDetailActivity>("id" to (pack.id ?: ""), "name" to (pack.name ?: ""))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_market_sub_game, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SmartRefreshLayout>(R.id.marketgame_refresh).apply {
            setEnableLoadmore(false)
            setOnRefreshListener { loadPackages() }
        }
        (headerView.parent as? ViewGroup)?.removeView(headerView)
        // The header outlives the fragment's view, so after the view is recreated it can still sit
        // in the old list. It is removed from that parent just above, because a view cannot be
        // added while it has one.
        goodAdapter.addHeaderView(headerView)
        view.findViewById<RecyclerView>(R.id.marketgame_rv).apply {
            layoutManager = GridLayoutManager(context, 2).apply {
                // The carousel header spans both columns.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Header positions come first, so with one header position 0 spans both
                    // columns and positions 1 and 2 share the next row.
                    override fun getSpanSize(position: Int) = if (position < goodAdapter.headerLayoutCount) 2 else 1
                }
            }
            adapter = goodAdapter
        }
        // The first load runs as soon as the views exist, without waiting for a pull.
        loadPackages()
    }

    private fun loadPackages() {
        presenter.packageRecommend()
        presenter.packageOtherRecommend()
    }

    override fun showPackageRecommend(packages: List<MakretRecmGoodEntity>) {
        // Whichever answer arrives first ends the spinner; the later call on an already finished
        // refresh only repeats it.
        view?.findViewById<SmartRefreshLayout>(R.id.marketgame_refresh)?.finishRefresh()
        headerView.showPackageRecommend(packages)
    }

    override fun showPackageOthers(goods: List<MarketGoodEntity>) {
        view?.findViewById<SmartRefreshLayout>(R.id.marketgame_refresh)?.finishRefresh()
        goodAdapter.setNewData(goods)
    }

    fun startRefresh() {
        view?.findViewById<SmartRefreshLayout>(R.id.marketgame_refresh)?.autoRefresh()
    }

    /** The carousel turns by itself only while the page is shown. */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility can be reported before the view exists. The header is told only once there is
        // a view, which also keeps the lazy header from being built that early.
        if (view != null) {
            headerView.setUserVisibleHint(isVisibleToUser)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = MarketSubFragment()
    }
}
