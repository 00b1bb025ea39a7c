/*
 * Shows a game's detail page: a header with images or a looping intro video, score and rank, host
 * configuration, type tags and intro text, plus a paged list of user stories for the game.
 * onCreate reads gameid and gamename from the arguments. onViewCreated then builds the lists, asks
 * the presenter for game info and the first story page, and wires the clicks. The presenter
 * answers through initData, showStory and RefreshResultlike. Paging shares curPage and mType.
 * Video playback shares mVodPlayer, isMute, toppos and mHomeVideoUrl.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import android.app.Activity
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.activity.hpcgamedetail.YdnCloudGameTypeListBean
import net.dalmefen.activity.modordlc.GameDetailModActivity
import net.dalmefen.activity.newgamelib.NewGameLibActivity
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.AppInitUtil
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.ScoreDialog.ScoreDialogFragment
import net.dalmefen.fragment.hostdialog.HostDialogFragment
import net.dalmefen.fragment.newfollow.FowardFragmentDialog
import net.dalmefen.fragment.newfollow.OnFollowListener
import net.dalmefen.fragment.sharedialog.ShareFollowDialogFragment
import net.dalmefen.fragment.sharedialog.ShareType
import net.dalmefen.fragment.sharedialog.UpdateBookmake
import net.dalmefen.fragment.story.StoryContract
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.Apis
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.lookdialog.LookDialogFragment
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.support.v4.startActivity

/**
 * Implements the view side of NewGameDescribeContract, with NewGameDescribePresenterImpl as its
 * presenter.
 */
class NewGameDescribeFragment : BaseFragment<NewGameDescribeContract.NewGameDescribeView, NewGameDescribeContract.NewGameDescribePresenter>(), NewGameDescribeContract.NewGameDescribeView {
    private val TAG = "NewGameDescribeFragment"
    override fun joinRoom(roomId: String, password: String) {
        super.joinRoom(roomId, password)
    }


    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0
    /**
     * Stays null until the presenter calls initData. Click handlers read it only through safe
     * calls, so taps made before loading open nothing or pass null along.
     */
    private var mGameDatailBean: HpcGameDetailBean? = null
    /**
     * The host must be a GameDetailModActivity, because the cast in onAttach throws for any other
     * activity. initData calls it back with setConnectbtStatus.
     */
    private var mGameDetailModActivity: GameDetailModActivity? = null
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    var mGameTypeAdapter: GameTypeAdapter? = null
    var mVodPlayer: TXVodPlayer? = null
    override var presenter: NewGameDescribeContract.NewGameDescribePresenter = NewGameDescribePresenterImpl()

