/*
 * Shows the user's collected games as a paged list with pull-to-refresh, load-more and long-press
 * removal. Refresh asks the presenter for page 1 and load-more asks for collectPage + 1. Each
 * reply arrives in showCollectGames. A confirmed removal is recorded in pendingDeletes until
 * deleteUserCollectByIdSuccess drops the row.
 */
package net.dalmefen.fragment.my.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_collect_game.*
import net.dalmefen.R
import net.dalmefen.activity.foot.FootEntity
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.PageEntity
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.showGameDetail

class Collect_GameFragment:BaseFragment<CollectView, CollectPresenter>(), CollectView {
    override var presenter: CollectPresenter = CollectPresenterImpl()
    /**
     * The last page loaded. showCollectGames sets it from the response's page number, so after
     * page 2 the next load-more asks for page 3.
     */
    private var collectPage= 1
    private val collectGameAdapter = CollectGameAdapter(arrayListOf())
    /**
     * Items waiting for the server to confirm deletion, keyed by the row position they had when
     * long-pressed.
     */
    private val pendingDeletes = mutableMapOf<Int, FootEntity>()

    companion object {
        @JvmStatic
        fun newInstance() = Collect_GameFragment()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collect_game, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collectgamerefresh.initConfAll(requireContext(),{
            presenter.getUserCollectGameList(1)
        },{
            presenter.getUserCollectGameList(collectPage+1)
        })
        collectGameAdapter.apply {
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as FootEntity
                requireContext().showGameDetail(
                    null,
                    item.isydnnew,
                    item.gameId,
                    item.name,
                    item.steamGameId
                )
            }
            setOnItemLongClickListener { adapter, view, position ->
                val item = collectGameAdapter.getItem(position) as FootEntity
                val fragment = CollectDeleteFragment {
                    pendingDeletes[position] = item
                    presenter.deleteUserCollectById(item.fid, position)
                }
                fragment.show(childFragmentManager, "")
                true
            }
        }
        collectgame_rv.apply {
            setLayoutManager(LinearLayoutManager(requireContext()))
            setAdapter(collectGameAdapter)
            // Placeholder rows stay visible until the first response calls unVeil.
            addVeiledItems(10)
            veil()
        }
        presenter.getUserCollectGameList(collectPage)
    }


    override fun showCollectGames(result: PageEntity<List<FootEntity>>?, page: Int) {
        super.showCollectGames(result, page)
        collectgame_rv.unVeil()
        collectgamerefresh.finishRefresh()
        collectgamerefresh.finishLoadmore()
        result?.let {
            collectPage= it.page
            // Page 1 replaces the list and any other page is appended. Load-more stays on while
            // page < totalPage: page 2 of 3 keeps it on and page 3 of 3 turns it off. A null
            // result turns it off.
            if (it.page==1){
                collectGameAdapter.setNewData(it.data)
            }else{
                collectGameAdapter.addData(it.data)
            }
            collectgamerefresh.setEnableLoadmore(it.page<it.totalPage)
        }?: collectgamerefresh.setEnableLoadmore(false)
    }

    override fun deleteUserCollectByIdSuccess(position: Int) {
        super.deleteUserCollectByIdSuccess(position)
        val item = pendingDeletes.remove(position)
        // Looks the item up again instead of trusting the old position, because earlier removals
        // shift rows. If position 3 was removed first, the item pressed at 5 now sits at 4. With
        // no record the raw position is used, and an index of -1 removes nothing.
        val index = if (item != null) collectGameAdapter.data.indexOf(item) else position
        if (index >= 0) collectGameAdapter.remove(index)
    }

}
