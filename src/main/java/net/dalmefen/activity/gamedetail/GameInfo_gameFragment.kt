/*
 * Shows one game's detail in a bottom sheet: a comment list whose header view carries the game
 * data, plus two action bars (a connect bar and an explore-next bar), each with a docked and a
 * floating copy. onCreate reads the arguments, then onViewCreated builds the list and calls
 * intData, which renders the cached detail through showGameInfo. showGameInfo starts the presenter
 * loads whose results return through the GameDetailView callbacks. A non-null explor switches
 * every step to the explore-next bars. The host drives sheet state through onBehaviorStateChanged
 * and can reuse the fragment for another game through updateGameInfo.
 */
package net.dalmefen.activity.gamedetail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import net.dalmefen.R
import net.dalmefen.activity.gamecomment.GameCommentActivity
import net.dalmefen.activity.gamedetail.GameDetailContract.GameDetailPresenter
import net.dalmefen.activity.gamedetail.GameDetailContract.GameDetailView
import net.dalmefen.activity.hpcgamedetail.FansBean
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.similargame.SimilarBean
import net.dalmefen.activity.steamemail.SteamEmailActivity
import net.dalmefen.activity.steamemail.UserMailEntity
import net.dalmefen.activity.web.SteamWebActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectFragment
import net.dalmefen.entity.PageEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.createBackGroundDrawable
import net.dalmefen.utils.formatFloat
import net.dalmefen.utils.loadDrawableFromUrl
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startTransWebActivity
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.OperationGCFragmentDialog
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.startActivity

/**
 * Serves as the presenter's view and as the listener of the connect bars, the header view and the
 * explore-next bars, so those child views call back into the overrides below.
 */
class GameInfo_gameFragment() : BaseComConnectFragment<GameDetailView, GameDetailPresenter>(), GameDetailView, GameConnectViewListener, ComGameHeaderViewListener, GameExplorNextViewListener{
    override var presenter: GameDetailPresenter = GameDetailPersenterImpl()
    /**
     * Starts empty. initRecycler adds the header view at position 0, and showEvaluate adds a
     * footer only while the list has no comments.
     */
    private val gameCommentAdapter = GameCommentAdapter(arrayListOf())
    /**
     * Page of comments last shown. Refresh and updateGameInfo reset it to 1. Load-more asks for
     * curPage + 1 and leaves this value alone until showEvaluate stores the page the server
     * returned.
     */
    var curPage = 1

    /**
     * Passed to every presenter load. showGameInfo overwrites it from the detail entity, falling
     * back to "0" when that field is null.
     */
    var mIsydnnew = "0"
    /**
     * Set in showGameInfo. When true and the game is not owned, connectView_Connect opens the
     * payment page instead of connecting.
     */
    private var showBuyNow = false
    private var gameIcon: String? = ""
    private var mGameName: String? = ""
    private var price: String? = ""
    private var discount: String? = ""

    private var isMarket = false
    /**
     * When non-null, the sheet uses the explore-next bars instead of the connect bars, tracks list
     * scrolling, and showGameInfo returns before setting price state.
     */
    private var explor: ExplorGameEntity? = null   //第一次打开是空
    /**
     * While true, each comment result and each collapse scrolls the list to the first comment.
     */
    private var isShowComment = false
    private var fromType: String? = ""
    private var pageCode: String? = ""
    /**
     * When true, onStart expands the sheet straight away through onLookMore.
     */
    private var isH5 = false
    /**
     * Set in onViewCreated. onBehaviorStateChanged ignores every state change before then, because
     * it looks up views.
     */
    private var isViewInited = false
    private var isSteam = false
    /**
     * Index of this game in explor.gameList. It drives the remaining-count display and whether the
     * back button is shown.
     */
    private var curExplorIndex = 0

    /**
     * Cached detail shown on first display without a network round trip. It may be null, in which
     * case showGameInfo draws nothing.
     */
    private var mGameDetailInfo:GameDetailInfoEnttiy? = null
    /**
     * Sum of vertical scroll deltas, collected only in explore mode. intData scrolls back by this
     * amount.
     */
    private var scrollHeight = 0
    /**
     * Filled from the detail entity and again by showOwnType after each onResume.
     */
    private var isOwnSteam = false
    /**
     * Null until showGameStyle runs. Until then, comment detail extras and the empty-list footer
     * fall back to unstyled values.
     */
    private var gameStyleEntity : GameStyleEntity? = null
    private var hasNews = false
    /**
     * Set by the host through setGameListener. Every call on it is null-safe, so the fragment also
     * works without a host listener.
     */
    private var gameListener: OnGameFragmentListener? = null

