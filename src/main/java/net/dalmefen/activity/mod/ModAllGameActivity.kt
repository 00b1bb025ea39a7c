/*
 * Shows a searchable, paged list of mod games in a refreshable list whose pages are fetched by the
 * presenter and delivered back through showAllModGame. The search field, clear button and search
 * button all update keyWord and trigger a refresh, which reloads page 1. Load-more asks for
 * curPage + 1. A page of results updates curPage and loadMoreEnable, and these decide whether
 * load-more stays on and whether a no-more footer is shown. Tapping an item's detail button opens
 * ModSearchActivity with that game's id and title.
 */
package net.dalmefen.activity.mod

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_mod_all_game.*
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.ComPageEntity
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.textChange
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import org.jetbrains.anko.intentFor

class ModAllGameActivity : BaseActivity<ComModView, ComModPresenter>(), ComModView {
    override var presenter: ComModPresenter = ComModPresenterImpl()
    /**
     * Last page that arrived with data; an empty or null result leaves it unchanged.
     */
    private var curPage = 1
    private var keyWord = ""
    private var loadMoreEnable = true
    private val modgameAdapter = ModGameAdapter(arrayListOf())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mod_all_game)
        // Blank text resets the keyword and reloads at once, while non-blank text only reveals the
        // clear button until search is pressed.
        modall_search_et.textChange {
            if (!it.isNullOrBlank()) {
                modall_search_clear.setVisible(true)
            } else {
                modall_search_clear.setVisible(false)
                keyWord =""
                modall_refresh.autoRefresh()
            }
        }
        modall_search_clear.onClick {
            modall_search_et.setText("")
            keyWord =  ""
            modall_refresh.autoRefresh()
        }
        modall_search_btn.onClick {
            keyWord =modall_search_et.text.toString()
            modall_refresh.autoRefresh()
        }
        // The first lambda handles refresh and always requests page 1; the second handles
        // load-more, e.g. after page 3 has loaded it requests page 4.
        modall_refresh.initConfAll(this,{
            presenter.loadModGame(1, keyWord)
        },{
            presenter.loadModGame(curPage + 1, keyWord)
        })
        modgameAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.modgame_detail_btn) {
                val game = adapter.data[position] as ModGameEntity
                startActivity(intentFor<ModSearchActivity>(
                    "gameId" to game.id,
                    "gameName" to game.title))
            }
        }
        modall_rv.setLayoutManager(LinearLayoutManager(this))
        modall_rv.setAdapter(modgameAdapter)
        modall_rv.getRecyclerView().addItemDecoration(SpacesItemDecorationtwo(0, modall_rv.resources.getDimension(R.dimen.qb_px_5).toInt(), false))
        // Placeholder rows stay veiled until the first result arrives, when showAllModGame unveils
        // them.
        modall_rv.addVeiledItems(10)
        modall_rv.veil()
        presenter.loadModGame(1, keyWord)
    }

    override fun getTopTitle() = "全部游戏"
    override fun showAllModGame(result: ComPageEntity<ModGameEntity>?, page: Int) {
        super.showAllModGame(result, page)
        modall_refresh.finishRefresh()
        modall_refresh.finishLoadmore()
        result?.let {
            if (it.data.isEmpty()) {
                // An empty first page clears the list, while an empty later page keeps the rows
                // already shown.
                if (page == 1) modgameAdapter.setNewData(arrayListOf())
                loadMoreEnable = false
            } else {
                if (page == 1) {
                    modgameAdapter.setNewData(result.data)
                } else {
                    modgameAdapter.addData(result.data)
                }
                curPage = page
                // With totalPage 5, receiving page 5 turns load-more off.
                loadMoreEnable = result.totalPage > curPage
            }
        } ?: run {
            if (page == 1) modgameAdapter.setNewData(arrayListOf())
            loadMoreEnable = false
        }
        modall_refresh.setEnableLoadmore(loadMoreEnable)
        // The footer is removed before it may be re-added, so repeated loads never stack footers.
        modgameAdapter.removeAllFooterView()
        // An empty list gets no "no more" footer.
        if (!loadMoreEnable && modgameAdapter.data.isNotEmpty()) {
            modgameAdapter.addFooterView(View.inflate(this, R.layout.item_mine_nomore, null))
        }
        modall_rv.unVeil()
    }
}
