/*
 * Shows the community recommendation feed: a pull-to-refresh list of stories with a row of hot
 * tags as its header, and a shared muted video player for video items. Data flows one way:
 * initData or the refresh, load-more and scroll callbacks call the presenter, and the presenter
 * answers through the show* methods, which update the adapters. Topic and user lists are stored
 * first and are later put in place of the type 5 and 6 placeholder entries of each story page.
 * lastWeight and the two load-more flags carry paging state between a request and its answer.
 */
package net.dalmefen.fragment.communityrecomm

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.communtyfauces.StoryListData
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.UpdateStory
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.autoLoadMore
import net.dalmefen.utils.openSchemeUrl
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.dynamicview.MkVideoScrollListener
import net.dalmefen.view.dynamicview.RecommendUserBean
import net.dalmefen.view.dynamicview.UpdateRelfreshListener
import net.dalmefen.view.dynamicview.VodVoiceListener
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * Each story adapter is built with whatever mVodPlayer holds at that moment, so the player must
 * exist before initView runs.
 */
class CommuntyrecommFragment : BaseFragment<CommuntyrecommContract.CommuntyrecommView,CommuntyrecommContract.CommuntyrecommPresenter>() , CommuntyrecommContract.CommuntyrecommView {
    private val TAG = "CommuntyrecommFragment"
    private var isMute = false
    private var mCommuntyHotAdapter: CommuntyHotAdapter? = null
    private var mCommuntyStoryAdapter: CommuntyStoryAdapter? = null
    private var mCurrentRenderMode = 0
    private var mCurrentRenderRotation = 0
    private var mMkVideoScrollListener: MkVideoScrollListener? = null
    var mVodPlayer: TXVodPlayer? = null
    private var mUpdateNumTimer: CountDownTimer? = null
    private lateinit var newStoryList:  ArrayList<StoryEntity>
    private var mrecommendUserBeans:  List<RecommendUserBean> = ArrayList()
    private var mhotTopicListBeans:  List<HotTopicListBean> = ArrayList()
    override var presenter: CommuntyrecommContract.CommuntyrecommPresenter = CommuntyrecommPresenterImpl()

    private var curPage = 1

