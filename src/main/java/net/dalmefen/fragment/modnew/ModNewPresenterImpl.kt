/*
 * Fetches one page of recommended mods tagged "2" from the mod-zone endpoint and passes it to the
 * attached view. modRecommend posts the page number with a fixed page size of 15. The callback
 * turns a missing response or a missing result into showMod(null, page, false), so the view gets a
 * showMod call whenever a response is handled, and loading more is switched off when nothing
 * usable arrived.
 */
package net.dalmefen.fragment.modnew

import com.lzy.okgo.model.Response

import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.my.ModPageEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class ModNewPresenterImpl : BasePresenterImpl<ModNewContract.ModNewView>(), ModNewContract.ModNewPresenter {
    /**
     * The third showMod argument says whether more pages exist. With totalPage 3, page 2 gives
     * true and page 3 gives false.
     */
    override fun modRecommend(page: Int) {
        startPostRequest("/modZone/modRecommend.json", addMac(
            "page" to page.toString(),
            "pageSize" to "15",
            "tag" to "2"
        ), callback = object : JsonCallback<ComResult<ModPageEntity>>() {
            override fun onSuccess(response: Response<ComResult<ModPageEntity>>?) {
                super.onSuccess(response)
                if (response != null) {
                    val modPageEntity = response.body()?.result
                    if (modPageEntity != null) {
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

            override fun onError(response: Response<ComResult<ModPageEntity>>) {
                super.onError(response)
                mView?.hideProgressDialog()
                mView?.showMod(null, page, false)
            }
        })
    }

}
