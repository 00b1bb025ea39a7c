/*
 * A fragment that shows a paged, vertically scrolling list of videos for one category code and
 * plays them with a single shared TXVodPlayer attached to one fully visible row at a time. Setup
 * waits until the view exists and the page is visible: isCanLoadData runs from onViewCreated and
 * setUserVisibleHint, and lazyLoad then builds the refresh layout, adapter, player and scroll
 * listener and requests the first page. The contract callbacks showVideos, refreshVideos and
 * addVideos replace or append adapter data and record video ids in idList, which is joined and
 * sent with each load-more request. Playback moves between rows when scrolling goes idle, on
 * resume, and on the first global layout in which row cus exists.
 */
package net.dalmefen.fragment.GoodPlayVideo

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.gamedetail.NewComputerDetailActivity
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.goodplay.GoodPlayFragment
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.GoodPlayVideosEmptyView
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Registered as a global layout listener on the recycler in initView and removed by onGlobalLayout
 * once row cus has a view.
 */
class GoodPlayVideoFragment : BaseFragment<GoodPlayVideoContract.GoodPlayVideoView, GoodPlayVideoContract.GoodPlayVideoPresenter>(), GoodPlayVideoContract.GoodPlayVideoView, ViewTreeObserver.OnGlobalLayoutListener {
    override var presenter: GoodPlayVideoContract.GoodPlayVideoPresenter = GoodPlayVideoPresenterImpl()
    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0
    /**
     * Mirrors the player's mute state: initvideo sets it true, voiceClick toggles it, and it is
     * passed to each bound row and to the detail screens.
     */
    private var isMute = false
    /**
     * True from onCreateView until onDestroyView; isCanLoadData and lazyLoad check it so that
     * nothing calls requireView before the view exists.
     */
    protected var isInit = false
    /**
     * Set after a successful response and cleared in onDestroyView, so a recreated view loads from
     * scratch instead of only resuming playback.
     */
    protected var isLoad = false
    var mVodPlayer: TXVodPlayer? = null
    var mGoodPlayVideoAdapter: GoodPlayVideoAdapter? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var mLastGoodPlaytxVideoView: GoodPlayTXVideoView? = null
    /**
     * Set by setTotalPage, but load-more enablement below is computed from bean.pages instead.
     */
    private var totalpage: Int = 0
    /**
     * Page number of the last successful response; load-more asks for curPage + 1, and a failed
     * load-more leaves it unchanged, so the next attempt asks for the same page.
     */
    private var curPage: Int = 1
    /**
     * Category code taken from the arguments; the value "-2" marks a list that needs a login token
     * and is reloaded on every visibility change and login event.
     */
    private var mCode: String = ""
    /**
     * Sent as the third findHome argument: "1" for the first load in initData, "2" for
     * pull-to-refresh and load-more.
     */
    private var mTop: String = "1"
    //已加载视频的id，加载更多时一并提交
    var idList: ArrayList<String> = ArrayList()
    /**
     * Comma-separated form of idList built just before a load-more request; for ids a and b,
     * joinToString gives "a, b".
     */
    var idString: String = ""
    /**
     * Row index used when starting playback after loading, layout or a return to visibility; it is
     * never reassigned here, so it points at the first row.
     */
    private var cus: Int = 0
    /**
     * Set by the parent through setIsParentVisible; onGlobalLayout starts playback only when both
     * this and userVisibleHint are true.
     */
    private var isParentVisible: Boolean = false
    private var loadEmptyView: GoodPlayVideosEmptyView? = null
    /**
     * Parent fragment whose setCurrentPage is used to switch tabs from a type tag and from the
     * empty view's action.
     */
    private var mGoodPlayFragment: GoodPlayFragment? = null
    private val TAG = "GoodPlayVideoFragment"
    /**
     * Kept so that initEvent can remove the previous listener before adding a new one, because
     * lazyLoad can run more than once and listeners would otherwise stack.
     */
    private var mScrollListener: RecyclerView.OnScrollListener? = null

