/*
 * Integer codes compared against Event.eventType by comment listeners.
 */
package net.dalmefen.activity.gamedetail

object CommentEventType {
    const val EVENT_COMMENT_OPETION = 0
    /**在新闻页面的点赞事件*/
    const val EVENT_NEWS_ZAN = 1
}
