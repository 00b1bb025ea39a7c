/*
 * Backs the My-tab pages: each method starts one HTTP request through the shared request helpers,
 * or through OkGo directly for uploads, and its JsonCallback turns the reply into a call on mView.
 * Because every call is made through mView?, nothing happens when no view is attached. Some calls
 * chain. getUserInfo reloads LoginManager and then asks for the play history, while getImageURL
 * and changeUserBackground first upload a picture and then pass its address to a second request.
 * State is shared through LoginManager (token, company id, portrait, signature, menu JSON) and
 * through PreferencesUtils, which caches other users' profiles. Several endpoints report failure
 * to the view as null.
 */
package net.dalmefen.fragment.my

import com.alibaba.fastjson.JSON
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import android.net.Uri
import com.lzy.okgo.OkGo
import java.io.File
import net.dalmefen.activity.gamedetail.DownLoadSaveImg
import net.dalmefen.activity.usercenter.UserInfoEntity
import net.dalmefen.base.ComConnectPresenterImpl
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.my.mineinfo.HonAccountEntity
import net.dalmefen.fragment.my.mineinfo.MyGameEntity
import net.dalmefen.fragment.my.mineinfo.PlatInfoEntity
import net.dalmefen.fragment.my.mineinfo.SteamAccountEntity
import net.dalmefen.http.Apis
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.FileUtils
import net.dalmefen.utils.PreferencesUtils
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.QQGroupEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.entity.UserResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class MyFragmentPresenterImpl :ComConnectPresenterImpl<MyFragmentContract.MyFragmentView>(),MyFragmentContract.MyFragmentPresenter{

    var TAG = "MyFragmentPresenterImpl"

    /**
     * Refreshes the signed-in user's login info, sending type "phone". On success, LoginManager is
     * reloaded, the page is redrawn and the first page of five history games is requested. A
     * failure still calls initView so the page draws with what it has. A null body does neither.
     */
    override fun getUserInfo(token: String) {
        startRequest(mTag = this, action = "getUserInfo", params = addMac("token" to token, "type" to "phone"),
        success = object : JsonCallback<ComResult<UserResult>>(){
            override fun onSuccess(response: Response<ComResult<UserResult>>) {
                super.onSuccess(response)
                var result = response.body()
                if(result != null){
                    val userResult = result.result
                    val phone = LoginManager.phone
                    // Runs before findGameByuser below, whose token and company id are read from
                    // LoginManager only after this call.
                    LoginManager.initUserInfo(userResult.loginInfo)
                    mView?.initView()
                    // 刷新个人信息后，获取个人信息，获取历史游戏列表
                    findGameByuser("1", "5", LoginManager.getToken(), LoginManager.getCompanyid())
                }
            }

            override fun onError(response: Response<ComResult<UserResult>>) {
                super.onError(response)
                mView?.initView()
            }

        })
    }

    /**
     * Loads the My-tab menus with the stored token. A non-null result is shown and then stored in
     * LoginManager as a JSON string. onError here passes nothing on to the view.
     */
    override fun getMyIcons() {
        startRequest(mTag = this, action = "getMyIcon", params = addMac("token" to LoginManager.getToken()),
            success = object : JsonCallback<ComResult<MyMenusAll>>(){
                override fun onSuccess(response: Response<ComResult<MyMenusAll>>?) {
                    super.onSuccess(response)
                    response?.body()?.also {
                            if (it != null){
                                it.result?.also { result ->
                                    if (result != null) {
                                        mView?.showMenusitem(result)
                                        // Reached only for a non-null result, so an empty or
                                        // failed reply leaves setMyData uncalled.
                                        LoginManager.setMyData(JSON.toJSONString(result))
                                    }
                                }
                            }
                        }
                }

                override fun onError(response: Response<ComResult<MyMenusAll>>?) {
                    super.onError(response)
                }
            })
    }

    /**
     * Fetches the group key. Only a non-null androidKey is handed to the view to open the group.
     */
    override fun accessQQGroup(){
        startRequest(mTag = this, action = "accessQQGroup", params = addMac(),
                success = object : JsonCallback<ComResult<QQGroupEntity>>(){
                    override fun onSuccess(response: Response<ComResult<QQGroupEntity>>) {
                        super.onSuccess(response)
                        response.body()?.also{result->
                            result.result?.also{
                                var mKey = it.androidKey
                                if(mKey!=null){
                                    mView?.startQQGroup(mKey)
                                }
                            }

                        }
                    }

                    // A cached reply is routed through onSuccess, so it opens the group exactly as
                    // a fresh one would. A null cached response is dropped.
                    override fun onCacheSuccess(response: Response<ComResult<QQGroupEntity>>?) {
                        super.onCacheSuccess(response)
                        if(response != null){
                            onSuccess(response)
                        }
                    }

                    override fun onError(response: Response<ComResult<QQGroupEntity>>) {
                        super.onError(response)
                    }

                }
        )
    }

    /**
     * Asks for the icon message flags. A non-null result is shown. A failure shows null, so the
     * view hears back either way.
     */
    override fun getIconFlag() {
        startRequest(mTag = this, action = "getIconFlag", params = addMac("token" to LoginManager.getToken()),
                success = object : JsonCallback<ComResult<IconMessageEntity>>(){

                    override fun onSuccess(response: Response<ComResult<IconMessageEntity>>?) {
                        super.onSuccess(response)
                        response?.body()?.also {
                            val result = it.result
                            if(result != null){
                                mView?.showMessageFlag(result)
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<IconMessageEntity>>?) {
                        super.onError(response)
                        mView?.showMessageFlag(null)
                    }

                }
        )
    }

    /**
     * Sends the token and iconCodeAlias. The reply is not passed on to the view.
     */
    override fun clearIconNum(iconCodeAlias: String) {//未读消息（已读）
        startRequest(mTag = this, action = "clearIconNum",
                params = addMac("token" to LoginManager.getToken(), "iconCodeAlias" to iconCodeAlias),
                success = object : JsonCallback<SimpleResult>(){
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)

                    }
                })
    }

    /**
     * A non-null result string goes to setUnreadNotice as it is, without parsing.
     */
    override fun getUserUnreadNotice() {
        startRequest(mTag = this, action = "getUserUnreadNotice", params = addMac("token" to LoginManager.getToken()),
            success = object : JsonCallback<ComResult<String>>(){
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    response?.body()?.also {
                        val result = it.result
                        if(result != null){
                            mView?.setUnreadNotice(result)
                        }
                    }
                }

                override fun onError(response: Response<ComResult<String>>) {
                    super.onError(response)
                    val e = response.exception
                    if(e is MyException){
                    }else{
                    }
                }
            }
        )
    }

    /**
     * Loads the sign-in menu sections. It uses the same getMyIcon action as getMyIcons, but with
     * location "sign" and no token, and parses the result as a list of sections. In OkGo's
     * IF_NONE_CACHE_REQUEST mode, a cached reply still within cacheTime (60000 ms, one minute) is
     * used instead of the network.
     */
    override fun getsignIconFlag(){
        startRequest(mTag = this, action = "getMyIcon", cacheMode = CacheMode.IF_NONE_CACHE_REQUEST, cacheTime = 60000L,
                params = addMac("location" to "sign"),
                success = object : JsonCallback<ComResult<MutableList<MyMenuSection>>>() {
                    override fun onSuccess(response: Response<ComResult<MutableList<MyMenuSection>>>?) {
                        super.onSuccess(response)
                        response?.body()?.also{
                            it.result?.also {result->
                                if(result != null){
                                    mView?.showSignMenus(result)
                                }
                            }
                        }
                    }

                    // Cache hits go through onSuccess, so they reach showSignMenus the same way
                    // network replies do.
                    override fun onCacheSuccess(response: Response<ComResult<MutableList<MyMenuSection>>>?) {
                        super.onCacheSuccess(response)
                        onSuccess(response)
                    }

                    override fun onError(response: Response<ComResult<MutableList<MyMenuSection>>>?) {
                        super.onError(response)
                    }
                })
    }

    /**
     * Requests one page of play history. All paging values are strings, and companyid is sent as
     * authCompanyId. Success shows the list. Failure calls initView instead, so the page still
     * draws.
     */
    override fun findGameByuser(page: String, pageSize: String, token: String, companyid: String){
        startRequest(mTag = this, action = "findGameByuser",
                params = addMac("page" to page, "pageSize" to pageSize, "token" to token, "authCompanyId" to companyid),
                success = object : JsonCallback<ComResult<HistoyResult>>(){
                    override fun onSuccess(response: Response<ComResult<HistoyResult>>) {
                        super.onSuccess(response)
                        response.body()?.also{result->
                            result.result?.let { mView?.showHistoy(it.ydnCloudGameLists) }
                        }
                    }

                    override fun onError(response: Response<ComResult<HistoyResult>>) {
                        super.onError(response)
                        mView?.initView()
                    }

                }
        )
    }


    /**
     * Same as getUserInfo(token), using LoginManager's stored token.
     */
    override fun getUserInfo() {
        getUserInfo(LoginManager.getToken())
    }

    /**
     * Another user's profile. A non-null result is shown and cached as JSON under
     * "userinfo_<companyId>", where the profile pages look for it first.
     */
    override fun getUserInfoOf(companyId: String?) {
        // A null companyId is sent as an empty string.
        startGetRequest("user/getUserInfo.json", addMac("token" to LoginManager.token, "companyId" to (companyId ?: "")),
            callback = object : JsonCallback<ComResult<UserInfoEntity>>() {
                override fun onSuccess(response: Response<ComResult<UserInfoEntity>>?) {
                    super.onSuccess(response)
                    // Returns when the response, body or result is null. In that case nothing is
                    // shown and the stored entry keeps its old value.
                    val result = response?.body()?.result ?: return
                    mView?.showUserInfo(result)
                    PreferencesUtils.remove("userinfo_$companyId")
                    PreferencesUtils.putStr("userinfo_$companyId", JSON.toJSONString(result))
                }
            })
    }

    /**
     * The signed-in user's own company id goes through the same request used for any other user.
     */
    override fun getUserLikeAndFans() {
        getUserBasicInfo(LoginManager.getCompanyid())
    }

    /** A missing result or a failure shows as null, so the page always gets an answer. */
    override fun getUserBasicInfo(companyId: String) {
        startGetRequest("user/getUserLikeAndFans.json", addMac("token" to LoginManager.token, "authorCompanyId" to companyId),
            callback = object : JsonCallback<ComResult<UserLikeAndFans>>() {
                override fun onSuccess(response: Response<ComResult<UserLikeAndFans>>?) {
                    super.onSuccess(response)
                    mView?.showUserLikeAndFans(response?.body()?.result)
                }

                override fun onError(response: Response<ComResult<UserLikeAndFans>>?) {
                    super.onError(response)
                    mView?.showUserLikeAndFans(null)
                }
            })
    }

    /** "type" is "1" to follow and "0" to unfollow; a failure leaves the shown state as it is. */
    override fun toggleFollow(companyId: String?, isFollowed: Boolean) {
        startGetRequest("chat/updateAuthorAttentionChat.json",
            addMac("token" to LoginManager.token, "companyIdB" to (companyId ?: ""), "type" to if (isFollowed) "1" else "0"),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // The view gets the state that was asked for, not one read from the reply.
                    mView?.followChanged(isFollowed)
                }
            })
    }

    /** "type" is "1" to shield and "0" to lift the shield. */
    override fun shieldUser(companyId: String, isShield: Boolean) {
        startGetRequest("chat/shieldUser.json",
            addMac("token" to LoginManager.token, "authCompanyId" to companyId, "type" to if (isShield) "1" else "0"),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // As with toggleFollow, the requested isShield is echoed back to the view
                    // unchanged.
                    mView?.shieldChanged(isShield)
                }
            })
    }

    /** The chat room id comes back as the result; none opens no chat. */
    override fun joinChat(companyId: String) {
        startPostRequest("chat/joinChat.json", addMac("token" to LoginManager.token, "companyIdB" to companyId),
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    // A null response, body or result leaves startSendMsg uncalled.
                    response?.body()?.result?.let { mView?.startSendMsg(it) }
                }
            })
    }

    /**
     * Public saves carry no picture uri. Only changeUserBackground passes one to the private
     * overload.
     */
    override fun changeUserInfo(key: String, value: String) {
        changeUserInfo(key, value, null)
    }

    /** The field goes under its own name; a saved signature is also kept in LoginManager. */
    private fun changeUserInfo(key: String, value: String, originUri: Uri?) {
        startPostRequest("user/changeUserInfo.json", addMac("token" to LoginManager.token, key to value),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    if (key == "persionSignDescript") LoginManager.persionSignDescript = value
                    // originUri comes back unchanged. For backgroundUrl it is the picked picture,
                    // and for every other key it is null.
                    mView?.onChangeUserInfo(key, value, originUri)
                }
            })
    }

    /** Uploads the picture, then makes it the head portrait; the page shows the local copy. */
    override fun getImageURL(uri: Uri) {
        // The block runs only when the upload returns a result. It then sends that address as
        // photoUrl to userUpdateAvatar.
        uploadPicture(uri) { url ->
            startRequest("userUpdateAvatar", addMac("token" to LoginManager.token, "photoUrl" to url),
                callback = object : JsonCallback<ComResult<String>>() {
                    override fun onSuccess(response: Response<ComResult<String>>?) {
                        super.onSuccess(response)
                        // LoginManager takes the new address before the view is told. Both happen
                        // only when userUpdateAvatar succeeds.
                        LoginManager.setHeadPortrait(url)
                        mView?.setHeardUrl(url, uri)
                    }
                })
        }
    }

    /** Uploads the picture, then saves it as the profile background. */
    override fun changeUserBackground(uri: Uri) {
        // The uploaded address is saved under backgroundUrl, and the picked uri travels along to
        // onChangeUserInfo.
        uploadPicture(uri) { url -> changeUserInfo("backgroundUrl", url, uri) }
    }

    /** Sends the file behind [uri] to "upFile"; the uploaded picture's https address goes to [then]. */
    private fun uploadPicture(uri: Uri, then: (String) -> Unit) {
        // The file path is resolved from the uri by FileUtils with the view's context, which is
        // passed as null when mView is null.
        val file = File(FileUtils.getStringPath(mView?.getContext(), uri))
        // A missing upFile address becomes an empty URL. The request is tagged with this presenter
        // and sent as multipart, with the file under "file".
        OkGo.post<ComResult<String>>(Apis.getInterface("upFile") ?: "")
            .tag(this)
            .params("file", file)
            .isMultipart(true)
            .execute(object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let { then(it.replace("http:", "https:")) }
                }

                override fun onError(response: Response<ComResult<String>>?) {
                    super.onError(response)
                    (response?.exception as? MyException)?.let { mView?.showToast(it.errorBean.message) }
                }
            })
    }

    override fun downloadImage(url: String) {
        // Saving is left to DownLoadSaveImg, with the view's context, or null when there is no
        // view.
        DownLoadSaveImg().donwloadImg(mView?.getContext(), url)
    }

    override fun listMyAccountPlatforms(token: String, companyId: String) {
        // Both token and companyId are sent. A failure shows null, just like a missing result.
        startGetRequest("user/listMyAccountPlatforms.json", addMac("token" to token, "authorCompanyId" to companyId),
            callback = object : JsonCallback<ComResult<MutableList<PlatInfoEntity>>>() {
                override fun onSuccess(response: Response<ComResult<MutableList<PlatInfoEntity>>>?) {
                    super.onSuccess(response)
                    mView?.showPlatInfo(response?.body()?.result)
                }

                override fun onError(response: Response<ComResult<MutableList<PlatInfoEntity>>>?) {
                    super.onError(response)
                    mView?.showPlatInfo(null)
                }
            })
    }

    override fun getUserPlayInfo(companyId: String?) {
        // Only the author's company id is sent, with no token. A null id goes as an empty string,
        // and only success reaches the view.
        startGetRequest("user/getUserPlayInfo.json", addMac("authorCompanyId" to (companyId ?: "")),
            callback = object : JsonCallback<ComResult<HonAccountEntity>>() {
                override fun onSuccess(response: Response<ComResult<HonAccountEntity>>?) {
                    super.onSuccess(response)
                    mView?.showHonAccount(response?.body()?.result)
                }
            })
    }

    override fun getUserSteamPlayInfo(companyId: String?) {
        // Same shape as getUserPlayInfo, but the result is a Steam account.
        startGetRequest("user/getUserSteamPlayInfo.json", addMac("authorCompanyId" to (companyId ?: "")),
            callback = object : JsonCallback<ComResult<SteamAccountEntity>>() {
                override fun onSuccess(response: Response<ComResult<SteamAccountEntity>>?) {
                    super.onSuccess(response)
                    mView?.showSteamAccount(response?.body()?.result)
                }
            })
    }

    override fun getUserPlayGameInfo(companyId: String?, rankType: Int, searchKey: String, page: Int) {
        // rankType and searchKey are always passed, so both parameters are sent with every page.
        requestGamePage("user/getUserPlayGameInfo.json", companyId, rankType, searchKey, page) { mView?.showHonGameList(it) }
    }

    override fun getUserRatingInfo(companyId: String?, page: Int) {
        // Ratings pass null for rankType and searchKey, so those parameters are left out of the
        // request.
        requestGamePage("user/getUserRatingInfo.json", companyId, null, null, page) { mView?.showHonEvaList(it) }
    }

    override fun getUserPlaySteamGameInfo(companyId: String?, rankType: Int, searchKey: String, page: Int) {
        requestGamePage("user/getUserPlaySteamGameInfo.json", companyId, rankType, searchKey, page) { mView?.showSteamGameList(it) }
    }

    /** One page (9 games) of a game list; a failure or a missing result shows as null. */
    private fun requestGamePage(path: String, companyId: String?, rankType: Int?, searchKey: String?, page: Int,
                                show: (PageEntity<MutableList<MyGameEntity>>?) -> Unit) {
        // The page size is fixed at 9. For example, page 2 for company "42" starts as
        // authorCompanyId=42, page=2, pageSize=9.
        val params = mutableListOf("authorCompanyId" to (companyId ?: ""), "page" to page.toString(), "pageSize" to "9")
        // Optional parameters are added only when given. getUserPlayGameInfo("42", 1, "abc", 2)
        // adds rankType=1 and gameName=abc, while getUserRatingInfo adds neither.
        rankType?.let { params.add("rankType" to it.toString()) }
        searchKey?.let { params.add("gameName" to it) }
        // The pairs are spread into addMac as varargs, in the order built above.
        startGetRequest(path, addMac(*params.toTypedArray()),
            callback = object : JsonCallback<ComResult<PageEntity<MutableList<MyGameEntity>>>>() {
                override fun onSuccess(response: Response<ComResult<PageEntity<MutableList<MyGameEntity>>>>?) {
                    super.onSuccess(response)
                    // The show lambda picks the view callback, so this one request serves all
                    // three game lists.
                    show(response?.body()?.result)
                }

                override fun onError(response: Response<ComResult<PageEntity<MutableList<MyGameEntity>>>>?) {
                    super.onError(response)
                    show(null)
                }
            })
    }
}
