/*
 * Shows premium mods in a two-column staggered grid with pull-to-refresh and load-more. When the
 * view is created, it sets up the refresh layout and the list, veils the list with placeholder
 * items, and asks the presenter for page 1. Refresh repeats that request, and load-more asks for
 * curPage + 1. The presenter answers through showMod, which unveils the list, ends both refresh
 * animations, and either replaces the data for page 1 or appends it for later pages. Tapping an
 * item opens the detail screen with that item's id.
 */
package net.dalmefen.fragment.modpremium

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.fragment_modpremium.view.*

import org.jetbrains.anko.support.v4.startActivity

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

class ModPremiumFragment : BaseFragment<ModPremiumContract.ModPremiumView, ModPremiumContract.ModPremiumPresenter>(),
    ModPremiumContract.ModPremiumView {
    companion object {
        @JvmStatic
        fun newInstance() = ModPremiumFragment()
    }

    override var presenter: ModPremiumContract.ModPremiumPresenter = ModPremiumPresenterImpl()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_modpremium, container, false)
    }

    private val mModAdapter = ModAdapter(ArrayList())
    /**
     * The empty view is created lazily, so requireContext runs only when initRecycler first uses
     * it, after the fragment is attached.
     */
    private val createdtemtptyView: MineComEmptyView by lazy {
        MineComEmptyView(
            requireContext()
        )
    }

    /**
     * This is the last page that loaded successfully. It advances only in showMod when an appended
     * page carries data, so a failed load-more leaves it unchanged and the next attempt requests
     * the same page.
     */
    var curPage = 1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
        initData()
    }

    private fun initData() {
        curPage = 1
        presenter.modRecommend(curPage)
    }

    private fun initRecycler() {

        requireView().mod_premiumsrl.setEnableRefresh(true)
        requireView().mod_premiumsrl.setEnableLoadmore(true)
        requireView().mod_premiumsrl.setRefreshFooter(ClassicsFooter(requireView().mod_premiumsrl.context))
        requireView().mod_premiumsrl.setRefreshHeader(MyRefreshHeader(requireView().mod_premiumsrl.context))
        requireView().mod_premiumsrl.setOnRefreshListener {
            curPage = 1
            presenter.modRecommend(curPage)
            requireView().findViewById<SmartRefreshLayout>(R.id.gameexperience_refresh)?.finishRefresh(1500)
        }
        requireView().mod_premiumsrl.setOnLoadmoreListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.gameexperience_refresh)?.finishLoadmore(1500)
            presenter.modRecommend(curPage + 1)
        }
        mModAdapter.setEmptyView(createdtemtptyView)
        // The cast assumes every adapter item is a NewModEntity. Its id is passed to the detail
        // activity as "modId".
        mModAdapter.setOnItemClickListener { adapter, _, i ->
            val entity = adapter.getItem(i) as NewModEntity
            startActivity<ModDetailActivity>("modId" to entity.id)
        }
        requireView().mod_premiumrv?.apply {
            val space = resources.getDimension(R.dimen.qb_px_3).toInt()
            val spacebottom = resources.getDimension(R.dimen.qb_px_4).toInt()
            getRecyclerView().addItemDecoration(
                GridSpacingItemDecorationTwo(
                    2, space,
                    spacebottom, true
                )
            )
            setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
            setAdapter(mModAdapter)
            // The placeholder rows stay veiled until showMod calls unVeil on the first answer,
            // whether it has data or not.
            addVeiledItems(9)
            veil()
        }

    }

    override fun showMod(modPageEntity: ModPageEntity?, page: Int, isref: Boolean) {
        requireView().mod_premiumrv.unVeil()
        // isref is the presenter's has-more flag. Load-more is therefore disabled on the last page
        // and after any empty or failed response, until a later response reports more pages.
        requireView().mod_premiumsrl.setEnableLoadmore(isref)
        requireView().mod_premiumsrl.finishRefresh()
        requireView().mod_premiumsrl.finishLoadmore()
        // Page 1 replaces the whole list, which covers both the first load and a refresh. Later
        // pages are appended only when data is present.
        when (page) {
            1 -> {
                mModAdapter.setNewData(modPageEntity?.data)
            }
            else -> {
                modPageEntity?.data?.let {
                    mModAdapter.addData(it)
                    curPage = page
                }
            }
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // Event type 133 reloads from page 1, the same as a pull-to-refresh.
            133 -> {
                initData()
            }
        }
    }
}
