/*
 * Shows a game's detail page: a header with a looping video or a cover image, like, dislike and
 * subscribe counters, a collapsible abstract, three paged tabs, and buttons that start a remote
 * connection. onCreate reads the game id from a push extra, a deep-link URI or plain extras, then
 * asks the presenter for details. The presenter answers through initViewData, which fills the
 * views, stores mGameId and mVideoId and may start the video. Connect buttons query the presenter,
 * whose answer in connectData opens disk, account or login dialogs that lead to permission-gated
 * connect calls. The single mVodPlayer is paused in onStop and released in onDestroy.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.fragment.lineup.TimeTicketEntity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer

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
import net.dalmefen.fragment.gamedescribe.ComputerGameDescribeFragment as GameDescribeFragment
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
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.showImage
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.requestLocationPermission
import net.dalmefen.utils.showBalanceDialog
import net.dalmefen.utils.showQueueDialog
import net.dalmefen.utils.showaConnectedByotherTerminalDialog

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Serves as the presenter's view callback and as the child fragments' interaction listener. It is
 * also a View.OnClickListener, registered only on the abstract text view by setViewContent.
 */
class NewGameDetailActivity : BaseActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView, OnFragmentInteractionListener, View.OnClickListener {

    public override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    override var showTopBar: Boolean = false
    /**
     * gameId, videoId and fromType come from the launch intent and drive the first detail request;
     * mGameId and mVideoId further down are filled from the server response and are what the later
     * actions send.
     */
    private var gameId: String = ""
    private var videoId: String = ""
    private var fromType:String = ""

    /**
     * Last detail response; null until initViewData runs. It is read by the score click,
     * showOrderDetail and heidcomment.
     */
    private var gameDatailBean: GameDatailBean? = null


    /**
     * Collapsed and expanded forms of the abstract, built by setViewContent and swapped by
     * onClick; both stay null when the abstract fits in two lines.
     */
    private var elipseString: SpannableString? = null
    private var notElipseString: SpannableString? = null
    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0
    var mVodPlayer: TXVodPlayer? = null
    var TAG: String = "NewGameDetailActivity"
    /**
     * Request codes that let onActivityResult tell the full-screen video apart from the new-user
     * guide.
     */
    val REQUESTCODE_VIDEO: Int = 1001
    val REQUESTCODE_NEWUSERGUIDE: Int = 1002
    /**
     * -1 means no header video has been started; a tap on the video view then starts
     * mHomeVideoUrl. initViewData sets it to 0 when it starts the video itself, and setTop lets
     * other code change it.
     */
    var toppos = -1

    var mStoryFragment: StoryFragment? = null
    var mHotTagFragment: HotTagFragment? = null
    var mGameDescribeFragment: GameDescribeFragment? = null
    /**
     * Index of the current tab as read by the release button; only 0 (story) and 1 (hot tag) do
     * anything there.
     */
    var selectPage: Int = 0
    /**
     * Set to true when a queued connection is retried and cleared again by connectFinish.
     */
    var isConnecting = false

    /**
     * Paging values and click types passed to findGameDescribeDickAndAccount; the same type string
     * comes back in connectData and chooses the disk or the game branch.
     */
    var page: String = "1"
    var pageSize: String = "10"
    var CLICKDISK: String = "2"
    var CLICKGAME: String = "1"

    /**
     * URL last given to startPlay, passed on to the full-screen player.
     */
    var playurl: String = ""

    /**
     * The global layout listener in initView stays registered and fires on every layout pass, so
     * this flag limits the pager setup to the first pass.
     */
    private var isRunning = false


    var mLoginAccountDialogFragment: LoginAccountDialogFragment? = null
    var mAccountExchangeDialogFragment: AccountExchangeDialogFragment? = null
    var mDiskDialogFragment: DiskDialogFragment? = null
    /**
     * Parameters kept while the guide activity runs; onActivityResult replays them to
     * startFreeConnect.
     */
    var newUserGuideMap: Map<String, String>? = null

    var mGameId: String = ""
    private var shareCodeUrl: String = ""
    private var mVideoId: String = ""
    /**
     * Filled from the response's isHongPc, defaulting to "2", and handed to the score dialog.
     */
    private var mfromType: String = "2"
    private var mLikeCount: Int = 0
    private var mFocusCount: Int = 0
    /**
     * Like state used by the click handlers: "1" liked, "2" disliked, "3" neither.
     */
    private var likeType = "3"
    /**
     * Subscribe state: "1" subscribed, "2" not subscribed.
     */
    private var subscribeType = "2"
    /**
     * Starts muted unless the intent passes isMute; startPlay and the voice button read it.
     */
    private var isMute = true
    private var mGameName: String = "云电脑"
    /**
     * Created with an empty list; initViewData replaces the data with the game's type names.
     */
    private var mGameDetailTypeAdapter = GameDetailTypeAdapter(ArrayList())

    /**
     * Header video URL saved by initViewData so a later tap on the video view can start it.
     */
    var mHomeVideoUrl: String = ""

    /**
     * mGameDetailTXVideoView is the header view that startPlay binds to the player;
     * mlastGameDetailTXVideoView is whatever view setlastGameDetailTXVideoView last stored, told
     * of a state change on each header tap.
     */
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    private var mlastGameDetailTXVideoView: GameDetailTXVideoView? = null

