/*
 * A slide-in panel that lists game categories from the server, shows each category's games in a
 * shared container, offers keyword search with a suggestion popup, and runs the launch flow for a
 * chosen game. Category, search and detail child views report back through the two listener
 * interfaces. A launch looks up account or disk status on the server, picks one of several
 * dialogs, and ends in a startGame request that hides the panel. Views and the adapter are wired
 * only inside a posted initViews call, so typeAdapter and loadEmptyView stay null until then. The
 * hosting context must be an AppCompatActivity.
 */
package net.dalmefen.view.applabby

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.DiskAccountBean
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.goodplay.GoodPlayTypeBean
import net.dalmefen.http.Httpclient
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.hideFromLeft
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFromLeft
import net.dalmefen.utils.textChange
import net.dalmefen.utils.showAppLabbyNoPreInstallGameDialog
import net.dalmefen.utils.showStartGameNoSteamDialog
import net.dalmefen.utils.showStartGameSteamHaveRentHaveSelfDialog
import net.dalmefen.utils.showStartGameSteamHaveRentNoSelfDialog
import net.dalmefen.utils.showStartGameSteamNoRentHaveSelfDialog
import net.dalmefen.utils.showStartGameSteamNoRentNoSelfDialog
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.keyboardlabby.SearchMindEntity
import net.dalmefen.view.keyboardlabby.SearchStrAdapter
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * Implements the game-view and game-detail listener interfaces, so the category views, search
 * views and detail views it creates send their start and detail clicks back here.
 */
class CusAppLabby : FrameLayout, OnAppLabbyGameViewListener, OnGameDetailListener {

    private lateinit var fragmentManager: FragmentManager

    private val TAG = "CusAppLabby"
    /**
     * One adapter backs the suggestion popup for its whole life, and each call to
     * showSearchPopWindow replaces its data.
     */
    private val searchPopAdapter: SearchStrAdapter =
        SearchStrAdapter(arrayListOf())

    /**
     * Every host callback is made through a safe call, so with no listener set, actions such as
     * renting, showing the keyboard or opening the disk manager are silently dropped.
     */
    var labbyListener: OnAppLabbyListener? = null

    /**
     * Keyed by category code. A cached view keeps its own state when the user switches categories
     * and back, while search views are built fresh every time.
     */
    private val typeViewMap = hashMapOf<String, AppLabbyGameView>()

    /**
     * Every launch request needs this id. When it is null, the Steam path falls back to
     * findGameDescribeDickAndAccount and the other launch paths do nothing.
     */
    var cptId: String? = null

    /**
     * Becomes true only after a category response with a non-null result, and loadData checks it
     * to avoid fetching twice.
     */
    private var isDataLoaded = false
    /**
     * Used to show and hide the loading indicator during the paged account query, and for the
     * buy-disk and exchange-disk actions.
     */
    var client: PlayControl? = null
    private lateinit var imm: InputMethodManager

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(
        context,
        attributeSet,
        styleableRes
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.view_app_labby, this, true)
        // Throws if the view is inflated with a context that is not an AppCompatActivity.
        fragmentManager = (context as AppCompatActivity).supportFragmentManager
        imm = (context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        // Posting defers view wiring until the message queue runs it. Any loadData call made
        // before that finds typeAdapter null and does nothing.
        post {
            initViews()
        }
    }


