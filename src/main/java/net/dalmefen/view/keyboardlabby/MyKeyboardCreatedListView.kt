/*
 * Shows two paged lists of the signed-in user's created items, one for the keyboard tab and one
 * for the controller tab, and the radio group switches between them. All wiring runs in a posted
 * block after inflation. Each tab has its own refresh layout, adapter, empty view and current
 * page. findMyKeyboardFour is the one fetch path: pull-to-refresh, empty-view retry, a tab switch
 * onto an empty list and a sort change all load page 1 and replace the list, while load-more asks
 * for the next page and appends it. The sort chosen in the spinner is kept in curOrderSearchEntity
 * and sent as orderBy with every later request.
 */
package net.dalmefen.view.keyboardlabby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.OrderSearchEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.showcleargameHistoydialog
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.CusSpinnerView
import net.dalmefen.view.OnSpinnerSelectListener
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.refreshheader.MyRefreshHeader

class MyKeyboardCreatedListView(context: Context) : FrameLayout(context), OnSpinnerSelectListener {
    /**
     * The adapters and empty views stay null until the posted setup runs, so each use goes through
     * ?. and does nothing before then.
     */
    private var controllerAdapter: MyCreatedAdapter? = null
    private var keyboardAdapter: MyCreatedAdapter? = null
    private var keyboardloadEmptyView: CommEmptyView? = null
    private var controllerloadEmptyView: CommEmptyView? = null
    /**
     * Holds the active sort option. It is null until the config yields a non-empty order list or
     * the spinner reports a pick, and then the request sends orderBy as "".
     */
    private var curOrderSearchEntity: OrderSearchEntity? = null
    /**
     * Holds the last page that loaded successfully for each tab. It is set only in onSuccess, so a
     * failed load-more leaves it unchanged and the next pull asks for the same page again. For
     * example, after page 2 loads, load-more requests page 3.
     */
    private var curKeyboardPage = 1
    private var curControllerPage = 1
    /**
     * Sent as searchKey with every list request; nothing in this class assigns it.
     */
    private var curSearchKey = ""

