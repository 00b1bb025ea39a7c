/*
 * Shows the user's uploaded keyboards and controllers as two paged lists in separate refresh
 * layouts, with a radio group switching which one is visible. Pull-down, load-more, the empty
 * view's retry, tab switches and sort changes all call findMyKeyboardFour, which fetches one page
 * for either list. Its callback replaces or appends that list's adapter data, and it records the
 * page and whether more pages exist. The two lists share the sort choice (curOrderSearchEntity),
 * while each keeps its own page counter. Deleting a row waits for delKeyboard's server success
 * before the row is removed.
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

import kotlinx.android.synthetic.main.view_mykeyboard_historylist.view.*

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
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.CusSpinnerView
import net.dalmefen.view.OnSpinnerSelectListener
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class MyKeyboardUploadedListView : FrameLayout, OnSpinnerSelectListener {

    /**
     * Logs the chosen sort value even when it is unchanged, then returns early if it equals the
     * current sort by ==, so reselecting the same option sends no request.
     */
    override fun onSpinnerItemSelect(entity: OrderSearchEntity) {
        addEvent("cloud_MyKeyboard_MyCreation_Upload_sort_${entity.value}")
        curOrderSearchEntity?.apply {
            if (this == entity) {
                return
            }
        }
        // Stored before any request, because findMyKeyboardFour reads it for the orderBy
        // parameter.
        curOrderSearchEntity = entity
        // Only the visible tab is reloaded with the new sort. The other tab is cleared so it
        // loads page 1 again when it is shown.
        if (mykeyboard_rg.checkedRadioButtonId == R.id.keyboard_rb) {
            findMyKeyboardFour(true, 1) { entities ->
                keyboardAdapter?.setNewData(entities)
            }
            controllerAdapter?.setNewData(mutableListOf())
        } else {
            findMyKeyboardFour(false, 1) { entities ->
                controllerAdapter?.setNewData(entities)
            }
            keyboardAdapter?.setNewData(mutableListOf())
        }
    }

    /**
     * Each counter is updated only in a successful response, so a failed load-more leaves it as it
     * was. For example, at page 2 a load-more asks for page 3; if that fails, the counter stays 2
     * and the next load-more asks for page 3 again.
     */
    var curKeyboardPage = 1 //键盘当前页码
    var curControllerPage = 1 //手柄当前页码
    var keyboardAdapter: MyUploadAdapter? = null
    var controllerAdapter: MyUploadAdapter? = null
    /**
     * Sent as searchKey with every list request; nothing in this class assigns it.
     */
    private var curSearchKey: String = ""
    /**
     * Stays null until the sort config yields a non-empty list; while null, orderBy is sent empty.
     */
    private var curOrderSearchEntity: OrderSearchEntity? = null//排序条件
    var keyboardloadEmptyView: CommEmptyView? = null
    var controllerloadEmptyView: CommEmptyView? = null
    /**
     * Receives useKeyboard and onPreviewKeyboard calls for rows of both lists.
     */
    var myKeyboarListener: OnMyKeyboarListener? = null


    constructor(context: Context) : super(context)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mykeyboard_historylist, this)
        // All view wiring runs in a posted block after the constructor returns. Until it runs, the
        // adapters and empty views are null, and the ?. calls on them do nothing.
        post {
            history_removeall.visibility = View.GONE
            /**键盘**********************************************************************************/
            //刷新加载控件
            mykeyboard_historyrefresh.setEnableRefresh(true)//有刷新控件
            mykeyboard_historyrefresh.setEnableLoadmore(true)//有加载控件
            val header = MyRefreshHeader(context)
            header.setPrimaryColors(resources.getColor(R.color.transparent))
            header.setLoaingColor(R.color.green_39db2b)
            mykeyboard_historyrefresh.setRefreshHeader(
                header
            )//设置自定义刷新图标
            mykeyboard_historyrefresh.setRefreshFooter(ClassicsFooter(context))//设置加载图标
            /*下拉刷新*/
            mykeyboard_historyrefresh.setOnRefreshListener {
                // Pull-down always reloads page 1 and replaces the list, which also resets
                // curKeyboardPage to 1 on success.
                findMyKeyboardFour(true, 1) { entities ->
                    keyboardAdapter?.setNewData(entities)
                }
            }   /* 上啦加载*/
            mykeyboard_historyrefresh.setOnLoadmoreListener {
                // Asks for the page after the last one that loaded successfully and appends it to
                // the list.
                findMyKeyboardFour(true, curKeyboardPage + 1) { entities ->
                    keyboardAdapter?.addData(entities)
                }
            }

            /**手柄**********************************************************************************/
            mycontroller_historyrefresh.setEnableRefresh(true)//有刷新控件
            mycontroller_historyrefresh.setEnableLoadmore(true)//有加载控件
            val header1 = MyRefreshHeader(context)
            header1.setPrimaryColors(resources.getColor(R.color.transparent))
            header1.setLoaingColor(R.color.green_39db2b)
            mycontroller_historyrefresh.setRefreshHeader(header1)//设置自定义刷新图标
            mycontroller_historyrefresh.setRefreshFooter(ClassicsFooter(context))//设置加载图标
            /*下拉刷新*/
            mycontroller_historyrefresh.setOnRefreshListener {
                findMyKeyboardFour(false, 1) { entities ->
                    controllerAdapter?.setNewData(entities)
                }
            }   /* 上啦加载*/
            mycontroller_historyrefresh.setOnLoadmoreListener {
                findMyKeyboardFour(false, curControllerPage + 1) { entities ->
                    controllerAdapter?.addData(entities)
                }
            }


            /*******************************数据设置*******************************************/
            keyboardloadEmptyView = CommEmptyView(
                context, "暂无键盘", false, "",
                {

                }, {
                    // Retry action of the empty view: reloads the first keyboard page.
                    findMyKeyboardFour(true, 1) { entities ->
                        keyboardAdapter?.setNewData(entities)
                    }
                }
            )
            keyboardAdapter = MyUploadAdapter(mutableListOf()).apply {
                setEmptyView(keyboardloadEmptyView)
                // The row entity is read at click time by position, before any delete request
                // starts.
                setOnItemChildClickListener { adapter, view, position ->
                    val keyboardEntity = adapter.data[position] as ComKeyboardEntity
                    when (view.id) {
                        R.id.item_upload_delete -> {
                            // A row with a null id cannot be deleted, and the click is ignored.
                            keyboardEntity.id?.let {
                                delKeyboard(it) {
                                    // The row is removed locally only after the server confirms
                                    // the delete, looking the row up by its id at that time.
                                    keyboardAdapter?.run {
                                        val index = data.indexOfFirst { e -> e.id == it }
                                        if (index >= 0) remove(index)
                                    }
                                }
                            }
                        }
                        R.id.item_upload_detail -> {
                            // Both the detail button and the row itself only forward the entity,
                            // and nothing happens if no listener is set.
                            myKeyboarListener?.run {
                                useKeyboard(keyboardEntity)
                            }
                        }
                        R.id.item_upload_root -> {
                            myKeyboarListener?.run {
                                onPreviewKeyboard(keyboardEntity)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            mykeyboard_historylist.setLayoutManager(LinearLayoutManager(context))
            mykeyboard_historylist.addItemDecoration(
                SpacesItemDecorationtwo(
                    0,
                    0,
                    0,
                    context.resources.getDimension(R.dimen.qb_px_8).toInt()
                )
            )
            // Both lists share the same layout manager type and the same bottom spacing, taken
            // from qb_px_8.
            mykeyboard_historylist.adapter = keyboardAdapter

            //手柄
            controllerloadEmptyView = CommEmptyView(
                context, "暂无手柄", false, "",
                {

                }, {
                    findMyKeyboardFour(false, 1) { entities ->
                        controllerAdapter?.setNewData(entities)
                    }
                }
            )
            // Controller list, wired the same way as the keyboard list but bound to
            // controllerAdapter and the isKeyboard=false requests.
            controllerAdapter = MyUploadAdapter(mutableListOf()).apply {
                setEmptyView(controllerloadEmptyView)
                setOnItemChildClickListener { adapter, view, position ->
                    val keyboardEntity = adapter.data[position] as ComKeyboardEntity
                    when (view.id) {
                        R.id.item_upload_delete -> {
                            keyboardEntity.id?.let {
                                delKeyboard(it) {
                                    // As with keyboards, the row is found again by id once the
                                    // server confirms, so a shifted position does not remove the
                                    // wrong row.
                                    controllerAdapter?.run {
                                        val index = data.indexOfFirst { e -> e.id == it }
                                        if (index >= 0) remove(index)
                                    }
                                }
                            }
                        }
                        R.id.item_upload_detail -> {
                            myKeyboarListener?.run {
                                useKeyboard(keyboardEntity)
                            }
                        }
                        R.id.item_upload_root -> {
                            myKeyboarListener?.run {
                                onPreviewKeyboard(keyboardEntity)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            mycontroller_historylist.setLayoutManager(LinearLayoutManager(context))
            mycontroller_historylist.addItemDecoration(
                SpacesItemDecorationtwo(
                    0,
                    0,
                    0,
                    context.resources.getDimension(R.dimen.qb_px_8).toInt()
                )
            )
            mycontroller_historylist.adapter = controllerAdapter


            /**
             * 排序栏
             * */
            myhistory_orderpinner.setSpinnerSelectListener(this)
            val config = Apis.gameKeyOrderSearchConfig() //排序设置
            // If the config or any part of this chain is null, the spinner is left as laid out and
            // no default sort is set.
            config?.myKey?.share?.order?.apply {
                if (isNotEmpty()) {
                    // Set directly, without going through onSpinnerItemSelect, so the first page
                    // load already uses the default sort.
                    curOrderSearchEntity = this[0]//第一个为默认

                    myhistory_orderpinner.visibility = View.VISIBLE
                    myhistory_orderpinner.setSpinnerData(this.toMutableList())
                } else {
                    myhistory_orderpinner.visibility = View.GONE
                }
            }

            // Switching tabs fetches page 1 only when that list is empty, so data already loaded
            // survives tab switches. The hidden list cleared by a sort change therefore reloads
            // with the new sort here.
            mykeyboard_rg.onCheckedChange { group, checkedId ->
                if (checkedId == R.id.keyboard_rb) {
                    mykeyboard_historyrefresh.visibility = View.VISIBLE
                    mycontroller_historyrefresh.visibility = View.GONE
                    keyboardAdapter?.run {
                        if (data.isEmpty())
                            findMyKeyboardFour(true, 1) { entities ->
                                keyboardAdapter?.setNewData(entities)
                            }
                    }
                } else if (checkedId == R.id.controller_rb) {
                    mykeyboard_historyrefresh.visibility = View.GONE
                    mycontroller_historyrefresh.visibility = View.VISIBLE
                    controllerAdapter?.run {
                        if (data.isEmpty())
                            findMyKeyboardFour(false, 1) { entities ->
                                controllerAdapter?.setNewData(entities)
                            }
                    }
                }
            }
            // When this changes the checked id, the listener above shows the keyboard list and
            // loads its first page.
            mykeyboard_rg.check(R.id.keyboard_rb)

        }
    }

    //删除键盘
    private fun delKeyboard(keyboardId: Int, callBack: () -> Unit) {
        // Deletes one item by id. The callback runs only on success. On error, a toast appears
        // only if the exception is a MyException.
        startRequest<SimpleResult>(
            "deleteKeyBoard",
            addMac(
                "token" to LoginManager.token,
                "keyboardId" to keyboardId.toString()
            ),
            jsonCallback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    callBack()
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    (response?.exception as? MyException)?.run {
                        CusToast.show(context, errorBean.message)
                    }
                }
            })
    }


    /**
     * Loads one page of ten items (type 2). isHandle is sent as "0" for keyboards and "1" for
     * controllers. The request uses the current sort and search key, and the callback decides
     * whether the list is replaced or appended.
     */
    internal fun findMyKeyboardFour(
        isKeyboard: Boolean,
        page: Int,
        successCallback: (MutableList<ComKeyboardEntity>) -> Unit
    ) {
        startRequest<ComResult<KeyboardRecordEntity>>(
            "findMyKeyboardFour",
            addMac(
                "page" to page.toString(),
                "type" to "2",
                "pageSize" to "10",
                "token" to LoginManager.token,
                "orderBy" to (curOrderSearchEntity?.value ?: ""),
                "searchKey" to curSearchKey,
                "isHandle" to (if (isKeyboard) "0" else "1")
            ),
            jsonCallback = object : JsonCallback<ComResult<KeyboardRecordEntity>>() {
                // Puts the empty view of the list being loaded into its loading state while the
                // request runs.
                override fun onStart(request: Request<ComResult<KeyboardRecordEntity>, out Request<Any, Request<*, *>>>) {
                    super.onStart(request)
                    if (isKeyboard)
                        keyboardloadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
                    else
                        controllerloadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
                }

                // On failure, only the empty view changes. The page counter and the load-more flag
                // keep their old values.
                override fun onError(response: Response<ComResult<KeyboardRecordEntity>>?) {
                    super.onError(response)
                    if (isKeyboard)
                        keyboardloadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                    else
                        controllerloadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                }

                override fun onSuccess(response: Response<ComResult<KeyboardRecordEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.apply {
                        if (isKeyboard) {
                            curKeyboardPage = page
                            // Load-more stays enabled only while the total page count exceeds the
                            // page just loaded. For example, with pages = 3, loading page 2 keeps
                            // it on, and loading page 3 turns it off.
                            mykeyboard_historyrefresh?.setEnableLoadmore(pages > page)
                        } else {
                            curControllerPage = page
                            mycontroller_historyrefresh?.setEnableLoadmore(pages > page)
                        }
                        // Runs only when both the body and the result are non-null. Otherwise the
                        // adapter data is left untouched.
                        successCallback(myGamekeys)
                    }
                    // Set after every successful response, including one whose body or result was
                    // null.
                    if (isKeyboard)
                        keyboardloadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                    else
                        controllerloadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                }

                // Both the refresh and the load-more indicators are finished whichever one started
                // the request, so neither stays spinning.
                override fun onFinish() {
                    super.onFinish()
                    if (isKeyboard) {
                        mykeyboard_historyrefresh.finishLoadmore()
                        mykeyboard_historyrefresh.finishRefresh()
                    } else {
                        mycontroller_historyrefresh.finishRefresh()
                        mycontroller_historyrefresh.finishLoadmore()
                    }
                }
            })
    }


    /**
     * Triggers the keyboard list's pull-down refresh, which reloads its page 1. The controller
     * list is not refreshed here.
     */
    fun refreshData() {
        mykeyboard_historyrefresh?.autoRefresh()
    }
}
