/*
 * Shows a paged, pull-to-refresh list of keyboards for one game, or a general list when no game id
 * is given. The constructor stores the id and inflates the layout, and a posted block then wires
 * up the refresh layout, adapter, empty view and list before loading page 1. Refresh and the first
 * load request page 1 and replace the adapter data, while load-more requests curPage+1 and
 * appends. Both request helpers share curPage, the empty view and the refresh layout, and turn
 * load-more on or off from the page count in each response. Item and praise-stamp taps go to the
 * listener.
 */
package net.dalmefen.view.keyboardlabby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.fragment_game_keyboardlist.view.*

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.applabby.GameDetailView
import net.dalmefen.view.refreshheader.MyRefreshHeader

class GameKeyboardListView : FrameLayout {
    /**
     * A value of -1 picks listHandleKey over findgameByType in the first load, in refresh and in
     * load-more.
     */
    private var gameid: Int = -1
    /**
     * The last page that loaded. It only moves forward in onSuccess when the result is non-null,
     * so a failed load-more asks for the same next page again.
     */
    private var curPage = 1
    var listener: OnGameKeyboardViewListener? = null
    private var keyboardAdapter: HotKeyboardAdapter? = null
    private var loadEmptyView: CommEmptyView? = null

    constructor(context: Context,gameid:Int,gameName:String,gameDetailView: GameDetailView?=null):super(context){
        // The id is stored before initView, so the posted block reads the right id.
        this.gameid = gameid
        initView(gameName)
    }

