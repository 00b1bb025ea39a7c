/*
 * Plays a vertically paged list of short videos one full-screen item at a time. It is opened
 * through the companion starters, whose "type" extra of 1 to 4 picks where the list and its later
 * pages come from. For search, author-list and merge lists, the first page is copied from
 * Consts.newVideosList and playback starts at the passed position when AllMyCountDownTimer
 * finishes; for a single video id, the list is fetched through the presenter. Each idle scroll
 * calls mstartPlay, which gives PlayerManager a three-item window and attaches the chosen player
 * to the snapped TikTokView. Presenter callbacks replace or append items in mVideoList and mirror
 * every change into Consts.newVideosList, while the page counters live in Consts.
 */
package net.dalmefen.activity.videoplayer

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.activity_videos_player.*

import net.dalmefen.R
import net.dalmefen.activity.videofull.VideoFullActivity
import net.dalmefen.activity.videoplayer.videocomment.VideoCommentDialogFragment
import net.dalmefen.activity.videosearch.VideoSearchActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.sharedialog.ShareType
import net.dalmefen.fragment.sharedialog.ShareVideoDialogFragment
import net.dalmefen.fragment.videos.NewTikTokController
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.fragment.videos.NewVideoBean
import net.dalmefen.fragment.videos.OnTikItemListener
import net.dalmefen.fragment.videos.TikTokView
import net.dalmefen.fragment.videos.VideosAdapter
import net.dalmefen.fragment.videos.VideosPresenter
import net.dalmefen.fragment.videos.VideosPresenterImpl
import net.dalmefen.fragment.videos.VideosView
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

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Acts both as the VideosView that the presenter reports results to and as the OnTikItemListener
 * for item buttons, so network results and user taps both end up in the methods below.
 */
