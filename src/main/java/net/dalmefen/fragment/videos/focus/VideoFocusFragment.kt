/*
 * Shows a paged, vertically snapping feed of short videos from followed accounts, playing one at a
 * time; when the server returns suggested accounts instead, it shows a follow list, and logged-out
 * users see a login prompt. Results of presenter.loadFocusvideoVideos arrive in
 * showFocusAndVideos, which picks the branch and either replaces or appends data depending on
 * Page. When scrolling settles, mstartPlay runs; it binds the snapped TikTokView to the controller
 * and to a player taken from PlayerManager, which is refreshed with the nearby items. Page and
 * Totalpage are shared by refresh and both load-more paths. Visibility flags, lifecycle callbacks
 * and bus events pause, resume, save watch info or reload.
 */
package net.dalmefen.fragment.videos.focus

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import net.dalmefen.R
import net.dalmefen.activity.videofull.VideoFullActivity
import net.dalmefen.activity.videopersoncenter.UserFocusEntity
import net.dalmefen.activity.videoplayer.PlayerManager
import net.dalmefen.activity.videoplayer.TXVodPlayerWrapper
import net.dalmefen.activity.videoplayer.videocomment.VideoCommentDialogFragment
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.sharedialog.ShareType
import net.dalmefen.fragment.sharedialog.ShareVideoDialogFragment
import net.dalmefen.fragment.videos.AttentionNobady
import net.dalmefen.fragment.videos.MultVideoFocusAdapter
import net.dalmefen.fragment.videos.NewTikTokController
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.fragment.videos.OnLanScreenListener
import net.dalmefen.fragment.videos.OnTikItemListener
import net.dalmefen.fragment.videos.TikTokView
import net.dalmefen.fragment.videos.TiktokBean
import net.dalmefen.fragment.videos.VideosAdapter
import net.dalmefen.fragment.videos.VideosPresenter
import net.dalmefen.fragment.videos.VideosPresenterImpl
import net.dalmefen.fragment.videos.VideosView
import net.dalmefen.fragment.videos.VideosViewHolder
import net.dalmefen.http.Apis
import net.dalmefen.http.XrAdEntity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.handlerAdClick
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.operatAdver
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyDYRefreshHeader

import org.jetbrains.anko.support.v4.startActivityForResult

class VideoFocusFragment : BaseFragment<VideosView, VideosPresenter>(), VideosView, OnTikItemListener {
    var mLanScreenListener: OnLanScreenListener? = null
    private val TAG = "VideoFocusFragment"

    private var curVideoPlayer: TXVodPlayerWrapper? = null
    private var mController: NewTikTokController? = null
    private var mCurrentRenderRotation = 0
    /**
     * Page count reported by the last response; load-more only asks for a page while Page is below
     * it.
     */
    private var Totalpage = 0
    /**
     * 1-based page counter shared by the video feed and the follow-suggestion list; a value of 1
     * makes a response replace data instead of appending it.
     */
    private var Page = 1
    private var isLoadingMore = false
    private var pageSize = 10
    private val mVideoList = mutableListOf<NewTiktokBean>()
    /**
     * Set from the response type; setUserVisibleHint only pauses, resumes or saves while this
     * equals "0", and logout resets it to "" to switch that off.
     */
    private var curType: String? = ""
    private var mTiktokAdapter: VideosAdapter? = null
    private var nobodyFocusAdapter: MultVideoFocusAdapter? = null
    private val mSnapHelper by lazy { PagerSnapHelper() }
    private val mLayoutManager by lazy { LinearLayoutManager(requireContext()) }
    /**
     * Position currently bound to a player, or -1 when none; mstartPlay returns early for the same
     * position, so it must be reset whenever the list is replaced.
     */
    private var mLastPositionInIDLE = -1
    private val playerManager by lazy { PlayerManager(requireContext()) }
    private var mTikTokView: TikTokView? = null
    /**
     * Set by setUserVisibleHint; mstartPlay and onResume start playback only while it is true.
     */
    private var mIsVisibleToUser = false
    private var isParentVisible = false

