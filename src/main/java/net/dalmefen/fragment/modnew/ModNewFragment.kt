/*
 * Shows new mods in a two-column staggered grid with pull-to-refresh and load-more. Initial load,
 * refresh and event 133 request page 1, and load-more requests curPage + 1. showMod replaces the
 * list for page 1 and appends for any other page. curPage moves forward only when a later page
 * arrives with data, and isref decides whether load-more stays enabled. Tapping an item opens
 * ModDetailActivity with the item's id under "modId".
 */
package net.dalmefen.fragment.modnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.moddetail.ModDetailActivity
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.my.MineComEmptyView
import net.dalmefen.fragment.my.ModAdapter
import net.dalmefen.fragment.my.ModPageEntity
import net.dalmefen.fragment.my.NewModEntity
import net.dalmefen.utils.Event
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.internals.AnkoInternals

/**
 * A simple [Fragment] subclass.
 */
class ModNewFragment :
    BaseFragment<ModNewContract.ModNewView, ModNewContract.ModNewPresenter>(),
    ModNewContract.ModNewView {
    override var presenter: ModNewContract.ModNewPresenter = ModNewPresenterImpl()

    private val mModAdapter = ModAdapter(ArrayList())

    private val createdtemtptyView: MineComEmptyView by lazy {
        MineComEmptyView(requireContext())
    }

    companion object {
        @JvmStatic
        fun newInstance() = ModNewFragment()
    }
    /**
     * Pages start at 1. initData and pull-to-refresh both reset it; a later page that arrives with
     * data moves it on.
     */
    var curPage = 1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_modnew, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
        // Setup runs first, so the refresh layout and grid exist before any response reaches
        // showMod.
        initData()
    }

    private fun initData() {
        curPage = 1
        presenter.modRecommend(curPage)
    }
    private fun initRecycler() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mod_newsrl).apply {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener {
                curPage = 1
                presenter.modRecommend(curPage)
                // This looks up gameexperience_refresh; mod_newsrl itself is finished in showMod
                // when the response arrives.
                requireView().findViewById<SmartRefreshLayout>(R.id.gameexperience_refresh)?.finishRefresh(1500)
            }
            setOnLoadmoreListener {
                requireView().findViewById<SmartRefreshLayout>(R.id.gameexperience_refresh)?.finishLoadmore(1500)
                // curPage is not advanced here but only in showMod. Example: with curPage at 3
                // this asks for 4, and if page 4 has no data, the next load-more asks for 4 again.
                presenter.modRecommend(curPage + 1)
            }
        }
        mModAdapter.apply {
            setEmptyView(createdtemtptyView)
            setOnItemClickListener { adapter, _, position ->
                val modEntity = adapter.getItem(position) as NewModEntity
                startActivity(
                    AnkoInternals.createIntent(
                        requireActivity(),
                        ModDetailActivity::class.java,
                        arrayOf("modId" to modEntity.id)
                    )
                )
            }
        }
        requireView().findViewById<VeilRecyclerFrameView>(R.id.mod_newrv)?.apply {
            // The decoration's column count of 2 must match the span count of the layout manager
            // set below, or the spacing falls on the wrong columns.
            getRecyclerView().addItemDecoration(
                GridSpacingItemDecorationTwo(
                    2,
                    resources.getDimension(R.dimen.qb_px_3).toInt(),
                    resources.getDimension(R.dimen.qb_px_4).toInt(),
                    true
                )
            )
            setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
            setAdapter(mModAdapter)
            addVeiledItems(9)
            // Nine placeholder items show until showMod calls unVeil.
            veil()
        }
    }

    override fun showMod(modPageEntity: ModPageEntity?, page: Int, isref: Boolean) {
        requireView().findViewById<VeilRecyclerFrameView>(R.id.mod_newrv).unVeil()
        // A false isref turns load-more off, so no further pages can be requested until a later
        // response turns it back on.
        requireView().findViewById<SmartRefreshLayout>(R.id.mod_newsrl).setEnableLoadmore(isref)
        requireView().findViewById<SmartRefreshLayout>(R.id.mod_newsrl).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.mod_newsrl).finishLoadmore()
        // Page 1 always replaces the list, even with null data, which clears it and lets the empty
        // view show.
        if (page == 1) {
            mModAdapter?.setNewData(modPageEntity?.data)
        } else if (page != 1) {
            // A later page with null data appends nothing and leaves curPage unchanged.
            modPageEntity?.data?.apply {
                mModAdapter?.addData(this)
                // Example: after the first successful load-more, curPage becomes 2.
                curPage = page
            }
        } else {
            mModAdapter?.setNewData(modPageEntity?.data)
        }
    }
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // Event type 133 reloads from page 1, the same as the first load.
            133 -> {
                initData()
            }
        }
    }
}
