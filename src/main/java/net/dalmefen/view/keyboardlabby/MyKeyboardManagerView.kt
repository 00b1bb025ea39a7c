/*
 * Builds a panel that lists keyboard groups page by page and lets the user filter them by a type
 * spinner or a search key, create a group, and open a group in a nested view. All setup runs in
 * one posted block, which creates two adapters: one for the plain list and one for search results.
 * showAdapter swaps which adapter the recycler shows. Every list load goes through
 * getGamekeyGroupList, which puts the shared fields curOrderSearchEntity and curSearchKey into the
 * request and records curGroupPage on success, so those fields must be set before it is called.
 * Typed text first fetches suggestions into a popup, and picking one makes the following text
 * change run the group search.
 */
package net.dalmefen.view.keyboardlabby

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView

import org.jetbrains.anko.sdk27.coroutines.onEditorAction

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.OrderSearchEntity
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getTAG
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showCreateGroupDialog
import net.dalmefen.utils.textChange
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.CusSpinnerView
import net.dalmefen.view.OnSpinnerSelectListener
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * Implements both listener interfaces, so this one instance handles spinner selections and item
 * clicks from the plain adapter and the search adapter alike.
 */
class MyKeyboardManagerView @JvmOverloads constructor(context: Context) : FrameLayout(context),
    OnSpinnerSelectListener, BaseQuickAdapter.OnItemClickListener {
    private var curOrderSearchEntity: OrderSearchEntity? = null
    private var groupAdapter: KeyboardManagerAdapter? = null
    private var groupEmptyView: CommEmptyView? = null
    private var groupSearchEmptyView: CommEmptyView? = null
    // set when the search text comes from a suggestion, so the next text change searches groups directly
    private var isSelectStr = false
    /**
     * Set by gotothegroup when no groups are loaded yet; the callback of the initial load checks
     * it, replays gotothegroup, then clears it.
     */
    private var isgotothegroup = false
    /**
     * Handed to every GroupKeyboardListView that onItemClick opens.
     */
    var myKeyboarListener: OnMyKeyboarListener? = null
    private var searchGroupAdapter: KeyboardManagerAdapter? = null
    private var searchPopWindow: PopupWindow? = null
    /**
     * Page of the last successful load that carried a group list; load more requests curGroupPage
     * + 1.
     */
    private var curGroupPage = 1
    /**
     * Blank means plain-list mode; when non-blank, refresh and load more write to the search
     * adapter and send this as searchKey.
     */
    private var curSearchKey = ""
    /**
     * The first empty-text callback only clears this flag and loads nothing; every later
     * empty-text callback reloads page 1 of the plain list.
     */
    private var isFirstInitSearchEt = true

    private val searchPopAdapter = SearchStrAdapter(ArrayList())

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mykeyboard_manager, this)
        // Deferred to the view's message queue, so the handlers and the first request start after
        // the constructor has returned.
        post {
            findViewById<SmartRefreshLayout>(R.id.mymanager_refresh).apply {
                setEnableRefresh(true)
                setEnableLoadmore(true)
                setRefreshHeader(MyRefreshHeader(context).apply {
                    setPrimaryColors(resources.getColor(R.color.transparent))
                    setLoaingColor(R.color.green_39db2b)
                })
                setRefreshFooter(ClassicsFooter(context))
                // Pull-to-refresh reloads page 1 and replaces the data of whichever adapter
                // curSearchKey selects.
                setOnRefreshListener {
                    getGamekeyGroupList(1){result->
                        if(curSearchKey.isNotBlank()){
                            searchGroupAdapter?.setNewData(result)
                            showAdapter(true)
                        }else{
                            groupAdapter?.setNewData(result)
                            showAdapter()
                        }
                    }
                }
                // Asks for the page after the last loaded one, e.g. page 3 after page 2, and
                // appends it to the matching adapter.
                setOnLoadmoreListener {
                    getGamekeyGroupList(curGroupPage+1){result->
                        if(curSearchKey.isNotBlank()){
                            searchGroupAdapter?.addData(result)
                            showAdapter(true)
                        }else{
                            groupAdapter?.addData(result)
                            showAdapter()
                        }
                    }
                }
            }
            // Both empty views are also changed by getGamekeyGroupList, which switches them to the
            // error or no-data state after each request.
            groupEmptyView =  CommEmptyView(context, "暂无分组",false,"",{},{})
            groupAdapter = KeyboardManagerAdapter(ArrayList()).apply {
                setEmptyView(groupEmptyView)
                setOnItemClickListener(this@MyKeyboardManagerView)
            }
            groupSearchEmptyView =  CommEmptyView(context, "暂无搜索结果",false,"",{},{})
            searchGroupAdapter = KeyboardManagerAdapter(ArrayList()).apply {
                setEmptyView(groupSearchEmptyView)
                setOnItemClickListener(this@MyKeyboardManagerView)
            }
            // The list starts veiled with 10 placeholder rows; onFinish of the next group request
            // unveils it.
            findViewById<VeilRecyclerFrameView>(R.id.mymanager_list).apply {
                setLayoutManager(LinearLayoutManager(context))
                setAdapter(groupAdapter)
                addVeiledItems(10)
                veil()
            }
            findViewById<CusSpinnerView>(R.id.mymanager_typepinner).setSpinnerSelectListener(this@MyKeyboardManagerView)
            // A non-empty list of search types makes the first one the default and shows the
            // spinner, and an empty list hides it. If any link in the chain is null, nothing
            // changes and the request sends an empty type.
            val order = Apis.gameKeyOrderSearchConfig()
            order?.myKey?.myCreate?.searchType?.let {
                if(it.isNotEmpty()){
                    curOrderSearchEntity = it[0]
                    findViewById<CusSpinnerView>(R.id.mymanager_typepinner).setVisibility(View.VISIBLE)
                    findViewById<CusSpinnerView>(R.id.mymanager_typepinner).setSpinnerData(it.toMutableList())
                }else{
                    findViewById<CusSpinnerView>(R.id.mymanager_typepinner).setVisibility(View.GONE)
                }
            }
            findViewById<EditText>(R.id.mymanager_searchet).textChange { content->
                val clearck = findViewById<ImageView>(R.id.mymanager_search_clear)
                if (content.isEmpty()) {
                    clearck.visibility = View.GONE
                    curSearchKey = ""
                    if (isFirstInitSearchEt) {
                        isFirstInitSearchEt = false
                    } else {
                        getGamekeyGroupList(1) { result ->
                            groupAdapter?.setNewData(result)
                            showAdapter()
                        }
                    }
                } else {
                    clearck.visibility = View.VISIBLE
                    // Plain typing fetches suggestions, and an empty result opens no popup.
                    if (!isSelectStr) {
                        findGamesByKeyWord(content) { result ->
                            if (result.isNotEmpty()) {
                                showSearchPopWindow(result)
                            }
                        }
                    } else {
                        // Reset here so that later typing goes back to fetching suggestions.
                        isSelectStr = false
                        curSearchKey = content
                        getGamekeyGroupList(1) { result ->
                            searchGroupAdapter?.setNewData(result)
                            showAdapter(true)
                        }
                    }
                }
            }
            // The IME search action uses the raw text as the key and skips suggestions; blank text
            // is ignored.
            findViewById<EditText>(R.id.mymanager_searchet).onEditorAction { _, action, _ ->
                if (action == EditorInfo.IME_ACTION_SEARCH && !findViewById<EditText>(R.id.mymanager_searchet).text.toString().isNullOrBlank()) {
                    curSearchKey = findViewById<EditText>(R.id.mymanager_searchet).text.toString()
                    getGamekeyGroupList(1){result->
                        searchGroupAdapter?.setNewData(result)
                        showAdapter(true)
                    }
                }
            }
            // Clearing the text runs the empty-content branch of the text-change handler.
            findViewById<ImageView>(R.id.mymanager_search_clear).onClick {
                findViewById<EditText>(R.id.mymanager_searchet).setText("")
            }
            findViewById<Button>(R.id.mymanager_creategroup).onClick {
                addEvent("cloud_menu_KBManager_newgroup")
                // The dialog supplies the new name; only after the server reports success is page
                // 1 of the plain list reloaded.
                showCreateGroupDialog(context){
                    addGameKeyGroup(it){
                        getGamekeyGroupList(1) { result ->
                            groupAdapter?.setNewData(result)
                            showAdapter()
                        }
                    }
                }
            }
            // Initial load. If gotothegroup ran before any data arrived, it runs again here on the
            // fresh list.
            getGamekeyGroupList(1){result->
                groupAdapter?.setNewData(result)
                if(isgotothegroup){
                    gotothegroup()
                    isgotothegroup = false
                }
                showAdapter()
            }
        }
    }

    /**
     * The spinner is hidden in search mode and shown again for the plain list.
     */
    private fun showAdapter(isSearch: Boolean = false) {
        if (isSearch) {
            findViewById<VeilRecyclerFrameView>(R.id.mymanager_list).setAdapter(searchGroupAdapter)
        } else {
            findViewById<VeilRecyclerFrameView>(R.id.mymanager_list).setAdapter(groupAdapter)
        }
        findViewById<CusSpinnerView>(R.id.mymanager_typepinner).setVisible(!isSearch)
    }

    override fun onSpinnerItemSelect(entity: OrderSearchEntity) {
        LogUtil.i(getTAG(),"onSpinnerItemSelect ${entity.name}")
        // Reselecting the same value is ignored; a new value reloads page 1 into groupAdapter
        // only.
        if (curOrderSearchEntity?.value != entity.value) {
            curOrderSearchEntity = entity
            getGamekeyGroupList(1){result->
                groupAdapter?.setNewData(result)
            }
        }
    }

    private fun showSearchPopWindow(gameList: List<SearchMindEntity>) {
        searchPopAdapter.setNewData(gameList)
        // The listener is set again on every call. A click writes the suggestion's name into the
        // search field with isSelectStr set, so the text-change handler searches groups instead of
        // fetching suggestions again.
        searchPopAdapter.setOnItemClickListener { adapter, view, position ->
            val curstr = (adapter.data[position] as SearchMindEntity).name
            searchPopWindow?.dismiss()
            isSelectStr = true
            findViewById<EditText>(R.id.mymanager_searchet).setText(curstr)
        }
        // The popup is built once and reused; its width is taken from the search field at creation
        // time.
        if (searchPopWindow == null) {
            searchPopWindow = PopupWindow(context).apply {
                val popcontent = View.inflate(context, R.layout.view_labby_searchpop, null)
                popcontent.findViewById<RecyclerView>(R.id.searchpoplist)
                    .apply {
                        layoutManager = LinearLayoutManager(context)
                        adapter = searchPopAdapter
                    }
                setContentView(popcontent)
                setWidth(findViewById<EditText>(R.id.mymanager_searchet).width)
                height = WindowManager.LayoutParams.WRAP_CONTENT
                setBackgroundDrawable(context.resources.getDrawable(R.drawable.bg_0b1822_solid_c9e2fc20_border))
                isTouchable = true
                isOutsideTouchable = true
            }
        }
        // Anchored below the search field, offset downward by the qb_px_5 dimension.
        searchPopWindow?.showAsDropDown(
            findViewById<EditText>(R.id.mymanager_searchet),
            0,
            resources.getDimension(R.dimen.qb_px_5).toInt(),
            Gravity.BOTTOM
        )
    }

    /**
     * Casts the clicked item to GroupEntity and stacks a GroupKeyboardListView on top as a child
     * of this FrameLayout, passing the position and the adapter it came from.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.data?.get(position) as GroupEntity?)?.let {
            addView(GroupKeyboardListView(context, it, position, adapter as KeyboardManagerAdapter?).apply {
                myKeyboarListener = this@MyKeyboardManagerView.myKeyboarListener
            })
        }
    }

    /**
     * A missing body or result becomes an empty list, so the caller opens no popup.
     */
    private fun findGamesByKeyWord(keyWord: String, callback: (List<SearchMindEntity>) -> Unit) {
        startPostRequest(
            this@MyKeyboardManagerView, "moonBox/findByKeyWord.json",
            addMac("keyWord" to keyWord, "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<List<SearchMindEntity>>>() {
                override fun onSuccess(response: Response<ComResult<List<SearchMindEntity>>>?) {
                    callback(response?.body()?.result ?: ArrayList())
                }
            })
    }

    /**
     * Page size is fixed at 10, and the type is sent as an empty string when no search type is
     * chosen.
     */
    private fun getGamekeyGroupList(page: Int,successCallback:(List<GroupEntity>)->Unit) {
        startPostRequest(
            this@MyKeyboardManagerView, "gamekey/getGamekeyGroupList.json",
            addMac(
                "page" to page.toString(), "type" to (curOrderSearchEntity?.value
                    ?: ""), "pageSize" to "10", "token" to LoginManager.token,
                "searchKey" to curSearchKey,
                "skipEntry" to "1"
            ),
            callback = object : JsonCallback<ComResult<GroupListBean>>() {
                // Runs after both success and error: stops the refresh and load-more indicators
                // and removes the veil.
                override fun onFinish() {
                    super.onFinish()
                    findViewById<SmartRefreshLayout>(R.id.mymanager_refresh).finishLoadmore()
                    findViewById<SmartRefreshLayout>(R.id.mymanager_refresh).finishRefresh()
                    findViewById<VeilRecyclerFrameView>(R.id.mymanager_list).unVeil()
                }

                // Both empty views show the error state, whichever adapter is displayed.
                override fun onError(response: Response<ComResult<GroupListBean>>?) {
                    super.onError(response)
                    groupEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                    groupSearchEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                }
                override fun onSuccess(response: Response<ComResult<GroupListBean>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        // Load more stays enabled only while totalPage exceeds the loaded page,
                        // and a missing totalPage counts as 1. For example, totalPage 3 with page
                        // 2 keeps it on, while page 3 turns it off.
                        findViewById<SmartRefreshLayout>(R.id.mymanager_refresh)?.setEnableLoadmore((it.totalPage ?: 1) > page)
                        // curGroupPage changes and the callback runs only when the result carries
                        // a group list.
                        it.groupList?.let {
                            curGroupPage = page
                            successCallback(it)
                        }
                    }
                    // After any success, both empty views go back to the no-data state.
                    groupEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                    groupSearchEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                }
            })
    }

    /**
     * Uses a GET request, unlike the list and suggestion calls; the callback runs only on success.
     */
    private fun addGameKeyGroup(name:String,callback:()->Unit) {
        startGetRequest(
            this@MyKeyboardManagerView, "gamekey/addGameKeyGroup.json",
            addMac("name" to name, "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    callback()
                }
            })
    }

     /**
      * Opens a nested view for each loaded group whose type is "5", using the index of the first
      * equal element as its position. An empty or unloaded list instead sets isgotothegroup, so
      * the initial load can replay this call.
      */
     fun gotothegroup(){
        Log.d("MyKeyboardView"," groupAdapter?.data?: ${groupAdapter?.data?.size}")

        groupAdapter?.data?.takeIf { it.isNotEmpty() }?.let { data ->
            data.forEach {
                if (it.type == "5") {
                    this.onItemClick(groupAdapter, null, groupAdapter?.data?.indexOf(it) ?: 0)
                }
            }
        } ?: run {
            // list not loaded yet: open the group once the first page arrives
            isgotothegroup = true
        }
    }
}
