/*
 * Shows a paged list of one game's files, switches between two file types, and opens ModActivity
 * when a row is tapped. Tab clicks, pull-to-refresh, load-more and each visibility change adjust
 * the shared curPage and mType state before calling presenter.getGameFile. The presenter answers
 * through showMod, which replaces the list for page 1 and appends later pages. Until setGameId is
 * called, every request sends an empty game id.
 */
package net.dalmefen.fragment.gamedetail.gamemod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_gamedemod.*
import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.activity.mod.ModActivity
import net.dalmefen.base.BaseFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.support.v4.startActivity

class GameModFragment : BaseFragment<GameModContract.GameModView,GameModContract.GameModPresenter>(),
    GameModContract.GameModView {
    private var mGameModAdapter: GameModAdapter? = null
    companion object {
        @JvmStatic fun newInstance(): GameModFragment {
            return GameModFragment()
        }
    }

    /**
     * Null until setGameDatailBean is called, and it is only forwarded unchanged to ModActivity.
     */
    var mgameDatailBean: HpcGameDetailBean? = null

    override var presenter: GameModContract.GameModPresenter = GameModPresenterImpl()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
        = inflater.inflate(R.layout.fragment_gamedemod,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
        initViewClick()
    }
    /**
     * Page 1 is reset by a visibility change, a tab switch or a refresh, and load-more raises it
     * by one.
     */
    private var curPage:Int = 1
    /**
     * Runs each time the fragment becomes visible, so it reloads the current tab from page 1.
     */
    private fun initData(){
        // Restarting at 1 drops any load-more progress from the previous visit, so the list is
        // rebuilt from the first page.
        curPage = 1
        presenter.getGameFile(mgameId ?: "",mType,curPage)
    }

    private fun initViewClick(){
        gamemod_iv.onClick {
            context?.let {
                // Appends this game's id and type=1 to the URL that Apis returns and opens it in a
                // web activity, and does nothing while the fragment has no context.
                Apis.getHwUrlNew("updlc").plus("&gameId=$mgameId&type=1").startWebActivity(it)
            }
        }
        new_gamesmod_hot.onClick {
            // The hot tab requests type "2" from page 1, then gives itself white text on the green
            // shape and gives the new tab dark text on the grey shape.
            mType = "2"
            curPage = 1
            presenter.getGameFile(mgameId ?: "",mType,curPage)
            new_gamemod_new.setTextColorResource(R.color.color_333333)
            new_gamesmod_hot.setTextColorResource(R.color.white)
            new_gamemod_new.background = context?.getDrawable(R.drawable.shape_f6f8f8_radius_11)
            new_gamesmod_hot.background = context?.getDrawable(R.drawable.shape_41d058_radius_11)
        }
        new_gamemod_new.onClick {
            new_gamemod_new.setTextColorResource(R.color.white)
            new_gamesmod_hot.setTextColorResource(R.color.color_333333)
            new_gamesmod_hot.background = context?.getDrawable(R.drawable.shape_f6f8f8_radius_11)
            new_gamemod_new.background = context?.getDrawable(R.drawable.shape_41d058_radius_11)
            // The new tab restores type "1", which is also mType's initial value.
            mType = "1"
            curPage = 1
            presenter.getGameFile(mgameId ?: "",mType,curPage)
        }
    }
    private fun initRecycler(){
        val mList: MutableList<GameFile> = mutableListOf()
        mGameModAdapter = GameModAdapter(mList)
        // The adapter shows this empty_mod view whenever its data list is empty.
        val header = View.inflate(context,R.layout.empty_mod,null)
        mGameModAdapter!!.setEmptyView(header)
        mGameModAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val informBean = adapter.data[position] as GameFile
            when(view.id){
                R.id.item_mod_root->{
                    // Passes the tapped file, the game id and the detail bean as extras.
                    startActivity<ModActivity>("gamefile" to informBean,"gameId" to mgameId,"GameDatailBean" to mgameDatailBean)
                }
            }
        }
        gamemod_refresh.let { it ->
            it.setEnableRefresh(true)
            it.setEnableLoadmore(true)
            it.setRefreshFooter(ClassicsFooter(it.context))
            it.setRefreshHeader(MyRefreshHeader(it.context))
            it.setOnRefreshListener {
                curPage = 1
                presenter.getGameFile(mgameId ?: "",mType,curPage)
                // Closes the header after 1500 ms even without a response, and showMod closes it
                // sooner when data arrives.
                gamemod_refresh?.finishRefresh(1500)
            }
            it.setOnLoadmoreListener {
                gamemod_refresh?.finishLoadmore(1500)
                // The first load-more asks for page 2, and showMod appends that page instead of
                // replacing the list.
                curPage += 1
                presenter.getGameFile(mgameId ?: "",mType,curPage)
            }
        }
        new_gamemod_rv?.let {rv->
            rv.setLayoutManager(LinearLayoutManager(rv.context))
            rv.setAdapter(mGameModAdapter)
            // Shows ten placeholder rows until the first showMod call runs unVeil.
            rv.addVeiledItems(10)
            rv.veil()
        }
    }
    /**
     * Either "1" (new) or "2" (hot), and it is sent with every request.
     */
    private var mType = "1"
    private var mgameId: String? = ""
    fun setGameId(gameId: String){
        mgameId = gameId
    }
    override fun showMod(it: ModEntrity?, page: Int, b: Boolean) {
        new_gamemod_rv.unVeil()
        // The presenter's flag b decides whether load-more stays available for the next swipe.
        gamemod_refresh.setEnableLoadmore(b)
        gamemod_refresh.finishRefresh()
        gamemod_refresh.finishLoadmore()
        // A null response or an empty gameFile list hides gamemod_staory_rl.
        if((it?.gameFile?.size ?: 0)<=0){
            gamemod_staory_rl.visibility = View.GONE
        }else{
            gamemod_staory_rl.visibility = View.VISIBLE
        }
        when{
            page == 1->{
               // Page 1 replaces the whole list, so a tab switch or refresh shows only the new
               // result.
               mGameModAdapter?.setNewData(it?.gameFile)
            }
            page != 1->{
                 // Later pages are appended, and a null gameFile leaves the list as it was.
                 it?.gameFile?.let { it1 -> mGameModAdapter?.addData(it1) }
            }
            else->{
                mGameModAdapter?.setNewData(it?.gameFile)
            }
        }
    }
    fun setGameDatailBean(gameDatailBean: HpcGameDetailBean){
        mgameDatailBean = gameDatailBean
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each time the host makes this page visible, the current tab reloads from page 1.
        if (isVisibleToUser){
            initData()
        }
    }
}
