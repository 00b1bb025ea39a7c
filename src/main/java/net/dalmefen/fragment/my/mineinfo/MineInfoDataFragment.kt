/*
 * Shows one user's game platform data in a single RecyclerView: an account header, then one of
 * three lists (played games, ratings or Steam games), in either a list or a 3-column grid. The
 * first platform request comes from onViewCreated. showPlatInfo then asks the presenter for
 * account details and reloads the visible list. Presenter callbacks fill the three backing lists,
 * and header callbacks change the query state (platform, tab, rank type, search text, layout) and
 * swap which list both adapters show. curPlatType and isHonTabGame together pick the visible list,
 * and page responses only notify the adapters when their list is the visible one.
 */
package net.dalmefen.fragment.my.mineinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_mine_info_data.*

import net.dalmefen.R
import net.dalmefen.activity.cloudmanager.CloudManagerActivity
import net.dalmefen.activity.steaminfo.SteamInfoDataGridAdapter
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectFragment
import net.dalmefen.base.ComConnectPresenter
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.my.MyFragmentContract
import net.dalmefen.fragment.my.MyFragmentPresenterImpl
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.requestLocationPermission
import net.dalmefen.utils.LogUtil

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.intentFor

/**
 * Acts both as the presenter's view and as the listener for the header's controls, so the header
 * drives the queries and the presenter delivers the results here.
 */
