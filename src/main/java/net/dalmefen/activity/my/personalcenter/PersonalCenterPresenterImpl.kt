/*
 * Uploads a new avatar image and saves profile fields for the personal center screen, reporting
 * progress and results back to the attached view. Either getImageURL overload posts the file as
 * multipart to the upFile endpoint, stores the returned URL through LoginManager, then chains into
 * updataimage, which sends the token and URL to userUpdateAvatar and finally shows the avatar and
 * hides the progress dialog. addUserInfor sends birth date, area and work in one request and
 * updates only the fields that were given. Every view call goes through the nullable mView, so a
 * detached view just skips its updates.
 */
package net.dalmefen.activity.my.personalcenter

import android.net.Uri
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import java.io.File
import java.nio.charset.Charset
import net.dalmefen.activity.my.personalcenter.PersonalCenterContract.PersonalCenterPresenter
import net.dalmefen.activity.my.personalcenter.PersonalCenterContract.PersonalCenterView
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.FileUtils
import net.dalmefen.utils.addMac

class PersonalCenterPresenterImpl : BasePresenterImpl<PersonalCenterView>(), PersonalCenterPresenter {


    /**
     * Resolves the picked content Uri to a local path first so the upload works on a File; on
     * success the progress dialog opened here is closed later by updataimage.
     */
    override fun getImageURL(uri: Uri) {
        mView?.showProgressDialog("")
        val file = File(FileUtils.getStringPath(mView?.getContext(), uri))
        OkGo.post<ComResult<String>>(Apis.getInterface("upFile"))
            .tag(this)
            .params("file", file)
            .isMultipart(true)
            .execute(object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    // The let block runs only for a non-null result and ends with file.delete(),
                    // so its value is non-null whenever the upload returned a URL; only a missing
                    // response, body or result takes the null branch.
                    when (response?.body()?.result?.let {
                        val url = String(it.toByteArray(Charset.forName("UTF-8")))
                            .replace("http:", "https:")
                        LoginManager.setHeadPortrait(url)
                        updataimage(LoginManager.getToken(), url)
                        // Removes the local file once the upload has returned its URL.
                        file.delete()
                    }) {
                        null -> {
                            // Nothing else closes the dialog on this path, because updataimage is
                            // never started.
                            mView?.hideProgressDialog()
                        }
                        else -> {
                        }
                    }
                }

                override fun onError(response: Response<ComResult<String>>?) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    when (val ex = response?.exception) {
                        is MyException -> {
                            mView?.showDialog()
                            val errorBean = ex.errorBean
                            mView?.showToast(errorBean.message)
                        }
                    }
                }
            })

    }

    override fun updataimage(token: String, url: String) {

        // Both callbacks end by hiding the progress dialog that either upload overload opened.
        startRequest("userUpdateAvatar", addMac("token" to token,"photoUrl" to url), onSuccess = object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                when (response) {
                    null -> {
                    }
                    else -> {
                        // Shows the URL passed in, not the response result.
                        mView?.setHeardUrl(url)
                    }
                }
                mView?.hideProgressDialog()
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                when (val ex = response?.exception) {
                    is MyException -> {
                        val errorBean = ex.errorBean
                        mView?.showToast(errorBean.message)
                    }
                }
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * Same upload as the Uri overload but without the https rewrite or deleting the file, and the
     * dialog is hidden right after updataimage is started rather than left for it to close.
     */
    override fun getImageURL(file: File) {
        mView?.showProgressDialog("")
        OkGo.post<ComResult<String>>(Apis.getInterface("upFile"))
            .tag(this)
            .params("file", file)
            .isMultipart(true)
            .execute(object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    when (response?.body()?.result?.let {
                        LoginManager.setHeadPortrait(it)
                        updataimage(LoginManager.getToken(), it)
                    }) {
                        null -> {
                        }
                        else -> {
                        }
                    }
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<String>>?) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    when (val ex = response?.exception) {
                        is MyException -> {
                            mView?.showDialog()
                            val errorBean = ex.errorBean
                            mView?.showToast(errorBean.message)
                        }
                    }
                }
            })
    }

    override fun addUserInfor(year: String?,month: String?,day: String?,area: String?,work: String?) {
        // Absent arguments are sent as empty strings; month and day are sent but never update the
        // view.
        startRequest("addUserInfor", addMac("token" to LoginManager.getToken(),"year" to (year?:""),"area" to (area?:""),"work" to (work?:""),"month" to (month?:""),"day" to (day?:"")), onSuccess = object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>) {
                super.onSuccess(response)
              // A null or empty field skips its view update. The !! requires a non-null body and
              // result.
              if (!year.isNullOrEmpty()){
                  mView?.updateYearinfo(response.body()?.result!!)
              }
                if (!area.isNullOrEmpty()){
                    mView?.updateAreainfo(response.body()?.result!!)
                }
                if (!work.isNullOrEmpty()){
                    mView?.updateWorkinfo(response.body()?.result!!)
                }
            }

            override fun onError(response: Response<ComResult<String>>) {
                super.onError(response)
            }
        })
    }

}
