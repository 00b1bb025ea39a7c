/*
 * Sends the two network requests behind the list of keyboards the user created and passes results
 * back to the attached view. findMyKeyboardFour posts a paged query with the login token and type
 * "1", and deleteKeyBoard sends a GET that deletes one keyboard by id; addMac builds the
 * parameters for both. The success callbacks call the view only while mView is set, and errors go
 * through JsonCallback's own onError.
 */
package net.dalmefen.fragment.mykbcreate

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

/**
 * 我创建的
 */
class MyKbCreatePresenterImpl : BasePresenterImpl<MyKbCreateContract.MyKbCreateView>(),
    MyKbCreateContract.MyKbCreatePresenter {

    /**
     * page becomes the "page" parameter as a string, so the fragment's curPage + 1 arrives as the
     * next page number.
     */
    override fun findMyKeyboardFour(page: Int, pageSize: String) {
        startPostRequest(
            "gamekey/findMyKeyboardFour.json",
            addMac(
                "page" to page.toString(),
                "pageSize" to pageSize,
                "token" to LoginManager.getToken(),

                "type" to "1"
            ),
            callback = object : JsonCallback<ComResult<MyGameKeysBean>>() {

                override fun onSuccess(response: Response<ComResult<MyGameKeysBean>>?) {
                    super.onSuccess(response)
                    // The view is called only when the response, its body and its result are all
                    // non-null; otherwise showkeyboardcreate is not reached.
                    response?.body()?.result?.apply {
                        mView?.showkeyboardcreate(this)
                    }
                }

                override fun onError(response: Response<ComResult<MyGameKeysBean>>?) {
                    super.onError(response)
                    response?.exception is MyException
                }
            }
        )
    }

    override fun deleteKeyBoard(keyboardId: String, position: Int) {
        startGetRequest(
            "user/deleteKeyBoard.json",
            addMac("token" to LoginManager.getToken(), "keyboardId" to keyboardId),
            callback = object :
                JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // Success is judged by onSuccess alone, without reading the SimpleResult body,
                    // and the position passed is the one captured when the user confirmed.
                    mView?.deletekeyboard(position)
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    response?.exception is MyException
                }
            }
        )
    }
}
