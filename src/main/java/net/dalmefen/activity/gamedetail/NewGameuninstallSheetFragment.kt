/*
 * Shows a game's detail page inside a draggable bottom sheet. The page has a cover image or a
 * muted looping video, an introduction, hot topics, recommended users, tags and a paged story
 * feed. onViewCreated sets up the sheet listener, the lists and the player, then asks the
 * presenter for game info. The presenter answers through initPrainstallData, which fills the views
 * and requests the first story page. showStory then routes each page to one of two story adapters
 * and records the choice in mTypestatus, which showupdateItem and onEvent read to find the same
 * list. Refresh, load-more, the tab buttons and the scroll listener all share curPage and mType.
 * The player is created before any playback, follows onPause/onResume, and is released in
 * onDestroyView.
 */
package net.dalmefen.activity.gamedetail

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.solrofen.superbottomsheet.BehaviorListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import kotlinx.android.synthetic.main.fragment_sheet_uninstall_new.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.dalmefen.R
import net.dalmefen.activity.gamedesdetail.GameAlbumActivity
import net.dalmefen.activity.gamedesdetail.GameDesDetailActivity
import net.dalmefen.activity.hottopic.HotTopicActivity
import net.dalmefen.activity.hpcgamedetail.GameSignBean
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.activity.hpcgamedetail.InstallGameInfo
import net.dalmefen.activity.hpcgamedetail.IntroduceInfoBean
import net.dalmefen.activity.hpcgamedetail.RecommendUpListBean
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.topic.TopicDetailActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectSuperSheetFragment
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.ShareGameCommodityDialogFragment
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.fragment.ShareType
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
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
import net.dalmefen.utils.getTAG
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showTeenageTripDialog
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.dynamicview.MkVideoScrollListener
import net.dalmefen.view.dynamicview.UpdateRelfreshListener
import net.dalmefen.view.lookdialog.LookDialogFragment
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.textColorResource

/**
 * MVP view for the game detail sheet. Every data request goes through the presenter, and its
 * results come back through the overridden view callbacks below.
 */
class NewGameuninstallSheetFragment : BaseComConnectSuperSheetFragment<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {

    /**
     * Attached only to the main story list. Its updateload callback asks for the next page while
     * load-more is enabled.
     */
    private var mMkVideoScrollListener: MkVideoScrollListener? = null
    /**
     * Created once in initVideo and stopped and set to null in onDestroyView. Every use is
     * null-safe, so calls made after the view is destroyed do nothing.
     */
    private var mVodPlayer: TXVodPlayer? = null
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    // 视频填充模式
    private var mCurrentRenderMode:Int = 0
    // 视频画面旋转模式
    private var mCurrentRenderRotation:Int = 0

    /**
     * Created along with the fragment. All list, follow, like and refresh requests go through it.
     */
    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()

    /**
     * Starts as the argument and is replaced by the server's chName in initPrainstallData. Every
     * story request and activity start uses it, with "" sent when it is null.
     */
    private var mGameName: String? = ""
    private var mVideoId: String? = ""
    /**
     * The last story page accepted by showStory. Refresh, the tab buttons and event 126 reset it
     * to 1. Load-more only asks for curPage + 1, so it moves forward only when that page arrives.
     */
    private var curPage = 1
    /**
     * Sent with every story request. The hot tab sets "1" and the new tab sets "2".
     */
    private var mType = "2"
    /**
     * Local copy of the want-play state. It starts from isWantPlay and becomes "1" on success, so
     * the like buttons stop sending after one successful request.
     */
    private var isLike = "1"
    /**
     * Status of the last accepted story page. "1" means the entries live in mGameStoryAdapter; any
     * other value means mGuessStoryAdapter.
     */
    var mTypestatus = ""
    var mGameStoryAdapter: CommuntyStoryAdapter? = null
    var mGuessStoryAdapter: CommuntyStoryAdapter? = null
    private var mGameHotAdapter: GameHotAdapter? = null
    private var mGameMorHotAdapter: GameMorHotAdapter? = null
    private var mGameHotupAdapter: GameHotupAdapter? = null
    private var mGameTypeAdapter: NewGameTypeAdapter? = null
    private var mIntroducedetailAdapter: IntroducedetailAdapter? = null
    /**
     * The last delivered game info. The like buttons read its isWantPlay, which is never changed
     * here after a success; isLike records that instead.
     */
    private var newmInstallGameInfo: InstallGameInfo? = null
    /**
     * Holds at most the first two introduction entries, which are what the detail list shows.
     */
    private var introduceInfo2: MutableList<IntroduceInfoBean>? = arrayListOf()
    private var introduceInfo: List<IntroduceInfoBean>? = mutableListOf()
    /**
     * companyIds of the recommended users on screen. The change-more button sends them joined with
     * commas.
     */
    private var mUpFollowIdList: MutableList<String> = arrayListOf()

    /**
     * These hold the three hot-topic pages of up to three entries each. HotList holds the pages
     * passed to the horizontal adapter. All four are cleared on each game-info delivery.
     */
    private var HotThreeList: MutableList<HotTopicListBean> = arrayListOf()
    private var HottwoList: MutableList<HotTopicListBean> = arrayListOf()
    private var HotoneList: MutableList<HotTopicListBean> = arrayListOf()
    private var HotList: MutableList<List<HotTopicListBean>> = arrayListOf()

    private var playurl = ""
    private var ydnCGTList: MutableList<GameSignBean>? = arrayListOf()

