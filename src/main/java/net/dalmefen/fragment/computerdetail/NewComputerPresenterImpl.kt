/*
 * Sends network requests for the game-dynamics screen and forwards their results to the attached
 * view. listDynamicGameInfo posts a paged query of 15 items per page and reports the page plus
 * whether more pages follow. collection sends a status change and, on success, hands that status
 * and list position back to the view. Every callback reaches the view through mView?., so a null
 * mView drops the result.
 */
package net.dalmefen.fragment.computerdetail

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class NewComputerPresenterImpl : NewComputerContract.NewComputerPresenter, BasePresenterImpl<NewComputerContract.NewComputerView>(

) {



    /**
     * A missing result and a request error both end in showStory(null, page, false), so the view
     * always gets one answer for this page.
     */
    override fun listDynamicGameInfo(mGameName: String, mtype: String, page: Int) {
        startPostRequest("dynamic/listDynamicGameInfo.json",
                addMac("title" to mGameName,
                        "type" to mtype,
                        "page" to "$page",
                        "pageSize" to "15",
                        "token" to LoginManager.token),
                true,
                null,
                object :
                        JsonCallback<ComResult<storyData>>() {
                    override fun onSuccess(response: Response<ComResult<storyData>>?) {
                        super.onSuccess(response)
                        if (response?.body()?.result == null) {
                            mView?.showStory(null, page, false)
                            return
                        } else {
                            // hasMorePage is page < totalPage: with totalPage 3, page 2 gives true
                            // and page 3 gives false, and a missing totalPage counts as 0, so no
                            // page follows.
                            mView?.showStory(
                                    response.body().result,
                                    page,
                                    page < (response.body().result?.totalPage?.toInt() ?: 0)
                            )
                        }

                    }

                    // Hides the progress dialog once the request ends, whatever the outcome, and
                    // onError also hides it.
                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }

                    override fun onError(response: Response<ComResult<storyData>>) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        mView?.showStory(null, page, false)
                    }
                }
        )
    }

    /**
     * s goes out as status and comes back unchanged in RefreshResultlike, so the view learns the
     * new state from its own request, not from the response body; errors leave the view untouched.
     */
    override fun collection(target: String, targetId: String, s: String, position: Int) {
        startGetRequest("dynamic/collection.json",
                addMac("token" to LoginManager.token,
                        "target" to "$target",
                        "targetId" to targetId,
                        "status" to s),
                null,
                null,
                null,
                true,
                null, object :
                JsonCallback<ComResult<SimpleResult>>() {
            override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                super.onSuccess(response)
                mView?.RefreshResultlike(s, position)
            }

            override fun onError(response: Response<ComResult<SimpleResult>>) {
                super.onError(response)
            }
        }

        )
    }

}
