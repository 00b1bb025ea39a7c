/*
 * Fetches keyboard data for a game screen and sends collection and delete requests, handing each
 * parsed result to the view. Every call is a GET whose query pairs, including the login token, go
 * through addMac before sending. Each callback runs the base JsonCallback handling first and then
 * calls into mView. mView is read with safe calls, so a view that is already null is never called.
 * Delete and add calls also pass the caller's list position back, so the view can update that row.
 */
package net.dalmefen.activity.gamekeyboard

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.keyboard.GamekeyBen
import net.dalmefen.fragment.keyboard.KeyBoardContract
import net.dalmefen.fragment.keyboard.KeyBoardGoodsBean
import net.dalmefen.fragment.keyboard.MyKeyBoardBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class KeyBoardPresenterImpl : BasePresenterImpl<KeyBoardContract.KeyBoardView>(), KeyBoardContract.KeyBoardPresenter {
    override fun getGameInfoActivityKeyBoard(gameId: String) {
        // The query carries gameId and the current token; the body is parsed as ComResult wrapping
        // a GamekeyBen.
        startGetRequest("/keyboard/getGameInfoActivityKeyBoard.json", addMac(Pair("gameId", gameId), Pair("token", LoginManager.token)), jsonCallback = object : JsonCallback<ComResult<GamekeyBen>>() {
            override fun onSuccess(response: Response<ComResult<GamekeyBen>>?) {
                super.onSuccess(response)
                val result: GamekeyBen? = response?.body()?.result
                // If the response, body or result is null, initHotData is not called and the view
                // keeps its previous data.
                result?.let { mView?.initHotData(it) }

            }

            override fun onError(response: Response<ComResult<GamekeyBen>>?) {
                super.onError(response)
                (response?.getException() is MyException)
            }
        })
    }

    override fun getGameInfoKeyBoardGoods(page: Int, pageSize: String) {
        // page is sent as its decimal string, for example 3 becomes "3", while pageSize is passed
        // through as given; the request carries no gameId.
        startGetRequest("/keyboard/getGameInfoKeyBoardGoods.json", addMac(Pair("page", page.toString()), Pair("pageSize", pageSize), Pair("token", LoginManager.token)), jsonCallback = object : JsonCallback<ComResult<KeyBoardGoodsBean>>() {
            override fun onSuccess(response: Response<ComResult<KeyBoardGoodsBean>>?) {
                super.onSuccess(response)
                val result = response?.body()?.result
                // Inside apply the receiver is result itself, so the view gets the same non-null
                // object.
                result?.apply { mView?.showkeyboardperpearl(result) }

            }

            override fun onError(response: Response<ComResult<KeyBoardGoodsBean>>?) {
                super.onError(response)
                (response?.exception is MyException)
            }
        })
    }

    override fun getGameInfoMyKeyBoard(page: Int, pageSize: String, gameId: String) {
        // Unlike the goods request, this one is scoped to a game, adding gameId after the token.
        startGetRequest("/keyboard/getGameInfoMyKeyBoard.json", addMac(Pair("page", page.toString()), Pair("pageSize", pageSize), Pair("token", LoginManager.token), Pair("gameId", gameId)), jsonCallback = object : JsonCallback<ComResult<MyKeyBoardBean>>() {
            override fun onSuccess(response: Response<ComResult<MyKeyBoardBean>>?) {
                super.onSuccess(response)
                val result = response?.body()?.result
                // As with the other loads, a missing body or result leaves the view untouched.
                result?.let { mView?.showGameInfoMyKeyBoard(result) }

            }

            override fun onError(response: Response<ComResult<MyKeyBoardBean>>?) {
                super.onError(response)
                (response?.exception is MyException)
            }
        })
    }

    /**
     * fromtype chooses which view callback removes the row; position is not sent to the server and
     * is only echoed back.
     */
    override fun deleteGameKeyCollection(gameKeyId: String, position: Int, fromtype: Int) {//1ist得我爱  2 all的
        startGetRequest("gamekey/deleteGameKeyCollection.json", addMac(Pair("token", LoginManager.token), Pair("gameKeyId", gameKeyId)), jsonCallback = object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                // Only fromtype 1 goes to deleteLikeKeyBoard, and any other value, for example 2
                // or 0, goes to deleteKeyBoard. The body is not inspected, so the row is removed
                // on any success callback.
                if (fromtype == 1) mView?.deleteLikeKeyBoard(position)
                else mView?.deleteKeyBoard(position)
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                (response?.exception is MyException)
            }
        })
    }

    override fun deleteKeyBoard(keyboardId: String, position: Int) {
        // This endpoint is parsed as SimpleResult rather than ComResult, and it takes a keyboardId
        // instead of a gameKeyId.
        startGetRequest("user/deleteKeyBoard.json", addMac(Pair("token", LoginManager.token), Pair("keyboardId", keyboardId)), jsonCallback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                // The row at position is removed as soon as success is reported, without reading
                // the body.
                mView?.deleteKeyBoard(position)
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                (response?.exception is MyException)
            }
        })
    }

    override fun addGameKeyCollection(gameKeyId: String, position: Int) {
        startGetRequest("gamekey/addGameKeyCollection.json", addMac(Pair("token", LoginManager.token), Pair("gameKeyId", gameKeyId)), jsonCallback = object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                val result = response?.body()?.result
                // The view is told to mark the row at position as added whatever the result string
                // holds.
                mView?.addKeyBoard(position)
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                (response?.exception is MyException)
            }
        })
    }
}
