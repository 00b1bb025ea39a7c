/*
 * Shows a user's collected items in three tabbed lists (dynamics, topics and shops), each in a
 * veiled RecyclerView inside its own SmartRefreshLayout. The fragment is the view side of a
 * presenter: initView wires the tabs, adapters and paging callbacks, then asks for page 1 of every
 * list. The presenter answers through showTopics, showDynamicList and showCollectShopList, which
 * replace or append data and record the last page shown per list. companyId, read from arguments
 * and changed by login events, goes with every request. Event bus messages patch, refetch or
 * remove single stories, and one TXVodPlayer is shared with the story adapter and released in
 * onDestroy.
 */
package net.dalmefen.fragment.my

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer

import net.dalmefen.R
import net.dalmefen.activity.topic.TopicDetailActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.newfollow.FowardFragmentDialog
import net.dalmefen.fragment.newfollow.OnFollowListener
import net.dalmefen.fragment.sharedialog.ShareFollowDialogFragment
import net.dalmefen.fragment.sharedialog.ShareType
import net.dalmefen.fragment.sharedialog.UpdateBookmake
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.UpdateStory
import net.dalmefen.http.Apis
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.initConf
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.dynamicview.VodVoiceListener
import net.dalmefen.view.lookdialog.LookDialogFragment

import org.jetbrains.anko.intentFor

/**
收藏   动态、话题、商铺
 */

