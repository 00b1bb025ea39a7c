/*
 * Shows a paged list of one game's mod files, filtered by one of two types, and opens a detail
 * screen when a row is tapped. onCreate reads the game id from an extra or a deep-link query
 * parameter, sets up the refresh layout and list, wires the type toggles, and then asks the
 * presenter for page 1. Every fetch goes through presenter.getGameFile with the current mgameId,
 * mType and curPage. The presenter answers through showMod, which replaces the list for page 1 and
 * appends for later pages. The listeners share curPage and mType, so a type switch resets the page
 * to 1 before it requests.
 */
package net.dalmefen.activity.modself

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.fragment_gamedemod.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.textColorResource

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.activity.mod.ModActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.gamedetail.gamemod.GameFile
import net.dalmefen.fragment.gamedetail.gamemod.GameModAdapter
import net.dalmefen.fragment.gamedetail.gamemod.GameModContract.GameModPresenter
import net.dalmefen.fragment.gamedetail.gamemod.GameModContract.GameModView
import net.dalmefen.fragment.gamedetail.gamemod.GameModPresenterImpl
import net.dalmefen.fragment.gamedetail.gamemod.ModEntrity
import net.dalmefen.http.Apis
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

class GameModActivity: BaseActivity<GameModView, GameModPresenter>(), GameModView {
    override fun getTopTitle(): String {
       return "MOD"
    }
    override var presenter: GameModPresenter = GameModPresenterImpl()

    /**
     * Page of the most recent request: set to 1 on refresh or type switch, and raised by one
     * before each load-more request.
     */
    private var curPage = 1
    /**
     * Type sent with every request: the new-files toggle sets "1" (the start value) and the hot
     * toggle sets "2".
     */
    private var mType = "1"
    /**
     * Stays "" when neither an extra nor a deep-link URI supplies an id; requests send "" in place
     * of null.
     */
    private var mgameId :String? = ""
    private var mGameModAdapter :GameModAdapter? = null
    var mgameDatailBean :HpcGameDetailBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_gamedemod)
        // The id must be read before initData sends the first request, and initRecycler must set
        // mGameModAdapter before showMod can fill it.
        getIntentData()
        initRecycler()
        initViewClick()
        initData()
    }

    private fun getIntentData() {
        try {
            // An explicit extra wins over the deep-link URI; the URI's gameId query parameter is
            // only read when no extra is present.
            if (intent.hasExtra("mgameId")) {
                mgameId = intent.getStringExtra("mgameId")
            } else {
                val uri = intent.data
                if (null != uri) {
                    mgameId = uri.getQueryParameter("gameId") ?: ""
                }
            }
        }catch (e: Exception){
            // Any exception while reading the intent closes the screen instead of loading a list
            // without an id.
            finish()
        }
    }

    private fun initData() {
       presenter.getGameFile(mgameId?:"",mType,curPage)
    }

    private fun initViewClick() {
        // Opens a web page for this game whose URL always carries type=1, whatever mType currently
        // is.
        gamemod_iv.onClick {
            (Apis.getHwUrlNew("updlc") + "&gameId=" + mgameId + "&type=1").startWebActivity(this@GameModActivity)
        }
    // Resets paging so the response replaces the list instead of being appended, then swaps the
    // highlight from the new toggle to the hot toggle.
    new_gamesmod_hot.onClick {
        mType = "2"
        curPage = 1
        presenter.getGameFile(mgameId?:"",mType,curPage)
        new_gamemod_new.textColorResource = R.color.color_333333
        new_gamesmod_hot.textColorResource = R.color.white
        new_gamemod_new.background = getDrawable(R.drawable.shape_f6f8f8_radius_11)
        new_gamesmod_hot.background = getDrawable(R.drawable.shape_41d058_radius_11)
    }
        new_gamemod_new.onClick {
            new_gamemod_new.textColorResource = R.color.white
            new_gamesmod_hot.textColorResource = R.color.color_333333
            new_gamesmod_hot.background = getDrawable(R.drawable.shape_f6f8f8_radius_11)
            new_gamemod_new.background = getDrawable(R.drawable.shape_41d058_radius_11)
            mType = "1"
            curPage = 1
            presenter.getGameFile(mgameId?:"",mType,curPage)
        }
    }

    private fun initRecycler() {
        gamemod_refresh.setEnableRefresh(true)
        gamemod_refresh.setEnableLoadmore(true)
        gamemod_refresh.setRefreshFooter(ClassicsFooter(gamemod_refresh.context))
        gamemod_refresh.setRefreshHeader(MyRefreshHeader(gamemod_refresh.context))
        // Pull-to-refresh reloads page 1 of the current type; finishRefresh(1500) ends the
        // indicator after 1.5 s, and showMod ends it too once data arrives.
        gamemod_refresh.setOnRefreshListener { refreshLayout: RefreshLayout ->
            curPage = 1
            presenter.getGameFile(mgameId?:"",mType,curPage)
            gamemod_refresh?.finishRefresh(1500)
        }

        // curPage is raised before the call, so from page 1 the request asks for page 2, and
        // showMod appends that page because it is not 1.
        gamemod_refresh.setOnLoadmoreListener { refreshLayout: RefreshLayout ->
            gamemod_refresh?.finishLoadmore(1500)
            //加载更多数据
            presenter.getGameFile(mgameId?:"",mType,++curPage)

        }
        var adapterData : MutableList<GameFile> = mutableListOf<GameFile>()
        var adapter = GameModAdapter(adapterData)
        // The adapter shows this layout whenever its data list is empty.
        val emptyView = View.inflate(this, R.layout.empty_mod, null)
        adapter.setEmptyView(emptyView)
        // Only taps on item_mod_root are handled; the tapped GameFile and the game id are passed
        // to ModActivity.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val mFile =  adapter.data.get(position) as GameFile
            when(view.id){
                R.id.item_mod_root ->{
                    startActivity(intentFor<ModActivity>("gamefile" to mFile,"gameId" to mgameId))
                }
            }
        }
        mGameModAdapter = adapter
        // The list starts veiled with 10 placeholder rows until the first showMod call unveils it.
        new_gamemod_rv?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(adapter)
            addVeiledItems(10)
            veil()
        }
    }

    /**
     * b controls whether load-more stays enabled; the presenter passes page < totalPage, so page 2
     * of 3 keeps it on and page 3 of 3 turns it off.
     */
    override fun showMod(it: ModEntrity?, page: Int, b: Boolean) {
        new_gamemod_rv.unVeil()
        gamemod_refresh.setEnableLoadmore(b)
        gamemod_refresh.finishRefresh()
        gamemod_refresh.finishLoadmore()
        // The section above the list is hidden when the response has no files or is null, and
        // shown otherwise.
        if((it?.gameFile?.size ?: 0) <= 0){
            gamemod_staory_rl.visibility = View.GONE
        }else{
            gamemod_staory_rl.visibility = View.VISIBLE
        }
        if (page == 1) {
            mGameModAdapter?.setNewData(it?.gameFile)
        } else {
            if (page != 1) {
                it?.gameFile?.let {
                    mGameModAdapter?.addData(it)
                }
            } else {
                mGameModAdapter?.setNewData(it?.gameFile)
            }
        }
    }

    fun setGameDatailBean(gameDatailBean: HpcGameDetailBean) {
        this.mgameDatailBean = gameDatailBean
    }
}
