/*
 * Shows the detail page for a computer entry and lets the user like, dislike, subscribe, score,
 * share and open the computer-connection screen. onCreate reads the intent, sets up one
 * TXVodPlayer, wires the lists and click handlers, then asks the presenter for data; the
 * GameDetailView overrides below apply what comes back. That single player is moved between the
 * header video and the rows of the related-video list, and toppos, aboutpos and
 * mlastGameDetailTXVideoView record which view owns it. Like, dislike and subscribe taps change
 * local counters and drawables at once, then report the new state through the presenter. The
 * connection callbacks chain dialogs (real-name check, user guide, zone choice, queue), and each
 * one continues by calling presenter.startFreeConnect with the same parameter map.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.fragment.lineup.TimeTicketEntity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.ArrayList

import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.my.fillmoney.FillMoneyActivity
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.activity.usercourse.UserCourseActivity
import net.dalmefen.activity.videofull.VideoFullActivity
import net.dalmefen.activity.webrtcconnect.startWebRtcConnect
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.fragment.GoodPlayVideo.OnPlayItemListener
import net.dalmefen.fragment.ScoreDialog.ScoreDialogFragment
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.fragment.ShareType
import net.dalmefen.fragment.lineup.LineUpDialogFragment
import net.dalmefen.fragment.scenelink.NoFreetimeEntity
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.StatusBarUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.requestLocationPermission
import net.dalmefen.utils.showBalanceDialog
import net.dalmefen.utils.showQueueDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

class ComputerDetailActivity : BaseActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView, View.OnClickListener {
    /**
     * Set to false; the layout has its own back buttons and a floating top bar that onStart tints
     * by scroll position.
     */
    override var showTopBar = false
    public override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    private val TAG = "GameDetailActivity"
    private var mHomeHotGameAdapter: GameHotGameAdapter? = null
    /**
     * Taken from the loaded data's isHongPc, defaulting to "1", and passed to the score dialog
     * through setFrom.
     */
    private var mfromType: String = "1"
    private var mGameDetailAboutVideoAdapter: ComputerDetailAboutVideoAdapter? = null
    private var mGameDetailExperienceVideoAdapter: GameDetailExperienceVideoAdapter? = null
    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0
    private var txCloudVideoView: TXCloudVideoView? = null
    var mVodPlayer: TXVodPlayer? = null
    /**
     * Collapsed and expanded forms of the description, built by setViewContent; onClick swaps the
     * TextView between them.
     */
    private var elipseString: SpannableString? = null
    private var notElipseString: SpannableString? = null
    /**
     * Shared mute flag for every video view: the header toggle and both list listeners flip it,
     * and startPlay and aboutstartPlay push it into the newly bound view, so sound follows the
     * user's last choice from one video to the next.
     */
    private var isMute = true
    /**
     * videoId, gameId and fromType come from the launching intent and are used only for the data
     * request; mGameId and mVideoId are replaced by the ids in the loaded data and drive the
     * share, like and subscribe calls.
     */
    private var videoId = ""
    private var gameId = ""
    var mGameId = ""
    private var mVideoId = ""
    private var fromType = ""
    /**
     * Local like state: "1" liked, "2" disliked, "3" neither, as the drawable each branch selects
     * shows; initViewData resets it from fabuloustype on every load.
     */
    private var likeType: String = "3"
    /**
     * Subscribe state, "1" subscribed and "2" not; initViewData resets it from issubscribe on
     * every load.
     */
    private var subscribeType: String = "2"
    var page = "1"
    var pageSize = "10"
    var CLICKDISK = "2"
    var CLICKGAME = "1"
    /**
     * Counters shown under the like and subscribe buttons; taps change them locally, so the text
     * updates without waiting for the server.
     */
    private var mLikeCount = 0
    private var mFocusCount = 0
    private var shareCodeUrl: String = ""
    private var mGameDetailTypeAdapter: GameDetailTypeAdapter = GameDetailTypeAdapter(ArrayList())

    /**
     * Index of the related-video row that currently owns the player, or -1 when no row does.
     */
    var aboutpos = -1
    /**
     * 0 when the header video is loaded into the player and -1 after a related row has taken it
     * over; the header click handler uses it to choose between reloading and forwarding the tap.
     */
    var toppos = -1
    /**
     * Rows of the related-video list, filled in initViewData; aboutstartPlay reads each row's
     * homevideourl from here by adapter position.
     */
    var mAboutList: MutableList<experienceBean>? = null
    /**
     * Set true when a queued connection is retried and false again in connectFinish.
     */
    var isConnecting = false
    /**
     * URL currently loaded in the player; it is what the full-screen activity receives.
     */
    var playurl = ""
    /**
     * Header video URL, kept so that a header tap can reload it after a row has been playing.
     */
    var mHomeVideoUrl = ""

    /**
     * Last loaded data; the score button reads up.isGamecomment from it and heidcomment writes to
     * it.
     */
    private var curgameDatailBean: GameDatailBean? = null
    private var aboutLinearLayoutManager: LinearLayoutManager? = null
    private var experienceLinearLayoutManager: LinearLayoutManager? = null
    /**
     * Whichever video view, header or row, the player was last bound to; its mVideoProgress is
     * passed to the full-screen activity.
     */
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    /**
     * Row view tapped last; it is told to change state when another video takes the player.
     */
    private var mlastGameDetailTXVideoView: GameDetailTXVideoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_computer_detail)
        setStatusBar(false, true)
        // initIntent runs before initvideo because initvideo applies the isMute value it reads;
        // the views and listeners exist before initData requests content, and initViewData later
        // starts playback on that player.
        initIntent()
        initvideo()
        initView()
        initData()
        ViewClick()
    }

    /**
     * Attaches the click handlers; those that act for the user (share, connect, like, dislike,
     * subscribe, score) do nothing unless checkToken passes.
     */
    private fun ViewClick() {
        findViewById<RelativeLayout>(R.id.gamedetail_share_rl).onClick {
            XrEvent.addEvent("fun_computerdetailpage_share")
            if (checkToken()) {
                // The request uses mGameId, which is empty until initViewData has run.
                presenter.gameShare(mGameId)
            }
        }
        findViewById<Button>(R.id.gamedetail_connect_computer).onClick {
            XrEvent.addEvent("fun_computerdetailpage_linkcompute")
            if (checkToken()) {
                // Both connect buttons behave the same way: the callback passed to
                // requestLocationPermission opens the computer list.
                requestLocationPermission(this@ComputerDetailActivity) {
                    startActivity(AnkoInternals.createIntent(this@ComputerDetailActivity, MyComputersActivity::class.java, arrayOf()))
                }
            }
        }
        findViewById<Button>(R.id.top_start_computer).onClick {
            XrEvent.addEvent("fun_computerdetailpage_tab_linkcompute")
            if (checkToken()) {
                requestLocationPermission(this@ComputerDetailActivity) {
                    startActivity(AnkoInternals.createIntent(this@ComputerDetailActivity, MyComputersActivity::class.java, arrayOf()))
                }
            }
        }
        findViewById<ImageView>(R.id.gamedetail_videoback_iv).onClick {
            XrEvent.addEvent("fun_computerdetailpage_back")
            finish()
        }
        findViewById<ImageView>(R.id.gamedetail_back_iv).onClick {
            XrEvent.addEvent("fun_computerdetailpage_back")
            finish()
        }
        findViewById<RelativeLayout>(R.id.gamedetail_send_rl).onClick {
            XrEvent.addEvent("fun_computerdetailpage_launch")
            // Opens a web page whose address Apis builds from the key shown; this button has no
            // login check.
            startWebActivity(Apis.getHwUrlNew("rentsrc") ,this@ComputerDetailActivity)
        }
        findViewById<RelativeLayout>(R.id.gamedetail_like_rl).onClick {
            XrEvent.addEvent("fun_computerdetailpage_liked")
            if (checkToken()) {
                // Next state after a like tap: liked becomes neither with the count minus 1,
                // disliked becomes liked with plus 1, and neither becomes liked with plus 1.
                // Example: 5 likes while liked gives 4, and "3" is sent.
                when (likeType) {
                    "1" -> {   //点赞态  取消赞
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_like_inrl).background = resources.getDrawable(R.mipmap.gamedetail_like_normal)
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_unlike_inrl).background = resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
                        likeType = "3"
                        mLikeCount -= 1
                    }
                    "2" -> {  //点踩    赞
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_like_inrl).background = resources.getDrawable(R.mipmap.gamedetail_like_select)
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_unlike_inrl).background = resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
                        likeType = "1"
                        mLikeCount += 1

                    }
                    "3" -> {  //无态     赞
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_like_inrl).background = resources.getDrawable(R.mipmap.gamedetail_like_select)
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_unlike_inrl).background = resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
                        likeType = "1"
                        mLikeCount += 1
                    }
                }
                // Zero shows the plain label resource instead of a number, and anything else goes
                // through getMillionCount; videoStamp receives the new likeType itself.
                findViewById<TextView>(R.id.gamedetail_like_count).text = if (mLikeCount == 0) resources.getString(R.string.gamedetail_like) else getMillionCount(mLikeCount)
                presenter.videoStamp(mVideoId, likeType)
            }
        }
        findViewById<RelativeLayout>(R.id.gamedetail_unlike_rl).onClick {
            XrEvent.addEvent("fun_computerdetailpage_dislike")
            if (checkToken()) {
                // When a dislike is withdrawn, the code sent differs from the new state: "4" is
                // sent while likeType returns to "3". Disliking a liked item takes its like off mLikeCount.
                when (likeType) {
                    "1" -> {   //点赞态  踩
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_like_inrl).background = resources.getDrawable(R.mipmap.gamedetail_like_normal)
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_unlike_inrl).background = resources.getDrawable(R.mipmap.gamedetail_unlike_select)
                        likeType = "2"
                        mLikeCount -= 1
                        findViewById<TextView>(R.id.gamedetail_like_count).text = if (mLikeCount == 0) resources.getString(R.string.gamedetail_like) else getMillionCount(mLikeCount)
                        presenter.videoStamp(mVideoId, "2")
                    }
                    "2" -> {   //点踩态    取消踩
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_like_inrl).background = resources.getDrawable(R.mipmap.gamedetail_like_normal)
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_unlike_inrl).background = resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
                        likeType = "3"
                        presenter.videoStamp(mVideoId, "4")
                    }
                    "3" -> {   //无态      点踩
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_like_inrl).background = resources.getDrawable(R.mipmap.gamedetail_like_normal)
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_unlike_inrl).background = resources.getDrawable(R.mipmap.gamedetail_unlike_select)
                        likeType = "2"
                        presenter.videoStamp(mVideoId, "2")
                    }
                }
            }
        }
        findViewById<RelativeLayout>(R.id.gamedetail_focus_rl).onClick {
            XrEvent.addEvent("fun_computerdetailpage_subscribe")
            if (checkToken()) {
                // Subscribe toggle: the request is sent with mVideoId before the counter changes.
                // Example: 12 while subscribed becomes 11 with state "2".
                when (subscribeType) {
                    "1" -> {   //已关注  取消关注
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_focus_inrl).background = resources.getDrawable(R.mipmap.gamedetail_focus_normal)
                        subscribeType = "2"
                        presenter.deleteSubscribeGame(mVideoId)
                        mFocusCount -= 1
                        if (mFocusCount == 0) {
                            findViewById<TextView>(R.id.gamedetail_focus_tv).text = resources.getString(R.string.gamedetail_focus)
                        } else {
                            findViewById<TextView>(R.id.gamedetail_focus_tv).text = getMillionCount(mFocusCount)
                        }
                    }
                    "2" -> {   //没关注  点击关注
                        this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_focus_inrl).background = resources.getDrawable(R.mipmap.gamedetail_focus_select)
                        subscribeType = "1"
                        presenter.addSubscribeGame(mVideoId)
                        mFocusCount += 1
                        if (mFocusCount == 0) {
                            findViewById<TextView>(R.id.gamedetail_focus_tv).text = resources.getString(R.string.gamedetail_focused)
                        } else {
                            findViewById<TextView>(R.id.gamedetail_focus_tv).text = getMillionCount(mFocusCount)
                        }
                    }
                }
            }
        }

        findViewById<RelativeLayout>(R.id.gamedetail_start_rl).onClick {
            XrEvent.addEvent("fun_computerdetailpage_score")
            if (checkToken()) {
                // The score dialog opens only while isGamecomment is "2"; once heidcomment has set
                // it to "1", further taps are ignored.
                if (this@ComputerDetailActivity.curgameDatailBean?.up?.isGamecomment == "2") {
                    showScoreDialog()
                }
            }
        }
        findViewById<ImageView>(R.id.gamedetail_land).onClick {
            XrEvent.addEvent("fun_fullscreen")
            // Playback pauses before leaving; onActivityResult seeks to the returned position and
            // resumes only when the result is RESULT_OK.
            mVodPlayer?.pause()
            val intent = AnkoInternals.createIntent(this@ComputerDetailActivity, VideoFullActivity::class.java,
                    arrayOf(Pair("url", playurl),
                    Pair("videoprogress", mGameDetailTXVideoView?.mVideoProgress)))
            startActivityForResult(intent, REQUESTCODE_VIDEO)
        }
        // Header tap: clears the row index, lets the last row view change state, then either
        // reloads the header URL (toppos -1, after a row took the player) or forwards the tap to
        // the header view itself.
        findViewById<GameDetailTXVideoView>(R.id.gamedetail_txvideoView).onClick {
            aboutpos = -1
            mlastGameDetailTXVideoView?.onstatechangeClick()
            if (toppos == -1) {
                startPlay(mHomeVideoUrl)
                toppos = 0
            } else {
                findViewById<GameDetailTXVideoView>(R.id.gamedetail_txvideoView).onRootClick()
            }
        }
        findViewById<ImageView>(R.id.gamedetail_txvoice).onClick {
            // Flips both the shared flag and the player; the list listeners in initView flip the
            // same flag, so the player and every speaker icon agree on the next toggle.
            if (isMute == true) {
                XrEvent.addEvent("fun_computerdetailpage_openvolume")
                mVodPlayer?.setMute(false)
                isMute = false
                findViewById<ImageView>(R.id.gamedetail_txvoice).background = resources.getDrawable(R.mipmap.goodplay_voice)
            } else {
                XrEvent.addEvent("fun_computerdetailpage_closevolume")
                mVodPlayer?.setMute(true)
                isMute = true
                findViewById<ImageView>(R.id.gamedetail_txvoice).background = resources.getDrawable(R.mipmap.goodplay_novoice)
            }
        }
    }

    private fun initIntent() {
        if (!intent.hasExtra("videoid")) {
            finish()
        }
        // getStringExtra gives null for a missing key, and toString on that null yields the text
        // "null", so these ids are never Kotlin nulls.
        videoId = intent.getStringExtra("videoid").toString()
        gameId = intent.getStringExtra("gameid").toString()
        fromType = intent.getStringExtra("fromType").toString()
        // Mute defaults to true when the caller passed no isMute extra.
        isMute = if (intent.hasExtra("isMute")) {
            intent.getBooleanExtra("isMute", true)
        } else {
            true
        }
    }

    private fun initData() {
        // One request for all page data; the pull-to-refresh handler calls this again.
        presenter.gameFindUpdateGameDescribe(videoId, gameId, fromType)

    }

    private fun initView() {
        findViewById<Button>(R.id.top_start_game).visibility = View.GONE

        // Refresh only: load-more is off, and the header is closed after a fixed 2000 ms delay
        // rather than when the reload returns.
        val mRefreshLayout = findViewById<SmartRefreshLayout>(R.id.gamedetail_refresh)
        mRefreshLayout?.run{
            setEnableLoadmore(false)
            setEnableAutoLoadmore(false)
            setRefreshHeader(MyRefreshHeader(context).apply {
                setPrimaryColors(resources.getColor(R.color.black))
                setLoaingColor(R.color.white)
            })
            setOnRefreshListener {
                mRefreshLayout.finishRefresh(2000)
                initData()
            }
        }
        findViewById<RecyclerView>(R.id.gamedetail_type_rv)?.run {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mGameDetailTypeAdapter
        }
        mHomeHotGameAdapter = GameHotGameAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.gamedetail_game_rl).run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mHomeHotGameAdapter
            // Item spacing uses the qb_px_5 dimension, or 5dp when resources are not available.
            addItemDecoration(SpacesItemDecorationtwo(this.context?.resources?.getDimension(R.dimen.qb_px_5)?.toInt() ?: context.dip(5),0))
        }
        // This local list and the local mAboutList below are the lists the adapters are built
        // with; the local mAboutList shadows the field of the same name, and that field stays null
        // until initViewData fills it.
        var mExperienceList = ArrayList<experienceBean>()

        // Experience-list listener: only the speaker toggle does anything, and initViewData keeps
        // the experience section hidden.
        val mExperienceRVListener = object : OnPlayItemListener {
            override fun voiceClick(voice: ImageView) {
                if (isMute == true) {
                    XrEvent.addEvent("fun_computerdetailpage_openvolume")
                    voice.background = resources.getDrawable(R.mipmap.goodplay_voice)
                    mVodPlayer?.setMute(false)
                    isMute = false
                } else {
                    XrEvent.addEvent("fun_computerdetailpage_closevolume")
                    voice.background = resources.getDrawable(R.mipmap.goodplay_novoice)
                    mVodPlayer?.setMute(true)
                    isMute = true
                }
            }
            override fun RootClick(position: Int, mGamedetailtxVideoView:GameDetailTXVideoView) {

            }

            override fun LandClick() {
                //横屏

            }
            override fun rootClick(isHongPc: String, videoId: String) {

            }
            override fun typeclick(typeCode: String) {

            }
        }
        mGameDetailExperienceVideoAdapter = GameDetailExperienceVideoAdapter(mExperienceList, mExperienceRVListener)
        findViewById<RecyclerView>(R.id.gamedetail_experience_rv)?.run {
            experienceLinearLayoutManager = LinearLayoutManager(this.context)
            layoutManager = experienceLinearLayoutManager
            adapter = mGameDetailExperienceVideoAdapter
        }
        var mAboutList = ArrayList<experienceBean>()
        val mAboutRVListener = object : OnPlayItemListener {
            override fun voiceClick(voice: ImageView) {
                if (isMute == true) {
                    voice.background = resources.getDrawable(R.mipmap.goodplay_voice)
                    mVodPlayer?.setMute(false)
                    isMute = false
                } else {
                    voice.background = resources.getDrawable(R.mipmap.goodplay_novoice)
                    mVodPlayer?.setMute(true)
                    isMute = true
                }
            }
            // A first tap, or a tap on a different row, releases the previous row and the header
            // view and moves the player to that row; a tap on the row already playing is forwarded
            // to its view. Example: row 2 playing, tap row 4, so row 2's view and the header
            // change state, aboutstartPlay(4) runs, and aboutpos becomes 4.
            override fun RootClick(position: Int, mGamedetailtxVideoView:GameDetailTXVideoView) {
                toppos = -1
                if (aboutpos == -1 || aboutpos != position) {
                    mlastGameDetailTXVideoView?.onstatechangeClick()
                    findViewById<GameDetailTXVideoView>(R.id.gamedetail_txvideoView)?.onstatechangeClick()
                    aboutstartPlay(position)
                } else {
                    mGamedetailtxVideoView.onRootClick()
                }
                aboutpos = position
                // Runs on the previous row before the reference is replaced; when the same row is
                // tapped again, previous and current are the same view.
                mlastGameDetailTXVideoView?.setGoodsVisibility()
                mlastGameDetailTXVideoView = mGamedetailtxVideoView
            }

            override fun LandClick() {
                //横屏
                mVodPlayer?.pause()
                // Same full-screen hand-off as the header's landscape button, using the current
                // playurl and the progress of whichever view holds the player.
                val intent = AnkoInternals.createIntent(this@ComputerDetailActivity, VideoFullActivity::class.java,
                        arrayOf(Pair("url", playurl),
                        Pair("videoprogress", mGameDetailTXVideoView?.mVideoProgress)))
                startActivityForResult(intent, REQUESTCODE_VIDEO)
            }
            override fun rootClick(isHongPc: String, videoId: String) {

            }
            override fun typeclick(typeCode: String) {

            }
        }
        mGameDetailAboutVideoAdapter = ComputerDetailAboutVideoAdapter(mAboutList, mAboutRVListener)
        findViewById<RecyclerView>(R.id.gamedetail_aboutvideo_rv)?.run {
            aboutLinearLayoutManager = LinearLayoutManager(this.context)
            layoutManager = aboutLinearLayoutManager
            adapter = mGameDetailAboutVideoAdapter
        }
    }

    /**
     * Sets up the shared player once: the render constants are stored, the cache folder and size
     * are set globally, and looping is on, so a video repeats until another view takes the player.
     */
    private fun initvideo() {
        mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION
        mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT
        if (mVodPlayer == null) mVodPlayer = TXVodPlayer(this)

        // The cache goes in a txcomputercache folder under the app's cache directory, with 100
        // passed as the maximum size.
        TXPlayerGlobalSetting.setCacheFolderPath("${this.cacheDir.path}/txcomputercache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)
        mVodPlayer?.setMute(isMute)
        mVodPlayer?.setLoop(true)
        LogUtil.d(TAG, " mVodPlayer?.isLoop :" + mVodPlayer?.isLoop)
    }

    /**
     * Binds the shared player to the header: stop the current video, point the player at the
     * header's surface and listener, give the header view the player and URL, apply the mute flag,
     * then start. The stop comes first because the same player may still be rendering into a
     * related row.
     */
    private fun startPlay(url: String) {
        playurl = url
        mVodPlayer?.stopPlay(false)
        mVodPlayer?.setPlayerView(findViewById<TXCloudVideoView>(R.id.gamedetail_txcloudvideoview))
        mVodPlayer?.setVodListener(findViewById<GameDetailTXVideoView>(R.id.gamedetail_txvideoView))
        mGameDetailTXVideoView = findViewById<GameDetailTXVideoView>(R.id.gamedetail_txvideoView)
        mVodPlayer?.let {
            findViewById<GameDetailTXVideoView>(R.id.gamedetail_txvideoView)?.setTXVodPlayer(it)
        }
        findViewById<GameDetailTXVideoView>(R.id.gamedetail_txvideoView)?.setUrl(playurl)
        mGameDetailTXVideoView?.setVoiceMute(isMute)
        mVodPlayer?.startPlay(playurl)
    }

    /**
     * Only attached children are searched, so a row scrolled off screen is never found and nothing
     * plays. Each child's tag must hold its GameDetailAboutVideoViewHolder, or the cast throws.
     */
    private fun aboutstartPlay(position: Int) {
        LogUtil.i(TAG, "startPlay " + position)
        var recyderview = if(findViewById<RecyclerView>(R.id.gamedetail_aboutvideo_rv) != null){
            findViewById<RecyclerView>(R.id.gamedetail_aboutvideo_rv)
        } else{
            return
        }
        for (i in 0 until recyderview.childCount) {
            var holder = findViewById<RecyclerView>(R.id.gamedetail_aboutvideo_rv)?.getChildAt(i)?.tag as GameDetailAboutVideoViewHolder
            if (holder.mPosition == position) {
                // The URL comes from mAboutList at the same adapter position, so that list must
                // match the adapter's data; initViewData sets both from down.hongpc.
                var item = mAboutList?.get(position)
                playurl = item?.homevideourl.toString()
                LogUtil.i("startPlay: position: $position"+"  url: $playurl")
                mVodPlayer?.stopPlay(false)
                mVodPlayer?.setPlayerView(holder.mTxcloudVideoVidew)
                mVodPlayer?.setVodListener(holder.mGameDetailAboutVideo)
                mGameDetailTXVideoView = holder.mGameDetailAboutVideo
                mVodPlayer?.let {
                    mGameDetailTXVideoView?.setTXVodPlayer(it)
                }
                mGameDetailTXVideoView?.setUrl(playurl)
                mGameDetailTXVideoView?.setVoiceMute(isMute)

                mVodPlayer?.startPlay(playurl)
                break
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 40dp at density 3.0 gives 120 + 0.5 = 120.5, which truncates to
     * 120.
     */
    fun dip2px(mContext: Context, dpValue: Float): Int {
        return (dpValue * mContext.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Only the description text is handled. Its selected flag marks that the collapsed form is
     * showing, so a tap with isSelected true expands the text and a tap with false collapses it.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.gamedetail_content_tv -> {
                if (v.isSelected) {
                    XrEvent.addEvent("fun_gamedetailpage_expandall")
                    findViewById<TextView>(R.id.gamedetail_content_tv).text = notElipseString
                    // The text is read back from the TextView and wrapped again, then the trailing
                    // two-character label is coloured at the position indexOf finds in the
                    // expanded text.
                    notElipseString = SpannableString(findViewById<TextView>(R.id.gamedetail_content_tv).text)
                    notElipseString?.setSpan(ForegroundColorSpan(Color.parseColor("#0AB188")), notElipseString?.indexOf("收起") ?: 0, (notElipseString?.indexOf("收起") ?: 0) + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.gamedetail_content_tv).text = notElipseString
                    findViewById<TextView>(R.id.gamedetail_content_tv).isSelected = false
                } else {
                    findViewById<TextView>(R.id.gamedetail_content_tv).text = elipseString
                    elipseString = SpannableString(findViewById<TextView>(R.id.gamedetail_content_tv).text)
                    // indexOf finds the four-character label, and the span covers exactly those
                    // four characters.
                    elipseString?.setSpan(ForegroundColorSpan(Color.parseColor("#0AB188")), elipseString?.indexOf("展开全部") ?: 0, (elipseString?.indexOf("展开全部") ?: 0) + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.gamedetail_content_tv).text = elipseString
                    findViewById<TextView>(R.id.gamedetail_content_tv).isSelected = true
                }
            }
        }
    }

    override fun initViewData(gameDatailBean: GameDatailBean) {
        curgameDatailBean = gameDatailBean
        // A missing shareLink becomes the text "null", because toString is called on the nullable
        // value.
        shareCodeUrl = gameDatailBean.up?.shareLink.toString()
        findViewById<View>(R.id.view_serverdone_empty).visibility = View.GONE
        findViewById<SmartRefreshLayout>(R.id.gamedetail_refresh).visibility = View.VISIBLE
        // The like, dislike and subscribe bar shows only when up.isVideo is "1".
        findViewById<LinearLayout>(R.id.gamedetail_operate).visibility = if (gameDatailBean.up?.isVideo == "1") View.VISIBLE else View.GONE
        mVideoId = gameDatailBean.up?.id ?: ""
        mGameId = gameDatailBean.up?.gameId ?: ""
        mfromType = gameDatailBean.up?.isHongPc ?: "1"
        mLikeCount = gameDatailBean.up?.favoritesCount ?: 0
        mFocusCount = gameDatailBean.up?.subscribeCount ?: 0
        // Zero shows the label resource; 25000 would show "2.5w" through getMillionCount.
        findViewById<TextView>(R.id.gamedetail_like_count).text = if (gameDatailBean.up?.favoritesCount == 0) resources.getString(R.string.gamedetail_like) else getMillionCount(gameDatailBean.up?.favoritesCount ?: 0)
        if (gameDatailBean.up?.type == "1") {
            findViewById<RelativeLayout>(R.id.gamedetail_all_rl).visibility = View.VISIBLE
            // Playback starts only when a header URL exists; toppos 0 marks the header as owner,
            // so a later header tap is forwarded to the view instead of reloading.
            gameDatailBean.up?.homevideourl?.let {
                toppos = 0
                startPlay(it)
                mHomeVideoUrl = it
            }
        } else {
            findViewById<RelativeLayout>(R.id.gamedetail_all_rl).visibility = View.GONE
        }
        try {
            // Glide throws IllegalArgumentException when the activity is already destroyed, and
            // the catch stops a late response from crashing the screen.
            Glide.with(this).load(gameDatailBean.up?.homepicurl).placeholder(android.R.color.darker_gray).into(findViewById<ImageView>(R.id.gamedetail_txbg))
        } catch (e: IllegalArgumentException) {
            println("java.lang.IllegalArgumentException: You cannot start a load for a destroyed activity")
        }
        findViewById<TextView>(R.id.gamedetail_title).text = gameDatailBean.up?.gameName
        findViewById<TextView>(R.id.gamedetail_title_top).text = gameDatailBean.up?.gameName
        setViewContent(gameDatailBean.up?.gameAbstract ?: "")
        if (gameDatailBean.up?.isGamecomment == "1")
            findViewById<TextView>(R.id.gamedetail_start).visibility = View.GONE
        else
            findViewById<TextView>(R.id.gamedetail_start).visibility = View.VISIBLE
        findViewById<TextView>(R.id.goodplay_start_tv).text = gameDatailBean.up?.userScore
        // The game-connect area is hidden and the computer-connect button shown; the about-game
        // and experience sections are hidden too.
        findViewById<RelativeLayout>(R.id.gamedetail_connect_game).visibility = View.GONE
        findViewById<Button>(R.id.gamedetail_connect_computer).visibility = View.VISIBLE
        mGameDetailTypeAdapter.setNewData(gameDatailBean.up?.tpyeName)
        findViewById<RelativeLayout>(R.id.gamedetail_aboutgame_rl).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.gamedetail_experience_rl).visibility = View.GONE
        // An absent or empty hongpc list hides the related-video section; elvis binds tighter than
        // <=, so null counts as size 0.
        if (gameDatailBean.down?.hongpc?.size ?: 0 <= 0) {
            findViewById<RelativeLayout>(R.id.gamedetail_aboutvideo_rl).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.gamedetail_aboutvideo_rl).visibility = View.VISIBLE
            // mAboutList is a copy of the list given to the adapter, so aboutstartPlay can look
            // rows up by position. A null adapter hides the section instead.
            mAboutList = gameDatailBean.down?.hongpc?.toMutableList()
            mGameDetailAboutVideoAdapter?.setNewData(gameDatailBean.down?.hongpc ?: listOf()) ?: run { findViewById<RelativeLayout>(R.id.gamedetail_aboutvideo_rl).visibility = View.GONE }
        }
        // A null fabuloustype falls back to "3"; a value outside 1 to 3 is still stored in
        // likeType, but both drawables stay as they were.
        likeType = gameDatailBean.up?.fabuloustype ?: "3"
        when (gameDatailBean.up?.fabuloustype) {
            "1" -> {   //点赞 赞
                this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_like_inrl).background = resources.getDrawable(R.mipmap.gamedetail_like_select)
                this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_unlike_inrl).background = resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
            }
            "2" -> {  //点踩 踩
                this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_like_inrl).background = resources.getDrawable(R.mipmap.gamedetail_like_normal)
                this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_unlike_inrl).background = resources.getDrawable(R.mipmap.gamedetail_unlike_select)
            }
            "3" -> {  //无态 无
                this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_like_inrl).background = resources.getDrawable(R.mipmap.gamedetail_like_normal)
                this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_unlike_inrl).background = resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
            }
        }
        // Same pattern as the like state: null becomes "2", and an unknown value leaves the
        // drawable unchanged.
        subscribeType = gameDatailBean.up?.issubscribe ?: "2"
        when (gameDatailBean.up?.issubscribe) {
            "1" -> {   //已关注
                this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_focus_inrl).background = resources.getDrawable(R.mipmap.gamedetail_focus_select)
            }
            "2" -> {  //没有关注
                this@ComputerDetailActivity.findViewById<RelativeLayout>(R.id.gamedetail_focus_inrl).background = resources.getDrawable(R.mipmap.gamedetail_focus_normal)
            }
        }
        findViewById<TextView>(R.id.gamedetail_focus_tv).text = if (gameDatailBean.up?.subscribeCount == 0) resources.getString(R.string.gamedetail_focus) else getMillionCount(gameDatailBean.up?.subscribeCount ?: 0)
        findViewById<RelativeLayout>(R.id.gamedetail_experience_rl).visibility = View.GONE
        findViewById<TextView>(R.id.gamedetail_aboutvideo_tv).visibility = View.GONE

    }

    /**
     * Measures the description with a StaticLayout at screen width minus 40dp. Text of up to two
     * lines is shown as is and is not clickable. Longer text gets a full form that ends in a
     * coloured two-character label, and a short form cut before the third line starts, followed by
     * an ellipsis and a coloured four-character label; the view starts collapsed with isSelected
     * true.
     */
    fun setViewContent(content: String) {
        val paint = findViewById<TextView>(R.id.gamedetail_content_tv).paint
        val fontWidth = resources.displayMetrics.widthPixels - dip2px(this, 40f)
        val staticLayout = StaticLayout(content, paint, fontWidth, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false)
        if (staticLayout.lineCount>2) {
            notElipseString = SpannableString("${content}收起")
            notElipseString?.setSpan(ForegroundColorSpan(Color.parseColor("#0AB188")), (notElipseString?.length ?: 2) - 2, notElipseString?.length ?: 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Example: if the third line starts at index 60, then 60 − 1 − 7 = 52 characters are
            // kept before the suffix; the end is clamped to 0 when that would go negative.
            val substring = content.substring(0, (staticLayout.getLineStart(2) - 1 - 7).coerceAtLeast(0))
            elipseString = SpannableString(substring + "...展开全部")
            findViewById<TextView>(R.id.gamedetail_content_tv).text = elipseString
            // The text is read back from the TextView before the span is set, the same way onClick
            // does it.
            elipseString = SpannableString(findViewById<TextView>(R.id.gamedetail_content_tv).text)
            elipseString?.setSpan(ForegroundColorSpan(Color.parseColor("#0AB188")), elipseString?.indexOf("展开全部") ?: 0, (elipseString?.indexOf("展开全部") ?: 0) + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.gamedetail_content_tv).text = elipseString
            findViewById<TextView>(R.id.gamedetail_content_tv).setOnClickListener(this)
            findViewById<TextView>(R.id.gamedetail_content_tv).isSelected = true
        } else {
            findViewById<TextView>(R.id.gamedetail_content_tv).text = content
            findViewById<TextView>(R.id.gamedetail_content_tv).setOnClickListener(null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this the player reference is null, so every later mVodPlayer?. call does nothing.
        mVodPlayer?.stopPlay(false)
        mVodPlayer = null

    }

    /**
     * Tints the status bar and the floating top bar by scroll position;
     * View.setOnScrollChangeListener needs API 23, hence the SDK check.
     */
    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= 23) {
            var barheight = 0
            var videoViewHeight = 0
            // The heights are read once, after the first layout pass, and the listener then
            // removes itself. Until that happens both are 0, so any positive scroll falls into the
            // fully coloured branch.
            findViewById<RelativeLayout>(R.id.gamedetail_toprl).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<RelativeLayout>(R.id.gamedetail_toprl).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    barheight = findViewById<GameDetailTXVideoView>(R.id.gamedetail_txvideoView).height + findViewById<RelativeLayout>(R.id.gamedetail_topView).height//视频高度+topview高度
                    videoViewHeight = findViewById<GameDetailTXVideoView>(R.id.gamedetail_txvideoView).height
                }
            })
            findViewById<NestedScrollView>(R.id.gamedetail_scroll).setOnScrollChangeListener(View.OnScrollChangeListener { _: View?, _: Int, scrollY: Int, _: Int, _: Int ->
                if (scrollY <= videoViewHeight) {//top
                    StatusBarUtil.setStatusBarColor(this, Color.alpha(0))
                    StatusBarUtil.setStatusBarColor(this,Color.argb(0, 27, 30, 47)) //重置状态栏颜色
                    findViewById<RelativeLayout>(R.id.gamedetail_toprl).setBackgroundColor(Color.argb(0, 27, 30, 47))
                    findViewById<RelativeLayout>(R.id.gamedetail_toprl).visibility = View.GONE
                    findViewById<ImageView>(R.id.gamedetail_videoback_iv).visibility = View.VISIBLE
                } else if (scrollY > videoViewHeight && scrollY <= barheight) {
                    findViewById<RelativeLayout>(R.id.gamedetail_toprl).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.gamedetail_videoback_iv).visibility = View.GONE
                    // Alpha is a share of the whole bar height, not of the distance past the
                    // video: with a 600px video and a 100px topView (barheight 700), scrollY 650
                    // gives 255 × 650 / 700 = 236.
                    val change = (255 * (scrollY.toFloat() / barheight)).toInt()
                    StatusBarUtil.setStatusBarColor(this,Color.argb(change, 10, 177, 136)) //重置状态栏颜色
                    // RGB 10, 177, 136 is the same colour as the #0AB188 used for the description
                    // labels.
                    findViewById<RelativeLayout>(R.id.gamedetail_toprl).setBackgroundColor(Color.argb(change, 10, 177, 136))
                } else {//down
                    findViewById<ImageView>(R.id.gamedetail_videoback_iv).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.gamedetail_toprl).visibility = View.VISIBLE
                    StatusBarUtil.setStatusBarColor(this,Color.argb(255, 10, 177, 136)) //重置状态栏颜色
                    findViewById<RelativeLayout>(R.id.gamedetail_toprl).setBackgroundColor(Color.argb(255, 10, 177, 136))
                }
            })
        }
    }

    var scoreDialog: ScoreDialogFragment?= null
    /**
     * One dialog instance is kept and reused. setFrom is refreshed on each call, and show is
     * skipped while the dialog is already added. The game id is the fragment tag, and a failed
     * show is logged instead of crashing.
     */
    fun showScoreDialog(){
        if(scoreDialog==null){
            scoreDialog = ScoreDialogFragment()
        }
        scoreDialog?.setFrom(mfromType)
        if(scoreDialog!=null&&!scoreDialog!!.isAdded){
            try {
                scoreDialog?.show(supportFragmentManager,mGameId )
            }catch (e: Exception) {
                LogUtil.i("BaseActivity", "loginDialog show failed")
                e.printStackTrace()
            }
        }

    }

    var newUserGuideMap: Map<String, String>? = null
    val REQUESTCODE_VIDEO = 1001
    val REQUESTCODE_NEWUSERGUIDE = 1002
    /**
     * Full-screen return: the position is read from the videoproess extra, 0 when absent, and
     * applied with seek before resume. Guide return: any result code continues the connection with
     * the map saved by showNewUserGuide.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                data?.getIntExtra("videoproess",0)?.let { mVodPlayer?.seek(it) }
                mVodPlayer?.resume()
            }
        } else if (requestCode == REQUESTCODE_NEWUSERGUIDE) {
            newUserGuideMap?.let {
                presenter.startFreeConnect(it)
            }
        }
    }

    /**
     * Hides the score entry and marks the cached data as scored, which turns off the score click
     * handler.
     */
    fun heidcomment() {
        findViewById<TextView>(R.id.gamedetail_start).visibility = View.GONE
        curgameDatailBean?.up?.isGamecomment = "1"
    }
    //用户引导
    override fun showNewUserGuide(paramMap: Map<String, String>) {
        // The map is kept so that onActivityResult can continue the connection after the guide
        // closes.
        newUserGuideMap = paramMap
        var intent = AnkoInternals.createIntent(this, UserCourseActivity::class.java, arrayOf(Pair("courseUrl", Apis.getUserGuideUrls("guide1") + "&source=1")))
        startActivityForResult(intent, REQUESTCODE_NEWUSERGUIDE)
    }
    //实名认证
    override fun showVerifiedDialog(paramMap: Map<String, String>) {
        super.showVerifiedDialog(paramMap)
        // The second and third callbacks both go on to the user-guide check with the same map.
        realNameVerify(this, "game", {}, {presenter.startCheckUserGuide(paramMap)},{ presenter.startCheckUserGuide(paramMap) })
    }
    override fun connectSuccess(
        encry: ConnectUseResult,
        gameid: String?,
        goodsCode: String?,
        accountName: String?
    ) {
        // Closes the progress dialog, then passes the ConnectUseResult fields straight to
        // startWebRtcConnect together with the game, goods and account values.
        hideProgressDialog()
        LogUtil.i(TAG, "connectSuccess encry=" + encry.encryptedHost)

        startWebRtcConnect(1, 0,
            encry.cptId, encry.userCptId, encry.md5Token, encry.ice_stun, encry.ice_turnPassword, encry.ice_turnUrl,
            encry.ice_turnUsername, encry.codePattern, encry.gateway, gameid, goodsCode, accountName
        )
    }
    /**
     * The callback given to showBalanceDialog opens the top-up screen.
     */
    override fun noBalance(entity: ConnectUseResult?) {
        showBalanceDialog(this){
            startActivity(AnkoInternals.createIntent(this, FillMoneyActivity::class.java, arrayOf()))
        }
    }
    override fun noFreeTime(uselimit: String, tabindex: String, content: String, card: TimeTicketEntity?, connectLocation: String) {
        // All arguments are ignored, and a fixed web page opens.
        startWebActivity(Apis.getHwUrlNew("strategyfrist"),this)
    }
    override fun connectFinish() {
        // Ends the connecting state and closes the progress dialog.
        isConnecting = false
        hideProgressDialog()
    }
    override fun connecting(userCptId: String ,gameid: String?,goodsCode: String?,accountName: String?, gameKeyId: String?, modId: String?, steamGameid: String?) {
        // With a blank id no request is made, and the computer list opens instead.
        if(userCptId.isNotBlank()){
            presenter.connectUse(userCptId , gameid,goodsCode,accountName)
        }else{
            startActivity(AnkoInternals.createIntent(this, MyComputersActivity::class.java, arrayOf()))
        }
    }
    //排队
    override fun changeLineupTypeConnect(msg: String, paramMap: Map<String, String>) {
        // The cast lets isQueue be added to the caller's map; the map must accept put, or the
        // write in the callback throws.
        val paramMap = paramMap as MutableMap<String, String>
        // When the dialog's callback runs, the lineup flag is cleared, the lineup-disabled event
        // is sent, and the connection is retried with isQueue set to "1".
        showQueueDialog(this,  msg){
            LoginManager.setLineUping(false)
            EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
            isConnecting = true
            paramMap["isQueue"] = "1"
            presenter.startFreeConnect(paramMap)//重走连接
        }
    }
    override fun selectZone(paramMap: Map<String, String>, waitTime:Int) {
        // This zone dialog and the queue dialog below both retry the connection with the unchanged
        // map when their callback fires.
        var fragment = ZoneDialogFragment(null,waitTime) { presenter.startFreeConnect(paramMap) }
        fragment.show(supportFragmentManager, "zoneselect")
    }
    override fun showQueueDialog(queueEntity: QueueEntity, paramMap: Map<String, String>) {
        var fragment = LineUpDialogFragment(queueEntity) { presenter.startFreeConnect(paramMap) }
        fragment.show(supportFragmentManager)
    }
    override fun showerror(iserror: Boolean) {
        // true swaps the content for the error view; false does the reverse.
        if (iserror) {
            findViewById<View>(R.id.view_serverdone_empty).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.gamedetail_refresh).visibility = View.GONE
        } else {
            findViewById<View>(R.id.view_serverdone_empty).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.gamedetail_refresh).visibility = View.VISIBLE
        }
    }
    override fun showShareDialog(datalist: MutableList<ShareImgEntity>) {
        var fragment = ShareDialogFragment()
        // Uses the share link saved by initViewData and the banner images passed in; the URL
        // fields stay empty.
        fragment.setCodeUrl(shareCodeUrl)
        fragment.setBannerData(datalist)
        fragment.widthShareType(ShareType.IMAGE)
            .withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
            .withTitle(getString(R.string.gamedetail_share))
            .withUrl("", "", "", "")
            .withTheme(ShareTheme.BLACK)
            .show(supportFragmentManager, "")
    }
    override fun showShareGameDialog(shareLink: String?, shareTitle:String?, shareImage:String?, shareContent:String? ) {
        var fragment = ShareDialogFragment()
        // Null arguments become empty strings; the share link serves as both the code URL and the
        // first URL field.
        fragment.setCodeUrl(shareLink ?: "")
        fragment.setShareContent(shareTitle ?: "", "", shareImage ?: "", shareContent ?: "")
        fragment.widthShareType(ShareType.IMAGE)
            .withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
            .withTitle(getString(R.string.gamedetail_share))
            .widthShareFromType(ShareFromType.GAME)
            .withUrl(shareLink ?: "", "", "", "")
            .withTheme(ShareTheme.BLACK)
            .show(supportFragmentManager, "")
    }

    fun getMillionCount(count: Int): String{
        // Counts under 10000 are printed as they are; from 10000 up, the value is divided by
        // 10000, formatted to one decimal place and given a "w" suffix. Example: 12345 becomes
        // 1.2345, then "1.2w", while 9999 stays "9999". BigDecimal keeps the division exact before
        // formatting.
        return if(count>=10000)  DecimalFormat("0.0").format(BigDecimal(count).divide(BigDecimal("10000"))) +"w" else count.toString()
    }

}