    /**
     * Passed to presenter.recommend as its first argument: true for a first-page load, false for a
     * further page.
     */
    var isrefresh = true
    /** 是否可以加载更多默认是true 数据返回 返回false 不能加载更多 更新完 可以加载更多  */
    private var isCanAutoLoadMore = true
    /** 是否加载排重   */
    private var isCanLoadmore = true
    /**
     * Weight of the last story of the latest non-empty page, sent as the second argument of
     * presenter.recommend when loading more; refresh and login reset it to "0".
     */
    private var lastWeight="0"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_communityrecomm, container, false)

    /**
     * initvideo runs before initView so the adapter and MkVideoScrollListener get the player and
     * isMute = true. The cached feed is shown only after initView has created the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initvideo()
        initView()
        initLoginManagerData()
        initData()
    }

    /**
     * Shows the cached feed string at once as a first page. The topic and user lists are still
     * empty at this point, so every placeholder entry in the cache is dropped.
     */
    private fun initLoginManagerData(){
        if (LoginManager.dynamiccommuntyData!=""){
            showStory(JSON.parseObject(LoginManager.dynamiccommuntyData,StoryListData::class.java).storyList,true)
        }
    }
    /**
     * Asks for hot tags, topics and recommended users, then for the first story page with
     * isrefresh = true. lastWeight is not touched here.
     */
    private fun initData(){
        presenter.hongHot()
        presenter.interestedTopic("3")
        presenter.recommendUserNew("3")
        isrefresh = true
        presenter.recommend(isrefresh,"0")
    }
    /**
     * A login resets paging and reloads users and the first page. A logout reloads only the
     * recommended users.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // 刷新
            EventType.EVENT_LOGINED->{
                presenter.recommendUserNew("3")
                isrefresh = true
                lastWeight = "0"
                presenter.recommend(isrefresh,lastWeight)
            }
            // 刷新推荐
            EventType.EVENT_LOGINOUT->{
                presenter.recommendUserNew("3")
            }
            // Codes 125 to 129 each cast event.data to UpdateStory and look for the story with the
            // same targetId in the adapter. If none matches, nothing happens. Each loop breaks
            // after acting, so the list is never iterated again after it changes.
            125->{
                var updateStory = event.data as UpdateStory
                for (storyentity in mCommuntyStoryAdapter!!.data) {
                    //需要判断得到storyentity和刷新的是哪个一个item
                    if (updateStory.storyEntity?.targetId==storyentity.targetId){
                        // The index found here in this adapter's data is passed on.
                        // showupdateItem later uses it directly.
                        presenter.dynamicRefresh(updateStory.storyEntity?.target?:"0",updateStory.storyEntity?.targetId?:"0",mCommuntyStoryAdapter!!.data.indexOf(storyentity))
                        break
                    }
                }
            }
            // If the updated story is in the list, the whole feed reloads through initData.
            126->{
                var updateStory = event.data as UpdateStory
                for (storyentity in mCommuntyStoryAdapter!!.data) {
                    //需要判断得到storyentity和刷新的是哪个一个item
                    if (updateStory.storyEntity?.targetId==storyentity.targetId){
                        initData()
                        break
                    }
                }
            }
            127->{
                var updateStory = event.data as UpdateStory
                for (storyentity in mCommuntyStoryAdapter!!.data) {
                    //需要判断得到storyentity和刷新的是哪个一个item
                    if (updateStory.storyEntity?.targetId==storyentity.targetId){
                        presenter.dynamicRefresh(updateStory.storyEntity?.target?:"0",updateStory.storyEntity?.targetId?:"0",mCommuntyStoryAdapter!!.data.indexOf(storyentity))
                        break
                    }
                }
            }
            // Removes the matching story from the adapter by its current index.
            128->{
                var updateStory = event.data as UpdateStory
                for (storyentity in mCommuntyStoryAdapter!!.data) {
                    //需要判断得到storyentity和刷新的是哪个一个item
                    if (updateStory.storyEntity?.targetId==storyentity.targetId){
                        mCommuntyStoryAdapter?.remove(mCommuntyStoryAdapter!!.data.indexOf(storyentity));
                        break
                    }
                }
            }
            129->{
                var updateStory = event.data as UpdateStory
                for (storyentity in mCommuntyStoryAdapter!!.data) {
                    //需要判断得到storyentity和刷新的是哪个一个item
                    if (updateStory.storyEntity?.targetId==storyentity.targetId){
                        mCommuntyStoryAdapter?.remove(mCommuntyStoryAdapter!!.data.indexOf(storyentity));
                        break
                    }
                }
            }
        }
    }
    /**
     * Applies the presenter's answer to dynamicRefresh at the position found in onEvent. Status
     * "1" replaces the item with data.dynamic, "2" and "3" remove it, and "4", any other value or
     * null data leave the list as it is.
     */
    override fun showupdateItem(data: RefStoryEntity?, position: Int) {
        when(data?.showStatus){
            "1"->{
                //可见
                data?.dynamic?.let { mCommuntyStoryAdapter?.updatedata(it,position) }
            }
            "2"->{
                //删除
                mCommuntyStoryAdapter?.remove(position)
            }
            "3"->{
                //不可见
                mCommuntyStoryAdapter?.remove(position)
            }
            "4"->{
                //审核中
            }
        }
    }
    private fun initView() {
        val refreshageLayout = requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyrecomm)
        refreshageLayout.setEnableRefresh(true)
        refreshageLayout.setEnableLoadmore(true)

        refreshageLayout.setRefreshFooter(ClassicsFooter(refreshageLayout.context))
        refreshageLayout.setRefreshHeader(MyRefreshHeader(refreshageLayout.context))
        // The header closes after 2 s whatever the request returns. lastWeight goes back to "0" so
        // the new first page does not continue from the old cursor.
        refreshageLayout.setOnRefreshListener {
            refreshageLayout.finishRefresh(2000)
            lastWeight = "0"
            initData()
        }
        // A manual pull-up asks for the next page only while isCanLoadmore is true. The scroll
        // listener's updateload sets it false, and showStory sets it true again.
        refreshageLayout.setOnLoadmoreListener {
            refreshageLayout.finishLoadmore(2000)
            isrefresh = false
            if (isCanLoadmore) presenter?.recommend(isrefresh,lastWeight?:"0")
        }


        // The mute toggle inside the adapter is passed on to the scroll listener, so videos that
        // start later keep the same mute state.
        mCommuntyStoryAdapter = CommuntyStoryAdapter(
            ArrayList(),
            false,
            mVodPlayer,
            object : VodVoiceListener {
                override fun setVoiceMute(mute: Boolean) {
                    isMute = mute
                    mMkVideoScrollListener?.setmute(isMute)
                }
            },
            activity
        )


        var hotlist = ArrayList<HotTagEntity>()
        mCommuntyHotAdapter = CommuntyHotAdapter(hotlist)
        // jumptype 1 opens jumpurl in a web page. jumptype 2 opens the trimmed client URL only
        // when it starts with the app's scheme prefix, and any exception from that is swallowed.
        // Other jumptype values do nothing.
        mCommuntyHotAdapter?.setOnItemClickListener { adapter, view, position ->
            val hotTagEntity = adapter.data[position] as HotTagEntity
            LogUtil.i(TAG,"jump:"+hotTagEntity)
            when(hotTagEntity.jumptype){
                1->{
                    hotTagEntity.jumpurl?.let { it.startWebActivity(requireContext()) }
                }
                2->{
                    try {
                        hotTagEntity.jumpclientandroidbuttonurl?.trim()?.let {
                            if (it.startsWith("xry://dalmefen.net")){
                                it.openSchemeUrl(requireContext())
                            }
                        }
                    }catch (e:Exception){

                    }
                }
            }
        }

        mCommuntyStoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
        }


        // Inflated without a parent and added as the story adapter's header, so the hot tags
        // scroll along with the feed.
        val topLayout = LayoutInflater.from(context).inflate(R.layout.hong_tag,null)


        var hottag = topLayout.findViewById<RecyclerView>(R.id.recycler_communtyrecomm_hot)
        hottag?.let {
            // In a horizontal GridLayoutManager the span count 4 sets the number of rows, and
            // extra tags go into further columns.
            it.layoutManager = GridLayoutManager(it.context,4,RecyclerView.HORIZONTAL,false)

            it.adapter = mCommuntyHotAdapter
        }
        mCommuntyStoryAdapter?.addHeaderView(topLayout)


        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler_communtyrecomm)

        recycler?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mCommuntyStoryAdapter

            // Auto load-more fires only when the list already has data and both load-more is
            // enabled and isCanAutoLoadMore is true. Both are switched off before the request, so
            // repeated scroll callbacks send a single request until showStory turns them on again.
            it.autoLoadMore {
                if (mCommuntyStoryAdapter?.data.isNullOrEmpty()) {

                } else {
                    val refreshageLayout = requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyrecomm)
                    if (refreshageLayout != null) {

                        if (refreshageLayout.isEnableLoadmore() && isCanAutoLoadMore) {
                            LogUtil.i(TAG,"autoLoadMore")
                            isCanAutoLoadMore = false

                            refreshageLayout.setEnableLoadmore(false)
                            isrefresh=false
                            presenter?.recommend(isrefresh,lastWeight?:"0")
                        }
                    }
                }
            }
            // Built with isMute from initvideo. Its updateload callback asks for the next page and
            // blocks the manual pull-up path until the answer comes.
            mMkVideoScrollListener = MkVideoScrollListener(it.layoutManager as LinearLayoutManager,"tag",isMute,object : UpdateRelfreshListener{
                override fun updateRelfresh() {

                }
                override fun updateload() {
                    isrefresh = false
                    isCanLoadmore = false
                    presenter?.recommend(isrefresh,lastWeight?:"0")}
            })
            it.addOnScrollListener(mMkVideoScrollListener!!)
        }

    }

    /**
     * The player starts muted and looping, and isMute is set to match. Videos are cached under the
     * app cache dir in "txcache". If creating the player throws, mVodPlayer stays null and the ?.
     * calls skip it.
     */
    private fun initvideo(){
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0
        if (mVodPlayer == null) {
            try {
                mVodPlayer = TXVodPlayer(context)
            } catch (e: Exception) {

            }
        }
        //支持预加载
        val vodConfig = TXVodPlayConfig()
        vodConfig.setCacheFolderPath(context?.cacheDir?.path + "/txcache")
        //最多缓存15个视频文件
        vodConfig.setMaxCacheItems(15)
        mVodPlayer?.setConfig(vodConfig)
        mVodPlayer?.setMute(true)
        isMute = true
        mVodPlayer?.setLoop(true)
    }
    /**
     * Stops playback whenever the fragment is no longer visible to the user.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            mVodPlayer?.stopPlay(false)
        }
    }

    /**
     * A null page disables load-more. A non-null page re-enables it, and an empty one only hides
     * the update banner. On refresh, the banner shows the raw page size, counted before
     * placeholders are removed, for example 10 entries gives "更新10条动态". A 2000 ms timer then hides
     * it, and any earlier timer is cancelled first so the countdown starts again.
     */
    override fun showStory(data: List<StoryEntity>?,isref:Boolean) {
        isCanLoadmore = true
        if (data!=null){
            // The cast does not copy, so newStoryList is the same list as data. Removals made
            // below therefore also change data, and data.indexOf gives the current position.
            newStoryList = data as ArrayList<StoryEntity>
            if (data!!.size>0){
                lastWeight = data?.lastOrNull()?.weight?:"0"
                LogUtil.i(TAG,"lastWeight:"+lastWeight)
                if (isref){
                    if (requireView().findViewById<TextView>(R.id.tv_communtyrecommupdatenum)!=null){
                        requireView().findViewById<TextView>(R.id.tv_communtyrecommupdatenum)?.text="更新"+data.size+"条动态"
                        requireView().findViewById<RelativeLayout>(R.id.rl_communtyrecomm_updatenum)?.setVisibility(View.VISIBLE)
                    }
                }
                mUpdateNumTimer?.cancel()
                mUpdateNumTimer = object : CountDownTimer(2000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        LogUtil.i(net.dalmefen.utils.TAG,"onTick ")
                    }

                    override fun onFinish() {
                        requireView().findViewById<RelativeLayout>(R.id.rl_communtyrecomm_updatenum)?.setVisibility(View.GONE)
                        this?.cancel()
                    }

                }.start()
            }else{
                requireView().findViewById<RelativeLayout>(R.id.rl_communtyrecomm_updatenum)?.setVisibility(View.GONE)
            }
            //替换话题和推荐用户占位项，没有数据时移除
            for (storyentity in ArrayList(data)) {
                when(storyentity.targetType){
                    5 ->{
                        if (mhotTopicListBeans.size>0){
                            newStoryList[data.indexOf(storyentity)] = StoryEntity(targetType = 5, commTag = mhotTopicListBeans)

                        }else{
                            newStoryList?.remove(storyentity)
                        }
                    }
                    6 ->{
                        if (mrecommendUserBeans.size>0){
                            newStoryList[data.indexOf(storyentity)] = StoryEntity(targetType = 6, commUser = mrecommendUserBeans)

                        }else{
                            newStoryList?.remove(storyentity)
                        }
                    }
                    else -> {

                    }

                }
            }



            // A refresh replaces the adapter contents, and any other page is appended.
            if (isref){
                showNormalStory(newStoryList)
            }else{
                showmoreStory(newStoryList)
            }


            isCanAutoLoadMore = true
            requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyrecomm)?.setEnableLoadmore(true)
        }else{
            isCanAutoLoadMore = false
            requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyrecomm)?.setEnableLoadmore(false)
        }

    }

    override fun showhotTag(hotTagEntities: List<HotTagEntity>?) {
        if (hotTagEntities!=null){
            mCommuntyHotAdapter?.setNewData(hotTagEntities)
        }
    }

    /**
     * The topic and user lists are kept only for the next showStory call. A null list keeps the
     * previous one.
     */
    override fun showcommTag(hotTopicListBeans: List<HotTopicListBean>?) {
        if (hotTopicListBeans!=null){
            mhotTopicListBeans = hotTopicListBeans
        }
    }

    override fun showcommUser(recommendUserBeans: List<RecommendUserBean>?) {
        if (recommendUserBeans!=null){
            mrecommendUserBeans = recommendUserBeans
        }
    }

    /**
     * findTotalSpanText runs for every entry on the IO dispatcher. The adapter is updated back on
     * Main with the same list.
     */
    private fun showNormalStory(data: MutableList<StoryEntity>?) {
        CoroutineScope(Dispatchers.Main).launch {
            val changeData = withContext(Dispatchers.IO) {
                data?.forEach { storyEntity ->
                    storyEntity.findTotalSpanText(context)
                }
                data
            }
            mCommuntyStoryAdapter?.setNewData(changeData as MutableList<StoryEntity>)
        }
    }

    /**
     * Same preparation as showNormalStory, but the entries are appended with addData instead of
     * replacing the data.
     */
    private fun showmoreStory(data: MutableList<StoryEntity>?) {
        CoroutineScope(Dispatchers.Main).launch {
            val changeData = withContext(Dispatchers.IO) {
                data?.forEach { storyEntity ->
                    storyEntity.findTotalSpanText(context)
                }
                data
            }
            mCommuntyStoryAdapter?.addData(changeData as MutableList<StoryEntity>)
        }
    }

    fun setVoideStop() {
        mVodPlayer?.stopPlay(false)
    }

    /**
     * Cancelling the timer here keeps its onFinish from calling requireView after the view is
     * gone. The player is stopped and released, and initvideo creates a new one when the view is
     * made again.
     */
    override fun onDestroyView() {
        mUpdateNumTimer?.cancel()
        mUpdateNumTimer = null
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
        super.onDestroyView()
    }

    /**
     * autoRefresh shows the header and fires the refresh listener above, which reloads from
     * lastWeight "0".
     */
    fun startRefresh(){
        requireView().findViewById<SmartRefreshLayout>(R.id.rfh_communtyrecomm)?.let { it.autoRefresh() }
    }


    companion object {
        @JvmStatic
        fun newInstance() =
            CommuntyrecommFragment().apply {

            }
    }
}
