/*
 * A game's detail screen gets its data and records the user's actions through this presenter,
 * which turns each view request into one server call. Every method builds its parameters with
 * addMac, usually adding LoginManager.token as read at call time. It then sends the call through
 * startRequest, startGetRequest or startPostRequest. A JsonCallback parses the answer into a
 * ComResult of an entity, or a StringCallback takes it as text. The callbacks reach the view only
 * through mView?., so nothing is shown if no view is attached when the answer arrives. Methods
 * that show the progress dialog pair it with a hide in onSuccess and onError, or in onFinish. The
 * helpers loadInstallGameInfo, record and explor share the repeated request shapes.
 */
package net.dalmefen.activity.gamedetail

import com.alibaba.fastjson.JSON
import com.lzy.okgo.request.base.Request
import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.ComConnectPresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.PerSonVerifiedResult
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.scenelink.ConnectUsingEntity
import net.dalmefen.fragment.scenelink.NoFreetimeEntity
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startRequest
import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.activity.hpcgamedetail.InstallGameInfo
import net.dalmefen.activity.hpcgamedetail.RecommendUpListBean
import net.dalmefen.activity.similargame.SimilarBean
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.PreferencesUtils
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.addMac
import net.dalmefen.utils.mLocation
import org.json.JSONObject

/**
 * Implements GameDetailPresenter over ComConnectPresenterImpl typed to GameDetailView. It keeps no
 * fields of its own; each request's state lives only in its callback object.
 */
class GameDetailPersenterImpl : ComConnectPresenterImpl<GameDetailContract.GameDetailView>(), GameDetailContract.GameDetailPresenter {
    /**
     * Null arguments become empty strings, so the request always carries all three keys. The
     * progress dialog shown here is hidden on both the success path and the error path.
     */
    override fun gameFindUpdateGameDescribe(video_id: String?, gameid: String?, type: String?) {
        val mParams = addMac("video_id" to (video_id ?: ""), "game_id" to (gameid ?: ""), "type" to (type ?: ""))
        mView?.showProgressDialog()
        startRequest(
            "findUpdateGameDescribe",
            mParams,
            callBack = object : JsonCallback<ComResult<GameDatailBean>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<GameDatailBean>>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    val url = response?.body()?.result
                    // A success without a result neither clears the error state nor fills the
                    // view, so whatever the screen showed before stays.
                    if (url != null) {
                        mView?.showerror(false)
                        mView?.initViewData(url)
                    }
                }

                override fun onError(response: com.lzy.okgo.model.Response<ComResult<GameDatailBean>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    val e = response.exception
                    // The error state is shown for every failure, whatever the exception type.
                    mView?.showerror(true)
                    if (e is MyException) {
                    }
                }
            })
    }

    override fun videoStamp(videoId: String?, type: String?) {
        // The token is read when this call is made, so a later login does not change a request
        // already sent.
        val mParams = addMac("token" to LoginManager.token, "videoId" to (videoId ?: ""), "type" to (type ?: ""))
        startRequest(
            "videoStamp",
            mParams,
            callBack = object : JsonCallback<ComResult<GameDatailBean>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<GameDatailBean>>?) {
                    super.onSuccess(response)
                    val url = response?.body()?.result
                    if (url != null) {
                    }
                }

                override fun onError(response: com.lzy.okgo.model.Response<ComResult<GameDatailBean>>) {
                    super.onError(response)
                    val e = response.exception
                    if (e is MyException) {
                    }
                }
            })
    }










/**
 * The dialog appears in onStart and goes away in onFinish, so the start and end of the request
 * bound it, not its outcome.
 */
override fun addSubscribeGame(id: String?) {
    val params = addMac("token" to LoginManager.token, "id" to (id ?: ""))
    startRequest("addSubscribeGame", mParams = params, callBack = object : StringCallback() {

        override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>) {
            super.onStart(request)
            mView?.showProgressDialog()
        }

        override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
            response?.body()?.let {
            }
        }

        override fun onFinish() {
            super.onFinish()
            mView?.hideProgressDialog()
        }
    })
}

