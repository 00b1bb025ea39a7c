/*
 * Each presenter method sends one named request through startRequest. Its parameters, always
 * including LoginManager.token, are wrapped by addMac. An anonymous JsonCallback handles the
 * response and forwards the outcome to mView. Every view call goes through mView?, so it is
 * skipped while no view is attached. The position argument passes through unchanged, so the view
 * can update a single row. Two flows chain requests: a successful delete reloads the full list,
 * and repairHost with autoConnect true goes on to connectUse.
 */
package net.dalmefen.fragment.mysources

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.addMac
import net.dalmefen.utils.mLocation

class MySourcesPresenterImpl : BasePresenterImpl<MySourcesContract.MySourcesView>(), MySourcesContract.MySourcesPresenter {

    /**
     * Reloads the whole list. setsources is called only when both the body and its result are
     * non-null; otherwise the view gets nothing.
     */
    override fun getUseMonthCpt() {
        startRequest("getUseMonthCpt",
                addMac("token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<UseMountBean>>() {
                    override fun onSuccess(response: Response<ComResult<UseMountBean>>?) {
                        super.onSuccess(response)
                        response?.body()?.let {
                            it.result?.let {
                                mView?.setsources(it)
                            }
                        }
                    }

                    // Only MyException failures reach the user as a toast showing the server's
                    // error message. Any other failure type ends silently.
                    override fun onError(response: Response<ComResult<UseMountBean>>?) {
                        super.onError(response)
                        if (response?.exception is MyException) {
                            val exception = response.exception as MyException
                            mView?.showToast(exception.errorBean.message)
                        }
                    }
                })
    }

