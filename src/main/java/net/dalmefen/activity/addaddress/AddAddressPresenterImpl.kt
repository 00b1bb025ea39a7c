/*
 * Sends the address form's save and delete requests through startRequest and reports the outcome
 * to the attached view. saveAddress splits the area text into province, city and area and posts
 * them with the other fields and the login token. deleteAddress posts only the id and token and
 * shows a progress dialog while it runs. On success the view receives the same id that was sent;
 * on failure it gets a toast.
 */
package net.dalmefen.activity.addaddress

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class AddAddressPresenterImpl : BasePresenterImpl<AddAddressView>(), AddAddressPresenter {
    override fun saveAddress(
        id: String,
        name: String,
        phone: String,
        area: String,
        detail: String,
        isDefault: Boolean
    ) {
        // Depends on the activity's "province city area" text: "A B C" splits into three parts,
        // read by index 0 to 2.
        val areaArray = area.split(" ")
        // isdefault goes out as "1" or "0", the same strings showAddress reads back.
        startRequest(
            "addAddress",
            addMac(
                "token" to LoginManager.getToken(),
                "id" to id, "isdefault" to if (isDefault) "1" else "0", "username" to name
                , "phone" to phone
                , "zipCode" to "000000"
                , "province" to areaArray[0]
                , "city" to areaArray[1]
                , "area" to areaArray[2]
                , "detailedAddress" to detail
            ),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    // Hands back the id from the request, not anything read from the response.
                    mView?.saveSuccess(id)
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    // A MyException shows the server message. Any other failure shows a fixed one.
                    if (response?.exception is MyException) {
                        val error = response.exception as MyException
                        mView?.showToast(error.errorBean.message)
                    } else {
                        mView?.showToast("保存失败")
                    }
                }
            }
        )
    }

    override fun deleteAddress(id: String) {
        startRequest(
            "deleteUserAddress",
            addMac("id" to id, "token" to LoginManager.getToken()),
            callback = object : JsonCallback<SimpleResult>() {
                // The dialog shown here is hidden again by both onSuccess and onError below.
                override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog("")
                }

                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    mView?.deleteSuccess(id)
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    if (response?.exception is MyException) {
                        val error = response.exception as MyException
                        mView?.showToast(error.errorBean.message)
                    } else {
                        mView?.showToast("删除失败")
                    }
                }
            }
        )
    }
}
