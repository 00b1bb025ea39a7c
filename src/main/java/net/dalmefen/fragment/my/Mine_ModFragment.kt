/*
 * Shows three paged lists of models (history, created, collected) in one shared refreshable
 * two-column list, and swaps the list's adapter when a different radio button is checked.
 * onViewCreated wires the adapters, empty views and item clicks, shows veiled placeholders, and
 * then asks the presenter for page 1. The presenter answers through showHistoy, showCollect or
 * showCreated with the page it loaded. Each of these updates that tab's page counter, load-more
 * flag and footer, and then unveils the list. Login events and visibility changes reset or reload
 * the lists, and when isMine is true, companyId follows the login state.
 */
package net.dalmefen.fragment.my

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlinx.android.synthetic.main.fragment_mine_mod.*
import net.dalmefen.R
import net.dalmefen.activity.moddetail.ModDetailActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.initConf
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo
import org.jetbrains.anko.intentFor

/**
 * Description: 我的模型页面
 */
class Mine_ModFragment : BaseFragment<Mine_ModView, Mine_ModPresenter>(), Mine_ModView {

    /**
     * Read lazily from arguments, and false when there are none. When true, login state drives the
     * empty views, and login events replace companyId.
     */
    private val isMine by lazy { arguments?.getBoolean("isMine") ?: false }
    override var presenter: Mine_ModPresenter = Mine_ModPresenterImpl()

    private val historyModAdapter: ModAdapter = ModAdapter(arrayListOf())
    private val collectModAdapter: ModAdapter = ModAdapter(arrayListOf())
    private val createdModAdapter: ModAdapter = ModAdapter(arrayListOf())

    /**
     * When this is blank, startRefresh sends no request and only unveils the list.
     */
    private var companyId: String = ""

    /**
     * Last page shown for this tab. startLoadMore asks for the page after it, and a successful
     * page-1 result sets it back to 1.
     */
    private var historyPage = 1
    /**
     * Stays false until a result shows that totalPage is greater than the page just shown.
     */
    private var historyEnableLoadMore = false

    private var collectPage = 1
    private var collectEnableLoadmore = false

