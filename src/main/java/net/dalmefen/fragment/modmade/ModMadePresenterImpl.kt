/*
 * Fetches the mod tutorial list with a GET request carrying addMac() parameters and reports it to
 * the attached view. A success with a result passes that list to showMod. A missing body or
 * result, or an error, passes null so the view still unveils. The progress dialog is hidden on
 * finish and on error. Each view call is null-safe, so a detached view is skipped.
 */
package net.dalmefen.fragment.modmade

import com.lzy.okgo.model.Response
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class ModMadePresenterImpl : BasePresenterImpl<ModMadeContract.ModMadeView>(),
    ModMadeContract.ModMadePresenter {

    override fun modRecommend() {
        startGetRequest(
            "/modZone/modTutorial.json",
            addMac(),
            callback = object : JsonCallback<ComResult<List<ModMadeEntity>>>() {
                override fun onSuccess(response: Response<ComResult<List<ModMadeEntity>>>?) {
                    super.onSuccess(response)
                    // Example: a body whose result is null makes the chain null, and the run
                    // branch sends null.
                    response?.body()
                        ?.result
                        ?.also {
                            mView?.showMod(it)
                        } ?: run {
                        mView?.showMod(null)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<List<ModMadeEntity>>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    mView?.showMod(null)

                }
            }
        )
    }

}
