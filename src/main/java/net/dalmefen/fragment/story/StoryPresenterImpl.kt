/*
 * Sends the story screen's network requests and passes each reply to the attached StoryView, if
 * there is one. Every request is built through addMac with the LoginManager token. The list
 * methods ask for pages of 15 and tell the view whether more pages follow by comparing the
 * requested page with the parsed totalPage. On failure, lists go to the view as null with no
 * further pages.
 */
package net.dalmefen.fragment.story

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.PerSonVerifiedResult
import net.dalmefen.fragment.newfollow.FollowModelEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class StoryPresenterImpl :BasePresenterImpl<StoryContract.StoryView>(),StoryContract.StoryPresenter{

    /**
     * Loads one page of story entries for a title and type. The progress dialog opened here is
     * closed in both onFinish and onError.
     */
    override fun listDynamicGameInfo(mGameName: String, mtype: String, page: Int) {

        mView?.showProgressDialog()
        startRequest<ComResult<storyData>>(this,//标签
                "listDynamicGameInfo",//接口名称
                addMac("title" to mGameName,
                        "type" to mtype,
                        "page" to page.toString(),
                        "pageSize" to "15",
                        "token" to LoginManager.token),
                object : JsonCallback<ComResult<storyData>>() {
                     override fun onSuccess(response: Response<ComResult<storyData>>?) {
                            super.onSuccess(response)
                            val body = response?.body()?.result
                         mView?.apply {
                             if (body!=null){
                                 // More pages exist only while page is below totalPage, and a
                                 // totalPage that is not a number counts as 0. For example, page 2
                                 // with totalPage "3" gives true, and page 3 gives false.
                                 showStory(body,page, page<(body.totalPage.toIntOrNull() ?: 0))
                             }else{
                                 // A reply without a result still reaches the view, as null with
                                 // no further pages.
                                 showStory(null,page,false)
                             }
                         }

                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()

                    }

                    override fun onError(response: Response<ComResult<storyData>>) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        mView?.showStory(null,page,false)

                    }
                }, isShowDialog = true)
    }

    /**
     * 实名认证
     */
    override fun startVerified (name:String, cardid:String ) {

        // Sends the real-name verification. The reply arrives as a raw string and is parsed by
        // hand below.
        startRequest<String>(this,//标签
                "personalAttestVTwo",//接口名称
                addMac("name" to name,
                        "cardID" to cardid,
                        "token" to LoginManager.token),
                object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        super.onSuccess(response)
                        response?.body()?.let {
                            try {
                                val result = JSON.parseObject(it, PerSonVerifiedResult::class.java)

                                result?.apply {

                                    // An authStatus of 0 records the account as verified through
                                    // setAuth("0"). Other statuses only show the reply message.
                                    if (result.authStatus == 0) {//个人认证 保存数据
                                        LoginManager.setAuth("0")
                                    }
                                    mView?.apply {
                                        showToast(message.toString())
                                        // This returns from onSuccess, so the failure toast below
                                        // is skipped. When mView is null this block does not run,
                                        // and the later toast call does nothing.
                                        return
                                    }
                                }
                            } catch (e: Exception) {
                                // 解析失败时走下方的失败提示
                            }
                        }
                        // Reached when the body is null, parsing throws, or the parsed result is
                        // null.
                        mView?.showToast("实名认证失败")
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        mView?.showToast("实名认证失败")

                    }
                })
    }

    override fun collection(target: String?, targetId: String?, status: String?, position: Int) {
        // A null target, targetId or status is sent as an empty string.
        startRequest<ComResult<FollowModelEntity>>(this,//标签
                "dynamic_collection",//接口名称
                addMac("token" to LoginManager.token,
                        "target" to (target ?: ""),
                        "targetId" to (targetId ?: ""),
                        "status" to (status ?: "")),
                object : JsonCallback<ComResult<FollowModelEntity>>() {
                    override fun onSuccess(response: Response<ComResult<FollowModelEntity>>?) {
                        super.onSuccess(response)

                        // Any successful reply refreshes the row at position with the requested
                        // status, without reading the response body. A failed request leaves the
                        // row unchanged.
                        mView?.RefreshResultlike(status ?: "",position)
                    }

                    override fun onError(response: Response<ComResult<FollowModelEntity>>?) {
                        super.onError(response)
                    }

                }, isShowDialog = true)
    }

    /**
     * Pages stories by game and opener type through a GET request, and does not open the progress
     * dialog itself.
     */
    override fun listDynamicByOpener(gameId: String?, page: Int, openerType: String?) {
        startGetRequest("dynamic/listDynamicByOpener.json",
                addMac("gameId" to (gameId ?: ""), "openerType" to (openerType ?: ""), "page" to page.toString(),
                        "pageSize" to "15", "token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<storyData>>() {
                    override fun onSuccess(response: Response<ComResult<storyData>>?) {
                        super.onSuccess(response)
                        val body = response?.body()?.result
                        // Uses the same paging rule as listDynamicGameInfo, folded into one
                        // expression, so a null result yields no more pages.
                        mView?.showStory(body, page, body != null && page < (body.totalPage.toIntOrNull() ?: 0))
                    }

                    override fun onError(response: Response<ComResult<storyData>>) {
                        super.onError(response)
                        mView?.showStory(null, page, false)
                    }
                })
    }

    /**
     * Pages user messages for a game and sends them to showMessage, using the same totalPage
     * comparison.
     */
    override fun usreMessageList(gameId: String?, page: Int) {
        startGetRequest("developer/userMessageList.json",
                addMac("gameId" to (gameId ?: ""), "page" to page.toString(), "pageSize" to "15", "token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<UsreMessageBean>>() {
                    override fun onSuccess(response: Response<ComResult<UsreMessageBean>>?) {
                        super.onSuccess(response)
                        val body = response?.body()?.result
                        mView?.showMessage(body, page, body != null && page < (body.totalPage.toIntOrNull() ?: 0))
                    }

                    override fun onError(response: Response<ComResult<UsreMessageBean>>) {
                        super.onError(response)
                        mView?.showMessage(null, page, false)
                    }
                })
    }
}