class MineInfoDataFragment : BaseComConnectFragment<MyFragmentContract.MyFragmentView, MyFragmentContract.MyFragmentPresenter>(),
                             MyFragmentContract.MyFragmentView, MinInfoDataHeaderListener{

    override var presenter: MyFragmentContract.MyFragmentPresenter = MyFragmentPresenterImpl()


    /**
     * Backing lists for the three kinds of content; each is kept and updated even while hidden, so
     * switching back can show it without a new request.
     */
    private val honGames = mutableListOf<MyGameEntity>()
    private val honEvlates = mutableListOf<MyGameEntity>()
    private val steamGames = mutableListOf<MyGameEntity>()

    /**
     * Both adapters start on the same honGames list object, so items added to it appear in either
     * adapter after a notify.
     */
    private val mineInfoDataAdapter: MineInfoDataAdapter = MineInfoDataAdapter(honGames)
    private val mineInfoDataGridAdapter: SteamInfoDataGridAdapter = SteamInfoDataGridAdapter(honGames)

    /**
     * A single header instance that onShowListTypeChanged moves between the two adapters.
     */
    private var headerView: MineInfoDataHeaderView? = null
    /**
     * Can be replaced after creation by login, logout and refresh(); it is passed to every list
     * request.
     */
    private var companyId: String? = null
    private var isSelf: Boolean = false
    /**
     * Chooses whether platforms are looked up by the login token (true) or by companyId (false).
     */
    private var isFromMine: Boolean = false
    /**
     * Cached accounts, copied onto the matching platform entry whenever the platforms arrive in
     * showPlatInfo.
     */
    private var honAccount: HonAccountEntity? = null
    private var steamAccount: SteamAccountEntity? = null
    private var fragmentListener: MinInfoDataFragmentListener? = null

    /**
     * Only has an effect while curPlatType is "0"; it picks between honGames and honEvlates.
     */
    private var isHonTabGame: Boolean = true
    /**
     * Reset to 1 when a search starts or is hidden, and before a first load on a platform switch.
     */
    private var rankType: Int = 1
    private var searchKey: String = ""
    /**
     * Last page received for each list; reloads set it to 1 and load-more asks for the value plus
     * one.
     */
    private var hongamePage: Int = 1
    private var honEvlPage: Int = 1
    private var steamgamePage: Int = 1

    /**
     * True when the last response had totalPage greater than page; restored onto the refresh
     * layout when the user switches back to that list.
     */
    private var isHonGameEnableLoadmore: Boolean = false
    private var isHonEvlaEnableLoadmore: Boolean = false
    private var isSteamGameEnableLoadmore: Boolean = false

    /**
     * Values handled are "0" and "1"; any other value makes reloadCurData and loadMoreCurData do
     * nothing.
     */
    private var curPlatType: String = "0"

    /**
     * Reads the values written by newInstance; if there are no arguments the field defaults above
     * stay.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            companyId = it.getString("companyId")
            isSelf = it.getBoolean("isSelf")
            isFromMine = it.getBoolean("isFromMine")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine_info_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isFromMine) {
            mineinfo_data_refresh.backgroundColorResource = R.color.white
        }

        // First lambda runs on pull-to-refresh, second on load-more; refresh only re-requests
        // platforms, and the list reload follows from showPlatInfo.
        mineinfo_data_refresh.initConfAll(requireContext(), {
            // From the mine screen it sends the token with an empty company id; otherwise it sends
            // an empty token with companyId, or "" when that is null.
            presenter.listMyAccountPlatforms(if (isFromMine) LoginManager.token else "", if (!isFromMine) (companyId?: "") else "")
            fragmentListener?.startRefresh()
        }, {
            loadMoreCurData()
        })
        // Load-more stays off until a page response reports more pages.
        mineinfo_data_refresh.setEnableLoadmore(false)


        // The header calls back into this fragment through the MinInfoDataHeaderListener methods
        // below.
        headerView = MineInfoDataHeaderView(requireContext(),isFromMine, companyId?: "", this)
        mineInfoDataAdapter.setHeaderAndEmpty(true)
        mineInfoDataAdapter.addHeaderView(headerView)

        val ctx = context
        // Each adapter gets its own inflated empty view, since one view cannot be attached to two
        // parents; the purchase button is shown only on the mine screen.
        mineInfoDataAdapter.emptyView = View.inflate(ctx, R.layout.item_mine_info_plat_content_empty, null).apply {
            val emptyGamebtn = this.findViewById<TextView>(R.id.empty_mine_game_connectbtn)
            emptyGamebtn.setVisible(isFromMine)
            emptyGamebtn.onClick {
                emptyGamebtn.context?.run { startWebActivity("${Apis.getHwUrlNew("payarea")}&appsource=mine_resource_purchase", this) }
            }
        }

        mineInfoDataGridAdapter.emptyView = View.inflate(ctx, R.layout.item_mine_info_plat_content_empty, null).apply {
            val emptyGamebtn = this.findViewById<TextView>(R.id.empty_mine_game_connectbtn)
            emptyGamebtn.setVisible(isFromMine)

            emptyGamebtn.onClick {
                emptyGamebtn.context?.run { startWebActivity("${Apis.getHwUrlNew("payarea")}&appsource=mine_resource_purchase", this) }
        }
        }
        // Items on platform "1" open the detail with isydnNew "5"; every other platform uses the
        // call's default.
        mineInfoDataAdapter.setOnItemClickListener { _, _, position ->
            val gameInfo = mineInfoDataAdapter.getItem(position) as MyGameEntity
            if (curPlatType == "1") {
                context?.run {
                    showGameDetail(isydnNew = "5", gameId = gameInfo.gameId, gameName = gameInfo.gameName)
                }
            } else {
                context?.run {
                    showGameDetail(gameId = gameInfo.gameId, gameName = gameInfo.gameName)
                }
            }
        }

        mineInfoDataGridAdapter.setOnItemClickListener { _, _, position ->
            val gameInfo = mineInfoDataAdapter.getItem(position) as MyGameEntity
            if (curPlatType == "1") {
                context?.run {
                    showGameDetail(isydnNew = "5", gameId = gameInfo.gameId, gameName = gameInfo.gameName)
                }
            } else {
                context?.run {
                    showGameDetail(gameId = gameInfo.gameId, gameName = gameInfo.gameName)
                }
            }
        }

        mineInfoDataGridAdapter.setHeaderAndEmpty(true)

        // Starts in list mode with the list adapter; onShowListTypeChanged swaps both the layout
        // manager and the adapter.
        mineinfo_data_listview.layoutManager = LinearLayoutManager(requireContext())
        mineinfo_data_listview.adapter = mineInfoDataAdapter

        // Only platforms are requested here; the list data is requested once showPlatInfo receives
        // them.
        presenter.listMyAccountPlatforms(if (isFromMine) LoginManager.token else "", if (!isFromMine) (companyId?: "") else "")

    }

    /**
     * Records the tab but issues no request; if the list is scrolling, the data swap is skipped
     * and the old list stays on screen until the next swap.
     */
    override fun onTabChanged(isGame: Boolean) {
        isHonTabGame = isGame
        if (mineinfo_data_listview.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            mineInfoDataAdapter.setNewData(if (isHonTabGame) honGames else honEvlates, false)
            mineInfoDataGridAdapter.setNewData(if (isHonTabGame) honGames else honEvlates, false)
        }
    }

    override fun showPlatInfo(plats: MutableList<PlatInfoEntity>?) {
        super<MyFragmentContract.MyFragmentView>.showPlatInfo(plats)
        // Stops the refresh spinner before the null check, so it also ends when no platforms come
        // back.
        mineinfo_data_refresh.finishRefresh()
        if (plats == null) return
        // For the user's own profile, stores whether any platform with pid "1" has a Steam account
        // attached.
        if (isFromMine || isSelf) LoginManager.steam = plats.any { it.platForm?.pid == "1" && it.steamAccount != null }


        // Account responses can arrive before the platforms; the cached account is put onto the
        // first pid "0" entry so the header can show it.
        if (honAccount != null) {
            val honPlats = plats.filter { it.platForm?.pid == "0" }
            if (honPlats.isNotEmpty()) {
                honPlats[0].apply {
                    this.honAccount = this@MineInfoDataFragment.honAccount
                }
            }
        }
        if (steamAccount != null) {
            val steamPlats = plats.filter { it.platForm?.pid == "1" }
            if (steamPlats.isNotEmpty()) {
                steamPlats[0].apply {
                    this.steamAccount = this@MineInfoDataFragment.steamAccount
                }
            }
        }
        headerView?.setPlatData(plats)

        // Account details are requested again each time the platforms arrive.
        presenter.getUserPlayInfo(companyId)
        presenter.getUserSteamPlayInfo(companyId)

        // Restarts the visible list from page 1 with the current rank type and search text.
        reloadCurData()
    }

    override fun showHonAccount(honAccount: HonAccountEntity?) {
        super<MyFragmentContract.MyFragmentView>.showHonAccount(honAccount)
        // Cached so the next showPlatInfo can attach it to the platform entry.
        this.honAccount = honAccount
        headerView?.setHonAccountData(honAccount)
    }

    /**
     * Called from outside and on logout; for the user's own profile with a non-blank token, a
     * blank companyId is replaced by the login's id (a null companyId is left null, because
     * isBlank() == true needs a non-null value).
     */
    fun refresh() {
        LogUtil.i(TAG, "refresh")
        if(!LoginManager.token.isBlank() && (isFromMine || isSelf))
        {
            if (companyId?.isBlank() == true) {
                companyId = LoginManager.companyid
            }
        }
        // Unlike pull-to-refresh it also reloads right away, and showPlatInfo will call
        // reloadCurData again when the platforms arrive.
        presenter.listMyAccountPlatforms(if (isFromMine) LoginManager.token else "", if (!isFromMine) (companyId?: "") else "")
        reloadCurData()
    }

    override fun showHonGameList(pageEntity: PageEntity<MutableList<MyGameEntity>>?) {
        super<MyFragmentContract.MyFragmentView>.showHonGameList(pageEntity)
        mineinfo_data_refresh.finishRefresh()
        mineinfo_data_refresh.finishLoadmore()

        // A response with no data empties the list and disables load-more; the adapters and the
        // layout are only touched if this list is the visible one.
        if (pageEntity?.data == null) {
            honGames.clear()
            isHonGameEnableLoadmore = false
            if (curPlatType == "0" && isHonTabGame) {
                mineInfoDataAdapter.notifyDataSetChanged()
                mineInfoDataGridAdapter.notifyDataSetChanged()
                mineinfo_data_refresh.setEnableLoadmore(isHonGameEnableLoadmore)
            }
        } else {
            // Page 1 replaces the list and later pages append; with totalPage 3, page 2 leaves
            // load-more on and page 3 turns it off.
            if (pageEntity.page == 1) honGames.clear()
            hongamePage = pageEntity.page
            honGames.addAll(pageEntity.data)
            isHonGameEnableLoadmore = pageEntity.totalPage > pageEntity.page
            if (curPlatType == "0" && isHonTabGame) {
                mineInfoDataAdapter.notifyDataSetChanged()
                mineInfoDataGridAdapter.notifyDataSetChanged()
                mineinfo_data_refresh.setEnableLoadmore(isHonGameEnableLoadmore)
            }
        }
    }

    override fun showSteamAccount(steamAccount: SteamAccountEntity?) {
        this.steamAccount = steamAccount
        headerView?.setSteamAccountData(steamAccount)
    }

    override fun showSteamGameList(steamPage: PageEntity<MutableList<MyGameEntity>>?) {
        mineinfo_data_refresh.finishRefresh()
        mineinfo_data_refresh.finishLoadmore()

        if (steamPage?.data == null) {
            steamGames.clear()
            isSteamGameEnableLoadmore = false
            // The Steam list is visible on platform "1" whatever the tab is.
            if (curPlatType == "1") {
                mineInfoDataAdapter.notifyDataSetChanged()
                mineInfoDataGridAdapter.notifyDataSetChanged()
                mineinfo_data_refresh.setEnableLoadmore(isSteamGameEnableLoadmore)
            }
        } else {
            if (steamPage.page == 1) steamGames.clear()
            steamgamePage = steamPage.page
            steamGames.addAll(steamPage.data)
            isSteamGameEnableLoadmore = steamPage.totalPage > steamPage.page
            if (curPlatType == "1") {
                mineInfoDataAdapter.notifyDataSetChanged()
                mineInfoDataGridAdapter.notifyDataSetChanged()
                mineinfo_data_refresh.setEnableLoadmore(isSteamGameEnableLoadmore)
            }
        }
    }

    override fun showHonEvaList(evaPage: PageEntity<MutableList<MyGameEntity>>?) {
        super<MyFragmentContract.MyFragmentView>.showHonEvaList(evaPage)
        mineinfo_data_refresh.finishRefresh()
        mineinfo_data_refresh.finishLoadmore()
        // The rating count goes to the header even if the page has no data.
        evaPage?.run {
            headerView?.setMyEvaCount(this.count)
        }

        if (evaPage?.data == null) {
            honEvlates.clear()
            isHonEvlaEnableLoadmore = false
            if (curPlatType == "0" && !isHonTabGame) {
                mineInfoDataAdapter.notifyDataSetChanged()
                mineInfoDataGridAdapter.notifyDataSetChanged()
                mineinfo_data_refresh.setEnableLoadmore(isHonEvlaEnableLoadmore)
            }
        } else {
            // Each item is flagged as a rating before it joins honEvlates, because it shares the
            // MyGameEntity type with played games.
            evaPage.data.forEach { it.isEvlate = true }
            if (evaPage.page == 1) honEvlates.clear()
            honEvlPage = evaPage.page
            honEvlates.addAll(evaPage.data)
            isHonEvlaEnableLoadmore = evaPage.totalPage > evaPage.page
            if (curPlatType == "0" && !isHonTabGame) {
                mineInfoDataAdapter.notifyDataSetChanged()
                mineInfoDataGridAdapter.notifyDataSetChanged()
                mineinfo_data_refresh.setEnableLoadmore(isHonEvlaEnableLoadmore)
            }
        }
    }

    override fun checkLoginState() {
        checkToken()
    }

    /**
     * A new rank type clears the search text and reloads from page 1.
     */
    override fun onRankTypeChaneged(rankType: Int) {
        this.rankType = rankType
        searchKey = ""
        reloadCurData()
    }

    /**
     * A search resets the rank type to 1 and moves focus to the list before reloading.
     */
    override fun onStartSearch(searchKey: String) {
        this.searchKey = searchKey
        rankType = 1
        mineinfo_data_listview.requestFocus()
        reloadCurData()
    }

    override fun onHideSearch() {
        rankType = 1
        searchKey = ""
        reloadCurData()
    }

    /**
     * Shows the cached list for the chosen platform and tab, and requests page 1 only when that
     * list is empty; otherwise it restores that list's load-more flag. For example, switching back
     * to a Steam list already holding 2 of 5 pages shows it at once with load-more on.
     */
    override fun onPlatChanged(platType: String) {
        this.curPlatType = platType
        if (curPlatType == "0") {
            if (isHonTabGame) {
                if (mineinfo_data_listview.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    mineInfoDataAdapter.setNewData(honGames)
                    mineInfoDataGridAdapter.setNewData(honGames)
                }

                if (honGames.isEmpty()) {
                    rankType = 1
                    hongamePage = 1
                    searchKey = ""
                    presenter.getUserPlayGameInfo(companyId, rankType, searchKey, hongamePage)
                } else {
                    mineinfo_data_refresh.setEnableLoadmore(isHonGameEnableLoadmore)
                }
            } else {
                if (mineinfo_data_listview.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    mineInfoDataAdapter.setNewData(honEvlates)
                    mineInfoDataGridAdapter.setNewData(honEvlates)
                }

                // Rating requests take only the company id and page; rank type and search text are
                // still reset here.
                if (honEvlates.isEmpty()) {
                    rankType = 1
                    honEvlPage = 1
                    searchKey = ""
                    presenter.getUserRatingInfo(companyId, honEvlPage)
                } else {
                    mineinfo_data_refresh.setEnableLoadmore(isHonEvlaEnableLoadmore)
                }
            }
        } else if (curPlatType == "1") {
            if (mineinfo_data_listview.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                mineInfoDataAdapter.setNewData(steamGames,true)
                mineInfoDataGridAdapter.setNewData(steamGames,true)
            }

            if (steamGames.isNotEmpty()) {
                mineinfo_data_refresh.setEnableLoadmore(isSteamGameEnableLoadmore)
            } else {
                rankType = 1
                steamgamePage = 1
                searchKey = ""
                presenter.getUserPlaySteamGameInfo(companyId, rankType, searchKey, steamgamePage)
            }
        }
    }

    /**
     * Ratings ignore rankType and searchKey; the other two lists send both.
     */
    private fun reloadCurData() {
        when (curPlatType) {
            "0" -> {
                if (isHonTabGame) {
                    hongamePage = 1
                    presenter.getUserPlayGameInfo(companyId, rankType, searchKey, hongamePage)
                } else {
                    honEvlPage = 1
                    presenter.getUserRatingInfo(companyId, honEvlPage)
                }
            }
            "1" -> {
                steamgamePage = 1
                presenter.getUserPlaySteamGameInfo(companyId, rankType, searchKey, steamgamePage)
            }
        }
    }

    /**
     * Asks for the stored page plus one without changing it; the counter moves only when the
     * response arrives, so a failed request retries the same page next time.
     */
    private fun loadMoreCurData() {
        when (curPlatType) {
            "0" -> {
                if (isHonTabGame) {
                    presenter.getUserPlayGameInfo(companyId, rankType, searchKey, hongamePage + 1)
                } else {
                    presenter.getUserRatingInfo(companyId, honEvlPage + 1)
                }
            }
            "1" -> { presenter.getUserPlaySteamGameInfo(companyId, rankType, searchKey, steamgamePage + 1) }
        }
    }

    /**
     * The listener is told about each pull-to-refresh.
     */
    fun setFragmentListener(listener: MinInfoDataFragmentListener) {
        this.fragmentListener = listener
    }

    /**
     * Checked switches to a 3-column grid; the header is removed from one adapter before it is
     * added to the other, because a view can have only one parent.
     */
    override fun onShowListTypeChanged(checked: Boolean) {
        if (checked) {
            mineInfoDataAdapter.removeAllHeaderView()
            mineinfo_data_listview.layoutManager = GridLayoutManager(context, 3)
            mineInfoDataGridAdapter.addHeaderView(headerView)
            mineinfo_data_listview.adapter = mineInfoDataGridAdapter
        } else {
            mineInfoDataGridAdapter.removeAllHeaderView()
            mineinfo_data_listview.layoutManager = LinearLayoutManager(context)
            // When going back to list mode, drops the first item decoration, if any.
            if (mineinfo_data_listview.itemDecorationCount > 0) {
                mineinfo_data_listview.removeItemDecorationAt(0)
            }
            mineInfoDataAdapter.addHeaderView(headerView)
            mineinfo_data_listview.adapter = mineInfoDataAdapter
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when(event.eventType) {
            // take over the company id of the current login
            EventType.EVENT_LOGINED -> {
                // Only the user's own profile follows the login; someone else's profile keeps its
                // companyId.
                if (isFromMine || isSelf) {
                    companyId = LoginManager.companyid
                    headerView?.setCompanyId(companyId ?: "")
                }
            }
            // drop all account data and load again
            EventType.EVENT_LOGINOUT -> {
                // On logout the own profile drops its id, accounts and all three lists, redraws
                // both adapters and reloads.
                if (isFromMine || isSelf) {
                    companyId = ""
                    headerView?.setCompanyId("")
                    steamAccount = null
                    honAccount = null
                    steamGames.clear()
                    honGames.clear()
                    honEvlates.clear()
                    mineInfoDataAdapter.notifyDataSetChanged()
                    mineInfoDataGridAdapter.notifyDataSetChanged()
                    refresh()
                }
            }
        }
    }

    /**
     * Opens the task page only when checkToken() returns true.
     */
    override fun startStask() {
        if (checkToken()) {
            context?.run {
                val url = "${Apis.getHwUrlNew("mytaskhome")}?navigation=0"
                startWebActivity(url, this)
            }
        }
    }

    /**
     * Only the first account is used; a null or empty list returns without any request.
     */
    override fun startConnect(accounts: List<AccountEntity>?) {
        val item = when {
            accounts.isNullOrEmpty() -> null
            else -> accounts[0]
        }
        (item?: return).run {
            // The connection request runs inside the callback passed to requestLocationPermission.
            requestLocationPermission(requireActivity()) {
                presenter.freeConnectionUse(
                    userName = this.accountname ?: "",
                    userPassword = this.accountpassword ?: "",
                    hwAccountId = this.id ?: "",
                    connectLocation = connectLocation
                )
            }

        }

    }

    override fun startCloudManager() {
        // The cloud manager screen is opened only when checkToken() returns true.
        if (checkToken()) {
            context?.run {
                startActivity(requireContext().intentFor<CloudManagerActivity>())
            }
        }
    }

    /**
     * The bundle keys here must match the ones read in onCreate.
     */
    companion object {
        @JvmStatic
        fun newInstance(companyId: String, isFromMine: Boolean, isSelf: Boolean) = MineInfoDataFragment().apply {
            arguments = Bundle().apply {
                putString("companyId", companyId)
                putBoolean("isSelf", isSelf)
                putBoolean("isFromMine", isFromMine)
            }
        }
    }
}
