/*
 * Sends the keyboard screen's requests: each method issues one GET to a fixed path, with the login
 * token and its own arguments passed through addMac, and parses the reply into the type given to
 * JsonCallback. Results go to the attached view through mView, which is nullable, so a reply that
 * arrives after the view has detached updates nothing. Row positions and the fromtype flag are
 * captured by the callbacks and handed back to the view unchanged, so the screen can change the
 * row that was tapped.
 */
package net.dalmefen.fragment.keyboard

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class KeyBoardPresenterImpl : BasePresenterImpl<KeyBoardContract.KeyBoardView>(), KeyBoardContract.KeyBoardPresenter {


    /**
     * Loads the hot keyboards for one game; a reply whose result is null never reaches
     * initHotData.
     */
    override fun getGameInfoActivityKeyBoard(gameId: String) {
        // The token is read from LoginManager when the call is made, so a later token change
        // affects only later requests.
        startGetRequest("keyboard/getGameInfoActivityKeyBoard.json", addMac("gameId" to gameId, "token" to LoginManager.getToken()), callback = object : JsonCallback<ComResult<GamekeyBen>>() {
            override fun onSuccess(response: Response<ComResult<GamekeyBen>>?) {
                super.onSuccess(response)
                val result = response?.body()?.result

                if (result != null) {
                    mView?.initHotData(result)
                }
            }

            override fun onError(response: Response<ComResult<GamekeyBen>>?) {
                super.onError(response)
                val exception = response?.exception
                if (exception is MyException) {
                }
            }
        })
    }

    /**
     * Pages through keyboard goods; page is sent as its decimal text, pageSize is sent as given,
     * and no game id is included.
     */
    override fun getGameInfoKeyBoardGoods(page: Int, pageSize: String) {
        startGetRequest("keyboard/getGameInfoKeyBoardGoods.json", addMac("page" to page.toString(), "pageSize" to pageSize, "token" to LoginManager.getToken()), callback = object : JsonCallback<ComResult<KeyBoardGoodsBean>>() {
            override fun onSuccess(response: Response<ComResult<KeyBoardGoodsBean>>?) {
                super.onSuccess(response)
                val keyBoardGoodsBean = response?.body()?.result

                if (keyBoardGoodsBean != null) {
                    mView?.showkeyboardperpearl(keyBoardGoodsBean)
                }
            }

            override fun onError(response: Response<ComResult<KeyBoardGoodsBean>>?) {
                super.onError(response)
                val exception = response?.exception
                if (exception is MyException) {
                }
            }
        })
    }

    /**
     * Uses the same paging as the goods request plus gameId, and delivers the caller's own
     * keyboards to showGameInfoMyKeyBoard.
     */
    override fun getGameInfoMyKeyBoard(page: Int, pageSize: String, gameId: String) {
        startGetRequest("keyboard/getGameInfoMyKeyBoard.json", addMac("page" to page.toString(), "pageSize" to pageSize, "token" to LoginManager.getToken(), "gameId" to gameId), callback = object : JsonCallback<ComResult<MyKeyBoardBean>>() {
            override fun onSuccess(response: Response<ComResult<MyKeyBoardBean>>?) {
                super.onSuccess(response)
                val keyBoardGoodsBean = response?.body()?.result

                if (keyBoardGoodsBean != null) {
                    mView?.showGameInfoMyKeyBoard(keyBoardGoodsBean)
                }
            }

            override fun onError(response: Response<ComResult<MyKeyBoardBean>>?) {
                super.onError(response)
                val exception = response?.exception
                if (exception is MyException) {
                }
            }
        })
    }

    /**
     * Removes a collection entry; success alone triggers the view update, since the reply body is
     * not read.
     */
    override fun deleteGameKeyCollection(gameKeyId: String, position: Int, fromtype: Int) {
        startGetRequest("gamekey/deleteGameKeyCollection.json", addMac("token" to LoginManager.getToken(), "gameKeyId" to gameKeyId), callback = object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                // A fromtype of 1 routes to deleteLikeKeyBoard; any other value uses
                // deleteKeyBoard, the same view method that the user-keyboard delete below ends
                // in.
                if (fromtype == 1) {
                    mView?.deleteLikeKeyBoard(position)
                } else {
                    mView?.deleteKeyBoard(position)
                }
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                val exception = response?.exception
                if (exception is MyException) {
                }
            }
        })
    }

    /**
     * Deletes one of the user's keyboards, with the reply parsed as SimpleResult instead of
     * ComResult; on success the view drops the row at position.
     */
    override fun deleteKeyBoard(keyboardId: String, position: Int) {
        startGetRequest("user/deleteKeyBoard.json", addMac("token" to LoginManager.getToken(), "keyboardId" to keyboardId), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                mView?.deleteKeyBoard(position)
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val exception = response?.exception
                if (exception is MyException) {
                }
            }
        })
    }

    /**
     * Adds a collection entry; addKeyBoard(position) runs on every success, whatever the body's
     * result holds.
     */
    override fun addGameKeyCollection(gameKeyId: String, position: Int) {
        startGetRequest("gamekey/addGameKeyCollection.json", addMac("token" to LoginManager.getToken(), "gameKeyId" to gameKeyId), callback = object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                val result = response?.body()?.result
                mView?.addKeyBoard(position)
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                val exception = response?.exception
                if (exception is MyException) {
                }
            }
        })
    }

}