    /**
     * Fetches the full list again but forwards only one entry. For example, with 3 entries,
     * position 2 calls refreshItemData(2, list[2]). Position 3 fails the size check, and no
     * refresh happens.
     */
    override fun getUseMonthCpt(position: Int) {
        startRequest("getUseMonthCpt",
                addMac("token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<UseMountBean>>() {
                    override fun onSuccess(response: Response<ComResult<UseMountBean>>?) {
                        super.onSuccess(response)
                        response?.body()?.let {
                            it.result?.list?.let {
                                if (!it.isEmpty() && it.size > position){
                                    mView?.refreshItemData(position, it[position])
                                }
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<UseMountBean>>?) {
                        super.onError(response)
                        if (response?.exception is MyException) {
                            val exception = response.exception as MyException
                            mView?.showToast(exception.errorBean.message)
                        }
                    }
                })
    }

    override fun rebootSource(cptid: String?, zoneId: String, position: Int) {
        startRequest("restartVM",
                addMac("token" to LoginManager.token, "cptId" to "$cptid","zoneId" to "$zoneId"),
                callback = object : JsonCallback<SimpleResult>() {
                    // The dialog shown here is closed in onSuccess and again in onFinish, so it is
                    // hidden on both success and failure.
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog()
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        mView?.hideProgressDialog()
                        // The row's state is updated before the body is read. It changes even when
                        // the body or its message is null.
                        mView?.updateFormatState("2",position)
                        response?.body()?.let {
                            it.message?.let {
                                mView?.showToast(it)
                            }
                        }
                    }

                    // A failed reboot leaves the row's state as it was. The progress dialog is
                    // closed by onFinish.
                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        if (response?.exception is MyException) {
                            val exception = response?.exception as MyException
                            var errorMessage = exception.errorBean.message
                            mView?.showToast(errorMessage)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    override fun connectUse(userCptId: String?, position: Int) {
        // A null userCptId, or a missing location, is sent as an empty string rather than omitted.
        // The screen size comes from Consts.
        startRequest("reconnect",
                addMac("token" to LoginManager.token,
                        "userCptId" to "${userCptId ?: ""}",
                        "longitude" to (mLocation?.longitude ?: "").toString(),
                        "latitude" to (mLocation?.latitude ?: "").toString(),
                        "screenHeight" to Consts.screenHeight.toString(),
                        "screenWidth" to Consts.screenWidth.toString()
                ),
                callback = object : JsonCallback<ComResult<ConnectUseResult>>() {
                    override fun onStart(request: Request<ComResult<ConnectUseResult>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog("")
                    }

                    // connectSuccess runs only when a result object is present. A success response
                    // without one closes the dialog in onFinish and shows nothing.
                    override fun onSuccess(response: Response<ComResult<ConnectUseResult>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let {
                            mView?.connectSuccess(it)
                        }
                    }

                    override fun onError(response: Response<ComResult<ConnectUseResult>>?) {
                        super.onError(response)

                        val exception = response?.exception
                        if (exception is MyException) {
                            val message = exception.errorBean.message

                            // The error status picks the reaction. "6" passes the message, id and
                            // position to connectByOtherTerminal. "ECM0008" broadcasts
                            // EVENT_TOKENDISABLE with no toast. Any other status shows the server
                            // message, or the connectfailed string when that message is blank.
                            when (exception.errorBean.status) {
                                "6" -> {
                                    mView?.connectByOtherTerminal(message, userCptId, position)
                                }
                                "ECM0008" -> {
                                    EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                                }
                                else -> {
                                    if (message.isNotBlank()) {
                                        mView?.showToast(exception.errorBean.message)
                                    } else {
                                        mView?.showToast(R.string.connectfailed)
                                    }
                                }
                            }
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    /**
     * When autoConnect is true, repair falls through to connectUse after either outcome, and
     * connectUse then owns the dialog and any error reporting. When it is false or null, the view
     * receives the repair status instead.
     */
    override fun repairHost(userCptId: String, position: Int, autoConnect: Boolean?) {
        startRequest("repairHost",
                addMac("token" to LoginManager.token,
                        "userCptId" to userCptId),
                callback = object : JsonCallback<ComResult<SimpleResult>>() {
                    override fun onStart(request: Request<ComResult<SimpleResult>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog()

                    }

                    override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                        super.onSuccess(response)
                        mView?.hideProgressDialog()
                        // Nothing happens on success unless both the body and its status are
                        // non-null. The reconnect is skipped in that case too.
                        response?.body()?.let { s ->
                            s.status?.let {
                                if (autoConnect == true) {
                                    connectUse(userCptId, position)
                                } else {
                                    mView?.repair(it)
                                    mView?.hideProgressDialog()
                                }
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<SimpleResult>>?) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        // With autoConnect true, a repair failure of any type is not shown. The
                        // connection attempt simply goes ahead.
                        if (autoConnect == true) {
                            connectUse(userCptId, position)
                        } else {
                            mView?.hideProgressDialog()
                            val exception = response?.exception
                            // With autoConnect not true, a failure that is not a MyException never
                            // reaches repair. The view only sees its dialog closed.
                            if (exception is MyException) {
                                mView?.repair(exception.errorBean.status)

                            }
                        }
                    }
                })
    }

    /**
     * The id goes into the userCptId parameter even though the argument is named cptid.
     */
    override fun deleteSource(cptid: String?, position: Int) {
        startRequest("deleteCpt",
                addMac("token" to LoginManager.token, "userCptId" to "$cptid"),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog("")
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        mView?.showToast(R.string.delete_success)
                        // The row is removed locally first, so the list changes at once.
                        // getUseMonthCpt then reloads the full list, and setsources replaces it
                        // with the server's version.
                        mView?.deleteSource(position)
                        getUseMonthCpt()
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        if (response?.exception is MyException) {
                            val exception = response?.exception as MyException
                            mView?.showToast(exception.errorBean.message)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    override fun updateCptName(cptId: String?, cptName: String, position: Int) {
        // The dialog opens before the request is queued rather than in onStart. onFinish closes it
        // after either outcome.
        mView?.showProgressDialog("")
        startRequest("updateCptName",
                addMac("token" to LoginManager.token,
                        "cptId" to "$cptId",
                        "cptName" to cptName
                ),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        mView?.showToast(R.string.changesuccess)
                        // renameDialogSuccess receives only the position, not the new name. The
                        // view must already hold cptName to show it.
                        mView?.renameDialogSuccess(position)
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        // let runs even when the exception is null. The is check then simply
                        // fails, so nothing is shown.
                        response?.exception.let {
                            if (it is MyException) {
                                mView?.showToast(it.errorBean.message)
                            }
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    override fun cptUpCheck(userCptId: String?) {
        // No onFinish override exists here, so onSuccess and onError each close the dialog opened
        // at this line.
        mView?.showProgressDialog()
        startRequest("cptUpCheck",
                addMac("token" to LoginManager.token,
                        "userCptId" to "$userCptId"
                ),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        mView?.hideProgressDialog()
                        val status = response?.body()?.status
                        response?.body()?.let {
                            // updateMySource is called only when the response carries a message. A
                            // success without one just closes the dialog.
                            if (it.message != null) {
                                mView?.updateMySource(userCptId)
                            }
                        }

                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        if (response?.exception is MyException) {
                            val exception = response.exception as MyException
                            mView?.showToast(exception.errorBean.message)
                        }
                    }
                })
    }

    /**
     * No progress dialog is shown for this request.
     */
    override fun restoreVm(cptId: String, position: Int) {
        startRequest("restoreVm",
                addMac("token" to LoginManager.token, "cptId" to cptId),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        response?.body()?.let {
                            // A non-null status on success moves the row to state "5". A null body
                            // or status leaves the row unchanged.
                            if (it.status !=null){
                                mView?.updateFormatState("5",position)
                            }

                        }
                        // The server message is toasted separately, whether or not the state was
                        // updated above.
                        response?.body()?.let {
                            if (it.message != null) {
                                it.message?.let { mView?.showToast(it) }
                            }
                        }
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        // The row is set to state "5" on every failure, before the exception type
                        // is checked. Only a MyException adds a toast.
                        mView?.updateFormatState("5",position)
                        response?.exception.let {
                            if (it is MyException) {
                                it.errorBean.message.let { mView?.showToast(it) }
                            }
                        }
                    }
                })
    }

}
