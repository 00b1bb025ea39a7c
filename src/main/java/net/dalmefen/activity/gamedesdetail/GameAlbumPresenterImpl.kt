/*
 * Requests album data for a game and hands it to the attached GameAlbumView through
 * showImagesInfo. Both methods send a GET whose parameters come from addMac and share the same
 * callback handling. A non-null result is passed on. A missing body, a missing result or a request
 * error is reported as null, so the view hears back in every case.
 */
package net.dalmefen.activity.gamedesdetail

import com.lzy.okgo.model.Response
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class GameAlbumPresenterImpl : BasePresenterImpl<GameAlbumView>(), GameAlbumPresenter {
    /**
     * A null gameName reaches the query as the text "null", since toString on a null String?
     * yields that.
     */
    override fun loadImagesInfo(gameName: String?) {
        startGetRequest(
            "/hmApi/imageInfo.json",
            addMac(Pair("gameName", gameName.toString())),
            callback = object : JsonCallback<ComResult<ImagesInfoEntity>>() {
                override fun onSuccess(response: Response<ComResult<ImagesInfoEntity>>?) {
                    super.onSuccess(response)
                    // If mView is null when the response arrives, nothing is shown.
                    if (response?.body()?.result != null) {
                        mView?.showImagesInfo(response.body().result)
                    } else {
                        mView?.showImagesInfo(null)
                    }
                }

                override fun onError(response: Response<ComResult<ImagesInfoEntity>>?) {
                    super.onError(response)
                    mView?.showImagesInfo(null)
                }
            }
        )
    }

    /**
     * A null useLimit is sent as the text "null"; the reply is reported through the same
     * showImagesInfo path as loadImagesInfo.
     */
    override fun imageMW(useLimit: String?) {
        startGetRequest(
            "/hmApi/imageMW.json",
            addMac(Pair("useLimit", useLimit.toString())),
            callback = object : JsonCallback<ComResult<ImagesInfoEntity>>() {
                override fun onSuccess(response: Response<ComResult<ImagesInfoEntity>>?) {
                    super.onSuccess(response)
                    if (response?.body()?.result != null) {
                        mView?.showImagesInfo(response.body().result)
                    } else {
                        mView?.showImagesInfo(null)
                    }
                }

                override fun onError(response: Response<ComResult<ImagesInfoEntity>>?) {
                    super.onError(response)
                    mView?.showImagesInfo(null)
                }
            }
        )
    }
}
