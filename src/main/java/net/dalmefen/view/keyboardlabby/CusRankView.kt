/*
 * Shows a ranked list of keyboards, with a spinner choosing a time filter and a horizontal list
 * choosing a rank type. All wiring happens in a posted block after inflation. Spinner changes,
 * pull-to-refresh, the empty view's retry and rank-type taps all lead into getGameKeyRankList,
 * which sends the current spinner value and curTypeCode and passes the result back to replace the
 * adapter's data. Row taps go to the OnRankListener given to the constructor, to preview or use a
 * keyboard.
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

import kotlinx.android.synthetic.main.view_cusrank.view.*

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.OrderSearchEntity
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.OnSpinnerSelectListener
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * 游戏手柄交互排行
 */
class CusRankView(context: Context, val listener: OnRankListener) : FrameLayout(context), OnSpinnerSelectListener {
    /**
     * Reloads only when the chosen value differs from the current one. Re-picking the active
     * option, including the first entry preselected in init, sends no request.
     */
    override fun onSpinnerItemSelect(entity: OrderSearchEntity) {
        if (curOrderSearchEntity?.value != entity.value) {
            curOrderSearchEntity = entity
            getGameKeyRankList({
                rankAdapter?.setNewData(it)
            })
        }

    }

    private var loadEmptyView: CommEmptyView? = null
    private var curOrderSearchEntity: OrderSearchEntity? = null
    private var typeAdapter: ControllerTypeAdpater? = null
    val TAG = "CusRankView"
    /**
     * Sent as rankType with every request. It stays empty until a rank-type entry with a non-null
     * value is tapped.
     */
    var curTypeCode = ""
    init {

        LayoutInflater.from(context).inflate(R.layout.view_cusrank, this, true)
        // Runs from the view's message queue after construction, so rankAdapter, loadEmptyView and
        // typeAdapter are null until then.
        post {
            //初始化spinner
            rank_spinner.setSpinnerSelectListener(this)
            // Visibility is set only when the config chain is non-null. A non-empty order list
            // also preselects its first entry as the time filter.
            Apis.gameKeyOrderSearchConfig()?.keyboardHall?.rank?.order?.let {
                if (it.isNotEmpty()) {
                    curOrderSearchEntity = it[0]
                    rank_spinner.visibility = View.VISIBLE
                    rank_spinner.setSpinnerData(it.toMutableList(), R.mipmap.icon_spinner_filter, false)
                } else {
                    rank_spinner.visibility = View.GONE
                }
            }
            //初始化 refrshlayout
            with(rank_refresh) {
                setEnableLoadmore(false)
                setEnableRefresh(true)//启用刷新
                setRefreshHeader(MyRefreshHeader(context).apply {
                    this.setPrimaryColors(resources.getColor(R.color.transparent))
                    setLoaingColor(R.color.green_39db2b)
                    })
                setRefreshFooter(ClassicsFooter(context))

                setOnRefreshListener {
                    getGameKeyRankList({
                        rankAdapter?.setNewData(it)
                    })
                }
            }

            //初始化adapter
            rankAdapter = RankAdapter(
                ArrayList(),
                { listener.onPreviewKeyboard(it) }).apply {

                loadEmptyView = CommEmptyView(context, "抱歉，当前类目里暂时没有榜单", false, "",
                    { },
                    {
                        // Retry calls autoRefresh, so it reuses the refresh listener above.
                        rank_refresh.autoRefresh()
                    })
                emptyView = loadEmptyView

                setOnItemChildClickListener { adapter, view, position ->
                    val curKeyboard = adapter.data[position] as ComKeyboardEntity
                    // Tapping the row root previews the keyboard and tapping the detail view uses
                    // it. Other ids do nothing.
                    when (view.id) {
                        R.id.keyboard_root -> {
                            listener.onPreviewKeyboard(curKeyboard)
                        }
                        R.id.keyboard_detail -> {
                            listener.useKeyboard(curKeyboard)
                        }
                        else -> {}
                    }
                }
            }
            // 初始化recycleview
            with(rank_list) {
                layoutManager = LinearLayoutManager(context)
                val space = context.resources.getDimension(R.dimen.qb_px_8).toInt()
                addItemDecoration(SpacesItemDecorationtwo(0, 0, 0, space))
                adapter = rankAdapter
            }

            //type
            typeAdapter = ControllerTypeAdpater(Apis.gameKeyOrderSearchConfig()?.keyboardHall?.rank?.rankType
                    ?: ArrayList()) {
                LogUtil.i(TAG, it.name)
                // Entries with a null value are only logged. The adapter's rank type changes
                // together with the data when the response arrives. On error it still switches,
                // and the list is cleared.
                it.value?.let {
                    curTypeCode = it
                    getGameKeyRankList({
                        rankAdapter?.setRankType(curTypeCode)
                        rankAdapter?.setNewData(it)
                    })
                }
            }

            with(rank_typelist){
                layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                adapter = typeAdapter
            }
        }
    }


    internal var rankAdapter: RankAdapter? = null

    /**
     * The time filter falls back to an empty string when no spinner entry is set. The callback
     * gets the list on success or an empty list on error. If a success has a null body or result,
     * the callback is not called and the old rows stay.
     */
    internal fun getGameKeyRankList(callback: (List<ComKeyboardEntity>) -> Unit) {
        startRequest("getGameKeyRankList", addMac(
            "token" to LoginManager.token,
            "timeType" to "${curOrderSearchEntity?.value?: ""}",
            "rankType" to curTypeCode
        ), callback = object : JsonCallback<ComResult<List<ComKeyboardEntity>>>() {
            override fun onStart(request: Request<ComResult<List<ComKeyboardEntity>>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)

            }

            override fun onFinish() {
                super.onFinish()
                rank_refresh?.finishRefresh()
                rank_refresh?.finishLoadmore()
            }

            override fun onSuccess(response: Response<ComResult<List<ComKeyboardEntity>>>?) {
                super.onSuccess(response)
                response?.body()?.let {
                    it.result?.let {
                        callback(it)
                    }
                }
                // Set after every success, even when rows arrive. The adapter shows the empty view
                // only when its list is empty.
                loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
            }

            override fun onError(response: Response<ComResult<List<ComKeyboardEntity>>>?) {
                super.onError(response)
                callback(ArrayList())
                loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
            }
        })
    }

}
