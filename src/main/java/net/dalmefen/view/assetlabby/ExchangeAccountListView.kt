/*
 * Shows the user's exchanged accounts, fetched with the listRentAccount request, in a
 * pull-to-refresh list. The constructor inflates the layout and starts the first fetch. It defers
 * the refresh header, adapter, empty view and RecyclerView to a posted block, and every fetched
 * list replaces the adapter data. getListRentAccount moves the shared empty view through its
 * loading, no-data and error states, and it ends any refresh in progress. Row button taps log an
 * event and pass the row's code to exAccountListener, and a renew tap first needs a confirm
 * dialog.
 */
package net.dalmefen.view.assetlabby

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.showcleargameHistoydialog
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.onnumber.ONumberEntity
import net.dalmefen.view.refreshheader.MyRefreshHeader

class ExchangeAccountListView(context: Context) : FrameLayout(context) {
    /**
     * Stays null until the posted setup runs, so every use goes through a safe call.
     */
    private var exAccountAdapter: ExchangeAccountAdapter? = null
    /**
     * Kept so that request callbacks can switch the empty view's state. If onStart fires before
     * the posted setup, it finds this null and skips the loading state.
     */
    private var loadEmptyView: CommEmptyView? = null
    /**
     * When null, button taps still log their events but go nowhere else.
     */
    var exAccountListener: OnExAccountListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_myasset_exchangeaccount, this)
        // Runs after the constructor returns, so the adapter and empty view stay null until then.
        // The request started below posts its result, so it is applied after this setup even
        // if it arrives first.
        post {
            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.exchangeaccount_refresh)
            // The list arrives whole in one request, so paging is off.
            refreshLayout.setEnableLoadmore(false)
            refreshLayout.setEnableRefresh(true)
            val myRefreshHeader = MyRefreshHeader(context)
            myRefreshHeader.setPrimaryColors(myRefreshHeader.resources.getColor(R.color.transparent))
            myRefreshHeader.setLoaingColor(R.color.green_39db2b)
            refreshLayout.setRefreshHeader(myRefreshHeader)
            // A pull refetches and replaces the whole list. onFinish in getListRentAccount then
            // closes the header.
            refreshLayout.setOnRefreshListener {
                getListRentAccount {
                    exAccountAdapter?.setNewData(it)
                }
            }
            exAccountAdapter = ExchangeAccountAdapter(arrayListOf())
            // The empty view's trailing lambda refetches and replaces the list. The empty lambda
            // before it does nothing.
            val onExLoadEmpty = CommEmptyView(context, "您还未兑换账号，请在好玩中兑换账号", false, "", {}) {
                getListRentAccount {
                    exAccountAdapter?.setNewData(it)
                }
            }.apply {
                loadEmptyView = this
            }
            exAccountAdapter?.emptyView = onExLoadEmpty

            // The position indexes the adapter's own data, so the row tapped and the entity read
            // always match.
            exAccountAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val data = adapter.data[position] as ONumberEntity
                when (view.id) {
                    R.id.item_assetexaccount_onekey -> {
                        XrEvent.addEvent("cloud_AccountExchange_OnTheNumber")
                        // An entity with a null code logs the event but never reaches the
                        // listener.
                        data.code?.let {
                            exAccountListener?.onExAccountOneKey(it)
                        }
                    }
                    R.id.item_assetexaccount_renew -> {
                        XrEvent.addEvent("cloud_AccountExchange_Renew")
                        val goodCode = data.code
                        // The listener is called only from the dialog's confirm callback, never on
                        // close or cancel.
                        goodCode?.let { nonNullCode ->
                            showcleargameHistoydialog(context, "续租", "是否暂时离开云电脑前往续租？",
                                    cancelCallBack = {
                                        if (it) {
                                            addEvent("cloud_AccountExchange_Renew_close")
                                        } else {
                                            addEvent("cloud_AccountExchange_Renew_cancel")
                                        }
                                    },
                                    sureCallBack = {
                                        addEvent("cloud_AccountExchange_Renew_once")
                                        exAccountListener?.onExAccountRenew(nonNullCode)
                                    })
                        }
                    }
                }

            }
            findViewById<RecyclerView>(R.id.exchangeaccountlist).apply {
                layoutManager = LinearLayoutManager(context)
                // The dimension resource is truncated to whole pixels by toInt.
                val itemDecoration = SpacesItemDecorationtwo(0, 0, 0, context.resources.getDimension(R.dimen.qb_px_8).toInt())
                addItemDecoration(itemDecoration)
                adapter = exAccountAdapter
            }
        }

        getListRentAccount {
            post { exAccountAdapter?.setNewData(it) }
        }
    }

    /**
     * Sends the login token through addMac. The callback runs only when the body's result is
     * non-null, so a null result leaves the old rows in place. After any success the empty view is
     * set to no-data, which is what shows whenever the returned list is empty.
     */
    fun getListRentAccount(callback: (List<ONumberEntity>) -> Unit) {
        startRequest(
                method = "listRentAccount",
                params = addMac(
                        "token" to LoginManager.token
                ),
                callback = object : JsonCallback<ComResult<List<ONumberEntity>>>() {
                    override fun onStart(request: Request<ComResult<List<ONumberEntity>>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
                    }

                    override fun onSuccess(response: Response<ComResult<List<ONumberEntity>>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let {
                            callback.invoke(it)
                        }
                        loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                    }

                    override fun onError(response: Response<ComResult<List<ONumberEntity>>>?) {
                        super.onError(response)
                        // On error the rows already shown stay, and only the empty view switches
                        // to its error state.
                        loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // This runs after success and after error alike, so the pull-to-refresh
                        // header always closes.
                        findViewById<SmartRefreshLayout>(R.id.exchangeaccount_refresh)?.finishRefresh()
                    }
                }
        )
    }

    /**
     * Uses autoRefresh so the fetch runs through the refresh listener that the posted setup
     * installs, and the header animates during it.
     */
    fun refreshRentAccounts() {
        findViewById<SmartRefreshLayout>(R.id.exchangeaccount_refresh)?.run {
            this.autoRefresh()
        }
    }
}
