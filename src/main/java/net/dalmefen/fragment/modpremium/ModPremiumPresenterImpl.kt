/*
 * Fetches one page of premium mods tagged "1" from the mod-zone recommend endpoint, with 15 items
 * per page, and passes it to the attached view through showMod. If the result parses, the entity
 * is sent with a has-more flag. A null response, a null result or a network error sends null with
 * the flag false.
 */
package net.dalmefen.fragment.modpremium

import com.lzy.okgo.model.Response

import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.my.ModPageEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class ModPremiumPresenterImpl : BasePresenterImpl<ModPremiumContract.ModPremiumView>(),
    ModPremiumContract.ModPremiumPresenter {
    override fun modRecommend(page: Int) {
        startPostRequest("/modZone/modRecommend.json", addMac(
            "page" to page.toString(),
            "pageSize" to "15",
            "tag" to "1"
        ), callback = object : JsonCallback<ComResult<ModPageEntity>>() {
            override fun onSuccess(response: Response<ComResult<ModPageEntity>>?) {
                super.onSuccess(response)
                if (response != null) {
                    val modPageEntity = response.body()?.result
                    if (modPageEntity != null) {
                        // has-more is page < totalPage, so page 1 of a 1-page result gives false
                        // and turns load-more off in the view.
                        mView?.showMod(
                            modPageEntity,
                            page,
                            page < modPageEntity.totalPage
                        )
                    } else {
                        mView?.showMod(null, page, false)
                    }
                } else {
                    mView?.showMod(null, page, false)
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }

            // The progress dialog is hidden here as well as in onFinish. showMod is still called
            // for this page, so the view can end its refresh state.
            override fun onError(response: Response<ComResult<ModPageEntity>>) {
                super.onError(response)
                mView?.hideProgressDialog()
                mView?.showMod(null, page, false)
            }
        })
    }

}
