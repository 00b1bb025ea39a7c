/*
 * Shows a game detail page: a header filled from a HpcGameDetailBean, a top video played through a
 * TXVodPlayer, a horizontal image list and two story feeds built on the same adapter type.
 * onViewCreated sets up the lists, the player and the click handlers, then asks the presenter for
 * page 1 of stories. The presenter answers through showStory and RefreshResultlike. Normal pages
 * go to newcomputer_story_rv and recommended pages to newcomputer_story_gusee_rv, and only one of
 * the two is visible at a time. curPage and mType are shared between the click handlers and the
 * paging callbacks, and mLikeFromGuess remembers which list a like came from until its result
 * returns.
 */
package net.dalmefen.fragment.computerdetail

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import kotlinx.android.synthetic.main.fragment_newcomputer.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.activity.socrecommit.SocreCommitActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.newfollow.FowardFragmentDialog
import net.dalmefen.fragment.newfollow.OnFollowListener
import net.dalmefen.fragment.sharedialog.ShareFollowDialogFragment
import net.dalmefen.fragment.sharedialog.ShareType
import net.dalmefen.fragment.sharedialog.UpdateBookmake
import net.dalmefen.fragment.story.StoryContract
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.Apis
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.lookdialog.LookDialogFragment
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.textColorResource

/**
 * Acts as the view side of NewComputerContract: it sends requests through presenter and receives
 * story pages and like results back through the overridden view methods.
 */
