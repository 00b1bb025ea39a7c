/*
 * Shows two paged lists of saved layouts in one view, switched by a radio group: the keyboard list
 * and the controller list, told apart by "isHandle" "0" and "1". findMyKeyboardFour loads every
 * page for both lists. Pull-to-refresh, retry, tab switches, sort changes and successful deletes
 * all request page 1 and replace the list. Load-more requests the next page and appends it. Almost
 * all setup runs in a posted block, so the adapters, empty views and listeners stay null or unset
 * until that block runs. State shared across requests: the last applied page per list, a load
 * counter per list, and the current sort option.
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
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showcleargameHistoydialog
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.CusSpinnerView
import net.dalmefen.view.OnSpinnerSelectListener
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * listType is sent as "type" on every load; the value 3 hides the clear-all button and the sort
 * spinner and switches the empty text. myKeyboarListener receives every preview and use tap from
 * both lists, and the spinner reports its picks through onSpinnerItemSelect.
 */
class MyKeyboardHistoryListView(context: Context, val listType: Int, val myKeyboarListener: OnMyKeyboarListener) : FrameLayout(context), OnSpinnerSelectListener {
    /**
     * The current sort option; its value is sent as "orderBy". It stays null when listType is 3 or
     * the config has no options, and then the fallback after ?: is sent instead.
     */
    private var curOrderSearchEntity: OrderSearchEntity? = null
    /**
     * Sent as "searchKey" on every load; nothing shown here assigns it, so it keeps its initial
     * value.
     */
    private var curSearchKey: String = ""
    /**
     * Null until the posted init block runs, which is why every use goes through ?.
     */
    var keyboardAdapter: HistoryKeyboardAdapter? = null
    /**
     * The last page whose answer was applied to the keyboard list, set only by an accepted
     * success. Load-more asks for this plus one: after page 2 is applied it requests page 3, and a
     * refresh resets it to 1.
     */
    var curKeyboardPage = 1
    var curControllerPage = 1
    // The loads sent so far for each list (keyboards, controllers); only the latest one's answer is shown.
    private val loads = IntArray(2)
    /**
     * Null until the posted init block runs; its adapter is also the one onSpinnerItemSelect
     * clears.
     */
    var controllerAdapter: HistoryKeyboardAdapter? = null
    /**
     * findMyKeyboardFour moves these views through loading, error and no-data states; their retry
     * callbacks reload page 1.
     */
    var keyboardloadEmptyView: CommEmptyView? = null
    var controllerloadEmptyView: CommEmptyView? = null

