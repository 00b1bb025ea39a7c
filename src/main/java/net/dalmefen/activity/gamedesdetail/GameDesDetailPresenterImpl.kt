/*
 * Loads a game's introduction entries from a GET endpoint and delivers them to
 * GameDesDetailView.showDesList. A non-null result is forwarded unchanged. A missing body or
 * result, or a request error, is delivered as null, so the view can still end its loading display.
 * A null gameName is sent as the text "null", because toString on a null String? returns it.
 */
package net.dalmefen.activity.gamedesdetail

import com.lzy.okgo.model.Response
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class GameDesDetailPresenterImpl : BasePresenterImpl<GameDesDetailView>(), GamedesDetailPresenter {

    override fun loadIntroduceInfo(gameName: String?) {
        startGetRequest(
            "/hmApi/introduceInfo.json",
            addMac(Pair("gameName", gameName.toString())),
            callback = object : JsonCallback<ComResult<List<DesEntity>>>() {
                override fun onSuccess(response: Response<ComResult<List<DesEntity>>>?) {
                    super.onSuccess(response)
                    if (response?.body()?.result != null) {
                        mView?.showDesList(response.body().result)
                    } else {
                        mView?.showDesList(null)
                    }
                }

                override fun onError(response: Response<ComResult<List<DesEntity>>>?) {
                    super.onError(response)
                    mView?.showDesList(null)
                }
            }
        )
    }

}
