/*
 * Shows one topic's header (cover, title, counts and collect state) above a paged list of its
 * posts, all loaded through the presenter. initData takes a title and id from intent extras or a
 * deep-link query and calls getTopicByTitle. The presenter answers through showTopicDetail, which
 * stores the topic and requests page 1, and then through showDynamicList, which fills or extends
 * the adapter and decides whether more pages exist. topicId, curPage and topicType are shared by
 * refresh, load-more and tab switching. One video player is created before the adapter, handed to
 * it, and released in onDestroy.
 */
package net.dalmefen.activity.topic

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_topic_detail.*

import net.dalmefen.R
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.my.DynamicPageEntity
import net.dalmefen.fragment.my.MineComEmptyView
import net.dalmefen.fragment.newfollow.FowardFragmentDialog
import net.dalmefen.fragment.newfollow.OnFollowListener
import net.dalmefen.fragment.sharedialog.ShareFollowDialogFragment
import net.dalmefen.fragment.sharedialog.ShareType
import net.dalmefen.fragment.sharedialog.UpdateBookmake
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.http.Apis
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.StatusBarUtil
import net.dalmefen.utils.formatToKW
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showTeenageTripDialog
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.OnSpinnerMoveListener
import net.dalmefen.view.dynamicview.MkVideoScrollListener
import net.dalmefen.view.dynamicview.UpdateRelfreshListener
import net.dalmefen.view.dynamicview.VodVoiceListener
import net.dalmefen.view.lookdialog.LookDialogFragment
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.startActivity

/**
 * Acts as the view side of a presenter pair: user actions call presenter methods, and results come
 * back through the TopicDetailView overrides below.
 */
class TopicDetailActivity : BaseActivity<TopicDetailView, TopicDetailPresenter>(), TopicDetailView {

    /**
     * Built in onCreate and nullable, so every use goes through a safe call; like, bookmark and
     * forward updates are all written into it by item position.
     */
    var dynamicAdapter: CommuntyStoryAdapter? = null

    /**
     * Stays null if construction in initvideo throws, in which case the adapter receives null
     * instead of a player.
     */
    private var mVodPlayer: TXVodPlayer? = null

    override var showTopBar: Boolean = false

    private val TAG: String = "TopicDetailActivity"

    override var presenter: TopicDetailPresenter = TopicDetailPresenterImpl()

    /**
     * Built only on first access, which is when onCreate sets it as the adapter's empty view.
     */
    private val emtptyView by lazy { MineComEmptyView(this) }

