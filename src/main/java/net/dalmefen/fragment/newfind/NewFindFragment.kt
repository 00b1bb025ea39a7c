/*
 * Shows a discovery page as one RecyclerView whose header holds a banner carousel, two feature
 * cards, two shortcut cards and a ranking view, and whose footer has a button that opens the game
 * library. When the view is created, cached JSON from LoginManager.findData is drawn first. The
 * presenter then asks for fresh data and answers through setDataView or setNoDataView. The banner
 * adapter is only built in a posted callback, so it may appear after the first data; it reads
 * mtopBannerList when it is created. Each time scrolling stops, and each time the page is hidden,
 * an EVENT_VIDEOPLAY event is sent.
 */
package net.dalmefen.fragment.newfind

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewComputerDetailActivity
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.newgamelib.NewGameLibActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.cloudhome.BannerListener
import net.dalmefen.fragment.cloudhome.HomeBannerAdapter
import net.dalmefen.fragment.cloudhome.HomeBannerViewHolder
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.homeview.GamesView0

import org.jetbrains.anko.internals.AnkoInternals

/**
 * The view side of the find contract: the presenter drives the screen by calling setDataView with
 * a parsed FindBean, or setNoDataView when there is nothing to show.
 */
class NewFindFragment : BaseFragment<NewFindContract.NewFindView, NewFindContract.NewFindPresenter>(), NewFindContract.NewFindView {
    companion object {
        @JvmStatic
        fun newInstance(): NewFindFragment {
            val fragment = NewFindFragment()
            return fragment
        }

    }

    var TAG = "NewFindFragment"
    private var mNewFindAdapter: NewFindAdapter? = null
    private var headerView: View? = null
    private var footView: View? = null
    private var headercloudhombanner: Banner<Any, *>? = null
    private var headerbannerleftiv: ImageView? = null
    private var headerbannerrightiv: ImageView? = null
    private var bannercontent: TextView? = null
    private var bannertitle: TextView? = null
    private var headerhomelefiv: ImageView? = null
    private var headerhomerighiv: ImageView? = null
    private var headerhomeleficon: ImageView? = null
    private var headerhomerighicon: ImageView? = null
    private var headerhomeleftitle: TextView? = null
    private var headerhomerightitle: TextView? = null
    private var headerhomelefcontent: TextView? = null
    private var headerhomerighcontent: TextView? = null
    private var myBannerAdapter: BannerAdapter<TopBanner, HomeBannerViewHolder>? = null
    /**
     * Background image URLs for the banner pages, in the same order as mtopBannerList, with an
     * empty string where a banner has no picurlPc; the scroll gradient helper reads this list.
     */
    private var topbgList: ArrayList<String> = arrayListOf()
    /**
     * The banner entries in display order, after setDataView has rotated them; onPageSelected
     * indexes into it by page position.
     */
    private var mtopBannerList: List<TopBanner> = arrayListOf()
    private var mGamesView0: GamesView0? = null
    private var footBt: TextView? = null
    private var mMainActivity: MainActivity? = null