    private fun initViews() {
        onClick { }
        findViewById<TextView>(R.id.applabby_back).onClick {
            hideFromLeft()
        }
        // Empty text only redraws the category list if the previous text was non-blank. Text set
        // by a suggestion tap goes straight to a search. Any other text fetches suggestions.
        // Example: typing "ab" requests suggestions for "ab", and tapping the suggestion "Abc"
        // sets the text and runs startSearch("Abc").
        findViewById<EditText>(R.id.applabby_searchet).textChange { it ->
            LogUtil.i(TAG, "search $it")
            var nowSearchStr = ""
            if (it.isEmpty()) {
                nowSearchStr = ""
                if (lastInputText.isNotBlank()) {
                    typeAdapter?.notifyDataSetChanged()
                }
            } else {
                nowSearchStr = it
                // showSearchPopWindow sets this flag just before it calls setText, so exactly the
                // next change is treated as a chosen suggestion and the flag is cleared.
                if (isSelectStr) {
                    isSelectStr = false
                    startSearch(it)
                } else {
                    // Each non-empty change sends its own request. An empty list leaves any popup
                    // already open as it is.
                    findHomeByKeyWord(it) { searchMinderList ->
                        if (searchMinderList.isNotEmpty()) {
                            showSearchPopWindow(searchMinderList)
                        }
                    }
                }
            }
            // Records the previous text so that clearing the field refreshes the list only when
            // there was text before.
            lastInputText = nowSearchStr
        }
        // Only the IME search action with non-blank text logs the event and searches. Returning
        // false leaves the editor's default handling of the action in place.
        findViewById<EditText>(R.id.applabby_searchet).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!findViewById<EditText>(R.id.applabby_searchet).text.toString().isNullOrBlank()) {
                    XrEvent.addEvent("menu_Application_search")
                    startSearch(findViewById<EditText>(R.id.applabby_searchet).text.toString())
                }
            }
            false
        }
        findViewById<SmartRefreshLayout>(R.id.applabby_typerefresh).apply {
            setEnableRefresh(true)
            setEnableLoadmore(false)
            setRefreshHeader(MyRefreshHeader(context).apply {
                setPrimaryColors(resources.getColor(R.color.transparent))
                setLoaingColor(R.color.white)
            })
            // A pull reloads only while the list is empty, and a successful load disables pulling,
            // so in practice this is the retry path after a failed or empty load.
            setOnRefreshListener {
                if (typeAdapter?.getData()?.isEmpty() == true) {
                    findHomeType()
                }
            }
        }
        // A click on a category with a null code is ignored. Otherwise the container is cleared
        // and the cached view for that code is shown. A new view is created and given this
        // listener only on its first use.
        typeAdapter = GameTypeAdpater(arrayListOf()) {
            LogUtil.i(TAG, "${it?.typename}")
            XrEvent.addEvent("Application_" + it?.code)
            it?.code?.let {
                findViewById<FrameLayout>(R.id.applabby_gamefragcontainer).removeAllViews()

                val idContainer = findViewById<FrameLayout>(R.id.applabby_gamefragcontainer)
                var typeView: AppLabbyGameView
                // Game views are cached per type code and reused
                if (typeViewMap.containsKey(it)) {
                    typeView = typeViewMap.get(it)!!
                } else {
                    typeView = AppLabbyGameView(context, it)
                    typeViewMap.put(it, typeView)
                    typeView.listener = this
                }
                idContainer.addView(typeView)
            }
        }

        // The second callback triggers autoRefresh, which runs the refresh listener above and so
        // calls findHomeType while the list is still empty.
        val emptyLoadView = CommEmptyView(
            context,
            "暂无数据",
            false,
            "",
            {},
            {
                findViewById<SmartRefreshLayout>(R.id.applabby_typerefresh).autoRefresh()
            })
        loadEmptyView = emptyLoadView
        typeAdapter?.setEmptyView(emptyLoadView)
        findViewById<RecyclerView>(R.id.applabby_typelist).apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(typeAdapter)
        }
    }

    private var isSelectStr = false
    private var lastInputText = ""
    /**
     * Replaces whatever is in the game container with a new search view for the key, then clears
     * the category selection so no category looks active during a search.
     */
    private fun startSearch(searchKey: String) {
        val container = findViewById<FrameLayout>(R.id.applabby_gamefragcontainer)
        container?.let {
            it.removeAllViews()
            var gameSearchView = AppLabbyGameSearchView(it.context, searchKey)
            gameSearchView.listener = this
            it.addView(gameSearchView)
        }
        typeAdapter?.unSelect()
    }

    /**
     * Chooses the launch route. A preinstalled Steam game goes through a status lookup and one of
     * four Steam dialogs. A preinstalled game on another named platform gets the non-Steam dialog.
     * A preinstalled game with a blank platform opens directly. A game that is not preinstalled
     * gets the disk dialog. Example: isPreInstall = true and platformName = "Origin" lead to
     * showStartGameNoSteamDialog.
     */
    private fun startGame(
        id: String,
        name: String,
        isPreInstall: Boolean? = false,
        platformName: String? = "",
        platFormIconUrl: String? = "",
        keyboardEntity: ComKeyboardEntity? = null
    ) {
        if (isPreInstall == true) {
            if (!platformName.isNullOrBlank()) {
                when (platformName) {
                    "Steam" -> {
                        // Type "1" status query. A null result, as on error, leaves all three
                        // flags false, which ends in the no-rent, no-self Steam dialog.
                        if (cptId != null) {
                            findDickAndAccountStatus(id, cptId, "1") {
                                var isNowRent = false
                                var isRent = false
                                var isLocalExist = false
                                if (it != null) {
                                    isNowRent = it.isNowRent == 1
                                    isRent = it.isRent == 1
                                    isLocalExist = it.haveUserOwnAccount == 1
                                }
                                startGameDialog(
                                    id,
                                    name,
                                    platformName,
                                    platFormIconUrl ?: "",
                                    isRent,
                                    isNowRent,
                                    isLocalExist,
                                    keyboardEntity
                                )
                            }
                        } else {
                            // Without a cptId it asks for the first page of up to 10 entries. The
                            // first value in the callback is whether any goods came back, and the
                            // second is whether any has status "2". isLocalExist is always false
                            // here. Options 3 and 4 in the dialog that follows do nothing, because
                            // startGameOption needs cptId.
                            findGameDescribeDickAndAccount(
                                "1", "10", id, "1",
                                { isRent, isNowRent ->
                                    startGameDialog(
                                        id,
                                        name,
                                        platformName,
                                        platFormIconUrl ?: "",
                                        isRent,
                                        isNowRent,
                                        false,
                                        keyboardEntity
                                    )
                                })
                        }
                    }
                    else -> {
                        // Index 3 opens the game without registering and index 4 opens it with
                        // registering. Other indices, or a null cptId, do nothing.
                        showStartGameNoSteamDialog(
                            context,
                            id,
                            platformName,
                            platFormIconUrl ?: ""
                        ) { index ->
                            if (index == 3 && cptId != null) {
                                openGame(cptId!!, id, false) {
                                    hideFromLeft()
                                    keyboardEntity?.let {
                                        labbyListener?.showKeyboard(it)
                                    }
                                }
                            }
                            if (index == 4 && cptId != null) {
                                openGame(cptId!!, id, true) {
                                    hideFromLeft()
                                    keyboardEntity?.let {
                                        labbyListener?.showKeyboard(it)
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (cptId != null) {
                    // The tip list passed to the callback is not used. The game opens without
                    // registering right away.
                    loadGameloadingTip(id) {
                        openGame(cptId!!, id, false) {
                            hideFromLeft()
                            keyboardEntity?.let {
                                labbyListener?.showKeyboard(it)
                            }
                        }
                    }
                }
            }
        } else {
            if (cptId != null) {
                // Type "2" status query. The disk dialog's callbacks, in order, open the disk
                // manager, buy a disk, exchange a disk for this game, and finally open the game
                // with registering.
                findDickAndAccountStatus(id, cptId, "2") {
                    var isRent = false
                    var isDick = false
                    if (it != null) {
                        isDick = it.isDick == 1
                        isRent = it.isRent == 1
                    }
                    showAppLabbyNoPreInstallGameDialog(context, id, isRent, isDick, {
                        labbyListener?.openDiskManager()
                    }, {
                        client?.buyDisk()
                    }, {
                        client?.goExchangeDisk(id)
                    }) {
                        if (cptId != null)
                            openGame(cptId!!, id, true) {
                                hideFromLeft()
                                keyboardEntity?.let {
                                    labbyListener?.showKeyboard(it)
                                }
                            }
                    }
                }
            }
        }
    }

    // Hands fixed placeholder tips to the callback right away
    private fun loadGameloadingTip(id: String, callback: (List<String>) -> Unit) {
        callback(listOf("sdfsdsdfsdf", "sdfsdfsdfsadf"))
    }

    private fun startGameDialog(
        id: String,
        name: String,
        platformName: String,
        platFormIconUrl: String,
        isRent: Boolean,
        isNowRent: Boolean,
        isLocalExist: Boolean,
        keyboardEntity: ComKeyboardEntity? = null
    ) {
        // Own access means isNowRent or isLocalExist. Example: isRent = true, isNowRent = false
        // and isLocalExist = true give the have-rent, have-self dialog. All flags false fall to
        // the last branch. All four dialogs route their choice to startGameOption with the same
        // arguments.
        if (isRent && (isNowRent || isLocalExist)) {
            showStartGameSteamHaveRentHaveSelfDialog(
                context,
                id,
                platformName,
                platFormIconUrl
            ) { index ->
                startGameOption(
                    id,
                    name,
                    platformName,
                    index,
                    isNowRent,
                    isLocalExist,
                    keyboardEntity
                )
            }
        } else if (!isRent && (isNowRent || isLocalExist)) {
            showStartGameSteamNoRentHaveSelfDialog(
                context,
                id,
                platformName,
                platFormIconUrl
            ) { index ->
                startGameOption(
                    id,
                    name,
                    platformName,
                    index,
                    isNowRent,
                    isLocalExist,
                    keyboardEntity
                )
            }
        } else if (isRent && !(isNowRent || isLocalExist)) {
            showStartGameSteamHaveRentNoSelfDialog(
                context,
                id,
                platformName,
                platFormIconUrl
            ) { index ->
                startGameOption(
                    id,
                    name,
                    platformName,
                    index,
                    isNowRent,
                    isLocalExist,
                    keyboardEntity
                )
            }
        } else {
            showStartGameSteamNoRentNoSelfDialog(
                context,
                id,
                platformName,
                platFormIconUrl
            ) { index ->
                startGameOption(
                    id,
                    name,
                    platformName,
                    index,
                    isNowRent,
                    isLocalExist,
                    keyboardEntity
                )
            }
        }
    }

    /**
     * Index meanings: 1 goes to account rental, 2 to resource management (closing the panel), 3
     * opens without registering, 4 opens with register "1". Other values do nothing. Callers here
     * also pass the account flags and keyboard entity.
     */
    private fun startGameOption(
        id: String,
        name: String,
        platformName: String,
        index: Int,
        isNowRent: Boolean = false,
        isLocalExist: Boolean = false,
        keyboardEntity: ComKeyboardEntity? = null
    ) {
        // Options 3 and 4 need cptId, and they hide the panel and show the keyboard only after the
        // start request succeeds. Option 2 hides the panel at once, without waiting for anything.
        when (index) {
            1 -> {
                XrEvent.addEvent("Application_$id" + "_" + platformName + "_AccountExchange")
                labbyListener?.goRentAccount(id, name)
            }
            2 -> {
                XrEvent.addEvent("Application_$id" + "_" + platformName + "_MyResources")
                labbyListener?.openAcountManager(id, name, isNowRent, isLocalExist)
                hideFromLeft()
            }
            3 -> {
                if (cptId != null) {
                    openGame(cptId!!, id, false) {
                        hideFromLeft()
                        keyboardEntity?.let {
                            labbyListener?.showKeyboard(it)
                        }
                    }
                }
            }
            4 -> {
                if (cptId != null) {
                    openGame(cptId!!, id, true) {
                        hideFromLeft()
                        keyboardEntity?.let {
                            labbyListener?.showKeyboard(it)
                        }
                    }
                }
            }
        }
    }

    private var loadEmptyView: CommEmptyView? = null
    private var typeAdapter: GameTypeAdpater? = null
    /**
     * The callback runs once, with the parsed result on success, which may be null when the body
     * lacks one, or with null on error. A null cptId is sent as an empty string.
     */
    private fun findDickAndAccountStatus(
        gameId: String,
        cptId: String?,
        type: String,
        callback: (DickAndAccountStatus?) -> Unit
    ) {
        startRequest(
            "findDickAndAccountStatus",
            addMac(
                "type" to type,
                "cptId" to (cptId ?: ""),
                "gameId" to gameId,
                "token" to LoginManager.token
            ),
            callback = object : JsonCallback<ComResult<DickAndAccountStatus>>() {
                override fun onSuccess(response: Response<ComResult<DickAndAccountStatus>>?) {
                    super.onSuccess(response)
                    callback(response?.body()?.result)
                }

                override fun onError(response: Response<ComResult<DickAndAccountStatus>>?) {
                    super.onError(response)
                    callback(null)
                }
            })
    }

    /**
     * The loading indicator spans the whole request through onStart and onFinish. A successful
     * response with a null result never calls the callback. Example: goods with statuses "1" and
     * "2" give (true, true), and an empty goods list gives (false, false).
     */
    private fun findGameDescribeDickAndAccount(
        page: String,
        pageSize: String,
        gameId: String,
        type: String,
        callback: (Boolean, Boolean) -> Unit
    ) {
        startRequest(
            "findGameDescribeDickAndAccount",
            addMac(
                "page" to page,
                "pageSize" to pageSize,
                "gameId" to gameId,
                "type" to type,
                "token" to LoginManager.token
            ),
            callback = object : JsonCallback<ComResult<DiskAccountBean>>() {
                override fun onStart(request: Request<ComResult<DiskAccountBean>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    client?.showLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    client?.hideLoading()
                }

                override fun onSuccess(response: Response<ComResult<DiskAccountBean>>?) {
                    super.onSuccess(response)
                    val result = response?.body()?.result
                    if (result != null) {
                        var isRent = false
                        result.ydnFunGoods?.forEach {
                            if (it.status == "2") {
                                isRent = true
                            }
                        }
                        callback(
                            result.ydnFunGoods != null && result.ydnFunGoods?.isNotEmpty() == true,
                            isRent
                        )
                    }
                }

                override fun onError(response: Response<ComResult<DiskAccountBean>>?) {
                    super.onError(response)
                    callback(false, false)
                }
            })
    }

    /**
     * Suggestions are delivered only on success with a non-null result. Errors are not reported,
     * so the popup simply does not appear.
     */
    private fun findHomeByKeyWord(
        keyword: String,
        successCallback: (List<SearchMindEntity>) -> Unit
    ) {
        startRequest(
            "findHomeByKeyWord",
            addMac(
                "token" to LoginManager.token,
                "keyWord" to keyword
            ),
            callback = object : JsonCallback<ComResult<List<SearchMindEntity>>>() {
                override fun onSuccess(response: Response<ComResult<List<SearchMindEntity>>>?) {
                    super.onSuccess(response)
                    val result = response?.body()?.result
                    if (result != null)
                        successCallback(result)
                }
            })
    }

    /**
     * The popup is built once on first use, and its width is the search field's width at that
     * moment. The item click listener is reset on every call. Showing is skipped while the
     * activity is destroyed, and any exception from showing is logged instead of thrown.
     */
    private fun showSearchPopWindow(gameList: List<SearchMindEntity>) {
        searchPopAdapter.setNewData(gameList)
        // Dismisses the popup and then sets the flag before setting the text, so the text watcher
        // sees the flag and runs startSearch instead of fetching suggestions again.
        searchPopAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val game = baseQuickAdapter.data[i] as SearchMindEntity
            val searchStr = game.name
            searchPopWindow?.dismiss()
            isSelectStr = true
            findViewById<EditText>(R.id.applabby_searchet).setText(Editable.Factory.getInstance().newEditable(searchStr))
        }
        if (searchPopWindow == null) {
            searchPopWindow = PopupWindow(context).apply {
                val recyclerView = View.inflate(context, R.layout.view_labby_searchpop, null)
                recyclerView.findViewById<RecyclerView>(R.id.searchpoplist).apply {
                    layoutManager = LinearLayoutManager(context)
                    setAdapter(searchPopAdapter)
                }
                contentView = recyclerView
                width = findViewById<EditText>(R.id.applabby_searchet).width
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                setBackgroundDrawable(context.resources.getDrawable(R.drawable.bg_cor15_solid181c1b_white10border))
                isTouchable = true
                isOutsideTouchable = true
            }
        }
        try {
            if (!(context as Activity).isDestroyed)
                searchPopWindow?.showAsDropDown(findViewById<EditText>(R.id.applabby_searchet))
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    private var searchPopWindow: PopupWindow? = null
    /**
     * Fetches categories only if they have not loaded yet and the adapter exists with empty data,
     * so repeated calls after a successful load cost nothing.
     */
    fun loadData() {
        if (!isDataLoaded) {
            if (typeAdapter?.getData()?.isEmpty() == true)
                findHomeType()
        }
    }

    private fun findHomeType() {
        // The empty view shows loading at start, and every outcome ends the pull-refresh animation
        // in onFinish.
        startRequest(
            "findHomeType",
            addMac("type" to "6"),
            callback = object : JsonCallback<ComResult<List<GoodPlayTypeBean>>>() {
                override fun onStart(request: Request<ComResult<List<GoodPlayTypeBean>>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
                }

                override fun onFinish() {
                    super.onFinish()
                    findViewById<SmartRefreshLayout>(R.id.applabby_typerefresh).finishRefresh()
                }

                override fun onSuccess(response: Response<ComResult<List<GoodPlayTypeBean>>>?) {
                    super.onSuccess(response)
                    val result = response?.body()?.result
                    if (result != null) {
                        // After a non-null result the list is considered loaded, and
                        // pull-to-refresh is turned off so later pulls cannot replace it.
                        isDataLoaded = true
                        typeAdapter?.setNewData(result)
                        findViewById<SmartRefreshLayout>(R.id.applabby_typerefresh).setEnableRefresh(false)
                    }
                    // Also runs after a successful load, so a null or empty result leaves the
                    // empty view in its no-data state.
                    loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                }

                override fun onError(response: Response<ComResult<List<GoodPlayTypeBean>>>?) {
                    super.onError(response)
                    // Puts the empty view in its error state. isDataLoaded stays false, so
                    // loadData, a pull, or the empty view's retry can fetch again.
                    loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                }
            })
    }

    /**
     * Starts from the list and search views carry no keyboard entity, so the keyboard is not shown
     * after these launches.
     */
    override fun onGameStart(
        gameid: String,
        gameName: String,
        isPreInstall: Boolean?,
        platformName: String?,
        platFormIconUrl: String?
    ) {
        startGame(gameid, gameName, isPreInstall, platformName, platFormIconUrl)
    }

    /**
     * Shows the detail container over the panel and drops any earlier detail view before adding a
     * new one that reports back here.
     */
    override fun onGameDetail(gameid: String) {
        val container = findViewById<FrameLayout>(R.id.appdetail_container)
        container.visibility = View.VISIBLE
        container.removeAllViews()
        val detailView = GameDetailView(container.context, gameid, this)
        detailView.showFromLeft()
        container.addView(detailView)
    }

    override fun onGameDetailBack() {
        // Only hides the container. The detail view stays inside until the next onGameDetail
        // clears it.
        findViewById<FrameLayout>(R.id.appdetail_container).visibility = View.GONE
    }

    override fun onGameDetailClickStart(
        gameid: String,
        gameName: String,
        isPreInstall: Boolean?,
        platformName: String?,
        platFormIconUrl: String?,
        keyboardEntity: ComKeyboardEntity?
    ) {
        // Unlike onGameStart, this forwards the detail view's keyboard entity, so a successful
        // launch can then show that keyboard.
        startGame(gameid, gameName, isPreInstall, platformName, platFormIconUrl, keyboardEntity)
    }

    override fun onGameDetailClickSelectKeyboard(
        gameid: String,
        gameName: String?,
        gameDetailView: GameDetailView
    ) {
        labbyListener?.onAppLabbySelectKeyboard(gameid, gameName, gameDetailView)
    }

    /**
     * Sends register as "1" or "0". successCallback runs only on success. On error a toast appears
     * only when the exception is a MyException, and other failures are silent.
     */
    private fun openGame(cptId: String, gameId: String, register: Boolean, successCallback: () -> Unit) {
        startRequest(
            "startGame",
            addMac("token" to LoginManager.token, "cptId" to cptId, "gameId" to gameId,
                "register" to if (register) "1" else "0"),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    successCallback()
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    val exception = response?.exception
                    if (exception is MyException) {
                        CusToast.show(context, exception.errorBean.message)
                    }
                }
            })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any OkGo requests tagged with this view and dismisses the suggestion popup when
        // the panel leaves the window.
        OkGo.cancelTag(Httpclient.getClient(), this)
        searchPopWindow?.dismiss()
    }
}
