/*
 * Shows one game's detail page: a cover video or picture, ratings and rank, feature entries, hot
 * topics, notices, recommended up users, fans, business stages and a paged list of community
 * stories, where taps lead to other screens. onCreate only reads the intent. The rest of the setup
 * waits for the first window focus, which builds the adapters, the video player and the click
 * handlers, then asks the presenter for the game info. The presenter's initPrainstallData callback
 * fills every section and requests the first story page. That page arrives in showStory, whose
 * status decides whether the game's own stories or recommended ones are shown, and that choice,
 * kept in mTypestatus, steers later updates from events and presenter callbacks.
 */
package net.dalmefen.activity.allgamedetail

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlinx.android.synthetic.main.activity_hpcdevgame.*
import kotlinx.coroutines.launch
import net.dalmefen.R
import net.dalmefen.activity.dev.DevActivity
import net.dalmefen.activity.dlc.DlcActivity
import net.dalmefen.activity.gamedesdetail.GameAlbumActivity
import net.dalmefen.activity.gamedesdetail.GameDesDetailActivity
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.gamedetail.GameHotAdapter
import net.dalmefen.activity.gamedetail.GameHotupAdapter
import net.dalmefen.activity.gamedetail.GameMorHotAdapter
import net.dalmefen.activity.gamedetail.GameMorNoiceAdapter
import net.dalmefen.activity.gamedetail.GameNoiceAdapter
import net.dalmefen.activity.gamedetail.IntroducedetailAdapter
import net.dalmefen.activity.gamedetail.NewGameTypeAdapter
import net.dalmefen.activity.gamedetail.NewGameTypeSelectListener
import net.dalmefen.activity.gamekeyboard.GameKeyBoardActivity
import net.dalmefen.activity.hottopic.HotTopicActivity
import net.dalmefen.activity.hpcgamedetail.FansBean
import net.dalmefen.activity.hpcgamedetail.GameSignBean
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.activity.hpcgamedetail.InstallGameInfo
import net.dalmefen.activity.hpcgamedetail.IntroduceInfoBean
import net.dalmefen.activity.hpcgamedetail.NoticeBean
import net.dalmefen.activity.hpcgamedetail.RecommendUpListBean
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.publish.startPublish
import net.dalmefen.activity.socrecommit.SocreCommitActivity
import net.dalmefen.activity.topic.TopicDetailActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.ShareGameCommodityDialogFragment
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.fragment.ShareType
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.gamedetail.newgamedescribe.FansAdapter
import net.dalmefen.fragment.hostdialog.HostDialogFragment
import net.dalmefen.fragment.newfollow.FowardFragmentDialog
import net.dalmefen.fragment.newfollow.OnFollowListener
import net.dalmefen.fragment.sharedialog.ShareFollowDialogFragment
import net.dalmefen.fragment.sharedialog.UpdateBookmake
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.UpdateStory
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.Apis
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.getTAG
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showcommitDialog
import net.dalmefen.utils.startHummerActivity
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.RoundImageView
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.dynamicview.MkVideoScrollListener
import net.dalmefen.view.dynamicview.UpdateRelfreshListener
import net.dalmefen.view.lookdialog.LookDialogFragment
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

/**
 * The presenter answers through the GameDetailView overrides below, such as initPrainstallData,
 * showStory, updateAuthor, setNewUp and the favorites callbacks, so most requests sent from this
 * class are paired with one of those methods.
 */
class HpcDevGameDetailActivity:BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {
    /**
     * Set on the first window focus so the setup in onWindowFocusChanged runs only once, even
     * though the window regains focus after dialogs close or when the user returns from another
     * screen.
     */
    private var isInited = false
    private var isRunning = false

    /**
     * Render mode and rotation are set from TXLiveConstants in initVideo; both are 0 until then.
     */
    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0

    override var showTopBar: Boolean = false
    private var mIntroducedetailAdapter: IntroducedetailAdapter? = null
    private var mGameTypeAdapter: NewGameTypeAdapter? = null
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    /**
     * Log tag used by the notice debug line in initPrainstallData.
     */
    private var TGA = "HpcDevGameDetailActivity"
    /**
     * Comes from the launching intent and is replaced by chName once the game info arrives; story
     * requests send it, with null sent as an empty string.
     */
    private var mGameName: String? = ""
    private var mGameHotAdapter: GameHotAdapter? = null
    private var mGameHotupAdapter: GameHotupAdapter? = null
    private var mGameNoiceAdapter: GameNoiceAdapter? = null
    private var mMkVideoScrollListener: MkVideoScrollListener? = null
    private var mVodPlayer: TXVodPlayer? = null

