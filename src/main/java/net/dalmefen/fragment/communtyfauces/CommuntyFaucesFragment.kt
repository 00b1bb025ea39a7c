/*
 * Shows a feed of posts from followed users, loaded lazily the first time the fragment is both
 * created and visible. A logged-in user first sees the cached feed, then a fresh page from the
 * presenter. Responses pass through showStory, which stores paging timestamps in LoginManager,
 * swaps topic and user rows for the latest recommendations and hands the rows to showNormalStory
 * for the adapter. curPage, direction and intoTime are shared by every request path. Bus events
 * and a local "dynamicPage" broadcast update or remove single rows, found by targetId. One
 * TXVodPlayer is built in onViewCreated, before initView hands it to the adapter.
 */
package net.dalmefen.fragment.communtyfauces

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.UpdateStory
import net.dalmefen.fragment.story.storyData
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.autoLoadMore
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.view.dynamicview.DynamicHotTageView
import net.dalmefen.view.dynamicview.DynamicUserView
import net.dalmefen.view.dynamicview.MkVideoScrollListener
import net.dalmefen.view.dynamicview.RecommendUserBean
import net.dalmefen.view.dynamicview.UpdateRelfreshListener
import net.dalmefen.view.dynamicview.VodVoiceListener
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * <b>功能说明</b><br />
 * :关注界面
 * <b>详细描述</b><br />
 *   显示逻辑 登录后 ->没有数据 显示用户列表和话题列表 ->有数据 显示数据
 **/
