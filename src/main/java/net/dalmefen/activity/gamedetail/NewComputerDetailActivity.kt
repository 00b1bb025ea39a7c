/*
 * Runs a game or cloud-computer detail screen that plays a looping header video, shows a
 * collapsible abstract, like, dislike and subscribe counters, and three tabbed fragments, and
 * starts the connect flow. onCreate reads the launch intent, prepares the video player, and asks
 * the presenter for the detail data. The presenter answers through initViewData, which fills the
 * header and copies the server ids and counts into fields that the click handlers then use.
 * Connect buttons call findGameDescribeDickAndAccount tagged CLICKDISK or CLICKGAME, and
 * connectData opens the matching dialog. A location-permission request then leads through
 * connecting and connectUse to connectSuccess, which starts the WebRTC session.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.fragment.lineup.TimeTicketEntity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import java.math.BigDecimal
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_newgamedetail.*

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
import net.dalmefen.fragment.ScoreDialog.ScoreDialogFragment
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.fragment.ShareType
import net.dalmefen.fragment.gamedescribe.ComputerGameDescribeFragment
import net.dalmefen.fragment.hottag.HotTagFragment
import net.dalmefen.fragment.lineup.LineUpDialogFragment
import net.dalmefen.fragment.scenelink.NoFreetimeEntity
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.story.StoryFragment
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment
import net.dalmefen.http.Apis
import net.dalmefen.interfaces.OnFragmentInteractionListener
import net.dalmefen.utils.DisplayUtils
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.showBalanceDialog
import net.dalmefen.utils.showQueueDialog
import net.dalmefen.utils.showaConnectedByotherTerminalDialog
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.showImage
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.requestLocationPermission

import org.jetbrains.anko.dip
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Serves as the view for GameDetailContract and as the click listener for the abstract text;
 * fragments call back through OnFragmentInteractionListener and the public setters at the end of
 * the class.
 */
