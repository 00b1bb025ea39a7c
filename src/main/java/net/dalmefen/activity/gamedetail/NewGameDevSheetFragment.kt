/*
 * Shows one game's detail page inside a draggable bottom sheet and acts as the view side of the
 * game-detail contract, with GameDetailPersenterImpl as its presenter. onViewCreated sets up the
 * sheet listener, the list adapters and the video player, then asks the presenter for the game
 * info. initPrainstallData fills the sheet from that info and requests the first page of stories,
 * which showStory puts into one of two story adapters. Paging state lives in curPage and mType,
 * and mTypestatus records which story adapter the last response filled, so later event and update
 * callbacks act on the matching list. Like, follow and share actions go out through the presenter,
 * and the success overrides repaint the views they affect.
 */
package net.dalmefen.activity.gamedetail

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import com.solrofen.superbottomsheet.BehaviorListener
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zhy.view.flowlayout.TagFlowLayout
import java.util.ArrayList
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_sheet_dev_new.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.dalmefen.R
import net.dalmefen.activity.dev.DevActivity
import net.dalmefen.activity.dlc.DlcActivity
import net.dalmefen.activity.gamedesdetail.GameAlbumActivity
import net.dalmefen.activity.gamedesdetail.GameDesDetailActivity
import net.dalmefen.activity.gamedetail.GameDetailContract.GameDetailPresenter
import net.dalmefen.activity.gamedetail.GameDetailContract.GameDetailView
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
import net.dalmefen.activity.steamemail.SteamEmailActivity
import net.dalmefen.activity.steamemail.UserMailEntity
import net.dalmefen.activity.topic.TopicDetailActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.activity.web.SteamWebActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectSuperSheetFragment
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
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startHummerActivity
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.RoundImageView
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.dynamicview.MkVideoScrollListener
import net.dalmefen.view.dynamicview.UpdateRelfreshListener
import net.dalmefen.view.lookdialog.LookDialogFragment
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource

/**
 * Implements GameDetailView itself and also names it as the view type of the base sheet fragment.
 * mGameId, disclaimer, checkToken, behaviorExpanded, setStatusBarColor and SetbehaviorListener
 * come from that base class and are used here without being declared.
 */