    /**
     * initData fills this with values from the intent, and showTopicDetail then overwrites it with
     * the server's title.
     */
    private var topicTitle = ""
    private var topicId = ""
    /**
     * The last page shown; load-more always asks for curPage + 1, and only showDynamicList moves
     * it forward.
     */
    private var curPage = 1
    /**
     * 1 selects the hot tab and any other value the default tab; it starts at 2 until the radio
     * group changes.
     */
    private var topicType = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_detail)

        // Must run before the adapter is constructed below, because the adapter is given
        // mVodPlayer at that point.
        initvideo()

        //左右切换
        topicdetail_dynamic_rg.onCheckedChange { group, checkedId ->
            topicType = if (checkedId == R.id.topicdetail_dynamic_hot) 1 else 2
            // A tab switch always asks for page 1, so showDynamicList replaces the list instead of
            // appending to it.
            presenter.getTopicDynamics(topicId, 1, topicType)
        }

        //刷新相关 start
        topicdetail_refreshLayout.setHeaderMaxDragRate(5.5f)
        // Load-more starts off; only showDynamicList turns it on, and only when totalPage is
        // greater than the page just shown.
        topicdetail_refreshLayout.setEnableRefresh(true)
        topicdetail_refreshLayout.setEnableLoadmore(false)
        topicdetail_refreshLayout.setRefreshHeader(MyRefreshHeader(topicdetail_refreshLayout.context).apply {
            setLoaingColor(R.color.white)
            setPrimaryColors(Color.TRANSPARENT)
        })
        topicdetail_refreshLayout.setRefreshFooter(ClassicsFooter(topicdetail_refreshLayout.context))
        topicdetail_refreshLayout.setEnableOverScrollDrag(true)

        topicdetail_refreshLayout.setSpinnerListener(object : OnSpinnerMoveListener {
            override fun onSpinnerMove(spinner: Int) {
                // The cover grows with the pull distance: a spinner of 100 plus a 180 dimension
                // gives a 280 px tall image.
                val maxHeight = spinner + topicdetail_refreshLayout.resources.getDimension(R.dimen.qb_px_180)
                with(topicdetail_topimg) {
                    val layoutParams = layoutParams
                    layoutParams.height = maxHeight.toInt()
                    setLayoutParams(layoutParams)
                }
            }
        })

        topicdetail_refreshLayout.setOnRefreshListener {
            // The empty id makes the reload go by title alone; its answer reaches showTopicDetail,
            // which reloads page 1, so one refresh renews both header and list.
            presenter.getTopicByTitle(topicTitle, "")
        }

        topicdetail_refreshLayout.setOnLoadmoreListener {
            // curPage only advances when a response arrives, so this and the scroll trigger at
            // updateload ask for the same page again if they fire before it lands.
            presenter.getTopicDynamics(topicId, curPage + 1, topicType)
        }
        //刷新相关 end

        dynamicAdapter = CommuntyStoryAdapter(arrayListOf(), false, mVodPlayer, object : VodVoiceListener {
            override fun setVoiceMute(mute: Boolean) {
                // Keeps the adapter's mute choice so the activity knows the current sound state.
                this@TopicDetailActivity.isMute = mute
            }
        }, this)
        val adapter = dynamicAdapter
        adapter?.emptyView = emtptyView
        adapter?.setOnItemChildClickListener { adapter1, view, position ->
            if (TennageUtil.loadPostTennage()?.isTeen == "1") {
                if (TennageUtil.loadPostTennage()?.isSocialize == "0") {
                    return@setOnItemChildClickListener
                }
            }
            adapterClick(adapter1, view, position)
        }

        //recyclerview 相关 start
        topicdetail_recyclerview?.let {
            it.setLayoutManager(LinearLayoutManager(it.context))
            it.setAdapter(dynamicAdapter)
            // Ten placeholder rows stay veiled until the first showDynamicList call unveils the
            // list.
            it.addVeiledItems(10)
            it.veil()
            // The cast relies on the LinearLayoutManager set two lines above.
            it.getRecyclerView().addOnScrollListener(MkVideoScrollListener(it.getRecyclerView().layoutManager as LinearLayoutManager, "tag", true, object : UpdateRelfreshListener {
                override fun updateRelfresh() {
                }

                override fun updateload() {
                    // The refresh layout's load-more flag doubles as the end-of-list marker, so
                    // scrolling stops asking once the last page is reached.
                    if (topicdetail_refreshLayout.isEnableLoadmore) {
                        presenter.getTopicDynamics(topicId, curPage + 1, topicType)
                    }
                }
            }))
        }
        //recyclerview 相关 end

        //toolbar转换
        topicdetail_appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            LogUtil.i(TAG, "verticalOffset:$verticalOffset")
            // verticalOffset is 0 when expanded and negative when scrolled up, so the cover moves
            // up together with the header.
            topicdetail_topimg.translationY = verticalOffset.toFloat()
            if (verticalOffset == 0) {
                LogUtil.i(TAG, "完全展开")
                StatusBarUtil.setStatusBarDarkTheme(this, false)
                topicdetail_topbar.setBackgroundColor(Color.TRANSPARENT)
                topicdetail_topbar_normal.setAlpha(1f)
                topicdetail_topbar_white.setAlpha(0f)
            } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                LogUtil.i(TAG, "完全折叠")
                StatusBarUtil.setStatusBarDarkTheme(this, true)
                topicdetail_topbar.setBackgroundColor(Color.WHITE)
                topicdetail_topbar_normal.setAlpha(0f)
                topicdetail_topbar_white.setAlpha(1f)
            } else if (abs(verticalOffset) >= this.resources?.getDimension(R.dimen.qb_px_172) ?: 0f) {
                topicdetail_topbar_normal.setAlpha(0f)
                topicdetail_topbar_white.setAlpha(1f)
            } else {
                // The fade ratio is the offset over the fade distance, always below 1 here: an
                // offset of -86 against 172 gives 0.5, so both bars get alpha 0.5 and the
                // background gets alpha 127.
                val radio = abs(verticalOffset) / (this.resources?.getDimension(R.dimen.qb_px_172) ?: 0f)
                topicdetail_topbar_normal.setAlpha(1 - radio)
                topicdetail_topbar_white.setAlpha(radio)
                val alpha = (radio * 255).toInt()
                topicdetail_topbar.setBackgroundColor(Color.argb(alpha, 0xff, 0xff, 0xff))
            }
        })


        // Both back views just run the normal back handling.
        topicdetail_back_white.onClick { onBackPressed() }
        topicdetail_topbar_normal.onClick { onBackPressed() }

        topicdetail_top_collect.onClick {
            if (checkToken()) {
                // Sends the opposite of the current likeStatus, where "1" means collected; before
                // topicInfo loads it sends "1". The buttons only change in changeTopicLikeSuccess.
                presenter.changeLikeTopic(topicId, if (topicInfo?.likeStatus == "1") "0" else "1")
            }
        }
        topicdetail_collect.onClick {
            if (checkToken()) {
                presenter.changeLikeTopic(topicId, if (topicInfo?.likeStatus == "1") "0" else "1")
            }
        }

        topicdetail_publish.onClick {
            // Publishing needs a login. In teen mode it also needs socializing set to "1";
            // otherwise a dialog offers the screen that turns teen mode off.
            if (checkToken()) {
                if (TennageUtil.loadPostTennage()?.isTeen == "1") {
                    if (TennageUtil.loadPostTennage()?.isSocialize == "1") {
                        realNameAuthAndPublish()
                    } else {
                        showTeenageTripDialog(this@TopicDetailActivity, {
                            startActivity<TennagePasswordCloseActivity>()
                        }, {})
                    }
                } else {
                    realNameAuthAndPublish()
                }
            }
        }

        initData()
    }

    /**
     * Sends a child click to the action for that view id, always reading the item at the clicked
     * position.
     */
    private fun adapterClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder>, view: View, position: Int) {
        // Assumes every adapter item is a StoryEntity.
        var data = adapter.data[position] as StoryEntity
        when (view.id) {
            //动态详情
            R.id.item_story_root -> {
                "${Apis.getSQUrlNew("dynamicInfo")}&blogid=${data.targetId}&target=${data.target}".startWebActivity(this)
            }
            //动态主页
            R.id.item_story_heard -> {
                // Passes an empty string when the author or companyId is missing.
                startUserCenter(data.member?.companyId ?: "")
            }
            //转发动态
            R.id.item_forward -> {
                if (checkToken())
                    // When the dialog hands back the forwarded entity, it replaces the item at the
                    // clicked position; both branches below make the same call.
                    FowardFragmentDialog().widthData(data, object : OnFollowListener {
                        override fun updateData(storyEntity: StoryEntity) {
                            super.updateData(storyEntity)
                            if ((dynamicAdapter?.getData()?.size ?: 0) > 0) {
                                dynamicAdapter?.updatedata(storyEntity, position)
                            } else {
                                dynamicAdapter?.updatedata(storyEntity, position)
                            }
                        }
                    }).show(supportFragmentManager, "")
            }
            //浏览数
            R.id.story_look_count -> {
                // The browse count is passed as the fragment's tag.
                LookDialogFragment().show(supportFragmentManager, data.browsenum.toString())
            }
            //点赞动态
            R.id.item_like -> {
                if (checkToken())
                    // A like of "true" sends "0" to remove it, and any other value sends "1"; the
                    // result comes back through RefreshResultlike with the same position.
                    if (data.like == "true") {
                        presenter.collection(data.target ?: "", data.targetId ?: "", "0", position)
                    } else {
                        presenter.collection(data.target ?: "", data.targetId ?: "", "1", position)
                    }
            }
            //进入投票
            R.id.view_vote -> {
                "${Apis.getSQUrlNew("dynamicInfo")}&blogid=${data.targetId}&target=${data.target}".startWebActivity(this)
            }
            // Opens the player only when the post has a videoId.
            R.id.item_story_videolayout -> {
                //播放器播放视频
                if (data.videoId != null) {
                    AllVideosPlayerActivity.startVideoidVideo(this@TopicDetailActivity, data.videoId
                            ?: "")
                }
            }
            R.id.item_share -> {
                if (checkToken()) {
                    this@TopicDetailActivity.apply {
                        // Items with targetType 2 are shared as videos and use the cover picture
                        // as the share image; other items are shared as web posts and use the
                        // author's avatar. Either way the dialog opens only if a shareLink exists
                        // once the bitmap has loaded.
                        if (data.targetType == 2) {
                            //分享视频
                            loadImage(data.coverPic, this) { bitmap ->
                                hideProgressDialog()
                                data.jumpLinkVo?.apply {
                                    this.shareLink?.let {
                                        // Consts.setShareApp(false) is called before each share
                                        // dialog opens.
                                        Consts.setShareApp(false)

                                        ShareFollowDialogFragment().widthShareType(ShareType.VIDEO)
                                                .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                                .withVideoId(data.videoId ?: "")
                                                .withUrl(it, if (data.content.isNullOrBlank()) "分享视频" else data.content, "来自 ${data.member?.nickname} 的视频", data.coverPic, bitmap)
                                                .withTagetid(
                                                        data.targetId,
                                                        data.target,
                                                        data.bookmark,
                                                        object : UpdateBookmake {
                                                            // Writes the new bookmark state into the item at the
                                                            // position the dialog reports; both branches make
                                                            // the same call.
                                                            override fun updateBookmake(position: Int, bookmake: String) {
                                                                super.updateBookmake(position, bookmake)
                                                                if ((dynamicAdapter?.getData()?.size ?: 0) < 1) {
                                                                    dynamicAdapter?.updatedatabook(bookmake, position)
                                                                } else {
                                                                    dynamicAdapter?.updatedatabook(bookmake, position)
                                                                }
                                                            }
                                                        },
                                                        position
                                                )
                                                .show(supportFragmentManager, "")
                                    }
                                }
                            }
                        } else {
                            //分享动态
                            loadImage(data.member?.headPoart, this@TopicDetailActivity) { bitmap ->
                                hideProgressDialog()
                                data.jumpLinkVo?.apply {
                                    this.shareLink?.let {
                                        Consts.setShareApp(false)
                                        // This web share also uses the communityVideo channel
                                        // string, and it sets ShareType.WEB both before and after
                                        // the URL.
                                        ShareFollowDialogFragment().withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                                .widthShareType(ShareType.WEB)
                                                .withUrl(it, if (data.content.isNullOrBlank()) "分享动态" else data.content, "来自 ${data.member?.nickname} 的动态", data.member?.headPoart, bitmap)
                                                .withTagetid(
                                                        data.targetId,
                                                        data.target,
                                                        data.bookmark,
                                                        object : UpdateBookmake {
                                                            override fun updateBookmake(position: Int, bookmake: String) {
                                                                super.updateBookmake(position, bookmake)
                                                                if ((dynamicAdapter?.getData()?.size ?: 0) < 1) {
                                                                    dynamicAdapter?.updatedatabook(bookmake, position)
                                                                } else {
                                                                    dynamicAdapter?.updatedatabook(bookmake, position)
                                                                }
                                                            }
                                                        },
                                                        position
                                                )
                                                .widthShareType(ShareType.WEB)
                                                .show(supportFragmentManager, "")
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
     * Called by the presenter once collection finishes, to update the like state of the item at
     * that position.
     */
    override fun RefreshResultlike(like: String, position: Int) {
        dynamicAdapter?.updatedatalike(like, position)
    }

    /**
     * Runs for every page response and for failures: it always unveils the list and stops both
     * refresh and load-more indicators first.
     */
    override fun showDynamicList(result: DynamicPageEntity?, curPage: Int) {
        topicdetail_recyclerview?.unVeil()
        topicdetail_refreshLayout?.finishRefresh()
        topicdetail_refreshLayout?.finishLoadmore()

        if (result != null) {
            // Page 1 replaces the data and later pages are appended; a later page with null data
            // adds nothing.
            if (curPage == 1) {
                dynamicAdapter?.setNewData(result.data)
            } else {
                result.data?.let { dynamicAdapter?.addData(it) }
            }
            // For example, totalPage 3 with curPage 3 turns load-more off, and a null totalPage
            // counts as 0, which also turns it off.
            topicdetail_refreshLayout?.setEnableLoadmore((result.totalPage ?: 0) > curPage)
            this.curPage = curPage
        } else {
            // On a null result curPage stays as it was, so a later refresh still starts from page
            // 1.
            topicdetail_refreshLayout?.setEnableLoadmore(false)
        }

        //没有更多数据时显示底部提示
        dynamicAdapter?.removeAllFooterView()
        if (!topicdetail_refreshLayout.isEnableLoadmore) {
            if (dynamicAdapter?.data?.isNotEmpty() == true) {
                dynamicAdapter?.addFooterView(View.inflate(this, R.layout.item_mine_nomore, null))
            }
        }
    }

    /**
     * Stays null until the first showTopicDetail; the collect buttons and showFollowView read it.
     */
    private var topicInfo: TopicDetailEntity? = null

    /**
     * Stores the server's title and id for later refreshes, loads, collect toggles and tab
     * switches, then asks for page 1 of the current tab.
     */
    override fun showTopicDetail(detail: TopicDetailEntity) {
        this.topicInfo = detail
        topicTitle = detail.title ?: ""
        topicId = detail.id ?: ""

        topicdetail_title.text = "#$topicTitle#"
        topicdetail_top_title.text = "#$topicTitle#"

        topicdetail_topimg.showImage(this, detail.coverUrl, R.mipmap.default_mine_topbg)
        topicdetail_time.text = detail.dynamicLatelyTime
        topicdetail_discussnum.text = "${detail.discussNum?.formatToKW()}讨论"
        topicdetail_readnum.text = "${detail.readNum?.formatToKW()}阅读"
        topicdetail_content.text = detail.topDesc
        showFollowView()

        presenter.getTopicDynamics(topicId, 1, topicType)
    }

    /**
     * Stores the status the server confirmed and redraws both collect buttons.
     */
    override fun changeTopicLikeSuccess(status: String) {
        topicInfo?.likeStatus = status
        showFollowView()
    }

    /**
     * Keeps the header button and the toolbar button showing the same text and background.
     */
    private fun showFollowView() {
        if (topicInfo?.likeStatus == "1") {
            topicdetail_collect.text = "已收藏"
            topicdetail_collect.setBackgroundResource(R.drawable.bg_cor14_bbb)
            topicdetail_top_collect.text = "已收藏"
            topicdetail_top_collect.setBackgroundResource(R.drawable.bg_cor14_bbb)
        } else {
            topicdetail_collect.text = "收藏"
            topicdetail_collect.setBackgroundResource(R.drawable.bg_cor14_fc9524)
            topicdetail_top_collect.text = "收藏"
            topicdetail_top_collect.setBackgroundResource(R.drawable.bg_cor14_fc9524)
        }
    }

    private fun realNameAuthAndPublish() {
        // Publishes at once when the verification check is off (0) or isAuth is "0"; otherwise
        // realNameVerify runs, and its second and third callbacks open publishing while the first
        // does nothing.
        if (LoginManager.getNeedCheckVerified() == 0 || LoginManager.isAuth() == "0") {
            startActivity<PublishActivity>()
        } else {
            realNameVerify(this, "game", {

            }, {
                startActivity<PublishActivity>()
            }, {
                startActivity<PublishActivity>()
            })
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Event types 5 and 7 and the token-disabled event call autoRefresh, which runs the
        // refresh listener and reloads the topic and page 1.
        when (event.eventType) {
            5,
            7,
            EventType.EVENT_TOKENDISABLE -> {
                topicdetail_refreshLayout.autoRefresh()
            }
        }
    }

    private fun initData() {
        // Extras win: if either extra is present both are read from extras and a missing one
        // becomes empty; otherwise the deep-link query keys "title" and "id" are used.
        if (intent.hasExtra("topicTitle") || intent.hasExtra("topicId")) {
            topicTitle = intent.getStringExtra("topicTitle") ?: ""
            topicId = intent.getStringExtra("topicId") ?: ""
        } else {
            intent?.data?.apply {
                topicTitle = this.getQueryParameter("title") ?: ""
                topicId = this.getQueryParameter("id") ?: ""
            }
        }
        // Both values go to the presenter; showTopicDetail replaces them with the server's values.
        presenter.getTopicByTitle(topicTitle, topicId)
    }

    /**
     * Only the adapter's mute callback writes this; it starts at true, matching the player's
     * setMute(true).
     */
    private var isMute: Boolean? = true
    /**
     * A failed player construction is swallowed. The config is applied only when a player exists:
     * a cache folder under the app cache dir with at most 15 cached items, then muted, looping
     * playback.
     */
    private fun initvideo() {
        if (mVodPlayer == null) {
            try {
                mVodPlayer = TXVodPlayer(this)
            } catch (e: Exception) {
            }
        }

        if (null != mVodPlayer) {
            val config = TXVodPlayConfig()
            config.setCacheFolderPath(this.cacheDir?.getPath() + "/txcache")  // 路径
            config.setMaxCacheItems(15)
            mVodPlayer?.setConfig(config)
        }
        mVodPlayer?.setMute(true)
        mVodPlayer?.setLoop(true)
    }

    override fun onDestroy() {
        // Playback stops and the reference is dropped before super.onDestroy, so no later callback
        // reaches the released player through this field.
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
        super.onDestroy()
    }
}