    companion object {
        @JvmStatic
        fun newInstance(code: String): GoodPlayVideoFragment {
            val fragment = GoodPlayVideoFragment()
            val bundle = Bundle()
            bundle.putString("code", code)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setParentFragment(goodPlayFragment: GoodPlayFragment) {
        mGoodPlayFragment = goodPlayFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty code rather than null.
        mCode = arguments?.getString("code") ?: ""
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_goodplayvideo, container, false)
        // Marks the view as created; onViewCreated then calls isCanLoadData, which may run
        // lazyLoad.
        isInit = true
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCanLoadData()
    }

    /**
     * 初始化的时候去加载数据
     */
    private fun isCanLoadData() {
        if (!isInit) {
            return
        }

        // Code "-2" reloads every time the page becomes visible so that its content follows the
        // login state; other codes load once and later only restart playback at cus.
        if (this.userVisibleHint) {
            if (mCode == "-2") {
                lazyLoad()
            } else {
                if (!isLoad) {
                    lazyLoad()
                } else {
                    startPlay(cus)
                }
            }
        } else {
            // When hidden after loading, only the player is stopped; the list data stays.
            if (isLoad) {
                stopLoad()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.d(TAG, "Fragment1onDestroyView")
        // Clearing both flags makes the next onCreateView and visibility check run the full
        // lazyLoad again on the new view.
        this.isInit = false
        this.isLoad = false
    }

    override fun onPause() {
        super.onPause()
        // Playback stops while paused; onResume restarts it through autoPlayVideo.
        stopLoad()
    }

    private fun initvideo() {
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0

        // An existing player is reused, so calling lazyLoad again keeps the same instance.
        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(context)
        }

        val config = TXVodPlayConfig()
        // Video cache lives under the app cache directory and holds at most 15 items.
        config.cacheFolderPath = context?.cacheDir?.path + "/txcache"
        config.maxCacheItems = 15
        mVodPlayer?.setConfig(config)

        // Videos start muted and looping; isMute is kept in step so that row icons and detail
        // screens match.
        mVodPlayer?.setMute(true)
        isMute = true
        mVodPlayer?.setLoop(true)
    }

    private fun initView() {
        //刷新
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)
        refresh.setEnableLoadmore(true)
        refresh.setEnableAutoLoadmore(true)
        refresh.setRefreshFooter(ClassicsFooter(refresh.context))
        val header = MyRefreshHeader(refresh.context!!)
        header.setPrimaryColors(header.resources.getColor(R.color.white))
        header.setLoaingColor(R.color.comm_bg_green)
        refresh.setRefreshHeader(header)
        // The header is closed after a fixed two-second delay, and showVideos also closes it when
        // the response arrives, whichever comes first.
        refresh.setOnRefreshListener {
            //刷新数据
            requireView().findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)
                    .finishRefresh(2000)
            refresh()
        }
        refresh.setOnLoadmoreListener {
            //加载更多

            requireView().findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)
                    .finishLoadmore(2000)
            // Requests the next page and sends the ids already shown; for example, after page 1
            // with ids a and b, this asks for page "2" with "a, b".
            mTop = "2"
            idString = idList.joinToString()
            presenter.findHome((curPage + 1).toString(), mCode, mTop, idString)
        }