    /**
     * The order of calls matters: the layout must be set before any synthetic view lookup,
     * initIntent must fill isMute before initvideo applies it, and the request in initData comes
     * last so its callback finds the views ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //被带到前台的实例直接关闭
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        setContentView(R.layout.activity_newgamedetail)
        setStatusBar(true,false)
        setappbarlayoutPercent()
        initIntent()
        initvideo()
        initView()
        initData()
        ViewClick()
    }

    /**
     * Takes the ids from one of three sources in order: a push extra, then a deep-link URI, then
     * plain extras (with or without videoid). A push launch forces fromType "2" and an empty
     * videoId.
     */
    private fun initIntent() {
        if (intent.hasExtra("push")){
            // toString on a missing extra yields the text "null", which the check at the end of
            // this method treats the same as an empty id.
            gameId = intent.getStringExtra("gameid").toString()
            fromType = "2"
            videoId = ""

        }else {
            val uri: Uri? = intent.data
            if (uri != null) {
                gameId = uri.getQueryParameter("gameid").toString()
                fromType = uri.getQueryParameter("fromType").toString()
            }else {
                if (intent.hasExtra("videoid")){
                    videoId = intent.getStringExtra("videoid").toString()
                    gameId = intent.getStringExtra("gameid").toString()
                    fromType = intent.getStringExtra("fromType").toString()

                }else{
                    gameId = intent.getStringExtra("gameid").toString()
                    fromType = intent.getStringExtra("fromType").toString()
                }
            }
        }

        if (intent.hasExtra("isMute")){
            isMute = intent.getBooleanExtra("isMute",true)
        }else{
            isMute = true
        }


        // finish only schedules the close, so onCreate still runs the remaining setup steps after
        // this.
        if (gameId.isEmpty() || gameId == "null") {
            finish()
        }

    }


    /**
     * Creates the player once and points the player-wide cache at a txgamecache folder under the
     * app cache directory, with a maximum cache size of 100. Looping is on, so the header video
     * repeats until it is paused or stopped.
     */
    private fun initvideo() {
        mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION
        mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT

        if (null == mVodPlayer) {
            mVodPlayer = TXVodPlayer(this)

        }
        TXPlayerGlobalSetting.setCacheFolderPath(cacheDir.path + "/txgamecache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)

        mVodPlayer?.setMute(isMute)

        mVodPlayer?.setLoop(true)

    }

    /**
     * The type chips scroll horizontally. Pager setup waits for the first layout because the tab
     * width needs the real width of newgamedetail_rl; for example, 1080 px gives 360 px per tab,
     * converted to dip.
     */
    private fun initView() {

        gamedetail_type_rv?.layoutManager = LinearLayoutManager(gamedetail_type_rv.context, LinearLayoutManager.HORIZONTAL, false)
        gamedetail_type_rv?.adapter = mGameDetailTypeAdapter

        newgamedetail_root.viewTreeObserver.addOnGlobalLayoutListener {

            if (!isRunning) {
                isRunning = true
                //初始化viewpage
                val dip = dip(10)
                gamedetail_viewpager.pageMargin = dip
                gamedetail_viewpager.offscreenPageLimit = 3
                // offscreenPageLimit 3 keeps all three tab fragments alive once they have been
                // created.
                gamedetail_viewpager.adapter = GameDetailPagerAdapter(this, supportFragmentManager)
                gamedetail_tabview.setTabWidth(DisplayUtils.px2dip(this, newgamedetail_rl.width / 3))
                gamedetail_tabview.setViewPager(gamedetail_viewpager, arrayOf(getString(R.string.gamedetail_story), getString(R.string.gamedetail_hottag), getString(R.string.gamedetail_describe)))
                // Moving to tab 1 and then back to 0 makes the tab view handle a real change to
                // tab 0, instead of setting the value it already has.
                gamedetail_tabview.currentTab = 1
                gamedetail_tabview.currentTab = 0
                //滑动分类监听
                gamedetail_viewpager.addOnPageChangeListener(GamePageChangeListener(this))
            }

        }

        // Has no effect while the describe fragment is still null; initViewData repeats the call
        // with the same launch ids.
        mGameDescribeFragment?.getFragmentData(videoId, gameId,fromType)

    }

    private fun initData() {
        // The response arrives in initViewData.
        presenter.gameFindUpdateGameDescribe(videoId, gameId,fromType)
    }

    /**
     * Wires every button. All five connect buttons send the same presenter query and differ only
     * in the event name and in CLICKDISK versus CLICKGAME.
     */
    private fun ViewClick() {
        onClick(newgamedetail_release) {
            // Account-bound actions run only when checkToken returns true.
            if (checkToken()) {

                // On tab 2 (describe) the release button does nothing.
                when (selectPage) {
                    0 -> {
                        XrEvent.addEvent("Fun_gamedetail_blog_senticon")
                        if (checkToken() && mStoryFragment != null) {
                            mStoryFragment?.realNameAuth()
                        }
                    }
                    1 -> {
                        XrEvent.addEvent("Fun_gamedetail_topic_createicon")
                        if (checkToken() && mHotTagFragment != null) {
                            mHotTagFragment?.realNameAuth()
                        }
                    }
                }
            }

        }

        // The game to share is mGameId from the response, so nothing is shared until initViewData
        // has run.
        onClick(newgamedetail_share_rl) {
            XrEvent.addEvent("fun_gamedetailpage_share")
            if (checkToken())
                presenter.gameShare(mGameId)

        }

        onClick(newgamedetail_connect_computer) {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_linkcompute")
                presenter?.findGameDescribeDickAndAccount(page, pageSize, mGameId, CLICKDISK)
            }

        }
        onClick(newgamedetail_connect_left) {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_linkcompute")
                presenter?.findGameDescribeDickAndAccount(page, pageSize, mGameId, CLICKDISK)
            }

        }