    /**
     * Only the inflate runs right away. Because the rest is posted, a showCollection call made
     * before it runs is overridden by the final check of keyboard_rb.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_mykeyboard_historylist, this)
        this.post {
            // listType 3 gets no clear-all button; any other value shows it and wires the
            // confirmation dialog.
            if (listType == 3) {
                findViewById<Button>(R.id.history_removeall).visibility = View.GONE
            } else {
                findViewById<Button>(R.id.history_removeall).visibility = View.VISIBLE
                findViewById<Button>(R.id.history_removeall).onClick {
                    addEvent("cloud_MyKeyboard_record_Clear")
                    // The first callback gets a Boolean and only logs close or cancel. The second
                    // runs on confirm and clears the tab that is currently checked. It calls
                    // deleteGameKeyHistory without an id, so the default parameter value is sent.
                    showcleargameHistoydialog(context, "清空记录", "确认清空历史记录？", {
                        if (it) {
                            addEvent("cloud_MyKeyboard_record_Clear_close")
                        } else {
                            addEvent("cloud_MyKeyboard_record_Clear_cancel")
                        }
                    }, {
                        addEvent("cloud_MyKeyboard_record_Clear_once")
                        deleteGameKeyHistory(findViewById<RadioGroup>(R.id.mykeyboard_rg).checkedRadioButtonId == R.id.keyboard_rb)
                    })
                }
            }
            // The keyboard list's refresh replaces the data with page 1, and its load-more appends
            // page curKeyboardPage + 1. Both animations are stopped in findMyKeyboardFour's
            // onFinish.
            findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).apply {
                setEnableRefresh(true)
                setEnableLoadmore(true)
                setRefreshHeader(MyRefreshHeader(context).apply {
                    this.setPrimaryColors(this.resources.getColor(R.color.transparent))
                    this.setLoaingColor(R.color.green_39db2b)
                })
                setRefreshFooter(ClassicsFooter(context))
                setOnRefreshListener {
                    findMyKeyboardFour(true, 1) {
                        keyboardAdapter?.setNewData(it)
                    }
                }
                setOnLoadmoreListener {
                    findMyKeyboardFour(true, curKeyboardPage + 1) {
                        keyboardAdapter?.addData(it)
                    }
                }
            }

            // Same wiring as the keyboard list, but it reads curControllerPage and fills
            // controllerAdapter.
            findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh).apply {
                setEnableRefresh(true)
                setEnableLoadmore(true)
                setRefreshHeader(MyRefreshHeader(context).apply {
                    this.setPrimaryColors(this.resources.getColor(R.color.transparent))
                    this.setLoaingColor(R.color.green_39db2b)
                })
                setRefreshFooter(ClassicsFooter(context))
                setOnRefreshListener {
                    findMyKeyboardFour(false, 1) {
                        controllerAdapter?.setNewData(it)
                    }
                }
                setOnLoadmoreListener {
                    findMyKeyboardFour(false, curControllerPage + 1) {
                        controllerAdapter?.addData(it)
                    }
                }
            }
            // Built as a local so the listeners below can capture it. It is stored in the field
            // only after setup, and its constructor lambda forwards the tapped entity for preview.
            val controllerAdapter = HistoryKeyboardAdapter(ArrayList(), listType) {
                myKeyboarListener.onPreviewKeyboard(it)
            }
            // The retry callback reloads page 1 through the field, which the code two statements
            // below assigns before any tap can happen.
            controllerloadEmptyView = CommEmptyView(context, if (listType == 3) "暂无收藏记录" else "暂无历史记录", false, "", { }, {
                findMyKeyboardFour(false,1){
                    this.controllerAdapter?.setNewData(it)
                }
            })
            controllerAdapter.emptyView = controllerloadEmptyView
            // An action that needs the entity id does nothing when the id is null. Each one asks
            // for confirmation, sends its request and, on success, reloads the controller list
            // through autoRefresh. Unlike the keyboard list, these dialogs log no events.
            controllerAdapter.setOnItemChildClickListener { adapter, view, position ->
                val curEntity = adapter.data[position] as ComKeyboardEntity
                when (view.id) {
                    R.id.keyboard_collect_stick -> {
                        curEntity.id?.toInt()?.apply {
                            showcleargameHistoydialog(context, "置顶方案", "是否将该手柄置顶并添加到常用方案", {
                            }, {
                                // Runs only when setTopCollection's response has a body;
                                // autoRefresh then goes through the refresh listener and reloads
                                // page 1.
                                setTopCollection(this.toString()){
                                    findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh).autoRefresh()
                                }
                            })
                        }
                    }

                    R.id.keyboard_collect_cancel -> {
                        curEntity.id?.toInt()?.apply {
                            showcleargameHistoydialog(context, "取消收藏", "取消后将无法复原，是否确认取消收藏？", {
                            }, {
                                deleteGameKeyCollection(this.toString()) {
                                    findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh).autoRefresh()
                                }
                            })
                        }
                    }
                    R.id.keyboard_delete -> {
                        curEntity.id?.toInt()?.apply {
                            showcleargameHistoydialog(context, "删除记录", "取消后将无法复原，是否确认删除？", {
                            }, {
                                // No removal here, because deleteGameKeyHistory reloads the
                                // list on success.
                                deleteGameKeyHistory(false,this.toString())
                            })
                        }
                    }
                    R.id.keyboard_detail -> {
                        myKeyboarListener.useKeyboard(curEntity)
                    }
                    R.id.keyboard_root -> {
                        myKeyboarListener.onPreviewKeyboard(curEntity)
                    }
                }
            }
            this.controllerAdapter = controllerAdapter
            // Mirrors the controller adapter, but fills the keyboard list and logs events for the
            // pin dialog.
            val keyboardAdapter = HistoryKeyboardAdapter(ArrayList(), listType) {
                myKeyboarListener.onPreviewKeyboard(it)
            }
            keyboardloadEmptyView = CommEmptyView(context, if (listType == 3) "暂无收藏记录" else "暂无历史记录", false, "", { }, {
                findMyKeyboardFour(true,1){
                    keyboardAdapter?.setNewData(it)
                }
            })
            keyboardAdapter.emptyView = keyboardloadEmptyView
            keyboardAdapter.setOnItemChildClickListener { adapter, view, position ->
                val curEntity = adapter.data[position] as ComKeyboardEntity
                when (view.id) {
                    R.id.keyboard_collect_stick -> {
                        curEntity.id?.toInt()?.apply {
                            showcleargameHistoydialog(context, "置顶方案", "是否将该手柄置顶并添加到常用方案", {
                                addEvent("cloud_MyKeyboard_MyCollect_istop_cancel")
                            }, {
                                setTopCollection(this.toString()){
                                    findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).autoRefresh()
                                    addEvent("cloud_MyKeyboard_MyCollect_istop_once")
                                }
                            })
                        }
                        // Logged on every pin tap, outside the id check, so it is recorded even
                        // when the id is null.
                        addEvent("cloud_MyKeyboard_MyCollect_istop")
                    }
                    R.id.keyboard_collect_cancel -> {
                        curEntity.id?.toInt()?.apply {
                            showcleargameHistoydialog(context, "取消收藏", "取消后将无法复原，是否确认取消收藏？", {
                            }, {
                                deleteGameKeyCollection(this.toString()) {
                                    findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).autoRefresh()
                                }
                            })
                        }
                    }
                    R.id.keyboard_delete -> {
                        curEntity.id?.toInt()?.apply {
                            showcleargameHistoydialog(context, "删除记录", "取消后将无法复原，是否确认删除？", {
                            }, {
                                // true targets the keyboard list; deleteGameKeyHistory reloads
                                // that list itself on success.
                                deleteGameKeyHistory(true,this.toString())
                            })
                        }
                    }
                    R.id.keyboard_detail -> {
                        myKeyboarListener.useKeyboard(curEntity)
                    }
                    R.id.keyboard_root -> {
                        myKeyboarListener.onPreviewKeyboard(curEntity)
                    }
                }
            }
            this.keyboardAdapter = keyboardAdapter
            // Both lists scroll vertically, with a qb_px_8 gap below each item.
            findViewById<RecyclerView>(R.id.mycontroller_historylist).apply {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(SpacesItemDecorationtwo(0, 0, 0, context.resources.getDimension(R.dimen.qb_px_8).toInt()))
                adapter = controllerAdapter
            }
            findViewById<RecyclerView>(R.id.mykeyboard_historylist).apply {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(SpacesItemDecorationtwo(0, 0, 0, context.resources.getDimension(R.dimen.qb_px_8).toInt()))
                adapter = keyboardAdapter
            }
            findViewById<CusSpinnerView>(R.id.myhistory_orderpinner).setSpinnerSelectListener(this)
            //筛选
            initSpinnerConfig(listType)
            // Shows one refresh layout and hides the other. It fetches page 1 only when that
            // adapter is empty, so a list that is already loaded is kept as it is.
            // onSpinnerItemSelect relies on this when it clears the hidden list.
            findViewById<RadioGroup>(R.id.mykeyboard_rg).onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.controller_rb -> {
                        findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh).visibility = View.VISIBLE
                        if (controllerAdapter?.data?.isEmpty() == true) {
                            findMyKeyboardFour(false,1){
                                controllerAdapter?.setNewData(it)
                            }
                        }
                    }
                    R.id.keyboard_rb -> {
                        findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh).visibility = View.GONE
                        if (keyboardAdapter?.data?.isEmpty() == true) {
                            findMyKeyboardFour(true,1) {
                                keyboardAdapter?.setNewData(it)
                            }
                        }
                    }
                }
            }
            // When this changes the checked button, the listener above shows the keyboard list and
            // loads its page 1.
            findViewById<RadioGroup>(R.id.mykeyboard_rg).check(R.id.keyboard_rb)
        }
    }

    /**
     * Reads the order options from Apis.gameKeyOrderSearchConfig() along myKey.useHistory.order. A
     * non-empty list makes its first entry current and fills the spinner with it, while an empty
     * list hides the spinner. If any level is null, the spinner's visibility and the current
     * option stay unchanged.
     */
    private fun initSpinnerConfig(listType: Int) {
        //筛选
        if (listType == 3) {
            findViewById<CusSpinnerView>(R.id.myhistory_orderpinner).visibility = View.GONE
        } else {
            Apis.gameKeyOrderSearchConfig()?.let {
                it.myKey?.apply {
                    useHistory?.apply {
                        order?.apply {
                            if (this.isNotEmpty()) {
                                curOrderSearchEntity = this[0]
                                findViewById<CusSpinnerView>(R.id.myhistory_orderpinner).visibility = View.VISIBLE
                                findViewById<CusSpinnerView>(R.id.myhistory_orderpinner).setSpinnerData(this)
                            } else {
                                findViewById<CusSpinnerView>(R.id.myhistory_orderpinner).visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pins the given id. The callback runs only when the response body is non-null. There is no
     * onError override here, so a failure gets only JsonCallback's own handling.
     */
    internal fun setTopCollection(gameKeyId: String,onSuccessCallBack: () -> Unit){
        startRequest("setTopCollection", addMac("token" to LoginManager.token, "gameKeyId" to gameKeyId), callback = object : JsonCallback<SimpleResult?>() {
            override fun onSuccess(response: Response<SimpleResult?>?) {
                super.onSuccess(response)
                response?.body()?.apply {
                    onSuccessCallBack()
                }
            }
        })
    }

    /**
     * Maps isKeyboard to "isHandle" the same way findMyKeyboardFour does, so the reload below hits
     * the list the delete was sent for.
     */
    internal fun deleteGameKeyHistory(isKeyboard: Boolean, gamekeyId: String= "") {
        startRequest("deleteGameKeyHistory", addMac("token" to LoginManager.token, "isHandle" to if (isKeyboard) "0" else "1", "gamekeyId" to gamekeyId), callback = object : JsonCallback<SimpleResult?>() {
            override fun onSuccess(response: Response<SimpleResult?>) {
                super.onSuccess(response)
                // Refreshes the affected list from page 1 after either a single delete or a
                // clear-all. A list still busy with an earlier refresh refuses autoRefresh: it is
                // loaded at once then.
                if (isKeyboard) {
                    if (this@MyKeyboardHistoryListView.findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh)?.autoRefresh() == false) {
                        findMyKeyboardFour(true, 1) { keyboardAdapter?.setNewData(it) }
                    }
                } else {
                    if (this@MyKeyboardHistoryListView.findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh)?.autoRefresh() == false) {
                        findMyKeyboardFour(false, 1) { controllerAdapter?.setNewData(it) }
                    }
                }
            }
        })
    }

    internal fun findMyKeyboardFour(isKeyboard: Boolean, page: Int, successCallback: (List<ComKeyboardEntity>) -> Unit) {
        // Every call bumps the counter of its list, and the answer keeps that number. Example:
        // loads[0] is 0, a refresh takes 1, and a second refresh takes 2. When the first answer
        // arrives, 1 no longer matches and it is dropped.
        val load = ++loads[if (isKeyboard) 0 else 1]
        // Pages are 10 items long. listType, the sort value and the search key are sent as they
        // stand when the call is made, not when the answer arrives.
        startRequest("findMyKeyboardFour", addMac("page" to page.toString(), "type" to listType.toString(), "pageSize" to "10", "token" to LoginManager.token, "orderBy" to (curOrderSearchEntity?.value ?: ""), "searchKey" to curSearchKey, "isHandle" to if (isKeyboard) "0" else "1"), callback = object : JsonCallback<ComResult<KeyboardRecordEntity>?>() {
            // Every load, including a load-more, puts that list's empty view into its loading
            // state.
            override fun onStart(request: Request<ComResult<KeyboardRecordEntity>?, out Request<*, *>>?) {
                super.onStart(request)
                if (isKeyboard) {
                    keyboardloadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
                } else {
                    controllerloadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
                }
            }

            // Runs after success and after error alike, and also for dropped answers, so pull
            // animations always stop. The 0 ends them without delay.
            override fun onFinish() {
                super.onFinish()
                if (isKeyboard) {
                    this@MyKeyboardHistoryListView.findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).finishLoadmore(0)
                    this@MyKeyboardHistoryListView.findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).finishRefresh(0)
                } else {
                    this@MyKeyboardHistoryListView.findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh).finishRefresh(0)
                    this@MyKeyboardHistoryListView.findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh).finishLoadmore(0)
                }
            }

            // Error answers are not checked against the load counter, so an older failing load can
            // still put the empty view into its error state.
            override fun onError(response: Response<ComResult<KeyboardRecordEntity>?>?) {
                super.onError(response)
                if (isKeyboard) {
                    keyboardloadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                } else {
                    controllerloadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                }
            }

            override fun onSuccess(response: Response<ComResult<KeyboardRecordEntity>?>?) {
                super.onSuccess(response)
                // A later load of this list was sent before this answer came: its answer is the one to show.
                if (load != loads[if (isKeyboard) 0 else 1]) return
                // When the body or result is null, nothing below runs: the page counter and
                // load-more setting stay as they were, and the callback is not called.
                response?.body()?.result?.apply {
                    if (isKeyboard) {
                        curKeyboardPage = page
                        findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh)?.apply {
                            // Load-more stays on only while pages remain. With pages 3, applying
                            // page 2 enables it, and applying page 3 disables it.
                            setEnableLoadmore(pages > page)
                        }
                    } else {
                        curControllerPage = page
                        findViewById<SmartRefreshLayout>(R.id.mycontroller_historyrefresh)?.apply {
                            setEnableLoadmore(pages > page)
                        }
                    }
                    // Refresh, retry and tab callers replace the adapter data with these items;
                    // load-more callers append them.
                    successCallback(myGamekeys)
                }
                // Set after every accepted success, whether or not the result was null.
                if (isKeyboard) {
                    keyboardloadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                } else {
                    controllerloadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                }
            }
        })
    }