/**
 * Same request shape and dialog pairing as addSubscribeGame, on the delete path.
 */
override fun deleteSubscribeGame(id: String?) {
    val params = addMac("token" to LoginManager.token, "id" to (id ?: ""))
    startRequest("deleteSubscribeGame", mParams = params, callBack = object : StringCallback() {
        override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>) {
            super.onStart(request)
            mView?.showProgressDialog()
        }

        override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
            response?.body()?.let {
            }
        }

        override fun onFinish() {
            super.onFinish()
            mView?.hideProgressDialog()
        }
    })
}


override fun loadSharePic() {
    // Location and weight are fixed values, so every caller gets the same set of share images for
    // the invite share.
    val params = addMac("token" to LoginManager.token, "location" to ("inviteShare"), "weight" to ("1"))
    startRequest("gameShare", mParams = params, callBack = object : JsonCallback<ComResult<MutableList<ShareImgEntity>>>() {
        override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<MutableList<ShareImgEntity>>>?) {
            super.onSuccess(response)

            // Only a result list reaches the share dialog. A missing one, and any error, just
            // hides the progress dialog.
            val result = response?.body()?.result
            result?.let {
                mView?.showShareDialog(it)
            } ?: let {
                mView?.hideProgressDialog()
            }
        }

        override fun onError(response: com.lzy.okgo.model.Response<ComResult<MutableList<ShareImgEntity>>>?) {
            super.onError(response)
            mView?.hideProgressDialog()
        }
    })
}





/**
 * The dialog is shown before the request starts. A null result or an error only hides it.
 */
