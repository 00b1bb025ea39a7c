/*
 * Shows one game's mods as a two-column, searchable, paged grid inside a fragment. onCreate reads
 * the game id from the arguments, and onViewCreated wires the search box, the clear, search and
 * upload buttons, the refresh and load-more callbacks and the grid, then asks the presenter for
 * the mod type list. showModTypeList sets typeId and requests page 1, and showMods fills the
 * adapter and decides whether load-more stays on. Every presenter request reads the shared fields
 * gameId, keyWord, typeId, orderType and curPage, so a field changed before a refresh takes effect
 * on that request.
 */
package net.dalmefen.activity.gamedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import kotlinx.android.synthetic.main.activity_mod_search.view.*

import net.dalmefen.R
import net.dalmefen.activity.mod.ComModPresenter
import net.dalmefen.activity.mod.ComModPresenterImpl
import net.dalmefen.activity.mod.ComModView
import net.dalmefen.activity.mod.ModTypeEntity
import net.dalmefen.activity.moddetail.ModDetailActivity
import net.dalmefen.base.BaseFragment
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

import org.jetbrains.anko.internals.AnkoInternals

class GameInfo_ModFragment : BaseFragment<ComModView, ComModPresenter>(), ComModView {

    companion object {
        @JvmStatic
        fun newInstance(gameId:String? = ""): GameInfo_ModFragment {

            val fragment = GameInfo_ModFragment()
            val bundle = Bundle()
            if (gameId != null) {
                bundle.putString("gameId",gameId)
            }
            fragment.arguments = bundle
            return fragment

        }
    }

    /**
     * 游戏Id
     */
    private var gameId: String? = null;

    /**
     * 当前分页 默认为1
     */
    private var curPage: Int = 1;

    /**
     * 搜索的关键字
     */
    private var keyWord: String = ""

    /**
     * 排序方法
     */
    private var orderType: String = "1"

    /**
     * 搜索类型
     */
    private var typeId: String = ""

    /**
     * mod类型列表
     */
    private var modTypeList: MutableList<ModTypeEntity>? = null



    override var presenter: ComModPresenter = ComModPresenterImpl()

    /**
     * 是否分页true/false
     */
    private var loadMoreEnable = true

    /**
     * mod列表的adapter
     */
    private val modgameAdapter =
        ModAdapter(arrayListOf())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // Reads "gameId" from the arguments again instead of using the run receiver; a missing
            // key gives null.
            gameId = arguments?.getString("gameId")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.activity_mod_search,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        // Typing alone never changes keyWord: only the search button applies the text, while a box
        // that becomes blank resets an applied keyword and refreshes.
        requireView().modsearch_search_et.textChange {
            if (it.isBlank()) {
                requireView().modsearch_search_clear?.setVisible(false)
                // The box's own first (empty) value also comes here, 400 ms after it is set up. With
                // no keyword applied the list needs no refresh, which would drop a search tapped
                // meanwhile.
                if (keyWord.isNotEmpty()) {
                    keyWord = ""
                    requireView().modsearch_refresh?.autoRefresh()
                }
            } else {
                requireView().modsearch_search_clear?.setVisible(true)
            }
        }

        requireView().modsearch_search_clear.onClick {
            requireView().modsearch_search_et.setText("")
            // keyWord is emptied before autoRefresh so that the page-1 request made by the refresh
            // callback carries no keyword.
            keyWord = ""
            requireView().modsearch_refresh.autoRefresh()
        }
        requireView().modsearch_search_btn.onClick { //搜索
            // The box text is used as is, so a blank or padded query is sent unchanged.
            keyWord = requireView().modsearch_search_et.text.toString()
            requireView().modsearch_refresh.autoRefresh()
        }

        requireView().uploadmodbtn.onClick {
            // The upload page opens only when checkToken returns true; in the string concatenation
            // a null gameId becomes the text "null".
            if (checkToken()) {
                val webUrl =
                    Apis.getHwUrlNew("upmod") + "&gameId=" + gameId + "&type=1"
                webUrl.startWebActivity(requireContext())
            }
        }