class CommuntyFaucesFragment :
    BaseFragment<CommuntyFaucesContract.CommuntyFaucesView, CommuntyFaucesContract.CommuntyFaucesPresenter>(),
    CommuntyFaucesContract.CommuntyFaucesView {
    /**
     * Used only by the auto-load-more log line.
     */
    private val TAG = "CommuntyFaucesFragment"

    companion object {
        @JvmStatic
        fun newInstance(): CommuntyFaucesFragment {
            return CommuntyFaucesFragment()
        }
    }


    /**
     * Created with the fragment, so the presenter exists before any view callback can call it.
     */
    override var presenter: CommuntyFaucesContract.CommuntyFaucesPresenter = CommuntyFaucesPresenterImpl()

    /**
     * Set when event 124 reports a new post of publishType 0, just before the auto refresh.
     * Cleared when a refreshed item comes back with showStatus "1".
     */
    var mStoryEntityPublish: StoryEntity? =null
    /**
     * The single player shared with the adapter. initvideo creates it in onViewCreated, before
     * initView builds the adapter. If construction throws, it stays null and the adapter receives
     * null.
     */
    var mVodPlayer: TXVodPlayer? = null
    private var mCurrentRenderMode = 0
    private var mCurrentRenderRotation = 0
    /**
     * Created in initView. Mute changes from the adapter are forwarded to it.
     */
    private var mMkVideoScrollListener: MkVideoScrollListener? = null
    /**
     * Filled by showcommTag. While empty, showStory drops every targetType 5 row from a page
     * instead of replacing it.
     */
    private var mhotTopicListBeans: List<HotTopicListBean> = mutableListOf()
    internal var mCommuntyStoryAdapter: CommuntyStoryAdapter? = null
    /**
     * True from onCreateView until onDestroyView. isCanLoadData refuses to load without it,
     * because lazyLoad needs the view.
     */
    protected  var isInit = false
    /**
     * Set once a feed load starts (initData) or a response arrives (showStory). It stops lazyLoad
     * from running twice, and onEvent and the broadcast receiver ignore everything until it is
     * set.
     */
    protected  var isLoad = false
    /**
     * Registered in onViewCreated and unregistered in onDestroy.
     */
    private  var mfoucsCommuntyBroadcaseRedceiver: foucsCommuntyBroadcaseRedceiver? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isInit = true
        // isInit is set before the view exists, but setUserVisibleHint can still arrive earlier
        // than this, and then it loads nothing.
        return inflater.inflate(R.layout.fragment_communtyfauces, container, false)
    }

    /**
     * 1 means a first page or a refresh, so showNormalStory inserts the rows at the top. Any other
     * value appends them. Load-more paths add 1 before each request, and the cache path sets it to
     * 0.
     */
    internal var curPage = 1
    /**
     * "1" is sent with page-1 and refresh requests, "2" with load-more requests.
     */
    var direction: String = "1"
    var timestamp: String = ""
    /**
     * "1" goes with the first load, or a refresh while the list is empty. "2" goes with a refresh
     * over rows already shown.
     */
    var intoTime = "1"


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both must run before lazyLoad, because initView passes mVodPlayer to the adapter and the
        // receiver must already be listening.
        initBoardCast()
        initvideo()

    }


    /**
     * Listens for the "dynamicPage" action. RECEIVER_NOT_EXPORTED keeps other apps from delivering
     * it. Any earlier receiver is unregistered first, so a recreated view never leaves two
     * receivers registered.
     */
    private fun initBoardCast() {
        val intentFilter = IntentFilter("dynamicPage")
        val receiver = foucsCommuntyBroadcaseRedceiver()
        mfoucsCommuntyBroadcaseRedceiver?.let { old -> context?.unregisterReceiver(old) }
        mfoucsCommuntyBroadcaseRedceiver = receiver
        context?.let {
            ContextCompat.registerReceiver(it, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Playback stops whenever the page is hidden. A later visible hint does not restart it
        // here.
        if (!isVisibleToUser) {
            mVodPlayer?.stopPlay(false)
        }
        // A load may start now. isCanLoadData itself checks visibility, view state and whether a
        // load already happened.
        isCanLoadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in initBoardCast.
        mfoucsCommuntyBroadcaseRedceiver?.let { context?.unregisterReceiver(it) }
        view?.findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces)?.finishRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces)?.finishLoadmore()
    }

  override fun onDestroyView() {
      super.onDestroyView()
      // Resetting the flags lets the next view run initView and the load again.
      isInit = false
      isLoad = false
      isViewInit = false
  }


    /**
     * Loads only when all three hold: the view exists, the page is visible and nothing has loaded
     * yet. For example, a visible hint before onCreateView returns at once, and a second visible
     * hint after initData does nothing because isLoad is true.
     */
    private fun isCanLoadData() {
        if (!isInit) {
            return
        }
        if (userVisibleHint && !isLoad) {
            lazyLoad()
        }
    }

    /**
     * initView runs at most once per view because of isViewInit. Users and topics are always
     * requested. With a token, the cached feed is shown and then a fresh page is requested.
     * Without one, the login placeholder is shown and isLoad stays false, so each later visible
     * hint runs this again.
     */
    protected fun lazyLoad() {
        if (isInit) {
            initView()
            initUserandTag()
            if ( LoginManager.token.isNotBlank()) {
                initLoginManagerData()
                initData()
                requireView().findViewById<View>(R.id.include_empty_communtyview).visibility = View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler_communtyfauces).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.include_empty_nocommuntyview).visibility = View.GONE
                // The title is set inside the no-follow placeholder, which showStory shows when a
                // first response comes back empty.
                requireView().findViewById<View>(R.id.include_empty_nocommuntyview).findViewById<TextView>(R.id.tv_foucsdynamic_title).text=getString(R.string.follow_empty)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces).visibility = View.GONE
                requireView().findViewById<View>(R.id.include_empty_communtyview).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_foucsdynamic_empty).setImageResource(R.mipmap.ic_foucs_onloginempty)
                requireView().findViewById<View>(R.id.include_empty_communtyview)?.findViewById<TextView>(R.id.tv_foucsdynamic_title)?.text=getString(R.string.foucs_on_login_empty)
            }
        }
    }


    /**
     * Answers arrive in showcommUser and showcommTag. Those lists also feed the topic and user
     * rows that showStory builds.
     */
    private fun initUserandTag() {
        presenter.recommendUserNew("1")
        presenter.interestedTopic("1")
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Events arriving before the first load starts are dropped, not queued. The numeric codes
        // are compared directly against eventType.
        if (isLoad) {
            when (event.eventType) {
                //登录成功
                EventType.EVENT_LOGINED -> {
                    // This only clears the list and shows the refresh layout. It requests no feed
                    // data.
                    if ( LoginManager.token.isNotBlank()) {
                        mCommuntyStoryAdapter?.setNewData(mutableListOf())
                        requireView().findViewById<View>(R.id.include_empty_communtyview).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_foucsdynamic_empty).setImageResource(R.mipmap.foucs_dynamic_empty)
                        requireView().findViewById<View>(R.id.include_empty_nocommuntyview).findViewById<TextView>(R.id.tv_foucsdynamic_title).text = getString(R.string.follow_empty)
                        requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces).visibility = View.VISIBLE
                    }
                }
                EventType.EVENT_LOGINOUT -> {
                    // Clearing the cache means the next logged-in lazyLoad has nothing stale to
                    // show. The users and topics are requested again, so they land in the
                    // logged-out placeholder, which showcommUser and showcommTag choose by token.
                    LoginManager.dynamicFoucsData=""
                    mCommuntyStoryAdapter?.setNewData(mutableListOf())
                    initUserandTag()
                    requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces).visibility = View.GONE
                    requireView().findViewById<View>(R.id.include_empty_communtyview).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_foucsdynamic_empty).setImageResource(R.mipmap.ic_foucs_onloginempty)
                    requireView().findViewById<View>(R.id.include_empty_communtyview)?.findViewById<TextView>(R.id.tv_foucsdynamic_title)?.text = getString(R.string.foucs_on_login_empty)
                }

            //发布动态本地更新
                124 -> {
                    // event.data must be a Bundle here, or the cast throws.
                    val bundle = event.data as Bundle
                    publishType = bundle.getInt("publishType")
                    when (publishType) {
                        0 -> {
                            mStoryEntityPublish = (bundle.getSerializable("dynamic") as StoryEntity)
                            // autoRefresh runs the refresh listener set in initView, which calls
                            // refresh().
                            requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces).autoRefresh()
                        }

                        2 -> {
                            // Missing keys are sent as "0". Only the first row with a matching
                            // targetId is refreshed, and the answer comes back through
                            // showupdateItem with that row's position.
                            val targetId = bundle.getString("targetId")
                            val target = bundle.getString("target")
                            mCommuntyStoryAdapter?.data?.let { list ->
                                list.firstOrNull { targetId == it.targetId }?.let {
                                    presenter.dynamicRefresh(target ?: "0", targetId ?: "0", list.indexOf(it))
                                }
                            }
                        }
                    }
                }

                125 -> {
                    val message = event.data as UpdateStory
                    // The refresh is requested only if some item shares the message's targetId,
                    // at that item's position in this list.
                    mCommuntyStoryAdapter?.data?.let { list ->
                        list.firstOrNull { message.storyEntity?.targetId == it.targetId }?.let {
                            presenter.dynamicRefresh(message.storyEntity?.target ?: "0", message.storyEntity?.targetId ?: "0", list.indexOf(it))
                        }
                    }
                }
                126 -> {
                    val message = event.data as UpdateStory
                    if (mCommuntyStoryAdapter?.data?.any { message.storyEntity?.targetId == it.targetId } == true) {
                        // initData resets to page 1, so showNormalStory inserts the new page above
                        // the rows already in the adapter rather than replacing them.
                        initData()
                    }
                }
                127 -> {
                    val message = event.data as UpdateStory
                    mCommuntyStoryAdapter?.data?.let { list ->
                        list.firstOrNull { message.storyEntity?.targetId == it.targetId }?.let {
                            presenter.dynamicRefresh(message.storyEntity?.target ?: "0", message.storyEntity?.targetId ?: "0", list.indexOf(it))
                        }
                    }
                }
                //动态删除
                128 -> {
                    val message = event.data as UpdateStory
                    mCommuntyStoryAdapter?.data?.let { list ->
                        list.firstOrNull { message.storyEntity?.targetId == it.targetId }?.let {
                            // Only the first row with the same targetId is removed, at its current
                            // position.
                            mCommuntyStoryAdapter?.remove(list.indexOf(it))
                        }
                    }
                }
                129 -> {
                    val message = event.data as UpdateStory
                    mCommuntyStoryAdapter?.data?.let { list ->
                        list.firstOrNull { message.storyEntity?.targetId == it.targetId }?.let {
                            mCommuntyStoryAdapter?.remove(list.indexOf(it))
                        }
                    }
                }
                else -> {
                }
            }
        }
    }


    /**
     * Pull-to-refresh request for posts newer than dynamicrefTime, the newest non-zero
     * operTimestamp saved from the last page-1 response. Blank stored times are first set to the
     * current time, so the request never carries an empty timestamp. For example, if the last
     * first page started with operTimestamp 900, this sends "900".
     */
    private fun refresh() {
        intoTime = "2"
        direction = "1"
        curPage = 1
        if (LoginManager.dynamicloaderTime.isBlank()) {
            LoginManager.dynamicloaderTime = System.currentTimeMillis().toString()
        }
        if (LoginManager.dynamicrefTime.isBlank()) {
            LoginManager.dynamicrefTime = System.currentTimeMillis().toString()
        }
        // An empty list makes this count as a first entry again, so intoTime goes back to "1".
        if ((mCommuntyStoryAdapter != null) && (mCommuntyStoryAdapter?.data != null) && ((mCommuntyStoryAdapter?.data?.size ?: 0) <= 0)) {
            intoTime = "1"
        }

        presenter.attention(curPage, direction,LoginManager.dynamicrefTime, intoTime)
    }
    //更新单个

    override fun showupdateItem(data: RefStoryEntity?, position: Int) {
        super.showupdateItem(data, position)

        when (data?.showStatus) {
            "1" -> {
                mStoryEntityPublish = null
                data?.dynamic?.let {
                    mCommuntyStoryAdapter?.updatedata(it, position)
                }
            }
            "2" -> {
                mCommuntyStoryAdapter?.remove(position)
            }

            "3" -> {
                mCommuntyStoryAdapter?.remove(position)
            }

            "4" -> {
                data?.dynamic?.let { mCommuntyStoryAdapter?.updatedata(it, position) }
            }
        }
    }

    //更新单个
    fun showupdateStatusItem(data: StoryEntity?, position: Int) {
        when (data?.showStatus) {
            "1" -> {
                mStoryEntityPublish = null
                data?.let {
                    mCommuntyStoryAdapter?.updatedata(it, position)
                }
            }
            "2" -> {
                mCommuntyStoryAdapter?.remove(position)
            }

            "3" -> {
                mCommuntyStoryAdapter?.remove(position)
            }

            "4" -> {
                data?.let { mCommuntyStoryAdapter?.updatedata(it, position) }
            }
        }
    }

    /**
     * Shows the feed JSON cached in LoginManager, parsed with fastjson, before any network answer.
     * Parse failures are swallowed, so a bad cache shows nothing.
     */
    private fun initLoginManagerData() {
        //优先展示缓存
        try {
            if (LoginManager.dynamicFoucsData!="") {
                // With curPage at 0, showStory takes the later-page branch and saves only
                // dynamicloaderTime from the cache.
                curPage=0
                showStory(JSON.parseObject(LoginManager.dynamicFoucsData,storyData::class.java))
            }
        } catch (e: Exception) {
        }
    }
    /**
     * First-entry request, sent with the current time instead of a stored timestamp. isLoad is set
     * before the answer arrives, so a quick second visible hint does not request again.
     */
    private fun initData() {
        intoTime = "1"
        curPage = 1
        direction = "1"
        isLoad = true
        presenter.attention(curPage, direction, System.currentTimeMillis().toString(), intoTime)
    }

    override fun onPause() {
        super.onPause()
        mVodPlayer?.stopPlay(false)
    }

    /**
     * Starts true. The adapter's listener updates it, and its value is passed to
     * MkVideoScrollListener when that is created.
     */
    private var isMute = true
    /**
     * Holds the publishType from the last event 124. Only 0 and 2 cause any action.
     */
    private var publishType = 3
    /**
     * Makes initView run once per view. It is reset in onDestroyView so a new view gets its
     * listeners and adapter.
     */
    private var isViewInit = false
    /**
     * Wires the three ways of asking for more posts: the load-more footer, autoLoadMore at the
     * list end and MkVideoScrollListener.updateload. Each adds 1 to curPage, sets direction "2"
     * and sends dynamicloaderTime, the oldest non-zero operTimestamp seen so far. Pull-to-refresh
     * goes through refresh().
     */
    private fun initView() {
        if (isViewInit) return
        isViewInit = true
        //初始化关注
        requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces).setEnableLoadmore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces).setRefreshFooter(ClassicsFooter(requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces).context)).setRefreshHeader(MyRefreshHeader(requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces).context))
        requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces).setOnRefreshListener {
            // The header closes after 2 seconds whether or not a response arrives. showStory also
            // closes it when one does.
            it.finishRefresh(2000)
            mCommuntyStoryAdapter?.notifyDataSetChanged()
            refresh()

        }
        requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces).setOnLoadmoreListener {
            // The footer closes after 2 seconds. Unlike autoLoadMore, this path has no
            // one-request-at-a-time guard.
            it.finishLoadmore(2000)
            if (LoginManager.dynamicloaderTime.isBlank()) {
                LoginManager.dynamicloaderTime = System.currentTimeMillis().toString()
            }
            curPage += 1
            direction = "2"
            LogUtil.d("DDddddddddddd", "setOnLoadmoreListenerINITFEGGGGGGGG")
            presenter.attention(curPage, direction, LoginManager.dynamicloaderTime, intoTime)
        }
        // The adapter starts empty and shares the fragment's player. Its mute changes are kept in
        // isMute and passed on to the scroll listener.
        mCommuntyStoryAdapter = CommuntyStoryAdapter(mutableListOf(), false, mVodPlayer,
            (object : VodVoiceListener {
                override fun setVoiceMute(isMute: Boolean) {
                    this@CommuntyFaucesFragment.isMute = isMute
                    mMkVideoScrollListener?.setmute(isMute)
                }
            }),activity =activity
        )
        mCommuntyStoryAdapter?.setOnItemChildClickListener { _, view, _ ->
            view.id
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_communtyfauces)?.run {
            this.layoutManager = LinearLayoutManager(this.context)
            this.adapter = mCommuntyStoryAdapter
            // The guard allows one outstanding auto request. Both isCanAutoLoadMore and load-more
            // are switched off here, and only a non-empty page in showStory turns them back on.
            // For example, two quick arrivals at the end before a response send just one request.
            this.autoLoadMore {
                mCommuntyStoryAdapter?.data?.let { dataList ->
                    if (mCommuntyStoryAdapter != null && dataList.isNotEmpty()) {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces)?.isEnableLoadmore == true && isCanAutoLoadMore) {
                            LogUtil.i(TAG, "autoLoadMore")
                            isCanAutoLoadMore = false
                            requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces).setEnableLoadmore(false)
                            if (LoginManager.dynamicloaderTime.isBlank()) {
                                LoginManager.dynamicloaderTime = System.currentTimeMillis().toString()
                            }
                            curPage += 1
                            direction = "2"
                            presenter.attention(curPage, direction,  LoginManager.dynamicloaderTime, intoTime)
                        }
                   }
                }
            }

            // updateload asks for the next page like load-more, but without the guard.
            // updateRelfresh sets page 1 and uses upattention with the stored refresh time instead
            // of attention.
            mMkVideoScrollListener = MkVideoScrollListener((this.layoutManager as LinearLayoutManager), "tag", isMute, (object : UpdateRelfreshListener {
                override fun updateload() {
                    if (LoginManager.dynamicloaderTime.isBlank()) {
                        LoginManager.dynamicloaderTime = System.currentTimeMillis().toString()
                    }
                    curPage += 1
                    direction = "2"
                    presenter.attention(curPage, direction,LoginManager.dynamicloaderTime, intoTime)
                }

                override fun updateRelfresh() {
                    curPage = 1
                    intoTime = "2"
                    direction = "1"
                    presenter.upattention(curPage, direction, LoginManager.dynamicrefTime, intoTime)
                }
            }))
            // The listener was assigned just above, so the non-null assertion holds.
            addOnScrollListener(mMkVideoScrollListener!!)
        }
    }

    /**
     * Mode and rotation are reset on every call, but the player is built only once per fragment
     * instance. A failing constructor is swallowed and leaves mVodPlayer null.
     */
    private fun initvideo() {
        mCurrentRenderMode = 1
        //默认播放角度 : 0
        mCurrentRenderRotation = 0
        if (mVodPlayer == null) {
            try {
                mVodPlayer = TXVodPlayer(context)
            } catch (e: Exception) {
            }
        }
        val mVodPlayConfig = TXVodPlayConfig()
        // Cached videos go in a txcache folder under the app cache dir, up to 15 items.
        mVodPlayConfig.setCacheFolderPath("${context?.cacheDir?.path}/txcache")
        mVodPlayConfig.setMaxCacheItems(15)
        mVodPlayer?.setConfig(mVodPlayConfig)
        mVodPlayer?.setMute(isMute)
        // The player takes the current isMute, then the flag is forced back to true.
        isMute = true

        mVodPlayer?.setLoop(true)
    }

    /**
     * Turned off after an auto-load request or by an empty or null response. Turned back on by
     * each non-empty page.
     */
    private var isCanAutoLoadMore = true
    /**
     * Filled by showcommUser. While empty, showStory drops every targetType 6 row.
     */
    private var mrecommendUserBeans: List<RecommendUserBean> = mutableListOf()
    /**
     * Main response handler for attention and cached data. A non-empty page saves its timestamps,
     * swaps recommendation rows and is queued for the adapter. An empty page shows the no-follow
     * placeholder only if the adapter is still empty. Either an empty page or null data turns off
     * load-more until a non-empty page comes in.
     */
    override fun showStory(data: storyData?) {
        isLoad = true
        val mHotTopicListBeanList = mutableListOf<StoryEntity>()
        val mRecommendList = mutableListOf<StoryEntity>()
        requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces)?.finishLoadmore()

        if (data != null) {

            if (data.data.isNotEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.recycler_communtyfauces)?.setVisibility(View.VISIBLE)
                requireView().findViewById<View>(R.id.include_empty_nocommuntyview)?.setVisibility(View.GONE)
                // The copy in mRecommendList is iterated while mHotTopicListBeanList is edited, so
                // rows can be removed without changing the list being looped over.
                mHotTopicListBeanList.addAll(data.data)
                mRecommendList.addAll(data.data)
                when {
                    curPage == 1 -> {
                        // Page 1 sets both bounds. For example, operTimestamps [0, 900, 800, 0]
                        // give dynamicrefTime "900" and dynamicloaderTime "800". If every
                        // operTimestamp is 0, the safe call gives null and the stored text becomes
                        // "null", which is not blank.
                        LoginManager.dynamicrefTime = mRecommendList.firstOrNull(){it.operTimestamp !=0.toLong()}?.operTimestamp.toString()
                        LoginManager.dynamicloaderTime = mRecommendList.asReversed().firstOrNull(){it.operTimestamp !=0.toLong()}?.operTimestamp.toString()
                    }

                    curPage != 1 -> {
                        // Later pages only move the lower bound that the next load-more sends.
                        LoginManager.dynamicloaderTime = mRecommendList.asReversed().firstOrNull(){it.operTimestamp !=0.toLong()}?.operTimestamp.toString()
                    }
                    else -> {
                        LoginManager.dynamicloaderTime = System.currentTimeMillis().toString()
                    }
                }
                mRecommendList.forEach {
                    when (it.targetType) {
                        5 -> {
                            if (mhotTopicListBeans != null && mhotTopicListBeans.size > 0) {
                                // The row's place in the shown list, which earlier removals
                                // may have shortened.
                                val index = mHotTopicListBeanList.indexOf(it)
                                mHotTopicListBeanList[index] =
                                    StoryEntity(targetType = 5, commTag = mhotTopicListBeans, quoteDynamic = it.quoteDynamic, target_data_id = it.timestamp)
                            } else {
                                mHotTopicListBeanList.remove(it)
                            }
                        }
                        6 -> {
                            if (mrecommendUserBeans != null && mrecommendUserBeans.size > 0) {
                                val index = mHotTopicListBeanList.indexOf(it)
                                if (mHotTopicListBeanList.size > index) {
                                    // The user row keeps only quoteDynamic from the original and
                                    // carries the full recommended-user list.
                                    mHotTopicListBeanList[index] = StoryEntity(targetType = 6, commUser = mrecommendUserBeans, quoteDynamic = it.quoteDynamic)
                                }
                            } else {
                                mHotTopicListBeanList.remove(it)
                            }
                        }
                    }
                }
                //刷新条目
                showNormalStory(mHotTopicListBeanList)
                isCanAutoLoadMore = true
                requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces)?.setEnableLoadmore(true)

            } else {

                if ((mCommuntyStoryAdapter != null) && (mCommuntyStoryAdapter?.data != null)) {
                    if ((mCommuntyStoryAdapter?.data?.size ?: 0) <= 0) {
                        requireView().findViewById<View>(R.id.include_empty_nocommuntyview)?.setVisibility(View.VISIBLE)
                        requireView().findViewById<RecyclerView>(R.id.recycler_communtyfauces)?.setVisibility(View.GONE)

                    } else {
                        requireView().findViewById<RecyclerView>(R.id.recycler_communtyfauces)?.setVisibility(View.VISIBLE)
                        requireView().findViewById<View>(R.id.include_empty_nocommuntyview)?.setVisibility(View.GONE)
                    }
                }
                isCanAutoLoadMore = false
                requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces)?.setEnableLoadmore(false)
            }
        } else {

            isCanAutoLoadMore = false
            requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyfauces)?.setEnableLoadmore(false)

        }

    }

    /**
     * For a non-empty answer, shows the count banner with up to three avatars: one for 1 post, two
     * for 2, three for 3 or more. For example, 5 posts give "更新5条动态" and three avatars. Tapping
     * the banner sends the same data to showStory. Each call sets a new click listener and starts
     * its own 2-minute timer.
     */
    override fun showupdateStory(data: storyData?) {
        if (data?.data != null && (data.data?.size ?: 0) > 0) {
            requireView().findViewById<TextView>(R.id.tv_communtyupdatenum)?.text = "更新${(data.data?.size ?: 0)}条动态"
            requireView().findViewById<RelativeLayout>(R.id.rl_communtyfauces_update)?.visibility = View.VISIBLE
            when (data.data?.size) {
                1 -> {
                    context?.let {
                        requireView().findViewById<ImageView>(R.id.iv_communtyuser1)?.showImage(it, data.data!![0]?.member?.headPoart)
                    }
                    requireView().findViewById<ImageView>(R.id.iv_communtyuser1)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_communtyuser2)?.visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_communtyuser3)?.visibility = View.GONE
                }
                2 -> {
                    context?.let {
                        requireView().findViewById<ImageView>(R.id.iv_communtyuser1)?.showImage(it, data.data!![0].member?.headPoart)
                    }
                    context?.let {
                        requireView().findViewById<ImageView>(R.id.iv_communtyuser2)?.showImage(it, data.data!![1].member?.headPoart)
                    }
                    requireView().findViewById<ImageView>(R.id.iv_communtyuser1)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_communtyuser2)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_communtyuser3)?.visibility = View.GONE
                }
                else -> {
                    context?.let {
                        requireView().findViewById<ImageView>(R.id.iv_communtyuser1)?.showImage(it, data.data!![0].member?.headPoart)
                    }
                    context?.let {
                        requireView().findViewById<ImageView>(R.id.iv_communtyuser2)?.showImage(it, data.data!![1].member?.headPoart)
                    }
                    context?.let {
                        requireView().findViewById<ImageView>(R.id.iv_communtyuser3)?.showImage(it, data.data!![2].member?.headPoart)
                    }
                    requireView().findViewById<ImageView>(R.id.iv_communtyuser1)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_communtyuser2)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_communtyuser3)?.visibility = View.VISIBLE
                }
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_communtyfauces_update)?.onClick {
                requireView().findViewById<RelativeLayout>(R.id.rl_communtyfauces_update)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_communtyfauces_updatenum)?.visibility = View.VISIBLE
                // The rows are placed according to curPage at that moment. After updateRelfresh
                // set it to 1, they go to the top.
                showStory(data)
                // The count strip stays visible for 3 seconds. view is read with a safe call,
                // because the fragment's view may be gone by then.
                object : CountDownTimer(3000, 1000) {

                    override fun onTick(millisUntilFinished: Long) {
                        LogUtil.i(net.dalmefen.utils.TAG, "onTick ")
                    }

                    override fun onFinish() {
                        // timer设置的总时间到了之后该方法被调用
                        view?.findViewById<RelativeLayout>(R.id.rl_communtyfauces_updatenum)?.visibility = View.GONE
                        this.cancel()
                    }

                }.start()
            }

            // 60000 * 2 = 120000 ms, ticking once a minute. When it finishes, the banner is hidden
            // even if it was never tapped.
            object : CountDownTimer(60000 * 2, 60000) {

                override fun onTick(millisUntilFinished: Long) {
                    LogUtil.i(net.dalmefen.utils.TAG, "onTick ")
                }

                override fun onFinish() {
                    // timer设置的总时间到了之后该方法被调用
                    view?.findViewById<RelativeLayout>(R.id.rl_communtyfauces_update)?.visibility = View.GONE

                    this.cancel()
                }

            }.start()
        }

    }

    //关注
    override fun showcommUser(recommendUserBeans: List<RecommendUserBean>?) {
        LogUtil.d("dasdad", recommendUserBeans?.size.toString())
        if (recommendUserBeans != null) {
            mrecommendUserBeans = recommendUserBeans
            if ( LoginManager.token.isNotBlank()) {
                requireView().findViewById<View>(R.id.include_empty_nocommuntyview)?.findViewById<DynamicUserView>(R.id.dynamicuserview_empty)?.initUserData(recommendUserBeans)
            } else {
                requireView().findViewById<View>(R.id.include_empty_communtyview)?.findViewById<DynamicUserView>(R.id.dynamicuserview_empty)?.initUserData(recommendUserBeans)
            }
        }
    }


    /**
     * A null list keeps the previous one. A non-null list replaces the one showStory uses for
     * targetType 5 rows, and fills the topic view in whichever placeholder matches the current
     * login state.
     */
    override fun showcommTag(hotTopicListBeans: List<HotTopicListBean>?) {
        if (hotTopicListBeans != null) {
            mhotTopicListBeans = hotTopicListBeans
            if ( LoginManager.token.isNotBlank()) {
                requireView().findViewById<View>(R.id.include_empty_nocommuntyview)?.findViewById<DynamicHotTageView>(R.id.dynamichotview_empty)?.initData(hotTopicListBeans)
            } else {
                requireView().findViewById<View>(R.id.include_empty_communtyview)?.findViewById<DynamicHotTageView>(R.id.dynamichotview_empty)?.initData(hotTopicListBeans)
            }
        }
    }

    /**
     * findTotalSpanText runs for each post on the IO dispatcher, then the adapter is changed back
     * on Main. curPage is read only after that step, so a change in between decides the placement.
     * For example, the cache shown in lazyLoad is inserted at the top because initData has already
     * set curPage to 1.
     */
    private fun showNormalStory(storyEntityList: MutableList<StoryEntity>?) {
        CoroutineScope(Dispatchers.Main).launch {
            storyEntityList?.also { list ->
                withContext(Dispatchers.IO) {
                    list.forEach {
                        it.findTotalSpanText(context)
                    }
                }
                if (curPage == 1) {
                    LogUtil.d("sdsdwedw", "cv" + list.size)
                    this@CommuntyFaucesFragment.mCommuntyStoryAdapter?.addData(0, list)
                    // Page-1 rows are inserted above the existing ones, and the list jumps to the
                    // top so they are seen.
                    requireView().findViewById<RecyclerView>(R.id.recycler_communtyfauces)?.scrollToPosition(0)
                } else if (curPage != 1) {
                    this@CommuntyFaucesFragment.mCommuntyStoryAdapter?.addData(list)
                } else {
                    this@CommuntyFaucesFragment.mCommuntyStoryAdapter?.setNewData(list)
                }


            }

        }
    }

     /**
      * Finds the first row whose targetId equals the broadcast post's, with null ids compared as
      * "". That row gets the showupdateStatusItem rules. Nothing happens before the first load, or
      * when the intent has no "dynamic" extra.
      */
     inner class foucsCommuntyBroadcaseRedceiver : BroadcastReceiver() {
        private val lock = Any()
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == "dynamicPage" && isLoad && intent.hasExtra("dynamic")) {
                // The lock belongs to this receiver instance, so it only orders calls made on the
                // same receiver.
                synchronized(lock) {
                    val storyEntity = intent.getSerializableExtra("dynamic") as StoryEntity
                    val index = mCommuntyStoryAdapter?.data?.indexOfFirst { (it.targetId ?: "") == storyEntity.targetId } ?: -1
                    if (index != -1) {
                        showupdateStatusItem(storyEntity, index)
                    }
                }
            }
        }
    }


    /**
     * Public hook to stop the shared player from outside the fragment.
     */
    fun setVoideStop() {
        mVodPlayer?.stopPlay(true)
    }

    /**
     * Requests a refresh without running autoRefresh, so the refresh header is not shown.
     */
    fun startRefresh() {
        refresh()
    }
}