override fun gameShare(gameId: String?, videoId: String?, type: String?) {
    val mParams = addMac("gameId" to (gameId ?: ""), "videoId" to (videoId ?: ""), "type" to (type ?: ""))
    mView?.showProgressDialog()
    startRequest("gameGameShare", mParams, isShowDialog = true, callBack = object : JsonCallback<ComResult<ShareGameData>>() {
        override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<ShareGameData>>?) {
            super.onSuccess(response)
            val result = response?.body()?.result
            result?.let {
                // The four share fields go to the view one by one instead of as the ShareGameData
                // object.
                mView?.showShareGameDialog(it.shareLink, it.title, it.shareimage, it.gameAbstract)
            } ?: let {
                mView?.hideProgressDialog()
            }
        }

        override fun onError(response: com.lzy.okgo.model.Response<ComResult<ShareGameData>>?) {
            super.onError(response)
            mView?.hideProgressDialog()
        }
    })
}

    /**
     * Sends a detail request for one game and hands the answer to initPrainstallData. When
     * [cacheKey] is given, the answer is also kept in the preferences under it, where the game's
     * sheet reads it back the next time it opens.
     */
    private fun loadInstallGameInfo(path: String, params: Map<String, String>, cacheKey: String?) {
        // Each of the three public loaders that call this helper gets the same dialog handling:
        // shown here, hidden in onFinish.
        mView?.showProgressDialog()
        startGetRequest(path, params, callback = object : JsonCallback<ComResult<InstallGameInfo>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<InstallGameInfo>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let {
                    // The cache is written before initPrainstallData, so a read made during that
                    // call already sees the new copy. With gameId "42" the key is "gameInfo_42"
                    // and the value is the fastjson text of the InstallGameInfo.
                    cacheKey?.let { key -> PreferencesUtils.putStr(key, JSON.toJSONString(it)) }
                    mView?.initPrainstallData(it, false)
                }
            }

            // onFinish hides the dialog even when the answer had no result and the view got
            // nothing.
            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * installgameInfo and devGameInfo cache under the same "gameInfo_" key. For one id, whichever
     * answer arrives last overwrites the other's copy.
     */
    override fun installgameInfo(gameId: String) {
        loadInstallGameInfo("fun/installGameInfo.json", addMac("id" to gameId, "token" to LoginManager.token), "gameInfo_$gameId")
    }

    override fun devGameInfo(gameId: String) {
        loadInstallGameInfo("fun/devGameInfo.json", addMac("id" to gameId, "token" to LoginManager.token), "gameInfo_$gameId")
    }

    /**
     * Keyed by name instead of id; the null cache key means this answer is shown but never stored.
     */
    override fun notInstallGameInfo(gameName: String) {
        loadInstallGameInfo("fun/notInstallGameInfo.json", addMac("gameName" to gameName, "token" to LoginManager.token), null)
    }

    /**
     * No dialog and no error handler: a failed or empty answer leaves the view untouched.
     */
    override fun gameInfo(gameId: String) {
        startGetRequest("fun/gameInfo.json", addMac("id" to gameId, "token" to LoginManager.token), callback = object : JsonCallback<ComResult<HpcGameDetailBean>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<HpcGameDetailBean>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let { mView?.initData(it) }
            }
        })
    }

    /**
     * isydnNew is sent under the lower-case key "isydnnew".
     */
    override fun loadGameDetails(gameId: String, steamGameId: String, isydnNew: String, gameName: String) {
        startGetRequest("fun/gameDetails.json", addMac(
            "gameId" to gameId, "steamGameId" to steamGameId, "isydnnew" to isydnNew, "gameName" to gameName,
            "token" to LoginManager.token
        ), callback = object : JsonCallback<ComResult<GameDetailInfoEnttiy>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<GameDetailInfoEnttiy>>?) {
                super.onSuccess(response)
                // The result is passed even when null, so showGameInfo gets null for an empty
                // success but is not called at all on error.
                mView?.showGameInfo(response?.body()?.result)
            }
        })
    }

    /**
     * The view is told about success on any successful answer, without the SimpleResult in the
     * body being read.
     */
    override fun wantToPlayGame(gameId: String) {
        startGetRequest("fun/wantToPlayGame.json", addMac("gameId" to gameId, "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<SimpleResult>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<SimpleResult>>?) {
                    super.onSuccess(response)
                    // "Want to play" is the not-installed game's favourite.
                    mView?.addMoonboxFavoritesSuccess()
                }
            })
    }

    /**
     * gameId is sent under the key "cloudGameListId". The view is called only on success, so a
     * failed add changes nothing on screen.
     */
    override fun addMoonboxFavorites(gameId: String, steamGameId: String) {
        startGetRequest("moonBox/addMoonboxFavorites.json", addMac("cloudGameListId" to gameId, "steamGameId" to steamGameId, "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<SimpleResult>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<SimpleResult>>?) {
                    super.onSuccess(response)
                    mView?.addMoonboxFavoritesSuccess()
                }
            })
    }

    /**
     * Counterpart of addMoonboxFavorites with the same keys; success calls deleteMoonboxFavorites
     * on the view.
     */
    override fun deleteMoonboxFavorites(gameId: String, steamGameId: String) {
        startGetRequest("moonBox/deleteMoonboxFavorites.json", addMac("cloudGameListId" to gameId, "steamGameId" to steamGameId, "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<SimpleResult>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<SimpleResult>>?) {
                    super.onSuccess(response)
                    mView?.deleteMoonboxFavorites()
                }
            })
    }

    override fun listDynamicGameInfo(mGameName: String, mtype: String?, page: Int) {
        // Pages are fixed at 15 items; an answer without a result is an empty last page.
        startPostRequest("dynamic/listDynamicGameInfo.json", addMac(
            "title" to mGameName,
            "type" to (mtype ?: ""),
            "page" to page.toString(),
            "pageSize" to "15",
            "token" to LoginManager.token
        ), callback = object : JsonCallback<ComResult<storyData>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<storyData>>?) {
                super.onSuccess(response)
                val data = response?.body()?.result
                // The third argument tells the view whether more pages exist. With totalPage "3",
                // page 2 gives true and page 3 gives false. A non-numeric totalPage turns into 0
                // through toIntOrNull, so the flag is false.
                mView?.showStory(data, page, data != null && page < (data.totalPage.toIntOrNull() ?: 0))
            }

            override fun onError(response: com.lzy.okgo.model.Response<ComResult<storyData>>) {
                super.onError(response)
                // On failure the view gets no data and a false flag, so paging stops at this page.
                mView?.showStory(null, page, false)
            }
        })
    }

    /**
     * position is not sent; it travels only inside the callback so the answer can be matched to
     * its row.
     */
    override fun dynamicRefresh(target: String, targetId: String, position: Int) {
        startGetRequest("dynamic/dynamicRefresh.json", addMac(
            "target" to target,
            "targetId" to targetId,
            "token" to LoginManager.token
        ), callback = object : JsonCallback<ComResult<RefStoryEntity>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<RefStoryEntity>>?) {
                super.onSuccess(response)
                // Without a result the row stays as it is.
                response?.body()?.result?.let { mView?.showupdateItem(it, position) }
            }
        })
    }

    /**
     * status goes unchanged both to the server and to RefreshResultlike, so the view applies
     * exactly the state it asked for.
     */
    override fun collection(target: String, targetId: String, status: String, position: Int) {
        startGetRequest("dynamic/collection.json", addMac(
            "token" to LoginManager.token,
            "target" to target,
            "targetId" to targetId,
            "status" to status
        ), callback = object : JsonCallback<ComResult<SimpleResult>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<SimpleResult>>?) {
                super.onSuccess(response)
                // The like shows only once the server took it.
                mView?.RefreshResultlike(status, position)
            }
        })
    }

    /**
     * On success the view gets back the same type, position and companyIdB it passed in; on
     * failure it hears nothing.
     */
    override fun updateAuthorAttentionChat(companyIdB: String, type: String, position: Int) {
        startGetRequest("chat/updateAuthorAttentionChat.json", addMac(
            "companyIdB" to companyIdB,
            "type" to type,
            "token" to LoginManager.token
        ), callback = object : JsonCallback<ComResult<SimpleResult>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<SimpleResult>>?) {
                super.onSuccess(response)
                mView?.updateAuthor(type, position, companyIdB)
            }
        })
    }

    override fun recommendUser(companyId: String, companyIds: String) {
        // companyIds lists the ups shown now, so that the next batch brings others.
        startGetRequest("fun/recommendUpList.json", addMac(
            "companyId" to companyId,
            "companyIds" to companyIds,
            "token" to LoginManager.token
        ), callback = object : JsonCallback<ComResult<MutableList<RecommendUpListBean>>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<MutableList<RecommendUpListBean>>>?) {
                super.onSuccess(response)
                // A missing result keeps the current list of ups on screen.
                response?.body()?.result?.let { mView?.setNewUp(it) }
            }
        })
    }

    /**
     * roomName is never sent to the server; only the view's joinRoom uses it. A null roomId
     * becomes "" both in the request and in joinRoom.
     */
    override fun createRoom(companyid: String, roomId: String?, roomName: String) {
        startPostRequest("chat/createRoom.json", addMac(
            "authCompanyIds" to companyid,
            "roomId" to (roomId ?: ""),
            "token" to LoginManager.token
        ), callback = object : JsonCallback<ComResult<SimpleResult>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<SimpleResult>>?) {
                super.onSuccess(response)
                mView?.joinRoom(roomId ?: "", roomName)
            }

            override fun onError(response: com.lzy.okgo.model.Response<ComResult<SimpleResult>>) {
                super.onError(response)
                // The room may exist already: the chat page opens either way.
                mView?.joinRoom(roomId ?: "", roomName)
            }
        })
    }

    /**
     * The game's id is sent as "gameFileId". isCollection is passed back to showCollect only after
     * the server accepts it.
     */
    override fun addMyCollection(id: String, isCollection: String) {
        startPostRequest("developer/addMyCollection.json", addMac("gameFileId" to id, "isCollection" to isCollection, "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<SimpleResult>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<SimpleResult>>?) {
                    super.onSuccess(response)
                    mView?.showCollect(isCollection)
                }
            })
    }

    /**
     * A null gameId is sent as "". The style is shown only when the answer carries a result.
     */
    override fun getGameDetailStyle(gameId: String?) {
        startGetRequest("fun/gameDetailStyle.json", addMac("gameId" to (gameId ?: ""), "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<GameStyleEntity>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<GameStyleEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let { mView?.showGameStyle(it) }
                }
            })
    }

    /**
     * The developer's part of a game's detail: its business steps, notices and fans.
     */
    override fun loadDeveGameInfo(gameId: String) {
        // This hits the same endpoint as devGameInfo, but with no dialog and no cache, and it
        // splits the answer across three view calls.
        startGetRequest("fun/devGameInfo.json", addMac("id" to gameId, "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<InstallGameInfo>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<InstallGameInfo>>?) {
                    super.onSuccess(response)
                    val info = response?.body()?.result
                    // With a null info, all three view calls get null. Otherwise each list is
                    // copied with toMutableList, so the view holds its own mutable lists.
                    mView?.showDevBusinessInfo(info?.let { DevBusinessEntity(it.unBusinessVo?.toMutableList(), it.businessVo?.toMutableList()) })
                    mView?.showDevNoticeInfo(info?.let { DevNoticeEntity(it.isNoticeMore, it.notice?.toMutableList()) })
                    mView?.showDevFansInfo(info?.fans?.toMutableList())
                }
            })
    }

    /**
     * Both an empty success and an error reach the view as null, so it has a single case to handle
     * for no data.
     */
    override fun loadGameDataDetails(steamGameId: String) {
        startGetRequest("steamNews/gameData.json", addMac("steamGameId" to steamGameId, "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<GameDataEntity>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<GameDataEntity>>?) {
                    super.onSuccess(response)
                    mView?.showGameDataInfo(response?.body()?.result)
                }

                override fun onError(response: com.lzy.okgo.model.Response<ComResult<GameDataEntity>>?) {
                    super.onError(response)
                    mView?.showGameDataInfo(null)
                }
            })
    }

    /**
     * Pages hold 10 reviews. The flag compares page with the integer totalPage: page 1 of 4 gives
     * true, and page 4 of 4 gives false.
     */
    override fun loadEvaluateList(gameId: String, steamGameId: String, page: Int, isydnNew: String) {
        startGetRequest("steamNews/evaluateList.json", addMac(
            "gameId" to gameId, "steamGameId" to steamGameId, "isydnnew" to isydnNew,
            "page" to page.toString(), "pageSize" to "10", "token" to LoginManager.token
        ), callback = object : JsonCallback<ComResult<PageEntity<MutableList<GameEvaluateEntity>>>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<PageEntity<MutableList<GameEvaluateEntity>>>>?) {
                super.onSuccess(response)
                val result = response?.body()?.result
                mView?.showEvaluate(result, page, result != null && page < result.totalPage)
            }

            override fun onError(response: com.lzy.okgo.model.Response<ComResult<PageEntity<MutableList<GameEvaluateEntity>>>>?) {
                super.onError(response)
                mView?.showEvaluate(null, page, false)
            }
        })
    }

    /**
     * Always the first page of 10, with type "2"; steamGameId is sent under the key "steamId".
     */
    override fun getNewsList(steamGameId: String) {
        startGetRequest("steamNews/getNewsList.json", addMac(
            "token" to LoginManager.token, "steamId" to steamGameId, "page" to "1", "pageSize" to "10", "type" to "2"
        ), callback = object : JsonCallback<ComResult<PageEntity<List<GameNewsEntity>>>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<PageEntity<List<GameNewsEntity>>>>?) {
                super.onSuccess(response)
                mView?.showNewsList(response?.body()?.result)
            }

            override fun onError(response: com.lzy.okgo.model.Response<ComResult<PageEntity<List<GameNewsEntity>>>>?) {
                super.onError(response)
                mView?.showNewsList(null)
            }
        })
    }

    /**
     * Only the first page of 20 is fetched. The view gets just the data list, which is null when
     * the result is missing, and nothing at all on error.
     */
    override fun loadLikeGames(gameId: String, isydnNew: String, steamGameId: String) {
        startGetRequest("hmApi/likeGame.json", addMac(
            "page" to "1", "pageSize" to "20", "id" to gameId, "steamGameId" to steamGameId, "isydnnew" to isydnNew,
            "token" to LoginManager.token
        ), callback = object : JsonCallback<ComResult<PageEntity<List<SimilarBean>>>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<PageEntity<List<SimilarBean>>>>?) {
                super.onSuccess(response)
                mView?.showLikeGameList(response?.body()?.result?.data)
            }
        })
    }

    /**
     * A null steamGameId is sent as "". The own type reaches the view only when a result is
     * present.
     */
    override fun getSteamOwnType(steamGameId: String?) {
        startGetRequest("user/getSteamOwnType.json", addMac("steamGameId" to (steamGameId ?: ""), "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<OwnTypeEntity>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<OwnTypeEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let { mView?.showOwnType(it) }
                }
            })
    }

    /** Reports a use of the game's detail; nothing on the screen depends on the answer. */
    private fun record(path: String, vararg params: Pair<String, String>) {
        // The caller's pairs are spread first and the token is appended last. The empty callback
        // object leaves parsing and errors to JsonCallback itself.
        startGetRequest(path, addMac(*params, "token" to LoginManager.token), callback = object : JsonCallback<ComResult<SimpleResult>>() {})
    }

    /**
     * All three record calls below put their own ids ahead of the token. Null ids become "", and
     * the banner id goes under the key "bid".
     */
    override fun onNoDataRecord(gameId: String, steamGameId: String, isydnNew: String) =
        record("fun/noDataRecord.json", "gameId" to gameId, "steamGameId" to steamGameId, "isydnnew" to isydnNew)

    override fun clickPlay(gameId: String?, steamGameId: String?) =
        record("fun/clickPlay.json", "gameId" to (gameId ?: ""), "steamGameId" to (steamGameId ?: ""))

    override fun clickGameDetailBanner(gameId: String?, steamGameId: String?, bannerId: String?) =
        record("fun/clickGameDetailBanner.json", "gameId" to (gameId ?: ""), "steamGameId" to (steamGameId ?: ""), "bid" to (bannerId ?: ""))

    /** One of the explore cards' marks (collect or ignore), set or cleared; [done] tells the view. */
    private fun explor(path: String, gameId: String, steamGameId: String, done: (GameDetailContract.GameDetailView) -> Unit) {
        // The four explore actions differ only in path and in which view method confirms them.
        startGetRequest(path, addMac("gameId" to gameId, "steamGameId" to steamGameId, "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<SimpleResult>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<SimpleResult>>?) {
                    super.onSuccess(response)
                    // let(done) runs the confirmation only when a view is attached; the lambda
                    // gets that non-null view as it.
                    mView?.let(done)
                }
            })
    }

    /**
     * Collect and ignore each have an add path and a delete path. The view is told only after a
     * successful answer, so a failure leaves the card's mark as it was.
     */
    override fun addExplorGameCollect(gameId: String, steamGameId: String) =
        explor("explor/addGameCollect.json", gameId, steamGameId) { it.addExplorCollectSuccess() }

    override fun deleteExplorGameCollect(gameId: String, steamGameId: String) =
        explor("explor/deleteGameCollect.json", gameId, steamGameId) { it.deleteExplorCollectSuccess() }

    override fun addExplorGameIgnore(gameId: String, steamGameId: String) =
        explor("explor/addGameIgnore.json", gameId, steamGameId) { it.addExplorIgnoreSuccess() }

    override fun deleteExplorGameIgnore(gameId: String, steamGameId: String) =
        explor("explor/deleteGameIgnore.json", gameId, steamGameId) { it.deleteExplorIgnoreSuccess() }
}
