/*
 * Shows a game library screen with a vertical list of game types and a paged, pull-to-refresh list
 * of games, loading them once the view exists and the fragment is visible. The view lifecycle and
 * setUserVisibleHint both go through isCanLoadData, which calls initData only while isInit is set
 * and isLoad is not. initData asks the presenter for page 1 of all games and for the type list.
 * The presenter answers through showGames and showGameType, which set isLoad and fill the two
 * adapters. Picking a type, refreshing and loading more all reissue listGame with the selected
 * codes and a page number derived from curPage.
 */
package net.dalmefen.fragment.newgamelib

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.gamelibtype.GameType
import net.dalmefen.activity.gamelibtype.GameTypeBean
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.base.BaseFragment
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.decoration.HorSpacingItemDecoration
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.internals.AnkoInternals

class NewGameLibFragment : BaseFragment<NewGameLibContract.NewGameLibView, NewGameLibContract.NewGameLibPresenter>()
    , NewGameLibContract.NewGameLibView {
    private  var  gamesAdapter : NewGameLibAdapter ?=null
    private  var  gamesTypeAdapter : NewGameLibTypeAdapter ?=null
    /**
     * Set once the view is inflated and cleared in onDestroyView; no load starts without it,
     * because the reply handlers look up views through requireView.
     */
    protected var isInit = false
    /**
     * Set by the first showGames or showGameType reply, so becoming visible again does not reload;
     * cleared in onDestroyView so a recreated view loads afresh.
     */
    protected var isLoad = false
    private  var mMainActivity : MainActivity?=null
    /**
     * Index of the highlighted type row; initData resets it to 0 to match showGameType marking the
     * first type as selected.
     */
    private  var  oldposition = 0
    private  val  TAG = "NewGameLibFragment"
    /**
     * Last page number the server answered. A load more asks for curPage + 1; the first load and a
     * refresh ask for page 1.
     */
    private  var  curPage = 1
    /**
     * Code of the selected type, sent as codes to listGame; initData empties it, while refresh and
     * load more keep it.
     */
    private  var  codes = ""//选择的此类
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isInit = true
        return inflater.inflate(R.layout.fragment_newgamelib, container, false)
    }
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The host must be a MainActivity; the cast throws for any other activity.
        mMainActivity = getActivity() as MainActivity
    }
    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
        // When connectivity returns while the fragment is shown, it reloads from page 1 with no
        // type selected.
        if(isEnable && userVisibleHint){
            initData()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        isInit = false
        isLoad = false
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        isCanLoadData()
    }

    private fun initView() {

        requireView().findViewById<SmartRefreshLayout>(R.id.newgamelib_refresh).apply {
            //开启加载更多功能
            setEnableLoadmore(true)
            setEnableAutoLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context).apply { setPrimaryColors(resources.getColor(R.color.white)) ;setLoaingColor(R.color.comm_bg_green)  })
            setOnRefreshListener {
                // finishRefresh(2000) closes the header after a fixed delay, whenever the reply
                // arrives; refinitData then asks for page 1 of the current type.
                requireView().findViewById<SmartRefreshLayout>(R.id.newgamelib_refresh).finishRefresh(2000)
                refinitData()
            }
            setOnLoadmoreListener {
                // The footer is likewise closed after a fixed delay rather than on the reply; the
                // request asks for curPage + 1 of the current type.
                requireView().findViewById<SmartRefreshLayout>(R.id.newgamelib_refresh).finishLoadmore(2000)
                refashData(codes)
            }
        }

        //游戏类别
        gamesTypeAdapter = NewGameLibTypeAdapter(arrayListOf())
        gamesTypeAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val mGameType = adapter.data[position]  as GameType
            when (view.id){
                //选择游戏类型
                R.id.item_type_root ->{
                    XrEvent.addEvent("gameLibrary_tpye_"+mGameType.code)
                    // Tapping the already highlighted row does nothing. Setting curPage to 0 makes
                    // refashData ask for page "1", so showGames replaces the list instead of
                    // appending: curPage 3 becomes 0 and the request carries page 1.
                    if(oldposition != position  ){
                        codes = mGameType.code?:""
                        curPage=0
                        refashData(codes)
                        (adapter as NewGameLibTypeAdapter).updateData(position,true,oldposition)
                        oldposition  =position
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.newgame_libtype_rv).apply {
            this.layoutManager = LinearLayoutManager(getActivity())
            adapter = gamesTypeAdapter
        }
        //游戏库
        gamesAdapter = NewGameLibAdapter(arrayListOf())
        gamesAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean=adapter.data[position] as NewDataBean
            // Opens the detail screen for the tapped game, passing its id as gameid and fromType
            // "2" as extras.
            startActivity(AnkoInternals.createIntent(requireActivity(), NewGameDetailActivity::class.java, arrayOf(
                "videoid" to "", "gameid" to "${bean.id}", "fromType" to "2"
            )))
        }
       requireView().findViewById<RecyclerView>(R.id.newgame_libgame_rv)?.apply {
            this.layoutManager = LinearLayoutManager(getActivity())
           this.addItemDecoration(HorSpacingItemDecoration(0, context.resources.getDimension(R.dimen.qb_px_9).toInt(), false))
            adapter = gamesAdapter
        }
    }

    private fun initData() {
        oldposition = 0
        codes = ""
        // Page 1, 15 per page, with empty codes for every type; the type list is requested
        // separately and arrives through showGameType.
        presenter.listGame("","1","15")
        presenter.gameType()
    }
    private fun refinitData() {
        presenter.listGame(codes,"1","15")
    }
    private fun refashData(code: String) {
        presenter.listGame(code,(curPage + 1).toString(),"15")
    }

    override var presenter: NewGameLibContract.NewGameLibPresenter= NewGameLibPresenterImpl()

    /**
     * page is the page string the request was sent with, echoed back by the presenter: "1"
     * replaces the list and scrolls to the top, any other value appends.
     */
    override fun showGames(isSuccess: Boolean, bean: NewGameLibBean?, page: String) {
        isLoad = true
        // Every reply first shows the list and hides the empty view; the branches below may switch
        // back to the empty view.
        requireView().findViewById<SmartRefreshLayout>(R.id.newgamelib_refresh).visibility=View.VISIBLE
        requireView().findViewById<View>(R.id.gameview_empty).visibility=View.GONE
        if(page == "1"){
            requireView().findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)?.finishRefresh()
            requireView().findViewById<RecyclerView>(R.id.newgame_libgame_rv).scrollToPosition(0)
            if(isSuccess){
                // curPage moves only on success, so a failed load more asks for the same page
                // again: with curPage 2, a request for "3" that fails leaves curPage at 2, and the
                // next load more asks for "3" again.
                curPage = page.toInt()
                bean?.run {
                    // An empty page 1 still clears the adapter before the empty view is shown, so
                    // no games from an earlier type remain.
                    if(data.isNullOrEmpty()){
                        gamesAdapter?.setNewData(bean.data)
                        setNoDataView()
                    }else{
                        gamesAdapter?.setNewData(bean.data)
                    }
                }?: setNoDataView()


            }else{
                setNoDataView()
            }

        }else{
            //加载
            requireView().findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)?.finishLoadmore()
            if(isSuccess) {
                curPage = page.toInt()
                bean?.run {
                    // On a later page, an empty or null data list leaves the list as it is, while
                    // a null bean switches to the empty view; a failed later page changes nothing
                    // but the footer.
                    if (!data.isNullOrEmpty()) {
                        gamesAdapter?.run {
                            addData(bean.data)
                        }
                    }
                }?: setNoDataView()

            }

        }

    }

    override fun showGameType(mGameTypeBean: GameTypeBean?) {
        isLoad = true
        LogUtil.d(TAG,"mGameTypeBean?.gameType：${mGameTypeBean?.gameType?.size}")
        // A null bean or an empty type list leaves the type adapter unchanged.
        val count = mGameTypeBean?.gameType?.size?:0
        if(count>0){
            // Marks the first type selected, to match oldposition 0 and the unfiltered first page
            // requested by initData.
            mGameTypeBean?.gameType?.get(0)?.isSelect = true
            gamesTypeAdapter?.setNewData(mGameTypeBean?.gameType)
        }
    }

    override fun setNoDataView() {
       // Fills the empty view's image and text, then hides the refresh layout and shows the empty
       // view; the next showGames reverses the visibility.
       requireView().findViewById<View>(R.id.gameview_empty).findViewById<ImageView>(R.id.empty_gamelibimg).background= resources.getDrawable(R.mipmap.empty_game)
       requireView().findViewById<View>(R.id.gameview_empty).findViewById<TextView>(R.id.empty_gamelibtitle).text = resources.getString(R.string.game_empty)
        requireView().findViewById<SmartRefreshLayout>(R.id.newgamelib_refresh).visibility=View.GONE
        requireView().findViewById<View>(R.id.gameview_empty).visibility=View.VISIBLE
    }

    /**
     * Called as visibility changes; it loads only if the view already exists, otherwise
     * onViewCreated starts the load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isCanLoadData()

    }
    /**
     * Loads when the view is inflated, the fragment is visible and no reply has yet set isLoad.
     */
    private fun isCanLoadData() {
        if (!isInit) {
            return
        }
        if (userVisibleHint && !isLoad) {
            lazyLoad()
        }
    }
    protected fun lazyLoad() {
        if (!isInit) {
            return
        }

        //填充各控件的数据
         initData()
    }

    companion object {
        @JvmStatic
        fun newInstance(): NewGameLibFragment = NewGameLibFragment().apply {

        }

    }
}