class NewGameDevSheetFragment :
       BaseComConnectSuperSheetFragment<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(),GameDetailContract.GameDetailView {

    private var mCurrentRenderMode = 0
    private var mCurrentRenderRotation = 0
    /**
     * mGameDetailTXVideoView is looked up again on every startPlay and receives the player and the
     * URL. mVodPlayer is created in initVideo and is paused and resumed with the fragment
     * lifecycle.
     */
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    /**
     * The hot, notice and up adapters are created in initRecycler. initPrainstallData reaches them
     * through ?., so a fill that ran before initRecycler would put data into nothing.
     */
    private var mGameHotAdapter: GameHotAdapter? = null
    private var mGameHotupAdapter: GameHotupAdapter? = null
    private var mGameMorHotAdapter: GameMorHotAdapter? = null
    private var mGameMorNoiceAdapter: GameMorNoiceAdapter? = null
    private var mGameNoiceAdapter: GameNoiceAdapter? = null
    /**
     * Both lateinit story adapters are created in initRecycler. mGameStoryAdapter holds the game's
     * own stories (response status "1") and mGuessStoryAdapter holds the recommended ones (any
     * other status). Both must exist before showStory, onEvent or showupdateItem touch them.
     */
    lateinit var mGameStoryAdapter: CommuntyStoryAdapter
    private var mGameTypeAdapter: NewGameTypeAdapter? = null
    lateinit var mGuessStoryAdapter: CommuntyStoryAdapter
    private var mIntroducedetailAdapter: IntroducedetailAdapter? = null
    private var mMkVideoScrollListener: MkVideoScrollListener? = null
    private var mVodPlayer: TXVodPlayer? = null
    /**
     * Holds the last info passed to initPrainstallData, so click handlers can later read the rank
     * URL, host info, collection URL and strategy flag. It stays null until the first info
     * arrives, and until then those handlers pass null along or skip.
     */
    private var newmInstallGameInfo: InstallGameInfo? = null

    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    /**
     * Calls the base onCreateView but ignores what it returns, and inflates the sheet layout
     * itself. attachToRoot is false, so the fragment machinery adds the view to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_sheet_dev_new, container, false)
    }

    private var TGA = "NewGameDevSheetFragment"
    private var mGameName: String? = ""
    private var mVideoId: String? = ""
    private var mCompanyId: String? = ""
    /**
     * isLike mirrors the favourite state, with "1" for liked and "0" for not liked.
     * initPrainstallData seeds it from collectionType and the two favourites callbacks flip it.
     * Both like buttons read it to choose between the add request and the delete request.
     */
    private var isLike = "1"
    /**
     * curPage is the story page that showStory last confirmed. Refresh and the tab switches reset
     * it to 1. Load-more asks for curPage + 1 without changing it, so curPage moves forward only
     * when a response arrives with its page number.
     */
    private var curPage = 1
    /**
     * mType picks the story ordering sent with each listDynamicGameInfo request. The hot tab sets
     * "1", the new tab sets "2", and "2" is the starting value.
     */
    private var mType = "2"
    /**
     * mTypestatus is copied from the status of the last story response. "1" means
     * mGameStoryAdapter holds the visible list; any other value, including the empty start value,
     * sends events and updates to mGuessStoryAdapter.
     */
    var mTypestatus = ""
    private val mFansAdapter = FansAdapter(ArrayList())
    /**
     * ydnCGTList collects the tags found at the first five positions of gameSign when
     * initPrainstallData runs.
     */
    private var ydnCGTList: MutableList<GameSignBean> = ArrayList()
    /**
     * HotoneList, HottwoList and HotThreeList hold the pages of hot topics when there are more
     * than three. HotList is the list of those pages given to the horizontal GameMorHotAdapter,
     * one page per item. All four are cleared before each hot-topic fill.
     */
    private var HotThreeList: MutableList<HotTopicListBean> = ArrayList()
    private var HottwoList: MutableList<HotTopicListBean> = ArrayList()
    private var HotoneList: MutableList<HotTopicListBean> = ArrayList()
    private var HotList: MutableList<List<HotTopicListBean>> = ArrayList()
    private var introduceInfo2: MutableList<IntroduceInfoBean> = ArrayList()
    private var introduceInfo: List<IntroduceInfoBean>? = ArrayList()
    /**
     * The notice lists follow the hot-topic layout: three page lists plus NoiceList, the list of
     * pages for GameMorNoiceAdapter. They are filled only when there are more than three notices.
     */
    private var NoiceThreeList: MutableList<NoticeBean> = ArrayList()
    private var NoicetwoList: MutableList<NoticeBean> = ArrayList()
    private var NoiceoneList: MutableList<NoticeBean> = ArrayList()
    private var NoiceList: MutableList<List<NoticeBean>> = ArrayList()
    /**
     * Holds the company ids of the recommended up users on screen. The change-more click sends
     * them joined by commas through recommendUser. addFollowId appends to this list and setNewUp
     * replaces it.
     */
    private var mUpFollowIdList: MutableList<String> = ArrayList()
    private var playurl = ""
    /**
     * Request code for the score screen, opened from either rating block, so that a returned
     * result can be matched to that screen.
     */
    private val REQUESTCODE_SCORECOMMIT = 1001

    /**
     * Falls back to 8 pixels when the fragment is not attached and context is null. getDimension
     * already returns pixels scaled for the screen.
     */
    override fun getCornerRadius(): Float {
        return context?.resources?.getDimension(R.dimen.qb_px_8) ?: 8f
    }

    /**
     * Reads resources directly, so the fragment must be attached. The float pixel size is cut to
     * an Int by truncation, so for example 499.7 becomes 499.
     */
    override fun getPeekHeight(): Int {
        return resources.getDimension(R.dimen.qb_px_499).toInt()
    }

    /**
     * Reads the game id, game name and video id back from the arguments that newInstance wrote. A
     * missing key gives null, which later calls turn into an empty string with ?:. The fromType
     * argument is stored but not read here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            mGameId = getString("gameId")
            mGameName=  getString("gameName")
            mVideoId=  getString("videoId")
        }
    }
    /**
     * The order matters. initRecycler creates the adapters and initVideo creates the player, and
     * initPrainstallData fills those adapters and starts that player, so both run before
     * initHotTagData requests the game info. Click wiring comes last because it needs only the
     * views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initShowStatus()
        initRecycler()
        initVideo()
        initHotTagData()
        initViewClick()
    }


    // Switches the header and bottom controls as the sheet is dragged, expanded or collapsed
    private fun initShowStatus(){
        // Every branch looks views up through view!!, so it needs the fragment view to exist. Only
        // the expanded, dragging and collapsed states are handled; other states such as settling
        // or hidden leave the views as they were.
        SetbehaviorListener(object : BehaviorListener{
            override fun onStateChanged(newState: Int, height: Int) {
                when (newState) {
                    // Expanded swaps the top menu icon for the name bar, hides the look-more hint
                    // and the connect bar, and reapplies the status bar colour. onResume repeats
                    // that colour call while the name bar is visible.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        view!!.findViewById<ImageView>(R.id.ssdev_gameinfonew_topmenu).visibility=View.GONE
                        view!!.findViewById<RelativeLayout>(R.id.ssdev_name_top_rl).visibility=View.VISIBLE
                        view!!.findViewById<View>(R.id.ssdev_gameinfonew_lookmorebg).visibility=View.GONE
                        view!!.findViewById<TextView>(R.id.ssdev_gameinfonew_lookmore).visibility=View.GONE
                        view!!.findViewById<RelativeLayout>(R.id.ssdev_game_prinstall_connect).visibility=View.GONE
                        setStatusBarColor()
                    }
                    // While the sheet is dragged, the controls that belong to the collapsed state
                    // are hidden, but the name bar keeps its visibility. The name bar changes only
                    // when the sheet settles expanded or collapsed.
                    BottomSheetBehavior.STATE_DRAGGING ->{
                        view!!.findViewById<ImageView>(R.id.ssdev_gameinfonew_topmenu).visibility=View.GONE
                        view!!.findViewById<View>(R.id.ssdev_gameinfonew_lookmorebg).visibility=View.GONE
                        view!!.findViewById<TextView>(R.id.ssdev_gameinfonew_lookmore).visibility=View.GONE
                        view!!.findViewById<RelativeLayout>(R.id.ssdev_game_prinstall_connect).visibility=View.GONE

                    }
                    // Collapsed reverses every view change made in the expanded state, but leaves
                    // the status bar colour alone.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        view!!.findViewById<ImageView>(R.id.ssdev_gameinfonew_topmenu).visibility=View.VISIBLE
                        view!!.findViewById<RelativeLayout>(R.id.ssdev_name_top_rl).visibility=View.GONE
                        view!!.findViewById<View>(R.id.ssdev_gameinfonew_lookmorebg).visibility=View.VISIBLE
                        view!!.findViewById<TextView>(R.id.ssdev_gameinfonew_lookmore).visibility=View.VISIBLE
                        view!!.findViewById<RelativeLayout>(R.id.ssdev_game_prinstall_connect).visibility=View.VISIBLE
                    }

                }
            }

            // Slide offsets are ignored; the views change only on the state changes above.
            override fun onSlide(y: Float, slideOffset: Float) {

            }

        })
    }
    // Fills the sheet from the game info: labels, switches, images, rankings,
    // hot and notice lists, business steps, fans and the cover video.
    override fun initPrainstallData(mInstallGameInfo: InstallGameInfo, isFromCahe: Boolean) {
        // The base implementation runs first. mInstallGameInfo is declared non-null, so the ?. and
        // !! written on it below do nothing for the info itself and matter only for its nested
        // fields.
        super.initPrainstallData(mInstallGameInfo, isFromCahe)
        newmInstallGameInfo = mInstallGameInfo
        var veilLayout = requireView().findViewById<VeilLayout>(R.id.ssdev_veilLayout)
        // mGameName is replaced by chName. Every later story request and the album, topic and
        // detail screens use this value, not the name given to newInstance.
        mGameName = mInstallGameInfo!!.chName
        veilLayout.unVeil()
        // Each optional row (collection, developer, save, DLC, keyboard, strategy) is shown only
        // when its type is exactly "1". A null section or a null type compares false through
        // Kotlin's nullable String.equals, so the row is hidden.
        if (mInstallGameInfo?.gameCollectionShow?.type.equals("1")) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_all_rl).visibility = View.VISIBLE
            context?.let {
                requireView().findViewById<ImageView>(R.id.ssdev_game_all_icon)
                    .showImage(it, mInstallGameInfo?.gameCollectionShow?.img)
            }
            requireView().findViewById<TextView>(R.id.ssdev_game_all_name)
                .setText(mInstallGameInfo?.gameCollectionShow?.title)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_all_rl).visibility = View.GONE
        }
        if (mInstallGameInfo?.developerShow?.type.equals("1")) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_dev_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_dev_name)
                .setText(mInstallGameInfo?.developerShow?.title)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_dev_rl).visibility = View.GONE
        }
        if (mInstallGameInfo?.gameSaveShow?.type.equals("1")) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_save_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_save_name)
                .setText(mInstallGameInfo?.gameSaveShow?.title)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_save_rl).visibility = View.GONE
        }
        if (mInstallGameInfo?.dlcShow?.type.equals("1")) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_dlc_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_dlc_name)
                .setText(mInstallGameInfo?.dlcShow?.title)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_dlc_rl).visibility = View.GONE
        }
        if (mInstallGameInfo?.gameKeyBoardShow?.type.equals("1")) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_keyboard_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_keyboard_name)
                .setText(mInstallGameInfo?.gameKeyBoardShow?.title)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_keyboard_rl).visibility = View.GONE
        }
        if (mInstallGameInfo?.gameStrategyShow?.type.equals("1")) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_strategy_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_teach_name)
                .setText(mInstallGameInfo?.gameStrategyShow?.title)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_strategy_rl).visibility = View.GONE
        }

        // When superButton is "1", the small connect buttons appear and the big talk buttons are
        // hidden; isSteam then chooses between the account rows plus the shared talk row and the
        // two talk rows. Otherwise the connect buttons are hidden and isSteam chooses between the
        // account rows plus the shared talk row and the big talk buttons. The big install-account
        // button is hidden in every branch.
        if (mInstallGameInfo?.superButton.equals("1")) {
            requireView().findViewById<TextView>(R.id.ssdev_game_devtalk_big).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ssdev_game_installtalk_big).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.ssdev_game_dev_connect).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_install_connect).visibility = View.VISIBLE

            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devtalk_rl).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installtalk_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_installaccount_big).visibility = View.GONE
            if (mInstallGameInfo?.isSteam.equals("1")) {
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devtalk_rl).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installtalk_rl).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installaccount_rl).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devaccount_rl).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_all_talk).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devtalk_rl).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installtalk_rl).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installaccount_rl).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devaccount_rl).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_all_talk).visibility = View.GONE

            }
        } else {
            requireView().findViewById<TextView>(R.id.ssdev_game_dev_connect).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ssdev_game_install_connect).visibility = View.GONE

            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devtalk_rl).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installtalk_rl).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ssdev_game_installaccount_big).visibility = View.GONE

            if (mInstallGameInfo?.isSteam.equals("1")) {
                requireView().findViewById<TextView>(R.id.ssdev_game_devtalk_big).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.ssdev_game_installtalk_big).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_all_talk).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installaccount_rl).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devaccount_rl).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.ssdev_game_devtalk_big).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.ssdev_game_installtalk_big).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installaccount_rl).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devaccount_rl).visibility = View.GONE
            }
        }

        // Both connect buttons get the same superButtonInfo label, whatever superButton decided
        // about their visibility.
        requireView().findViewById<TextView>(R.id.ssdev_game_dev_connect).setText(mInstallGameInfo?.superButtonInfo)
        requireView().findViewById<TextView>(R.id.ssdev_game_install_connect).setText(mInstallGameInfo?.superButtonInfo)

        // A collectionType of "1" seeds isLike as liked and paints both like icons. Any other
        // value, including null, counts as not liked.
        if (mInstallGameInfo.collectionType.equals("1")) {
            isLike = "1"
            requireView().findViewById<ImageView>(R.id.ssdev_game_devlike).background = context?.getDrawable(R.mipmap.game_like_icon)
            requireView().findViewById<ImageView>(R.id.ssdev_game_installlike).background = context?.getDrawable(R.mipmap.game_like_icon)
        } else {
            isLike = "0"
            requireView().findViewById<ImageView>(R.id.ssdev_game_devlike).background = context?.getDrawable(R.mipmap.game_unlike_icon)
            requireView().findViewById<ImageView>(R.id.ssdev_game_installlike).background = context?.getDrawable(R.mipmap.game_unlike_icon)
        }
        // Inside each entry, commas become line breaks, and the entries are then joined with no
        // separator; for example ["a,b", "c"] gives "a\nbc". The result goes into the inherited
        // disclaimer property. A null list leaves disclaimer unchanged.
        if (mInstallGameInfo?.disclaimers != null) {
            var disclaimers = mInstallGameInfo.disclaimers!!
            var con = ""
            for (item in disclaimers) {
                var line = item
                if (item.contains(",")) {
                    line = item.replace(",", "\n");
                }
                con += line;
            }
            disclaimer = con
        }
        // mCompanyId is sent later to the developer screen from the notice row and the developer
        // row, and is passed to the paged notice adapter.
        mCompanyId = mInstallGameInfo.devCompanyId
        context?.let {
            requireView().findViewById<RoundImageView>(R.id.ssdev_gameprebg_cv)
                .showImage(it, mInstallGameInfo?.coverImgNew)
        }
        context?.let {
            requireView().findViewById<RoundImageView>(R.id.ssdev_gameprebg_iv)
                .showImage(it, mInstallGameInfo?.coverImgLarge)
        }
        requireView().findViewById<TextView>(R.id.ssdev_gamepretitle_tv)
            .setText(mInstallGameInfo?.chName)
        requireView().findViewById<TextView>(R.id.ssdev_gamebg_num)
            .setText(mInstallGameInfo?.imageNum)
        requireView().findViewById<TextView>(R.id.ssdev_gamepretitle_tv).isSelected = true
        requireView().findViewById<TextView>(R.id.ssdev_introduce_content)
            .setText(mInstallGameInfo?.introduceNew)
        // An empty introduceInfo leaves the detail list as it was. Otherwise the full list is kept
        // in introduceInfo and its first two entries are copied into introduceInfo2 for the short
        // detail list; get(1) needs at least two entries. A null list does not pass the size check
        // either, so it also reaches the else branch: there ?. skips both copies and the adapter
        // receives the cleared, empty introduceInfo2.
        if (mInstallGameInfo?.introduceInfo?.size == 0) {

        } else {

            introduceInfo = mInstallGameInfo?.introduceInfo
            introduceInfo2?.clear();
            mInstallGameInfo?.introduceInfo?.get(0)?.let {
                introduceInfo2?.add(it)
            }


            mInstallGameInfo?.introduceInfo?.get(1)?.let {
                introduceInfo2?.add(it)
            }

            mIntroducedetailAdapter?.setNewData(introduceInfo2)
        }
        // Shows the expand toggle only when the introduction runs past three lines. The expand and
        // collapse clicks in initViewClick then switch maxLines between unlimited and 3.
        if (requireView().findViewById<TextView>(R.id.ssdev_introduce_content).lineCount > 3) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_introduce_textopen_rl).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_introduce_textopen_rl).visibility = View.GONE
        }
        // Steam games fill the first rating block (ssdev_game_rating) and non-Steam games fill the
        // second (ssdev_game_rating3). Both branches set the same fields; they differ only in the
        // view ids they use and in which block is made visible.
        if (mInstallGameInfo?.isSteam.equals("1")) {
            requireView().findViewById<TextView>(R.id.ssdev_game_good_tv)
                .setText(mInstallGameInfo?.steamGoodNum)

            // A recommendNum of "1" to "5" picks the star image with that number. Any other value,
            // such as null or "0", gets the default gamestart image.
            when (mInstallGameInfo?.recommendNum) {
                "1" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart1))
                "2" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart2))
                "3" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart3))
                "4" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart4))
                "5" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart5))
                else -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart))
            }
            // A rankNum of 0 shows a fixed label and "99+" in place of a rank. Any other number is
            // shown as text next to rankName, so 12 becomes "12". The rank click in initViewClick
            // uses the same 0 test.
            if (mInstallGameInfo?.rankNum == 0) {
                requireView().findViewById<TextView>(R.id.ssdev_game_rankname_tv)
                    .setText("热门榜")
                requireView().findViewById<TextView>(R.id.ssdev_game_rank_tv)
                    .setText("99+")
            } else {
                requireView().findViewById<TextView>(R.id.ssdev_game_rank_tv)
                    .setText(mInstallGameInfo?.rankNum.toString() + "")
                requireView().findViewById<TextView>(R.id.ssdev_game_rankname_tv)
                    .setText(mInstallGameInfo?.rankName)
            }
            requireView().findViewById<TextView>(R.id.ssdev_game_hongstart_tv)
                .setText(mInstallGameInfo?.avgScore)
            requireView().findViewById<LinearLayout>(R.id.ssdev_game_rating).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ssdev_game_rating3).visibility = View.GONE

        } else {
            when (mInstallGameInfo?.recommendNum) {
                "1" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv3)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart1))
                "2" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv3)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart2))
                "3" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv3)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart3))
                "4" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv3)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart4))
                "5" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv3)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart5))
                else -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv3)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart))
            }

            if (mInstallGameInfo?.rankNum == 0) {
                requireView().findViewById<TextView>(R.id.ssdev_game_rankname_tv3)
                    .setText("热门榜")
                requireView().findViewById<TextView>(R.id.ssdev_game_rank_tv3)
                    .setText("99+")
            } else {
                requireView().findViewById<TextView>(R.id.ssdev_game_rank_tv3)
                    .setText(mInstallGameInfo?.rankNum.toString() + "")
                requireView().findViewById<TextView>(R.id.ssdev_game_rankname_tv3)
                    .setText(mInstallGameInfo?.rankName)
            }
            requireView().findViewById<TextView>(R.id.ssdev_game_hongstart_tv3)
                .setText(mInstallGameInfo?.avgScore)
            requireView().findViewById<LinearLayout>(R.id.ssdev_game_rating).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ssdev_game_rating3).visibility = View.VISIBLE
        }
        // The hot page lists are cleared before each fill, so a second info response does not
        // stack pages on top of the old ones. The size checks below need hotTopicList to be
        // non-null, because !! throws otherwise.
        HotList.clear()
        HotThreeList.clear()
        HottwoList.clear()
        HotoneList.clear()
        // One to three topics go to the vertical single list, more than three go to the horizontal
        // paged list, and an empty list hides the whole hot section.
        if (mInstallGameInfo!!.hotTopicList!!.size >= 1 && mInstallGameInfo!!.hotTopicList!!.size <= 3) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_hot).visibility = View.VISIBLE
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_one).visibility = View.VISIBLE
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_more).visibility = View.GONE
            mGameHotAdapter?.setNewData(mInstallGameInfo?.hotTopicList)
            requireView().findViewById<VeilRecyclerFrameView>(R.id.dev_game_hot_one).unVeil()
        } else if (mInstallGameInfo!!.hotTopicList!!.size > 3) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_hot).visibility = View.VISIBLE
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_one).visibility = View.GONE
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_more).visibility = View.VISIBLE
            // Split the topics into the pages shown by the paged adapter
            mInstallGameInfo!!.hotTopicList!!.forEachIndexed { index, item ->
                if (index in 5..8) {
                    HotThreeList.add(item)
                }
                if (index in 3..5) {
                    HottwoList.add(item)

                }
                if (index < 3) {
                    HotoneList.add(item)

                }


            }
            // Four to six topics give two pages, and seven or more give three.
            if (mInstallGameInfo!!.hotTopicList!!.size < 7) {
                HotList.add(HotoneList)
                HotList.add(HottwoList)
            } else {
                HotList.add(HotoneList)
                HotList.add(HottwoList)
                HotList.add(HotThreeList)
            }
            mGameMorHotAdapter?.setNewData(HotList)
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_more).unVeil()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_hot).visibility = View.GONE
        }
        // Notices use the same split as hot topics: one to three go to the single list, and more
        // than three go into pages built from indexes 0 to 2, 3 to 5 and 5 to 8. An empty list
        // hides ssdev_activity_rl.
        if (mInstallGameInfo!!.notice!!.size in 1..3) {

            requireView().findViewById<TextView>(R.id.ssdev_game_noice).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.ssdev_game_noice_one).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.ssdev_game_noice_more).visibility = View.GONE
            // Logging the first notice is possible because this branch runs only for a size of at
            // least 1.
            LogUtil.d(TGA, mInstallGameInfo?.notice!![0].content.toString())
            mGameNoiceAdapter?.setNewData(mInstallGameInfo?.notice)
        } else if (mInstallGameInfo!!.notice!!.size > 3) {
            requireView().findViewById<TextView>(R.id.ssdev_game_noice).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.ssdev_game_noice_one).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.ssdev_game_noice_more).visibility = View.VISIBLE
            mInstallGameInfo!!.notice!!.forEachIndexed { index, item ->
                if (index in 5..8) {
                    NoiceThreeList.add(item)

                }
                if (index in 3..5) {
                    NoicetwoList.add(item)

                }
                if (index < 3) {
                    NoiceoneList.add(item)

                }


            }
            // Four to six notices give two pages and seven to nine give three. With ten or more
            // notices, neither branch adds a page.
            if (mInstallGameInfo!!.notice!!.size < 7) {
                NoiceList.add(NoiceoneList)
                NoiceList.add(NoicetwoList)
            } else if (mInstallGameInfo!!.notice!!.size in 7..9) {
                NoiceList.add(NoiceoneList)
                NoiceList.add(NoicetwoList)
                NoiceList.add(NoiceThreeList)
            }
            mGameMorNoiceAdapter?.setNewData(NoiceList)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_activity_rl).visibility = View.GONE
        }

        // A non-empty recommendUpList shows the up row, unveils it, and records every companyId
        // through addFollowId for the change-more click.
        if (mInstallGameInfo!!.recommendUpList!!.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_uphot).visibility = View.VISIBLE
            mGameHotupAdapter?.setNewData(mInstallGameInfo?.recommendUpList)
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_up).unVeil()
            addFollowId(mInstallGameInfo!!.recommendUpList!!)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_uphot).visibility = View.GONE

        }

        // mGameTypeAdapter is built from the whole gameSign list, not from ydnCGTList. A null
        // gameSign leaves the adapter null, and null is what the tag layout receives. The tag
        // check uses indexOf, which finds the first equal item, so a later duplicate of one of the
        // first five tags is collected as well.
        mGameTypeAdapter = mInstallGameInfo?.gameSign?.let {
            // Only the first five tags are kept in ydnCGTList
            it.forEachIndexed { index, item ->
                if (it.indexOf(item) < 5) {
                    ydnCGTList?.add(item)
                }
            }
            NewGameTypeAdapter(
                it,
                object : NewGameTypeSelectListener {
                    // Selecting a tag does nothing.
                    override fun onSelect(position: Int) {
                    }
                }

            )
        }
        requireView().findViewById<TagFlowLayout>(R.id.ssdev_gamepretype_rv)!!
            .setAdapter(mGameTypeAdapter)

        requireView().findViewById<TextView>(R.id.ssdev_game_look_more).visibility = if (mInstallGameInfo?.isTopicMore.equals("1")) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.ssdev_game_change_more).visibility = if (mInstallGameInfo?.isUpMore.equals("1")) View.VISIBLE else View.GONE
        // The four business step labels come from the first two entries of unBusinessVo and the
        // first two of businessVo. A list with fewer than two entries throws on get(1), while a
        // null list only sets null text.
        requireView().findViewById<TextView>(R.id.ssdev_business1).setText(mInstallGameInfo?.unBusinessVo?.get(0)?.name)
        requireView().findViewById<TextView>(R.id.ssdev_business2).setText(mInstallGameInfo?.unBusinessVo?.get(1)?.name)
        requireView().findViewById<TextView>(R.id.ssdev_business3).setText(mInstallGameInfo?.businessVo?.get(0)?.name)
        requireView().findViewById<TextView>(R.id.ssdev_business4).setText(mInstallGameInfo?.businessVo?.get(1)?.name)
        // The four isCurrent checks run in order, and each one repaints all the steps through
        // initBusiness. The current step gets the accent colour and circle, connectors before it
        // use gray_line, and connectors after it use gray_line_point. If several entries are "1",
        // the last matching check wins; for example businessVo[1] overrides unBusinessVo[0]. If
        // none is "1", the layout keeps its default look.
        if (mInstallGameInfo?.unBusinessVo?.get(0)?.isCurrent.equals("1")) {
            var tv1C = resources.getColor(R.color.org_F69C00)
            var tv2C = resources.getColor(R.color.black_9999)
            var tv3C = resources.getColor(R.color.black_9999)
            var tv4C = resources.getColor(R.color.black_9999)
            var iv1C = resources.getDrawable(R.mipmap.org_circle)
            var iv2C = resources.getDrawable(R.mipmap.gray_line_point)
            var iv3C = resources.getDrawable(R.mipmap.gray_circle)
            var iv4C = resources.getDrawable(R.mipmap.gray_line_point)
            var iv5C = resources.getDrawable(R.mipmap.gray_circle)
            var iv6C = resources.getDrawable(R.mipmap.gray_line_point)
            var iv7C = resources.getDrawable(R.mipmap.gray_circle)
            initBusiness(
                tv1C,
                tv2C,
                tv3C,
                tv4C,
                iv1C,
                iv2C,
                iv3C,
                iv4C,
                iv5C,
                iv6C,
                iv7C
            )
        }
        if (mInstallGameInfo?.unBusinessVo?.get(1)?.isCurrent.equals("1")) {
            var tv1C = resources.getColor(R.color.black_9999)
            var tv2C = resources.getColor(R.color.org_F69C00)
            var tv3C = resources.getColor(R.color.black_9999)
            var tv4C = resources.getColor(R.color.black_9999)
            var iv1C = resources.getDrawable(R.mipmap.gray_circle)
            var iv2C = resources.getDrawable(R.mipmap.gray_line)
            var iv3C = resources.getDrawable(R.mipmap.org_circle)
            var iv4C = resources.getDrawable(R.mipmap.gray_line_point)
            var iv5C = resources.getDrawable(R.mipmap.gray_circle)
            var iv6C = resources.getDrawable(R.mipmap.gray_line_point)
            var iv7C = resources.getDrawable(R.mipmap.gray_circle)
            initBusiness(
                tv1C,
                tv2C,
                tv3C,
                tv4C,
                iv1C,
                iv2C,
                iv3C,
                iv4C,
                iv5C,
                iv6C,
                iv7C
            )
        }
        // The two businessVo steps use blue_2B7AF2 and blue_circle, where the two unBusinessVo
        // steps use org_F69C00 and org_circle.
        if (mInstallGameInfo?.businessVo?.get(0)?.isCurrent.equals("1")) {
            var tv1C = resources.getColor(R.color.black_9999)
            var tv2C = resources.getColor(R.color.black_9999)
            var tv3C = resources.getColor(R.color.blue_2B7AF2)
            var tv4C = resources.getColor(R.color.black_9999)
            var iv1C = resources.getDrawable(R.mipmap.gray_circle)
            var iv2C = resources.getDrawable(R.mipmap.gray_line)
            var iv3C = resources.getDrawable(R.mipmap.gray_circle)
            var iv4C = resources.getDrawable(R.mipmap.gray_line)
            var iv5C = resources.getDrawable(R.mipmap.blue_circle)
            var iv6C = resources.getDrawable(R.mipmap.gray_line_point)
            var iv7C = resources.getDrawable(R.mipmap.gray_circle)
            initBusiness(
                tv1C,
                tv2C,
                tv3C,
                tv4C,
                iv1C,
                iv2C,
                iv3C,
                iv4C,
                iv5C,
                iv6C,
                iv7C
            )
        }
        if (mInstallGameInfo?.businessVo?.get(1)?.isCurrent.equals("1")) {

            var tv1C = resources.getColor(R.color.black_9999)
            var tv2C = resources.getColor(R.color.black_9999)
            var tv3C = resources.getColor(R.color.black_9999)
            var tv4C = resources.getColor(R.color.blue_2B7AF2)
            var iv1C = resources.getDrawable(R.mipmap.gray_circle)
            var iv2C = resources.getDrawable(R.mipmap.gray_line)
            var iv3C = resources.getDrawable(R.mipmap.gray_circle)
            var iv4C = resources.getDrawable(R.mipmap.gray_line)
            var iv5C = resources.getDrawable(R.mipmap.gray_circle)
            var iv6C = resources.getDrawable(R.mipmap.gray_line)
            var iv7C = resources.getDrawable(R.mipmap.blue_circle)
            initBusiness(
                tv1C,
                tv2C,
                tv3C,
                tv4C,
                iv1C,
                iv2C,
                iv3C,
                iv4C,
                iv5C,
                iv6C,
                iv7C
            )
        }
        // A non-empty fans list fills the group list. fans must be non-null because of the !!.
        if (mInstallGameInfo!!.fans!!.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_fan_rl).visibility = View.VISIBLE
            mFansAdapter.setNewData(mInstallGameInfo?.fans)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_fan_rl).visibility = View.GONE
        }
        if (mInstallGameInfo?.isNoticeMore.equals("1")) {
            requireView().findViewById<TextView>(R.id.ssdev_game_noice_moretv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.ssdev_game_noice_moretv).visibility = View.GONE
        }
        // Passes the game id, name and company id to the paged notice adapter, with an empty
        // string for each null. mGameName is already the chName set above.
        mGameMorNoiceAdapter?.setGameId(mGameId ?: "", mGameName ?: "", mCompanyId ?: "")
        // Stories are requested only after the info has been shown, for the current tab and page
        // (curPage + 0 is just curPage). The request therefore uses the mGameName taken from the
        // info.
        presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage + 0)
        // An empty coverVideoUrl shows the still cover. Any other value, null included, shows the
        // video view and starts playback, because null does not equal "" under the nullable
        // equals; a null URL reaches startPlay as "".
        if (mInstallGameInfo.coverVideoUrl.equals("")) {
            requireView().findViewById<GameDetailTXVideoView>(R.id.ssdev_gamepre_txvideoView).visibility = View.GONE
            requireView().findViewById<RoundImageView>(R.id.ssdev_gameprebg_cv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<GameDetailTXVideoView>(R.id.ssdev_gamepre_txvideoView).visibility = View.VISIBLE
            requireView().findViewById<RoundImageView>(R.id.ssdev_gameprebg_cv).visibility = View.GONE
            startPlay(mInstallGameInfo.coverVideoUrl ?: "")
            context?.let {
                requireView().findViewById<ImageView>(R.id.gamedetail_txbg)
                    .showImage(it, mInstallGameInfo.coverVideoImg)
            }

        }
    }

    /**
     * Starts the loading chain by asking the presenter for this game's info, using the id from the
     * arguments or "" when there was none.
     */
    private fun initHotTagData() {
        presenter.devGameInfo(mGameId ?: "")
    }

    /**
     * Sets up every list and the refresh layout once per view. The adapters made here are the ones
     * that initPrainstallData, showStory and the event handlers fill later.
     */
    private fun initRecycler() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.ssdev_game_pre_refresh)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadmore(true)

        refreshLayout.setRefreshFooter(ClassicsFooter(refreshLayout.context))
        refreshLayout.setRefreshHeader(MyRefreshHeader(refreshLayout.context))
        // Pull-to-refresh restarts at page 1 of the current tab. finishRefresh(1500) closes the
        // header after 1500 ms whether or not a reply has come, and showStory closes it again when
        // the reply arrives.
        refreshLayout.setOnRefreshListener {
            curPage = 1
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
            requireView().findViewById<SmartRefreshLayout>(R.id.ssdev_game_pre_refresh)?.finishRefresh(1500)
        }
        // Load-more asks for the page after curPage without moving curPage forward. showStory sets
        // curPage from the returned page, so two quick load-mores before a reply ask for the same
        // page.
        refreshLayout.setOnLoadmoreListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.ssdev_game_pre_refresh)?.finishLoadmore(1500)
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage + 1)
        }

        mGameHotAdapter = GameHotAdapter(arrayListOf())
        mGameMorHotAdapter = GameMorHotAdapter(arrayListOf())
        mIntroducedetailAdapter = IntroducedetailAdapter(arrayListOf())

        // Tapping a hot topic opens its topic screen by topicName. The cast expects the adapter to
        // hold only HotTopicListBean items.
        mGameHotAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val topic_list_bean = adapter.data[position] as HotTopicListBean
            when (view.id) {
                R.id.item_game_hotroot -> {
                    startActivity<TopicDetailActivity>("topicTitle" to topic_list_bean.topicName)
                }
            }
        }

        mGameNoiceAdapter = GameNoiceAdapter(arrayListOf())
        mGameMorNoiceAdapter = GameMorNoiceAdapter(arrayListOf())
        // Any tap on a notice in the single list opens the developer screen for the whole game,
        // not for that notice.
        mGameNoiceAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_gamenoice_root -> {
                    startActivity<DevActivity>("mGameId" to mGameId, "mGameName" to mGameName, "mCompanyId" to mCompanyId)
                }
            }
        }
        mGameHotupAdapter = GameHotupAdapter(arrayListOf())
        mGameHotupAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val items_bean = adapter.data[position] as RecommendUpListBean
            when (view.id) {
                //点击关注
                R.id.item_gamefollow -> {
                    // Follow taps need a login. A user already followed (isFollow "1") is sent "0"
                    // to unfollow and anyone else is sent "1"; the row position goes with the
                    // request so updateAuthor can repaint that row.
                    if (checkToken()) {
                        if (items_bean?.isFollow == "1") {
                            presenter.updateAuthorAttentionChat(items_bean?.companyId ?: "", "0", position)
                        } else {
                            presenter.updateAuthorAttentionChat(items_bean?.companyId ?: "", "1", position)
                        }
                    }
                }
                // Tapping the rest of the card opens that user's centre when companyId is present,
                // with no login check.
                R.id.item_gameup_root -> {
                    items_bean.companyId?.let { it1 ->
                        context?.startUserCenter(it1)

                    }

                }
            }

        }
        // Veiled lists show placeholder rows, 10 or 12 of them, until initPrainstallData or
        // showStory calls unVeil on them.
        requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_one)?.apply {
            setLayoutManager(LinearLayoutManager(context))
            val space = resources.getDimension(R.dimen.qb_px_16).toInt()
            getRecyclerView().addItemDecoration(SpacesItemDecorationtwo(space))
            setAdapter(mGameHotAdapter)
            addVeiledItems(10)
            veil()
        }

        requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_more)?.apply {
            setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            setAdapter(mGameMorHotAdapter)

            addVeiledItems(10)
            veil()
        }

        //今日公告
        requireView().findViewById<RecyclerView>(R.id.ssdev_game_noice_one)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mGameNoiceAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.ssdev_game_noice_more)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mGameMorNoiceAdapter
        }

        requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_up)?.apply {
            setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            setAdapter(mGameHotupAdapter)
            addVeiledItems(12)
            veil()
        }

        mGameStoryAdapter = CommuntyStoryAdapter(
                arrayListOf(), false, null,
                null, this.activity)
        // Story clicks are ignored when the teen settings have isTeen "1" and isSocialize "0". The
        // settings are read through TennageUtil.loadPostTennage on each click, not once when the
        // adapter is built.
        mGameStoryAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (TennageUtil.loadPostTennage()?.isTeen == "1" && TennageUtil.loadPostTennage()?.isSocialize == "0") {
                return@setOnItemChildClickListener
            }
            adapterClick(adapter, view, position)
        }
        //猜你喜欢
        mGuessStoryAdapter = CommuntyStoryAdapter(
                arrayListOf(), false, null,
                null, this.activity)
        mGuessStoryAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (TennageUtil.loadPostTennage()?.isTeen == "1" && TennageUtil.loadPostTennage()?.isSocialize == "0") {
                return@setOnItemChildClickListener
            }
            adapterClick(adapter, view, position)

        }

        requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_gusee_rv)?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGuessStoryAdapter)//猜你喜欢
            addVeiledItems(10)
            veil()
        }

        requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_rv)?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGameStoryAdapter)
            addVeiledItems(10)
            veil()
        }

        requireView().findViewById<RecyclerView>(R.id.ssdev_introducedetailrv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mIntroducedetailAdapter
        }

        // The scroll listener is attached only to the game's own story list. When it reports the
        // end of the list, the next page after curPage is requested if load-more is enabled on the
        // refresh layout it checks. Its refresh hook does nothing.
        val layoutManager = requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_rv).getRecyclerView().layoutManager as LinearLayoutManager
        mMkVideoScrollListener = MkVideoScrollListener(layoutManager, "tag", true,
                object : UpdateRelfreshListener {
                    override fun updateRelfresh() {
                    }

                    override fun updateload() {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.dev_game_pre_refresh).isEnableLoadmore) {
                            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage + 1)
                        }
                    }
                })
        mMkVideoScrollListener?.let {
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_rv).getRecyclerView().addOnScrollListener(it)
        }

        // Tapping a fan group after a login asks the presenter to create a room from the current
        // user's company id and the group's id and room name, with "" for a missing name. The id
        // is logged even without a login.
        mFansAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as FansBean
            when (view.id) {
                R.id.item_fans_root -> {
                    if (checkToken()) {
                        presenter.createRoom(LoginManager.companyid, item.id, item.roomName ?: "")
                    }
                    LogUtil.d(TAG, "roomId:" + item.id)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.ssdev_new_dlcfans_rv)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mFansAdapter
        }
    }


    /**
     * Applies a refreshed story to the list that mTypestatus marks as visible. showStatus "1"
     * replaces the row at position with the new dynamic, "2" and "3" remove that row, and "4",
     * null or any other value leaves it alone. position is the index that onEvent passed to
     * dynamicRefresh.
     */
    override fun showupdateItem(data: RefStoryEntity?, position: Int) {
        var mData = mGameStoryAdapter?.data as MutableList<StoryEntity>
        if (mTypestatus == "1") {
            when (data?.showStatus) {
                "1" -> {
                    data?.dynamic?.let {
                        mGameStoryAdapter?.updatedata(it, position)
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
                        mGuessStoryAdapter?.updatedata(it, position)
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
     * Opens the chat web page for the room by appending roomID, title and type=2 parameters to the
     * base chatpage URL. Nothing happens when the fragment is detached.
     */
    override fun joinRoom(roomId: String, roomName: String) {
        context?.run {
            var url: String = Apis.getHwUrlNew("chatpage") + "&roomID=" + roomId + "&title=" + roomName + "&type=2"
            url.startWebActivity(this)
        }
    }

    /**
     * Wires every click on the sheet through the synthetic view properties, so it has to run once
     * the view exists, which onViewCreated ensures.
     */
    private fun initViewClick() {
        ssdev_gameinfonew_topmenu.onClick {
            behaviorExpanded()
        }
        // Expanding removes the three-line limit and swaps the open toggle for the close toggle;
        // collapsing restores both.
        ssdev_introduce_textopen_rl.onClick {
            ssdev_introduce_content.maxLines=Int.MAX_VALUE
            ssdev_introduce_textopen_rl.visibility = View.GONE
            ssdev_introduce_textclose_rl.visibility = View.VISIBLE
        }
        ssdev_introduce_textclose_rl.onClick {
            ssdev_introduce_content.maxLines=3
            ssdev_introduce_textopen_rl.visibility = View.VISIBLE
            ssdev_introduce_textclose_rl.visibility = View.GONE
        }

        ssdev_gameprebg_big_rl.onClick {
            startActivity<GameAlbumActivity>("gameName" to mGameName,"fromType" to "1")
        }
        ssdev_gameinfonew_lookmore.onClick {
            behaviorExpanded()
        }
        ssdev_game_introducemore.onClick {
            startActivity<GameDesDetailActivity>("gameName" to mGameName)
        }
        ssdev_game_devlike_rl.onClick {
            if (checkToken()){
                // The flag changes only in the success callbacks, after the result. Both like
                // buttons read this one flag, so they stay in step.
                if (isLike=="1"){
                    presenter.deleteMoonboxFavorites(mGameId?:"")
                }else{
                    presenter.addMoonboxFavorites(mGameId?:"")
                }
            }

        }

        // The install-mode like button uses the same isLike rule as the developer-mode button
        // above.
        ssdev_game_installlike_rl.onClick {
            if (checkToken()){
                if (isLike=="1"){
                    presenter?.deleteMoonboxFavorites(mGameId?:"")
                }else{
                    presenter?.addMoonboxFavorites(mGameId?:"")
                }
            }
        }
        // All five talk buttons do the same thing after a login check: they open the publish
        // screen through startPublish. Which of them can be tapped depends on the visibility that
        // superButton and isSteam set.
        ssdev_game_devtalk_rl.onClick {
            if (checkToken()){
                context?.let {
                    ct->
                    ct.startPublish()
                }
            }
        }
        ssdev_game_installtalk_rl.onClick {
            if (checkToken()){
                context?.let {
                    ct->
                    ct.startPublish()
                }
            }
        }
        ssdev_game_devtalk_big.onClick {
            if (checkToken()){
                context?.let {
                    ct->
                    ct.startPublish()
                }
            }
        }
        ssdev_game_installtalk_big.onClick {
            if (checkToken()){
                context?.let {
                    ct->
                    ct.startPublish()
                }
            }
        }
        ssdev_all_talk.onClick {
            if (checkToken()){
                context?.let {
                    ct->
                    ct.startPublish()
                }
            }
        }
        // The four account buttons log the Get_account event and then open the same fixed Steam
        // registration page in the web screen, with no login check.
        ssdev_game_installaccount_rl.onClick {
            XrEvent.addEvent("Get_account")
            context?.let {
                ct->
                startWebActivity("https://store.steampowered.com/join/pwlink_csgo/",ct)
            }
        }

        ssdev_game_installaccount_big.onClick {
            XrEvent.addEvent("Get_account")
            context?.let {
                ct->
                startWebActivity("https://store.steampowered.com/join/pwlink_csgo/",ct)
            }
        }
        ssdev_game_devaccount_big.onClick {
            XrEvent.addEvent("Get_account")
            context?.let {
                ct->
                startWebActivity("https://store.steampowered.com/join/pwlink_csgo/",ct)
            }
        }
        ssdev_game_devaccount_rl.onClick {
            XrEvent.addEvent("Get_account")
            context?.let {
                ct->
                startWebActivity("https://store.steampowered.com/join/pwlink_csgo/",ct)
            }
        }
        // Sends the company ids of the recommended users on screen, each followed by a comma; for
        // example ids a and b give "a,b,", and an empty list sends "".
        ssdev_game_change_more.onClick {

            val mFollowStr = StringBuilder()
            for (s in mUpFollowIdList) {
                mFollowStr.append(s).append(",")
            }
            presenter.recommendUser(LoginManager.companyid,mFollowStr.toString())
        }
        ssdev_new_fansmore_tv.onClick {
            context?.let {
                    val mShowCrowdDyUrl = Apis.getHwUrlNew("crowdpage") + mGameId
                    startWebActivity(mShowCrowdDyUrl, it)
                }
        }
        ssdev_game_noice_moretv.onClick {
            val params = arrayOf("mGameId" to mGameId, "mGameName" to mGameName, "mCompanyId" to mCompanyId)
            startActivity<DevActivity>(*params)
        }
        // Opens the rank page only when rankNum is not 0, which matches the "99+" case in
        // initPrainstallData. A null info or null rankNum also passes this test, because null is
        // not equal to 0.
        ssdev_game_rank_rl.onClick {
            if (!(newmInstallGameInfo?.rankNum==0)){
                context?.let {
                        val mRankUrl = newmInstallGameInfo?.rankUrl
                        startWebActivity(mRankUrl.toString(), it)
                    }
            }
        }
        // The non-Steam rank block opens the rank page without the rankNum test.
        ssdev_game_rank_rl3.onClick {
            context?.let {
                    val mRankUrl = newmInstallGameInfo?.rankUrl
                    startWebActivity(mRankUrl.toString(), it)
                }
        }


        // Both rating blocks open the score screen for a result, after a login check.
        ssdev_game_hongstart_rl3.onClick {
            if (checkToken()){
                startActivityForResult<SocreCommitActivity>(REQUESTCODE_SCORECOMMIT,"mGameId" to mGameId)
            }
        }
        ssdev_game_hongstart_rl.onClick {
            if (checkToken()){
                startActivityForResult<SocreCommitActivity>(REQUESTCODE_SCORECOMMIT,"mGameId" to mGameId)
            }
        }
        // dismissAllowingStateLoss closes the sheet even after the activity has saved its state,
        // where dismiss would throw.
        ssdev_gamepre_back.onClick {
            dismissAllowingStateLoss()
        }
        ssdev_game_dev_connect.onClick {
            if (checkToken()){
                startConnect()
            }
        }
        ssdev_game_install_connect.onClick {
            if (checkToken()){
                startConnect()
            }
        }
        ssdev_gameprebg_cv.onClick {
            startActivity<GameAlbumActivity>("gameName" to mGameName,"fromType" to "1")
        }
        ssdev_game_look_more.onClick {
            startActivity<HotTopicActivity>("gameName" to mGameName)
        }
        // Logs Host_comparison and shows the host dialog with hostInfo from the last info; that
        // value is null until an info has arrived.
        ssdev_gamepre_config_rl.onClick {
            XrEvent.addEvent("Host_comparison")
            activity?.supportFragmentManager?.let {
                HostDialogFragment.newInstance().apply {
                    setGameHost(newmInstallGameInfo?.hostInfo)
                    setCancelable(true)
                    show(it, "")
                }
            }
        }
        // The hot and new tabs set mType, restart at page 1 and reload, then swap text and
        // background colours so the chosen tab shows white text on shape_41d058_radius_11.
        ssdev_gamepre_story_hot.onClick {
            mType="1"
            curPage=1
            presenter.listDynamicGameInfo(mGameName ?: "",mType,curPage)
            ssdev_gamepre_story_new.textColorResource = R.color.color_333333
            ssdev_gamepre_story_hot.textColorResource = R.color.white
            ssdev_gamepre_story_new.backgroundResource = R.drawable.shape_f6f8f8_radius_11
            ssdev_gamepre_story_hot.backgroundResource = R.drawable.shape_41d058_radius_11
        }
        ssdev_gamepre_story_new.onClick {
            ssdev_gamepre_story_new.textColorResource = R.color.white
            ssdev_gamepre_story_hot.textColorResource = R.color.color_333333
            ssdev_gamepre_story_hot.backgroundResource = R.drawable.shape_f6f8f8_radius_11
            ssdev_gamepre_story_new.backgroundResource = R.drawable.shape_41d058_radius_11
            mType="2"
            curPage=1
            presenter.listDynamicGameInfo(mGameName ?: "",mType,curPage)

        }
        ssdev_game_dev_rl.onClick {
            val params = arrayOf("mGameId" to mGameId, "mGameName" to mGameName, "mCompanyId" to mCompanyId)
            startActivity<DevActivity>(*params)
        }
        ssdev_game_dlc_rl.onClick {
            startActivity<DlcActivity>("mGameId" to mGameId)
        }
        ssdev_game_keyboard_rl.onClick {
            startActivity<GameKeyBoardActivity>("mGameId" to mGameId)
        }
        // Both script screens build a path inside the app disk folder and append hummerJsVersion
        // as t. The strategy script also gets the game id and isydnNew from the last info.
        ssdev_game_save_rl.onClick {
            context?.let { startHummerActivity(LoginManager.getAppDiskPath()+"/gamearchive.js&t="+
                    LoginManager.hummerJsVersion, it) }
        }
        ssdev_game_all_rl.onClick {
            context?.let { ct->
                newmInstallGameInfo?.gameCollectionShow?.url?.let { url -> startWebActivity(url, ct) }
            }
        }

        // After a login check, asks the presenter for share data with the game id, an empty second
        // value and type "2".
        ssdev_gamedetail_install_share.onClick {
            if (checkToken()){
                presenter?.gameShare(mGameId?:"","","2")
            }
        }
        ssdev_game_strategy_rl.onClick {
            XrEvent.addEvent("Gamedetail_guide_"+mGameId)
            context?.let { ct->
                startHummerActivity(LoginManager.getAppDiskPath()+"/strategy.js?gameId=${mGameId}&isydnNew="+newmInstallGameInfo?.isydnNew+
                        "&t="+ LoginManager.hummerJsVersion, ct)
            }
        }

    }

	/**
	 * 将相关动态的所有UP的id添加到集合里面
	 */
	private fun addFollowId(recommendUpList: List<RecommendUpListBean>) {
		// Appends rather than replaces. A null companyId becomes an empty entry, which the
		// change-more click still sends, followed by a comma.
		for (bean in recommendUpList) {
			mUpFollowIdList.add(bean.companyId ?: "")
		}
	}


	/**
	 * When isRegister is "1", opens the Steam web screen with the mail entity and the status flags
	 * as extras and uses the task_open animations. Any other value opens SteamEmailActivity with
	 * the entity.
	 */
	override fun UserHaveMail(userMailEntity: UserMailEntity) {
		if(userMailEntity.isRegister == "1") {
			context?.let {
				val intent = AnkoInternals.createIntent(requireActivity(), SteamWebActivity::class.java, arrayOf<Pair<String, Any?>>(
					"action" to "url",
					"weburl" to "https://store.steampowered.com/join/pwlink_csgo/",
					"steamRegister" to userMailEntity,
					"steamstatus" to "2",
					"isloopemail" to "1",
					"isopenproblem" to "1"))
				// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing SteamWebActivity in the task
				// to the front instead of stacking a new one.
				intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				startActivity(intent,
					ActivityOptionsCompat.makeCustomAnimation(it, R.anim.task_open_enter, R.anim.task_open_exit).toBundle())
			}
		}else{

			startActivity(AnkoInternals.createIntent(requireActivity(), SteamEmailActivity::class.java, arrayOf<Pair<String, Any?>>(
				"steamRegister" to userMailEntity)))


		}

	}


	/**
	 * Paints the four business step labels and the seven step images from values chosen by the
	 * caller; ids 1, 3, 5 and 7 are circles and 2, 4 and 6 are connectors. It looks views up
	 * through view!!, so it must run while the view exists.
	 */
	private fun initBusiness(
		mbusiness1: Int,
		mbusiness2: Int,
		mbusiness3: Int,
		mbusiness4: Int,
		mbinsinessiv1: Drawable,
		mbinsinessiv2: Drawable,
		mbinsinessiv3: Drawable,
		mbinsinessiv4: Drawable,
		mbinsinessiv5: Drawable,
		mbinsinessiv6: Drawable,
		mbinsinessiv7: Drawable
	) {

		view!!.findViewById<TextView>(R.id.ssdev_business1).textColor = mbusiness1
		view!!.findViewById<TextView>(R.id.ssdev_business2).textColor = mbusiness2
		view!!.findViewById<TextView>(R.id.ssdev_business3).textColor = mbusiness3
		view!!.findViewById<TextView>(R.id.ssdev_business4).textColor = mbusiness4

		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv1).background = mbinsinessiv1
		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv2).background = mbinsinessiv2
		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv3).background = mbinsinessiv3
		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv4).background = mbinsinessiv4
		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv5).background = mbinsinessiv5
		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv6).background = mbinsinessiv6
		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv7).background = mbinsinessiv7

	}


	/**
	 * Handles story change events by eventType. Every branch picks its list from mTypestatus and
	 * matches the story by targetId. The return inside the inline forEach leaves onEvent at the
	 * first match, so only one row is acted on.
	 */
	override fun onEvent(event: Event) {
		super.onEvent(event)
		when (event.eventType) {
			// Events 125 and 127 ask the presenter to reload the matched story and pass its index,
			// so the reply can update or remove that row through showupdateItem.
			125 -> {
				//刷新列表中对应的动态
				val story: UpdateStory = event.data as UpdateStory
				if(mTypestatus=="1"){
					(mGameStoryAdapter?.data as MutableList<StoryEntity>).forEach {
						if (story.storyEntity?.targetId == it.targetId) {
							val presenter = presenter
							if(presenter!=null) {
								// A null target or targetId is sent as "0". The position is the
								// story's index in this list.
								presenter.dynamicRefresh(
									story.storyEntity?.target ?: "0",
									story.storyEntity?.targetId ?: "0",
									(mGameStoryAdapter?.data as MutableList<StoryEntity>).indexOf(it)
								)
							}
							return
						}
					}
				}else{
					(mGuessStoryAdapter?.data as MutableList<StoryEntity>).forEach {
						if (story.storyEntity?.targetId == it.targetId) {
							val presenter = presenter
							if(presenter!=null) {
								presenter.dynamicRefresh(
									story.storyEntity?.target ?: "0",
									story.storyEntity?.targetId ?: "0",
									(mGuessStoryAdapter?.data as MutableList<StoryEntity>).indexOf(it)
								)
							}
							return
						}
					}
				}

			}
			// Event 126 reloads page one of the current tab, but only when the story is in the
			// visible list.
			126->{
				//重新加载第一页
				val story: UpdateStory=event.data as UpdateStory
				if(mTypestatus=="1"){
					(mGameStoryAdapter?.data as MutableList<StoryEntity>).forEach {
						if(story.storyEntity?.targetId==it.targetId){
							curPage=1
							presenter.listDynamicGameInfo(mGameName?:"", mType, curPage)
							return
						}
					}
				}
				else{
					(mGuessStoryAdapter?.data as MutableList<StoryEntity>).forEach {
						if(story.storyEntity?.targetId==it.targetId){
							curPage=1
							presenter.listDynamicGameInfo(mGameName?:"", mType, curPage)
							return
						}
					}
				}
			}

			// Events 128 and 129 remove the matched row straight away, without sending a request.
			128, 129 -> {
				val story: UpdateStory = event.data as UpdateStory
				//删除列表的
				if(mTypestatus=="1"){
					val list = mGameStoryAdapter?.data as MutableList<StoryEntity>
					list.forEach {
						if (story.storyEntity?.targetId == it.targetId) {
							val curposition = list.indexOf(it)
							// Removing an item inside forEach works here only because the return
							// that follows stops the iteration before the iterator takes another
							// step.
							mGameStoryAdapter?.remove(curposition)

							return
						}
					}
				}else{
					val list = mGuessStoryAdapter?.data as MutableList<StoryEntity>
					list.forEach {
						if (story.storyEntity?.targetId == it.targetId) {
							val curposition = list.indexOf(it)
							mGuessStoryAdapter?.remove(curposition)

							return
						}
					}
				}

			}

			127 -> {
				val story: UpdateStory = event.data as UpdateStory

				//刷新列表中对应的动态
				if(mTypestatus=="1"){
					(mGameStoryAdapter?.data as MutableList<StoryEntity>).forEach {
						if (story.storyEntity?.targetId == it.targetId) {
							val presenter = presenter
							if (presenter != null) {
								presenter.dynamicRefresh(
									story.storyEntity?.target ?: "0",
									story.storyEntity?.targetId ?: "0",
									(mGameStoryAdapter?.data as MutableList<StoryEntity>).indexOf(it)
								)
							}
							return
						}
					}
				}else{
					(mGuessStoryAdapter?.data as MutableList<StoryEntity>).forEach {
						if (story.storyEntity?.targetId == it.targetId) {
							val presenter = presenter
							if (presenter != null) {
								presenter.dynamicRefresh(
									story.storyEntity?.target ?: "0",
									story.storyEntity?.targetId ?: "0",
									(mGuessStoryAdapter?.data as MutableList<StoryEntity>).indexOf(it)
								)
							}
							return
						}
					}
				}

			}
		}
	}

    /**
     * Routes a tap on a story row by child view id; the row's data must be a StoryEntity. Root and
     * vote both open the dynamic detail web page by targetId and target, and the head opens the
     * author's centre. The video area plays videoId and does nothing when it is null. The view
     * count opens LookDialogFragment, tagged with the count.
     */
    private fun adapterClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int
    ) {
        val entity = adapter.data[position] as StoryEntity
        when (view.id) {
            R.id.item_story_root -> {
                context?.let { (Apis.getSQUrlNew("dynamicInfo") + "&blogid=${entity.targetId}&target=" + "${entity.target}").startWebActivity(it) }
            }
            R.id.item_story_heard -> {
                val compid = entity.member?.companyId
                activity?.let { activity1 ->
                    activity1.startUserCenter(
                        compid ?: ""
                    )
                }
            }
            R.id.item_story_videolayout -> {
                val videoId = entity.videoId ?: return
                context?.let {
                    AllVideosPlayerActivity.startVideoidVideo(it, videoId)
                }
            }
            R.id.view_vote -> {
                context?.let { (Apis.getSQUrlNew("dynamicInfo") + "&blogid=${entity.targetId}&target=" + "${entity.target}").startWebActivity(it) }
            }
            R.id.story_look_count -> {
                activity?.let {
                    val publishCount= entity.browsenum.toString()
                    val fragment = LookDialogFragment()
                    val ft = it.supportFragmentManager
                    fragment.show(ft, publishCount)
                }
            }
            // A liked story (like "true") is sent "0" to unlike, anything else is sent "1", and
            // the row position goes along with the request.
            R.id.item_like -> {
                if (!checkToken()) {
                    return
                }
                if (entity.like == "true") {
                    presenter.collection(entity.target ?: "", entity.targetId ?: "", "0", position)
                } else {
                    presenter.collection(entity.target ?: "", entity.targetId ?: "", "1", position)
                }
            }
            R.id.item_forward -> {
                if (!checkToken()) {
                    return
                }
                activity?.let {
                    // After a forward, the updated story replaces the row at position in the guess
                    // list when that list has any rows, otherwise in the game story list. The
                    // non-empty guess list is taken as the sign of which list is visible.
                    val droplistListener = object : OnFollowListener {
                        override fun updateData(storyEntity: StoryEntity) {
                            super.updateData(storyEntity)
                            var temp = mGuessStoryAdapter?.data?.size ?: 0
                            if (temp <= 0) {
                                mGameStoryAdapter?.updatedata(storyEntity, position)
                            } else {
                                mGuessStoryAdapter?.updatedata(storyEntity, position)
                            }
                        }
                    }
                    FowardFragmentDialog().widthData(entity, droplistListener).show(it.supportFragmentManager, "")
                }
            }
            R.id.item_share -> {
                if (!checkToken()) {
                    return
                }
                // targetType 2 is shared as a video with the cover picture and videoId; every
                // other type, null included, is shared as a web page with the author's head
                // picture. Both load the image first and hide the progress dialog in the callback.
                // No dialog is shown when there is no shareLink, and blank content falls back to a
                // fixed title.
                context?.let { context ->
                    if (entity.targetType != null && entity.targetType == 2) {
                        loadImage(entity.coverPic, context) { bitmap ->
                            hideProgressDialog()
                            entity.jumpLinkVo?.shareLink?.let { shareLink ->
                                Consts.setShareApp(false)
                                activity?.let { activity1 ->
                                    val shareGameDialogFragment = ShareFollowDialogFragment()
                                    shareGameDialogFragment.widthShareType(net.dalmefen.fragment.sharedialog.ShareType.VIDEO).withShareChannels(Apis.getShalleChannel()?.communityVideo ?:"")
                                        .withVideoId(entity.videoId.orEmpty())
                                        .withUrl(shareLink, if (!entity.content.isNullOrBlank()) entity.content else "分享视频", "来自 ${entity.member?.nickname} 的视频", entity.coverPic, bitmap).withTagetid(entity.targetId, entity.target, entity.bookmark, object : UpdateBookmake {
                                            override fun updateBookmake(position: Int, bookmark: String) {
                                                // refresh the row in whichever story list is showing
                                                if ((mGuessStoryAdapter?.data?.size ?: 0) <= 0) {
                                                    mGameStoryAdapter?.notifyItemChanged(position)
                                                } else {
                                                    mGuessStoryAdapter?.notifyItemChanged(position)
                                                }
                                            }
                                        }, position).show(activity1.supportFragmentManager, "")
                                }
                            }
                        }
                    } else {
                        loadImage(entity.member?.headPoart, context) { bitmap ->
                            hideProgressDialog()
                            entity.jumpLinkVo?.shareLink?.let { shareLink ->
                                Consts.setShareApp(false)
                                activity?.let { activity1 ->
                                    val shareGameDialogFragment = ShareFollowDialogFragment()
                                    shareGameDialogFragment.withShareChannels(Apis.getShalleChannel()?.communityVideo ?:"").widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB).withUrl(shareLink, if (!entity.content.isNullOrBlank()) entity.content else "分享动态", "来自 ${entity.member?.nickname} 的动态", entity.member?.headPoart, bitmap).withTagetid(entity.targetId, entity.target, entity.bookmark, object : UpdateBookmake {
                                        override fun updateBookmake(position: Int, bookmark: String) {
                                            // refresh the row in whichever story list is showing
                                            if ((mGuessStoryAdapter?.data?.size ?: 0) <= 0) {
                                                mGameStoryAdapter?.notifyItemChanged(position)
                                            } else {
                                                mGuessStoryAdapter?.notifyItemChanged(position)
                                            }
                                        }
                                    }, position).widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB).show(activity1.supportFragmentManager, "")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each response first unveils both story lists, sets load-more from hasMorePage and stops any
     * refresh or load-more animation, even when data is null. With data, status "1" shows the
     * game's own stories and the mod button, and any other status shows the recommended ones under
     * a different heading. In both cases curPage becomes the returned page.
     */
    override fun showStory(data: storyData?, page: Int, hasMorePage: Boolean) {
        LogUtil.i(TAG, "story data:" + JSON.toJSONString(data))
        view!!.findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_rv)?.unVeil()
        view!!.findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_gusee_rv)?.unVeil()
        view!!.findViewById<SmartRefreshLayout>(R.id.ssdev_game_pre_refresh)
            ?.setEnableLoadmore(hasMorePage)
        view!!.findViewById<SmartRefreshLayout>(R.id.ssdev_game_pre_refresh)
            ?.finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.ssdev_game_pre_refresh)
            ?.finishLoadmore()

        if (data != null) {
            mTypestatus = data.status
            view!!.findViewById<TextView>(R.id.dev_gamepre_storynum_tv)
                ?.text = data.count
            this.curPage = page
            if (data.status == "1") {
                view!!.findViewById<TextView>(R.id.ssdev_gamepre_story_tv)
                    ?.text = getString(R.string.play_story)
                view!!.findViewById<RelativeLayout>(R.id.ssdev_gamepre_modstory_button)
                    ?.visibility = View.VISIBLE
                showNormalStory(data.data, page)
            } else {
                view!!.findViewById<TextView>(R.id.ssdev_gamepre_story_tv)
                    ?.text = getString(R.string.recommend_story)
                view!!.findViewById<RelativeLayout>(R.id.ssdev_gamepre_modstory_button)
                    ?.visibility = View.GONE
                showRecommendStory(data.data, page)
            }
        }
    }

    /**
     * Page 1 replaces the list and later pages are added to the end. A null list on a later page
     * adds nothing. The launch on Dispatchers.Main makes the change on the main thread.
     */
    private fun showNormalStory(data: List<StoryEntity>?, page: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (page == 1) {
                mGameStoryAdapter?.setNewData(data)
            } else {
                data?.let { mGameStoryAdapter?.addData(it) }
            }
        }
    }

    /**
     * The recommended list follows the same paging rule as the game's own list.
     */
    private fun showRecommendStory(data: List<StoryEntity>?, page: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (page == 1) {
                mGuessStoryAdapter?.setNewData(data)
            } else {
                data?.let { mGuessStoryAdapter?.addData(it) }
            }
        }
    }

    /**
     * When adding a favourite succeeds, isLike becomes "1" and both like icons are painted, so the
     * next tap on either button sends the delete request.
     */
    override fun addMoonboxFavoritesSuccess() {
        this.isLike = "1"
        view!!.findViewById<ImageView>(R.id.ssdev_game_devlike).background =
            context?.getDrawable(R.mipmap.game_like_icon)
        view!!.findViewById<ImageView>(R.id.ssdev_game_installlike).background =
            context?.getDrawable(R.mipmap.game_like_icon)
    }

    /**
     * When deleting a favourite succeeds, isLike becomes "0" and both icons show the unliked
     * image, so the next tap on either button sends the add request.
     */
    override fun deleteMoonboxFavorites() {
        this.isLike = "0"
        view!!.findViewById<ImageView>(R.id.ssdev_game_devlike).background =
            context?.getDrawable(R.mipmap.game_unlike_icon)
        view!!.findViewById<ImageView>(R.id.ssdev_game_installlike).background =
            context?.getDrawable(R.mipmap.game_unlike_icon)
    }

    /**
     * Shows the game share dialog as an image share with the forfun channels, a title from
     * resources and the black theme. Null strings become "". Nothing is shown when the fragment
     * has no activity.
     */
    override fun showShareGameDialog(
        shareLink: String?,
        shareTitle: String?,
        shareImage: String?,
        shareContent: String?,
        shareCopyurl: String?
    ) {
        val shareGameDialogFragment = ShareGameCommodityDialogFragment()
        shareGameDialogFragment.setCodeUrl(shareLink ?: "")
        shareGameDialogFragment.setShareContent(shareTitle ?: "","",shareImage ?: "",shareContent ?: "")
        activity?.let {
            it.supportFragmentManager?.let { fragmentmanage ->
                shareGameDialogFragment.widthShareType(ShareType.IMAGE)
                    .withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
                    .withTitle(getString(R.string.gamedetail_share)).widthShareFromType(ShareFromType.GAME)
                    .withUrl(shareLink ?: "", shareCopyurl ?: "", "", "", "")
                    .withTheme(ShareTheme.BLACK)
                        .show(fragmentmanage, "")
            }
        }

    }

    /**
     * Repaints the follow state of the up row at position, treating a null type as "0".
     */
    override fun updateAuthor(type: String?, position: Int, companyIdB: String) {
        super.updateAuthor(type, position, companyIdB)
        mGameHotupAdapter?.updateData(position,type?:"0")
    }

    /**
     * Replaces the recommended users. The id list is rebuilt from the new batch before the adapter
     * receives it, so the next change-more request sends these ids.
     */
    override fun setNewUp(it: MutableList<RecommendUpListBean>) {
        super.setNewUp(it)
        mUpFollowIdList.clear()

        it.forEach {
            mUpFollowIdList.add(it.companyId ?: "")
        }
        mGameHotupAdapter?.setNewData(it)
    }

    /**
     * Opens the publish screen at once when needCheckVerified is 0 or isAuth returns "0".
     * Otherwise it runs realNameVerify for "game": the second and third callbacks open the publish
     * screen and the first does nothing.
     */
    private fun realNameAuthAndPublish() {
        if (LoginManager.needCheckVerified == 0 || LoginManager.isAuth() == "0") {
            startActivity(AnkoInternals.createIntent(requireActivity(), PublishActivity::class.java, emptyArray()))
        } else {
            context?.realNameVerify("game", {},
                {
                    startActivity(AnkoInternals.createIntent(requireActivity(), PublishActivity::class.java, emptyArray()))
                },{
                    startActivity(AnkoInternals.createIntent(requireActivity(), PublishActivity::class.java, emptyArray()))
                })
        }
    }

    /**
     * @annotation 播放视频
     */
    private fun startPlay(url: String) {
        // Needs initVideo to have created mVodPlayer; without it every ?. call is skipped and
        // nothing plays. It stops any current playback, binds the cloud video view for output, and
        // makes the game video view the play listener. It then gives that view the player and the
        // URL and starts playing.
        mGameDetailTXVideoView = view!!.findViewById(R.id.ssdev_gamepre_txvideoView)
        playurl = url

        mVodPlayer?.stopPlay(false)
        this.mVodPlayer?.setPlayerView(view!!.findViewById<TXCloudVideoView>(R.id.gamedetail_txcloudvideoview))
        this.mVodPlayer?.setVodListener(view!!.findViewById<GameDetailTXVideoView>(R.id.ssdev_gamepre_txvideoView) as ITXVodPlayListener?)

        mGameDetailTXVideoView = view!!.findViewById(R.id.ssdev_gamepre_txvideoView)
        mVodPlayer?.let { view!!.findViewById<GameDetailTXVideoView>(R.id.ssdev_gamepre_txvideoView)?.setTXVodPlayer(it) }
        mGameDetailTXVideoView?.setUrl(playurl)
        mVodPlayer?.startPlay(playurl)
    }

    /**
     * The player follows the fragment: it pauses when the fragment leaves the foreground and
     * resumes when it returns. onResume also reapplies the status bar colour when the sheet is
     * expanded, which it detects from the visible name bar.
     */
    override fun onPause() {
        super.onPause()
        mVodPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        mVodPlayer?.resume()
        if (view!!.findViewById<RelativeLayout>(R.id.ssdev_name_top_rl).visibility == View.VISIBLE) {
            setStatusBarColor()
        }
    }

    /**
     * Creates the player only if none exists yet, so a recreated view reuses the same player. It
     * sets the global player cache to a folder under the app cache directory with a maximum size
     * of 100, and the cover video plays muted and on loop.
     */
    private fun initVideo() {
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0
        if (mVodPlayer == null) mVodPlayer = TXVodPlayer(context)
        TXPlayerGlobalSetting.setCacheFolderPath(context?.cacheDir?.path + "/txgamecache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)

        this.mVodPlayer?.setMute(true)
        this.mVodPlayer?.setLoop(true)
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    /**
     * Story like results need no handling in this sheet.
     */
    override fun RefreshResultlike(like: String, position: Int) {
    }

    /**
     * Builds the sheet with its arguments. A null value skips its key, while the default empty
     * strings are stored. onCreate reads gameId, gameName and videoId back.
     */
    companion object {
        @JvmStatic
        fun newInstance(gameId: String? = "", gameName: String? = "",
                        videoId: String? = "", fromType: String? = "2"
        ): NewGameDevSheetFragment {
            val fragment = NewGameDevSheetFragment()
            val bundle = Bundle()
            gameId?.let { bundle.putString("gameId", it) }
            gameName?.let { bundle.putString("gameName", it) }
            videoId?.let { bundle.putString("videoId", it) }
            fromType?.let { bundle.putString("fromType", it) }
            fragment.arguments = bundle

            return fragment
        }
    }
}