    /**
     * The explore and plain argument sets exclude each other. With an "explor" key, only explor
     * and curExplorIndex are read. The game id, name and flags keep whatever values they already
     * hold. gameDetailInfo is read in both cases.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { data ->
            if (data.containsKey("explor")) {
                val obj = data.getSerializable("explor")
                // The safe cast leaves explor null for a value of another type, so the fragment
                // then runs the plain flow with the ids unset.
                explor = obj as? ExplorGameEntity
                explor?.let {
                    // EventManager receives event 143 with the explore entity as soon as it is
                    // read, before any view exists.
                    EventManager.sendEvent(Event(143, it))
                }
                curExplorIndex = data.getInt("curExplorIndex", 0)
            } else {
                mGameId = data.getString("gameId")
                mGameName = data.getString("gameName")
                mSteamGameId = data.getString("steamGameId")
                // The defaults apply only when a key is absent. newInstance leaves a key absent
                // whenever its argument was null.
                mIsydnnew = data.getString("isydnNew", "0")
                price = data.getString("price", "")
                discount = data.getString("discount", "")
                isMarket = data.getBoolean("isMarket", false)
                isShowComment = data.getBoolean("isShowComment", false)
                fromType = data.getString("fromType", "")
                pageCode = data.getString("pageCode", "")
                isH5 = data.getBoolean("isH5", false)
            }

            if (data.containsKey("gameDetailInfo")) {
                val obj = data.getSerializable("gameDetailInfo")
                // A value of another type is dropped by the safe cast, so the first showGameInfo
                // call draws nothing.
                mGameDetailInfo = obj as? GameDetailInfoEnttiy
            }

        }
    }

    /**
     * Each nullable argument is written only when non-null, so a null argument leaves the key
     * absent and onCreate uses its own default. An omitted isydnNew is stored as "", so onCreate
     * reads "" rather than "0".
     */
    companion object {
        @JvmStatic
        fun newInstance(
                gameId: String? = "",
                gameName: String? = "",
                steamGameId: String? = "",
                isydnNew: String? = "",
                isMarket: Boolean? = false,
                price: String? = "",
                discount: String? = "",
                explor: ExplorGameEntity? = null,
                isShowComment: Boolean? = false,
                fromType: String? = "",
                pageCode: String? = "",
                isH5: Boolean? = false,
                curExplorIndex: Int? = 0,
                gameDetailInfoEnttiy:GameDetailInfoEnttiy?
        ) =
                GameInfo_gameFragment().apply {
                    arguments = Bundle().apply {
                        gameId?.let { putString("gameId", it) }
                        gameName?.let { putString("gameName", it) }
                        steamGameId?.let { putString("steamGameId", it) }
                        isydnNew?.let { putString("isydnNew", it) }
                        price?.let { putString("price", it) }
                        discount?.let { putString("discount", it) }
                        isMarket?.let { putBoolean("isMarket", it) }
                        // Once explor is stored, onCreate takes the explore branch and ignores the
                        // other string and boolean arguments written here.
                        explor?.let { putSerializable("explor", it) }
                        gameDetailInfoEnttiy?.let {
                            putSerializable("gameDetailInfo", it)
                        }
                        isShowComment?.let { putBoolean("isShowComment", it) }
                        fromType?.let { putString("fromType", it) }
                        pageCode?.let { putString("pageCode", it) }
                        isH5?.let { putBoolean("isH5", it) }
                        curExplorIndex?.let { putInt("curExplorIndex", it) }
                    }
                }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.gameinfo_game_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This value changes to "21" when the sheet expands.
        connectLocation = "3"
        isViewInited = true

        // initRecycler must run first: it creates headerView and the bar listeners that intData
        // and showGameInfo use. The host is told the fragment is ready only after both have run.
        initRecycler()
        intData()

        gameListener?.onGameFragmentInited()
    }

    /**
     * Safe to call again: updateGameInfo calls it to redraw the same views for another game. In
     * explore mode it first updates the next bars and the list position, then renders the cached
     * detail and requests style.
     */
    private fun intData() {
        explor?.let {
            val gameList =  it.gameList
            if(gameList != null){
                val size = gameList.size
                //剩余数量
                requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview_float)?.apply {
                    // Games left after this one. For example, 5 games at curExplorIndex 1 gives 5
                    // − 2 = 3. The same count goes to both bar copies.
                    lastCount(size - (curExplorIndex + 1))
                }
                requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview)?.apply {
                    lastCount(size - (curExplorIndex + 1))
                }
            }

            requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview_float)?.apply {
                // The flag is true only when sex is exactly 1. A null or any other value gives
                // false.
                initSexShow(it.sex!= null && it.sex == 1)
            }
            requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview)?.apply {
                initSexShow(it.sex!= null && it.sex == 1)
            }

            //详情过渡补滑动
            requireView().findViewById<RecyclerView>(R.id.supersheet_gamepre_story_rv)?.apply {
                // Undoes the scroll recorded by the explore scroll listener, moving the list back
                // up by that distance.
                scrollBy(0, -scrollHeight)
            }
            //隐藏首页按钮
            gameListener?.onHomeBtnVisible(false)
            //展示返回按钮
            headerView?.onExplorShowBack(curExplorIndex > 0)
        }
        // With a null detail, the apply block in showGameInfo is skipped, so no load starts from
        // here.
        showGameInfo(mGameDetailInfo)//首次展示数据
        // Style is requested even when no detail was cached.
        presenter.getGameDetailStyle(mGameId)
    }

    /**
     * Created in initRecycler only when both context and fragmentManager exist. It is built with
     * the game id current at that moment, and updateGameInfo does not rebuild it.
     */
    var headerView : ComGameHeaderView ? = null

    private fun initRecycler() {
        context?.let {
            headerView = fragmentManager?.let { fm -> ComGameHeaderView(it, supportFragmentManager = fm, mGameId = mGameId ?: "", listener = this) }
        }
        // Refresh is on and load-more off at first. showEvaluate turns load-more on later, once
        // another page is known to exist.
        with(requireView().findViewById<SmartRefreshLayout>(R.id.supersheet_game_pre_refresh)) {

            setEnableRefresh(true)
            setEnableLoadmore(false)

            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener {
                // Refresh resets to page 1 before loading, so showEvaluate replaces the list
                // instead of appending.
                curPage = 1
                presenter.loadEvaluateList(mGameId ?: "", mSteamGameId ?: "", curPage, mIsydnnew)
            }
            setOnLoadmoreListener {
                // Requests the next page without changing curPage. showEvaluate sets curPage from
                // the page that comes back.
                presenter.loadEvaluateList(mGameId ?: "", mSteamGameId ?: "", curPage + 1, mIsydnnew)
            }
        }
        context?.let {
            // The header takes adapter position 0, which is why later scroll calls target position
            // 1.
            gameCommentAdapter.addHeaderView(headerView)
        }

        // Comment text width is the screen width minus two qb_px_14 margins, one per side.
        activity?.let { gameCommentAdapter.textWidth = ScreenUtil.getScreenWidth(it).toFloat() - resources.getDimension(R.dimen.qb_px_14) * 2 }
        gameCommentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val gameDetailEvaluate = adapter.data[position] as GameEvaluateEntity
            when (view.id) {
                // The more icon opens the operation dialog with the comment id, avatar and
                // content, plus fixed extra arguments.
                R.id.iv_comment_more -> OperationGCFragmentDialog().widthData(gameDetailEvaluate.id ?: "", gameDetailEvaluate.member?.headportrait ?: "", gameDetailEvaluate.content ?: "", "1", 0, "")
                        .show(childFragmentManager, "")
                // All four views open the comment detail activity. The style extras stay null
                // until showGameStyle has run.
                R.id.iv_comment_root, R.id.tv_comment_content, R.id.tv_comment_more, R.id.tv_comment_reply -> {
                    context?.let {
                        it.startActivity(context?.intentFor<GameCommentActivity>(
                                "evaluate" to gameDetailEvaluate,
                                "icon" to (gameIcon ?: ""),
                                "name" to (mGameName ?: ""),
                                "commentDetailImg" to gameStyleEntity?.commentDetailImg,
                                "commentDetailIcon" to gameStyleEntity?.commentDetailIcon,
                                "scoreColor" to gameStyleEntity?.scoreColor))
                    }
                    // The click event is logged even when context is null and no activity starts.
                    addEvent("EV_CLICK")
                }

                R.id.iv_comment_avatar -> { //头像
                    // Avatar taps do nothing when the member's loginOut is "1" or the member has
                    // no companyid.
                    if(gameDetailEvaluate.member?.loginOut == "1" || gameDetailEvaluate.member?.companyid.isNullOrBlank()){
                        return@setOnItemChildClickListener
                    }
                    context?.let {
                        it.startUserCenter(gameDetailEvaluate.member?.companyid ?: "")
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.supersheet_gamepre_story_rv)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = gameCommentAdapter

            // The scroll listener is added only when explor already exists while the list is
            // built. A later updateGameInfo into explore mode adds none.
            explor?.let { _ ->
                addOnScrollListener(object : RecyclerView.OnScrollListener(){
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        LogUtil.i(TAG, "onScrolled:$dx,$dy")
                        scrollHeight += dy
                    }
                })
            }
        }

        // Both connect bar copies report to this fragment. Only the floating one offers the
        // look-more entry that expands the sheet.
        requireView().findViewById<GameConnectView>(R.id.supersheet_connectview).setListener(this)
        requireView().findViewById<GameConnectView>(R.id.supersheet_connectview_float).setListener(this)
        requireView().findViewById<GameConnectView>(R.id.supersheet_connectview_float).showLookMore(true)

        requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview)?.setListener(this)
        requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview_float)?.setListener(this)

        //只有一层sheet时不展示首页按钮
        if(GameSheetStack.sheetCount() == 1){
            gameListener?.onHomeBtnVisible(false)
        }
    }


    /**
     * The connect result goes to the host only in plain mode. In explore mode it is dropped.
     */
    override fun onConnectSuccess() {
        if(explor == null){
            gameListener?.onConnectSuccess()
        }
    }

    //region  startInfo
    override fun showGameInfo(gameDetailInfoEnttiy: GameDetailInfoEnttiy?) {
        gameDetailInfoEnttiy?.apply {

            // A name passed in by the caller wins and is written back into the entity's title
            // before it is displayed.
            if(!mGameName.isNullOrBlank()){ //以外面传入的为主
                title = mGameName
            }

            gameIcon = icon
            requireView().findViewById<TextView>(R.id.supersheet_gamepre_name)?.apply {
                text = gameDetailInfoEnttiy?.title
            }
            // Replaced by the server's Steam id even when that is null, which also changes the id
            // later loads and payment URLs use.
            mSteamGameId = steamGameId //改变steamGameId
            mIsydnnew = isydnnew ?: "0"  //赋值

            //设置是否购买

            this@GameInfo_gameFragment.isOwnSteam = isOwnSteam == 1

            // The header needs the Steam id before initGameData runs.
            headerView?.setSteamGameId(mSteamGameId ?: "")

            // Counts as Steam only with platform type 1 and a non-blank Steam id.
            isSteam = (platform?.type == 1 && !steamGameId.isNullOrBlank())
            hasNews = gameNewsShow?.type == "1"

            headerView?.initGameData(this,isSteam,isMarket,explor)

            // Value "2" loads developer info. Otherwise a Steam game loads Steam data. Any other
            // game loads neither.
            if (isydnnew == "2") {
                presenter.loadDeveGameInfo(mGameId ?: "")
            } else if (isSteam) {
                presenter.loadGameDataDetails(mSteamGameId ?: "")
            }

            // Uses the current curPage, so a call after paging reloads that page.
            presenter.loadEvaluateList(mGameId ?: "", mSteamGameId ?: "", curPage, mIsydnnew)

            presenter.getNewsList(mSteamGameId ?: "")

            // Needs platform type 1, isSteamFree other than 1, and a non-blank cost or price. For
            // example, type 1 with isSteamFree null and cost "60" gives true. With isSteamFree 1,
            // it is false whatever the price.
            showBuyNow = platform?.type == 1 && !(platform?.isSteamFree == 1)
                    && (!cost.isNullOrBlank() || !price.isNullOrBlank())

            // In explore mode, both next bars receive collection and skip flags as strings,
            // defaulting to "0".
            if (explor != null) {
                with(requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview_float)) {
                    this?.initShowState(collectionType?.toString() ?: "0",isSkip?.toString() ?: "0")
                }
                requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview)?.let {
                    it.initShowState(collectionType?.toString() ?: "0",isSkip?.toString() ?: "0")
                    // This return skips the discount, the price and the connect bars whenever the
                    // docked next bar is found.
                    return
                }
            }

            // The discount is cost minus price when positive. For example, cost "60" and price
            // "45" gives 15.0 formatted by formatFloat. Price "60" with cost "45", or a blank
            // value, gives "". Non-numeric text makes toFloat throw.
            this@GameInfo_gameFragment.discount = if (!cost.isNullOrBlank() && !price.isNullOrBlank()) {
                val decMount = cost!!.toFloat() - price!!.toFloat()
                if (decMount > 0) decMount.toString().formatFloat() else ""

            } else {
                ""
            }

            // Blank price falls back to cost.
            this@GameInfo_gameFragment.price = if (!price.isNullOrBlank()) price else cost

            // justCollect is true for isydnnew "3" or "4", for isKeep 1, or when superButton is
            // anything but 1, including null. The buy option needs both isMarket and showBuyNow.
            with(requireView().findViewById<GameConnectView>(R.id.supersheet_connectview)) {
                this?.initShowState(
                        collectionType ?: 0,
                        isMarket && showBuyNow,
                        this@GameInfo_gameFragment.price ?: "",
                        this@GameInfo_gameFragment.discount ?: "",
                        justCollect = isydnnew == "3" || isydnnew == "4" || (this@apply.isKeep == 1 || superButton != 1),
                        showBuyNow = showBuyNow
                )
            }

            // The floating copy gets the same state, so switching copies on sheet state shows no
            // difference.
            with(requireView().findViewById<GameConnectView>(R.id.supersheet_connectview_float)) {
                this?.initShowState(
                        collectionType ?: 0,
                        isMarket && showBuyNow,
                        this@GameInfo_gameFragment.price ?: "",
                        this@GameInfo_gameFragment.discount ?: "",
                        justCollect = isydnnew == "3" || isydnnew == "4" || (this@apply.isKeep == 1 || superButton != 1),
                        showBuyNow = showBuyNow

                )
            }
        }

    }

    /**
     * Stores the style first, so comment clicks and the empty-list footer built afterwards pick it
     * up. It then styles the header, the backgrounds, both connect bars and, when the score colour
     * is non-blank, the host and the adapter.
     */
    override fun showGameStyle(entity: GameStyleEntity) {
        super.showGameStyle(entity)
        gameStyleEntity = entity
        headerView?.initGameStyle(entity)
        if(!entity.profileImg.isNullOrBlank()){
            //顶部背景图
            requireView().findViewById<ImageView>(R.id.supersheet_game_bgimg)?.apply {
                this@apply.showImage(requireContext(), entity.profileImg)
            }
        }
        // The comment background loads asynchronously and is applied to the list only when the
        // drawable arrives.
        entity.commentImg?.let { url ->
            url.loadDrawableFromUrl(requireContext()){ drawable ->
                requireView().findViewById<RecyclerView>(R.id.supersheet_gamepre_story_rv)?.apply {
                    background = drawable
                }
            }
        }
        requireView().findViewById<GameConnectView>(R.id.supersheet_connectview_float)?.initGameStyle(entity)
        requireView().findViewById<GameConnectView>(R.id.supersheet_connectview)?.initGameStyle(entity)
        entity.scoreColor?.let {
            // A blank colour is skipped, so neither the host nor the adapter is recoloured.
            if(it.isBlank()){
                return@let
            }
            gameListener?.onGameStyleChange(it)
            gameCommentAdapter.setStyleColor(it)
        }

    }


    override fun showLikeGameList(samegameList: List<SimilarBean>?) {
        super.showLikeGameList(samegameList)
        headerView?.initLikeGameList(samegameList)
    }

    override fun showGameDataInfo(data: GameDataEntity?) {
        super.showGameDataInfo(data)

        headerView?.initGameDataDetail(data)
    }

    override fun showDevBusinessInfo(busInfo: DevBusinessEntity?) {
        headerView?.initDevBusinessInfo(busInfo)
    }

    override fun showDevNoticeInfo(noticeInfo: DevNoticeEntity?) {
        headerView?.initDevNoticeInfo(noticeInfo)
    }

    override fun showDevFansInfo(fansInfo: MutableList<FansBean>?) {
        headerView?.initDevFansInfo(fansInfo)
    }

    /**
     * Only a logged-in user, as checked by checkToken, creates a room. The current user's
     * companyid is used as the owner.
     */
    override fun onFansClick(id: String, roomName: String) {
        if(checkToken()){
            presenter.createRoom(LoginManager.companyid,id,roomName)
        }
    }

    /**
     * Reloads the current comment page so the new score appears.
     */
    override fun onGameScorePublished() {
        presenter.loadEvaluateList(mGameId ?: "", mSteamGameId ?: "", curPage, mIsydnnew)
    }

    override fun onExplorBack() {
        gameListener?.onExplorBack()
    }

    override fun onNoDataRecord() {
        presenter.onNoDataRecord(mGameId ?: "", mSteamGameId ?: "", mIsydnnew)
    }

    /**
     * The chat URL appends roomID, title and type=2 to the chatpage base. The room name goes in
     * without encoding.
     */
    override fun joinRoom(roomId: String, roomName: String) {
        super.joinRoom(roomId, roomName)
        context?.let {
            (Apis.getHwUrlNew("chatpage") + "&roomID=$roomId&title=$roomName&type=2").startWebActivity(it)
        }
    }

    /**
     * Stops both spinners and removes any footer. It then replaces the list for page 1 or an empty
     * result, and appends for later pages. Last, it schedules the load-more switch and re-adds the
     * empty footer when nothing is left.
     */
    override fun showEvaluate(result: PageEntity<MutableList<GameEvaluateEntity>>?, newPage: Int, b: Boolean) {
        super.showEvaluate(result, newPage, b)

        requireView().findViewById<SmartRefreshLayout>(R.id.supersheet_game_pre_refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.supersheet_game_pre_refresh).finishLoadmore()

        gameCommentAdapter.removeAllFooterView()

        result?.let {
            if (it.data.isEmpty()) {
                // An empty result clears the list and keeps curPage unchanged.
                gameCommentAdapter.setNewData(it.data)

            } else {
                if (it.page == 1) {
                    gameCommentAdapter.setNewData(it.data)
                } else {
                    gameCommentAdapter.addData(it.data)
                }
                // curPage advances only on a non-empty page.
                curPage = it.page

            }
        }

        // After 1000 ms, load-more turns on only for a non-empty page below totalPage. For
        // example, page 2 of 3 turns it on, while page 3 of 3 turns it off. view? skips the update
        // if the view is gone by then.
        requireView().findViewById<SmartRefreshLayout>(R.id.supersheet_game_pre_refresh).postDelayed(
                {
                    view?.findViewById<SmartRefreshLayout>(R.id.supersheet_game_pre_refresh)?.apply {
                        isEnableLoadmore = (result != null && !result.data.isNullOrEmpty() && result.page < result.totalPage)
                    }
                }, 1000
        )
        // With no comments, a footer offers an add button. The button opens the score sheet for a
        // logged-in user, and publishing hides the header's publish view and reloads the current
        // page.
        if (gameCommentAdapter.data.isEmpty() ) {
            val footView = View.inflate(context, R.layout.item_game_comment_foot, null)
            footView.findViewById<TextView>(R.id.commentfoot_add)?.apply {
                onClick {
                    if (checkToken()) {
                        GameScoreSheetFragment.newInstance(mGameId, mIsydnnew, mSteamGameId, mGameName, gameIcon, null, gameStyleEntity?.leaveCommentImg, gameStyleEntity?.scoreColor).apply {
                            setOnGameScoreSheetListener(object : OnGameScoreSheetListener {
                                override fun onGameScorePublished() {
                                    val fragment = this@GameInfo_gameFragment
                                    fragment.headerView?.hideScorePublishView()
                                    fragment.presenter.loadEvaluateList(fragment.mGameId ?: "", fragment.mSteamGameId ?: "", fragment.curPage, fragment.mIsydnnew)
                                }
                            })
                        }.show(childFragmentManager, "gameScoreSheet")
                    }
                }
            }

            gameStyleEntity?.scoreColor?.let {
                if(it.isBlank()){
                    return@let
                }
                footView.findViewById<TextView>(R.id.commentfoot_add)?.createBackGroundDrawable(gameStyleEntity?.scoreColor,
                        footView.resources.getDimension(R.dimen.qb_px_4))
            }

            gameStyleEntity?.commentDetailIcon?.let {
                if(it.isBlank()){
                    return@let
                }
                footView.findViewById<ImageView>(R.id.commentfoot_img)?.apply {
                    this@apply.showImage(footView.context, gameStyleEntity?.commentDetailIcon)
                }
            }
            gameCommentAdapter.addFooterView(footView)
        }

        //若是从评论过来的 额外需要做的事情 自动跳转到评论位置
        if (isShowComment) {
            (requireView().findViewById<RecyclerView>(R.id.supersheet_gamepre_story_rv)?.layoutManager as? LinearLayoutManager)?.apply {
                scrollToPositionWithOffset(1, 0)
            }
        }
    }

    override fun showOwnType(type: OwnTypeEntity) {
        isOwnSteam = type.isOwnSteam == 1
    }

    override fun showNewsList(pageInfo: PageEntity<List<GameNewsEntity>>?) {
        headerView?.showNewsList(pageInfo)

        gameListener?.onShowNewsList()

    }



    /**
     * Types 1, 2 and 3 add one to valuenum, notvaluenum or happynum. Any other type removes one
     * from the count matching the stored operType. For example, stored operType 2 with optType 0
     * lowers notvaluenum and stores 0. Null counts stay null.
     */
    override fun evaluateOperSuccess(optType: Int, position: Int) {
        when (optType) {
            1 -> (gameCommentAdapter.data[position] as GameEvaluateEntity).apply { valuenum = valuenum?.plus(1) }
            2 -> (gameCommentAdapter.data[position] as GameEvaluateEntity).apply { notvaluenum = notvaluenum?.plus(1) }
            3 -> (gameCommentAdapter.data[position] as GameEvaluateEntity).apply { happynum = happynum?.plus(1) }

            else -> {
                when ((gameCommentAdapter.data[position] as GameEvaluateEntity).operType) {
                    1 -> (gameCommentAdapter.data[position] as GameEvaluateEntity).apply { valuenum = valuenum?.minus(1) }
                    2 -> (gameCommentAdapter.data[position] as GameEvaluateEntity).apply { notvaluenum = notvaluenum?.minus(1) }
                    3 -> (gameCommentAdapter.data[position] as GameEvaluateEntity).apply { happynum = happynum?.minus(1) }
                }
            }
        }

        (gameCommentAdapter.data[position] as GameEvaluateEntity).operType = optType
        // Redraws the whole list, not only the changed row.
        gameCommentAdapter.notifyDataSetChanged()
    }

    //endregion

    //需要时先实名认证，再进入发布
    private fun realNameAuthAndPublish(){
        // Publishes at once when needCheckVerified is 0 or isAuth is "0". Otherwise it goes
        // through realNameVerify, whose first callback does nothing and whose other two publish.
        if(LoginManager.needCheckVerified == 0 || LoginManager.isAuth() == "0"){
            startActivity<PublishActivity>()//直接发布
        }else{
            context?.let {
                it.realNameVerify("game",
                        {
                        },
                        {
                            startActivity<PublishActivity>()//发布
                        },
                        {
                            startActivity<PublishActivity>()//发布
                        })
            }
        }
    }

    /**
     * Both connect bar copies change together, so the visible one always matches.
     */
    override fun addMoonboxFavoritesSuccess() {
        requireView().findViewById<GameConnectView>(R.id.supersheet_connectview).changeLike(true)
        requireView().findViewById<GameConnectView>(R.id.supersheet_connectview_float).changeLike(true)
    }

    override fun deleteMoonboxFavorites() {
        requireView().findViewById<GameConnectView>(R.id.supersheet_connectview).changeLike(false)
        requireView().findViewById<GameConnectView>(R.id.supersheet_connectview_float).changeLike(false)
    }

    /**
     * The explore collect state is mirrored on both next bar copies.
     */
    override fun addExplorCollectSuccess() {
        requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview_float)?.changeCollectState(true)
        requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview)?.changeCollectState(true)
    }

    override fun deleteExplorCollectSuccess() {
        requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview_float)?.changeCollectState(false)
        requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview)?.changeCollectState(false)
    }

    /**
     * The ignore state is mirrored on both next bar copies in the same way.
     */
    override fun addExplorIgnoreSuccess() {
        requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview_float)?.changeIgnoreState(true)
        requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview)?.changeIgnoreState(true)
    }

    override fun deleteExplorIgnoreSuccess() {
        requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview_float)?.changeIgnoreState(false)
        requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview)?.changeIgnoreState(false)
    }

    /**
     * Hides the floating bar, then asks the host to expand. The expanded state later shows the
     * docked copy.
     */
    override fun onLookMore() {
        // behavior 滑动 sheet
        requireView().findViewById<GameConnectView>(R.id.supersheet_connectview_float)?.setVisible(false)
        gameListener?.expandedBehavior()

    }


    /**
     * A logged-in user who does not own the game, with showBuyNow true, gets the payment page with
     * openType=1. Otherwise startConnect runs. The analytics event and clickPlay run even when
     * checkToken fails.
     */
    override fun connectView_Connect() {
        if(checkToken()){
            if(!isOwnSteam && showBuyNow){
                context?.let {
                    "${Apis.getHwUrlNew("marketPaymodal")}?payType=1&gameId=$mGameId&steamid=$mSteamGameId&openType=1&navigation=0&pageCode=$pageCode".startTransWebActivity(it)
                }
            }else{
                startConnect()
            }

        }

        //连接全屏半屏差异化埋点
        if (requireView().findViewById<GameConnectView>(R.id.supersheet_connectview_float).visibility == View.VISIBLE) {
            // The suffix reflects the visible copy. For example, fromType "home" with the floating
            // bar visible logs "SP_CH_home_halfscreen".
            addEvent("SP_CH_${fromType}_halfscreen")
        } else {
            addEvent("SP_CH_${fromType}_fullscreen")
        }
        presenter.clickPlay(mGameId, mSteamGameId)
    }

    /**
     * Builds the same payment URL as connectView_BuyNow.
     */
    override fun connectView_Buy() {
        if(checkToken()){
            context?.let {
                "${Apis.getHwUrlNew("marketPaymodal")}?payType=1&gameId=$mGameId&steamid=$mSteamGameId&navigation=0&pageCode=$pageCode".startTransWebActivity(it)
            }
        }
    }

    override fun connectView_BuyNow() {
        if(checkToken()){
            context?.let {
                "${Apis.getHwUrlNew("marketPaymodal")}?payType=1&gameId=$mGameId&steamid=$mSteamGameId&navigation=0&pageCode=$pageCode".startTransWebActivity(it)
            }
        }
    }

    /**
     * Same payment URL plus present=1.
     */
    override fun connectView_SendGift() {
        if(checkToken()){
            context?.let {
                "${Apis.getHwUrlNew("marketPaymodal")}?payType=1&gameId=$mGameId&steamid=$mSteamGameId&navigation=0&pageCode=$pageCode&present=1".startTransWebActivity(it)
            }
        }
    }

    /**
     * A registered mail ("1") opens the Steam join page with a custom animation and
     * REORDER_TO_FRONT. Any other value opens the mail entry screen.
     */
    override fun UserHaveMail(userMailEntity: UserMailEntity) {
        if(userMailEntity.isRegister == "1"){
            context?.let {
                val options = ActivityOptionsCompat.makeCustomAnimation(it, R.anim.task_open_enter, R.anim.task_open_exit)
                startActivity(intentFor<SteamWebActivity>(
                        "action" to "url",
                        "weburl" to "https://store.steampowered.com/join/pwlink_csgo/",
                        "steamRegister" to userMailEntity,
                        "steamstatus" to "2",
                        "isloopemail" to "1",
                        "isopenproblem" to "1"
                ).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),options.toBundle())
            }
        }else{
            startActivity<SteamEmailActivity>(
                    "steamRegister" to userMailEntity
            )
        }
    }

    /**
     * Behaves like the connect button, then logs an event named after the game.
     */
    override fun onShowGameDetail() {
        connectView_Connect()

        addEvent("RC_CONN_" + mGameName)
    }

    override fun onShowNext() {
        gameListener?.onShowExplorNext()
    }

    override fun onShowNextComplete() {
        gameListener?.onShowExplorComplete()
    }

    /**
     * "1" means the game is already liked, so it is removed. Any other value adds it. The result
     * returns through addMoonboxFavoritesSuccess or deleteMoonboxFavorites.
     */
    override fun connectView_changelike(isLike: String) {
        if(checkToken()){
            if (isLike == "1") {
                presenter.deleteMoonboxFavorites(mGameId ?: "", mSteamGameId ?: "")
            } else {
                presenter.addMoonboxFavorites(mGameId ?: "", mSteamGameId ?: "")
            }
        }
    }

    /**
     * Same toggle rule for explore collect. Results return through addExplorCollectSuccess and
     * deleteExplorCollectSuccess.
     */
    override fun onExplor_changelike(isLike: String) {
        if(checkToken()){
            if (isLike == "1") {
                presenter.deleteExplorGameCollect(mGameId ?: "", mSteamGameId ?: "")
            } else {
                presenter.addExplorGameCollect(mGameId ?: "", mSteamGameId ?: "")
            }
        }
    }

    /**
     * Same toggle rule for ignore. Results return through addExplorIgnoreSuccess and
     * deleteExplorIgnoreSuccess.
     */
    override fun onExplor_changeIgnore(isIgnore: String) {
        if(checkToken()){
            if (isIgnore == "1") {
                presenter.deleteExplorGameIgnore(mGameId ?: "", mSteamGameId ?: "")
            } else {
                presenter.addExplorGameIgnore(mGameId ?: "", mSteamGameId ?: "")
            }
        }
    }

    override fun goNewsPage() {
        gameListener?.goNewsPage()
    }

    override fun clickGameDetailBanner(gameId: String?, mSteamGameId: String?, bid: String?) {
        presenter.clickGameDetailBanner(gameId,mSteamGameId,bid)
    }

    fun updateFullScreenVideoData(dataBundle: Bundle){
        headerView?.updateFullScreenVideoData(dataBundle)
    }

    fun setGameListener(listener: OnGameFragmentListener){
        gameListener = listener
    }

    override fun onDestroy() {
        super.onDestroy()
        // The header view is released after the fragment's own teardown.
        headerView?.ondestory()
    }

    override fun onResume() {
        super.onResume()
        // Ownership is refreshed on each resume when a Steam id is known. The answer arrives in
        // showOwnType.
        if(!mSteamGameId.isNullOrBlank())
            presenter.getSteamOwnType(mSteamGameId)
    }

    override fun onPause() {
        super.onPause()
        headerView?.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Posting waits until the view is laid out. The expand repeats on every start while isH5
        // holds.
        view?.post {
            if(isH5){
                onLookMore()
            }
        }
    }

    fun reshow(){
        headerView?.onResume()
    }

    /**
     * Explore mode switches the next bars and plain mode the connect bars. Dragging hides both
     * copies. Collapsing shows only the floating copy. Expanding shows only the docked copy,
     * updates the header and loads similar games on every expand. Other states change nothing.
     */
    fun onBehaviorStateChanged(newState:Int){
        LogUtil.i(TAG,"onBehaviorStateChanged isViewInited:${isViewInited} newState:${newState}")
        if(!isViewInited){
            return
        }
        val connectView = requireView().findViewById<GameConnectView>(R.id.supersheet_connectview)
        val connectViewFloat = requireView().findViewById<GameConnectView>(R.id.supersheet_connectview_float)
        val connectNextView = requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview)
        val connectNextViewFloat = requireView().findViewById<GameExplorNextView>(R.id.supersheet_gameexplor_nextview_float)
        when(newState){
            BottomSheetBehavior.STATE_DRAGGING -> {
                explor?.let {
                    connectNextViewFloat.visibility = View.GONE
                    connectNextView.visibility = View.GONE
                }?:run {
                    connectViewFloat.visibility = View.GONE
                    connectView.visibility = View.GONE
                }
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                explor?.let {
                    connectNextViewFloat?.visibility = View.VISIBLE
                    connectNextView?.visibility = View.GONE
                }?:run {
                    connectViewFloat?.visibility = View.VISIBLE
                    connectView?.visibility = View.GONE
                }
                //从评论进入时展开并滚动到评论
                if (isShowComment) {
                    // Opening from a comment expands the sheet and jumps past the header to the
                    // first comment.
                    onLookMore()
                    requireView().findViewById<RecyclerView>(R.id.supersheet_gamepre_story_rv)?.scrollToPosition(1)
                }
            }
            BottomSheetBehavior.STATE_EXPANDED -> {
                connectView.showLookMore(false)

                // Expanding replaces the "3" set in onViewCreated.
                connectLocation = "21"

                explor?.let {
                    connectNextViewFloat.visibility = View.GONE
                    connectNextView.visibility = View.VISIBLE
                }?:run {
                    connectViewFloat.visibility = View.GONE
                    connectView.visibility = View.VISIBLE
                }
                headerView?.onSheetOpen()


                //获取相似游戏
                presenter.loadLikeGames(mGameId ?: "", mIsydnnew, mSteamGameId ?: "")

            }
            else -> {

            }
        }
    }

    /**
     * Replaces every argument field for another game, resets paging to page 1 and reruns intData
     * on the existing views. The header view, scroll listener and host listener from the first
     * setup stay as they are.
     */
    fun updateGameInfo(mGameId: String?, mGameName: String?, mSteamGameId: String?, mIsydnnew: String,
                       market: Boolean, price: String?, discount: String?, explor: ExplorGameEntity?, showComment: Boolean,
                       fromType: String?, pageCode: String?, h5: Boolean, curExplorIndex: Int, gameDetailInfoEnttiy: GameDetailInfoEnttiy) {
        this.mGameId = mGameId
        this.mGameName = mGameName
        this.mSteamGameId = mSteamGameId
        this.mIsydnnew = mIsydnnew
        isMarket = market
        this.price = price
        this.discount = discount
        this.explor = explor
        isShowComment = showComment
        this.fromType = fromType
        this.pageCode = pageCode
        isH5 = h5
        this.curExplorIndex = curExplorIndex
        mGameDetailInfo = gameDetailInfoEnttiy
        curPage = 1
        intData()
    }

}