    /**
     * Receives preview and use taps from rows in both tabs.
     */
    var myKeyboarListener : OnMyKeyboarListener? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.view_mykeyboard_historylist, this)

        // The setup below is queued on the UI thread, so it runs after the constructor has
        // returned, not during it.
        post{

            // The layout's remove-all button is hidden here.
            findViewById<Button>(R.id.history_removeall).visibility = View.GONE

            findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).apply {
                //开始下拉刷新和上拉加载
                setEnableRefresh(true)
                setEnableLoadmore(true)
                //使用自定义Header
                val refreshHeader = MyRefreshHeader(context)
                refreshHeader.setPrimaryColors(refreshHeader.resources.getColor(R.color.transparent))//顶部背景
                refreshHeader.setLoaingColor(R.color.green_39db2b)//圈圈颜色

                setRefreshHeader(refreshHeader)
                //添加Footer
                setRefreshFooter(ClassicsFooter(context))
                //点击下拉刷新操作
                setOnRefreshListener {
                    // A pull on the keyboard tab loads page 1 and replaces the rows, which
                    // discards any appended pages.
                    findMyKeyboardFour(true, 1){
                        keyboardAdapter?.setNewData(it)
                    }
                }

                //上拉加载操作
                setOnLoadmoreListener {
                    // Load-more requests the page after the last one that succeeded and appends
                    // its rows to the list.
                    findMyKeyboardFour(true, curKeyboardPage + 1){
                        keyboardAdapter?.addData(it)
                    }
                }
            }

            findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh).apply {
                //开始下拉刷新和上拉加载
                setEnableRefresh(true)
                setEnableLoadmore(true)
                //使用自定义Header
                val refreshHeader = MyRefreshHeader(context)
                refreshHeader.setPrimaryColors(refreshHeader.resources.getColor(R.color.transparent))//顶部背景
                refreshHeader.setLoaingColor(R.color.green_39db2b)//圈圈颜色

                setRefreshHeader(refreshHeader)
                //添加Footer
                setRefreshFooter(ClassicsFooter(context))
                //点击下拉刷新操作
                setOnRefreshListener {
                    // The controller tab does the same with isKeyboard false, so it keeps its own
                    // page counter.
                    findMyKeyboardFour(false, 1){
                        controllerAdapter?.setNewData(it)
                    }
                }

                //上拉加载操作
                setOnLoadmoreListener {
                    findMyKeyboardFour(false, curControllerPage + 1){
                        controllerAdapter?.addData(it)
                    }
                }
            }
            //创建空白View
            keyboardloadEmptyView = CommEmptyView(context, "暂无键盘", false, "", action = {}, right_action = {
                findMyKeyboardFour(true, 1){
                    keyboardAdapter?.setNewData(it)
                }
            })

            // The keyboard empty view's retry action, just above, reloads page 1. It is attached
            // to the adapter only in the first onFinish, so nothing empty shows before the first
            // response.
            keyboardAdapter = MyCreatedAdapter(mutableListOf())
            keyboardAdapter?.setOnItemChildClickListener { adapter, view, position ->
                if (position == -1) return@setOnItemChildClickListener
                val entity = adapter.data[position] as ComKeyboardEntity
                when(view.id){
                    R.id.item_created__root -> {
                        myKeyboarListener?.onPreviewKeyboard(entity)
                    }
                    R.id.item_created_delete -> {
                        // Only rows with a non-null id can be deleted; for a null id the tap does
                        // nothing.
                        entity.id?.let {
                            // The first lambda (cancel) does nothing; only the confirm lambda
                            // sends the delete request.
                            showcleargameHistoydialog(context, "删除键盘", "确认删除此键盘？"
                                , {
                                }
                                , {
                                    delKeyboard(it){
                                        // This removes the row with the deleted id, wherever it
                                        // is now, once the server confirms the delete.
                                        val index = keyboardAdapter?.data?.indexOfFirst { row -> row.id == it } ?: -1
                                        if (index >= 0) keyboardAdapter?.remove(index)
                                    }
                                })
                        }
                    }
                    R.id.item_created_detail -> {
                        myKeyboarListener?.useKeyboard(entity)
                    }
                }

            }


            // Works like the keyboard empty view: retry reloads controller page 1 and replaces the
            // list.
            controllerloadEmptyView = CommEmptyView(context, "暂无手柄", false, "", action = {}, right_action = {
                findMyKeyboardFour(false, 1){
                    controllerAdapter?.setNewData(it)
                }
            })
            controllerAdapter = MyCreatedAdapter(mutableListOf())
            controllerAdapter?.setOnItemChildClickListener { adapter, view, position ->
                if (position == -1) return@setOnItemChildClickListener
                val entity = adapter.data[position] as ComKeyboardEntity
                when(view.id){
                    R.id.item_created__root -> {
                        myKeyboarListener?.onPreviewKeyboard(entity)
                    }
                    R.id.item_created_delete -> {
                        entity.id?.let {
                            showcleargameHistoydialog(context, "删除手柄", "确认删除此手柄？"
                                , {
                                }
                                , {
                                    delKeyboard(it){
                                        // The row is looked up by id, not by the tapped position,
                                        // because the list may be refreshed or reordered while the
                                        // delete is in flight. The result -1 (not found, or a null
                                        // adapter) removes nothing.
                                        val index = controllerAdapter?.data?.indexOfFirst { row -> row.id == it } ?: -1
                                        if (index >= 0) controllerAdapter?.remove(index)
                                    }
                                })
                        }
                    }
                    R.id.item_created_detail -> {
                        myKeyboarListener?.useKeyboard(entity)
                    }
                }

            }

            findViewById<RecyclerView>(R.id.mykeyboard_historylist).apply {
                this.layoutManager = LinearLayoutManager(context)
                // Adds only bottom spacing between rows, sized from the qb_px_8 dimension.
                this.addItemDecoration(SpacesItemDecorationtwo(0, 0, 0, context.resources.getDimension(R.dimen.qb_px_8).toInt()))
                this.adapter = keyboardAdapter
            }

            findViewById<RecyclerView>(R.id.mycontroller_historylist).apply {
                this.layoutManager = LinearLayoutManager(context)
                this.addItemDecoration(SpacesItemDecorationtwo(0, 0, 0, context.resources.getDimension(R.dimen.qb_px_8).toInt()))
                this.adapter = controllerAdapter
            }
            // Spinner picks arrive in onSpinnerItemSelect.
            findViewById<CusSpinnerView>(R.id.myhistory_orderpinner).setSpinnerSelectListener(this@MyKeyboardCreatedListView)

            // When the server config has an order list, its first entry becomes the default sort
            // before the first fetch, and an empty list hides the spinner. If any level is null,
            // the spinner keeps its layout visibility and orderBy stays "".
            Apis.gameKeyOrderSearchConfig()?.apply {
                this.myKey?.let {
                    it.myCreate?.let {
                        it.order?.let {
                            if (it.isNotEmpty()) {
                                curOrderSearchEntity = it[0]
                                findViewById<CusSpinnerView>(R.id.myhistory_orderpinner).visibility = View.VISIBLE
                                findViewById<CusSpinnerView>(R.id.myhistory_orderpinner).setSpinnerData(it.toMutableList())
                            } else {
                                findViewById<CusSpinnerView>(R.id.myhistory_orderpinner).visibility = View.GONE
                            }
                        }
                    }
                }
            }

            // Switching tabs flips which refresh layout is visible. It fetches page 1 only if that
            // tab's list is empty, so loaded pages survive tab switches, while a tab cleared by a
            // sort change refetches here.
            findViewById<RadioGroup>(R.id.mykeyboard_rg).onCheckedChange { group, checkedId ->
                when(checkedId){
                    R.id.keyboard_rb -> {
                        findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh).visibility = View.GONE

                        if (keyboardAdapter?.data?.isEmpty() == true)//如果当前的tab没有数据
                            findMyKeyboardFour(true, 1){
                                keyboardAdapter?.setNewData(it)
                            }
                    }
                    R.id.controller_rb -> {
                        findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh).visibility = View.VISIBLE
                        if (controllerAdapter?.data?.isEmpty() == true)//如果当前的tab没有数据
                            findMyKeyboardFour(false, 1){
                                controllerAdapter?.setNewData(it)
                            }

                    }
                }
            }
            //直接执行一次切换标签 用于触发网络请求
            findViewById<RadioGroup>(R.id.mykeyboard_rg).check(R.id.keyboard_rb)
        }


    }

    /**
     * Builds the list query with type "1", pageSize "10" and isHandle "0" for keyboards or "1" for
     * controllers. successCallback gets the rows only when the response body has a result, and the
     * caller decides whether they replace or append.
     */
    private fun findMyKeyboardFour(isKeyboard: Boolean, page: Int, successCallback: (List<ComKeyboardEntity>) -> Unit){
        startRequest("findMyKeyboardFour", addMac("page" to page.toString(), "type" to "1", "pageSize" to "10", "token" to LoginManager.token,
            "orderBy" to (curOrderSearchEntity?.let {
                it.value?:""
            }?:""), "searchKey" to curSearchKey,"isHandle" to if(isKeyboard)  "0" else "1"), callback = object : JsonCallback<ComResult<KeyboardRecordEntity>>(){
            override fun onStart(request: Request<ComResult<KeyboardRecordEntity>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                if (isKeyboard)
                    // The matching empty view shows a loading state. It is visible only when that
                    // adapter has the empty view attached and no rows.
                    keyboardloadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
                else
                    controllerloadEmptyView?.changeState(CommEmptyView.STATE_LOADING)

            }

            override fun onError(response: Response<ComResult<KeyboardRecordEntity>>?) {
                super.onError(response)
                if (isKeyboard)
                    keyboardloadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                else
                    controllerloadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
            }

            // Ends both the refresh and load-more animations of the requesting tab, whichever one
            // started. It then attaches each adapter's empty view the first time any request
            // finishes, for both tabs at once.
            override fun onFinish() {
                super.onFinish()
                if (isKeyboard){
                    findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).finishLoadmore()
                    findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).finishRefresh()
                } else{
                    findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh).finishLoadmore()

                }
                if (keyboardAdapter?.emptyView == null)//初始化空data数据 数据处理
                    keyboardAdapter?.setEmptyView(keyboardloadEmptyView)
                if (controllerAdapter?.emptyView == null)//初始化空data数据 数据处理
                    controllerAdapter?.setEmptyView(controllerloadEmptyView)
            }

            override fun onSuccess(response: Response<ComResult<KeyboardRecordEntity>>?) {
                super.onSuccess(response)
                response?.body()?.let{
                    it.result?.let {
                        if (isKeyboard){
                            // The page is recorded and load-more is re-enabled only while pages
                            // exceeds it. With pages = 3: after page 2, 3 > 2 keeps load-more on;
                            // after page 3, 3 > 3 turns it off.
                            curKeyboardPage = page
                            this@MyKeyboardCreatedListView.findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh)?.setEnableLoadmore(it.pages > page)
                        } else{
                            curControllerPage = page
                            this@MyKeyboardCreatedListView.findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh)?.setEnableLoadmore(it.pages > page)

                        }
                        // myGamekeys goes straight to the caller's replace or append.
                        successCallback(it.myGamekeys)
                    }
                }
                // The empty view is set to no-data after every success, even when the body or
                // result was null and no rows were delivered.
                if (isKeyboard)
                    keyboardloadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                else
                    controllerloadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
            }

        })
    }

    /**
     * Deletes by id. callBack runs only on success. On failure a message is shown only when the
     * exception is MyException; other errors pass silently.
     */
    private fun delKeyboard(i: Int, callBack: () -> Unit){
        startRequest("deleteKeyBoard", addMac("token" to LoginManager.token, "keyboardId" to i.toString()), callback = object : JsonCallback<SimpleResult>(){
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                callBack()
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                response?.exception?.let {
                    if (it is MyException) {
                        CusToast.show(context, it.errorBean.message)
                    }
                }
            }

        })
    }

    /**
     * Only the keyboard tab is refreshed. autoRefresh fires its refresh listener, which reloads
     * page 1 and replaces the rows.
     */
    fun refreshData(){
        this@MyKeyboardCreatedListView?.findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh)?.autoRefresh()
    }
    override fun onSpinnerItemSelect(entity: OrderSearchEntity) {
        // The analytics event name embeds the chosen sort value, so each option logs as a separate
        // event.
        addEvent("cloud_MyKeyboard_MyCreation_sort_${entity.value}")
        // Only a changed sort value reloads, and only the visible tab reloads, from page 1. The
        // other tab's list is cleared, so switching to it fetches page 1 in the new order.
        if (curOrderSearchEntity?.value != entity.value){
            curOrderSearchEntity = entity
            // The checked radio button decides which tab reloads now; the other tab's rows are
            // cleared so its next tab switch refetches.
            if (findViewById<RadioGroup>(R.id.mykeyboard_rg).checkedRadioButtonId == R.id.keyboard_rb) {
                controllerAdapter?.setNewData(mutableListOf())
                findMyKeyboardFour(true, 1){
                    keyboardAdapter?.setNewData(it)
                }
            } else {
                keyboardAdapter?.setNewData(mutableListOf())
                findMyKeyboardFour(false, 1){
                    controllerAdapter?.setNewData(it)
                }
            }
        }
    }
}
