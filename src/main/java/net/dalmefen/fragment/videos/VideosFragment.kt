/*
 * Shows a vertically paged video feed in which each item fills the screen, with pull-to-refresh
 * and load-more driving presenter loads whose results come back through showVideos. When scrolling
 * settles, the snapped item's adapter position goes to mstartPlay. mstartPlay hands PlayerManager
 * a window of up to three neighbouring items, binds the player for the current item to that item's
 * TikTokView, and starts it only while the page is visible. Playback resumes only when both
 * isParentVisible (set by the host through setIsParentVisible) and the user-visible hint are true;
 * hiding either pauses playback and saves watch data through the controller. Adapter callbacks and
 * bus events edit the same list in place, and mLastPositionInIDLE (-1 for nothing bound) stops the
 * same position from being bound twice.
 */
package net.dalmefen.fragment.videos

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import net.dalmefen.R
import net.dalmefen.activity.videofull.VideoFullActivity
import net.dalmefen.activity.videopersoncenter.UserFocusEntity
import net.dalmefen.activity.videoplayer.AllMyCountDownTimer
import net.dalmefen.activity.videoplayer.PlayerManager
import net.dalmefen.activity.videoplayer.TXVodPlayerWrapper
import net.dalmefen.activity.videoplayer.videocomment.VideoCommentDialogFragment
import net.dalmefen.application.Consts
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.sharedialog.ShareType
import net.dalmefen.fragment.sharedialog.ShareVideoDialogFragment
import net.dalmefen.http.Apis
import net.dalmefen.http.XrAdEntity
import net.dalmefen.utils.AppUtil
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

/**
 * Implements OnTikItemListener itself, so VideosAdapter receives this fragment as its callback
 * target in initViewPager.
 */
class VideosFragment : BaseFragment<VideosView, VideosPresenter>(), VideosView, OnTikItemListener {


    /***
     * 当前播放器
     */
    private var curVideoPlayer: TXVodPlayerWrapper? = null



    /***
     * 是否正在加载更多。
     */
    private var isLoadingMore = false

    /***
     * 是否父类，一般是mainActivity显示。
     */
    private var isParentVisible = false

    /**
     * Created once in initViewPager and handed to every TikTokView bound in mstartPlay; it is told
     * which video is current through setVideoId and collects watch messages.
     */
    private var mController: NewTikTokController? = null

    private var mCurrentRenderRotation = 0

    /**
     * Copy of the last setUserVisibleHint value; mstartPlay starts playback only while it is true.
     */
    private var mIsVisibleToUser = false

    var mLanScreenListener: OnLanScreenListener? = null

    /**
     * The view bound in the most recent successful mstartPlay; comment-count bumps and landscape
     * progress use this view, not the row a callback came from.
     */
    private var mTikTokView: TikTokView? = null

    /**
     * Built over mVideoList; the append path in showVideos writes to adapter.data, while
     * mstartPlay, initUrlList and the delete handler index mVideoList by the same positions.
     */
    private var mTiktokAdapter: VideosAdapter? = null

    /**
     * Timer created by EVENT_DELETEVIDEO; its callback replays whatever item now sits at the
     * removed index.
     */
    private var myCountDownTimer: AllMyCountDownTimer? = null

    override var presenter: VideosPresenter = VideosPresenterImpl()

    private val TAG = "VideosFragment"


    /**
     * Replaced wholesale on a full load and read by adapter position everywhere a row is looked
     * up.
     */
    private val mVideoList = ArrayList<NewTiktokBean>()

