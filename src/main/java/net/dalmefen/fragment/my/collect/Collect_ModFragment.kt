/*
 * Shows the user's collected mods in a two-column staggered grid with pull-to-refresh, load-more
 * and an empty-state view. Every load asks the presenter for one page of mods for
 * LoginManager.companyid. The first load and refresh request page 1, and load-more requests
 * collectPage + 1. showCollectMods receives each page, replaces or appends items, moves
 * collectPage forward and decides whether load-more stays enabled. Tapping a mod opens its detail
 * screen with the mod's id passed under "modId".
 */
package net.dalmefen.fragment.my.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlinx.android.synthetic.main.fragment_collect_mod.*
import net.dalmefen.R
import net.dalmefen.activity.moddetail.ModDetailActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.my.MineComEmptyView
import net.dalmefen.fragment.my.ModAdapter
import net.dalmefen.fragment.my.ModPageEntity
import net.dalmefen.fragment.my.NewModEntity
import net.dalmefen.utils.initConfAll
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo
import org.jetbrains.anko.internals.AnkoInternals

class Collect_ModFragment : BaseFragment<CollectView, CollectPresenter>(), CollectView {

    override var presenter: CollectPresenter = CollectPresenterImpl()
    private var collectPage= 1
    private val collectModAdapter = ModAdapter(arrayListOf())
    /**
     * Created lazily because requireContext() only succeeds once the fragment is attached.
     */
    private val collectEmtptyView by lazy { MineComEmptyView(requireContext()) }

    companion object {
        @JvmStatic
        fun newInstance() = Collect_ModFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_collect_mod, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collect_mod_refresh.initConfAll(requireContext(),{
            presenter.loadCollectMods(LoginManager.companyid,1)
        },{
            presenter.loadCollectMods(LoginManager.companyid,collectPage+1)
        })
        collectModAdapter.apply {
            setEmptyView(collectEmtptyView)
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as NewModEntity
                // If the fragment is no longer attached, the context is null and the tap does
                // nothing.
                this@Collect_ModFragment.context?.let {
                    startActivity(
                        AnkoInternals.createIntent(
                            it,
                            ModDetailActivity::class.java,
                            arrayOf("modId" to item.id)
                        )
                    )
                }
            }
        }
        collect_mod_rv.apply {
            // The decoration's first argument, 2, matches the span count of the layout manager set
            // just below.
            getRecyclerView().addItemDecoration(
                GridSpacingItemDecorationTwo(
                    2,
                    resources.getDimension(R.dimen.qb_px_3).toInt(),
                    resources.getDimension(R.dimen.qb_px_4).toInt(),
                    true
                )
            )
            setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
            setAdapter(collectModAdapter)
            addVeiledItems(9)
            veil()
        }
        presenter.loadCollectMods(LoginManager.companyid,1)
    }


    override fun showCollectMods(result: ModPageEntity?, page: Int) {
        collect_mod_refresh.finishRefresh()
        collect_mod_refresh.finishLoadmore()
        result?.also {
            // An empty page leaves both the items and collectPage unchanged and turns load-more
            // off, and so does a null result. Otherwise collectPage takes the requested page, not
            // a value from the response. Load-more stays on while totalPage exceeds it: with
            // totalPage 4, page 3 keeps it on and page 4 turns it off.
            if (it.data.isNotEmpty()){
                if (page==1){
                    collectModAdapter.setNewData(result.data)
                }else{
                    collectModAdapter.addData(result.data)
                }
                collectPage=page
                collect_mod_refresh.setEnableLoadmore(it.totalPage>collectPage)
            }else{
                collect_mod_refresh.setEnableLoadmore(false)
            }
        }?:collect_mod_refresh.setEnableLoadmore(false)
        // Placeholders are removed on every reply, including empty or null results, and only after
        // the new data is in place.
        collect_mod_rv.unVeil()
    }

}
