/*
 * Loads the user's addresses with a "getUserAddress" request that carries the login token, passed
 * through addMac. It then forwards the reply to the attached view. Every mView call is null-safe,
 * so a reply that arrives after the view is detached does nothing. On success, the list is shown
 * and the add bar is visible only when the list is non-empty. On error, refresh is stopped and the
 * add bar is hidden.
 */
package net.dalmefen.activity.addressmanager

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class AddressManagerPresenterImpl : BasePresenterImpl<AddressManagerView>(),AddressManagerPresenter {


    override fun getUserAddress() {
        startRequest(
                "getUserAddress",
                ("token" to LoginManager.token).addMac(),
                callback = object  : JsonCallback<ComResult<List<AddressEntity>>>() {
                    override fun onSuccess(response: Response<ComResult<List<AddressEntity>>>?) {
                        super.onSuccess(response)
                        // The progress dialog is dismissed first on both success and error.
                        mView?.hideProgressDialog()
                        val result = response?.body()
                        // A missing body or result list still calls showAddressList(null), so the
                        // view's refresh spinner stops.
                        if (result?.result == null) {
                            mView?.showAddressList(null)
                        }
                        result?.let {
                            var addresslist = it.result
                            // When the body or its result list is null, only the refresh is stopped
                            // above.
                            addresslist?.let {
                                // An empty list hides the add bar, leaving the adapter's empty
                                // view with its own add entry.
                                if (it.isEmpty()){
                                    mView?.addressShowStatus(false)
                                }else{
                                    mView?.addressShowStatus(true)
                                }
                                mView?.showAddressList(addresslist)
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<List<AddressEntity>>>?) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        // A null list only stops the refresh, so entries loaded earlier remain
                        // listed.
                        mView?.showAddressList(null)
                        mView?.addressShowStatus(false)
                        if (response?.exception is MyException){
                        }
                    }
                }
        )
    }

}
