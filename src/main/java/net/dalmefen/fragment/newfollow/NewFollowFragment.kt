/*
 * Shows the logged-in user's feed of followed posts with pull-to-refresh, load-more at the bottom
 * and gap filling in the middle, and keeps a local database copy. The view is built once, on first
 * visibility. Refresh and load-more go to the presenter, which calls back into the
 * showDynamicsPage_* methods. Those methods move two timestamp cursors, save the entries that are
 * not type 15, and merge the whole page into the adapter inside coroutines. jumpOutItem remembers
 * which row the user left the screen from, so onResume can ask the presenter to refresh that row,
 * and dynamicRefreshResult applies the answer only while the position still matches.
 */
package net.dalmefen.fragment.newfollow

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cbman.roundimageview.RoundImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.fragment_newfollow.view.*
import kotlinx.coroutines.launch
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.autoLoadMore
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showPartPreinstallDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.lookdialog.LookDialogFragment
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.intentFor
import java.util.HashMap
import java.util.LinkedList

/**
 * Acts as the presenter's view and also handles the hot-search and follow-row callbacks that are
 * implemented at the end of the class.
 */
class NewFollowFragment : BaseFragment<NewFollowContract.NewFollowView, NewFollowContract.NewFollowPresenter>(), NewFollowContract.NewFollowView,
    OnHotSearchViewListener, OnFollowViewListener {

    val TAG = "NewFollowFragment"
    /**
     * Set at the very start of initView so the view setup runs only once; onNetwokChange also
     * reads it when the fragment is hidden.
     */
    private var isinited = false
    /**
     * Set once the network is known to be up, either at init or on the first reconnect, so the
     * database reload in onNetwokChange happens at most once.
     */
    private var dataInited = false
    /**
     * Timestamp of the first non-type-15 entry of the last refresh page. It is sent as the second
     * argument of the next refresh and starts at 0, so the first refresh sends "0".
     */
    var startTime_refresh = 0L
    /**
     * Timestamp of the last non-type-15 entry seen. A refresh sets it only while it is still 0;
     * after that only load-more pages move it. It is the single argument of each load-more
     * request.
     */
    var endTime_loadmore = 0L

    public override var presenter: NewFollowContract.NewFollowPresenter
        = NewFollowPresenterImpl()

    /**
     * Built on first access by createFollowAdapter, which gives the adapter the two shared view
     * caches below.
     */
    internal val followModelAdapter by lazy {
        createFollowAdapter()
    }

    /**
     * A single footer instance built through the provider's invoke operator; showFooterView
     * switches its state and attaches it again.
     */
    private val footerView by lazy {
        return@lazy FollowFooterViewProvider(this)()
    }


    private val followLayoutManager by lazy {
        return@lazy FollowLayoutManagerProvider(this)()
    }

    /**
     * The same list instance is handed to the adapter as cachedImageViewList, so both sides see
     * the same contents.
     */
    var imageViewList = LinkedList<RoundImageView>()

    /**
     * Pre-inflated item views keyed by entity type. prepareCachedItemView fills it, and it is
     * shared with the adapter as cachedItemViewMap.
     */
    var cachedItemViewListMap: MutableMap<Int, LinkedList<View>> = HashMap()

    /**
     * Notified on every refresh response, before the page is examined, so it fires even when the
     * page is null or empty.
     */
    var onNewFollowRefreshListener :OnNewFollowRefreshListener? = null

    /**
     * Adapter position of the row the user opened outside this screen; -1 means none is pending.
     */
    var jumpOutItem = -1

    /**
     * This default and the two below are replaced in onCreate when the dynamic cache config is
     * present.
     */
    var minCacheCount = 25

    var maxCacheDay = 3

    var minCacheDay = 1

    //自动加载更多状态
    var isCanAutoLoadMore = true

    companion object {

        @JvmStatic
        fun newInstance(): NewFollowFragment {
            val fragment = NewFollowFragment()
            return fragment
        }
    }

    /**
     * Runs before any view exists, so the config values are in place before initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this returns null, the three defaults above are kept.
        val dynamicCacheFonfig = Apis.getDynamicCacheFonfig()
        dynamicCacheFonfig?.let {
            minCacheCount = it.minCacheCount
            maxCacheDay = it.maxCacheDay
            minCacheDay = it.minCacheDay
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = inflater.inflate(R.layout.fragment_newfollow, container, false)
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }



    /**
     * Builds the view lazily the first time a pager makes the fragment visible. initView
     * dereferences view!!, so this path expects the view to exist already.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !isinited) {
            initView()
        }
    }


    /**
     * Wires the refresh layout and the RecyclerView, then either shows the logged-out footer or
     * starts the database load.
     */
    private fun initView() {
        isinited = true
        //关注页面
        view!!.newfollow_refresh.apply {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setEnableAutoLoadmore(true)

            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))

            this.setOnRefreshListener {
                // Without a token no request is sent, and the refresh is finished at once so the
                // header does not keep spinning.
                if (!LoginManager.token.isBlank()) {
                    presenter.dynamicForAppHomePage_refresh(System.currentTimeMillis().toString(), startTime_refresh.toString())
                }else{
                    this@NewFollowFragment.view!!.newfollow_refresh.finishRefresh()
                }
            }
            // Asks for entries older than endTime_loadmore; the answer arrives in
            // showDynamicsPage_loadmore.
            this.setOnLoadmoreListener {
                LogUtil.i(TAG, "nomalloadmore")
                presenter.dynamicForAppHomePage_loadmore(endTime_loadmore.toString())
            }
        }

        //关注列表
        view!!.newfollow_recycler.apply {

            layoutManager = followLayoutManager

            // Converts the dimension from pixels to an Int by truncation and uses it as the item
            // spacing.
            val dimension = context.resources.getDimension(R.dimen.qb_px_10).toInt()
            addItemDecoration(SpacesItemDecorationtwo(dimension))

            adapter = followModelAdapter

            // Removals, such as dropping a load-more placeholder row, happen at once without an
            // animation.
            itemAnimator?.removeDuration = 0

            //自定义实现加载更多
            autoLoadMore(AutoLoadMoreCheck(this@NewFollowFragment))
        }

        // Logged-out users get no load-more and the no-login footer; logged-in users first see
        // what the database holds.
        if(LoginManager.token.isBlank()){
            view!!.newfollow_refresh.setEnableLoadmore(false)
            showFooterView(true)
        }else{
            //从数据库读取关注数据
            loadDatafromDataBase()
        }

        //关注发布页面
        view!!.dynamicpublish.onClick(OpenCommunityClick(this@NewFollowFragment))

        // If the network is already up at init, onNetwokChange will not trigger its one-time
        // database reload later.
        if(isNetAvaiable()){
            dataInited=true
        }
    }

    /**
     * Starts from an empty list. Child clicks are dispatched by view id and whole-row clicks by
     * entity type. Several branches record jumpOutItem so the row can be refreshed on return.
     */
    internal fun createFollowAdapter() : FollowModelAdapter {
        val followModelAdapter = FollowModelAdapter(LinkedList(),this, childFragmentManager).apply {

            cachedItemViewMap = cachedItemViewListMap
            cachedImageViewList = imageViewList

            // Each handler casts the row to FollowModelEntity, so data of any other type would
            // throw here.
            setOnItemChildClickListener { adapter, view, position ->
                val followModelEntity = adapter.data[position] as FollowModelEntity
                when (view.id){

                    R.id.story_userpic -> {
                        // Does nothing when the member or its companyId is null; otherwise opens
                        // the user link page with companyId appended.
                        followModelEntity.member?.companyId?.let { companyId ->
                            context?.let { ctx ->
                                (Apis.getHwUrlNew("userLink") + companyId).startWebActivity(ctx)
                            }
                        }


                    }
                    R.id.story_like_count -> {
                        // like is compared as the string "true". A liked post sends "0" and any
                        // other value sends "1"; the outcome returns through RefreshResultlike
                        // with the same position.
                        if(followModelEntity.like == "true"){
                            presenter.collection(followModelEntity.target,followModelEntity.targetId,"0",position)
                        }else{
                            presenter.collection(followModelEntity.target,followModelEntity.targetId,"1",position)
                        }


                    }
                    R.id.story_look_count -> {
                        LookDialogFragment().show(this@apply.fragmentManager, followModelEntity.browsenum)
                    }
                    R.id.story_foward_count -> {
                        // The listener is given the position so the forward dialog can update this
                        // row afterwards.
                        FowardFragmentDialog().widthData(followModelEntity, FollowUpdateListener(this@NewFollowFragment, position)).show(this@apply.fragmentManager, "")
                    }
                    R.id.story_more -> {
                        // The listener is given both the position and the entity so the menu's
                        // uninterested action can act on this row.
                        val newinstance =
                            DynamicMenuDialogFragment(followModelEntity, UninterestedDynamicListener(this@NewFollowFragment, position,followModelEntity))
                        newinstance.show(childFragmentManager)
                    }
                    // Only jumptype 1 opens a page and records the position; any other jumptype,
                    // or a null jumpLinkVo, does nothing.
                    R.id.story_content ->{
                        val jumpLinkVo = followModelEntity.jumpLinkVo
                        if (jumpLinkVo != null){
                            if (jumpLinkVo.jumptype == 1) {
                                context?.let { ctx ->
                                    jumpLinkVo.jumpurl.startWebActivity(ctx)
                                    jumpOutItem = position
                                }
                            }
                        }
                    }
                    // Rows without a videoId ignore the tap.
                    R.id.videolayout ->{
                        followModelEntity.videoId?.let {
                            AllVideosPlayerActivity.startVideoidVideo(requireActivity(),it)
                        }
                    }
                    // The image is loaded first and the callback then shares it. Type "2" uses the
                    // cover picture, every other type uses the poster's avatar.
                    R.id.item_share ->{
                        context?.let { ctx ->
                            if (followModelEntity.targetType == "2") {
                                // targetType为“2”时，取coverPic封面图分享
                                followModelEntity.coverPic.loadImage(ctx, ShareVideoCallback(this@NewFollowFragment, followModelEntity, this@apply, position))
                            } else {
                                //targetType为其他情况，取用户头像分享
                                (followModelEntity.member?.headPoart).loadImage(ctx, ShareDynamicCallback(this@NewFollowFragment, followModelEntity, position, this@apply))
                            }
                        }
                    }

                    // This row is a placeholder for a gap in the timeline. Its time range is read
                    // before the row is removed from both the list and the database.
                    R.id.loadmorebtn ->{
                        val centerMoreStartTime = followModelEntity.centerMoreStartTime
                        val centerMoreEndTime = followModelEntity.centerMoreEndTime

                        // The item animator has no remove duration, so the row disappears at once.
                        adapter.data.removeAt(position)
                        adapter.notifyItemRemoved(position)
                        launch {
                            DeleteFollowCoroutine(followModelEntity).delete()
                        }

                        // The gap is requested only when both bounds are present. The original
                        // position is passed so showDynamicsPage_centerloadmore can insert the
                        // results where the placeholder was; for example, a placeholder removed at
                        // 5 gets its results starting at 5.
                        if(!centerMoreStartTime.isNullOrBlank() && !centerMoreEndTime.isNullOrBlank()){
                            presenter.dynamicForAppHomePage_centerloadmore(centerMoreEndTime,centerMoreStartTime,position)
                        }

                    }
                    R.id.item_join ->{
                        // join is compared as the string "false"; rows already joined ignore the
                        // tap.
                        if(followModelEntity.join == "false"){
                            val id = followModelEntity.id
                            context?.let { showPartPreinstallDialog(it, AddCommentCallback(this@NewFollowFragment, position,followModelEntity)) }
                        }
                    }
                }

            }
            setOnItemClickListener { adapter, view, position ->
                val followModelEntity = adapter.data[position] as FollowModelEntity

                // Type 14 opens the game detail screen. Types 1, 7, 11, 12 and 13 open their jump
                // link only when jumptype is 1. Any other type ignores the tap.
                when(followModelEntity.type){

                    14 -> {
                        // Passes the entity id as gameid, an empty videoid and fromType "2".
                        // jumpOutItem is set even if context was null.
                        context?.startActivity(context?.intentFor<NewGameDetailActivity>("gameid" to followModelEntity.id,"videoid" to "","fromType" to "2"))
                        jumpOutItem = position
                    }

                    7,1 ->{
                        val jumpLinkVo = followModelEntity.jumpLinkVo
                        if (jumpLinkVo != null){
                            if (jumpLinkVo.jumptype == 1) {
                                context?.let { ctx ->
                                    jumpLinkVo.jumpurl.startWebActivity(ctx)
                                    jumpOutItem = position
                                }
                            }
                        }
                    }


                    11 ->{
                        val jumpLinkVo = followModelEntity.jumpLinkVo
                        if (jumpLinkVo != null){
                            if (jumpLinkVo.jumptype == 1) {
                                context?.let { ctx ->
                                    jumpLinkVo.jumpurl.startWebActivity(ctx)
                                    jumpOutItem = position
                                }
                            }
                        }
                    }

                    12,13 ->{
                        val jumpLinkVo = followModelEntity.jumpLinkVo
                        if (jumpLinkVo != null){
                            if (jumpLinkVo.jumptype == 1) {
                                context?.let { ctx ->
                                    jumpLinkVo.jumpurl.startWebActivity(ctx)
                                    jumpOutItem = position
                                }
                            }
                        }
                    }
                }
            }
        }
        return followModelAdapter
    }

    /**
     * The coroutine's own scope is passed to the loader.
     */
    private fun loadDatafromDataBase(){
        launch {
            LoadDataFromDataBase(this@NewFollowFragment).load(this)
        }
    }


    /**
     * Inflates reusable item views per type, without a parent. A type is filled only when its key
     * is absent, so repeated calls add nothing. Types 1 and 7 share the story layout, and types 12
     * and 13 share the goods-view layout. Without a context nothing is inflated.
     */
    internal fun prepareCachedItemView(){
        context?.let {
            if(!cachedItemViewListMap.containsKey(1)){
                var createItemViewList = LinkedList<View>()
                // 21 views each for types 1, 7, 11, 12, 13 and 14, and 6 each for types 15 to 18,
                // which is at most 150 views in all.
                for (index in 0 until 21){
                    val inflate = View.inflate(it,R.layout.view_follow_model_story,null)
                    createItemViewList.add(inflate)
                }
                cachedItemViewListMap[1] = createItemViewList
            }

            if(!cachedItemViewListMap.containsKey(7)){
                var createItemViewList = LinkedList<View>()
                for (index in 0 until 21){
                    val inflate = View.inflate(it,R.layout.view_follow_model_story,null)
                    createItemViewList.add(inflate)
                }
                cachedItemViewListMap[7] = createItemViewList
            }
            if(!cachedItemViewListMap.containsKey(11)){
                var createItemViewList = LinkedList<View>()
                for (index in 0 until 21){
                    val inflate = View.inflate(it,R.layout.view_follow_model_appointment,null)
                    createItemViewList.add(inflate)
                }
                cachedItemViewListMap[11] = createItemViewList
            }

            if(!cachedItemViewListMap.containsKey(12)){
                var createItemViewList = LinkedList<View>()
                for (index in 0 until 21){
                    val inflate = View.inflate(it,R.layout.view_follow_model_goodsview,null)
                    createItemViewList.add(inflate)
                }
                cachedItemViewListMap[12] = createItemViewList
            }
            if(!cachedItemViewListMap.containsKey(13)){
                var createItemViewList = LinkedList<View>()
                for (index in 0 until 21){
                    val inflate = View.inflate(it,R.layout.view_follow_model_goodsview,null)
                    createItemViewList.add(inflate)
                }
                cachedItemViewListMap[13] = createItemViewList
            }

            if(!cachedItemViewListMap.containsKey(14)){
                var createItemViewList = LinkedList<View>()
                for (index in 0 until 21){
                    val inflate = View.inflate(it,R.layout.view_follow_model_sharegame,null)
                    createItemViewList.add(inflate)
                }
                cachedItemViewListMap[14] = createItemViewList
            }
            if(!cachedItemViewListMap.containsKey(15)){
                var createItemViewList = LinkedList<View>()
                for (index in 0  until 6){
                    val inflate = View.inflate(it,R.layout.view_follow_recommend,null)
                    createItemViewList.add(inflate)
                }
                cachedItemViewListMap[15] = createItemViewList
            }
            if(!cachedItemViewListMap.containsKey(16)){
                var createItemViewList = LinkedList<View>()
                for (index in 0 until 6){
                    val inflate = View.inflate(it,R.layout.view_follow_model_video,null)
                    createItemViewList.add(inflate)
                }
                cachedItemViewListMap[16] = createItemViewList
            }

            if(!cachedItemViewListMap.containsKey(17)){
                var createItemViewList = LinkedList<View>()
                for (index in 0 until 6){
                    val inflate = View.inflate(it,R.layout.view_follow_model_goods,null)
                    createItemViewList.add(inflate)
                }
                cachedItemViewListMap[17] = createItemViewList
            }

            if(!cachedItemViewListMap.containsKey(18)){
                var createItemViewList = LinkedList<View>()
                for (index in 0 until 6){
                    val inflate = View.inflate(it,R.layout.view_follow_model_vote,null)
                    createItemViewList.add(inflate)
                }
                cachedItemViewListMap[18] = createItemViewList
            }
        }

    }

    /**
     * Ends the refresh animation and notifies the listener first. An empty or null page only shows
     * the empty footer, and only when the adapter holds no data. A non-empty page removes the
     * footer, enables load-more, updates the cursors, saves the page and merges it.
     */
    override fun showDynamicsPage_refresh(pageEntitys: List<FollowModelEntity>?) {
        LogUtil.i(TAG, "showDynamicsPage_refresh")
        view!!.findViewById<SmartRefreshLayout>(R.id.newfollow_refresh)?.finishRefresh()
        onNewFollowRefreshListener?.onNewFollowRefreshed()
        pageEntitys?.also {
            // Here the page is non-null, so this branch is taken only for an empty page.
            if(it.isNullOrEmpty()){
                if(followModelAdapter.data.isNullOrEmpty()){
                    showFooterView(false)
                }
            }else{
                followModelAdapter.removeAllFooterView()
                val findViewById = view!!.findViewById<SmartRefreshLayout>(R.id.newfollow_refresh)
                findViewById?.setEnableLoadmore(true)

                // Type 15 entries are kept out of both the cursors and the database. For example,
                // with a page [type 15, type 1 at 900, type 7 at 800], startTime_refresh becomes
                // 900 and endTime_loadmore becomes 800 if it was 0.
                var noRecommendedPageEntityList = it.filter {
                    it.type != 15
                }
                if(noRecommendedPageEntityList.isNotEmpty()){
                    startTime_refresh = noRecommendedPageEntityList.first().timestamp
                    // Only the first refresh sets the bottom cursor; later refreshes leave
                    // load-more paging where it is.
                    if(endTime_loadmore == 0L ){
                        endTime_loadmore = noRecommendedPageEntityList.last().timestamp
                    }
                    saveDataToDataBase(noRecommendedPageEntityList)
                }

                // The full page, including type 15 entries, is merged into the adapter.
                launch {
                    refreshLoadedDynamics(this, pageEntitys.toMutableList())
                }

            }
        } ?: kotlin.run {
            if(followModelAdapter.data.isNullOrEmpty()){
                showFooterView(false)
            }
        }

    }

    /**
     * Appends an older page. An empty or null page disables load-more. If a page holds only type
     * 15 entries, the cursor stays where it is but the entries are still appended.
     */
    override fun showDynamicsPage_loadmore(pageEntitys: List<FollowModelEntity>?) {
        LogUtil.i(TAG, "showDynamicsPage_loadmore")
        // A delay of 0 closes the load-more footer at once.
        view!!.findViewById<SmartRefreshLayout>(R.id.newfollow_refresh)?.finishLoadmore(0)
        pageEntitys?.let {
            if(it.isNotEmpty()){
                var noRecommendedPageEntityList = it.filter {
                    it.type != 15
                }
                if(noRecommendedPageEntityList.isNotEmpty()){
                    endTime_loadmore = noRecommendedPageEntityList.last().timestamp
                    saveDataToDataBase(noRecommendedPageEntityList)
                }

                launch {
                    appendLoadedDynamics(this, pageEntitys.toMutableList())
                }

            }else{
                view!!.findViewById<SmartRefreshLayout>(R.id.newfollow_refresh)?.setEnableLoadmore(false)
            }
        }?: kotlin.run {
            view!!.findViewById<SmartRefreshLayout>(R.id.newfollow_refresh)?.setEnableLoadmore(false)
        }
    }

    /**
     * Fills a gap at the placeholder's former position. The cursors are not touched, and an empty
     * or null page does nothing.
     */
    override fun showDynamicsPage_centerloadmore(position: Int, pageEntitys: List<FollowModelEntity>?) {
        LogUtil.i(TAG, "showDynamicsPage_centerloadmore")
        pageEntitys?.let {
            if(it.isNotEmpty()){
                var noRecommendedPageEntityList = it.filter {
                    it.type != 15
                }
                if(noRecommendedPageEntityList.isNotEmpty()){
                    saveDataToDataBase(noRecommendedPageEntityList)
                }


                launch {
                    centerLoadMoreAdd(pageEntitys.toMutableList(), this@NewFollowFragment, position)
                }


            }
        }
    }


    /**
     * 存储数据到数据库
     */
    private fun saveDataToDataBase(modelList: List<FollowModelEntity>){
        // Receives only entries that are not type 15, and is called by all three page handlers.
        LogUtil.i(TAG,"saveDataToDataBase "+modelList.size)
        // toMutableList copies the entries first, so later changes to the caller's list do not
        // reach the save.
        launch {
            saveDataLaunchBlock(modelList.toMutableList(), this@NewFollowFragment)
        }

    }

    private fun deleteDatasAfterTime(timeStamp: Long){
        launch { with(DeleteDatasAfterTimeLauncher(timeStamp)) { execute() } }
    }
    private fun deleteDatasBeforeTime(timeStamp: Long){
        launch {
            with(DeleteDatasBeforeTimeLauncher(timeStamp)) { execute() }
        }
    }
    /**
     * isNoLogin is true for the logged-out state and false for an empty feed. The state is set
     * before the same footer instance is attached again.
     */
    private fun showFooterView(isNoLogin:Boolean){
        footerView.changeState(isNoLogin)
        LogUtil.i(TAG,"showFooterView $isNoLogin")
        followModelAdapter.setFooterView(footerView)
    }

    /**
     * Jumps to the first item without smooth scrolling.
     */
    fun scrollToTop(){
        view!!.findViewById<RecyclerView>(R.id.newfollow_recycler).scrollToPosition(0)
    }

    /**
     * The title is URL-encoded with Uri.encode, and the id is appended as the searchId parameter.
     */
    override fun onHotItemClick(entity: HotSearchEntity) {
        context?.let {
            (Apis.getHwUrlNew("searchresult")+Uri.encode(entity.title)+"&searchId=${entity.id}").startWebActivity(it)
        }
    }

    override fun moreHotSearch() {
        context?.let {
            Apis.getHwUrlNew("communityhotsearch").startWebActivity(it)
        }
    }

    /**
     * Logout or an invalid token clears the feed. Login reloads it from the database. A deleted
     * video or an unfollow/block removes the matching rows.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when(event.eventType){
            EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {

                // Replaces the data with an empty list and shows the no-login footer.
                followModelAdapter.setNewData(mutableListOf())
                view!!.newfollow_refresh.setEnableLoadmore(false)
                showFooterView(true)
            }
            // Removes the footer before the database load fills the list again.
            EventType.EVENT_LOGINED -> {
                view!!.newfollow_refresh?.setEnableLoadmore(true)
                view!!.newfollow_refresh?.setEnableRefresh(true)
                followModelAdapter.removeAllFooterView()

                loadDatafromDataBase()
            }
            // event.data must be the dynamic id as a String; a failed cast or a failure inside the
            // removal is only logged.
            EventType.EVENT_DELETEVIDEO ->{
                try {
                    val dynamicId = event.data as String
                    LogUtil.i(TAG,"dynamicId:$dynamicId")
                    uninterestedDynamic(dynamicId)
                }catch (e:Exception){
                    LogUtil.e(TAG,e.message,e)
                }
            }
            //取关或者屏蔽
            EventType.EVENT_UNATTENTIONORSHIELD ->{
                // Events without data are ignored; non-null data is cast to the company id String.
                event.data?.let {
                    unAttentionOrShield(it as String)
                }
            }
        }
    }

    /**
     * Acts only when the network comes up. It reloads from the database once per dataInited, and
     * only for a logged-in user whose adapter holds at most one entry. When hidden, it also needs
     * initView to have run.
     */
    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
        LogUtil.i(TAG,"onNetwokChange"+isEnable)
        if(isEnable){
            if(userVisibleHint){
                if(!dataInited){
                    dataInited = true
                    // A null data list counts as size 0, so 0 or 1 entries triggers the reload.
                    if(!LoginManager.token.isBlank() && (followModelAdapter.data?.size?:0) <= 1){
                        loadDatafromDataBase()
                    }
                }
            }else{
                if(isinited && !dataInited){
                    dataInited = true
                    if(!LoginManager.token.isBlank() && (followModelAdapter.data?.size?:0) <= 1){
                        loadDatafromDataBase()
                    }
                }
            }
        }
    }

    /**
     * 不感兴趣
     */
    override fun onRecommendNoInterested(position: Int) {
        // Removes the row at this position from the adapter only; no database work is done here.
        LogUtil.i(TAG, "onRecommendNoInterested:$position")
        followModelAdapter.remove(position)
    }

    /**
     * 取关或屏蔽
     */
    override fun unAttentionOrShield(companyId: String) {
        //可能涉及到数据库操作,在协程中操作
        try {
            // The filter fills this list with the rows to delete from the database and returns the
            // rows to drop from the adapter.
            val preparedRemoveList = mutableListOf<FollowModelEntity>()
            // All of this company's rows leave the list in one removeAll, followed by a full
            // redraw.
            followModelAdapter.data.removeAll(unAttentionOrShieldFilter(companyId, preparedRemoveList))
            followModelAdapter.notifyDataSetChanged()
            // The database deletion starts only when the filter found rows.
            if (!preparedRemoveList.isNullOrEmpty()) {
                launch {
                    startUnAttentionDeletion(this, preparedRemoveList)
                }
            }

        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }


    }

    /**
     * 屏蔽帖子
     */
    override fun uninterestedDynamic(id: String) {
        // Used as an out-parameter: the filter stores the matching entity in element, which stays
        // null when nothing matches.
        val followModelEntity = Ref.ObjectRef<FollowModelEntity>()

        // Removes the rows chosen by the filter from the adapter data.
        followModelAdapter.data.removeAll(uninterestedDynamicFilter(id, followModelEntity))

        try {
            // Redraws the whole list. Any exception is logged and does not stop the
            // database step.
            followModelAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
        //可能涉及到数据库操作,在协程中操作

        followModelEntity.element?.let {
            // Starts the database deletion only when a matching entity was found.
            launch { startUninterestedDeletion(this, it) }
        }


    }

    /**
     * Called from row views for a content tap. Only jumptype 1 opens a page, and only types 1, 7
     * and 11 record jumpOutItem here, whereas the adapter's row-click handler also records it for
     * 12 and 13.
     */
    override fun clickDynamicContent(position: Int) {
        followModelAdapter.data?.get(position)?.let { entity->
            val jumpLinkVo = entity.jumpLinkVo
            if (jumpLinkVo != null){
                if (jumpLinkVo.jumptype == 1) {
                    context?.let { ctx ->
                        jumpLinkVo.jumpurl.startWebActivity(ctx)
                        // For any other type the page still opens, but the row is not refreshed on
                        // return.
                        if (entity.type == 1 || entity.type == 7 || entity.type == 11) {
                            jumpOutItem = position
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies a refreshed entity only if it belongs to the row the user left from. For example,
     * leaving from row 4 makes onResume request row 4, and a result for 4 is applied while a
     * result for 3 is ignored. The database update and the adapter update run in two separate
     * coroutines.
     */
    override fun dynamicRefreshResult(entity: FollowModelEntity?, position: Int) {
        LogUtil.i(TAG,"dynamicRefreshResult $position  jumpOutItem:$jumpOutItem")
        // A position mismatch leaves jumpOutItem pending.
        if(jumpOutItem == position){
            entity?.let {
                launch {
                    with(DynamicRefreshUpdateTask(entity)) { execute() }
                }
                launch {
                    with(DynamicRefreshAdapterTask(entity, this@NewFollowFragment, position)) { execute() }
                }

            }
            // Cleared on any match, even when entity is null, so the same row is not requested
            // again on the next resume.
            jumpOutItem = -1
        }
    }

    /**
     * Takes the outcome of the like toggle sent from story_like_count and passes it to the adapter
     * row at the same position.
     */
    override fun RefreshResultlike(like: String, position: Int) {
        followModelAdapter.updatedatalike(like,position)

    }

    /**
     * Asks the presenter to refresh the row the user left from; the answer arrives in
     * dynamicRefreshResult.
     */
    override fun onResume() {
        super.onResume()
        if(jumpOutItem != -1){
            // getOrNull skips the request when the list has shrunk below the saved position, and
            // jumpOutItem then stays set.
            followModelAdapter.data?.getOrNull(jumpOutItem)?.let {
                presenter.dynamicRefresh(it,jumpOutItem)
            }

        }
    }

}