    /**
     * findSnapView on this helper is how both the scroll listener and mstartPlay find the fully
     * shown item.
     */
    private val mSnapHelper: PagerSnapHelper by lazy {
        PagerSnapHelper()
    }  //用来让Recyclerview像Viewpager一样整页滑动。
    private val mLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(requireContext())
    }

    /**
     * -1 means no item is bound. It is set only after a player is attached, reset on a full load,
     * and reset when the bound item is deleted.
     */
    private var mLastPositionInIDLE = -1
    /**
     * Each bind passes it a window of items and asks it for the current item's player; it is
     * released in onDestroy.
     */
    private val playerManager  : PlayerManager by lazy {
        PlayerManager(requireContext())
    }


    companion object {
        @JvmStatic
        fun newInstance() = VideosFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps the display awake while this layout is attached, so the screen does not dim during
        // playback.
        view.findViewById<RelativeLayout>(R.id.videofragment_root).keepScreenOn = true
        // initViewPager calls requireView(), so it must run here, once the view exists.
        initViewPager()


        // Retry reloads the first page with the same arguments as pull-to-refresh; the device id
        // becomes an empty string when there is no context.
        view.findViewById<TextView>(R.id.tryagapin)?.onClick {
            presenter.loadvideoVideos(false,"15",context?.let { AppUtil.getDeviceIdForGeneral(it) } ?: "" )

        }
    }

    /**
     * Hides the failure view only when the list is already visible; if the list is hidden, the
     * failure view is left as it is.
     */
    override fun onLoadFinish() {
        requireView().let {

            val videoRv = it.findViewById<RecyclerView>(R.id.video_rv)

            if (videoRv != null && videoRv.visibility == View.VISIBLE){
                it.findViewById<View>(R.id.viewloadfailed)?.visibility = View.GONE

            }


        }
    }

    override fun showVideos(videoEntity: NewVideoBean?, isMore: Boolean) {
        LogUtil.i(TAG,"showVideos")
        // Cleared on every result, success or not; the load-more listener checks this flag.
        isLoadingMore = false
        // Both indicators are finished before the data is inspected, so neither spinner stays open
        // on an empty or null result.
        requireView().findViewById<SmartRefreshLayout>(R.id.videosrefresh)?.finishLoadmore()
        requireView().findViewById<SmartRefreshLayout>(R.id.videosrefresh)?.finishRefresh()
        videoEntity?.let { veo ->

            if (!veo.data.isNullOrEmpty()) {
                LogUtil.i(TAG,"videoEntity!= null ismore:${isMore} " +
                        " userVisibleHint:${userVisibleHint}" +
                        " isParentVisible:${isParentVisible}")
                requireView().findViewById<RecyclerView>(R.id.video_rv)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewloadfailed)?.visibility = View.GONE

                // A full load replaces the list, and the reset of mLastPositionInIDLE makes
                // position 0 count as new even if it was the last item played.
                if (!isMore) {
                    mVideoList.clear()
                    mVideoList.addAll(veo.data as ArrayList<NewTiktokBean>)
                    mTiktokAdapter?.notifyDataSetChanged()
                    mLastPositionInIDLE = -1
                    // Autoplay needs both flags. The post lets the RecyclerView lay out the new
                    // rows first, so findSnapView inside mstartPlay has a child to return.
                    if (isParentVisible && userVisibleHint) {
                        requireView().findViewById<RecyclerView>(R.id.video_rv)?.post {
                            LogUtil.i(TAG,"mstartPlay!= null ismore:${isMore} ")
                            mstartPlay(0)
                        }
                    }
                } else {
                    val newItems = veo.data as ArrayList<NewTiktokBean>
                    // start is the old size: with 15 rows and 15 new ones, the call becomes
                    // notifyItemRangeInserted(15, 15).
                    val start = mTiktokAdapter?.data?.size ?: 0
                    mTiktokAdapter?.data?.addAll(newItems)
                    // Appended rows are announced as inserted after the old end of the list.
                    mTiktokAdapter?.notifyItemRangeInserted(start, newItems.size)
                }
                // Skips the empty-result handling below.
                return
            }
        }
        // Reached when the entity is null or has no data; only logs which of the two it was.
        videoEntity?.let {
            LogUtil.i(TAG,"videoEntity?.data.isNullOrEmpty() ")
        } ?: kotlin.run {
            LogUtil.i(TAG,"videoEntity== null ")
        }

        // Acts only when nothing is shown yet; a failed load with items already on screen leaves
        // the feed untouched. Empty data hides both the list and the failure view, while a null
        // entity hides only the list.
        if (mTiktokAdapter?.data.isNullOrEmpty()) {
            LogUtil.i(TAG,"mTiktokAdapter?.data.isNullOrEmpty() ")
            videoEntity?.let {
                requireView().findViewById<View>(R.id.viewloadfailed)?.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.video_rv)?.visibility = View.GONE
            } ?: kotlin.run {
                requireView().findViewById<RecyclerView>(R.id.video_rv)?.visibility = View.GONE
            }
        }
    }

    private fun initViewPager() {
        mCurrentRenderRotation = 0
        mController = NewTikTokController(requireContext())
        mController?.checkLastWatchInfo()

        requireView().findViewById<SmartRefreshLayout>(R.id.videosrefresh)?.let {
            it.setEnableRefresh(true)
            it.setEnableAutoLoadmore(true)
            it.setEnableLoadmore(true)
            it.setRefreshHeader(MyDYRefreshHeader(it.context))
            it.setRefreshFooter(ClassicsFooter(it.context))
            it.setHeaderHeightPx(200)
            // Asks for a full reload and closes the refresh animation at once; showVideos finishes
            // it again when the data arrives.
            it.setOnRefreshListener { _ ->
                presenter.loadvideoVideos(false,"15",it.context?.let { c -> AppUtil.getDeviceIdForGeneral(c) } ?: "" )
                requireView().findViewById<SmartRefreshLayout>(R.id.videosrefresh)?.finishRefresh()
            }
            // Skipped while isLoadingMore is true.
            it.setOnLoadmoreListener { _ ->
                if (!isLoadingMore) {
                    presenter.loadvideoVideos(true,"15",it.context?.let { c -> AppUtil.getDeviceIdForGeneral(c) } ?: "" )
                }

            }
        }
        mTiktokAdapter = VideosAdapter(mVideoList, this)
        requireView().findViewById<RecyclerView>(R.id.video_rv).apply {
            // Makes each fling stop on one whole item; the same helper later reports that item.
            mSnapHelper.attachToRecyclerView(this)
            layoutManager = mLayoutManager
            adapter = mTiktokAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // When the list cannot scroll further down or up, idle handling runs on every
                    // scroll callback; the position check in mstartPlay turns repeats at the same
                    // position into no-ops.
                    if (!requireView().findViewById<RecyclerView>(R.id.video_rv).canScrollVertically(1)
                        || !requireView().findViewById<RecyclerView>(R.id.video_rv).canScrollVertically(-1)) {
                        onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE)
                    }
                }
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // With no snap view, nothing is played.
                            mSnapHelper.findSnapView(mLayoutManager)?.let {
                                val currentPosition = recyclerView.getChildAdapterPosition(it)
                                LogUtil.i(TAG,"[SCROLL_STATE_IDLE] position $currentPosition")
                                mstartPlay(currentPosition)
                            }
                        }
                    }
                }
            })

        }
    }


    /**
     * Binds and plays position. It does nothing if position is already bound. Any exception, such
     * as the !! below finding no snap view or an index past the list, is swallowed and leaves the
     * previous binding in place.
     */
    internal fun mstartPlay(position: Int) {
        LogUtil.i(TAG,"startPlay $position")
        try {
            if (mLastPositionInIDLE != position) {
                val tiktokItemContainer = mSnapHelper.findSnapView(mLayoutManager)
                // The view comes from the snapped child, not from position, so callers scroll or
                // post first to make the two agree.
                mTikTokView = tiktokItemContainer!!.findViewById<View>(R.id.tiktok_View) as TikTokView
                mTikTokView?.setTikTokController(mController)
                    val curTikTokBeanItem = mVideoList[position]
                    mController?.let {
                        val authorid = curTikTokBeanItem.id
                        val id =  curTikTokBeanItem.targetId.toString()
                        it.setVideoId(authorid,id)
                    }

                    LogUtil.i(TAG,"onPageSelected $position")

                        // A window of up to three items around position is passed to updateManager
                        // along with the lookup for the current one.
                        val players =  initUrlList(position, 3)
                        playerManager.updateManager(players)
                        curVideoPlayer = playerManager.getPlayer(mVideoList[position])
                        curVideoPlayer?.let { txVodPlayerWrapper ->
                            LogUtil.i(TAG, "txVodPlayerWrapper ${txVodPlayerWrapper}"+"" +
                                    "url-- ${mVideoList[position].homeVideoUrl}")
                            LogUtil.i(TAG, "txVodPlayerWrapper ${txVodPlayerWrapper}")
                            mTikTokView?.setTXVodPlayer(txVodPlayerWrapper)
                            // Recorded only once a player exists, so a position that got no player
                            // is tried again on the next idle.
                            mLastPositionInIDLE = position
                            // When hidden, the player is bound but not started; setUserVisibleHint
                            // or onResume resumes it later.
                            if (mIsVisibleToUser)
                                mTikTokView?.startPlay()

                        }
            }
        } catch (e: Exception) {

        }
    }
    /**
     * 取 startIndex 附近最多 maxCount 个视频
     */

    private fun initUrlList(startIndex: Int, maxCount: Int): List<NewTiktokBean> {
        // The window starts one before startIndex, is shifted left so it does not run past the
        // end, then is clamped at 0. With 10 items and maxCount 3: startIndex 5 gives 4,5,6;
        // startIndex 9 gives 7,8,9; startIndex 0 gives 0,1,2. With 2 items and startIndex 1,
        // curIndex goes 0, then -1, then 0, giving 0,1.
        var curIndex = startIndex - 1
        if (curIndex + maxCount > mVideoList.size) {
            curIndex = mVideoList.size - maxCount
        }
        if (curIndex < 0) {
            curIndex = 0
        }
        var urlCount = 0
        val list =  ArrayList<NewTiktokBean>()
        // Stops at the list end, so a short list returns fewer than maxCount items.
        while (curIndex < mVideoList.size && urlCount < maxCount) {
            list.add( mVideoList[curIndex])
            urlCount++
            curIndex++
        }
        return list
    }


    /**
     * If both this page and its parent are visible, an empty feed refreshes; otherwise the current
     * player resumes and the controller is pointed at the last bound video again. Every other
     * combination pauses playback and saves watch data.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i(TAG,"setUserVisibleHint $isVisibleToUser")
        mIsVisibleToUser = isVisibleToUser
        if (isVisibleToUser && isParentVisible) {
            if (mTiktokAdapter?.data.isNullOrEmpty()) {
                // Uses view? because the hint can arrive before the view exists.
                view?.findViewById<SmartRefreshLayout>(R.id.videosrefresh)?.autoRefresh()
            } else {
                curVideoPlayer?.resumePlay()
                if (mLastPositionInIDLE !=-1){
                    val item = mVideoList[mLastPositionInIDLE]
                    mController?.setVideoId(item.id,item.targetId.toString() )
                }
            }
        } else {
            curVideoPlayer?.pausePlay()
            mController?.addVideoWatchMessage()
            mController?.saveVideoMsg()
        }
    }


    /**
     * Only stores the flag; playback changes only when setUserVisibleHint, onResume or a full load
     * reads it.
     */
    fun setIsParentVisible(visible: Boolean) {
        isParentVisible = visible
    }

    /**
     * Pauses whatever the visibility flags say.
     */
    override fun onPause() {
        super.onPause()
        LogUtil.i(TAG,"onPause")
        curVideoPlayer?.pausePlay()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG,"onResume")
        if (isParentVisible&&mIsVisibleToUser) {
            curVideoPlayer?.resumePlay()
        }
        // An empty feed on resume triggers a refresh, posted so it runs after layout.
        if (mVideoList.isEmpty()){
            requireView().findViewById<RecyclerView>(R.id.video_rv)?.let {
                it.post {
                    requireView().findViewById<SmartRefreshLayout>(R.id.videosrefresh)?.autoRefresh()
                }
            }
        }
    }

    /**
     * Stores watch data whenever the fragment stops, in addition to the save in
     * setUserVisibleHint.
     */
    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG,"onStop")
        mController?.addVideoWatchMessage()
        mController?.saveVideoMsg()
    }

    /**
     * Releases the players that PlayerManager holds.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.i(TAG,"onDestroy")
        playerManager.releasePlayer()
    }

    /**
     * Loads the cover image behind a progress dialog, then opens the share dialog only if the item
     * has a share link; without one, the dialog just closes.
     */
    override fun onShareClick(id: String?, position: Int, targetId: Int?) {
        XrEvent.addEvent("video_recommend_share")
        mTiktokAdapter?.data?.let {
            val item = it[position]
            item?.let { data->
                context?.let{ context ->
                    showProgressDialog("")
                    data.picurl.loadImage (context){
                        hideProgressDialog()
                        data.shareLink?.let { url ->

                            Consts.setShareApp(false)
                            // Returns from this let only, leaving the share dialog unshown when
                            // there is no fragment manager.
                            val manager = fragmentManager ?: return@let
                            ShareVideoDialogFragment()
                                .withVideo(data)
                                .widthShareType(ShareType.VIDEO)
                                .withShareChannels(Apis.shalleChannel?.communityVideo ?: "")
                                .withVideoId(id ?: "")
                                .withUrl(
                                    url,
                                    if (!data.content.isNullOrBlank()) data.content else "分享视频",
                                    "来自 ${data.member?.nickname} 的视频",
                                    data.picurl,
                                    it
                                )
                                .withTagetid(targetId.toString())
                                .show(manager, "")
                        }

                    }

                }
            }
        }
    }

    /**
     * Records the click for analytics and for the ad service, then hands type and entity to
     * handlerAdClick.
     */
    override fun onAdClick(type: String?, xrAdEntity: XrAdEntity?) {
        //友盟广告点击
        sendUmengEvent("video_page","video_click","video_advertising")
        context?.operatAdver("5","", xrAdEntity?.id.toString(),"")
        context?.handlerAdClick(type,xrAdEntity)
    }

    /**
     * Sends the follow request only when checkToken() passes.
     */
    override fun addFocus(authorId: String?, layoutPosition: Int, isAddFocus: Boolean) {
        if (checkToken()) {
            XrEvent.addEvent("video_recommend_attention")
            presenter.addFocus(authorId,layoutPosition,isAddFocus)
        }
    }

    /**
     * Acts only for type "0": it updates the attention field, then refreshes the visible holder
     * whose mPosition matches. Only attached children are scanned, and each child's tag must be
     * its VideosViewHolder.
     */
    override fun focusChange(layoutPosition: Int, addFocus: Boolean, type: String?) {
        if (type == "0") {
            mTiktokAdapter?.data?.let {
                val item = it[layoutPosition]
                item?.let {
                    it.attention = if (addFocus) 1 else 0
                }
            }
            requireView().findViewById<RecyclerView>(R.id.video_rv)!!.let {
                val size =it.childCount
                for (index in 0 until size){
                    val holder = requireView().findViewById<RecyclerView>(R.id.video_rv)!!.getChildAt(index).tag as VideosViewHolder
                    if (holder.mPosition==layoutPosition){
                        holder.mTikTokView?.changeFocus(addFocus)
                    }
                }
            }
        }
    }


    override fun addComment(entity: NewTiktokBean, layoutPosition: Int) {
        XrEvent.addEvent("video_Avatar_works_content_comment")
        // The bump goes to mTikTokView, the currently bound view, not necessarily the row at
        // layoutPosition.
        val fragment = VideoCommentDialogFragment(entity){
            mTikTokView?.commentCountPlus()
        }
        fragment.show(childFragmentManager,"videoComment")

    }

    /**
     * Opens a web page built from the "userLink" URL plus shortVideoId.
     */
    override fun showPersonDetail(authorid: String?, layoutPosition: Int,autherName:String?,shortVideoId:String) {
        XrEvent.addEvent("video_recommend_Avatar")
        context?.let {
            "${Apis.getHwUrlNew("userLink")}$shortVideoId".startWebActivity(it)
        }

    }

    /**
     * Records the event only; the like itself is not sent from here.
     */
    override fun addLike() {
        XrEvent.addEvent("video_recommend_like")
    }

    /**
     * Pauses the current player and opens full screen under request code 1001 with the URL and
     * current progress; onActivityResult picks it up again.
     */
    override fun onScreenLandClick(videoString: String) {
        curVideoPlayer?.pausePlay()
        startActivityForResult<VideoFullActivity>(1001,Pair("url",videoString),
            Pair("videoprogress",mTikTokView?.mVideoProgress))
    }

    /**
     * 刷新数据
     */
    fun refreshData(){
        // Does nothing while a refresh is already running; otherwise it stops the current player
        // and posts an autoRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.videosrefresh)?.let {

            if (it.isRefreshing){
                return
            }
        }
        curVideoPlayer?.stopPlay()
        requireView().findViewById<RecyclerView>(R.id.video_rv)?.let {
            it.post {
                requireView().findViewById<SmartRefreshLayout>(R.id.videosrefresh)?.autoRefresh()
            }
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when(event.eventType){
            // Login, logout and token expiry all reload the feed, posted to run after layout.
            EventType.EVENT_LOGINED, EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {
                requireView().findViewById<RecyclerView>(R.id.video_rv)?.let {
                    it.post {
                        requireView().findViewById<SmartRefreshLayout>(R.id.videosrefresh)?.autoRefresh()
                    }
                }
            }
            // Adds one to upnumber on each item whose id equals the event data. indexOf returns
            // the first equal element, so with duplicate entries the first copy is the one
            // changed.
            EventType.EVENT_COMMENT -> {
                val videoId = event.data as String?
                val list = mTiktokAdapter?.data as ArrayList<TiktokBean>
                list.forEach { t ->
                    val indexOf = list.indexOf(t)
                    if (t.id==videoId){
                        val item = (mTiktokAdapter?.data as ArrayList<TiktokBean>)[indexOf]
                        item.upnumber = item.upnumber + 1
                    }
                }

            }
            // Sets attention on every item whose companyid matches the author id; the adapter is
            // not notified here.
            EventType.EVENT_FOCUSSTATUS -> {
                val userFocusEntity = event.data as UserFocusEntity?
                val list = mTiktokAdapter?.data as ArrayList<NewTiktokBean>
                list.forEach { t ->
                    val indexOf = list.indexOf(t)
                    if (t.companyid==userFocusEntity?.authorid){
                        (mTiktokAdapter?.data as ArrayList<NewTiktokBean>)[indexOf].attention = if (userFocusEntity?.focusStatus!!) 1 else 0
                    }
                }
            }
            EventType.EVENT_DELETEVIDEO ->{
                val targetid = event.data
                // The last item whose targetId matches wins. If none matches, nothing is removed.
                var mIndex = -1
                mVideoList.forEachIndexed { index, item ->
                    if (item.targetId == targetid) {
                        mIndex = index
                    }
                }
              LogUtil.i(TAG,"mIndex:$mIndex mLastPositionInIDLE:$mLastPositionInIDLE")
                if (mIndex == -1) return
                // Removes from mVideoList and announces only that one row.
                mVideoList.removeAt(mIndex)
                mTiktokAdapter?.let {
                    it.notifyItemRemoved(mIndex)
                }
                // If the deleted row was the bound one, its player is stopped and dropped so the
                // next mstartPlay binds afresh.
                if (mLastPositionInIDLE==mIndex){
                    mLastPositionInIDLE  = -1
                    curVideoPlayer?.stopPlay()
                    curVideoPlayer = null
                }

                // When the timer fires, the item that slid into mIndex is played: at index 0
                // directly, otherwise after scrolling there and posting, so the snap view is the
                // new row.
                myCountDownTimer = AllMyCountDownTimer {
                    if (mIndex == 0){
                        mstartPlay(0)
                    }else {
                        requireView().findViewById<RecyclerView>(R.id.video_rv).scrollToPosition(mIndex)
                        requireView().findViewById<RecyclerView>(R.id.video_rv).post {
                            mstartPlay(mIndex)
                        }

                    }
                }
                myCountDownTimer?.start()
            }
        }
    }


    /**
     * Code 1001 is the full-screen return. It seeks to the progress sent back under "videoproess"
     * (0 if absent) and resumes; with a null intent it skips the seek but still resumes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==1001){
            val videoprogess = data?.getIntExtra("videoproess",0)
            videoprogess?.let {
                curVideoPlayer?.seekTo(it)
            }
            curVideoPlayer?.resumePlay()
        }
    }

    /**
     * When the network comes back and this page is visible with no items, it refreshes.
     */
    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
        if (userVisibleHint && isEnable){
            if (mTiktokAdapter?.data.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.videosrefresh).autoRefresh()
            }
        }
    }
}
