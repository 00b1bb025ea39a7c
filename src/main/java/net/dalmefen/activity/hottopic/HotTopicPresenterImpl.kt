/*
 * Fetches the hot topic list for a game and hands it to the view. The view gets null when the
 * request fails or when the reply has no result.
 */
package net.dalmefen.activity.hottopic

import com.lzy.okgo.model.Response
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class HotTopicPresenterImpl : BasePresenterImpl<HotTopicView>(), HotTopicPresenter {
    override fun loadHotTopicList(gameName: String?) {
        // The name goes through a string template, so a null gameName is sent as the text null.
        startGetRequest("/hmApi/hotTopicList.json",addMac("gameName" to "$gameName"),null,null,null,null,null,object : JsonCallback<ComResult<List<TopicEntity>>>(){
            override fun onSuccess(response: Response<ComResult<List<TopicEntity>>>?) {
                super.onSuccess(response)
                response?.body()?.run {
                    if (result != null){
                        mView?.showHotTopics(result)
                        // Returning here keeps the null fallback below from overwriting the list
                        // that was just shown.
                        return
                    }
                }
                mView?.showHotTopics(null)
            }

            override fun onError(response: Response<ComResult<List<TopicEntity>>>?) {
                super.onError(response)
                // Null still lets the view clear its loading state. mView being null means the
                // callback is skipped.
                mView?.showHotTopics(null)
            }

        })
    }
}
