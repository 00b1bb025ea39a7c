/*
 * Shows a game's detail page from one game-info response: cover images or a muted, looping cover
 * video, the introduction, hot topics, recommended ups with follow buttons, game tags and a paged
 * feed of community posts. onCreate reads the game id and name from the intent. The first window
 * focus builds the lists and the player, then asks the presenter for the game info. The presenter
 * answers in initPrainstallData, which fills the header and requests the first feed page.
 * showStory then routes each page to one of two post adapters, chosen by the status the server
 * returns. mTypestatus, curPage and mType are shared by paging, the sort buttons, event handling
 * and item updates, so every later change to a post is applied to the adapter picked by the latest
 * page.
 */
package net.dalmefen.activity.allgamedetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import kotlinx.android.synthetic.main.activity_hpcunpregame.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.dalmefen.R
import net.dalmefen.activity.gamedesdetail.GameAlbumActivity
import net.dalmefen.activity.gamedesdetail.GameDesDetailActivity
import net.dalmefen.activity.gamedetail.DevBusinessEntity
import net.dalmefen.activity.gamedetail.DevNoticeEntity
import net.dalmefen.activity.gamedetail.GameDataEntity
import net.dalmefen.activity.gamedetail.GameDatailBean
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailInfoEnttiy
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.gamedetail.GameEvaluateEntity
import net.dalmefen.activity.gamedetail.GameHotAdapter
import net.dalmefen.activity.gamedetail.GameHotupAdapter
import net.dalmefen.activity.gamedetail.GameMorHotAdapter
import net.dalmefen.activity.gamedetail.GameNewsEntity
import net.dalmefen.activity.gamedetail.GameStyleEntity
import net.dalmefen.activity.gamedetail.IntroducedetailAdapter
import net.dalmefen.activity.gamedetail.NewGameTypeAdapter
import net.dalmefen.activity.gamedetail.NewGameTypeSelectListener
import net.dalmefen.activity.hottopic.HotTopicActivity
import net.dalmefen.activity.hpcgamedetail.FansBean
import net.dalmefen.activity.hpcgamedetail.GameSignBean
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.activity.hpcgamedetail.InstallGameInfo
import net.dalmefen.activity.hpcgamedetail.IntroduceInfoBean
import net.dalmefen.activity.hpcgamedetail.RecommendUpListBean
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.similargame.SimilarBean
import net.dalmefen.activity.steamemail.UserMailEntity
import net.dalmefen.activity.topic.TopicDetailActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.entity.PageEntity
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
import net.dalmefen.utils.showcommitDialog
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.dynamicview.MkVideoScrollListener
import net.dalmefen.view.dynamicview.UpdateRelfreshListener
import net.dalmefen.view.lookdialog.LookDialogFragment
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource

/**
 * Serves as the view side of the game detail contract. The presenter calls back into the overrides
 * below, and many of them only delegate to the base class.
 */
class HpcUnPreinsatllGameDetailActivity : BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {
    /**
     * Created with the activity, so it can be called from initIntentData onward without a null
     * check.
     */
    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    /**
     * Keeps the one-time setup in onWindowFocusChanged from running again when focus returns, for
     * example after a dialog closes.
     */
    private var isInited = false
    override var showTopBar= false
    private var isRunning: Boolean = false
    /**
     * Pages the game post list by scrolling and is attached in initRecycler. The recommended list
     * has no such listener.
     */
    private var mMkVideoScrollListener: MkVideoScrollListener? = null
    /**
     * Name key sent with every game-info and feed request. It is taken from the intent, then
     * replaced by chName once the game info arrives. It stays empty when the activity is opened by
     * push or by URI, because only the other two branches of initIntentData read gamename.
     */
    private var mGameName: String?= ""
    private var mVideoId = ""

    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    private var mVodPlayer: TXVodPlayer? = null
    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0
    private var mGameMorHotAdapter: GameMorHotAdapter? = null
    private var mGameHotAdapter: GameHotAdapter? = null
    private var mGameHotupAdapter: GameHotupAdapter? = null
    private var mIntroducedetailAdapter: IntroducedetailAdapter? = null
    private var mGameTypeAdapter: NewGameTypeAdapter?= null
    /**
     * Latest game info received; the want-to-play button checks its isWantPlay before sending a
     * request.
     */
    private var newmInstallGameInfo: InstallGameInfo? = null
    /**
     * Holds "1" while the liked icon is shown and "0" while the unliked one is.
     */
    private var isLike = "1"
    /**
     * Status of the latest feed page: "1" means the data lives in mGameStoryAdapter, any other
     * value means mGuessStoryAdapter. showupdateItem and onEvent pick their adapter by this value,
     * and it stays empty until the first page arrives.
     */
    var mTypestatus = ""

    /**
     * Matched in onActivityResult to show the commit dialog after an OK result.
     */
    private val REQUESTCODE_SCORECOMMIT = 1001

    /**
     * Holds at most the first two introduction entries, which are the ones shown on this page.
     */
    private var introduceInfo2: MutableList<IntroduceInfoBean>? = mutableListOf()
    private var introduceInfo: List<IntroduceInfoBean>? = mutableListOf()
    private var ydnCGTList: MutableList<GameSignBean>? = mutableListOf()
    /**
     * Pages of hot topics for the horizontal list, each page a list of up to three topics.
     */
    private var HotList= mutableListOf<List<HotTopicListBean>>()
    /**
     * Reused buffers for topics at indexes 6-8, 3-5 and 0-2. HotList holds these same list
     * objects.
     */
    private var HotThreeList = mutableListOf<HotTopicListBean>()
    private var HottwoList =  mutableListOf<HotTopicListBean>()
    private var HotoneList =  mutableListOf<HotTopicListBean>()
    /**
     * Number of the last feed page shown. showStory sets it from the page it received, and a
     * refresh or a sort change resets it to 1, so load-more always asks for curPage + 1.
     */
    private var curPage = 1
    internal var mGameStoryAdapter : CommuntyStoryAdapter? = null //游戏生态列表
    internal var mGuessStoryAdapter : CommuntyStoryAdapter? = null//猜你喜欢
    /**
     * Sort type of the feed: "1" after tapping story_hot and "2" after story_new, which is also
     * the default.
     */
    private var mType = "2"
    /**
     * Company ids of the ups now shown, kept in list order; the change-more button sends them
     * joined by commas.
     */
    private var mUpFollowIdList : MutableList<String> = mutableListOf()
    /**
     * URL last passed to startPlay, handed both to the video view and to the player.
     */
    private var playurl = ""

