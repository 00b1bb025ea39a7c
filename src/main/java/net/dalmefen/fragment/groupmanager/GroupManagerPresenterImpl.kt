/*
 * Sends the group manager screen's network requests and turns their outcomes into view updates.
 * Each method builds parameters that include the login token, passes them through addMac, and
 * starts a GET or POST request. The request's JsonCallback reports loading, error, no-data or
 * refresh-finished states to the attached view. List results go both to a view method and to the
 * caller's successCallBack, which gets only a non-null list. The view is read through mView in
 * each callback, so a null mView just skips that update.
 */
package net.dalmefen.fragment.groupmanager

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac
import net.dalmefen.view.CommEmptyView

class GroupManagerPresenterImpl : BasePresenterImpl<GroupManagerView>(), GroupManagerPresenter {

    /**
     * Forwards to the interface default, whose body is empty, so calling this has no effect.
     */
    override fun getGamekeyGroupList() {
        super.getGamekeyGroupList()
    }


    /**
     * Posts a request for 20 groups per page, filtered by game, entry and group id. On success the
     * result fills the view's data and top area, and its groupList, when non-null, goes to
     * successCallBack.
     */
    override fun getGamekeyGroupList(page: Int, gameId: String, skipEntry: String, groupId: String, successCallBack: (List<GroupBean>?) -> Unit) {
        super.getGamekeyGroupList()
        val paramsList = addMac(
                "token" to LoginManager.token,
                "page" to page.toString(),
                "pageSize" to "20",
                "gameId" to gameId,
                "skipEntry" to skipEntry,
                "groupId" to groupId
        )
        startPostRequest(
                this, "gamekey/getGamekeyGroupList.json", paramsList,
                successCallback = object : JsonCallback<ComResult<KeyGroupBean>>() {

                    override fun onFinish() {
                        super.onFinish()
                        mView?.finshRefresh()
                    }

                    override fun onError(response: Response<ComResult<KeyGroupBean>>?) {
                        super.onError(response)
                        mView?.changeState(CommEmptyView.STATE_ERROR)
                    }

                    override fun onSuccess(response: Response<ComResult<KeyGroupBean>>?) {
                        super.onSuccess(response)
                        // This block doesn't return, so the no-data state below is also set after
                        // a non-null result has been shown.
                        response?.body()?.result?.run {
                            mView?.showData(this)
                            mView?.showTopView(this)
                            this.groupList?.let { successCallBack(it) }
                        }

                        // Also reached when the body or result is null, and then it is the only
                        // update besides finishing the refresh.
                        mView?.changeState(CommEmptyView.STATE_NODATA)
                    }
                }
        )
    }


    /**
     * Fetches 20 games per page matching curSearchKey. findKeyboardTypeFour calls the same
     * endpoint without a search key.
     */
    override fun searchGame(page: Int, curSearchKey: String, successCallBack: (List<GamekeyboardBean>?) -> Unit) {

        val paramsList = addMac(
                "page" to page.toString(),
                "pageSize" to "20",
                "searchKey" to curSearchKey,
                "token" to LoginManager.token
        )

        startGetRequest(
                this, "gamekey/listGame493.json", paramsList,
                successCallback = object : JsonCallback<ComResult<gameListBean>>() {


                    override fun onStart(request: Request<ComResult<gameListBean>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        // Shows the loading state before the response arrives, and the error or
                        // success handler later replaces it.
                        mView?.changeState(CommEmptyView.STATE_LOADING)
                    }

                    override fun onError(response: Response<ComResult<gameListBean>>?) {
                        super.onError(response)
                        mView?.changeState(CommEmptyView.STATE_ERROR)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.finshRefresh()
                    }

                    override fun onSuccess(response: Response<ComResult<gameListBean>>?) {
                        // A non-null result is shown and its data list, when non-null, is passed
                        // to successCallBack; the no-data state is then set in every success case.
                        response?.body()?.result?.run {
                            mView?.showGameData(this)
                            this.data?.let { successCallBack(it) }
                        }

                        mView?.changeState(CommEmptyView.STATE_NODATA)
                    }
                }
        )
    }


    /**
     * Lists games page by page from listGame493.json with no search key, using the same loading,
     * error, no-data and refresh handling as searchGame.
     */
    override fun findKeyboardTypeFour(page: Int, successCallBack: (List<GamekeyboardBean>?) -> Unit): Unit {
        val paramsList = addMac(
                "page" to page.toString(),
                "pageSize" to "20",
                "token" to LoginManager.token
        )

        startGetRequest(
                this, "gamekey/listGame493.json", paramsList,
                successCallback = object : JsonCallback<ComResult<gameListBean>>() {


                    override fun onStart(request: Request<ComResult<gameListBean>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.changeState(CommEmptyView.STATE_LOADING)
                    }

                    override fun onError(response: Response<ComResult<gameListBean>>?) {
                        super.onError(response)
                        mView?.changeState(CommEmptyView.STATE_ERROR)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.finshRefresh()
                    }

                    override fun onSuccess(response: Response<ComResult<gameListBean>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.run {
                            mView?.showGameData(this)
                            this.data?.let { successCallBack(it) }
                        }
                        mView?.changeState(CommEmptyView.STATE_NODATA)
                    }
                }
        )
    }


    /**
     * Creates a group with the given name. Only a non-null string result reaches addGroupSuccess,
     * whose parameter the view names groupId.
     */
    override fun addGameKeyGroup(name: String) {
        super.addGameKeyGroup(name)
        val paramsList = addMac(
                "name" to name,
                "token" to LoginManager.token
        )

        startGetRequest(
                this, "gamekey/addGameKeyGroup.json", paramsList,
                successCallback = object : JsonCallback<ComResult<String>>() {
                    // There is no onFinish override here, so this request never calls
                    // finshRefresh, and an error only switches the view to the error state.
                    override fun onError(response: Response<ComResult<String>>?) {
                        super.onError(response)
                        mView?.changeState(CommEmptyView.STATE_ERROR)
                    }

                    override fun onSuccess(response: Response<ComResult<String>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.run {
                            mView?.addGroupSuccess(this)
                            // Leaves onSuccess at once, and with a null body or result nothing
                            // reaches the view.
                            return
                        }
                    }
                }
        )
    }


}
