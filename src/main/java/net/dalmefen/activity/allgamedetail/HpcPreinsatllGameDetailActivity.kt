/*
 * Shows the detail screen for one game whose id comes from the launching intent, and lets the user
 * like, share, rate, follow creators, publish and browse the game's story feed. Setup waits for
 * the first window focus: lists, video player and click handlers are built, any cached game info
 * is rendered at once, and fresh info is then requested from the presenter. initPrainstallData
 * fills the header, feature tiles, ratings, hot topics, recommended creators and tags, then loads
 * the story feed from its own cache before asking the presenter for a page. Presenter callbacks
 * such as showStory, setNewUp, updateAuthor and the favorites callbacks write back into the
 * adapters and into shared state. That state includes curPage and mType for paging, isLike for the
 * favorite toggle and mUpFollowIdList for the creator batch.
 */
package net.dalmefen.activity.allgamedetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import kotlinx.android.synthetic.main.activity_hpcpregame.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.dalmefen.R
import net.dalmefen.activity.gamedesdetail.GameAlbumActivity
import net.dalmefen.activity.gamedesdetail.GameDesDetailActivity
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.gamedetail.GameHotAdapter
import net.dalmefen.activity.gamedetail.GameHotupAdapter
import net.dalmefen.activity.gamedetail.GameMorHotAdapter
import net.dalmefen.activity.gamedetail.IntroducedetailAdapter
import net.dalmefen.activity.gamedetail.NewGameTypeAdapter
import net.dalmefen.activity.gamedetail.NewGameTypeSelectListener
import net.dalmefen.activity.gamekeyboard.GameKeyBoardActivity
import net.dalmefen.activity.hottopic.HotTopicActivity
import net.dalmefen.activity.hpcgamedetail.GameSignBean
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.activity.hpcgamedetail.InstallGameInfo
import net.dalmefen.activity.hpcgamedetail.IntroduceInfoBean
import net.dalmefen.activity.hpcgamedetail.RecommendUpListBean
import net.dalmefen.activity.mod.ModSearchActivity
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.socrecommit.SocreCommitActivity
import net.dalmefen.activity.topic.TopicDetailActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.ShareGameCommodityDialogFragment
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.fragment.ShareType
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.hostdialog.HostDialogFragment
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
import net.dalmefen.utils.PreferencesUtils
import net.dalmefen.utils.TAG
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showTeenageTripDialog
import net.dalmefen.utils.showcommitDialog
import net.dalmefen.utils.startHummerActivity
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.RoundImageView
import net.dalmefen.view.dynamicview.MkVideoScrollListener
import net.dalmefen.view.dynamicview.UpdateRelfreshListener
import net.dalmefen.view.lookdialog.LookDialogFragment
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.textColorResource

class HpcPreinsatllGameDetailActivity:BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView{

    /**
     * Window focus can be gained many times, for example after a dialog or another activity
     * closes, so this flag keeps the one-time setup in onWindowFocusChanged from running twice.
     */
    private var isInited = false
    private var mGameHotAdapter: GameHotAdapter? = null
    private var mGameHotupAdapter: GameHotupAdapter? = null
    private var mGameMorHotAdapter: GameMorHotAdapter? = null
    var mGameStoryAdapter: CommuntyStoryAdapter? = null
    private var mIntroducedetailAdapter: IntroducedetailAdapter? = null
    private var mGameTypeAdapter: NewGameTypeAdapter? = null
    private var mGameDetailTXVideoView : GameDetailTXVideoView? = null
    private var isRunning: Boolean = false
    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0
    /**
     * Created in initVideo, started in startPlay, and stopped and set to null in onDestroy. Every
     * use goes through ?., so a call after destroy does nothing.
     */
    private var mVodPlayer: TXVodPlayer? = null
    /**
     * Added to the story list's RecyclerView in initDynamicRecycler. Its updateload callback
     * requests the next story page.
     */
    private var mMkVideoScrollListener: MkVideoScrollListener? = null

    /**
     * Latest game info passed to initPrainstallData. Click handlers read the rank URL, host list,
     * collection URL and the isydnNew flag from it.
     */
    private var newmInstallGameInfo: InstallGameInfo? = null

    override var showTopBar: Boolean = false

    /**
     * Requests made here are answered through the GameDetailView callbacks that this activity
     * overrides.
     */
    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()

    /**
     * Used as the story feed key and as part of the story cache key. It comes from the intent and
     * is overwritten with chName each time game info is rendered.
     */
    private var mGameName: String? = ""
    private var mVideoId: String = ""
    /**
     * "1" means the game is in favorites. The like button uses it to choose between the delete and
     * add requests.
     */
    private var isLike: String = "1"
    var mTypestatus: String = ""
    /**
     * Matches the score page's result in onActivityResult.
     */
    private val REQUESTCODE_SCORECOMMIT = 1001
    /**
     * Holds at most the first two introduction entries, which are the only ones given to the
     * detail list. introduceInfo keeps the full list.
     */
    private var introduceInfo2: MutableList<IntroduceInfoBean>? = mutableListOf()
    private var introduceInfo: List<IntroduceInfoBean>? = mutableListOf()
    /**
     * Collects the game tags whose index is below 5 while the tag adapter is built.
     */
    private var ydnCGTList: MutableList<GameSignBean?>? = mutableListOf()
    /**
     * The three hot-topic pages, three topics each, and HotList, which wraps them for the
     * horizontal paged adapter.
     */
    private var HotThreeList = mutableListOf<HotTopicListBean>()
    private var HottwoList = mutableListOf<HotTopicListBean>()
    private var HotoneList = mutableListOf<HotTopicListBean>()
    private var HotList = mutableListOf<List<HotTopicListBean>>()
    /**
     * Sent to the presenter as a comma-joined string when a new batch of recommended creators is
     * requested.
     */
    private var mUpFollowIdList = mutableListOf<String>() //推荐关注主播ID
    /**
     * Last story page shown, set in showStory. Load-more asks for curPage + 1, and refresh or a
     * tab switch resets it to 1.
     */
    private var curPage = 1
    /**
     * Story feed type sent to the presenter, and part of the story cache key. The default "2"
     * matches the new tab; the hot tab sets "1".
     */
    private var mType = "2"

