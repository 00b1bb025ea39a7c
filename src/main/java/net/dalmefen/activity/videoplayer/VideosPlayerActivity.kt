/*
 * Shows a vertical, page-at-a-time feed of short videos and plays only the selected page through
 * one shared TXVodPlayer that is moved from page to page. onCreate sets up the pager and adapter,
 * delays creating the player and controller, and then fills mVideoList. The list comes either from
 * the shared Consts.newVideosList or from a single video the presenter fetches for a comment
 * message. Each page change calls mstartPlay, which finds the attached holder for that position,
 * points the player at its view and records mCurPos. Refresh results replace or extend both the
 * local list and Consts.newVideosList, and move the shared Consts.curPage. Item callbacks open the
 * share, comment, ad, follow, author and full-screen flows.
 */
package net.dalmefen.activity.videoplayer

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView

import androidx.recyclerview.widget.OrientationHelper

import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer

import kotlinx.android.synthetic.main.activity_videos_player.*

import net.dalmefen.R
import net.dalmefen.activity.videofull.VideoFullActivity
import net.dalmefen.activity.videopersoncenter.UserShortVideoResult
import net.dalmefen.activity.videopersoncenter.VedioPersonCenterActivity
import net.dalmefen.activity.videoplayer.videocomment.VideoCommentDialogFragment
import net.dalmefen.application.Consts
import net.dalmefen.base.BaseActivity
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
import net.dalmefen.fragment.videos.VideosViewHolder
import net.dalmefen.fragment.videos.comment.CommentDialog3
import net.dalmefen.fragment.videos.focus.OnViewPagerListener
import net.dalmefen.fragment.videos.focus.ViewPagerLayoutManager
import net.dalmefen.http.Apis
import net.dalmefen.http.XrAdEntity
import net.dalmefen.utils.handlerAdClick
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.operatAdver
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.refreshheader.MyDYRefreshHeader

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class VideosPlayerActivity : BaseActivity<VideosView, VideosPresenter>(), VideosView, OnTikItemListener {
    private var isLoadingMore: Boolean = false

    private val TAG = "VideosPlayerActivity"
    private var mController: NewTikTokController? = null
    /**
     * Adapter position now bound to the player. It starts at 0, so an onPageSelected(0) is
     * ignored; that is why page 0 is started by a direct mstartPlay call.
     */
    private var mCurPos: Int = 0
    private var mCurrentRenderRotation: Int = 0
    /**
     * Overlay of the playing page. Only mstartPlay sets it, and addComment and onScreenLandClick
     * act on it.
     */
    private var mTikTokView: TikTokView? = null

    private var mTiktokAdapter: VideosAdapter? = null
    private var mVodPlayer: TXVodPlayer? = null
    /**
     * Holds the latest delayed start so onDestroy can cancel it before its callback touches a
     * destroyed screen.
     */
    private var myCountDownTimer: CountDownTimer? = null
    override var showTopBar: Boolean = false
    override var presenter: VideosPresenter = VideosPresenterImpl()
    /**
     * Passed to VideosAdapter as the same list object, so it is always changed in place and then
     * followed by a notify call.
     */
    private val mVideoList = mutableListOf<NewTiktokBean>()
    private var showType = "showVideos"
    private var TYPE_SEARCH = 1
    private var TYPE_VIDEODYNAMIC = 2
    private var TYPE_VIDEOLIST = 3
    private var fromType: Int? = TYPE_SEARCH

    companion object {
        /**
         * The videos are not passed in. Consts.newVideosList must already hold them, and
         * playPosition indexes into that list.
         */
        fun startVideosPlay(context: Context, playPosition: Int? = 0, authorid: String? = "") {
            context.startActivity<VideosPlayerActivity>(
                "type" to "showVideos",
                "position" to playPosition,
                "authorid" to authorid
            )
        }

        /**
         * Only the video id is fetched. code and parentCode are read later in showMsgVideo to open
         * the comment dialog.
         */
        fun startMsgVideo(context: Context, videoId: String, code: String, parentCode: String) {
            context.startActivity<VideosPlayerActivity>(
                "type" to "commentmsg",
                "videoId" to videoId,
                "code" to code, "parentCode" to parentCode
            )
        }

        /**
         * Loads its list the same way as "showVideos". It differs in showPersonDetail, which opens
         * the author page only for this type.
         */
        fun startSeachVideosPlay(
            context: Context,
            playPosition: Int? = 0
        ) {
            context.startActivity<VideosPlayerActivity>(
                "type" to "searchVideos",
                "position" to playPosition
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos_player)
        setStatusBar(false, true)

        // The adapter and layout manager are attached before initData, so the list can be filled
        // and notified right away.
        initViewPager()
        initVideoView()
        initEvent()

        initData()
    }

    /**
     * Sends the back icon through onBackPressed, so it behaves like the system back key.
     */
    fun initEvent() {
        val back = findViewById<ImageView>(R.id.video_back_iv)
        back.onClick { onBackPressed() }


    }

    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG, "onStop")
        // Pauses instead of stopping, so onResume can continue the same stream.
        mVodPlayer?.pause()
    }


    override fun onDestroy() {
        super.onDestroy()
        LogUtil.i(TAG, "onDestroy")
        // Cancels any pending delayed start first, so mstartPlay cannot run after the player has
        // stopped.
        myCountDownTimer?.cancel()
        mVodPlayer?.stopPlay(false)

    }

    /**
     * Picks the source by the "type" extra. Without that extra the screen closes itself.
     */
    private fun initData() {
        if (intent.hasExtra("type")) {
            showType = intent.getStringExtra("type") ?: "showVideos"
            when (showType) {
                "showVideos", "searchVideos" -> {
                    mVideoList.clear()
                    // Copies the shared list, so later changes to mVideoList do not touch
                    // Consts.newVideosList until a refresh result rewrites it.
                    mVideoList.addAll(Consts.newVideosList)
                    mTiktokAdapter?.notifyDataSetChanged()
                    //小视频播放，延时定位到具体位置
                    val timer = MyCountDownTimer {
                        val intExtra = intent.getIntExtra("position", 0)
                        if (intExtra == 0) {
                            mstartPlay(0)
                        } else {
                            // For a position such as 5, the pager scrolls first. The posted call
                            // then runs after layout, when the holder with mPosition 5 is an
                            // attached child that mstartPlay can find.
                            videoplayer_rv.scrollToPosition(intExtra)
                            videoplayer_rv.post { mstartPlay(intExtra) }
                        }
                    }
                    myCountDownTimer = timer
                    timer.start()
                }
                "commentmsg" -> {
                    val videoId = intent.getStringExtra("videoId")
                    // A null or blank id sends no request and leaves the pager empty.
                    if (!videoId.isNullOrBlank()) {
                        presenter.getShortVideoInfor(videoId)
                    }
                }
            }
        } else {
            finish()
        }
    }

    private fun initVideoView() {
        // The two nested posts delay creating the controller and player by two message-loop turns.
        // Until then mVodPlayer is null and every mVodPlayer?. call in mstartPlay does nothing.
        videoplayer_rv?.post {
            mCurrentRenderRotation = 0
            videoplayer_rv?.post {
                val act = this
                mController = NewTikTokController(act)
                mController?.let {
                    it.checkLastWatchInfo()
                }
                // Reuses an existing player, so one instance stays shared by all pages.
                if (mVodPlayer == null) {
                    mVodPlayer = TXVodPlayer(act)
                }
                mVodPlayer?.setLoop(true)
                // These settings are global to the Tencent player, not to this instance. The cache
                // sits under the app's cache directory.
                TXPlayerGlobalSetting.setCacheFolderPath("${act.cacheDir?.path}/goodlook")
                TXPlayerGlobalSetting.setMaxCacheSize(100)//设置最大缓存100兆
                mVodPlayer?.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)//视频显示模式：为了保持视频的宽高比例，画面可能会有黑边

            }
        }
    }

    private fun initViewPager() {

        videosplayerrefresh?.let {
            it.setEnableRefresh(showType != "showVideos")
            it.setEnableAutoLoadmore(false)
            it.setEnableLoadmore(false)
            it.setRefreshHeader(MyDYRefreshHeader(it.context))
            it.setRefreshFooter(ClassicsFooter(it.context))
            it.setHeaderHeightPx(200)
            // Pull-to-refresh resets the shared page counter to 1 and asks again with loadMore
            // false, so the result handlers replace the list instead of appending to it.
            it.setOnRefreshListener {
                Consts.curPage = 1
                presenter.loadpersonalvideoVideos(Consts.pageSize, Consts.authorid, Consts.curPage.toString(), false)
            }
        }
        mTiktokAdapter = VideosAdapter(mVideoList, this@VideosPlayerActivity)
        videoplayer_rv.run {
            val mLayoutManager = ViewPagerLayoutManager(context, OrientationHelper.VERTICAL)
            mLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
                override fun onInitComplete() {

                }

                // Stops the player only when the released page is the one playing; releasing a
                // neighbour page leaves playback running.
                override fun onPageRelease(isNext: Boolean, position: Int) {
                    if (mCurPos == position) {
                        mVodPlayer?.stopPlay(true)
                    }
                }

                override fun onPageSelected(position: Int, isBottom: Boolean) {
                    LogUtil.i(TAG, "onPageSelected $position")
                    // Skips a repeat report for the current page, so the same video is not
                    // restarted.
                    if (mCurPos == position) {
                        return
                    }
                    mstartPlay(position)
                }

            })
            layoutManager = mLayoutManager
            adapter = mTiktokAdapter

        }
    }

    /**
     * Searches only the children the RecyclerView has attached. Each child's tag must be a
     * VideosViewHolder, or the cast throws. If no attached holder has this position, nothing plays
     * and mCurPos keeps its old value.
     */
    private fun mstartPlay(position: Int) {
        LogUtil.i(TAG, "startPlay $position")
        if (videoplayer_rv == null) return
        val count = videoplayer_rv.childCount
        for (i in 0 until count) {
            val itemView = videoplayer_rv.getChildAt(i)
            val viewHolder = itemView.tag as VideosViewHolder
            if (viewHolder.mPosition == position) {

                val instance = mVideoList[position]

                val url = instance.homeVideoUrl
                LogUtil.i("startPlay: position: " + position + "  url: " + url)

                // Moves the single player to this page's video view before starting the new URL,
                // so only one page plays at a time.
                mVodPlayer?.setPlayerView(viewHolder.mtxcloud_videovidew)
                viewHolder.mTikTokView.setTikTokController(mController)
                mTikTokView = viewHolder.mTikTokView
                mTikTokView?.setTXVodPlayer(mVodPlayer)
                mTikTokView?.setUrl(url)
                mVodPlayer?.startPlay(url)
                instance.id?.let {
                    mController?.setVideoId(it, "${instance.targetId}")
                }
                // Set only after a successful bind, so a later onPageSelected for this position
                // returns early.
                mCurPos = position
                break
            }
        }
    }

    /**
     * Replaces the list with the one fetched video. After 400 ms it plays index 0 directly,
     * because mCurPos is already 0, and opens CommentDialog3 with the video id and the code and
     * parentCode extras ("" when absent).
     */
    override fun showMsgVideo(tiktokBean: NewTiktokBean) {
        mVideoList.clear()
        mVideoList.add(tiktokBean)
        mTiktokAdapter?.notifyDataSetChanged()
        // Kept in myCountDownTimer, so onDestroy also cancels this delayed start.
        myCountDownTimer = object : CountDownTimer(400L, 100L) {
            override fun onFinish() {
                mstartPlay(0)
                val dialog = CommentDialog3()
                val code = intent.getStringExtra("code") ?: ""
                val parentCode = intent.getStringExtra("parentCode") ?: ""
                dialog.show(supportFragmentManager, tiktokBean.id.toString(), code, parentCode)

            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()

    }

    override fun showShortidVideo(it: NewVideoBean?) {

    }

    /**
     * Both indicators are finished on every result, null included. A first page (loadMore false)
     * replaces mVideoList and gives Consts.newVideosList a new ArrayList, instead of clearing the
     * old one.
     */
    override fun showShortVideos(result: UserShortVideoResult?, loadMore: Boolean) {
        super.showShortVideos(result, loadMore)
        videosplayerrefresh?.finishRefresh()
        videosplayerrefresh?.finishLoadmore()
        isLoadingMore = false
        result?.let { r ->
            if (!loadMore) {
                mVideoList.clear()
                Consts.newVideosList = ArrayList()
                r.shortVideos?.let {
                    if (!it.isNullOrEmpty()) {
                        mVideoList.addAll(it)
                        Consts.newVideosList.addAll(it)
                    }
                }
                mTiktokAdapter?.notifyDataSetChanged()
            } else {
                // An empty later page steps curPage back by one, so the next load-more asks for
                // the same page again.
                if (r.shortVideos?.isEmpty() == true && Consts.curPage > 1) {
                    Consts.curPage -= 1
                }
                val itemCount = mVideoList.size
                r.shortVideos?.let {
                    if (!it.isNullOrEmpty()) {
                           mVideoList.addAll(it)
                        // Only the new rows are announced. With 10 items and 5 new ones this is
                        // notifyItemRangeInserted(10, 5), which keeps the playing page bound.
                        mTiktokAdapter?.notifyItemRangeInserted(itemCount, it.size)
                        Consts.newVideosList.addAll(it)
                    }
                }
            }
            if (videosplayerrefresh != null) {
                // Load-more stays on while curPage is below pages. With curPage 2 and pages 3 it
                // is on; when pages is null it counts as 1, which turns it off.
                videosplayerrefresh.setEnableLoadmore(Consts.curPage < (r.pages ?: 1))
            }
        } ?: apply {
            // A null result during load-more also rolls the page counter back, so a failed page
            // can be requested again.
            if (loadMore && Consts.curPage > 1) {
                Consts.curPage -= 1
            }
        }
    }

    /**
     * Same flow as showShortVideos for the NewVideoBean result, reading the list from video and
     * the load-more bound from page.
     */
    override fun showShortVideo(result: NewVideoBean?, loadMore: Boolean) {
        super.showShortVideo(result, loadMore)
        videosplayerrefresh?.let {
            it.finishRefresh()
            it.finishLoadmore()
        }
        isLoadingMore = false
        result?.let { r ->

            if (!loadMore) {
                mVideoList.clear()
                Consts.newVideosList = ArrayList()
                r.video?.let {
                    if (!it.isNullOrEmpty()) {
                        mVideoList.addAll(it)
                        Consts.newVideosList.addAll(it)

                    }
                }
                mTiktokAdapter?.notifyDataSetChanged()
            } else {
                if (r.video?.isEmpty() == true && Consts.curPage > 1) {
                    Consts.curPage -= 1
                }
                val itemCount = mVideoList.size
                r.video?.let {
                    if (!it.isNullOrEmpty()) {
                        mVideoList.addAll(it)
                        mTiktokAdapter?.notifyItemRangeInserted(itemCount, it.size)
                        Consts.newVideosList.addAll(it)
                    }
                }
            }
            if (videosplayerrefresh != null) {
                videosplayerrefresh.setEnableLoadmore(Consts.curPage < (r.page ?: 1))
            }
        } ?: apply {
            if (loadMore && Consts.curPage > 1) {
                Consts.curPage -= 1
            }
        }

    }

    /**
     * Reads the bean by position, so a position outside the adapter data throws. The progress
     * dialog covers the image load, and the loaded image goes to the share dialog as bitmapimage.
     */
    override fun onShareClick(type: String?, position: Int, targetId: Int?) {
        XrEvent.addEvent("video_Avatar_works_content_share")
        mTiktokAdapter?.data?.let {
            var tiktokBean: NewTiktokBean? = null
            tiktokBean = it.get(position)
            tiktokBean?.let { bean ->
                showProgressDialog("")
                loadImage(bean.picurl, this) {
                    hideProgressDialog()
                    var url = bean.shareLink
                    // Without a shareLink no dialog opens, but the progress dialog has already
                    // been hidden.
                    url?.let { u ->
                        Consts.setShareApp(false)
                        ShareVideoDialogFragment().withVideo(bean)
                            .withShareChannels(Apis.shalleChannel?.goodlook ?: "")
                            .withVideoId(type ?: "")
                            .withUrl(
                                u, title = bean.title, pic = bean.picurl, bitmapimage = it
                            )
                            .show(supportFragmentManager, "")
                    }
                }
            }
        }


    }

    override fun onAdClick(type: String?, xrAdEntity: XrAdEntity?) {
        sendUmengEvent("video_page", "video_click", "video_advertising")
        // Reports the ad operation with the ad id, then handlerAdClick runs the click itself.
        operatAdver(this, "5", "", "${xrAdEntity?.id}", "")
        handlerAdClick(this, type, xrAdEntity)
    }

    override fun addFocus(id: String?, layoutPosition: Int, isFocus: Boolean) {
        // Sends a request only when checkToken() passes. The outcome comes back through
        // focusChange.
        if (checkToken()) {
            presenter.addFocus(id, layoutPosition, isFocus)
        }
    }

    override fun focusChange(layoutPosition: Int, isFocus: Boolean, userId: String?) {
        super.focusChange(layoutPosition, isFocus, userId)
        // Updates attention on the bean, so a rebound page shows the new state, and also updates
        // the live holder. The holderList lookup is bounds-checked; the data lookup is not.
        val tiktokBean = mTiktokAdapter?.data?.let {
            it.get(layoutPosition)
        }
        tiktokBean?.let {
            it.attention = if (isFocus) 1 else 0
        }
        mTiktokAdapter?.let {
            it.holderList.let {
                if (!it.isNullOrEmpty() && it.size > layoutPosition) {
                    it.get(layoutPosition)?.let {
                        it.mTikTokView?.changeFocus(isFocus)
                    }
                }
            }
        }

    }

    override fun addComment(entity: NewTiktokBean, layoutPosition: Int) {
        XrEvent.addEvent("video_Avatar_works_content_comment")
        // The count increment goes to mTikTokView, the playing page, not the view at
        // layoutPosition.
        VideoCommentDialogFragment(entity) {
            mTikTokView?.commentCountPlus()
        }.show(supportFragmentManager, "videoComment")

    }

    override fun showPersonDetail(authorid: String?, layoutPosition: Int, autherName: String?, shortVideoId: String) {
        // Only search playback links to the author page. It reads Consts.videosList at
        // layoutPosition, with a bounds check; other types do nothing.
        if (showType == "searchVideos") { //跳转到作者详情
            if (!Consts.videosList.isNullOrEmpty() && Consts.videosList.size > layoutPosition) {
                startActivity<VedioPersonCenterActivity>(
                    "authorid" to Consts.videosList.get(layoutPosition).authorid,
                    "autherName" to Consts.videosList.get(layoutPosition).authorname
                    ,"shortVideoId" to shortVideoId
                )
            }
        }
    }

    /**
     * Only records the analytics event.
     */
    override fun addLike() {
        XrEvent.addEvent("video_Avatar_works_content_like")
    }

    override fun onScreenLandClick(videoString: String) {
        // Pauses here and hands the full-screen screen the URL and the current progress. The
        // player continues in onResume when this screen returns.
        mVodPlayer?.pause()
        startActivityForResult(
            intentFor<VideoFullActivity>(
                "url" to videoString,
                "videoprogress" to mTikTokView?.mVideoProgress
            ), 1001
        )
    }


    override fun onResume() {
        super.onResume()
        // On the first start the player may not exist yet, and this call then does nothing.
        mVodPlayer?.resume()
    }

    /**
     * Waits 400 ms in total. The 100 ms ticks are ignored, and the callback runs once, in
     * onFinish.
     */
    class MyCountDownTimer(val callBack: () -> Unit) : CountDownTimer(400L, 100L) {
        override fun onFinish() {
            callBack()
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }
}
