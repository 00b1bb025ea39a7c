/*
 * Sends computer-session requests through startRequest, always with the login token and with every
 * parameter map passed through addMac. Each result is reported to an optional attached view. Each
 * method builds an anonymous JsonCallback whose onStart, onSuccess, onError and onFinish hooks
 * drive the view's progress dialog, per-row state addressed by list position, and toasts. All view
 * calls go through mView?, so a response that arrives with no view attached changes no UI.
 * repairHost can chain into connectUse for the same row, and useCurrentCpt keeps the global
 * Consts.computerCount in step with the list it receives.
 */
package net.dalmefen.fragment.using

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.webrtcconnect.DisconnectBean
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
import net.dalmefen.utils.mLocation
import net.dalmefen.utils.addMac

class UsingPresenterImpl : BasePresenterImpl<UsingContract.UsingView>(), UsingContract.UsingPresenter {

    /**
     * The view is told about the disconnect only when the body's result carries a non-null
     * isNeedScore. A missing cptId is passed on as an empty string.
     */
    override fun disconnect(cptId: String, position: Int) {
        startRequest("disConnectionUse", addMac("userCptId" to cptId, "token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<DisconnectBean>>() {
                    override fun onSuccess(response: Response<ComResult<DisconnectBean>>?) {
                        super.onSuccess(response)
                        if (response?.body() != null) {
                            response.body()?.let {
                                val result = it.result
                                // Without isNeedScore, the view gets no callback at all, so the
                                // row at position keeps whatever state it showed before.
                                val needScore = result?.isNeedScore
                                if (needScore != null) {
                                    mView?.disConnect(position, needScore, result?.cptId ?: "")
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Besides the ids, sends the current location and screen size. A null userCptId or a null
     * mLocation becomes an empty string. For example, with no location, longitude and latitude are
     * both sent as "".
     */
    override fun connectUse(userCptId: String?, position: Int) {
        startRequest("reconnect", addMac(
                "token" to LoginManager.token,
                "userCptId" to (userCptId ?: ""),
                "longitude" to (mLocation?.longitude ?: "").toString(),
                "latitude" to (mLocation?.latitude?.toString() ?: ""),
                "screenHeight" to Consts.screenHeight.toString(),
                "screenWidth" to Consts.screenWidth.toString()
        ), callback = object : JsonCallback<ComResult<ConnectUseResult>>() {
            // The dialog shown here is hidden again in onFinish rather than in onSuccess or
            // onError.
            override fun onStart(request: Request<ComResult<ConnectUseResult>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog("")
            }

            override fun onSuccess(response: Response<ComResult<ConnectUseResult>>?) {
                super.onSuccess(response)
                val result = response?.body()?.result
                if (result != null) {
                    mView?.connectSuccess(result)
                }
            }

            override fun onError(response: Response<ComResult<ConnectUseResult>>?) {
                super.onError(response)
                val e = response?.exception
                if (e is MyException) {
                    // "6" hands the message, the id and the position to the view, which deals with
                    // a connection held by another terminal. "ECM0008" broadcasts a token-disabled
                    // event instead of showing any text. Any other status shows the server
                    // message, or the connectfailed string when that message is blank. Exceptions
                    // that are not MyException show nothing.
                    when (e.errorBean.status) {
                        "6" -> {
                            mView?.connectByOtherTerminal(e.errorBean.message, userCptId, position)
                        }
                        "ECM0008" -> {
                            EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        }
                        else -> {
                            if (e.errorBean.message.isNotBlank()) {
                                mView?.showToast(e.errorBean.message)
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
     * Marks the row "0" when the request starts and "1" once it is answered. When autoConnect is
     * true, connectUse is then called for the same row whether the repair succeeded or failed. A
     * null autoConnect counts as false.
     */
    override fun repairHost(userCptId: String, position: Int, autoConnect: Boolean?) {
        startRequest("repairHost", addMac(
                "token" to LoginManager.token,
                "userCptId" to userCptId
        ), callback = object : JsonCallback<ComResult<SimpleResult>>() {
            override fun onStart(request: Request<ComResult<SimpleResult>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.updateRepairState(position, "0")
                mView?.showProgressDialog()
            }

            override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                // If the body or its status is null, nothing below runs and the row keeps the "0"
                // state set in onStart.
                response?.body()?.status?.let { status ->
                    mView?.updateRepairState(position, "1")
                    if (autoConnect == true) {
                        connectUse(userCptId, position)
                    } else {
                        mView?.repair(status)
                        mView?.hideProgressDialog()
                    }
                }
            }

            override fun onError(response: Response<ComResult<SimpleResult>>?) {
                super.onError(response)
                mView?.hideProgressDialog()
                mView?.updateRepairState(position, "1")
                if (autoConnect == true) {
                    connectUse(userCptId, position)
                } else {
                    mView?.hideProgressDialog()
                    val e = response?.exception
                    if (e is MyException) {
                        // Passes the server's error status to the same repair view method that the
                        // success path feeds with the success status.
                        mView?.repair(e.errorBean.status)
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
     * Fetches the user's current computers and records how many there are in Consts.computerCount.
     */
    override fun useCurrentCpt() {
        startRequest("getUseCurrentCpt", addMac("token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<MutableList<CurrentcptBean>>>() {
                    override fun onSuccess(response: Response<ComResult<MutableList<CurrentcptBean>>>?) {
                        super.onSuccess(response)
                        mView?.hideProgressDialog()
                        // added holds the value of mView?.addComputerData, so it is null whenever
                        // no view is attached. Example: a three-item list with a view attached
                        // leaves the count at 3. The same list with no view sets it to 3, then the
                        // check below resets it to 0.
                        val added = response?.body()?.result?.let {
                            Consts.computerCount = it.size
                            mView?.addComputerData(it)
                        }
                        // No list delivered to a view: reset the count
                        if (added == null) {
                            Consts.computerCount = 0
                        }
                    }

                    override fun onError(response: Response<ComResult<MutableList<CurrentcptBean>>>?) {
                        super.onError(response)
                        // Any failed fetch zeroes the count.
                        Consts.computerCount = 0
                        mView?.hideProgressDialog()
                        response?.exception is MyException
                    }
                })
    }

    /**
     * Unlike the other requests, this response is parsed as a bare SimpleResult, not wrapped in
     * ComResult.
     */
    override fun restartHost(cptId: String, zoneId: String, position: Int) {
        startRequest("restartVM", addMac(
                "token" to LoginManager.token,
                "cptId" to cptId,
                "zoneId" to zoneId
        ), callback = object : JsonCallback<SimpleResult>() {
            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog()
            }

            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                // Success marks the row's format state "2" before showing the server's message, if
                // one is present.
                mView?.updateFormatState("2", position)
                response?.body()?.message?.let {
                    mView?.showToast(it)
                }
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val e = response?.exception
                // Only MyException errors produce a toast; other failures just end in onFinish,
                // which hides the dialog.
                if (e is MyException) {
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