    private var createdPage = 1
    private var createdEnableLoadmore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            companyId = it.getString("companyId") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine_mod, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three tabs share one refresh layout, so each switch has to reapply that tab's own
        // load-more flag. The created and collect tabs load page 1 only while their list is empty,
        // which is usually the first time they are opened. Null adapter data does not count as
        // empty, so nothing is loaded in that case.
        minemod_rg?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.minemod_history -> {
                    minemod_rv?.setAdapter(historyModAdapter)
                    minemod_srl?.setEnableLoadmore(historyEnableLoadMore)

                    minemod_history.setTypeface(null, Typeface.BOLD)
                    minemod_created.setTypeface(null, Typeface.NORMAL)
                    minemod_collect.setTypeface(null, Typeface.NORMAL)
                }
                R.id.minemod_created -> {
                    minemod_rv?.setAdapter(createdModAdapter)
                    minemod_srl?.setEnableLoadmore(createdEnableLoadmore)

                    minemod_history.setTypeface(null, Typeface.NORMAL)
                    minemod_created.setTypeface(null, Typeface.BOLD)
                    minemod_collect.setTypeface(null, Typeface.NORMAL)

                    if (createdModAdapter.data?.isEmpty() == true) {
                        presenter?.loadCreatedMods(companyId, 1)
                    }
                }
                R.id.minemod_collect -> {
                    minemod_rv?.setAdapter(collectModAdapter)
                    minemod_srl?.setEnableLoadmore(collectEnableLoadmore)

                    minemod_history.setTypeface(null, Typeface.NORMAL)
                    minemod_created.setTypeface(null, Typeface.NORMAL)
                    minemod_collect.setTypeface(null, Typeface.BOLD)

                    if (collectModAdapter.data?.isEmpty() == true) {
                        presenter?.loadCollectMods(companyId, 1)
                    }
                }
            }
        }

        // The refresh callback is empty, so the layout only triggers requests through load-more,
        // which calls startLoadMore.
        minemod_srl.initConf(this.requireContext(), false, false, {}, { startLoadMore() }).setEnableOverScrollBounce(false)

        // While the token is blank, each empty view shows its no-login state.
        if (isMine) {
            historyEmtptyView.setShowNologin(LoginManager.token.isBlank())
            collectEmtptyView.setShowNologin(LoginManager.token.isBlank())
            createdtemtptyView.setShowNologin(LoginManager.token.isBlank())
        }

        historyModAdapter?.setEmptyView(historyEmtptyView)
        // Casts the tapped item to NewModEntity and opens ModDetailActivity with its id under
        // "modId". It does nothing if the fragment has no context.
        historyModAdapter?.setOnItemClickListener { adapter, view, position ->

            val modInfo = adapter.data[position] as NewModEntity

            context?.let {
                startActivity(it.intentFor<ModDetailActivity>("modId" to modInfo.id))
            }
        }

        collectModAdapter?.setEmptyView(collectEmtptyView)
        collectModAdapter?.setOnItemClickListener { adapter, view, position ->

            val modInfo = adapter.data[position] as NewModEntity

            context?.let {
                startActivity(it.intentFor<ModDetailActivity>("modId" to modInfo.id))
            }
        }

        createdModAdapter?.setEmptyView(createdtemtptyView)
        createdModAdapter?.setOnItemClickListener { adapter, view, position ->

            val modInfo = adapter.data[position] as NewModEntity

            context?.let {
                startActivity(it.intentFor<ModDetailActivity>("modId" to modInfo.id))
            }
        }

        // Sets up a two-column staggered grid with spacing. History is the adapter shown first,
        // and nine veiled placeholder items stay until the first response, or a blank companyId,
        // unveils the list.
        minemod_rv?.run {
            getRecyclerView().addItemDecoration(GridSpacingItemDecorationTwo(2, resources.getDimension(R.dimen.qb_px_3).toInt(), resources.getDimension(R.dimen.qb_px_4).toInt(), true))
            setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))

            setAdapter(historyModAdapter)

            addVeiledItems(9)
            veil()
        }

        startRefresh()
    }

    /**
     * Reloads page 1 of whichever tab is checked. Any checked id other than history or collect
     * falls through to the created tab.
     */
    fun startRefresh() {

        if (companyId.isNotBlank()) {

            if (minemod_rg.checkedRadioButtonId == R.id.minemod_history) {
                presenter?.loadHistoryMods(companyId, 1)
            } else if (minemod_rg.checkedRadioButtonId == R.id.minemod_collect) {
                presenter?.loadCollectMods(companyId, 1)
            } else {
                presenter?.loadCreatedMods(companyId, 1)
            }
        } else {
            minemod_rv.unVeil()
        }
    }

    /**
     * Removes the "no more" footer before asking for the next page. For example, if collectPage is
     * 2, page 3 is requested.
     */
    fun startLoadMore() {
        if (minemod_rg.checkedRadioButtonId == R.id.minemod_history) {
            historyModAdapter.removeAllFooterView()
            presenter?.loadHistoryMods(companyId, historyPage + 1)
        } else if (minemod_rg.checkedRadioButtonId == R.id.minemod_collect) {
            collectModAdapter.removeAllFooterView()
            presenter?.loadCollectMods(companyId, collectPage + 1)
        } else {
            createdModAdapter.removeAllFooterView()
            presenter?.loadCreatedMods(companyId, createdPage + 1)
        }
    }

    /**
     * Example: page 1 with totalPage 3 replaces the data, sets historyPage to 1 and turns
     * load-more on. A later page 3 appends its items, sets the page to 3 and turns load-more off.
     * A null result or empty data turns load-more off but keeps the current items and page.
     */
    override fun showHistoy(result: ModPageEntity?, page: Int) {

        // Ends any load-more animation, whatever the outcome.
        minemod_srl.finishLoadmore()
        result?.run {
            if (data.isNotEmpty()) {
                if (page == 1) {
                    historyModAdapter.setNewData(data)
                } else {
                    historyModAdapter.addData(data)
                }

                historyPage = page
                historyEnableLoadMore = totalPage > historyPage
            } else {
                historyEnableLoadMore = false
            }

        } ?: run {
            historyEnableLoadMore = false
        }

        // The flag reaches the refresh layout 1000 ms later through postDelayed, not at once.
        minemod_srl.postDelayed({ minemod_srl.setEnableLoadmore(historyEnableLoadMore) }, 1000)

        // Clearing the footers first keeps at most one "no more" footer, and it is only present
        // while load-more is off.
        historyModAdapter.removeAllFooterView()
        if (!historyEnableLoadMore) {
            val view = View.inflate(this.requireContext(), R.layout.item_mine_nomore, null)
            historyModAdapter.addFooterView(view)
        }

        // Also removes the placeholders from the first call to veil.
        minemod_rv.unVeil()
    }

    /**
     * Same page, flag and footer handling as showHistoy, applied to the collected list.
     */
    override fun showCollect(result: ModPageEntity?, page: Int) {

        minemod_srl.finishLoadmore()
        result?.run {
            if (data.isNotEmpty()) {
                if (page == 1) {
                    collectModAdapter.setNewData(data)
                } else {
                    collectModAdapter.addData(data)
                }

                collectPage = page
                collectEnableLoadmore = totalPage > collectPage
            } else {
                collectEnableLoadmore = false
            }

        } ?: run {
            collectEnableLoadmore = false
        }

        minemod_srl.postDelayed({ minemod_srl.setEnableLoadmore(collectEnableLoadmore) }, 1000)

        collectModAdapter.removeAllFooterView()
        if (!collectEnableLoadmore) {
            val view = View.inflate(this.requireContext(), R.layout.item_mine_nomore, null)
            collectModAdapter.addFooterView(view)
        }

        minemod_rv.unVeil()
    }

    /**
     * Same page, flag and footer handling as showHistoy, applied to the created list.
     */
    override fun showCreated(result: ModPageEntity?, page: Int) {

        minemod_srl.finishLoadmore()
        result?.run {
            if (data.isNotEmpty()) {
                if (page == 1) {
                    createdModAdapter.setNewData(data)
                } else {
                    createdModAdapter.addData(data)
                }

                createdPage = page
                createdEnableLoadmore = totalPage > createdPage
            } else {
                createdEnableLoadmore = false
            }

        } ?: run {
            createdEnableLoadmore = false
        }

        minemod_srl.postDelayed({ minemod_srl.setEnableLoadmore(createdEnableLoadmore) }, 1000)

        createdModAdapter.removeAllFooterView()
        if (!createdEnableLoadmore) {
            val view = View.inflate(this.requireContext(), R.layout.item_mine_nomore, null)
            createdModAdapter.addFooterView(view)
        }

        minemod_rv.unVeil()
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // Reloads page 1 of the current tab without changing companyId.
            133 -> {
                startRefresh()
            }
            // Takes companyId from LoginManager only when isMine is true. The refresh runs in
            // either case.
            EventType.EVENT_LOGINED -> {
                if (isMine) {
                    companyId = LoginManager.companyid
                    historyEmtptyView.setShowNologin(false)
                    collectEmtptyView.setShowNologin(false)
                    createdtemtptyView.setShowNologin(false)
                }
                startRefresh()
            }
            // When isMine is true, this clears companyId, shows the no-login prompts and empties
            // all three lists and their footers. Page counters are left unchanged, because the
            // next page-1 result resets them.
            EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {
                if (isMine) {
                    companyId = ""
                    historyEmtptyView.setShowNologin(true)
                    collectEmtptyView.setShowNologin(true)
                    createdtemtptyView.setShowNologin(true)

                    historyModAdapter?.setNewData(arrayListOf())
                    historyModAdapter?.removeAllFooterView()

                    collectModAdapter?.setNewData(arrayListOf())
                    collectModAdapter?.removeAllFooterView()

                    createdModAdapter?.setNewData(arrayListOf())
                    createdModAdapter?.removeAllFooterView()

                    historyEnableLoadMore = false
                    collectEnableLoadmore = false
                    createdEnableLoadmore = false
                    // Turns off load-more on the shared layout at once, so the visible tab cannot
                    // ask for more pages.
                    minemod_srl?.setEnableLoadmore(false)
                }
            }
        }
    }

    /**
     * Uses requireContext on first access, so it must not be read before the fragment is attached.
     * onViewCreated reads all three empty views.
     */
    private val historyEmtptyView by lazy { MineComEmptyView(this.requireContext()) }

    private val collectEmtptyView by lazy { MineComEmptyView(this.requireContext()) }

    private val createdtemtptyView by lazy { MineComEmptyView(this.requireContext()) }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads page 1 of the current tab each time the fragment becomes visible, but only when
        // isMine is true.
        if (isVisibleToUser && isMine) {
            startRefresh()
        }
    }

    companion object {
        /**
         * Stores companyId and isMine in the arguments, which onCreate and the lazy isMine
         * property read back.
         */
        @JvmStatic
        fun newInstance(isMine: Boolean, companyId: String) =
                Mine_ModFragment().apply {
                    arguments = Bundle().apply {
                        putString("companyId", companyId)
                        putBoolean("isMine", isMine)
                    }
                }
    }
}
