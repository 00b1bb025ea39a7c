/*
 * Sends the topic detail screen's network calls and routes each reply back to the attached view.
 * Every request carries the logged-in token through addMac. Each callback reaches the view through
 * the nullable mView, so a reply that arrives with no view attached is dropped. The like and
 * collect calls do not read a status from the reply: on success they pass back the status that was
 * requested.
 */
package net.dalmefen.activity.topic

import android.content.Context

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.my.DynamicPageEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.addMac

class TopicDetailPresenterImpl : BasePresenterImpl<TopicDetailView>(), TopicDetailPresenter {

  /**
   * On success, tells the view the requested status and list position so it can update that one
   * item. A failed call only runs the base error handling.
   */
  override fun collection(target: String, targetId: String, status: String, position: Int) {
    startGetRequest("dynamic/collection.json",
        addMac("token" to LoginManager.token,
            "target" to target.toString(),
            "targetId" to targetId,
            "status" to status), null, null, null, true, null, object : JsonCallback<ComResult<SimpleResult>>() {
      override fun onError(response: Response<ComResult<SimpleResult>>?) {
        super.onError(response)
      }

      override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
        super.onSuccess(response)
        mView?.RefreshResultlike(status, position)
      }
    })
  }

  /**
   * Fetches one page of twenty dynamics for the topic. The page number is passed back with the
   * result so the view knows which page it is filling.
   */
  override fun getTopicDynamics(topicId: String?, page: Int, topicType: Int) {
    startPostRequest(
        "topic/searchTopic.json",
        addMac("token" to LoginManager.token,
            "page" to page.toString(),
            "pageSize" to "20", "id" to topicId.toString(), "type" to topicType.toString(),
            "uuid" to ((mView as? Context)?.let { AppUtil.getDeviceIdForGeneral(it) } ?: "")),
        true,
        null,
        object : JsonCallback<ComResult<DynamicPageEntity>>() {
          // Failure still calls the view, with a null result and the same page number, in place of
          // the base error handling.
          override fun onError(response: Response<ComResult<DynamicPageEntity>>?) {
            mView?.showDynamicList(null, page)
          }

          override fun onSuccess(response: Response<ComResult<DynamicPageEntity>>?) {
            super.onSuccess(response)
            mView?.showDynamicList(response?.body()?.result, page)
          }
        })
  }

  /**
   * Looks the topic up by title and id; a failed call or a null result leaves the view unchanged.
   */
  override fun getTopicByTitle(topicTitle: String, topicId: String) {
    startPostRequest(
        "topic/getTopicByTitle.json",
        addMac("token" to LoginManager.token,
            "title" to topicTitle, "id" to topicId),
        true,
        null,
        object : JsonCallback<ComResult<TopicDetailEntity>>() {
          override fun onError(response: Response<ComResult<TopicDetailEntity>>?) {

          }

          override fun onSuccess(response: Response<ComResult<TopicDetailEntity>>?) {
            super.onSuccess(response)

            val result = response?.body()?.result
            if (result != null) {
              mView?.showTopicDetail(result)
            }
          }
        })
  }

  /**
   * Sends the new like status for the topic. The reply body is read as a bare SimpleResult, and on
   * success the view receives the status that was sent.
   */
  override fun changeLikeTopic(topicId: String, status: String) {
    startGetRequest(
        "topic/likeTopic.json",
        addMac("token" to LoginManager.token,
            "id" to topicId, "status" to status), null, null, null, true, null,
        object : JsonCallback<SimpleResult>() {
          override fun onError(response: Response<SimpleResult>?) {

          }

          override fun onSuccess(response: Response<SimpleResult>?) {
            super.onSuccess(response)
            mView?.changeTopicLikeSuccess(status)
          }
        })
  }
}