    /**
     * A numeric pages string sets Totalpage, null gives 1, and a non-numeric one makes toInt
     * throw. Non-empty attentions show the follow list; otherwise the video feed is updated.
     */
    override fun showFocusAndVideos(type: String?, attentions: List<AttentionNobady>?, video: List<NewTiktokBean>?, pages: String?) {
        super.showFocusAndVideos(type, attentions, video, pages)
        Totalpage = pages?.toInt() ?: 1
        curType = type
        if (attentions.isNullOrEmpty()) {
            // An empty but non-null video list only closes the refresh and load-more indicators
            // and leaves the current list as it is.
            if (video != null && video.isEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh)?.finishLoadmore()
                requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh)?.finishRefresh()
            } else {
                if (pages == null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh).setEnableLoadmore(false)
                } else {
                    // Example: Page 1 with Totalpage 3 keeps load-more on; Page 3 with Totalpage 3
                    // turns it off.
                    requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh).setEnableLoadmore(Page < Totalpage)
                }
                requireView().findViewById<View>(R.id.view_focus_nobody)?.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv)?.visibility = View.VISIBLE
                isLoadingMore = false
                requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh)?.finishLoadmore()
                requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh)?.finishRefresh()
                LogUtil.i(TAG, "videoEntity!= null ")
                requireView().findViewById<View>(R.id.viewloadfailed)?.visibility = View.GONE

                // The first page replaces the list. mLastPositionInIDLE is reset so that
                // mstartPlay(0) below is not skipped by its same-position guard.
                if (Page == 1) {
                    mVideoList.clear()
                    mLastPositionInIDLE = -1
                    video?.let {
                        mVideoList.addAll(it)
                    }
                    mTiktokAdapter?.notifyDataSetChanged()
                    // Playback is scheduled only when both the parent and this page are visible;
                    // the timer starts position 0 after 400 ms, and onTick does nothing.
                    if (isParentVisible && userVisibleHint) {
                        object : CountDownTimer(400, 100) {
                            override fun onFinish() {
                                mstartPlay(0)
                            }

                            override fun onTick(millisUntilFinished: Long) {

                            }
                        }.start()
                    }
                } else {
                    video?.let {
                        // Appended items go after the current adapter size; for example, 10
                        // existing and 10 new items notify positions 10 to 19.
                        val start = mTiktokAdapter?.data?.size ?: 0
                        mTiktokAdapter?.data?.addAll(it)
                        // The range notified covers the appended items only.
                        mTiktokAdapter?.notifyItemRangeInserted(start, it.size)
                    }
                }
            }
        } else {
            requireView().findViewById<View>(R.id.view_focus_nobody)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv)?.visibility = View.GONE
            // The follow list uses the same Page counter: page 1 replaces the suggestions, later
            // pages add to them.
            if (Page == 1) {
                nobodyFocusAdapter?.setNewData(attentions)
            } else {
                nobodyFocusAdapter?.addData(attentions)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_videos_focus, container, false)
    }

    /**
     * Views, adapters and listeners are set up before the first request, so the response finds
     * them ready. The first load runs only when a token is present.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.video_focusroot).keepScreenOn = true
        initView()
        initViewPager()
        requireView().findViewById<Button>(R.id.focus_login_bt)?.apply {
            onClick {
                checkToken()
            }
        }
        if (LoginManager.token.isNotBlank()) {
            initFocusView(true)
            presenter.loadFocusvideoVideos(pageSize = pageSize.toString(), page = Page, tagId = "")
        } else {
            initFocusView(false)
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // autoRefresh runs the refresh listener set in initViewPager, which resets Page to 1
            // and reloads.
            EventType.EVENT_LOGINED -> {
                initFocusView(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh)?.autoRefresh()
            }
            EventType.EVENT_LOGINOUT -> {
                curType = ""
                initFocusView(false)
            }
            EventType.EVENT_FOCUSSTATUS -> {
                // Marks every loaded video by the same author as followed or unfollowed, using the
                // focus status carried by the event.
                val entity = event.data as UserFocusEntity?
                val ls = mTiktokAdapter?.data as ArrayList<NewTiktokBean>
                ls.forEach { tik ->
                    val index = ls.indexOf(tik)
                    if (tik.companyid == entity?.authorid) {
                        if (entity?.focusStatus!!) {
                            (mTiktokAdapter?.data as ArrayList<NewTiktokBean>)[index].attention = 1
                        } else {
                            (mTiktokAdapter?.data as ArrayList<NewTiktokBean>)[index].attention = 0
                        }
                    }
                }
            }

            EventType.EVENT_COMMENT -> {
                val videoid = event.data as String?
                val ls = mTiktokAdapter?.data as ArrayList<TiktokBean>
                ls.forEach { tik ->
                    val index = ls.indexOf(tik)
                    // Raises upnumber on every loaded item whose id matches the video id in the
                    // event.
                    if (tik.id == videoid) {
                        (mTiktokAdapter?.data as ArrayList<TiktokBean>)[index].upnumber += 1
                    }
                }
            }
        }
    }

    private fun initView() {
        nobodyFocusAdapter = MultVideoFocusAdapter(ArrayList())
        nobodyFocusAdapter?.apply {
            // A tap on the follow button of a suggestion sends type "1", which focusChange later
            // uses to update this list instead of the video feed.
            setOnItemChildClickListener { a, view, pos ->
                val nobady = a.data[pos] as AttentionNobady
                when (view.id) {
                    R.id.item_nobody_focus -> {
                        presenter.addFocus(nobady.companyid, pos, true, "1")
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.nobody_focus_recycler)?.apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = nobodyFocusAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.vedio_focus_nobody_refresh).apply {
            setEnableLoadmore(true)
            setEnableAutoLoadmore(true)
            setEnableRefresh(false)
            setRefreshFooter(ClassicsFooter(context))
            setOnLoadmoreListener { refreshLayout ->
                requireView().findViewById<SmartRefreshLayout>(R.id.vedio_focus_nobody_refresh)?.finishLoadmore(2000)
                if (Page < Totalpage) {
                    Page++
                    presenter.loadFocusvideoVideos(pageSize = pageSize.toString(), page = Page, tagId = "")
                }
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh)?.apply {
            this.setEnableRefresh(true)
            this.setEnableAutoLoadmore(true)
            this.setEnableLoadmore(false)
            this.setRefreshHeader(MyDYRefreshHeader(context))
            this.setHeaderHeightPx(200)
            this.setOnRefreshListener {
                presenter.loadFocusvideoVideos(pageSize = pageSize.toString(), page = Page, tagId = "")
                requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh)?.finishRefresh()
            }
            this.setOnLoadmoreListener {
                if (Page + 1 <= Totalpage) {
                    Page++
                    presenter.loadFocusvideoVideos(pageSize = pageSize.toString(), page = Page, tagId = "")
                }
            }
        }
    }


    /**
     * Switches between the logged-in container and the login prompt; exactly one of the two is
     * visible afterwards.
     */
    private fun initFocusView(isLogined: Boolean) {
        if (!isLogined) {
            requireView().findViewById<FrameLayout>(R.id.view_focus_logined).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_focus_nologin).visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.view_focus_logined).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_focus_nologin).visibility = View.GONE

        }
    }

    /**
     * Type "1" marks the suggestion at layoutPosition as followed. Any other type updates
     * attention on the video item, then scans the attached rows by their tag holder so the one
     * showing that position updates its follow button.
     */
    override fun focusChange(layoutPosition: Int, addFocus: Boolean, type: String?) {
        super.focusChange(layoutPosition, addFocus, type)
        if (type == "1") {
            val nobady = nobodyFocusAdapter?.data?.get(layoutPosition)
            nobady?.focusStatus = true
            nobodyFocusAdapter?.notifyItemChanged(layoutPosition)
        } else {
            val item = mTiktokAdapter?.data?.get(layoutPosition)
            item?.let {
                if (addFocus) {
                    item.attention = 1
                } else {
                    item.attention = 0
                }
            }
            // Only attached children are scanned, so rows scrolled out of view pick up the new
            // value from item.attention when they are bound again.
            for (index in 0 until requireView().findViewById<RecyclerView>(R.id.rv)!!.childCount) {
                val holder = requireView().findViewById<RecyclerView>(R.id.rv)!!.getChildAt(index).tag as VideosViewHolder
                if (holder.mPosition == layoutPosition) {
                    holder.mTikTokView.changeFocus(addFocus)
                }
            }
        }
    }

    /**
     * Sets up the controller, the refresh and load-more handlers, and the snapping RecyclerView.
     * Playback is driven by the scroll listener, not by the adapter.
     */
    private fun initViewPager() {
        mCurrentRenderRotation = 0
        mController = NewTikTokController(requireContext())
        mController?.checkLastWatchInfo()
        requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh)?.apply {
            this.setEnableRefresh(true)
            this.setEnableAutoLoadmore(true)
            this.setEnableLoadmore(false)
            this.setRefreshHeader(MyDYRefreshHeader(context))
            this.setRefreshFooter(ClassicsFooter(context))
            setHeaderHeightPx(200)
            this.setOnRefreshListener {
                // Refresh always restarts from page 1 and closes the header at once, without
                // waiting for the response.
                Page = 1
                presenter.loadFocusvideoVideos(pageSize = pageSize.toString(), page = Page, tagId = "")
                requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh)?.finishRefresh()
            }
            this.setOnLoadmoreListener {
                if (!isLoadingMore && Page < Totalpage) {
                    // The prefix ++Page moves Page forward and then sends the new value.
                    presenter.loadFocusvideoVideos(pageSize = pageSize.toString(), page = ++Page, tagId = "")
                }
            }
        }
        mTiktokAdapter = VideosAdapter(mVideoList, this)
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            mSnapHelper.attachToRecyclerView(this)
            layoutManager = mLayoutManager
            adapter = mTiktokAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    if (!requireView().findViewById<RecyclerView>(R.id.rv).canScrollVertically(1)
                            || !requireView().findViewById<RecyclerView>(R.id.rv).canScrollVertically(-1)) { //滑到顶部或底部时，按停止滚动处理以触发播放
                        // The manual idle call can repeat while the list sits at an edge;
                        // mstartPlay ignores repeats for a position that is already bound.
                        onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE)
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The snapped view, not the scroll offset, decides the position, so a
                        // partial fling still plays the page that PagerSnapHelper settles on.
                        val snapView = mSnapHelper.findSnapView(mLayoutManager)
                        if (snapView != null) {
                            val position = recyclerView.getChildAdapterPosition(snapView)
                            LogUtil.i(TAG, "[SCROLL_STATE_IDLE] position $position")
                            mstartPlay(position)
                        }
                    }
                }
            })
        }

    }

    /**
     * Binds the snapped page's TikTokView and a player for mVideoList[position]. If there is no
     * snap view, the position is out of range, or the cast fails, the exception is caught and
     * nothing changes, so mLastPositionInIDLE keeps its old value.
     */
    private fun mstartPlay(position: Int) {
        LogUtil.i(TAG, "startPlay $position")
        if (mLastPositionInIDLE == position) {
            return
        }
        try {
            mTikTokView = mSnapHelper.findSnapView(mLayoutManager)!!.findViewById<View>(R.id.tiktok_View) as TikTokView
            mTikTokView?.setTikTokController(mController)
            val item = mVideoList[position]
            mController?.apply {
                setVideoId(item.id.toString(), item.targetId.toString()
                        ?: "")
            }

            LogUtil.i(TAG, "onPageSelected $position")
            // Hands the player manager a window of up to 3 items around the position, so
            // neighbouring videos can be prepared along with the current one.
            val playList = initUrlList(position, 3)
            playerManager.updateManager(playList)
            curVideoPlayer = playerManager.getPlayer(mVideoList[position])
            curVideoPlayer?.apply {
                LogUtil.i(TAG, "txVodPlayerWrapper ${this}url-- ${mVideoList[position].homeVideoUrl}")
                LogUtil.i(TAG, "txVodPlayerWrapper ${this}")
                mTikTokView?.setTXVodPlayer(this)
                // The position is recorded only once a player was obtained, so a null player lets
                // a later call try the same position again.
                mLastPositionInIDLE = position
                //自动播放
                if (mIsVisibleToUser) {
                    mTikTokView?.startPlay()
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Returns up to maxCount consecutive items, starting one before startIndex and shifted back to
     * stay within the list. Example: size 10 and startIndex 5 give indices 4 to 6; size 6 gives 3
     * to 5; size 2 and startIndex 1 give 0 and 1.
     */
    private fun initUrlList(startIndex: Int, maxCount: Int): List<NewTiktokBean> {
        var firstIndex = startIndex - 1
        if (firstIndex + maxCount > mVideoList.size) {
            firstIndex = mVideoList.size - maxCount
        }
        if (firstIndex < 0) {
            firstIndex = 0
        }
        var addedCount = 0
        val result = ArrayList<NewTiktokBean>()
        var index = firstIndex
        while (index < mVideoList.size && addedCount < maxCount) {
            result.add(mVideoList[index])
            addedCount += 1
            index += 1
        }
        return result
    }

    /**
     * Acts only on the "0" feed. When this page and the parent are both visible, an empty list is
     * refreshed, or else the current player resumes and the controller gets the bound video again.
     * Any other combination pauses and stores watch info.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i(TAG, "setUserVisibleHint :$isVisibleToUser")
        mIsVisibleToUser = isVisibleToUser
        if (curType == "0") {
            if (isVisibleToUser && this.isParentVisible) {
                if (mTiktokAdapter?.data.isNullOrEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh).autoRefresh()
                } else {
                    curVideoPlayer?.resumePlay()
                    if (mLastPositionInIDLE != -1) {
                        val item = mVideoList[mLastPositionInIDLE]
                        val id = item.id
                        mController?.apply {
                            setVideoId(id, item.targetId.toString() ?: "")
                        }
                    }
                }
            } else {
                curVideoPlayer?.pausePlay()
                mController?.addVideoWatchMessage()
                mController?.saveVideoMsg()
            }
        }
    }

    /**
     * Only stores the flag; playback changes happen on the next setUserVisibleHint, onResume or
     * first-page load that checks it.
     */
    fun setIsParentVisible(visible: Boolean) {
        this.isParentVisible = visible
    }

    override fun onPause() {
        super.onPause()
        LogUtil.i(TAG, "onPause")
        curVideoPlayer?.pausePlay()
    }

    /**
     * Watch info is recorded in the same order as in setUserVisibleHint: addVideoWatchMessage
     * first, then saveVideoMsg.
     */
    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG, "onStop")
        mController?.addVideoWatchMessage()
        mController?.saveVideoMsg()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.i(TAG, "onDestroy")
        // playerManager is lazy, so this call creates it if no video was ever played.
        playerManager.releasePlayer()
    }

    override var presenter: VideosPresenter = VideosPresenterImpl()
    /**
     * The share dialog opens only after the cover image loads and only when the item has a
     * shareLink. The title is the item's content, or a fixed fallback when the content is blank or
     * null.
     */
    override fun onShareClick(shareurl: String?, position: Int, targetId: Int?) {
        XrEvent.addEvent("video_attention_share")
        val item = mTiktokAdapter?.data?.get(position)
        item?.let { bean ->
            if (context == null) {
                return
            }
            showProgressDialog("")
            loadImage(bean.picurl, context!!) { bitmap ->
                hideProgressDialog()
                bean.shareLink?.let { shareLink ->
                    Consts.setShareApp(false)

                    fragmentManager?.let { it1 ->
                        ShareVideoDialogFragment().withVideo(bean)
                                .widthShareType(ShareType.VIDEO)
                                .withShareChannels(Apis.shalleChannel?.communityVideo
                                        ?: "")
                                .withVideoId(shareurl ?: "")
                                .withUrl(shareLink, bean.content?.let { content ->
                                    if (content.isNotBlank())
                                        content
                                    else
                                        "分享视频"
                                }
                                        ?: "分享视频", "来自 ${bean.member?.nickname} 的视频", bean.picurl, bitmap)
                                .withTagetid(targetId.toString())
                                .show(it1, "")
                    }
                }

            }
        }
    }


    /**
     * Reports the ad id through operatAdver, then passes the ad type and entity to handlerAdClick;
     * both steps are skipped when there is no context.
     */
    override fun onAdClick(type: String?, xrAdEntity: XrAdEntity?) {
        sendUmengEvent("video_page", "video_click", "video_advertising")
        context?.apply { this.operatAdver("5", "", xrAdEntity?.id.toString(), "") }
        context?.apply { this.handlerAdClick(type, xrAdEntity) }
    }

    /**
     * The follow request is sent only when checkToken returns true.
     */
    override fun addFocus(s: String?, layoutPosition: Int, isAddFocus: Boolean) {
        if (checkToken()) {
            presenter.addFocus(s, layoutPosition, isAddFocus)
        }
    }

    override fun addComment(entity: NewTiktokBean, layoutPosition: Int) {
        XrEvent.addEvent("video_Avatar_works_content_comment")
        // The callback raises the count on mTikTokView, the view that mstartPlay bound most
        // recently.
        val dialogFragment = VideoCommentDialogFragment(entity) {
            mTikTokView?.commentCountPlus()
        }
        dialogFragment.show(childFragmentManager, "videoComment")
    }


    /**
     * The page opened is the userLink address from Apis with shortVideoId appended.
     */
    override fun showPersonDetail(authorid: String?, layoutPosition: Int, autherName: String?, shortVideoId: String) {
        XrEvent.addEvent("video_attention_Avatar")
        context?.apply {
            startWebActivity(Apis.getHwUrlNew("userLink") + shortVideoId, this)
        }
    }

    override fun addLike() {
        XrEvent.addEvent("video_attention_like")
    }

    /**
     * Pauses here before opening full screen with request code 1001, passing the URL and the
     * current progress of the bound view.
     */
    override fun onScreenLandClick(videoString: String) {
        curVideoPlayer?.pausePlay()
        startActivityForResult<VideoFullActivity>(1001, "url" to videoString, "videoprogress" to mTikTokView?.mVideoProgress)

    }

    companion object {
        @JvmStatic
        fun newInstance() = VideoFocusFragment()
    }

    /**
     * Does nothing while a refresh is already running. Otherwise it empties the list and notifies
     * the removed range, for example 7 items give notifyItemRangeRemoved(0, 7), then starts a
     * refresh.
     */
    fun refreshData() {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh)?.isRefreshing == true) {
            return
        }
        val removedCount = mVideoList.size
        mVideoList.clear()
        mTiktokAdapter?.notifyItemRangeRemoved(0, removedCount)
        requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh)?.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Resuming needs both visibility flags, but the empty-list reload below checks only
        // mIsVisibleToUser.
        if (mIsVisibleToUser && this.isParentVisible) {
            curVideoPlayer?.resumePlay()

        }
        if (mVideoList.isEmpty() && mIsVisibleToUser) {
            requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh)?.autoRefresh()
        }
    }

    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
        // Reloads only when the network comes back, this page is visible, and no videos are loaded
        // yet.
        if (userVisibleHint && (isEnable)) {
            if (mTiktokAdapter?.data.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.videos_focus_refresh).autoRefresh()
            }
        }
    }
}
