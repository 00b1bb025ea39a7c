/*
 * Drives the market computer screen by sending one request per method, with the login token and
 * other parameters passed through addMac. Each JsonCallback turns the reply into calls on the
 * nullable mView, so every view call is skipped once the view is detached. The connecting-list
 * handlers also write the global Consts.marketComputerCount. Some calls chain into others: a
 * repair with autoConnect true goes on to startCafeConnect with the same id, code and position,
 * and a successful disconnect reloads page 1 of the list.
 */
package net.dalmefen.fragment.honcafe

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import kotlin.Pair

import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComPageResult
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.PageEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.addMac
import net.dalmefen.utils.mLocation

internal class HonCafePresenterImpl : BasePresenterImpl<HonCafeView>(), HonCafePresenter {


    /**
     * Requests one page of ten connecting computers; the count arithmetic below treats page 1 as
     * the first page.
     */
    override fun getConnectingList(page: Int) {
        startPostRequest<ComPageResult<List<CafeCptEntity>>>(
            "market/connecting.json",
            addMac(
                Pair("token", LoginManager.token),
                Pair("page", page.toString()),
                Pair("pageSize", "10")
            ),
            callback = object : JsonCallback<ComPageResult<List<CafeCptEntity>>>() {
                override fun onSuccess(response: Response<ComPageResult<List<CafeCptEntity>>>?) {
                    super.onSuccess(response)
                    val result = response?.body()?.result
                    var data: PageEntity<List<CafeCptEntity>>? = null
                    result?.let {
                        data = it
                        // Adds data.count to ten for each earlier page, using the page the server
                        // returned: page 3 with count 4 gives (3 - 1) * 10 + 4 = 24.
                        Consts.marketComputerCount = (data!!.page - 1) * 10 + data!!.count
                        // Without an attached view the count falls back to the page estimate below
                        mView?.let { view ->
                            view.showCafeCpts(data)
                            // Returns from onSuccess, so the fallback below runs only when the
                            // result is null or no view is attached.
                            return
                        }
                    }
                    // This fallback estimates the count from the requested page alone: page 1
                    // gives 0 and page 3 gives 30. The view is then given null, so it shows no
                    // rows.
                    Consts.marketComputerCount = if (page == 1) 0 else page * 10
                    mView?.showCafeCpts(null)
                }

                override fun onError(response: Response<ComPageResult<List<CafeCptEntity>>>?) {
                    super.onError(response)
                    // A failed load clears the counter and hands the view null, the same outcome
                    // as an empty result on page 1.
                    Consts.marketComputerCount = 0
                    mView?.hideProgressDialog()
                    val error = response?.exception
                    mView?.showCafeCpts(null)
                }

                // Runs after both success and error, so the dialog is hidden on either path.
                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    override fun startCafeConnect(id: String?, code: String?, position: Int) {
        // Falls back to an empty string when there is no service binder or its ping list is null,
        // so the stunInfo parameter is always sent.
        var stunInfo = ""
        ConnectServiceManger.getBinder()?.let {
            stunInfo = it.coturnPingList ?: ""
        }
        startPostRequest<ComResult<ConnectUseResult>>(
            "market/marketReconnect.json",
            addMac(
                Pair("token", LoginManager.token),
                Pair("code", code ?: ""),
                Pair("userCptId", id ?: ""),
                Pair("longitude", (mLocation?.longitude ?: "").toString()),
                Pair("latitude", (mLocation?.latitude ?: "").toString()),
                Pair("screenHeight", Consts.getScreenHeight().toString()),
                Pair("screenWidth", Consts.getScreenWidth().toString()),
                Pair("stunInfo", stunInfo)
            ),
            callback = object : JsonCallback<ComResult<ConnectUseResult>>() {
                override fun onStart(request: Request<ComResult<ConnectUseResult>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                }

                override fun onSuccess(response: Response<ComResult<ConnectUseResult>>?) {
                    super.onSuccess(response)
                    val result = response?.body()?.result
                    result?.let {
                        // Marks the result as a cafe connection before the view receives it; a
                        // null result never reaches the view.
                        it.isCafe = true
                        mView?.connectSuccess(it)
                    }
                }

                override fun onError(response: Response<ComResult<ConnectUseResult>>?) {
                    super.onError(response)
                    val throwable = response?.exception
                    // Only MyException carries a server status; any other failure ends here, with
                    // only the dialog hidden in onFinish.
                    if (throwable is MyException) {
                        val errorBean = throwable.errorBean
                        // The status decides the path: ECM0008 broadcasts a token-disabled event,
                        // and 6 hands the server message, id, code and position back to the view.
                        // Any other status shows a toast.
                        when (errorBean.status) {
                            "ECM0008" -> {
                                EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                            }
                            "6" -> {
                                mView?.connectByOtherTerminal(throwable.errorBean.message, id, code, position)
                            }
                            else -> {
                                val message = errorBean.message
                                // A null or blank server message falls back to the connectfailed
                                // string resource.
                                if (!message.isNullOrBlank()) {
                                    mView?.showToast(message)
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
            }
        )
    }

    /**
     * Asks the server to repair the user's computer, with market set to 1. The row at position is
     * put in state 0 on start and in state 1 once a status or an error comes back.
     */
    override fun startMarketRepair(userCptId: String?, code: String?, position: Int, autoConnect: Boolean?) {
        startGetRequest<ComResult<SimpleResult>>(
            "game/repairHost.json",
            addMac(
                Pair("token", LoginManager.token),
                Pair("userCptId", userCptId ?: ""),
                Pair("market", "1")
            ),
            callback = object : JsonCallback<ComResult<SimpleResult>>() {
                override fun onStart(request: Request<ComResult<SimpleResult>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.updateRepairState(position, "0")
                    mView?.showProgressDialog()
                }

                override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    val result = response?.body()
                    result?.let {
                        val status = result.status
                        // A null status, or a null body, leaves the row in state 0 and calls
                        // nothing further.
                        status?.let {
                            mView?.updateRepairState(position, "1")
                            // With autoConnect true, the repair result is not shown; the same id,
                            // code and position go straight into startCafeConnect.
                            if (autoConnect == true) {
                                startCafeConnect(userCptId, code, position)
                            } else {
                                mView?.onRepair(status)
                                mView?.hideProgressDialog()
                            }
                        }
                    }
                }

                override fun onError(response: Response<ComResult<SimpleResult>>?) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    mView?.updateRepairState(position, "1")
                    // A failed repair still chains into the connect when autoConnect is true.
                    if (autoConnect == true) {
                        startCafeConnect(userCptId, code, position)
                    } else {
                        mView?.hideProgressDialog()
                        var status: String?
                        val exception = response?.exception
                        // onRepair hears of the failure only when the exception is a MyException,
                        // and it receives that exception's status.
                        response?.exception?.let {
                            if (exception is MyException) {
                                status = exception.errorBean.status
                                mView?.onRepair(status)
                            }
                        }
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    override fun startMarketDisconnect(id: String?, position: Int) {
        startPostRequest<SimpleResult>(
            "market/disconnect.json",
            addMac(
                Pair("token", LoginManager.token),
                Pair("connectRecordId", id ?: "")
            ),
            callback = object : JsonCallback<SimpleResult>() {
                // Tells the view which row ended, then reloads page 1, which also recomputes
                // marketComputerCount.
                override fun onSuccess(response: Response<SimpleResult>?) {
                    mView?.onDisconnectedMarket(position)
                    getConnectingList(1)
                }
            }
        )
    }

    override fun restartWindow(id: String?, position: Int) {
        // Restarts the window for computerId id; the view sees only the progress dialog, because
        // the success body is not read.
        startGetRequest<SimpleResult>(
            "market/restartWindow.json",
            addMac(
                Pair("token", LoginManager.token),
                Pair("computerId", id ?: "")
            ),
            callback = object : JsonCallback<SimpleResult>() {

                override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog()

                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onSuccess(response: Response<SimpleResult>?) {
                }
            }
        )
    }

}
