/*
 * Shows a searchable, filterable, paged two-column grid of mods for one game, whose id and name
 * come from the launching intent. Nothing is listed until the presenter returns the type list to
 * showModTypeList, which sends the first page-1 request. After that, pull-to-refresh, load-more,
 * the search and clear buttons and the filter dialog all request again using the shared keyWord,
 * typeId and orderType fields. showMods merges each returned page into the adapter, tracks curPage
 * and turns load-more and the end-of-list footer on or off.
 */
package net.dalmefen.activity.mod

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import kotlinx.android.synthetic.main.activity_mod_search.*

import net.dalmefen.R
import net.dalmefen.activity.moddetail.ModDetailActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.ComPageEntity
import net.dalmefen.fragment.my.ModAdapter
import net.dalmefen.fragment.my.NewModEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.textChange
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo

import org.jetbrains.anko.startActivity

class ModSearchActivity : BaseActivity<ComModView, ComModPresenter>(), ComModView {

    override var presenter: ComModPresenter = ComModPresenterImpl()
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT
    /**
     * Passed unchanged into every mod request and into the upload page's query string.
     */
    private var gameId : String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mod_search)
        intent?.let {
            topTitleTv?.text = it.getStringExtra("gameName")
            gameId = it.getStringExtra("gameId")
        }

        // Clearing the field resets keyWord and reloads, so results drop back to the unfiltered list
        // until the search button is pressed again. The field's empty text also comes at start, when
        // no keyword is in use: that reloads nothing (the first load waits for the type list).
        textChange(modsearch_search_et) {
            if (it.isBlank()){
                modsearch_search_clear.setVisible(false)
                if (keyWord.isNotEmpty()) {
                    keyWord = ""
                    modsearch_refresh.autoRefresh()
                }
            }else{
                modsearch_search_clear.setVisible(true)
            }
        }
        onClick(modsearch_search_clear){
            modsearch_search_et.setText("")
            keyWord = ""
            modsearch_refresh.autoRefresh()
        }

        onClick(modsearch_search_btn) {
            // The keyword is taken exactly as typed, without trimming, and applies to every later
            // refresh and load-more until it is changed.
            keyWord = modsearch_search_et.text.toString()
            modsearch_refresh.autoRefresh()
        }

        onClick(uploadmodbtn){
            // Opens the upload page only when checkToken passes, adding gameId and type=1 to the
            // base URL.
            if (checkToken()){
                startWebActivity(Apis.getHwUrlNew("upmod")+"&gameId="+gameId+"&type=1",this)
            }
        }

        // The refresh lambda always asks for page 1, and the load-more lambda asks for curPage+1.
        // Because curPage only advances on a non-empty page, an empty or failed load-more asks for
        // the same page again next time.
        modsearch_refresh.initConfAll(this,{
            presenter.loadModRecommend(gameId,1,keyWord,typeId,orderType)
        }){
            presenter.loadModRecommend(gameId,curPage+1,keyWord,typeId,orderType)
        }
        modgameAdapter.setOnItemClickListener { adapter, _, position ->
            val item:NewModEntity = adapter.data[position] as NewModEntity
            startActivity<ModDetailActivity>("modId" to item.id)
        }

        // The first argument, 2, matches the two columns of the staggered layout manager set on
        // the next line.
        modsearch_rv.getRecyclerView().addItemDecoration(GridSpacingItemDecorationTwo(2,modsearch_rv.resources.getDimension(R.dimen.qb_px_3).toInt(),modsearch_rv.resources.getDimension(R.dimen.qb_px_4).toInt(),true))
        modsearch_rv.setLayoutManager(StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL))
        modsearch_rv.setAdapter(modgameAdapter)
        // Ten placeholder items stay veiled until the first showMods call runs unVeil.
        modsearch_rv.addVeiledItems(10)
        modsearch_rv.veil()

        modgameAdapter.emptyView = View.inflate(this,R.layout.empty_modsearch,null)

        // Starts the load chain: the mod request is sent only from showModTypeList.
        presenter.loadModTypeList()
    }

    private val modgameAdapter = ModAdapter(arrayListOf())

    private var curPage = 1

    private var keyWord = ""
    private var orderType = "1"
    private var typeId = ""
    private var loadMoreEnable = true
    /**
     * Example: with totalPage 3, page 2 keeps load-more on, while page 3 turns it off and adds the
     * no-more footer.
     */
    override fun showMods(result: ComPageEntity<NewModEntity>?, page: Int) {
        super.showMods(result, page)
        modsearch_refresh.finishRefresh()
        modsearch_refresh.finishLoadmore()
        result?.let {
            if (it.data.isNotEmpty()){
                if (page == 1){
                    modgameAdapter.setNewData(it.data)
                }else{
                    modgameAdapter.addData(it.data)
                }
                curPage = page
                loadMoreEnable = it.totalPage > curPage

            }else{
                // An empty or null result stops paging; on page 1 it also clears the list, which
                // lets the empty view show.
                if (page == 1) modgameAdapter.setNewData(arrayListOf())
                loadMoreEnable = false
            }
        }?: let {
            if (page == 1) modgameAdapter.setNewData(arrayListOf())
            loadMoreEnable = false
        }
        modsearch_refresh.setEnableLoadmore(loadMoreEnable)
        // Removing all footers first means at most one no-more footer is ever present.
        modgameAdapter.removeAllFooterView()
        // The footer is skipped for an empty list, so it never sits beside the empty view.
        if (!loadMoreEnable && modgameAdapter.data.isNotEmpty()) {
            modgameAdapter.addFooterView(View.inflate(this, R.layout.item_mine_nomore, null))
        }

        modsearch_rv.unVeil()
    }

    private var modTypeList: MutableList<ModTypeEntity>? = null

    override fun showModTypeList(list: List<ModTypeEntity>) {
        // The list is changed in place, so the extra entry is inserted into the caller's own list
        // object.
        modTypeList = list as MutableList<ModTypeEntity>
        modTypeList?.add(0,ModTypeEntity("", "全部"))
        if (list.isNotEmpty()){
            // Because list is the same object, list[0] here is the entry just inserted, so typeId
            // takes that entry's id.
            typeId = list[0].id
        }
        presenter.loadModRecommend(gameId,1,keyWord,typeId,orderType)
    }

    override fun getTopMenuText(): String {
        return "筛选"
    }

    override fun topMenuTextAction() {
        super.topMenuTextAction()
        // The dialog gets the current types and selection; its callback saves the chosen sort and
        // type and reloads page 1.
        ModFiltrationFragment(modTypeList,orderType,typeId){ sort, id ->
            orderType = sort
            typeId = id
            presenter.loadModRecommend(gameId,1,keyWord,typeId,orderType)
        }.run {
            show(supportFragmentManager, "mod")
        }
    }
}
