/*
 * Shows a game-news feed made of a banner carousel, a horizontal row of game tabs that starts with
 * "all", and a paged news list inside a pull-to-refresh layout. The presenter fetches the data and
 * calls back into showTabList, showNewsBanner and showNewsList, which feed the adapters.
 * curSteamId and curPage are shared by the tab, refresh and load-more handlers, and they decide
 * which presenter call runs and which page it asks for. Likes are sent as a direct GET request,
 * and the local count changes only after that request succeeds. A game picked in another activity
 * comes back through onActivityResult and is added as a tab or selected.
 */
package net.dalmefen.fragment.homenews

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import com.youth.banner.Banner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameNewsAdapter
import net.dalmefen.activity.gamedetail.GameNewsEntity
import net.dalmefen.activity.gamedetail.NewsDetailActivity
import net.dalmefen.activity.publish.PubGameEntity
import net.dalmefen.activity.publish.PublishSelectGameActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.PageEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.newfind.TopBanner
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.MyRectangleIndicator

/**
 * 首页-游戏资讯
 */
class HomeGameNewsFragment : BaseFragment<HomeGameNewsView, HomeGameNewsPresenter>(), HomeGameNewsView {
    private val TAG = "HomeGameNewsFragment"

    /**
     * Created along with the fragment, so it exists before onViewCreated issues the first loads.
     */
    override var presenter: HomeGameNewsPresenter = HomeGameNewsPresenterImpl()
    companion object {
        @JvmStatic
        fun newInstance() = HomeGameNewsFragment().apply {}
    }

    private var tabadapter: HomeNewTabAdapter? = null
    /**
     * Starts empty. Its showGame flag is set again whenever a tab is clicked or a page arrives,
     * and it is true only while "all" is the current feed.
     */
    internal val newsAdapter = GameNewsAdapter(ArrayList(), true)
    /**
     * The banner adapter holds this same list object, so showNewsBanner refills it in place and
     * then notifies the adapter.
     */
    private val bannerList = mutableListOf<TopBanner>()

    private var newsBannerAdapter: GameNewsBannerAdapter? = null