    /**
     * Built eagerly, so it is never null, although callers still use ?. on it.
     */
    override var presenter: NewFindContract.NewFindPresenter = NewFindPresenterImpl()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_newfind, container, false)
        return view
    }

    /**
     * The cast means this fragment can only be attached to a MainActivity; any other host throws
     * ClassCastException here.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mMainActivity = getActivity() as MainActivity
    }

    /**
     * Order matters: the header and footer views must exist before initData writes into them, and
     * initView must create the adapter before setHeardData adds those views to it. Cached data is
     * drawn before the network request so the page is not blank while it loads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHeaderandFootView()
        initView()
        initData()
        // Runs once: after lastVersion is raised to 50, later launches skip this block, so
        // findTime is cleared only the first time.
        if (LoginManager.lastVersion < 50) {
            LoginManager.findTime = ""
            LoginManager.lastVersion = 50
        }
        // The result comes back through setDataView or setNoDataView.
        presenter?.homePage()
        setHeardData()
        initViewClick()
    }

    /**
     * An empty cache skips drawing entirely, and the page stays as laid out until the presenter
     * responds.
     */
    private fun initData() {
        if (LoginManager.findData != "") {
            val bean: FindBean = JSON.parseObject(LoginManager.findData, FindBean::class.java)
            setDataView(bean)
        }
    }

    /**
     * The views are inflated with no parent because the adapter attaches them as header and footer
     * later.
     */
    private fun initHeaderandFootView() {
        headerView = View.inflate(context, R.layout.homeheader_view, null)
        footView = View.inflate(getContext(), R.layout.homefoot_view, null)
        footBt = footView?.findViewById(R.id.foot_bt)
        headercloudhombanner = headerView?.findViewById(R.id.headercloudhome_banner)
        headerbannerleftiv = headerView?.findViewById(R.id.banner_left)
        headerbannerrightiv = headerView?.findViewById(R.id.banner_right)
        bannercontent = headerView?.findViewById(R.id.banner_content)
        bannertitle = headerView?.findViewById(R.id.banner_title)
        headerhomelefiv = headerView?.findViewById(R.id.headerhomeleft_iv)
        headerhomerighiv = headerView?.findViewById(R.id.headerhomeright_iv)
        headerhomeleficon = headerView?.findViewById(R.id.headerhomeleft_icon)
        headerhomerighicon = headerView?.findViewById(R.id.headerhomeright_icon)
        headerhomeleftitle = headerView?.findViewById(R.id.headerhomeleft_title)
        headerhomerightitle = headerView?.findViewById(R.id.headerhomeright_title)
        headerhomelefcontent = headerView?.findViewById(R.id.headerhomeleft_content)
        headerhomerighcontent = headerView?.findViewById(R.id.headerhomeright_content)
        // The adapter is built in a posted block, so it gets a copy of whatever mtopBannerList
        // holds at that moment, which may already be the cached data set by initData.
        headercloudhombanner?.post {
            if (headercloudhombanner == null) {
                return@post
            }
            // If the fragment has no context when the block runs, the adapter stays null, and the
            // banner gets no adapter and no page listener.
            myBannerAdapter = context?.let {
                HomeBannerAdapter(ArrayList(mtopBannerList), it, object : BannerListener {
                    // An isydn of "1" opens the computer detail screen and any other value opens
                    // the game detail screen; both receive an empty videoid and fromType "2".
                    override fun topBannerClick(gameid: String, isydn: String) {
                        if (isydn == "1")
                            startActivity(AnkoInternals.createIntent(requireActivity(), NewComputerDetailActivity::class.java,
                                    arrayOf("videoid" to "", "gameid" to gameid, "fromType" to "2")))
                        else
                            startActivity(AnkoInternals.createIntent(requireActivity(), NewGameDetailActivity::class.java,
                                    arrayOf("videoid" to "", "gameid" to gameid, "fromType" to "2")))
                    }

                })
            }
            if (myBannerAdapter != null) {
                // The lifecycle observer ties the auto-loop to this fragment's lifecycle.
                headercloudhombanner?.addBannerLifecycleObserver(this)?.isAutoLoop(true)
                        ?.setAdapter(myBannerAdapter)

                headercloudhombanner?.addOnPageChangeListener(object : OnPageChangeListener {
                    private var viewScrollGradientHelper: BannerScrollGradientHelper? = null

                    // The gradient helper is only created when both side images were found;
                    // otherwise onPageScrolled does nothing.
                    init {
                        if (headerbannerleftiv != null && headerbannerrightiv != null)
                            viewScrollGradientHelper = BannerScrollGradientHelper(
                                    headerbannerleftiv!!, headerbannerrightiv!!
                            )
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        viewScrollGradientHelper?.startGradientByOffsetPercent(
                                requireContext(),
                                position,
                                positionOffset,
                                positionOffsetPixels,
                                topbgList
                        ) {
                        }
                    }

                    // Page position is used directly as an index into mtopBannerList to update the
                    // caption under the banner.
                    override fun onPageSelected(position: Int) {
                        LogUtil.i(TAG, "onPageSelected $position")
                        bannercontent?.text = mtopBannerList[position].bannerdescript
                        bannertitle?.text = mtopBannerList[position].bannertitle
                    }

                    override fun onPageScrollStateChanged(state: Int) {


                    }

                })
            }
        }
        // Both cards open a web page for a key passed to Apis.getHwUrlNew, and only while a
        // context is present.
        headerView?.findViewById<CardView>(R.id.item_strategy)?.onClick {
            context?.also {
                startWebActivity(Apis.getHwUrlNew("strategyfrist"), it)
            }
        }

        headerView?.findViewById<CardView>(R.id.item_cloud)?.onClick {
            context?.also {
                startWebActivity(Apis.getHwUrlNew("payarea"), it)
            }
        }
        mGamesView0 = headerView?.findViewById(R.id.heardcloudhome_rank)
    }

    private fun initView() {
        mNewFindAdapter = NewFindAdapter(arrayListOf())
        // The child click listener is empty, so child clicks have no effect.
        mNewFindAdapter?.setOnItemChildClickListener { adapter, view, position ->
        }
        val hometab_recycler = requireView().findViewById<RecyclerView>(R.id.newfind_recycler)
        hometab_recycler?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mNewFindAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    LogUtil.i(TAG, "onScrollStateChanged $newState")
                    // Fires every time scrolling settles, not only when it settles on a particular
                    // item.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) EventManager.sendEvent(Event(EventType.EVENT_VIDEOPLAY))
                }
            })
            // setOnScrollChangeListener exists only from API 23. If no listener has been supplied
            // yet, this passes null, and setOnFindScrollChangeListener attaches one later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setOnScrollChangeListener(scrolllistener)
            }
        }
    }

    /**
     * Called once from onViewCreated; calling it again would add the same views to the adapter a
     * second time.
     */
    private fun setHeardData() {
        mNewFindAdapter?.addHeaderView(headerView)
        mNewFindAdapter?.addFooterView(footView)
    }

    fun initViewClick() {
        // Records the find_allgame event before opening the game library.
        footBt?.onClick{
            XrEvent.addEvent("find_allgame")
            startActivity(AnkoInternals.createIntent(requireActivity(), NewGameLibActivity::class.java, arrayOf()))
        }
    }

    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
        // A restored connection triggers a reload only while the page is visible to the user.
        if(isEnable && userVisibleHint) presenter?.homePage()
    }

    /**
     * Shows the network-error notice on MainActivity when there is no connection, even though data
     * is being drawn, for example the cached copy.
     */
    override fun setDataView(mCloudHomeBean: FindBean) {
        if (isNetAvaiable())
            mMainActivity?.showNetWorkerror(false)
        else
            mMainActivity?.showNetWorkerror(true)
        val hometab_recycler = requireView().findViewById<RecyclerView>(R.id.newfind_recycler)
        hometab_recycler.visibility=VISIBLE
        val findview_empty = requireView().findViewById<View>(R.id.findview_empty)
        findview_empty.visibility= GONE
        // The first frame entry fills the left card and the second fills the right card, with
        // mipmap placeholders passed to showImage.
        context?.also {
            if(headerhomelefiv != null){
                headerhomelefiv?.showImage(it, mCloudHomeBean.frame?.get(0)?.img_b, R.mipmap.game3_default)
            }
        }
        context?.also {
            if(headerhomeleficon != null)
                headerhomeleficon?.showImage(it, mCloudHomeBean.frame?.get(0)?.img_icon_android, R.mipmap.rank_default)
        }
        context?.also {
            headerhomerighiv?.showImage(it, mCloudHomeBean.frame?.get(1)?.img_b, R.mipmap.game3_default)
        }
        context?.also {
            headerhomerighicon?.showImage(it, mCloudHomeBean.frame?.get(1)?.img_icon_android, R.mipmap.rank_default)
        }
        headerhomeleftitle?.text = mCloudHomeBean.frame?.get(0)?.title
        headerhomelefcontent?.text = mCloudHomeBean.frame?.get(0)?.desc
        headerhomerightitle?.text = mCloudHomeBean.frame?.get(1)?.title
        headerhomerighcontent?.text = mCloudHomeBean.frame?.get(1)?.desc
        val activity = activity as MainActivity?
        activity?.showGoodPlayTag()
        // Holds the raw list until the rotation below replaces it, so an empty or null
        // topBannerList leaves an empty list and the old captions unchanged.
        mtopBannerList = mCloudHomeBean.topBannerList ?: arrayListOf()
        headercloudhombanner?.setStartPosition(0)
        if ((mCloudHomeBean.topBannerList?.size ?: 0) > 0) {
            // Moves the first banner to the end. For example [A, B, C] becomes [B, C, A]. indexOf
            // uses equals, so a later entry equal to the first is also treated as index 0: [A, B,
            // A] becomes [B, A].
            var lastgame: TopBanner? = null
            var mTopBannerList = arrayListOf<TopBanner>()
            for (topbanner in mCloudHomeBean.topBannerList!!) {
                if (mCloudHomeBean.topBannerList?.indexOf(topbanner) == 0) {
                    lastgame = topbanner
                } else {
                    mTopBannerList.add(topbanner)
                }
            }
            lastgame?.also {
                mTopBannerList.add(it)
            }
            // When the posted block has not yet built the adapter, this does nothing, and the
            // adapter picks up mtopBannerList when it is created.
            myBannerAdapter?.setDatas(mTopBannerList)
            myBannerAdapter?.notifyDataSetChanged()
            mtopBannerList = mTopBannerList
            // Rebuilt from the rotated list so that page i and background i match.
            topbgList.clear()
            for (topBanner in mtopBannerList) {
                LogUtil.d(TAG, "mcloudHome.picurlPc:${topBanner.picurlPc}--mtopBannerList.size:${mtopBannerList.size}")
                val picurlPc = topBanner.picurlPc ?: ""
                topbgList.add(picurlPc)
            }
            // Shows the caption of the last entry, which is the original first banner; for [A, B,
            // C] this is A's text.
            bannercontent?.text = mtopBannerList[mtopBannerList.size - 1].bannerdescript
            bannertitle?.text = mtopBannerList[mtopBannerList.size - 1].bannertitle

        }
        // A null or empty charts list hides the ranking view instead of showing it empty.
        if (mCloudHomeBean.charts == null || mCloudHomeBean.charts?.size == 0) {
            mGamesView0?.visibility = GONE
        } else {
            mGamesView0?.visibility = VISIBLE
            mGamesView0?.setNewData(mCloudHomeBean.charts!!)
        }
        //更新推荐列表
        mNewFindAdapter?.setNewData(mCloudHomeBean.models?.modleBeans)

    }

    /**
     * Swaps the list for the empty-state view and clears the banner pages.
     */
    override fun setNoDataView() {
        val hometab_recycler = requireView().findViewById<RecyclerView>(R.id.newfind_recycler)
        hometab_recycler.visibility=GONE
        val findview_empty = requireView().findViewById<View>(R.id.findview_empty)
        findview_empty.visibility= View.VISIBLE
        myBannerAdapter?.setDatas(arrayListOf())
        myBannerAdapter?.notifyDataSetChanged()
        // The try-again view is shown only when the network is available; with no connection it
        // stays hidden.
        if(isNetAvaiable()){
            val findview_tryagain = requireView().findViewById<View>(R.id.hometryagapin)
            findview_tryagain.visibility= View.VISIBLE
        }else{
            val findview_tryagain = requireView().findViewById<View>(R.id.hometryagapin)
            findview_tryagain.visibility= View.GONE
        }

    }

    private var lastPositionOffset = 0f
    /**
     * Kept so that initView can attach it if it is supplied before the view exists.
     */
    private var scrolllistener: View.OnScrollChangeListener? = null
    /**
     * The listener is stored so initView can attach it when the view is built; a view that
     * already exists gets it at once.
     */
    fun setOnFindScrollChangeListener(scrolllistener: View.OnScrollChangeListener) {
        this.scrolllistener = scrolllistener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view?.findViewById<RecyclerView>(R.id.newfind_recycler)
                    ?.apply { setOnScrollChangeListener(scrolllistener) }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hiding the page sends the same event as a scroll coming to rest.
        if (!isVisibleToUser) EventManager.sendEvent(Event(EventType.EVENT_VIDEOPLAY))
    }
}