    /**
     * Runs setup on the first focus gain, when the layout is in place. The lists come first
     * because the game-info response writes into their adapters. The player is made before the
     * game info is requested so that startPlay, which only acts through mVodPlayer?., has a player
     * by the time the response arrives.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !isInited) {
            isInited = true

            initRecycler()

            initVideo()

            initHotTagData()

            initViewClick()
        }
    }

    /**
     * Builds the pull-to-refresh layout, every adapter with its click handling, the veiled
     * placeholders and the scroll-based paging. Each adapter starts empty and is filled later
     * through setNewData or addData.
     */
    private fun initRecycler(){
        uninstall_game_pre_refresh.apply {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            // A refresh resets to page 1 and reloads the feed with the current sort. The header is
            // closed after 1.5 s even if no answer comes; showStory also closes it when a page
            // arrives.
            setOnRefreshListener {
                curPage = 1
                presenter.listDynamicGameInfo(
                    mGameName ?: "",
                    mType, curPage)
                uninstall_game_pre_refresh?.finishRefresh(1500)
            }
            // curPage is not advanced here. It only moves when showStory gets the page back, so a
            // failed load asks for the same page again.
            setOnLoadmoreListener{
                uninstall_game_pre_refresh?.finishLoadmore(1500)
                presenter.listDynamicGameInfo(
                    mGameName ?: "",
                    mType, curPage + 1
                )
            }
        }

        // Local list that shadows the introduceInfo field; the adapter starts empty and receives
        // data in initPrainstallData.
        val introduceInfo: MutableList<IntroduceInfoBean>  = mutableListOf()
        mIntroducedetailAdapter = IntroducedetailAdapter(introduceInfo)

        //热点
        val HoyTopList2: MutableList<HotTopicListBean>  = mutableListOf()
        mGameHotAdapter = GameHotAdapter(HoyTopList2)
        val HoyTopList3: MutableList<List<HotTopicListBean>>  = mutableListOf()
        mGameMorHotAdapter = GameMorHotAdapter(HoyTopList3)
        // Tapping a hot topic row opens the topic detail page, passing the topic's name.
        mGameHotAdapter?.setOnItemChildClickListener { adapter, view, position  ->
            val hotbean = adapter.data[position] as HotTopicListBean
            when(view.id){
                R.id.item_game_hotroot ->{

                    startActivity<TopicDetailActivity>( "topicTitle" to  hotbean.topicName)
                }
            }
        }

        //up热点
        val HotList2: MutableList<RecommendUpListBean>  = mutableListOf()
        mGameHotupAdapter = GameHotupAdapter(HotList2)
        // Follow button handling. When isFollow is "1" it sends "0" to unfollow, otherwise "1" to
        // follow, and only after checkToken passes. The row position goes along so updateAuthor
        // can patch that row when the presenter answers.
        mGameHotupAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val itembean = adapter.data[position] as RecommendUpListBean
            when(view.id){
                R.id.item_gamefollow -> {
                    if (checkToken()){
                        if (itembean.isFollow == "1"){
                            presenter.updateAuthorAttentionChat(itembean.companyId ?: "","0",position)
                        }else{
                            presenter.updateAuthorAttentionChat(itembean.companyId ?: "","1",position)
                        }

                    }
                }
                // Opens the up's user center, but only when the bean carries a companyId.
                R.id.item_gameup_root ->{
                    itembean.companyId?.let {
                        startUserCenter(it)
                    }
                }
            }
        }

