/*
 * Shows a pull-to-refresh list of gamepad keyboards, fetched page by page with the listHandleKey
 * request and filtered by a sort spinner, a type spinner and a search box. The filters live in the
 * cur* fields. Refreshing, changing type or sort, searching and clearing the box all call
 * listHandleKey with page 1 and replace the adapter's data, while load-more asks for curPage + 1
 * and appends. The wiring runs inside post, so controllerAdapter and loadEmptyView stay null until
 * then, and the callbacks use safe calls on them. Item and "use" taps are handed to the
 * OnGameControllerListener.
 */
package net.dalmefen.view.keyboardlabby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.OrderSearchEntity
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.CusSpinnerView
import net.dalmefen.view.OnSpinnerSelectListener
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.sdk27.coroutines.onEditorAction

/**
 * Also acts as the listener for the sort spinner; see onSpinnerItemSelect at the end.
 */
class CusControllersView(context: Context, val listener: OnGameControllerListener) :
    FrameLayout(context), OnSpinnerSelectListener {
    val TAG = "CusControllersView"
    private var controllerAdapter: GameControllerAdapter? = null
    private var loadEmptyView: CommEmptyView? = null


    /**
     * Selected type filter, sent as handType. It stays blank until the type spinner reports a
     * selection, and while it is blank, sort changes do not reload.
     */
    private var curTypeCode = ""
    /**
     * Last page loaded successfully. It is updated only in onSuccess when a result is present, so
     * a failed load-more asks for the same next page again.
     */
    private var curPage = 1

    /**
     * Committed search text. It is set only on the IME search action and reset when the box
     * becomes blank, so typing alone does not change it.
     */
    private var curSearchKey = ""
    // the first blank text change fired while the search box is set up must not trigger a reload
    private var isFirstInitSearchEt=true
    /**
     * Current sort option. Its value is sent as orderBy, or an empty string while this is null; it
     * is preset to the first configured option.
     */
    private var curOrderSearchEntity: OrderSearchEntity? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_cuscontrollers, this, true)
        // Nothing in this block starts a request directly; the first load comes from a refresh, a
        // spinner selection or a search.
        post {
            findViewById<CusSpinnerView>(R.id.gamecontrol_spinner).setSpinnerSelectListener(this)
            // If the config or any level of it is null, the block is skipped and the sort spinner
            // keeps its layout visibility; an empty order list hides it.
            Apis.gameKeyOrderSearchConfig()?.keyboardHall?.handKey?.order?.let {
                if (!it.isEmpty()) {
                    curOrderSearchEntity = it[0]
                    findViewById<CusSpinnerView>(
                        R.id.gamecontrol_spinner
                    ).visibility = View.VISIBLE
                    findViewById<CusSpinnerView>(R.id.gamecontrol_spinner).setSpinnerData(it, iconRes = 0)
                } else {
                    findViewById<CusSpinnerView>(
                        R.id.gamecontrol_spinner
                    ).visibility = View.GONE

                }
            }
            findViewById<SmartRefreshLayout>(R.id.gameControl_refresh).apply {
                // Load-more starts off and is enabled only after a successful response reports
                // more pages than the one just loaded.
                setEnableLoadmore(false)
                setEnableRefresh(true)
                var header = MyRefreshHeader(context).apply {
                    setPrimaryColors(resources.getColor(R.color.transparent))
                    setLoaingColor(R.color.green_39db2b)
                }
                setRefreshHeader(header)
                setRefreshFooter(ClassicsFooter(context))
                setOnRefreshListener {
                    LogUtil.i(TAG,"listHandleKey 3")
                    // Refresh always restarts at page 1 and replaces the list.
                    listHandleKey(1){
                        controllerAdapter?.setNewData(it)
                    }
                }
                setOnLoadmoreListener {
                    LogUtil.i(TAG,"listHandleKey 2")
                    // Load-more appends the next page; curPage advances only when that request
                    // succeeds.
                    listHandleKey(curPage + 1) {
                        controllerAdapter?.addData(it)
                    }
                }

            }
            controllerAdapter = GameControllerAdapter(mutableListOf()) {
                listener.onPreviewKeyboard(it)
            }
            loadEmptyView = CommEmptyView(
                context,
                "抱歉，当前类目里暂时没有手柄",
                false,
                "",
                {

                },
                {
                    // Retry action of the empty view. autoRefresh goes through the refresh
                    // listener above, so it reloads page 1.
                    findViewById<SmartRefreshLayout>(R.id.gameControl_refresh).autoRefresh()
                })
            controllerAdapter!!.setEmptyView(loadEmptyView)
            // The clicked child's id picks the action: the detail button uses the keyboard and the
            // row root opens its preview. Each also records an event carrying the keyboard id.
            controllerAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                var entity = adapter.data[position] as ComKeyboardEntity
                when (view.id) {
                    R.id.keyboard_detail -> {
                        addEvent("cloud_KeyboardHall_keyboard${entity.id}_use")
                        listener.useKeyboard(entity)
                    }
                    R.id.keyboard_root -> {
                        addEvent("cloud_KeyboardHall_keyboard${entity.id}_Check")
                        listener.onPreviewKeyboard(entity)
                    }
                }
            }
            findViewById<RecyclerView>(R.id.gameControllist).apply {
                layoutManager =
                    LinearLayoutManager(context)
                addItemDecoration(
                    SpacesItemDecorationtwo(
                        0,
                        0,
                        0,
                        context.resources.getDimension(R.dimen.qb_px_8).toInt()
                    )
                )
                adapter = controllerAdapter
            }
            findViewById<CusSpinnerView>(R.id.gamecontrol_type_spinner).setSpinnerSelectListener(
                object : OnSpinnerSelectListener {
                    override fun onSpinnerItemSelect(entity: OrderSearchEntity) {
                        entity.value?.let {
                            addEvent("cloud_menu_Keyboard_GamePad_screen_${it}")
                            curTypeCode = it
                            // A type change reloads only once a sort option exists. With an empty
                            // or missing order list, none is set above, so type changes only store
                            // the code.
                            if (curOrderSearchEntity != null) {
                                LogUtil.i(TAG,"listHandleKey 5")
                                listHandleKey(1) {
                                    controllerAdapter?.setNewData(it)
                                }
                            }

                        }
                    }

                })
            // Shown only when the config provides a type list; otherwise the spinner keeps its
            // layout visibility.
            Apis.gameKeyOrderSearchConfig()?.keyboardHall?.handKey?.handType?.let {
                findViewById<CusSpinnerView>(
                    R.id.gamecontrol_type_spinner
                ).visibility = View.VISIBLE
                findViewById<CusSpinnerView>(R.id.gamecontrol_type_spinner).setSpinnerData(
                    it, R.mipmap.icon_spinner_filter, false
                )
            }
            findViewById<EditText>(R.id.cuscontrol_searchet).textChange {
                // A blank box clears the committed key and reloads page 1, except on the first
                // blank change. Non-blank text only shows the clear button; the search itself
                // waits for the IME action.
                if (it.isBlank()) {
                    curSearchKey = ""
                    findViewById<ImageView>(R.id.cuscontrol_search_clear).visibility = View.GONE
                    LogUtil.i(TAG,"listHandleKey 1")
                    if(isFirstInitSearchEt){
                        isFirstInitSearchEt=false
                    }else{
                        listHandleKey(1) {
                            controllerAdapter?.setNewData(it)
                        }
                    }

                } else {
                    findViewById<ImageView>(R.id.cuscontrol_search_clear).visibility = View.VISIBLE
                }
            }
            findViewById<EditText>(R.id.cuscontrol_searchet).onEditorAction { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!findViewById<EditText>(R.id.cuscontrol_searchet).text.toString().isBlank()) {
                        XrEvent.addEvent("cloud_menu_Keyboard_GamePad_search")
                        curSearchKey =
                            findViewById<EditText>(R.id.cuscontrol_searchet).text.toString()
                        LogUtil.i(TAG,"listHandleKey 6")
                        listHandleKey(1){
                            controllerAdapter?.setNewData(it)
                        }
                    }
                }
            }
            findViewById<ImageView>(R.id.cuscontrol_search_clear).onClick {
                // Clearing the text fires the text watcher with blank input, which resets the key
                // and reloads.
                findViewById<EditText>(R.id.cuscontrol_searchet).setText("")
            }

        }
    }

    /**
     * Requests one page of 10 entries using the current sort, type and search fields and hands the
     * list to callback; the caller decides whether it replaces or appends. On success curPage
     * becomes page, and load-more stays enabled only while pages > curPage. For example, with
     * pages 3, loading page 3 turns it off and loading page 2 keeps it on.
     */
    private fun listHandleKey(page: Int, callback: (MutableList<ComKeyboardEntity>) -> Unit) {
        startRequest("listHandleKey", addMac(
            "token" to LoginManager.token,
            "page" to "$page",
            "pageSize" to "10",
            "orderBy" to "${curOrderSearchEntity?.value ?: ""}",
            "handType" to "${curTypeCode}",
            "searchKey" to "${curSearchKey}"

        ), callback = object :
            JsonCallback<ComResult<KeyboardAllEntity>>() {
            override fun onStart(request: Request<ComResult<KeyboardAllEntity>, out Request<Any, Request<*, *>>>) {
                super.onStart(request)
                loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
            }

            override fun onFinish() {
                super.onFinish()
                // Both finish calls run after any outcome, so whichever gesture started the
                // request stops its indicator.
                findViewById<SmartRefreshLayout>(R.id.gameControl_refresh)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.gameControl_refresh)?.finishLoadmore()
            }

            override fun onSuccess(response: Response<ComResult<KeyboardAllEntity>>?) {
                super.onSuccess(response)
                // A null response, body or result skips the callback and leaves curPage and
                // load-more as they were.
                response?.body()?.result?.let {
                    callback(it.ydnGamekeys)
                    curPage = page
                    findViewById<SmartRefreshLayout>(R.id.gameControl_refresh).setEnableLoadmore(
                        it.pages > curPage
                    )

                }
                // Applied after every success, including a null result.
                loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
            }

            override fun onError(response: Response<ComResult<KeyboardAllEntity>>?) {
                super.onError(response)
                // Failure passes an empty list. A page-1 caller therefore clears the list, while a
                // load-more caller appends nothing and curPage stays put.
                callback(mutableListOf<ComKeyboardEntity>())
                loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
            }
        })
    }

    /**
     * Ignores re-selecting the same sort value, otherwise stores the new option and reloads page 1
     * only when a type filter is set. Without a type filter, the new order is used by the next
     * request.
     */
    override fun onSpinnerItemSelect(entity: OrderSearchEntity) {
        addEvent("cloud_menu_Keyboard_GamePad_sort")
        if (curOrderSearchEntity?.value != entity.value) {
            curOrderSearchEntity = entity
            if (!curTypeCode.isBlank()) {
                LogUtil.i(TAG,"listHandleKey 4")
                listHandleKey(1) {
                    controllerAdapter?.setNewData(it)
                }
            }

        }
    }
}