    /**
     * The last page number the server returned. Load-more asks for curPage + 1, and each response
     * overwrites this value.
     */
    private var curPage = 1
    /**
     * The value "all" routes loads to allTypeListSteamNews. Any other value is a steamid passed to
     * getNewsList.
     */
    private var curSteamId = "all"

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {
       return inflater.inflate(R.layout.fragment_home_game_news,container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a banner click, isActivity "1" opens jumpH5Link in a web page, but only while
        // attached to an activity and only when the link is non-null. Any other value opens the
        // game detail for bannergameid.
        newsBannerAdapter = GameNewsBannerAdapter(requireContext(), bannerList) {
            it?.run {
                if (this.isActivity == "1") {
                    this@HomeGameNewsFragment.activity?.let { act -> this.jumpH5Link?.startWebActivity(act) }
                } else {
                    requireContext().showGameDetail(this.isydn, this.isydnNew, this.bannergameid.toString(), this.name)
                }
            }
        }
        requireView().findViewById<Banner<TopBanner, GameNewsBannerAdapter>>(R.id.homegamenews_banner)?.isAutoLoop(false)
        requireView().findViewById<Banner<TopBanner, GameNewsBannerAdapter>>(R.id.homegamenews_banner)?.setCurrentItem(0)
        requireView().findViewById<Banner<TopBanner, GameNewsBannerAdapter>>(R.id.homegamenews_banner)?.addBannerLifecycleObserver(null)?.setAdapter(newsBannerAdapter,false)
        requireView().findViewById<Banner<TopBanner, GameNewsBannerAdapter>>(R.id.homegamenews_banner).setStartPosition(0)
        requireView().findViewById<Banner<TopBanner, GameNewsBannerAdapter>>(R.id.homegamenews_banner).run {
            val mRectangleIndicator = MyRectangleIndicator(this@HomeGameNewsFragment.context)
            mRectangleIndicator.indicatorConfig.run {
                this.normalColor = Color.parseColor("#dddddd")
                this.selectedWidth = mRectangleIndicator.resources.getDimension(R.dimen.qb_px_10).toInt()
                this.normalWidth = mRectangleIndicator.resources.getDimension(R.dimen.qb_px_10).toInt()
                this.height = mRectangleIndicator.resources.getDimension(R.dimen.qb_px_2).toInt()
                // Uses the list size at this moment. On first creation the list is still empty,
                // because banners are requested only at the end of this method.
                this.setIndicatorSize(bannerList.size)
                this.radius = mRectangleIndicator.resources.getDimension(R.dimen.qb_px_1).toInt()
                this.setIndicatorSpace(mRectangleIndicator.resources.getDimension(R.dimen.qb_px_2).toInt())
                this.setCurrentPosition(0)
            }
            setIndicator(mRectangleIndicator)
        }

        // Opens the game picker. The chosen game comes back in onActivityResult under
        // PUBLISHSELECTGAME_REQUEST.
        requireView().findViewById<ImageView>(R.id.homegamenews_tab_menu).onClick {
            startActivityForResult(
                Intent(requireActivity(),PublishSelectGameActivity::class.java),
                Consts.PUBLISHSELECTGAME_REQUEST
            )
        }

        // Holds only the "all" tab until showTabList replaces the data.
        val tablist = mutableListOf<NewsTabEntity>().apply {
            add(NewsTabEntity("all","全部"))
        }
        // The tab callback stores the steamid it receives and reloads page 1 of the matching feed,
        // so results from the previous tab are replaced.
        tabadapter = HomeNewTabAdapter(tablist) {
            curSteamId = it
            if(curSteamId=="all") {
                presenter.allTypeListSteamNews(1)
            } else {
                presenter.getNewsList(curSteamId, 1)
            }
        }
        // Moves the highlight to the clicked tab, treating a null steamid as "all", and sets
        // showGame to match.
        tabadapter?.setOnItemClickListener { adapter, view, position ->
            tabadapter?.run{
                this.selectTab = (adapter.getItem(position) as NewsTabEntity).steamid ?: "all"
            }
            newsAdapter?.showGame = tabadapter?.selectTab=="all"
            tabadapter?.notifyDataSetChanged()
        }

        requireView().findViewById<RecyclerView>(R.id.homegamenews_tab_rv).run {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = tabadapter
        }

        // Refresh always requests page 1. Load-more requests curPage + 1. Both branch on
        // curSteamId in the same way as the tab callback.
        requireView().findViewById<SmartRefreshLayout>(R.id.homegamenews_refresh).initConfAll(requireContext(), {
            if(curSteamId=="all") {
                presenter.allTypeListSteamNews(1)
            } else {
                presenter.getNewsList(curSteamId, 1)
            }
        },{
            if(curSteamId=="all") {
                presenter.allTypeListSteamNews(curPage + 1)
            } else {
                presenter.getNewsList(curSteamId, curPage + 1)
            }
        })

        newsAdapter.setOnItemChildClickListener { adapter, view, position ->
            var bean = adapter.getItem(position) as GameNewsEntity
            when(view?.id){
                R.id.gamenewstype0likecount, R.id.gamenewstype1likecount -> {
                    // Continues only when checkToken() returns true. Otherwise no request is sent.
                    if (checkToken()) {
                        // This block runs only after the server reports success, and it toggles
                        // the local state. For example, isLike 1 with likeNum 5 becomes 4 and 0;
                        // likeNum 0 stays 0 and does not go negative. A null isLike is treated as
                        // not liked, so a null likeNum becomes 1.
                        steamNewsLike(bean.gid, bean.isLike, view) {
                            bean.isLike?.run {
                                if (this == 1) {
                                    bean.likeNum = (if (bean.likeNum!=null) (if (bean.likeNum!! > 0) bean.likeNum!! - 1 else 0) else 0)
                                    bean.isLike = 0
                                } else {
                                    bean.likeNum = (if (bean.likeNum!=null) bean.likeNum!! + 1 else 1)
                                    bean.isLike = 1
                                }
                            }?:let {
                                bean.likeNum = (if (bean.likeNum!=null) bean.likeNum!! + 1 else 1)
                                bean.isLike = 1
                            }
                            // Rebinds only the changed row.
                            newsAdapter.notifyItemChanged(position)
                        }
                    }
                }
                R.id.gamenewstype0top, R.id.gamenewstype1top -> {
                    // Opens the detail screen with the row position, the whole entity and its gid
                    // as extras.
                    startActivity(
                        Intent(requireContext(), NewsDetailActivity::class.java).apply {
                            this.putExtra("position",position)
                            this.putExtra("newsinfo",bean)
                            this.putExtra("gid",bean.gid)
                        }
                    )
                }
            }
        }

        requireView().findViewById<VeilRecyclerFrameView>(R.id.homegamenews_rv).run {
            setLayoutManager(LinearLayoutManager(requireContext()))
            setAdapter(newsAdapter)
        }

        // First loads: the chosen-game tabs and the banners.
        presenter.listChooseGame()
        presenter.loadNewBanner()
    }

    override fun showTabList(tablist: MutableList<NewsTabEntity>) {
        tabadapter?.setNewData(tablist)
        // Also notifies the banner adapter, although bannerList itself is not changed here.
        newsBannerAdapter?.notifyDataSetChanged()
    }

    override fun showNewsBanner(banners: MutableList<TopBanner>?) {
        // A null or empty result hides the whole banner block and leaves bannerList as it was.
        if (banners.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.homegamenews_bannerlayout)?.setVisible(false)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.homegamenews_bannerlayout)?.setVisible(true)
            bannerList.clear()
            bannerList.addAll(banners)
            newsBannerAdapter?.notifyDataSetChanged()
        }
    }

    override fun showNewsList(pageData: PageEntity<MutableList<GameNewsEntity>>?) {
        LogUtil.i(TAG, "showNewsList ${pageData?.data?.size}")
        // Every response, including a null one, removes the placeholder and stops both the refresh
        // and load-more indicators.
        requireView().findViewById<VeilRecyclerFrameView>(R.id.homegamenews_rv)?.unVeil()
        requireView().findViewById<SmartRefreshLayout>(R.id.homegamenews_refresh)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.homegamenews_refresh)?.finishLoadmore()
        newsAdapter.showGame = curSteamId=="all"
        pageData?.let {
            // Page 1 replaces the list and any later page appends to it. Load-more stays enabled
            // while page < totalPage; for example, page 2 of 3 keeps it on and page 3 of 3 turns
            // it off.
            if (it.page == 1) {
                newsAdapter.setNewData(it.data)
            } else {
                newsAdapter.addData(it.data)
            }
            curPage = it.page
            requireView().findViewById<SmartRefreshLayout>(R.id.homegamenews_refresh)?.setEnableLoadmore(it.page<it.totalPage)
            // Prefetches each item's image through Glide: headres when headrestype is 1, otherwise
            // headvidimg.
            it.data.forEach { item->
                Glide.with(requireContext()).load(if(item.headrestype==1) item.headres else item.headvidimg).submit()
            }
        }?:let{
            // A null page turns off load-more and keeps the rows already shown.
            requireView().findViewById<SmartRefreshLayout>(R.id.homegamenews_refresh)?.setEnableLoadmore(false)
        }
    }

    private var popupWindow: PopupWindow? = null

    /**
     * Once this is set, showPopWindow does nothing more, so the like popup appears at most once
     * for each fragment instance.
     */
    private var popShowed = false
    private fun showPopWindow(res:View){
        if (!popShowed) {
            popupWindow = PopupWindow(context).apply {
                width = this@HomeGameNewsFragment.resources.getDimension(R.dimen.qb_px_72).toInt()
                height = this@HomeGameNewsFragment.resources.getDimension(R.dimen.qb_px_72).toInt()
                setBackgroundDrawable(this@HomeGameNewsFragment.resources.getDrawable(R.drawable.transparent_bg))
                contentView = View.inflate(context, R.layout.dialog_pop_zan, null)
            }
            popupWindow?.isOutsideTouchable = true
            // Centres the popup horizontally over the like view. For example, with a popup 72 wide
            // and a view 40 wide the offset is 16, so x = view left + qb_px_4 − 16, and y is
            // qb_px_84 above the view's top.
            val popOffsetX = ((this@HomeGameNewsFragment.resources.getDimension(R.dimen.qb_px_72) - res.width) / 2).toInt()
            val location = IntArray(2) // 获取likeview控件在当前窗口的位置
            res.getLocationInWindow(location)
            popupWindow?.showAtLocation(
                res, Gravity.NO_GRAVITY,
                (location[0] + this@HomeGameNewsFragment.resources.getDimension(R.dimen.qb_px_4) - popOffsetX).toInt(),
                (location[1] - this@HomeGameNewsFragment.resources.getDimension(R.dimen.qb_px_84)).toInt()
            )
            // Dismisses the popup on the main thread after one second.
            CoroutineScope(Dispatchers.Default).launch {
                delay(1000)
                withContext(Dispatchers.Main) {
                    popupWindow?.dismiss()
                }
            }
            popShowed = true
        }
    }

    /**
     * Sends a GET with the login token and gid, using an empty string when gid is null, with the
     * parameters wrapped by addMac. The callback is invoked only from onSuccess and only when a
     * view was passed, so a request that does not succeed leaves the local count and state
     * unchanged.
     */
    private fun steamNewsLike(gid: String?, isLike: Int?, view: View?, callback: () -> Unit) {

        startGetRequest(
            "steamNews/steamNewsLike.json",
            addMac(
                "token" to (LoginManager.getToken()),
                "gid" to (gid ?: "")
            ),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(data: Response<SimpleResult>) {
                    super.onSuccess(data)
                    view?.run {
                        // The popup is shown only when the item was not liked before the tap, that
                        // is, on a like and not on an unlike.
                        if (isLike == null || isLike != 1)
                            showPopWindow(this)
                        callback()
                    }
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode== Consts.PUBLISHSELECTGAME_REQUEST&&data!=null){
            // On API 33 and above this uses the typed getSerializableExtra. Older versions use the
            // untyped call and cast the result.
            val game = if (Build.VERSION.SDK_INT >= 33) 
                (data.getSerializableExtra("game", PubGameEntity::class.java))
            else
                data.getSerializableExtra("game") as PubGameEntity
            game?.run {
                if (this.steamid != null) {
                    // Checks by steamid whether the game already has a tab, so the same game is
                    // not added twice.
                    val exist = tabadapter?.getData()?.filter { it.steamid == this.steamid }
                    if (exist.isNullOrEmpty()) {
                        // A new tab goes in at index 1, just after "all". It is highlighted,
                        // scrolled into view and sent to submitChooseGame. Only the highlight
                        // changes here; curSteamId and the news list stay as they were.
                        tabadapter?.addData(1, NewsTabEntity(this.steamid!!, this.title?:""))
                        tabadapter?.selectTab = this.steamid!!
                        tabadapter?.notifyDataSetChanged()
                        requireView().findViewById<RecyclerView>(R.id.homegamenews_tab_rv)?.scrollToPosition(1)
                        presenter.submitChooseGame(this.steamid!!)
                    }else{
                        tabadapter?.selectTab = this.steamid?:"all"
                        tabadapter?.notifyDataSetChanged()
                        // The tab already exists, so the code scrolls to its index. That index is
                        // found, because the existence check above matched this steamid.
                        requireView().findViewById<RecyclerView>(R.id.homegamenews_tab_rv)?.scrollToPosition(
                            tabadapter?.data?.indexOfFirst { it.steamid==this.steamid } ?: 0
                        )
                    }
                }
            }
        }
    }
}