    fun initView(gameName:String){
        LayoutInflater.from(context).inflate(R.layout.fragment_game_keyboardlist, this)
        // Everything below runs from the view's message queue, so keyboardAdapter and
        // loadEmptyView stay null until it runs. A listener set right after construction is
        // therefore in place before the first tap.
        post{
            if (!gameName.isNullOrBlank()){
                gamename.setText(gameName)
            }else{
                gamename.visibility = View.GONE
            }
            gamekeyboardlist_refresh.apply {
                // Load-more starts off. Only a successful response that reports more pages turns
                // it on.
                setEnableLoadmore(false)
                setEnableRefresh(true)
                setRefreshHeader(MyRefreshHeader(context).apply {
                    setPrimaryColors(resources.getColor(R.color.transparent))
                    setLoaingColor(R.color.green_39db2b)
                })
                setRefreshFooter(ClassicsFooter(context))
                setOnRefreshListener {
                    if (gameid==-1){
                        // Refresh always asks for page 1 and replaces the whole list.
                        listHandleKey(1){ keyboardList->
                            keyboardAdapter?.setNewData(keyboardList)
                        }
                    }else{
                        findgameByType(gameid,1){ keyboardList->
                            keyboardAdapter?.setNewData(keyboardList)
                        }
                    }
                }
                setOnLoadmoreListener {
                    if (gameid==-1){
                        // The next page is curPage+1. For example, after page 2 has loaded, this
                        // requests page 3 and appends it.
                        listHandleKey(curPage+1){ keyboardList->
                            keyboardAdapter?.addData(keyboardList)
                        }
                    }else{
                        findgameByType(gameid,curPage+1){ keyboardList->
                            keyboardAdapter?.addData(keyboardList)
                        }
                    }
                }
            }
            keyboardAdapter = HotKeyboardAdapter(arrayListOf(),{
                listener?.onPreviewKeyboard(it)
            })
            // The main button opens the listener's created-keyboards page. The right action calls
            // autoRefresh, which runs the refresh listener above again.
            loadEmptyView = CommEmptyView(context, "抱歉，当前类目里暂时没有键盘", showBtn = true, btnText = "上传键盘", action = {
                listener?.goMycreatedKeyboardPage()
            },right_action = {
                gamekeyboardlist_refresh.autoRefresh()
            })
            // The request callbacks switch this view between loading, no-data and error states.
            keyboardAdapter?.setEmptyView(loadEmptyView)
            keyboardAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.data[position] as ComKeyboardEntity
                when(view.id){
                    R.id.hotkeyboard_praisestamp -> {
                        // The event name contains the item id. For example, id 42 gives
                        // "KeyboardHall_keyboard42_Check".
                        XrEvent.addEvent("KeyboardHall_keyboard"+item.id+"_Check")
                        listener?.onPreviewKeyboard(item)
                    }
                }
            }
            gamekeyboardlist.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = keyboardAdapter
            }
            // The first load uses the same branch and page 1 as refresh.
            if (gameid==-1){
                listHandleKey(1){ keyboardList->
                    keyboardAdapter?.setNewData(keyboardList)
                }
            }else{
                findgameByType(gameid,1){ keyboardList->
                    keyboardAdapter?.setNewData(keyboardList)
                }
            }
        }
    }
    /*
     获取键盘
     */
    private fun listHandleKey(page:Int,callback:(List<ComKeyboardEntity>)->Unit){
        // Sends the token, the page and a fixed page size of 10, passed through addMac.
        startRequest("listHandleKey", addMac("token" to LoginManager.token, "page" to page.toString(),"pageSize" to "10"), callback = object : JsonCallback<ComResult<KeyboardAllEntity>>() {

            override fun onStart(request: Request<ComResult<KeyboardAllEntity>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
            }

            override fun onFinish() {
                super.onFinish()
                // Both indicators are closed here, so whichever one started the request stops.
                gamekeyboardlist_refresh?.finishRefresh()
                gamekeyboardlist_refresh?.finishLoadmore()
            }

            override fun onSuccess(response: Response<ComResult<KeyboardAllEntity>>?) {
                super.onSuccess(response)
                val body = response?.body()
                val results = body?.result
                if (null != results) {
                    // The callback runs before curPage changes, so the adapter already holds the
                    // page by the time curPage names it.
                    callback.invoke(results.ydnGamekeys)
                    curPage = page
                    // For example, page 3 of 3 turns load-more off, while page 2 of 3 leaves it
                    // on.
                    gamekeyboardlist_refresh.setEnableLoadmore(curPage<results.pages)
                }
                // This is set after every successful response, including one with a null result,
                // and in that case the callback never runs.
                loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
            }

            override fun onError(response: Response<ComResult<KeyboardAllEntity>>) {
                super.onError(response)
                // The callback gets an empty list. On refresh or first load this clears the list
                // through setNewData, and on load-more it adds nothing.
                callback.invoke(arrayListOf())
                loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)

            }
        })
    }
    /*
    通过游戏类别获取键盘
     */
    private fun findgameByType(gameTypeId:Int,page:Int,callback:(List<ComKeyboardEntity>)->Unit){
        // Same parameters as listHandleKey, plus the app version name and gameTypeId.
        val data = addMac("version" to AppUtil.getVersionName(context),"gameTypeId" to gameTypeId.toString(), "token" to LoginManager.token, "page" to page.toString(),"pageSize" to "10")
        startRequest("findgameKeyPageByTypeId", data, callback = object : JsonCallback<ComResult<KeyboardAllEntity>>() {
            override fun onStart(request: Request<ComResult<KeyboardAllEntity>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
            }
            override fun onFinish() {
                super.onFinish()
                gamekeyboardlist_refresh?.finishRefresh()
                gamekeyboardlist_refresh?.finishLoadmore()
            }
            override fun onSuccess(response: Response<ComResult<KeyboardAllEntity>>?) {
                super.onSuccess(response)
                val body = response?.body()
                val results = body?.result
                if (null != results) {
                    callback.invoke(results.ydnGamekeys)
                    curPage = page
                    // The same page check as in listHandleKey. A response with pages equal to 1
                    // keeps load-more off.
                    gamekeyboardlist_refresh.setEnableLoadmore(curPage<results.pages)
                }
                loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
            }
            override fun onError(response: Response<ComResult<KeyboardAllEntity>>) {
                super.onError(response)
                // As in listHandleKey, an error clears the list on refresh and leaves curPage
                // unchanged.
                callback.invoke(arrayListOf())
                loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)

            }
        })
    }
}
