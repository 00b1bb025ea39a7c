/*
 * Fetches running computers and disk capacity with GET requests that carry the login token through
 * addMac, and pushes the results to the attached view. The computer request also keeps the shared
 * Consts.computerCount in step: the result size on success, and 0 when the result is missing or
 * the request fails. mView may be null, so every view call is null-safe.
 */
package net.dalmefen.activity.cloudmanager

import com.lzy.okgo.model.Response

import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.fragment.using.CptResult
import net.dalmefen.fragment.using.CurrentcptBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class CloudManagerPresenterImpl : BasePresenterImpl<CloudManagerView>(),CloudManagerPresenter {
    override fun useCurrentCpt() {
        startGetRequest<CptResult<List<CurrentcptBean>>>("resource/getUseCurrentCpt.json",
                params = addMac("token" to LoginManager.getToken()),
                jsonCallback = object : JsonCallback<CptResult<List<CurrentcptBean>>>(){
                    override fun onSuccess(response: Response<CptResult<List<CurrentcptBean>>>?) {
                        super.onSuccess(response)
                        mView?.hideProgressDialog()
                        val res = response?.body()
                        res?.result?.let {
                            // The count must be set before addComputerData, because the view reads
                            // it instead of the list.
                            Consts.computerCount = it.size
                            // A null body or a null result resets the count to 0 without calling
                            // the view.
                            mView?.addComputerData(it)}?:let{Consts.computerCount = 0 }
                    }

                    override fun onError(response: Response<CptResult<List<CurrentcptBean>>>?) {
                        super.onError(response)
                        // The count is reset, but the view is not told, so its labels keep their
                        // previous values.
                        Consts.computerCount = 0
                        mView?.hideProgressDialog()
                        if (response?.exception is MyException){

                        }
                    }

                })
    }

    override fun getDiskCapacity() {
        // This request uses an absolute URL rather than a relative path; the view is updated only
        // when the body has a non-null result.
        startGetRequest<ComResult<DiskCapEntity>>("https://pan.cloud-disk.example/disk/getDiskCapacity.json",
                params = addMac("token" to LoginManager.getToken()),
                jsonCallback = object : JsonCallback<ComResult<DiskCapEntity>>(){
                    override fun onSuccess(response: Response<ComResult<DiskCapEntity>>?) {
                        super.onSuccess(response)
                        mView?.hideProgressDialog()
                        val res=  response?.body()
                        res?.result?.let{
                            mView?.showDiskCapacity(it)
                        }
                    }

                })
    }
}