        // The first callback reloads page 1 and the second asks for curPage + 1. curPage moves
        // forward only when showMods gets a non-empty page, so after an empty or null load-more
        // the next load-more asks for the same page again.
        requireView().modsearch_refresh.initConfAll(requireContext(), {
            presenter.loadModRecommend(
                gameId,
                1,
                keyWord = keyWord,
                typeId = typeId,
                tag = orderType
            )
        }, {
            presenter.loadModRecommend(
                gameId,
                curPage + 1,
                keyWord = keyWord,
                typeId = typeId,
                tag = orderType
            )
        })

        modgameAdapter.setOnItemClickListener { adapter, view, position ->
            (adapter.data[position] as NewModEntity).run {
                startActivity(
                    AnkoInternals.createIntent(
                        requireContext(),
                        ModDetailActivity::class.java,
                        arrayOf("modId" to this.id)
                    )
                )
            }
        }


        requireView().modsearch_rv.run {
            // Uses two columns to match the staggered layout manager below; the two spacing values
            // come from dimension resources.
            getRecyclerView().addItemDecoration(
                GridSpacingItemDecorationTwo(
                    2,
                    resources.getDimension(R.dimen.qb_px_3).toInt(),
                    resources.getDimension(R.dimen.qb_px_4).toInt(),
                    true
                )
            )
            setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
            setAdapter(modgameAdapter)
            // Ten placeholder cells stay veiled until showMods calls unVeil.
            addVeiledItems(10)
            veil()
        }
        // The adapter shows this view while its data list is empty.
        modgameAdapter.emptyView =
            View.inflate(requireContext(), R.layout.empty_modsearch, null)

        // Mods are not requested here: the first list load is started by showModTypeList once the
        // type list arrives.
        presenter.loadModTypeList()

    }


    /**
     * Page 1 replaces the list and later pages append to it. An empty or null result clears the
     * list only for page 1, and turns load-more off.
     */
    override fun showMods(result: ComPageEntity<NewModEntity>?, page: Int) {
        super.showMods(result, page)
        requireView().modsearch_refresh.finishRefresh()

        // Both finishRefresh and finishLoadmore are called because the same method answers both
        // kinds of load.
        requireView().modsearch_refresh.finishLoadmore()
        result?.run {
            if (this.data.isNotEmpty()) {
                if (page == 1) {
                    modgameAdapter.setNewData(result.data)
                } else {
                    modgameAdapter.addData(result.data)
                }
                curPage = page
                // Example: page 2 with totalPage 3 leaves load-more on, while page 3 with
                // totalPage 3 turns it off.
                loadMoreEnable = result.totalPage > curPage


            } else {
                if (page == 1) {
                    modgameAdapter.setNewData(arrayListOf())
                }
                loadMoreEnable = false
            }
        } ?: run {
            if (page == 1) {
                modgameAdapter.setNewData(arrayListOf())
            }
            loadMoreEnable = false
        }



        requireView().modsearch_refresh.setEnableLoadmore(loadMoreEnable)
        // The footer is removed on every result, so at most one "no more" footer is shown, and
        // none while the list is empty.
        modgameAdapter.removeAllFooterView()
        if (!loadMoreEnable && modgameAdapter.data.isNotEmpty()) {
            modgameAdapter.addFooterView(
                View.inflate(
                    requireContext(),
                    R.layout.item_mine_nomore,
                    null
                )
            )
        }
        requireView().modsearch_rv.unVeil()
    }

    override fun showModTypeList(list: List<ModTypeEntity>) {
        // The cast requires the presenter to pass a mutable list, and modTypeList is the same
        // object as list.
        modTypeList = list as MutableList<ModTypeEntity>
        modTypeList?.add(0, ModTypeEntity(id = "", name = "全部"))
        // After the insert above, list holds at least the inserted entry, so this check is always
        // true and list.get(0) is the "全部" entry, which sets typeId to "".
        if (list.isNotEmpty()) {
            typeId = list.get(0).id
        }
        // The first page is requested with the current keyword, type and orderType, whose default
        // is "1".
        presenter.loadModRecommend(
            gameId,
            page = 1,
            keyWord = keyWord,
            typeId = typeId,
            tag = orderType
        )
    }


}