    /**
     * The base class's onCreateView runs for its side effects only; the inflated layout is what
     * gets returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_sheet_uninstall_new, container, false)
    }

    /**
     * Returns the dimension in pixels, or 8f when the fragment has no context.
     */
    override fun getCornerRadius(): Float = context?.resources?.getDimension(R.dimen.qb_px_8) ?: 8.0f

    /**
     * Collapsed height of the sheet. It reads resources, so it needs an attached fragment.
     */
    override fun getPeekHeight(): Int {
        return resources.getDimension(R.dimen.qb_px_437).toInt()
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    companion object {
        @JvmStatic
        fun newInstance(gameId: String? = "", gameName: String? = "", videoId: String? = "", fromType: String? = "2") = NewGameuninstallSheetFragment().apply {
            arguments = Bundle().apply {
                gameId?.let { putString("gameId", it) }
                gameName?.let { putString("gameName", it) }
                videoId?.let { putString("videoId", it) }
                fromType?.let { putString("fromType", it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mGameId = it.getString("gameId")
            mGameName = it.getString("gameName")
            mVideoId = it.getString("videoId")
        }
    }

    /**
     * The presenter's answer, which may come from cache, fills the adapters and starts the player.
     * That is why the lists and the player are set up before initHotTagData sends the request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initShowStatus()
        initRecycler()
        initVideo()
        initHotTagData()
        initViewClick()
    }

    private fun initHotTagData() {
        // A null name is sent as an empty string. The result arrives in initPrainstallData.
        presenter.notInstallGameInfo(mGameName ?: "")
    }

    private fun initShowStatus() {
        // Dragging hides the floating controls. Expanding shows the top title bar and applies the
        // status bar color. Collapsing restores the floating controls and the talk bar. Other
        // states leave visibility unchanged.
        SetbehaviorListener(object : BehaviorListener {
            override fun onStateChanged(newState: Int, height: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        unpresupersheet_gameinfonew_topmenu.visibility = View.GONE
                        unpresh_gameinfonew_lookmore.visibility = View.GONE
                        unpresh_game_uninstall_talk_rl.visibility = View.GONE
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        unpresupersheet_gameinfonew_topmenu.visibility = View.GONE
                        unpresupersheet_name_top_rl.visibility = View.VISIBLE
                        unpresh_gameinfonew_lookmore.visibility = View.GONE
                        unpresh_game_uninstall_talk_rl.visibility = View.GONE
                        setStatusBarColor()
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        unpresupersheet_gameinfonew_topmenu.visibility = View.VISIBLE
                        unpresupersheet_name_top_rl.visibility = View.GONE
                        unpresh_gameinfonew_lookmore.visibility = View.VISIBLE
                        unpresh_game_uninstall_talk_rl.visibility = View.VISIBLE
                    }
                }
            }

            override fun onSlide(y: Float, slideOffset: Float) {
            }
        })
    }


    private fun initRecycler() {
        //初始化刷新框架
        unpresupersheet_uninstall_game_pre_refresh.setEnableRefresh(true)//是否启用下拉刷新功能
        unpresupersheet_uninstall_game_pre_refresh.setEnableLoadmore(true)//是否启用上拉加载功能

        // The footer and header are built from the layout's own context so they match its theme.
        unpresupersheet_uninstall_game_pre_refresh.setRefreshFooter(ClassicsFooter(unpresupersheet_uninstall_game_pre_refresh.context))
        unpresupersheet_uninstall_game_pre_refresh.setRefreshHeader(MyRefreshHeader(unpresupersheet_uninstall_game_pre_refresh.context))

        //刷新
        unpresupersheet_uninstall_game_pre_refresh.setOnRefreshListener { refreshLayout ->
            curPage = 1
            //刷新 Dynamic
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
            // Closes the header after 1500 ms whether or not the reply has arrived. showStory also
            // finishes it when data comes in.
            unpresupersheet_uninstall_game_pre_refresh?.finishRefresh(1500)
        }
        //加载更多
        unpresupersheet_uninstall_game_pre_refresh.setOnLoadmoreListener { refreshLayout ->
            unpresupersheet_uninstall_game_pre_refresh?.finishLoadmore(1500)
            // curPage is not changed here. For example, with curPage 2 this asks for page 3, and
            // curPage becomes 3 only if showStory accepts that page.
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage + 1)
        }
        mIntroducedetailAdapter = IntroducedetailAdapter(mutableListOf<IntroduceInfoBean>())

        mGameHotAdapter = GameHotAdapter(mutableListOf<HotTopicListBean>())
        mGameMorHotAdapter = GameMorHotAdapter(mutableListOf<List<HotTopicListBean>>())
        // Tapping a hot topic row opens the topic screen by its name.
        mGameHotAdapter?.setOnItemChildClickListener { adapter, v, position ->
            val bean = adapter.data[position] as HotTopicListBean
            when (v.id) {
                R.id.item_game_hotroot -> {
                    startActivity<TopicDetailActivity>("topicTitle" to bean.topicName)

                }
            }
        }
        mGameHotupAdapter = GameHotupAdapter(mutableListOf<RecommendUpListBean>())
        // The follow button sends the opposite of the current state: isFollow "1" sends "0",
        // anything else sends "1". The row position is passed so updateAuthor can refresh that
        // row. Nothing happens until the login check passes.
        mGameHotupAdapter!!.setOnItemChildClickListener { adapter, v, position ->
            val bean = adapter.data[position] as RecommendUpListBean
            when (v.id) {
                R.id.item_gameup_root -> {
                    // Rows without a companyId ignore taps on the root.
                    bean.companyId?.let { companyId ->
                        context?.startUserCenter(companyId)
                    }
                }
                R.id.item_gamefollow -> {
                    if (checkToken()) {
                        if (bean.isFollow == "1") {
                            presenter.updateAuthorAttentionChat(bean.companyId
                                    ?: "", "0", position)
                        } else {
                            presenter.updateAuthorAttentionChat(bean.companyId
                                    ?: "", "1", position)
                        }
                    }
                }
            }
        }
        unpresupersheet_uninstall_game_hot_one?.run {
            this.layoutManager = LinearLayoutManager(context)
            this.adapter = mGameHotAdapter
        }
        unpresupersheet_uninstall_game_hot_more?.run {
            this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = mGameMorHotAdapter
        }
        unpresupersheet_uninstall_game_hot_up?.run {
            this.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            this.setAdapter(mGameHotupAdapter)
            // Shows ten placeholder rows until unVeil is called when the recommended users arrive.
            this.addVeiledItems(10)
            this.veil()
        }

        mGameStoryAdapter = CommuntyStoryAdapter(arrayListOf<StoryEntity>(), false, null, null, activity)
        // Both story lists share adapterClick, which reads the item from the adapter that was
        // clicked.
        mGameStoryAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            // 青少年模式下关闭社交时不响应点击
            if (TennageUtil.loadPostTennage()?.isTeen == "1" && TennageUtil.loadPostTennage()?.isSocialize == "0") {
                return@setOnItemChildClickListener
            }
            adapterClick(adapter, view, position)
        }
        mGuessStoryAdapter = CommuntyStoryAdapter(arrayListOf<StoryEntity>(), false, null, null, activity)
        // The guess list uses the same youth-mode gate as the game list.
        mGuessStoryAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (TennageUtil.loadPostTennage()?.isTeen == "1" && TennageUtil.loadPostTennage()?.isSocialize == "0") {
                return@setOnItemChildClickListener
            }
            adapterClick(adapter, view, position)
        }
        unpresupersheet_uninstall_gamepre_story_gusee_rv?.run {
            this.setLayoutManager(LinearLayoutManager(context))
            this.setAdapter(mGuessStoryAdapter)
            this.addVeiledItems(10)
            this.veil()
        }
        // Both story lists stay veiled until the first showStory call unveils them.
        unpresupersheet_uninstall_gamepre_story_rv?.run {
            this.setLayoutManager(LinearLayoutManager(context))
            this.setAdapter(mGameStoryAdapter)
            this.addVeiledItems(10)
            this.veil()
        }

        // The scroll listener goes only on the main story list. Scrolling the guess list never
        // triggers its load-more.
        val mLayoutManager = unpresupersheet_uninstall_gamepre_story_rv.getRecyclerView().layoutManager as LinearLayoutManager
        mMkVideoScrollListener = MkVideoScrollListener(mLayoutManager, "tag", true, object : UpdateRelfreshListener {
            override fun updateRelfresh() {
            }

            // Load-more is turned off by showStory when hasMorePage is false, so no request for a
            // page past the end is made here.
            override fun updateload() {
                if (unpresupersheet_uninstall_game_pre_refresh.isEnableLoadmore) {
                    presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage + 1)
                }
            }

        })
        mMkVideoScrollListener?.run {
            unpresupersheet_uninstall_gamepre_story_rv?.getRecyclerView()?.addOnScrollListener(this)
        }

        unpresupersheet_uninstall_game_introducedetailrv?.run {
            this.layoutManager = LinearLayoutManager(context)
            this.adapter = mIntroducedetailAdapter
        }
    }

    /**
     * Fills the sheet from the game info, then requests the first story page with the server's
     * game name.
     */
    override fun initPrainstallData(mInstallGameInfo: InstallGameInfo, isFromCahe: Boolean) {
        super.initPrainstallData(mInstallGameInfo, isFromCahe)
        newmInstallGameInfo = mInstallGameInfo
        mGameName = mInstallGameInfo.chName
        // Removes the page-wide placeholder as soon as the data arrives.
        unpresupersheet_gameuninstall_veilLayout.unVeil()
        // Only "1" shows the liked icon. Any other value, including null, shows the unliked icon
        // and allows the request.
        if (mInstallGameInfo.isWantPlay == "1") {
            isLike = "1"
            unpresh_game_uninstalllike.background = context?.getDrawable(R.mipmap.game_like_icon)
            unpresupersheet_game_uninstalllike.background = context?.getDrawable(R.mipmap.game_like_icon)
        } else {
            isLike = "0"
            unpresh_game_uninstalllike.background = context?.getDrawable(R.mipmap.game_unlike_icon)
            unpresupersheet_game_uninstalllike.background = context?.getDrawable(R.mipmap.game_unlike_icon)
        }

        unpresupersheet_uninstall_gamebg_num.text = mInstallGameInfo.imageNum
        context?.run {
            unpresupersheet_uninstall_gameprebg_cv.showImage(this, mInstallGameInfo.coverImgNew)
        }
        context?.run {
            unpresupersheet_uninstall_gameprebg_iv.showImage(this, mInstallGameInfo.coverImgLarge)
        }

        unpresupersheet_uninstall_gamepretitle_tv.text = mInstallGameInfo.chName//游戏名
        unpresupersheet_uninstall_gamepretitle_tv.isSelected = true

        unpresupersheet_uninstall_game_introduce_content.text = mInstallGameInfo.introduceNew
        // A null list also passes this check, because null != 0. The introduction list is then
        // cleared to empty. For example, three entries show only the first two.
        if (mInstallGameInfo.introduceInfo?.size != 0) {
            introduceInfo = mInstallGameInfo.introduceInfo
            introduceInfo2?.clear()
            mInstallGameInfo.introduceInfo?.get(0)?.let { introduceInfo2?.add(it) }
            mInstallGameInfo.introduceInfo?.getOrNull(1)?.let { introduceInfo2?.add(it) }

            mIntroducedetailAdapter?.setNewData(introduceInfo2)
        }


        // Shows the expand control when the text is longer than three lines. The expand and
        // collapse handlers switch maxLines between unlimited and 3.
        if (unpresupersheet_uninstall_game_introduce_content.lineCount > 3) {
            unpresupersheet_uninstall_game_introduce_textopen_rl.visibility = View.VISIBLE
        } else {
            unpresupersheet_uninstall_game_introduce_textopen_rl.visibility = View.GONE
        }

        // Only a missing or empty URL shows the static cover. Any other value shows the player and starts
        // playback.
        if (mInstallGameInfo.coverVideoUrl.isNullOrEmpty()) {
            unpresupersheet_uninstall_txvideoView.visibility = View.GONE
            unpresupersheet_uninstall_gameprebg_cv.visibility = View.VISIBLE
        } else {
            unpresupersheet_uninstall_txvideoView.visibility = View.VISIBLE
            unpresupersheet_uninstall_gameprebg_cv.visibility = View.GONE
            startPlay(mInstallGameInfo.coverVideoUrl ?: "")
            // The poster image from coverVideoImg sits behind the player.
            context?.run {
                gamedetail_txbg.showImage(this, mInstallGameInfo.coverVideoImg)
            }
        }
        // Clearing first stops a second delivery, such as cache and then network, from adding
        // pages twice.
        HotList.clear()
        HotThreeList.clear()
        HottwoList.clear()
        HotoneList.clear()
        // One to three topics go into the vertical list. More than three are split into horizontal
        // pages. Zero hides the section.
        if (mInstallGameInfo.hotTopicList?.size!! in 1..3) {
            unpresupersheet_uninstall_game_hot.visibility = View.VISIBLE
            unpresupersheet_uninstall_game_hot_one.visibility = View.VISIBLE
            unpresupersheet_uninstall_game_hot_more.visibility = View.GONE
            mGameHotAdapter?.setNewData(mInstallGameInfo.hotTopicList)
        } else if (mInstallGameInfo.hotTopicList?.size!! > 3) {
            unpresupersheet_uninstall_game_hot.visibility = View.VISIBLE
            unpresupersheet_uninstall_game_hot_one.visibility = View.GONE
            unpresupersheet_uninstall_game_hot_more.visibility = View.VISIBLE
            // 每页三个话题
            for ((i, bean) in mInstallGameInfo.hotTopicList!!.withIndex()) {
                if (i in 6..8) {
                    HotThreeList.add(bean)
                }
                if (i in 3..5) {
                    HottwoList.add(bean)
                }
                if (i in 0..2) {
                    HotoneList.add(bean)
                }
            }
            // With 4 to 6 topics there are two pages, and the second holds one to three entries.
            // For example, 5 topics give pages [0,1,2] and [3,4]. With 7 or more topics there are
            // three pages.
            if (mInstallGameInfo.hotTopicList!!.size < 7) {
                HotList.add(HotoneList)
                HotList.add(HottwoList)
            } else if (mInstallGameInfo.hotTopicList!!.size >= 7) {
                HotList.add(HotoneList)
                HotList.add(HottwoList)
                HotList.add(HotThreeList)
            }
            mGameMorHotAdapter?.setNewData(HotList)
        } else {
            unpresupersheet_uninstall_game_hot.visibility = View.GONE
        }

        // Records the shown users' ids so the change-more button can send them.
        if (mInstallGameInfo.recommendUpList?.size!! > 0) {
            unpresupersheet_uninstall_game_uphot.visibility = View.VISIBLE
            mGameHotupAdapter?.setNewData(mInstallGameInfo.recommendUpList)
            unpresupersheet_uninstall_game_hot_up.unVeil()
            addFollowId(mInstallGameInfo.recommendUpList!!)
        } else {
            unpresupersheet_uninstall_game_uphot.visibility = View.GONE
        }
        // A null gameSign leaves the adapter null, which empties the tag list.
        mGameTypeAdapter = mInstallGameInfo.gameSign?.let {
            it ->
            for (bean in it) {
                if (it.indexOf(bean) < 5) {
                    ydnCGTList?.add(bean)
                }
            }
            NewGameTypeAdapter(it, object : NewGameTypeSelectListener {})
        }
        unpresupersheet_uninstall_gamepretype_rv.adapter = mGameTypeAdapter
        // Each "more" control appears only when its flag is exactly "1".
        unpresupersheet_uninstall_game_look_more.visibility = if (mInstallGameInfo.isTopicMore == "1") {
            View.VISIBLE
        } else {
            View.GONE
        }
        unpresupersheet_uninstall_game_change_more.visibility = if (mInstallGameInfo.isUpMore == "1") {
            View.VISIBLE
        } else {
            View.GONE
        }
        presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
    }

    private fun initViewClick() {
        // The buttons named unpresh_* are floating copies shown while the sheet is collapsed. Each
        // pair runs the same action.
        unpresupersheet_gameinfonew_topmenu.onClick {
            behaviorExpanded()
        }
        unpresh_gameinfonew_lookmore.onClick {
            behaviorExpanded()
        }
        unpresupersheet_game_uninstalllike_rl.onClick {
            // The request is sent only when isWantPlay is "0", no earlier request has succeeded,
            // and the user is logged in. Neither like button offers a way to undo the mark.
            if (newmInstallGameInfo?.isWantPlay == "0" && isLike == "0" && checkToken()) {
                presenter.wantToPlayGame(mGameId ?: "")
            }
        }
        unpresh_game_uninstalllike_rl.onClick {
            if (newmInstallGameInfo?.isWantPlay == "0" && isLike == "0" && checkToken()) {
                presenter.wantToPlayGame(mGameId ?: "")
            }
        }
        // Ids end with a trailing comma. For example, ["a","b"] sends "a,b,", and an empty list
        // sends "". The reply arrives in setNewUp, which replaces the id list.
        unpresupersheet_uninstall_game_change_more.onClick {
            var ids = ""
            for (id in mUpFollowIdList) {
                ids = ids + id + ","
            }
            presenter.recommendUser(LoginManager.companyid, ids)
        }

        // In youth mode, publishing needs isSocialize "1" plus login. Otherwise the youth-mode
        // dialog is shown with no-op callbacks. Outside youth mode, only login is required.
        unpresupersheet_game_uninstall_connect.onClick {
            if (TennageUtil.loadPostTennage()?.isTeen == "1") {
                if (TennageUtil.loadPostTennage()?.isSocialize == "1") {
                    if (checkToken()) {
                        realNameAuthAndPublish()
                    }
                } else {
                    context?.let {
                        showTeenageTripDialog(it, {}, {})
                    }
                }
            } else if (checkToken()) {
                realNameAuthAndPublish()
            }
        }
        unpresh_game_uninstall_connect.onClick {
            if (TennageUtil.loadPostTennage()?.isTeen == "1") {
                if (TennageUtil.loadPostTennage()?.isSocialize == "1") {
                    if (checkToken()) {
                        realNameAuthAndPublish()
                    }
                } else {
                    context?.let {
                        showTeenageTripDialog(it, {}, {})
                    }
                }
            } else if (checkToken()) {
                realNameAuthAndPublish()
            }
        }
        unpresupersheet_gamepre_back.onClick {
            dismissAllowingStateLoss()
        }
        unpresupersheet_uninstall_gameprebg_cv.onClick {
            startActivity<GameAlbumActivity>("gameName" to mGameName, "fromType" to "1")
        }
        unpresupersheet_uninstall_game_look_more.onClick {
            startActivity<HotTopicActivity>("gameName" to mGameName)
        }

        // Switches the feed to type "1" from page 1 and swaps the two tab styles. The new tab does
        // the same for type "2".
        unpresupersheet_uninstall_gamepre_story_hot.onClick {
            mType = "1"
            curPage = 1
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
            unpresupersheet_uninstall_gamepre_story_new.textColorResource = R.color.color_333333
            unpresupersheet_uninstall_gamepre_story_hot.textColorResource = R.color.white
            unpresupersheet_uninstall_gamepre_story_new.backgroundResource = R.drawable.shape_f6f8f8_radius_11
            unpresupersheet_uninstall_gamepre_story_hot.backgroundResource = R.drawable.shape_41d058_radius_11
        }
        unpresupersheet_uninstall_gamepre_story_new.onClick {
            unpresupersheet_uninstall_gamepre_story_new.textColorResource = R.color.white
            unpresupersheet_uninstall_gamepre_story_hot.textColorResource = R.color.color_333333
            unpresupersheet_uninstall_gamepre_story_hot.backgroundResource = R.drawable.shape_f6f8f8_radius_11
            unpresupersheet_uninstall_gamepre_story_new.backgroundResource = R.drawable.shape_41d058_radius_11
            mType = "2"
            curPage = 1
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
        }
        unpresupersheet_uninstall_gameprebg_big_rl.onClick {
            startActivity<GameAlbumActivity>("gameName" to mGameName, "fromType" to "1")
        }
        unpresupersheet_uninstall_game_introducemore.onClick {
            startActivity<GameDesDetailActivity>("gameName" to mGameName)
        }
        // Expanding removes the line limit. Collapsing sets it back to 3 and shows the expand
        // control again.
        unpresupersheet_uninstall_game_introduce_textopen_rl.onClick {
            unpresupersheet_uninstall_game_introduce_content.maxLines = Integer.MAX_VALUE
            unpresupersheet_uninstall_game_introduce_textopen_rl.visibility = View.GONE
            unpresupersheet_uninstall_game_introduce_textclose_rl.visibility = View.VISIBLE
        }
        unpresupersheet_uninstall_game_introduce_textclose_rl.onClick {
            unpresupersheet_uninstall_game_introduce_content.maxLines = 3
            unpresupersheet_uninstall_game_introduce_textopen_rl.visibility = View.VISIBLE
            unpresupersheet_uninstall_game_introduce_textclose_rl.visibility = View.GONE
        }

    }


    /**
     * 动态列表评论回调
     */
    override fun showupdateItem(data: RefStoryEntity?, position: Int) {
        val isHotDate = mGameStoryAdapter?.data as MutableList<StoryEntity>
        if (mTypestatus == "1") {
            when (data?.showStatus) {
                "1" -> if (data?.dynamic != null) {
                    mGameStoryAdapter?.updatedata(data.dynamic!!, position)
                }
                "2" -> {
                    // 删除某一个item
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
                "1" -> if (data?.dynamic != null) {
                    mGuessStoryAdapter?.updatedata(data.dynamic!!, position)
                }
                "2" -> {
                    mGuessStoryAdapter?.remove(position)
                }
                "3" -> {
                    // 删除某一个item
                    mGuessStoryAdapter?.remove(position)
                }
                "4" -> {

                }
            }
        }
    }

    /**
     * 动态列表子view事件回调
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Event types 125 and 127 ask the presenter to refresh one item, and the result arrives in
        // showupdateItem. Type 126 reloads page 1 of the current type. Types 128 and 129 remove
        // the matching item locally. A null target or targetId is sent as "0".
        when (event.eventType) {
            // Events are handled only when their targetId appears in the list currently selected
            // by mTypestatus. The position passed on is the story's index in that list.
            125 -> {
                val story = (event.data as UpdateStory)
                if (mTypestatus == "1") {
                    if ((mGameStoryAdapter?.data as MutableList<StoryEntity>).any {
                        story.storyEntity?.targetId == it.targetId
                    }) {
                        presenter?.dynamicRefresh(story.storyEntity?.target ?: "0", story.storyEntity?.targetId
                                ?: "0", (mGameStoryAdapter?.data as MutableList<StoryEntity>).indexOfFirst { story.storyEntity?.targetId == it.targetId })
                    }
                } else {
                    if ((mGuessStoryAdapter?.data as MutableList<StoryEntity>).any {
                        story.storyEntity?.targetId == it.targetId
                    }) {
                        presenter?.dynamicRefresh(story.storyEntity?.target ?: "0", story.storyEntity?.targetId
                                ?: "0", (mGuessStoryAdapter?.data as MutableList<StoryEntity>).indexOfFirst { story.storyEntity?.targetId == it.targetId })
                    }
                }
            }
            126 -> {
                val updatestroyentity = event.data as UpdateStory
                if (mTypestatus == "1") {
                    if ((mGameStoryAdapter?.data as MutableList<StoryEntity>).any { updatestroyentity.storyEntity?.targetId == it.targetId }) {
                        curPage = 1
                        presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
                    }
                } else {
                    if ((mGuessStoryAdapter?.data as MutableList<StoryEntity>).any { updatestroyentity.storyEntity?.targetId == it.targetId }) {
                        curPage = 1
                        presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
                    }
                }
            }
            127 -> {
                val updatestroyentity = event.data as UpdateStory
                if (mTypestatus == "1") {
                    if ((mGameStoryAdapter?.data as MutableList<StoryEntity>).any { updatestroyentity.storyEntity?.targetId == it.targetId }) {
                        presenter?.dynamicRefresh(updatestroyentity.storyEntity?.target ?: "0", updatestroyentity.storyEntity?.targetId
                                ?: "0", (mGameStoryAdapter?.data as MutableList<StoryEntity>).indexOfFirst { updatestroyentity.storyEntity?.targetId == it.targetId })
                    }
                } else {
                    if ((mGuessStoryAdapter?.data as MutableList<StoryEntity>).any { updatestroyentity.storyEntity?.targetId == it.targetId }) {
                        presenter?.dynamicRefresh(updatestroyentity.storyEntity?.target ?: "0", updatestroyentity.storyEntity?.targetId
                                ?: "0", (mGuessStoryAdapter?.data as MutableList<StoryEntity>).indexOfFirst { updatestroyentity.storyEntity?.targetId == it.targetId })
                    }
                }
            }
            128 -> {
                val updatestroyentity = event.data as UpdateStory
                if (mTypestatus == "1") {
                    val list = mGameStoryAdapter?.data as MutableList<StoryEntity>
                    list.firstOrNull {
                        updatestroyentity.storyEntity?.targetId == it.targetId
                    }?.let {
                        // Removes the first entry whose targetId matches. When no entry matches,
                        // the list is left as it is.
                        mGameStoryAdapter?.remove(list.indexOf(it))
                    }
                } else {
                    val list = mGuessStoryAdapter?.data as MutableList<StoryEntity>
                    list.firstOrNull {
                        updatestroyentity.storyEntity?.targetId == it.targetId
                    }?.let {
                        mGuessStoryAdapter?.remove(list.indexOf(it))
                    }
                }
            }
            129 -> {
                val updatestroyentity = event.data as UpdateStory
                if (mTypestatus == "1") {
                    val list = mGameStoryAdapter?.data as MutableList<StoryEntity>
                    list.firstOrNull {
                        updatestroyentity.storyEntity?.targetId == it.targetId
                    }?.let {
                        mGameStoryAdapter?.remove(list.indexOf(it))
                    }
                } else {
                    val list = mGuessStoryAdapter?.data as MutableList<StoryEntity>
                    list.firstOrNull {
                        updatestroyentity.storyEntity?.targetId == it.targetId
                    }?.let {
                        mGuessStoryAdapter?.remove(list.indexOf(it))
                    }
                }
            }
        }
    }

    /**
     * Sets isLike so both like buttons stop sending the request, and switches both icons to liked.
     */
    override fun addMoonboxFavoritesSuccess() {
        isLike = "1"
        unpresupersheet_game_uninstalllike.background = context?.getDrawable(R.mipmap.game_like_icon)
        unpresh_game_uninstalllike.background = context?.getDrawable(R.mipmap.game_like_icon)
    }

    /**
     * Null share fields are passed on as empty strings. The dialog opens only while the fragment
     * has an activity.
     */
    override fun showShareGameDialog(shareLink: String?, shareTitle: String?, shareImage: String?, shareContent: String?, shareCopyurl: String?) {
        val mShareDialogFragment = ShareGameCommodityDialogFragment()
        mShareDialogFragment.setCodeUrl(shareLink ?: "")
        mShareDialogFragment.setShareContent(shareTitle ?: "", "", shareImage ?: "", shareContent ?: "")
        activity?.supportFragmentManager?.let {
            mShareDialogFragment
                    .widthShareType(ShareType.IMAGE).withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
                    .withTitle(getString(R.string.gamedetail_share))
                    .widthShareFromType(ShareFromType.GAME)
                    .withUrl(shareLink ?: "", shareCopyurl ?: "", "", "", "")
                    .withTheme(ShareTheme.BLACK)
                    .show(it, "")
        }
    }


    /**
     * Reads the story at position from whichever adapter was clicked. Actions that need a login
     * check the token first.
     */
    private fun adapterClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val data = adapter.data[position] as StoryEntity
        when (view.id) {
            R.id.item_forward -> {
                if (checkToken()) {
                    activity?.supportFragmentManager?.let {
                        FowardFragmentDialog().widthData(data, object : OnFollowListener {

                            // The forwarded story goes into the guess list when that list has any
                            // item, and into the game list otherwise. It uses the position of the
                            // original click.
                            override fun updateData(storyEntity: StoryEntity) {
                                super.updateData(storyEntity)
                                if (when {
                                            mGuessStoryAdapter != null && mGuessStoryAdapter!!.data != null -> mGuessStoryAdapter!!.data!!.size
                                            else -> 0
                                        } <= 0) {
                                    mGameStoryAdapter?.updatedata(storyEntity, position)
                                } else {
                                    mGuessStoryAdapter?.updatedata(storyEntity, position)
                                }
                            }
                        }).show(it, "")
                    }
                }
            }
            R.id.item_like -> {
                if (checkToken()) {
                    // Sends the opposite of the current like state. like "true" sends "0", and
                    // anything else sends "1".
                    if (data.like == "true") {
                        presenter.collection(data.target ?: "", data.targetId ?: "", "0", position)
                    } else {
                        presenter.collection(data.target ?: "", data.targetId ?: "", "1", position)
                    }
                }
            }

            R.id.item_share -> {
                if (checkToken()) {
                    context?.apply {
                        // Stories with targetType 2 are shared as video, using the cover picture.
                        // All others are shared as web pages, using the author's avatar. Both
                        // branches wait for the image bitmap, and nothing opens when the story has
                        // no share link.
                        if (data.targetType != null && data.targetType == 2) {
                            data.coverPic.loadImage(this) { bitmap ->
                                hideProgressDialog()
                                data.jumpLinkVo?.shareLink?.let { shareLink ->
                                    Consts.shareApp = false
                                    activity?.supportFragmentManager?.let { fragmentManager ->
                                        ShareFollowDialogFragment()
                                                .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.VIDEO)
                                                .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                                .withVideoId(data.videoId ?: "")
                                                .withUrl(shareLink, if (!data.content.isNullOrBlank()) data.content else "分享视频", "来自 ${data.member?.nickname} 的视频", data.coverPic, bitmap)
                                                .withTagetid(data.targetId, data.target, data.bookmark, object : UpdateBookmake {}, position)
                                                .show(fragmentManager, "")
                                    }
                                }
                            }
                        } else {
                            context?.let { ctx ->
                                data.member?.headPoart.loadImage(ctx) { bitmap ->
                                    hideProgressDialog()
                                    data.jumpLinkVo?.shareLink?.let { shareLink ->
                                        Consts.shareApp = false
                                        activity?.supportFragmentManager?.let { fragmentManager ->
                                            ShareFollowDialogFragment()
                                                    .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                                    .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB)
                                                    .withUrl(shareLink, if (!data.content.isNullOrBlank()) data.content else "分享动态", "来自 ${data.member?.nickname} 的动态", data.member?.headPoart, bitmap)
                                                    .withTagetid(data.targetId, data.target, data.bookmark, object : UpdateBookmake {}, position)
                                                    .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB)
                                                    .show(fragmentManager, "")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            R.id.story_look_count -> {
                activity?.run {
                    // Opens a dialog that shows the story's browse count.
                    LookDialogFragment().show(supportFragmentManager ?: return@run, data.browsenum.toString())
                }
            }
            R.id.view_vote -> {
                context?.run {
                    // For example, targetId "42" and target "3" give the base URL followed by
                    // "&blogid=42&target=3". Tapping the story root builds the same URL.
                    val url = Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + data.targetId + "&target=" + data.target
                    url.startWebActivity(this)
                }
            }
            R.id.item_story_videolayout -> {
                // Nothing happens for stories without a videoId.
                data.videoId?.run {
                    context?.run {
                        AllVideosPlayerActivity.startVideoidVideo(this, data.videoId ?: "")
                    }
                }
            }
            R.id.item_story_heard -> {
                val companyId = data.member?.companyId
                context?.run {
                    startUserCenter(companyId ?: "")
                }
            }
            R.id.item_story_root -> {
                context?.run {
                    val url = Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + data.targetId + "&target=" + data.target
                    url.startWebActivity(this)
                }
            }
        }
    }

    /**
     * The indicators are finished and load-more is set from hasMorePage even when the page is then
     * dropped. Page 1 is always accepted, and a later page only when it is past curPage. For
     * example, with curPage 3, a late reply for page 2 is ignored, while page 4 is shown and sets
     * curPage to 4. Status "1" fills the game list and shows its button; other statuses fill the
     * recommended list.
     */
    override fun showStory(data: storyData?, page: Int, hasMorePage: Boolean) {
        LogUtil.i(getTAG(), "story data:${JSON.toJSONString(data)}")
        unpresupersheet_uninstall_gamepre_story_rv?.unVeil()
        unpresupersheet_uninstall_gamepre_story_gusee_rv?.unVeil()
        unpresupersheet_uninstall_game_pre_refresh?.setEnableLoadmore(hasMorePage)
        unpresupersheet_uninstall_game_pre_refresh?.finishRefresh()
        unpresupersheet_uninstall_game_pre_refresh?.finishLoadmore()
        if (data != null && (page == 1 || page > curPage)) {
            mTypestatus = data.status
            unpresupersheet_uninstall_gamepre_storynum_tv?.text = data.count
            curPage = page
            if (data.status == "1") {
                unpresupersheet_uninstall_gamepre_story_tv?.text = getString(R.string.play_story)
                unpresupersheet_uninstall_gamepre_modstory_button?.visibility = View.VISIBLE
                showNormalStory(data.data, page)
            } else {
                unpresupersheet_uninstall_gamepre_story_tv?.text = getString(R.string.recommend_story)
                unpresupersheet_uninstall_gamepre_modstory_button?.visibility = View.GONE
                showRecommendStory(data.data, page)
            }
        }
    }

    /**
     * @return void
     * @desc
     * 刷新
     */
    private fun showNormalStory(data: List<StoryEntity>?, page: Int) {
        // Page 1 replaces the list and later pages are appended. Null data leaves the list as it
        // is.
        CoroutineScope(Dispatchers.Main).launch {
            data?.let {
                if (page == 1) {
                    mGameStoryAdapter?.setNewData(it)
                } else {
                    mGameStoryAdapter?.addData(it)
                }
            }
        }
    }

    /**
     * @return void
     * @desc
     * 刷新
     */
    private fun showRecommendStory(data: List<StoryEntity>?, page: Int) {
        // Works the same way for the recommended list: page 1 replaces it and later pages are
        // appended.
        CoroutineScope(Dispatchers.Main).launch {
            data?.let {
                if (page == 1) {
                    mGuessStoryAdapter?.setNewData(it)
                } else {
                    mGuessStoryAdapter?.addData(it)
                }
            }
        }
    }

    /**
     * Updates the follow state of the row at position, with "0" used when type is null.
     */
    override fun updateAuthor(type: String?, position: Int, companyIdB: String) {
        super.updateAuthor(type, position, companyIdB)
        mGameHotupAdapter?.updateData(position, type ?: "0")
    }

    /**
     * Receives the change-more reply. It replaces both the id list and the shown users, so the
     * next request sends the new ids.
     */
    override fun setNewUp(it: MutableList<RecommendUpListBean>) {
        super.setNewUp(it)
        mUpFollowIdList.clear()
        for (bean in it) {
            mUpFollowIdList.add(bean.companyId ?: "")
        }
        mGameHotupAdapter?.setNewData(it)
    }

    /**
     * Publishing opens directly when needCheckVerified is 0 or isAuth is "0". Otherwise
     * realNameVerify runs; its second and third callbacks open the publish screen and its first
     * does nothing.
     */
    private fun realNameAuthAndPublish() {
        if (LoginManager.needCheckVerified == 0 || LoginManager.isAuth == "0") {
            startActivity<PublishActivity>()
            return
        }
        context?.let {
            realNameVerify(it, "game",
                    {

                    },
                    {
                        startActivity<PublishActivity>()
                    },
                    {
                        startActivity<PublishActivity>()
                    })
        }
    }

    /**
     * This clears the list first, so ids from earlier deliveries are replaced by this one.
     */
    private fun addFollowId(recommendUpList: List<RecommendUpListBean>) {
        mUpFollowIdList.clear()
        for (bean in recommendUpList) {
            // A missing companyId is stored as an empty string. It still adds a lone comma to the
            // ids sent by the change-more button.
            mUpFollowIdList.add(bean.companyId ?: "")
        }
    }

    /**
     * 初始化播放器
     */
    private fun initVideo(){
        mCurrentRenderMode = 1;
        mCurrentRenderRotation = 0;
        if(mVodPlayer == null){
            mVodPlayer = TXVodPlayer(context);
        }
        TXPlayerGlobalSetting.setCacheFolderPath(activity?.cacheDir?.path + "/txgamecache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)

        mVodPlayer?.setMute(true)
        mVodPlayer?.setLoop(true)
    }

    /**
     * 播放
     * @param url
     */
    private fun startPlay(url:String) {
        this.mGameDetailTXVideoView = unpresupersheet_uninstall_txvideoView as GameDetailTXVideoView;
        playurl = url
        // 开始播放
        mVodPlayer?.stopPlay(false)
        mVodPlayer?.setPlayerView(gamedetail_txcloudvideoview)
        mVodPlayer?.setVodListener(unpresupersheet_uninstall_txvideoView as ITXVodPlayListener)
        mGameDetailTXVideoView = unpresupersheet_uninstall_txvideoView as GameDetailTXVideoView;
        mVodPlayer?.run {
            unpresupersheet_uninstall_txvideoView?.setTXVodPlayer(this)
        }
        val url = playurl
        unpresupersheet_uninstall_txvideoView?.setUrl(url)
        mVodPlayer?.startPlay(playurl)
    }

    /**
     * Pauses the video when the fragment pauses. onResume continues it from the same player.
     */
    override fun onPause() {
        super.onPause()
        mVodPlayer?.pause()
    }

    /**
     * When the title bar is visible, the sheet was expanded, so its status bar color is applied
     * again.
     */
    override fun onResume() {
        super.onResume()
        mVodPlayer?.resume()
        if(unpresupersheet_name_top_rl.visibility == View.VISIBLE){
            setStatusBarColor()
        }
    }

    /**
     * The player is stopped and cleared before the base class tears the view down. Because it is
     * null, the next initVideo creates a new one.
     */
    override fun onDestroyView() {
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
        super.onDestroyView()
    }
}