    /**
     * onCreate may set this to null when the argument is missing. Every presenter call falls back
     * to "" in that case.
     */
    var mGameid: String? = ""
    private var mGameName: String? = ""
    var playurl: String = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_newgamedescribe, container, false)
    }

    /**
     * Starts true, so the player created in initVideo begins muted. The voice icon flips it, and
     * startPlay copies it to the video view.
     */
    private var isMute: Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones written in newInstance.
        mGameid = arguments?.getString("gameid")
        mGameName = arguments?.getString("gamename")
        Log.d(TAG, "mGameNameonCreate: $mGameName")
    }


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mGameDetailModActivity = getActivity() as GameDetailModActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initRecycler attaches the adapters before initViewData starts the requests, so the
        // presenter's answers always land in bound lists.
        initRecycler()
        initViewData()
        initOnClick()

    }

    override fun onDestroyView() {
        // Releases the player and the view reference. initVideo only builds a player when
        // mVodPlayer is null, so a recreated view gets a fresh one.
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
        mGameDetailTXVideoView = null
        super.onDestroyView()
    }

    private fun initOnClick() {
        requireView().findViewById<TextView>(R.id.new_gamedescribesocre_tv).onClick {
            // jumptype "-1" means the rank badge does not navigate. Any other value opens jumpurl
            // when there is one.
            if (mGameDatailBean?.gameDetail?.rankCode?.jumptype != "-1") {
                // If the bean has not loaded yet, the check above compares null with "-1" and
                // passes. jumpurl is then null, so the let skips and nothing opens. A loaded badge
                // also needs an attached context to open the web page.
                mGameDatailBean?.gameDetail?.rankCode?.jumpurl?.let { url -> context?.let { it1 -> startWebActivity(url.toString(), it1) } }
            }
        }

        // Opens the host comparison dialog with hostInfo from the loaded bean. Before initData
        // runs, that value is null.
        requireView().findViewById<RelativeLayout>(R.id.new_game_config_rl).onClick {
            //@Operation游戏主机
            XrEvent.addEvent("Host_comparison")
            activity?.supportFragmentManager?.let { fragment ->
                HostDialogFragment.newInstance().apply {
                    setGameHost(mGameDatailBean?.hostInfo)
                    isCancelable = true
                    show(fragment, "")
                }
            }
        }

        requireView().findViewById<GameDetailTXVideoView>(R.id.new_game_txvideoView).onClick {
            // A toppos of -1 means no video has started. The first tap plays mHomeVideoUrl and
            // sets toppos to 0. Later taps go to the view's own onRootClick. When initData
            // autoplays, it sets toppos to 0 itself, so taps go straight to onRootClick.
            if (toppos == -1) {
                startPlay(mHomeVideoUrl)
                toppos = 0
            } else {
                requireView().findViewById<GameDetailTXVideoView>(R.id.new_game_txvideoView).onRootClick()
            }
        }
        requireView().findViewById<ImageView>(R.id.gamedetail_txvoice).onClick {
            // Sound on pairs with the goodplay_voice icon and muted pairs with goodplay_novoice.
            // isMute is kept in step so the next startPlay applies the same state.
            if (isMute) {
                mVodPlayer?.setMute(false)
                isMute = false
                requireView().findViewById<ImageView>(R.id.gamedetail_txvoice).background = context?.let { it1 -> ContextCompat.getDrawable(it1, R.mipmap.goodplay_voice) }
            } else {
                mVodPlayer?.setMute(true)
                isMute = true
                requireView().findViewById<ImageView>(R.id.gamedetail_txvoice).background = context?.let { it1 -> ContextCompat.getDrawable(it1, R.mipmap.goodplay_novoice) }
            }

        }


        requireView().findViewById<TextView>(R.id.new_gamestory_hot).onClick {//最热
            // Switching tabs resets the page to 1 so the reply replaces the list instead of
            // appending to it. It also swaps the green and grey tab styles.
            mType = "1"
            curPage = 1
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
            requireView().findViewById<TextView>(R.id.new_gamestory_new).setTextColorResource(R.color.color_333333)
            requireView().findViewById<TextView>(R.id.new_gamestory_hot).setTextColorResource(R.color.white)
            requireView().findViewById<TextView>(R.id.new_gamestory_new).background = context?.getDrawable(R.drawable.shape_f6f8f8_radius_11)
            requireView().findViewById<TextView>(R.id.new_gamestory_hot).background = context?.getDrawable(R.drawable.shape_41d058_radius_11)
        }
        requireView().findViewById<TextView>(R.id.new_gamestory_new).onClick {//最新
            requireView().findViewById<TextView>(R.id.new_gamestory_new).setTextColorResource(R.color.white)
            requireView().findViewById<TextView>(R.id.new_gamestory_hot).setTextColorResource(R.color.color_333333)
            requireView().findViewById<TextView>(R.id.new_gamestory_hot).background = context?.getDrawable(R.drawable.shape_f6f8f8_radius_11)
            requireView().findViewById<TextView>(R.id.new_gamestory_new).background = context?.getDrawable(R.drawable.shape_41d058_radius_11)
            // "2" is also the default value of mType, so this tab matches what the first load
            // showed.
            mType = "2"
            curPage = 1
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
        }




        requireView().findViewById<TextView>(R.id.new_gamedescribe_start).onClick {//打分
            // Both the score text and the count below it open the same score dialog, tagged with
            // the game id, and only when checkToken() returns true.
            if (checkToken()) {
                ScoreDialogFragment().apply {
                    show(this@NewGameDescribeFragment.childFragmentManager, mGameid)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.new_gamedescribecommited_tv).onClick {//参与评分
            if (checkToken()) {
                ScoreDialogFragment().apply {
                    show(this@NewGameDescribeFragment.childFragmentManager, mGameid)
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.describe_publish).onClick {//发表动态
            if (checkToken()) {
                // Publishing goes through realNameAuthAndPublish, which decides whether the
                // real-name check must run first.
                realNameAuthAndPublish()
            }
        }

    }

    /**
     * Can run again on each initData. It reuses an existing player and only reapplies the cache
     * and playback settings.
     */
    private fun initVideo() {
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0

        // The player is created only once per view. onDestroyView clears it, so a recreated view
        // builds a new one here.
        if (mVodPlayer == null) mVodPlayer = TXVodPlayer(context)

        // The player cache lives in a txgamecache folder under the app's cache directory. Because
        // this is a global setting, it applies to every TXVodPlayer in the process.
        TXPlayerGlobalSetting.setCacheFolderPath(context?.cacheDir?.path + "/txgamecache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)
        mVodPlayer?.setMute(isMute)
        // Looping replays the intro clip for as long as the header is shown.
        mVodPlayer?.setLoop(true)


    }

    /**
     * Holds -1 until a video has been started, then 0. The video view's click handler reads it.
     */
    var toppos = -1

    private fun initRecycler() {
        requireView().findViewById<SmartRefreshLayout>(R.id.newgame_story_refresh).apply {
            //刷新监听
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener {
                // A pull-to-refresh always asks for page 1 of the current tab. The delayed
                // finishRefresh closes the header if no reply arrives, and showStory also closes
                // it when data comes.
                curPage = 1
                presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
                requireView().findViewById<SmartRefreshLayout>(R.id.newgame_story_refresh)?.finishRefresh(1500)
            }
            setOnLoadmoreListener {
                requireView().findViewById<SmartRefreshLayout>(R.id.newgame_story_refresh)?.finishLoadmore(1500)
                // Load-more asks for curPage + 1 without changing curPage. showStory then stores
                // the page it received. For example, curPage 1 requests page 2, the reply sets
                // curPage to 2, and the new rows are appended.
                presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage + 1)
            }
        }
        // mGamePicAdapter is built when the fragment is constructed, so this block always runs.
        // Tapping an image opens a large view starting at that position.
        mGamePicAdapter?.apply {//游戏信息的游戏图片list
            setOnItemClickListener { adapter, view, position ->
                mGamePicAdapter?.showBigImage(position)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.new_game_morepic_rv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mGamePicAdapter
            // The snap helper stops the horizontal image strip on one image per swipe.
            PagerSnapHelper().attachToRecyclerView(this)
        }


        mGameStoryAdapter.apply {//游戏动态
            // Both story adapters send their child-view clicks to adapterClick, so the two lists
            // behave the same way.
            setOnItemChildClickListener { adapter, view, position ->
                adapterClick(adapter as BaseQuickAdapter<Any, BaseViewHolder>, view, position)
            }
        }
        mGuessStoryAdapter.apply {
            setOnItemChildClickListener { adapter, view, position ->
                adapterClick(adapter as BaseQuickAdapter<Any, BaseViewHolder>, view, position)
            }
        }
        requireView().findViewById<VeilRecyclerFrameView>(R.id.new_gamestory_gusee_rv)?.apply {//猜你在玩
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGuessStoryAdapter)
            // Ten placeholder rows cover each list until showStory calls unVeil.
            addVeiledItems(10)
            veil()
        }
        requireView().findViewById<VeilRecyclerFrameView>(R.id.new_gamestory_rv)?.apply {//游戏动态
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGameStoryAdapter)
            addVeiledItems(10)
            veil()
        }

    }

    /**
     * Treats the item at position as a StoryEntity and acts on which child view was tapped. Any id
     * not listed is ignored.
     */
    private fun adapterClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val entity: StoryEntity = adapter.data[position] as StoryEntity
        when (view.id) {
            R.id.story_look_count -> {
                fragmentManager?.let { it3 ->
                    LookDialogFragment().show(it3, entity.browsenum.toString())
                }
            }
            R.id.view_vote -> {
                //投票
                context?.let { context ->
                    startWebActivity("${Apis.getSQUrlNew("dynamicInfo")}&blogid=${entity.targetId}&target=${entity.target}", context)
                }
            }


            R.id.item_story_videolayout -> {//视频
                // Opens the player only when the story has a videoId.
                if (entity.videoId != null) {
                    context?.let { it1 ->
                        AllVideosPlayerActivity.startVideoidVideo(it1, entity.videoId ?: "")
                    }
                }
            }
            R.id.item_like -> {//点赞
                // Likes toggle: a story already liked ("true") sends "0", and any other value
                // sends "1". The position is passed on so RefreshResultlike can update that row.
                if (checkToken()) {
                    if (entity.like == "true")
                        presenter.collection(entity.target
                                ?: "", entity.targetId ?: "", "0", position)
                    else
                        presenter.collection(entity.target
                                ?: "", entity.targetId
                                ?: "", "1", position)
                }

            }
            R.id.item_forward -> {
                if (checkToken())
                    fragmentManager?.apply {
                        // Shows the forward dialog only when checkToken() returns true. After a
                        // forward, the updated entity is written back at the same position.
                        FowardFragmentDialog().widthData(entity, object : OnFollowListener {
                            override fun updateData(storyEntity: StoryEntity) {
                                super.updateData(storyEntity)
                                // Only one list is filled at a time. An empty guess list means the
                                // rows came from the game story list. For example, a guess list
                                // with 0 items sends the update to mGameStoryAdapter.
                                if (mGuessStoryAdapter.data?.size ?: 0 <= 0) {
                                    mGameStoryAdapter.updatedata(storyEntity, position)
                                } else {
                                    mGuessStoryAdapter.updatedata(storyEntity, position)
                                }
                            }
                        }).show(this, "")
                    }
            }


            R.id.item_share -> {
                if (checkToken()) {
                    context?.let { context ->
                        if (entity.targetType != 2) {
                            loadImage(entity.member?.headPoart, context) { bitmap ->
                                hideProgressDialog()

                                if (entity.jumpLinkVo?.shareLink != null) {

                                    Consts.setShareApp(false)


                                    fragmentManager?.let { it3 ->
                                        ShareFollowDialogFragment().withShareChannels(Apis.getShalleChannel()?.communityVideo
                                                ?: "").widthShareType(ShareType.WEB).withUrl(entity.jumpLinkVo?.shareLink
                                                ?: "", if (entity.content.isNullOrBlank()) "分享动态" else entity.content!!, "来自 ${entity.member?.nickname}" + " 的动态", entity.member?.headPoart, bitmap).withTagetid(entity.targetId, entity.target, entity.bookmark, object : UpdateBookmake {
                                            override fun updateBookmake(position: Int, bookmark: String) {
                                                // Picks the list with the same empty-guess-list rule
                                                // as the forward and like callbacks, stores the new
                                                // bookmark on that row and redraws only that row.
                                                val storyAdapter = if (mGuessStoryAdapter.data?.size ?: 0 <= 0) mGameStoryAdapter else mGuessStoryAdapter
                                                storyAdapter.data[position].bookmark = bookmark
                                                storyAdapter.notifyItemChanged(position)
                                            }
                                        }, position).widthShareType(ShareType.WEB).show(it3, "")
                                    }
                                }


                            }
                        } else {
                            // The video share also passes the videoId, using "" when it is absent.
                            loadImage(entity.coverPic, context) { bitmap ->
                                hideProgressDialog()

                                if (entity.jumpLinkVo?.shareLink != null) {
                                    Consts.setShareApp(false)

                                    fragmentManager?.let { it3 ->
                                        ShareFollowDialogFragment().widthShareType(ShareType.VIDEO).withShareChannels(Apis.getShalleChannel()?.communityVideo
                                                ?: "").withVideoId(entity?.videoId
                                                ?: "").withUrl(entity.jumpLinkVo?.shareLink
                                                ?: "", if (entity.content.isNullOrBlank())
                                            "分享视频"
                                        else
                                            entity.content!!, "来自 ${entity.member?.nickname}" + " 的视频", entity.coverPic, bitmap).withTagetid(entity.targetId, entity.target, entity.bookmark, object : UpdateBookmake {
                                            override fun updateBookmake(position: Int, bookmark: String) {
                                                val storyAdapter = if (mGuessStoryAdapter.data?.size ?: 0 <= 0) mGameStoryAdapter else mGuessStoryAdapter
                                                storyAdapter.data[position].bookmark = bookmark
                                                storyAdapter.notifyItemChanged(position)
                                            }
                                        }, position)
                                                .show(it3, "")
                                    }
                                }
                            }
                        }
                    }
                }
            }
            R.id.item_story_root -> {//头条动态
                context?.let { context ->
                    startWebActivity("${Apis.getSQUrlNew("dynamicInfo")}&blogid=${entity.targetId}&target=${entity.target}", context)
                }
            }

            R.id.item_story_heard -> {
                // Opens the author's user center by companyId, using "" when there is no member.
                requireContext().startUserCenter(entity.member?.companyId ?: "")
            }


        }
    }

    /**
     * Presenter callback after a like request. The row is updated in whichever list is showing,
     * chosen by the same rule as the other row updates.
     */
    override fun RefreshResultlike(like: String, position: Int) {
        if (mGuessStoryAdapter.data?.size ?: 0 <= 0) {
            mGameStoryAdapter.updatedatalike(like, position)
        } else {
            mGuessStoryAdapter.updatedatalike(like, position)
        }



    }


    private fun initViewData() {
        // Sends two independent requests: game info for the header and the first story page. The
        // page uses the default mType "2" and curPage 1.
        presenter.gameInfo(mGameid ?: "")
        presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
    }

    /**
     * Called by the presenter with the game details. It removes the header placeholder and keeps
     * the bean for the click handlers. It then fills each header view, skipping any view that is
     * not found.
     */
    override fun initData(gameDatailBean: HpcGameDetailBean) {
        requireView().findViewById<VeilLayout>(R.id.newgamedescribe_veilLayout)?.unVeil()
        mGameDatailBean = gameDatailBean
        mGameDetailModActivity?.setConnectbtStatus(gameDatailBean)
        context?.let { mContext ->
            requireView().findViewById<ImageView>(R.id.new_gamedescribebg_iv)?.apply {
                showImage(mContext, gameDatailBean.gameInfo?.img)
            }
            requireView().findViewById<TextView>(R.id.new_gamedescribetitle_tv)?.apply {
                text = gameDatailBean?.gameInfo?.name
            }
            requireView().findViewById<TextView>(R.id.new_gamedescribename_tv)?.apply {
                text = gameDatailBean?.gameInfo?.enName
            }
            requireView().findViewById<TextView>(R.id.new_gamedescribe_start)?.apply {
                // The score text is formatted from a string resource with avgScore. The literal is
                // used only when AppInitUtil.context is null.
                text = String.format(AppInitUtil.context?.getString(R.string.game_sorce)
                        ?: "分", gameDatailBean?.gameInfo?.avgScore)
            }
            requireView().findViewById<TextView>(R.id.new_gamedescribecommited_tv)?.apply {
                text = gameDatailBean.gameInfo?.scoreNum
            }
            // Underlines the score-count text so it reads as a link.
            requireView().findViewById<TextView>(R.id.new_gamedescribecommited_tv)?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG

            requireView().findViewById<TextView>(R.id.new_game_developer)?.apply {
                text = String.format(AppInitUtil.context?.getString(R.string.game_developcompany)
                        ?: "开发者", gameDatailBean.gameBrief?.developCompany)
            }
            gameDatailBean.hostInfo?.apply {
                // Only the first host's name is shown here. The full list goes to the host dialog.
                if (size > 0) {

                    requireView().findViewById<TextView>(R.id.new_gamerecommendconfigname_tv)?.apply {
                        text = get(0)?.hostName ?: ""
                    }

                }
            }
            requireView().findViewById<TextView>(R.id.new_gameintroductioncontent_tv)?.apply {
                text = gameDatailBean.gameBrief?.gameBrief ?: ""
            }
            (gameDatailBean.gameInfo?.rank ?: "").apply {
                // A non-empty rank gets the rank background and its own text. A null or empty rank
                // gets the grey background and the norank string.
                if (this.isNotEmpty()) {
                    requireView().findViewById<RelativeLayout>(R.id.new_gamedescribesocre_rl)?.apply {
                        background = mContext?.getDrawable(R.drawable.shape2781c4)
                    }
                    requireView().findViewById<TextView>(R.id.new_gamedescribesocre_tv)?.apply {
                        text = gameDatailBean?.gameInfo?.rank
                    }
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.new_gamedescribesocre_rl)?.apply {
                        background = mContext?.getDrawable(R.drawable.shape_rectangle_999)

                    }
                    requireView().findViewById<TextView>(R.id.new_gamedescribesocre_tv)?.apply {
                        text = getString(R.string.norank)
                    }
                }
            }



            gameDatailBean.imgList.apply {
                // Game images take priority: when there are any, the video view is hidden and the
                // images are shown. Otherwise the image strip is hidden and the first fun video
                // entry decides the header.
                if (this != null && isNotEmpty()) {
                    requireView().findViewById<GameDetailTXVideoView>(R.id.new_game_txvideoView)?.apply {
                        visibility = View.GONE
                    }
                    mGamePicAdapter?.setNewData(gameDatailBean.imgList)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.new_game_morepic_rv)?.apply {
                        visibility = View.GONE
                    }

                    gameDatailBean.ydnFunVideos.apply {
                        // With no fun videos this block returns early. The header then keeps the
                        // video view and shows neither images nor a video.
                        if (isNullOrEmpty()) return@apply
                        val mYdnFunVideoBean = get(0)
                        // Type "1" shows the video container, prepares the player and autoplays
                        // home_video_url when it is present. Any other type hides the container.
                        if (mYdnFunVideoBean.type == "1") {

                            requireView().findViewById<RelativeLayout>(R.id.gamedetail_all_rl)?.apply {
                                visibility = View.VISIBLE
                            }
                            initVideo()
                            mYdnFunVideoBean.home_video_url.apply {
                                if (this == null) return@apply
                                toppos = 0
                                startPlay(this)
                                // Stored so that a later tap on the video view can start the same
                                // clip again.
                                mHomeVideoUrl = this
                            }
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.gamedetail_all_rl)?.apply {
                                visibility = View.GONE
                            }
                        }
                        // The home picture is shown for any video type, with a placeholder image
                        // until it loads.
                        mYdnFunVideoBean?.homePicUrl?.let {
                            requireView().findViewById<ImageView>(R.id.gamedetail_txbg)?.apply {
                                showImage(mContext, it, R.mipmap.gamenodatetop)
                            }
                        }


                    }
                }
            }
            // The shared type list is cleared first, so repeated initData calls do not stack tags.
            ydnCGTList?.clear()
            // Keeps only the first six game types. When ydnCloudGameTypeList is null, run is
            // skipped and the flow layout gets a null adapter.
            mGameTypeAdapter = gameDatailBean?.gameBrief?.ydnCloudGameTypeList?.run {
                forEach {
                    if (indexOf(it) < 6)
                        ydnCGTList?.add(it)
                }
                ydnCGTList?.let { list ->
                    GameTypeAdapter(list, object : GameTypeSelectListener {
                        override fun onTypeClick(mYdnCloudGameTypeListBean: YdnCloudGameTypeListBean) {
                            // Tapping a type tag opens the game library filtered by that type's
                            // code.
                            context?.startActivity(context?.intentFor<NewGameLibActivity>("code" to mYdnCloudGameTypeListBean.code))
                        }
                    })
                }
            }




            requireView().findViewById<TagFlowLayout>(R.id.new_gamedescribetype_rv)?.apply {
                adapter = mGameTypeAdapter
            }
        }
    }

    var mHomeVideoUrl = ""

    /**
     * 启动播放视频
     */
    private fun startPlay(url: String) {
        // Stops any current clip before rebinding. It then attaches the render view and the
        // listener, hands the player to the custom view, and sets the URL and mute state before
        // starting. If mVodPlayer is null, only the view gets the URL and mute state.
        mGameDetailTXVideoView = requireView().findViewById<GameDetailTXVideoView>(R.id.new_game_txvideoView)
        playurl = url
        mVodPlayer?.stopPlay(false)
        mVodPlayer?.setPlayerView(requireView().findViewById<TXCloudVideoView>(R.id.gamedetail_txcloudvideoview))
        mVodPlayer?.setVodListener(requireView().findViewById<GameDetailTXVideoView>(R.id.new_game_txvideoView))
        mGameDetailTXVideoView = requireView().findViewById<GameDetailTXVideoView>(R.id.new_game_txvideoView)
        // 设置Player到View
        mVodPlayer?.let { requireView().findViewById<GameDetailTXVideoView>(R.id.new_game_txvideoView)?.setTXVodPlayer(it) }
        requireView().findViewById<GameDetailTXVideoView>(R.id.new_game_txvideoView)?.setUrl(playurl)
        mGameDetailTXVideoView?.setVoiceMute(isMute)
        mVodPlayer?.startPlay(playurl)
    }

    /**
     * Created with the fragment. initRecycler and initData both use this same instance.
     */
    var mGamePicAdapter: GamePicAdapter? = GamePicAdapter(ArrayList())
    var mGamePicList: MutableList<String>? = ArrayList()


    /**
     * mGameStoryAdapter holds stories for a player who played the game (status "1").
     * mGuessStoryAdapter holds recommended stories. showStory fills only one of them per reply.
     */
    val mGameStoryAdapter = StoryContract.GameStoryAdapter(ArrayList())
    val mGuessStoryAdapter = StoryContract.GameStoryAdapter(ArrayList())
    /**
     * The page number of the last reply. Refresh and tab switches reset it to 1.
     */
    private var curPage: Int = 1
    private var mType: String = "2"//最热：1    最新：2


    /**
     * Backs the tag adapter built in initData. It is cleared and refilled there on every load.
     */
    private var ydnCGTList: MutableList<YdnCloudGameTypeListBean>? = ArrayList()
    /**
     * Presenter callback for each story page. It removes the placeholders from both lists and
     * enables load-more only when hasMorePage is true. It closes both refresh indicators. Null
     * data changes nothing else.
     */
    override fun showStory(data: storyData?, page: Int, hasMorePage: Boolean) {
        LogUtil.i(TAG, "story data:" + JSON.toJSONString(data))
        requireView().findViewById<VeilRecyclerFrameView>(R.id.new_gamestory_rv)?.unVeil()
        requireView().findViewById<VeilRecyclerFrameView>(R.id.new_gamestory_gusee_rv)?.unVeil()
        requireView().findViewById<SmartRefreshLayout>(R.id.newgame_story_refresh)?.setEnableLoadmore(hasMorePage)
        requireView().findViewById<SmartRefreshLayout>(R.id.newgame_story_refresh)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.newgame_story_refresh)?.finishLoadmore()
        data?.run {
            requireView().findViewById<TextView>(R.id.new_gamestorynum_tv)?.text = count
            curPage = page
            // A status of "1" shows the played title and the mod button, and fills the game story
            // list. Any other status hides the button and fills the recommended list.
            if (status == "1") {//玩过
                requireView().findViewById<TextView>(R.id.new_gamestory_tv)?.apply {
                    text = getString(R.string.play_story)
                }
                requireView().findViewById<RelativeLayout>(R.id.new_gamemodstory_button)?.apply {
                    visibility = View.VISIBLE
                }
                showNormalStory(data = this.data, page)
            } else {
                requireView().findViewById<TextView>(R.id.new_gamestory_tv)?.apply {
                    text = getString(R.string.recommend_story)
                }
                requireView().findViewById<RelativeLayout>(R.id.new_gamemodstory_button)?.apply {
                    visibility = View.GONE
                }
                showRecommendStory(data = this.data, page)
            }
        }
    }

    private fun showNormalStory(data: List<StoryEntity>?, page: Int) {
        // Posts the adapter change to the main thread. A later page with null data adds nothing.
        CoroutineScope(Dispatchers.Main).launch {
            // 第一页替换数据，之后追加
            if (page == 1) mGameStoryAdapter.setNewData(data) else data?.let { mGameStoryAdapter.addData(it) }
        }
    }

    private fun showRecommendStory(data: List<StoryEntity>?, page: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            // Works the same way as showNormalStory, but for the recommended list.
            if (page == 1) mGuessStoryAdapter.setNewData(data) else data?.let { mGuessStoryAdapter.addData(it) }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(gameid: String, gamename: String): NewGameDescribeFragment {
            var bundle = Bundle();
            bundle.putString("gameid", gameid)
            bundle.putString("gamename", gamename)
            return NewGameDescribeFragment().apply { arguments = bundle }
        }
    }


    /*
    *
    * 发表动态*/

    private fun realNameAuthAndPublish() {

        // Publishing opens directly when needCheckVerified is 0 or isAuth() returns "0". Otherwise
        // realNameVerify runs with "game". Its second and third callbacks open PublishActivity,
        // and its first does nothing.
        if (LoginManager.needCheckVerified == 0 || LoginManager.isAuth() == "0")
            startActivity<PublishActivity>()
        else
            requireContext().realNameVerify("game", { }, { startActivity<PublishActivity>() }, {
                startActivity<PublishActivity>()
            })

    }
}
