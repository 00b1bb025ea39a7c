/*
 * Shows a grid of games, filtered by a type spinner and an order spinner or by a keyword search,
 * and swaps to a paged list of one game's keyboards when a game is tapped. Inflation happens in
 * the constructor, but all wiring (both refresh layouts, both adapters, the empty views, the
 * search field) runs in a posted block, which ends by loading the game types that fill the type
 * spinner. Game list loads go through findKeyboardTypeFour while curSearchKey is blank and through
 * searchGame otherwise; on success both set curPage and switch load-more on or off. Keyboard loads
 * go through findgameByType with curGameId and curKeyboardPage. Preview, use and upload actions
 * are forwarded to keyboardListener, and nothing happens while it is null.
 */
package net.dalmefen.view.keyboardlabby

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.fragment_keyboardlabby.view.*
import kotlinx.android.synthetic.main.view_labby_searchpop.view.*
import org.jetbrains.anko.sdk27.coroutines.onEditorAction
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.OrderSearchEntity
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.OnSpinnerSelectListener
import net.dalmefen.view.applabby.GameDetailView
import net.dalmefen.view.decoration.GridSpacingItemDecoration
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * The class itself is the order spinner's listener (keyboardlabby_spinner reports to
 * onSpinnerItemSelect); the type spinner gets its own anonymous listener inside init.
 */
