/*
 * Runs the disk screen's server calls and passes their results to the view. Each method sends one
 * named action through startRequest, with parameters built by addMac that include
 * LoginManager.token, and most show the view's progress dialog first. The callbacks unwrap the
 * response body or its result and hand it to a DiskView method, and hide the dialog in onFinish.
 * Attaching and detaching end by reloading the whole disk list through listDisk440(), while a
 * repair refreshes only one row through listDisk440(position). Every view call goes through
 * mView?, so a result that arrives while mView is null is dropped.
 */
package net.dalmefen.activity.disk

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.Httpclient
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

/**
 * Presenter for DiskView; each request's outcome reaches the screen only through the mView
 * callbacks below.
 */
class DisPresenterImpl : BasePresenterImpl<DiskView>(),DiskPresenter {

    private val TAG = "DisPresenterImpl"

    /**
     * diskId is not sent to the server: only the zone and the token are sent, and diskId is passed
     * back with the list so the view knows which disk the choice is for. A null zoneid is sent as
     * an empty string.
     */
    override fun listAttachCpt(diskId: String, zoneid: String?) {
        mView?.showProgressDialog("")
        startRequest(action = "listAttachCpt",
                params = addMac("zoneId" to (zoneid ?: ""),"token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<List<DiskAttachCptEntity>>>(){
                    override fun onSuccess(response: Response<ComResult<List<DiskAttachCptEntity>>>?) {
                        super.onSuccess(response)
                        // A null body or null result shows nothing, and the dialog is still hidden
                        // in onFinish.
                        response?.body()?.result?.apply {
                            mView?.showAttachCpt(diskId,this)
                        }
                    }

                    override fun onError(response: Response<ComResult<List<DiskAttachCptEntity>>>?) {
                        super.onError(response)
                        val e = response?.exception
                        // Only MyException carries a server message to show; any other failure
                        // ends silently apart from the dialog closing.
                        if (e is MyException){
                            mView?.showToast(e.errorBean.message)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    override fun attachCpt(diskId: String,cptId:String){
        mView?.showProgressDialog("")
        // Attaching uses Httpclient.longTimeClient rather than the default client passed by the
        // other calls.
        startRequest(action = "attachCpt",
                params = addMac("diskId" to diskId,"cptId" to cptId,"token" to LoginManager.token),
                httpClient = Httpclient.longTimeClient,
                callback = object : JsonCallback<SimpleResult>(){
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        response?.body()?.apply {
                            mView?.showToast(this.message)
                            // After a successful attach, the whole disk list is reloaded so the
                            // view shows the disk's new attachment.
                            listDisk440()
                        }
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        val e = response?.exception
                        if (e is MyException){
                            mView?.showToast(e.errorBean.message)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    /**
     * The cptIp argument is sent under the "cptId" key, and a null diskid or cptIp is sent as an
     * empty string.
     */
    override fun detachCpt(diskid: String?,cptIp: String?) {
        mView?.showProgressDialog("")
        startRequest(action = "detachCpt",
                params = addMac("diskId" to (diskid ?: ""),"cptId" to (cptIp ?: ""),"token" to LoginManager.token),
                httpClient = Httpclient.longTimeClient,
                callback = object : JsonCallback<SimpleResult>(){
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        response?.body()?.apply {
                            mView?.showToast(this.message)
                            // As with attach, success shows the server's message and then reloads
                            // the full list.
                            listDisk440()
                        }
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        val e = response?.exception
                        if (e is MyException){
                            mView?.showToast(e.errorBean.message)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    /**
     * position is not sent; it only travels back to diskSyncSuccess so the view can update the
     * matching row.
     */
    override fun synchronizeDiskUse(position: Int,diskid: String?) {
        mView?.showProgressDialog("")
        startRequest(action = "synchronizeDiskUse",
                params = addMac("diskId" to (diskid ?: ""),"token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<DiskEntity>>(){
                    // No onError override here, so a failed sync shows no message and only hides
                    // the dialog.
                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }

                    override fun onSuccess(response: Response<ComResult<DiskEntity>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.apply {
                            mView?.diskSyncSuccess(position,this)
                        }
                    }
                })
    }

    /**
     * Full reload: the view receives the whole DiskResult through showNewDiskList.
     */
    override fun listDisk440() {
        mView?.showProgressDialog("")
        startRequest(action = "listDisk440",
                params = addMac("token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<DiskResult>>(){
                    override fun onSuccess(response: Response<ComResult<DiskResult>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.apply {
                            mView?.showNewDiskList(this)
                        }
                    }

                    override fun onError(response: Response<ComResult<DiskResult>>?) {
                        super.onError(response)
                        // The dialog is hidden here as well as in onFinish.
                        mView?.hideProgressDialog()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    /**
     * Refreshes one row without showing a progress dialog, so repairDisk can call it while its own
     * dialog is still up.
     */
    override fun listDisk440(position: Int) {
        startRequest(action = "listDisk440",
                params = addMac("token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<DiskResult>>(){
                    override fun onSuccess(response: Response<ComResult<DiskResult>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.apply {
                            // Guards the index: with a list of 3 disks, position 2 refreshes
                            // list[2], while position 3 (or any list that has shrunk below
                            // position + 1) leaves the row as it is.
                            if (list.isNotEmpty() && list.size > position) {
                                mView?.refreshItemData(position,list[position])
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<DiskResult>>?) {
                        super.onError(response)
                        val e = response?.exception
                        if (e is MyException){
                            mView?.showToast(e.errorBean.message)
                        }
                    }
                })
    }

    /**
     * Unlike the other methods, the dialog is shown in onStart, when the request begins, rather
     * than before startRequest is called.
     */
    override fun renameDisk(diskId: String, name: String,position: Int) {
        startRequest(action = "renameDisk",
                params = addMac("token" to LoginManager.token,"diskId" to diskId,"name" to name),
                callback = object : JsonCallback<SimpleResult>(){
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog("")
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        // Success is reported from the fixed string resource, whatever the body
                        // holds, and renameDialogSuccess gets the row position.
                        mView?.showToast(R.string.changesuccess)
                        mView?.renameDialogSuccess(position)
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        val e = response?.exception
                        if (e is MyException){
                            mView?.showToast(e.errorBean.message)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    /**
     * position is not sent; it picks the single row that is refreshed once the repair succeeds.
     */
    override fun repairDisk(diskId: String,position: Int){
        mView?.showProgressDialog("")
        startRequest(action = "repairDisk",
                params = addMac("token" to LoginManager.token,"diskId" to diskId),
                callback = object : JsonCallback<SimpleResult>(){
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        // The toast depends on response?.message() being non-null, not on the
                        // content of the body.
                        val responseMessage = response?.message()
                        if (responseMessage != null){
                            mView?.showToast("修复成功")
                        }
                        // The row is refreshed on every success, even when no toast was shown.
                        listDisk440(position)
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        val e = response?.exception
                        if (e is MyException){
                            mView?.showToast(e.errorBean.message)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

}