class Mine_Collectfragment : BaseFragment<MineCollectView, MineCollectPresenter>(), MineCollectView {
    override var presenter: MineCollectPresenter = MineCollectPresenterImpl()
    /**
     * Empty until onCreate reads the "companyId" argument; a login event overwrites it when
     * isMine, and logout or token events clear it back to "".
     */
    private var companyId = ""
    private val topicAdapter = MineTopicAdapter(arrayListOf())
    /**
     * Each adapter gets its own empty view, since one view instance can have only one parent. The
     * views are lazy because requireContext needs the fragment attached, and initView is the first
     * place that reads them.
     */
    private val dynamicemtptyView by lazy { MineComEmptyView(requireContext()) }
    private val shopemtptyView by lazy { MineComEmptyView(requireContext()) }
    private val emtptyView by lazy { MineComEmptyView(requireContext()) }
    /**
     * False when there are no arguments or the key is absent. It decides whether later visibility
     * reloads the lists and whether login events touch companyId and the no-login views.
     */
    private val isMine: Boolean by lazy {
        arguments?.getBoolean("isMine") ?: false
    }
    private val shopAdapter = MineCollectShopAdapter(arrayListOf())
    /**
     * Last page each list has shown, taken from responses rather than requests; a load-more asks
     * for this plus one. For example, after page 2 arrives curShopPage is 2, and the next scroll
     * requests page 3.
     */
    private var curShopPage = 1
    /**
     * Page counter for the dynamic list, used the same way as curShopPage.
     */
    private var cruPage = 1
    private var curTopicPage = 1
    private var curPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here, before any view exists, so the first requests sent from initView already
        // carry the id.
        companyId = arguments?.getString("companyId") ?: ""
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_minecollect, container, false)
    }

    override fun onDestroy() {
        // The reference is cleared after stopping, so any later ?. call on the player does nothing
        // instead of reaching a stopped instance.
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
        super.onDestroy()
    }

    /**
     * Work is done lazily on the first visible hint once the view exists, or in onViewCreated when
     * the hint came first. Later visible hints only reload when isMine is true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (!isInited) {
                // initView calls requireView, which would throw here. Returning leaves isInited
                // false, so onViewCreated runs the setup once the view exists, because the hint is
                // already true.
                if (view == null) return
                isInited = true
                initView()
            } else {
                // When isMine, each later visible hint reloads page 1 of all three lists;
                // otherwise the lists keep what they last loaded.
                if (isMine) {
                    startRefresh()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Covers the order where the fragment was already visible before its view was created.
        if (userVisibleHint && !isInited) {
            isInited = true
            initView()
        }
    }

    /**
     * Ensures initView runs once per instance, since it adds listeners, builds dynamicAdapter and
     * sends the first requests.
     */
    private var isInited: Boolean = false
    /**
     * Null until initView builds it, so every use goes through a safe call or a null check.
     */
    var dynamicAdapter: CommuntyStoryAdapter? = null
    private var mCurrentRenderMode = 0
    private var mCurrentRenderRotation = 0
    var mVodPlayer: TXVodPlayer? = null
    /**
     * Mirrors the player's mute state. It starts true to match setMute(true), and later the
     * adapter's VodVoiceListener writes it.
     */
    private var isMute: Boolean = true
    private fun initvideo() {
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0
        // The player is created only once. If the constructor throws, the exception is swallowed
        // and mVodPlayer stays null, so the later safe calls on it are skipped.
        if (mVodPlayer == null) {
            try {
                mVodPlayer = TXVodPlayer(context)
            } catch (e: Exception) {

            }
        }
        val config = TXVodPlayConfig()
        // Playback cache goes to a txcache folder under the context's cache directory, holding at
        // most 15 items.
        config.cacheFolderPath = this.context?.cacheDir?.path + "/txcache"
        config.maxCacheItems = 15
        mVodPlayer?.setConfig(config)
        // Playback starts muted and looping, and isMute is set to match.
        mVodPlayer?.setMute(true)
        isMute = true
        mVodPlayer?.setLoop(true)
    }

    private fun initView() {
        // Must run before dynamicAdapter is built, because the adapter receives mVodPlayer when it
        // is constructed.
        initvideo()
        requireView().findViewById<RadioGroup>(R.id.minecollect_rg)?.run {
            // Switching tabs only bolds the checked button and shows its refresh layout while
            // hiding the other two. All three lists stay loaded, and no request is sent.
            setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.minecollect_dynamic -> {
                        requireView().findViewById<RadioButton>(R.id.minecollect_dynamic).setTypeface(null, Typeface.BOLD)
                        requireView().findViewById<RadioButton>(R.id.minecollect_topic).setTypeface(null, Typeface.NORMAL)
                        requireView().findViewById<RadioButton>(R.id.minecollect_shop).setTypeface(null, Typeface.NORMAL)
                        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_dync_refresh).setVisible(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_topic_refresh).setVisible(false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_shop_refresh).setVisible(false)
                    }
                    R.id.minecollect_shop -> {
                        requireView().findViewById<RadioButton>(R.id.minecollect_topic).setTypeface(null, Typeface.NORMAL)
                        requireView().findViewById<RadioButton>(R.id.minecollect_dynamic).setTypeface(null, Typeface.NORMAL)
                        requireView().findViewById<RadioButton>(R.id.minecollect_shop).setTypeface(null, Typeface.BOLD)
                        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_topic_refresh).setVisible(false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_dync_refresh).setVisible(false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_shop_refresh).setVisible(true)
                    }
                    R.id.minecollect_topic -> {
                        requireView().findViewById<RadioButton>(R.id.minecollect_topic).setTypeface(null, Typeface.BOLD)
                        requireView().findViewById<RadioButton>(R.id.minecollect_dynamic).setTypeface(null, Typeface.NORMAL)
                        requireView().findViewById<RadioButton>(R.id.minecollect_shop).setTypeface(null, Typeface.NORMAL)
                        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_topic_refresh).setVisible(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_dync_refresh).setVisible(false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_shop_refresh).setVisible(false)
                    }
                }
            }
        }

        // The topic and dynamic layouts get only a callback that requests the next page after the
        // current one. The shop layout's first callback reloads page 1 and its second requests the
        // next page.
        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_topic_refresh).initConf(requireContext(), false, false, {
            presenter.getUserTopicList(companyId, curTopicPage + 1)
        }, {})
        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_dync_refresh).initConf(requireContext(), false, false, {
            presenter.getCollectDynamic(companyId, cruPage + 1)
        }, {})
        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_shop_refresh).initConf(requireContext(), false, false, {
            presenter.storeCollectList(1, companyId)
        }, {
            presenter.storeCollectList(curShopPage + 1, companyId)
        })

        // The no-login state is shown only for the user's own collection, and only when the stored
        // token is blank.
        if (isMine) {
            emtptyView.setShowNologin(LoginManager.getToken().isBlank())
            dynamicemtptyView.setShowNologin(LoginManager.getToken().isBlank())
            shopemtptyView.setShowNologin(LoginManager.getToken().isBlank())
        }



        topicAdapter.setEmptyView(emtptyView)
        // Opens the topic detail screen, passing the item's topicName as "topicTitle".
        topicAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MineTopicEntity
            context?.startActivity(requireContext().intentFor<TopicDetailActivity>("topicTitle" to item.topicName))
        }
        // Ten placeholder rows stay veiled until the first topic response calls unVeil.
        requireView().findViewById<VeilRecyclerFrameView>(R.id.minecollect_topic_rv)?.run {
            setLayoutManager(LinearLayoutManager(this.context))
            setAdapter(topicAdapter)
            addVeiledItems(10)
            veil()
        }
        // The adapter shares this fragment's player and reports mute changes through the listener,
        // which stores them in isMute.
        dynamicAdapter = CommuntyStoryAdapter(arrayListOf(), false, mVodPlayer, object : VodVoiceListener {
            override fun setVoiceMute(mute: Boolean) {
                isMute = mute
            }
        }, activity)
        dynamicAdapter?.setEmptyView(dynamicemtptyView)
        // Child clicks are ignored when the stored teen entity has isTeen "1" and isSocialize "0";
        // any other combination, including a null entity, goes to adapterClick.
        dynamicAdapter?.setOnItemChildClickListener { adapter, view, position ->   //事件监听
            var tennageEntity = TennageUtil.loadPostTennage()
            if (tennageEntity?.isTeen == "1" && tennageEntity?.isSocialize == "0") {

            } else {
                adapterClick(adapter, view, position)
            }
        }
        requireView().findViewById<VeilRecyclerFrameView>(R.id.minecollect_dync_rv)?.run {
            setLayoutManager(LinearLayoutManager(this.context))
            setAdapter(dynamicAdapter)
            addVeiledItems(10)
            veil()
        }
        shopAdapter.setEmptyView(shopemtptyView)
        shopAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_shop_in) {
                val item = adapter.getItem(position) as MineCollectShopEntity
                context?.let {
                    (Apis.getHwUrlNew("shophomepage") + "?navigation=0&companyid=" + item.companyid + "&fromapp=1").startWebActivity(it)
                }
            }
        }
        requireView().findViewById<VeilRecyclerFrameView>(R.id.minecollect_shop_rv)?.run {
            setLayoutManager(LinearLayoutManager(this.context))
            setAdapter(shopAdapter)
            addVeiledItems(10)
            veil()
        }
        // First requests for all three lists; the results arrive in showTopics, showDynamicList
        // and showCollectShopList.
        presenter.getUserTopicList(companyId, 1)
        presenter.getCollectDynamic(companyId, 1)
        presenter.storeCollectList(1, companyId)

    }

    /**
     * A null result leaves both the data and curTopicPage unchanged. Page 1 replaces the list and
     * any other page appends, with a null data field skipped.
     */
    override fun showTopics(result: PageEntity<List<MineTopicEntity>>?, page: Int) {
        // unVeil and finishLoadmore run even for a null result, so the placeholders and the
        // loading indicator never stay on after a failed call.
        requireView().findViewById<VeilRecyclerFrameView>(R.id.minecollect_topic_rv)?.unVeil()
        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_topic_refresh)?.finishLoadmore()//滑动加载更多结束（重点）
        if (result != null) {
            result.data?.run {
                if (page == 1) {
                    topicAdapter.setNewData(this)
                } else {
                    topicAdapter.addData(this)
                }
            }
            curTopicPage = page
        }

        // After a one-second delay, load-more stays on only while totalPage exceeds page. For
        // example, totalPage 3 and page 3 turn it off, and a "no more" footer is added if the list
        // has data. The view check matters because the fragment may have lost its view during the
        // delay, and requireView would then throw.
        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_topic_refresh).postDelayed({
            if (view == null) return@postDelayed
            requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_topic_refresh)?.setEnableLoadmore((result != null) && (result.totalPage > result.page))
            // Old footers are removed first, so repeated responses never stack more than one "no
            // more" footer.
            topicAdapter.removeAllFooterView()
            if (!requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_topic_refresh).isEnableLoadmore && topicAdapter.data.isNotEmpty())
                topicAdapter.addFooterView(View.inflate(requireContext(), R.layout.item_mine_nomore, null))
        }, 1000)
    }

    /**
     * Page 1 sets the data even when it is null, which empties the list, while later pages append
     * only non-null data. cruPage records the page argument.
     */
    override fun showDynamicList(result: DynamicPageEntity?, page: Int) {
        requireView().findViewById<VeilRecyclerFrameView>(R.id.minecollect_dync_rv)?.unVeil()

        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_dync_refresh)?.finishLoadmore()//滑动加载更多结束（重点）
        result?.run {
            if (page == 1) {
                dynamicAdapter?.setNewData(result.data)
            } else {
                result.data?.let { dynamicAdapter?.addData(it) }
            }
            cruPage = page
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_dync_refresh).postDelayed({
            if (view == null) return@postDelayed
            // A missing totalPage or page counts as 1. If both are null, 1 > 1 is false, and
            // load-more turns off.
            requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_dync_refresh)?.setEnableLoadmore((result != null) && (result.totalPage ?: 1) > (result.page ?: 1))
            dynamicAdapter?.removeAllFooterView()
            if (!requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_dync_refresh).isEnableLoadmore && (dynamicAdapter?.data?.isNotEmpty() == true))
                dynamicAdapter?.addFooterView(View.inflate(requireContext(), R.layout.item_mine_nomore, null))
        }, 1000)
    }

    /**
     * The page comes from the entity, not from an argument. finishRefresh also runs here because
     * only the shop layout has a page-1 refresh callback. No footer is added for shops.
     */
    override fun showCollectShopList(pageentity: PageEntity<List<MineCollectShopEntity>>?) {
        requireView().findViewById<VeilRecyclerFrameView>(R.id.minecollect_shop_rv)?.unVeil()
        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_shop_refresh)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_shop_refresh)?.finishLoadmore()//滑动加载更多结束（重点）
        pageentity?.run {
            if (this.page == 1) {
                shopAdapter.setNewData(this.data)
            } else {
                shopAdapter.addData(this.data)
            }
            curShopPage = this.page
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_shop_refresh).postDelayed({
            if (view == null) return@postDelayed
            requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_shop_refresh)?.setEnableLoadmore((pageentity != null) && (pageentity.totalPage > pageentity.page))
        }, 1000)
    }

    /**
     * Reloads page 1 of every list. The page counters move only when the responses arrive.
     */
    fun startRefresh() {
        presenter.getUserTopicList(companyId, 1)
        presenter.getCollectDynamic(companyId, 1)
        presenter.storeCollectList(1, companyId)
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // Only the user's own view takes the new companyId, but the no-login state is hidden
            // and all lists reload either way.
            EventType.EVENT_LOGINED -> {
                if (isMine) {
                    companyId = LoginManager.getCompanyid()
                }
                emtptyView.setShowNologin(false)
                dynamicemtptyView.setShowNologin(false)
                shopemtptyView.setShowNologin(false)
                startRefresh()
            }
            // Event types 7 and 18 only act when isMine. They clear companyId, show the no-login
            // state, and empty all three lists along with the topic and dynamic footers. Load-more
            // is disabled on all three so a scroll cannot request a page for an empty companyId.
            EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {
                if (isMine) {
                    companyId = ""
                    emtptyView.setShowNologin(true)
                    dynamicemtptyView.setShowNologin(true)
                    shopemtptyView.setShowNologin(true)
                    topicAdapter.setNewData(arrayListOf())
                    topicAdapter.removeAllFooterView()
                    requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_topic_refresh)?.setEnableLoadmore(false)
                    dynamicAdapter?.setNewData(arrayListOf())
                    dynamicAdapter?.removeAllFooterView()
                    requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_dync_refresh)?.setEnableLoadmore(false)
                    shopAdapter.setNewData(arrayListOf())
                    requireView().findViewById<SmartRefreshLayout>(R.id.minecollect_shop_refresh)?.setEnableLoadmore(false)
                }
            }
            // If the event's story is in the list, fetch it again. The result arrives at the
            // story's index in this list. Missing target or targetId values are sent as "0".
            125 -> {
                val refStoryEntity = event.data as UpdateStory
                if (dynamicAdapter != null && dynamicAdapter?.data != null) {
                    // Stories match on targetId, and only the first match is handled because of
                    // the break. The index sent along is where showupdateItem later applies the
                    // result.
                    for (item in dynamicAdapter!!.data) {
                        if (refStoryEntity.storyEntity?.targetId == item.targetId) {
                            presenter.dynamicRefresh(refStoryEntity.storyEntity?.target
                                    ?: "0"
                                    , refStoryEntity.storyEntity?.targetId ?: "0", dynamicAdapter!!.data.indexOf(item))
                            break
                        }
                    }
                }
            }
            // If the event's story is in the list, all three lists reload from page 1 rather than
            // just that story.
            126 -> {
                val refStoryEntity = event.data as UpdateStory
                if (dynamicAdapter != null && dynamicAdapter?.data != null) {
                    for (item in dynamicAdapter!!.data) {
                        if (refStoryEntity.storyEntity?.targetId == item.targetId) {
                            startRefresh()
                            break
                        }
                    }
                }
            }
            // Same handling as the case above: the matched story is fetched again and placed back
            // at its index.
            127 -> {
                val refStoryEntity = event.data as UpdateStory
                if (dynamicAdapter != null && dynamicAdapter?.data != null) {
                    for (item in dynamicAdapter!!.data) {
                        if (refStoryEntity.storyEntity?.targetId == item.targetId) {
                            //刷新动态数据
                            presenter.dynamicRefresh(refStoryEntity.storyEntity?.target ?: "0", refStoryEntity.storyEntity?.targetId
                                    ?: "0", dynamicAdapter!!.data.indexOf(item))

                            break
                        }
                    }
                }
            }
            // Removes the matched story by its index. The break right after the removal is needed,
            // because continuing to iterate the list after changing it would fail.
            128 -> {
                val refStoryEntity = event.data as UpdateStory
                if (dynamicAdapter != null && dynamicAdapter?.data != null) {
                    for (item in dynamicAdapter!!.data) {
                        if (refStoryEntity.storyEntity?.targetId == item.targetId) {
                            val index = dynamicAdapter?.data?.indexOf(item)
                            index?.run {
                                dynamicAdapter?.remove(this)
                            }

                            break
                        }
                    }
                }
            }
            // Same removal as the previous case, keyed on targetId.
            129 -> {
                val refStoryEntity = event.data as UpdateStory
                if (dynamicAdapter != null && dynamicAdapter?.data != null) {
                    for (item in dynamicAdapter!!.data) {
                        if (refStoryEntity.storyEntity?.targetId == item.targetId) {
                            val index = dynamicAdapter?.data?.indexOf(item)
                            index?.run {
                                dynamicAdapter?.remove(this)
                            }
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * The presenter calls this with the new like value after a like request; the adapter updates
     * the row at that position.
     */
    override fun RefreshResultlike(like: String, position: Int) {
        dynamicAdapter?.updatedatalike(like, position)
    }

    /**
     * The clicked row is read as a StoryEntity, and the clicked child's id picks the action.
     */
    private fun adapterClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.data[position] as StoryEntity
        when (view.id) {
            R.id.item_forward//转发
            -> {
                // Forward, like and share all run only when checkToken passes.
                if (checkToken()) {
                    // After a forward, the dialog hands back the updated story, which replaces the
                    // row at the clicked position.
                    FowardFragmentDialog().widthData(item, object : OnFollowListener {
                        override fun updateData(storyEntity: StoryEntity) {
                            super.updateData(storyEntity)

                            val itemCount = if (dynamicAdapter != null && dynamicAdapter?.data != null) {
                                dynamicAdapter!!.data.size
                            } else {
                                0
                            }
                            if (itemCount <= 0) {
                                dynamicAdapter?.updatedata(storyEntity, position)
                            } else {
                                dynamicAdapter?.updatedata(storyEntity, position)
                            }
                        }
                    }).show(childFragmentManager, "")
                }
            }
            R.id.item_story_videolayout//视频播放
            -> {
                // The player screen opens only when the story has a videoId.
                if (item.videoId != null) {
                    AllVideosPlayerActivity.startVideogameVideo(requireContext(), item.videoId ?: "", "")
                }

            }
            R.id.item_story_heard//用户信息
            -> {
                // Opens the author's user center, passing "" when the member or companyId is
                // missing.
                requireContext().startUserCenter(item.member?.companyId ?: "")
            }
            R.id.item_like//点赞
            -> {
                if (checkToken()) {
                    // The current like string decides which action is sent. The presenter reports
                    // back through RefreshResultlike with the same position.
                    if (item.like == "true") {
                        presenter.collection(item.target ?: "", item.targetId ?: "", "0", position) //0代表取消点赞
                    } else {
                        presenter.collection(item.target ?: "", item.targetId ?: "", "1", position) //1代表点赞
                    }
                }
            }

            R.id.item_story_root
            //跳转到动态详情
            -> {
                // The story root and the vote view open the same dynamicInfo web page, built from
                // targetId and target.
                context?.let {
                    (Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + item.targetId + "&target=" + item.target).startWebActivity(it)
                }
            }
            R.id.view_vote//投票
            -> {
                context?.let {
                    (Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + item.targetId + "&target=" + item.target).startWebActivity(it)
                }

            }
            R.id.item_share//分享
            -> {
                if (checkToken()) {
                    context?.let { context ->
                        if (item.targetType != 2) {//不是视频
                            item.member?.headPoart.loadImage(requireContext()) {
                                hideProgressDialog()
                                item.jumpLinkVo?.shareLink?.let { shareLink ->
                                    Consts.setShareApp(false)
                                    // A blank or missing content falls back to a fixed title. The
                                    // subtitle names the author's nickname.
                                    ShareFollowDialogFragment()
                                            .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                            .widthShareType(ShareType.WEB)
                                            .withUrl(shareLink,
                                                    if (item.content == null || item.content!!.isBlank()) {
                                                        "分享动态"
                                                    } else {
                                                        item.content ?: ""
                                                    },
                                                    "来自 " + item.member?.nickname + " 的动态",
                                                    item.member?.headPoart, it)
                                            .withTagetid(item.targetId, item.target, item.bookmark
                                                    , object : UpdateBookmake {
                                                // The position used here is the one the dialog
                                                // passes back. The outer click position was handed
                                                // to withTagetid for that purpose, and the adapter
                                                // updates that row's bookmark.
                                                override fun updateBookmake(position: Int, bookmake: String) {
                                                    super.updateBookmake(position, bookmake)
                                                    val itemCount = if (this@Mine_Collectfragment.dynamicAdapter != null && this@Mine_Collectfragment.dynamicAdapter?.data != null) {
                                                        this@Mine_Collectfragment.dynamicAdapter!!.data.size
                                                    } else {
                                                        0
                                                    }
                                                    if (itemCount < 1) {
                                                        this@Mine_Collectfragment.dynamicAdapter?.updatedatabook(bookmake, position)
                                                    } else {
                                                        this@Mine_Collectfragment.dynamicAdapter?.updatedatabook(bookmake, position)
                                                    }
                                                }
                                            }, position).widthShareType(ShareType.WEB)
                                            .show(childFragmentManager, "")
                                }
                            }
                        } else {//视频
                            // In the video branch the share type is VIDEO, the cover picture is
                            // loaded and shared, and the videoId goes to the dialog.
                            item.coverPic.loadImage(context) {
                                hideProgressDialog()
                                item.jumpLinkVo?.shareLink?.let { shareLink ->
                                    Consts.setShareApp(false)
                                    ShareFollowDialogFragment()
                                            .widthShareType(ShareType.VIDEO)
                                            .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                            .withVideoId(item.videoId ?: "")
                                            .withUrl(shareLink,
                                                    if (item.content == null || item.content!!.isBlank()) {
                                                        "分享视频"
                                                    } else {
                                                        item.content ?: ""
                                                    },
                                                    "来自 " + item.member?.nickname + " 的视频",
                                                    item.coverPic, it)
                                            .withTagetid(item.targetId, item.target, item.bookmark
                                                    , object : UpdateBookmake {
                                                // Same bookmark update as the non-video share,
                                                // applied at the position the dialog reports.
                                                override fun updateBookmake(position: Int, bookmake: String) {
                                                    super.updateBookmake(position, bookmake)
                                                    val itemCount = if (this@Mine_Collectfragment.dynamicAdapter != null && this@Mine_Collectfragment.dynamicAdapter?.data != null) {
                                                        this@Mine_Collectfragment.dynamicAdapter!!.data.size
                                                    } else {
                                                        0
                                                    }
                                                    if (itemCount < 1) {
                                                        this@Mine_Collectfragment.dynamicAdapter?.updatedatabook(bookmake, position)
                                                    } else {
                                                        this@Mine_Collectfragment.dynamicAdapter?.updatedatabook(bookmake, position)
                                                    }
                                                }
                                            }, position)
                                            .show(childFragmentManager, "")
                                }
                            }
                        }
                    }
                }
            }
            R.id.story_look_count//浏览
            -> {
                // The views dialog is shown with browsenum as its fragment tag.
                val lookDialogFragment = LookDialogFragment()
                lookDialogFragment.show(childFragmentManager, item.browsenum.toString())
            }
        }


    }

    /**
     * Handles the result of dynamicRefresh, with position being the index found in onEvent when
     * the request was sent. Status "1" replaces the row with the returned dynamic, "2" and "3"
     * remove it, and "4", null or any other value leave the list as is.
     */
    override fun showupdateItem(data: RefStoryEntity?, position: Int) {
        when (data?.showStatus) {
            "1" -> {
                if (data?.showStatus == "1") {
                    data?.dynamic?.run {
                        dynamicAdapter?.updatedata(this, position)
                    }
                }
            }
            "2" -> {
                if (data?.showStatus == "2") {
                    dynamicAdapter?.remove(position)
                }
            }
            "3" -> {
                if (data?.showStatus == "3") {
                    dynamicAdapter?.remove(position)
                }
            }
            "4" -> {
            }
        }
    }

    /**
     * Stores both values as arguments: onCreate reads companyId and the lazy isMine reads the
     * flag.
     */
    companion object {
        @JvmStatic
        fun newInstance(isMine: Boolean, companyId: String) =
                Mine_Collectfragment().apply {
                    arguments = Bundle().apply {
                        putString("companyId", companyId)
                        putBoolean("isMine", isMine)
                    }
                }
    }
}
