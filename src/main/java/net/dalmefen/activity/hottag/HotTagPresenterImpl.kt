/*
 * Fetches one page of topics for a position by POST and passes the result to the attached view.
 * The success callback calls showTag with the data. It passes null with hasNext false when the
 * response, body or result is missing, or when the request errors. onFinish and onError both hide
 * the progress dialog.
 */
package net.dalmefen.activity.hottag

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class HotTagPresenterImpl : BasePresenterImpl<HotTagContract.HotTagView>(), HotTagContract.HotTagPresenter {




    /** 按位置分页获取话题列表 */
    override fun moreTopic(position: String, page: Int) {
        // Each request asks for 15 items, with the page number sent as a string alongside the
        // login token.
        val params = addMac(
            "position" to position,
            "page" to page.toString(),
            "pageSize" to "15",
            "token" to LoginManager.token
        )
        startPostRequest("dynamic/listDynamicGameInfo.json", params, true, callback = object: JsonCallback<ComResult<TagData>>() {
            override fun onSuccess(response: Response<ComResult<TagData>>?) {
                super.onSuccess(response)
               response?.also {
                  it.body()?.also {
                      it.result?.also {
                          // hasNext is page < totalPage, so page 2 of 3 allows more loading, while
                          // page 3 of 3 or a null totalPage (treated as 0) does not. The return
                          // runs only when mView is non-null, since showTag then yields Unit and
                          // let fires.
                          mView?.showTag(it,page,page<(it.totalPage?:0))?.let {
                              return //仅成功才返回
                          }
                      }

                  }
               }
                // Reached when the response, body or result is null, so the view keeps its list
                // and load-more is turned off.
                mView?.showTag(null,page,false)//失败和页码相同，禁用下拉加载
            }
            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
            override fun onError(response: Response<ComResult<TagData>>) {
                super.onError(response)
                mView?.hideProgressDialog()
                mView?.showTag(null,page,false)//失败和页码相同，禁用下拉加载
            }
        })
    }


}
