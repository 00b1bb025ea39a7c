/*
 * Shows two paged lists for one user in a single veiled RecyclerView: game evaluations and posts.
 * Each list has its own adapter, and tapping a view in the header of the list on screen swaps in
 * the other adapter. Pull-to-refresh and load-more call the presenter. Its results come back
 * through showDynamicList and showMyEvaluateList, which unveil the list, end the refresh or
 * load-more animation, fill the adapter and store a load-more flag for that list.
 * isCurrentSelectComment decides which adapter is attached, which list load-more pages and whether
 * a stored flag is applied at once. Event-bus messages handle login, logout and changes to single
 * posts, matched by targetId.
 */
package net.dalmefen.fragment.my

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import net.dalmefen.R
import net.dalmefen.activity.gamecomment.GameCommentActivity
import net.dalmefen.activity.gamedetail.GameEvaluateEntity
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
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.dynamicview.VodVoiceListener
import net.dalmefen.view.lookdialog.LookDialogFragment
import org.jetbrains.anko.intentFor

/**
 * The fragment is its own MineDynamicView, so it implements the callbacks the presenter's results
 * are delivered through: showDynamicList, showMyEvaluateList, showupdateItem and
 * RefreshResultlike.
 */
class Mine_DynamicFragment : BaseFragment<MineDynamicView, MineDynamicPresenter>(), MineDynamicView {
    /**
     * Player handed to the post adapter when that adapter is built. It stays null if its
     * constructor throws in initvideo, and every use goes through ?., so playback calls are then
     * skipped.
     */
    var mVodPlayer: TXVodPlayer? = null
    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0
    /**
     * Set to true when the player is configured, then updated by the post adapter through
     * VodVoiceListener when the sound is toggled.
     */
    private var isMute = false
    private var isInited = false
    override var presenter: MineDynamicPresenter = MineDynamicPresenterImpl()
    /**
     * Whose lists are loaded. It is read from the arguments in onCreate. When isMine, it is
     * replaced by the logged-in id on login and cleared on logout. A blank value makes
     * startRefresh skip both requests.
     */
    private var companyId = ""
    /**
     * Each adapter gets its own empty view because one View can have only one parent. Both are
     * lazy so that requireContext() is not called before the fragment is attached.
     */
    private val emtptyView by lazy { MineComEmptyView(requireContext()) }
    private val commentemtptyView by lazy { MineComEmptyView(requireContext()) }
    private var dynamicAdapter: CommuntyStoryAdapter? = null
    /**
     * Both flags are false when the argument is missing, since only an explicit true passes the ==
     * true check.
     */
    private val isMine by lazy { arguments?.getBoolean("isMine") == true }
    private val isVideo by lazy { arguments?.getBoolean("isVideo") == true }
    /**
     * Created eagerly with an empty list. It is the adapter attached first, which matches
     * isCurrentSelectComment starting as true.
     */
    private var gameCommentAdapter = MineShopCommentAdapter(ArrayList())
    /**
     * True while the evaluation adapter is attached, false while the post adapter is. It picks
     * which list load-more requests and whether a newly computed load-more flag is pushed to the
     * refresh layout immediately.
     */
    private var isCurrentSelectComment = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty string when no id was passed; startRefresh then only removes the
        // loading rows.
        companyId = arguments?.getString("companyId") ?: ""
    }

    /**
     * Prepares the player before initView builds the post adapter. It sets a cache folder named
     * txcache under the app cache directory, allows at most 15 cached items, and makes playback
     * muted and looping. Calling it again reuses an existing player and only reapplies the config.
     */
    private fun initvideo() {
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0
        if (mVodPlayer == null) {
            try {
                // If construction throws, the exception is dropped and mVodPlayer stays null, so
                // the config calls below are skipped.
                mVodPlayer = TXVodPlayer(context)
            } catch (e: Exception) {

            }
        }
        val _config: TXVodPlayConfig = TXVodPlayConfig()
        _config.setCacheFolderPath(context?.cacheDir?.getPath() + "/txcache")
        _config.setMaxCacheItems(15)
        mVodPlayer?.setConfig(_config)
        mVodPlayer?.setMute(true)
        isMute = true
        mVodPlayer?.isLoop = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_minedynamic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Remembered load-more states, one per list, so that switching tabs can restore the layout's
     * setting. isEvaluateEnableLoadmore belongs to the evaluation list; isCommentEnableLoadmore is
     * set from the post results in showDynamicList.
     */
    private var isEvaluateEnableLoadmore = false
    private var isCommentEnableLoadmore = false
    /**
     * Order matters here. The player must exist before the post adapter is built, because the
     * adapter receives the mVodPlayer reference as it is at that moment. Both adapters also need
     * their headers and empty views before startRefresh fires the first requests.
     */
    private fun initView() {
        initvideo()
        // The first callback reloads page 1 of both lists. The second asks for the page after the
        // last one loaded of whichever list is on screen; for example, curEvPage 2 requests page
        // 3. Load-more starts off and is turned on only when a result reports more pages.
        view?.findViewById<SmartRefreshLayout>(R.id.dynamic_refresh)?.
        initConfAll(requireContext(), {
            presenter.getUserDynamics(companyId, 1, isVideo)
            presenter.myEvaluateList(1, companyId)
        }, {
            if (isCurrentSelectComment){
                presenter.myEvaluateList(curEvPage+1,companyId)
            }else{
                presenter.getUserDynamics(companyId, curPage+1, isVideo)
            }
        })?.setEnableOverScrollBounce(false)?.setEnableLoadmore(false)
        if (isMine) {
            // The not-logged-in state is shown only for the user's own lists, and only when no
            // token is stored.
            emtptyView.setShowNologin(LoginManager.token.isNullOrBlank())
            commentemtptyView.setShowNologin(LoginManager.token.isNullOrBlank())
        }
        dynamicAdapter = CommuntyStoryAdapter(
            ArrayList(), false,
            mVodPlayer,
            object :VodVoiceListener {
            override fun setVoiceMute(isMute: Boolean) {
                this@Mine_DynamicFragment.isMute = isMute
            }
        }, activity)
        // Header of the post list; its mine_comment_evlate view switches back to the evaluation
        // list.
        val headerView = View.inflate(context, R.layout.item_dynamic_comment_header, null)
        headerView.findViewById<View>(R.id.mine_comment_evlate).onClick {
            changeTabSelect(true)
        }
        dynamicAdapter?.addHeaderView(headerView)
        // Keeps the header visible together with the empty view, so the tab switch stays reachable
        // when the list is empty.
        dynamicAdapter?.setHeaderAndEmpty(true)
        try {
            // A View that already has a parent cannot be added elsewhere without throwing.
            // Detaching it first lets emtptyView be reused if initView runs again, and any
            // remaining failure is ignored.
            emtptyView.parent?.let {
                (it as ViewGroup).removeView(emtptyView)
            }
            dynamicAdapter?.emptyView = emtptyView
        } catch (e: Exception) {
        }
        // Child clicks on posts are ignored while the stored teen-mode record has isTeen "1" and
        // isSocialize "0". The evaluation list below has no such check.
        dynamicAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val isBan2 =
                TennageUtil.loadPostTennage()?.isTeen == "1" && TennageUtil.loadPostTennage()?.isSocialize == "0"
            if (!isBan2) {
                adapterClick(adapter, view, position)
            }
        }
        // Header of the evaluation list; its mine_comment_tab view switches to the post list.
        val hv = View.inflate(context, R.layout.item_dynamic_header, null)
        hv.findViewById<View>(R.id.mine_comment_tab).onClick {
            changeTabSelect(false)
        }
        gameCommentAdapter.addHeaderView(hv)
        gameCommentAdapter.setHeaderAndEmpty(true)
        gameCommentAdapter.emptyView = commentemtptyView
        // Items are cast to MineShopCommentEntity, so this adapter must hold only that type.
        gameCommentAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            val data = baseQuickAdapter.data[position] as MineShopCommentEntity
            when (view.id) {
                R.id.item_myshocom_gamelayout -> {
                    context?.showGameDetail(
                        gameId = data.gameId,
                        isydnNew = data.game?.isydnNew, steamGameId = data.game?.steamid
                    )

                }
                // Opens the author's user center only when member.loginOut is "0" and a companyid
                // is present; otherwise the tap does nothing.
                R.id.item_myshocom_iv, R.id.item_myshocom_username -> {
                    if (data.member?.loginOut == "0") {
                        data.member?.companyid?.let {
                            requireContext().startUserCenter(
                                it
                            )
                        }
                    }
                }
                // Copies the evaluation's fields into a GameEvaluateEntity and opens
                // GameCommentActivity with it, plus the game's icon and name. The name falls back
                // to an empty string.
                R.id.item_myshocom_root -> {
                    context?.apply {
                        val evaluate = context?.let {
                            GameEvaluateEntity(
                                id = data.id,
                                score = data.score, content = data.content,
                                gametime = data.gametime, createtime = data.createtime,
                                province = data.province,
                                city = data.city, valuenum = data.valuenum,
                                notvaluenum = data.notvaluenum,
                                happynum = data.happynum, likenum = data.likenum,
                                replyNum = data.replyNum,
                                operType = data.operType, member = data.member
                            )
                        }
                        startActivity(intentFor<GameCommentActivity>("evaluate" to evaluate,
                            "icon" to data.game?.headimg,
                            "name" to (data.game?.gameName ?: "")))
                    }
                }
            }
        }
        // The evaluation adapter is attached first. Its 10 placeholder rows stay veiled until the
        // first result arrives, or until startRefresh finds no companyId and calls unVeil.
        view?.findViewById<VeilRecyclerFrameView>(R.id.dynamic_recyclerview)?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(gameCommentAdapter)
            addVeiledItems(10)
            veil()
        }
        startRefresh()
    }

    /**
     * Swaps adapters only when the requested list differs from the current one, so repeated taps
     * on the same header do nothing. Each branch also restores the load-more state stored for the
     * list it shows.
     */
    private fun changeTabSelect(commentClick:Boolean){
        if(commentClick){
            if(!isCurrentSelectComment){
                isCurrentSelectComment = true
                view?.findViewById<VeilRecyclerFrameView>(R.id.dynamic_recyclerview)?.apply {
                    setAdapter(gameCommentAdapter)
                }
                view?.findViewById<SmartRefreshLayout>(R.id.dynamic_refresh)?.setEnableLoadmore(isEvaluateEnableLoadmore)
            }
        }else{
            if(isCurrentSelectComment){
                isCurrentSelectComment = false
                view?.findViewById<VeilRecyclerFrameView>(R.id.dynamic_recyclerview)?.apply {
                    setAdapter(dynamicAdapter)
                }
                view?.findViewById<SmartRefreshLayout>(R.id.dynamic_refresh)?.setEnableLoadmore(isCommentEnableLoadmore)
            }
        }
    }

    /**
     * Stops playback and drops the player reference before the base class tears down; later ?.
     * calls on mVodPlayer then do nothing.
     */
    override fun onDestroy() {
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
        super.onDestroy()
    }

    /**
     * Called from initView, and also each time a fragment showing the user's own lists becomes
     * visible. With a blank companyId no request is made and only the loading rows are removed.
     */
    fun startRefresh() {
        if (companyId.isNullOrBlank() == false) {
            presenter.getUserDynamics(companyId, 1, isVideo)
            presenter.myEvaluateList(1, companyId)
        } else {
            view?.findViewById<VeilRecyclerFrameView>(R.id.dynamic_recyclerview)?.unVeil()
        }

    }

    /**
     * Last page of posts shown; load-more asks for curPage + 1.
     */
    private var curPage = 1
    /**
     * Finishes both the refresh and the load-more animation, whichever one started the request.
     * Page 1 replaces the post list and any later page is appended. Load-more stays on while
     * totalPage, read as 0 when null, is greater than the page just shown: totalPage 3 after page
     * 3 gives false. The flag reaches the layout now only if posts are on screen; otherwise
     * changeTabSelect applies it later.
     */
    override fun showDynamicList(result: DynamicPageEntity?, curPage: Int) {
        view?.findViewById<VeilRecyclerFrameView>(R.id.dynamic_recyclerview)?.unVeil()
        view?.findViewById<SmartRefreshLayout>(R.id.dynamic_refresh)?.finishRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.dynamic_refresh)?.finishLoadmore()
        if(result!=null){
            if (curPage == 1) {
                dynamicAdapter?.setNewData(result?.data)
            } else {
                result?.data?.apply { dynamicAdapter?.addData(this) }
            }
            isCommentEnableLoadmore = result.totalPage?:0 > curPage
            if(!isCurrentSelectComment){
                view?.findViewById<SmartRefreshLayout>(R.id.dynamic_refresh)?.setEnableLoadmore(isCommentEnableLoadmore)
            }
            // The parameter shadows the field, so this. is needed to record the page for the next
            // load-more.
            this.curPage = curPage
        }else{
            if(!isCurrentSelectComment){
                isCommentEnableLoadmore = false
                view?.findViewById<SmartRefreshLayout>(R.id.dynamic_refresh)?.setEnableLoadmore(isCommentEnableLoadmore)
            }
        }

    }

    /**
     * Last evaluation page shown. It is taken from result.page rather than from a parameter.
     */
    private var curEvPage = 1
    /**
     * Follows the same steps as showDynamicList for the evaluation adapter. The page number comes
     * from the result itself, and null data on page 1 clears the list with an empty one.
     */
    override fun showMyEvaluateList(result: PageEntity<List<MineShopCommentEntity>>?) {
        view?.findViewById<VeilRecyclerFrameView>(R.id.dynamic_recyclerview)?.unVeil()
        view?.findViewById<SmartRefreshLayout>(R.id.dynamic_refresh)?.finishRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.dynamic_refresh)?.finishLoadmore()
        if(result!=null){
            if (result.page == 1) {
                gameCommentAdapter.setNewData(result?.data ?: emptyList())
            } else {
                gameCommentAdapter.addData(result?.data)
            }
            // With totalPage 5 and page 2, more pages remain and load-more stays on. It is
            // applied to the layout only while comments are shown.
            isEvaluateEnableLoadmore = result.totalPage > result.page
            if(isCurrentSelectComment){
                view?.findViewById<SmartRefreshLayout>(R.id.dynamic_refresh)?.setEnableLoadmore(isEvaluateEnableLoadmore)
            }
            curEvPage = result.page
        }else{
            if(isCurrentSelectComment){
                isEvaluateEnableLoadmore = false
                view?.findViewById<SmartRefreshLayout>(R.id.dynamic_refresh)?.setEnableLoadmore(isEvaluateEnableLoadmore)
            }
        }

    }

    /**
     * Event types 125 to 129 look up the post in dynamicAdapter by its targetId, so they do
     * nothing when the post is not in this list.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // Reloads only the post list; the evaluation list keeps its content until the next
            // refresh. On other users' pages, companyId stays the one passed in.
            EventType.EVENT_LOGINED -> {
                if (isMine) {
                    companyId = LoginManager.companyid
                }
                emtptyView.setShowNologin(false)
                commentemtptyView.setShowNologin(false)
                presenter.getUserDynamics(companyId, 1, isVideo)
            }
            125 -> {
                // Acts only when the story is in this list. The refresh goes to the story's index
                // in this list.
                val updateStory = event.data as UpdateStory
                val index =
                    dynamicAdapter?.data?.find { updateStory?.storyEntity?.targetId == it?.targetId }
                index?.apply {
                    presenter.dynamicRefresh(
                        updateStory?.storyEntity?.target ?: "0",
                        updateStory?.storyEntity?.targetId ?: "0",
                        dynamicAdapter?.data?.indexOf(this) ?: 0
                    )
                }
            }
            // Reloads the whole post list from page 1 instead of refreshing one item.
            126 -> {
                val updateStory = event.data as UpdateStory
                val data = dynamicAdapter?.data
                val index = data?.find { updateStory?.storyEntity?.targetId == it?.targetId }
                index?.apply {
                    presenter.getUserDynamics(companyId, 1, isVideo)
                }
            }
            // Handled the same way as 125.
            127 -> {
                val updateStory = event.data as UpdateStory
                val index =
                    dynamicAdapter?.data?.find { updateStory?.storyEntity?.targetId == it?.targetId }
                index?.apply {
                    presenter.dynamicRefresh(
                        updateStory?.storyEntity?.target ?: "0",
                        updateStory?.storyEntity?.targetId ?: "0",
                        dynamicAdapter?.data?.indexOf(this) ?: 0
                    )
                }
            }
            // Removes the first matching post from the adapter by its index.
            128 -> {
                val updateStory = event.data as UpdateStory
                val data = dynamicAdapter?.data
                val index = data?.find { updateStory?.storyEntity?.targetId == it?.targetId }
                index?.apply {
                    data?.indexOf(index)?.let { i -> dynamicAdapter?.remove(i) }
                }
            }
            // Same removal as 128.
            129 -> {
                val updateStory = event.data as UpdateStory
                val data = dynamicAdapter?.data
                val index = data?.find { updateStory?.storyEntity?.targetId == it?.targetId }
                index?.apply {
                    data?.indexOf(index)?.let { i -> dynamicAdapter?.remove(i) }
                }
            }
            // Only the user's own fragment reacts. companyId is cleared so startRefresh makes no
            // request, both lists are emptied, and load-more is turned off for both.
            EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {
                if (isMine) {
                    companyId = ""
                    emtptyView.setShowNologin(true)
                    dynamicAdapter?.setNewData(ArrayList())
                    gameCommentAdapter.setNewData(ArrayList())
                    isEvaluateEnableLoadmore = false
                    isCommentEnableLoadmore = false
                    view?.findViewById<SmartRefreshLayout>(R.id.dynamic_refresh)?.setEnableLoadmore(false)
                }
            }
        }
    }

    /**
     * Applies a refreshed post at position. showStatus "1" replaces the item with data.dynamic
     * when present, and "2" or "3" removes it. Any other value, or null data, leaves the list
     * unchanged.
     */
    override fun showupdateItem(data: RefStoryEntity?, position: Int) {
        when (data?.showStatus) {
            "1" -> {
                data?.dynamic?.apply {
                    dynamicAdapter?.updatedata(this, position)
                }
            }
            "2", "3" -> {
                dynamicAdapter?.remove(position)
            }
        }
    }

    override fun showMyVideoList(entity: MineVideoEntity?, position: Int) {
        super.showMyVideoList(entity, position)
    }
    /**
     * Writes the like value into the post at position.
     */
    override fun RefreshResultlike(like: String, position: Int) {
        dynamicAdapter?.updatedatalike(like, position)
    }

    /**
     * Handles child clicks in the post list, whose items are cast to StoryEntity. Like, forward
     * and share act only when checkToken() returns true.
     */
    private fun adapterClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = adapter.data[position] as StoryEntity
        when (view.id) {
            R.id.item_like -> {
                if (checkToken()) {
                    // Toggles the like: a post already marked "true" sends "0", and any other
                    // value sends "1", together with the item's position.
                    if (data.like == "true") {
                        presenter.collection(
                            data.target ?: "",
                            data.targetId ?: "",
                            "0",
                            position
                        )
                    } else {
                        presenter.collection(
                            data.target ?: "",
                            data.targetId ?: "",
                            "1",
                            position
                        )
                    }
                }
            }

            R.id.item_forward -> {
                if (checkToken()) {
                    // The dialog's callback writes the updated post back at the clicked position.
                    FowardFragmentDialog().widthData(data, object : OnFollowListener {
                        override fun updateData(storyEntity: StoryEntity) {
                            super.updateData(storyEntity)
                            if ((dynamicAdapter?.data?.size ?: 0) <= 0) {
                                dynamicAdapter?.updatedata(storyEntity, position)
                            } else {
                                dynamicAdapter?.updatedata(storyEntity, position)
                            }
                        }
                    }).show(childFragmentManager, "")
                }
            }
            R.id.item_story_heard -> {//点击头像
                requireContext().startUserCenter(
                    data.member?.companyId ?: ""
                )
            }
            // Opens the dynamicInfo web page with the post's targetId and target appended as
            // blogid and target; the vote view below opens the same page.
            R.id.item_story_root -> {//点击root
                context?.let {
                    (Apis.getSQUrlNew("dynamicInfo")
                            + "&blogid=" + data.targetId + "&target=" + data.target).startWebActivity(it)
                }
            }
            R.id.item_story_videolayout -> {
                // A null videoId makes the tap do nothing.
                if (data.videoId != null) {
                    AllVideosPlayerActivity.startVideogameVideo(
                        requireContext(), data.videoId
                        ?: "", ""
                    )
                }
            }
            R.id.story_look_count -> {
                // The browse count is passed as the dialog's fragment tag.
                LookDialogFragment().show(
                    childFragmentManager,
                    "${data.browsenum}"
                )
            }
            R.id.view_vote -> {
                context?.let {
                    (Apis.getSQUrlNew("dynamicInfo")
                            + "&blogid=" + data.targetId + "&target=" + data.target).startWebActivity(it)
                }
            }
            R.id.item_share -> {
                if (checkToken()) {
                    // targetType 2 builds a video share from the cover picture; any other type
                    // builds a web share from the author's head image. In both cases the dialog
                    // opens only after the image-load callback runs, and only when
                    // jumpLinkVo.shareLink is non-null. An empty content falls back to a fixed
                    // title.
                    context?.let { context ->
                        if (data.targetType == 2) {
                            data.coverPic.loadImage(context) { bitmap ->
                                hideProgressDialog()
                                data?.jumpLinkVo?.shareLink?.apply {
                                    Consts.setShareApp(false)
                                    ShareFollowDialogFragment().widthShareType(ShareType.VIDEO).
                                    withShareChannels(Apis.shalleChannel?.communityVideo?:"")
                                        .withVideoId(data.videoId?:"")
                                        .withUrl(this, if (data.content.isNullOrBlank()) "分享视频" else data.content,
                                            "来自 ${data.member?.nickname} 的视频",
                                            data.coverPic, bitmap)
                                        .withTagetid(data.targetId, data.target,data.bookmark,
                                            object : UpdateBookmake{
                                                // Writes the new bookmark value into the post at the
                                                // position the dialog reports.
                                                override fun updateBookmake(
                                                    position: Int,
                                                    bookmake: String
                                                ) {
                                                    super.updateBookmake(position, bookmake)
                                                    if ((dynamicAdapter?.data?.size ?: 0) < 1) {
                                                        dynamicAdapter?.updatedatabook(bookmake, position)
                                                    } else {
                                                        dynamicAdapter?.updatedatabook(bookmake, position)
                                                    }
                                                }
                                            },position).show(childFragmentManager, "")
                                }
                            }
                        } else {
                            data?.member?.headPoart.loadImage(
                                requireContext()
                            ) { bitmap ->
                                hideProgressDialog()
                                data?.jumpLinkVo?.shareLink?.apply {
                                    Consts.setShareApp(false)
                                    ShareFollowDialogFragment()
                                        .withShareChannels(Apis.shalleChannel?.communityVideo?:"")
                                        .widthShareType(ShareType.WEB)
                                        .withUrl(
                                            this, if (data.content.isNullOrBlank()) "分享动态" else data.content,
                                            "来自 ${data.member?.nickname} 的动态",
                                            data.member?.headPoart, bitmap
                                        )
                                        .withTagetid(data.targetId, data.target,data.bookmark,
                                            object : UpdateBookmake{
                                                override fun updateBookmake(
                                                    position: Int,
                                                    bookmake: String
                                                ) {
                                                    super.updateBookmake(position, bookmake)
                                                    if ((dynamicAdapter?.data?.size ?: 0) < 1) {
                                                        dynamicAdapter?.updatedatabook(bookmake, position)
                                                    } else {
                                                        dynamicAdapter?.updatedatabook(bookmake, position)
                                                    }
                                                }
                                            },position).widthShareType(ShareType.WEB).show(
                                            childFragmentManager,
                                            ""
                                        )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A fragment showing the user's own lists reloads both lists each time it becomes visible.
     * Other users' pages load only from initView and from pull-to-refresh.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (isMine) {
                startRefresh()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(isMine: Boolean, companyId: String, isVideo: Boolean = false): Mine_DynamicFragment {

            return Mine_DynamicFragment().apply {
                arguments = Bundle().apply {
                    putString("companyId", companyId)
                    putBoolean("isMine", isMine)
                    putBoolean("isVideo", isVideo)
                }
            }
        }
    }
}