    /**
     * Unlike deleteGameKeyHistory, this does not refresh the list. The caller updates the list
     * itself in successCallback.
     */
    internal fun deleteGameKeyCollection(keyboardId: String = "",successCallback: () -> Unit) {
        // Success runs the callback without looking at the body. On error, a MyException shows its
        // errorBean message as a toast, and other failures show nothing from here.
        startRequest("deleteGameKeyCollection", addMac("token" to LoginManager.token, "gameKeyId" to keyboardId), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                successCallback()
            }
            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val curException = response?.exception
                if (curException is MyException) {
                    CusToast.show(context, curException.errorBean.message)
                }
            }
        })
    }

    /**
     * Reloads only the keyboard list, through its refresh listener, so it has no effect until the
     * posted init block has wired that listener.
     */
    fun refreshData() {
        findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh)?.autoRefresh()
    }

    /**
     * Logs the pick under an event name that depends on listType, even when the option did not
     * change.
     */
    override fun onSpinnerItemSelect(entity: OrderSearchEntity) {
        if (listType == 3) {
            addEvent("cloud_MyKeyboard_MyCollect_sort${entity.value}")
        } else {
            addEvent("cloud_MyKeyboard_record_sort_${entity.value}")
        }
        // A real change reloads only the visible tab from page 1. The other tab's list is
        // cleared, so switching to it fetches page 1 in the new order.
        if (curOrderSearchEntity != entity) {
            curOrderSearchEntity = entity
            if (findViewById<RadioGroup>(R.id.mykeyboard_rg).checkedRadioButtonId == R.id.keyboard_rb) {
                controllerAdapter?.setNewData(mutableListOf())
                findMyKeyboardFour(true, 1) {
                    keyboardAdapter?.setNewData(it)
                }
            } else {
                keyboardAdapter?.setNewData(mutableListOf())
                findMyKeyboardFour(false, 1) {
                    controllerAdapter?.setNewData(it)
                }
            }
        }
    }

    fun showCollection(controller: Boolean) {
        // true selects the controller tab. The radio listener then switches the visible list and
        // loads page 1 if that list is empty.
        findViewById<RadioGroup>(R.id.mykeyboard_rg).check(if (controller) R.id.controller_rb else R.id.keyboard_rb)
    }
}
