/*
 * Callback the presenter uses to deliver topics, or null on failure.
 */
package net.dalmefen.activity.hottopic

import net.dalmefen.base.BaseView

interface HotTopicView: BaseView {
fun showHotTopics(topics:List<TopicEntity>?)

}
