/*
 * Shows the detail page of one DLC game inside a GameDetailDlcActivty host. When the view is
 * created it sets up the refresh container and lists, prepares a looping video player and wires
 * the click handlers. It then asks the presenter for the game info and for the first page of
 * posts. The presenter's answers come back through initData, which fills the header, media, rank,
 * tags, four-stage progress bar, notices and fans, and through showStory, which pages posts into
 * one of two adapters. mType and curPage decide which post page is requested next, toppos and
 * isMute hold video state, and the player follows the fragment's resume, pause and destroy-view
 * callbacks.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import android.app.Activity
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_newgamedlc.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.hpcgamedetail.FansBean
import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.activity.hpcgamedetail.NoticeBean
import net.dalmefen.activity.hpcgamedetail.YdnCloudGameTypeListBean
import net.dalmefen.activity.modordlc.GameDetailDlcActivty
import net.dalmefen.activity.newgamelib.NewGameLibActivity
import net.dalmefen.activity.socrecommit.SocreCommitActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.AppInitUtil
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.newfollow.FowardFragmentDialog
import net.dalmefen.fragment.newfollow.OnFollowListener
import net.dalmefen.fragment.sharedialog.ShareFollowDialogFragment
import net.dalmefen.fragment.sharedialog.ShareType
import net.dalmefen.fragment.sharedialog.UpdateBookmake
import net.dalmefen.fragment.story.StoryContract
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.storyData
import net.dalmefen.fragment.todev.TodevDialogFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.lookdialog.LookDialogFragment
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.support.v4.startActivity

class NewGameDescribeDLCFragment : BaseFragment<NewGameDescribeContract.NewGameDescribeView, NewGameDescribeContract.NewGameDescribePresenter>(), NewGameDescribeContract.NewGameDescribeView {
    /**
     * Log tag for the story dump in showStory and the room log in the fans click handler.
     */
    private val TAG = "NewGameDescribeDLCFragment"
    /**
     * Created together with the fragment; every data request in this class goes through it.
     */
    override var presenter: NewGameDescribeContract.NewGameDescribePresenter = NewGameDescribePresenterImpl()
    /**
     * Read from the arguments in onCreate, so it is null if no "gameid" argument was set; calls
     * then pass "" in its place.
     */
    private var mGameid: String? = ""
    private var mGameName: String? = ""
    /**
     * Page of posts last shown. showStory sets it to the page it receives, tab switches and
     * pull-to-refresh reset it to 1, and load-more asks for curPage + 1.
     */
    private var curPage = 1
    /**
     * Post list type passed to listDynamicGameInfo: "1" is set by the new_gamedlcstory_hot button
     * and "2" by new_gamedlcstory_new, so the default matches the new button.
     */
    private var mType = "2"
    /**
     * URL handed to startPlay most recently.
     */
    private var playurl = ""
    /**
     * Starts muted. initVideo applies it to the player, startPlay applies it to the video view,
     * and the voice button flips it together with the player and its icon.
     */
    private var isMute = true
    /**
     * Stays -1 until the header video has been started, either by initData or by the first tap on
     * the video view. After that it is 0, and further taps go to the view's own onRootClick.
     */
    private var toppos = -1
    /**
     * Empty until initData finds a header video URL, and only used by the first tap on the video
     * view.
     */
    private var mHomeVideoUrl = ""
    /**
     * Last bean passed to initData; the rank click handler reads its jump type and URL from here.
     */
    private var mGameDatailBean: HpcGameDetailBean? = null
    /**
     * Receives posts when showStory gets status "1"; the forward and bookmark callbacks update it
     * only while mGuessStoryAdapter is empty.
     */
    var mGameStoryAdapter: StoryContract.GameStoryAdapter? = null
    /**
     * Receives posts for any status other than "1"; once it has data, the forward and bookmark
     * callbacks update this adapter.
     */
    var mGuessStoryAdapter: StoryContract.GameStoryAdapter? = null
    /**
     * Horizontal picture strip, filled from imgList in initData.
     */
    private var mGamePicAdapter: GamePicAdapter? = GamePicAdapter(ArrayList())
    /**
     * Set to 1 and 0 (with the next field) in initVideo.
     */
    private var mCurrentRenderMode = 0
    private var mCurrentRenderRotation = 0
    /**
     * Created once in initVideo and kept in this field, so a recreated view reuses the same
     * player.
     */
    private var mVodPlayer: TXVodPlayer? = null
    private var mGameTypeAdapter: GameTypeAdapter? = null
    /**
     * Points at new_dlc_txvideoView after startPlay and is used there to pass the mute state on.
     */
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    private var mActivityAdapter: ActivityAdapter? = null
    private val mFansAdapter: FansAdapter = FansAdapter(ArrayList())
    /**
     * initData appends to it up to the first six tags of ydnCloudGameTypeList; nothing shown here
     * clears it.
     */
    private var ydnCGTList: MutableList<YdnCloudGameTypeListBean>? = ArrayList()
    /**
     * Set in onAttach by casting the host, so the fragment can only be attached to a
     * GameDetailDlcActivty; any other host makes the cast throw.
     */
    private var mGameDetailDlcActivty: GameDetailDlcActivty? = null

    companion object {
        /**
         * Stores the id and name under "gameid" and "gamename", the keys onCreate reads back.
         */
        @JvmStatic
        fun newInstance(gameid: String, gamename: String) =
                NewGameDescribeDLCFragment().apply {
                    arguments = Bundle().apply {
                        putString("gameid", gameid)
                        putString("gamename", gamename)
                    }
                }
    }


    /**
     * Runs before onCreateView, so both values are in place before the requests made in
     * onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGameid = arguments?.getString("gameid")
        mGameName = arguments?.getString("gamename")
    }

    /**
     * The layout inflated here holds every view that the synthetic accessors in this class reach
     * by id.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_newgamedlc, container, false)
    }

    /**
     * Uses the Activity overload of onAttach and keeps a typed reference to the host for initData.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mGameDetailDlcActivty = getActivity() as GameDetailDlcActivty

    }

    /**
     * initRecycler runs before initViewData, so the adapters and refresh listeners exist before
     * the first requests go out. initVideo runs before them too, so the player exists if initData
     * calls startPlay.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
        initVideo()
        initViewData()
        initOnClick()
    }

    private fun initOnClick() {
        onClick(new_gamedlcsocre_tv) {
            // Tapping the rank label opens the rank code's jump URL in the web activity, unless
            // the jump type blocks it.
            val jumptype =
                mGameDatailBean?.gameDetail?.rankCode?.jumptype
            // Only jumptype "-1" suppresses the web link, and there is none without a jumpurl.
            if (jumptype != "-1") {
                mGameDatailBean?.gameDetail?.rankCode?.jumpurl?.let { url ->
                    context?.let { context ->
                        startWebActivity(url.toString(), context)
                    }
                }
            }
        }
        // Opens the developer dialog for this game, passing "" when there is no id.
        onClick(todeveloper) {
            context?.showFragmentDialog( TodevDialogFragment.newInstance(mGameid?:""))
        }
        // The first tap starts mHomeVideoUrl and marks the video as started. Every later tap, or
        // any tap after initData has autoplayed, goes to the view's onRootClick.
        onClick(new_dlc_txvideoView) {
            if (toppos == -1) {
                startPlay(mHomeVideoUrl)
                toppos = 0
            } else {
                new_dlc_txvideoView.onRootClick()
            }
        }
        // Keeps three things in step: the player's mute, the isMute flag and the speaker icon. The
        // flag is what startPlay reads when a new video starts.
        onClick(gamedetail_txvoice) {
            if (isMute) {
                mVodPlayer?.setMute(false)
                isMute = false
                gamedetail_txvoice.background = context?.let { ContextCompat.getDrawable(it, R.mipmap.goodplay_voice) }
            } else {
                mVodPlayer?.setMute(true)
                isMute = true
                gamedetail_txvoice.background = context?.let { ContextCompat.getDrawable(it, R.mipmap.goodplay_novoice) }
            }
        }
        // The score and the rating count both open the same rating activity for this game, and
        // only after checkToken passes.
        onClick(new_gamedlc_start) {
            if (checkToken()) {
                startActivity<SocreCommitActivity>(
                    "mGameId" to mGameid
                )
            }
        }
        onClick(new_gamedlccommited_tv) {
            if (checkToken()) {
                startActivity<SocreCommitActivity>(
                    "mGameId" to mGameid
                )
            }
        }
        // Switches the post list to type "1" and requests its first page, then restyles both
        // buttons so the hot one looks selected.
        onClick(new_gamedlcstory_hot) {
            mType = "1"
            curPage = 1
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
            new_gamedlcstory_new.setTextColorResource(R.color.color_333333)
            new_gamedlcstory_hot.setTextColorResource(R.color.white)
            new_gamedlcstory_new.setBackgroundResource(R.drawable.shape_f6f8f8_radius_11)
            new_gamedlcstory_hot.setBackgroundResource(R.drawable.shape_41d058_radius_11)
        }
        // Mirror of the hot button: restyles the buttons first, then requests page 1 of type "2".
        onClick(new_gamedlcstory_new) {
            new_gamedlcstory_new.setTextColorResource(R.color.white)
            new_gamedlcstory_hot.setTextColorResource(R.color.color_333333)
            new_gamedlcstory_hot.setBackgroundResource(R.drawable.shape_f6f8f8_radius_11)
            new_gamedlcstory_new.setBackgroundResource(R.drawable.shape_41d058_radius_11)
            mType = "2"
            curPage = 1
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
        }
        // Opens the fans web page; the game id is appended straight to the crowdpage URL.
        onClick(new_fansmore_tv) {
            context?.let { context ->
                startWebActivity(
                    Apis.getHwUrlNew("crowdpage") + mGameid,
                    context
                )
            }
        }
        // Hands the same fixed Uri to the host listener as a tap on any activity item does (see
        // the activity adapter in initRecycler).
        onClick(new_activitymore_tv) {
            listener?.let { listener ->
                val uri = Uri.parse("fragment.dlc_1")
                listener.onFragmentInteraction(uri)
            }
        }
        // Publishing needs a valid token first, then the real-name check in
        // realNameAuthAndPublish.
        onClick(dscdescribe_publish) {
            if (checkToken()) {
                realNameAuthAndPublish()
            }
        }
    }

    /**
     * Sends two independent requests: game info by id and one page of posts by game name. Their
     * answers arrive separately through initData and showStory.
     */
    private fun initViewData() {
        presenter.dlcgameInfo(mGameid ?: "")
        presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
    }

    /**
     * Each call sets the render values again, while the player itself is only built when the field
     * is still null.
     */
    private fun initVideo() {
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0

        if (null == mVodPlayer) {
            mVodPlayer = TXVodPlayer(context)
        }
        // The cache folder sits under the context's cache directory, and the size limit is set
        // through the global settings class rather than on this player.
        TXPlayerGlobalSetting.setCacheFolderPath(context?.cacheDir?.path + "/txgamecache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)
        mVodPlayer?.setMute(isMute)
        // Looping plus the stored mute state gives a silent, repeating header video until the
        // voice button is tapped.
        mVodPlayer?.isLoop = true
    }

    /**
     * Sets up the refresh container and every list. The two post lists start veiled, and showStory
     * removes the veil when posts arrive.
     */
    private fun initRecycler() {
        newgame_dlc_refresh.setEnableRefresh(true)
        newgame_dlc_refresh.setEnableLoadmore(true)
        newgame_dlc_refresh.setRefreshFooter(ClassicsFooter(newgame_dlc_refresh.context))
        newgame_dlc_refresh.setRefreshHeader(MyRefreshHeader(newgame_dlc_refresh.context))
        // Pull-to-refresh goes back to page 1 of the current type. The 1500 ms finish is a
        // fallback, because showStory also ends the animation when data arrives.
        newgame_dlc_refresh.setOnRefreshListener {
            curPage = 1
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage)
            newgame_dlc_refresh?.finishRefresh(1500)
        }
        // Load-more asks for the next page but leaves curPage alone. curPage only moves when
        // showStory reports the page it got: with curPage 2 this requests 3, and showStory(page =
        // 3) then sets curPage to 3.
        newgame_dlc_refresh.setOnLoadmoreListener {
            newgame_dlc_refresh?.finishLoadmore(1500)
            presenter.listDynamicGameInfo(mGameName ?: "", mType, curPage + 1)
        }
        new_dlc_morepic_rv.apply {
            this.layoutManager = LinearLayoutManager(
                new_dlc_morepic_rv.context, LinearLayoutManager.HORIZONTAL, false
            )
            this.adapter = mGamePicAdapter
        }
        // Each post adapter gets its own new list. Both send child clicks to adapterClick, which
        // reads the item from whichever adapter fired.
        var list = ArrayList<StoryEntity>()
        mGameStoryAdapter = StoryContract.GameStoryAdapter(list)
        mGameStoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            run {
                adapterClick(adapter, view, position)
            }
        }
        list = ArrayList<StoryEntity>()
        mGuessStoryAdapter = StoryContract.GameStoryAdapter(list)
        mGuessStoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            run {
                adapterClick(adapter, view, position)
            }
        }
        // Ten placeholder rows stay visible until showStory calls unVeil on this list.
        new_dlctory_gusee_rv?.run {
            this.setLayoutManager(LinearLayoutManager(this.context))
            this.setAdapter(mGuessStoryAdapter)
            this.addVeiledItems(10)
            this.veil()
        }
        new_dlcstory_rv?.run {
            this.setLayoutManager(LinearLayoutManager(this.context))
            this.setAdapter(mGameStoryAdapter)
            this.addVeiledItems(10)
            this.veil()
        }
        // Starts empty; initData fills it from the bean's notices.
        val dataeventList = ArrayList<NoticeBean>()
        mActivityAdapter = ActivityAdapter(dataeventList)
        // Every child click in an activity item sends the same Uri, whatever the item or view, so
        // the host cannot tell items apart from it.
        mActivityAdapter?.setOnItemChildClickListener { _, _, _ ->

            listener?.let { listener ->
                val uri = Uri.parse("fragment.dlc_1")
                listener.onFragmentInteraction(uri)
            }
        }
        new_dlcactivity_rv?.run {
            this.layoutManager = LinearLayoutManager(this.context)
            this.adapter = mActivityAdapter
        }
        // A tap on a fan item asks the presenter to create a room from the user's company id and
        // the item's id and room name, only when checkToken passes. The log line runs either way.
        mFansAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as FansBean
            when (view.id) {
                R.id.item_fans_root -> {
                    if (checkToken()) {
                        presenter.createRoom(LoginManager.getCompanyid(), bean.id, bean.roomName ?: "")
                    }
                    LogUtil.d(TAG, "roomId:" + bean.id)
                }
            }
        }
        // Starts with an empty list; initData fills it from the bean's fans.
        new_dlcfans_rv?.run {
            this.layoutManager = LinearLayoutManager(this.context)
            this.adapter = mFansAdapter
        }
    }

    /**
     * Shared child-click handler for both post adapters. It casts the item at position to
     * StoryEntity and branches on the id of the clicked child view.
     */
    private fun adapterClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View,
            position: Int
    ) {
        val entity: StoryEntity = adapter.data[position] as StoryEntity
        when (view.id) {
            R.id.item_story_videolayout -> {

                // Opens the player activity only for posts that carry a video id.
                if (entity.videoId != null) {
                    context?.let { context ->
                        AllVideosPlayerActivity.startVideoidVideo(context, entity.videoId ?: "")
                    }
                }
            }
            // Opens the post's detail page. The URL is the dynamicInfo base plus "&blogid="
            // targetId plus "&target=" target; for example, targetId 42 and target "blog" add
            // "&blogid=42&target=blog". view_vote below builds the same URL.
            R.id.item_story_root -> {
                context?.let { it1 ->
                    startWebActivity(
                        Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + entity.targetId + "&target=" + entity.target,
                        it1
                    )
                }
            }
            // Sends the opposite of the current like state: "0" when like is "true", otherwise
            // "1". The position is passed along for the result.
            R.id.item_like -> {
                if (checkToken()) {
                    if (entity.like == "true") {
                        presenter.collection(entity.target ?: "", entity.targetId ?: "", "0", position)
                    } else {
                        presenter.collection(entity.target ?: "", entity.targetId ?: "", "1", position)
                    }
                }
            }
            // Opens the author's user center, passing "" when the post has no member company id.
            R.id.item_story_heard -> {
                requireContext().startUserCenter(entity.member?.companyId ?: "")
            }
            // Shows the viewers dialog, using the post's view count as the fragment tag.
            R.id.story_look_count -> {
                fragmentManager?.let { fgManager ->
                    val mLookDialogFragment = LookDialogFragment()
                    mLookDialogFragment.show(fgManager, entity.browsenum.toString())
                }
            }
            R.id.view_vote -> {
                context?.let { context ->
                    startWebActivity(
                        Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + entity.targetId + "&target=" + entity.target,
                        context
                    )
                }
            }
            // After a successful forward, the dialog's updated post replaces the item at the same
            // position. It goes into mGuessStoryAdapter if that list has any data, otherwise into
            // mGameStoryAdapter.
            R.id.item_forward -> {
                if (checkToken()) {
                    fragmentManager?.let { fragmentManager ->
                        FowardFragmentDialog().widthData(entity,
                            object : OnFollowListener {
                                override fun updateData(storyEntity: StoryEntity) {
                                    super.updateData(storyEntity)
                                    // Picks the list by whether the guess list holds data, so the
                                    // position refers to whichever list is showing.
                                    if ((mGuessStoryAdapter?.data?.size
                                                ?: 0) <= 0
                                    ) {
                                        mGameStoryAdapter?.updatedata(storyEntity, position)
                                    } else {
                                        mGuessStoryAdapter?.updatedata(storyEntity, position)
                                    }
                                }
                            }).show(fragmentManager, "")
                    }
                }
            }
            // Sharing needs a token. Posts with targetType 2 share as video with their cover
            // image; all others share as web pages with the author's head image. Both paths load
            // the image before building the dialog.
            R.id.item_share -> {
                if (checkToken()) {
                    context?.let { context ->
                        if (entity.targetType != null && entity.targetType == 2) {
                            // The progress dialog is hidden when the image loads, even when there
                            // is no share link and so no dialog is shown.
                            loadImage(entity.coverPic, context) { bitmap ->
                                hideProgressDialog()
                                entity.jumpLinkVo?.shareLink?.let { shareLink ->
                                    Consts.setShareApp(false)
                                    fragmentManager?.let { fragmentManager ->

                                        ShareFollowDialogFragment()
                                            .widthShareType(ShareType.VIDEO)
                                            .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                            .withVideoId(entity.videoId ?: "")
                                            .withUrl( shareLink, if (!entity.content.isNullOrBlank()) {
                                                // The title is the post text when it is not blank,
                                                // otherwise a fixed fallback. The subtitle puts the
                                                // author's nickname into a fixed pattern.
                                                entity.content
                                            } else {
                                                "分享视频"
                                            },
                                                "来自 ${entity.member?.nickname} 的视频",
                                                entity.coverPic, bitmap)
                                            .withTagetid(
                                                entity.targetId, entity.target,entity.bookmark,object :
                                                    UpdateBookmake {
                                                    // The dialog reports a new bookmark state for a
                                                    // position. It is written into the matching post of
                                                    // whichever list is showing, chosen by the same rule
                                                    // as forwarding, and getOrNull skips positions
                                                    // outside that list.
                                                    override fun updateBookmake(position: Int, like: String) {
                                                        super.updateBookmake(position, like)
                                                        if ((mGuessStoryAdapter?.data?.size
                                                                    ?: 0) <= 0
                                                        ) {
                                                            mGameStoryAdapter?.data?.getOrNull(position)?.let { story ->
                                                                story.bookmark = like
                                                                mGameStoryAdapter?.updatedata(story, position)
                                                            }
                                                        } else {
                                                            mGuessStoryAdapter?.data?.getOrNull(position)?.let { story ->
                                                                story.bookmark = like
                                                                mGuessStoryAdapter?.updatedata(story, position)
                                                            }
                                                        }
                                                    }
                                                }, position
                                            ).show(fragmentManager, "")


                                    }
                                }
                            }
                        } else {
                            // Non-video posts: the same flow as above, but the share type is WEB
                            // and the image is the author's head image.
                            getContext()?.let { context ->
                                loadImage(entity.member?.headPoart, context) { bitmap ->
                                    hideProgressDialog()
                                    entity.jumpLinkVo?.shareLink?.let { shareLink ->
                                        Consts.setShareApp(false)
                                        fragmentManager?.let { fragmentManager ->
                                            ShareFollowDialogFragment()
                                                .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                                .widthShareType(ShareType.WEB)
                                                .withUrl( shareLink, if (!entity.content.isNullOrBlank()) {
                                                    entity.content
                                                } else {
                                                    "分享动态"
                                                },
                                                    "来自 ${entity.member?.nickname} 的动态",
                                                    entity.member?.headPoart, bitmap)
                                                .withTagetid(
                                                    entity.targetId, entity.target, entity.bookmark, object :
                                                        UpdateBookmake {
                                                        // Same bookmark write-back as in the video branch.
                                                        override fun updateBookmake(position: Int, like: String) {
                                                            super.updateBookmake(position, like)
                                                            if ((mGuessStoryAdapter?.data?.size
                                                                        ?: 0) <= 0
                                                            ) {
                                                                mGameStoryAdapter?.data?.getOrNull(position)?.let { story ->
                                                                    story.bookmark = like
                                                                    mGameStoryAdapter?.updatedata(story, position)
                                                                }
                                                            } else {
                                                                mGuessStoryAdapter?.data?.getOrNull(position)?.let { story ->
                                                                    story.bookmark = like
                                                                    mGuessStoryAdapter?.updatedata(story, position)
                                                                }
                                                            }
                                                        }
                                                    }, position
                                                )
                                                .widthShareType(ShareType.WEB)
                                                .show(fragmentManager, "")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Restarts playback from scratch on each call. It stops any current video, binds the render
     * view and the listener, hands the player to the control view, and only then starts the new
     * URL.
     */
    private fun startPlay(url: String) {
        mGameDetailTXVideoView = new_dlc_txvideoView
        playurl = url
        // Stops whatever is playing before the view and listener are bound again, so a second call
        // does not overlap two streams.
        mVodPlayer?.stopPlay(false)
        mVodPlayer?.setPlayerView(gamedetail_txcloudvideoview)
        // The control view is cast to the listener interface and so must implement
        // ITXVodPlayListener; onDestroyView removes it again.
        mVodPlayer?.setVodListener(new_dlc_txvideoView as ITXVodPlayListener)
        mGameDetailTXVideoView = new_dlc_txvideoView
        mVodPlayer?.let { player ->
            new_dlc_txvideoView?.setTXVodPlayer(player)
        }
        // The control view gets the URL and mute state before startPlay, so it is set up when the
        // first player events arrive.
        new_dlc_txvideoView?.setUrl(playurl)
        mGameDetailTXVideoView?.setVoiceMute(isMute)
        mVodPlayer?.startPlay(playurl)
    }

    /**
     * Presenter callback with the game detail. It can run more than once, because onResume and
     * login or logout events request the info again, and each run rebuilds the header, media,
     * tags, progress bar, notices and fans.
     */
    override fun initData(gameDatailBean: HpcGameDetailBean) {
        // Removes the page placeholder once real data is present.
        newgamedlc_veilLayout?.run {
            this.unVeil()
        }
        mGameDatailBean = gameDatailBean
        // Passes the developer company id and the whole bean to the host activity, which sets its
        // own button state from them.
        mGameDetailDlcActivty?.setdevCompanyId(gameDatailBean.devCompanyId?:"")
        mGameDetailDlcActivty?.setConnectbtStatus(gameDatailBean)
        context?.let { context ->
            new_gamedlcbg_iv.showImage(context, gameDatailBean.gameInfo?.img)
            new_gamedlctitle_tv.text = (gameDatailBean.gameInfo?.name)
            new_gamedlcname_tv.text = gameDatailBean.gameInfo?.enName
            // Formats the average score into the game_sorce string. If AppInitUtil has no context,
            // the fallback text has no placeholder and the score is not shown.
            new_gamedlc_start.text =
                    String.format(
                        AppInitUtil.context?.getString(R.string.game_sorce) ?: "分",
                        gameDatailBean.gameInfo?.avgScore
                    )
            // The rating count is shown underlined as a link to the rating activity.
            new_gamedlccommited_tv.text = (gameDatailBean.gameInfo?.scoreNum)
            new_gamedlccommited_tv.paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
            new_dlc_developer.text = String.format(
                AppInitUtil.context?.getString(R.string.game_developcompany) ?: "开发者",
                gameDatailBean.gameBrief?.developCompany
            )
            new_dlcintroductioncontent_tv.text = (gameDatailBean.gameBrief?.gameBrief ?: "")
            // Pictures take priority over video. With a non-empty imgList the video view is hidden
            // and the strip is filled; otherwise the strip is hidden and only the first
            // ydnFunVideos entry is used.
            if (gameDatailBean.imgList?.isNotEmpty() == true) {
                new_dlc_txvideoView?.visibility = View.GONE
                mGamePicAdapter?.setNewData(gameDatailBean.imgList)
            } else {
                // For a first entry of type "1" the video view is shown and its home_video_url, if
                // any, plays at once. Any other type hides the video view. The cover image is
                // loaded whenever homePicUrl is set, whatever the type.
                new_dlc_morepic_rv?.visibility = View.GONE
                var bean = gameDatailBean.ydnFunVideos
                if (bean != null) {
                    if (bean.isNotEmpty()) {
                        if (bean[0].type == "1") {
                            new_dlc_txvideoView?.visibility = View.VISIBLE
                            // toppos is set before startPlay, so a later tap on the video view
                            // goes to onRootClick instead of restarting.
                            if (bean[0].home_video_url != null) {
                                toppos = 0
                                startPlay(bean[0].home_video_url!!)
                                mHomeVideoUrl = bean[0].home_video_url!!
                            }
                        } else {
                            new_dlc_txvideoView?.visibility = View.GONE
                        }
                        if (bean[0].homePicUrl != null) {
                            getContext()?.let { it1 ->
                                gamedetail_txbg?.showImage(
                                    it1,
                                    bean[0].homePicUrl!!,
                                    R.mipmap.gamenodatetop
                                )
                            }
                        }
                    }
                }
            }
            // The !! means gameInfo.rank must be present. A non-empty rank gets one background and
            // its own text, while an empty rank gets the grey background and the norank text.
            if (gameDatailBean.gameInfo?.rank?.length!! > 0) {
                new_gamedlcsocre_rl.background = getContext()?.getDrawable(R.drawable.shape2781c4)
                new_gamedlcsocre_tv.text = (gameDatailBean.gameInfo?.rank ?: "")
            } else {
                new_gamedlcsocre_rl.background = getContext()?.getDrawable(R.drawable.shape_rectangle_999)
                new_gamedlcsocre_tv.text = getString(R.string.norank)
            }
            // Only the first six tags by indexOf go to ydnCGTList. indexOf returns the first
            // match, so a tag equal to one already in the first six also passes the check.
            val tagList: List<YdnCloudGameTypeListBean>?= gameDatailBean.gameBrief?.ydnCloudGameTypeList
            tagList?.run{
                for (klzx in tagList) {
                    if (tagList.indexOf(klzx)<6){
                        ydnCGTList?.add(klzx)
                   }
                }
            }

            // The tag adapter always gets the full list, not the first six. A tag tap opens the
            // game library filtered by that tag's code under the key "code". A null tag list
            // leaves the adapter null.
            mGameTypeAdapter = tagList?.let { tagList ->
                GameTypeAdapter(tagList, object :GameTypeSelectListener{
                    override fun onTypeClick(mYdnCloudGameTypeListBean: YdnCloudGameTypeListBean) {
                        this@NewGameDescribeDLCFragment.context?.startActivity(this@NewGameDescribeDLCFragment.context?.intentFor<NewGameLibActivity>("code" to mYdnCloudGameTypeListBean.code))
                    }
                })
            }
            // Setting the adapter here replaces the list's previous adapter each time initData
            // runs.
            new_gamedlctype_rv.adapter = mGameTypeAdapter
            // The four stage labels come from items 0 and 1 of unBusinessVo and of businessVo.
            // Each list that is present must hold at least two items, or get(1) throws.
            business1.text=gameDatailBean.unBusinessVo?.get(0)?.name
            business2.text=gameDatailBean.unBusinessVo?.get(1)?.name
            business3.text=gameDatailBean.businessVo?.get(0)?.name
            business4.text=gameDatailBean.businessVo?.get(1)?.name
            // Progress bar for four stages: indicators 1, 3, 5 and 7 are the stage circles, and 2,
            // 4 and 6 are the links between them. Links before the current stage use gray_line and
            // links after it use gray_line_point. The current label is orange for the first two
            // stages and blue for the last two.
            if (gameDatailBean.unBusinessVo?.get(0)?.isCurrent == "1") {
                val mbusiness1=resources.getColor(R.color.org_F69C00)
                val mbusiness2=resources.getColor(R.color.black_9999)
                val mbusiness3=resources.getColor(R.color.black_9999)
                val mbusiness4=resources.getColor(R.color.black_9999)

                //状态
                val mbinsinessiv1=resources.getDrawable(R.mipmap.org_circle)
                //第一条线
                val mbinsinessiv2=resources.getDrawable(R.mipmap.gray_line_point)
                val mbinsinessiv3=resources.getDrawable(R.mipmap.gray_circle)
                //第二条线
                val mbinsinessiv4=resources.getDrawable(R.mipmap.gray_line_point)
                val mbinsinessiv5=resources.getDrawable(R.mipmap.gray_circle)
                //第三条线
                val mbinsinessiv6=resources.getDrawable(R.mipmap.gray_line_point)
                val mbinsinessiv7=resources.getDrawable(R.mipmap.gray_circle)
                initBusiness(mbusiness1,mbusiness2,mbusiness3,mbusiness4,mbinsinessiv1,mbinsinessiv2,mbinsinessiv3,mbinsinessiv4,mbinsinessiv5,mbinsinessiv6,mbinsinessiv7)
            }
            // Stage 2 current: the first link turns solid and the second circle turns orange.
            if(gameDatailBean.unBusinessVo?.get(1)?.isCurrent == "1"){
                val mbusiness1=resources.getColor(R.color.black_9999)
                val mbusiness2=resources.getColor(R.color.org_F69C00)
                val mbusiness3=resources.getColor(R.color.black_9999)
                val mbusiness4=resources.getColor(R.color.black_9999)

                //状态
                val mbinsinessiv1=resources.getDrawable(R.mipmap.gray_circle)
                //第一条线
                val mbinsinessiv2=resources.getDrawable(R.mipmap.gray_line)
                val mbinsinessiv3=resources.getDrawable(R.mipmap.org_circle)
                //第二条线
                val mbinsinessiv4=resources.getDrawable(R.mipmap.gray_line_point)
                val mbinsinessiv5=resources.getDrawable(R.mipmap.gray_circle)
                //第三条线
                val mbinsinessiv6=resources.getDrawable(R.mipmap.gray_line_point)
                val mbinsinessiv7=resources.getDrawable(R.mipmap.gray_circle)
                initBusiness(mbusiness1,mbusiness2,mbusiness3,mbusiness4,mbinsinessiv1,mbinsinessiv2,mbinsinessiv3,mbinsinessiv4,mbinsinessiv5,mbinsinessiv6,mbinsinessiv7)
            }
            // Stage 3 current: links 1 and 2 are solid and the third circle is blue. If more than
            // one stage is marked "1", the checks run in order and the last match wins.
            if (gameDatailBean.businessVo?.get(0)?.isCurrent == "1") {
                val mbusiness1=resources.getColor(R.color.black_9999)
                val mbusiness2=resources.getColor(R.color.black_9999)
                val mbusiness3=resources.getColor(R.color.blue_2B7AF2)
                val mbusiness4=resources.getColor(R.color.black_9999)

                //状态
                val mbinsinessiv1=resources.getDrawable(R.mipmap.gray_circle)
                //第一条线
                val mbinsinessiv2=resources.getDrawable(R.mipmap.gray_line)
                val mbinsinessiv3=resources.getDrawable(R.mipmap.gray_circle)
                //第二条线
                val mbinsinessiv4=resources.getDrawable(R.mipmap.gray_line)
                val mbinsinessiv5=resources.getDrawable(R.mipmap.blue_circle)
                //第三条线
                val mbinsinessiv6=resources.getDrawable(R.mipmap.gray_line_point)
                val mbinsinessiv7=resources.getDrawable(R.mipmap.gray_circle)
                initBusiness(mbusiness1,mbusiness2,mbusiness3,mbusiness4,mbinsinessiv1,mbinsinessiv2,mbinsinessiv3,mbinsinessiv4,mbinsinessiv5,mbinsinessiv6,mbinsinessiv7)
            }
            // Stage 4 current: every link is solid and the last circle is blue. If no stage is
            // marked "1", the colours and backgrounds from the last call, or from the layout,
            // stay.
            if(gameDatailBean.businessVo?.get(1)?.isCurrent == "1"){
                val mbusiness1=resources.getColor(R.color.black_9999)
                val mbusiness2=resources.getColor(R.color.black_9999)
                val mbusiness3=resources.getColor(R.color.black_9999)
                val mbusiness4=resources.getColor(R.color.blue_2B7AF2)

                //状态
                val mbinsinessiv1=resources.getDrawable(R.mipmap.gray_circle)
                //第一条线
                val mbinsinessiv2=resources.getDrawable(R.mipmap.gray_line)
                val mbinsinessiv3=resources.getDrawable(R.mipmap.gray_circle)
                //第二条线
                val mbinsinessiv4=resources.getDrawable(R.mipmap.gray_line)
                val mbinsinessiv5=resources.getDrawable(R.mipmap.gray_circle)
                //第三条线
                val mbinsinessiv6=resources.getDrawable(R.mipmap.gray_line)
                val mbinsinessiv7=resources.getDrawable(R.mipmap.blue_circle)
                initBusiness(mbusiness1,mbusiness2,mbusiness3,mbusiness4,mbinsinessiv1,mbinsinessiv2,mbinsinessiv3,mbinsinessiv4,mbinsinessiv5,mbinsinessiv6,mbinsinessiv7)
            }
        }
        // Both notices and fans must be non-null. An empty list hides its whole section; otherwise
        // the section is shown and its adapter gets the new data.
        if (gameDatailBean.notice!!.size > 0) {
            dlc_activity_event.visibility = View.VISIBLE
            mActivityAdapter?.setNewData(gameDatailBean.notice)
        } else {
            dlc_activity_event.visibility = View.GONE
        }
        if (gameDatailBean.fans!!.size > 0) {
            dlc_fans_rl.visibility = View.VISIBLE
            mFansAdapter.setNewData(gameDatailBean.fans)
        } else {
            dlc_fans_rl.visibility = View.GONE
        }
        gameDatailBean.imgUrls!!.size
    }

    /**
     * Applies the four label colours to business1 to business4 and the seven backgrounds to
     * binsinessiv1 to binsinessiv7, in argument order.
     */
    private fun initBusiness(mbusiness1: Int, mbusiness2: Int, mbusiness3: Int, mbusiness4: Int, mbinsinessiv1: Drawable, mbinsinessiv2: Drawable, mbinsinessiv3: Drawable, mbinsinessiv4: Drawable, mbinsinessiv5: Drawable, mbinsinessiv6: Drawable, mbinsinessiv7: Drawable){
        business1.setTextColor(mbusiness1)
        business2.setTextColor(mbusiness2)
        business3.setTextColor(mbusiness3)
        business4.setTextColor(mbusiness4)
        binsinessiv1.background=mbinsinessiv1
        binsinessiv2.background=mbinsinessiv2
        binsinessiv3.background=mbinsinessiv3
        binsinessiv4.background=mbinsinessiv4
        binsinessiv5.background=mbinsinessiv5
        binsinessiv6.background=mbinsinessiv6
        binsinessiv7.background=mbinsinessiv7
    }

    /**
     * Presenter callback for one page of posts. It always removes the veils, sets load-more from
     * hasMorePage and ends both animations. Only non-null data updates the count, curPage and a
     * list, so a null result leaves the page unchanged.
     */
    override fun showStory(data: storyData?, page: Int, hasMorePage: Boolean) {
        LogUtil.i(TAG, "story data:" + JSON.toJSONString(data))
        new_dlcstory_rv?.run {
            this.unVeil()
        }
        new_dlctory_gusee_rv?.run {
            this.unVeil()
        }
        // Turning load-more off when hasMorePage is false stops the footer from asking for pages
        // that do not exist.
        newgame_dlc_refresh?.setEnableLoadmore(hasMorePage)
        newgame_dlc_refresh?.finishRefresh()
        newgame_dlc_refresh?.finishLoadmore()
        // Status "1" shows the game's own posts with the tab buttons. Any other status switches
        // the title to recommendations, hides the buttons and fills the guess list instead.
        if (data != null) {
            new_dlcstorynum_tv?.text = data.count
            // Saving the page here is what moves load-more forward; see the load-more listener.
            curPage = page
            if (data.status == "1") {
                new_dlcstory_tv?.text = getString(R.string.play_story)
                new_gamedlcstory_button?.visibility = View.VISIBLE
                showNormalStory(data.data, page)
            } else {
                new_dlcstory_tv?.text = getString(R.string.recommend_story)
                new_gamedlcstory_button?.visibility = View.GONE
                showRecommendStory(data.data, page)
            }
        }
    }


    /**
     * Runs the list change on the main dispatcher, through a new scope made for this call.
     */
    private fun showNormalStory(data: MutableList<StoryEntity>, page: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            // The first page replaces the list, later pages are appended
            if (page == 1) {
                mGameStoryAdapter?.setNewData(data)
            } else {
                mGameStoryAdapter?.addData(data)
            }
        }
    }

    /**
     * Same page-1-replaces, later-pages-append rule as showNormalStory, but for the recommendation
     * list.
     */
    private fun showRecommendStory(data: MutableList<StoryEntity>, page: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (page == 1) {
                mGuessStoryAdapter?.setNewData(data)
            } else {
                mGuessStoryAdapter?.addData(data)
            }
        }
    }

    /**
     * Goes straight to the topic publish page, with the game name as title, when the account does
     * not need verification (0) or isAuth reports "0". Otherwise it starts real-name verification
     * with three empty callbacks, so nothing here continues to publish afterwards.
     */
    private fun realNameAuthAndPublish() {
        if (LoginManager.getNeedCheckVerified() == 0 || LoginManager.isAuth() == "0") {
            context?.let { context ->
                startWebActivity(
                    Apis.getSQUrlNew("topicRelease") + "&title=" + mGameName,
                    context
                )
            }
        } else {
            context?.let { context ->
                realNameVerify(
                    context, "game",
                    { }, { }, { }
                )
            }
        }
    }

    /**
     * Opens the chat page for the given room, with its id, its name as title and a fixed type of 2
     * in the URL.
     */
    override fun joinRoom(roomId: String, roomName: String) {
        context?.let { context ->
            startWebActivity(
                Apis.getHwUrlNew("chatpage") + "&roomID=" + roomId + "&title=" + roomName + "&type=2",
                context
            )
        }
    }

    /**
     * The player resumes from where onPause left it, and the game info is requested again on every
     * resume, not only the first.
     */
    override fun onResume() {
        super.onResume()
        mVodPlayer?.resume()
        presenter.dlcgameInfo(mGameid ?: "")

    }

    /**
     * Only pauses, so onResume can carry on from the same position.
     */
    override fun onPause() {
        super.onPause()
        mVodPlayer?.pause()
    }

    /**
     * Stops playback and removes the listener before the view goes away, since that listener is
     * the video view being destroyed. The player object stays in its field for initVideo to reuse.
     */
    override fun onDestroyView() {
        mVodPlayer?.stopPlay(true)
        mVodPlayer?.setVodListener(null)
        super.onDestroyView()
    }
    /**
     * The base class handles the event first. A login or a logout then both request the game info
     * again, so initData runs with data for the new account state.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Reload the game info for these event types
        if (event.eventType == EventType.EVENT_LOGINED
                || event.eventType == EventType.EVENT_LOGINOUT) {
            presenter.dlcgameInfo(mGameid ?: "")
        }
    }

    override fun RefreshResultlike(like: String, position: Int) {

    }
}
