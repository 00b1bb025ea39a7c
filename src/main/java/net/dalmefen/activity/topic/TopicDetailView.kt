/*
 * Callbacks the topic detail presenter invokes with like, collection, dynamics-page and
 * topic-detail results.
 */
package net.dalmefen.activity.topic

import net.dalmefen.base.BaseView
import net.dalmefen.fragment.my.DynamicPageEntity

interface TopicDetailView : BaseView {
  fun RefreshResultlike(status: String, position: Int)

  fun changeTopicLikeSuccess(status: String)

  fun showDynamicList(result: DynamicPageEntity?, curPage: Int)

  fun showTopicDetail(detail: TopicDetailEntity)
}
