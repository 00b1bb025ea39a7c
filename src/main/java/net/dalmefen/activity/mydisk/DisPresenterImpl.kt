/*
 * Drives the disk screens by sending requests to disk endpoints and passing the parsed results or
 * error messages to the attached DiskView. Each request carries the login token and its own
 * parameters, wrapped by addMac, and uses an anonymous JsonCallback. All view calls go through the
 * nullable mView, so nothing is shown once no view is attached. Attach and detach reload the whole
 * list through listDisk440(), while repairDisk refreshes only one item through
 * listDisk440(position).
 */
package net.dalmefen.activity.mydisk

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import kotlin.collections.List
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class DisPresenterImpl : BasePresenterImpl<DiskView>(), DiskPresenter {

    private val TAG = "DisPresenterImpl"

    /**
     * A null diskid is sent as an empty string. There is no onError override, so a failure gets
     * only JsonCallback's default handling, and onFinish still closes the dialog.
     */
    override fun synchronizeDiskUse(position: Int, diskid: String?) {
        mView?.showProgressDialog("")
        startGetRequest("disk/synchronizeDiskUse.json", addMac("diskId" to diskid.orEmpty(), "token" to LoginManager.token), callback = object : JsonCallback<ComResult<DiskEntity>>() {
            override fun onSuccess(response: Response<ComResult<DiskEntity>>?) {
                super.onSuccess(response)
                // If the body or its result is null, the view is not told, and only the dialog is
                // closed.
                response?.body()?.result?.apply {
                    mView?.diskSyncSuccess(position, this)
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    override fun repairDisk(diskId: String, position: Int) {
        mView?.showProgressDialog("")
        startGetRequest("disk/repairDisk.json", addMac("token" to LoginManager.token, "diskId" to diskId.toString()), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                // The toast needs a response with a non-null message, but the item refresh below
                // runs on every success.
                if (null != response && null != response.message()) {
                    mView?.showToast("修复成功")
                }
                // The single-item reload shows no dialog of its own, so this callback's onFinish
                // may close the dialog before the refreshed data arrives.
                listDisk440(position)
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val exception = response?.exception
                if (exception is MyException) {
                    mView?.showToast(exception.getErrorBean().message)
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * The three parameters go through addMac together with the token. On success the server's
     * message is shown and the full list is reloaded.
     */
    override fun attachCpt(diskId: String, cptId: String) {
        mView?.showProgressDialog("")
        startGetRequest("disk/attachCpt.json", addMac("diskId" to diskId, "cptId" to cptId, "token" to LoginManager.token), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                response?.body()?.apply {
                    mView?.showToast(message)
                    // The reload runs only when a body was parsed, and it shows its own progress
                    // dialog.
                    listDisk440()
                }
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val exception = response?.exception
                if (exception is MyException) {
                    // A server error here opens a warning dialog, while the other calls show a
                    // toast.
                    mView?.showWaringDilaog(exception.getErrorBean().message)
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * cptIp is sent as the cptId parameter. Null arguments become empty strings.
     */
    override fun detachCpt(diskid: String?, cptIp: String?) {
        mView?.showProgressDialog("")
        startGetRequest("disk/detachCpt.json", addMac("diskId" to diskid.orEmpty(), "cptId" to cptIp.orEmpty(), "token" to LoginManager.token), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                response?.body()?.apply {
                    mView?.showToast(message)
                    listDisk440()
                }
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val exception = response?.exception
                if (exception is MyException) {
                    mView?.showToast(exception.getErrorBean().message)
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * This call uses POST, and the progress dialog opens in onStart rather than before the
     * request.
     */
    override fun renameDisk(diskId: String, name: String, position: Int) {

        startPostRequest("disk/renameDisk.json", addMac("token" to LoginManager.token, "diskId" to diskId.toString(), "name" to name), callback = object : JsonCallback<SimpleResult>() {
            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog("")
            }

            // Success is reported without reading the body. The view gets the position so it can
            // update the renamed row.
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                mView?.showToast(R.string.changesuccess)
                mView?.renameDialogSuccess(position)
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val exception = response?.exception
                if (exception is MyException) {
                    mView?.showToast(exception.getErrorBean().message)
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * Reloads every disk and hands the whole DiskResult to the view. No result means no view
     * update.
     */
    override fun listDisk440() {
        mView?.showProgressDialog("")
        startGetRequest("disk/listDisk440.json", addMac("token" to LoginManager.token), callback = object : JsonCallback<ComResult<DiskResult>>() {
            override fun onSuccess(response: Response<ComResult<DiskResult>>?) {
                super.onSuccess(response)
                response?.body()?.result?.apply {
                    mView?.showNewDiskList(this)
                }
            }

            override fun onError(response: Response<ComResult<DiskResult>>?) {
                super.onError(response)
                mView?.hideProgressDialog()
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    // Reloads the disk list and refreshes only the item at the given position
    override fun listDisk440(position: Int) {

        // No progress dialog is shown here, and since there is no onFinish override, this call
        // never closes one.
        startGetRequest("disk/listDisk440.json", addMac("token" to LoginManager.token), callback = object : JsonCallback<ComResult<DiskResult>>() {
            override fun onSuccess(response: Response<ComResult<DiskResult>>?) {
                super.onSuccess(response)
                response?.body()?.result?.apply {
                    // The size check keeps the index in range. For example, with 3 disks, position
                    // 2 refreshes the third item and position 3 is skipped.
                    if (list.isNotEmpty() && list.size > position)

                        mView?.refreshItemData(position, list[position])

                }
            }

            override fun onError(response: Response<ComResult<DiskResult>>?) {
                super.onError(response)
                val exception = response?.exception
                if (exception is MyException) {

                }
            }
        })

    }

    /**
     * Only zoneId and the token reach the server. diskId stays on the client and is passed back
     * with the result so the view knows which disk the list is for.
     */
    override fun listAttachCpt(diskId: String, zoneid: String?) {
        mView?.showProgressDialog("")
        startGetRequest("disk/listAttachCpt.json", addMac("zoneId" to zoneid.orEmpty(), "token" to LoginManager.token), callback = object : JsonCallback<ComResult<List<FloatList>>>() {
            override fun onSuccess(response: Response<ComResult<List<FloatList>>>?) {
                super.onSuccess(response)
                // The result is a list of FloatList entries, presumably the machines the disk can
                // be attached to. It is shown only when the body and result are non-null.
                response?.body()?.result?.apply {
                    mView?.showAttachCpt(diskId, this)
                }
            }

            override fun onError(response: Response<ComResult<List<FloatList>>>?) {
                super.onError(response)
                val exception = response?.exception
                // Only MyException failures produce a message. Any other failure just closes the
                // dialog in onFinish.
                if (exception is MyException) {
                    mView?.showToast(exception.getErrorBean().message)
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }
}