class AllVideosPlayerActivity : BaseActivity<VideosView, VideosPresenter>(), VideosView
    , OnTikItemListener {

    private val TAG = "AllVideosPlayerActivity"
    // Results from this presenter come back through showShortVideo, showShortidVideo, refreshNews
    // and addNews, depending on which request was made.
    override var presenter: VideosPresenter = VideosPresenterImpl()

    override var showTopBar = false

    private var mTiktokAdapter: VideosAdapter? = null
    // Holds the items the adapter shows. Every add or remove here is repeated on
    // Consts.newVideosList, so the two lists stay in the same order for the next screen that reads
    // the shared list.
    private val mVideoList = mutableListOf<NewTiktokBean>()

    // Values 1 to 3 match the "type" extras the starters pass; type 4, the merge list, has no
    // constant and is compared as a literal.
    private var TYPE_SEARCH = 1
    private var TYPE_VIDEODYNAMIC = 2
    private var TYPE_VIDEOLIST = 3

    // Stays at 1 until initData reads the "type" extra. It also selects which request the
    // load-more listener sends.
    private var showType : Int? = 1
    private var searchKeyword = ""
    private var videoId = ""
    private var companyId = ""
    // Page counter used only for the single-video-id list, type 2. Every other type pages through
    // Consts.curPage instead.
    private var mcurpage: Int = 1

    private var videoMergeId: String = ""

    companion object {
        private var TYPE_SEARCH = 1

        fun startVideosPlay(context: Context, playPosition: Int? = 0, authorid: String? = "") {
            // The author id is stored under "companyId". The "position" is read only when the
            // start timer finishes, where it picks the first item to play.
            context.startActivity<AllVideosPlayerActivity>("type" to 3, "position" to playPosition, "companyId" to authorid)
        }

        fun startVideoidVideo(context: Context,videoId: String) {
            // No "position" is passed, so this list starts empty and is filled by showShortidVideo
            // instead of from Consts.newVideosList.
            context.startActivity<AllVideosPlayerActivity>("type" to 2 ,"videoId" to videoId)
        }

        /** A game's video, opened by its id as startVideoidVideo does; the game's name is not shown here. */
        fun startVideogameVideo(context: Context, videoId: String, gameName: String) {
            startVideoidVideo(context, videoId)
        }

        fun startSeachVideosPlay(context: Context, playPosition: Int? = 0, keyword: String? = "") {
            context.startActivity<AllVideosPlayerActivity>("type" to 1, "position" to playPosition, "keyword" to keyword)
        }

        /**
         * 聚合页跳视频列表
         */
        fun startComoilationVideosPlay(context: Context, playPosition: Int? = 0, videoMergeId: String? = "") {
            // Type 4 pages through listVideoByMergeId with this id (see initInterface), starting
            // from the list already in Consts.newVideosList.
            context.startActivity<AllVideosPlayerActivity>("type" to 4, "position" to playPosition, "videoMergeId" to videoMergeId)
        }
    }

    private fun initData() {

        // A launch without a "type" extra closes the screen. The default of 3 below is never used,
        // because the extra is known to be there.
        if(intent.hasExtra("type")) {
            showType = intent.getIntExtra("type", 3)

            if(showType == TYPE_SEARCH) {  //搜索关键字
                searchKeyword = intent.getStringExtra("keyword") ?: ""

                // Search results were already loaded into Consts.newVideosList before this screen
                // opened, so no request is made here; later pages continue from Consts.curPage.
                mVideoList.addAll(Consts.newVideosList)

                // Playback waits for the timer so the RecyclerView has laid out its items; until
                // then mstartPlay finds no snapped view. For a nonzero position, the list scrolls
                // first and mstartPlay is posted so that it runs after that scroll has been laid
                // out.
                myCountDownTimer = AllMyCountDownTimer(
                        finishdo = {
                            val position: Int = intent.getIntExtra("position", 0)
                            if (position == 0) {
                                mstartPlay(0)
                            } else {
                                videoplayer_rv.scrollToPosition(position)
                                videoplayer_rv.post {
                                    mstartPlay(position)
                                }
                            }
                        })
                myCountDownTimer?.start()

            } else if(showType == TYPE_VIDEODYNAMIC) {  //作者动态
                LogUtil.d(TAG,"videoId" + videoId)
                videoId = intent.getStringExtra("videoId") ?: ""
                // Restarting at page 1 makes showShortidVideo replace the list instead of
                // appending to it.
                mcurpage = 1
                presenter.videoidVideos(videoId, LoginManager.getToken(),mcurpage.toString(), AppUtil.getDeviceIdForGeneral(this) ?: "")
            } else if(showType == TYPE_VIDEOLIST) {  //视频列表
                companyId = intent.getStringExtra("companyId") ?: ""

                mVideoList.addAll(Consts.newVideosList)

                myCountDownTimer = AllMyCountDownTimer(
                        finishdo = {
                            val position: Int = intent.getIntExtra("position", 0)
                            if (position == 0) {
                                mstartPlay(0)
                            } else {
                                videoplayer_rv.scrollToPosition(position)
                                videoplayer_rv.post {
                                    mstartPlay(position)
                                }
                            }
                        })
                myCountDownTimer?.start()

            }else if (showType == 4) {
                 videoMergeId = intent.getStringExtra("videoMergeId") ?: ""

                mVideoList.addAll(Consts.newVideosList)

                myCountDownTimer = AllMyCountDownTimer(
                        finishdo = {
                            val position: Int = intent.getIntExtra("position", 0)
                            if (position == 0) {
                                mstartPlay(0)
                            } else {
                                videoplayer_rv.scrollToPosition(position)
                                videoplayer_rv.post {
                                    mstartPlay(position)
                                }
                            }
                        })
                myCountDownTimer?.start()

            }
        } else {
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos_player)
        // The top bar is hidden (showTopBar is false), so the back icon below is the only
        // on-screen way back.
        setStatusBar(false, true)

        video_back_iv.onClick {
            onBackPressed()
        }

        // Keeps the display awake for as long as this layout is showing, so video playback is not
        // cut off by the screen timeout.
        videos_root.keepScreenOn = true

        allvideo_upload_iv.onClick { startWebActivity(Apis.getHwUrlNew("edit").toString(), this) }
        allvideo_search_iv.onClick {
            XrEvent.addEvent("video_search")
            startActivity<VideoSearchActivity>()
        }

        // The adapter and scroll listener must exist before initData, because initData's timer
        // scrolls videoplayer_rv and starts playback.
        initViewPager()


        initData()
    }

    private fun initViewPager() {
        mCurrentRenderRotation = 0
        // The first use of the lazy mController happens here, so the controller is created during
        // onCreate.
        mController.checkLastWatchInfo()

        videosplayerrefresh?.run {
            // Pull-to-refresh is switched off here, so only the load-more footer is active on this
            // screen.
            isEnableRefresh = false
            isEnableAutoLoadmore = true
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            setHeaderHeightPx(200)

            setOnRefreshListener {
                Consts.curPage = 1
                presenter.loadpersonalvideoVideos(Consts.pageSize,Consts.authorid,Consts.curPage.toString(),false)
            }

            setOnLoadmoreListener {

                // Tells the footer to close after 2000 ms, so it does not keep spinning in cases
                // where no request is sent below, such as when the last page is already loaded.
                videosplayerrefresh?.finishLoadmore(2000)

                when(showType) {
                    TYPE_SEARCH -> {
                        // Example: with curPage 2 and totalPage 3, page 3 is requested; once
                        // curPage reaches 3, scrolling to the end sends nothing more.
                        if (Consts.curPage < Consts.totalPage) {  //当前页数小于 页总数 加载下一页

                            Consts.curPage += 1

                            presenter.videoVideos(searchKeyword, LoginManager.getToken(), Consts.curPage.toString(),true)
                        }
                    }
                    TYPE_VIDEODYNAMIC -> {
                        // This type has no page limit check; the counter rises on every load-more,
                        // even when the last response was empty.
                        mcurpage += 1
                        presenter.videoidVideos(videoId, LoginManager.getToken(),mcurpage.toString(), AppUtil.getDeviceIdForGeneral(this@AllVideosPlayerActivity) ?: "")
                    }
                    TYPE_VIDEOLIST -> {
                        if (Consts.curPage < Consts.totalPage) {  //当前页数小于 页总数 加载下一页

                            Consts.curPage += 1

                            presenter.videolistVideos(LoginManager.getToken(),Consts.curPage.toString(),companyId,true)

                        }
                    }
                    4 -> {
                        if (Consts.curPage < Consts.totalPage) {  //当前页数小于 页总数 加载下一页
                            Consts.curPage += 1
                            // Merge lists are fetched 10 at a time, and their results reach this
                            // screen through the presenter.
                            initInterface(Consts.curPage.toString(), "10",1)
                        }
                    }
                }

            }

        }


        // The adapter is given mVideoList itself, not a copy, so every change to that list must be
        // followed by a notify call.
        mTiktokAdapter = VideosAdapter(mVideoList,this)
        videoplayer_rv.run {
            // The snap helper makes each fling stop on exactly one item, and findSnapView later
            // reports which item that is.
            mSnapHelper.attachToRecyclerView(this)
            layoutManager = mLayoutManager
            adapter = mTiktokAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // 这段代码的意思是说给定一个方向，检查是否可以朝这个方向继续滚动。方向是由整数确定的。
                    // 如果可以向下滚动，max.canscrollverical()返回true（即如果传递了1）
                    if (!videoplayer_rv.canScrollVertically(1) || !videoplayer_rv.canScrollVertically(-1)) {
                        onScrollStateChanged(recyclerView,RecyclerView.SCROLL_STATE_IDLE)
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // If no item has settled yet, nothing plays. Otherwise the snapped child's
                        // adapter position picks the video, and a repeat of the current position
                        // is ignored inside mstartPlay.
                        val view: View = mSnapHelper.findSnapView(mLayoutManager) ?: return
                        val position: Int = recyclerView.getChildAdapterPosition(view)
                        LogUtil.i(TAG, "[SCROLL_STATE_IDLE] position $position")
                        mstartPlay(position)
                    }
                }
            })
        }


    }

    private fun initInterface(mpage: String, mpageSize: String, refreshstate: Int) {
        // The refreshstate value is passed on unchanged; load-more always sends 1.
        presenter?.listVideoByMergeId(videoMergeId, mpage, mpageSize, refreshstate)
    }

    // Handles search and author-list pages. A first page (loadMore false) replaces both lists; a
    // later page appends to them.
    override fun showShortVideo(result: NewVideoBean?,loadMore: Boolean) {
        super.showShortVideo(result, loadMore)
        videosplayerrefresh?.finishRefresh()
        videosplayerrefresh?.finishLoadmore()

        if (result == null ) {
        } else {
            if(!loadMore) {
                mVideoList.clear()
                // The shared list is replaced with a new ArrayList rather than cleared, so code
                // still holding the old list keeps the old items.
                Consts.newVideosList = ArrayList()
                result?.video?.run {
                    if (isNotEmpty()) {
                        mVideoList.addAll(this)
                        Consts.newVideosList.addAll(this)
                    }
                }
                mTiktokAdapter?.notifyDataSetChanged()
            }else {
                // An empty later page means there was nothing past the previous page, so the
                // counter steps back; the next load-more then asks for the same page again.
                if (result.video?.isEmpty() == true && Consts.curPage > 1) {
                    Consts.curPage--
                }
                val oldsize = mVideoList.size
                result.video?.let {
                    if (it.isNotEmpty()) {
                        mVideoList.addAll(it)
                        mTiktokAdapter?.notifyItemRangeInserted(oldsize, it.size)
                        Consts.newVideosList.addAll(it)
                    }
                }
            }
            // result.page is compared as the page count. With curPage 2 and page 3, load-more
            // stays on; at curPage 3 it is turned off. A missing page counts as 1.
            videosplayerrefresh?.setEnableLoadmore(Consts.curPage < (result.page?: 1))
        }

        // A failed load-more undoes the increment made by the listener. For example, a failure
        // while asking for page 3 returns curPage to 2, so the next attempt asks for page 3 again.
        if(result == null) {
            if(loadMore) {
                if (Consts.curPage > 1) {
                    Consts.curPage--
                }
            }
        }

    }

    // Handles the single-video-id list. Page 1 replaces both lists; later pages append to them. A
    // null or empty response changes nothing, and mcurpage is not rolled back.
    override fun showShortidVideo(it: NewVideoBean?) {
        val oldSize = mVideoList.size

        if(it != null) {
            it.data?.let {
                if (it.isNotEmpty()) {
                    if (mcurpage == 1) {
                        mVideoList.clear()
                        Consts.newVideosList = ArrayList()
                        mVideoList.addAll(it)
                        Consts.newVideosList.addAll(it)
                        mTiktokAdapter?.notifyDataSetChanged()
                    } else {
                        mVideoList.addAll(it)
                        // Inserting only the new range keeps the current item's view and its
                        // player in place, where a full notifyDataSetChanged would rebind every
                        // item.
                        mTiktokAdapter?.notifyItemRangeInserted(oldSize, it.size)
                        Consts.newVideosList.addAll(it)
                    }
                }
            }
        }
    }

    override fun refreshNews(infos: List<NewTiktokBean>) {
        mVideoList.clear()
        Consts.newVideosList = ArrayList()
        mVideoList.addAll(infos)
        Consts.newVideosList.addAll(infos)
        mTiktokAdapter?.notifyDataSetChanged()
    }

    override fun addNews(infos: List<NewTiktokBean>) {
        // An empty page rolls Consts.curPage back, the same way showShortVideo does, so the same
        // page is asked for again next time.
        if (infos.isEmpty() && Consts.curPage > 1) {
            Consts.curPage--
        }
        val oldsize = mVideoList.size
        if (infos.isNotEmpty()) {
            mVideoList.addAll(infos)
            mTiktokAdapter?.notifyItemRangeInserted(oldsize, infos.size)
            Consts.newVideosList.addAll(infos)
        }
    }



    // Created on first use, with this activity as its context. The same controller is given to
    // every TikTokView that mstartPlay activates.
    private val mController: NewTikTokController by lazy {
        NewTikTokController(this)
    }
    private val mSnapHelper: PagerSnapHelper by lazy {
        PagerSnapHelper()
    }
    private val mLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    private var curVideoPlayer: TXVodPlayerWrapper? = null                               //当前播放视频的播放器
    // A value of -1 means nothing is playing, which lets mstartPlay play any position, including
    // position 0.
    private var mLastPositionInIDLE = -1                                     //当前播放的位置
    private val playerManager: PlayerManager by lazy {
        PlayerManager(this)
    }                                                                       //视频播放管理器

    // Each new timer replaces the reference, so onDestroy cancels only the most recent one.
    private var myCountDownTimer: AllMyCountDownTimer? = null

    private var mTikTokView : TikTokView? = null                                            //单个item view
    private var mCurrentRenderRotation = 0
    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Removes a deleted video from both lists and then plays whatever item now sits at the
        // same index.
        if (event.eventType == EventType.EVENT_DELETEVIDEO) {
            val targetId = event.data
            var position: Int? = null
            for (bean in mVideoList) {
                if (bean.targetId == targetId) {
                    position = mVideoList.indexOf(bean)
                }
            }
            if (position != null) {
                // Removes the same object from the shared list that was removed from mVideoList,
                // so both lists keep the same order.
                Consts.newVideosList.remove(mVideoList.removeAt(position))
                mTiktokAdapter?.notifyItemRemoved(position)

                // The player is stopped and the position reset. Otherwise mstartPlay would see the
                // same index, return early, and the next video would never start.
                if (mLastPositionInIDLE == position) {
                    mLastPositionInIDLE = -1
                    curVideoPlayer?.stopPlay()
                    curVideoPlayer = null
                }
                val finalPosition = position
                // Example: deleting the item at index 4 plays the item that moved up into index 4.
                // If the last item was deleted, the index is past the end, and mstartPlay's
                // out-of-range error is caught.
                myCountDownTimer = AllMyCountDownTimer(
                        finishdo = {
                            if (finalPosition == 0) {
                                mstartPlay(0)
                            } else {
                                videoplayer_rv.scrollToPosition(finalPosition)
                                videoplayer_rv.post {
                                    mstartPlay(finalPosition)
                                }
                            }
                        })
                myCountDownTimer?.start()
            }
        }
    }

    // Plays the item at position in the currently snapped view. Any exception, such as no snapped
    // view yet or an index past the end, ends the call before mLastPositionInIDLE is set, so a
    // later idle scroll or timer can try again.
    fun mstartPlay(position: Int) {
        LogUtil.i(TAG, "startPlay $position")
        if (mLastPositionInIDLE == position) {
            return
        }

        try {
            //获取新播放位置的itemview对象
            val view: View? = mSnapHelper.findSnapView(mLayoutManager)
            //获取到这个item上的mtiktokview
            mTikTokView  = view?.findViewById<View>(R.id.tiktok_View) as TikTokView
            mTikTokView?.run {
                //为mtiktokview内部view赋值
                setTikTokController(mController)
            }

             //提取当前postion的数据源（数据源为外部传进，此为数据源的下标）
            val item = mVideoList[position]
             //为这个position数据源所对应的view赋值
            mController?.setVideoId(item.id, item.targetId.toString())

            //以当前位置为基础，提取前后共3个（包括本身）
            val pageSize = 3
            // The window covers the previous, current and next items, so PlayerManager can keep
            // players ready for the neighbours of the one being watched.
            val urlPlayerlist = initUrlList(position,pageSize)

            //初始数据，
            playerManager.updateManager(urlPlayerlist)

            // The current item is always inside the window just passed to updateManager, which is
            // where this lookup finds its player.
            curVideoPlayer = playerManager.getPlayer(this.mVideoList.get(position))
            LogUtil.i(TAG, "curVideoPlayer:${curVideoPlayer}")
            curVideoPlayer?.run {
                LogUtil.i(TAG, "txVodPlayerWrapper $this"+"url-- "+this@AllVideosPlayerActivity.mVideoList.get(position).homeVideoUrl)
                LogUtil.i(TAG, "txVodPlayerWrapper $this")
                mTikTokView?.setTXVodPlayer(curVideoPlayer!!)
                // Recorded only after a player was found, so a failed lookup does not block a
                // retry at the same position.
                mLastPositionInIDLE = position

                mTikTokView?.startPlay()
            }
        } catch (e: Exception) {
        }
    }

    // Returns up to maxCount items starting one before startIndex, shifted back at the end of the
    // list and clamped at 0. With 10 items and maxCount 3: start 5 gives items 4 to 6, start 9
    // gives 7 to 9, and start 0 gives 0 to 2. With only 2 items, start 1 gives 0 to 1.
    private fun initUrlList(startIndex: Int, maxCount: Int): List<NewTiktokBean> {
        var index = startIndex
        index -= 1  //加载前一个
        //如果下标加上最大视频数量大于当前队列的最大值，让set成(当前队列数-maxCount)
        if (index + maxCount > mVideoList.size) {
            index = mVideoList.size - maxCount
        }
        //如果小于0,下标赋0
        if (index < 0) index = 0
        val urlList: MutableList<NewTiktokBean> = ArrayList<NewTiktokBean>()
        var count = 0
        while (index < mVideoList.size) {
            if (count >= maxCount) break
            urlList.add(mVideoList[index])
            count++
            index++
        }
        return urlList
    }

    override fun onShareClick(id: String?, position: Int, targetId: Int?) {
        XrEvent.addEvent("video_Avatar_works_content_share")

        // The cover image is loaded first so its bitmap can go into the share dialog. The dialog
        // opens only if the item has a shareLink; a blank content falls back to a fixed title.
        mTiktokAdapter?.data?.get(position)?.let {
            showProgressDialog("")
            loadImage(it.picurl,this){
                bitmap ->
                hideProgressDialog()
                it.shareLink?.run {
                    Consts.setShareApp(false)
                    ShareVideoDialogFragment()
                            .withVideo(it)
                            .widthShareType(ShareType.VIDEO)
                            .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                            .withVideoId(id ?: "")
                            .withUrl(this,it.content.takeIf { !it.isNullOrBlank() } ?: "分享视频", "来自 "+it.member?.nickname+" 的视频",it.picurl,bitmap)

                            .show(supportFragmentManager, "")
                }
            }
        }
    }

    override fun onAdClick(type: String?, xrAdEntity: XrAdEntity?) {
        sendUmengEvent("video_page", "video_click", "video_advertising")
        // The ad click is reported before handleAdClick acts on it, and a missing entity is sent
        // as the string "null".
        operatAdver(this, "5","",xrAdEntity?.id.toString(),"")
        handlerAdClick(this, type, xrAdEntity)
    }

    override fun addFocus(longVideoId: String?, position: Int, isAddFocus: Boolean) {
        // Follows and unfollows are sent only when checkToken returns true.
        if (checkToken()) {
            presenter.addFocus(longVideoId,position,isAddFocus)
        }
    }

    override fun addComment(entity: NewTiktokBean, adapterPosition: Int) {
        XrEvent.addEvent("video_Avatar_works_content_comment")
        val dialog = VideoCommentDialogFragment(entity) {
            // The count is raised on the TikTokView that is currently playing, not on the view at
            // adapterPosition.
            mTikTokView?.commentCountPlus()
        }
        dialog.show(supportFragmentManager, "videoComment")
    }

    override fun showPersonDetail(authorid: String?, adapterPosition: Int, autherName: String?, shortVideoId: String) {
        // The page address is built from shortVideoId alone; authorid and autherName are not used.
        startWebActivity(Apis.getHwUrlNew("userLink")+shortVideoId, this)
    }

    override fun addLike() {
        XrEvent.addEvent("video_Avatar_works_content_like")
    }

    override fun onScreenLandClick(videoString: String) {
        curVideoPlayer?.pausePlay()
        // The current progress is passed with request code 1001, so the full-screen player can
        // resume from the same point.
        startActivityForResult<VideoFullActivity>(1001,"url" to videoString,"videoprogress" to mTikTokView?.mVideoProgress)
    }



    override fun onPause() {
        super.onPause()

        LogUtil.i(TAG, "onPause $mLastPositionInIDLE")
        // onPause and onResume only pause and resume the current player, keeping its position; a
        // full stop happens only in onDestroy or when the playing item is deleted.
        curVideoPlayer?.pausePlay()
    }

    override fun onResume() {
        super.onResume()

        LogUtil.i(TAG, "onResume $mLastPositionInIDLE")
        curVideoPlayer?.resumePlay()
    }

    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG, "onStop $mLastPositionInIDLE")
        // Watch data is saved in onStop, so leaving the screen records it even if the activity is
        // never destroyed.
        mController?.addVideoWatchMessage()
        mController?.saveVideoMsg()
    }

    override fun onDestroy() {
        super.onDestroy()

        LogUtil.i(TAG, "onDestroy")
        // Cancelling the timer stops a pending mstartPlay from running after the players have been
        // released.
        myCountDownTimer?.cancel()
        curVideoPlayer?.stopPlay()
        playerManager.releasePlayer()
    }

}
