/*
 * Presenter for the share-list screen that sends four GET requests, each signed by addMac over the
 * login token plus call-specific parameters and answered through a JsonCallback whose hooks drive
 * the view in mView. listShareCpt loads the list; repairHost marks a row busy and then either
 * chains into connectUse when autoConnect is true or reports the repair status. connectUse sends
 * location, screen size and stun data, then routes failures by errorBean status, and
 * removeUserConnectCpt reloads the list on success. Every view call goes through mView?, so
 * nothing is shown while mView is null.
 */
package net.dalmefen.fragment.fromshare

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.mycomputers.runingpublicJson
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.addMac
import net.dalmefen.utils.mLocation

class FromSharePresenterImpl :
        BasePresenterImpl<FromShareContract.FromShareView>(),
        FromShareContract.FromSharePresenter {
    override fun listShareCpt() {
        startGetRequest("/resource/listShareCpt.json",
                addMac(*arrayOf("token" to LoginManager.token)),
                callback = object : JsonCallback<ComResult<UseShareBean>>() {
                    override fun onSuccess(response: Response<ComResult<UseShareBean>>?) {
                        super.onSuccess(response)
                        // Only the result of a successful body reaches setsources; a null
                        // response, body or result leaves the view untouched.
                        response?.body()?.result?.let {
                            mView?.setsources(it)
                        }
                    }

                    // No view method is called on failure, so the view gets no error callback for
                    // this request.
                    override fun onError(response: Response<ComResult<UseShareBean>>?) {
                        super.onError(response)
                        val e = response?.exception is MyException
                    }

                })
    }

    /**
     * autoConnect is nullable, and only an explicit true chains into connectUse, so both null and
     * false report the repair status to the view instead.
     */
    override fun repairHost(userCptId: String, position: Int, autoConnect: Boolean?) {
        startGetRequest("game/repairHost.json",
                addMac(*arrayOf("token" to LoginManager.token, "userCptId" to userCptId)),
                callback = object : JsonCallback<ComResult<SimpleResult>>() {

                    override fun onStart(request: Request<ComResult<SimpleResult>, out Request<Any, Request<*, *>>>) {
                        super.onStart(request)
                        // The row at position goes to "0" before the request is sent and back to
                        // "1" on error or on a success with a non-null status, so the view's flag
                        // tracks the request.
                        mView?.updateRepairState(position, "0")
                        mView?.showProgressDialog()
                    }

                    override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                        super.onSuccess(response)
                        // Hiding before the branch means the dialog that connectUse opens in its
                        // own onStart is not closed by this callback.
                        mView?.hideProgressDialog()
                        // A success whose body or status is null only hides the dialog and leaves
                        // the row at "0".
                        response?.body()?.status?.let {
                            mView?.updateRepairState(position, "1")
                            if (autoConnect == true) {
                                connectUse(userCptId, position)
                            } else {
                                mView?.repair(it)
                                mView?.hideProgressDialog()
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<SimpleResult>>?) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        mView?.updateRepairState(position, "1")
                        // The autoConnect path still reconnects after a failed repair, so the
                        // repair outcome does not block connecting.
                        if (autoConnect == true) {
                            connectUse(userCptId, position)
                        } else {
                            mView?.hideProgressDialog()
                            val exception = response?.exception
                            // Only MyException carries an errorBean, so other failures produce no
                            // repair callback.
                            if (exception is MyException) {
                                mView?.repair(exception.errorBean.status)
                            }
                        }
                    }
                })
    }


    /**
     * A null userCptId, a null mLocation or null coordinates are each sent as an empty string, and
     * a null binder falls back to the orEmpty value for stunInfo.
     */
    override fun connectUse(userCptId: String?, position: Int) {

        startGetRequest("game/reconnect.json",
                addMac(*arrayOf("token" to LoginManager.token,
                        "userCptId" to (userCptId ?: ""),
                        "longitude" to (mLocation?.longitude?.toString() ?: ""),
                        "latitude" to (mLocation?.latitude?.toString() ?: ""),
                        "screenHeight" to Consts.screenHeight.toString(),
                        "screenWidth" to Consts.screenWidth.toString(),
                        "publicJson" to runingpublicJson,
                        "stunInfo" to (ConnectServiceManger.binder?.coturnPingList.orEmpty())
                )),
                callback = object : JsonCallback<ComResult<ConnectUseResult>>() {
                    override fun onStart(request: Request<ComResult<ConnectUseResult>, out Request<Any, Request<*, *>>>) {
                        super.onStart(request)
                        // The dialog is closed in onFinish rather than in onSuccess or onError, so
                        // it closes once on either outcome.
                        mView?.showProgressDialog("")
                    }

                    override fun onSuccess(response: Response<ComResult<ConnectUseResult>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let {
                            mView?.connectSuccess(it)
                        }
                    }

                    override fun onError(response: Response<ComResult<ConnectUseResult>>?) {
                        super.onError(response)
                        val exception = response?.exception
                        // Non-MyException failures show nothing beyond the dialog closing in
                        // onFinish.
                        if (exception is MyException) {
                            // Statuses are compared as exact strings: "6" passes the server
                            // message, id and position to connectByOtherTerminal, "ECM0008" sends
                            // a global EVENT_TOKENDISABLE through EventManager instead of calling
                            // the view, and any other status becomes a toast.
                            if (exception.errorBean.status == "6") {
                                mView?.connectByOtherTerminal(exception.errorBean.message, userCptId, position)
                            } else if (exception.errorBean.status == "ECM0008") {
                                EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                            } else {
                                // A blank server message falls back to the connectfailed string
                                // resource.
                                if (exception.errorBean.message.isNotBlank()) {
                                    mView?.showToast(exception.errorBean.message)

                                } else {
                                    mView?.showToast(R.string.connectfailed)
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

    override fun removeUserConnectCpt(userCptId: String?, companyId: String?) {
        // Null ids are sent as empty strings.
        startGetRequest("/hostGroup/removeUserConnectCpt.json",
                addMac(*arrayOf("token" to LoginManager.token,
                        "userCptId" to (userCptId ?: ""),
                        "companyId" to (companyId ?: ""))),
                callback = object : JsonCallback<ComResult<SimpleResult>>() {

                    override fun onStart(request: Request<ComResult<SimpleResult>, out Request<Any, Request<*, *>>>) {
                        super.onStart(request)
                        mView?.showProgressDialog()

                    }

                    override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                        super.onSuccess(response)
                        mView?.hideProgressDialog()
                        // Any non-null body reloads the whole list through listShareCpt rather
                        // than editing it locally, and the status inside the body is not checked.
                        response?.body()?.let {
                            listShareCpt()
                        }
                    }

                    override fun onError(response: Response<ComResult<SimpleResult>>?) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        val exception = response?.exception
                        if (exception is MyException) {
                            // Errors reuse the view's repair callback to report the errorBean
                            // status.
                            mView?.repair(exception.errorBean.status)
                        }
                    }

                })
    }
}
