/*
 * Presenter for the ranking screen. It sends the rank-list and award-claim requests with the token
 * wrapped by addMac, and passes the parsed results to the attached view. getRankList first shows
 * the user's own rank. It then tags each list entry with an item type based on its rank before
 * handing the list to showRank or refreshRank. The view field is filled only in afterAttachView,
 * so calls made through it do nothing until that hook has run, while showMyRank goes straight
 * through mView.
 */
package net.dalmefen.activity.my.ranking

import com.lzy.okgo.model.Response
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class RankingPresenterImpl : BasePresenterImpl<RankingContrect.RankingView>(), RankingContrect.RankingPresenter {

    private var view: RankingContrect.RankingView? = null
    var CACHEKEY = "getRankList"
    /**
     * Item type for ranks 1 to 3, the same value as UserRankInfo.SPECIAL; NORMAL (2) covers every
     * other rank.
     */
    val SPECIAL = 1
    val NORMAL = 2
    /**
     * A state of 0 marks a first load and delivers through showRank; any other value delivers
     * through refreshRank.
     */
    override fun getRankList(token: String, state: Int) {
        startRequest(
            this, url = "getRankList", healistener = addMac("token" to token),
            callback = object : JsonCallback<ComResult<RankResult>>() {
                override fun onSuccess(response: Response<ComResult<RankResult>>?) {
                    super.onSuccess(response)
                    val result = response?.body()
                    result?.result?.let {
                        it.userRank?.let {
                            mView?.showMyRank(it)
                        }
                    }
                    result?.result?.let {
                        it.rankList?.let {

                            val list = it
                            // An empty list switches the view to its empty state and skips both
                            // tagging and delivery.
                            if (list.size == 0) {
                                mView?.initViewState(false)
                            } else {
                                mView?.initViewState(true)
                                // The top three ranks use the special item layout
                                for (userRank: UserRankInfo in list) {
                                    // Entries with a null rank are left untagged and keep item
                                    // type 0; for example, ranks 1, 3 and 4 get types 1, 1 and 2.
                                    userRank.rank?.let {
                                        if (it <= 3) {
                                            userRank.MultipleItem(SPECIAL)
                                        } else {
                                            userRank.MultipleItem(NORMAL)
                                        }
                                    }
                                }

                                if (state == 0) {
                                    view?.showRank(list)
                                } else {
                                    view?.refreshRank(list)
                                }
                            }
                        }
                    }
                }

                override fun onError(response: Response<ComResult<RankResult>>) {
                    super.onError(response)
                }
            }
        )
    }

    override fun afterAttachView() {
        super.afterAttachView()
        view = mView
    }

    override fun receiveAward(token: String) {
        startRequest(
            this, url = "receiveAward", healistener = addMac("token" to token),
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    val result = response?.body()
                    result?.let {

                        // A successful response with no message shows nothing.
                        it.message?.let {
                            view?.showReceiveAward(it)
                        }
                    }

                }

                override fun onError(response: Response<ComResult<String>>) {
                    super.onError(response)
                    val exception = response.exception
                    // Only a MyException carries a server message to toast; other errors get no
                    // toast here.
                    if (exception is MyException) {
                        view?.showToast(exception.errorBean.message)
                    }
                }

            }
        )
    }
}