class NewComputerDetailActivity :
    BaseActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(),
    GameDetailContract.GameDetailView, OnFragmentInteractionListener, View.OnClickListener {
    /**
     * Collapsed form of the abstract, ending in "展开全部", built in setViewContent and restored by
     * onClick.
     */
    private var elipseString: SpannableString? = null
    /**
     * Expanded form of the abstract, the full content plus "收起", which onClick swaps in.
     */
    private var notElipseString: SpannableString? = null
    /**
     * videoId, gameId and fromType come only from the launch intent and are passed to the
     * presenter and the describe fragment; mGameId and mVideoId below come from the server
     * response instead.
     */
    private var videoId = ""
    private var gameId = ""

    /**
     * Set true when the user confirms the queue dialog in changeLineupTypeConnect and reset in
     * connectFinish.
     */
    var isConnecting = false

    override var showTopBar = false

    /**
     * Stays -1 until a header video has been started; the header click starts mHomeVideoUrl only
     * while it is -1 and otherwise forwards the click to the video view; setTop lets other code
     * reset it.
     */
    var toppos = -1

    /**
     * Current tab index read by the release button: 0 goes to the story fragment, 1 to the hot-tag
     * fragment, and any other value does nothing.
     */
    @JvmField
    var selectPage = 0

    /**
     * Paging values are sent as strings to findGameDescribeDickAndAccount; CLICKDISK and CLICKGAME
     * travel with the request and come back as connectData's type, so the result reaches the right
     * branch.
     */
    var page = "1"
    var pageSize = "10"
    var CLICKDISK = "2"
    var CLICKGAME = "1"
    @JvmField
    var mGameId = ""
    private var mVideoId = ""
    private var fromType = ""
    /**
     * "1" means the like icon is selected, "2" the dislike icon, and "3" neither; this mirrors the
     * drawables set in the click handlers and initViewData.
     */
    private var likeType = "3"
    /**
     * "1" shows the subscribed drawable and "2" the normal one; the subscribe click flips between
     * them.
     */
    private var subscribeType = "2"
    /**
     * Starts true, may be overridden by the "isMute" extra, and is toggled by the voice button and
     * setMute; initvideo and startPlay apply it to the player.
     */
    private var isMute = true
    /**
     * Created with an empty list and filled by setNewData when the detail arrives.
     */
    private val mGameDetailTypeAdapter = GameDetailTypeAdapter(mutableListOf())
    @JvmField
    var TAG = "NewGameDetailActivity"
    var playurl = ""
    private var shareCodeUrl = ""
    /**
     * Taken from isHongPc with "2" as the default and handed to the score dialog through setFrom.
     */
    private var mfromType = "2"
    var mHomeVideoUrl = ""
    private var mGameName = "云电脑"

    /**
     * initIntent must run before initvideo, which reads isMute, and before initData, which sends
     * the intent ids; the app bar listener is registered first so the first offset change is
     * handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newgamedetail)
        setStatusBar(true, false)
        setappbarlayoutPercent()
        initIntent()
        initvideo()
        initView()
        initData()
        ViewClick()
    }

    /**
     * Checks three sources in order: a "push" extra, then the query of the data Uri, then plain
     * extras. Because toString() is called on a nullable String, a missing parameter becomes the
     * text "null" rather than null; for example, a Uri without fromType gives fromType = "null".
     */
    private fun initIntent() {
        if (intent.hasExtra("push")) {
            gameId = intent.getStringExtra("gameid").toString()
            fromType = "2"
            videoId = ""

        } else {
            val uri = intent.data
            if (uri != null) {
                gameId = uri.getQueryParameter("gameid").toString()
                fromType = uri.getQueryParameter("fromType").toString()
            } else {
                if (intent.hasExtra("videoid")) {
                    videoId = intent.getStringExtra("videoid").toString()
                    gameId = intent.getStringExtra("gameid").toString()
                    fromType = intent.getStringExtra("fromType").toString()
                } else {
                    gameId = intent.getStringExtra("gameid").toString()
                    fromType = intent.getStringExtra("fromType").toString()
                }
            }
        }
        // The hasExtra check gives the same result as the getBooleanExtra default: an absent extra
        // means muted.
        isMute = if (intent.hasExtra("isMute")) {
            intent.getBooleanExtra("isMute", true)
        } else {
            true
        }
    }

    /**
     * Guards the global layout listener in initView so the pager setup runs once; the listener
     * stays registered and returns early on later layouts.
     */
    private var isRunning = false
    var mVodPlayer: TXVodPlayer? = null

    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0

    /**
     * Creates the player only if none exists yet and sets the library-wide cache to a
     * "txgamecache" folder under cacheDir with a maximum size of 100 in the library's own unit.
     * Looping makes the header video repeat until stopPlay is called.
     */
    private fun initvideo() {
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0
        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(this)
        }
        TXPlayerGlobalSetting.setCacheFolderPath(this.cacheDir.getPath() + "/txgamecache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)
        mVodPlayer?.setMute(isMute)
        mVodPlayer?.setLoop(true)
    }

    /**
     * The pager setup waits for the first global layout because the tab width comes from
     * newgamedetail_rl.width, which is 0 before layout. For example, a width of 1080 px gives 360
     * px per tab, which is converted to dp for setTabWidth.
     */
    private fun initView() {
        gamedetail_type_rv?.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mGameDetailTypeAdapter
        }
        newgamedetail_root.viewTreeObserver.addOnGlobalLayoutListener {
            if (!isRunning) {
                isRunning = true
                val dip = dip(10)
                gamedetail_viewpager.pageMargin = dip
                // With three pages, a limit of 3 keeps every page's fragment alive when the user
                // swipes.
                gamedetail_viewpager.offscreenPageLimit = 3
                gamedetail_viewpager.adapter = GamePagerAdapter(this, supportFragmentManager)
                val pxwite = newgamedetail_rl.width / 3
                gamedetail_tabview.setTabWidth(
                    DisplayUtils.px2dip(this, pxwite)
                )
                gamedetail_tabview.setViewPager(
                    gamedetail_viewpager,
                    arrayOf(
                        getString(R.string.gamedetail_story),
                        getString(R.string.gamedetail_hottag),
                        getString(R.string.gamedetail_describe)
                    )
                )
                // Selecting tab 1 and then tab 0 leaves the first tab selected after going through
                // a tab change.
                gamedetail_tabview.currentTab = 1
                gamedetail_tabview.currentTab = 0
                gamedetail_viewpager.addOnPageChangeListener(PageChangeListener(this))
            }
        }
        // If the describe fragment is still null here, the safe call does nothing; initViewData
        // repeats the same call once data arrives.
        mGameDescribeFragment?.getFragmentData(videoId, gameId, fromType)
    }

    /**
     * Starts the detail request; the answer comes back through initViewData.
     */
    private fun initData() {
        presenter.gameFindUpdateGameDescribe(videoId, gameId, fromType)

    }

    /**
     * Every action that reaches the server first passes checkToken; back, launch, fullscreen,
     * header-video and voice clicks skip it.
     */
    private fun ViewClick() {
        newgamedetail_release.onClick {
            if (checkToken()) {
                if (selectPage == 0) {
                    XrEvent.addEvent("Fun_gamedetail_blog_senticon")
                    if (checkToken()) {
                        mStoryFragment?.realNameAuth()
                    }
                } else if (selectPage == 1) {
                    XrEvent.addEvent("Fun_gamedetail_topic_createicon")

                    if (checkToken()) {
                        mHotTagFragment?.realNameAuth()
                    }
                }
            }
        }
        newgamedetail_share_rl.onClick {
            XrEvent.addEvent("fun_gamedetailpage_share")
            if (checkToken()) {
                presenter.gameShare(mGameId)
            }
        }
        // The two disk buttons and the top-bar computer button send CLICKDISK, while the two game
        // buttons below send CLICKGAME; all five share the same presenter call and differ only in
        // this tag and the logged event.
        newgamedetail_connect_computer.onClick {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_linkcompute")
                presenter.findGameDescribeDickAndAccount(page, pageSize, mGameId, CLICKDISK)
            }
        }
        newgamedetail_connect_left.onClick {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_linkcompute")
                presenter.findGameDescribeDickAndAccount(page, pageSize, mGameId, CLICKDISK)
            }

        }
        newtop_start_computer.onClick {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_tab_linkcompute")
                presenter.findGameDescribeDickAndAccount(page, pageSize, mGameId, CLICKDISK)
            }
        }
        newtop_start_game.onClick {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_tab_startgame")
                presenter.findGameDescribeDickAndAccount(page, pageSize, mGameId, CLICKGAME)
            }
        }
        newgamedetail_connect_right.onClick {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_startgame")
                presenter.findGameDescribeDickAndAccount(page, pageSize, mGameId, CLICKGAME)
            }
        }
        newgamedetail_videoback_iv.onClick {
            XrEvent.addEvent("fun_gamedetailpage_back")
            finish()
        }
        newgamedetail_downvideoback_iv.onClick {
            XrEvent.addEvent("fun_gamedetailpage_back")
            finish()
        }


        newgamedetail_send_rl.onClick {
            XrEvent.addEvent("fun_gamedetailpage_launch")
            startWebActivity(
                Apis.getHwUrlNew("rentsrc"),
                this
            );
        }

        // Pauses the inline player and passes the URL and current progress to the fullscreen
        // screen; onActivityResult with REQUESTCODE_VIDEO seeks to the returned position and
        // resumes.
        gamedetail_land.onClick {
            mVodPlayer?.pause()

            startActivityForResult(
                intentFor<VideoFullActivity>(
                    "url" to playurl,
                    "videoprogress" to mGameDetailTXVideoView?.mVideoProgress,
                ), REQUESTCODE_VIDEO

            )
        }


        // First tells the describe fragment setAboutexp(-1, -1) and forwards a state change to the
        // video view registered through setlastGameDetailTXVideoView. It then either starts the
        // home video, if none has been started, or hands the click to the header view.
        newgamedetail_txvideoView.onClick {
            mGameDescribeFragment?.setAboutexp(-1, -1)
            mlastGameDetailTXVideoView?.onstatechangeClick()
            if(toppos==-1){

                startPlay(mHomeVideoUrl)
                toppos=0
            }else{
                newgamedetail_txvideoView.onRootClick()
            }
        }
        // The score dialog opens only when isGamecomment is "2"; heidcomment later sets it to "1",
        // so a rated game does not open the dialog again.
        newgamedetail_start_rl.onClick {
            XrEvent.addEvent("fun_gamedetailpage_score")
            if (checkToken()) {
                curgameDatailBean?.up?.let { up ->
                    if (up.isGamecomment == "2") {
                        showScoreDialog()
                    }
                }

            }
        }
        // Updates the UI and count before the request, then reports the action with
        // videoStamp(mVideoId, "1"). For example, with likeType "3" and 9 likes, one tap gives
        // likeType "1" and shows "10"; a second tap returns to "3" and 9. A count of 0 shows the
        // gamedetail_like label instead of a number.
        newgamedetail_like_rl.onClick {
            XrEvent.addEvent("fun_gamedetailpage_liked")
            if (checkToken()) {
                when (likeType) {
                    "1" -> {
                        newgamedetail_like_inrl.background =
                            resources.getDrawable(R.mipmap.gamedetail_like_normal)
                        newgamedetail_unlike_inrl.background =
                            resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
                        likeType = "3"
                        mLikeCount--
                    }
                    "2", "3" -> {
                        newgamedetail_like_inrl.background =
                            resources.getDrawable(R.mipmap.gamedetail_like_select)
                        newgamedetail_unlike_inrl.background =
                            resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
                        likeType = "1"
                        mLikeCount++
                    }
                }
                newgamedetail_like_count.text =
                    if (mLikeCount == 0) resources.getString(R.string.gamedetail_like) else getMillionCount(
                        mLikeCount
                    )
                presenter.videoStamp(mVideoId, "1")
            }
        }
        // Only leaving the liked state changes the like count: "1" goes to "2" and subtracts one,
        // "2" clears to "3", and "3" goes to "2"; videoStamp is then called with "2".
        newgamedetail_unlike_rl.onClick {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_dislike")
                when (likeType) {
                    "1" -> {
                        newgamedetail_like_inrl.background =
                            resources.getDrawable(R.mipmap.gamedetail_like_normal)
                        newgamedetail_unlike_inrl.background =
                            resources.getDrawable(R.mipmap.gamedetail_unlike_select)
                        likeType = "2"
                        mLikeCount--
                        newgamedetail_like_count.text =
                            if (mLikeCount == 0) resources.getString(R.string.gamedetail_like) else getMillionCount(
                                mLikeCount
                            )
                    }
                    "2" -> {
                        newgamedetail_like_inrl.background =
                            resources.getDrawable(R.mipmap.gamedetail_like_normal)
                        newgamedetail_unlike_inrl.background =
                            resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
                        likeType = "3"
                    }
                    "3" -> {
                        newgamedetail_like_inrl.background =
                            resources.getDrawable(R.mipmap.gamedetail_like_normal)
                        newgamedetail_unlike_inrl.background =
                            resources.getDrawable(R.mipmap.gamedetail_unlike_select)
                        likeType = "2"

                    }
                }
                presenter.videoStamp(mVideoId, "2")
            }
        }
        // Subscribing calls addSubscribeGame and adds one to the count; unsubscribing calls
        // deleteSubscribeGame and subtracts one. Both use mVideoId from the response, and the UI
        // changes before the request completes.
        newgamedetail_focus_rl.onClick {
            XrEvent.addEvent("fun_gamedetailpage_subscribe")
            if (checkToken()) {

                when (subscribeType) {
                    "1" -> {
                        newgamedetail_focus_inrl.background =
                            resources.getDrawable(R.mipmap.gamedetail_focus_normal)

                        subscribeType = "2"
                        presenter.deleteSubscribeGame(mVideoId)
                        mFocusCount--
                        if (mFocusCount == 0) {
                            newgamedetail_focus_tv.text = resources.getString(R.string.gamedetail_focus)
                        } else {
                            newgamedetail_focus_tv.text = getMillionCount(mFocusCount)
                        }
                    }
                    "2" -> {
                        newgamedetail_focus_inrl.background =
                            resources.getDrawable(R.mipmap.gamedetail_focus_select)
                        subscribeType = "1"
                        presenter.addSubscribeGame(mVideoId)
                        mFocusCount++
                        if (mFocusCount == 0) {
                            newgamedetail_focus_tv.text = resources.getString(R.string.gamedetail_focused)
                        } else {
                            newgamedetail_focus_tv.text = getMillionCount(mFocusCount)
                        }
                    }
                }

            }
        }

        // Keeps the flag, the player, the describe fragment and the icon in step, so all four
        // always show the same mute state.
        gamedetail_txvoice.onClick {
            if (isMute) {
                XrEvent.addEvent("fun_gamedetailpage_openvolume")
                mVodPlayer?.setMute(false)
                isMute = false
                mGameDescribeFragment?.setMute(false)

                gamedetail_txvoice.background = resources.getDrawable(R.mipmap.goodplay_voice)
            } else {
                XrEvent.addEvent("fun_gamedetailpage_closevolume")

                mVodPlayer?.setMute(true)
                isMute = true
                mGameDescribeFragment?.setMute(true)

                gamedetail_txvoice.background = resources.getDrawable(R.mipmap.goodplay_novoice)
            }
        }
    }


    /**
     * percent is |verticalOffset| / totalScrollRange, from 0 when fully expanded to 1 when
     * collapsed. Above 0.8 the white top bar, title and connect bar appear, and title alpha = 1 -
     * (1 - percent) * 5: 0.8 gives 0, 0.9 gives 0.5 and 1.0 gives 1, so the title fades in over
     * the last fifth of the scroll.
     */
    private fun setappbarlayoutPercent() {

        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            var percent = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()
            if (percent > 0.8) {
                collapsingToolbarLayout.background = resources.getDrawable(R.color.white_ffff)
                newgamedetail_title_top.visibility = View.VISIBLE
                newgame_connect_rl.visibility = View.VISIBLE
                newgamedetail_title_top.alpha = 1 - (1 - percent) * 5
                newgame_connect_rl.alpha
                newgamedetail_downvideoback_iv.visibility = View.GONE
                newgamedetail_videoback_iv.visibility = View.VISIBLE
            } else {
                collapsingToolbarLayout.background = resources.getDrawable(R.color.black)
                newgamedetail_title_top.visibility = View.GONE
                newgame_connect_rl.visibility = View.GONE
                newgamedetail_downvideoback_iv.visibility = View.VISIBLE
                newgamedetail_videoback_iv.visibility = View.GONE


            }
        })
    }


    public override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()

    /**
     * The last response from initViewData, read later by the score click, showOrderDetail and
     * heidcomment.
     */
    private var curgameDatailBean: GameDatailBean? = null
    /**
     * Counts of 10000 and above are divided by 10000 and shown with one decimal and a "w" suffix;
     * for example, 12345 becomes 1.2345 and then "1.2w", while 9999 stays "9999".
     * BigDecimal.divide without a scale does not throw here because dividing by 10000 always gives
     * a terminating decimal.
     */
    fun getMillionCount(count: Int): String {
        return if (count >= 10000) {
            DecimalFormat("0.0").format(BigDecimal(count).divide(BigDecimal("10000"))) + "w"
        } else {
            count.toString()
        }
    }

    /**
     * Receives the presenter's detail data; when up is null every field falls back to its default
     * and most views keep their layout state.
     */
    override fun initViewData(gameDatailBean: GameDatailBean) {
        // A missing shareLink becomes the text "null", which showShareDialog later passes on as
        // the code URL.
        shareCodeUrl = gameDatailBean.up?.shareLink.toString()
        newview_serverdone_empty.visibility = View.GONE
        // The like, dislike and subscribe bar appears only when isVideo is "1".
        newgamedetail_operate.visibility = if (gameDatailBean.up?.isVideo == "1") View.VISIBLE else View.GONE
        curgameDatailBean = gameDatailBean
        mGameId = gameDatailBean.up?.gameId ?: ""
        mVideoId = gameDatailBean.up?.id ?: ""
        mfromType = gameDatailBean.up?.isHongPc ?: "2"
        mLikeCount = gameDatailBean.up?.favoritesCount ?: 0
        mFocusCount = gameDatailBean.up?.subscribeCount ?: 0
        mGameDescribeFragment?.setMute(isMute)
        mGameName = gameDatailBean.up?.gameName ?: "云电脑";
        mStoryFragment?.getFragmentData(gameDatailBean.up?.gameName ?: "")
        mHotTagFragment?.getFragmentData(gameDatailBean.up?.gameName ?: "")
        mGameDescribeFragment?.getFragmentData(videoId, gameId, fromType)
        mGameDescribeFragment?.setViewData(gameDatailBean)

        newgamedetail_like_count.text =
            if (gameDatailBean.up?.favoritesCount == 0) resources.getString(R.string.gamedetail_like) else getMillionCount(
                gameDatailBean.up?.favoritesCount ?: 0
            )

        // For type "1", the video area is shown and the home video starts at once; toppos is set
        // to 0 so a later header click does not start it a second time.
        if (gameDatailBean.up?.type == "1") {

            gamedetail_all_rl.visibility=View.VISIBLE
            gameDatailBean.up?.homevideourl?.let {
                toppos=0
                startPlay(it)
                mHomeVideoUrl=it
            }


        } else {
            gamedetail_all_rl.visibility=View.GONE
        }

        // Loading an image into a destroyed activity throws IllegalArgumentException; catching it
        // lets the rest of the response still fill the views.
        try {
            gameDatailBean.up?.homepicurl?.let {
                gamedetail_txbg?.let { it1 ->
                    showImage(
                        it1, this, it,
                        R.mipmap.gamenodatetop
                    )
                }
            }

        } catch (e: IllegalArgumentException) {
            println("java.lang.IllegalArgumentException: You cannot start a load for a destroyed activity")
        }





        newgamedetail_title.text = gameDatailBean.up?.gameName
        newgamedetail_title_top.text = gameDatailBean.up?.gameName
        setViewContent(gameDatailBean.up?.gameAbstract ?: "")



        // "1" hides the rating entry, and any other value shows it.
        if (gameDatailBean.up?.isGamecomment == "1") {
            // 已评分
            newgamedetail_start.visibility = View.GONE
        } else {
            newgamedetail_start.visibility = View.VISIBLE
        }
        newgoodplay_start_tv.text =gameDatailBean.up?.userScore

        // isSteam "2" shows only the computer button; any other value, null included, shows the
        // game buttons. The top-bar computer button is not affected.
        if (gameDatailBean.up?.isSteam == "2") {
            newgamedetail_connect_game.visibility = View.GONE
            newgamedetail_connect_computer.visibility = View.VISIBLE
            newtop_start_game.visibility = View.GONE
        } else {
            newtop_start_game.visibility = View.VISIBLE
            newgamedetail_connect_game.visibility = View.VISIBLE
            newgamedetail_connect_computer.visibility = View.GONE
        }

        mGameDetailTypeAdapter.setNewData(gameDatailBean.up?.tpyeName)
        // A fabuloustype outside "1" to "3" is still stored, but the when below leaves both
        // backgrounds unchanged.
        likeType = gameDatailBean.up?.fabuloustype ?: "3"
        when (gameDatailBean.up?.fabuloustype) {

            "1" -> {
                newgamedetail_like_inrl.background =
                    resources.getDrawable(R.mipmap.gamedetail_like_select)
                newgamedetail_unlike_inrl.background =
                    resources.getDrawable(R.mipmap.gamedetail_unlike_normal)


            }
            "2" -> {
                newgamedetail_like_inrl.background =
                    resources.getDrawable(R.mipmap.gamedetail_like_normal)
                newgamedetail_unlike_inrl.background =
                    resources.getDrawable(R.mipmap.gamedetail_unlike_select)
            }
            "3" -> {
                newgamedetail_like_inrl.background =
                    resources.getDrawable(R.mipmap.gamedetail_like_normal)
                newgamedetail_unlike_inrl.background =
                    resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
            }

        }

        // As with likeType, a missing value defaults to "2" (not subscribed).
        subscribeType = gameDatailBean.up?.issubscribe ?: "2"

        when (gameDatailBean.up?.issubscribe) {

            "1" -> {
                newgamedetail_focus_inrl.background =
                    resources.getDrawable(R.mipmap.gamedetail_focus_select)

            }
            "2" -> {
                newgamedetail_focus_inrl.background =
                    resources.getDrawable(R.mipmap.gamedetail_focus_normal)
            }

        }
        newgamedetail_focus_tv.text =
            if (gameDatailBean.up?.subscribeCount == 0) resources.getString(R.string.gamedetail_focus) else getMillionCount(
                gameDatailBean.up?.subscribeCount ?: 0
            )
    }

    /**
     * For CLICKDISK, a null result or count "0" skips the dialog, asks for location permission and
     * requests a free connection; otherwise the disk dialog opens. For CLICKGAME, the same empty
     * case goes to the user's own accounts; otherwise the account exchange dialog opens.
     */
    override fun connectData(
        result: DiskAccountBean?,
        type: String
    ) {
        if (type == CLICKDISK) {
            if (result?.count == "0" || result == null) {
                requestLocationPermission(this@NewComputerDetailActivity, false) {
                    presenter.freeConnectionUse(gameid = mGameId)
                }
            } else {
                mDiskDialogFragment = DiskDialogFragment(
                    pageSize, mGameId, CLICKDISK, result,
                    object : OnExDiskEventListener {
                        override fun onJustConnectClick() {
                            requestLocationPermission(this@NewComputerDetailActivity, false,
                                JustConnectClickAction(this@NewComputerDetailActivity)
                            )
                        }

                        override fun onConnectWithDiskClick(disk: YdnFunGoodsBean?) {
                            disk?.let {
                                // A disk with status "2" connects directly after the permission
                                // check; any other status puts the disk into the cart.
                                if (disk.status == "2") {
                                    requestLocationPermission(this@NewComputerDetailActivity, false,
                                        DiskConnectAction(this@NewComputerDetailActivity, disk)
                                    )
                                } else {
                                    // dayHourType "1" selects the day price and type "1"; any
                                    // other value selects the hourly price and type "2".
                                    var type = if (disk.dayHourType == "1") "1" else "2"
                                    var price = if (type == "1") disk.priceDay else disk.priceHour
                                    presenter.addUserCart(disk.code, type, price)
                                }
                            }
                        }
                    })
                mDiskDialogFragment?.show(supportFragmentManager)
            }
        } else if (type == CLICKGAME) {
            if (result?.count == "0" || result == null) {
                showLoginAccountDialog()
            } else {
                mAccountExchangeDialogFragment = AccountExchangeDialogFragment(
                    pageSize, mGameId, CLICKDISK, result,
                    object : OnExAccountEventListener {
                        override fun onSelfLoginClick() {
                            showLoginAccountDialog()
                        }

                        override fun onJustConnect() {
                            requestLocationPermission(this@NewComputerDetailActivity, false,
                                AccountJustConnectAction(this@NewComputerDetailActivity)
                            )
                        }

                        override fun onConnectWithAccount(bean: YdnFunGoodsBean) {

                            if (bean.status == "2") {
                                requestLocationPermission(this@NewComputerDetailActivity, false,
                                    AccountConnectAction(this@NewComputerDetailActivity, bean)
                                )
                            } else {
                                val type = if (bean.dayHourType == "1") "1" else "2"
                                val price = if (type == "1") "1" else "2"
                                presenter.addUserCart(bean.code, type, price)
                            }
                        }
                    })
                mAccountExchangeDialogFragment?.show(supportFragmentManager)
            }
        }
    }

    /**
     * Only starts the request; the dialog appears when the presenter calls showSelfAccounts.
     */
    private fun showLoginAccountDialog() {
        presenter.listOwnAccount()
    }

    /**
     * Both dialog actions first ask for location permission and then continue through the matching
     * action object, with or without the typed account number and password.
     */
    override fun showSelfAccounts(accounts: MutableList<SelfAccountBean>?) {
        super.showSelfAccounts(accounts)
        mLoginAccountDialogFragment = LoginAccountDialogFragment(
            accounts, object : OnLoginAccountDialogListener {
                override fun onJustConnect() {
                    requestLocationPermission(this@NewComputerDetailActivity, false,
                        SelfAccountJustConnectAction(this@NewComputerDetailActivity)
                    )
                }

                override fun onConnectWithAccount(number: String, password: String) {
                    requestLocationPermission(this@NewComputerDetailActivity, false,
                        SelfAccountConnectAction(
                            this@NewComputerDetailActivity,
                            number, password
                        )
                    )
                }
            })
        mLoginAccountDialogFragment?.show(supportFragmentManager)
    }

    /**
     * 新手引导
     */
    var newUserGuideMap: Map<String, String>? = null

    /**
     * Keeps the connect parameters so onActivityResult can restart the free connection after the
     * guide closes; "&source=1" is appended to the guide URL.
     */
    override fun showNewUserGuide(paramMap: Map<String, String>) {
        newUserGuideMap = paramMap
        startActivityForResult<UserCourseActivity>(
            REQUESTCODE_NEWUSERGUIDE,
            "courseUrl" to Apis.getUserGuideUrls("guide1") + "&source=1"
        )
    }

    /**
     * Request codes that onActivityResult uses to tell the fullscreen video result from the guide
     * result.
     */
    val REQUESTCODE_VIDEO = 1001
    val REQUESTCODE_NEWUSERGUIDE = 1002


    /**
     * 实名认证
     */
    override fun showVerifiedDialog(paramMap: Map<String, String>) {
        // Of the three callbacks passed to realNameVerify, the first does nothing and the other
        // two both go on to startCheckUserGuide with the same parameters.
        super.showVerifiedDialog(paramMap)
        realNameVerify(this, "game", { },
                       { presenter.startCheckUserGuide(paramMap) },
                       {
                           presenter.startCheckUserGuide(paramMap)
                       })
    }

    /**
     * On API 23 and above this registers a one-shot layout listener, which removes itself on its
     * first call before reading the video and top view heights.
     */
    override fun onStart() {
        super.onStart()
        var videoViewHeight = 0;
        var barheight=0
        if (Build.VERSION.SDK_INT >= 23) {
            this.findViewById<RelativeLayout>(R.id.newgamedetail_toprl).viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            findViewById<RelativeLayout>(R.id.newgamedetail_toprl).viewTreeObserver.removeOnGlobalLayoutListener(
                                this
                            )
                            barheight=newgamedetail_txvideoView.height+newgamedetail_topView.height

                            videoViewHeight = newgamedetail_txvideoView.height
                        }
                    })
        }
    }

    /**
     * 简介超过两行时折叠显示，点击可展开/收起
     */
    private fun setViewContent(content: String) {
        // Measures the abstract with the TextView's own paint at the screen width minus 37 dp to
        // decide whether it needs more than two lines.
        val paint: TextPaint = newgamedetail_content_tv.paint
        val width = resources.displayMetrics.widthPixels - dip2px(this, 37.0f)
        val staticLayout = StaticLayout(content, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        if (staticLayout.lineCount > 2) {
            val wholeText = content + "收起"
            notElipseString = SpannableString(wholeText)
            notElipseString?.setSpan(
                ForegroundColorSpan(Color.parseColor("#0AB188")),
                wholeText.length - 2,
                wholeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // getLineStart(2) is the index where the third line begins; for example, 60 gives a
            // cut at 52 characters, followed by "...展开全部". coerceAtLeast(0) avoids a negative end
            // when the first two lines hold fewer than 8 characters.
            val shortText = content.substring(0, (staticLayout.getLineStart(2) - 1 - 7).coerceAtLeast(0)) + "...展开全部"
            elipseString = SpannableString(shortText)
            newgamedetail_content_tv.text = elipseString
            // The span is set on a fresh SpannableString of the TextView's text, covering the four
            // characters of "展开全部".
            elipseString = SpannableString(newgamedetail_content_tv.text)
            elipseString?.setSpan(
                ForegroundColorSpan(Color.parseColor("#0AB188")),
                elipseString!!.indexOf("展开全部"),
                elipseString!!.indexOf("展开全部") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            newgamedetail_content_tv.text = elipseString
            // isSelected = true marks the collapsed state that onClick reads; short content drops
            // the listener so tapping the text does nothing.
            newgamedetail_content_tv.setOnClickListener(this)
            newgamedetail_content_tv.isSelected = true
        } else {
            newgamedetail_content_tv.text = content
            newgamedetail_content_tv.setOnClickListener(null)
        }
    }


    /**
     * Stops this player and the describe fragment's player before binding the new URL, so only one
     * video plays at a time; the player draws into gamedetail_txcloudvideoview and reports events
     * to the header view.
     */
    private fun startPlay(url: String) {
        mGameDetailTXVideoView = findViewById<GameDetailTXVideoView>(R.id.newgamedetail_txvideoView)
        playurl = url
        mVodPlayer?.stopPlay(false)
        mGameDescribeFragment?.stopPlay()

        mVodPlayer?.setPlayerView(findViewById<TXCloudVideoView>(R.id.gamedetail_txcloudvideoview))
        mVodPlayer?.setVodListener(findViewById<GameDetailTXVideoView>(R.id.newgamedetail_txvideoView))
        mGameDetailTXVideoView = findViewById<GameDetailTXVideoView>(R.id.newgamedetail_txvideoView)

        mVodPlayer?.let {
            findViewById<GameDetailTXVideoView>(R.id.newgamedetail_txvideoView)?.setTXVodPlayer(it)
        }
        playurl?.let {
            findViewById<GameDetailTXVideoView>(R.id.newgamedetail_txvideoView)?.setUrl(it)
        }
        mGameDetailTXVideoView?.setVoiceMute(isMute)
        mVodPlayer?.startPlay(playurl)
    }

    /**
     * These fragment fields start as null and every use is a safe call, so actions that reach them
     * before they are assigned are skipped.
     */
    @JvmField
    var mGameDescribeFragment: ComputerGameDescribeFragment? = null
    @JvmField
    var mStoryFragment: StoryFragment? = null
    @JvmField
    var mHotTagFragment: HotTagFragment? = null
    var mLoginAccountDialogFragment: LoginAccountDialogFragment? = null
    var mAccountExchangeDialogFragment: AccountExchangeDialogFragment? = null
    var mDiskDialogFragment: DiskDialogFragment? = null
    var scoreDialog: ScoreDialogFragment? = null
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    private var mLikeCount = 0
    private var mFocusCount = 0
    /**
     * Uses dismissAllowingStateLoss because onStop can come after the state is saved; setting the
     * fields to null makes the next connect or score flow build new dialogs. Video is paused
     * rather than stopped, so onActivityResult can resume it.
     */
    override fun onStop() {
        super.onStop()
        mLoginAccountDialogFragment?.dismissAllowingStateLoss()
        mLoginAccountDialogFragment = null

        mAccountExchangeDialogFragment?.dismissAllowingStateLoss()
        mAccountExchangeDialogFragment = null

        mDiskDialogFragment?.dismissAllowingStateLoss()
        mDiskDialogFragment = null

        scoreDialog?.dismissAllowingStateLoss()
        scoreDialog = null

        mVodPlayer?.pause()

    }

    /**
     * After this, every mVodPlayer call in the class is a no-op because of the safe calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVodPlayer?.stopPlay(false)
        mVodPlayer = null
    }

    override fun addOwnAccountSuccess() {
        super.addOwnAccountSuccess()
    }

    /**
     * Reuses one dialog instance and shows it only when it is not already added; mGameId is the
     * fragment tag, and a failure to show is logged instead of crashing.
     */
    fun showScoreDialog() {
        if (scoreDialog == null) {
            scoreDialog = ScoreDialogFragment()
        }
        scoreDialog?.setFrom(mfromType)
        if (scoreDialog?.isAdded == false) {
            try {
                scoreDialog?.show(supportFragmentManager, mGameId)
            } catch (e: java.lang.Exception) {
                LogUtil.i("BaseActivity", "loginDialog show failed")
                e.printStackTrace()
            }
        }
    }

    override fun onDeleteOwnAccountSuccess(size: Int) {
        super.onDeleteOwnAccountSuccess(size)
    }

    /**
     * A fragment asks for the login dialog by sending the URI text "fragment.showlogin"; other
     * URIs are ignored.
     */
    override fun onFragmentInteraction(uri: Uri?) {
        if (uri.toString() == "fragment.showlogin") {
            filterShowLoginDialog()
        }
    }


    /**
     * The fullscreen result seeks to the returned progress and resumes only on RESULT_OK;
     * otherwise the video stays paused. The guide branch restarts the free connection with the
     * stored parameters whatever the result code is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data !== null) {
                    val mVideoProgress = data.getIntExtra("videoproess", 0)
                    mVodPlayer?.seek(mVideoProgress)
                }
                mVodPlayer?.resume()
            }
        } else if (requestCode == REQUESTCODE_NEWUSERGUIDE) {
            //新手引导结束后，重新发起免费连接
            newUserGuideMap?.let {
                presenter.startFreeConnect(it)
            }
        }
    }

    /**
     * Only the abstract text is handled. Selected means collapsed, so a tap expands it; otherwise
     * the collapsed text is put back. The expand span colors "收起" or, when it is not found as one
     * piece, the three-character sequence with a newline between its two characters.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.newgamedetail_content_tv -> if (v?.isSelected == true) {
                XrEvent.addEvent("fun_gamedetailpage_expandall")
                newgamedetail_content_tv.text = notElipseString
                notElipseString = SpannableString(newgamedetail_content_tv.text)
                notElipseString?.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0AB188")),
                    if (notElipseString!!.contains("收起")) notElipseString!!.indexOf("收起") else notElipseString!!.indexOf(
                        "收\n起"
                    ),
                    if (notElipseString!!.contains("收起")) notElipseString!!.indexOf("收起") + 2 else notElipseString!!.indexOf(
                        "收\n起"
                    ) + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                newgamedetail_content_tv.text = notElipseString
                newgamedetail_content_tv.isSelected = false
            } else {
                newgamedetail_content_tv.text = elipseString
                elipseString = SpannableString(newgamedetail_content_tv.text)
                elipseString?.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0AB188")),
                    elipseString!!.indexOf("展开全部"),
                    elipseString!!.indexOf("展开全部") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                newgamedetail_content_tv.text = elipseString
                newgamedetail_content_tv.isSelected = true
            }
        }
    }

    override fun showerror(iserror: Boolean) {

    }

    /**
     * Hides the progress dialog and passes the connection fields of ConnectUseResult, together
     * with the game, goods and account values, to startWebRtcConnect.
     */
    override fun connectSuccess(
        encry: ConnectUseResult,
        gameid: String?,
        goodsCode: String?,
        accountName: String?
    ) {
        hideProgressDialog()
        LogUtil.i(
            TAG,
            "connectSuccess encry=" + encry.encryptedHost
        )
        startWebRtcConnect(1, 0,
            encry.cptId,
            encry.userCptId,
            encry.md5Token,
            encry.ice_stun,
            encry.ice_turnPassword,
            encry.ice_turnUrl,
            encry.ice_turnUsername,
            encry.codePattern,
            encry.gateway,
            gameid,
            goodsCode,
            accountName
        )
    }

    /**
     * Confirming the balance dialog opens the top-up screen.
     */
    override fun noBalance(entity: ConnectUseResult?) {
        showBalanceDialog(this) {
            startActivity<FillMoneyActivity>()
        }
    }

    /**
     * Ignores every parameter and opens the strategy web page.
     */
    override fun noFreeTime(uselimit: String, tabindex: String, content: String, card: TimeTicketEntity?, connectLocation: String) {
        // 无免费时长提示
        startWebActivity(Apis.getHwUrlNew("strategyfrist"), this)

    }

    override fun connectFinish() {
        isConnecting = false
        hideProgressDialog()
    }

    /**
     * A non-blank userCptId continues to connectUse; a blank one sends the user to
     * MyComputersActivity.
     */
    override fun connecting(userCptId: String, gameid: String?, goodsCode: String?, accountName: String?, gameKeyId: String?, modId: String?, steamGameid: String?) {
        // 如果用户的云电脑已经分配好了,去获取服务器的设置
        if (!userCptId.isBlank()) {
            presenter.connectUse(userCptId,gameid,goodsCode,accountName)
        } else {
            startActivity<MyComputersActivity>()
        }

    }

    /**
     * After the user confirms, the line-up flag is cleared and broadcast, and the free connection
     * is retried with isQueue set to "1" in the same map.
     */
    override fun changeLineupTypeConnect(msg: String, paramMap: Map<String, String>) {
        val paramMap = paramMap as MutableMap<String, String>
        showQueueDialog(this, msg) {
            LoginManager.setLineUping(false)
            EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
            isConnecting = true
            paramMap["isQueue"] = "1"
            presenter.startFreeConnect(paramMap)
        }
    }

    /**
     * 选区
     */
    override fun selectZone(paramMap: Map<String, String>, waitTime: Int) {
        // useLimit is null when the key is missing; the dialog's action keeps the map for the next
        // connect step.
        val useLimit = if (paramMap.containsKey("useLimit")) paramMap["useLimit"] else null
        val zoneFragment = ZoneDialogFragment(useLimit, waitTime, SelectZoneAction(paramMap as MutableMap<String, String>, this))
        zoneFragment.show(supportFragmentManager, "zoneselect")
    }

    override fun showQueueDialog(queueEntity: QueueEntity, paramMap: Map<String, String>) {
        val lineUpDialog = LineUpDialogFragment(queueEntity, QueueDialogAction(queueEntity, this, paramMap as MutableMap<String, String>))
        lineUpDialog.show(supportFragmentManager)
    }

    /**
     * The dialog appears only when both message and userCptId are present; confirming calls
     * repairHost for that computer.
     */
    override fun connectByOtherTerminal(message: String?, userCptId: String?, gameid: String?, goodsCode: String?, accountName: String?, gameKeyId: String?, modId: String?, code: String?, isCafe: Boolean?, isSelfCpt: Boolean?) {
        if (message != null && userCptId != null) {
            showaConnectedByotherTerminalDialog(this, message, {
                presenter.repairHost(userCptId, true,gameid,goodsCode,accountName)
            })
        }
    }

    /**
     * 显示购物车
     * @param orderId 订单ID
     */
    override fun showOrderDetail(orderId: String) {
        // The order id is appended directly to shoppingcartUrl; without that URL, nothing opens.
        curgameDatailBean?.up?.shoppingcartUrl?.let {
            startWebActivity(it + orderId, this)
        }
    }

    /**
     * Shares an image built from the server banners using shareCodeUrl, and uses the intent's
     * gameId as the resource id.
     */
    override fun showShareDialog(datalist: MutableList<ShareImgEntity>) {
        val fragment = ShareDialogFragment()
        fragment.setCodeUrl(shareCodeUrl!!)
        fragment.setBannerData(datalist)
        val shareGone = fragment.widthShareType(ShareType.IMAGE)
            .withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
            .withTitle(getString(R.string.gamedetail_share))
            .widthShareFromType(ShareFromType.GAMEDETAIL)
            .withresourceId(gameId ?: "")
            .withUrl("", "", "", "")
            .withTheme(ShareTheme.BLACK)
        shareGone.show(supportFragmentManager, "")

    }

    /**
     * Null parameters are replaced by empty strings before they reach the dialog.
     */
    override fun showShareGameDialog(shareLink: String?, shareTitle: String?, shareImage: String?, shareContent: String?) {
        val fragment = ShareDialogFragment()
        fragment.setCodeUrl(shareLink ?: "")
        fragment.setShareContent(shareTitle ?: "", "", shareImage ?: "", shareContent ?: "")
        val shareGone = fragment.widthShareType(ShareType.IMAGE)
            .withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
            .withTitle(getString(R.string.gamedetail_share))
            .widthShareFromType(ShareFromType.GAME)
            .withUrl(shareLink ?: "", "", "", "")
            .withTheme(ShareTheme.BLACK)
        shareGone.show(supportFragmentManager, "")
    }

    /**
     * Also marks the cached bean as rated, so the rating click handler no longer opens the dialog.
     */
    fun heidcomment() {
        newgamedetail_start.visibility = View.GONE
        curgameDatailBean?.up?.isGamecomment = "1"
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel; for example, 37 dp at density 2.75
     * gives 101.75 + 0.5 = 102.25, which becomes 102.
     */
    fun dip2px(mContext: Context, dpValue: Float): Int {
        val scale = mContext.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun onstatechangeClick() {
        findViewById<GameDetailTXVideoView>(R.id.newgamedetail_txvideoView)?.onstatechangeClick()
    }

    fun setTop(i: Int) {
        toppos = i

    }
    fun setStopVideo(){
        mVodPlayer?.stopPlay(false)
    }
    /**
     * Updates the flag and the player only; the voice icon and the describe fragment keep their
     * current state.
     */
    fun setMute(isMute: Boolean) {
        this.isMute = isMute
        mVodPlayer?.setMute(isMute)
    }

    /**
     * The video view that receives onstatechangeClick when the header video is tapped.
     */
    private var mlastGameDetailTXVideoView: GameDetailTXVideoView? = null
    fun setlastGameDetailTXVideoView(lastGameDetailTXVideoView: GameDetailTXVideoView) {
        mlastGameDetailTXVideoView = lastGameDetailTXVideoView
    }


}