        uninstall_game_hot_one?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mGameHotAdapter
        }
        uninstall_game_hot_more?.let {
            it.layoutManager = LinearLayoutManager(it.context,LinearLayoutManager.HORIZONTAL,false)
            it.adapter = mGameMorHotAdapter
        }

        // Shows ten placeholder rows until initPrainstallData unveils the list, provided it got
        // recommended ups.
        uninstall_game_hot_up?.let{

            it.setLayoutManager(LinearLayoutManager(it.context,LinearLayoutManager.HORIZONTAL,false))
            it.setAdapter(mGameHotupAdapter)
            it.addVeiledItems(10)
            it.veil()
        }

        val mStoryList: MutableList<StoryEntity>  = mutableListOf()

        // Game post list, used when the feed status is "1". Child clicks are dropped while the
        // teen profile has isTeen "1" and isSocialize "0"; every other click goes to adapterClick.
        mGameStoryAdapter =  CommuntyStoryAdapter(mStoryList, false, null, null, this).apply {
            setOnItemChildClickListener { adapter, view, position ->
                if (TennageUtil.loadPostTennage()?.isTeen == "1" && TennageUtil.loadPostTennage()?.isSocialize == "0"){ //青少年不可操作
                    return@setOnItemChildClickListener
                }
                adapterClick(adapter, view, position)
            }
        }

        val mstory: MutableList<StoryEntity> = mutableListOf()
        // Recommended post list, used for any other feed status, with the same teen check and
        // click handling.
        mGuessStoryAdapter = CommuntyStoryAdapter(mstory, false, null, null, this).apply {
            setOnItemChildClickListener { adapter, view, position ->
                if (TennageUtil.loadPostTennage()?.isTeen == "1" && TennageUtil.loadPostTennage()?.isSocialize == "0"){ //青少年不可操作
                    return@setOnItemChildClickListener
                }
                adapterClick(adapter, view, position)
            }
        }

        // Both post lists stay veiled until showStory unveils them on the first page, whatever the
        // status.
        uninstall_gamepre_story_gusee_rv?.let {
            it.setLayoutManager(LinearLayoutManager(it.context))
            it.setAdapter(mGuessStoryAdapter)
            it.addVeiledItems(10)
            it.veil()
        }

        uninstall_gamepre_story_rv?.let {
            it.setLayoutManager(LinearLayoutManager(it.context))
            it.setAdapter(mGameStoryAdapter)
            it.addVeiledItems(10)
            it.veil()
        }

        // Watches the game post list's layout manager. When the listener reports updateload, it
        // asks for the next page, but only while load-more is enabled; showStory turns that on or
        // off from hasMorePage. updateRelfresh is left empty.
        mMkVideoScrollListener = MkVideoScrollListener(uninstall_gamepre_story_rv.getRecyclerView().layoutManager as LinearLayoutManager, "tag", true,
            object : UpdateRelfreshListener {
                override fun updateRelfresh() {

                }

                override fun updateload() {
                    if (uninstall_game_pre_refresh.isEnableLoadmore) {
                        presenter.listDynamicGameInfo(
                            mGameName ?: "",
                            mType, curPage + 1
                        )
                    }
                }
            }
        )

        mMkVideoScrollListener?.let {
            uninstall_gamepre_story_rv.getRecyclerView().addOnScrollListener(it)
        }

        uninstall_game_introducedetailrv.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mIntroducedetailAdapter
        }
    }

    /**
     * Fills the whole header from one game-info response, then starts the first feed request.
     * Every later piece of state (game name, like state, follow ids) comes from this call.
     */
    override fun initPrainstallData(mInstallGameInfo: InstallGameInfo, isFromCahe: Boolean) {
        super.initPrainstallData(mInstallGameInfo, isFromCahe)
        newmInstallGameInfo = mInstallGameInfo
        // From here on the feed and album requests use the server's name, not the one from the
        // intent.
        mGameName = mInstallGameInfo.chName
        gameuninstall_veilLayout.unVeil()
        // Only "1" shows the liked icon. Any other value, including null, shows the unliked one.
        if (mInstallGameInfo.isWantPlay == "1") {
            isLike = "1"
            game_uninstalllike.background = getDrawable(R.mipmap.game_like_icon)
        }
        else {
            isLike = "0"
            game_uninstalllike.background = getDrawable(R.mipmap.game_unlike_icon)
        }
        uninstall_gamebg_num.text = mInstallGameInfo.imageNum
        uninstall_gameprebg_cv.showImage(this,mInstallGameInfo.coverImgNew)
        uninstall_gameprebg_iv.showImage(this,mInstallGameInfo.coverImgLarge)
        uninstall_gamepretitle_tv.text = mInstallGameInfo.chName
        uninstall_gamepretitle_tv.isSelected = true

        uninstall_game_introduce_content.text = mInstallGameInfo.introduceNew

        // Keeps the full list in introduceInfo and shows at most the first two entries. For five
        // entries, introduceInfo2 ends with entries 0 and 1; for one entry, getOrNull(1) adds
        // nothing.
        if(mInstallGameInfo.introduceInfo?.size != 0){
            introduceInfo = mInstallGameInfo.introduceInfo
            introduceInfo2?.clear()
            mInstallGameInfo.introduceInfo?.get(0)?.let {
                introduceInfo2?.add(it)
            }
            mInstallGameInfo.introduceInfo?.getOrNull(1)?.let {
                introduceInfo2?.add(it)
            }
            mIntroducedetailAdapter?.setNewData(introduceInfo2)
        }

        // The expand row is shown only when the introduction takes more than three lines.
        if ( uninstall_game_introduce_content.lineCount > 3){
            uninstall_game_introduce_textopen_rl.visibility = View.VISIBLE
        }else{
            uninstall_game_introduce_textopen_rl.visibility = View.GONE
        }

        // An empty cover video URL leaves the static cover visible. Otherwise the video view
        // replaces the cover, playback starts, and the video's image is loaded into
        // gamedetail_txbg.
        if (mInstallGameInfo.coverVideoUrl == ""){
            uninstall_txvideoView.visibility = View.GONE
            uninstall_gameprebg_cv.visibility = View.VISIBLE
        }else{
            uninstall_txvideoView.visibility = View.VISIBLE
            uninstall_gameprebg_cv.visibility = View.GONE
            startPlay(mInstallGameInfo.coverVideoUrl ?: "")
            gamedetail_txbg.showImage(this,mInstallGameInfo.coverVideoImg)
        }

        // A null hotTopicList or recommendUpList hides its block. One to three topics show as a
        // single vertical list.
        if (mInstallGameInfo.hotTopicList?.size in 1..3){
            uninstall_game_hot.visibility = View.VISIBLE
            uninstall_game_hot_one.visibility = View.VISIBLE
            uninstall_game_hot_more.visibility = View.GONE
            mGameHotAdapter?.setNewData(mInstallGameInfo.hotTopicList)
        }else if ((mInstallGameInfo.hotTopicList?.size ?: 0) > 3){
            uninstall_game_hot.visibility = View.VISIBLE
            uninstall_game_hot_one.visibility = View.GONE
            uninstall_game_hot_more.visibility = View.VISIBLE
            // split the topics into pages of three
            HotThreeList.clear()
            HottwoList.clear()
            HotoneList.clear()
            HotList.clear()
            // Worked example with eight topics: indexes 0-2 go to page one, 3-5 to page two and
            // 6-7 to page three. Since 8 is not below 7, three pages are added, the last holding
            // two topics.
            mInstallGameInfo.hotTopicList!!.forEachIndexed { index, it ->
                if (6 <= index && index < 9){
                    HotThreeList.add(it)
                }
                if (3 <= index && index < 6){
                    HottwoList.add(it)
                }
                if (index < 3){
                    HotoneList.add(it)
                }
            }
            // Four to six topics give two pages and seven or more give three, holding the first
            // nine.
            if (mInstallGameInfo.hotTopicList!!.size < 7){
                HotList.add(HotoneList)
                HotList.add(HottwoList)
            }else {
                HotList.add(HotoneList)
                HotList.add(HottwoList)
                HotList.add(HotThreeList)
            }

            mGameMorHotAdapter?.setNewData(HotList)
        }else{
            uninstall_game_hot.visibility = View.GONE
        }


        // With at least one recommended up, the block is shown and unveiled, and the ids are
        // recorded for the change-more request; with none or null, the block is hidden.
        if ((mInstallGameInfo.recommendUpList?.size ?: 0) > 0){
            uninstall_game_uphot.visibility = View.VISIBLE
            mGameHotupAdapter?.setNewData(mInstallGameInfo.recommendUpList)
            uninstall_game_hot_up.unVeil()
            addFollowId(mInstallGameInfo.recommendUpList!!)
        }else{
            uninstall_game_uphot.visibility = View.GONE
        }

        // With null gameSign the adapter becomes null and the tag list is left without an adapter.
        // Otherwise every tag goes to the adapter, and tags whose first occurrence is among the
        // first five positions are also appended to ydnCGTList.
        mGameTypeAdapter = mInstallGameInfo.gameSign?.let { gameSign ->
            gameSign.forEach {
                if (gameSign.indexOf(it) < 5){
                    ydnCGTList?.add(it)
                }
            }

            //游戏类型监听
            NewGameTypeAdapter(gameSign, object : NewGameTypeSelectListener {
                override fun onTypeSelected(data: GameSignBean, isSelected: Boolean) {

                }
                override fun onTypeCatGory() {
                }
            })
        }

        uninstall_gamepretype_rv.adapter = mGameTypeAdapter
        // Each more link is shown only when its flag is exactly "1".
        uninstall_game_look_more.visibility = if (mInstallGameInfo.isTopicMore == "1")
            View.VISIBLE
        else
            View.GONE

        uninstall_game_change_more.visibility = if (mInstallGameInfo.isUpMore == "1")
            View.VISIBLE
        else
            View.GONE
        // Requests the feed with the default or currently selected sort. The answer arrives in
        // showStory.
        presenter.listDynamicGameInfo(
            mGameName ?: "",
            mType, curPage
        )
    }

    /**
     * This override and the ones that follow, up to showGameDataInfo, only call the base
     * implementation; the page takes no action of its own for them.
     */
    override fun initData(bean: HpcGameDetailBean) {
        super.initData(bean)
    }

    override fun UserHaveMail(entity: UserMailEntity) {
        super.UserHaveMail(entity)
    }

    override fun initViewData(bean: GameDatailBean) {
        super.initViewData(bean)
    }

    override fun showGameInfo(enttiy: GameDetailInfoEnttiy?) {
        super.showGameInfo(enttiy)
    }

    override fun joinRoom(roomId: String, roomType: String) {
        super.joinRoom(roomId, roomType)
    }

    override fun showLikeGameList(list: List<SimilarBean>?) {
        super.showLikeGameList(list)
    }

    override fun showCollect(collect: String) {
        super.showCollect(collect)
    }

    override fun showDevFansInfo(list: MutableList<FansBean>?) {
        super.showDevFansInfo(list)
    }

    override fun showGameDataInfo(entity: GameDataEntity?) {
        super.showGameDataInfo(entity)
    }

    /**
     * Starts the data flow: the game-info request for mGameName is answered in initPrainstallData.
     */
    private fun initHotTagData() {
        presenter.notInstallGameInfo(mGameName ?: "")
    }

    private fun initViewClick() {
        game_uninstalllike_rl.onClick {
            // Acts only while isWantPlay is "0" and a login token exists; a game already marked
            // "1" sends nothing. On success, addMoonboxFavoritesSuccess switches the icon.
            if (newmInstallGameInfo?.isWantPlay == "0") {
                if (checkToken()){
                    presenter.wantToPlayGame(mGameId ?: "")
                }
            }
        }

        // Asks for a new batch of ups, excluding those shown. For ids a and b the string is "a,b,"
        // with a trailing comma. The answer arrives in setNewUp, which replaces both the list and
        // the ids.
        uninstall_game_change_more.onClick {
            var companyidArray = ""
            mUpFollowIdList.forEach{
                companyidArray =  companyidArray + it + ","
            }

            presenter.recommendUser( LoginManager.getCompanyid(),companyidArray)
        }

        // Teen accounts may publish only when isSocialize is "1"; otherwise the teen dialog is
        // shown with empty callbacks. Other accounts need a login before publishing.
        game_uninstall_connect.onClick {
            if (TennageUtil.loadPostTennage()?.isTeen == "1" ){
                if(TennageUtil.loadPostTennage()?.isSocialize == "1"){
                    if (checkToken()){
                        realNameAuthAndPublish()
                    }
                }else{
                    this.showTeenageTripDialog({ }, { })
                }
            }else{
                if (checkToken()){
                    realNameAuthAndPublish()
                }
            }
        }

        uninstall_gamepre_back.onClick {
            finish()
        }

        // Opens the album for this game with fromType "1"; the big background area below does the
        // same.
        uninstall_gameprebg_cv.onClick {
            startActivity<GameAlbumActivity>("gameName" to mGameName, "fromType" to "1")
        }

        uninstall_game_look_more.onClick {
            startActivity<HotTopicActivity>("gameName" to mGameName)
        }

        // Switches the feed to sort "1" and restarts at page 1, then swaps the text colours and
        // backgrounds so the hot button looks selected.
        uninstall_gamepre_story_hot.onClick {
            mType = "1"
            curPage = 1
            presenter.listDynamicGameInfo(
                mGameName ?: "",
                mType, curPage )
            uninstall_gamepre_story_new.textColorResource = R.color.color_333333
            uninstall_gamepre_story_hot.textColorResource = R.color.white
            uninstall_gamepre_story_new.backgroundResource = R.drawable.shape_f6f8f8_radius_11
            uninstall_gamepre_story_hot.backgroundResource = R.drawable.shape_41d058_radius_11
        }

        // Mirror of the hot button: styles the new button as selected, then reloads page 1 with
        // sort "2".
        uninstall_gamepre_story_new.onClick {
            uninstall_gamepre_story_new.textColorResource = R.color.white
            uninstall_gamepre_story_hot.textColorResource = R.color.color_333333
            uninstall_gamepre_story_hot.backgroundResource = R.drawable.shape_f6f8f8_radius_11
            uninstall_gamepre_story_new.backgroundResource = R.drawable.shape_41d058_radius_11
            mType = "2"
            curPage = 1
            presenter.listDynamicGameInfo(
                mGameName ?: "",
                mType, curPage )
        }

        uninstall_gameprebg_big_rl.onClick {
            startActivity<GameAlbumActivity>("gameName" to mGameName, "fromType" to "1")
        }

        uninstall_game_introducemore.onClick {
            startActivity<GameDesDetailActivity>("gameName" to mGameName)
        }

    }


    /**
     * Applies the presenter's refresh result to the row at position in the adapter named by
     * mTypestatus. Status "1" replaces the row with data.dynamic when present, "2" and "3" remove
     * it, and "4", any other value or null data leave it alone. The position must still point at
     * the same row, since it was taken when the refresh was requested.
     */
    override fun showupdateItem(data: RefStoryEntity?, position: Int) {
        val oldList = mGameStoryAdapter?.getData() as MutableList<StoryEntity>
        if (mTypestatus == "1"){
            when(data?.showStatus){
                "1" -> {
                    if (data != null) {
                        data.dynamic?.let {
                            mGameStoryAdapter?.updatedata(it,position)
                        }
                    }
                }
                "2" ->{
                    mGameStoryAdapter?.remove(position)
                }
                "3" ->{
                    mGameStoryAdapter?.remove(position)
                }
                "4" ->{

                }
            }
        }else{
            when(data?.showStatus){
                "1" -> {
                    if (data != null) {
                        data.dynamic?.let {
                            mGuessStoryAdapter?.updatedata(it,position)
                        }
                    }
                }
                "2" ->{
                    mGuessStoryAdapter?.remove(position)
                }
                "3" ->{
                    mGuessStoryAdapter?.remove(position)
                }
                "4" ->{

                }
            }
        }

    }
    /**
     * Handles post change events by targetId in the adapter chosen by mTypestatus. Types 125 and
     * 127 ask the presenter to refresh that one post, 126 reloads the feed from page 1, and 128
     * and 129 remove the post locally. Only the first matching post is acted on, and an event
     * whose post is not in the list does nothing.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when(event.eventType){
            125 -> {
                val data = event.data as UpdateStory
                if (mTypestatus == "1"){
                    for (storyEntity in mGameStoryAdapter?.getData() as MutableList<StoryEntity>) {
                        if (data.storyEntity?.targetId == storyEntity.targetId){
                            // indexOf gives the first equal element's position. It travels with
                            // the request so showupdateItem can patch the same row.
                            presenter?.dynamicRefresh(data.storyEntity?.target ?: "0",data.storyEntity?.targetId ?: "0",(mGameStoryAdapter?.getData() as MutableList<StoryEntity>).indexOf(storyEntity))
                            break
                        }
                    }

                }else{
                    for (storyEntity in mGuessStoryAdapter?.getData() as MutableList<StoryEntity>) {
                        if (data.storyEntity?.targetId == storyEntity.targetId){
                            presenter?.dynamicRefresh(data.storyEntity?.target ?: "0",data.storyEntity?.targetId ?: "0",(mGuessStoryAdapter?.getData() as MutableList<StoryEntity>).indexOf(storyEntity))
                            break
                        }
                    }

                }
            }
            126 -> {
                val data = event.data as UpdateStory
                if (mTypestatus == "1") {
                    for (storyEntity in mGameStoryAdapter?.getData() as MutableList<StoryEntity>) {
                        if (data.storyEntity?.targetId == storyEntity.targetId){
                            // A match anywhere in the list resets paging and reloads page 1 with
                            // the current sort, so pages loaded before are replaced.
                            curPage = 1
                            presenter.listDynamicGameInfo(
                                mGameName ?: "",
                                mType, curPage)
                            break
                        }
                    }
                }else{
                    for (storyEntity in mGuessStoryAdapter?.getData() as MutableList<StoryEntity>) {
                        if (data.storyEntity?.targetId == storyEntity.targetId){
                            curPage = 1
                            presenter.listDynamicGameInfo(
                                mGameName ?: "",
                                mType, curPage)
                            break
                        }
                    }

                }

            }
            127 -> {
                val data = event.data as UpdateStory
                if (mTypestatus == "1") {
                    for (storyEntity in mGameStoryAdapter?.getData() as MutableList<StoryEntity>) {
                        if (data.storyEntity?.targetId == storyEntity.targetId){
                            presenter?.dynamicRefresh(data.storyEntity?.target ?: "0",data.storyEntity?.targetId ?: "0",(mGameStoryAdapter?.getData() as MutableList<StoryEntity>).indexOf(storyEntity))
                            break
                        }
                    }
                }else{
                    for (storyEntity in mGuessStoryAdapter?.getData() as MutableList<StoryEntity>) {
                        if (data.storyEntity?.targetId == storyEntity.targetId){
                            presenter?.dynamicRefresh(data.storyEntity?.target ?: "0",data.storyEntity?.targetId ?: "0",(mGuessStoryAdapter?.getData() as MutableList<StoryEntity>).indexOf(storyEntity))
                            break
                        }
                    }

                }

            }
            128 -> {
                val data = event.data as UpdateStory
                if (mTypestatus == "1") {
                    val list = mGameStoryAdapter?.getData() as MutableList<StoryEntity>
                    for (storyEntity in list) {
                        if (data.storyEntity?.targetId == storyEntity.targetId){
                            // The break right after remove also stops iterating a list that was
                            // just changed under the loop.
                            mGameStoryAdapter?.remove(list.indexOf(storyEntity))
                            break
                        }
                    }
                }else{
                    val list = mGuessStoryAdapter?.getData() as MutableList<StoryEntity>
                    for (storyEntity in list) {
                        if (data.storyEntity?.targetId == storyEntity.targetId){
                            mGuessStoryAdapter?.remove(list.indexOf(storyEntity))
                            break
                        }
                    }

                }

            }
            129 -> {
                val data = event.data as UpdateStory
                if (mTypestatus == "1") {
                    val list = mGameStoryAdapter?.getData() as MutableList<StoryEntity>
                    for (storyEntity in list) {
                        if (data.storyEntity?.targetId == storyEntity.targetId){
                            mGameStoryAdapter?.remove(list.indexOf(storyEntity))
                            break
                        }
                    }
                }else{
                    val list = mGuessStoryAdapter?.getData() as MutableList<StoryEntity>
                    for (storyEntity in list) {
                        if (data.storyEntity?.targetId == storyEntity.targetId){
                            mGuessStoryAdapter?.remove(list.indexOf(storyEntity))
                            break
                        }
                    }

                }

            }


        }
    }

    /**
     * Reads the game id from one of four sources, tried in order. The push branch takes only
     * gameid and clears mVideoId. The deep-link branch takes the gameid query parameter. The
     * videoid branch also takes the game name. The plain branch defaults a missing gameid to empty
     * and closes the page in that case.
     */
    private fun initIntentData(){
        if (intent.hasExtra("push")){
            mGameId =  "${intent.getStringExtra("gameid")}"
            mVideoId = ""
        }else{
            val uri = intent.data
            if (uri != null){
                mGameId = "${uri.getQueryParameter("gameid")}"
            }else if (intent.hasExtra("videoid")){
                mVideoId = "${intent.getStringExtra("videoid")}"
                mGameId = "${intent.getStringExtra("gameid")}"
                mGameName = "${intent.getStringExtra("gamename")}"

                if (mGameId == ""){
                    finish()
                }
            }
            else {
                mGameId = intent.getStringExtra("gameid") ?: ""
                mGameName = "${intent.getStringExtra("gamename")}"
                if (mGameId == ""){
                    finish()
                }
            }
        }
    }

    /**
     * Only the layout, status bar, connectLocation and intent data are set here; views and data
     * wait for the first window focus.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hpcunpregame)
        setStatusBar(true, false)
        connectLocation = "3"
        initIntentData()
    }

    /**
     * Shown when want-to-play succeeds. newmInstallGameInfo is not updated, so isWantPlay there
     * keeps its old value.
     */
    override fun addMoonboxFavoritesSuccess() {
        isLike = "1"
        game_uninstalllike.background = getDrawable(R.mipmap.game_like_icon)
    }

    override fun addExplorCollectSuccess() {
        super.addExplorCollectSuccess()
    }

    override fun deleteExplorCollectSuccess() {
        super.deleteExplorCollectSuccess()
    }

    override fun deleteMoonboxFavorites() {
        super.deleteMoonboxFavorites()
    }

    override fun addExplorIgnoreSuccess() {
        super.addExplorIgnoreSuccess()
    }

    override fun deleteExplorIgnoreSuccess() {
        super.deleteExplorIgnoreSuccess()
    }


    /**
     * Like results for posts are ignored on this page.
     */
    override fun RefreshResultlike(like: String, position: Int) {
    }

    override fun evaluateOperSuccess(position: Int, type: Int) {
        super.evaluateOperSuccess(position, type)

    }

    override fun showEvaluate(entity: PageEntity<MutableList<GameEvaluateEntity>>?, page: Int, hasMorePage: Boolean) {
        super.showEvaluate(entity, page, hasMorePage)
    }

    override fun showDevNoticeInfo(entity: DevNoticeEntity?){
        super.showDevNoticeInfo(entity)
    }

    override fun showDevBusinessInfo(entity: DevBusinessEntity?){
        super.showDevBusinessInfo(entity)
    }

    override fun showNewsList(entity: PageEntity<List<GameNewsEntity>>?){
        super.showNewsList(entity)
    }

    override fun showGameStyle(entity: GameStyleEntity){
        super.showGameStyle(entity)
    }

    /**
     * Builds the game share dialog as an image share with the black theme. Each null argument
     * becomes an empty string before it reaches the dialog.
     */
    override fun showShareGameDialog(shareLink: String?, shareTitle: String?, shareImage: String?, shareContent: String?, shareCopyurl: String?) {
        ShareGameCommodityDialogFragment().apply {
            setCodeUrl(shareLink ?: "")
            setShareContent(shareTitle ?: "","",shareImage ?: "",shareContent ?: "")
        }
            .widthShareType(net.dalmefen.fragment.ShareType.IMAGE)
            .withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
            .withTitle(getString(R.string.gamedetail_share))
            .widthShareFromType(ShareFromType.GAME)
            .withUrl(shareLink ?: "",shareCopyurl ?: "","","","")
            .withTheme(ShareTheme.BLACK)
            .show(supportFragmentManager,"")
    }

    /**
     * Only an OK result for REQUESTCODE_SCORECOMMIT shows the commit dialog; every other result is
     * only passed to the base class.
     */
    override fun onActivityResult(requestCode : Int, resultCode : Int, intent : Intent?){
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == REQUESTCODE_SCORECOMMIT && resultCode == Activity.RESULT_OK)
        {
            showcommitDialog()
        }
    }

    /**
     * Shared by both post adapters; position indexes the adapter that fired the click. The root
     * and the vote view open the same post page built from targetId and target. The like button
     * sends "0" when like is "true" and "1" otherwise, after checkToken.
     */
    private fun adapterClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position : Int) {
        val storyItemEntity = adapter.data[position] as StoryEntity
        when (view.id) {
            R.id.item_story_heard -> {
                getContext().startUserCenter(storyItemEntity.member?.companyId ?: "")
            }
            R.id.item_story_root -> {
                getContext()?.let { context ->
                    val url = Apis.getSQUrlNew("dynamicInfo") + "&blogid=${storyItemEntity.targetId}&target=${storyItemEntity.target}"
                    url.startWebActivity(context)
                }
            }
            // Opens the player only when the post has a videoId.
            R.id.item_story_videolayout -> {
                if ( storyItemEntity.videoId != null){
                    AllVideosPlayerActivity.startVideoidVideo(this,storyItemEntity.videoId ?: "")
                }

            }
            R.id.item_forward -> {//转发
                if (checkToken()){
                    supportFragmentManager?.let {
                        // The forward dialog reports the updated post, which is written back at
                        // the clicked position.
                        FowardFragmentDialog().widthData(storyItemEntity, object : OnFollowListener{
                            override fun updateData(storyEntity: StoryEntity) {
                                super.updateData(storyEntity)
                                if (mGuessStoryAdapter?.getData()?.size ?: 0 <= 0){
                                    mGameStoryAdapter?.updatedata(storyEntity, position)
                                }else{
                                    mGuessStoryAdapter?.updatedata(storyEntity, position)
                                }

                            }
                        }).show(it, "")
                    }
                }
            }

            R.id.item_share -> {
                if (checkToken()){
                    getContext()?.let { context ->
                        if (storyItemEntity.targetType != null && storyItemEntity.targetType == 2){
                            // Posts with targetType 2 are shared as video, using the cover
                            // picture; every other post is shared as a web link, using the
                            // author's head picture. Both wait for the image to load, and the
                            // dialog opens only when jumpLinkVo and its shareLink are non-null.
                            loadImage(storyItemEntity.coverPic, context){ bitmap ->
                                hideProgressDialog()
                                val jumpLinkVo = storyItemEntity.jumpLinkVo
                                if (jumpLinkVo != null){
                                    jumpLinkVo.shareLink?.let { share_url ->
                                        Consts.setShareApp(false)
                                        supportFragmentManager?.let {
                                            ShareFollowDialogFragment()
                                                .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.VIDEO)
                                                .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                                .withVideoId(storyItemEntity.videoId ?: "")
                                                .withUrl(
                                                    share_url,
                                                    if (storyItemEntity.content.isNullOrBlank()) "分享视频" else storyItemEntity.content,
                                                    "来自 ${storyItemEntity.member?.nickname} 的视频",
                                                    storyItemEntity.coverPic, bitmap)
                                                .withTagetid(storyItemEntity.targetId,storyItemEntity.target, storyItemEntity.bookmark,
                                                    object : UpdateBookmake {
                                                        override fun updateBookmake(position: Int, bookmark: String) {
                                                        }
                                                    }, position)
                                                .show(it, "")
                                        }
                                    }
                                }
                            }

                        }else{
                            loadImage(storyItemEntity.member?.headPoart, this){ bitmap ->
                                hideProgressDialog()
                                val jumpLinkVo = storyItemEntity.jumpLinkVo
                                if (jumpLinkVo != null){
                                    jumpLinkVo.shareLink?.let { share_url ->
                                        Consts.setShareApp(false)
                                        supportFragmentManager?.let {
                                            ShareFollowDialogFragment().withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                                .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB)
                                                .withUrl(
                                                    share_url,
                                                    if (storyItemEntity.content.isNullOrBlank()) "分享动态" else storyItemEntity.content,
                                                    "来自 ${storyItemEntity.member?.nickname} 的动态",
                                                    storyItemEntity.member?.headPoart, bitmap)
                                                .withTagetid(storyItemEntity.targetId,storyItemEntity.target, storyItemEntity.bookmark,
                                                    object : UpdateBookmake {
                                                        override fun updateBookmake(position: Int, bookmark: String) {
                                                        }
                                                    }, position)
                                                .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB)
                                                .show(it, "")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            R.id.view_vote -> {
                getContext()?.let { context ->
                    val url = Apis.getSQUrlNew("dynamicInfo") + "&blogid=${storyItemEntity.targetId}&target=${storyItemEntity.target}"
                    url.startWebActivity(context)
                }
            }
            R.id.story_look_count ->{
                // The browse count is passed as the fragment tag string in the show call.
                supportFragmentManager?.let {
                    LookDialogFragment()
                        .show(it,"${storyItemEntity.browsenum}")
                }
            }
            R.id.item_like -> {
                if (checkToken()){
                    if (storyItemEntity.like == "true")
                        presenter.collection(storyItemEntity.target ?: "",storyItemEntity.targetId ?: "","0", position)
                    else
                        presenter.collection(storyItemEntity.target ?: "",storyItemEntity.targetId ?: "","1", position)
                }
            }

        }
    }

    /**
     * Receives one feed page. Both lists are unveiled, load-more follows hasMorePage, and the
     * refresh and load-more indicators are closed. Null data changes nothing else. Otherwise the
     * status decides whether the page goes to the game list ("1") or the recommended list, and
     * curPage takes the page number. After page 2 arrives, curPage is 2 and the next load asks for
     * 3.
     */
    override fun showStory(data: storyData?, page : Int, hasMorePage : Boolean) {
        LogUtil.i(getTAG(),"story data:${JSON.toJSONString(data)}")
        uninstall_gamepre_story_rv?.unVeil()
        uninstall_gamepre_story_gusee_rv?.unVeil()
        uninstall_game_pre_refresh?.setEnableLoadmore(hasMorePage)
        uninstall_game_pre_refresh?.finishRefresh()
        uninstall_game_pre_refresh?.finishLoadmore()

        data?.let { storeData ->
            mTypestatus = storeData.status
            // Sets the text from count as given, whatever the status.
            uninstall_gamepre_storynum_tv?.setText(storeData.count)
            curPage = page
            if (storeData.status == "1"){
                uninstall_gamepre_story_tv?.setText(getString(R.string.play_story))
                uninstall_gamepre_modstory_button?.setVisibility(View.VISIBLE)
                showNormalStory(storeData.data, page)
            }else{
                uninstall_gamepre_story_tv?.setText(getString(R.string.recommend_story))
                uninstall_gamepre_modstory_button?.setVisibility(View.GONE)
                showRecommendStory(storeData.data, page)
            }

        }

    }

    /**
     * Page 1 replaces the game list; any other page is appended after the rows already there. The
     * update is posted to the main thread.
     */
    private fun showNormalStory(data : MutableList<StoryEntity>, page: Int){
        CoroutineScope(Dispatchers.Main).launch {
            if (page == 1) {
                mGameStoryAdapter?.setNewData(data)
            } else {
                mGameStoryAdapter?.addData(data)
            }
        }
    }

    /**
     * Same rule for the recommended list: page 1 replaces it and later pages append.
     */
    private fun showRecommendStory(data: MutableList<StoryEntity>, page: Int){
        CoroutineScope(Dispatchers.Main).launch {
            if (page == 1) {
                mGuessStoryAdapter?.setNewData(data)
            } else {
                mGuessStoryAdapter?.addData(data)
            }
        }
    }


    /**
     * Patches the follow state of the up at position; a null type is stored as "0".
     */
    override fun updateAuthor(type: String?, position: Int, companyIdB: String) {
        super.updateAuthor(type, position, companyIdB)
        mGameHotupAdapter?.updateData(position,type ?: "0")
    }

    /**
     * A new batch from the change-more request replaces both the ids and the rows, so the next
     * request excludes this batch.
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
     * Real-name verification runs only when getNeedCheckVerified is not 0 and isAuth is not "0".
     * Both of its result callbacks open the publish page, and the success flag is ignored.
     * Otherwise the publish page opens directly.
     */
    private fun realNameAuthAndPublish(){
        if (LoginManager.getNeedCheckVerified() != 0 && LoginManager.isAuth() != "0"){
            realNameVerify("game", { }, {
                startActivity<PublishActivity>()
            }
            ) { isSuccess ->
                startActivity<PublishActivity>()
            }
        }else{
            startActivity<PublishActivity>()
        }
    }

    /**
     * Replaces the ids held, one entry per recommended up.
     */
    private fun addFollowId(recommendUpList: List<RecommendUpListBean>) {
        mUpFollowIdList.clear()
        recommendUpList.forEach {
            // A null companyId is stored as an empty string, keeping one entry per up in list
            // order.
            mUpFollowIdList.add(it.companyId ?: "")
        }
    }

    /**
     * Points the existing player at a new URL. The current video is stopped with false, keeping
     * the last frame. The player is bound to the cloud video view and given the wrapper view as
     * its listener before startPlay, so the wrapper receives the first events. If mVodPlayer is
     * null, only the URL is set on the view.
     */
    private fun startPlay(url : String){
        mGameDetailTXVideoView = findViewById(R.id.uninstall_txvideoView) as GameDetailTXVideoView
        playurl = url
        mVodPlayer?.stopPlay(false)

        mVodPlayer?.setPlayerView(findViewById(R.id.gamedetail_txcloudvideoview) as TXCloudVideoView)
        mVodPlayer?.setVodListener(uninstall_txvideoView as ITXVodPlayListener)
        mGameDetailTXVideoView = findViewById(R.id.uninstall_txvideoView) as GameDetailTXVideoView
        mVodPlayer?.let {
            uninstall_txvideoView?.setTXVodPlayer(it)
        }

        uninstall_txvideoView?.setUrl(playurl)
        mVodPlayer?.startPlay(playurl)

    }

    /**
     * Playback follows the activity lifecycle: paused here and resumed in onResume.
     */
    override fun onPause() {
        super.onPause()
        mVodPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        mVodPlayer?.resume()
    }

    /**
     * Stops playback with true, drops the reference, then calls super, so no player call can
     * follow the destroy.
     */
    override fun onDestroy() {
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
        super.onDestroy()
    }


    /**
     * Creates the player once and sets the global cache folder under the app cache directory, with
     * the cache size limit set to 100. Mute and loop are set before any URL is played, so the
     * cover video runs silently and repeats.
     */
    private fun initVideo() {
        mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION
        mCurrentRenderRotation = 0

        if (mVodPlayer == null)
            mVodPlayer = TXVodPlayer(this)

        TXPlayerGlobalSetting.setCacheFolderPath(cacheDir?.path + "/txgamecache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)
        mVodPlayer?.setMute(true)

        mVodPlayer?.setLoop(true)

    }

}