    /**
     * Only the layout, status bar and intent data are handled here. Views that need the window are
     * set up in onWindowFocusChanged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hpcpregame)
        setStatusBar(true, false)
        connectLocation = "3"
        // initIntentData may call finish(), but the rest of onCreate still runs.
        initIntentData()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The order matters here. initRecycler creates the adapters that initPrainstallData fills
        // through ?., so rendering before it would skip those lists without error. initVideo
        // creates the player that startPlay uses.
        if (hasFocus && !isInited) {
            isInited = true
            initRecycler()
            initVideo()
            initViewClick()
            // Cached info under "gameInfo_<id>" is rendered first so the screen fills before the
            // network answers. A parse failure deletes the entry so the bad cache is not read
            // again.
            if (PreferencesUtils.contains("gameInfo_${this.mGameId}")) {
                val temp = PreferencesUtils.getStr("gameInfo_${this.mGameId}", "")
                if (temp.isNotBlank()){
                    try {
                        val cacheGame = JSON.parseObject(temp, InstallGameInfo::class.java)
                        this.initPrainstallData(cacheGame)
                    } catch (e: Exception) {
                        PreferencesUtils.remove("gameInfo_${this.mGameId}")
                    }
                }
            }
            // Fresh info is requested even when cached info was already shown.
            presenter.installgameInfo(mGameId ?: "")
        }

    }

    /**
     * Can run more than once for the same screen, for example with cached data and again with
     * fresh data. Each section therefore sets both its visible and hidden states and clears its
     * lists before refilling them. isFromCache true also asks for a new creator batch.
     */
    override fun initPrainstallData(mInstallGameInfo: InstallGameInfo, isFromCache:Boolean) {
        newmInstallGameInfo = mInstallGameInfo
        mGameName = mInstallGameInfo.chName
        gamepre_veilLayout.unVeil()
        // Each feature tile (collection, keyboard, save, MOD, strategy) is shown only when its
        // show object's type is "1". A missing show object hides the tile.
        if (mInstallGameInfo.gameCollectionShow?.type == "1"){
            game_all_rl.visibility = RelativeLayout.VISIBLE
            game_all_icon.showImage(this, mInstallGameInfo.gameCollectionShow?.img)
            game_all_name.text = mInstallGameInfo.gameCollectionShow?.title
        }else{
            game_all_rl.visibility = RelativeLayout.GONE

        }
        if (mInstallGameInfo.gameKeyBoardShow?.type == "1"){
            gameinstall_keyboard_rl.visibility = RelativeLayout.VISIBLE
            game_keyboard_name.text = mInstallGameInfo.gameKeyBoardShow?.title
        }else{
            gameinstall_keyboard_rl.visibility = RelativeLayout.GONE
        }

        if (mInstallGameInfo.gameSaveShow?.type == "1"){
            game_save_rl.visibility = RelativeLayout.VISIBLE
            game_save_name.text = mInstallGameInfo.gameSaveShow?.title
        }else{
            game_save_rl.visibility = RelativeLayout.GONE
        }

        if (mInstallGameInfo.gameMODShow?.type == "1"){
            game_mod_rl.visibility = RelativeLayout.VISIBLE
            game_mod_name.text = mInstallGameInfo.gameMODShow?.title
        }else{
            game_mod_rl.visibility = RelativeLayout.GONE
        }

        if (mInstallGameInfo.gameStrategyShow?.type == "1"){
            game_teach_rl.visibility = RelativeLayout.VISIBLE
            game_teach_name.text = mInstallGameInfo.gameStrategyShow?.title
        }else{
            game_teach_rl.visibility = RelativeLayout.GONE
        }

        // Entries are joined with no separator, and commas inside an entry become line breaks. For
        // example, ["a,b", "c"] becomes "a\nbc". The result goes to the inherited disclaimer
        // field.
        if (mInstallGameInfo.disclaimers != null) {
            var disclaimer = ""
            mInstallGameInfo.disclaimers!!.forEach {
                if (it.contains(",")){
                    val temp = it.replace(",","\n")
                    disclaimer += temp
                }else{
                    disclaimer += it
                }
            }
            this.disclaimer = disclaimer
        }

        // collectionType "1" marks the game as favorited and shows the filled icon. Any other
        // value shows the empty icon.
        if(mInstallGameInfo.collectionType == "1"){
            isLike = "1"
            game_installlike.background =  getDrawable(R.mipmap.game_like_icon)
        }else{
            isLike = "0"
            game_installlike.background =  getDrawable(R.mipmap.game_unlike_icon)
        }
        // superButton "1" hides the big talk button and shows the connect button plus the small
        // talk row. Any other value does the reverse.
        if (mInstallGameInfo.superButton == "1"){
            game_installtalk_big.visibility = TextView.GONE
            game_install_connect.visibility = TextView.VISIBLE
            game_installtalk_rl.visibility = RelativeLayout.VISIBLE
        }else{
            game_installtalk_big.visibility = TextView.VISIBLE
            game_install_connect.visibility = TextView.GONE
            game_installtalk_rl.visibility = RelativeLayout.GONE
        }
        game_install_connect.text = mInstallGameInfo.superButtonInfo


        gameprebg_cv.showImage(this,mInstallGameInfo.coverImgNew)
        gameprebg_iv.showImage(this,mInstallGameInfo.coverImgLarge)
        gamepretitle_tv.text = mInstallGameInfo.chName
        gamepretitle_tv.isSelected = true
        game_introduce_content.text = mInstallGameInfo.introduceNew
        // A null introduceInfo also passes this check, because null != 0. In that case
        // introduceInfo2 is only cleared and the adapter receives an empty list. With five
        // entries, only entries 0 and 1 are shown.
        if (mInstallGameInfo.introduceInfo?.size != 0){
            introduceInfo = mInstallGameInfo.introduceInfo
            introduceInfo2?.clear()
            mInstallGameInfo.introduceInfo?.get(0)?.let { introduceInfo2?.add(it) }
            mInstallGameInfo.introduceInfo?.getOrNull(1)?.let { introduceInfo2?.add(it) }
            mIntroducedetailAdapter?.setNewData(introduceInfo2)
        }
        // Text longer than three lines shows the expand control. The expand and collapse handlers
        // in initViewClick then switch maxLines between unlimited and 3.
        if (game_introduce_content.lineCount > 3){
            game_introduce_textopen_rl.visibility = RelativeLayout.VISIBLE
        }else{
            game_introduce_textopen_rl.visibility = RelativeLayout.GONE
        }
        // The first host entry's name labels the configuration row. The row is left unchanged when
        // the host list is empty.
        if ((newmInstallGameInfo?.hostInfo?.size ?: 0) > 0) {
            gamepre_recommendconfigname_tv?.text = newmInstallGameInfo?.hostInfo!![0]?.hostName ?: ""
        }
        gamebg_num.text = mInstallGameInfo.imageNum
        // recommendNum "1" to "5" selects the matching star image on both rating rows. Any other
        // value, including null, uses the default image.
        when(mInstallGameInfo.recommendNum){
            "1" ->{
                game_start_iv.background = resources.getDrawable(R.mipmap.gamestart1)
                install_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart1)
            }
            "2" ->{
                game_start_iv.background = resources.getDrawable(R.mipmap.gamestart2)
                install_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart2)
            }
            "3" ->{
                game_start_iv.background = resources.getDrawable(R.mipmap.gamestart3)
                install_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart3)
            }
            "4" ->{
                game_start_iv.background = resources.getDrawable(R.mipmap.gamestart4)
                install_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart4)
            }
            "5" ->{
                game_start_iv.background = resources.getDrawable(R.mipmap.gamestart5)
                install_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart5)
            }
            else ->{
                game_start_iv.background = resources.getDrawable(R.mipmap.gamestart)
                install_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart)
            }
        }
        game_good_tv.text = mInstallGameInfo.steamGoodNum
        // An empty cover video URL keeps the static cover image. Any other URL swaps in the video
        // view and starts playback, which initVideo has set to muted and looping.
        if (mInstallGameInfo.coverVideoUrl == "") {
            gamepre_txvideoView.visibility = TXCloudVideoView.GONE
            gameprebg_iv.visibility = RoundImageView.VISIBLE

        } else {
            gamepre_txvideoView.visibility = TXCloudVideoView.VISIBLE
            gameprebg_iv.visibility = RoundImageView.GONE
            startPlay(mInstallGameInfo.coverVideoUrl ?: "")
            gamedetail_txbg.showImage(this,mInstallGameInfo.coverVideoImg)
        }

        // A rank of 0 shows the placeholder label with "99+". Other ranks show the number and the
        // rank name on both rating rows. The rank click handlers skip their URL under the same 0
        // rule.
        if (mInstallGameInfo.rankNum == null || mInstallGameInfo.rankNum != 0) {
            game_rank_tv.text = mInstallGameInfo.rankNum.toString()
            install_game_rank_tv3.text = mInstallGameInfo.rankNum.toString()
            game_rankname_tv.text = mInstallGameInfo.rankName
            install_game_rankname_tv3.text = mInstallGameInfo.rankName
        } else {
            game_rankname_tv.text = "热门榜"
            game_rank_tv.text = "99+"
            install_game_rankname_tv3.text = "热门榜"
            install_game_rank_tv3.text = "99+"
        }
        game_hongstart_tv.text = mInstallGameInfo.avgScore
        install_game_hongstart_tv3.text = mInstallGameInfo.avgScore
        // isSteam "1" shows the game_rating row. Any other value shows the install_game_rating3
        // row instead.
        if (mInstallGameInfo.isSteam ==  "1"){
            game_rating.visibility = LinearLayout.VISIBLE
            install_game_rating3.visibility = LinearLayout.GONE

        }else{
            install_game_rating3.visibility = LinearLayout.VISIBLE
            game_rating.visibility = LinearLayout.GONE
        }

        // One to three topics go in the vertical single list, and more than three go in horizontal
        // pages of three. A null or empty list hides the section.
        if (mInstallGameInfo.hotTopicList?.size in 1..3) {
            game_hot.visibility = RelativeLayout.VISIBLE
            game_hot_one.visibility = RecyclerView.VISIBLE
            game_hot_more.visibility = RecyclerView.GONE
            mGameHotAdapter?.setNewData(mInstallGameInfo.hotTopicList)
        } else if ((mInstallGameInfo.hotTopicList?.size ?: 0) > 3) {
            game_hot.visibility = RelativeLayout.VISIBLE
            game_hot_one.visibility = RecyclerView.GONE
            game_hot_more.visibility = RecyclerView.VISIBLE
            // Split the topics into pages of three for the horizontal list
            HotoneList.clear()
            HottwoList.clear()
            HotThreeList.clear()
            HotList.clear()
            mInstallGameInfo.hotTopicList?.onEachIndexed{ index, hotTopicListBean ->
                if (index in 6..8){
                    HotThreeList.add(hotTopicListBean)
                }
                if (index in 3..5){
                    HottwoList.add(hotTopicListBean)
                }
                if (index < 3) {
                    HotoneList.add(hotTopicListBean)
                }
            }
            // Fewer than seven topics give two pages, and seven or more give three, holding the
            // first nine. For example, five topics put indexes 0–2 on page one and 3–4 on page two.
            if (mInstallGameInfo.hotTopicList!!.size < 7) {
                HotList.add(HotoneList)
                HotList.add(HottwoList)
            }else {
                HotList.add(HotoneList)
                HotList.add(HottwoList)
                HotList.add(HotThreeList)
            }
            mGameMorHotAdapter?.setNewData(HotList)
        } else {
            game_hot.visibility = RelativeLayout.GONE
        }

        // With recommended creators, the list is filled, its placeholder veil removed, and their
        // ids stored for the next change request. With none, the section is hidden.
        if ((mInstallGameInfo.recommendUpList?.size ?: 0) > 0) {
            game_uphot.visibility = RelativeLayout.VISIBLE
            mGameHotupAdapter?.setNewData(mInstallGameInfo.recommendUpList)
            game_hot_up.unVeil()
            addFollowId(mInstallGameInfo.recommendUpList!!)
        } else {
            game_uphot.visibility = RelativeLayout.GONE
        }
        // A null gameSign yields a null adapter, which empties the tag list. The listener object
        // overrides nothing.
        mGameTypeAdapter = mInstallGameInfo.gameSign?.let { gameSign ->
            gameSign.forEach {
                if (gameSign.indexOf(it) < 5) {
                    ydnCGTList?.add(it)
                }
            }
            NewGameTypeAdapter(gameSign, object : NewGameTypeSelectListener {

            })
        }
        gamepretype_rv.adapter = mGameTypeAdapter
        // Each "more" link is shown only when its flag is "1".
        game_look_more.visibility = if (mInstallGameInfo.isTopicMore == "1") TextView.VISIBLE else TextView.GONE
        game_change_more.visibility = if (mInstallGameInfo.isUpMore == "1") TextView.VISIBLE else TextView.GONE

        if(isFromCache) {
            changeUpRecommend()
        }

        // The story cache key is "<gameName>-<type>". A cached feed is shown as page 1 with
        // load-more disabled until the presenter's page arrives. Without a cache, 10 placeholder
        // rows are veiled instead.
        if (PreferencesUtils.contains("${mGameName}-$mType")) {
            val temp = PreferencesUtils.getStr("${mGameName}-$mType", "")
            if (temp.isNotBlank()) {
                this.showStory(JSON.parseObject(temp, storyData::class.java), 1, false)
            }
        }else{
            gamepre_story_rv.addVeiledItems(10)
            gamepre_story_rv.veil()
        }
        presenter.listDynamicGameInfo(mGameName ?: "",mType,curPage)

    }

    /**
     * Replaces the stored ids with the new list's companyIds, using "" for a null id.
     */
    private fun addFollowId(recommendUpList: List<RecommendUpListBean>) {
        mUpFollowIdList.clear()
        recommendUpList.forEach{
            mUpFollowIdList.add(it.companyId ?: "")
        }
    }

    /**
     * showStatus "1" replaces the row at position with the returned dynamic. "2" and "3" remove
     * the row. "4" and any other value leave the list unchanged.
     */
    override fun showupdateItem(data: RefStoryEntity?, position: Int) {
        mGameStoryAdapter?.data as MutableList<StoryEntity>
        when (data?.showStatus) {
            "1" -> data?.dynamic?.let { mGameStoryAdapter?.updatedata(it, position) }
            "2" -> mGameStoryAdapter?.remove(position)
            "3" -> mGameStoryAdapter?.remove(position)
            "4" -> {
            }
        }
    }

    /**
     * Must run before initPrainstallData, since it creates every adapter that method fills.
     * Refresh resets curPage to 1 and closes the header after 1500 ms whether or not data has
     * arrived.
     */
    private fun initRecycler() {
        game_pre_refresh.run {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener { _ ->
                curPage = 1
                presenter.listDynamicGameInfo(mGameName ?: "",mType,curPage)
                this@HpcPreinsatllGameDetailActivity.game_pre_refresh?.finishRefresh(1500)
            }
            // Load-more requests curPage + 1 without changing curPage. curPage only advances when
            // showStory receives that page, so repeated pulls before a reply ask for the same
            // page.
            setOnLoadmoreListener { _ ->
                this@HpcPreinsatllGameDetailActivity.game_pre_refresh?.finishLoadmore(1500)
                presenter.listDynamicGameInfo(mGameName ?: "",mType,curPage + 1)
            }
        }

        mIntroducedetailAdapter = IntroducedetailAdapter(mutableListOf())

        mGameHotAdapter = GameHotAdapter(mutableListOf()).apply {
            // Tapping a hot topic row opens the topic detail page for that topic's name.
            setOnItemChildClickListener { adapter, view, position ->
                val temp = adapter.data[position] as HotTopicListBean
                when(view.id) {
                    R.id.item_game_hotroot -> startActivity(intentFor<TopicDetailActivity>("topicTitle" to temp.topicName))
                }
            }
        }

        mGameMorHotAdapter = GameMorHotAdapter(mutableListOf())

        mGameHotupAdapter = GameHotupAdapter(mutableListOf()).apply {
            // Tapping a creator row opens that creator's user center. The follow button sends "0"
            // when isFollow is "1" and "1" otherwise. The position is passed so updateAuthor can
            // redraw only that row.
            setOnItemChildClickListener { adapter, view, position ->
                val temp = adapter.data[position] as RecommendUpListBean
                when (view.id){
                    R.id.item_gameup_root ->{
                        temp.companyId?.let { companyId-> this@HpcPreinsatllGameDetailActivity.startUserCenter(companyId) }
                    }
                    R.id.item_gamefollow ->{
                        if(checkToken()) {
                            if (temp.isFollow == "1") {
                                presenter.updateAuthorAttentionChat(temp.companyId ?: "", "0", position)
                            } else {
                                presenter.updateAuthorAttentionChat(temp.companyId ?: "", "1", position)
                            }
                        }

                    }
                }
            }
        }

        game_hot_one?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mGameHotAdapter
        }

        game_hot_more?.run {
            layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
            adapter = mGameMorHotAdapter
        }

        game_hot_up?.run {
            setLayoutManager(LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false))
            setAdapter(mGameHotupAdapter)
            // The creator list shows 10 placeholder rows until initPrainstallData unveils it.
            addVeiledItems(10)
            veil()
        }

        game_introducedetailrv.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mIntroducedetailAdapter
        }
        initDynamicRecycler()
    }

    /**
     * The story adapter routes child clicks to adapterClick unless the user is in teen mode with
     * socializing off.
     */
    private fun initDynamicRecycler() {
        mGameStoryAdapter = CommuntyStoryAdapter(mutableListOf(), false, null, null, this).apply {
            setOnItemChildClickListener { adapter, view, position ->
                // Teenage mode without social access ignores story clicks
                if(TennageUtil.loadPostTennage()?.isTeen == "1" && TennageUtil.loadPostTennage()?.isSocialize == "0"){
                    return@setOnItemChildClickListener
                }
                adapterClick(adapter, view, position)
            }
        }

        gamepre_story_rv?.run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGameStoryAdapter)
        }

        // The layout manager cast depends on setLayoutManager having run above. The listener's
        // updateload requests the next page only while load-more is enabled, that is, while the
        // last showStory reported more pages.
        mMkVideoScrollListener = MkVideoScrollListener(gamepre_story_rv.getRecyclerView().layoutManager as LinearLayoutManager,
                "tag", true, object : UpdateRelfreshListener {
            override fun updateload() {
                if (game_pre_refresh.isEnableLoadmore) {
                    presenter.listDynamicGameInfo(mGameName ?: "",mType,curPage + 1)
                }
            }

            override fun updateRelfresh() {

            }

        })

        mMkVideoScrollListener?.let {
            gamepre_story_rv.getRecyclerView().addOnScrollListener(it)
        }
    }

    /**
     * Builds a comma list with a trailing comma; for example, ids a and b give "a,b,", and an
     * empty list gives "". The presenter's reply arrives in setNewUp.
     */
    private fun changeUpRecommend() {
        var followIds = ""
        mUpFollowIdList.forEach {
            followIds+= "$it,"
        }
        presenter.recommendUser(LoginManager.companyid, followIds)
    }

    private fun initViewClick() {

        // Starting a connection requires a login token.
        game_install_connect.onClick {
            if (checkToken()) {
                startConnect()
            }
        }

        gamepre_back.onClick { finish() }
        // The cover opens the album with fromType "1". The big image area at gameprebg_big_rl
        // opens it without that extra.
        gameprebg_cv.onClick { startActivity(intentFor<GameAlbumActivity>("gameName" to mGameName,"fromType" to "1"))  }

        // Teen mode with socializing on needs a login and then the real-name check. Teen mode with
        // socializing off shows a tip dialog whose confirm callback publishes without a login
        // check. Outside teen mode, only a login check is needed. game_installtalk_rl repeats the
        // same rules.
        game_installtalk_big.onClick {
            if(TennageUtil.loadPostTennage()?.isTeen == "1") {
                if (TennageUtil.loadPostTennage()?.isSocialize == "1") {
                    if (checkToken()) {
                        realNameAuthAndPublish()
                    }
                } else {
                    showTeenageTripDialog({
                        realNameAuthAndPublish()
                    }, {})
                }
            }else {
                if (checkToken()) {
                    realNameAuthAndPublish()
                }
            }
        }
        game_installtalk_rl.onClick {
            if(TennageUtil.loadPostTennage()?.isTeen == "1") {
                if (TennageUtil.loadPostTennage()?.isSocialize == "1") {
                    if (checkToken()) {
                        realNameAuthAndPublish()
                    }
                } else {
                    showTeenageTripDialog({
                        realNameAuthAndPublish()
                    }, {})
                }
            }else {
                if (checkToken()) {
                    realNameAuthAndPublish()
                }
            }
        }
        game_change_more.onClick {
            changeUpRecommend()
        }
        game_look_more.onClick {
            startActivity(intentFor<HotTopicActivity>("gameName" to mGameName))
        }
        // Opens the host comparison dialog with the host list from the latest game info. A null
        // list is passed through as is.
        gamepre_config_rl.onClick {
            XrEvent.addEvent("Host_comparison")
            supportFragmentManager?.let {
                val fragment = HostDialogFragment.newInstance()
                fragment.setGameHost(newmInstallGameInfo?.hostInfo)
                fragment.isCancelable = true
                fragment.show(it, "")
            }
        }

        // Each tab switch sets mType, resets curPage to 1, requests the first page and swaps the
        // two tabs' text and background styles.
        gamepre_story_hot.onClick {
            mType = "1"
            curPage = 1
            presenter.listDynamicGameInfo(this.mGameName ?: "", mType, curPage)
            gamepre_story_new.textColorResource = R.color.color_333333
            gamepre_story_hot.textColorResource = R.color.white
            gamepre_story_new.backgroundResource = R.drawable.shape_f6f8f8_radius_11
            gamepre_story_hot.backgroundResource = R.drawable.shape_41d058_radius_11
        }

        gamepre_story_new.onClick {
            gamepre_story_new.textColorResource = R.color.white
            gamepre_story_hot.textColorResource = R.color.color_333333
            gamepre_story_hot.backgroundResource = R.drawable.shape_f6f8f8_radius_11
            gamepre_story_new.backgroundResource = R.drawable.shape_41d058_radius_11
            mType = "2"
            curPage = 1
            presenter.listDynamicGameInfo(this.mGameName ?: "",mType,curPage)
        }
        game_mod_rl.onClick {
            startActivity(intentFor<ModSearchActivity>("gameName" to mGameName,"gameId" to mGameId))
        }
        gameinstall_keyboard_rl.onClick {
            startActivity(intentFor<GameKeyBoardActivity>("mGameId" to mGameId))
        }
        game_save_rl.onClick {
            // Opens the archive script from the app's disk path, tagged with the current script
            // version.
            startHummerActivity("${LoginManager.appDiskPath}/gamearchive.js?t=${LoginManager.hummerJsVersion}", this)
        }
        // isLike changes in the success callbacks, together with the icon, once the server answers.
        game_installlike_rl.onClick {
            if(checkToken()){
                if (isLike == "1") {
                    presenter.deleteMoonboxFavorites(mGameId ?: "")
                } else {
                    presenter.addMoonboxFavorites(mGameId ?: "")
                }
            }
        }

        // The presenter's share data comes back in showShareGameDialog.
        gamedetail_install_share.onClick {
            if(checkToken()) {
                presenter.gameShare(mGameId ?: "", "", "0")
            }
        }

        game_rank_rl.onClick {
            // Skips the rank page only when rankNum is exactly 0, matching the placeholder rank
            // shown by initPrainstallData.
            if (!(newmInstallGameInfo?.rankNum != null && newmInstallGameInfo?.rankNum == 0)) {
                newmInstallGameInfo?.rankUrl.toString().startWebActivity(this)
            }
        }
        game_rank_rl3.onClick {
            if (!(newmInstallGameInfo?.rankNum != null && newmInstallGameInfo?.rankNum == 0)) {
                newmInstallGameInfo?.rankUrl.toString().startWebActivity(this)
            }
        }
        install_game_hongstart_rl3.onClick {
            if(checkToken()) {
                // The score page is started for a result. A RESULT_OK return shows the commit
                // dialog in onActivityResult.
                startActivityForResult(intentFor<SocreCommitActivity>("mGameId" to mGameId), REQUESTCODE_SCORECOMMIT)
            }
        }
        install_game_hongstart_rl.onClick {
            if(checkToken()) {
                startActivityForResult(intentFor<SocreCommitActivity>("mGameId" to mGameId), REQUESTCODE_SCORECOMMIT)
            }
        }

        game_introduce_textopen_rl.onClick {
            // Expanding lifts the line limit, and collapsing sets it back to 3. Each handler also
            // swaps which control is visible.
            game_introduce_content.maxLines = Integer.MAX_VALUE
            game_introduce_textopen_rl.visibility = RelativeLayout.GONE
            game_introduce_textclose_rl.visibility = RelativeLayout.VISIBLE
        }
        game_introduce_textclose_rl.onClick {
            game_introduce_content.maxLines = 3
            game_introduce_textopen_rl.visibility = RelativeLayout.VISIBLE
            game_introduce_textclose_rl.visibility = RelativeLayout.GONE
        }

        game_introducemore.onClick {
            startActivity(intentFor<GameDesDetailActivity>("gameName" to mGameName))
        }
        gameprebg_big_rl.onClick {
            startActivity(intentFor<GameAlbumActivity>("gameName" to mGameName))
        }
        game_teach_rl.onClick {
            // Logs an event keyed by game id, then opens the strategy script with the game id and
            // isydnNew flag.
            XrEvent.addEvent("Gamedetail_guide_${mGameId}")
            startHummerActivity("${LoginManager.appDiskPath}/strategy.js?gameId=$mGameId&isydnNew=${newmInstallGameInfo?.isydnNew}&t=${LoginManager.hummerJsVersion}",this)
        }

        game_all_rl.onClick {
            // Does nothing when the collection has no URL.
            newmInstallGameInfo?.gameCollectionShow?.url?.let { url ->
                url.startWebActivity(this)
            }
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Each case looks up the story by targetId in the adapter's list. When the story is not
        // found, the return exits onEvent, so nothing is requested or removed.
        when(event.eventType) {

            125 -> {   // refresh the matching story
                var temp = event.data as UpdateStory
                var datatemp = mGameStoryAdapter?.data as MutableList<StoryEntity>

                val index = datatemp.indexOfFirst {
                    it.targetId == temp.storyEntity?.targetId
                }
                if (index < 0) return
                // Asks the presenter to refresh just this row, passing its index. A null target or
                // targetId is sent as "0".
                presenter.dynamicRefresh(temp.storyEntity?.target ?: "0",
                        temp.storyEntity?.targetId ?: "0",  index)
            }
            126 -> { // reload the story list from the first page
                var temp = event.data as UpdateStory
                var datatemp = mGameStoryAdapter?.data as MutableList<StoryEntity>

                val index = datatemp.indexOfFirst {
                    it.targetId == temp.storyEntity?.targetId
                }
                if (index < 0) return
                // The first page is reloaded only when the story is in the current list.
                curPage = 1
                presenter.listDynamicGameInfo(mGameName?:"", mType,curPage)
            }
            127 -> {  // refresh the matching story
                var temp = event.data as UpdateStory
                var datatemp = mGameStoryAdapter?.data as MutableList<StoryEntity>

                val index = datatemp.indexOfFirst {
                    it.targetId == temp.storyEntity?.targetId
                }
                if (index < 0) return
                presenter?.dynamicRefresh(temp.storyEntity?.target ?: "0",
                        temp.storyEntity?.targetId ?: "0",  index)
            }
            128 -> {   // remove the matching story
                var temp = event.data as UpdateStory
                var datatemp = mGameStoryAdapter?.data as MutableList<StoryEntity>

                val index = datatemp.indexOfFirst {
                    it.targetId == temp.storyEntity?.targetId
                }
                if (index < 0) return
                // Events 128 and 129 remove the row locally, with no request.
                mGameStoryAdapter?.remove(index)
            }
            129 -> {  // remove the matching story
                var temp = event.data as UpdateStory
                var datatemp = mGameStoryAdapter?.data as MutableList<StoryEntity>

                val index = datatemp.indexOfFirst {
                    it.targetId == temp.storyEntity?.targetId
                }
                if (index < 0) return
                mGameStoryAdapter?.remove(index)
            }
        }
    }

    /**
     * Branches are checked in order: a push extra first, then a deep-link URI, then a video id,
     * then a plain launch. The deep-link branch reads only the gameid query parameter; the name is
     * filled in later from chName.
     */
    private fun initIntentData() {
        when {
            intent.hasExtra("push") -> {
                mGameId = intent.getStringExtra("gameid").toString()
                mVideoId = ""
            }
            intent.data != null -> {
                mGameId = intent.data?.getQueryParameter("gameid").toString()
            }
            intent.hasExtra("videoid") -> {
                mVideoId = intent.getStringExtra("videoid").toString()
                mGameId = intent.getStringExtra("gameid").toString()
                mGameName = intent.getStringExtra("gamename").toString()
                if (mGameId == "") finish()
            }
            else -> {
                mGameId = intent.getStringExtra("gameid").toString()
                mGameName = intent.getStringExtra("gamename").toString()
                if (mGameId == "") finish()
            }
        }
    }

    /**
     * The add and delete callbacks are the only places after rendering that flip isLike, keeping
     * it in step with the icon.
     */
    override fun addMoonboxFavoritesSuccess() {
        isLike = "1"
        game_installlike.background =  getDrawable(R.mipmap.game_like_icon)
    }

    override fun deleteMoonboxFavorites() {
        isLike = "0"
        game_installlike.background =  getDrawable(R.mipmap.game_unlike_icon)
    }

    /**
     * Builds an image share dialog for the game. Null link, title, image or content values are
     * passed as "". Share channels come from Apis.getShalleChannel(), with "" when that is null.
     */
    override fun showShareGameDialog(shareLink: String?, shareTitle: String?, shareImage: String?, shareContent: String?, shareCopyurl: String?) {
        ShareGameCommodityDialogFragment().apply {
            setCodeUrl(shareLink ?: "")
            setShareContent(shareTitle ?: "", "", shareImage ?: "", shareContent ?: "")
        }
                .widthShareType(ShareType.IMAGE)
                .withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
                .withTitle(getString(R.string.gamedetail_share))
                .widthShareFromType(ShareFromType.GAME)
                .withUrl(shareLink ?: "", shareCopyurl ?:"", "", "", "")
                .withTheme(ShareTheme.BLACK)
                .show(supportFragmentManager, "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the score page shows the commit dialog. Other results and request
        // codes are ignored.
        if (requestCode == REQUESTCODE_SCORECOMMIT){
            if (resultCode == Activity.RESULT_OK){
                showcommitDialog()
            }
        }
    }

    /**
     * Routes a story row's child click by view id. The item at position is assumed to be a
     * StoryEntity.
     */
    private fun adapterClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val item: StoryEntity = adapter.data[position] as StoryEntity
        when (view.id) {


            R.id.item_story_heard -> getContext().startUserCenter(item.member?.companyId?:"")

            R.id.item_story_root -> {   // 点击帖子跳转事件
                // Builds the dynamicInfo URL with the story's targetId and target, and opens it in
                // the web activity. The vote view uses the same URL.
                getContext()?.let { context -> (Apis.getSQUrlNew("dynamicInfo") +"&blogid=${item.targetId}&target=${item.target}").startWebActivity(context) }
            }
            R.id.item_story_videolayout -> {
                if (item.videoId != null){
                    AllVideosPlayerActivity.startVideoidVideo(this,item.videoId?:"")
                }
            }
            R.id.item_like -> if(checkToken()) {
                // A like value of "true" sends "0" to undo the like. Any other value sends "1".
                if (item.like == "true") {
                    presenter.collection(item.target ?: "",
                            item.targetId ?: "", "0", position)

                } else {
                    presenter.collection(item.target ?: "",
                            item.targetId ?: "", "1", position)
                }
            }
            R.id.item_forward -> if(checkToken()) {
                // When the forward dialog reports an updated story, the row at the same position
                // is replaced with it.
                FowardFragmentDialog().widthData(item, object :OnFollowListener{
                    override fun updateData(storyEntity: StoryEntity) {
                        super.updateData(storyEntity)
                        mGameStoryAdapter?.updatedata(storyEntity, position)
                    }
                })
                        .show(supportFragmentManager, "")
            }
            R.id.item_share -> if(checkToken()){
                getContext()?.let{ context ->

                    if(item.targetType != 2) {
                         loadImage(item.member?.headPoart, this) { bitmap ->
                             hideProgressDialog()

                             item.jumpLinkVo?.shareLink?.let {
                                 Consts.setShareApp(false)
                                 ShareFollowDialogFragment().withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                         .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB)
                                         .withUrl(it, if (!item.content.isNullOrBlank()) item.content
                                                 ?: "" else "分享动态", "来自 ${item.member?.nickname} 的动态", item.member?.headPoart, bitmap)
                                         .withTagetid(item.targetId, item.target, item.bookmark,
                                                 object : UpdateBookmake {}, position)
                                         .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB)
                                         .show(supportFragmentManager, "")
                             }
                         }
                    }else {
                       loadImage(item.coverPic, context) { bitmap ->
                           hideProgressDialog()

                           item.jumpLinkVo?.shareLink?.let {
                               Consts.setShareApp(false)
                               ShareFollowDialogFragment()
                                       .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.VIDEO)
                                       .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                       .withVideoId(item.videoId?:"")
                                       .withUrl(it, if (!item.content.isNullOrBlank()) item.content
                                               ?: "" else "分享视频", "来自 ${item.member?.nickname} 的视频",item.coverPic, bitmap)
                                       .withTagetid(item.targetId, item.target, item.bookmark,
                                             object : UpdateBookmake {}, position)
                                       .show(supportFragmentManager, "")
                           }
                       }
                   }
                }
            }

            R.id.story_look_count -> {
                supportFragmentManager?.let {
                    // The view count is passed as the dialog's fragment tag.
                    LookDialogFragment().show(it, item.browsenum.toString())
                }
            }
            R.id.view_vote -> {   // 用户投票调转
                getContext()?.let { context -> (Apis.getSQUrlNew("dynamicInfo") +"&blogid=${item.targetId}&target=${item.target}").startWebActivity(context) }
            }
        }
    }

    /**
     * Load-more is enabled only when hasMorePage is true, and both refresh animations are stopped.
     * Status "1" shows the play title and the MOD button; other statuses show the recommend title.
     * Both paths render through showNormalStory.
     */
    override fun showStory(data: storyData?, page: Int, hasMorePage: Boolean) {
        LogUtil.i(TAG, "story data:" + JSON.toJSONString(data))
        gamepre_story_rv?.unVeil()
        game_pre_refresh?.setEnableLoadmore(hasMorePage)
        game_pre_refresh?.finishRefresh()
        game_pre_refresh?.finishLoadmore()
        data?.let {
            gamepre_storynum_tv?.text = it.count
            curPage = page
            if (it.status == "1"){
                gamepre_story_tv?.text = getString(R.string.play_story)
                gamepre_modstory_button?.visibility = RelativeLayout.VISIBLE
                showNormalStory(it.data,page)
            }else{
                gamepre_story_tv?.text = getString(R.string.recommend_story)
                gamepre_modstory_button?.visibility = RelativeLayout.GONE
                showNormalStory(it.data,page)
            }
        }

    }

    /**
     * Page 1 replaces the list and later pages append, with a null page list ignored. The
     * coroutine runs on the main dispatcher, so the list changes after the current main-thread
     * call returns.
     */
    private fun showNormalStory(data: MutableList<StoryEntity>?, page: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (page == 1) {
                mGameStoryAdapter?.setNewData(data)
            } else {
                data?.let { mGameStoryAdapter?.addData(it) }
            }
            curPage = page
        }
    }

    /**
     * Redraws only the creator row at position with the new follow state. A null state is passed
     * as "0".
     */
    override fun updateAuthor(type: String?, position: Int,companyIdB:String) {
        super.updateAuthor(type, position, companyIdB)
        mGameHotupAdapter?.updateData(position, type?:"0")
    }

    /**
     * The new batch replaces the stored ids, so the next change request sends this batch's ids.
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
     * The check runs only when needCheckVerified is not 0 and isAuth() is not "0". In that case
     * the first callback does nothing and the other two open the publish page. Otherwise, publish
     * opens directly.
     */
    private fun realNameAuthAndPublish() {
        if (LoginManager.needCheckVerified != 0 && LoginManager.isAuth() != "0") {
            realNameVerify(this, "game", {

            }, {
                startActivity(intentFor<PublishActivity>())
            }, {
                startActivity(intentFor<PublishActivity>())
            })
        } else {
            startActivity(intentFor<PublishActivity>())
        }
    }

    private var playurl = ""
    /**
     * Any current playback is stopped before the player is pointed at the cloud video view, given
     * the custom view as its listener, and started. Nothing plays unless initVideo has created
     * mVodPlayer.
     */
    private fun startPlay(url: String) {
        mGameDetailTXVideoView = gamepre_txvideoView
        playurl = url
        mVodPlayer?.stopPlay(false)
        mVodPlayer?.setPlayerView(gamedetail_txcloudvideoview)  // 将视频输出到TXCloudVideoView上
        mVodPlayer?.setVodListener(gamepre_txvideoView) // 监听事件
        mGameDetailTXVideoView  = gamepre_txvideoView
        mVodPlayer?.let {
            gamepre_txvideoView?.setTXVodPlayer(it)
        }
        gamepre_txvideoView?.setUrl(playurl)
        mVodPlayer?.startPlay(playurl) // 开始播放
    }

    /**
     * Playback pauses with the activity and resumes in onResume. Both calls are skipped when there
     * is no player.
     */
    override fun onPause() {
        super.onPause()
        mVodPlayer?.pause()
    }

    /**
     * The player is stopped and dropped before super.onDestroy, so later lifecycle calls see null
     * and do nothing.
     */
    override fun onDestroy() {
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mVodPlayer?.resume()

    }

    /**
     * Creates the player once, places its cache folder under the app cache directory with a size
     * limit of 100, and sets playback to muted and looping for the cover video.
     */
    private fun initVideo() {
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0

        if (mVodPlayer ==  null){
            mVodPlayer = TXVodPlayer(this)
        }
        TXPlayerGlobalSetting.setCacheFolderPath(cacheDir?.path + "/txgamecache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)
        mVodPlayer?.setMute(true)
        mVodPlayer?.setLoop(true)
    }

    override fun RefreshResultlike(like: String, position: Int) {

    }

}
