/*
 * Sends each user action as a GET request built from an endpoint path, the LoginManager token and
 * the action's id, all passed through addMac, and routes the reply to the attached view. Replies
 * arrive later in callbacks, so the position given to a call is captured and handed back to the
 * view on success. Only a failed search notifies the view; failed deletes and adds run just the
 * base error handler.
 */
package net.dalmefen.activity.mykbsearch

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.keyboard.MyKeyBoardBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class MyKbSearchPresenterImpl:BasePresenterImpl<MyKbSearchContract.MyKbSearchView>(),MyKbSearchContract.MyKbSearchPresenter {


    override fun searchMyGameKeys(page: Int, pageSize: String, searchKey: String) {
        // Both paging values travel as strings: page 3 is sent as "3", while pageSize is passed
        // unchanged.
        startGetRequest("gamekey/searchMyGameKeys.json",addMac(
                "page" to page.toString(),
                "pageSize" to pageSize,
                "token" to LoginManager.token,
                "searchKey" to searchKey
        ),callback = object : JsonCallback<ComResult<MyKeyBoardBean>>(){
            override fun onSuccess(response: Response<ComResult<MyKeyBoardBean>>?) {
                super.onSuccess(response)
                // A null response, body or result skips the view entirely, so an empty success
                // leaves the screen as it was.
                val data = response?.body()?.result

                data?.let {
                    mView?.showkeyboardsearch(it)
                }
            }

            override fun onError(response: Response<ComResult<MyKeyBoardBean>>?) {
                super.onError(response)
                val ex = response?.exception
                val hasReport = ex is MyException
                // The view is told of every error, whatever the exception type checked above.
                mView?.searchFailed()
            }
        })
    }

    override fun deleteGameKeyCollection(gameKeyId: String, position: Int, fromtype: Int) {
        startGetRequest("gamekey/deleteGameKeyCollection.json",addMac(
                "token" to LoginManager.token,
                "gameKeyId" to gameKeyId
        ),callback = object : JsonCallback<ComResult<String>>(){
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
               // fromtype 1 means the item came from the liked list
               if(fromtype==1){
                   mView?.deleteLikeKeyBoard(position)
               }else{
                   // Any fromtype other than 1, such as 0 or 2, removes the item through
                   // deleteKeyBoard, the same callback the keyboard delete below uses.
                   mView?.deleteKeyBoard(position)
               }

            }

            // No view callback here, so the list keeps the item when the delete fails.
            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                val ex = response?.exception
                val hasReport = ex is MyException

            }
        })
    }
    /**
     * Unlike the game key calls, this one uses the user path and expects a SimpleResult, but it
     * reports removal by position the same way.
     */
    override fun deleteKeyBoard(keyboardId: String, position: Int) {
        startGetRequest("user/deleteKeyBoard.json",addMac(
                "token" to LoginManager.token,
                "keyboardId" to keyboardId
        ),callback = object : JsonCallback<SimpleResult>(){
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                mView?.deleteKeyBoard(position)

            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val ex = response?.exception
                val hasReport = ex is MyException
            }
        })
    }

    override fun addGameKeyCollection(gameKeyId: String, position: Int) {
        startGetRequest("gamekey/addGameKeyCollection.json",addMac(
                "token" to LoginManager.token,
                "gameKeyId" to gameKeyId
        ),callback = object : JsonCallback<ComResult<String>>(){
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                response?.body()?.result

                // Success is reported without checking the body's result, so any reply that
                // reaches onSuccess marks the item as added.
                mView?.addKeyBoard(position)

            }

            // A failed add leaves the view unchanged.
            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                val ex = response?.exception
                val hasReport = ex is MyException
            }
        })

    }

}