        onClick(newtop_start_computer) {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_tab_linkcompute")
                presenter?.findGameDescribeDickAndAccount(page, pageSize, mGameId, CLICKDISK)
            }

        }

        onClick(newtop_start_game) {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_tab_startgame")
                presenter?.findGameDescribeDickAndAccount(page, pageSize, mGameId, CLICKGAME)
            }

        }

        onClick(newgamedetail_connect_right) {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_startgame")
                presenter?.findGameDescribeDickAndAccount(page, pageSize, mGameId, CLICKGAME)
            }

        }
        onClick(newgamedetail_videoback_iv) {
            XrEvent.addEvent("fun_gamedetailpage_back")
            finish()
        }
        onClick(newgamedetail_downvideoback_iv) {
            XrEvent.addEvent("fun_gamedetailpage_back")
            finish()
        }
        onClick(newgamedetail_send_rl) {
            XrEvent.addEvent("fun_gamedetailpage_launch")
            startWebActivity(Apis.getHwUrlNew("rentsrc"), this)
        }

        // Pauses the header playback and opens full screen with the URL and the current progress;
        // onActivityResult seeks back to the position the full-screen player returns.
        onClick(gamedetail_land) {

            mVodPlayer?.pause()
            val videoprogres: Int? = mGameDetailTXVideoView?.mVideoProgress
            startActivityForResult<VideoFullActivity>(REQUESTCODE_VIDEO, "url" to playurl, "videoprogress" to videoprogres)
        }

        // The first tap, when no video has been started, starts the saved home video; later taps
        // go to the video view itself.
        onClick(newgamedetail_txvideoView) {
            mlastGameDetailTXVideoView?.onstatechangeClick()
            if (toppos==-1){

                startPlay(mHomeVideoUrl)
                toppos = 0
            }else{
                newgamedetail_txvideoView?.onRootClick()

            }
        }

        onClick(newgamedetail_start_rl) {
            XrEvent.addEvent("fun_gamedetailpage_score")
            if (checkToken()) {
                // Only isGamecomment "2" opens scoring; heidcomment sets it to "1" after a score
                // is given.
                if (gameDatailBean?.up?.isGamecomment == "2"){
                    showScoreDialog()
                }
            }
        }

        onClick(newgamedetail_like_rl) {
            XrEvent.addEvent("fun_gamedetailpage_liked")
            if (checkToken()) {
                // Transitions: neither→liked and disliked→liked add one, liked→neither removes
                // one. Example: 9999 likes in state "3" become 10000, shown as "1.0w".
                when (likeType) {
                    "1" -> {//取消点赞
                        newgamedetail_like_inrl.background = resources.getDrawable(R.mipmap.gamedetail_like_normal)
                        newgamedetail_unlike_inrl.background = resources.getDrawable(R.mipmap.gamedetail_unlike_normal)

                        likeType = "3"
                        mLikeCount--

                    }
                    "2" -> {//点赞
                        newgamedetail_like_inrl.background = resources.getDrawable(R.mipmap.gamedetail_like_select)
                        newgamedetail_unlike_inrl.background = resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
                        likeType = "1"
                        mLikeCount++

                    }
                    "3" -> {//点赞
                        newgamedetail_like_inrl.background = resources.getDrawable(R.mipmap.gamedetail_like_select)
                        newgamedetail_unlike_inrl.background = resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
                        likeType = "1"
                        mLikeCount++

                    }
                }

                newgamedetail_like_count.text = if (mLikeCount == 0) resources.getString(R.string.gamedetail_like) else getMillionCount(mLikeCount)
                // The same videoStamp(mVideoId, "1") call is sent both when liking and when
                // unliking.
                presenter?.videoStamp(mVideoId, "1")
            }
        }

        onClick(newgamedetail_unlike_rl) {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_dislike")
                // Liked→disliked removes one like and refreshes the text. Neither→disliked and
                // disliked→neither leave the count as it is, because dislikes are not counted
                // here.
                when (likeType) {
                    "1" -> {//点踩
                        newgamedetail_like_inrl.background = resources.getDrawable(R.mipmap.gamedetail_like_normal)
                        newgamedetail_unlike_inrl.background = resources.getDrawable(R.mipmap.gamedetail_unlike_select)
                        likeType = "2"
                        mLikeCount--
                        newgamedetail_like_count.text = if (mLikeCount == 0) resources.getString(R.string.gamedetail_like) else getMillionCount(mLikeCount)
                    }
                    "2" -> {//取消点踩
                        newgamedetail_like_inrl.background = resources.getDrawable(R.mipmap.gamedetail_like_normal)
                        newgamedetail_unlike_inrl.background = resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
                        likeType = "3"
                    }
                    "3" -> {//点踩
                        newgamedetail_like_inrl.background = resources.getDrawable(R.mipmap.gamedetail_like_normal)
                        newgamedetail_unlike_inrl.background = resources.getDrawable(R.mipmap.gamedetail_unlike_select)
                        likeType = "2"
                    }
                }

                presenter?.videoStamp(mVideoId, "2")
            }
        }

        onClick(newgamedetail_focus_rl) {
            XrEvent.addEvent("fun_gamedetailpage_subscribe")

            if (checkToken()) {
                // Subscribing calls addSubscribeGame and adds one; unsubscribing calls
                // deleteSubscribeGame and removes one. Both refresh the counter text right away,
                // without waiting for the server.
                when (subscribeType) {
                    "1" -> {//取消关注
                        newgamedetail_focus_inrl.background = resources.getDrawable(R.mipmap.gamedetail_focus_normal)
                        subscribeType = "2"
                        presenter?.deleteSubscribeGame(mVideoId)
                        mFocusCount--
                        if (mFocusCount == 0)
                            newgamedetail_focus_tv.text = resources.getString(R.string.gamedetail_focus)
                        else
                            newgamedetail_focus_tv.text = getMillionCount(mFocusCount)
                    }
                    "2" -> {//关注
                        newgamedetail_focus_inrl.background = resources.getDrawable(R.mipmap.gamedetail_focus_select)
                        subscribeType = "1"
                        presenter?.addSubscribeGame(mVideoId)
                        mFocusCount++

                        if (mFocusCount == 0)
                            newgamedetail_focus_tv.text = resources.getString(R.string.gamedetail_focused)
                        else
                            newgamedetail_focus_tv.text = getMillionCount(mFocusCount)

                    }
                }


            }
        }

        // Toggles mute on the live player and updates isMute, so a later startPlay keeps the
        // choice.
        onClick(gamedetail_txvoice) {
            if (isMute) {
                XrEvent.addEvent("fun_gamedetailpage_openvolume")
                mVodPlayer?.setMute(false)
                isMute = false
                gamedetail_txvoice.background = resources.getDrawable(R.mipmap.goodplay_voice)
            } else {
                XrEvent.addEvent("fun_gamedetailpage_closevolume")
                mVodPlayer?.setMute(true)
                isMute = true
                gamedetail_txvoice.background = resources.getDrawable(R.mipmap.goodplay_novoice)
            }

        }

    }

    /**
     * percent is |verticalOffset| / totalScrollRange. Above 0.8 the compact title bar and the
     * connect row are shown and the title fades in as 1-(1-p)*5. For example, p=0.9 gives alpha
     * 0.5, and p=1 gives full opacity.
     */
    private fun setappbarlayoutPercent() {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            //verticalOffset小于0的值，所以做一下绝对值处理
            val absVerticalOffset = Math.abs(verticalOffset * 1.0f)
            //totalScrollRange表示最大高度
            val precent = absVerticalOffset / appBarLayout.totalScrollRange

            if (precent > 0.8) {
                collapsingToolbarLayout.background = resources.getDrawable(R.color.white_ffff)
                newgamedetail_title_top.visibility = View.VISIBLE
                newgame_connect_rl.visibility = View.VISIBLE
                newgamedetail_downvideoback_iv.visibility = View.GONE
                newgamedetail_videoback_iv.visibility = View.VISIBLE
                newgamedetail_title_top.alpha = 1 - (1 - precent) * 5
                newgame_connect_rl.alpha

            } else {
                collapsingToolbarLayout.background = resources.getDrawable(R.color.black)
                newgamedetail_title_top.visibility = View.GONE
                newgame_connect_rl.visibility = View.GONE
                newgamedetail_downvideoback_iv.visibility = View.VISIBLE
                newgamedetail_videoback_iv.visibility = View.GONE
            }

        })
    }





    /**
     * Stops current playback, binds the player to the render view, and makes the custom video view
     * both the playback listener and the holder of the player, URL and mute state. All of this
     * happens before startPlay, so the view gets every event from the new URL.
     */
    private fun startPlay(url: String) {
        mGameDetailTXVideoView = newgamedetail_txvideoView as GameDetailTXVideoView

        playurl = url

        mVodPlayer?.stopPlay(false)
        mVodPlayer?.setPlayerView(gamedetail_txcloudvideoview)
        mVodPlayer?.setVodListener(newgamedetail_txvideoView as ITXVodPlayListener)
        mGameDetailTXVideoView = newgamedetail_txvideoView as GameDetailTXVideoView
        mVodPlayer?.let { mGameDetailTXVideoView?.setTXVodPlayer(it) }
        mGameDetailTXVideoView?.setUrl(playurl)
        mGameDetailTXVideoView?.setVoiceMute(isMute)

        mVodPlayer?.startPlay(playurl)

    }

    /**
     * Counts of 10000 or more are divided by 10000 and shown with one decimal plus "w"; 12345
     * becomes "1.2w". Dividing by a power of ten always ends, so BigDecimal.divide cannot throw
     * here. Smaller counts are plain digits.
     */
    fun getMillionCount(count: Int): String {
        return if (count >= 10000) {
            var bigDo = BigDecimal(count)
            bigDo = bigDo.divide(BigDecimal("10000"))
            DecimalFormat("0.0").format(bigDo) + "w"
        } else {
            count.toString()
        }
    }

    /**
     * Main presenter callback. It stores the ids and counters used by later actions and fills the
     * header, counters and buttons. Every field is read through the nullable up, so a missing up
     * leaves the defaults.
     */
    override fun initViewData(gameDatailBean: GameDatailBean) {
        shareCodeUrl = gameDatailBean.up?.shareLink.toString()
        newview_serverdone_empty.visibility = View.GONE
        // The like, dislike and subscribe row appears only when isVideo is "1".
        newgamedetail_operate.visibility = if (gameDatailBean.up?.isVideo == "1") View.VISIBLE else View.GONE
        this.gameDatailBean = gameDatailBean
        mGameId = gameDatailBean.up?.gameId ?: ""
        mVideoId = gameDatailBean.up?.id ?: ""
        mfromType = gameDatailBean.up?.isHongPc ?: "2"
        mLikeCount = gameDatailBean.up?.favoritesCount ?: 0
        mFocusCount = gameDatailBean.up?.subscribeCount ?: 0
        mGameName = gameDatailBean.up?.gameName ?: "云电脑"
        // The story and hot-tag fragments get the game name only if they are already attached.
        if (mStoryFragment != null)
            mStoryFragment?.getFragmentData(gameDatailBean.up?.gameName ?: "")
        if (mHotTagFragment != null)
            mHotTagFragment?.getFragmentData(gameDatailBean.up?.gameName ?: "")

        mGameDescribeFragment?.getFragmentData(videoId, gameId,fromType)
        mGameDescribeFragment?.setViewData(gameDatailBean)


        newgamedetail_like_count.text = if (gameDatailBean.up?.favoritesCount == 0) resources.getString(R.string.gamedetail_like) else getMillionCount(gameDatailBean.up?.favoritesCount ?: 0)


        // Type "1" shows the video header and starts it. Setting toppos to 0 first means the next
        // header tap goes to the video view instead of starting the video again.
        if (gameDatailBean.up?.type == "1") {//视频
            gamedetail_all_rl.visibility = View.VISIBLE
            gameDatailBean.up?.homevideourl?.let {
                toppos = 0
                startPlay(it)
                mHomeVideoUrl = it
            }

        } else {//图片
            gamedetail_all_rl.visibility = View.GONE
        }

        // The image load can throw IllegalArgumentException when the activity is already
        // destroyed; the error is caught and printed instead of crashing.
        try {
            gameDatailBean.up?.homepicurl?.let { gamedetail_txbg?.showImage(this, it, R.mipmap.gamenodatetop) }

        } catch (e: IllegalArgumentException) {
            println("java.lang.IllegalArgumentException: You cannot start a load for a destroyed activity")
        }

        newgamedetail_title.text = gameDatailBean.up?.gameName
        newgamedetail_title_top.text = gameDatailBean.up?.gameName

        setViewContent(gameDatailBean.up?.gameAbstract ?: "")

        // A score entry is shown unless isGamecomment is "1".
        if (gameDatailBean.up?.isGamecomment == "1") {
            newgamedetail_start.visibility = View.GONE
        } else {
            newgamedetail_start.visibility = View.VISIBLE
        }
        newgoodplay_start_tv.text = gameDatailBean.up?.userScore

        // isSteam "2" shows only the connect-computer button; any other value shows the game-start
        // buttons and hides it.
        if (gameDatailBean.up?.isSteam == "2"){
            newgamedetail_connect_game.visibility = View.GONE
            newgamedetail_connect_computer.visibility = View.VISIBLE
            newtop_start_game.visibility = View.GONE
        }else{
            newtop_start_game.visibility = View.VISIBLE
            newgamedetail_connect_game.visibility = View.VISIBLE
            newgamedetail_connect_computer.visibility = View.GONE
        }

        mGameDetailTypeAdapter.setNewData(gameDatailBean.up?.tpyeName)

        // The server value seeds the like state machine, with null falling back to "3"; the switch
        // below only redraws the two icons.
        likeType = gameDatailBean.up?.fabuloustype ?: "3"
        when (gameDatailBean.up?.fabuloustype) {
            "1" -> {//已点赞
                newgamedetail_like_inrl.background = resources.getDrawable(R.mipmap.gamedetail_like_select)
                newgamedetail_unlike_inrl.background = resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
            }
            "2" -> {//点踩
                newgamedetail_like_inrl.background = resources.getDrawable(R.mipmap.gamedetail_like_normal)
                newgamedetail_unlike_inrl.background = resources.getDrawable(R.mipmap.gamedetail_unlike_select)
            }
            "3" -> {//无点赞点踩
                newgamedetail_like_inrl.background = resources.getDrawable(R.mipmap.gamedetail_like_normal)
                newgamedetail_unlike_inrl.background = resources.getDrawable(R.mipmap.gamedetail_unlike_normal)
            }
        }

        // Likewise seeds the subscribe state, with null falling back to "2".
        subscribeType = gameDatailBean.up?.issubscribe ?: "2"
        if (gameDatailBean.up?.issubscribe == "1") {//已关注
            newgamedetail_focus_inrl.background = resources.getDrawable(R.mipmap.gamedetail_focus_select)
        } else if (gameDatailBean.up?.issubscribe == "2") {//未关注
            newgamedetail_focus_inrl.background = resources.getDrawable(R.mipmap.gamedetail_focus_normal)
        }

        newgamedetail_focus_tv.text = if (gameDatailBean.up?.subscribeCount == 0) resources.getString(R.string.gamedetail_focus) else getMillionCount(gameDatailBean.up?.subscribeCount ?: 0)

    }

    /**
     * type is the click type echoed back from the query. An empty result (null or count "0") goes
     * straight to a free connection for disks, or to the login dialog for games. Otherwise a
     * picker dialog opens whose callbacks connect after a location-permission request.
     */
    override fun connectData(result: DiskAccountBean?, type: String) {
        if (type == CLICKDISK) {
            if (result == null || result.count == "0") {
                requestLocationPermission(this, false, { presenter.freeConnectionUse(null, mGameId, null, null, null) })
            } else {
                mDiskDialogFragment = DiskDialogFragment(pageSize, mGameId, CLICKDISK, result, object : OnExDiskEventListener {
                    override fun onJustConnectClick() {
                        requestLocationPermission(this@NewGameDetailActivity, false, JustConnectDiskAction(this@NewGameDetailActivity))
                    }

                    override fun onConnectWithDiskClick(disk: YdnFunGoodsBean?) {
                        disk?.let {
                            // Items with status "2" connect at once. Any other item is added to
                            // the cart instead: dayHourType "1" pays per day with priceDay,
                            // anything else pays per hour with priceHour.
                            if (it.status == "2") {
                                requestLocationPermission(this@NewGameDetailActivity, false, ConnectWithDiskAction(this@NewGameDetailActivity, it))
                                return
                            }

                            val payType = if (disk.dayHourType == "1") "1" else "2"
                            val timelong = if (payType == "1") {
                                it.priceDay
                            } else {
                                it.priceHour
                            }
                            presenter.addUserCart(it.code, payType, timelong)
                        }
                    }
                })
                mDiskDialogFragment?.show(supportFragmentManager)
            }
        } else if (type == CLICKGAME) {
            if (result == null || result.count == "0") {
                showLoginAccountDialog()

            } else {
                //展示选择界面
                mAccountExchangeDialogFragment = AccountExchangeDialogFragment(pageSize, mGameId, CLICKDISK, result, object : OnExAccountEventListener {
                    override fun onSelfLoginClick() {
                        showLoginAccountDialog()
                    }

                    override fun onJustConnect() {
                        requestLocationPermission(this@NewGameDetailActivity, false, JustConnectAccountAction(this@NewGameDetailActivity))
                    }

                    override fun onConnectWithAccount(bean: YdnFunGoodsBean) {
                        if (bean.status == "2") {
                            requestLocationPermission(this@NewGameDetailActivity, false, ConnectWithAccountAction(this@NewGameDetailActivity, bean))
                            return
                        }
                        // For accounts the third cart value is "1" for day pay and "2" for hour
                        // pay, not a price.
                        val payType = if (bean.dayHourType == "1") "1" else "2"
                        val num = if (payType == "1") "1" else "2"
                        presenter.addUserCart(bean.code, payType, num)
                    }
                })
                mAccountExchangeDialogFragment?.show(supportFragmentManager)
            }
        }
    }

    /**
     * The accounts come back asynchronously through showSelfAccounts.
     */
    private fun showLoginAccountDialog() {
        presenter.listOwnAccount()


    }

    /**
     * A new dialog is built on every call. The stored reference lets onStop dismiss it.
     */
    override fun showSelfAccounts(accounts: MutableList<SelfAccountBean>?) {
        super.showSelfAccounts(accounts)
        //查询到云游账号
        mLoginAccountDialogFragment = LoginAccountDialogFragment(accounts, object : OnLoginAccountDialogListener {
            override fun onJustConnect() {
                requestLocationPermission(this@NewGameDetailActivity, false, SelfAccountJustConnectAction(this@NewGameDetailActivity))
            }

            override fun onConnectWithAccount(number: String, password: String) {
                requestLocationPermission(this@NewGameDetailActivity, false, SelfAccountConnectAction(this@NewGameDetailActivity, number, password))
            }
        })
        mLoginAccountDialogFragment?.show(supportFragmentManager)
    }


    /**
     * Keeps the connect parameters and opens the guide with source=1. onActivityResult resumes the
     * free connection whatever result the guide returns.
     */
    override fun showNewUserGuide(paramMap: Map<String, String>) {
        newUserGuideMap = paramMap
        startActivityForResult<UserCourseActivity>(REQUESTCODE_NEWUSERGUIDE, "courseUrl" to Apis.getUserGuideUrls("guide1") + "&source=1")
    }

    /**
     * Both callbacks of realNameVerify continue with startCheckUserGuide using the same
     * parameters.
     */
    override fun showVerifiedDialog(paramMap: Map<String, String>) {
        super.showVerifiedDialog(paramMap)
        realNameVerify(this,"game",ShowVerifiedDialogAction,{
            presenter.startCheckUserGuide(paramMap)
        },{
            presenter.startCheckUserGuide(paramMap)
        })

    }

    override fun onStart() {
        super.onStart()
        var barheight = 0
        var videoViewHeight = 0
        if (Build.VERSION.SDK_INT >= 23) {
            val rootlayout = newgamedetail_toprl
            rootlayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on its first layout pass, so it runs once per
                    // onStart.
                    newgamedetail_toprl.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    //获取到顶部布局的高度
                    barheight = newgamedetail_txvideoView.height + newgamedetail_topView.height
                    videoViewHeight = newgamedetail_txvideoView.height
                }
            })
        }


    }


    /**
     * Measures the abstract with the text view's paint at screen width minus 37dp. Longer than two
     * lines: a collapsed text with a "展开全部" link and an expanded text ending in "收起" are built,
     * and the view starts collapsed. Otherwise the text is shown plainly and is not clickable.
     */
    private fun setViewContent(content: String) {
        val content_etv1 = newgamedetail_content_tv
        val textpaint1 = content_etv1.getPaint()
        val width = resources.getDisplayMetrics().widthPixels - dip2px(this, 37F)

        val staticLayout = StaticLayout(content, textpaint1, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false)
        if (staticLayout.getLineCount() > 2) {


            val beforSting = content + "收起"

            notElipseString = SpannableString(beforSting)
            // Colours the last two characters, the appended "收起", with #0FD243.
            notElipseString?.setSpan(ForegroundColorSpan(Color.parseColor("#0FD243")), beforSting.length - 2, beforSting.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Cuts the text at the start of the third measured line, minus one more character and
            // minus 7 for the 7-character "..."+"展开全部" suffix. For example, if line three starts
            // at offset 40, the first 32 characters are kept, and none when line three starts
            // before offset 8.
            val startSting = content.substring(0, (staticLayout.getLineStart(2) - 1 - 7).coerceAtLeast(0))

            var endSting = "..." + "展开全部"

            val sting = startSting + endSting

            elipseString = SpannableString(sting)


            newgamedetail_content_tv.text = elipseString

            // The span is added to a copy of the text read back from the view, found by searching
            // for "展开全部" and covering its 4 characters.
            elipseString = SpannableString(newgamedetail_content_tv.getText())
            elipseString?.setSpan(ForegroundColorSpan(Color.parseColor("#0FD243")), elipseString!!.indexOf("展开全部"), elipseString!!.indexOf("展开全部") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            newgamedetail_content_tv.text = elipseString
            // isSelected marks the collapsed state that onClick reads to decide which way to
            // toggle.
            newgamedetail_content_tv.setOnClickListener(this)
            newgamedetail_content_tv.setSelected(true)
        } else {

            newgamedetail_content_tv.text = content
            newgamedetail_content_tv.setOnClickListener(null)

        }

    }

    /**
     * Dismisses the open dialogs allowing state loss, because state may already be saved by now.
     * It clears their references so the next action builds fresh dialogs, then pauses the video.
     */
    override fun onStop() {
        super.onStop()
        mLoginAccountDialogFragment?.apply {
            this.dismissAllowingStateLoss()
            mLoginAccountDialogFragment = null
        }

        mAccountExchangeDialogFragment?.apply {
            this.dismissAllowingStateLoss()
            mAccountExchangeDialogFragment = null
        }
        mDiskDialogFragment?.apply {
            this.dismissAllowingStateLoss()
            mDiskDialogFragment = null
        }

        scoreDialog?.apply {
            this.dismissAllowingStateLoss()
            scoreDialog = null
        }

        mVodPlayer?.pause()
    }

    /**
     * Stops playback and drops the player; the later helpers use ?. and so do nothing after this.
     */
    override fun onDestroy() {
        super.onDestroy()

        mVodPlayer?.stopPlay(false)
        mVodPlayer = null
    }

    var scoreDialog: ScoreDialogFragment? = null
    /**
     * Reuses one dialog instance. The isAdded check stops a second show while it is on screen, the
     * tag is mGameId, and exceptions from show are logged.
     */
    fun showScoreDialog() {
        if (scoreDialog == null) {
            scoreDialog = ScoreDialogFragment()
        }
        scoreDialog?.setFrom(mfromType)
        scoreDialog?.let {
            if (!it.isAdded) {
                try {
                    it.show(supportFragmentManager, mGameId)
                } catch (e: Exception) {
                    LogUtil.i("BaseActivity", "loginDialog show failed")
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returning from full screen with RESULT_OK seeks to the videoproess extra (default 0) and
     * resumes; any other result leaves the player paused from the tap.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUESTCODE_VIDEO) {//从全屏播放返回
            if (resultCode != RESULT_OK) return
            var videos = data?.getIntExtra("videoproess", 0)
            videos?.let { mVodPlayer?.seek(it) }
            mVodPlayer?.resume()

        } else if (requestCode == REQUESTCODE_NEWUSERGUIDE) {
            newUserGuideMap?.let {
                presenter.startFreeConnect(it)
            }
        }
    }

    override fun connectSuccess(encry: ConnectUseResult, gameid:  String?, goodsCode:  String?, accountName:  String?) {
        hideProgressDialog()
        LogUtil.i(TAG, "connectSuccess encry=${encry.encryptedHost}")

        // Hands the connection fields from the result, with the ids it received, to
        // startWebRtcConnect.
        startWebRtcConnect(1, 0, encry?.cptId, encry?.userCptId, encry?.md5Token, encry?.ice_stun, encry?.ice_turnPassword, encry?.ice_turnUrl,
                encry?.ice_turnUsername, encry?.codePattern, encry?.gateway, gameid, goodsCode, accountName)

    }

    /**
     * Offers the top-up screen when the balance is insufficient.
     */
    override fun noBalance(entity: ConnectUseResult?) {
        showBalanceDialog(this) {
            startActivity<FillMoneyActivity>()
        }
    }

    /**
     * Opens a web page instead of using the quota details it receives.
     */
    override fun noFreeTime(uselimit: String, tabindex: String, content: String, card: TimeTicketEntity?, connectLocation: String) {
        startWebActivity(Apis.getHwUrlNew("strategyfrist"), this)
    }

    override fun connectFinish() {
        isConnecting = false
        hideProgressDialog()
    }

    /**
     * A blank userCptId sends the user to MyComputersActivity; otherwise the presenter connects to
     * that computer.
     */
    override fun connecting(userCptId: String, gameid:  String?, goodsCode:  String?, accountName:  String?, gameKeyId: String?, modId: String?, steamGameid: String?) {
        if (userCptId.isNullOrBlank())
            startActivity<MyComputersActivity>()

        else
            presenter.connectUse(userCptId, gameid, goodsCode, accountName)
    }

    /**
     * The cast expects the presenter to pass a mutable map. Confirming clears the lineup flag,
     * broadcasts EVENT_LINEUPDISABLED, then retries the free connection with isQueue set to "1".
     */
    override fun changeLineupTypeConnect(msg: String, paramMap: Map<String, String>) {
        val paramMap = paramMap as MutableMap<String, String>
        showQueueDialog(this, msg, {
            LoginManager.setLineUping(false)
            EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
            isConnecting = true
            paramMap.put("isQueue", "1")
            presenter.startFreeConnect(paramMap)
        })
    }

    /**
     * The zone picker gets the wait time and an action holding the parameters for the retry.
     */
    override fun selectZone(paramMap: Map<String, String>, waitTime: Int) {
        val paramMap = paramMap as MutableMap<String, String>
        val zoneDialog = ZoneDialogFragment(null, waitTime, SelectZoneAction(paramMap, this))
        zoneDialog.show(supportFragmentManager, "zoneselect")
    }

    override fun showQueueDialog(queueEntity: QueueEntity, paramMap: Map<String, String>) {
        val paramMap = paramMap as MutableMap<String, String>
        val dialogFragment = LineUpDialogFragment(queueEntity, ShowQueueDialogAction(queueEntity, this, paramMap))
        dialogFragment.show(supportFragmentManager)

    }


    /**
     * Child fragments request the login dialog by sending the URI text fragment.showlogin; other
     * URIs are ignored.
     */
    override fun onFragmentInteraction(uri: Uri?) {
        if ("fragment.showlogin" == uri.toString()) {
            //处理未登陆事件
            filterShowLoginDialog()
        }
    }

    /**
     * The repair dialog appears only when both the message and userCptId are present.
     */
    override fun connectByOtherTerminal(message: String?, userCptId: String?, gameid:  String?, goodsCode:  String?, accountName:  String?, gameKeyId: String?, modId: String?, code: String?, isCafe: Boolean?, isSelfCpt: Boolean?) {
        if (message != null && userCptId != null) {
            showaConnectedByotherTerminalDialog(this, message, {
                presenter.repairHost(userCptId, true, gameid, goodsCode, accountName)
            })
        }
    }

    /**
     * The order page URL is shoppingcartUrl with orderId appended directly; nothing opens before
     * initViewData has stored a URL.
     */
    override fun showOrderDetail(orderId: String) {
        gameDatailBean?.up?.shoppingcartUrl?.let {
            startWebActivity("$it$orderId", this)
        }
    }

    /**
     * Image share using the response's shareLink as the code URL and the launch gameId as the
     * resource id.
     */
    override fun showShareDialog(datalist: MutableList<ShareImgEntity>) {
        val shareDialogFragment = ShareDialogFragment()
        shareDialogFragment.setCodeUrl(shareCodeUrl)
        shareDialogFragment.setBannerData(datalist)
        shareDialogFragment.widthShareType(ShareType.IMAGE).withShareChannels(Apis.getShalleChannel()?.forfun ?:"").widthShareFromType(ShareFromType.GAME)
                .withresourceId(gameId).withTitle(getString(R.string.gamedetail_share)).withUrl("","","","").withTheme(ShareTheme.BLACK)
                .show(supportFragmentManager, "")

    }

    /**
     * Link share: null fields become empty strings, and the link is both the code URL and the
     * first share URL.
     */
    override fun showShareGameDialog(shareLink: String?, shareTitle: String?, shareImage:  String?, shareContent:  String?) {
        val shareDialogFragment = ShareDialogFragment()
        shareDialogFragment.setCodeUrl(shareLink ?: "")
        shareDialogFragment.setShareContent(shareTitle ?: "", "", shareImage ?: "", shareContent ?: "")
        shareDialogFragment.widthShareType(ShareType.IMAGE).withShareChannels(Apis.getShalleChannel()?.forfun ?:"")
                    .withTitle(getString(R.string.gamedetail_share)).widthShareFromType(ShareFromType.GAME)
                    .withUrl(shareLink ?:"","","","")
                    .withTheme(ShareTheme.BLACK).show(supportFragmentManager, "")
    }

    /**
     * Hides the score entry and marks the game as scored, so later taps on the score area do
     * nothing.
     */
    fun heidcomment() {
        newgamedetail_start.visibility = View.GONE
        gameDatailBean?.up?.isGamecomment = "1"
    }

    /**
     * Adds 0.5 before truncating to round. For example, 37dp at density 2.75 gives 101.75 + 0.5,
     * which is 102 px.
     */
    fun dip2px(mContext: Context, dpValue: Float): Int {
        return (dpValue * mContext.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Toggles the abstract: a selected view is collapsed and expands, an unselected one collapses.
     * Each side reloads its text and recolours its link after display, because layout can insert a
     * break.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.newgamedetail_content_tv) {
            if (v.isSelected()) {
                XrEvent.addEvent("fun_gamedetailpage_expandall")
                newgamedetail_content_tv.text = notElipseString
                notElipseString = SpannableString(newgamedetail_content_tv.getText())

                //"收起"被排版拆开时中间带换行符
                val start = if (notElipseString!!.contains("收起")) notElipseString!!.indexOf("收起") else notElipseString!!.indexOf("收\n起")
                // The split form "收\n起" is three characters long, so the span ends at index + 3
                // rather than + 2.
                val end = if (notElipseString!!.contains("收起")) notElipseString!!.indexOf("收起") + 2 else notElipseString!!.indexOf("收\n起") + 3
                notElipseString?.setSpan(ForegroundColorSpan(Color.parseColor("#0FD243")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                newgamedetail_content_tv.setText(notElipseString)
                newgamedetail_content_tv.setSelected(false)
            } else {
                newgamedetail_content_tv.text = elipseString
                elipseString = SpannableString(newgamedetail_content_tv.getText())
                elipseString?.setSpan(ForegroundColorSpan(Color.parseColor("#0FD243")), elipseString!!.indexOf("展开全部"), elipseString!!.indexOf("展开全部") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                newgamedetail_content_tv.text = elipseString
                newgamedetail_content_tv.setSelected(true)
            }

        }
    }

    /**
     * Helpers for the pager and video views: forward a state-change tap, set toppos, stop or mute
     * the shared player, and store the last video view.
     */
    fun onstatechangeClick() {
        newgamedetail_txvideoView?.onstatechangeClick()
    }

    fun setTop(i: Int) {
        toppos = i
    }

    fun setStopVideo() {
        mVodPlayer?.stopPlay(false)
    }

    /**
     * Updates isMute as well as the player, so the next startPlay applies the same mute setting.
     */
    fun setMute(b: Boolean) {
        isMute = b
        mVodPlayer?.setMute(b)
    }

    fun setlastGameDetailTXVideoView(lastGameDetailTXVideoView: GameDetailTXVideoView) {
        mlastGameDetailTXVideoView = lastGameDetailTXVideoView
    }

    override fun showerror(iserror: Boolean) {}
}
