/*
 * Declares the requests the topic detail screen makes to its presenter.
 */
package net.dalmefen.activity.topic

import net.dalmefen.base.BasePresenter

interface TopicDetailPresenter : BasePresenter<TopicDetailView> {
  fun getTopicByTitle(topicTitle: String, topicId: String)
  fun changeLikeTopic(topicId: String, status: String)
  /**
   * Defaults to an empty body, so implementers may leave it out.
   */
  fun collection(target: String, targetId: String, status: String, position: Int) {}
  fun getTopicDynamics(topicId: String?, page: Int, topicType: Int)
}