    /**
     * Developer company id from the game info; it goes with the game id and name to DevActivity
     * and to the notice pager adapter.
     */
    private var mCompanyId: String? = ""
    private var mVideoId = ""
    /**
     * "1" while the game is in the favorites, "0" otherwise; set from collectionType and then by
     * the two favorites callbacks, and read by the heart tap to choose between add and delete.
     */
    private var isLike = "1"
    /**
     * Copy of the status of the last story page: "1" means the game's own stories in
     * mGameStoryAdapter, any other value the recommended ones in mGuessStoryAdapter.
     * showupdateItem and onEvent use it to choose the list they change.
     */
    var mTypestatus = ""
    private val REQUESTCODE_SCORECOMMIT = 1001
    private var mGameMorHotAdapter: GameMorHotAdapter? = null
    private var mGameMorNoiceAdapter: GameMorNoiceAdapter? = null
    private val mFansAdapter = FansAdapter(mutableListOf())
    /**
     * Takes the game labels whose first index in gameSign is below five, on each game-info
     * callback.
     */
    private var ydnCGTList = mutableListOf<GameSignBean>()
    /**
     * Three pages of up to three hot topics each; HotList holds the pages that are handed to the
     * horizontal pager adapter.
     */
    private var HotThreeList = mutableListOf<HotTopicListBean>()
    private var HottwoList = mutableListOf<HotTopicListBean>()
    private var HotoneList = mutableListOf<HotTopicListBean>()
    private var HotList = mutableListOf<List<HotTopicListBean>>()
    /**
     * Holds at most the first two introduction entries, which is all the detail list under the
     * intro receives.
     */
    private var introduceInfo2= mutableListOf<IntroduceInfoBean>()
    private var introduceInfo: List<IntroduceInfoBean>? = mutableListOf()
    /**
     * The notice pages follow the hot-topic pages: three lists of up to three notices, with
     * NoiceList holding the pages for the pager.
     */
    private var NoiceThreeList = mutableListOf<NoticeBean>() //公告
    private var NoicetwoList = mutableListOf<NoticeBean>()
    private var NoiceoneList = mutableListOf<NoticeBean>()
    private var NoiceList = mutableListOf<List<NoticeBean>>()
    /**
     * Last game info received. The click handlers read the rank url, host info, collection link
     * and strategy flag from it, so it stays null until the first initPrainstallData call.
     */
    private var newmInstallGameInfo: InstallGameInfo? = null
    /**
     * Story page last shown. showStory sets it from the response, refresh and tab switches reset
     * it to 1, and load-more asks for curPage + 1.
     */
    private var curPage = 1
    /**
     * Story order sent to listDynamicGameInfo: "2" for the new tab, which is the default, and "1"
     * for the hot tab.
     */
    private var mType = "2"
    /**
     * Company ids of the up users now shown; they are joined with commas and sent when the user
     * asks for a different batch.
     */
    private var mUpFollowIdList = mutableListOf<String>()
    /**
     * Last cover-video url passed to startPlay.
     */
    private var playurl = ""
    /**
     * Both story adapters are created in initRecycler. Because they are lateinit, any use before
     * the first window focus throws.
     */
    lateinit var mGameStoryAdapter: CommuntyStoryAdapter
    lateinit var mGuessStoryAdapter: CommuntyStoryAdapter
    /**
     * Only the layout, the status bar and the intent are handled here; everything else waits for
     * the first window focus.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hpcdevgame)
        setStatusBar(true, false)
        connectLocation = "3"
        // Reads mGameId, mVideoId and mGameName, which the later requests need.
        initIntentData()
    }

    /**
     * Order matters: initRecycler creates the adapters and lists that initPrainstallData fills,
     * and initVideo creates the player that startPlay uses. Both run before initHotTagData asks
     * for the game info.
     */
    @Suppress("DEPRECATION")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !isInited) {
            isInited = true
            initRecycler()
            initVideo()
            initHotTagData()
            initViewClick()
        }
    }

    /**
     * Receives the game info, with isFromCahe passed on to super. It fills each section,
     * highlights the current business stage, and ends by requesting the first story page, because
     * that request needs the game name set here.
     */
    override fun initPrainstallData(mInstallGameInfo: InstallGameInfo, isFromCahe: Boolean) {
        super.initPrainstallData(mInstallGameInfo, isFromCahe)
        newmInstallGameInfo = mInstallGameInfo
        mGameName = mInstallGameInfo.chName
        // Removes the placeholder over the whole page once real data is present.
        gamedev_veilLayout.unVeil()
        //所有游戏显示是否
        if (mInstallGameInfo.gameCollectionShow?.type == "1") {
            dev_game_all_rl.visibility = View.VISIBLE
            dev_game_all_icon.showImage(this, mInstallGameInfo.gameCollectionShow?.img)
            dev_game_all_name.text = mInstallGameInfo.gameCollectionShow?.title
        } else {
            dev_game_all_rl.visibility = View.GONE
        }
        //开发者者显示是否
        if (mInstallGameInfo.developerShow?.type == "1") {
            dev_game_dev_rl.visibility = View.VISIBLE
            dev_game_dev_name.text = mInstallGameInfo.developerShow?.title
        } else {
            dev_game_dev_rl.visibility = View.GONE
        }
        //存档显示是否
        if (mInstallGameInfo.gameSaveShow?.type == "1") {
            dev_game_save_rl.visibility = View.VISIBLE
            dev_game_save_name.text = mInstallGameInfo.gameSaveShow?.title
        } else {
            dev_game_save_rl.visibility = View.GONE
        }
        //dlc显示是否
        if (mInstallGameInfo.dlcShow?.type == "1") {
            dev_game_dlc_rl.visibility = View.VISIBLE
            dev_game_dlc_name.text = mInstallGameInfo.dlcShow?.title
        } else {
            dev_game_dlc_rl.visibility = View.GONE
        }
        //键盘码显示是否
        if (mInstallGameInfo.gameKeyBoardShow?.type == "1") {
            dev_game_keyboard_rl.visibility = View.VISIBLE
            dev_game_keyboard_name.text = mInstallGameInfo.gameKeyBoardShow?.title
        } else {
            dev_game_keyboard_rl.visibility = View.GONE
        }
        //游戏攻略显示是否
        if (mInstallGameInfo.gameStrategyShow?.type == "1") {
            dev_game_strategy_rl.visibility = View.VISIBLE
            dev_game_teach_name.text = mInstallGameInfo.gameStrategyShow?.title
        } else {
            dev_game_strategy_rl.visibility = View.GONE
        }
        // superButton "1" shows the connect button together with the small post button; any other
        // value shows only the large post button. Both post buttons call startPublish after the
        // token check.
        if (mInstallGameInfo.superButton == "1") {
            game_devtalk_big.visibility = View.GONE
            game_dev_connect.visibility = View.VISIBLE

            game_devtalk_rl.visibility = View.VISIBLE
        } else {
            game_devtalk_big.visibility = View.VISIBLE
            game_dev_connect.visibility = View.GONE

            game_devtalk_rl.visibility = View.GONE
        }

        // The connect text is set even while the button is hidden, so it is ready if a later call
        // shows it.
        game_dev_connect.text = mInstallGameInfo.superButtonInfo
        if (mInstallGameInfo.collectionType == "1") {
            isLike = "1"
            game_devlike.background = getDrawable(R.mipmap.game_like_icon)
        } else {
            isLike = "0"
            game_devlike.background = getDrawable(R.mipmap.game_unlike_icon)
        }

        // Commas in each disclaimer become line breaks, and the entries are joined with no
        // separator, so ["a,b", "c"] gives "a\nbc". A null list leaves the previous disclaimer in
        // place.
        if (mInstallGameInfo.disclaimers != null) {
            var conteng = ""
            for (disclaime in mInstallGameInfo.disclaimers!!) {
                var disclaimeText = disclaime
                if (disclaime.contains(",")) {
                    disclaimeText = disclaime.replace(",", "\n")
                }

                conteng += disclaimeText
            }
            disclaimer = conteng
        }

        mCompanyId = mInstallGameInfo.devCompanyId

        // The small cover and the large backdrop use different images; the small one is hidden
        // further down when a cover video plays.
        dev_gameprebg_cv.showImage(this, mInstallGameInfo.coverImgNew)
        dev_gameprebg_iv.showImage(this, mInstallGameInfo.coverImgLarge)
        dev_gamepretitle_tv.text = mInstallGameInfo.chName
        dev_gamebg_num.text = mInstallGameInfo.imageNum
        // A TextView set to marquee scrolls its text only while it is selected.
        dev_gamepretitle_tv.isSelected = true
        dev_introduce_content.text = mInstallGameInfo.introduceNew

        //删减显示文字len
        if (mInstallGameInfo.introduceInfo?.size != 0) {
            introduceInfo = mInstallGameInfo.introduceInfo
            introduceInfo2?.clear()
            mInstallGameInfo.introduceInfo?.get(0)?.let { introduceInfo2?.add(it) }
            mInstallGameInfo.introduceInfo?.getOrNull(1)?.let { introduceInfo2?.add(it) }
            mIntroducedetailAdapter?.setNewData(introduceInfo2)
        }
        // The expander shows only for an intro longer than three lines, which matches the
        // three-line limit that the collapse handler in initViewClick restores.
        if (dev_introduce_content.getLineCount() > 3) {
            dev_introduce_textopen_rl.visibility = View.VISIBLE

        } else {
            dev_introduce_textopen_rl.visibility = View.GONE

        }

        // isSteam "1" fills the dev_game_rating block and any other value fills dev_game_rating3,
        // so one of the two blocks is visible. recommendNum "1" to "5" picks the matching star
        // image; any other value picks the plain gamestart image.
        if (mInstallGameInfo.isSteam == "1") {
            dev_game_good_tv.text = mInstallGameInfo.steamGoodNum
            when (mInstallGameInfo.recommendNum) {
                "1" -> dev_game_start_iv.background = resources.getDrawable(R.mipmap.gamestart1)
                "2" -> dev_game_start_iv.background = resources.getDrawable(R.mipmap.gamestart2)
                "3" -> dev_game_start_iv.background = resources.getDrawable(R.mipmap.gamestart3)
                "4" -> dev_game_start_iv.background = resources.getDrawable(R.mipmap.gamestart4)
                "5" -> dev_game_start_iv.background = resources.getDrawable(R.mipmap.gamestart5)
                else -> dev_game_start_iv.background = resources.getDrawable(R.mipmap.gamestart)
            }
            // A rank of 0 shows the fixed hot-list label with "99+"; any other rank shows its
            // number and rank name.
            if (mInstallGameInfo.rankNum == null || mInstallGameInfo.rankNum != 0) {
                dev_game_rank_tv.text = mInstallGameInfo.rankNum.toString()
                dev_game_rankname_tv.text = mInstallGameInfo.rankName
            } else {
                dev_game_rankname_tv.text = "热门榜"
                dev_game_rank_tv.text = "99+"

            }

            dev_game_hongstart_tv.text = mInstallGameInfo.avgScore

            dev_game_rating.visibility = View.VISIBLE
            dev_game_rating3.visibility = View.GONE
        } else {

            when (mInstallGameInfo.recommendNum) {
                "1" -> dev_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart1)
                "2" -> dev_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart2)
                "3" -> dev_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart3)
                "4" -> dev_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart4)
                "5" -> dev_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart5)
                else -> dev_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart)
            }
            if (mInstallGameInfo.rankNum == null || mInstallGameInfo.rankNum != 0) {
                dev_game_rank_tv3.text = mInstallGameInfo.rankNum.toString()
                dev_game_rankname_tv3.text = mInstallGameInfo.rankName
            } else {
                dev_game_rankname_tv3.text = "热门榜"
                dev_game_rank_tv3.text = "99+"

            }

            dev_game_hongstart_tv3.text = mInstallGameInfo.avgScore

            dev_game_rating.visibility = View.GONE
            dev_game_rating3.visibility = View.VISIBLE
        }

        //热门话题
        if (mInstallGameInfo.hotTopicList?.size in 1..3) {
            dev_game_hot.visibility = View.VISIBLE
            dev_game_hot_one.visibility = View.VISIBLE
            dev_game_hot_more.visibility = View.GONE
            mGameHotAdapter?.setNewData(mInstallGameInfo.hotTopicList)
            dev_game_hot_one.unVeil()
        } else if ((mInstallGameInfo.hotTopicList?.size ?: 0) > 3) {
            dev_game_hot.visibility = View.VISIBLE
            dev_game_hot_one.visibility = View.GONE
            dev_game_hot_more.visibility = View.VISIBLE
            // The page lists are fields, so they are cleared here before each call refills them.
            HotThreeList.clear()
            HottwoList.clear()
            HotoneList.clear()
            HotList.clear()
            mInstallGameInfo.hotTopicList!!.forEachIndexed { index, hotTopicListBean ->
                if (index in 6..8) {
                    HotThreeList.add(hotTopicListBean)
                }
                if (index in 3..5) {
                    HottwoList.add(hotTopicListBean)
                }
                if (index < 3) {
                    HotoneList.add(hotTopicListBean)
                }
            }
            // 4 to 6 topics give two pages, so 5 topics give [0,1,2] and [3,4]. 7 or more topics
            // give three pages, holding the first nine.
            if (mInstallGameInfo.hotTopicList!!.size < 7) {
                HotList.add(HotoneList)
                HotList.add(HottwoList)
            } else {
                HotList.add(HotoneList)
                HotList.add(HottwoList)
                HotList.add(HotThreeList)
            }
            mGameMorHotAdapter?.setNewData(HotList)
            dev_game_hot_more.unVeil()
        } else {
            dev_game_hot.visibility = View.GONE
        }

        //公告
        if (mInstallGameInfo.notice?.size in 1..3) {
            dev_game_noice.visibility = View.VISIBLE
            dev_game_noice_one.visibility = View.VISIBLE
            dev_game_noice_more.visibility = View.GONE
            // Logs the first notice; the 1..3 check guarantees that index 0 exists.
            LogUtil.d(TGA, mInstallGameInfo.notice!![0].content.toString())
            mGameNoiceAdapter?.setNewData(mInstallGameInfo.notice)
        } else if ((mInstallGameInfo.notice?.size ?: 0) > 3) {
            dev_game_noice.visibility = View.VISIBLE
            dev_game_noice_one.visibility = View.GONE
            dev_game_noice_more.visibility = View.VISIBLE
            NoiceThreeList.clear()
            NoicetwoList.clear()
            NoiceoneList.clear()
            NoiceList.clear()
            mInstallGameInfo.notice!!.forEachIndexed { index, noticeBean ->
                if (index in 6..8) {
                    NoiceThreeList.add(noticeBean)
                }
                if (index in 3..5) {
                    NoicetwoList.add(noticeBean)
                }
                if (index < 3) {
                    NoiceoneList.add(noticeBean)
                }
            }
            if (mInstallGameInfo.notice!!.size < 7) {
                NoiceList.add(NoiceoneList)
                NoiceList.add(NoicetwoList)
            } else {
                NoiceList.add(NoiceoneList)
                NoiceList.add(NoicetwoList)
                NoiceList.add(NoiceThreeList)
            }
            mGameMorNoiceAdapter?.setNewData(NoiceList)
        } else {
            dev_activity_rl.visibility = View.GONE
        }

