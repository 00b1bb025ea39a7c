/*
 * Issues the paged and per-item network calls for a user's dynamics screen and hands each result
 * to the attached MineDynamicView. Every request carries the token from LoginManager and passes
 * its parameters through addMac, and the list calls ask for 20 items per page. Success callbacks
 * forward the parsed result, while the list error callbacks forward null, so the view must treat a
 * null result as a failed page. Calls made through mView?. are dropped when no view is attached.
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
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class MineDynamicPresenterImpl:BasePresenterImpl<MineDynamicView>(), MineDynamicPresenter {
    override fun collection(target: String, targetId: String, s: String, position: Int) {

        // Sends the requested status for target and targetId. On success the view gets
        // RefreshResultlike with the same status and position; a failure produces no view
        // callback.
        startGetRequest("dynamic/collection.json", addMac( "token" to LoginManager.token,"target" to target.toString(),"targetId" to targetId,"status" to s), propagation = true, callback = object :JsonCallback<ComResult<SimpleResult>>(){
            override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                super.onSuccess(response)
                mView?.RefreshResultlike(s,position)
            }
            override fun onError(response:Response<ComResult<SimpleResult>>?) {
                super.onError(response)
            }
        })
    }

    override fun dynamicRefresh(target: String, targetId: String, position: Int) {
        startGetRequest("dynamic/dynamicRefresh.json",
                addMac(
                        "target" to target.toString(),
                        "targetId" to targetId.toString(),
                        "token" to LoginManager.token),propagation = true,callback = object : JsonCallback<ComResult<RefStoryEntity>>(){
            override fun onSuccess(response: Response<ComResult<RefStoryEntity>>?) {
                super.onSuccess(response)
                // A null result leaves the item as it is; a fetched item goes to the view for the
                // same position.
                response?.body()?.result?.let { mView?.showupdateItem(it, position) }
            }

            override fun onFinish() {
                super.onFinish()
                // Hiding the dialog here covers success and failure alike; onError below hides it
                // as well, so a failed request can hide it twice.
                mView?.hideProgressDialog()
            }

            override fun onError(response: Response<ComResult<RefStoryEntity>>) {
                super.onError(response)
                mView?.hideProgressDialog()
            }
        })

    }
    override fun getUserDynamics(companyId: String, curPage: Int,isVideo:Boolean) {
        // isVideo picks both the endpoint and the verb: video dynamics go by POST to
        // getVideoDynamic, other dynamics by GET to getUserDynamic, with the same parameters and
        // the same result handling.
        if(isVideo){//视频动态
            startPostRequest("dynamic/getVideoDynamic.json"
                    , addMac("token" to LoginManager.token,
                    "page" to curPage.toString(),
                    "pageSize" to "20",
                    "companyId" to companyId),callback=object:JsonCallback<ComResult<DynamicPageEntity>>(){
                override fun onSuccess(response: Response<ComResult<DynamicPageEntity>>?) {
                    super.onSuccess(response)
                    mView?.run { showDynamicList(response?.body()?.result,curPage) }
                }
                override fun onError(response:Response<ComResult<DynamicPageEntity>>?) {
                    // super.onError is not called here; the view receives null together with the
                    // page number that failed.
                    mView?.run { showDynamicList(null,curPage) }
                }
            })
        }else{//普通动态
            startGetRequest("user/getUserDynamic.json",
                    addMac("token" to LoginManager.token,
                            "page" to curPage.toString(),
                            "pageSize" to "20",
                            "companyId" to companyId),
                    propagation = true,
                    callback = object :JsonCallback<ComResult<DynamicPageEntity>>(){
                        override fun onSuccess(response: Response<ComResult<DynamicPageEntity>>?) {
                            super.onSuccess(response)
                            mView?.run { showDynamicList(response?.body()?.result,curPage) }
                        }
                        override fun onError(response:Response<ComResult<DynamicPageEntity>>?) {
                            mView?.run { showDynamicList(null,curPage) }
                        }
                    })
        }
    }

    override fun getUserVideos(companyId: String, curPage: Int) {
        startGetRequest("user/getUserVideoList.json",
                addMac("token" to LoginManager.token,
                        "page" to curPage.toString(),
                        "pageSize" to "20",
                        "authorCompanyId" to companyId),
                propagation = true,
                callback = object :JsonCallback<ComResult<MineVideoEntity>>(){
                    override fun onSuccess(response: Response<ComResult<MineVideoEntity>>?) {
                        super.onSuccess(response)
                        // showMyVideoList receives curPage with the result, or null with curPage
                        // when the request fails.
                        mView?.run { showMyVideoList(response?.body()?.result,curPage) }
                    }
                    override fun onError(response:Response<ComResult<MineVideoEntity>>?) {
                        mView?.run { showMyVideoList(null,curPage) }
                    }
                })
    }

    override fun myEvaluateList(page: Int, companyId: String) {
        startPostRequest("game/myEvaluateList.json", addMac("token" to LoginManager.token,
                "companyId" to companyId,
                "page" to page.toString(),
                "pageSize" to "20"), callback = object :JsonCallback<ComPageResult<List<MineShopCommentEntity>>>(){
            override fun onSuccess(response: Response<ComPageResult<List<MineShopCommentEntity>>>?) {
                super.onSuccess(response)
                // No page number is passed back, so the view has to track which page this result
                // belongs to; an error delivers null.
                mView?.run { showMyEvaluateList(response?.body()?.result) }
            }
            override fun onError(response: Response<ComPageResult<List<MineShopCommentEntity>>>?) {
                mView?.run { showMyEvaluateList(null) }
            }
        })
    }
}