class NewComputerDetailFragment : BaseFragment<NewComputerContract.NewComputerView, NewComputerContract.NewComputerPresenter>(), NewComputerContract.NewComputerView {

    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0
    /**
     * Typed reference to hpccomputer_txvideoView, set by startPlay so the mute state can be pushed
     * to it.
     */
    private var mGameDetailTXVideoView:GameDetailTXVideoView?=null
    private var mComputerHostdapter: ComputerHostdapter? = null
    /**
     * Created in initVideo when null and set back to null in onDestroyView, so a recreated view
     * gets a new player; every use goes through a safe call.
     */
    var mVodPlayer: TXVodPlayer? = null
    /**
     * Adapter for the normal story list; it starts empty and veiled until the first showStory.
     */
    internal var mGameStoryAdapter: StoryContract.GameStoryAdapter? = null
    /**
     * Adapter for the recommended list, used when a story page's status is not "1"; its child
     * clicks go through adapterClick just like mGameStoryAdapter's.
     */
    internal var mGuessStoryAdapter: StoryContract.GameStoryAdapter? = null
    override var presenter: NewComputerContract.NewComputerPresenter = NewComputerPresenterImpl()
    /**
     * Last page confirmed by showStory; load-more asks for curPage + 1, while refresh and both tab
     * switches reset it to 1.
     */
    private var curPage = 1
    /**
     * Story ordering sent to the presenter: the hot tab sets "1" and the new tab sets "2", which
     * is also the starting value.
     */
    private var mType = "2"
    private var mgameId = ""
    private var mGameName = ""
    /**
     * URL most recently passed to startPlay.
     */
    var playurl = ""
    /**
     * Starts muted; initVideo, the voice button and startPlay all read it, so the player, the
     * speaker icon and the video view agree.
     */
    private var isMute = true
    /**
     * Set on each like click to whether the clicked adapter is mGuessStoryAdapter, and read back
     * in RefreshResultlike to pick the list to update.
     */
    private var mLikeFromGuess = false
    //判断首页视频是否播放过一次
    var toppos = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_newcomputer, container, false)
    }

    /**
     * The adapters are created before initdata sends its request, so a reply has lists to fill;
     * initVideo creates the player that the click handlers use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
        initVideo()
        initdata()
        initOnClick()

    }

    /**
     * Requests page 1 of the current ordering, which is type "2" at start.
     */
    private fun initdata() {
        presenter.listDynamicGameInfo(mGameName, mType, curPage)
    }

    /**
     * Stops playback, detaches the listener and drops the player so that initVideo builds a new
     * one. Resetting toppos makes the next tap on the video start playback again.
     */
    override fun onDestroyView() {
        mVodPlayer?.stopPlay(true)
        mVodPlayer?.setVodListener(null)
        mVodPlayer = null
        toppos = -1
        super.onDestroyView()
    }

    /**
     * Address from the first entry of ydnFunVideos, filled by showViewData only when that entry's
     * type is "1".
     */
    var mHomeVideoUrl = ""
    private fun initOnClick() {
        // On the first tap toppos is -1, so playback starts from mHomeVideoUrl and toppos becomes
        // 0. Every later tap until onDestroyView goes to the video view's own onRootClick instead.
        onClick(hpccomputer_txvideoView) {
            if (toppos == -1) {
                startPlay(mHomeVideoUrl)
                toppos = 0
            } else {
                hpccomputer_txvideoView.onRootClick()
            }
        }

        // Flips isMute and applies it to the player and to the speaker icon together; starting
        // muted, one tap unmutes and shows goodplay_voice. If context is null the icon stays as it
        // was, but the flag and the player still switch.
        onClick(gamedetail_txvoice) {
            if (isMute) {
                mVodPlayer?.setMute(false)
                isMute = false
                gamedetail_txvoice.background = context?.let { it1 -> ContextCompat.getDrawable(it1, R.mipmap.goodplay_voice) }
            } else {
                mVodPlayer?.setMute(true)
                isMute = true
                gamedetail_txvoice.background = context?.let { it1 -> ContextCompat.getDrawable(it1, R.mipmap.goodplay_novoice) }
            }
        }
        // The average score and the rating count both open the rating screen for mgameId, and only
        // when checkToken() returns true.
        onClick(hpccomputer_start) {
            if (checkToken()) {
                startActivity(
                        requireContext().intentFor<SocreCommitActivity>("gameId" to mgameId)
                )
            }

        }
        onClick(hpccomputer_commited_tv) {
            if (checkToken()) {
                startActivity(
                        requireContext().intentFor<SocreCommitActivity>("gameId" to mgameId)
                )
            }

        }
        // Switches to the hot ordering and reloads from page 1; the colour and background swap
        // marks hot as the selected tab.
        onClick(new_computerstory_hot) {
            mType = "1"
            curPage = 1
            presenter.listDynamicGameInfo(mGameName, mType, curPage)
            new_computerstory_new.textColorResource=R.color.color_333333
            new_computerstory_hot.textColorResource=R.color.white
            new_computerstory_new.background=context?.getDrawable(R.drawable.shape_f6f8f8_radius_11)
            new_computerstory_hot.background=context?.getDrawable(R.drawable.shape_41d058_radius_11)
        }
        // Mirrors the hot tab: it highlights new, then reloads page 1 with type "2".
        onClick(new_computerstory_new) {
            new_computerstory_new.textColorResource=R.color.white
            new_computerstory_hot.textColorResource=R.color.color_333333
            new_computerstory_hot.background=context?.getDrawable(R.drawable.shape_f6f8f8_radius_11)
            new_computerstory_new.background=context?.getDrawable(R.drawable.shape_41d058_radius_11)
            mType = "2"
            curPage = 1
            presenter.listDynamicGameInfo(mGameName, mType, curPage)
        }

    }

    /**
     * Can run on every view creation, because a player is built only when none exists. The cache
     * settings are static calls on TXPlayerGlobalSetting rather than settings on this player, and
     * isLoop makes the top video restart when it ends.
     */
    private fun initVideo() {
        mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION
        mCurrentRenderRotation = 0
        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(context)
        }
        // The cache goes into a txgamecache folder under the app's cache directory.
        TXPlayerGlobalSetting.setCacheFolderPath(
                context?.cacheDir?.path
                        + "/txgamecache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)
        mVodPlayer?.setMute(isMute)
        mVodPlayer?.isLoop=true
    }

    /**
     * Sets up pull-to-refresh, the image list and both story lists; the story lists are veiled
     * with 10 placeholder rows until showStory removes the veil.
     */
    private fun initRecycler() {
        newcomputer_refresh.setEnableRefresh(true)//启用刷新
        newcomputer_refresh.setEnableLoadmore(true)//启用加载
        newcomputer_refresh.setRefreshFooter(ClassicsFooter(newcomputer_refresh.context))
        newcomputer_refresh.setRefreshHeader(MyRefreshHeader(newcomputer_refresh.context))
        // Refresh restarts from page 1. finishRefresh(1500) ends the animation after a delay even
        // if no reply comes, and showStory ends it as soon as a reply arrives.
        newcomputer_refresh.setOnRefreshListener { it ->
            curPage = 1
            presenter.listDynamicGameInfo(mGameName, mType, curPage)
            newcomputer_refresh?.finishRefresh(1500)
        }
        // Load-more asks for the page after curPage without changing curPage, which advances only
        // when showStory reports the page. With curPage 2, page 3 is requested, and
        // showStory(data, 3, …) then sets curPage to 3 and appends. If no data comes back, the
        // next load-more asks for page 3 again.
        newcomputer_refresh.setOnLoadmoreListener { it ->
            newcomputer_refresh?.finishLoadmore(1500)
            presenter.listDynamicGameInfo(mGameName, mType, curPage + 1)
        }
        //配置
        var mList: MutableList<String> = ArrayList()
        // Starts with an empty list; showViewData replaces it with the game's imgList.
        mComputerHostdapter = ComputerHostdapter(mList)
        hpccomputer_configuration_rv?.run {
            var linearLayout = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.layoutManager = linearLayout
            this.adapter = mComputerHostdapter
        }
        //热门动态
        var mHotStoryList = ArrayList<StoryEntity>()
        mGameStoryAdapter = StoryContract.GameStoryAdapter(mHotStoryList)
        // Both adapters send child clicks to adapterClick, which tells them apart by reference.
        mGameStoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            adapterClick(adapter, view, position)
        }
        //猜你喜欢
        var mGuessList = ArrayList<StoryEntity>()
        mGuessStoryAdapter = StoryContract.GameStoryAdapter(mGuessList)
        mGuessStoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            adapterClick(adapter, view, position)
        }
        newcomputer_story_gusee_rv?.run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGuessStoryAdapter)
            addVeiledItems(10)
            veil()
        }
        newcomputer_story_rv?.run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGameStoryAdapter)
            addVeiledItems(10)
            veil()
        }

    }

    /**
     * Stops any current video, binds the player to the cloud view for rendering and to
     * hpccomputer_txvideoView for events, then starts the given URL with the current mute state.
     * Only the first tap on the video area calls it.
     */
    private fun startPlay(mTXUrl: String) {
        mGameDetailTXVideoView = hpccomputer_txvideoView as GameDetailTXVideoView
        playurl = mTXUrl
        mVodPlayer?.stopPlay(false)
        mVodPlayer?.setPlayerView(gamedetail_txcloudvideoview as TXCloudVideoView)
        mVodPlayer?.setVodListener(hpccomputer_txvideoView as GameDetailTXVideoView)
        mGameDetailTXVideoView = hpccomputer_txvideoView as GameDetailTXVideoView
        if (mVodPlayer != null){
            hpccomputer_txvideoView?.setTXVodPlayer(mVodPlayer as TXVodPlayer)
        }
        var urlStr = playurl
        hpccomputer_txvideoView?.setUrl(urlStr)
        mGameDetailTXVideoView?.setVoiceMute(isMute)
        mVodPlayer?.startPlay(playurl)
    }

    /**
     * Fills the header from a detail bean; missing fields give null text, 0 or an empty string, as
     * the lines below show.
     */
    fun showViewData(gameDatailBean: HpcGameDetailBean) {
        // Removes the loading veil over the header.
        newcomputer_veilLayout.unVeil()
        context?.let {
            hpccomputer_bg_iv.showImage(it, gameDatailBean.gameInfo?.img)
        }
        hpccomputer_name_tv.text = gameDatailBean.gameInfo?.name
        hpccomputer_enname_tv.text = gameDatailBean.gameInfo?.enName
        hpccomputer_start.text = gameDatailBean.gameInfo?.avgScore
        hpccomputer_commited_tv.text = gameDatailBean.gameInfo?.scoreNum
        hpccomputer_commited_tv.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        //开发者
        hpccomputer_production.text = "开发者："
        // Each bar gets its star level and that level's count, and a missing score field gives 0;
        // for example, five = 12 draws the 5-star bar with 12.
        hpccomputer_customstart5.setProgressstartandpro(5, gameDatailBean.gameInfo?.score?.five?.toInt() ?: 0)
        hpccomputer_customstart4.setProgressstartandpro(4, gameDatailBean.gameInfo?.score?.four?.toInt() ?: 0)
        hpccomputer_customstart3.setProgressstartandpro(3, gameDatailBean.gameInfo?.score?.three?.toInt() ?: 0)
        hpccomputer_customstart2.setProgressstartandpro(2, gameDatailBean.gameInfo?.score?.two?.toInt() ?: 0)
        hpccomputer_customstart1.setProgressstartandpro(1, gameDatailBean.gameInfo?.score?.one?.toInt() ?: 0)
        // Only the first video entry is read. When the list is null or empty, neither the video
        // container's visibility nor mHomeVideoUrl is touched, so earlier values stay.
        if (gameDatailBean.ydnFunVideos != null && gameDatailBean.ydnFunVideos?.isNotEmpty()!!) {
            // Type "1" shows the video area and stores its URL for the first tap; any other type
            // hides the area.
            if (gameDatailBean.ydnFunVideos?.get(0)?.type.equals("1")) {
                gamedetail_all_rl?.visibility = View.VISIBLE
                if (gameDatailBean.ydnFunVideos?.get(0)?.home_video_url != null) {
                    mHomeVideoUrl = gameDatailBean.ydnFunVideos?.get(0)?.home_video_url!!
                }
            } else {
                gamedetail_all_rl?.visibility=View.GONE
            }
            // The cover image load can throw IllegalArgumentException when the host activity is
            // gone. The exception is caught and printed, so the rest of the header is still
            // filled.
            try {
                gameDatailBean.ydnFunVideos?.get(0)?.homePicUrl?.let {
                    context?.let { it1 -> gamedetail_txbg?.showImage(it1, it, R.mipmap.gamenodatetop) }
                }
            } catch (e: IllegalArgumentException) {
                println("java.lang.IllegalArgumentException: You cannot start a load for a destroyed activity")
            }
        }
        //动态数
        new_computerstorynum_tv.text = gameDatailBean.dynamicNum
        //介绍
        hpccomputer_introduction_content.text = gameDatailBean.gameBrief?.gameBrief ?: ""
        //配置
        mComputerHostdapter?.setNewData(gameDatailBean.imgList)
    }

    /**
     * Presenter callback for every story request. The veils and the refresh and load-more
     * animations are cleared even when data is null, and load-more stays enabled only while
     * hasMorePage is true.
     */
    override fun showStory(data: storyData?, page: Int, hasMorePage: Boolean) {
        newcomputer_story_rv?.unVeil()
        newcomputer_story_gusee_rv?.unVeil()
        newcomputer_refresh?.setEnableLoadmore(hasMorePage)
        newcomputer_refresh?.finishRefresh()
        newcomputer_refresh?.finishLoadmore()
        // curPage moves only on a non-null reply; status "1" means a normal page, and any other
        // status a recommended page.
        if (data != null) {
            curPage = page
            if (data.status.equals("1")) {
                showNormalStory(data.data, page)
            } else {
                showRecommendStory(data.data, page)
            }
        }


    }

    /**
     * Each item's span text is prepared on the IO dispatcher. Then the normal list is shown and
     * the recommended one hidden; page 1 replaces the list and later pages append to it.
     */
    private fun showNormalStory(data: List<StoryEntity>, page: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val mData = withContext(Dispatchers.IO) {
                for (item in data) {
                    item.findTotalSpanText(context)
                }
                return@withContext data
            }
            newcomputer_story_rv?.visibility=View.VISIBLE
            newcomputer_story_gusee_rv?.visibility=View.GONE
            if (page == 1) {
                mGameStoryAdapter?.setNewData(mData)
            } else if (page != 1) {
                mGameStoryAdapter?.addData(mData)
            } else {
                mGameStoryAdapter?.setNewData(mData)
            }
        }
    }

    /**
     * Works like showNormalStory but for the recommended list. The items go through
     * findTotalSpanText on the IO dispatcher, then the normal list is hidden and
     * mGuessStoryAdapter receives the page.
     */
    private fun showRecommendStory(data: List<StoryEntity>, page: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val mData = withContext(Dispatchers.IO) {
                for (item in data) {
                    item.findTotalSpanText(context)
                }
                return@withContext data
            }
            CoroutineScope(Dispatchers.Main).launch {
                val mData2 = withContext(Dispatchers.IO) {
                    for (item in mData) {
                        item.findTotalSpanText(context)
                    }
                    return@withContext mData
                }
                newcomputer_story_rv?.visibility=View.GONE
                newcomputer_story_gusee_rv?.visibility=View.VISIBLE
                // Page 1 replaces the recommended list, and later pages append to it.
                if (page == 1) {
                    mGuessStoryAdapter?.setNewData(mData2)
                } else if (page != 1) {
                    mGuessStoryAdapter?.addData(mData2)
                } else {
                    mGuessStoryAdapter?.setNewData(mData2)
                }
            }
        }


    }

    /**
     * Handles a child click on either story list by view id. position indexes the clicked
     * adapter's data, and each callback that writes back picks its adapter by comparing references
     * with mGuessStoryAdapter.
     */
    private fun adapterClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        var mStoryBean = adapter.data[position] as StoryEntity
        when (view.id) {
            // The avatar opens the author's user center, with an empty id when member or companyId
            // is missing.
            R.id.item_story_heard -> {
                requireContext().startUserCenter(mStoryBean.member?.companyId ?: "")
            }
            // Builds the detail page address by appending the story's ids; targetId 42 and target
            // 3 append "&blogid=42&target=3" to the dynamicInfo base URL. view_vote opens the same
            // page.
            R.id.item_story_root -> {
                context?.let { startWebActivity(Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + mStoryBean.targetId + "&target=" + mStoryBean.target, it) }
            }
            // Records which list was clicked, then toggles: a story whose like is the string
            // "true" sends "0", and any other value sends "1". position goes along with the
            // request.
            R.id.item_like -> {
                if (checkToken()) {
                    mLikeFromGuess = (adapter as Any) === mGuessStoryAdapter
                    if (mStoryBean.like == "true") {
                        presenter.collection(mStoryBean.target ?: "", mStoryBean.targetId ?: "", "0", position)
                    } else {
                        presenter.collection(mStoryBean.target ?: "", mStoryBean.targetId ?: "", "1", position)
                    }
                }

            }
            // Opens the forward dialog only when checkToken() passes and a fragment manager is
            // attached. Its updateData callback writes the returned entity back at the clicked
            // position.
            R.id.item_forward -> {
                if (checkToken()) {
                    val fragmentManager = fragmentManager
                    if (fragmentManager != null) {
                        val fragment = FowardFragmentDialog().widthData(mStoryBean, object : OnFollowListener {
                            override fun updateData(storyEntity: StoryEntity) {
                                super.updateData(storyEntity)
                                // The forwarded item goes to the list that was clicked, which
                                // the position refers to.
                                if ((adapter as Any) !== mGuessStoryAdapter) {
                                    mGameStoryAdapter?.updatedata(storyEntity, position)
                                } else {
                                    mGuessStoryAdapter?.updatedata(storyEntity, position)
                                }
                            }
                        })
                        fragment.show(fragmentManager, "")
                    }
                }

            }
            // Video stories (targetType 2) share as VIDEO with their cover image, and all others
            // share as WEB with the author's avatar. In both cases the bitmap is loaded first,
            // then the progress dialog is hidden, and the dialog opens only when a shareLink
            // exists.
            R.id.item_share -> {
                //分享
                if (checkToken()) {
                    context?.let {
                        if (mStoryBean.targetType == 2) {
                            loadImage(mStoryBean.coverPic, it) { bitmap ->
                                hideProgressDialog()
                                var mUrl = mStoryBean.jumpLinkVo?.shareLink
                                if (mUrl != null) {
                                    Consts.setShareApp(false)
                                    val fragmentManager = fragmentManager
                                    if (fragmentManager != null) {
                                        val fragment = ShareFollowDialogFragment().widthShareType(ShareType.VIDEO)
                                                .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                                .withVideoId(mStoryBean.videoId ?: "")
                                                .withUrl(mUrl, if (mStoryBean.content.isNullOrBlank()) "分享视频" else mStoryBean.content, "来自 ${mStoryBean.member?.nickname} 的视频", mStoryBean.coverPic, bitmap)
                                                .withTagetid(mStoryBean.targetId, mStoryBean.target, mStoryBean.bookmark, object : UpdateBookmake {
                                                    // This position parameter shadows the clicked one,
                                                    // so the bookmark lands at the position the dialog
                                                    // reports. The dialog got that position as the last
                                                    // argument of withTagetid.
                                                    override fun updateBookmake(position: Int, bookmake: String) {
                                                        super.updateBookmake(position, bookmake)
                                                        // The bookmark goes to the list that was clicked.
                                                        if ((adapter as Any) === mGuessStoryAdapter) {
                                                            mGuessStoryAdapter?.updatedatabook(bookmake, position)
                                                        } else {
                                                            mGameStoryAdapter?.updatedatabook(bookmake, position)
                                                        }
                                                    }
                                                }, position)
                                        fragment.show(fragmentManager, "")
                                    }
                                }


                            }

                        } else {
                            loadImage(mStoryBean.member?.headPoart, it) { bitmap ->
                                hideProgressDialog()
                                var mUrl = mStoryBean.jumpLinkVo?.shareLink
                                if (mUrl != null) {
                                    Consts.setShareApp(false)
                                    val fragmentManager = fragmentManager
                                    if (fragmentManager != null) {
                                        // The title falls back to a fixed text when content is
                                        // blank, and the share type is set to WEB both before and
                                        // after the target data.
                                        val fragment = ShareFollowDialogFragment().withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                                .widthShareType(ShareType.WEB)
                                                .withUrl(mUrl, if (mStoryBean.content.isNullOrBlank()) "分享动态" else mStoryBean.content, "来自 ${mStoryBean.member?.nickname} 的动态", mStoryBean.member?.headPoart, bitmap)
                                                .withTagetid(mStoryBean.targetId, mStoryBean.target, mStoryBean.bookmark, object : UpdateBookmake {
                                                    override fun updateBookmake(position: Int, bookmake: String) {
                                                        super.updateBookmake(position, bookmake)
                                                        if ((adapter as Any) === mGuessStoryAdapter) {
                                                            mGuessStoryAdapter?.updatedatabook(bookmake, position)
                                                        } else {
                                                            mGameStoryAdapter?.updatedatabook(bookmake, position)
                                                        }
                                                    }
                                                }, position)
                                                .widthShareType(ShareType.WEB)
                                        fragment.show(fragmentManager, "")
                                    }
                                }
                            }
                        }

                    }
                }


            }
            R.id.view_vote -> {
                context?.let { startWebActivity(Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + mStoryBean.targetId + "&target=" + mStoryBean.target, it) }
            }
            // Opens the full video player only for stories that carry a videoId.
            R.id.item_story_videolayout -> {
                if (mStoryBean.videoId != null) {
                    context?.let { AllVideosPlayerActivity.startVideoidVideo(it, mStoryBean.videoId ?: "") }
                }

            }
            // Shows the viewer dialog with the story's browse count passed as the fragment tag;
            // this branch makes no checkToken() call.
            R.id.story_look_count->{
                val fragmentManager = fragmentManager
                if (fragmentManager != null) {
                    val fragment = LookDialogFragment()
                    fragment.show(fragmentManager, mStoryBean.browsenum.toString())
                }
            }

            else -> {

            }

        }


    }

    /**
     * Presenter reply to collection: the new like string goes to the row at position in the list
     * that mLikeFromGuess picks. The flag holds only the list of the most recent like click.
     */
    override fun RefreshResultlike(like: String, position: Int) {
        // The like result goes to the list whose like button was clicked.
        if (!mLikeFromGuess) {
            mGameStoryAdapter?.updatedatalike(like, position)

        } else {
            mGuessStoryAdapter?.updatedatalike(like, position)

        }
    }

    /**
     * newInstance takes no arguments and returns a fragment with the field defaults above.
     */
    companion object {
        @JvmStatic
        fun newInstance() =
                NewComputerDetailFragment()
    }

}
