/*
 * Shows the user's own accounts in a pull-to-refresh list and runs add, edit, delete and one-key
 * actions against the server. The constructor inflates the layout. Inside post it wires the
 * refresh layout, builds the adapter with its empty view and child-click handling, attaches the
 * adapter and calls autoRefresh, whose listener does the first load. Each request goes through
 * startRequest with the login token. The add, update and delete calls also switch the shared
 * loadEmptyView between loading, no-data and error. A successful add or edit refetches the whole
 * list, while a successful delete removes the row locally.
 */
package net.dalmefen.view.assetlabby

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.LocalAccountEntity
import net.dalmefen.activity.gamedetail.SelfAccountBean
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.addSelfAccountDialog
import net.dalmefen.utils.base64
import net.dalmefen.utils.showAddSelfAccountDialog
import net.dalmefen.utils.showcleargameHistoydialog
import net.dalmefen.utils.toast
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.refreshheader.MyRefreshHeader

class SelfAccountListView : FrameLayout {

  /**
   * Holds the loading, no-data and error states for every request. It is created inside post, so
   * it stays null until setup runs, and each use is a safe call.
   */
  private var loadEmptyView: CommEmptyView? = null
  internal var selfAccountAdapter: SelfAccountAdapter? = null
  /**
   * Set by the host. When it is null, tapping the one-key button only logs the event.
   */
  var selfListener: OnSelfAccountListener? = null

  constructor(context: Context) : super(context) {
    LayoutInflater.from(context)
        .inflate(R.layout.view_myasset_selfaccount, this)
    // Setup is deferred with post, so the adapter and empty view are null until it runs. A reload
    // made before then leaves the list untouched.
    post {
      findViewById<SmartRefreshLayout>(R.id.selfaccount_refresh).apply {
        // Only pull-down refresh is enabled, because the list is fetched whole and never paged.
        setEnableLoadmore(false)
        setEnableRefresh(true)

        setRefreshHeader(MyRefreshHeader(context).apply {
          setPrimaryColors(resources.getColor(R.color.transparent))
          setLoaingColor(R.color.green_39db2b)
        })
        // Both a pull-down and the autoRefresh call at the end of setup reach this listener.
        setOnRefreshListener {
          reloadSelfaccount()
        }
      }

      selfAccountAdapter = SelfAccountAdapter(arrayListOf()).apply {
        // The last callback passed here reloads the list.
        loadEmptyView = CommEmptyView(context, "您还未添加自有账号",
            false, "", {}, {
          reloadSelfaccount()
        })
        setEmptyView(loadEmptyView)

        // The position indexes the adapter's current data. The row's bean is captured before any
        // request starts.
        setOnItemChildClickListener { adapter, view, position ->
          (adapter.data[position] as SelfAccountBean).also { bean ->
            when (view.id) {
              R.id.accountdelete -> {
                showcleargameHistoydialog(context, "删除账号",
                    "是否确认删除此账号？", {}, {
                  // When the server confirms, the row is found again by id because the list may
                  // have been reloaded in the meantime. If the id is gone, the index is -1 and
                  // nothing is removed.
                  deleteOwnAccount(bean.id) {
                    selfAccountAdapter?.apply {
                      val index = data.indexOfFirst { it?.id == bean.id }
                      if (index >= 0) remove(index)
                    }
                  }
                })
              }
              R.id.accountedit -> {
                // The dialog is prefilled from the bean, and the new values pass through base64
                // before sending. On success it dismisses the shared addSelfAccountDialog and
                // refetches the list.
                showAddSelfAccountDialog(context, bean) { userName, password ->
                  updateOwnAccount(bean.id, base64(userName), base64(password)) {
                    addSelfAccountDialog?.dismiss()
                    reloadSelfaccount()
                  }
                }
              }
              R.id.accountonekey -> {
                // The event is logged before delegating, so it is recorded even when no listener
                // is set.
                XrEvent.addEvent("cloud_MyAccount_OnTheNumber")
                selfListener?.onSelfAccountOneKey(bean)
              }

            }
          }
        }
      }
      // Recyclerview
      findViewById<RecyclerView>(R.id.selfaccountlist).apply {
        setLayoutManager(LinearLayoutManager(context))
        addItemDecoration(SpacesItemDecorationtwo(0, 0, 0,
            context.resources.getDimension(R.dimen.qb_px_8).toInt()))
        adapter = selfAccountAdapter
        // This must run after the adapter is attached, because it fires the refresh listener that
        // fills selfAccountAdapter.
        this@SelfAccountListView.findViewById<SmartRefreshLayout>(R.id.selfaccount_refresh).autoRefresh()
      }
    }
  }

