/*
 * Sends the three network requests behind the liked-keyboard list: fetch one page, add a like, and
 * remove a like. Each request carries the login token and passes its parameters through addMac
 * before sending. On success the result is forwarded to the attached view, mView; if mView is
 * null, the result is dropped. The position argument is never sent to the server and is only
 * handed back to the view so the right row is updated.
 */
package net.dalmefen.fragment.mykblike

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.fragment.mykbcreate.MyGameKeysBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class MyKbLikePresenterImpl : BasePresenterImpl<MyKbLikeContract.MyKbLikeView>(),
    MyKbLikeContract.MyKbLikePresenter {
    /**
     * Unlike request; on success the view removes the row at position, and the response body is
     * not read here.
     */
    override fun deleteGameKeyCollection(gameKeyId: String, position: Int) {
        startGetRequest("gamekey/deleteGameKeyCollection.json", addMac(
            "token" to LoginManager.getToken(),
            "gameKeyId" to gameKeyId
        ), callback = object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                mView?.deleteKeyBoard(position)
            }

            // The error path only calls the base handler and does not notify the view, so the row
            // keeps its liked state.
            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                (response?.exception is MyException)
            }
        })
    }

    /**
     * Like request; on success the view bumps the row's count and marks it liked, whatever result
     * contains.
     */
    override fun addGameKeyCollection(gameKeyId: String, position: Int) {
        startGetRequest("gamekey/addGameKeyCollection.json", addMac(
            "token" to LoginManager.getToken(),
            "gameKeyId" to gameKeyId
        ), callback = object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let {
                }
                mView?.addKeyBoard(position)
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                (response?.exception is MyException)
            }
        })
    }

    /**
     * Fetches one page using a fixed "type" value of "3"; page is converted to a string because
     * every parameter is passed as a string.
     */
    override fun findMyKeyboardFour(page: Int, pageSize: String) {
        startPostRequest("gamekey/findMyKeyboardFour.json", addMac(
            "page" to page.toString(),
            "pageSize" to pageSize,
            "token" to LoginManager.getToken(),
            "type" to "3"
        ), callback = object : JsonCallback<ComResult<MyGameKeysBean>>() {
            override fun onSuccess(response: Response<ComResult<MyGameKeysBean>>?) {
                super.onSuccess(response)
                // When the response has no result, showkeyboardlike is not called, so the list
                // stays veiled and the refresh indicators are not finished.
                response?.body()?.result?.let {
                    mView?.showkeyboardlike(it)
                }
            }

            // Errors are not passed to the view, so any running refresh or load-more indicator is
            // not finished from here.
            override fun onError(response: Response<ComResult<MyGameKeysBean>>?) {
                super.onError(response)
                (response?.exception is MyException)
            }
        })
    }
}
