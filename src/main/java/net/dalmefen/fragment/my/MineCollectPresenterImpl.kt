/*
 * Sends the collection screen's GET requests through startGetRequest, each with parameters wrapped
 * by addMac and including the current LoginManager.token. Parsed results are forwarded to the
 * attached view mView. The paged list calls ask for 20 items per page, and the topic and story
 * calls pass the requested page number back alongside the result. Most failures reach the view as
 * a null result. Every view call goes through ?., so nothing is delivered while mView is null.
 */
package net.dalmefen.fragment.my

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComPageResult
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.PageEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

/**
 * 合集 presenter 实现
 */
class MineCollectPresenterImpl : BasePresenterImpl<MineCollectView>(), MineCollectPresenter {
    /**
     * Refetches one story and hands it to showupdateItem with the caller's position, so the view
     * can update that index. A response without a result leaves the view untouched.
     */
    override fun dynamicRefresh(target: String, targetId: String, position: Int) {
        startGetRequest("dynamic/dynamicRefresh.json",
            addMac(
                "target" to target.toString(),
                "targetId" to targetId.toString(),
                "token" to LoginManager.token
            ),
            showDialog = true, callback = object : JsonCallback<ComResult<RefStoryEntity>>() {
                override fun onSuccess(response: Response<ComResult<RefStoryEntity>>?) {
                    super.onSuccess(response)
                    val refreshData = response
                        ?.body()
                        ?.result

                    if (refreshData != null) {
                        mView?.showupdateItem(refreshData, position)
                    }
                }

                // Hides the progress dialog opened by showDialog = true; onError below hides it as
                // well.
                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<RefStoryEntity>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    override fun getUserTopicList(companyId: String, page: Int) {
        startGetRequest("user/getUserTopicList.json",
            addMac(
                "token" to LoginManager.token,
                "authorCompanyId" to companyId,
                "page" to page.toString(),
                "pageSize" to "20"
            ),
            showDialog = true, callback = object : JsonCallback<ComResult<PageEntity<List<MineTopicEntity>>>>() {
                override fun onSuccess(response: Response<ComResult<PageEntity<List<MineTopicEntity>>>>) {
                    super.onSuccess(response)
                    // A null body gives showTopics(null, page), the same call made on a network
                    // error, so the view sees an empty result and a failure alike.
                    if (response.body() != null) {
                        LogUtil.i("onSuccess " + response.body()?.result)
                        mView?.showTopics(response.body()?.result, page)
                    } else {
                        mView?.showTopics(null, page)

                    }
                }

                override fun onError(response: Response<ComResult<PageEntity<List<MineTopicEntity>>>>) {
                    super.onError(response)
                    mView?.showTopics(null, page)
                }
            }
        )
    }

    /**
     * Sends s unchanged as the status parameter. On success it reports that same s and position to
     * RefreshResultlike without reading the response body, and a failed request reports nothing to
     * the view.
     */
    override fun collection(target: String, targetId: String, s: String, position: Int) {
        startGetRequest("dynamic/collection.json",
            addMac(
                "token" to LoginManager.token,
                "target" to target.toString(),
                "targetId" to targetId,
                "status" to s
            ),
            showDialog = true, callback = object : JsonCallback<ComResult<SimpleResult>>() {
                override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                    super.onSuccess(response)
                    mView?.RefreshResultlike( s, position)
                }

                override fun onError(response: Response<ComResult<SimpleResult>>?) {
                    super.onError(response)
                }
            }
        )
    }

    /**
     * Loads bookmarked stories page by page. A missing result and an error both end in
     * showDynamicList(null, page).
     */
    override fun getCollectDynamic(companyId: String, page: Int) {
        startGetRequest("user/listMyBookmark.json",
            addMac(
                "token" to LoginManager.token,
                "authorCompanyId" to companyId,
                "page" to page.toString(),
                "pageSize" to "20"
            ),
            showDialog = true, callback = object : JsonCallback<ComResult<DynamicPageEntity>>() {
                override fun onSuccess(response: Response<ComResult<DynamicPageEntity>>?) {
                    super.onSuccess(response)
                    val entity = response?.body()?.result
                    mView?.showDynamicList(entity, page)
                }

                override fun onError(response: Response<ComResult<DynamicPageEntity>>?) {
                    mView?.showDynamicList(null, page)
                }
            }
        )
    }

    /**
     * Only this request omits showDialog, so it uses whatever default startGetRequest sets. The
     * view receives just the page result, not the page number.
     */
    override fun storeCollectList(page: Int, companyId: String) {
        startGetRequest("shop/storeCollectList.json",
            addMac(
                "token" to LoginManager.token,
                "companyId" to companyId,
                "page" to page.toString(),
                "pageSize" to "20"
            ),
            callback = object : JsonCallback<ComPageResult<List<MineCollectShopEntity>>>() {
                override fun onSuccess(response: Response<ComPageResult<List<MineCollectShopEntity>>>?) {
                    val entity = response?.body()?.result
                    // Both branches pass the entity as is, so a missing result arrives as null,
                    // the same as onError sends.
                    if (entity != null) {
                        mView?.showCollectShopList(entity)
                    } else {
                        mView?.showCollectShopList(null)
                    }
                }

                override fun onError(response: Response<ComPageResult<List<MineCollectShopEntity>>>?) {
                    super.onError(response)
                    mView?.showCollectShopList(null)
                }
            }
        )
    }
}