  /**
   * Replaces all adapter rows with the fetched list. For an empty result the empty view first
   * switches to no-data, and the adapter shows that view while it has no rows.
   */
  fun reloadSelfaccount() {
    listOwnAccount {
      if (it.isEmpty()) {
        loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
      }
      selfAccountAdapter?.setNewData(it)
    }
  }

  /**
   * With no bean, the shared dialog acts as an add form. A successful save dismisses it and
   * refetches the list.
   */
  fun addNewAccount() {
    showAddSelfAccountDialog(context, null) { userName, password ->
      XrEvent.addEvent("MyAccount_AddAccount_save")
      addOwnAccount(base64(userName), base64(password)) {
        addSelfAccountDialog?.dismiss()
        reloadSelfaccount()
      }
    }
  }

  /**
   * The callback runs only when the response carries a non-null result, so a failed load leaves
   * the current rows in place.
   */
  private fun listOwnAccount(callback: (list: List<SelfAccountBean>) -> Unit) {
    startRequest(
        this@SelfAccountListView, "listOwnAccount",
        addMac(Pair("token", LoginManager.token)),
        callback = object : JsonCallback<ComResult<List<SelfAccountBean>>>() {
          override fun onSuccess(response: Response<ComResult<List<SelfAccountBean>>>?) {
            super.onSuccess(response)
            response?.body()?.result?.also {
              callback(it)
            }
          }


          // Runs after both success and failure, so the refresh spinner stops either way.
          override fun onFinish() {
            super.onFinish()
            findViewById<SmartRefreshLayout>(R.id.selfaccount_refresh)
                ?.finishRefresh()
          }
        })
  }

  /**
   * Sends one account as a JSON array holding a single LocalAccountEntity under accountInfoArr.
   * Callers pass credentials already through base64.
   */
  private fun addOwnAccount(number: String, password: String, successCallBack: (() -> Unit)) {
    startRequest(
        this@SelfAccountListView, "addOwnAccount",
        addMac(Pair("token", LoginManager.token),
            Pair("accountInfoArr",
                JSON.toJSONString(listOf(LocalAccountEntity(number, password))))),
        callback = object : JsonCallback<SimpleResult>() {
          override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
            super.onStart(request)
            loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
          }

          override fun onSuccess(response: Response<SimpleResult>?) {
            super.onSuccess(response)
            // The caller's refetch starts before the state change, and the no-data state only
            // shows while the adapter has no rows.
            successCallBack.invoke()
            loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
          }

          override fun onError(response: Response<SimpleResult>?) {
            super.onError(response)
            val exception = response?.exception
            // Only a MyException carries a server message to toast. Any other failure just shows
            // the error state.
            if (exception is MyException) {
              context?.let { toast(it, exception.errorBean.message) }
            }
            loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)

          }
        })
  }

  /**
   * Deletes by server id. Unlike add and update, a failure shows no toast, only the error state.
   */
  internal fun deleteOwnAccount(i: Int, successCallBack: (() -> Unit)) {
    startRequest(
        this@SelfAccountListView, "deleteOwnAccount",
        addMac(Pair("token", LoginManager.token),
            Pair("id", i.toString())),
        callback = object : JsonCallback<SimpleResult>() {
          override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
            super.onStart(request)
            loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
          }

          override fun onSuccess(response: Response<SimpleResult>?) {
            super.onSuccess(response)
            successCallBack.invoke()
            loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
          }

          override fun onError(response: Response<SimpleResult>?) {
            super.onError(response)
            loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)

          }
        })
  }

  /**
   * Sends the id, account and password as separate fields. Callers pass the values already through
   * base64.
   */
  internal fun updateOwnAccount(
      i: Int,
      number: String,
      newpassword: String,
      successCallBack: (() -> Unit)
  ) {
    startRequest(
        this@SelfAccountListView, "updateOwnAccount",
        addMac(Pair("token", LoginManager.token),
            Pair("id", i.toString()),
            Pair("account", number),
            Pair("password", newpassword)),
        callback = object : JsonCallback<SimpleResult>() {
          override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
            super.onStart(request)
            loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
          }

          override fun onSuccess(response: Response<SimpleResult>?) {
            super.onSuccess(response)
            successCallBack.invoke()
            loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
          }

          override fun onError(response: Response<SimpleResult>?) {
            super.onError(response)
            val exception = response?.exception
            if (exception is MyException) {
              context?.let { toast(it, exception.errorBean.message) }
            }
            loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)

          }
        })
  }
}
