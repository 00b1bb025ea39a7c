package net.dalmefen.fragment.my

import com.alibaba.fastjson.JSON
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.QQGroupEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.entity.UserResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

/**
 * Every request is tagged with this presenter through mTag. Results reach the view through mView,
 * which may be null, so every view call uses a null-safe call.
 */
class MyFragmentPresenterImpl :BasePresenterImpl<MyFragmentContract.MyFragmentView>(),MyFragmentContract.MyFragmentPresenter{

    var TAG = "MyFragmentPresenterImpl"

    override fun getUserInfo(token: String) {
        startRequest(mTag = this, action = "getUserInfo", params = addMac("token" to token, "type" to "phone"),
        success = object : JsonCallback<ComResult<UserResult>>(){
            override fun onSuccess(response: Response<ComResult<UserResult>>) {
                super.onSuccess(response)
                var result = response.body()
                if(result != null){
                    val userResult = result.result
                    val phone = LoginManager.phone
                    // User info is stored before initView so the view reads the refreshed data.
                    LoginManager.initUserInfo(userResult.loginInfo)
                    mView?.initView()
                    // 刷新个人信息后，获取个人信息，获取历史游戏列表
                    findGameByuser("1", "5", LoginManager.getToken(), LoginManager.getCompanyid())
                }
            }

            override fun onError(response: Response<ComResult<UserResult>>) {
                super.onError(response)
                // initView also runs on failure, so the page is set up even when the refresh
                // fails, though with no history list.
                mView?.initView()
            }

        })
    }

    override fun getMyIcons() {
        // Sends the stored token and no location. getsignIconFlag calls the same action with
        // location=sign and parses the reply as a list of sections instead.
        startRequest(mTag = this, action = "getMyIcon", params = addMac("token" to LoginManager.getToken()),
            success = object : JsonCallback<ComResult<MyMenusAll>>(){
                override fun onSuccess(response: Response<ComResult<MyMenusAll>>?) {
                    super.onSuccess(response)
                    response?.body()?.also {
                            if (it != null){
                                it.result?.also { result ->
                                    if (result != null) {
                                        mView?.showMenusitem(result)
                                        // The menus are kept as a JSON string in LoginManager
                                        // after they are shown.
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

    override fun accessQQGroup(){
        startRequest(mTag = this, action = "accessQQGroup", params = addMac(),
                success = object : JsonCallback<ComResult<QQGroupEntity>>(){
                    override fun onSuccess(response: Response<ComResult<QQGroupEntity>>) {
                        super.onSuccess(response)
                        response.body()?.also{result->
                            result.result?.also{
                                var mKey = it.androidKey
                                // The group is opened only when the reply carries a non-null
                                // androidKey.
                                if(mKey!=null){
                                    mView?.startQQGroup(mKey)
                                }
                            }

                        }
                    }

                    // A cached reply takes the same path as a fresh one, so the key can come from
                    // either.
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
                        // Null on failure tells the view there are no flags to show.
                        mView?.showMessageFlag(null)
                    }

                }
        )
    }

    override fun clearIconNum(iconCodeAlias: String) {//未读消息（已读）
        startRequest(mTag = this, action = "clearIconNum",
                params = addMac("token" to LoginManager.getToken(), "iconCodeAlias" to iconCodeAlias),
                success = object : JsonCallback<SimpleResult>(){
                    // Nothing is read from the reply; the call is fire-and-forget.
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)

                    }
                })
    }

    override fun getUserUnreadNotice() {
        startRequest(mTag = this, action = "getUserUnreadNotice", params = addMac("token" to LoginManager.getToken()),
            success = object : JsonCallback<ComResult<String>>(){
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    response?.body()?.also {
                        val result = it.result
                        if(result != null){
                            // The count is passed on as the raw string from the server, without
                            // parsing.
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

    override fun getsignIconFlag(){
        // IF_NONE_CACHE_REQUEST reuses a cached reply younger than cacheTime (60000 ms, which is
        // 60 s) and only otherwise hits the network, so sign menus refresh at most once a minute.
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

                    override fun onError(response: Response<ComResult<MutableList<MyMenuSection>>>?) {
                        super.onError(response)
                    }
                })
    }

    override fun findGameByuser(page: String, pageSize: String, token: String, companyid: String){
        startRequest(mTag = this, action = "findGameByuser",
                params = addMac("page" to page, "pageSize" to pageSize, "token" to token, "authCompanyId" to companyid),
                success = object : JsonCallback<ComResult<HistoyResult>>(){
                    override fun onSuccess(response: Response<ComResult<HistoyResult>>) {
                        super.onSuccess(response)
                        response.body()?.also{result->
                            mView?.showHistoy(result.result.ydnCloudGameLists)
                        }
                    }

                    override fun onError(response: Response<ComResult<HistoyResult>>) {
                        super.onError(response)
                        // On failure the view is set up again instead of being given a list.
                        mView?.initView()
                    }

                }
        )
    }

}