        //视频列表
        mGoodPlayVideoAdapter = GoodPlayVideoAdapter(
                ArrayList(),
                object : OnPlayItemListener {
                    override fun LandClick() {

                    }

                    // Toggles mute on the shared player, swaps the icon on the tapped view and
                    // records an event for the new state.
                    override fun voiceClick(voice: ImageView) {
                        if (isMute) {
                            XrEvent.addEvent("fun_openvolume")

                            voice.background = resources.getDrawable(R.mipmap.goodplay_voice)
                            mVodPlayer?.setMute(false)
                            isMute = false
                        } else {
                            XrEvent.addEvent("fun_closevolume")

                            voice.background = resources.getDrawable(R.mipmap.goodplay_novoice)
                            mVodPlayer?.setMute(true)
                            isMute = true
                        }
                    }

                    override fun typeclick(typeCode: String) {
                        mGoodPlayFragment?.setCurrentPage(typeCode)
                    }

                    override fun RootClick(
                            position: Int,
                            mGamedetailtxVideoView: GameDetailTXVideoView
                    ) {
                    }

                    /**
                     * 什么时间该进游戏详情，什么时间该进电脑详情
                     */
                    override fun rootClick(isHongPc: String, videoId: String) {
                        // A value of "1" opens the computer detail screen and any other value
                        // opens the game detail screen; both receive the video id, an empty game
                        // id, "1" as fromType and the current mute state.
                        XrEvent.addEvent("fun_videopic_$videoId")

                        if (isHongPc == "1") {
                            startActivity(AnkoInternals.createIntent(requireActivity(), NewComputerDetailActivity::class.java,
                                    arrayOf("videoid" to videoId, "gameid" to "", "fromType" to "1", "isMute" to isMute)))
                        } else {
                            startActivity(AnkoInternals.createIntent(requireActivity(), NewGameDetailActivity::class.java,
                                    arrayOf("videoid" to videoId, "gameid" to "", "fromType" to "1", "isMute" to isMute)))
                        }

                    }
                }
        )
        context?.let {
            loadEmptyView =
                    GoodPlayVideosEmptyView(it, mCode) {
                        // The empty view's action switches the parent to page 1 only when
                        // checkToken returns true.
                        if (checkToken()) {
                            mGoodPlayFragment?.setCurrentPage(1)
                        }
                    }
            mGoodPlayVideoAdapter?.emptyView = loadEmptyView
        }
        requireView().findViewById<RecyclerView>(R.id.goodplay_video_recycler).apply {
            linearLayoutManager = LinearLayoutManager(context)
            layoutManager = linearLayoutManager
            adapter = mGoodPlayVideoAdapter
        }
        // startPlay returns early while rows are not laid out yet, so this listener retries on
        // layout passes until row cus exists.
        requireView().findViewById<RecyclerView>(R.id.goodplay_video_recycler).viewTreeObserver.addOnGlobalLayoutListener(
                this)

    }

    /**
     * 开始播放
     */
    private fun startPlay(position: Int) {
        LogUtil.d(TAG, "STARTPLAY:${linearLayoutManager?.findViewByPosition(position)}")
        // Rows that are off screen or not yet laid out have no view, so nothing plays; the row
        // view's tag is expected to hold its GoodPlayVideoViewHolder.
        val view = linearLayoutManager?.findViewByPosition(position) ?: return
        val videoViewHolder = view.tag as GoodPlayVideoViewHolder
        val mTxcloudVideoVidew = videoViewHolder.mTxcloudVideoVidew
        val mGoodPlaytxVideoView = videoViewHolder.mGoodPlaytxVideoView
        try {
            // Stops the current video first, so that the one player serves a single row at a time.
            mVodPlayer?.stopPlay(false)

            if (mGoodPlayVideoAdapter?.data?.isNotEmpty() == true) {
                // Only items of type "1" get the player bound; other rows stay stopped. A position
                // beyond the data size throws, and the outer catch logs it.
                if (mGoodPlayVideoAdapter?.data?.get(position)?.type == "1") {
                    mVodPlayer?.setPlayerView(mTxcloudVideoVidew)
                    mVodPlayer?.setVodListener(mGoodPlaytxVideoView)
                    // Remembered so that autoPlayVideo can reset this view's voice state before
                    // playback moves to another row.
                    mLastGoodPlaytxVideoView = videoViewHolder.mGoodPlaytxVideoView
                    videoViewHolder.mGoodPlaytxVideoView?.setVoiceMute(isMute)
                    try {
                        mVodPlayer?.startPlay(
                                mGoodPlayVideoAdapter?.data?.get(position)?.homevideourl)
                    } catch (e: Exception) {
                        LogUtil.e("播放失败")
                    }

                }
            }
        } catch (e: Exception) {
            LogUtil.d(TAG, "startPlay Exception:${e.message}")
        }

    }

    /**
     * Visibility changes can arrive before the view exists; isCanLoadData ignores them until
     * isInit is set.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isCanLoadData()
    }


    protected fun lazyLoad() {
        if (!isInit) {
            return
        }
        // initView must come first because the request callbacks, initEvent and startPlay all use
        // the recycler and adapter it sets up; player calls are null-safe, so a startPlay before
        // initvideo does nothing.
        initView()
        initData()
        initvideo()
        initEvent()
    }

    private fun initEvent() {
        mScrollListener?.let { requireView().findViewById<RecyclerView>(R.id.goodplay_video_recycler)?.removeOnScrollListener(it) }
        requireView().findViewById<RecyclerView>(R.id.goodplay_video_recycler)?.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    var thisPosition = -1
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Picks a row only after a fling or drag settles, which avoids restarting
                        // the player on every scroll frame.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            autoPlayVideo(recyclerView)
                        }
                    }

                }.also { mScrollListener = it })
    }

    private fun initData() {
        mTop = "1"
        LogUtil.i(TAG, "initData $mCode")
        // Requests the first page with no excluded ids.
        presenter.findHome("1", mCode, mTop, "")
    }

    override fun onResume() {
        super.onResume()
        autoPlayVideo(requireView().findViewById<RecyclerView>(R.id.goodplay_video_recycler))
    }

    private fun autoPlayVideo(recyclerView: RecyclerView?) {
        if (recyclerView == null) {
            return
        }
        // Walks the attached rows in layout order and plays the first one whose video view is
        // shown at full height; a 600px view scrolled 300px off the top gives rect.top 300 and is
        // skipped.
        for (i in 0 until recyclerView.childCount) {
            // 每一个itemView
            val childAt = recyclerView.getChildAt(i) ?: continue
            val gameHolder = childAt.tag as GoodPlayVideoViewHolder
            val rect = Rect()
            // 检测视频控件是否完整显示在屏幕中，如果是，那么播放
            gameHolder.mGoodPlaytxVideoView?.getLocalVisibleRect(rect)
            val height = gameHolder.mGoodPlaytxVideoView?.height
            if (rect.top == 0 && rect.bottom == height) {
                // Resets the previously playing view's voice state before switching to the new
                // row.
                mLastGoodPlaytxVideoView?.setVoiceState()
                mLastGoodPlaytxVideoView = gameHolder.mGoodPlaytxVideoView
                startPlay(gameHolder.mPosition)
                break
            }
        }
    }


    protected fun stopLoad() {
        // Stops the player only; the loaded list and flags stay untouched.
        mVodPlayer?.stopPlay(false)
        LogUtil.d(TAG, "Fragment1已经对用户不可见，可以停止加载数据")
    }

    fun refresh() {
        // Code "-2" without a token clears the list, shows the login state and disables load-more
        // without making a request.
        if (mCode == "-2" && LoginManager.token.isBlank()) {
            mGoodPlayVideoAdapter?.setNewData(ArrayList<YdnFunVideosBean>())
            setEmptyView(3)
            requireView().findViewById<SmartRefreshLayout>(
                    R.id.goodplay_video_refresh)?.setEnableLoadmore(
                    false)
            return
        }

        // Any other case requests page 1 again and turns load-more back on until the response
        // decides.
        mTop = "2"
        requireView().findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)
                ?.setEnableLoadmore(true)

        presenter.findHome("1", mCode, mTop, "")
    }

    override fun showVideos(isSuccess: Boolean, bean: GoodPlayVideoBean?, page: String) {
        // Page "1" replaces the list; any other page number is a load-more result that is
        // appended.
        if (page == "1") {//刷新
            requireView().findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)
                    ?.finishRefresh()
            if (isSuccess) {
                curPage = page.toInt()
                isLoad = true
                if (mCode == "-2" && LoginManager.token.isBlank()) {
                    setEmptyView(3)
                    requireView().findViewById<SmartRefreshLayout>(
                            R.id.goodplay_video_refresh)
                            ?.setEnableLoadmore(false)
                } else {
                    if (bean != null) {
                        // Load-more stays enabled while the total page count exceeds the current
                        // page: pages "3" at page 1 gives 3 > 1 and enables it, while null pages
                        // counts as 0 and disables it.
                        requireView().findViewById<SmartRefreshLayout>(
                                R.id.goodplay_video_refresh)?.setEnableLoadmore(
                                (bean.pages?.toInt()
                                        ?: 0) > page.toInt())
                        if (bean.ydnFunVideos?.isNotEmpty() == true) {
                            mGoodPlayVideoAdapter?.setNewData(bean.ydnFunVideos!!)

                            // The id list is rebuilt from the new first page, so later load-more
                            // requests exclude only what is shown now.
                            idList.clear()
                            idString = ""
                            bean.ydnFunVideos?.forEach {
                                it.id?.let {
                                    idList.add(it)
                                }
                            }
                            // Playback starts only while the page is visible; if row cus has not
                            // been laid out yet, startPlay returns early.
                            if (userVisibleHint) {
                                startPlay(cus)
                            }
                        } else {
                            mGoodPlayVideoAdapter?.setNewData(bean.ydnFunVideos)
                            setEmptyView(1)
                        }
                    } else {
                        setEmptyView(1)
                        requireView().findViewById<SmartRefreshLayout>(
                                R.id.goodplay_video_refresh)?.setEnableLoadmore(
                                false)
                    }
                }

            } else {
                // A failed refresh shows the error state and stops further load-more.
                setEmptyView(2)
                requireView().findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)
                        ?.setEnableLoadmore(false)
            }
        } else {//加载更多
            requireView().findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)
                    ?.finishLoadmore()
            if (isSuccess) {
                curPage = page.toInt()
                isLoad = true
                if (bean != null) {
                    requireView().findViewById<SmartRefreshLayout>(
                            R.id.goodplay_video_refresh)?.setEnableLoadmore(
                            (bean.pages?.toInt()
                                    ?: 0) > page.toInt())

                    // An empty page appends nothing, but load-more enablement has already been
                    // updated from pages.
                    if (bean.ydnFunVideos?.isNotEmpty() == true) {
                        mGoodPlayVideoAdapter?.addData(bean.ydnFunVideos!!)
                        bean.ydnFunVideos?.forEach {
                            it.id?.let {
                                idList.add(it)
                            }
                        }
                    }
                } else {
                    setEmptyView(1)
                    requireView().findViewById<SmartRefreshLayout>(
                            R.id.goodplay_video_refresh)?.setEnableLoadmore(
                            false)
                }
            }
        }

    }


    override fun refreshVideos(listUserAttentionsBean: MutableList<YdnFunVideosBean>) {
        // An empty list clears the adapter but leaves idList and playback untouched.
        mGoodPlayVideoAdapter?.setNewData(listUserAttentionsBean)
        if (listUserAttentionsBean.size > 0) {
            idList.clear()
            idString = ""
            listUserAttentionsBean.forEach {
                it.id?.let {
                    idList.add(it)
                }

            }
            if (userVisibleHint) {
                startPlay(cus)
            }
        }

    }

    override fun addVideos(listUserAttentionsBean: MutableList<YdnFunVideosBean>) {
        mGoodPlayVideoAdapter?.addData(listUserAttentionsBean)
        // Appended ids are sent with the next load-more request so that the server can skip them.
        listUserAttentionsBean.forEach {
            it.id?.let {
                idList.add(it)
            }

        }

    }

    override fun setTotalPage(page: Int) {
        totalpage = page
    }

    override fun setEmptyView(emptyType: Int) {
        // 0 and 1 show "no data", 2 shows the error state, 3 shows the login prompt, and any other
        // value changes nothing.
        when (emptyType) {
            0, 1 -> loadEmptyView?.changeState(GoodPlayVideosEmptyView.STATE_NODATA)
            2 -> loadEmptyView?.changeState(GoodPlayVideosEmptyView.STATE_ERROR)
            3 -> {
                loadEmptyView?.changeState(GoodPlayVideosEmptyView.STATE_LOGIN)
            }
        }
    }

    override fun onGlobalLayout() {
        // Runs on every layout pass until row cus exists, then starts playback if both visibility
        // flags allow it and unregisters itself so that later layouts do not restart the video.
        if (linearLayoutManager?.findViewByPosition(cus) != null) {
            LogUtil.d(TAG, "userVisibleHint:$userVisibleHint,isParentVisible:$isParentVisible")
            if (userVisibleHint && isParentVisible) {
                startPlay(cus)
            }
            requireView().findViewById<RecyclerView>(
                    R.id.goodplay_video_recycler)
                    ?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

        }


    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Login, logout and token expiry change what the "-2" list contains, so only that code
        // reloads its first page.
        if (event.eventType == EventType.EVENT_LOGINED || event.eventType == EventType.EVENT_LOGINOUT || event.eventType == EventType.EVENT_TOKENDISABLE) {
            if (mCode == "-2") {
                initData()
            }
        }
    }

    fun setIsParentVisible(visible: Boolean) {
        isParentVisible = visible
    }

}