//社团热点
        if ((mInstallGameInfo.recommendUpList?.size ?: 0) > 0) {
            dev_game_uphot.visibility = View.VISIBLE
            mGameHotupAdapter?.setNewData(mInstallGameInfo.recommendUpList)
            dev_game_hot_up.unVeil()
            addFollowId(mInstallGameInfo.recommendUpList!!)
        } else {
            dev_game_uphot.visibility = View.GONE
        }

        //游戏标签Labels
        val gameSign = mInstallGameInfo.gameSign
        // The adapter gets the full label list, while ydnCGTList only takes labels found below
        // index five. indexOf finds the first equal element, so a repeated label counts at its
        // earlier index. With no labels the adapter is set to null and the list is empty.
        if (gameSign != null) {


            for (bean in gameSign) {
                if (gameSign.indexOf(bean) < 5) {
                    ydnCGTList?.add(bean)
                }
            }

            mGameTypeAdapter = NewGameTypeAdapter(gameSign, object : NewGameTypeSelectListener {})
        } else {
            mGameTypeAdapter = null
        }
        // Set on every call, so a repeat call with no labels clears the previous adapter.
        dev_gamepretype_rv.adapter = mGameTypeAdapter

        dev_game_look_more.visibility = if (mInstallGameInfo.isTopicMore == "1") View.VISIBLE else View.GONE
        dev_game_change_more.visibility = if (mInstallGameInfo.isUpMore == "1") View.VISIBLE else View.GONE

        //商机
        dev_business1.text = mInstallGameInfo.unBusinessVo?.get(0)?.name

        dev_business2.text = mInstallGameInfo.unBusinessVo?.get(1)?.name

        dev_business3.text = mInstallGameInfo.businessVo?.get(0)?.name

        dev_business4.text = mInstallGameInfo.businessVo?.get(1)?.name
        // Each branch below paints one stage as current. Labels 1 and 2 turn orange, labels 3 and
        // 4 blue, and the rest stay gray. Among the seven indicators, the odd ones are circles and
        // the even ones connecting lines; lines before the current stage use gray_line and lines
        // after it gray_line_point. If several stages are marked current, the last matching branch
        // wins, because each call overwrites all eleven views.
        if (mInstallGameInfo.unBusinessVo?.get(0)?.isCurrent == "1") {
            val unveil1 = resources.getColor(R.color.org_F69C00)
            val unvei4 = resources.getColor(R.color.black_9999)
            val unvei2 = resources.getColor(R.color.black_9999)
            val unvei3 = resources.getColor(R.color.black_9999)
            val sound1 = resources.getDrawable(R.mipmap.org_circle)
            val sound21 = resources.getDrawable(R.mipmap.gray_line_point)
            val sound2 = resources.getDrawable(R.mipmap.gray_circle)
            val sound31 = resources.getDrawable(R.mipmap.gray_line_point)

            val sound3 = resources.getDrawable(R.mipmap.gray_circle)
            val sound41 = resources.getDrawable(R.mipmap.gray_line_point)

            val sound4 = resources.getDrawable(R.mipmap.gray_circle)
            // Arguments go in view order: the second value, unvei4, colors dev_business2, and
            // sound1, sound21, sound2, sound31, sound3, sound41 and sound4 fill dev_binsinessiv1
            // to dev_binsinessiv7.
            initBusiness(unveil1, unvei4, unvei2, unvei3, sound1, sound21, sound2, sound31, sound3, sound41, sound4)
        }
        if (mInstallGameInfo.unBusinessVo?.get(1)?.isCurrent == "1") {
            val unveil1 = resources.getColor(R.color.black_9999)
            val unvei4 = resources.getColor(R.color.org_F69C00)

            val unvei2 = resources.getColor(R.color.black_9999)
            val unvei3 = resources.getColor(R.color.black_9999)
            val sound1 = resources.getDrawable(R.mipmap.gray_circle)
            val sound21 = resources.getDrawable(R.mipmap.gray_line)
            val sound2 = resources.getDrawable(R.mipmap.org_circle)
            val sound31 = resources.getDrawable(R.mipmap.gray_line_point)

            val sound3 = resources.getDrawable(R.mipmap.gray_circle)
            val sound41 = resources.getDrawable(R.mipmap.gray_line_point)

            val sound4 = resources.getDrawable(R.mipmap.gray_circle)
            initBusiness(unveil1, unvei4, unvei2, unvei3, sound1, sound21, sound2, sound31, sound3, sound41, sound4)
        }
        if (mInstallGameInfo.businessVo?.get(0)?.isCurrent == "1") {
            val unveil1 = resources.getColor(R.color.black_9999)
            val unvei4 = resources.getColor(R.color.black_9999)
            val unvei2 = resources.getColor(R.color.blue_2B7AF2)
            val unvei3 = resources.getColor(R.color.black_9999)
            val sound1 = resources.getDrawable(R.mipmap.gray_circle)
            val sound21 = resources.getDrawable(R.mipmap.gray_line)
            val sound2 = resources.getDrawable(R.mipmap.gray_circle)
            val sound31 = resources.getDrawable(R.mipmap.gray_line)

            val sound3 = resources.getDrawable(R.mipmap.blue_circle)
            val sound41 = resources.getDrawable(R.mipmap.gray_line_point)

            val sound4 = resources.getDrawable(R.mipmap.gray_circle)
            initBusiness(unveil1, unvei4, unvei2, unvei3, sound1, sound21, sound2, sound31, sound3, sound41, sound4)
        }

        if (mInstallGameInfo.businessVo?.get(1)?.isCurrent == "1") {
            val unveil1 = resources.getColor(R.color.black_9999)
            val unvei4 = resources.getColor(R.color.black_9999)
            val unvei2 = resources.getColor(R.color.black_9999)
            val unvei3 = resources.getColor(R.color.blue_2B7AF2)
            val sound1 = resources.getDrawable(R.mipmap.gray_circle)
            val sound21 = resources.getDrawable(R.mipmap.gray_line)
            val sound2 = resources.getDrawable(R.mipmap.gray_circle)
            val sound31 = resources.getDrawable(R.mipmap.gray_line)

            val sound3 = resources.getDrawable(R.mipmap.gray_circle)
            val sound41 = resources.getDrawable(R.mipmap.gray_line)

            val sound4 = resources.getDrawable(R.mipmap.blue_circle)
            initBusiness(unveil1, unvei4, unvei2, unvei3, sound1, sound21, sound2, sound31, sound3, sound41, sound4)
        }
        // The fans section shows only when there is at least one fan.
        if (mInstallGameInfo.fans!!.size > 0) {
            dev_fan_rl.visibility = View.VISIBLE
            mFansAdapter.setNewData(mInstallGameInfo.fans)

        } else {
            dev_fan_rl.visibility = View.GONE
        }
        if (mInstallGameInfo.isNoticeMore == "1") {
            dev_game_noice_moretv.visibility = View.VISIBLE
        } else {
            dev_game_noice_moretv.visibility = View.GONE
        }
        // Gives the notice pager the ids it needs for its own clicks, with null values sent as
        // empty strings.
        mGameMorNoiceAdapter?.setGameId(mGameId ?: "", mGameName ?: "", mCompanyId ?: "")
        // The story list is requested only now, once the game name is known; the reply comes to
        // showStory.
        presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
        // An empty cover video url shows the still cover. Any other value shows the video view and
        // starts playback, muted and looping as set in initVideo.
        if (mInstallGameInfo.coverVideoUrl == "") {
            dev_gamepre_txvideoView.visibility = View.GONE
            dev_gameprebg_cv.visibility = View.VISIBLE
        } else {
            dev_gamepre_txvideoView.visibility = View.VISIBLE
            dev_gameprebg_cv.visibility = View.GONE
            startPlay(mInstallGameInfo.coverVideoUrl ?: "")
            // The video view's background gets the video's still image.
            gamedetail_txbg.showImage(this, mInstallGameInfo.coverVideoImg)
        }


    }
    /**
     * 热门话题
     */
    private fun initHotTagData() {
        // Asks for the game info; the reply arrives in initPrainstallData.
        presenter?.devGameInfo(mGameId ?: "")
    }

    /**
     * 整体初始化
     */

    private fun initRecycler() {
        // Story paging: pull-to-refresh reloads page 1, and load-more asks for curPage + 1, where
        // curPage only advances in showStory from the response page. If page 2 was last shown,
        // load-more asks for page 3, and a second load-more sent before the reply also asks for
        // page 3.
        var dev_game_pre_refresh = findViewById<SmartRefreshLayout>(R.id.dev_game_pre_refresh)
        dev_game_pre_refresh.setEnableRefresh(true)
        dev_game_pre_refresh.setEnableLoadmore(true)
        dev_game_pre_refresh.setRefreshFooter(ClassicsFooter(dev_game_pre_refresh.getContext()))
        dev_game_pre_refresh.setRefreshHeader(MyRefreshHeader(dev_game_pre_refresh.getContext()))

        dev_game_pre_refresh.setOnRefreshListener {
            curPage = 1
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
            // finishRefresh(1500) ends the header animation after 1.5 s whether or not the data is
            // back; showStory also finishes it when data arrives.
            dev_game_pre_refresh?.finishRefresh(1500)
        }
        dev_game_pre_refresh.setOnLoadmoreListener {
            dev_game_pre_refresh?.finishLoadmore(1500)
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage + 1)
        }

        /**
         * 游戏风云榜
         */
        val mGameHotList = ArrayList<HotTopicListBean>()
        mGameHotAdapter = GameHotAdapter(mGameHotList)
        val mGameMorHotList = ArrayList<List<HotTopicListBean>>()
        mGameMorHotAdapter = GameMorHotAdapter(mGameMorHotList)
        val list = ArrayList<IntroduceInfoBean>()
        mIntroducedetailAdapter = IntroducedetailAdapter(list)

        // 点击动态游戏热门话题
        mGameHotAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as HotTopicListBean
            when (view.id) {
                R.id.item_game_hotroot -> {
                    startActivity(intentFor<TopicDetailActivity>("topicTitle" to item.topicName))
                }
            }
        }

        val mGameNoiceList = ArrayList<NoticeBean>()
        mGameNoiceAdapter = GameNoiceAdapter(mGameNoiceList)
        val mGameMorNoiceList = ArrayList<List<NoticeBean>>()
        mGameMorNoiceAdapter = GameMorNoiceAdapter(mGameMorNoiceList)

        // 公告点击，进入开发者页面
        mGameNoiceAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_gamenoice_root -> {
                    startActivity(intentFor<DevActivity>("mGameId" to mGameId, "mGameName" to mGameName, "mCompanyId" to mCompanyId
                    ))
                }
            }
        }


        /**
         *  up主推荐
         */

        val mGameHotupList = ArrayList<RecommendUpListBean>()
        mGameHotupAdapter = GameHotupAdapter(mGameHotupList)
        //up主推荐监听事件
        mGameHotupAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as RecommendUpListBean
            when (view.id) {
                R.id.item_gamefollow -> {
                    if (!checkToken()) return@setOnItemChildClickListener
                    if (item.isFollow == "1") {
                        presenter.updateAuthorAttentionChat((item.companyId ?: ""), "0", position)
                    } else {
                        presenter.updateAuthorAttentionChat((item.companyId ?: ""), "1", position)
                    }
                }
                R.id.item_gameup_root -> {
                    // A row tap opens that user's center only when a company id is present.
                    item.companyId?.let { startUserCenter(it) }
                }
            }
        }
        // Each veiled list shows placeholder rows until the matching unVeil call once data
        // arrives: 10 rows here, and 12 for the up list.
        findViewById<VeilRecyclerFrameView>(R.id.dev_game_hot_one)?.run {
            setLayoutManager(LinearLayoutManager(context))
            getRecyclerView().addItemDecoration(SpacesItemDecorationtwo(resources.getDimension(R.dimen.qb_px_16).toInt()))
            setAdapter(mGameHotAdapter)
            addVeiledItems(10)
            veil()
        }

        findViewById<VeilRecyclerFrameView>(R.id.dev_game_hot_more)?.run {
            setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
            setAdapter(mGameMorHotAdapter)
            addVeiledItems(10)
            veil()
        }


        // The notice lists have no placeholder and are plain RecyclerViews.
        findViewById<RecyclerView>(R.id.dev_game_noice_one)?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mGameNoiceAdapter
        }

        findViewById<RecyclerView>(R.id.dev_game_noice_more)?.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mGameMorNoiceAdapter
        }
        findViewById<VeilRecyclerFrameView>(R.id.dev_game_hot_up)?.run {
            setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
            setAdapter(mGameHotupAdapter)
            addVeiledItems(12)
            veil()
        }


        //帖子
        val mGaemStoryList = ArrayList<StoryEntity>()
        // Both story adapters share one click path. With teen mode on (isTeen "1") and social use
        // off (isSocialize "0"), the child clicks are ignored.
        mGameStoryAdapter = CommuntyStoryAdapter(mGaemStoryList, false, null, null, this)
        mGameStoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (TennageUtil.loadPostTennage()?.isTeen == "1") {
                if (TennageUtil.loadPostTennage()?.isSocialize == "0") {
                    return@setOnItemChildClickListener
                }
            }
            adapterClick(
                adapter as BaseQuickAdapter<Any, BaseViewHolder>,
                view,
                position
            )
        }

        //猜你喜欢

        val mGussStoryList = ArrayList<StoryEntity>()
        mGuessStoryAdapter = CommuntyStoryAdapter(mGussStoryList, false, null, null, this)
        mGuessStoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (TennageUtil.loadPostTennage()?.isTeen == "1") {
                if (TennageUtil.loadPostTennage()?.isSocialize == "0") {
                    return@setOnItemChildClickListener
                }
            }
            adapterClick(
                adapter as BaseQuickAdapter<Any, BaseViewHolder>,
                view,
                position
            )
        }
        findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_gusee_rv)?.run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGuessStoryAdapter)
            addVeiledItems(10)
            veil()
        }
        findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_rv)?.run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGameStoryAdapter)
            addVeiledItems(10)
            veil()
        }

        // Introduction detail list; it only receives introduceInfo2.
        findViewById<RecyclerView>(R.id.dev_introducedetailrv).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mIntroducedetailAdapter
        }


        // Scroll-based loading is attached only to the game-story list and uses that list's layout
        // manager. The recommended list loads more only through the refresh footer.
        val mLayoutManger = findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_rv).getRecyclerView().layoutManager as LinearLayoutManager
        /**动态列表刷新事件回调 **/
        mMkVideoScrollListener = MkVideoScrollListener(
            mLayoutManger, "tag", true, object :
                UpdateRelfreshListener {
                // A scroll-triggered refresh does nothing here.
                override fun updateRelfresh() {
                }

                override fun updateload() {
                    // Scroll loading obeys the same switch that showStory sets from hasMorePage,
                    // so it stops once the server reports there are no more pages.
                    if (dev_game_pre_refresh.isEnableLoadmore()) {
                        presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage + 1)

                    }
                }
            }
        )
        mMkVideoScrollListener?.let { findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_rv).getRecyclerView().addOnScrollListener(it) }
        // A fan-row tap, with a token, asks the presenter to create a room for the logged-in
        // company and that fan's id. The room id is logged even without a token.
        mFansAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as FansBean
            when (view.id) {
                R.id.item_fans_root -> {
                    if (checkToken()) {
                        presenter.createRoom(
                            LoginManager.companyid,
                            item.id,
                            item?.roomName?:""
                        )
                    }
                    LogUtil.d(getTAG(), "roomId:${item.id}")
                }
            }
        }
        findViewById<RecyclerView>(R.id.dev_new_dlcfans_rv)?.run {
            layoutManager = LinearLayoutManager(this@HpcDevGameDetailActivity)
            adapter = mFansAdapter

        }
    }
    /**
     * Applies a refresh result to the story at position in the active list: showStatus "1" swaps
     * in the new dynamic, "2" and "3" remove the row, and "4" or any other value leaves it
     * unchanged.
     */
    override fun showupdateItem(data: RefStoryEntity?, position: Int) {
        // Throws when the story adapter has not been set up yet
        val storylist: MutableList<StoryEntity> =
            mGameStoryAdapter?.data as MutableList<StoryEntity>
        if (mTypestatus == "1" ) {
            when (data?.showStatus) {
                "1" -> {
                    data?.dynamic?.let {
                        mGameStoryAdapter?.updatedata(it,position)
                    }
                }
                "2" -> {
                    mGameStoryAdapter?.remove(position)
                }
                "3" -> {
                    mGameStoryAdapter?.remove(position)
                }
                "4" -> {
                }
            }

        } else {
            when (data?.showStatus) {
                "1" -> {
                    data?.dynamic?.let {
                        mGuessStoryAdapter?.updatedata(it,position)
                    }
                }
                "2" -> {
                    mGuessStoryAdapter?.remove(position)
                }
                "3" -> {
                    mGuessStoryAdapter?.remove(position)
                }
                "4" -> {
                }
            }
        }
    }


    /**
     * Uri.encode percent-encodes the room name so that spaces or ampersands cannot break the
     * query; "A&B" becomes "A%26B".
     */
    override fun joinRoom(roomId: String, roomName: String) {
        startWebActivity(
            "${Apis.getHwUrlNew("chatpage")}&roomID=${roomId}&title=${Uri.encode(roomName)}&type=2",
            this
        )

    }
    /**
     * Wires the page's fixed buttons. Most taps open another screen with mGameId, mGameName or
     * mCompanyId, and the taps that act for the user check checkToken first.
     */
    private fun initViewClick() {
        // Expand lifts the line limit and swaps in the collapse button; collapse sets the limit
        // back to 3 lines and swaps the buttons back.
        findViewById<RelativeLayout>(R.id.dev_introduce_textopen_rl).onClick {
            findViewById<TextView>(R.id.dev_introduce_content).maxLines = Integer.MAX_VALUE
            findViewById<RelativeLayout>(R.id.dev_introduce_textopen_rl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.dev_introduce_textclose_rl).visibility = View.VISIBLE
        }
        findViewById<RelativeLayout>(R.id.dev_introduce_textclose_rl).onClick {
            findViewById<TextView>(R.id.dev_introduce_content).maxLines = 3
            findViewById<RelativeLayout>(R.id.dev_introduce_textopen_rl).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.dev_introduce_textclose_rl).visibility = View.GONE
        }
        // The backdrop here and the small cover further down both open the album with fromType
        // "1".
        findViewById<RelativeLayout>(R.id.dev_gameprebg_big_rl).onClick {
            var intent = Intent(this@HpcDevGameDetailActivity, GameAlbumActivity::class.java)
                .apply {
                    putExtra("gameName", mGameName)
                    putExtra("fromType", "1")
                }
            startActivity(intent)
        }
        findViewById<TextView>(R.id.dev_game_introducemore).onClick {
            var intent = Intent(
                this@HpcDevGameDetailActivity,
                GameDesDetailActivity::class.java
            ).apply { putExtra("gameName", mGameName) }
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.game_devlike_rl).onClick {
            if (checkToken()) {
                // isLike "1" means the game is currently a favorite, so a tap removes it. The flag
                // changes in the success callbacks, once the server answers.
                if (isLike == "1") {
                    presenter.deleteMoonboxFavorites(mGameId ?: "")
                } else {
                    presenter.addMoonboxFavorites(mGameId ?: "")
                }
            }
        }
        findViewById<RelativeLayout>(R.id.game_devtalk_rl).onClick {
            if (checkToken()) {
                startPublish()
            }
        }
        findViewById<TextView>(R.id.game_devtalk_big).onClick {
            if (checkToken()) {
                startPublish()
            }
        }
        // Sends the shown up users' ids with a trailing comma, so ids 7 and 9 give "7,9,".
        // setNewUp then replaces both the list and the ids.
        findViewById<TextView>(R.id.dev_game_change_more).onClick {
            var str = ""
            mUpFollowIdList.forEach {
                str = str + it + ","
            }
            presenter.recommendUser(LoginManager.companyid, str)
        }
        // "Fans more" opens the crowd page with the game id appended to its url.
        findViewById<TextView>(R.id.dev_new_fansmore_tv).onClick {
            startWebActivity(Apis.getHwUrlNew("crowdpage") + mGameId, this@HpcDevGameDetailActivity)
        }
        findViewById<TextView>(R.id.dev_game_noice_moretv).onClick {
            var intent =
                Intent(this@HpcDevGameDetailActivity, DevActivity::class.java).apply {
                    putExtra("mGameId", mGameId)
                    putExtra("mGameName", mGameName)
                    putExtra("mCompanyId", mCompanyId)
                }
            startActivity(intent)
        }
        // In the first rating block, the rank tap does nothing while the rank is 0, the "99+"
        // case. The rank tap in the other block has no such check.
        findViewById<RelativeLayout>(R.id.dev_game_rank_rl).onClick {
            if (newmInstallGameInfo?.rankNum == 0) return@onClick
            startWebActivity(newmInstallGameInfo?.rankUrl.toString(), this@HpcDevGameDetailActivity)
        }
        findViewById<RelativeLayout>(R.id.dev_game_rank_rl3).onClick {
            startWebActivity(newmInstallGameInfo?.rankUrl.toString(), this@HpcDevGameDetailActivity)
        }
        findViewById<RelativeLayout>(R.id.dev_game_hongstart_rl3).onClick {
            if (checkToken()) {
                var intent =
                    Intent(this@HpcDevGameDetailActivity, SocreCommitActivity::class.java)
                        .apply { putExtra("mGameId", mGameId) }
                // The score screen is started for a result under REQUESTCODE_SCORECOMMIT. The
                // dev_game_hongstart_rl handler below does the same, so both return under the same
                // code.
                startActivityForResult(intent, REQUESTCODE_SCORECOMMIT)
            }

        }
        findViewById<RelativeLayout>(R.id.dev_game_hongstart_rl).onClick {
            if (checkToken()) {
                var intent =
                    Intent(this@HpcDevGameDetailActivity, SocreCommitActivity::class.java)
                        .apply { putExtra("mGameId", mGameId) }
                startActivityForResult(intent, REQUESTCODE_SCORECOMMIT)
            }
        }
        findViewById<ImageView>(R.id.dev_gamepre_back).onClick {
            finish()
        }
        // The connect button needs a token before startConnect runs.
        findViewById<TextView>(R.id.game_dev_connect).onClick {
            if (checkToken()) {
                startConnect()
            }
        }
        findViewById<RoundImageView>(R.id.dev_gameprebg_cv).onClick {
            var intent = Intent(this@HpcDevGameDetailActivity, GameAlbumActivity::class.java)
                .apply {
                    putExtra("gameName", mGameName)
                    putExtra("fromType", "1")
                }
            startActivity(intent)
        }
        findViewById<TextView>(R.id.dev_game_look_more).onClick {
            var intent = Intent(this@HpcDevGameDetailActivity, HotTopicActivity::class.java)
                .apply { putExtra("gameName", mGameName) }
            startActivity(intent)
        }
        // Logs the host-comparison event, then shows the host dialog with the game's host info;
        // the dialog can be dismissed.
        findViewById<RelativeLayout>(R.id.dev_gamepre_config_rl).onClick {
            XrEvent.addEvent("Host_comparison")
            val fragment = HostDialogFragment.newInstance()
            fragment.setGameHost(newmInstallGameInfo?.hostInfo)
            fragment.isCancelable = true
            fragment.show(supportFragmentManager, "")
        }
        // A tab switch changes the order, resets to page 1 and reloads; the chosen tab gets the
        // green background and white text, and the other tab turns gray.
        findViewById<TextView>(R.id.dev_gamepre_story_hot).onClick {
            mType = "1"
            curPage = 1
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
            findViewById<TextView>(R.id.dev_gamepre_story_new).setTextColorResource(R.color.color_333333)
            findViewById<TextView>(R.id.dev_gamepre_story_hot).setTextColorResource(R.color.white)
            findViewById<TextView>(R.id.dev_gamepre_story_new).setBackgroundResource(R.drawable.shape_f6f8f8_radius_11)
            findViewById<TextView>(R.id.dev_gamepre_story_hot).setBackgroundResource(R.drawable.shape_41d058_radius_11)
        }
        findViewById<TextView>(R.id.dev_gamepre_story_new).onClick {
            findViewById<TextView>(R.id.dev_gamepre_story_new).setTextColorResource(R.color.white)
            findViewById<TextView>(R.id.dev_gamepre_story_hot).setTextColorResource(R.color.color_333333)
            findViewById<TextView>(R.id.dev_gamepre_story_hot).setBackgroundResource(R.drawable.shape_f6f8f8_radius_11)
            findViewById<TextView>(R.id.dev_gamepre_story_new).setBackgroundResource(R.drawable.shape_41d058_radius_11)
            mType = "2"
            curPage = 1
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
        }
        // The developer entry opens DevActivity with the game id, name and company id, like the
        // more-notices link.
        findViewById<RelativeLayout>(R.id.dev_game_dev_rl).onClick {
            var intent =
                Intent(this@HpcDevGameDetailActivity, DevActivity::class.java).apply {
                    putExtra("mGameId", mGameId)
                    putExtra("mGameName", mGameName)
                    putExtra("mCompanyId", mCompanyId)
                }
            startActivity(intent)

        }
        // The DLC and keyboard pages get only the game id.
        findViewById<RelativeLayout>(R.id.dev_game_dlc_rl).onClick {
            startActivity<DlcActivity>(Pair("mGameId", mGameId))
        }
        findViewById<RelativeLayout>(R.id.dev_game_keyboard_rl).onClick {
            startActivity<GameKeyBoardActivity>(Pair("mGameId", mGameId))
        }
        // The save and strategy pages open as Hummer scripts from the app's disk path, with the
        // script version appended as t. The strategy page also gets the game id and isydnNew.
        findViewById<RelativeLayout>(R.id.dev_game_save_rl).onClick {
            startHummerActivity(
                "${LoginManager.appDiskPath}/gamearchive.js" + "&t=" + LoginManager.hummerJsVersion,
                this@HpcDevGameDetailActivity
            )
        }
        // The collection entry opens its url only when one is present.
        findViewById<RelativeLayout>(R.id.dev_game_all_rl).onClick {
            newmInstallGameInfo?.gameCollectionShow?.url?.let {
                startWebActivity(
                    it, this@HpcDevGameDetailActivity
                )
            }
        }
        // Share asks the presenter for share data with type "2"; the dialog itself is built in
        // showShareGameDialog.
        findViewById<ImageView>(R.id.dev_gamedetail_dev_share).onClick {
            if (checkToken()) {
                presenter.gameShare(mGameId ?: "", "", "2")
            }
        }
        findViewById<RelativeLayout>(R.id.dev_game_strategy_rl).onClick {
            XrEvent.addEvent("Gamedetail_guide_" + mGameId)
            startHummerActivity(
                LoginManager.appDiskPath + "/strategy.js" + "?gameId=" + mGameId + "&isydnNew=" + newmInstallGameInfo?.isydnNew + "&t=" + LoginManager.hummerJsVersion,
                this@HpcDevGameDetailActivity
            )
        }
    }


    /**
     * Replaces the recorded ids rather than adding to them. A null companyId is kept as an empty
     * string, so the count of ids matches the count of rows.
     */
    private fun addFollowId(recommendUpList: List<RecommendUpListBean>) {

        mUpFollowIdList.clear()
        recommendUpList.forEach {
            mUpFollowIdList.add(it.companyId ?: "")
        }
    }


    // Acts on the first story in the current list whose targetId matches the updated story
    override fun onEvent(event: Event) {
        // 125 and 127 ask the presenter to refresh the matching story at its index, 126 reloads
        // page 1 in the current order, and 128 and 129 remove the matching story. When no story
        // matches, nothing changes.
        super.onEvent(event)

        when (event.eventType) {
            // The event data is cast to UpdateStory, so any other type in an event with this
            // number throws.
            125 -> {
                var storyBean: UpdateStory = event.data as UpdateStory
                if (mTypestatus == "1") {
                    for (item in mGameStoryAdapter?.data as MutableList<StoryEntity>) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                           // Missing fields fall back to "0" for target and targetId. The position
                           // is the item's index in this list.
                           presenter?.dynamicRefresh(storyBean.storyEntity?.target ?: "0",storyBean.storyEntity?.targetId?:"0",mGameStoryAdapter?.data?.indexOf(item) ?: 0)
                            break
                        }
                    }
                } else {
                    for (item in mGuessStoryAdapter?.data as MutableList<StoryEntity>) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            presenter?.dynamicRefresh(storyBean.storyEntity?.target ?: "0",storyBean.storyEntity?.targetId?:"0",mGuessStoryAdapter?.data?.indexOf(item) ?: 0)
                            break
                        }
                    }
                }


            }

            // A matching story triggers a reload of the whole list from page 1 instead of an
            // update in place.
            126 -> {
                var storyBean: UpdateStory = event.data as UpdateStory
                if (mTypestatus == "1") {
                    for (item in mGameStoryAdapter?.data as MutableList<StoryEntity>) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            curPage = 1
                            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
                            break
                        }
                    }
                } else {
                    for (item in mGuessStoryAdapter?.data as MutableList<StoryEntity>) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            curPage = 1
                            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
                            break
                        }
                    }
                }
            }

            127 ->
            {
                var storyBean: UpdateStory = event.data as UpdateStory
                if (mTypestatus == "1") {
                    for (item in mGameStoryAdapter?.data as MutableList<StoryEntity>) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            presenter?.dynamicRefresh(storyBean.storyEntity?.target ?: "0",storyBean.storyEntity?.targetId?:"0",mGameStoryAdapter?.data?.indexOf(item) ?: 0)
                            break
                        }
                    }
                } else {
                    for (item in mGuessStoryAdapter?.data as MutableList<StoryEntity>) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            presenter?.dynamicRefresh(storyBean.storyEntity?.target ?: "0",storyBean.storyEntity?.targetId?:"0",mGuessStoryAdapter?.data?.indexOf(item) ?: 0)
                            break
                        }
                    }
                }
            }

            128 -> {

                var storyBean: UpdateStory = event.data as UpdateStory
                if (mTypestatus == "1") {
                    // The loop breaks right after removing, so it never advances over the list it
                    // has just changed.
                    val list = mGameStoryAdapter?.data as MutableList<StoryEntity>
                    for (item in list) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            mGameStoryAdapter?.remove(list.indexOf(item))
                            break
                        }
                    }
                } else {
                    val list = mGuessStoryAdapter?.data as MutableList<StoryEntity>
                    for (item in list) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            mGuessStoryAdapter?.remove(list.indexOf(item))
                            break
                        }
                    }
                }
            }


            129 -> {

                var storyBean: UpdateStory = event.data as UpdateStory
                if (mTypestatus == "1") {
                    val list = mGameStoryAdapter?.data as MutableList<StoryEntity>
                    for (item in list) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            mGameStoryAdapter?.remove(list.indexOf(item))
                            break
                        }
                    }
                } else {
                    val list = mGuessStoryAdapter?.data as MutableList<StoryEntity>
                    for (item in list) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            mGuessStoryAdapter?.remove(list.indexOf(item))
                            break
                        }
                    }
                }
            }

            else -> {}
        }
    }
    /**
     * Paints the four stage labels and the seven indicator images in one pass; each caller passes
     * all eleven values, so the last call decides the whole look.
     */
    private fun initBusiness(mbusiness1: Int, mbusiness2: Int, mbusiness3: Int, mbusiness4: Int,
                             mbinsinessiv1: Drawable?, mbinsinessiv2: Drawable?, mbinsinessiv3: Drawable?,
                             mbinsinessiv4: Drawable?,mbinsinessiv5: Drawable?, mbinsinessiv6: Drawable?,
                             mbinsinessiv7: Drawable?) {
        findViewById<TextView>(R.id.dev_business1).textColor = mbusiness1
        findViewById<TextView>(R.id.dev_business2).textColor = mbusiness2
        findViewById<TextView>(R.id.dev_business3).textColor = mbusiness3
        findViewById<TextView>(R.id.dev_business4).textColor = mbusiness4

        findViewById<ImageView>(R.id.dev_binsinessiv1).background = mbinsinessiv1
        findViewById<ImageView>(R.id.dev_binsinessiv2).background = mbinsinessiv2
        findViewById<ImageView>(R.id.dev_binsinessiv3).background = mbinsinessiv3
        findViewById<ImageView>(R.id.dev_binsinessiv4).background = mbinsinessiv4
        findViewById<ImageView>(R.id.dev_binsinessiv5).background = mbinsinessiv5
        findViewById<ImageView>(R.id.dev_binsinessiv6).background = mbinsinessiv6
        findViewById<ImageView>(R.id.dev_binsinessiv7).background = mbinsinessiv7
    }

    /**
     * There are three launch paths. A push (extra "push") reads gameid from the extras and clears
     * the video id. A link with data reads the gameid query parameter. Otherwise the extras give
     * gameid and gamename, plus videoid when it is present. A missing extra becomes the text
     * "null" through toString, so the empty-string check finishes the screen only for an extra
     * that is present and empty.
     */
    private fun initIntentData() {
        if (intent.hasExtra("push")) {
            mGameId = intent.getStringExtra("gameid").toString()
            mVideoId = ""
        } else {
            if (intent.data != null) {
                mGameId = intent.data?.getQueryParameter("gameid").toString()
            } else if (intent.hasExtra("videoid")) {
                mVideoId = intent.getStringExtra("videoid").toString()
                mGameId = intent.getStringExtra("gameid").toString()
                mGameName = intent.getStringExtra("gamename").toString()
                if (mGameId == "") {
                    finish()
                }
            } else {
                mGameId = intent.getStringExtra("gameid").toString()
                mGameName = intent.getStringExtra("gamename").toString()
                if (mGameId == "") {
                    finish()
                }
            }
        }
    }

    /**
     * The favorite state changes only here and in deleteMoonboxFavorites, after the server
     * answers.
     */
    override fun addMoonboxFavoritesSuccess() {
        isLike = "1"
        findViewById<ImageView>(R.id.game_devlike).background = getDrawable(R.mipmap.game_like_icon)
    }

    override fun deleteMoonboxFavorites() {
        isLike = "0"
        findViewById<ImageView>(R.id.game_devlike).background = getDrawable(R.mipmap.game_unlike_icon)
    }

    /**
     * Builds an image share with the link as both the code url and the copy url, the game share
     * title and the black theme; null arguments become empty strings.
     */
    override fun showShareGameDialog(shareLink: String?, shareTitle: String?, shareImage: String?, shareContent: String?, shareCopyurl: String?) {
        var fragment = ShareGameCommodityDialogFragment()
        fragment.setCodeUrl(shareLink ?: "")
        fragment.setShareContent(shareTitle ?: "", "", shareImage ?: "", shareContent ?: "")
        fragment.widthShareType(ShareType.IMAGE)
                .withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
                .withTitle(getString(R.string.gamedetail_share))
                .widthShareFromType(ShareFromType.GAME)
                .withUrl(shareLink ?: "", shareCopyurl ?: "", "", "", "")
                .withTheme(ShareTheme.BLACK).show(supportFragmentManager, "")
    }

    /**
     * Only a RESULT_OK from the score screen opened under REQUESTCODE_SCORECOMMIT shows the commit
     * dialog; a cancel shows nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE_SCORECOMMIT) {
            if (resultCode == Activity.RESULT_OK) {
                showcommitDialog(this)
            }
        }
    }

    /**
     * Handles child taps in both story lists; position indexes the adapter that was tapped.
     */
    private fun adapterClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        var entity = adapter.data[position] as StoryEntity
        when (view.id) {
            // The avatar opens the author's user center, with a null company id sent as an empty
            // string.
            R.id.item_story_heard -> {
                this.startUserCenter(entity.member?.companyId
                        ?: "")
            }
            // A row tap and the vote view both open the story web page with blogid and target
            // taken from the story.
            R.id.item_story_root -> {
                this?.let {
                    (Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + entity.targetId + "&target=" + entity.target).startWebActivity(it)
                }
            }
            // Shows the views dialog, passing the browse count as the fragment tag.
            R.id.story_look_count -> {
                val lookmydialog = LookDialogFragment()
                supportFragmentManager?.let {
                    lookmydialog.show(it, entity.browsenum.toString())
                }
            }
            // After a forward, the updated story replaces the one at position. The list is chosen
            // by size: mGameStoryAdapter when the recommended list is empty, mGuessStoryAdapter
            // otherwise.
            R.id.item_forward -> {
                if (checkToken()) {
                    supportFragmentManager?.let { fragmentmanager ->
                        var dialog = FowardFragmentDialog()
                        dialog.widthData(entity, object : OnFollowListener {
                            override fun updateData(storyEntity: StoryEntity) {
                                super.updateData(storyEntity)
                                this@HpcDevGameDetailActivity.run {
                                    if ((mGuessStoryAdapter?.data?.size ?: 0) <= 0) {
                                        mGameStoryAdapter?.updatedata(storyEntity, position)
                                    } else {
                                        mGuessStoryAdapter?.updatedata(storyEntity, position)
                                    }
                                }
                            }
                        }).show(fragmentmanager, "")
                    }
                }

            }
            // Likes are toggled against entity.like: "true" sends "0" to undo the like, any other
            // value sends "1". RefreshResultlike leaves the row as it is.
            R.id.item_like -> {
                if (checkToken()) {
                    if (entity.like == "true")
                        presenter.collection(entity.target
                                ?: "", entity.targetId ?: "", "0", position)
                    else
                        presenter.collection(entity.target
                                ?: "", entity.targetId ?: "", "1", position)
                }

            }
            R.id.item_share -> {
                if (checkToken()) {
                    // Both share paths load a picture first, hide the progress dialog in the
                    // callback, and show the dialog only when the story has a share link. Without
                    // a link, the tap ends once the picture has loaded.
                    this?.let {
                        // targetType 2 is a video story, shared with its cover picture
                        if (entity.targetType == 2) {
                            entity.coverPic.loadImage(it) { bitmap ->
                                hideProgressDialog()
                                entity.jumpLinkVo?.shareLink?.let { shareLink ->
                                    Consts.setShareApp(false)
                                    supportFragmentManager?.let { fragmentmanager ->
                                        val content = entity.content
                                        // A null or blank content falls back to a fixed title.
                                        val title = if (!content.isNullOrBlank()) content else "分享视频"
                                        ShareFollowDialogFragment()
                                                .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.VIDEO)
                                                .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                                .withVideoId(entity.videoId ?: "")
                                                .withUrl(shareLink, title, "来自 ${entity.member?.nickname} 的视频", entity.coverPic, bitmap)
                                                .withTagetid(entity.targetId, entity.target, entity.bookmark, object : UpdateBookmake {
                                                    // Bookmark updates go to the same list that the
                                                    // forward dialog picks. getOrNull ignores a position
                                                    // past the end, so a list that was shortened
                                                    // meanwhile is left alone. This position is the
                                                    // callback's own argument.
                                                    override fun updateBookmake(position: Int, bookmark: String) {
                                                        val storyAdapter = if ((mGuessStoryAdapter?.data?.size ?: 0) <= 0) mGameStoryAdapter else mGuessStoryAdapter
                                                        storyAdapter?.data?.getOrNull(position)?.let { story ->
                                                            story.bookmark = bookmark
                                                            storyAdapter.notifyItemChanged(position)
                                                        }
                                                    }
                                                }, position)
                                                .show(fragmentmanager, "")
                                    }
                                }
                            }
                        } else {
                            entity.member?.headPoart.loadImage(this) { bitmap ->
                                hideProgressDialog()
                                entity.jumpLinkVo?.shareLink?.let { shareLink ->
                                    Consts.setShareApp(false)
                                    supportFragmentManager?.let { fragmentmanager ->
                                        val content = entity.content
                                        val title = if (!content.isNullOrBlank()) content else "分享动态"
                                        ShareFollowDialogFragment()
                                                .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                                .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB)
                                                .withUrl(shareLink, title, "来自 ${entity.member?.nickname} 的动态", entity.member?.headPoart, bitmap)
                                                .withTagetid(entity.targetId, entity.target, entity.bookmark, object : UpdateBookmake {
                                                    override fun updateBookmake(position: Int, bookmark: String) {
                                                        val storyAdapter = if ((mGuessStoryAdapter?.data?.size ?: 0) <= 0) mGameStoryAdapter else mGuessStoryAdapter
                                                        storyAdapter?.data?.getOrNull(position)?.let { story ->
                                                            story.bookmark = bookmark
                                                            storyAdapter.notifyItemChanged(position)
                                                        }
                                                    }
                                                }, position)
                                                .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB)
                                                .show(fragmentmanager, "")
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A tap on the video area opens the player only for a story that has a video id.
            R.id.item_story_videolayout -> {
                if (entity.videoId != null) {
                    AllVideosPlayerActivity.startVideoidVideo(this, entity.videoId ?: "")
                }
            }
            R.id.view_vote -> {
                this?.let {
                    (Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + entity.targetId + "&target=" + entity.target).startWebActivity(it)
                }
            }
        }
    }
    /**
     * Each reply removes both placeholders, sets load-more from hasMorePage and stops refresh and
     * load-more, even when data is null. Only non-null data updates mTypestatus, the count,
     * curPage and the list.
     */
    override fun showStory(data: storyData?, page: Int, hasMorePage: Boolean) {
        LogUtil.i(TAG, "story data:${JSON.toJSONString(data)}")
        findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_rv)?.unVeil()
        findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_gusee_rv)?.unVeil()

        findViewById<SmartRefreshLayout>(R.id.dev_game_pre_refresh)?.setEnableLoadmore(hasMorePage)
        findViewById<SmartRefreshLayout>(R.id.dev_game_pre_refresh)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.dev_game_pre_refresh)?.finishLoadmore()

        data?.let {
            mTypestatus = it.status
            findViewById<TextView>(R.id.dev_gamepre_storynum_tv)?.text = it.count
            curPage = page
            // Status "1" shows the game's own stories with the order switch visible; any other
            // status shows recommended stories and hides the switch.
            when (it.status) {
                "1" -> {
                    findViewById<TextView>(R.id.dev_gamepre_story_tv)?.text = getString(R.string.play_story)
                    findViewById<RelativeLayout>(R.id.dev_gamepre_modstory_button)?.visibility = View.VISIBLE
                    showNormalStory(it.data, page)
                }
                else -> {
                    findViewById<TextView>(R.id.dev_gamepre_story_tv)?.text = getString(R.string.recommend_story)
                    findViewById<RelativeLayout>(R.id.dev_gamepre_modstory_button)?.visibility = View.GONE
                    showRecommendStory(it.data, page)
                }
            }
        }
    }

    /**
     * Runs in a coroutine, with a null list passed as empty. The list is hidden only when page 1
     * comes back empty; an empty later page keeps the earlier rows on screen.
     */
    private fun showNormalStory(data: List<StoryEntity>?, page: Int) {
        launch {
            // The rows themselves are filled by the page-aware helper in HpcDevGameDetailActivityStories.
            showNormalStory(data.orEmpty(), this@HpcDevGameDetailActivity, page)
            findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_rv)?.visibility =
                if (page == 1 && data.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * The recommended list follows the same rule: it is hidden only when page 1 comes back empty.
     */
    private fun showRecommendStory(data: List<StoryEntity>?, page: Int) {
        launch {
            showRecommendStory(data.orEmpty(), this@HpcDevGameDetailActivity, page)
            findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_gusee_rv)?.visibility =
                if (page == 1 && data.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }


    /**
     * 对up 点关注
     */
    override fun updateAuthor(type: String?, position: Int, companyIdB: String) {
        // Applies the new follow state to the up row at position, counting a null type as "0".
        super.updateAuthor(type, position, companyIdB)
        mGameHotupAdapter?.updateData(position, type ?: "0")
    }

    /**
     * 设置推荐up主列表
     */
    override fun setNewUp(it: MutableList<RecommendUpListBean>) {
        // Replaces both the shown up users and the ids sent with the next change-batch request, so
        // the two stay in step.
        super.setNewUp(it)
        mUpFollowIdList.clear()
        it.forEach { bean ->
            mUpFollowIdList.add(bean.companyId ?: "")
        }
        mGameHotupAdapter?.setNewData(it)
    }

    /**
     * Runs the real-name check only when needCheckVerified is non-zero and isAuth() is not "0".
     * The second and third callbacks both open the publish screen, and when the check is skipped
     * the screen opens directly.
     */
    private fun realNameAuthAndPublish() {
        if (LoginManager.needCheckVerified != 0 && LoginManager.isAuth() != "0") realNameVerify("game", {}, {
            // 发表
            startActivity(intentFor<PublishActivity>())
        }, {
            startActivity(intentFor<PublishActivity>())
        })
        else {
            startActivity(intentFor<PublishActivity>())
        }
    }

    /**
     * Stops any current video while keeping its last frame, binds the player to the cloud video
     * view and to the custom view's listener, hands the player and url to that view, then plays.
     * It needs the player built by initVideo; with mVodPlayer null, only the custom view gets the
     * url.
     */
    private fun startPlay(url: String) {
        mGameDetailTXVideoView = findViewById<GameDetailTXVideoView>(R.id.dev_gamepre_txvideoView)
        playurl = url
        mVodPlayer?.stopPlay(false) // true是清理画面，false不清理
        mVodPlayer?.setPlayerView(findViewById<TXCloudVideoView>(R.id.gamedetail_txcloudvideoview))
        mVodPlayer?.setVodListener(findViewById<GameDetailTXVideoView>(R.id.dev_gamepre_txvideoView))
        mGameDetailTXVideoView = findViewById(R.id.dev_gamepre_txvideoView)
        mVodPlayer?.let {
            findViewById<GameDetailTXVideoView>(R.id.dev_gamepre_txvideoView)?.setTXVodPlayer(it)
        }
        findViewById<GameDetailTXVideoView>(R.id.dev_gamepre_txvideoView)?.setUrl(playurl)
        mVodPlayer?.startPlay(playurl)
    }

    /**
     * Pause and resume follow the activity, so the cover video is paused while the screen is not
     * in front.
     */
    override fun onPause() {
        super.onPause()
        mVodPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        mVodPlayer?.resume()
    }

    /**
     * stopPlay(true) clears the picture, and the player is dropped before super.onDestroy; any
     * later pause or resume sees null and does nothing.
     */
    override fun onDestroy() {
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
        super.onDestroy()
    }

    /**
     * 初始化视频播放器
     */
    private fun initVideo() {
        // Creates the player only once. The cache settings go through TXPlayerGlobalSetting, which
        // applies them to the player library as a whole: files go under cacheDir/txgamecache, with
        // at most 100 MB.
        mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION
        mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT
        if (null == mVodPlayer) mVodPlayer = TXVodPlayer(this)

        TXPlayerGlobalSetting.setCacheFolderPath("${this.cacheDir?.path}/txgamecache") // 设置缓存目录
        TXPlayerGlobalSetting.setMaxCacheSize(100) // 设置缓存大小（单位是MB）
        mVodPlayer?.setMute(true) //设置是否静音
        mVodPlayer?.setLoop(true) //设置是否循环播放
    }

    override fun RefreshResultlike(like: String, position: Int) {
    }

}