class KeyboardLabbyView(context: Context) :FrameLayout(context), OnKeyboardGameViewListener, OnGameKeyboardViewListener,
    OnSpinnerSelectListener {
    /**
     * Forwards to keyboardListener; with no listener set the call is dropped.
     */
    override fun onPreviewKeyboard(keyboard: ComKeyboardEntity) {
        keyboardListener?.onPreviewKeyboard(keyboard)
    }

    override fun goMycreatedKeyboardPage() {
        keyboardListener?.goMycreatedKeyboardPage()
    }




    /**
     * Tag passed to every LogUtil call in this view.
     */
    internal val TAG = "KeyboardLabbyFragment"
    private var curSearchView: GameKeyboardSearchListView? = null
    /**
     * Set by showSearchView and showSearchViewByGameId, cleared by hideSearchView; while it is
     * true, showSearchView re-runs the search instead of only setting the flag.
     */
    private var isShowedSearchView = false
    private var isShowDataed = false

    fun hideSearchView() {
        isShowedSearchView = false
    }

    /**
     * The first call after hideSearchView only sets the flag; a later call with the flag still set
     * passes the keyword to curSearchView, and the safe call makes that a no-op while
     * curSearchView is null.
     */
    fun showSearchView(keyWord: String) {
        if (!isShowedSearchView) {
            isShowedSearchView = true
        } else {
            curSearchView?.reSearch(keyWord)
        }

    }

    /**
     * Only logs and sets the flag, so the next showSearchView call goes to the re-search branch.
     */
    fun showSearchViewByGameId(gameid:String,gameName:String?,gameDetailView: GameDetailView) {
        LogUtil.i(TAG,"showSearchViewByGameId $gameName")
        isShowedSearchView = true


    }


    /**
     * The setup below is posted, so it runs later on the UI thread; until then gameAdapter,
     * keyboardAdapter and the empty views are null, which is why every use of them goes through a
     * safe call.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_keyboardlabby, this)
        post {
            keyboardlabby_spinner.setSpinnerSelectListener(this)
            // The first configured order becomes curOrderSearchEntity without starting a load; if
            // the config or its order list is null, the spinner's visibility is left as inflated.
            val orderSearchEntity = Apis.gameKeyOrderSearchConfig()
            orderSearchEntity?.keyboardHall?.gameKey?.order?.let { order ->
                if (order.isNotEmpty()) {
                    curOrderSearchEntity = order[0]
                    keyboardlabby_spinner.visibility = View.VISIBLE
                    keyboardlabby_spinner.setSpinnerData(order.toMutableList(),0,false)
                }else{
                    keyboardlabby_spinner.visibility = View.GONE
                }
            }
            // A selected type is stored in curTypeCode and page 1 is reloaded, but only once an
            // order is set; an entry with a null value is ignored entirely.
            keyboardtype_spinner.setSpinnerSelectListener(object: OnSpinnerSelectListener{
                override fun onSpinnerItemSelect(entity: OrderSearchEntity) {
                    XrEvent.addEvent("cloud_menu_Keyboard_GameKeyboard_screen")
                    LogUtil.i(TAG,"showtypekeyboardlist ${entity.name}")
                    entity.value?.let {
                        curTypeCode = it
                        if (curOrderSearchEntity != null){
                            findKeyboardTypeFour(1){
                                gameAdapter?.setNewData(it)
                            }
                        }
                    }

                }
            })
            // Pull-to-refresh replaces the grid with page 1 and load-more appends page curPage +
            // 1; which request runs depends on whether a search key is active. For example, after
            // page 2 of a search succeeds, curPage is 2 and load-more asks for page 3 of the same
            // search.
            gamelist_refresh.setEnableLoadmore(true)
            gamelist_refresh.setEnableRefresh(true)
            val header = MyRefreshHeader(context)
            header.setPrimaryColors(header.resources.getColor(R.color.transparent))
            header.setLoaingColor(R.color.green_39db2b)
            gamelist_refresh.setRefreshHeader(header)
            gamelist_refresh.setRefreshFooter(ClassicsFooter(context))
            gamelist_refresh.setOnRefreshListener {
                if (!curSearchKey.isBlank()){
                    searchGame(1) {
                        gameAdapter?.setNewData(it)
                    }
                    return@setOnRefreshListener
                }
                findKeyboardTypeFour(1) {
                    gameAdapter?.setNewData(it)
                }
            }
            gamelist_refresh.setOnLoadmoreListener {
                if (!curSearchKey.isBlank()){
                    searchGame(curPage + 1) {
                        gameAdapter?.addData(it)
                    }
                    return@setOnLoadmoreListener
                }
                findKeyboardTypeFour(curPage + 1) {
                    gameAdapter?.addData(it)
                }
            }
            gameAdapter = KeyboardGameAdapter(arrayListOf())
            // The retry action of this empty view always reloads the type list from page 1, even
            // while a search key is active.
            loadGameEmptyView = CommEmptyView(context, "抱歉，没有搜索到应用",
                false, "", {

            }) {
                findKeyboardTypeFour(1) {
                    gameAdapter?.setNewData(it)
                }

            }
            gameAdapter?.setEmptyView(loadGameEmptyView)

            // A tap stores the game id in curGameId and loads its first keyboard page; the
            // containers swap inside the callback, and findgameByType also calls back with an
            // empty list on error, so the keyboard container is shown in both cases.
            gameAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val itemEntity = adapter.data[position] as GameInfoEntity
                when (view?.id) {
                    R.id.keyboard_game_root -> {
                        XrEvent.addEvent("cloud_KeyboardHall_game" + itemEntity.id + "_Check")
                        curGameId = itemEntity.id
                        findgameByType(curGameId, 1) {
                            keyboardAdapter?.setNewData(it)
                            keyboardlistcontainer.visibility = View.VISIBLE
                            gamelistcontailer.visibility = View.GONE
                        }
                    }
                }
            }
            // The spacing decoration gets the same column count, 5, so gaps line up with the
            // grid's columns.
            val gameListLayoutManager = GridLayoutManager(context, 5)

            gamelist.layoutManager = gameListLayoutManager
            gamelist.addItemDecoration(GridSpacingItemDecoration(5, context.resources.getDimension(R.dimen.qb_px_10).toInt(),
                false))
            gamelist.adapter = gameAdapter

            // Load-more starts disabled here; findgameByType turns it on when the server reports
            // more pages than curKeyboardPage.
            keyboardlist_refresh.setEnableLoadmore(false)
            keyboardlist_refresh.setEnableRefresh(true)
            val keyboardHeader = MyRefreshHeader(context)
            keyboardHeader.setPrimaryColors(keyboardHeader.resources.getColor(R.color.transparent))
            keyboardHeader.setLoaingColor(R.color.green_39db2b)
            keyboardlist_refresh.setRefreshHeader(keyboardHeader)
            keyboardlist_refresh.setRefreshFooter(ClassicsFooter(context))
            // Refresh reloads page 1 for curGameId, which is still 0 if no game has been tapped
            // yet.
            keyboardlist_refresh.setOnRefreshListener {
                findgameByType(curGameId, 1) {
                    keyboardAdapter?.setNewData(it)
                }
            }
            keyboardlist_refresh.setOnLoadmoreListener {

                // Asks for the page after the last successful one and appends it.
                findgameByType(curGameId, curKeyboardPage + 1) {
                    keyboardAdapter?.addData(it)
                }
            }
            // The constructor lambda is the adapter's preview action and is forwarded like
            // onPreviewKeyboard.
            keyboardAdapter = GameKeyboardAdapter(arrayListOf()
            ) {
                keyboardListener?.onPreviewKeyboard(it)
            }
            // The upload button opens the created-keyboards page through the listener and clears
            // the keyboard list; the retry action calls autoRefresh, which runs the keyboard
            // refresh listener above.
            loadEmptyView = CommEmptyView(context, "抱歉，当前游戏暂时没有键盘",
                true, "上传键盘", {
                keyboardListener?.goMycreatedKeyboardPage()
                gamelistcontailer.visibility = View.GONE
                keyboardlistcontainer.visibility = View.VISIBLE
                keyboardAdapter?.setNewData(arrayListOf())

            }) {
                keyboardlist_refresh.autoRefresh()
            }
            keyboardAdapter?.setEmptyView(loadEmptyView)

            // The early return keeps the indexed cast below from running on an empty list.
            keyboardAdapter?.setOnItemChildClickListener { adapter, view, position ->
                if (adapter.data.isNullOrEmpty()) {
                    return@setOnItemChildClickListener
                }
                val itemEntity = adapter.data[position] as ComKeyboardEntity
                when (view?.id) {
                    R.id.keyboard_detail -> {
                        XrEvent.addEvent("cloud_KeyboardHall_keyboard" + itemEntity.id + "_use")
                        keyboardListener?.useKeyboard(itemEntity)
                    }
                    R.id.keyboard_root -> {
                        XrEvent.addEvent("cloud_KeyboardHall_keyboard" + itemEntity.id + "_Check")
                        keyboardListener?.onPreviewKeyboard(itemEntity)
                    }
                }
            }

            keyboardlist.layoutManager = LinearLayoutManager(context)
            keyboardlist.addItemDecoration(
                SpacesItemDecorationtwo(
                    0,0,0,context.resources.getDimension(R.dimen.qb_px_8).toInt()
                )
            )
            keyboardlist.adapter = keyboardAdapter

            // Clearing the keyboards on the way back keeps the previous game's keyboards from
            // showing before the next game's list arrives.
            keyboardlist_back.onClick {
                keyboardlistcontainer.visibility = View.GONE
                gamelistcontailer.visibility = View.VISIBLE
                keyboardAdapter?.setNewData(arrayListOf())
            }
            // Empty text restores both spinners, hides the clear button, drops the search key and
            // reloads the type list; non-empty text either asks for suggestions or, when it came
            // from a picked suggestion, searches at once.
            keyboardlabby_searchet.textChange {
                if(it.isEmpty()) {
                    keyboardtype_spinner.visibility = View.VISIBLE
                    keyboardlabby_spinner.visibility = View.VISIBLE
                    keyboardlabby_search_clear.visibility = View.GONE
                    curSearchKey = ""
                    // The first empty-text event does not reload the list
                    if (isFirstInitSearchEt){
                        isFirstInitSearchEt = false
                        return@textChange
                    }
                    findKeyboardTypeFour(1) {
                        gameAdapter?.setNewData(it)
                    }
                }else{
                    keyboardlabby_search_clear.visibility = View.VISIBLE
                    // Typed text only fetches suggestions and opens the popup when at least one
                    // comes back; it does not change curSearchKey or the grid.
                    if (!isSelectStr){
                        findGamesByKeyWord(it){
                            if (it.isNotEmpty()) {
                                showSearchPopWindow(it)
                            }
                        }
                    }else{
                        isSelectStr = false
                        keyboardtype_spinner.visibility = View.GONE
                        keyboardlabby_spinner.visibility = View.GONE
                        curSearchKey = it
                        searchGame(1) {
                            gameAdapter?.setNewData(it)
                        }
                    }

                }
            }
            // Only the search action counts, and blank text is ignored; otherwise the typed text
            // becomes curSearchKey and page 1 of the search replaces the grid.
            keyboardlabby_searchet.onEditorAction { v, actionId, event ->
                if(actionId == IME_ACTION_SEARCH){
                    if (!keyboardlabby_searchet.text.toString().isBlank()) {
                        XrEvent.addEvent("cloud_menu_Keyboard_GameKeyboard_search")
                        keyboardtype_spinner.visibility = View.GONE
                        keyboardlabby_spinner.visibility = View.GONE
                        curSearchKey = keyboardlabby_searchet.text.toString()
                        searchGame(1) {
                            gameAdapter?.setNewData(it)
                        }
                    }
                }

            }
            // Setting empty text fires textChange, whose empty branch clears the search key and
            // reloads the type list.
            keyboardlabby_search_clear.onClick {
                addEvent("cloud_menu_Keyboard_GameKeyboard_search__close")
                keyboardlabby_searchet.setText("")
            }
            // The loaded game types become the type spinner's entries.
            findHomeType {
                fullDataInitView(it)
            }
        }



    }
    /**
     * Null until the order config supplies one; findKeyboardTypeFour then sends an empty orderBy,
     * and the type spinner skips its reload.
     */
    internal var curOrderSearchEntity: OrderSearchEntity? = null
    /**
     * Each type's name and code become an OrderSearchEntity, so the type spinner's selection hands
     * back the code as its value.
     */
    internal fun fullDataInitView(datas: List<GameTypeEntity>) {
        val orderSearchDatas = arrayListOf<OrderSearchEntity>()
        datas.forEach {
            orderSearchDatas.add(OrderSearchEntity(it.typename, it.code))
        }
        keyboardtype_spinner.setSpinnerData(orderSearchDatas, R.mipmap.icon_spinner_filter)
    }
    /**
     * With IF_NONE_CACHE_REQUEST a cached response is used when present, otherwise the request
     * goes out; successCallback runs only when the body and its result are non-null, and errors
     * leave the spinner empty.
     */
    private fun findHomeType(successCallback: (List<GameTypeEntity>) -> Unit) {

        val cacheMode = CacheMode.IF_NONE_CACHE_REQUEST
        val postParams = addMac("type" to "5")
        startRequest(
            "findHomeType",
            postParams,
            successCallback = object : JsonCallback<ComResult<List<GameTypeEntity>>>() {
                override fun onFinish() {
                    super.onFinish()
                }

                override fun onSuccess(response: Response<ComResult<List<GameTypeEntity>>>?) {
                    super.onSuccess(response)
                    response?.body()?.let {
                        it.result?.let {
                            successCallback(it)
                        }
                    }

                }
            }, cacheMode = cacheMode, cacheTime = 86400000L
        )

    }
    private var gameAdapter: KeyboardGameAdapter? = null
    private var keyboardAdapter: GameKeyboardAdapter? = null
    /**
     * Stays 0 until a game is tapped, and is sent as gameTypeId by every keyboard request.
     */
    private var curGameId = 0
    /**
     * The game list requests overwrite this page counter on success, so a load-more on the game
     * list continues from whichever game list request succeeded last.
     */
    internal var curPage = 1
    /**
     * Set by findgameByType after its callback has run; load-more asks for this value plus one.
     */
    private var curKeyboardPage = 1
    /**
     * Empty until the type spinner picks a type; onSpinnerItemSelect reloads only when this is
     * non-blank.
     */
    internal var curTypeCode = ""
    private var loadEmptyView: CommEmptyView? = null
    private var loadGameEmptyView: CommEmptyView? = null
    /**
     * Receives preview, use and created-keyboards navigation requests; every call through it is
     * skipped while it is null.
     */
    var keyboardListener: OnOfficeKeyboardListener? = null

    /**
     * Loads one page of 20 games for curTypeCode in the current order, using the cache when
     * available. onStart puts the empty view in its loading state, onFinish ends both refresh and
     * load-more, and onSuccess moves curPage and hands the games to the callback.
     */
    internal fun findKeyboardTypeFour(
        page: Int,
        successCallBack: (List<GameInfoEntity>) -> Unit
    ) {
        val cacheMode = CacheMode.IF_NONE_CACHE_REQUEST

        val postParams = addMac(
            "page" to page.toString(), "pageSize" to "20",
            "code" to "$curTypeCode",
            "type" to "1", "orderBy" to (curOrderSearchEntity?.value ?: "")
        )
        // The cache key varies with curTypeCode, page and orderBy.
        startRequest(
            "findKeyboardTypeFour",
            postParams,
            cacheKey = "findKeyboardTypeFour_${curTypeCode}_${page}_${curOrderSearchEntity?.value ?: ""}",
            successCallback = object : JsonCallback<ComResult<TypeGameEntity>>() {
                override fun onStart(request: Request<ComResult<TypeGameEntity>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    loadGameEmptyView?.changeState(CommEmptyView.STATE_LOADING)
                }

                override fun onFinish() {
                    super.onFinish()
                    gamelist_refresh?.finishRefresh()
                    gamelist_refresh?.finishLoadmore()
                }

                override fun onError(response: Response<ComResult<TypeGameEntity>>?) {
                    super.onError(response)
                    loadGameEmptyView?.changeState(CommEmptyView.STATE_ERROR)

                }

                override fun onSuccess(response: Response<ComResult<TypeGameEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        curPage = page
                        // Load-more stays on only while more pages remain: with 3 pages, loading
                        // page 2 enables it and loading page 3 disables it.
                        gamelist_refresh.setEnableLoadmore(it.pages > page)
                        successCallBack(it.game)
                    }
                    // The no-data state is set after every success, including one whose result is
                    // null.
                    loadGameEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                }
            }, cacheMode = cacheMode, cacheTime = 86400000L
        )
    }

    /**
     * Loads one page of 10 keyboards for the given game, sending the app version and login token;
     * no cache mode is passed here.
     */
    private fun findgameByType(gameTypeId: Int, page: Int, callback: (List<ComKeyboardEntity>) -> Unit) {
        val postParams = addMac(
            "version" to AppUtil.getVersionName(context), "gameTypeId" to gameTypeId.toString(),
            "token" to LoginManager.token, "page" to page.toString(), "pageSize" to "10"
        )
        startRequest(
            "findgameKeyPageByTypeId",
            postParams,
            successCallback = object : JsonCallback<ComResult<KeyboardAllEntity>>() {
                override fun onStart(request: Request<ComResult<KeyboardAllEntity>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
                }

                override fun onFinish() {
                    super.onFinish()
                    keyboardlist_refresh?.finishRefresh()
                    keyboardlist_refresh?.finishLoadmore()
                }

                override fun onSuccess(response: Response<ComResult<KeyboardAllEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        // The list is delivered before curKeyboardPage moves, so the callback
                        // still sees the previous page number.
                        callback(it.ydnGamekeys)
                        curKeyboardPage = page
                        // Compared with the page just stored: with 2 pages, page 1 enables
                        // load-more and page 2 disables it.
                        keyboardlist_refresh.setEnableLoadmore(it.pages > curKeyboardPage)
                    }
                    loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                }

                override fun onError(response: Response<ComResult<KeyboardAllEntity>>?) {
                    super.onError(response)
                    // The error path still calls back with an empty list, so a refresh clears the
                    // keyboard list and a tap still swaps containers.
                    callback(arrayListOf())
                    loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                }
            })

    }
    /**
     * Set by the popup's item click and cleared by the textChange it triggers, marking that change
     * as a picked suggestion.
     */
    internal var isSelectStr = false
    /**
     * Fetches name suggestions for the typed text; a null body yields an empty list, while a body
     * with a null result, or a failed request, produces no callback at all.
     */
    internal fun findGamesByKeyWord(keyWord: String, callback: (List<SearchMindEntity>) -> Unit) {
        val map = addMac("keyWord" to keyWord, "token" to LoginManager.token)
        startRequest(
            "findByKeyWord", map, successCallback = object : JsonCallback<ComResult<List<SearchMindEntity>>>() {
                override fun onSuccess(response: Response<ComResult<List<SearchMindEntity>>>?) {
                    response?.body()?.let {
                        it.result?.let {
                            callback(it)
                        }
                    } ?: callback(arrayListOf())
                }
            }
        )
    }
    /**
     * Non-blank only while a keyword search is active; both refresh listeners use it to choose
     * between searchGame and findKeyboardTypeFour.
     */
    internal var curSearchKey = ""
    /**
     * Lets the first empty-text event from the search field pass without reloading the grid.
     */
    internal var isFirstInitSearchEt = true
    /**
     * Uses the same endpoint as findKeyboardTypeFour, but with type and inType set to 2 and the
     * keyword instead of the type code and order; no cache options are passed.
     */
    internal fun searchGame(page: Int, successCallBack: (List<GameInfoEntity>) -> Unit) {
        val postParams = addMac(
            "page" to page.toString(), "pageSize" to "20",
            "keyWord" to curSearchKey, "type" to "2", "inType" to "2"
        )
        startRequest(
            "findKeyboardTypeFour",
            postParams,
            successCallback = object : JsonCallback<ComResult<TypeGameEntity>>() {
                override fun onStart(request: Request<ComResult<TypeGameEntity>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    loadGameEmptyView?.changeState(CommEmptyView.STATE_LOADING)
                }

                override fun onFinish() {
                    super.onFinish()
                    gamelist_refresh?.finishRefresh()
                    gamelist_refresh?.finishLoadmore()
                }

                override fun onError(response: Response<ComResult<TypeGameEntity>>?) {
                    super.onError(response)
                    loadGameEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                }

                override fun onSuccess(response: Response<ComResult<TypeGameEntity>>?) {
                    // Like findKeyboardTypeFour, this overwrites curPage, so later load-more
                    // continues the search from here.
                    response?.body()?.result?.let {
                        curPage = page
                        gamelist_refresh.setEnableLoadmore(it.pages > page)
                        successCallBack(it.game)
                    }
                    loadGameEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                }
            }
        )
    }

    /**
     * Reloads only when the chosen order differs from the current one and a type is already
     * selected; picking the same order again just logs the event.
     */
    override fun onSpinnerItemSelect(entity: OrderSearchEntity) {
        addEvent("cloud_menu_Keyboard_GameKeyboard_sort")
        if (curOrderSearchEntity?.value != entity.value) {
            curOrderSearchEntity = entity
            if (!curTypeCode.isBlank()) {
                findKeyboardTypeFour(1) {
                    gameAdapter?.setNewData(it)
                }
            }
        }
    }
    /**
     * Created on the first suggestion list and reused afterwards, so its width is the search
     * field's width at that first showing.
     */
    private var searchPopWindow: PopupWindow? = null
    private var searchPopAdapter = SearchStrAdapter(arrayListOf())
    internal fun showSearchPopWindow(gameList: List<SearchMindEntity>) {
        searchPopAdapter.setNewData(gameList)
        // The click listener is replaced on every call; it closes the popup, marks the selection
        // and puts the name into the search field.
        searchPopAdapter.setOnItemClickListener { adapter, view, position ->
            val keyStr = (adapter.data[position] as SearchMindEntity).name
            searchPopWindow?.dismiss()
            isSelectStr = true
            keyboardlabby_searchet.setText(keyStr)
        }
        if (searchPopWindow == null) {
            searchPopWindow = PopupWindow(context)
            val contentView = View.inflate(context, R.layout.view_labby_searchpop, null)
            val recyclerView = contentView.searchpoplist
            val layoutM = LinearLayoutManager(recyclerView.context)
            recyclerView.layoutManager = layoutM
            recyclerView.adapter = searchPopAdapter
            searchPopWindow?.contentView = contentView
            searchPopWindow?.width = keyboardlabby_searchet.width
            searchPopWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            searchPopWindow?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.bg_0b1822_solid_c9e2fc20_border))
            searchPopWindow?.isTouchable = true
            searchPopWindow?.isOutsideTouchable = true
        }

        // Drops the popup below the search field, offset downward by the qb_px_5 dimension.
        searchPopWindow?.showAsDropDown(keyboardlabby_searchet,0, context.resources.getDimension(R.dimen.qb_px_5).toInt(), Gravity.BOTTOM)
    }


}
