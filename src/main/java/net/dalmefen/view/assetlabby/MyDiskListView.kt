/*
 * Shows the disks listed for one cptId and lets the user mount, unmount, repair or renew each one
 * from its row. Setup runs inside post after the layout is inflated, and it builds the refresh
 * header, the empty view, the adapter and the RecyclerView in that order. The first load,
 * pull-to-refresh, the empty-view retry and the reload after a repair all go through
 * listDiskByCptId, and each replaces the adapter's whole data set through setNewData. disktype
 * picks which list from the response is shown, as well as the analytics event names and dialog
 * texts. Mount and unmount instead patch the clicked row in place.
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
import net.dalmefen.activity.disk.DiskEntity
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.Httpclient
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.showDiskOptionUnmountDialog
import net.dalmefen.utils.showcleargameHistoydialog
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.customloading.WinLoading
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * title:我的磁盘列表
 * disktype 1=购买的云硬盘，其他=兑换的云硬盘
 */
class MyDiskListView(context: Context, disktype: Int, cptId: String) : FrameLayout(context) {

    /**
     * Stays null until the post block runs, so every use goes through a safe call.
     */
    private var diskAdapter: MyAssetDiskAdapter? = null
    /**
     * The list request moves this view between its loading, no-data and error states.
     */
    private var loadEmptyView: CommEmptyView? = null
    /**
     * Set by the owner; renewal is handed to it once the user confirms the dialog, and when it is
     * null the confirmation only logs the event.
     */
    var webrtcclient: PlayControl? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_myasset_disklist, this)
        // The post call defers all view setup and the first load to a later pass on the UI thread.
        post {
            findViewById<SmartRefreshLayout>(R.id.myasset_disk_refresh).apply {
                // Load-more is off, so each load brings the full list in one response.
                setEnableLoadmore(false)
                setEnableRefresh(true)
                setRefreshHeader(MyRefreshHeader(context).apply {
                    setPrimaryColors(resources.getColor(R.color.transparent))
                    setLoaingColor(R.color.green_39db2b)
                })
                // The header stays spinning until onFinish of the list request calls
                // finishRefresh.
                setOnRefreshListener {
                    listDiskByCptId(cptId, disktype) {
                        diskAdapter?.setNewData(it)
                    }
                }
            }

            // The list starts empty, so the empty view is what shows until the first response
            // arrives.
            val listDisks = ArrayList<DiskEntity>()

            val listAdapter = MyAssetDiskAdapter(listDisks, disktype)
            // The text depends on disktype, and the trailing lambda reloads the list when the
            // empty view's retry action fires.
            val emptyView = CommEmptyView(context, if (disktype == 1) {
                "您还没有购买云硬盘，快去购买吧"
            } else {
                "您还没有兑换云硬盘，快去兑换吧"
            }, false, "", { }) {
                listDiskByCptId(cptId, disktype) {
                    diskAdapter?.setNewData(it)
                }
            }
            loadEmptyView = emptyView
            listAdapter.setEmptyView(emptyView)

            // The position is captured at click time and used again after the request returns, to
            // redraw that row.
            listAdapter.setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.data[position] as DiskEntity
                when (view.id) {
                    //mount
                    R.id.item_assetdisk_mount -> {
                        XrEvent
                            .addEvent(if (disktype == 1) "cloud_MyHardDiks_mount" else "cloud_ExchangeHardDiks_mount")
                        // A row with a null diskid only logs the event and sends no request.
                        item.diskid?.apply {
                            attachCpt(this, cptId) {
                                // Marks the row as mounted locally with "1" instead of reloading,
                                // so only this item is redrawn.
                                item.operatestatus = "1"
                                diskAdapter?.notifyItemChanged(position)
                            }
                        }
                    }

                    //unmount
                    R.id.item_assetdisk_unmount -> {
                        XrEvent
                            .addEvent(if (disktype == 1) "cloud_MyHardDiks_Uninstall" else "cloud_ExchangeHardDiks_Uninstall")
                        item.diskid?.apply {
                            // Detach is sent only after the user confirms the unmount dialog; on
                            // success the row is marked "2".
                            showDiskOptionUnmountDialog(context) {
                                detachCpt(this, cptId) {
                                    item.operatestatus = "2"
                                    diskAdapter?.notifyItemChanged(position)
                                }
                            }

                        }
                    }

                    //repair
                    R.id.item_assetdisk_repair -> {
                        if (disktype == 1) {
                            "cloud_MyHardDiks_repair".addEvent()
                        } else {
                            "cloud_ExchangeHardDiks_repair".addEvent()
                        }
                        item.diskid?.apply {
                            // After a successful repair the whole list is fetched again rather
                            // than patching a single row.
                            repairDisk(this) {
                                listDiskByCptId(cptId, disktype) {
                                    diskAdapter?.setNewData(it)
                                }
                            }
                        }
                    }

                    //renew
                    R.id.item_assetdisk_renew -> {
                        // Bought disks (disktype 1) and other disks use different wording, event
                        // names and renew calls on webrtcclient.
                        if (disktype == 1) {
                            XrEvent.addEvent("cloud_MyHardDiks_Renew")
                            // cancelCallBack gets a boolean that separates a close event from a
                            // cancel event for analytics.
                            showcleargameHistoydialog(context, "续订", "是否暂时离开云电脑前往续订？", cancelCallBack = {
                                if (it) {
                                    "cloud_MyHardDiks_Renew_close".addEvent()
                                } else {
                                    "cloud_MyHardDiks_Renew_cancel".addEvent()
                                }
                            }, sureCallBack = {
                                "cloud_MyHardDiks_Renew_once".addEvent()
                                webrtcclient?.diskRenew(item)
                            })
                        } else {
                            XrEvent.addEvent("cloud_ExchangeHardDiks_Renew")
                            showcleargameHistoydialog(context, "续租", "是否暂时离开云电脑前往续租？", cancelCallBack = {
                                if (it) {
                                    "cloud_ExchangeHardDiks_Renew_close".addEvent()
                                } else {
                                    "cloud_ExchangeHardDiks_Renew_cancel".addEvent()
                                }
                            }, sureCallBack = {
                                "cloud_ExchangeHardDiks_Renew_once".addEvent()
                                webrtcclient?.exchangeDiskRenew(item)
                            })
                        }
                    }
                }
            }
            // Assigned before the RecyclerView below reads it as its adapter.
            diskAdapter = listAdapter

            findViewById<RecyclerView>(R.id.myasset_disklist).apply {
                layoutManager = LinearLayoutManager(context)
                // Only the fourth spacing argument is nonzero; it is set from the qb_px_8
                // dimension.
                addItemDecoration(
                    SpacesItemDecorationtwo(
                        0,
                        0,
                        0,
                        context.resources.getDimension(R.dimen.qb_px_8).toInt()
                    )
                )
                adapter = diskAdapter
            }

            // The overlay starts hidden; it shows only while a mount, unmount or repair request is
            // running, while list loading is shown by the empty view.
            findViewById<WinLoading>(R.id.loading).hide()
            listDiskByCptId(cptId, disktype) {
                diskAdapter?.setNewData(it)
            }
        }
    }

    /**
     * 获取磁盘列表
     */
    private fun listDiskByCptId(
        cptId: String?,
        disktype: Int,
        showDisk: (List<DiskEntity>?) -> Unit
    ) {

        // A null cptId is sent as an empty string; needRent is always "1".
        startRequest("listDiskByCptId", addMac(

            "token" to LoginManager.getToken(),
            "cptId" to (cptId ?: ""),
            "needRent" to "1"
        ),
            simpleCallback = object : JsonCallback<ComResult<DiskByCptEntity>>() {
                override fun onStart(
                    request: Request<ComResult<DiskByCptEntity>, out Request<Any, Request<*, *>>>?
                ) {
                    super.onStart(request)
                    // Puts the empty view into its loading state; it is visible only while the
                    // list has no items.
                    loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)

                }

                // With disktype 1 the alreadyAttachDisk list is shown, and any other value shows
                // NotalreadyAttachDisk.
                override fun onSuccess(response: Response<ComResult<DiskByCptEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.apply {
                        showDisk.invoke(if (disktype == 1) this.alreadyAttachDisk else this.NotalreadyAttachDisk)
                    }

                    // A response with no result clears the list by passing null.
                    if (response?.body()?.result == null) {
                        showDisk.invoke(null)
                    }

                    // The no-data state is set whether or not items came back; the empty view's
                    // message matters only when the list is empty.
                    loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                }

                override fun onError(response: Response<ComResult<DiskByCptEntity>>?) {
                    super.onError(response)
                    // On failure the list is cleared and the empty view shows its error state.
                    showDisk.invoke(null)

                    loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)

                }

                // onFinish follows both success and error, so the pull-to-refresh header always
                // stops here.
                override fun onFinish() {
                    super.onFinish()
                    findViewById<SmartRefreshLayout>(R.id.myasset_disk_refresh)?.finishRefresh()

                }

            })
    }

    /**
     * 挂载磁盘
     */
    private fun attachCpt(diskId: String, cptId: String, successCallback: () -> Unit) {
        // Uses Httpclient.longTimeClient, unlike detach and repair, which use the default client.
        startRequest("attachCpt", addMac(

            "diskId" to diskId,
            "cptId" to cptId,
            "token" to LoginManager.getToken()

        ), httpclient = Httpclient.longTimeClient,
            simpleCallback = object : JsonCallback<SimpleResult>() {
                override fun onStart(
                    request: Request<SimpleResult, out Request<Any, Request<*, *>>>?
                ) {
                    super.onStart(request)
                    // The loading overlay covers the list from start to finish of the request.
                    findViewById<WinLoading>(R.id.loading)?.show()
                }

                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // The server message is toasted and the row updated only when a body was
                    // parsed.
                    response?.body()?.apply {
                        CusToast.show(context, message)
                        successCallback.invoke()
                    }
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    val exception = response?.exception
                    // Only MyException failures show a toast; other errors leave the row unchanged
                    // with no message.
                    if (exception is MyException) {
                        CusToast.show(context, exception.errorBean.message)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Hidden in onFinish so the overlay goes away after both success and error.
                    findViewById<WinLoading>(R.id.loading)?.hide()

                }

            })
    }

    /**
     * 卸载磁盘
     */
    private fun detachCpt(diskid: String?, cptIp: String?, successCallback: () -> Unit) {
        // Null ids are sent as empty strings; the second parameter is sent as cptId.
        startRequest("detachCpt", addMac(
            "diskId" to (diskid ?: ""),
            "cptId" to (cptIp ?: ""),
            "token" to LoginManager.getToken()

        ), simpleCallback = object : JsonCallback<SimpleResult>() {
            override fun onStart(
                request: Request<SimpleResult, out Request<Any, Request<*, *>>>?
            ) {
                super.onStart(request)
                findViewById<WinLoading>(R.id.loading).show()
            }

            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                // Same success handling as attachCpt: the message is toasted, then the caller
                // marks the row.
                response?.body()?.apply {
                    CusToast.show(context, message)
                    successCallback.invoke()
                }
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val exception = response?.exception
                if (exception is MyException) {
                    CusToast.show(context, exception.errorBean.message)
                }
            }

            override fun onFinish() {
                super.onFinish()
                findViewById<WinLoading>(R.id.loading).hide()

            }

        })
    }

    /**
     * 修复磁盘
     */
    private fun repairDisk(diskId: String, successCallback: () -> Unit) {
        // Only the token and the disk id are sent; no cptId goes with a repair.
        startRequest("repairDisk", addMac(

            "token" to LoginManager.getToken(),
            "diskId" to diskId.toString()

        ),
            simpleCallback = object : JsonCallback<SimpleResult>() {
                override fun onStart(
                    request: Request<SimpleResult, out Request<Any, Request<*, *>>>?
                ) {
                    super.onStart(request)
                    findViewById<WinLoading>(R.id.loading)?.show()
                }

                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // Success here depends on response.message() being non-null, and the body's
                    // message is not toasted, unlike attach and detach.
                    response?.message()?.apply {
                        successCallback.invoke()
                    }
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    val exception = response?.exception
                    // Errors are handled as in attach and detach: a toast only for MyException.
                    if (exception is MyException) {
                        CusToast.show(context, exception.errorBean.message)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Runs after both outcomes, so the overlay shown in onStart is always hidden.
                    findViewById<WinLoading>(R.id.loading).hide()

                }

            })
    }

    /**
     * 刷新我的磁盘列表
     */
    fun refreshMyDisks() {
        // Triggers the same refresh as a user pull, which runs the listener set up in init; the
        // safe call allows for a missing refresh layout.
        findViewById<SmartRefreshLayout>(R.id.myasset_disk_refresh)?.autoRefresh()
    }
}
